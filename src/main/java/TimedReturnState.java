/**
 * After 2000 ms on this screen, plays cue 30 and switches to the return screen. enter and exit do
 * nothing.
 */
final class TimedReturnState implements State {
    private final GameCanvas canvas;

    TimedReturnState(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void enter() {
    }

    public final void exit(State next) {
    }

    public final void update() {
        if (HG.gameTime - canvas.screenEnterTime >= 2000) {
            GameCanvas.playCue(30);
            canvas.switchScreen(canvas.returnScreen);
        }
    }
}
