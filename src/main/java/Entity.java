import javax.microedition.lcdui.Graphics;

/**
 * Something placed on the map: a world position and the index of its cell (-1 when off the map).
 * A static one is drawn on its cell and again in the overlay pass.
 */
public abstract class Entity {
    public int x;
    public int y;
    /**
     * Set to -1, together with x and y, when DeadState takes a creep off.
     */
    public int tile;

    public abstract void drawBody(Graphics graphics, int x, int y);

    public abstract void drawOverlay(Graphics graphics, int x, int y);
}
