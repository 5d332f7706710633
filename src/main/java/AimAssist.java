/**
 * Picks which sound to play from candidates near the current view.
 *
 * <p>{@link #refresh()} clears the current candidate and takes the visible
 * window from the camera; each candidate is passed to one of the
 * {@code consider*} methods, which either drops it or records it as the
 * current "best" candidate. {@link #commit()} then plays the winner.
 */
public final class AimAssist {

    private static int bestIndex = -1;
    private static int bestScore = -1;
    private static int nextAllowedTime = 0;
    private static int minX, minY, maxX, maxY;

    public static void reset() {
        bestIndex = -1;
        bestScore = -1;
        nextAllowedTime = 0;
    }

    /** Recompute the visible window from the current camera. */
    public static void refresh() {
        bestIndex = -1;
        bestScore = -1;
        minX = HG.getCamera().toWorldX(0);
        maxX = HG.getCamera().toWorldX(GameUtils.screenWidth);
        minY = HG.getCamera().toWorldY(0);
        maxY = HG.getCamera().toWorldY(GameUtils.screenHeight);
    }

    /** If a candidate was recorded, play it unless a sound is already playing, and reset. */
    public static void commit() {
        if (bestIndex != -1) {
            // The quiet window is started even when the sound is skipped because another one is
            // playing.
            nextAllowedTime = HG.gameTime + 1000;
            if (GameUtils.getPlayingSound() == -1)
				GameUtils.queueSound(bestIndex);
            bestIndex = -1;
            bestScore = -1;
        }
    }

    /** Candidate with the default priority of its sound. */
	public static void consider(Entity2 e, int soundId) {
		considerWeighted(e, soundId, -1);
	}

    /**
     * Candidate with an explicit priority. A negative priority means "use the
     * default sound priority from {@link GameUtils#getSoundPriority}".
     * Candidates outside the visible box are rejected entirely.
     */
	public static void considerWeighted(Entity2 e, int soundId, int weight) {
        if (minX > e.x || e.x - e.width > maxX) return;
        if (minY > e.y || e.y - e.height > maxY) return;

        if (weight < 0) weight = GameUtils.getSoundPriority(soundId);
        // Priorities of 127 and above skip every filter below and always compete.
        if (weight < 127) {
			if (GameUtils.isSoundPlaying(soundId))
				return;
			// Sounds more than a quarter of the view width off the centre reference lose one
			// priority point; the vertical test also uses the width.
			if (Math.abs(e.x - maxX + minX) > (maxX - minX) / 4
					|| Math.abs(e.y - maxY + minY) > (maxX - minX) / 4)
				--weight;
			// Low-priority sounds, 6 or below, are held back for 1000 time units after the last
			// commit.
			if (weight <= 6 && HG.gameTime <= nextAllowedTime)
				return;
        }

        // Ties keep the earlier candidate, since a later one must score strictly higher.
        if (weight > bestScore) {
            bestIndex = soundId;
            bestScore = weight;
        }
    }

}
