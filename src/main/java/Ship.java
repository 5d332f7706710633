/*
 * A ship tied to an owner Target that turns on the player through a set of State objects. update
 * first forces the attack state when an armed ship has the player inside the engage radius, then
 * runs the current state and applyMotion. The tuning values are static and shared by every ship;
 * applyConfig sets them from a GameConfig, and the state classes reach them and the ship's private
 * fields through the static accessors. mode and modeStartTime, set through those accessors, choose
 * what the four drawing methods render.
 */
import javax.microedition.lcdui.Graphics;

public final class Ship extends PhysicsBody {

    // Tuning values; applyConfig() replaces them
    private static int fetchDelay = 0x14;
    private static int maxAmmo = 5;
    
    public static int baseSpeed = 12;
    public static int fastSpeed = 9;
    public static int slowSpeed = 6;
    
    private static int orbitRadius = 0x40;
    private static int homeRadius = 0x60;
    /**
     * Computed when the class loads from the starting homeRadius; applyConfig recomputes it
     * whenever it changes the radius.
     */
    private static int homeRadiusSq = homeRadius * homeRadius; // 9216
    /**
     * 0x9000 is 36864, the square of 192, so the default engage radius is 192.
     */
    private static int engageRadiusSq = 0x9000;
    private static int fleeDistance = 0x1C0;
    
    private static int chaseTime = 1500;
    private static int wanderTime = 1500;
    private static int idleTime = 500;
    
    // Marker mode shown above the ship: 1 and 2 alert, 3 rising away, 4 exploding
    private int mode = 0;
    private int modeStartTime = 0;
    
    private static int rangedCooldown = 0x1F4;
    private static int hitDamage = 2;  

    private static int shotRadiusSq = 0x1000;
    /**
     * Nine times the shot square means three times the radius: 64 squared is 4096, times 9 gives
     * 36864, a radius of 192. applyConfig sets it separately.
     */
    private static int boundsRadiusSq = shotRadiusSq * 9;
    
    /**
     * In ms: how long the attack state keeps chasing after the player was last inside the engage
     * radius.
     */
    private static int pursuitTime = 0x1194;
    
    private Target owner = null;

    /**
     * The owner's centre as taken at construction; the state classes can move it with setCenterX
     * and setCenterY.
     */
    private int centerX;
    private int centerY;
    
    // While armed, the ship reacts to the player coming close
    private boolean armed = true;
    
    private static int maxHitPoints = 5;
    /**
     * Reads maxHitPoints when the ship is built, so a later applyConfig changes the maximum the
     * health bar divides by but not the points of existing ships.
     */
    private int hitPoints = Ship.maxHitPoints;
    private final int phaseOffset;
    
    private final State roamState = new RoamState(this);
    private final State approachState = new ApproachState(this);
    private final State shootState = new ShootState(this);
    private final State followState = new FollowState(this);
    private final State attackState = new AttackState(this);
    private final State returnState = new ReturnState2(this);
    private final State doneState = new DyingState(this);
    
    /**
     * Starts in roamState; field initialisers run in order, so roamState already exists here.
     */
    private State state = roamState;
    
    // Time of the last hit, used for the flash of the health bar
    private int hitTime = 0;
    
    private boolean active = true;
    
    public Ship(Target target) {
        super();
        owner = target;
        this.hitPoints = maxHitPoints;
        this.phaseOffset = GameUtils.randomRange(0, 0xFF);
        
        // Start at a random distance from the owner
        this.x = this.owner.x + GameUtils.randomRange(orbitRadius, homeRadius);
        // Both offsets are positive, so the ship starts at larger x and y than the owner, between
        // orbitRadius and homeRadius away on each axis (64 to 96 with the defaults).
        this.y = this.owner.y + GameUtils.randomRange(orbitRadius, homeRadius);
        
        this.centerX = this.owner.x + this.owner.width / 2;
        this.centerY = this.owner.y + this.owner.height / 2;
        
        this.width = 64;
        this.height = 0x38;
    }
    
    // Called when the ship is destroyed
    public final void reset() {
        // Zeroes velocity and impulse before switching to doneState, after which isSelectable
        // returns false.
        velX = 0;
        velY = 0;
        
        impulseX = 0;
        impulseY = 0;
        
        owner.onFollowerLost();
        
        switchState(doneState);
        AimAssist.consider(this, 26);
    }

