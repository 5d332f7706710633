/**
 * State that records the player's position and plays cue 23 on entry. The first update that finds
 * the player elsewhere stamps the time, and 1000 units of HG.gameTime later it switches to
 * afterWatchScreen.
 */
final class MoveWatchState implements State {

    private int lastX;
    private int lastY;
    private boolean moved;
    private int movedTime;

    private final GameCanvas owner;


	MoveWatchState(GameCanvas owner) {
		this.owner = owner;
		this.moved = false;
		this.movedTime = 0;
	}

    public void enter() {
        this.lastX = HG.player.x;
        this.lastY = HG.player.y;
        this.moved = false;
        this.movedTime = 0;
        GameCanvas.playCue(23);
    }

    public void exit(State next) {
    }

    public void update() {
        if (!this.moved) {
            if (this.lastX != HG.player.x || this.lastY != HG.player.y) {
                this.moved = true;
                this.movedTime = HG.gameTime;
                // Returning here means the 1000-unit wait is always checked from the next update
                // onward.
                return;
            }
        } else if (HG.gameTime - this.movedTime >= 1000) {
			this.owner.switchScreen(this.owner.afterWatchScreen);
        }

    }

}
