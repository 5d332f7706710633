/*
 * Enemy that moves through a set of states: patrol, attack, hold, finish and one more. The
 * constructor turns cell coordinates into pixels, and prepare registers it in the world and starts
 * patrol before update runs the current state each tick. Being hit while patrolling, or
 * checkTarget returning 1 or 3, switches it to attack. Touching the player grabs it through
 * engage, which pins the player to the hero and switches drawing to the grab overlay. The static
 * limits come from loadSettings and are shared by every hero, and package-level accessors let the
 * state objects read and change its private fields.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Hero extends MoveController {

	/**
	 * Static, so loadSettings changes these for every hero; speed and radius are copied into an
	 * instance only at construction, while maxHp is read live by the hp bar and by the damage
	 * dealt in onCollide.
	 */
	private static int baseSpeed = 4;
	private static int reachRadius = 256>>2;
	private static int maxHp = 10;

	/**
	 * Indexed by sprite.offset in drawBody, or by offset + 1 in drawOverlay, so the index must stay
	 * in 0..15.
	 */
	public static final int[]	xOffsets	= { 8, 8,6,6, 9,9, 12,12, 9,9, 7,7, 10,10, 13,13 };
	public static final int[]	yOffsets	= { -1,-21, 0,-19, -4,-12, -2,-13, -1,-15, -2,-13, -4,-12, 0,-19 };

	/**
	 * Patrol points in pixels, one per x,y pair of the location array given to the constructor.
	 */
	private Vector	points			= new Vector();
	private int		counter			= 0;
	private int hp;
	private int hitTime = 0;
	private Waypoint pendingTarget = null;
	private Target restTarget = null;
	private boolean active = true;
	private int direction = 0;
	private int engageTime = 0;

	private final State patrolState = new IdleState4(this);
	private final State attackState = new AttackState2(this);
	private final State healState = new FleeState(this);
	private final State holdState = new DeadState2(this);
	private final State finishState = new FinishState(this);
	private boolean alive = true;

    /**
     * Cell coordinates scale by 64 horizontally and 56 vertically, and each stored point is moved
     * to its cell's centre; for location {3, 2} the hero starts at 192, 112 and its point is 224,
     * 140.
     */
    public Hero (int[] location) {
		super(location[0] << 6, location[1] * 56);
		speed = baseSpeed;
		hp = maxHp;
		setRadius(reachRadius);
		width = 24;
		height = 21;

		for (int i = 0; i < location.length / 2; i++) {
			points.addElement(new Point((location[i << 1] << 6) + 32, (location[(i << 1) + 1] * 56) + (56 >> 1)));
		}

		sprite.frame = 5;
	}

	/**
	 * Used on death: the hero leaves its world cell, releases any waypoint it was heading for, and
	 * enters the finish state with its death sprite.
	 */
	public final void reset() {
		tile = -1;

		if (pendingTarget != null) {
			pendingTarget.detach(this);
			pendingTarget = null;
		}

		changeState(finishState);
		sprite.setState(7);
		sprite.frame = 6;
		sprite.setFrame(0);
	}

	/**
	 * Only predicts: hp is not reduced, but a hit that would bring hp to 0 or below clears alive,
	 * which makes isSelectable false before the damage lands.
	 */
	public final void checkLethal(int i) {
		if (hp - i <= 0) alive = false;
	}

	/**
	 * hitTime drives the hit-flash frame for 100 time units. The death listener runs before reset.
	 * Only a patrolling hero switches to attack when hit.
	 */
	public final void takeDamage(int i) {
		hitTime = HG.gameTime;
		hp -= i;

		if (hp <= 0) {
			HG.scoreTable.onEvent(this);
			reset();
		} else if (currentState == patrolState) changeState(attackState);
	}

	public final void prepare() {
		tile = HG.world.moveEntity(this, x, y);
		changeState(patrolState);
	}

	public final void update() {
		// Results 1 and 3 force attack unless setActive turned this off; other results leave the
		// choice to the current state.
		if (active) {
			switch (checkTarget(HG.player)) {
				case 1:
				case 3:
					if (currentState != attackState) changeState(attackState);
			}
		}

		currentState.update();
		sprite.update();
	}

	public final void onBlocked() {
		sampleCount = 0;
	}

	public final void onCollide(Entity2 other) {
		// A dead hero's body no longer grabs the player who walks over it.
		if (currentState == finishState) return;
		if (other instanceof Player && !HG.playerImmune) {
			engage((Player) other);
			((Player) other).takeDamage(maxHp);
			HG.playSound(3);
			AimAssist.considerWeighted(this, 25, 127);
		}
	}

	public final void drawShadow(Graphics g, int x, int y) {
		// While a player is grabbed, drawShadow and drawBody draw nothing and drawOverlay draws
		// the grab frames instead.
		if (direction != 0) return;

		if (currentState != finishState) {
			int idx = sprite.offset;
			int diff = HG.gameTime - hitTime;

			// diff / 100 is 0 throughout the first 100 units after a hit, so the hit frame
			// replaces the lower sprite for that span.
			if (diff < 100 && (diff / 100) % 2 == 0) {
				GameUtils.drawFrameRegion(g, x + xOffsets[idx], y + yOffsets[idx], 232 + idx, 0, Graphics.BOTTOM | Graphics.RIGHT);
			} else sprite.drawLower(g, x + xOffsets[idx], y + yOffsets[idx]);
		} else sprite.drawLower(g, x + 12, y);
	}

	public final void drawBody(Graphics g, int x, int y) {
		if (direction != 0) return;

		GameUtils.drawFrameRegion(g, x, y, 214, 0, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public final void drawOverlay(Graphics g, int x, int y) {
		if (direction != 0) {
			// The grab animation advances one step per 200 time units since engage: steps 0 and 1
			// show the lifting frame raised by 45 or 51 pixels, step 2 the held frame with flag 0,
			// and step 3 onward the held frame with flag 1.
			final int diff = (HG.gameTime - engageTime) / 200;
			int frameIdx;
			int anchorX;
			int anchorY;
			short flags = 0;
			int anchor;

			// Direction 1 means the player was to the left, so the frames hang right-anchored at
			// x; direction 2 places them left of x by the held frame's width.
			if (direction == 1) {
				anchor = Graphics.TOP | Graphics.RIGHT;
				anchorX = x;
				anchorY = y - GameUtils.getSpriteHeight(211);

				if (diff <= 1) {
					frameIdx = 210;
					anchorY -= 45;
				} else {
					frameIdx = 211;
					flags = GameUtils.packNibbles(Math.min(diff - 2, 1), 0);
				}
			} else {
				anchor = Graphics.TOP | Graphics.LEFT;
				anchorX = x - GameUtils.getSpriteWidth(213);
				anchorY = y - GameUtils.getSpriteHeight(213);

				if (diff <= 1) {
					frameIdx = 212;
					anchorY -= 51;
				} else {
					frameIdx = 213;
					flags = GameUtils.packNibbles(Math.min(diff - 2, 1), 0);
				}
			}

			GameUtils.drawFrameRegion(g, anchorX, anchorY, frameIdx, flags, anchor);
		} else {
			// The upper half reads the offset tables one entry further than drawShadow, so
			// sprite.offset must stay at most 14.
			int idx = 1 + sprite.offset;
			int diff = HG.gameTime - hitTime;

			if (diff < 100 && (diff / 100) % 2 == 0) {
				GameUtils.drawFrameRegion(g, x + xOffsets[idx], y + yOffsets[idx], 231 + idx - 1, 0, Graphics.BOTTOM | Graphics.RIGHT);
			} else sprite.drawUpper(g, x + xOffsets[idx], y + yOffsets[idx]);

			// The bar is 9 wide and 30 tall, drawn 30 above the upper sprite; the fill grows from
			// the bottom as 30 * hp / maxHp but at least 1, so hp 5 of 10 fills 15.
			if (hp > 0) {
				int barW = Math.max(4, 9);
				int barX = x + xOffsets[idx] + barW / 2;
				int barY = y + yOffsets[idx] - 30;
				int fillH;

				g.setColor(GameUtils.getPaletteColor(34));
				g.fillRect(barX, barY, barW, 30);
				g.setColor(GameUtils.getPaletteColor(33));
				fillH = Math.max(1, 30 * hp / maxHp);
				g.fillRect(barX, barY + 30 - fillH, barW, fillH);
				g.setColor(GameUtils.getPaletteColor(35));
				g.drawRect(barX, barY, barW, 30);
			}
		}
	}

	public final boolean isSelectable() {
		return currentState != finishState && alive;
	}

	private void engage(Player player) {
		sampleCount = 0;
		sprite.setState(0);

		// Compares left edges: a player left of the hero gives direction 1, otherwise 2, including
		// when the edges match.
		if (player.x - player.width / 2 < x - width / 2) direction = 1;
		else direction = 2;

		// Aligns the player's left and top edges with the hero's and recomputes its cell from that
		// corner, while speed 0 keeps the hero in place; for a hero at x 200 with width 24 and a
		// player of width 16, the player's x becomes 196.
		player.x = x - width / 2 + player.width / 2;
		player.y = y - height / 2 + player.height / 2;
		player.tile = HG.world.cellIndex(player.x - player.width / 2, player.y - player.height / 2);
		speed = 0;
		engageTime = HG.gameTime;
		AimAssist.considerWeighted(HG.player, 25, 127);
	}

	public static final EnemyBase create(int[] data) {
		return new IntArraySource(data);
	}

	public static void loadSettings(GameConfig settings) {
		baseSpeed = settings.heroBaseSpeed;
		reachRadius = settings.heroReachRadius;
		maxHp = settings.heroMaxHp;
	}

	// Accessors used by the hero's state classes.
	static int getCounter(Hero hero) {
		return hero.counter;
	}

	static Vector getPoints(Hero hero) {
		return hero.points;
	}

	static boolean setActive(Hero hero, boolean active) {
		hero.active = active;
		return active;
	}

	/**
	 * Returns the counter before the increment, as incrementHp does for hp, while addTenHp returns
	 * the new hp.
	 */
	static int incrementCounter(Hero hero) {
		return hero.counter++;
	}

	static int resetCounter(Hero hero) {
		hero.counter = 0;
		return 0;
	}

	static State getAttackState(Hero hero) {
		return hero.attackState;
	}

	static int getHp(Hero hero) {
		return hero.hp;
	}

	static int getMaxHp() {
		return maxHp;
	}

	static State getHealState(Hero hero) {
		return hero.healState;
	}

	static State getPatrolState(Hero hero) {
		return hero.patrolState;
	}

	static void engagePlayer(Hero hero, Player player) {
		hero.engage(player);
	}

	static State getHoldState(Hero hero) {
		return hero.holdState;
	}

	static Waypoint getPendingTarget(Hero hero) {
		return hero.pendingTarget;
	}

	static Waypoint setPendingTarget(Hero hero, Waypoint target) {
		hero.pendingTarget = target;
		return target;
	}

	static Target setRestTarget(Hero hero, Target target) {
		hero.restTarget = target;
		return target;
	}

	static Target getRestTarget(Hero hero) {
		return hero.restTarget;
	}

	static int addTenHp(Hero hero) {
		return hero.hp += 10;
	}

	static int setHp(Hero hero, int hp) {
		hero.hp = hp;
		return hp;
	}

	static int incrementHp(Hero hero) {
		return hero.hp++;
	}
}
