import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The user's avatar. It walks the map while a direction key is held, fires at the enemy picked in
 * the direction it faces, touches the entities it runs into, and carries the kind of the last
 * pickup it took (its icon is the HUD panel) with a power level that grows with each pickup.
 */
public final class Player extends Entity2 {

    // World units a step (one 50 ms tick) takes; enemies lead their aim by two steps.
    public static int stepSize = 8;
    // Enemies within 32 units of the player are on it; within their own radius they react.
    public static int arriveDistSq = 1024;
    // Unit vectors of the four directions, up, left, right, down (key codes 2 to 5).
    private static final int[][] dirTable = {{0, -1}, {-1, 0}, {1, 0}, {0, 1}};
    // A shot reaches four cells ahead.
    private static final int range = 256;

    // Direction key held: 2 up, 3 left, 4 right, 5 down; 0 none.
    public int heading = 0;
    // The point the camera centres on.
    public int viewX;
    public int viewY;
    public final int stepX = stepSize;
    /**
     * Scaled by the cell aspect of 56/64, so 8 gives 7. Both values are read at construction, so
     * applyConfig only affects players made after it.
     */
    public final int stepY = stepSize * 56 / 64;
    // Counts the changes of direction.
    public int turn = 0;
    // The level's time left, the time bonus.
    public int timeLeft = 0;
    public boolean dead = false;
    public final Drawable hudPanel = new IconRenderer(this);
    private final Drawable marker = new MarkerEffect(this);

    private int health = 100;
    private int dirIndex = 3;
    private int kind = 0;
    private int kindEnd = -1;
    private int power = 0;
    // Game time from which the next shot may be fired.
    private int activateTime = 0;

    /**
     * Placed at the entrance, facing out of it (dir 2 up or 5 down).
     */
    public Player(int x, int y, int dir) {
        this.x = x;
        this.y = y;
        // Keys 2 to 5 map to rows 0 to 3 of dirTable.
        dirIndex = dir - 2;
        this.tile = -1;
        width = 32;
        height = 28;
        // x, y is the bottom-right corner of the body, and the view point is its centre.
        viewX = x - width / 2;
        viewY = y - height / 2;
    }

    /**
     * The level's walking speed.
     */
    static void applyConfig(GameConfig config) {
        stepSize = config.minSpeed;
    }

    public final void pressKey(int key) {
        if (key >= 2 && key <= 5) {
            // Only a change of key counts, so pressing the held key again does not.
            if (heading != key) {
                turn++;
            }
            heading = key;
            dirIndex = key - 2;
        } else if (key == 6) {
            fire();
        }
    }

    public final void releaseKey(int key) {
        // Releasing any key other than the held one keeps the walk going.
        if (heading == key) {
            heading = 0;
        }
    }

    /**
     * Damages the selectable enemy nearest ahead, within range, once the weapon is ready.
     */
    private void fire() {
        if (dead || HG.gameTime < activateTime) {
            return;
        }
        // The cooldown comes from entry 4 of the held kind's config, so with no pickup it is kind
        // 0's.
        activateTime = HG.gameTime + Monster.configFor(kind)[4];
        // The shot starts from the body centre. The sign of the range picks the side.
        int cx = x - width / 2;
        int cy = y - height / 2;
        Entity2 target;
        if (dirTable[dirIndex][0] != 0) {
            target = HG.world.pickEntityHorizontal(cx, cy, dirTable[dirIndex][0] * range);
        } else {
            target = HG.world.pickEntityVertical(cx, cy, dirTable[dirIndex][1] * range);
        }
        if (target != null) {
            // Damage is 1 + power, from 1 to 4. checkLethal comes before takeDamage.
            target.checkLethal(1 + power);
            target.takeDamage(1 + power);
        }
    }

    public final void onTouchedBy(Monster pickup) {
        kind = pickup.kind;
        int duration = Monster.configFor(kind)[7];
        // A duration of -1 keeps the kind until reset. Otherwise it ends at that game time.
        kindEnd = duration == -1 ? -1 : HG.gameTime + duration;
        // Power builds across pickups of any kind and stops at 3.
        power = Math.min(power + 1, 3);
        pickup.kill();
    }

