final class TutorialState implements State {

    private PlayerCharacter board;
    private TargetFollower hint;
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
        // 147456 is 384 squared; when the player's centre is within 384 of (1152,952), the board
        // spawns at (192,168) instead.
        if (dx * dx + dy * dy < 147456) {
            spawnX = 192;
            spawnY = 168;
        }

        HG.player.reset();
		this.board = new PlayerCharacter(spawnX, spawnY);
        HG.world.queueAdd(this.board);
		this.hint = new TargetFollower(this.board, HG.getCamera());
        this.hint.start();
    }

    public void exit(State next) {
        if (this.hint != null && this.hint.isRunning()) {
            this.hint.stop();
        }
    }

    public void update() {
        // If the board can no longer be attacked, the tutorial gives way to retryScreen.
        if (!this.board.isSelectable()) {
			this.owner.switchScreen(this.owner.retryScreen);
            return;
        }

        if (this.hint.isRunning()) {
            this.hint.step();
            switch (this.hint.phase) {
                case 1:
                    // In hint phase 1 the timer keeps being reset, so the 1000-unit delays below
                    // count from when phase 2 begins.
                    this.stateTime = HG.gameTime;
                    return;
                case 2:
                    if (this.phase > 0 && HG.gameTime - this.stateTime >= 1000) {
                        if (this.phase == 1) {
                            GameCanvas.playCue(26);
                            this.phase = 2;
                            // Sets the timer 500 into the future, so the next cue follows about
                            // 1500 units later.
                            this.stateTime = HG.gameTime - 500 + 1000;
                        } else if (this.phase == 2) {
                            GameCanvas.beginIntro(this.owner, 174);
                            this.stateTime = HG.gameTime + 1800;
                            this.phase = 3;
                        } else {
                            GameCanvas.playCue(25);
                            this.hint.advance();
                        }
                    } else if (this.phase == 0 && HG.gameTime - this.stateTime == 50) {
                        GameCanvas.beginIntro(this.owner, 176);
                    }

                    if (this.phase == 0 && HG.world.weight > 0) {
                        this.phase = 1;
                        // Entering phase 1 never moves the timer later than now, so the first cue
                        // comes within 1000 units.
                        this.stateTime = Math.min(HG.gameTime, this.stateTime + 1800);
                    }
            }
        }

    }

}
