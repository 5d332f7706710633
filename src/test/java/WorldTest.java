/*
 * Tests the TileMap base on Emulator worlds: entity queues and draw order, moves onto blocked
 * cells, a walker's path round a wall, a TargetFollower camera, key routing through SceneManager's
 * listener stack, and prop overlays in the map drawing. setUp makes a 9 by 7 world, resets HG and
 * gives it a new Player and the Hero settings. step() is one frame: gameTime moves on by 50,
 * queued changes are flushed and entities update. queueAdd and queueRemove take effect only at
 * flushRemovals, so tests flush before they read the entity list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The world's base: the map and its entities, paths, cameras and the input stack.
 */
public class WorldTest {

    private TileMap world;

    @Before
    public void setUp() {
        world = Emulator.world(9, 7);
        HG.activateCommand(31, 0);
        HG.reset();
        HG.player = new Player(0, 0, 5);
        Hero.loadSettings(HG.config);
    }

    private void step() {
        HG.gameTime += 50;
        // Flushing before the update means entities queued since the last frame are added, or
        // taken out, before anything moves.
        world.flushRemovals();
        world.updateEntities();
    }

    @Test
    public void entitiesArePreparedUpdatedMovedAndRemoved() {
        // Hero's array is read as cell pairs, here from (2, 3) to (6, 3), the cell that
        // aWalkerFindsItsWayRoundAWall reaches at (6 * 64 + 32, 3 * 56 + 28).
        Hero hero = new Hero(new int[] {2, 3, 6, 3});
        Monster pickup = new Monster(128, 224, 1);
        Monster lower = new Monster(64, 280, 2);
        world.queueAdd(pickup);
        world.queueAdd(lower);
        world.queueAdd(hero);
        // Entities that are only queued are not in the list until flushRemovals runs.
        assertEquals(0, world.entities.size());
        world.flushRemovals();
        // Prepared on its cell, and kept in draw order, top to bottom.
        assertEquals(world.cellIndex(hero.x - hero.width / 2, hero.y - hero.height / 2), hero.tile);
        // The list is sorted by y from top to bottom: the hero on row 3 comes first, then the
        // pickup at y 224, then the one at 280.
        assertSame(hero, world.entities.elementAt(0));
        assertSame(pickup, world.entities.elementAt(1));
        assertSame(lower, world.entities.elementAt(2));
        int x = hero.x, y = hero.y;
        step();
        step();
        assertTrue(hero.x != x || hero.y != y);
        world.queueRemove(pickup);
        step();
        assertFalse(world.entities.contains(pickup));
    }

    @Test
    public void entitiesAreKeptInOrderOfYBeforeXAndMoveOntoTheLastRow() {
        world = Emulator.world(20, 7);
        // right has the smaller y (200 against 201) even though its x is far larger, so y decides
        // the order before x.
        Monster right = new Monster(1250, 200, 1);
        Monster lower = new Monster(120, 201, 1);
        world.queueAdd(lower);
        world.queueAdd(right);
        step();
        assertSame(right, world.entities.elementAt(0));
        assertSame(lower, world.entities.elementAt(1));
        // A body spanning two rows with its bottom on the map's far edge.
        PlayerCharacter thief = new PlayerCharacter(200, 380);
        // Rows end at 7 * 56 = 392, so the move to (200, 392) puts the body's bottom on the map's
        // edge. It lands on the cell of (197, 390), in the last row, and is not refused with -1.
        assertEquals(world.cellIndex(197, 390), world.moveEntity(thief, 200, 392));
    }

    @Test
    public void aWalkerFindsItsWayRoundAWall() {
        // A wall down column 4 with a gap in the bottom rows.
        for (int row = 0; row < 5; row++) {
            // Rows 0 to 4 of column 4 get 0x1000 and rows 5 and 6 stay open, so the route from (2,
            // 3) to (6, 3) must pass below the wall.
            world.tiles[4 + row * 9] |= 0x1000;
        }
        Hero hero = new Hero(new int[] {2, 3, 6, 3});
        world.queueAdd(hero);
        boolean arrived = false;
        for (int i = 0; i < 400 && !arrived; i++) {
            step();
            // On every frame the hero's cell must be free of the wall bit. Arrival means x and y
            // equal the centre of cell (6, 3), which is (416, 196).
            assertEquals(0, world.tiles[hero.tile] & 0x1000);
            arrived = hero.x == 6 * 64 + 32 && hero.y == 3 * 56 + 28;
        }
        assertTrue(arrived);
    }

