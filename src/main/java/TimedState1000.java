/**
 * Switches the owner to firstScreen once 1000 units of gameTime have passed since its screen was
 * entered.
 */
final class TimedState1000 implements State {

	private final GameCanvas owner;

	TimedState1000(GameCanvas owner) {
		this.owner = owner;
	}

    public void enter() {
	}

	public void exit(State next) {
	}

	public void update() {
		if (HG.gameTime - owner.screenEnterTime >= 1000) {
			this.owner.switchScreen(this.owner.firstScreen);
		}
	}

}
