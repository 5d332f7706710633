/*
 * A state-machine actor: each instance holds twelve State objects, each built with this instance,
 * and update() picks flee or decide from checkTarget on the player or else runs the current state,
 * then animates the sprite. The many static get/set helpers give those state classes access to
 * private fields, and seekTarget, pickFleePoint and findNearestTarget hold the shared movement
 * logic. Tuning values are static, so applyConfig changes every instance at once. reset() is the
 * shared exit path: it stuns the actor, drops any held item onto the map as a pile or merges it
 * into one already there, and detaches the focus target.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy that wanders, grabs and carries items, beams at or flees the player, and drops what it
 * holds when caught, stunned or leaving. All tuning values are static and shared by every instance.
 */
public final class PlayerCharacter extends MoveController {

    public PlayerCharacter(int x, int y) {
        super(x, y);
        // The shared table is filled with a fixed value the first time any instance is built;
        // element 0 still being 0 marks that it has not been filled yet.
        if(visitedFlags[0] == 0) {
            for(int k = 0; k < visitedFlags.length; k++)
                visitedFlags[k] = -1715841581;
        }
        // Speed and radius are copied from the statics here, so applyConfig must run before
        // construction for new values to reach this actor.
        speed = walkSpeed;
        setRadius(reachRadius);
        width = 6;
        height = 4;
    }

    public final void prepare()
    {
        // tile is cleared before entering the idle state, and only afterwards does moveEntity
        // register the actor and return its map cell.
        tile = -1;
        changeState(idleState);
        tile = HG.world.moveEntity(this, x, y);
    }

    public final void onCollide(Entity2 obj) {
        if(obj instanceof Player)
        {
            // Touching the player scores the actor, picks aim-assist code 12 or 13 at random,
            // drops its item through reset() and queues the actor for removal instead of removing
            // it at once.
            HG.scoreTable.onEvent(this);
            ScorePopup.spawn(x, y);
            AimAssist.consider(this, GameUtils.randomBoolean() ? 12 : 13);
            reset();
            HG.world.queueRemove(this);
        }
    }

    public final void reset() {
        changeState(stunnedState);
        if(heldItem != null) {
            heldItem.detach(this);
            // tile -1 means the item is not on the map. Bit 0x20 on a cell marks that a pile lies
            // there: a free cell gets the item at the actor's position less half its size (x-3,
            // y-2), while an occupied cell only gains the item's count.
            if(heldItem.tile == -1) {
                TileMap map = HG.world;
                int mapCell = tile;
                int dropX = x - width / 2;
                int dropY = y - height / 2;
                if((map.tiles[mapCell] & 0x20) == 0) {
                    heldItem.x = dropX;
                    heldItem.y = dropY;
                    heldItem.tile = mapCell;
                    map.insertPile(heldItem, mapCell);
                    map.tiles[mapCell] |= 0x20;
                } else {
                    // an item already lies on this cell: add to it
                    map.findPile(mapCell).addCount(heldItem.count);
                }
            }
            heldItem = null;
        }
        if(focusTarget != null)
            focusTarget.detach(this);
    }

    public final void checkLethal(int i) {
        // The argument is not used; clearing alive makes isSelectable() false from then on.
        alive = false;
    }

    /**
     * The argument is not used: the hit records a loss, marks the map at the actor's position,
     * restarts the sprite in state 3 and then drops the item and stuns the actor through reset().
     */
    public final void takeDamage(int i) {
        HG.scoreTable.onLoss(this);
        HG.world.setCornerMask(x, y);
        sprite.setPendingState(3);
        sprite.setFrame(0);
        sprite.frame = 4;
        reset();
    }

    public final void onBlocked() {
        // Also zeroed by pickFleePoint, so every new flee point or block starts the sample count
        // over.
        sampleCount = 0;
    }

    public final void update() {
        // An inactive actor skips the player check and only runs its current state.
        if(active)
            switch(checkTarget(HG.player))
            {
            // Result 1 switches to fleeing and 3 to deciding; in those frames the previous state's
            // update() does not run.
            case 1:
                changeState(fleeState);
                break;

            case 3:
                changeState(decideState);
                break;

            default:
                currentState.update();
                break;
            }
        else
            currentState.update();
        sprite.update();
    }

