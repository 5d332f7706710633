/**
 * Ramps world energy from zero up to half its maximum during the screen's first second, then plays
 * cue 31 and switches to the play screen. enter saves the energy beforehand.
 */
final class FadeInState implements State {
    private final GameCanvas canvas;

    FadeInState(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void enter() {
        canvas.savedEnergy = HG.world.energy;
    }

    public final void exit(State next) {
    }

    public final void update() {
        int elapsed;
        if ((elapsed = HG.gameTime - canvas.screenEnterTime) <= 1000) {
            // Multiplying before the last division keeps precision: with maxEnergy 100 and elapsed
            // 500, 50 * 500 / 1000 gives 25.
            HG.world.energy = HG.world.maxEnergy / 2 * elapsed / 1000;
            return;
        }
        GameCanvas.playCue(31);
        canvas.switchScreen(canvas.playScreen);
    }
}
