/**
 * Integer source exposing a count, indexed values and pairwise operations.
 */
public interface ValueSource
{
    public abstract int count();

    public abstract int valueAt( int i );

    public abstract int indexOf( int i );

    public abstract int pick( int i, int j );

    public abstract int compare( int i, int j );

    public abstract int combine( int i, int j );

    public abstract int scale( int i, int j );
}
