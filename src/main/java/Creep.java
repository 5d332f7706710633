/*
 * An enemy that walks a route of tile centres and is driven by seven State objects, each built
 * with this creep as its owner. Every tick, update switches to the pursuit state when the player
 * is near, then runs the current state's update and applies motion. The state objects read and
 * write the creep's private fields through the static accessors at the end. Among those fields is
 * the integer draw code that picks what drawShadow, drawBody, drawOverlay and draw paint. Tuning
 * values are static, so applyConfig changes them for every creep at once.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Creep extends PhysicsBody {
    /**
     * Draw code set by the state objects through setState. The draw methods act on 1, 2 and 3, and
     * it is separate from currentState.
     */
    private int state = 0;
    /**
     * Time a drawn phase began, set through setStateStart. The bar, the sinking sprite and the end
     * animation all measure elapsed time from it.
     */
    private int stateStart = 0;
    /**
     * Compared with the squared player distance in update. The default 65536 is 256 squared, and
     * applyConfig replaces it with creepDetectRange squared.
     */
    private static int detectRangeSq = 65536;
    /**
     * Static defaults shared by all creeps until applyConfig overwrites them. barMax is the
     * elapsed time at which the bar in drawBody stops widening.
     */
    private static int barMax = 1000;
    private static int pursuitTime = 500;
    private static int minDuration = 2000;
    private static int maxDuration = 8000;
    private static int defaultSpeed = 20;
    private static int maxHealth = 5;
    /**
     * The constructor overwrites this with maxHealth.
     */
    private int health = 3;
    /**
     * Only while this is true does update look for the player. The state objects toggle it through
     * setActive.
     */
    private boolean active = true;
    private int delay = 0;
    /**
     * -1 in targetX, targetY and targetTile means no target. findTarget fills all three, and the
     * reset accessors restore -1.
     */
    private int targetX = -1;
    private int targetY = -1;
    private int targetTile = -1;
    /**
     * Pixel centres of the constructor's tiles, built once and handed out by getRoutePoints.
     */
    private final Vector routePoints = new Vector();
    private int pathIndex = 0;
    /**
     * Each state is built with this creep and reaches its fields through the static accessors.
     * changeState moves between them.
     */
    private final State idleState = new IdleState5(this);
    private final State searchState = new ChaseState2(this);
    private final State workState = new AttackState3(this);
    private final State pursuitState = new RetreatState(this);
    private final State pauseState = new PauseState(this);
    private final State returnState = new FleeState2(this);
    private final State deadState = new DeadState(this);
    private State currentState;
    private int hitTime;
    /**
     * Cleared by checkLethal, which makes isSelectable return false while health itself stays
     * unchanged.
     */
    private boolean alive;

    /**
     * exit is told the next state before that state's enter runs, and currentState is swapped
     * last, so during enter it still names the old state. Passing the state that is already
     * current runs its exit and enter again.
     */
    private void changeState(State next) {
        this.currentState.exit(next);
        next.enter();
        this.currentState = next;
    }

    /**
     * tiles is a flat list of (column, row) pairs, and the first pair sets the top-left position
     * using 64 by 56 pixel tiles. For example, {3, 2, ...} gives x 192 and y 112, and the route
     * point (224, 140). A trailing odd value is dropped by tiles.length / 2.
     */
    public Creep(int[] tiles) {
        this.currentState = this.idleState;
        this.hitTime = 0;
        this.alive = true;
        this.x = tiles[0] << 6;
        this.y = tiles[1] * 56;
        // Speed and health copy the static defaults here, so values from applyConfig reach only
        // creeps built after it runs.
        this.speed = defaultSpeed;
        this.health = maxHealth;
        this.width = 64;
        this.height = 56;

        // Each (column, row) pair becomes a route point at the centre of its tile
        for(int pair = 0; pair < tiles.length / 2; ++pair) {
            int centerX = (tiles[pair << 1] << 6) + 32;
            int centerY = tiles[(pair << 1) + 1] * 56 + 28;
            Point point = new Point(centerX, centerY);
            this.routePoints.addElement(point);
        }
    }

    /**
     * Stops all motion and enters deadState, after which isSelectable returns false.
     */
    public final void reset() {
        AimAssist.consider(this, 26);
        this.impulseX = 0;
        this.impulseY = 0;
        this.velY = 0;
        this.velX = 0;
        this.changeState(this.deadState);
    }

    /**
     * Only flags the creep when the damage would bring health to zero or below. With health 3,
     * damage 3 clears alive and damage 2 does not.
     */
    public final void checkLethal(int damage) {
        if (this.health - damage <= 0) {
            this.alive = false;
        }

    }

    public final void takeDamage(int damage) {
        // Hit time drives the status flash in drawOverlay.
        this.hitTime = HG.gameTime;
        this.health -= damage;
        if (this.health <= 0) {
            // Scored before reset moves it to deadState.
            HG.scoreTable.onEvent(this);
            this.reset();
        } else {
            // A hit starts pursuit unless the creep is pausing or already pursuing. Re-entering
            // pursuit would rerun its exit and enter.
            if (this.currentState != this.pauseState && this.currentState != this.pursuitState) {
                this.changeState(this.pursuitState);
            }

            AimAssist.consider(HG.player, 19);
            GameUtils.randomRange(-GameUtils.getSpriteWidth(129) / 2, GameUtils.getSpriteWidth(129) / 2);
        }
    }

    /**
     * tile is cleared first and then replaced by the cell that forceMoveEntity returns for the
     * current position.
     */
    public final void prepare() {
        this.tile = -1;
        this.tile = HG.world.forceMoveEntity(this, this.x, this.y);
    }

    /**
     * While active, a player inside the detection range starts the pursuit before the current
     * state's update runs; motion is applied last.
     */
    public final void update() {
        if (this.active) {
            Player player = HG.player;
            // Both positions are shifted by half their size before subtracting. For example,
            // player x 400 with width 32 and creep x 192 with width 64 give deltaX 384 - 192 + 32
            // = 224.
            int playerX = player.x - player.width / 2;
            int playerY = player.y - player.height / 2;
            int deltaX = playerX - this.x + this.width / 2;
            int deltaY = playerY - this.y + this.height / 2;
            // The per-axis check against creepDetectRange rejects far players before squaring and
            // keeps the products small. The squared distance then tests a circle. While the player
            // stays inside it, this switches to the pursuit state on every tick.
            if (Math.abs(deltaX) < HG.config.creepDetectRange && Math.abs(deltaY) < HG.config.creepDetectRange && deltaX * deltaX + deltaY * deltaY < detectRangeSq) {
                this.changeState(this.pursuitState);
            }
        }

        // Runs after any switch above, so a newly entered pursuit state updates in the same tick.
        this.currentState.update();
        this.applyMotion();
    }

    /**
     * Collisions leave the creep unchanged.
     */
    public final void onCollide(Entity2 other) {
    }

    /**
     * Draw code 3 shows sprite 158 at the given point. Any other code draws sprite 134 shifted 12
     * left and 10 up.
     */
    public final void drawShadow(Graphics graphics, int screenX, int screenY) {
        if (this.state == 3) {
            GameUtils.drawFrameRegion(graphics, screenX, screenY, 158, 0, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            GameUtils.drawFrameRegion(graphics, screenX - 12, screenY - 10, 134, 0, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Draw code 1 only. A bar centred under sprite 132 widens from zero to half that sprite's
     * width as elapsed time reaches barMax, with end caps and two side columns rising to the
     * lifted sprite. For example, sprite width 100, barMax 1000 and 500 elapsed give barWidth 50 *
     * 500 / 1000 = 25.
     */
    public final void drawBody(Graphics graphics, int screenX, int screenY) {
        if (this.state == 1) {
            int elapsed = Math.min(HG.gameTime - this.stateStart, barMax);
            int barWidth = GameUtils.getSpriteWidth(132) / 2 * elapsed / barMax;
            // drawOverlay draws sprite 132 right-anchored at screenX, so this is its horizontal
            // centre.
            int centerX = screenX - GameUtils.getSpriteWidth(132) / 2;
            int baseY = screenY;
            // The clip is saved so each clipped pass below can be undone.
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            // Clipping to the bar span stops the repeated sprite 143 from running past the right
            // end.
            graphics.setClip(centerX - barWidth / 2, clipY, barWidth, clipHeight);
            int tileWidth = GameUtils.getSpriteWidth(143);

            for(int tileX = centerX - barWidth / 2; tileX < centerX + barWidth / 2; tileX += tileWidth) {
                GameUtils.drawFrameRegion(graphics, tileX, baseY, 143, 0, Graphics.BOTTOM | Graphics.LEFT);
            }

            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            GameUtils.drawFrameRegion(graphics, centerX - barWidth / 2, baseY, 144, 0, Graphics.BOTTOM | Graphics.RIGHT);
            GameUtils.drawFrameRegion(graphics, centerX + barWidth / 2, baseY, 145, 0, Graphics.BOTTOM | Graphics.LEFT);
            // The column top sits 84 above screenY plus half of sprite 132's height, matching the
            // lift used in drawOverlay. Its height reaches down to the top of the 143 strip.
            int columnTop = screenY - 84 - GameUtils.getSpriteHeight(132) / 2;
            int columnHeight = 84 + GameUtils.getSpriteHeight(132) / 2 - GameUtils.getSpriteHeight(143);
            int segmentHeight = GameUtils.getSpriteHeight(146);
            // Clipped vertically so the repeated side segments end at the column bottom.
            graphics.setClip(clipX, columnTop, clipWidth, columnHeight);

            for(int segmentY = columnTop; segmentY < columnTop + columnHeight; segmentY += segmentHeight) {
                GameUtils.drawFrameRegion(graphics, centerX - barWidth / 2, segmentY, 146, 0, Graphics.TOP | Graphics.RIGHT);
                GameUtils.drawFrameRegion(graphics, centerX + barWidth / 2, segmentY, 147, 0, Graphics.TOP | Graphics.LEFT);
            }

            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            graphics.setColor(GameUtils.getPaletteColor(38));
            graphics.fillRect(centerX - barWidth / 2, columnTop, barWidth, columnHeight);
            // The edge frames step through five values, one step per 100 units of game time.
            // Sprite 150's frame climbs from 0 to 9 as elapsed reaches barMax.
            short edgeFrame = GameUtils.packNibbles(HG.gameTime / 100 % 5, 0);
            GameUtils.drawFrameRegion(graphics, centerX, baseY, 150, GameUtils.packNibbles(0, elapsed * 9 / barMax), Graphics.BOTTOM | Graphics.HCENTER);
            GameUtils.drawFrameRegion(graphics, centerX - barWidth / 2, baseY, 148, edgeFrame, Graphics.BOTTOM | Graphics.RIGHT);
            GameUtils.drawFrameRegion(graphics, centerX + barWidth / 2, baseY, 149, edgeFrame, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /**
     * Draw code 3 draws nothing here, and code 2 draws a sinking sprite. Any other code draws
     * sprite 132 lifted 84 pixels, with a vertical health bar beside it.
     */
    public final void drawOverlay(Graphics graphics, int screenX, int screenY) {
        if (this.state == 3) {
            return;
        }

        if (this.state == 2) {
            int elapsed = HG.gameTime - this.stateStart;
            // At elapsed 0 the sprite is 84 above screenY, and at 1000 it is at screenY. For
            // example, 250 elapsed gives 84 * 750 / 1000 = 63 above.
            int riseY = screenY - 84 * (1000 - elapsed) / 1000;
            GameUtils.drawFrameRegion(graphics, screenX, riseY, 155, 0, Graphics.BOTTOM | Graphics.RIGHT);
            // The smaller sprite follows 34 right and 31 up, cycling frames 0, 1 and 2 every 50
            // units.
            GameUtils.drawFrameRegion(graphics, screenX + 34, riseY - 31, 156, elapsed / 50 % 3, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        }

        screenY -= 84;
        int sinceHit = HG.gameTime - this.hitTime;
        int frame = 0;
        // Frame 1 shows for sinceHit from 0 to 99. At 100 the quotient is 1, which is odd.
        if (sinceHit <= 100 && sinceHit / 100 % 2 == 0) {
            frame = 1;
        }

        GameUtils.drawFrameRegion(graphics, screenX, screenY, 132, frame, Graphics.BOTTOM | Graphics.RIGHT);
        if (this.health > 0) {
            // This is always 9, and the bar's left edge is 4 right of screenX.
            int barWidth = Math.max(4, 9);
            int barX = screenX + barWidth / 2;
            int barY = screenY - 30;
            graphics.setColor(GameUtils.getPaletteColor(34));
            graphics.fillRect(barX, barY, barWidth, 30);
            graphics.setColor(GameUtils.getPaletteColor(33));
            // Height scales with health out of maxHealth, with at least 1 pixel; health 3 of 5
            // gives 18. The fill grows upward from the bar's bottom.
            int filled = Math.max(1, 30 * this.health / maxHealth);
            graphics.fillRect(barX, barY + 30 - filled, barWidth, filled);
            graphics.setColor(GameUtils.getPaletteColor(35));
            graphics.drawRect(barX, barY, barWidth, 30);
        }

    }

    /**
     * Draw code 3 plays sprite 157 for the first 1000 units after stateStart. elapsed * 7 / 1000
     * stays in 0 to 6; for example, 500 gives 3. elapsed is only computed when the code is 3.
     */
    public final void draw(Graphics graphics, int screenX, int screenY) {
        int elapsed;
        if (this.state == 3 && (elapsed = HG.gameTime - this.stateStart) < 1000) {
            GameUtils.drawFrameRegion(graphics, screenX - GameUtils.getSpriteWidth(158) / 2, screenY - GameUtils.getSpriteHeight(158) / 2, 157, elapsed * 7 / 1000, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Returns false after death, or after checkLethal has flagged a lethal hit.
     */
    public final boolean isSelectable() {
        return this.currentState != this.deadState && this.alive;
    }

    public static final EnemyBase create(int[] tiles) {
        return new ArrayCreep(tiles);
    }

    /**
     * Static, so every creep's detection range, bar length and timing values change at once.
     */
    public static void applyConfig(GameConfig config) {
        maxHealth = config.creepMaxHealth;
        defaultSpeed = config.creepSpeed;
        detectRangeSq = config.creepDetectRange * config.creepDetectRange;
        barMax = config.creepBarMax;
        minDuration = config.creepMinDuration;
        maxDuration = config.creepMaxDuration;
        pursuitTime = config.creepPursuitTime;
    }

    /**
     * These static accessors let the state objects read and write private fields. Each setter
     * returns the value it stores.
     */
    static boolean setActive(Creep creep, boolean value) {
        return creep.active = value;
    }

    static int getDelay(Creep creep) {
        return creep.delay;
    }

    static State getSearchState(Creep creep) {
        return creep.searchState;
    }

    static void changeState(Creep creep, State next) {
        creep.changeState(next);
    }

    static State getReturnState(Creep creep) {
        return creep.returnState;
    }

    static int resetTargetX(Creep creep) {
        return creep.targetX = -1;
    }

    static int resetTargetY(Creep creep) {
        return creep.targetY = -1;
    }

    static int resetTargetTile(Creep creep) {
        return creep.targetTile = -1;
    }

    static int getTargetX(Creep creep) {
        return creep.targetX;
    }

    static State getWorkState(Creep creep) {
        return creep.workState;
    }

    // Tries up to ten random tiles around the creep and keeps the first walkable one
    static void findTarget(Creep creep, int range) {
        // The cell of the creep's top-left corner, using the 64 by 56 tile size.
        int tileX = creep.x / 64;
        int tileY = creep.y / 56;
        int low;
        // The column is drawn from [low, high] and the row from [lowRow, highRow], range cells
        // around the creep's cell; the bounds stay at least 1 and at most the map's size - 2.
        if ((low = tileX - range / 2) < 1) {
            low = 1;
        }

        int high;
        if ((high = tileX + range / 2) > HG.world.width - 2) {
            high = HG.world.width - 2;
        }

        // For example, creep column 10 with range 6 gives columns 7 to 13, cut to 10 on a 12-wide
        // map. lowRow and highRow are clamped the same way.
        int lowRow = Math.max(1, tileY - range / 2);
        int highRow = Math.min(HG.world.height - 2, tileY + range / 2);
        // If all ten tries fail, the target fields keep their earlier values.
        for(int attempt = 0; attempt < 10; ++attempt) {
            int column = GameUtils.randomRange(low, high);
            int row = GameUtils.randomRange(lowRow, highRow);
            int pointX = (column << 6) + 32;
            int pointY = row * 56 + 28;
            int tile = HG.world.cellIndex(pointX, pointY);
            // tryLock is only called once a cell has clear corners, so a failed corner check takes
            // no lock. The locked cell is kept in targetTile.
            if (HG.world.clearCornerCount(tile) > 0 && HG.world.tryLock(tile)) {
                creep.targetX = pointX;
                creep.targetY = pointY;
                creep.targetTile = tile;
                break;
            }
        }

    }

    static int setState(Creep creep, int value) {
        return creep.state = value;
    }

    static int getTargetY(Creep creep) {
        return creep.targetY;
    }

    static int getState(Creep creep) {
        return creep.state;
    }

    static int setStateStart(Creep creep, int value) {
        return creep.stateStart = value;
    }

    static int getPursuitTime() {
        return pursuitTime;
    }

    static int getTargetTile(Creep creep) {
        return creep.targetTile;
    }

    static int setDelay(Creep creep, int value) {
        return creep.delay = value;
    }

    static int getMinDuration() {
        return minDuration;
    }

    static int getMaxDuration() {
        return maxDuration;
    }

    static State getIdleState(Creep creep) {
        return creep.idleState;
    }

    static int getDetectRangeSq() {
        return detectRangeSq;
    }

    static State getPauseState(Creep creep) {
        return creep.pauseState;
    }

    static int setPathIndex(Creep creep, int value) {
        return creep.pathIndex = value;
    }

    static int getPathIndex(Creep creep) {
        return creep.pathIndex;
    }

    static int getBarMax() {
        return barMax;
    }

    static State getPursuitState(Creep creep) {
        return creep.pursuitState;
    }

    static Vector getRoutePoints(Creep creep) {
        return creep.routePoints;
    }

}
