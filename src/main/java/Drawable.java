import javax.microedition.lcdui.Graphics;

/**
 * A HUD layer: reports whether it is still active, draws in screen coordinates, refreshes its
 * layout and names its layer (the draw order).
 */
public interface Drawable
{
    public abstract boolean isActive();

    public abstract void draw( Graphics graphics );

    public abstract void update();

    public abstract int getLayer();
}
