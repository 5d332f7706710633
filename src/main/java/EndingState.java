/**
 * State that starts intro 195 on entry. Once 1500 units of HG.gameTime have passed since the
 * screen was entered, it restarts that intro and adds a bottom-left touch button and a menu
 * overlay, which is also registered with the SceneManager; at 3350 units it plays cue 27 and
 * switches to endScreen.
 */
final class EndingState implements State {

    private boolean finished;

    private final GameCanvas owner;

	EndingState(GameCanvas owner) {
        this.owner = owner;
		this.finished = false;
	}

    public void enter() {
        GameCanvas.beginIntro(this.owner, 195);
    }

    public void exit(State next) {
    }

    public void update() {
        if (!this.finished && HG.gameTime - owner.screenEnterTime >= 1500) {
            GameCanvas.beginIntro(this.owner, 195);
            // A key mask of -1 is passed straight to HG.activateCommand when the button is tapped.
            HG.addOverlay(new TouchButton(7, 261, 0, -1));
            MenuScene menu;
            HG.addOverlay(menu = new MenuScene());
            SceneManager.getInstance().add(menu);
            // The finished flag stops the overlays from being added again on later updates.
            this.finished = true;
        }

        // Not guarded by finished, so this runs on every update once 3350 units have passed.
        if (HG.gameTime - owner.screenEnterTime >= 3350) {
            GameCanvas.playCue(27);
			this.owner.switchScreen(this.owner.endScreen);
        }
    }

}
