import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the canvas, runs the start-up loader and then the game loop, a fixed step of
 * 50 ms that advances the clocks, updates the game and repaints.
 */
public final class GameMIDlet extends MIDlet implements Runnable {

    private GameCanvas2 canvas = null;
    private boolean running = false;

    public void startApp() {
        // A later startApp, after a pause, only resumes sound, since the canvas and loop thread
        // already exist.
        if (canvas != null) {
            GameUtils.resumeSounds();
            return;
        }
        HG.midlet = this;
        canvas = new GameCanvas2();
        // Touch support is read once, here, and decides the menu mode for the whole run.
        HG.touchEnabled = canvas.hasPointerEvents();
        Display.getDisplay(this).setCurrent(canvas);
        running = true;
        new Thread(this).start();
    }

    public void pauseApp() {
        GameUtils.pauseSounds();
    }

    public void destroyApp(boolean unconditional) {
        running = false;
        GameUtils.stopAllSounds();
    }

    /**
     * Ends the loop; the program then closes.
     */
    final void exit() {
        running = false;
    }

    public void run() {
        // The start-up loader runs in its own thread. Until it finishes, step only ticks the
        // clocks.
        HG.startTask(0, 0);
        while (running) {
            long start = System.currentTimeMillis();
            HG.step();
            canvas.repaint();
            canvas.serviceRepaints();
            // Sleeps what is left of 50 ms. A step that took 60 ms still sleeps 1 ms, so the game
            // runs behind the wall clock and never catches up.
            long rest = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
            }
        }
        // Leaving the loop stops sound, then tells the platform the MIDlet has ended.
        destroyApp(true);
        notifyDestroyed();
    }
}
