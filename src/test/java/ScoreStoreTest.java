/*
 * Checks ScoreStore's persistence on the emulated device by recording scores, saving, reading the
 * raw record bytes, forcing a reload and clearing. Also checks that a GameUtils record whose id is
 * above 127 reads back. startDevice loads the language first, because the store name is built from
 * string 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreStoreTest {

    @BeforeClass
    public static void startDevice() {
        Emulator.start();
        GameUtils.loadLanguage();
    }

    @Test
    public void savesReloadsAndClearsItsRecord() throws Exception {
        ScoreStore.clear();
        assertFalse(ScoreStore.exists());
        // Slot 2 gets 500 and then 300. The saved value is 500, so the lower score does not
        // replace it.
        ScoreStore.recordScore(2, 500);
        ScoreStore.recordScore(2, 300);
        ScoreStore.save();
        assertTrue(ScoreStore.exists());
        // The record holds the header (id 1, length 66) and the 62-byte payload.
        RecordStore store = RecordStore.openRecordStore(GameUtils.getString(0) + 1, false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(66, record.length);
        assertEquals(1, record[1]);
        // Bytes 16 to 19 hold 500 as a big-endian int, and byte 20, right after them, is 1.
        assertEquals(500, new java.io.DataInputStream(new java.io.ByteArrayInputStream(record, 16, 5)).readInt());
        assertEquals(1, record[20]);

        // A new start reads the record back.
        java.lang.reflect.Field values = ScoreStore.class.getDeclaredField("slotValues");
        values.setAccessible(true);
        // Nulling the private slotValues cache makes the next get read from the store again.
        values.set(null, null);
        assertEquals(500, ScoreStore.get(2));
        assertTrue(ScoreStore.isFlagged(2));
        assertFalse(ScoreStore.isFlagged(3));

        ScoreStore.clear();
        assertFalse(ScoreStore.exists());
        // Once the store is cleared, slot 2 reads 0.
        assertEquals(0, ScoreStore.get(2));
    }

    @Test
    public void aRecordWhoseIdHasAHighLowByteReadsBack() throws Exception {
        // The low byte of id 200 is above 127 and so is negative as a signed byte.
        GameUtils.beginRecordOutput(200).writeInt(7);
        GameUtils.endRecordOutput();
        assertEquals(7, GameUtils.openRecordInput(200).readInt());
        GameUtils.deleteRecord(200);
    }
}
