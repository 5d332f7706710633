import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The resource files, read through GameUtils as the loader reads them at start-up.
 */
public class ResourcesTest {

    @BeforeClass
    public static void load() {
        Emulator.load();
    }

    @Test
    public void stringsSpritesPaletteAndFonts() {
        // A string id is its group shifted left 16 bits plus its index: 1 << 16 is item 0 of group
        // 1.
        assertEquals("game", GameUtils.getString(0));
        assertEquals("Level failed", GameUtils.getString(11));
        // Groups that are never loaded give empty strings.
        assertEquals("", GameUtils.getString(1 << 16));
        // So does a group that loads on first use and has no file.
        HG.stringGroupModes[2] = 4;
        assertEquals("", GameUtils.getString(2 << 16));
        // The mode is shared static state; it is put back so later tests see group 2 as before.
        HG.stringGroupModes[2] = 0;
        // Sprite 4 is a row of 7 cells of 20 by 20 pixels; sprite 150 a column of 10.
        assertEquals(20, GameUtils.getSpriteWidth(4));
        assertEquals(20, GameUtils.getSpriteHeight(4));
        assertEquals(7, GameUtils.getSpriteValue(4, 2));
        assertEquals(10, GameUtils.getSpriteValue(150, 3));
        assertEquals(48, GameUtils.getSpriteWidth(54));
        assertEquals(42, GameUtils.getSpriteHeight(54));
        assertEquals(0xFFFFFF, GameUtils.getPaletteColor(1));
        assertEquals(0x102040, GameUtils.getPaletteColor(9));
        assertEquals(Font.getDefaultFont().getHeight(), GameUtils.getFontHeight(1));
    }

    @Test
    public void anEffectPlaysOnlyWithTheEffectsVolumeUp() {
        // 4 is the music volume and 5 the effects volume; the effect plays only with 5 above 0.
        HG.setSetting(4, 0);
        HG.setSetting(5, 0);
        GameUtils.playSound(17);
        assertFalse(GameUtils.isSoundPlaying(17));
        HG.setSetting(5, 80);
        GameUtils.playSound(17);
        assertTrue(GameUtils.isSoundPlaying(17));
        GameUtils.stopAllSounds();
        assertFalse(GameUtils.isSoundPlaying(17));
    }
}