    public final int getPowerLevel() {
        return power;
    }

    /**
     * The kind of pickup held, 0 for none.
     */
    static int kindOf(Player player) {
        return player.kind;
    }

    static void drawIcon(Player player, Graphics g, int sprite) {
        GameUtils.drawFrameRegion(g, 4, 32, sprite, 0, Graphics.TOP | Graphics.LEFT);
    }

    static void drawBase(Player player, Graphics g, Viewport view) {
        GameUtils.drawFrameRegion(g, view.toScreenX(player.x), view.toScreenY(player.y), 84, 0, Graphics.BOTTOM | Graphics.RIGHT);
    }

    static int getActivateTime(Player player) {
        return player.activateTime;
    }

    static int[][] getDirTable() {
        return dirTable;
    }

    static int getDirIndex(Player player) {
        return player.dirIndex;
    }

    /**
     * The sway of the walk: 0 standing, 0 to 4 units while walking.
     */
    static int getAmplitude(Player player) {
        // Toggles every 100 time units: 0 to 99 gives 0, 100 to 199 gives 4.
        return player.heading == 0 ? 0 : HG.gameTime / 100 % 2 * 4;
    }

    public final void prepare() {
        tile = HG.world.moveEntity(this, x, y);
        HG.world.addOverlay(marker);
    }

    public final void update() {
        if (dead) {
            return;
        }
        // On expiry the power drops back to 0 along with the kind.
        if (kindEnd != -1 && HG.gameTime > kindEnd) {
            kind = 0;
            kindEnd = -1;
            power = 0;
        }
        if (heading != 0) {
            int nextX = x + dirTable[dirIndex][0] * stepX;
            int nextY = y + dirTable[dirIndex][1] * stepY;
            // A result of -1 refuses the move, so the position stays as it was.
            int cell = HG.world.moveEntity(this, nextX, nextY);
            if (cell != -1) {
                x = nextX;
                y = nextY;
                tile = cell;
            }
        }
        viewX = x - width / 2;
        viewY = y - height / 2;
        // Every entity the body overlaps hears of the touch.
        Vector entities = HG.world.entities;
        // Walked backward, so if the current entity is removed during its onCollide, no entry is
        // skipped.
        for (int i = entities.size() - 1; i >= 0; i--) {
            Entity2 other = (Entity2) entities.elementAt(i);
            // Both boxes reach left and up from their corner. The comparisons are strict, so edges
            // that only touch do not count.
            if (other != this && other.x - other.width < x && x - width < other.x
                    && other.y - other.height < y && y - height < other.y) {
                other.onCollide(this);
            }
        }
    }

    /**
     * Back to full health with nothing held.
     */
    public final void reset() {
        // Position, facing and the weapon cooldown are kept.
        health = 100;
        dead = false;
        kind = 0;
        kindEnd = -1;
        power = 0;
        heading = 0;
    }

    public final void checkLethal(int damage) {
    }

    public final void takeDamage(int damage) {
        if (dead) {
            return;
        }
        health -= damage;
        // It vibrates on every hit, including the killing one. Health stops at 0, and once dead no
        // more damage is taken.
        GameUtils.vibrate(100);
        if (health <= 0) {
            health = 0;
            dead = true;
            heading = 0;
        }
    }

    public final boolean isSelectable() {
        // The player is never picked as a target.
        return false;
    }

    public final void onCollide(Entity2 other) {
    }

    public final void drawShadow(Graphics g, int x, int y) {
    }

    public final void drawBody(Graphics g, int x, int y) {
        // The frame is the kind's base frame (entry 9) plus the facing.
        GameUtils.drawFrameRegion(g, x, y, Monster.configFor(kind)[9] + dirIndex, 0, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void drawOverlay(Graphics g, int x, int y) {
    }
}
