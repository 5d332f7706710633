/**
 * Tutorial step that resets the player on entry, spawns a PlayerCharacter at one of two points and
 * has a TargetFollower move the camera along with it. Each update first leaves for retryScreen if
 * the thief is no longer selectable. Otherwise it steps the camera and, during camera phase 2,
 * runs its own phases: intro 176, then phase 1 once world weight is positive, then cue 26, intro
 * 174, and finally cue 25 with the camera advanced. exit stops the camera if it is still running.
 */
final class TutorialState implements State {

    private PlayerCharacter thief;
    private TargetFollower camera;
    private int stateTime;
    private int phase;

    private final GameCanvas owner;


	TutorialState(GameCanvas owner) {
		this.owner = owner;
		this.stateTime = 0;
		this.phase = 0;
	}

    public void enter() {
        this.phase = 0;
        int spawnX = 1152;
        int spawnY = 952;
        int dx = 1152 - (HG.player.x - HG.player.width / 2);
        int dy = 952 - (HG.player.y - HG.player.height / 2);
        // 147456 is 384 squared; when the player's centre is within 384 of (1152,952), the thief
        // spawns at (192,168) instead.
        if (dx * dx + dy * dy < 147456) {
            spawnX = 192;
            spawnY = 168;
        }

        HG.player.reset();
		this.thief = new PlayerCharacter(spawnX, spawnY);
        HG.world.queueAdd(this.thief);
		this.camera = new TargetFollower(this.thief, HG.getCamera());
        this.camera.start();
    }

    public void exit(State next) {
        if (this.camera != null && this.camera.isRunning()) {
            this.camera.stop();
        }
    }

    public void update() {
        // If the thief can no longer be attacked, the tutorial gives way to retryScreen.
        if (!this.thief.isSelectable()) {
			this.owner.switchScreen(this.owner.retryScreen);
            return;
        }

        if (this.camera.isRunning()) {
            this.camera.step();
            switch (this.camera.phase) {
                case 1:
                    // In camera phase 1 the timer keeps being reset, so the 1000-unit delays below
                    // count from when phase 2 begins.
                    this.stateTime = HG.gameTime;
                    return;
                case 2:
                    if (this.phase > 0 && HG.gameTime - this.stateTime >= 1000) {
                        if (this.phase == 1) {
                            GameCanvas.playCue(26);
                            this.phase = 2;
                            // Sets stateTime to gameTime + 500, so the next step fires 1500 units
                            // from now.
                            this.stateTime = HG.gameTime - 500 + 1000;
                        } else if (this.phase == 2) {
                            GameCanvas.beginIntro(this.owner, 174);
                            // The next step, cue 25, fires 2800 units from now.
                            this.stateTime = HG.gameTime + 1800;
                            this.phase = 3;
                        } else {
                            GameCanvas.playCue(25);
                            this.camera.advance();
                        }
                    } else if (this.phase == 0 && HG.gameTime - this.stateTime == 50) {
                        GameCanvas.beginIntro(this.owner, 176);
                    }

                    if (this.phase == 0 && HG.world.weight > 0) {
                        this.phase = 1;
                        // The next step fires at most 1000 units from now. If phase 2 began at 0
                        // and weight turns positive at 500, cue 26 plays at 1500. If weight turns
                        // positive at 3000, the time is capped at 1800, so the step is due at 2800
                        // and fires on the next update.
                        this.stateTime = Math.min(HG.gameTime, this.stateTime + 1800);
                    }
            }
        }

    }

}
