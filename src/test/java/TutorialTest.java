import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/**
 * Level 0: its director runs the tutorial's chain of states as the player acts, and the chain's
 * last state, or Skip Tutorial, goes on to the level map.
 */
public class TutorialTest {

    private GameCanvas director;

    @Before
    public void startTheTutorial() throws Exception {
        Emulator.load();
        HG.touchEnabled = false;
        ScoreStore.clear();
        // As on a new start, no level has made a score board yet.
        HG.scoreTable = null;
        PlayFlowTest.play(0);
        assertTrue(HG.config instanceof DefaultSettings);
        // The director is the GameCanvas entity in the level's world.
        director = (GameCanvas) find(GameCanvas.class);
    }

    /**
     * The first entity of the given class, or null if there is none.
     */
    static Entity2 find(Class kind) {
        for (int i = 0; i < HG.world.entities.size(); i++) {
            if (kind.isInstance(HG.world.entities.elementAt(i))) {
                return (Entity2) HG.world.entities.elementAt(i);
            }
        }
        return null;
    }

    private Class state() throws Exception {
        // currentState is private; it is read by reflection to compare the state's class.
        Field current = GameCanvas.class.getDeclaredField("currentState");
        current.setAccessible(true);
        return current.get(director).getClass();
    }

    private void stepUntil(Class state) throws Exception {
        // Up to 200 steps, then the assert reports the state it stuck in.
        for (int i = 0; i < 200 && state() != state; i++) {
            HG.step();
        }
        assertEquals(state, state());
    }

    static void endsOnTheLevelMap() {
        assertNull(HG.getCurrentScreen());
        assertNull(HG.viewport);
        assertTrue(ScoreStore.isFlagA());
        assertTrue(SceneManager.getInstance().layers.lastElement() instanceof TouchController);
    }

    @Test
    public void theChainAdvancesAsThePlayerActsAndEndsOnTheLevelMap() throws Exception {
        stepUntil(MoveWatchState.class);
        assertEquals(168, director.textId);
        // 40 steps with no key: the chain waits for movement.
        PlayFlowTest.steps(40);
        assertEquals(MoveWatchState.class, state());
        HG.sendKey(-4, true);
        stepUntil(SpawnWaitState.class);
        HG.sendKey(-4, false);
        assertEquals(172, director.textId);
        // After 2.8 s, nine changes of direction.
        PlayFlowTest.steps(57);
        // Keys -1 and -2 alternate, so each of the nine presses is a change of direction.
        for (int i = 0; i < 9; i++) {
            HG.sendKey(-1 - i % 2, true);
            HG.step();
        }
        stepUntil(TutorialState.class);
        HG.step();
        find(PlayerCharacter.class).onCollide(HG.player);
        stepUntil(EndingState.class);
        assertEquals(195, director.textId);
        stepUntil(LoadingState.class);
        HG.step();
        Entity2 ship = find(Ship.class);
        ship.checkLethal(99);
        ship.takeDamage(99);
        stepUntil(PlayState.class);
        HG.step();
        find(Monster.class).onCollide(HG.player);
        stepUntil(TimedEventState.class);
        assertEquals(186, director.textId);
        // Up to 40 steps for the timed event to close the view.
        for (int i = 0; i < 40 && HG.viewport != null; i++) {
            HG.step();
        }
        endsOnTheLevelMap();
    }

    @Test
    public void skipTutorialFromItsMenuGoesToTheLevelMap() {
        // As on the emulator's touch screen, where the first key only shows the focus.
        HG.touchEnabled = true;
        HG.sendKey(-7, true);
        assertEquals(68, HG.getCurrentScreen().screenId);
        StartTest.key(-2);
        StartTest.key(-5);
        endsOnTheLevelMap();
        // Put back for the key presses that follow.
        HG.touchEnabled = false;
        // Remembered: Play now opens the play menu, which offers Continue.
        HG.activateCommand(15, 0);
        StartTest.key(-5);
        assertEquals(54, HG.getCurrentScreen().screenId);
        // Continue is the first item, with value 11.
        assertEquals(11, ((TextButton) HG.getCurrentScreen().items[0]).value);
    }
}
