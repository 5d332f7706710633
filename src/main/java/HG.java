import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's global holder: the MIDlet, the string groups, the settings block, the clocks, the
 * current level and its map, the HUD layers, input and the command dispatcher that every other
 * class reaches through static members.
 */
public final class HG {

    public static MIDlet midlet = null;

    // ------------------------------------------------------------------ strings and settings

    // String groups: names of the language files and their load modes (1 resident, 4 loaded on
    // first use, 0 never loaded).
    public static final String[] stringGroupNames = {"main", "menu", "help"};
    public static final byte[] stringGroupModes = {1, 0, 0};

    // Settings block: 4 music volume, 5 effects volume, 6 vibration.
    private static byte[] settings = new byte[10];

    public static byte getSetting(int id) {
        return settings[id];
    }

    public static void setSetting(int id, int value) {
        settings[id] = (byte) value;
    }

    public static int getOption(int id) {
        return settings[id];
    }

    public static void setOption(int id, int value) {
        settings[id] = (byte) value;
    }

    // ------------------------------------------------------------------ clocks

    // Milliseconds: the game clock stops while paused, the UI clock always runs, the real clock
    // is the wall clock.
    public static int gameTime = 0;
    public static int gameTicks = 0;
    public static int realTime = 0;
    private static boolean paused = false;

    public static boolean isPaused() {
        return paused;
    }

    public static void setPaused(boolean pause) {
        paused = pause;
    }

    // ------------------------------------------------------------------ start and loading

    public static boolean ready = false;
    public static int loadingProgress = 0;

    public static void setLoadingProgress(int progress) {
        loadingProgress = progress;
    }

    // ------------------------------------------------------------------ the level and its map

    public static TileMap world = null;
    public static GameConfig config = null;
    public static int mapWidth = 0;
    public static int mapHeight = 0;
    // Per-cell flags (the map's tiles) and per-cell kinds (0 floor, 1 outside, walls, rooms).
    public static short[] tileFlags = null;
    public static short[] tileKinds = null;
    // Top-left cell of the start room.
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static RouteOutline[] routes = null;
    public static Object levelResources = null;
    public static boolean levelDone = false;
    public static boolean levelLost = false;
    public static boolean levelPaused = false;
    public static boolean timeUp = false;
    public static Vector spawner = new Vector();

    // ------------------------------------------------------------------ entities

    public static Player player = null;
    public static boolean playerImmune = false;
    public static boolean alarm = false;
    public static boolean noRetreat = false;
    public static boolean lockOn = false;
    public static boolean strikeDisabled = false;
    public static ScoreBoard scoreTable = null;

    // ------------------------------------------------------------------ camera

    public static PlayScreen viewport = null;
    public static Cursor cursor = null;
    private static Viewport camera = null;

    public static Viewport getLevel() {
        return camera;
    }

    public static void setViewport(Viewport view) {
        camera = view;
    }

    // ------------------------------------------------------------------ HUD layers

    public static Vector overlays = new Vector();
    public static Menu gameMenu = null;

    /**
     * Adds a HUD layer once, after the layers of the same or a lower layer number.
     */
    public static void addOverlay(Drawable layer) {
        if (layer == null || overlays.contains(layer)) {
            return;
        }
        int i = overlays.size();
        while (i > 0 && ((Drawable) overlays.elementAt(i - 1)).getLayer() > layer.getLayer()) {
            i--;
        }
        overlays.insertElementAt(layer, i);
    }

    /**
     * Draws the active layers in order and drops the others.
     */
    static void drawOverlays(Graphics g) {
        for (int i = 0; i < overlays.size(); i++) {
            Drawable layer = (Drawable) overlays.elementAt(i);
            if (layer.isActive()) {
                layer.draw(g);
            } else {
                overlays.removeElementAt(i--);
            }
        }
    }

    // ------------------------------------------------------------------ screens and input

    public static int[] levelIds = null;
    public static int selectedSlot = 0;
    public static int scoreMode = 0;
    public static boolean touchEnabled = false;
    public static int pressToken = 1;
    private static MenuScreen currentScreen = null;
    private static ScrollMenu controller = null;

    public static MenuScreen getCurrentScreen() {
        return currentScreen;
    }

    public static ScrollMenu getController() {
        return controller;
    }

    /**
     * 1 when a menu item has the focus, 2 when none has.
     */
    public static int getMenuMode() {
        return 1;
    }

    /**
     * Whether a menu screen is showing.
     */
    public static boolean isActive() {
        return currentScreen != null;
    }

    public static void selectLevel(int screenId) {
    }

    public static int roll(int range) {
        return GameUtils.randomInt(range);
    }

    public static void fillRect(Graphics g, int x, int y, int width, int height, int argb) {
    }

    public static void render(Graphics g) {
    }

    public static void onSizeChanged(int width, int height) {
    }

    /**
     * A raw key code from the canvas, pressed or released.
     */
    public static void sendKey(int key, boolean pressed) {
    }

    /**
     * A pointer event: type 2 press, 1 release, 3 drag, 4 a tap the menu turns into a key.
     */
    public static void onPointer(int x, int y, int type) {
    }

    public static void initGame() {
    }

    public static int runTask(int mode, int arg) {
        return -1;
    }

    public static void pause(long millis) {
    }

    public static void finishTask(int mode) {
    }

    public static void reset() {
    }

    public static void startLevel(int level) {
    }

    /**
     * Ends the round: 1 no targets left, 2 more than half of them lost.
     */
    public static void endRound(int reason) {
    }

    public static void resetCamera() {
    }

    public static void playSound(int sound) {
    }

    public static void exitGame() {
    }

    public static void requestExit() {
    }

    // ------------------------------------------------------------------ commands

    /**
     * The one (command, argument) dispatcher.
     */
    public static void activateCommand(int command, int arg) {
    }
}
