import java.util.Vector;

/**
 * The input stack. Key and pointer events go to the listeners newest first and stop at the first
 * that answers 3 (consumed); a listener may add or remove listeners while it is handed one.
 */
public final class SceneManager {

    private static SceneManager instance = null;

    public final Vector layers = new Vector();

    public static SceneManager getInstance() {
        if (instance == null) {
            instance = new SceneManager();
        }
        return instance;
    }

    public final void add(ValueSource listener) {
        // A listener is never added twice. Re-adding one leaves its place in the stack unchanged.
        if (!layers.contains(listener)) {
            layers.addElement(listener);
        }
    }

    public final void removeListener(ValueSource listener) {
        layers.removeElement(listener);
    }

    /**
     * A key event with the game's key code (2 up, 3 left, 4 right, 5 down, 6 fire, 7 and 8 the
     * soft keys). Returns true when a listener consumed it.
     */
    public final boolean onKey(int code, boolean pressed) {
        // The index is clamped to the current size, so removals during a call cannot read past the
        // end. Size 3 at i 2 with two removed gives min(2, 1) - 1 = 0. Listeners added during a
        // pass are not visited in it.
        for (int i = layers.size() - 1; i >= 0; i = Math.min(i, layers.size()) - 1) {
            ValueSource listener = (ValueSource) layers.elementAt(i);
            if ((pressed ? listener.onKeyPress(code) : listener.onKeyRelease(code)) == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * A pointer event: type 2 press, 3 drag, 1 release (which also reports the pointer as moved).
     */
    public final boolean onPointer(int x, int y, int type) {
        for (int i = layers.size() - 1; i >= 0; i = Math.min(i, layers.size()) - 1) {
            ValueSource listener = (ValueSource) layers.elementAt(i);
            int result = 0;
            if (type == 2) {
                result = listener.onPointerPress(x, y);
            } else if (type == 3) {
                result = listener.onPointerDrag(x, y);
            } else if (type == 1) {
                result = listener.onPointerRelease(x, y);
                // Called even when onPointerRelease already consumed the event. Either one
                // answering 3 stops the pass.
                if (listener.afterPointerRelease(x, y) == 3) {
                    result = 3;
                }
            }
            if (result == 3) {
                return true;
            }
        }
        return false;
    }
}
