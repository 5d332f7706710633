/**
 * Runs the live game. enter adds a kind-1 Monster at 512, 560 to the world and starts a
 * TargetFollower that links it to the camera. Each update forces world energy back to the value
 * FadeInState saved, switches to game over with cue 33 once the monster is dead, and otherwise
 * steps the follower. The phase is timed from phaseStart. exit stops the follower if it is still
 * running.
 */
final class PlayState implements State {
    private Monster player;
    private TargetFollower follower;
    private int phaseStart;
    private final GameCanvas canvas;

    PlayState(GameCanvas canvas) {
        this.canvas = canvas;
        phaseStart = 0;
    }

    public final void enter() {
        player = new Monster(512, 560, 1);
        HG.world.queueAdd(player);
        follower = new TargetFollower(player, HG.getCamera());
        follower.start();
    }

    public final void exit(State next) {
        if (follower != null && follower.isRunning()) {
            follower.stop();
        }
    }

    public final void update() {
        // Undoes the energy ramp FadeInState applied before switching here.
        if (HG.world.energy != canvas.savedEnergy) {
            HG.world.energy = canvas.savedEnergy;
        }
        if (player.dead) {
            GameCanvas.playCue(33);
            canvas.switchScreen(canvas.gameOverScreen);
            return;
        }
        if (follower.isRunning()) {
            follower.step();
            switch (follower.phase) {
                case 1:
                    // Phase 1 resets phaseStart on each step, so phase 2 is timed from the last
                    // phase-1 update.
                    phaseStart = HG.gameTime;
                    return;
                case 2:
                    // After 2800 ms in phase 2, the follower moves past this phase; at exactly 50
                    // ms, intro text 181 starts.
                    if (HG.gameTime - phaseStart >= 2800) {
                        GameCanvas.playCue(32);
                        follower.advance();
                        return;
                    }
                    if (HG.gameTime - phaseStart == 50) {
                        GameCanvas.beginIntro(canvas, 181);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
