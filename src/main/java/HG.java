import javax.microedition.midlet.MIDlet;

/**
 * The game's global holder: the MIDlet, the string groups, the settings block, the clocks and
 * the command dispatcher that every other class reaches through static members.
 */
public final class HG {

    public static MIDlet midlet = null;

    // String groups: names of the language files and their load modes (1 resident, 4 loaded on
    // first use, 0 never loaded).
    public static final String[] stringGroupNames = {"main", "menu", "help"};
    public static final byte[] stringGroupModes = {1, 0, 0};

    // Settings block: 4 music volume, 5 effects volume, 6 vibration.
    private static byte[] settings = new byte[10];

    public static int loadingProgress = 0;
    private static boolean paused = false;

    public static byte getSetting(int id) {
        return settings[id];
    }

    public static void setSetting(int id, int value) {
        settings[id] = (byte) value;
    }

    public static void setLoadingProgress(int progress) {
        loadingProgress = progress;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setPaused(boolean pause) {
        paused = pause;
    }

    /**
     * The one (command, argument) dispatcher.
     */
    public static void activateCommand(int command, int arg) {
    }
}
