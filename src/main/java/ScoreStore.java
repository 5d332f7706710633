/*
 * Keeps twelve best-value slots, each with a recorded flag, plus two global flags in one record.
 * They are loaded lazily into static arrays when any accessor first runs. The record holds two
 * booleans, then an int and a boolean for each slot. recordScore keeps the larger value and flags
 * the slot but does not save. setFlagA and setFlagB save at once. clear drops the cache and
 * deletes the record, so the next access loads zeroed defaults. Slots outside 0 to 11 are ignored
 * and read as 0 or false.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ScoreStore {

    // Record id the data is stored under and the number of slots.
    private static final int RS_TAG = 1;
    private static final int MAX_ENTRIES = 12;

    // Best value per slot and whether the slot has been recorded; the two flags are
    // stored at the head of the record. Loaded lazily on first use.
    private static int[] slotValues = null;
    private static boolean[] slotFlags = null;
    private static boolean flagA = false;
    private static boolean flagB = false;

    private static void load() {
        slotValues = new int[MAX_ENTRIES];
        slotFlags = new boolean[MAX_ENTRIES];
        flagA = false;
        flagB = false;
        // With no record, every slot starts at 0 and unflagged, and both flags are false.
        if (GameUtils.recordExists(RS_TAG)) {
            DataInputStream stream = GameUtils.openRecordInput(RS_TAG);
            try {
                flagA = stream.readBoolean();
                flagB = stream.readBoolean();
                for (int i = 0; i < MAX_ENTRIES; i++) {
                    slotValues[i] = stream.readInt();
                    slotFlags[i] = stream.readBoolean();
                }
                // If reading fails partway, the slots already read keep their values and the rest
                // stay at the new arrays' defaults of 0 and false.
                return;
            } catch (IOException e) {
                e.getMessage();
                return;
            }
        }
        for (int i = 0; i < MAX_ENTRIES; i++) {
            slotValues[i] = 0;
            slotFlags[i] = false;
        }
    }

    public static void save() {
        // Loading first means that a save before any read writes the stored values rather than
        // empty arrays.
        if (slotValues == null) {
            load();
        }
        DataOutputStream stream = GameUtils.beginRecordOutput(RS_TAG);
        try {
            // Written in the same order that load reads.
            stream.writeBoolean(flagA);
            stream.writeBoolean(flagB);
            for (int i = 0; i < MAX_ENTRIES; i++) {
                stream.writeInt(slotValues[i]);
                stream.writeBoolean(slotFlags[i]);
            }
        } catch (IOException e) {
            e.getMessage();
        }
        // Called even after a failed write, so the output is always ended.
        GameUtils.endRecordOutput();
    }

    public static void clear() {
        slotValues = null;
        slotFlags = null;
        GameUtils.deleteRecord(RS_TAG);
    }

    public static boolean exists() {
        return GameUtils.recordExists(RS_TAG);
    }

    public static void recordScore(int slot, int value) {
        if (slotValues == null) {
            load();
        }
        if (slot >= 0 && slot < MAX_ENTRIES) {
            // For example, if the slot holds 120, a value of 90 leaves it unchanged and 150
            // replaces it; in both cases the slot is flagged.
            if (slotValues[slot] < value) {
                slotValues[slot] = value;
            }
            slotFlags[slot] |= true;
        }
    }

    public static int get(int slot) {
        if (slotValues == null) {
            load();
        }
        if (slot >= 0 && slot < MAX_ENTRIES) {
            return slotValues[slot];
        }
        return 0;
    }

    public static boolean isFlagged(int slot) {
        if (slotValues == null) {
            load();
        }
        if (slot >= 0 && slot < MAX_ENTRIES) {
            return slotFlags[slot];
        }
        return false;
    }

    public static boolean isFlagB() {
        if (slotValues == null) {
            load();
        }
        return flagB;
    }

    public static boolean isFlagA() {
        if (slotValues == null) {
            load();
        }
        return flagA;
    }

    public static void setFlagA() {
        if (slotValues == null) {
            load();
        }
        flagA = true;
        save();
    }

    public static void setFlagB() {
        if (slotValues == null) {
            load();
        }
        flagB = true;
        save();
    }
}
