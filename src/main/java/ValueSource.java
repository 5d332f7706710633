/**
 * A listener on the input stack: key and pointer events, each answered with 3 when consumed.
 */
public interface ValueSource
{
    public abstract int count();

    public abstract int onKeyPress( int key );

    public abstract int onKeyRelease( int key );

    public abstract int onPointerPress( int x, int y );

    public abstract int onPointerRelease( int x, int y );

    public abstract int onPointerDrag( int x, int y );

    public abstract int afterPointerRelease( int x, int y );
}
