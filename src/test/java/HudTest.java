/*
 * These tests draw into an off-screen 240 by 320 Graphics after PlayFlowTest.play has built a real
 * level. They move HG.gameTime by hand and check the overlays list that HG keeps: its layer order,
 * what it contains and how many items it has. The score board, the floating gains and the splat
 * popups are all checked through that list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class HudTest {

    private Graphics g;

    @Before
    public void screen() {
        Emulator.load();
        g = Image.createImage(240, 320).getGraphics();
    }

    /**
     * This returns the first entity of that class in list order, subclasses included, or null if
     * there is none.
     */
    private static Entity2 first(Class kind) {
        for (int i = 0; i < HG.world.entities.size(); i++) {
            if (kind.isInstance(HG.world.entities.elementAt(i))) {
                return (Entity2) HG.world.entities.elementAt(i);
            }
        }
        return null;
    }

    /**
     * The thief is flushed into the map at the player's own spot, so the test can call onCollide
     * on it at once.
     */
    private static PlayerCharacter thief() {
        PlayerCharacter thief = new PlayerCharacter(HG.player.x, HG.player.y);
        HG.world.queueAdd(thief);
        HG.world.flushRemovals();
        return thief;
    }

    @Test
    public void layersStayOrderedOnceEachAndExpiredOnesLeave() throws Exception {
        PlayFlowTest.play(1);
        int layers = HG.overlays.size();
        // The layers must never decrease along the list.
        for (int i = 1; i < layers; i++) {
            assertTrue(((Drawable) HG.overlays.elementAt(i - 1)).getLayer()
                    <= ((Drawable) HG.overlays.elementAt(i)).getLayer());
        }
        // Adding an overlay that is already listed leaves the count unchanged.
        HG.addOverlay(HG.scoreTable);
        assertEquals(layers, HG.overlays.size());
        // A layer goes after those of its own number, and once inactive it is dropped.
        Drawable gain = new FloatingScore(500);
        HG.addOverlay(gain);
        assertEquals(HG.overlays.indexOf(HG.scoreTable) + 1, HG.overlays.indexOf(gain));
        HG.drawOverlays(g);
        assertEquals(layers + 1, HG.overlays.size());
        // After 1000 ms the floating gain is inactive, and the next draw drops it.
        HG.gameTime += 1000;
        HG.drawOverlays(g);
        assertFalse(HG.overlays.contains(gain));
        assertEquals(layers, HG.overlays.size());
    }

    @Test
    public void killsScoreByKindAndQuickOnesRaiseTheCombo() throws Exception {
        PlayFlowTest.play(8);
        ScoreBoard board = HG.scoreTable;
        // As the scores show, 100 damage kills each kind in one call.
        first(Ship.class).takeDamage(100);
        assertEquals(150, board.score);
        // Kills 500 ms apart stay inside the one-second window that raises the combo.
        HG.gameTime += 500;
        first(Creep.class).takeDamage(100);
        HG.gameTime += 500;
        first(Hero.class).takeDamage(100);
        HG.gameTime += 500;
        thief().onCollide(HG.player);
        // x1, x2, x3, x4 within a second of each other
        assertEquals(150 + 2 * 250 + 3 * 250 + 4 * 10, board.score);
        assertEquals(150, board.getPoints(1));
        assertEquals(250, board.getPoints(2));
        assertEquals(250, board.getPoints(3));
        assertEquals(10, board.getPoints(0));
        // Point 7 is the combo's extra over the base points: 250 more at x2, 2 * 250 = 500 more at
        // x3, and 3 * 10 = 30 more at x4.
        assertEquals(250 + 500 + 30, board.getPoints(7));
        // Past the window the combo winds down and its gain floats up.
        int layers = HG.overlays.size();
        HG.gameTime += 1000;
        board.draw(g);
        assertEquals(layers + 1, HG.overlays.size());
        assertTrue(HG.overlays.elementAt(HG.overlays.indexOf(board) + 1) instanceof FloatingScore);
        // The time bonus ends the scoring.
        HG.player.timeLeft = 250;
        board.onFinish();
        // 1440 is 150 + 500 + 750 + 40. The 25 is the time bonus, timeLeft 250 divided by 10.
        assertEquals(1440 + 25, board.score);
        thief().onCollide(HG.player);
        // Once onFinish has run, a further catch adds nothing.
        assertEquals(1465, board.score);
    }

    @Test
    public void splatsAreWipedByTheLeftSoftKey() throws Exception {
        PlayFlowTest.play(1);
        // Seeded, some splats rest where the wiper's 16 px steps stop.
        Field random = GameUtils.class.getDeclaredField("random");
        random.setAccessible(true);
        ((Random) random.get(null)).setSeed(1);
        for (int i = 0; i < 30; i++) {
            HG.gameTime += 100;
            ScorePopup.spawn(HG.player.x, HG.player.y);
        }
        assertEquals(28, ScorePopup.popups.size());
        // Each swing presses and releases key -6, then draws 31 frames of 50 ms (1550 ms). The
        // loop allows up to 12 swings and stops once no popup is left.
        for (int swing = 0; swing < 12 && ScorePopup.popups.size() > 0; swing++) {
            HG.sendKey(-6, true);
            HG.sendKey(-6, false);
            for (int i = 0; i < 31; i++) {
                HG.gameTime += 50;
                HG.drawOverlays(g);
            }
        }
        assertEquals(0, ScorePopup.popups.size());
    }
}
