/**
 * Runs the intro: a ship follows a path at a temporary enemySpeed of 64 until the hand-over to the
 * player's HUD.
 */
final class LoadingState implements State {
    /**
     * Holds config.enemySpeed from enter until the first step past 2800 restores it.
     */
    private int savedSetting;
    private Ship ship;
    private TargetFollower controller;
    private int startTime;
    /**
     * Local hand-over step: 0 before restoring, 1 after restoring, 2 after advancing the
     * controller. It is separate from controller.phase.
     */
    private int phase;
    private final GameCanvas owner;

    LoadingState(GameCanvas owner) {
        this.owner = owner;
        this.savedSetting = 0;
        this.startTime = 0;
        this.phase = 0;
    }

    /**
     * enemySpeed is lowered and applied before the Ship is built, and the Target is queued ahead
     * of the ship. The follower starts at once, with the camera.
     */
    public final void enter() {
        this.savedSetting = HG.config.enemySpeed;
        HG.config.enemySpeed = 64;
        Ship.applyConfig(HG.config);
        Target target = new Target(192, 952);
        this.ship = new Ship(target);
        HG.world.queueAdd(target);
        HG.world.queueAdd(this.ship);
        this.controller = new TargetFollower(this.ship, HG.getCamera());
        this.controller.start();
        HG.addOverlay(new Menu());
        HG.addOverlay(new SlidePanel());
    }

    public final void exit(State next) {
        // Stops the follower only if it is still running.
        if (this.controller != null && this.controller.isRunning()) {
            this.controller.stop();
        }

    }

    public final void update() {
        // Once the ship is no longer selectable, control goes to the start screen.
        if (!this.ship.isSelectable()) {
            this.owner.switchScreen(this.owner.startScreen);
        } else if (this.controller.isRunning()) {
            this.controller.step();
            switch(this.controller.phase) {
            case 1:
                // Recorded on every step in controller phase 1, so the 2800 wait counts from the
                // last such step.
                this.startTime = HG.gameTime;
                return;
            case 2:
                // After 2.8 s first restore the saved ship setting, then hand over to the player's screen
                if (HG.gameTime - this.startTime >= 2800) {
                    // The restore and the hand-over fall on two successive steps past 2800.
                    if (this.phase == 0) {
                        GameCanvas.playCue(28);
                        HG.config.enemySpeed = this.savedSetting;
                        Ship.applyConfig(HG.config);
                        this.phase = 1;
                    } else {
                        GameCanvas.playCue(29);
                        HG.addOverlay(HG.player.hudPanel);
                        this.controller.advance();
                        this.phase = 2;
                    }
                } else if (HG.gameTime - this.startTime == 50) {
                    GameCanvas.beginIntro(this.owner, 180);
                }
            default:
            }
        }
    }
}
