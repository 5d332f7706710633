/**
 * Starts intro 168 on entry, then switches to secondScreen once 2300 units have passed since
 * screen entry.
 */
final class TimedState2300 implements State {
	private final GameCanvas owner;

	TimedState2300(GameCanvas owner) {
		this.owner = owner;
	}

	public void enter() {
		GameCanvas.beginIntro(this.owner, 168);
	}

	public void exit(State next) {
	}

	public void update() {
		if (HG.gameTime - owner.screenEnterTime >= 2300) {
			this.owner.switchScreen(this.owner.secondScreen);
		}
	}

}