    @Test
    public void aCameraGlidesToAMovingEntityAndFollowsIt() {
        Hero hero = new Hero(new int[] {2, 3, 6, 3});
        world.queueAdd(hero);
        IsoView source = new IsoView(0, 0);
        TargetFollower camera = new TargetFollower(hero, source);
        camera.start();
        assertSame(camera, HG.getCamera());
        for (int i = 0; i < 80; i++) {
            step();
            camera.step();
        }
        // After 80 frames the camera is in phase 2 and keeps the hero within 6 pixels of the
        // screen centre. toWorldX undoes toScreenX to within 1.
        assertEquals(2, camera.phase);
        assertEquals(GameUtils.screenWidth / 2, camera.toScreenX(hero.x), 6);
        assertEquals(GameUtils.screenHeight / 2, camera.toScreenY(hero.y), 6);
        assertEquals(hero.x, camera.toWorldX(camera.toScreenX(hero.x)), 1);
        // The glide back; a second later the source has the view again.
        camera.advance();
        // 22 frames of 50 make 1100, a little over the second the glide back takes, after which
        // the source is the camera again.
        for (int i = 0; i < 22; i++) {
            step();
            camera.step();
        }
        assertSame(source, HG.getCamera());
    }

    @Test
    public void aKeyGoesToTheTopListenerAndStopsWhereConsumed() {
        new PlayScreen();
        SceneManager.getInstance().add(new HudButton());
        IsoView scroller = new IsoView(300, 200);
        SceneManager.getInstance().add(scroller);
        // While the scroller is the top listener, the held key scrolls it and the player's heading
        // stays 0. Once it is removed, the same key reaches the player, giving heading 4 on press
        // and 0 on release.
        for (int i = 0; i < 3; i++) {
            HG.sendKey(-4, true);
            HG.gameTime += 50;
        }
        assertTrue(scroller.getCenterX() > 300);
        assertEquals(0, HG.player.heading);
        SceneManager.getInstance().removeListener(scroller);
        HG.sendKey(-4, true);
        assertEquals(4, HG.player.heading);
        HG.sendKey(-4, false);
        assertEquals(0, HG.player.heading);
    }

    // A blocked cell refuses a walker's move (0x1000) or a flier's (0x2000), not the other's.
    @Test
    public void walkersAndFliersAreStoppedByTheirOwnFlags() {
        Hero walker = new Hero(new int[] {2, 3});
        Ship flier = new Ship(new Target(128, 168));
        world.queueAdd(walker);
        world.queueAdd(flier);
        world.flushRemovals();
        // The cell of (200, 150) blocks walkers only, and the cell of (264, 150) blocks fliers
        // only.
        world.tiles[world.cellIndex(200, 150)] |= 0x1000;
        world.tiles[world.cellIndex(264, 150)] |= 0x2000;
        // The walker's move onto its wall is refused with -1. The flier passes over the walker's
        // wall to (232, 178) but is refused at (296, 178) and keeps x 232.
        assertEquals(-1, world.moveEntity(walker, 236, 168));
        assertEquals(world.cellIndex(200, 150), world.forceMoveEntity(flier, 232, 178));
        assertEquals(-1, world.forceMoveEntity(flier, 296, 178));
        assertEquals(232, flier.x);
    }

    @Test
    public void aPropsTopIsDrawnUnderWhatStandsInFrontOfIt() {
        world = Emulator.world(16, 16);
        new PlayScreen();
        world.queueAdd(new DualSprite(91, 92, 6 * 64, 7 * 56));
        DualSprite prop = new DualSprite(91, 92, 8 * 64, 8 * 56);
        world.queueAdd(prop);
        // A pickup a little in front of the second prop: its icon floats over the prop's top.
        Monster pickup = new Monster(504, 451, 3);
        world.queueAdd(pickup);
        world.flushRemovals();
        Image screen = Image.createImage(240, 320);
        // The map is drawn centred on the centre of the second prop's cell.
        world.drawMap(screen.getGraphics(), 8 * 64 + 32, 8 * 56 + 28);
        // The prop's cell is at (96, 139) on screen; the two drawn alone, in that order.
        Image alone = Image.createImage(240, 320);
        int[] rgb = new int[3];
        prop.drawOverlay(alone.getGraphics(), 96, 139);
        alone.getRGB(rgb, 0, 1, 120, 150, 1, 1);
        // The pickup is drawn offset from the prop by 48 * 6 / 8 = 36 and 52 * 6 / 8 = 39, at
        // (132, 178).
        pickup.drawOverlay(alone.getGraphics(), 96 + 48 * 6 / 8, 139 + 52 * 6 / 8);
        alone.getRGB(rgb, 1, 1, 120, 150, 1, 1);
        // Pixel (120, 150) is read three times: with the prop alone, after the pickup is drawn
        // over it, and from the full map. The pickup changes that pixel, and the map matches the
        // pickup-on-top reading, so the prop's top is drawn under the pickup.
        screen.getRGB(rgb, 2, 1, 120, 150, 1, 1);
        assertTrue(rgb[0] != rgb[1]);
        assertEquals(rgb[1], rgb[2]);
    }
}
