/*
 * Base for menu entries. Every hook is a no-op or returns false, so a subclass overrides only the
 * keys, presses, activation and drawing it handles. isCurrent compares the item with its menu's
 * focused item, so menu must be set first; a null menu throws.
 */
import javax.microedition.lcdui.Graphics;

public abstract class MenuItem {
    public boolean focusable;
    public boolean enabled;
    public int size;
    public MenuScreen menu;

    protected MenuItem() {
        focusable = false;
        enabled = true;
        size = 0;
    }

    protected MenuItem(int size) {
        this();
        this.size = size;
    }

    public void update() {
    }

    public final boolean isCurrent() {
        if (this == menu.getFocusedItem()) {
            return true;
        }
        return false;
    }

    public boolean onKey(int event, boolean repeat) {
        return false;
    }

    public boolean onPress(int x) {
        return false;
    }

    public boolean onRelease(int x) {
        return false;
    }

    public boolean activate() {
        return false;
    }

    public void draw(Graphics graphics) {
    }
}
