import javax.microedition.lcdui.Graphics;

/**
 * An entity that moves and acts. The map prepares it when it is added, updates it every frame,
 * draws its shadow before any body and keeps it sorted by sortKey.
 */
public abstract class Entity2 extends Entity {
    public int width;
    public int height;
    /**
     * The map keeps entities sorted by this key for drawing.
     */
    public int sortKey;

    /**
     * Registers the entity on its cell; called when the map adds it.
     */
    public abstract void prepare();

    public abstract void update();

    /**
     * Puts the entity into its final state.
     */
    public abstract void reset();

    public abstract void checkLethal(int damage);

    public abstract void takeDamage(int damage);

    public abstract boolean isSelectable();

    public abstract void onCollide(Entity2 other);

    /**
     * Called for every entity before any body is drawn, so bodies are always painted over shadows.
     */
    public abstract void drawShadow(Graphics graphics, int x, int y);
}
