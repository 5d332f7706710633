import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the level map into a level and out again: the build, play, pause, the result and the
 * progress it records.
 */
public class PlayFlowTest {

    @BeforeClass
    public static void load() {
        Emulator.load();
    }

    /**
     * Command 4 starts the level; the loader builds it in its own thread.
     */
    static void play(int level) throws InterruptedException {
        HG.activateCommand(4, level);
        join();
    }

    static void join() throws InterruptedException {
        // Joins every live loader thread, so the level is built before the test goes on.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof LoaderThread) {
                t.join();
            }
        }
    }

    static void steps(int n) {
        for (int i = 0; i < n; i++) {
            // While play runs, each step moves the clock on by 50 ms.
            HG.step();
        }
    }

    @Test
    public void commandFourBuildsTheLevelAndPlayScreenStepsIt() throws Exception {
        play(1);
        assertTrue(HG.config instanceof Level1Data);
        assertTrue(HG.viewport.isActive());
        assertTrue(HG.overlays.contains(HG.viewport));
        int time = HG.gameTime;
        int x = HG.player.x;
        HG.sendKey(-3, true);
        steps(4);
        HG.sendKey(-3, false);
        // Four steps of 50 ms.
        assertEquals(time + 200, HG.gameTime);
        assertTrue(HG.player.x < x);
        // The right soft key pauses; the clock stops until Resume.
        HG.sendKey(-7, true);
        // Screen 59 is the pause screen.
        assertEquals(59, HG.getCurrentScreen().screenId);
        steps(2);
        // While paused, two steps leave the clock where it was.
        assertEquals(time + 200, HG.gameTime);
        HG.sendKey(-5, true);
        assertNull(HG.getCurrentScreen());
        steps(2);
        // After Resume, two steps add 100 ms.
        assertEquals(time + 300, HG.gameTime);
        // So does a tap on the pause button under the status bar.
        HG.onPointer(10, GameUtils.getSpriteHeight(255) + 10, 2);
        // A press (2) then a release (1) at the same point, just below the status bar's sprite.
        HG.onPointer(10, GameUtils.getSpriteHeight(255) + 10, 1);
        assertEquals(59, HG.getCurrentScreen().screenId);
        assertTrue(HG.isPaused());
    }

    @Test
    public void aTapOnTheMapsSelectedLevelStartsItAndKeysThenReachThePlayer() throws Exception {
        ScoreStore.clear();
        ScoreStore.setFlagA();
        HG.activateCommand(11, 0);
        GameScreen.setStep(0);
        // The release starts the level and empties the input stack it is handed down.
        int y = GameScreen.getTopMargin() + GameUtils.screenHeight / 4;
        HG.onPointer(GameUtils.screenWidth / 4, y, 2);
        HG.onPointer(GameUtils.screenWidth / 4, y, 1);
        join();
        assertTrue(HG.config instanceof Level1Data);
        int x = HG.player.x;
        HG.sendKey(-3, true);
        steps(4);
        HG.sendKey(-3, false);
        assertTrue(HG.player.x < x);
    }

    static int badges(MenuScreen s) {
        int n = 0;
        for (int i = 0; i < s.itemCount; i++) {
            if (s.items[i] instanceof ComboBadge) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void wonRoundsRecordTheScoreAndTheFourthOpensTheNextWorld() throws Exception {
        ScoreStore.clear();
        GameScreen.resetProgress();
        ScoreStore.setFlagA();
        // The second world is locked: its levels do not start.
        HG.activateCommand(11, 0);
        HG.activateCommand(12, 0);
        steps(10);
        assertEquals(1, GameScreen.getStage());
        assertTrue(GameScreen.isLocked());
        HG.activateCommand(11, 0);
        for (int level = 1; level <= 4; level++) {
            play(level);
            // Every guard and grabber shot down wins the round.
            for (int i = 0; i < HG.world.entities.size(); i++) {
                Entity2 enemy = (Entity2) HG.world.entities.elementAt(i);
                if (enemy instanceof Ship || enemy instanceof Hero) {
                    enemy.takeDamage(100);
                }
            }
            HG.step();
            // The result lists a row for each kind shot down (level 4 has grabbers), the rest
            // (the time bonus and the combo) and the total.
            assertEquals(57, HG.getCurrentScreen().screenId);
            // Level 4 adds a row for its grabbers.
            assertEquals(level == 4 ? 4 : 3, badges(HG.getCurrentScreen()));
            assertTrue(ScoreStore.isFlagged(level - 1));
            // The store was cleared, so the stored score is this round's.
            assertEquals(HG.scoreTable.score, ScoreStore.get(level - 1));
            // On to the level's page, then (after the fourth, through the world's banner) the map.
            StartTest.key(-6);
            assertEquals(HG.storyPageIds[level], HG.getCurrentScreen().screenId);
            StartTest.key(-6);
            if (level == 4) {
                assertEquals(4, HG.getCurrentScreen().screenId);
                StartTest.key(-6);
            }
            assertNull(HG.getCurrentScreen());
            // Back on the map, the top layer takes the touches.
            assertTrue(SceneManager.getInstance().layers.lastElement() instanceof TouchController);
        }
        assertEquals(1, GameScreen.getStage());
        assertFalse(GameScreen.isLocked());
        // The select key now starts a level of the world just opened.
        StartTest.key(-5);
        join();
        assertTrue(HG.config instanceof LevelDataA);
    }

    @Test
    public void aLostRoundRecordsNothingAndRetryPlaysItAgain() throws Exception {
        ScoreStore.clear();
        play(2);
        // Time up makes the next step a loss.
        HG.timeUp = true;
        HG.step();
        assertEquals(57, HG.getCurrentScreen().screenId);
        assertEquals(0, badges(HG.getCurrentScreen()));
        assertFalse(ScoreStore.isFlagged(1));
        // On a lost result, -6 retries: the same slot loads again with levelLost cleared.
        StartTest.key(-6);
        join();
        assertNull(HG.getCurrentScreen());
        assertEquals(2, HG.selectedSlot);
        assertFalse(HG.levelLost);
    }
}
