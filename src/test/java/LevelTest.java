/*
 * These tests build levels through PlayFlowTest.play and check the map each one produces and the
 * rules that end a round. A cell counts as open when its tile kind is 0 and bit 0x1000 of its tile
 * is clear, and props set that bit. Each ending is reached with HG.step and read from
 * HG.levelDone, HG.levelLost, HG.scoreMode and result screen 57.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest {

    @BeforeClass
    public static void load() {
        Emulator.load();
    }

    /**
     * isInstance counts subclasses too, so count(Monster.class) includes every kind of monster.
     */
    private static int count(Class kind) {
        int n = 0;
        for (int i = 0; i < HG.world.entities.size(); i++) {
            n += kind.isInstance(HG.world.entities.elementAt(i)) ? 1 : 0;
        }
        return n;
    }

    private static boolean open(int cell) {
        return HG.tileKinds[cell] == 0 && (HG.world.tiles[cell] & 0x1000) == 0;
    }

    @Test
    public void eachSlotBuildsFromItsOwnNumbers() throws Exception {
        // slot, width, height, targets, pickups
        int[][] slots = {{1, 24, 28, 4, 4}, {5, 37, 39, 8, 6}, {10, 33, 33, 4, 5}, {11, 35, 37, 5, 5}, {12, 37, 37, 6, 6}};
        // Each play replaces HG.world and HG.config, so both are read again for each row.
        for (int[] slot : slots) {
            PlayFlowTest.play(slot[0]);
            TileMap map = HG.world;
            GameConfig config = HG.config;
            assertEquals(slot[1] + "x" + slot[2], map.width + "x" + map.height);
            assertEquals(slot[3], map.targets.size());
            for (int i = 0; i < map.targets.size(); i++) {
                Target target = (Target) map.targets.elementAt(i);
                assertTrue(open(target.tile));
            }
            assertEquals(slot[4], count(Monster.class));
            for (int i = 0; i < config.monsters.length; i++) {
                // A cell index is column plus row times the map width, as in the monsters' config
                // rows.
                assertTrue(open(config.monsters[i][0] + config.monsters[i][1] * map.width));
            }
            // The props block their cells; the player stands in the start room's doorway.
            for (int i = 0; i < config.objects.length; i++) {
                assertTrue((map.tiles[config.objects[i][0] + config.objects[i][1] * map.width] & 0x1000) != 0);
            }
            assertTrue(map.entities.contains(HG.player));
            // The shift binds looser than +, so this is (offsetX + 4) * 64 - 1; with offsetX 2
            // that is 6 * 64 - 1 = 383.
            assertEquals((HG.offsetX + 4 << 6) - 1, HG.player.x);
            assertEquals(0, map.tiles[HG.player.tile] & 0x1000);
            // A guard for each target, and the round goes on.
            assertEquals(slot[3], count(Ship.class));
            // One step with every target still guarded must not end the round.
            HG.step();
            assertFalse(HG.levelDone);
        }
        // Slot 8 adds its route and path spawners' grabbers and creeps.
        PlayFlowTest.play(8);
        assertEquals(2, count(Hero.class));
        assertEquals(2, count(Creep.class));
        // Slot 0, the tutorial, is directed by its config's GameCanvas and has no targets.
        PlayFlowTest.play(0);
        assertEquals("22x21", HG.world.width + "x" + HG.world.height);
        // The tutorial's config is a DefaultSettings, and its director has to be on the map.
        assertTrue(HG.world.entities.contains(((DefaultSettings) HG.config).director));
        assertEquals(0, HG.world.targets.size());
    }

    @Test
    public void roundIsWonWhenTheLastGuardIsShotDown() throws Exception {
        PlayFlowTest.play(1);
        // The ships are gathered first, because shooting them down queues changes to the entity
        // list.
        Vector ships = new Vector();
        for (int i = 0; i < HG.world.entities.size(); i++) {
            if (HG.world.entities.elementAt(i) instanceof Ship) {
                ships.addElement(HG.world.entities.elementAt(i));
            }
        }
        // All ships but the first are shot down; HG.step then lets the round rules count the one
        // target left.
        for (int i = 1; i < ships.size(); i++) {
            ((Ship) ships.elementAt(i)).takeDamage(100);
        }
        HG.step();
        assertEquals(1, HG.world.targets.size());
        assertFalse(HG.levelDone);
        ((Ship) ships.elementAt(0)).takeDamage(100);
        HG.step();
        assertTrue(HG.levelDone);
        assertEquals(1, HG.scoreMode);
        assertEquals(57, HG.getCurrentScreen().screenId);
        // Level 1 gives 150 s; the seconds left are the time bonus, a point for each ten.
        assertEquals((150000 - HG.gameTime) / 1000, HG.player.timeLeft);
        assertEquals(HG.player.timeLeft / 10, HG.scoreTable.getPoints(6));
    }

    @Test
    public void roundIsLostPastHalfTheGoods() throws Exception {
        PlayFlowTest.play(2);
        Target target = (Target) HG.world.targets.elementAt(0);
        // Each apply adds one to the energy, so half of maxEnergy is still not a loss, and the
        // hand-over after it is.
        for (int i = 0; i < HG.world.maxEnergy / 2; i++) {
            target.apply(1);
        }
        HG.step();
        assertFalse(HG.levelLost);
        target.apply(1);
        HG.step();
        assertTrue(HG.levelLost);
        assertEquals(2, HG.scoreMode);
        assertEquals(57, HG.getCurrentScreen().screenId);
    }

    @Test
    public void aMinuteBeforeTheLimitAWarningThenTimeIsUp() throws Exception {
        PlayFlowTest.play(1);
        Image screen = Image.createImage(240, 320);
        int[] before = new int[1];
        int[] after = new int[1];
        HG.drawOverlays(screen.getGraphics());
        // This samples the pixel at (40, 160), where the warning appears.
        screen.getRGB(before, 0, 1, 40, 160, 1, 1);
        // 150 s for level 1: the warning shows from 90 s for 1.8 s, in the middle of the screen.
        HG.gameTime = 90000;
        HG.step();
        assertFalse(HG.timeUp);
        HG.drawOverlays(screen.getGraphics());
        screen.getRGB(after, 0, 1, 40, 160, 1, 1);
        assertNotEquals(before[0], after[0]);
        int layers = HG.overlays.size();
        // After 1800 ms the warning leaves the overlays, which makes the list one shorter.
        HG.gameTime += 1800;
        HG.drawOverlays(screen.getGraphics());
        assertEquals(layers - 1, HG.overlays.size());
        // At the 150 s limit the time is up and the round is lost, with score mode 3.
        HG.gameTime = 150000;
        HG.step();
        assertTrue(HG.timeUp);
        assertTrue(HG.levelLost);
        assertEquals(3, HG.scoreMode);
    }
}
