/*
 * Puts a thief on an open 8 by 8 map with a Target and the player and checks its jobs: taking an
 * item off a pile to the Target, claiming a free cell, beaming at a player in its way, being
 * caught on touch, and picking a flee point. setUp applies the config, adds the Target at (320,
 * 280) and the thief at (160, 140), and sets the player's centre to (470, 100), away from both.
 * player(cx, cy) places the player and gives the viewport a locator on its sprite.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * A thief (PlayerCharacter) on an open 8 by 8 map with a Target on cell (5, 5) and the player.
 */
public class ThiefTest {

    private Target target;
    private PlayerCharacter thief;

    @Before
    public void setUp() {
        Emulator.world(8, 8);
        HG.scoreTable = ScoreBoard.create();
        HG.alarm = HG.noThiefAttack = false;
        HG.gameTime = 1000;
        PlayerCharacter.applyConfig(HG.config);
        target = new Target(320, 280);
        HG.world.addTarget(target);
        // The thief stands at the centre of cell (2, 2).
        thief = new PlayerCharacter(160, 140);
        HG.world.queueAdd(thief);
        player(470, 100);
    }

    /** The player with its centre at (cx, cy). */
    private void player(int cx, int cy) {
        HG.setViewport(new SpriteLocator(Emulator.player(cx, cy)));
    }


    /** The thief holds an item carried off its pile. */
    private Waypoint carry() {
        // The item is off the map (tile -1) with the thief as its carrier, and the thief is set as
        // holding it, so the link is recorded on both sides.
        Waypoint item = new Waypoint(0, 0, 1);
        item.tile = -1;
        item.carrier = thief;
        PlayerCharacter.setHeldItem(thief, item);
        return item;
    }

    @Test
    public void picksAnItemOffAPileAndCarriesItToTheTarget() {
        // claimTile makes a pile on the cell at (224, 196). Its cell index is kept so the cell can
        // be checked at the end.
        Waypoint pile = HG.world.claimTile(224, 196);
        int cell = pile.tile;
        // No free cell left to occupy.
        for (int i = 0; i < HG.world.tiles.length; i++) {
            HG.world.tiles[i] |= 0xf;
        }
        // Runs up to 2000 frames until the world's energy leaves 0. By then the item must have
        // reached the Target, the pile must be gone, bit 0x20 of its cell must be clear and the
        // thief must be idle again.
        for (int i = 0; i < 2000 && HG.world.energy == 0; i++) {
            Emulator.steps(1);
        }
        assertEquals(1, HG.world.energy);
        assertFalse(HG.world.piles.contains(pile));
        assertEquals(0, HG.world.tiles[cell] & 0x20);
        assertSame(PlayerCharacter.getIdleState(thief), thief.currentState);
    }

    @Test
    public void occupiesAFreeCell() {
        // With free cells left, the thief claims one within 2000 frames. The new pile has the
        // thief as carrier, all four low bits of its cell set and 0x40 clear.
        for (int i = 0; i < 2000 && HG.world.piles.isEmpty(); i++) {
            Emulator.steps(1);
        }
        Waypoint claimed = (Waypoint) HG.world.piles.elementAt(0);
        assertSame(thief, claimed.carrier);
        assertEquals(0xf, HG.world.tiles[claimed.tile] & 0xf);
        assertEquals(0, HG.world.tiles[claimed.tile] & 0x40);
    }

    @Test
    public void beamsAtThePlayerInItsWayAndHurtsIt() {
        HG.config.beamDamage = 100;
        PlayerCharacter.applyConfig(HG.config);
        carry();
        // On its way down to the Target, 150 below.
        player(157, 290);
        // Runs until the player dies, for at most 200 frames, then checks that the thief is in its
        // beam state with its link effect active.
        for (int i = 0; i < 200 && !HG.player.dead; i++) {
            Emulator.steps(1);
        }
        assertSame(PlayerCharacter.getBeamState(thief), thief.currentState);
        assertTrue(PlayerCharacter.getLinkEffect(thief).isActive());
        assertTrue(HG.player.dead);
    }

    @Test
    public void caughtOnTouchItIsScoredSplashesDropsItsItemAndGoes() {
        Emulator.steps(1);
        Waypoint item = carry();
        // Popups are cleared first so that the count afterwards is only this catch's.
        ScorePopup.clear();
        // The player's centre is set 3 left of and 2 above the thief's x and y. Two frames later
        // the score is 10, there is one popup, the thief has gone, and its item is back as the
        // pile on its cell and no longer taken.
        player(thief.x - 3, thief.y - 2);
        Emulator.steps(2);
        assertEquals(10, HG.scoreTable.score);
        assertEquals(1, ScorePopup.popups.size());
        assertFalse(HG.world.entities.contains(thief));
        assertFalse(item.isTaken());
        assertSame(item, HG.world.findPile(thief.tile));
    }

    @Test(timeout = 5000)
    public void fleesFromAPlayerStandingRightOnIt() {
        // The player stands right on the thief. Any flee point other than the thief's own x and y
        // passes, and the timeout stops the test if pickFleePoint never returns.
        player(thief.x - 16, thief.y - 14);
        PlayerCharacter.pickFleePoint(thief);
        assertTrue(PlayerCharacter.getTargetX(thief) != thief.x || PlayerCharacter.getTargetY(thief) != thief.y);
    }
}
