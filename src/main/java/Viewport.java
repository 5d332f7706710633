/**
 * A camera: the world point at the centre of the screen, and the conversions between world and
 * screen coordinates (world units are drawn at 6/8 scale).
 */
public interface Viewport
{
    public abstract int getCenterX();

    public abstract int getCenterY();

    /**
     * toScreenX and toWorldX convert in opposite directions; at 6/8 scale a 64-unit cell spans 48
     * pixels.
     */
    public abstract int toScreenX( int x );

    public abstract int toScreenY( int y );

    public abstract int toWorldX( int x );

    public abstract int toWorldY( int y );
}
