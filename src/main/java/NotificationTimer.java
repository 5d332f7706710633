/**
 * Adds a cursor overlay once counters[1] is above 2 and no id is active, then resets counters[1]
 * and starts a 3000 ms real-time deadline.
 */
public final class NotificationTimer
{
    public static void tick()
    {
        // When the deadline passes, tick() clears both the deadline and activeId.
        if(retryDeadline != -1 && HG.realTime > retryDeadline)
        {
            activeId = -1;
            retryDeadline = -1;
        }
        if(activeId == -1 && counters[1] > 2)
        {
            retryDeadline = HG.realTime + 3000;
            HG.addOverlay(notice);
            counters[1] = 0;
        }
    }

    static int getActiveId()
    {
        return activeId;
    }

    private static int counters[];
    private static int retryDeadline = -1;
    private static int activeId = -1;
    private static final Drawable notice = new CursorOverlay();

    static
    {
        counters = new int[2];
    }
}
