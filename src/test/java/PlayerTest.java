/*
 * Drives a level through HG's frame loop and checks the player: walking with keys and with a
 * pointer press, the camera centring on its body, a wall row stopping it, damage ending the round,
 * pickups and firing. Each test starts from startLevel, which loads the emulator, resets HG, puts
 * a PlayScreen on top, runs and finishes task 1 with slot 1 selected, and keeps HG.player. After
 * that, steps(n) advances the game n frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The user's avatar in a level, started as GameCanvas.startGame and the loader start one.
 */
public class PlayerTest {

    private Player player;

    @Before
    public void startLevel() {
        Emulator.load();
        HG.activateCommand(31, 0);
        HG.reset();
        HG.addOverlay(new PlayScreen());
        HG.selectedSlot = 1;
        HG.runTask(1, 1);
        HG.finishTask(1);
        player = HG.player;
    }

    /**
     * Runs n frames through HG.step. An n of 0 or less runs none.
     */
    private void steps(int n) {
        for (int i = 0; i < n; i++) {
            HG.step();
        }
    }

    @Test
    public void walksWithTheKeysUntilAWallAndTheCameraFollows() {
        int x = player.x;
        HG.sendKey(-4, true);
        steps(3);
        HG.sendKey(-4, false);
        steps(1);
        // Three held frames add three stepX and the frame after the release adds nothing, so the
        // key moves the player only while it is down.
        assertEquals(x + 3 * player.stepX, player.x);
        // A press left of the player walks it left until released.
        HG.onPointer(10, GameUtils.screenHeight / 2, 2);
        steps(2);
        HG.onPointer(10, GameUtils.screenHeight / 2, 1);
        steps(1);
        // Two pressed frames take two stepX off x + 3 * stepX, which leaves x + stepX. The frame
        // after the release moves it no further.
        assertEquals(x + player.stepX, player.x);
        // The camera centre is the centre of the player's body: x - width / 2 and y - height / 2.
        assertEquals(player.x - player.width / 2, HG.getCamera().getCenterX());
        assertEquals(player.y - player.height / 2, HG.getCamera().getCenterY());
        // A wall across the next row down.
        int row = player.y / 56 + 1;
        for (int col = 0; col < HG.mapWidth; col++) {
            // Rows are 56 pixels high and cells are stored row by row, so col + row * mapWidth
            // reaches each cell of the row below the player.
            HG.world.tiles[col + row * HG.mapWidth] |= 0x1000;
        }
        HG.sendKey(-2, true);
        steps(20);
        // Up against it, and no further.
        assertTrue(player.y <= row * 56 && player.y > row * 56 - player.stepY);
        assertEquals(row - 1, player.tile / HG.mapWidth);
    }

    @Test
    public void takesDamageUntilDeadAndTheRoundIsLost() {
        // The player survives 60 damage and is dead once the total reaches 100, so the lethal
        // total lies between 61 and 100.
        player.takeDamage(60);
        assertFalse(player.dead);
        player.takeDamage(40);
        assertTrue(player.dead);
        // levelLost is checked only after a frame has run with the player dead.
        steps(1);
        assertTrue(HG.levelLost);
        // reset clears dead on the same player object.
        player.reset();
        assertFalse(player.dead);
    }

    @Test
    public void picksUpAPickupOnTouchAndShowsItsKind() {
        // A kind 3 pickup whose body lies just right of the player's.
        Monster pickup = new Monster(player.x - 8 + 4, player.y - 49, 3);
        HG.world.queueAdd(pickup);
        HG.sendKey(-4, true);
        steps(3);
        assertEquals(3, Player.kindOf(player));
        // Touching the pickup sets kind 3 and power level 1, shows the player's hud panel as an
        // overlay and takes the pickup out of the world.
        assertEquals(1, player.getPowerLevel());
        assertTrue(HG.overlays.contains(player.hudPanel));
        assertFalse(HG.world.entities.contains(pickup));
        // The kind wears off after its time.
        HG.gameTime += Monster.configFor(3)[7];
        steps(1);
        assertEquals(0, Player.kindOf(player));
    }

    @Test
    public void firesAtTheSelectableEnemyAhead() {
        Hero.loadSettings(HG.config);
        // Heroes take cell coordinates, with columns 64 wide. One is placed two columns past the
        // player's, on the side the walk key moved it towards, and the other two columns before,
        // both on the player's row.
        Hero ahead = new Hero(new int[] {player.x / 64 + 2, player.tile / HG.mapWidth});
        Hero behind = new Hero(new int[] {player.x / 64 - 2, player.tile / HG.mapWidth});
        HG.world.queueAdd(ahead);
        HG.world.queueAdd(behind);
        // One frame adds the queued heroes to the world before any key is sent.
        steps(1);
        // The walk key is pressed and released with no frame run in between, and fire follows at
        // once.
        HG.sendKey(-4, true);
        HG.sendKey(-4, false);
        HG.sendKey(-5, true);
        // The shot takes exactly one hit point from the hero ahead and none from the one behind.
        assertEquals(Hero.getMaxHp() - 1, Hero.getHp(ahead));
        assertEquals(Hero.getMaxHp(), Hero.getHp(behind));
        // Not again before the weapon is ready.
        HG.sendKey(-5, true);
        assertEquals(Hero.getMaxHp() - 1, Hero.getHp(ahead));
    }
}
