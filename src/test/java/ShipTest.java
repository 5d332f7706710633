/*
 * Runs a Ship guarding a Target on a 12 by 12 map and checks what it does for each player
 * position: circling when the player is far, chasing within engage range, beaming when close,
 * dropping thieves when the Target is threatened, its death sequence and how the speed setting
 * changes it. setUp spawns the Ship from a mover at (320, 280), takes the Target from the world's
 * targets and moves the Ship to (460, 336). distanceTo measures from the Ship's body centre, x -
 * width / 2 and y - height / 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * A Ship guarding its Target on an open map, with the player placed where each job needs it.
 */
public class ShipTest {

    private Target target;
    private Ship ship;

    @Before
    public void setUp() {
        Emulator.world(12, 12);
        new PlayScreen();
        HG.scoreTable = ScoreBoard.create();
        HG.lockOn = HG.strikeDisabled = false;
        HG.gameTime = 1000;
        Ship.applyConfig(HG.config);
        // The Target stands on cell (5, 5): its centre is (352, 308).
        ship = (Ship) Ship.newMover(320, 280).spawn();
        target = (Target) HG.world.targets.elementAt(0);
        // The ship's centre 76 right of the Target's.
        ship.x = 460;
        ship.y = 336;
        HG.world.queueAdd(ship);
    }



    private int distanceTo(int cx, int cy) {
        int dx = ship.x - ship.width / 2 - cx, dy = ship.y - ship.height / 2 - cy;
        // Gives the straight-line distance truncated to int. Pixel offsets on a 12 by 12 map are
        // small enough that their squares stay far inside int range.
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    @Test
    public void circlesItsTarget() {
        // With the player at (700, 620), far off, the Ship is expected to stay in its roam state.
        Emulator.player(700, 620);
        int left = 0, right = 0;
        for (int i = 0; i < 400; i++) {
            Emulator.steps(1);
            int dx = ship.x - ship.width / 2 - 352;
            left = Math.min(left, dx);
            right = Math.max(right, dx);
            // On every one of 400 frames the Ship stays within 100 of the Target's centre, and its
            // x swings more than 40 to each side, so it circles the Target rather than stopping.
            assertTrue(distanceTo(352, 308) < 100);
        }
        assertSame(Ship.getRoamState(ship), Ship.getState(ship));
        assertTrue(left < -40 && right > 40);
    }

    @Test
    public void chasesThePlayerWithinItsEngageRange() {
        // The player is 214 right of the Target's centre (566 - 352). One frame puts the Ship in
        // attack, and five more must close the gap by more than 10.
        Emulator.player(566, 308);
        int before = distanceTo(566, 308);
        Emulator.steps(1);
        assertSame(Ship.getAttackState(ship), Ship.getState(ship));
        Emulator.steps(5);
        assertTrue(distanceTo(566, 308) < before - 10);
    }

    @Test
    public void aimsThenHurtsThePlayerWithItsBeam() {
        HG.config.enemyHitDamage = 100;
        // applyConfig is called again so that the Ship picks up the changed damage.
        Ship.applyConfig(HG.config);
        Emulator.player(460, 308);
        Emulator.steps(1);
        FollowState beam = (FollowState) Ship.getFollowState(ship);
        assertSame(beam, Ship.getState(ship));
        // After 10 frames the aim guide is active and the player is alive. After 12 it is dead, so
        // the beam lands on frame 11 or 12.
        Emulator.steps(9);
        assertTrue(new AimGuide(beam).isActive());
        assertFalse(HG.player.dead);
        Emulator.steps(2);
        assertTrue(HG.player.dead);
    }

    @Test
    public void dropsThievesWhenItsTargetIsThreatened() {
        // The player is 100 left of the Target's centre. After 40 frames the count of thieves in
        // the world equals enemyAmmo and the Target is no longer threatened.
        Emulator.player(252, 308);
        Emulator.steps(40);
        int thieves = 0;
        for (int i = 0; i < HG.world.entities.size(); i++) {
            if (HG.world.entities.elementAt(i) instanceof PlayerCharacter) {
                thieves++;
            }
        }
        assertEquals(HG.config.enemyAmmo, thieves);
        assertFalse(target.isThreatened());
    }

    @Test
    public void shotDownItFallsExplodesAndIsRemovedAndItsTargetGoes() {
        Emulator.player(700, 620);
        Emulator.steps(1);
        // Before each of the enemyHitPoints single hits the Ship is selectable. After the last one
        // it is not, its Target has left the world's targets and it is in mode 3.
        for (int i = 0; i < HG.config.enemyHitPoints; i++) {
            assertTrue(ship.isSelectable());
            ship.takeDamage(1);
        }
        assertFalse(ship.isSelectable());
        assertFalse(HG.world.targets.contains(target));
        assertEquals(3, Ship.getMode(ship));
        int marked = marked();
        // Twenty-one frames later the Ship is in mode 4 and the map carries four more marks. It
        // has left the entities within 400 further frames.
        Emulator.steps(21);
        assertEquals(4, Ship.getMode(ship));
        // The blast marks the four quarters under it.
        assertEquals(marked + 4, marked());
        Emulator.steps(400);
        assertFalse(HG.world.entities.contains(ship));
    }

    private int marked() {
        int marked = 0;
        for (int i = 0; i < HG.world.tiles.length; i++) {
            // Each tile adds 4 minus its clear bits, so the sum grows by one for each quarter
            // marked.
            marked += 4 - TileMap.clearBitCount(HG.world.tiles[i]);
        }
        return marked;
    }

    /** The levels give the speed in 64ths of the cap (512 normal); the tutorial's 64 is slow. */
    @Test
    public void theTutorialsSlowSettingGivesASlowerShip() {
        assertTrue(chase(64) < chase(512));
    }

    private int chase(int speed) {
        // Calling setUp again starts each speed from a fresh world with the same positions, so the
        // two distances can be compared.
        setUp();
        HG.config.enemySpeed = speed;
        Ship.applyConfig(HG.config);
        Emulator.player(566, 308);
        int before = distanceTo(566, 308);
        Emulator.steps(6);
        return before - distanceTo(566, 308);
    }
}
