/*
 * A map-placed entity whose body, update, damage and reset hooks are all empty. It draws an
 * animated icon chosen by its kind, and when HG.player collides with it, it reports itself to the
 * player. kill queues it for removal from the world and sets dead, which PlayState polls.
 */
import javax.microedition.lcdui.Graphics;

public final class Monster extends Entity2 {
    public boolean dead;
    /**
     * One row per kind, 0 to 4. configFor returns the row array itself, so a write through it
     * changes the table for every caller.
     */
    private static final int[][] configs = {{2, 1, 256, 2, 500, 2000, 90, -1, 300, 102}, {1, 0, 256, 8, 100, 2000, 80, 20000, 200, 106}, {12, 8, 256, 1, 0, 3000, 100, 20000, 600, 110},
            {2, 1, 256, 10, 100, 2000, 80, 20000, 200, 118}, {5, 0, 384, 2, 500, 2000, 100, 20000, 100, 114}};
    /**
     * Indexed by kind. Kind 0 has -1 and is skipped by drawOverlay.
     */
    private static int[] iconIds = {-1, 87, 88, 89, 90};
    public final int kind;
    private final int iconOffset;

    public static int[] configFor(int kind) {
        return configs[kind];
    }

    public Monster(int x, int y, int kind) {
        dead = false;
        // Position is stored offset by 56 and 49, while the tile comes from the unoffset x and y.
        this.x = x + 56;
        this.y = y + 49;
        tile = HG.world.cellIndex(x, y);
        this.kind = kind;
        dead = false;
        // A random phase offset keeps monsters of the same kind from animating in step.
        iconOffset = GameUtils.randomInt(2763);
        width = 48;
        height = 42;
    }

    public final void drawOverlay(Graphics graphics, int x, int y) {
        if (kind != 0) {
            // Cycles frames 0 to 3 at 100 ms each. With iconOffset 150 and gameTime 1000, 1150 /
            // 100 = 11, and 11 % 4 gives frame 3.
            int frame = (iconOffset + HG.gameTime) / 100 % 4;
            GameUtils.drawFrameRegion(graphics, x, y - 21, iconIds[kind], frame, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    @Override
    public final void drawShadow(Graphics graphics, int x, int y) {
    }

    @Override
    public final void drawBody(Graphics graphics, int x, int y) {
    }

    @Override
    public final void update() {
    }

    @Override
    public final void checkLethal(int damage) {
    }

    @Override
    public final void takeDamage(int damage) {
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void prepare() {
    }

    public final void kill() {
        // Removal is queued rather than immediate, so the world list is not changed during its own
        // pass.
        HG.world.queueRemove(this);
        dead = true;
    }

    @Override
    public final void onCollide(Entity2 other) {
        if (other == HG.player) {
            HG.player.onTouchedBy(this);
        }
    }

    public static final EnemyBase create(int x, int y, int kind) {
        return new Enemy(x, y, kind);
    }
}
