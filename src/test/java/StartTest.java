import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start-up task, the sound question and the menus, driven by raw keys and taps.
 */
public class StartTest {

    @BeforeClass
    public static void startDevice() {
        Emulator.start();
        // 240 by 320 puts (10, 315) in the bottom-left corner.
        GameUtils.screenWidth = 240;
        GameUtils.screenHeight = 320;
    }

    /**
     * A full press: down, then up.
     */
    static void key(int raw) {
        HG.sendKey(raw, true);
        HG.sendKey(raw, false);
    }

    static int screen() {
        return HG.getCurrentScreen().screenId;
    }

    @Test
    public void theStartUpAsksTheSoundQuestionAndATapOnYesOpensTheMainMenu() {
        HG.touchEnabled = false;
        // run() is called directly, so the start-up finishes on the test thread before the checks.
        new LoaderThread(0, 0, 0).run();
        assertEquals(62, screen());
        // The bottom-left corner is the left soft key: yes.
        HG.onPointer(10, 315, 2);
        HG.onPointer(10, 315, 1);
        // Yes sets both the music and the effects volume to 100.
        assertEquals(100, HG.getSetting(4));
        assertEquals(100, HG.getSetting(5));
        assertEquals(53, screen());
    }

    @Test
    public void everyScreenOfTheTableOpensWithItsItems() {
        Emulator.load();
        // (52, about, needs the JAD's MIDlet-Version, which the test device has not.)
        int[] ids = {0, 3, 4, 6, 8, 9, 20, 21, 53, 54, 55, 56, 57, 58, 59, 60, 62, 63, 68};
        for (int i = 0; i < ids.length; i++) {
            MenuScreen s = new MenuScreen(ids[i], -1);
            assertEquals(ids[i], s.screenId);
            assertTrue("screen " + ids[i], s.itemCount > 0);
            // Entry swallows errors; a layout left unfinished runs again here and throws.
            s.layoutItems();
        }
    }

    @Test
    public void keysMoveTheFocusChangeSettingsAndTheExitIsConfirmed() {
        Emulator.load();
        HG.touchEnabled = false;
        HG.activateCommand(15, 0);
        assertEquals(53, screen());
        key(-2);
        key(-5);
        assertEquals(55, screen());
        // The music slider has the focus; right raises it a step and drops the effects volume.
        HG.setSetting(4, 50);
        HG.setSetting(5, 50);
        key(-4);
        // One press adds 25: 50 becomes 75.
        assertEquals(75, HG.getSetting(4));
        assertEquals(0, HG.getSetting(5));
        // Down past the effects slider to the vibration toggle.
        HG.setSetting(6, 1);
        key(-2);
        key(-2);
        key(-5);
        // The toggle flips from 1 to 0.
        assertEquals(0, HG.getSetting(6));
        key(-7);
        assertEquals(53, screen());
        key(-2);
        key(-2);
        key(-2);
        key(-5);
        assertEquals(60, screen());
        key(-6);
        assertEquals(64, screen());
    }

    @Test
    public void aSliderWithoutASettingDrawsItsOwnValue() {
        Emulator.load();
        // -1 as the setting: the slider keeps its value itself. The test passes if the key and the
        // draw don't throw.
        SliderItem local = new SliderItem((byte) -1, 0, 100, 25, 0);
        local.menu = new MenuScreen(55, -1);
        local.onKey(4, false);
        local.draw(Image.createImage(240, 320).getGraphics());
    }
}
