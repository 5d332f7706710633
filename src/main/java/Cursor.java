/**
 * The size of the area the map's pick searches span.
 */
public final class Cursor {
    public int width;
    public int height;
}
