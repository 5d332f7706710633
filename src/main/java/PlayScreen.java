/**
 * The in-level screen.
 */
public final class PlayScreen {
    public static int originX = 0;
    public static int originY = 0;

    public boolean expanded = false;
    public int activeRange = 0;
}
