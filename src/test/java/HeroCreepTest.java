/*
 * Each test starts from a fresh 10 by 10 map, score table and player, with the clock at 1000 ms.
 * The tests then drive the Hero and the Creep only through Emulator.steps, where each step adds 50
 * ms and updates every entity. They read private progress through static accessors such as
 * Hero.getPatrolState, Hero.getPoints and Creep.getState.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The grabber (Hero) on its route and a Creep on its cells, on an open 10 by 10 map with the
 * player.
 */
public class HeroCreepTest {

    @Before
    public void setUp() {
        // This also sets HG.config to DefaultLevel, so it has to run before loadSettings and
        // applyConfig read that config.
        Emulator.world(10, 10);
        HG.scoreTable = ScoreBoard.create();
        HG.playerImmune = false;
        HG.gameTime = 1000;
        Hero.loadSettings(HG.config);
        Creep.applyConfig(HG.config);
        // Centre (590, 530) falls in cell (9, 9), since 590 / 64 = 9 and 530 / 56 = 9, the far
        // corner of the map from the route and the creep's cells.
        Emulator.player(590, 530);
    }



    /**
     * One step after the queued add puts the hero on the map and updates it once before the test
     * looks at it.
     */
    private Hero hero() {
        // The route runs from cell (2, 2) to (5, 2) and down to (5, 4).
        Hero hero = (Hero) Hero.create(new int[] {2, 2, 5, 2, 5, 4}).spawn();
        HG.world.queueAdd(hero);
        Emulator.steps(1);
        return hero;
    }

    @Test
    public void theHeroPatrolsItsRouteOverAndOver() {
        Hero hero = hero();
        int reached = 0;
        // The route has three points, so reached % 3 names the next one as 0, 1, 2, 0. Four hits
        // means the hero came back to its first point after a full round. The 2000-step cap (100 s
        // of game time) ends the loop if the hero never gets there.
        for (int i = 0; i < 2000 && reached < 4; i++) {
            Emulator.steps(1);
            Point next = (Point) Hero.getPoints(hero).elementAt(reached % 3);
            // A point only counts on an exact match of x and y, not when the hero merely passes
            // near it.
            if (hero.x == next.x && hero.y == next.y) {
                reached++;
            }
        }
        assertEquals(4, reached);
        assertSame(Hero.getPatrolState(hero), hero.currentState);
    }

    @Test
    public void theHeroChasesAndPinsThePlayerWhoComesNear() {
        Hero hero = hero();
        // Beside the route, 30 below the line the hero's centre walks.
        Emulator.player(260, 160);
        // This stops on the first step the hero is in its hold state, with a cap of 300 steps (15
        // s).
        for (int i = 0; i < 300 && hero.currentState != Hero.getHoldState(hero); i++) {
            Emulator.steps(1);
        }
        assertSame(Hero.getHoldState(hero), hero.currentState);
        // Held on the hero's spot: walking away does not free the player, who is hurt until dead.
        HG.player.pressKey(4);
        for (int i = 0; i < 200 && !HG.player.dead; i++) {
            Emulator.steps(1);
            // Hero and player are compared by x minus half width on every step until death, so the
            // player never slips off the hero's spot.
            assertEquals(hero.x - hero.width / 2, HG.player.x - HG.player.width / 2);
        }
        assertTrue(HG.player.dead);
    }

    @Test
    public void theHeroDiesWhenItsHealthRunsOutAndItsBodyNoLongerGrabs() {
        Hero hero = hero();
        // Each hit is 1, so the hero stays selectable until hit number heroMaxHp.
        for (int i = 0; i < HG.config.heroMaxHp; i++) {
            assertTrue(hero.isSelectable());
            hero.takeDamage(1);
        }
        assertFalse(hero.isSelectable());
        // The score table is new in setUp, so 250 is the score for this one kill.
        assertEquals(250, HG.scoreTable.score);
        Emulator.player(hero.x - hero.width / 2, hero.y - hero.height / 2);
        // The player sits centred on the body for 50 steps (2.5 s).
        Emulator.steps(50);
        assertFalse(HG.player.dead);
    }

    private Creep creep() {
        Creep creep = (Creep) Creep.create(new int[] {2, 2, 6, 6}).spawn();
        HG.world.queueAdd(creep);
        Emulator.steps(1);
        return creep;
    }

    @Test
    public void aCreepWorksACellIntoAnItemPile() {
        Creep creep = creep();
        // This waits up to 400 steps (20 s) for the first pile to appear in HG.world.piles.
        for (int i = 0; i < 400 && HG.world.piles.isEmpty(); i++) {
            Emulator.steps(1);
        }
        // Its four quarters taken, the cell unlocked and the beam off.
        Waypoint pile = (Waypoint) HG.world.piles.elementAt(0);
        assertEquals(4, pile.count);
        // Of the bits in mask 0x4f, the low four must be set and bit 0x40 clear.
        assertEquals(0x0f, HG.world.tiles[pile.tile] & 0x4f);
        assertEquals(0, Creep.getState(creep));
    }

    @Test
    public void aCreepLooksForCellsAroundItsOwn() {
        // Column 8, row 1: near the top right corner.
        Creep creep = new Creep(new int[] {8, 1});
        for (int i = 0; i < 20; i++) {
            Creep.findTarget(creep, 2);
            assertTrue(Creep.getTargetX(creep) / 64 >= 7);
            assertTrue(Creep.getTargetY(creep) / 56 <= 2);
            // The chosen cell is unlocked after each draw, so each of the 20 draws starts from the
            // same map.
            HG.world.unlock(Creep.getTargetTile(creep));
        }
    }

    /**
     * This is the distance between the two centres, cut to an int.
     */
    private int distance(Creep creep) {
        int dx = HG.player.x - HG.player.width / 2 - (creep.x - creep.width / 2);
        int dy = HG.player.y - HG.player.height / 2 - (creep.y - creep.height / 2);
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    @Test
    public void aCreepFliesAtThePlayerInRangeThenPausesUnmovedByAHit() {
        Creep creep = creep();
        Emulator.player(250, 200);
        Emulator.steps(1);
        int before = distance(creep);
        Emulator.steps(5);
        // In 5 steps (250 ms) the gap must shrink by more than 10.
        assertTrue(distance(creep) < before - 10);
        // The player gone out of range: the creep keeps on for 500 ms, then pauses and stops.
        Emulator.player(590, 530);
        // The 16 steps (800 ms) run past the 500 ms of keeping on.
        Emulator.steps(16);
        before = distance(creep);
        creep.takeDamage(1);
        Emulator.steps(4);
        // The creep is measured before the hit and again 4 steps (200 ms) after it.
        assertEquals(before, distance(creep));
    }

    @Test
    public void aCreepShotDownFallsExplodesAndIsRemoved() {
        Creep creep = creep();
        for (int i = 0; i < HG.config.creepMaxHealth; i++) {
            assertTrue(creep.isSelectable());
            creep.takeDamage(1);
        }
        assertFalse(creep.isSelectable());
        assertEquals(250, HG.scoreTable.score);
        assertEquals(2, Creep.getState(creep));
        // After 21 steps (1050 ms) the state moves from 2 to 3, and within 400 more steps (20 s)
        // the creep leaves the entity list.
        Emulator.steps(21);
        assertEquals(3, Creep.getState(creep));
        Emulator.steps(400);
        assertFalse(HG.world.entities.contains(creep));
    }
}
