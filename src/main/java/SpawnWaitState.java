/**
 * State that on entry creates the owner's Menu if none exists, adds and opens it, and starts intro
 * 172. Phase 0 waits 2800 units after screen entry, then plays cue 24 and restarts the turn count.
 * Phase 1 switches to spawnScreen once more than 8 turns have passed.
 */
final class SpawnWaitState implements State {

    private int startTurn;

    private int phase;

    private final GameCanvas owner;


    SpawnWaitState(GameCanvas owner) {
        this.owner = owner;
		this.startTurn = 0;
        this.phase = 0;
	}

    public void enter() {
        this.startTurn = HG.player.turn;
        if (this.owner.menu == null) this.owner.menu = new Menu();
        HG.addOverlay(this.owner.menu);
        this.owner.menu.open();
        GameCanvas.beginIntro(this.owner, 172);
    }

    public void exit(State next) {
    }

    public void update() {
        if (this.phase == 0) {
            if (HG.gameTime - owner.screenEnterTime >= 2800) {
                GameCanvas.playCue(24);
                this.phase = 1;
                this.startTurn = HG.player.turn;
            }
        } else if (HG.player.turn - this.startTurn > 8) {
			this.owner.switchScreen(this.owner.spawnScreen);
        }

    }

}