    private void switchState(State newState) {
        // The old state's exit sees the incoming state, and this.state still points to the old one
        // during both exit and enter; switching to the current state exits and re-enters it.
        this.state.exit(newState);
        newState.enter();
        this.state = newState;
    }
        
    // Marks the ship as no longer active when the damage would destroy it
    public final void checkLethal(int damage) {
        // Only marks the ship and leaves hitPoints alone: with 2 points left, damage 2 makes it
        // unselectable at once.
        if (hitPoints - damage <= 0) {
            active = false;
        }
    }
    
    public final void takeDamage(int damage) {
        hitTime = HG.gameTime;
        // hitPoints can go below zero; any value of 0 or less counts as destroyed.
        hitPoints -= damage;
        if (hitPoints <= 0) {
            // Scoring happens before reset moves the ship to the done state.
            HG.scoreTable.onEvent(this);
            reset();
            return;
        }
        // A hit does not interrupt attack, follow or shoot.
        if (state != attackState && state != followState && state != shootState) {
            switchState(attackState);
        }
        AimAssist.consider(HG.player, 19);

        // Draws a random number that is not used
        GameUtils.randomRange(-GameUtils.getSpriteWidth(129) / 2, GameUtils.getSpriteWidth(129) / 2);
    }

    public final void onCollide(Entity2 entity) {
    }

    public final void prepare() {
        // The tile is cleared before forceMoveEntity places the ship and returns its new tile.
        tile = -1;
        tile = HG.world.forceMoveEntity(this, x, y);
    }

    public final void update() {
        // Attack when the player comes within the engage radius
        if (armed) {
            Ship s = this;
            Player t = HG.player;
            int lx = t.x - (t.width / 2);
            int ly = t.y - (t.height / 2);
            // Both positions are shifted by half their own size in the same way, so rx and ry are
            // the offset between those shifted points.
            int rx = lx - (s.x - (s.width / 2));
            int ry = ly - (s.y - (s.height / 2));

            // Each axis is bounded by activeRange before squaring, which keeps the squares from
            // overflowing int for distant ships. This check runs on every call, so the attack
            // state is exited and re-entered on each update while the player stays close.
            if (Math.abs(rx) < HG.viewport.activeRange && Math.abs(ry) < HG.viewport.activeRange && (rx * rx + ry * ry) < engageRadiusSq) {
                // With the default square of 36864, offsets of 100 and 100 give 20000 and engage,
                // while 150 and 150 give 45000 and do not. The check runs before state.update, so
                // the attack state acts in the same frame.
                s.switchState(s.attackState);
            }
        }

        state.update();
        applyMotion();
    }
    
