/**
 * Waits until 1500 ms have passed since the canvas entered this screen, then switches to the build
 * screen. enter and exit do nothing.
 */
final class TimedBuildState implements State {
    private final GameCanvas canvas;

    TimedBuildState(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void enter() {
    }

    public final void exit(State next) {
    }

    public final void update() {
        if (HG.gameTime - canvas.screenEnterTime >= 1500) {
            canvas.switchScreen(canvas.buildScreen);
        }
    }
}
