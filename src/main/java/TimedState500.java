/**
 * Plays cue 22 on entry, then switches to thirdScreen once 500 units of gameTime have passed since
 * screen entry.
 */
final class TimedState500 implements State {

    private final GameCanvas owner;


	TimedState500(GameCanvas owner) {
		this.owner = owner;
	}

    public void enter() {
        GameCanvas.playCue(22);
    }

    public void exit(State next) {
    }

    public void update() {
        if (HG.gameTime - owner.screenEnterTime >= 500) {
			this.owner.switchScreen(this.owner.thirdScreen);
        }
    }

}
