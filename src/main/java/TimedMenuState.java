/**
 * After 1000 ms on this screen, plays cue 34 and switches to the menu screen. enter and exit do
 * nothing.
 */
final class TimedMenuState implements State {
    private final GameCanvas canvas;

    TimedMenuState(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void enter() {
    }

    public final void exit(State next) {
    }

    public final void update() {
        if (HG.gameTime - canvas.screenEnterTime >= 1000) {
            GameCanvas.playCue(34);
            canvas.switchScreen(canvas.menuScreen);
        }
    }
}