    public final void drawBody(Graphics g, int drawX, int drawY) {
        if (mode == 1 || mode == 2) {
            // Four frames of 100 each, repeating for as long as the mode lasts.
            int step = (HG.gameTime - modeStartTime) / 100;
            int frame = step % 4;
            
            // Mode 1 plays the animation backwards
            if (mode == 1) {
                // Mode 1 thus shows the marker 16, 32, 48, then 64 above drawY, climbing, while
                // mode 2 goes from 64 down to 16.
                frame = 3 - frame;
            }
            
            int baseW = GameUtils.getSpriteWidth(0x8B);
            if (frame == 3) {
                // Each marker sprite is shifted by half its width difference to sprite 0x8B, so it
                // lines up with the base that drawShadow draws.
                int iconX = drawX - ((baseW - GameUtils.getSpriteWidth(0x8A)) / 2);
                GameUtils.drawFrameRegion(g, iconX, drawY - 16, 0x8A, 0, Graphics.BOTTOM | Graphics.RIGHT);
            }
            if (frame == 2) {
                int iconX = drawX - ((baseW - GameUtils.getSpriteWidth(0x89)) / 2);
                GameUtils.drawFrameRegion(g, iconX, drawY - 32, 0x89, 0, Graphics.BOTTOM | Graphics.RIGHT);
            }
            if (frame == 1) {
                int iconX = drawX - ((baseW - GameUtils.getSpriteWidth(0x88)) / 2);
                GameUtils.drawFrameRegion(g, iconX, drawY - 48, 0x88, 0, Graphics.BOTTOM | Graphics.RIGHT);
            }
            if (frame == 0) {
                int iconX = drawX - ((baseW - GameUtils.getSpriteWidth(0x87)) / 2);
                GameUtils.drawFrameRegion(g, iconX, drawY - 64, 0x87, 0, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }
    
    public final void drawOverlay(Graphics g, int drawX, int drawY) {
        if (mode == 4) return;
        
        if (mode == 3) {
            int max = 1000;
            int delta = HG.gameTime - modeStartTime;
            // The offset shrinks from 84 at the start to 0 after 1000; 500 in gives 84 * 500 /
            // 1000 = 42.
            int yOffset = (84 * (max - delta)) / max;
            
            GameUtils.drawFrameRegion(g, drawX, drawY - yOffset, 154, 0, Graphics.BOTTOM | Graphics.RIGHT);
            GameUtils.drawFrameRegion(g, drawX + 31, (drawY - 21) - yOffset, 156, (delta / 50) % 3, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        }
        
        int iconY = drawY - 84;
        
        int duration = HG.gameTime - hitTime;
        int frameIndex = 0;
        // The hit frame shows only while less than 100 has passed since hitTime; at exactly 100
        // the parity test fails.
        if (duration <= 100 && duration / 100 % 2 == 0) {
            frameIndex = 1; 
        }
        
        GameUtils.drawFrameRegion(g, drawX, iconY, 129, frameIndex, Graphics.BOTTOM | Graphics.RIGHT);
        
        GameUtils.drawFrameRegion(g, drawX, iconY, 131, (HG.gameTime / 100) % 3, Graphics.BOTTOM | Graphics.RIGHT);
        
        if (hitPoints > 0) {
            // The bar is 9 wide and 30 tall, 4 to the right of drawX, with its bottom at the
            // icon's y.
            int barWidthVisual = Math.max(4, 9);
            int bx = drawX + (barWidthVisual / 2);
            int barSpan = 30;
            int topY = iconY - barSpan;
            
            Graphics canvas = g;
            canvas.setColor(GameUtils.getPaletteColor(34));
            canvas.fillRect(bx, topY, barWidthVisual, barSpan);
            
            canvas.setColor(GameUtils.getPaletteColor(33));
            // Filled height is proportional to hitPoints but at least 1 pixel: 3 of 5 gives 30 * 3
            // / 5 = 18, drawn from the bottom up.
            int fillH = Math.max(1, (barSpan * hitPoints) / maxHitPoints);
            int filledTopY = topY + barSpan - fillH;
            canvas.fillRect(bx, filledTopY, barWidthVisual, fillH);
            
            canvas.setColor(GameUtils.getPaletteColor(35));
            canvas.drawRect(bx, topY, barWidthVisual, barSpan);
        }
    }
    
    public final void drawShadow(Graphics g, int drawX, int drawY) {
        if (mode == 4) {
            GameUtils.drawFrameRegion(g, drawX, drawY, 0x9E, 0, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            // The shadow is centred against the width of sprite 0x8B, the same base the markers in
            // drawBody line up with.
            int k = drawX - ((GameUtils.getSpriteWidth(0x8B) - GameUtils.getSpriteWidth(0x86)) / 2);
            GameUtils.drawFrameRegion(g, k, drawY - 10, 0x86, 0, Graphics.BOTTOM | Graphics.RIGHT);
            
            if (mode == 1 || mode == 2) {
                GameUtils.drawFrameRegion(g, drawX, drawY, 0x8B, 0, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }
    
    public final void draw(Graphics g, int drawX, int drawY) {
        if (mode == 4) {
            // Frame index delta * 7 / 1000 runs from 0 to 6; 500 in gives frame 3, and nothing is
            // drawn from 1000 on.
            int delta = HG.gameTime - modeStartTime;
            if (delta < 1000) {
                // Seven explosion frames over one second
                GameUtils.drawFrameRegion(g, drawX - (GameUtils.getSpriteWidth(0x9E) / 2), drawY - (GameUtils.getSpriteHeight(0x9E) / 2), 0x9D, delta * 7 / 1000, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }
    
    public final boolean isSelectable() {
        // Excludes dead ships and ships marked by checkLethal.
        return state != doneState && active;
    }

    public static final EnemyBase newMover(int x, int y) {
        return new EntityFactory(x, y);
    }

    public static void applyConfig(GameConfig cfg) {
        maxHitPoints = cfg.enemyHitPoints;
        baseSpeed = cfg.enemySpeed / 64; // the levels give it in 64ths: 512 gives 8
        // Slow is half and fast five quarters of the base: a base of 8 gives 4 and 10.
        slowSpeed = baseSpeed / 2;
        fastSpeed = baseSpeed * 5 / 4;
        
        fetchDelay = cfg.enemyFetchDelay;
        maxAmmo = cfg.enemyAmmo;
        
        // Radii are stored squared because the distance checks compare squared sums, so no square
        // root is needed.
        engageRadiusSq = cfg.enemyEngageRadius * cfg.enemyEngageRadius;
        pursuitTime = cfg.enemyPursuitTime;
        fleeDistance = cfg.enemyFleeDistance;
        
        chaseTime = cfg.enemyChaseTime;
        wanderTime = cfg.enemyWanderTime;
        idleTime = cfg.enemyIdleTime;
        
        orbitRadius = cfg.enemyOrbitRadius;
        // The home radius is 1.5 times the orbit radius, e.g. 64 gives 96 and a square of 9216.
        homeRadius = orbitRadius * 3 / 2;
        homeRadiusSq = homeRadius * homeRadius;
        
        rangedCooldown = cfg.enemyRangedCooldown;
        hitDamage = cfg.enemyHitDamage;
        
        shotRadiusSq = cfg.enemyShotRadius * cfg.enemyShotRadius;
        boundsRadiusSq = cfg.enemyBoundsRadius * cfg.enemyBoundsRadius;
        
        Target.applyConfig(cfg);
    }

    // Accessors used by the state classes

    static boolean setArmed(Ship ship, boolean armed) {
        // The accessors are static and take the ship, so the state classes can read and change
        // private fields as well as the shared tuning values; each setter returns the value it
        // stored.
        ship.armed = armed;
        return armed;
    }

    static int getPhaseOffset(Ship ship) {
        return ship.phaseOffset;
    }

    static int getOrbitRadius() {
        return orbitRadius;
    }

    static int getCenterX(Ship ship) {
        return ship.centerX;
    }

    static int getCenterY(Ship ship) {
        return ship.centerY;
    }

    static State getAttackState(Ship ship) {
        return ship.attackState;
    }

    static void changeState(Ship ship, State newState) {
        ship.switchState(newState);
    }

    static Target getOwner(Ship ship) {
        return ship.owner;
    }

    static State getApproachState(Ship ship) {
        return ship.approachState;
    }

    static State getShootState(Ship ship) {
        return ship.shootState;
    }

    /**
     * The drawing methods time the marker, descent and explosion animations from modeStartTime, so
     * a mode set without setModeStartTime starts its animation part-way through or already past
     * its end.
     */
    static int setMode(Ship ship, int mode) {
        ship.mode = mode;
        return mode;
    }

    static int getMode(Ship ship) {
        return ship.mode;
    }

    static int setModeStartTime(Ship ship, int modeStartTime) {
        ship.modeStartTime = modeStartTime;
        return modeStartTime;
    }

    static int getWanderTime() {
        return wanderTime;
    }

    static int getFetchDelay() {
        return fetchDelay;
    }

    static State getRoamState(Ship ship) {
        return ship.roamState;
    }

    static int getMaxAmmo() {
        return maxAmmo;
    }

    static int getIdleTime() {
        return idleTime;
    }

    static int getRangedCooldown() {
        return rangedCooldown;
    }

    static int getEngageRadiusSq() {
        return engageRadiusSq;
    }

    static int getBoundsRadiusSq() {
        return boundsRadiusSq;
    }

    static int getHitDamage() {
        return hitDamage;
    }

    static int getChaseTime() {
        return chaseTime;
    }

    static State getState(Ship ship) {
        return ship.state;
    }

    static State getFollowState(Ship ship) {
        return ship.followState;
    }

    static State getReturnState(Ship ship) {
        return ship.returnState;
    }

    static int getShotRadiusSq() {
        return shotRadiusSq;
    }

    static int getFleeDistance() {
        return fleeDistance;
    }

    static int getPursuitTime() {
        return pursuitTime;
    }

    static int setCenterX(Ship ship, int value) {
        ship.centerX = value;
        return value;
    }

    static int setCenterY(Ship ship, int value) {
        ship.centerY = value;
        return value;
    }

    static int getHomeRadiusSq() {
        return homeRadiusSq;
    }
}
