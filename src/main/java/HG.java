import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's global holder: the MIDlet, the string groups, the settings block, the clocks, the
 * current level and its map, the HUD layers, input and the command dispatcher that every other
 * class reaches through static members.
 */
public final class HG {

    public static GameMIDlet midlet = null;

    // ------------------------------------------------------------------ strings and settings

    // String groups: names of the language files and their load modes (1 resident, 4 loaded on
    // first use, 0 never loaded).
    public static final String[] stringGroupNames = {"main", "menu", "help"};
    /**
     * One mode per name in stringGroupNames, at the same index.
     */
    public static final byte[] stringGroupModes = {1, 0, 0};

    // Settings block, set by the menus: 4 music volume, 5 effects volume, 6 vibration.
    private static byte[] settings = new byte[10];

    public static byte getSetting(int id) {
        return settings[id];
    }

    public static void setSetting(int id, int value) {
        // The value is stored as a byte, so values above 127 wrap: 200 reads back as -56.
        settings[id] = (byte) value;
    }

    // ------------------------------------------------------------------ clocks

    // Milliseconds: the game clock stops while paused, the UI clock always runs, the real clock
    // is the wall clock.
    public static int gameTime = 0;
    public static int uiTime = 0;
    public static int realTime = 0;
    private static boolean paused = false;

    public static boolean isPaused() {
        return paused;
    }

