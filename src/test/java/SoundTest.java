import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The music of the screens, the pause of the program, the end of a track and a load, checked on
 * the sound table's play state (no audio device is needed).
 */
public class SoundTest {

    @BeforeClass
    public static void load() {
        Emulator.load();
    }

    @Test
    public void theMusicFollowsTheScreenAndPausesWithTheProgram() {
        HG.setSetting(4, 60);
        HG.setSetting(5, 0);
        HG.activateCommand(31, 0);
        HG.activateCommand(0x4000 | 53, -1);        // main menu: menu music (group 1)
        assertEquals(1, GameUtils.getCurrentSound());
        assertTrue(GameUtils.isSoundPlaying(1));
        HG.activateCommand(31, 0);
        HG.activateCommand(0x4000 | 59, -1);        // the in-game menu: game music (group 4)
        assertEquals(4, GameUtils.getCurrentSound());
        assertFalse(GameUtils.isSoundPlaying(1));
        assertTrue(GameUtils.isSoundPlaying(4));

        // pauseApp stops the track; resumeSounds brings back the one that was playing.
        Emulator.midlet.pauseApp();
        assertFalse(GameUtils.isSoundPlaying(4));
        GameUtils.resumeSounds();                   // what startApp does on the way back
        assertTrue(GameUtils.isSoundPlaying(4));
        HG.activateCommand(31, 0);
        // The sound state is static and the class loads once, so each test ends in silence.
        GameUtils.stopAllSounds();
    }

    @Test
    public void theMusicStartsAgainAtItsEnd() throws Exception {
        HG.setSetting(4, 60);
        GameUtils.stopAllSounds();
        GameUtils.setCurrentSound(1);
        Field players = SoundEngine.class.getDeclaredField("players");
        players.setAccessible(true);
        // Index 1 of players is the player of sound 1.
        Player ended = ((Player[]) players.get(null))[1];
        // MicroEmulator closes a MIDI player at the end of its track, then reports the end.
        ((MetaEventListener) ended).meta(new MetaMessage(47, new byte[0], 0));
        // 47 is MIDI's end-of-track meta type. The closed player can't start again, so a new one
        // takes slot 1.
        assertTrue(GameUtils.isSoundPlaying(1));
        assertNotSame(ended, ((Player[]) players.get(null))[1]);
        GameUtils.stopAllSounds();
    }

    @Test
    public void aLoadStopsTheMusicAndTheNextScreenStartsItAgain() {
        HG.setSetting(4, 60);
        GameUtils.stopAllSounds();
        GameUtils.setCurrentSound(4);
        GameUtils.shutdownSound();                  // the loader, once a level is built
        assertFalse(GameUtils.isSoundPlaying(4));
        // Setting the same sound again starts it after the shutdown.
        GameUtils.setCurrentSound(4);
        assertTrue(GameUtils.isSoundPlaying(4));
        GameUtils.stopAllSounds();
    }
}
