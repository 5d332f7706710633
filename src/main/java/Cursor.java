/**
 * The size of the area the map's pick searches span: one cell.
 */
public final class Cursor {
    /**
     * Cell size in world units. The halves, 32 and 28, are the offsets DeadState uses.
     */
    public int width = 64;
    public int height = 56;
}
