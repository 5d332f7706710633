import javax.microedition.lcdui.Graphics;

/**
 * The user's avatar.
 */
public final class Player extends Entity2 {

    public static int stepSize = 8;
    public static int arriveDistSq = 4096;

    // Direction held: 2 up, 3 left, 4 right, 5 down; 0 none.
    public int heading = 0;
    public int viewX;
    public int viewY;
    public int stepX;
    public int stepY;
    public int turn = 0;
    public int timeLeft = 0;
    public boolean dead = false;
    public Drawable hudPanel = null;

    public final void releaseKey(int key) {
    }

    public final void onTouchedBy(Monster pickup) {
    }

    public final int getPowerLevel() {
        return 0;
    }

    static int directionOf(Player player) {
        return 0;
    }

    static void drawIcon(Player player, Graphics g, int sprite) {
    }

    static void drawBase(Player player, Graphics g, Viewport view) {
    }

    static int getActivateTime(Player player) {
        return 0;
    }

    static int[][] getDirTable() {
        return null;
    }

    static int getDirIndex(Player player) {
        return 0;
    }

    static int getAmplitude(Player player) {
        return 0;
    }

    public final void prepare() {
    }

    public final void update() {
    }

    public final void reset() {
    }

    public final void checkLethal(int damage) {
    }

    public final void takeDamage(int damage) {
    }

    public final boolean isSelectable() {
        return false;
    }

    public final void onCollide(Entity2 other) {
    }

    public final void drawShadow(Graphics g, int x, int y) {
    }

    public final void drawBody(Graphics g, int x, int y) {
    }

    public final void drawOverlay(Graphics g, int x, int y) {
    }
}
