/**
 * Starts intro 186 on entry. From 1800 ms after the screen was entered, it calls
 * HG.activateCommand(14, 0) on each update.
 */
final class TimedEventState implements State {
    private final GameCanvas canvas;

    TimedEventState(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void enter() {
        GameCanvas.beginIntro(canvas, 186);
    }

    public final void exit(State next) {
    }

    public final void update() {
        if (HG.gameTime - canvas.screenEnterTime >= 1800) {
            HG.activateCommand(14, 0);
        }
    }
}
