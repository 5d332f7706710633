/*
 * Scene object contract: active check, drawing, per-tick update, draw layer.
 */
import javax.microedition.lcdui.Graphics;

public interface Drawable
{
    public abstract boolean isActive();

    void draw(Graphics graphics);

    public abstract void update();

    int getLayer();
}