    /**
     * Pausing a level opens its pause menu (the tutorial's own in level 0).
     */
    public static void setPaused(boolean pause) {
        // Only in a level with no menu open; otherwise pausing just sets the flag.
        if (pause && currentScreen == null && viewport != null) {
            // Screen 68 in the tutorial (slot 0), 59 elsewhere. openScreen already pauses the game
            // clock when no menu is open.
            openScreen(selectedSlot == 0 ? 68 : 59, -1);
        }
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
    public static RectBounds[] routes = null;
    public static Object levelResources = null;
    public static boolean levelDone = false;
    public static boolean levelLost = false;
    public static boolean levelPaused = false;
    public static boolean timeUp = false;

    // ------------------------------------------------------------------ entities

    public static Player player = null;
    public static boolean playerImmune = false;
    public static boolean alarm = false;
    public static boolean noThiefAttack = false;
    public static boolean lockOn = false;
    public static boolean strikeDisabled = false;
    public static ScoreBoard scoreTable = null;

    // ------------------------------------------------------------------ camera

    public static PlayScreen viewport = null;
    public static Cursor cursor = new Cursor();
    private static Viewport camera = null;

    public static Viewport getCamera() {
        return camera;
    }

    public static void setViewport(Viewport view) {
        camera = view;
    }

    // ------------------------------------------------------------------ HUD layers

    public static Vector overlays = new Vector();

    /**
     * Adds a HUD layer once, after the layers of the same or a lower layer number.
     */
    public static void addOverlay(Drawable layer) {
        if (layer == null || overlays.contains(layer)) {
            return;
        }
        int i = overlays.size();
        // Walks back only over strictly higher layers, so equal layers keep their adding order.
        // Adding a 2 to layers [1, 3, 3] inserts at index 1.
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
                // Decrementing i means the element shifted into i is not skipped.
                overlays.removeElementAt(i--);
            }
        }
    }

    // ------------------------------------------------------------------ screens and input

    // Story page of the intro, of levels 1-12 (index = level number) and of the outro.
    public static int[] storyPageIds = {0, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 6};
    public static int selectedSlot = 0;
    public static int scoreMode = 0;
    public static boolean touchEnabled = false;
    public static int pressToken = 1;
    private static MenuScreen currentScreen = null;
    // The menu a page browser was opened from; its back command returns there.
    private static MenuScreen browseReturn = null;

    public static MenuScreen getCurrentScreen() {
        return currentScreen;
    }

    public static MenuScreen getController() {
        return currentScreen;
    }

    /**
     * 1 when a menu item has the focus, 2 when none has.
     */
    public static int getMenuMode() {
        return touchEnabled ? 2 : 1;
    }

    /**
     * Whether a menu screen is showing.
     */
    public static boolean isActive() {
        return currentScreen != null;
    }

    /**
     * Shows a level's page over the level map; MenuScreen.onCommand then sets its soft keys.
     */
    public static void selectLevel(int screenId) {
        openScreen(screenId, -1);
    }

    /**
     * Fills with an ARGB colour, blended by its alpha: MIDP fills are opaque, so the colour is
     * drawn as rows of an image with alpha.
     */
    public static void fillRect(Graphics g, int x, int y, int width, int height, int argb) {
        // The width must be positive: createRGBImage rejects a zero width, and a negative one
        // fails the array.
        int[] row = new int[width];
        for (int i = 0; i < width; i++) {
            row[i] = argb;
        }
        // With processAlpha true the alpha byte is kept, so the fill blends.
        Image line = Image.createRGBImage(row, width, 1, true);
        for (int i = 0; i < height; i++) {
            g.drawImage(line, x, y + i, Graphics.TOP | Graphics.LEFT);
        }
    }

    // ------------------------------------------------------------------ the loop

    private static LoaderThread loader = null;
    private static boolean levelMap = false;
    private static int pressX = 0;
    private static int pressY = 0;

    /**
     * Runs a loader task in its own thread: 0 the start-up, 1 building level arg.
     */
    static void startTask(int mode, int arg) {
        loadingProgress = 0;
        // While loader is set, step, render, keys and pointer do nothing beyond the clocks and the
        // bar.
        loader = new LoaderThread(mode, arg, 0);
        loader.start();
    }

    /**
     * One 50 ms step: the clocks, then whatever is showing.
     */
    static void step() {
        // The cast keeps the low 32 bits of the wall clock.
        realTime = (int) System.currentTimeMillis();
        // The UI clock gains a fixed 50 per step rather than the time measured, so slow steps slow
        // it too.
        uiTime += 50;
        NotificationTimer.tick();
        GameUtils.tickSoundQueue();
        // During loading the game clock stays frozen and nothing is updated.
        if (loader != null) {
            return;
        }
        // Pause stops only game time; menus still scroll.
        if (!paused) {
            gameTime += 50;
        }
        if (currentScreen != null) {
            currentScreen.updateScroll();
            MenuScreen.tickMoreGames();
        }
        // The level map takes the place of play. Play steps only with a viewport and world and
        // while unpaused.
        if (levelMap) {
            GameScreen.updateTransition();
        } else if (viewport != null && world != null && !paused) {
            viewport.step();
        }
    }

    public static void render(Graphics g) {
        if (loader != null) {
            GameUtils.fillBackground(g, 0);
            g.setColor(0xFFFFFF);
            // The bar spans half the screen at 100: on a 240-wide screen, 30 gives 120 * 30 / 100
            // = 36 px.
            g.fillRect(GameUtils.screenWidth / 4, GameUtils.screenHeight / 2,
                    GameUtils.screenWidth / 2 * loadingProgress / 100, 4);
            return;
        }
        if (levelMap) {
            GameScreen.paint(g);
        } else if (viewport == null) {
            GameUtils.fillBackground(g, 0);
        }
        // Overlays are drawn over the map or play, and under any menu.
        drawOverlays(g);
        if (currentScreen != null) {
            if (MenuScreen.isMoreGamesEnabled()) {
                MenuScreen.drawMoreGames(g);
            } else {
                MenuScreen.paintScreen(g, currentScreen);
                MenuScreen.drawOverlay(g, currentScreen);
                MenuScreen.drawSoftKeys(g, currentScreen);
            }
        }
    }

    /**
     * The screen size, and every layer's layout again.
     */
    public static void onSizeChanged(int width, int height) {
        GameUtils.screenWidth = width;
        GameUtils.screenHeight = height;
        for (int i = 0; i < overlays.size(); i++) {
            ((Drawable) overlays.elementAt(i)).update();
        }
        if (currentScreen != null) {
            currentScreen.refreshLayout();
        }
    }

    /**
     * The game's code of a raw key: 2 up, 3 left, 4 right, 5 down, 6 fire, 7 and 8 the soft keys.
     */
    private static int gameKey(int key) {
        // Unlisted keys give 0, which sendKey ignores.
        switch (key) {
        case -6:
            return 7;
        case -7:
            return 8;
        case -1:
        case '2':
            return 2;
        case -3:
        case '4':
            return 3;
        case -4:
        case '6':
            return 4;
        case -2:
        case '8':
            return 5;
        case -5:
        case '5':
            return 6;
        default:
            return 0;
        }
    }

    /**
     * A raw key code from the canvas, pressed or released: to the open menu, else to the input
     * stack, else to the player; the right soft key pauses the level.
     */
    public static void sendKey(int key, boolean pressed) {
        int code = gameKey(key);
        if (code == 0 || loader != null) {
            return;
        }
        if (currentScreen != null) {
            // Menus take presses only. Releases go to the player so no direction stays held.
            if (!pressed) {
                // A direction held into the menu is let go all the same.
                if (player != null) {
                    player.releaseKey(code);
                }
                return;
            }
            if (MenuScreen.isMoreGamesEnabled()) {
                MenuScreen.moreGamesKey(code);
            } else {
                currentScreen.handleKey(code, false, false);
            }
        } else if (!SceneManager.getInstance().onKey(code, pressed) && viewport != null && player != null) {
            // The right soft key pauses on press only; its release goes nowhere.
            if (code == 8) {
                if (pressed) {
                    setPaused(true);
                }
            } else if (pressed) {
                player.pressKey(code);
            } else {
                player.releaseKey(code);
            }
        }
    }

    /**
     * A pointer event: type 2 press, 1 release, 3 drag, 4 a tap the menu turns into a key.
     */
    public static void onPointer(int x, int y, int type) {
        if (loader != null) {
            return;
        }
        if (currentScreen != null && MenuScreen.isMoreGamesEnabled()) {
            if (type == 2) {
                MenuScreen.moreGamesPointer(x, y);
            }
        } else if (currentScreen != null) {
            if (type == 2) {
                // The press point is kept so every drag reports it with the current point.
                pressX = x;
                pressY = y;
                currentScreen.handlePress(x, y, true, false);
            } else if (type == 3) {
                currentScreen.handleDrag(pressX, pressY, x, y);
            } else if (type == 1) {
                currentScreen.handlePointerRelease(x, y);
            }
        } else if (!SceneManager.getInstance().onPointer(x, y, type) && viewport != null && player != null) {
            // Pressed or dragged away from the player, it walks that way until released.
            int dx = x - GameUtils.screenWidth / 2;
            int dy = y - GameUtils.screenHeight / 2;
            // The larger axis wins, and ties go vertical: dx 30, dy -50 gives up (2).
            int key = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 3 : 4) : (dy < 0 ? 2 : 5);
            // The held direction is let go first, so only one key is down. A release only lets go.
            player.releaseKey(player.heading);
            if (type != 1) {
                player.pressKey(key);
            }
        }
    }

    public static void initGame() {
        // A placeholder player at 0, 0 facing down (5). A level's entrance spawner replaces it.
        settings = MenuScreen.defaultSettings();
        player = new Player(0, 0, 5);
    }

    /**
     * Mode 0 marks every sprite for loading; mode 1 builds level arg.
     */
    public static int runTask(int mode, int arg) {
        if (mode == 0) {
            GameUtils.updateSpriteFlags(0xFFFF, true);
        } else {
            for (int phase = 0; phase <= 5; phase++) {
                // Progress reaches 0, 6, ..., 30 over phases 0..5.
                setLoadingProgress(phase * 6);
                LevelBuilder.runStage(arg, phase);
            }
        }
        return -1;
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * After the start-up the first screen (the sound question) opens; after a level is built,
     * play begins.
     */
    public static void finishTask(int mode) {
        if (mode == 0) {
            currentScreen = new MenuScreen();
        } else {
            beginPlay();
        }
        // Cleared last, so steps and input stay blocked until play is set up.
        loader = null;
    }

    /**
     * Play begins: the camera follows the player and, outside the tutorial (which shows them one
     * by one), the HUD comes up.
     */
    private static void beginPlay() {
        // The camera follows the player held at this moment.
        camera = new SpriteLocator(player);
        paused = false;
        GameUtils.setCurrentSound(4);
        // The tutorial's entities score too, though its board is not shown.
        scoreTable = ScoreBoard.create();
        // Slot 0 is the tutorial, whose HUD pieces are shown one by one elsewhere.
        if (selectedSlot != 0) {
            addOverlay(scoreTable);
            scoreTable.startPopup();
            addOverlay(new Menu());
            addOverlay(new SlidePanel());
            addOverlay(new Minimap());
            addOverlay(new BackgroundRenderer());
            addOverlay(player.hudPanel);
            HudButton pause = new HudButton();
            addOverlay(pause);
            // The pause button and the wiper also take input, through the scene layers.
            SceneManager.getInstance().add(pause);
            MenuScene wiper = new MenuScene();
            addOverlay(wiper);
            SceneManager.getInstance().add(wiper);
            addOverlay(new TouchButton(7, 261, 0, -1));
        }
    }

    /**
     * Clears the level's screen: its layers, input listeners, splats and state.
     */
    public static void reset() {
        overlays.removeAllElements();
        SceneManager.getInstance().layers.removeAllElements();
        ScorePopup.clear();
        viewport = null;
        camera = null;
        levelMap = false;
        paused = false;
        // The clock restarts at 0, so the time limit counts from the start of play.
        gameTime = 0;
        timeUp = false;
        levelDone = false;
        levelLost = false;
    }

    public static void startLevel(int level) {
        selectedSlot = level;
        startTask(1, level);
    }

    private static void showLevelMap() {
        levelMap = true;
        GameScreen.showMenu();
    }

    /**
     * Ends the round once, and shows the result: 1 won (no targets left), 2 more than half of
     * them lost, 3 the time ran out, 4 the player was knocked out.
     */
    public static void endRound(int reason) {
        // A second end in the same level is ignored until reset clears both flags.
        if (levelDone || levelLost) {
            return;
        }
        scoreMode = reason;
        if (reason == 1) {
            levelDone = true;
            // timeLimit counts in units of 10 s. A limit of 12 is 120000 ms; at gameTime 95000
            // that leaves 25 s, and never less than 0.
            player.timeLeft = Math.max(0, config.timeLimit * 10000 - gameTime) / 1000;
            scoreTable.onFinish();
        } else {
            levelLost = true;
        }
        // Screen 57 shows the result. With no menu open, openScreen also pauses the game clock.
        openScreen(57, -1);
    }

    public static void resetSoundPick() {
        AimAssist.reset();
    }

    public static void playSound(int sound) {
        GameUtils.playSound(sound);
    }

    public static void exitGame() {
        midlet.exit();
    }

    /**
     * Ends the program a second after the goodbye screen opens.
     */
    public static void requestExit() {
        // The wait runs in its own thread, so the goodbye screen still draws.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                exitGame();
            }
        }.start();
    }

    // ------------------------------------------------------------------ commands

    /**
     * The one (command, argument) dispatcher. 0x4000|n opens menu screen n with arg as its
     * parameter; the other commands are listed in the switch.
     */
    public static void activateCommand(int command, int arg) {
        // The more-games commands also carry the screen bit, so they are tested first.
        if (command == 0x6001 || command == 0x6002) {
            // 0x6001 and 0x6002 carry bit 0x4000; & 0xFF passes 1 or 2.
            MenuScreen.onMoreGamesCommand(command & 0xFF);
            return;
        }
        if ((command & 0x4000) != 0) {
            // The screen bit is stripped: 0x4035 opens screen 53.
            openScreen(command & 0x3FFF, arg);
            return;
        }
        switch (command) {
        case 30: // new game: the saved progress is dropped, then as 2
            ScoreStore.clear();
            GameScreen.resetProgress();
            // falls through
        case 2: // the story from its first page, shown in sequence
            currentScreen = null;
            // Clearing the screen first makes openScreen build a fresh MenuScreen and pause,
            // rather than replace a page.
            openScreen(0, 2);
            break;
        case 3: // a won level's page, from the level map
        case 25: // play the selected level again
            MenuScreen.onCommand(command, arg);
            break;
        case 4: // play level arg
            closeMenus();
            GameCanvas.startGame(arg);
            break;
        case 11: // leave the menus (result, pages, pause) for the level map
            closeMenus();
            // reset clears levelMap, so showLevelMap must come after it.
            reset();
            showLevelMap();
            break;
        case 12: // the level map's left soft key: the next world
            GameScreen.beginTransition();
            break;
        case 13: // the level map's right soft key: back
            GameScreen.handleBack();
            break;
        case 14: // skip or end the tutorial (saved: Play then opens the play menu): on to the map
            ScoreStore.setFlagA();
            closeMenus();
            reset();
            showLevelMap();
            break;
        case 15: // back: to the menu the page browser came from, else to the main menu
            // The remembered menu is used only while a page browser is showing.
            if (browseReturn != null && currentScreen instanceof ScrollMenu) {
                currentScreen = browseReturn;
                browseReturn = null;
            } else {
                reset();
                currentScreen = null;
                openScreen(53, -1);
            }
            break;
        case 31: // back to the game
            closeMenus();
            break;
        case 33: // the start-up sound question: arg is the music and effects volume
            setSetting(4, arg);
            setSetting(5, arg);
            // One answer sets music and effects to the same volume.
            currentScreen.goToHome();
            break;
        case 4100: // a link went to the platform's browser: the game goes on
        default:
            break;
        }
    }

    private static void closeMenus() {
        currentScreen = null;
        browseReturn = null;
        // Closing the menus also resumes the game clock.
        paused = false;
    }

    /**
     * Pages browsed (parameter 0 or 3) get a fresh ScrollMenu, pages shown in sequence (1 or 2)
     * replace the current screen, and other screens are pushed so that back returns. A menu
     * opened over the game or the level map pauses the game clock.
     */
    private static void openScreen(int screen, int param) {
        // Only screens 0..20 are pages that can be browsed.
        if (screen <= 20 && (param == 0 || param == 3)) {
            // Browsing from one page to another keeps the menu it first came from.
            if (!(currentScreen instanceof ScrollMenu)) {
                browseReturn = currentScreen;
            }
            currentScreen = new ScrollMenu();
            currentScreen.enterScreen(screen, param, false);
        } else if (currentScreen == null) {
            // The game clock stops only when a menu opens over no menu.
            paused = true;
            currentScreen = new MenuScreen(screen, param);
        } else if (param == 1 || param == 2) {
            currentScreen.enterScreen(screen, param, false);
        } else {
            currentScreen.pushScreen(screen, param);
        }
    }
}
