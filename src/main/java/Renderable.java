/*
 * An entity that draws itself at a given screen position.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Renderable extends Entity2 {

    public abstract void draw(Graphics graphics, int x, int y);
}