    public final void drawShadow(Graphics g, int i, int j) {
        // sprite.offset is the even index of a pair in the offset tables; the lower part uses it
        // and drawOverlay's upper part uses the next, odd entry. A stunned actor ignores the
        // tables and shifts 15 pixels right.
        if(currentState != stunnedState)
        {
            int k = sprite.offset;
            i += offsetX[k];
            j += offsetY[k];
        } else
        {
            i += 15;
        }
        sprite.drawLower(g, i, j);
    }

    public final void drawBody(Graphics g, int i, int j) {
        GameUtils.drawFrameRegion(g, i, j, 160, 0, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void drawOverlay(Graphics g, int i, int j) {
        if(currentState == focusState) {
            // The actor's position inside its 64x56 cell is scaled by 6/8, the same screen scale
            // the viewports use, and the effect cycles through 4 frames every 100 ms.
            int k = x % 64;
            int l = y % 56;
            GameUtils.drawFrameRegion(g, i - k * 6 / 8 + 24, j - l * 6 / 8 + 42, 153, GameUtils.packNibbles(HG.gameTime / 100 % 4, 0), Graphics.BOTTOM | Graphics.HCENTER);
        }
        int direction = sprite.offset;
        sprite.drawUpper(g, i + offsetX[direction + 1], j + offsetY[direction + 1]);
        if(currentState == focusState) {
            // Halving the even pair index gives a direction 0..7 for the 8-entry label tables; the
            // label frame cycles through 6 frames every 50 ms.
            direction = sprite.offset / 2;
            GameUtils.drawFrame(g, i + labelOffsetX[direction], j + labelOffsetY[direction], 151, HG.gameTime / 50 % 6);
        }
    }

    public final boolean isSelectable() {
        return currentState != stunnedState && alive;
    }

    public static void applyConfig(GameConfig config) {
        runSpeed = config.runSpeed;
        walkSpeed = config.walkSpeed;
        reachRadius = config.reachRadius;
        // Stored squared so distance checks can skip a square root; a range of 128 gives the
        // default 16384.
        sightRangeSq = config.sightRange * config.sightRange;
        rangeMin = config.rangeMin;
        rangeMax = config.rangeMax;
        beamDamage = config.beamDamage;
        waitTime = config.waitTime;
        focusTime = config.focusTime;
    }

    /**
     * These static helpers let the state classes read and write private fields; each setter
     * returns the value it assigned.
     */
    static boolean setActive(PlayerCharacter playercharacter, boolean flag) {
        return playercharacter.active = flag;
    }

    static Waypoint getHeldItem(PlayerCharacter playercharacter) {
        return playercharacter.heldItem;
    }

    static State getCarryState(PlayerCharacter playercharacter) {
        return playercharacter.carryState;
    }

    static State getDodgeState(PlayerCharacter playercharacter) {
        return playercharacter.dodgeState;
    }

    static State getMoveState(PlayerCharacter playercharacter) {
        return playercharacter.moveState;
    }

    static int setTargetX(PlayerCharacter playercharacter, int i) {
        return playercharacter.targetX = i;
    }

    static int getTargetX(PlayerCharacter playercharacter) {
        return playercharacter.targetX;
    }

    static int getTargetCell(PlayerCharacter playercharacter) {
        return playercharacter.targetCell;
    }

    // Tries up to ten random cells nearby: a free occupied cell becomes the target,
    // an untaken item lying on a cell is picked up.
    static void seekTarget(PlayerCharacter playercharacter, int searchRadius) {
        // The actor's cell, searchRadius cells wide each way.
        int sx = playercharacter.x / 64;
        int sy = playercharacter.y / 56;
        // The search box is clamped to leave a one-cell border; for example, sx 2 with radius 6
        // gives 2-3 = -1, so minColumn becomes 1.
        int minColumn = sx - searchRadius / 2;
        if(minColumn < 1)
            minColumn = 1;
        int maxColumn = sx + searchRadius / 2;
        if(maxColumn > HG.world.width - 2)
            maxColumn = HG.world.width - 2;
        int minRow = Math.max(1, sy - searchRadius / 2);
        int maxRow = Math.min(HG.world.height - 2, sy + searchRadius / 2);
        for(int attempt = 0; attempt < 10; attempt++) {
            int column = GameUtils.randomRange(minColumn, maxColumn);
            int row = GameUtils.randomRange(minRow, maxRow);
            // Converts the random cell to its center in world units: a column is 64 wide and a row
            // 56 high.
            int worldX = (column << 6) + 32;
            int worldY = row * 56 + 28;
            int i = HG.world.cellIndex(worldX, worldY);
            if(i == -1)
                continue;
            // A cell with clear corners becomes the target only if it can be locked; a failed lock
            // uses up the attempt. If all ten attempts fail, the actor keeps its old target and
            // item.
            if(HG.world.clearCornerCount(i) > 0) {
                if(!HG.world.tryLock(i)) {
                    continue;
                }
                playercharacter.targetX = worldX;
                playercharacter.targetY = worldY;
                playercharacter.targetCell = i;
                return;
            }

            TileMap map = HG.world;
            Waypoint item = null;
            if(i != -1 && (map.tiles[i] & 0x20) != 0)
                item = map.findPile(i);
            if(item == null || item.isTaken())
                continue;
            // Any item already held is detached before the new one is claimed; the new item's
            // carrier is set to this actor, which then switches to walkState.
            if(playercharacter.heldItem != null)
                playercharacter.heldItem.detach(playercharacter);
            playercharacter.heldItem = item;
            item.carrier = playercharacter;
            playercharacter.changeState(playercharacter.walkState);
            return;
        }
    }

    static int getTargetY(PlayerCharacter playercharacter) {
        return playercharacter.targetY;
    }

    static State getFocusState(PlayerCharacter playercharacter) {
        return playercharacter.focusState;
    }

    static State getPickUpState(PlayerCharacter playercharacter) {
        return playercharacter.pickUpState;
    }

    static Waypoint setHeldItem(PlayerCharacter playercharacter, Waypoint tag) {
        return playercharacter.heldItem = tag;
    }

    static int getFocusTime() {
        return focusTime;
    }

    static int getPickUpTime() {
        return pickUpTime;
    }

    static Target findNearestTarget(MoveController mover) {
        Vector vector = HG.world.targets;
        int i = vector.size();
        // Compares squared distances; the strict < keeps the earlier target on a tie, and an empty
        // list returns null.
        int j = Integer.MAX_VALUE;
        Target nearest = null;
        for(int k = 0; k < i; k++) {
            Target candidate;
            int dx = (candidate = (Target)vector.elementAt(k)).x - mover.x;
            int dy = candidate.y - mover.y;
            int distSq;
            if((distSq = dx * dx + dy * dy) < j) {
                nearest = candidate;
                j = distSq;
            }
        }

        return nearest;
    }

    static State getDecideState(PlayerCharacter playercharacter) {
        return playercharacter.decideState;
    }

    static State getIdleState(PlayerCharacter playercharacter) {
        return playercharacter.idleState;
    }

    static State getFleeState(PlayerCharacter playercharacter) {
        return playercharacter.fleeState;
    }

    static int getSightRangeSq() {
        return sightRangeSq;
    }

    static State getBeamState(PlayerCharacter playercharacter) {
        return playercharacter.beamState;
    }

    static Drawable getLinkEffect(PlayerCharacter playercharacter) {
        return playercharacter.linkEffect;
    }

    static Drawable setLinkEffect(PlayerCharacter playercharacter, Drawable drawable) {
        return playercharacter.linkEffect = drawable;
    }

    static int[] getLabelOffsetX() {
        return labelOffsetX;
    }

    static int[] getLabelOffsetY() {
        return labelOffsetY;
    }

    static int setTargetY(PlayerCharacter playercharacter, int i) {
        return playercharacter.targetY = i;
    }

    static int getBeamDamage() {
        return beamDamage;
    }

    static int getRangeMin() {
        return rangeMin;
    }

    static int getRangeMax() {
        return rangeMax;
    }

    static int getRunSpeed() {
        return runSpeed;
    }

    static int getWalkSpeed() {
        return walkSpeed;
    }

    static State getHideState(PlayerCharacter playercharacter) {
        return playercharacter.hideState;
    }

    // Picks a point away from the player, sideways at random, and stops at the last cell the path reaches.
    static void pickFleePoint(PlayerCharacter playercharacter) {
        Entity entity;
        int dx = (entity = HG.player).x - playercharacter.x;
        int dy = entity.y - playercharacter.y;

        // Short offsets are grown fourfold until their Manhattan length reaches 64, so the flee
        // point is far enough away. An actor on top of the player flees along x.
        if(dx == 0 && dy == 0)
            dx = 1;
        // For example, dx 3, dy -2 (length 5) becomes 12,-8 (20) and then 48,-32 (80), where the
        // loop stops.
        for(; Math.abs(dx) + Math.abs(dy) < 64; dy <<= 2)
            dx <<= 2;

        // The point lies behind the actor, away from the player, plus a sideways part at a random
        // side.
        int side = GameUtils.randomBoolean() ? -4 : 4;
        // Continuing the example with side 4: targetX = x - 192 + 4*(-32) = x-320 and targetY = y
        // + 128 - 192 = y-64.
        playercharacter.targetX = playercharacter.x - (dx << 2) + side * dy;
        playercharacter.targetY = playercharacter.y - (dy << 2) - side * dx;
        int targetCell;
        // trace returns the last cell the path reaches; if that differs from the target's cell,
        // the target moves to the center of the reached cell, using HG.mapWidth as the row length.
        if((targetCell = PathSearch.trace(playercharacter.x, playercharacter.y, playercharacter.targetX, playercharacter.targetY)) != HG.world.cellIndex(playercharacter.targetX, playercharacter.targetY))
        {
            playercharacter.targetX = (targetCell % HG.mapWidth << 6) + 32;
            playercharacter.targetY = targetCell / HG.mapWidth * 56 + 28;
        }
        playercharacter.sampleCount = 0;
    }

    static int setLastSeenTime(PlayerCharacter playercharacter, int i) {
        return playercharacter.lastSeenTime = i;
    }

    static int getLastSeenTime(PlayerCharacter playercharacter) {
        return playercharacter.lastSeenTime;
    }

    static int getWaitTime() {
        return waitTime;
    }

    /**
     * Shared by every instance; 2016 entries filled once by the first constructor.
     */
    private static final int[] visitedFlags = new int[2016];
    /**
     * Defaults to 128 squared.
     */
    private static int sightRangeSq = 16384;

    private static int reachRadius = 64;
    private static int beamDamage = 1;
    private static int focusTime = 900;
    private static int pickUpTime = 500;
    private static int rangeMin = 2000;
    private static int rangeMax = 6000;
    private static int waitTime = 1500;

    /**
     * Eight direction pairs; the even entry places the lower sprite part and the odd entry the
     * upper part. Both tables are public and are also read when AlignedLabel draws this figure.
     */
    public static final int[] offsetX = {
        17, 17, 16, 16, 16, 16, 16, 16, 17, 17,
        17, 17, 16, 16, 17, 17
    };
    public static final int[] offsetY = {
        1, -13, 1, -13, -2, -16, 0, -13, 0, -14,
        -1, -15, -2, -16, 1, -13
    };

    /**
     * One entry per direction 0..7, giving where the focus label sits around the actor.
     */
    private static final int[] labelOffsetX = {
        -3, 5, 14, 9, -12, -28, -34, -24
    };
    private static final int[] labelOffsetY = {
        -46, -42, -33, -23, -18, -25, -33, -42
    };

    /**
     * Each state keeps a reference to this actor, and changeState switches among these fixed
     * objects.
     */
    private final State idleState = new IdleState(this);
    private final State moveState = new WanderState(this);
    private final State walkState = new ReturnState(this);
    private final State focusState = new IdleState3(this);
    private final State pickUpState = new ResetState(this);
    private final State carryState = new GrabState(this);
    private final State decideState = new DecideState(this);
    private final State beamState = new ChaseState(this);
    private final State fleeState = new PursueState(this);
    private final State hideState = new FlashState(this);
    private final State dodgeState = new DodgeState(this);
    private final State stunnedState = new StunnedState(this);
    /**
     * Stay -1 until seekTarget or pickFleePoint sets a target.
     */
    private int targetX = -1;
    private int targetY = -1;
    private int targetCell = -1;
    private static int walkSpeed = 2;
    private static int runSpeed = 4;
    private int lastSeenTime = -1;
    public Waypoint focusTarget = null;
    private Drawable linkEffect = null;
    private Waypoint heldItem = null;
    /**
     * Cleared through setActive; while false, update() skips the player check.
     */
    private boolean active = true;
    private boolean alive = true;
}
