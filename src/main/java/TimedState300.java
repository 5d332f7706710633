/**
 * Switches the owner to waitScreen once 300 units of gameTime have passed since its screen was
 * entered.
 */
final class TimedState300 implements State {

	private final GameCanvas owner;

	TimedState300(GameCanvas owner) {
		this.owner = owner;
	}

    public void enter() {
	}

	public void exit(State next) {
	}

	public void update() {
		if (HG.gameTime - owner.screenEnterTime >= 300) {
			this.owner.switchScreen(this.owner.waitScreen);
		}
	}

}
