/**
 * Invisible entry of a page: the screens the left and right arrows lead to, -1 where there is
 * none. It takes no space and no focus.
 */
public final class PagerItem extends MenuItem {
    public int nextScreen;
    public int previousScreen;

    /**
     * Next comes before previous in the arguments, and -1 means no screen.
     */
    public PagerItem(int nextScreen, int previousScreen) {
        this.nextScreen = nextScreen;
        this.previousScreen = previousScreen;
    }
}
