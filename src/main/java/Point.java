/**
 * A point of a route, in world units.
 */
public final class Point {
    public final int x;
    public final int y;

    /**
     * Coordinates are in world units, not cells, and cannot be changed.
     */
    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
