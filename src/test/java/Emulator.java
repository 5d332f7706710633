import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: starts MicroEmulator's default device without a window, with record stores in
 * memory, so that the MIDP classes work in plain JUnit tests.
 */
final class Emulator {

    static GameMIDlet midlet = null;
    private static boolean loaded = false;

    static synchronized void start() {
        // Once a midlet exists the device is set up, so every test class shares one emulator.
        if (midlet != null) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            // The display, input, device display and fonts are built once with the context and
            // returned by every call.
            final DisplayComponent displayComponent = new NoUiDisplayComponent();
            final InputMethod inputMethod = new J2SEInputMethod();
            final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            // Resources come from the test classpath, so paths like /gt resolve against it.
            public InputStream getResourceAsStream(String name) {
                return Emulator.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                // Returns false and opens nothing.
                return false;
            }
        };
        Common common = new Common(context);
        // --rms memory keeps record stores in memory, so saved scores last only as long as the
        // JVM.
        common.initParams(new ArrayList(Arrays.asList("--rms", "memory")),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        midlet = new GameMIDlet();
        // The bridge and HG must hold the same midlet.
        MIDletBridge.setCurrentMIDlet(midlet);
        HG.midlet = midlet;
    }

    /**
     * The device, then the resources as the start-up loader reads them, once.
     */
    static synchronized void load() {
        start();
        if (loaded) {
            return;
        }
        // Set before the work, so a load that throws is not attempted again by later tests.
        loaded = true;
        // The screen size is fixed before anything sized from it is loaded.
        GameUtils.screenWidth = 240;
        GameUtils.screenHeight = 320;
        HG.initGame();
        GameUtils.loadLanguage();
        GameUtils.loadSpriteData("/gt");
        GameUtils.updateSpriteFlags(0xFFFF, true);
        GameUtils.loadImages(true);
        GameUtils.loadSoundTable();
        GameUtils.initSoundEngine();
        MenuScreen.loadScreens();
    }

    /**
     * An open w by h map of walkable cells, made the current map, with the default level's
     * tuning.
     */
    static TileMap world(int w, int h) {
        load();
        HG.config = new DefaultLevel();
        HG.mapWidth = w;
        HG.mapHeight = h;
        // All-zero flags and kinds leave every cell open and walkable.
        HG.tileFlags = new short[w * h];
        HG.tileKinds = new short[w * h];
        HG.world = new TileMap(w, h, HG.tileFlags);
        return HG.world;
    }

    /**
     * n steps of the map alone: the game clock, the queued adds and removals, every entity.
     */
    static void steps(int n) {
        for (int i = 0; i < n; i++) {
            // Each step is 50 ms of game time, so 20 steps make one second.
            HG.gameTime += 50;
            // The queues are applied first, so an entity queued before a step is updated within
            // that same step.
            HG.world.flushRemovals();
            HG.world.updateEntities();
        }
    }

    /**
     * A new player with its centre at (cx, cy), in place of the last one on the map.
     */
    static Player player(int cx, int cy) {
        HG.world.queueRemove(HG.player);
        // A Player's x, y lies 16 and 14 past its centre, so a centre of 590, 530 gives 606, 544.
        HG.player = new Player(cx + 16, cy + 14, 5);
        HG.world.queueAdd(HG.player);
        return HG.player;
    }
}
