/*
 * Static helpers for a MIDP game: random numbers and integer square roots, save data kept as one
 * framed record per RecordStore, a binary resource that fills palette, colour map, path, sprite,
 * font and frame tables, sprite image loading with optional PNG palette recolouring, and drawing
 * of frames, nine-patch boxes, bars, tiled rows and scrolling text. It also looks up strings in
 * language bundles or a pool of dynamic strings, wraps text to a width, and drives a
 * priority-based sound table through SoundEngine. All state is static and shared. loadSpriteData
 * must fill the tables before any drawing, and sprites are marked with updateSpriteFlags before
 * loadImages reads their files. Saves run beginRecordOutput, then writes, then endRecordOutput;
 * loadLanguage comes before getString, and loadSoundTable before initSoundEngine and any playback.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameUtils {

    //random
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * Returns a value in 0..arg-1. Any arg of 1 or less, including zero and negatives, yields 0
     * rather than a division error.
     */
    public static final int randomInt(int arg) {
        if (arg > 1) {
            // Masking off the sign bit keeps the remainder non-negative, since Java's % keeps the
            // dividend's sign; e.g. a raw value of 17 with arg 6 gives 5.
            return (random.nextInt() & 0x7fffffff) % arg;
        } else
            return 0;
    }

    /**
     * Both ends are inclusive: low 3, high 5 gives randomInt(3) + 3, one of 3, 4 or 5. An inverted
     * range returns high unchanged.
     */
    public static final int randomRange(int low, int high) {
        if (high < low) {
            return high;
        } else {
            return randomInt(high - low + 1) + low;
        }
    }

    /**
     * Decides from the lowest bit of the next raw random int.
     */
    public static final boolean randomBoolean() {
        if ((random.nextInt() & 1) == 0)
            return true;
        else
            return false;
    }

    /**
     * Lookup table for the first estimate in isqrt. Entries are read unsigned through & 255, and
     * every branch in isqrt picks a shift that keeps the index within 0..255.
     */
    private static final byte[] sqrtTable = new byte[]{0, 16, 22, 27, 32, 35, 39, 42, 45, 48, 50, 53, 55, 57, 59, 61, 64, 65, 67, 69, 71, 73, 75, 76, 78, 80, 81, 83, 84, 86, 87, 89, 90, 91, 93, 94, 96, 97, 98, 99, 101, 102, 103, 104, 106, 107, 108, 109, 110, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, -128, -128, -127, -126, -125, -124, -123, -122, -121, -120, -119, -118, -117, -116, -115, -114, -113, -112, -112, -111, -110, -109, -108, -107, -106, -106, -105, -104, -103, -102, -101, -101, -100, -99, -98, -97, -96, -96, -95, -94, -93, -93, -92, -91, -90, -89, -89, -88, -87, -86, -86, -85, -84, -83, -83, -82, -81, -80, -80, -79, -78, -78, -77, -76, -75, -75, -74, -73, -73, -72, -71, -71, -70, -69, -69, -68, -67, -67, -66, -65, -64, -64, -63, -63, -62, -61, -61, -60, -59, -59, -58, -57, -57, -56, -55, -55, -54, -53, -53, -52, -52, -51, -50, -50, -49, -48, -48, -47, -47, -46, -45, -45, -44, -44, -43, -42, -42, -41, -41, -40, -39, -39, -38, -38, -37, -37, -36, -35, -35, -34, -34, -33, -32, -32, -31, -31, -30, -30, -29, -29, -28, -27, -27, -26, -26, -25, -25, -24, -24, -23, -22, -22, -21, -21, -20, -20, -19, -19, -18, -18, -17, -16, -16, -15, -15, -14, -14, -13, -13, -12, -12, -11, -11, -10, -10, -9, -9, -8, -8, -7, -7, -6, -6, -5, -5, -4, -4, -3, -3, -2, -2, -1};

    /* Integer square root: table estimate refined by Newton steps; -1 for negative input */
    public static int isqrt(int arg) {
        int root;
        // The argument is split into ranges, and each range pairs a right shift of 2k on the index
        // with a result shift of k - 4 (24 with 8, 22 with 7, down to 0 with a right shift of 4).
        // The table estimate is then refined by zero, one or two Newton steps depending on size.
        if (arg >= 65536) {
            if (arg >= 16777216) {
                if (arg >= 268435456) {
                    if (arg >= 1073741824) {
                        root = ((int) sqrtTable[arg >> 24] & 255) << 8;
                    } else {
                        root = ((int) sqrtTable[arg >> 22] & 255) << 7;
                    }
                } else if (arg >= 67108864) {
                    root = ((int) sqrtTable[arg >> 20] & 255) << 6;
                } else {
                    root = ((int) sqrtTable[arg >> 18] & 255) << 5;
                }
                // Operator precedence makes this (root + 1 + arg / root) >> 1, one Newton step.
                // Two steps are used for arguments of 2^24 and above, where the coarser index
                // leaves a larger error.
                root = root + 1 + arg / root >> 1;
                root = root + 1 + arg / root >> 1;
                // Newton steps can land one above the floor root, so a square larger than arg
                // steps back by one.
                return root * root > arg ? root - 1 : root;
            } else {
                if (arg >= 1048576) {
                    if (arg >= 4194304) {
                        root = ((int) sqrtTable[arg >> 16] & 255) << 4;
                    } else {
                        root = ((int) sqrtTable[arg >> 14] & 255) << 3;
                    }
                } else if (arg >= 262144) {
                    root = ((int) sqrtTable[arg >> 12] & 255) << 2;
                } else {
                    root = ((int) sqrtTable[arg >> 10] & 255) << 1;
                }
                // A single Newton step is applied here. For arg 100000 and an estimate of 320, the
                // step gives (320 + 1 + 312) >> 1 = 316, and 316 * 316 = 99856 does not exceed
                // 100000, so 316 is returned.
                root = root + 1 + arg / root >> 1;
                return root * root > arg ? root - 1 : root;
            }
        } else if (arg >= 256) {
            if (arg >= 4096) {
                if (arg >= 16384) {
                    // For 256..65535 no Newton step is taken: the estimate gets +1 and the check
                    // on the following lines pulls it back by one when it overshoots.
                    root = ((int) sqrtTable[arg >> 8] & 255) + 1;
                } else {
                    root = (((int) sqrtTable[arg >> 6] & 255) >> 1) + 1;
                }
            } else if (arg >= 1024) {
                root = (((int) sqrtTable[arg >> 4] & 255) >> 2) + 1;
            } else {
                root = (((int) sqrtTable[arg >> 2] & 255) >> 3) + 1;
            }
            root = root * root > arg ? root - 1 : root;
            return root;
        } else if (arg >= 0) {
            // For 0..255 the table value shifted right by 4 is used directly with no correction.
            root = ((int) sqrtTable[arg] & 255) >> 4;
            return root;
        } else return -1;
    }


    //record
    private static ByteArrayOutputStream saveBuffer = null;

    /**
     * Tests for a save by opening the store without the create flag. Only a successful open sets
     * exists. Any failure, including from the close in finally, is swallowed, so the result is
     * false whenever the open fails.
     */
    public static boolean recordExists(int id) {
        RecordStore rs = null;
        boolean exists = false;

        try {
            // Every record method names its store by string id 0 followed by the decimal id, so
            // save slot 3 becomes getString(0) + "3". This depends on the language tables being
            // loaded first.
            rs = RecordStore.openRecordStore(GameUtils.getString(0) + id, false);
            exists = true;
        } catch (Exception e) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }

        return exists;
    }

    /**
     * Removes a save by clearing its single record and then deleting the whole store. It returns
     * early when no store exists, and any error is ignored.
     */
    public static final void deleteRecord(int id) {
        if (!recordExists(id)) {
            return;
        }
        try {
            RecordStore rs = null;
            rs = RecordStore.openRecordStore(GameUtils.getString(0) + id, false);
            // Record 1 is cleared only when it is the store's sole record, which is the layout
            // writeRecord produces.
            if (rs.getNumRecords() == 1) {
                rs.deleteRecord(1);
            }
            rs.closeRecordStore();
            RecordStore.deleteRecordStore(GameUtils.getString(0) + id);
        } catch (Throwable t) {
        }
    }

    /**
     * Returns a stream over the payload of record 1, or null when the store is missing, unreadable
     * or fails the header check. The returned stream reads from the copied bytes, so the store can
     * be closed before it is used.
     */
    public static DataInputStream openRecordInput(int id) {
        RecordStore rs = null;
        DataInputStream in = null;

        try {
            rs = RecordStore.openRecordStore(GameUtils.getString(0) + id, false);

            byte[] data = null;
            int recId = 1;

            data = rs.getRecord(recId);

            if ((data != null) && (data.length >= 4)) {
                // Header bytes 0-1 hold the slot id and bytes 2-3 the total record length
                // including the header, both big-endian. Ids outside 0..65535 can never match rid.
                int rid = (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
                int len = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);

                // Both fields must agree with the request and the record. Slot 5 with 10 payload
                // bytes is stored as 00 05 00 0E, 14 bytes in all, and the stream covers bytes
                // 4..13.
                if ((rid == id) && (data.length == len)) {
                    in = new DataInputStream(new ByteArrayInputStream(data, 4, len - 4));
                }
            }
        } catch (Exception e) {
            in = null;
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }

        return in;
    }

    /**
     * Starts a save: a new buffer replaces any pending one. The caller writes its payload through
     * the returned stream and must then call endRecordOutput, which is what stores it.
     */
    public static DataOutputStream beginRecordOutput(int id) {
        saveBuffer = new ByteArrayOutputStream();

        saveBuffer.write((id >> 8) & 0xFF);
        saveBuffer.write(id & 0xFF);
        // Two zero placeholder bytes for the length, which endRecordOutput fills in once the size
        // is known.
        saveBuffer.write(0);
        saveBuffer.write(0);

        return new DataOutputStream(saveBuffer);
    }

    /**
     * Finishes the save begun by beginRecordOutput. It returns false when none is pending or the
     * store write fails.
     */
    public static boolean endRecordOutput() {
        int id = 0;
        int len = 0;
        byte[] data = null;

        if (saveBuffer == null) {
            return false;
        }

        try {
            // Fewer than 4 bytes means the header was never written, so nothing is saved.
            if (saveBuffer.size() < 4) {
                return false;
            }

            data = saveBuffer.toByteArray();

            len = data.length;
            id = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);

            // The length field is the full buffer size, header included, kept in 16 bits;
            // openRecordInput compares it against the stored record length.
            data[2] = (byte) (len >> 8);
            data[3] = (byte) len;

            // The buffer is dropped before writing, so a later endRecordOutput without a new begin
            // returns false.
            saveBuffer = null;

            return writeRecord(id, data);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Stores data as record 1 of the slot's store, creating the store when needed. It returns
     * false on low space or any error.
     */
    private static boolean writeRecord(int id, byte[] data) {
        boolean writeOK = true;
        boolean newRecord = false;
        RecordStore rs = null;

        try {
            rs = RecordStore.openRecordStore(getString(0) + id, true);

            // A new store gets a one-byte placeholder so record 1 exists and setRecord below can
            // replace it.
            if (rs.getNumRecords() < 1) {
                newRecord = true;
                rs.addRecord(data, 0, 1);
            }

            // The write needs free space of at least twice the data length. Otherwise writeOK
            // turns false and the old record is kept.
            if (rs.getSizeAvailable() < (data.length << 1)) {
                writeOK = false;
            } else {
                rs.setRecord(1, data, 0, data.length);
                newRecord = false;
            }
        } catch (Exception e) {
            writeOK = false;
        }

        try {
            if (rs != null) {
                rs.closeRecordStore();

                // newRecord stays true only when the store was created here and the write did not
                // happen, so the half-made store is deleted rather than left holding a
                // placeholder.
                if (newRecord) {
                    deleteRecord((short) id);
                }
            }
        } catch (Exception e) {
        }

        return writeOK;
    }


    // App data
    public static int screenWidth = 0;
    /**
     * screenWidth and screenHeight bound background fills, full-screen clips and the culling test
     * in drawFrameRegion; both stay 0 until assigned.
     */
    public static int screenHeight = 0;
    /**
     * ARGB palette from the palette block; getPaletteColor returns white while it is null.
     */
    private static int[] palette = null;
    /**
     * Fonts from the font block, each built from a packed byte or taken as the default font.
     */
    private static Font[] fonts = null;
    /**
     * Four values per font: x offset and y offset added in drawText, extra line spacing, and the
     * line height, which computeFontHeights turns into font height plus spacing.
     */
    private static int[][] fontMetrics = null;
    /**
     * One image slot per sprite, filled by loadImages and cleared for sprites whose load flags are
     * zero.
     */
    private static Image[] images = null;
    /**
     * Twelve shorts per sprite, null when the file marks a slot empty: 0/1 cell size, 2/3 grid
     * columns/rows, 4 anchor, 5/6 draw offsets, 7 flags with image format in the low 4 bits, 8
     * group mask, 9 load flags, 10 referenced sprite, 11 recolour mode and argument.
     */
    private static short[][] spriteData = null;
    /**
     * Seven shorts per frame: 0 width, 1 height, 2/3 source x/y, 4/5 draw offsets and 6 drawRegion
     * transform.
     */
    private static short[] frameData = null;
    /**
     * Each path entry holds its declared count plus two extra shorts, all read as given by the
     * path block.
     */
    private static short[][] pathData = null;
    /**
     * Each map's entry 0 chooses the recolour style in loadImages: 1 means from/to colour pairs
     * follow, and 2 means replacements listed by palette position.
     */
    private static int[][] colorMaps = null;
    /**
     * Characters after which wrapText may end a line, with the character dropped when the line
     * overflows there.
     */
    private static char[] spaceChars = new char[]{' ', ' ', '\t'};
    /**
     * Characters kept at the end of a line when wrapText breaks after them.
     */
    private static char[] breakChars = new char[]{'-', '.', ',', '/'};
    /* Dynamic strings */
    private static Vector dynamicStrings = new Vector();
    /**
     * Language code read from /ldf, used to build bundle file names; it falls back to "EN" when
     * reading /ldf fails.
     */
    private static String language = null;
    /**
     * 0 means no bundles: loadLanguage then leaves languageStrings null.
     */
    private static byte languageType = 0;
    /**
     * Three string groups, each loaded whole or left null, as HG.stringGroupModes decides.
     */
    private static String[][] languageStrings = null;

    // GAME SOUND
    public static int soundCount = 0;
    /**
     * Eleven ints per sound: 0 state (0 means active), 1 flag bits, 2 file type (-1 none), 3
     * priority, 4 group, 5 follow-up sound, 6 a value read from the table, 7 channel type, 9 mark
     * set by flagSoundGroup and 10 a linked sound or -1.
     */
    public static int[] soundTable = null;
    /**
     * Stays null when SoundEngine cannot be created, and every queue, play and stop method checks
     * it first.
     */
    private static SoundEngine soundEngine = null;
    /**
     * Group chosen by setCurrentSound, or -1 for none; resumeSounds restarts playback from it.
     */
    private static int currentSoundGroup = -1;
    /**
     * Last sound started by playSound, reset to -1 by any stop.
     */
    private static int playingSoundId = -1;
    /**
     * Twenty pending requests as {sound, ticks left, priority}; sound -1 marks a free slot.
     */
    private static int[][] soundQueue = null;

    /**
     * Resource names here start with "/", so they resolve from the root of the application's class
     * path; a missing resource gives null.
     */
    public static InputStream getResourceStream(String resourceName) {
        return GameUtils.class.getResourceAsStream(resourceName);
    }

    /**
     * App platform service
     */
    public static String getAppProperty(String key) {
        // Null, empty and the literal "null" are rejected before the platform lookup, and lookup
        // errors also give null.
        String ret = null;

        if ((key != null) && !key.equals("") && !key.equals("null")) {
            try {
                ret = HG.midlet.getAppProperty(key);
            } catch (Exception e) {
                ret = null;
            }
        }

        return ret;
    }

    /**
     * Leaves the given colour set on g after filling the whole screen.
     */
    public static void fillBackground(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Replaces any clip with the full screen, undoing the clipRect narrowing used by the tiling
     * methods.
     */
    public static void setFullClip(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Flags 60 are 4 | 8 | 0x10 | 0x20, so all four edges and corners are drawn.
     */
    public static void drawNinePatchDefault(Graphics g, int x, int y, int w, int h, int spriteIndex) {
        drawNinePatch(g, x, y, w, h, spriteIndex, 60, -1);
    }

    /* Flags: 4 = left column, 8 = right column, 0x10 = top row, 0x20 = bottom row */
    public static void drawNinePatch(Graphics g, int x, int y, int w, int h, int spriteIndex, int flagsCor, int color) {
        // Every piece is one grid cell of the sprite, addressed as column | row << 4 for
        // drawFrameRegion: 0, 1, 2 are the top row, 16, 17, 18 the middle and 32, 33, 34 the
        // bottom; so 17 is column 1, row 1, the centre.
        short cornerWidth = spriteData[spriteIndex][0];
        short cornerHeight = spriteData[spriteIndex][1];
        int right = x + w;
        int bottom = y + h;
        // The border lies outside the box: corners start one cell above and to the left, so (x, y,
        // w, h) is the interior that the centre fills.
        int yCor = y - cornerHeight;
        int xCor = x - cornerWidth;
        //clip
        int oldXclip = g.getClipX();
        int oldYclip = g.getClipY();
        int oldWclip = g.getClipWidth();
        int oldHclip = g.getClipHeight();
        int c;
        //draw left column
        if ((flagsCor & 4) != 0) {
            if ((flagsCor & 0x10) != 0) {
                drawFrame(g, xCor, yCor, spriteIndex, 0);
            }
            // clipRect intersects with the current clip, so the last tile of a strip is cut off at
            // the box edge instead of spilling past it.
            g.clipRect(xCor, y, cornerWidth, h);
            c = y;
            // do-while draws at least one tile even when h is 0. With h = 20 and 8-pixel cells,
            // tiles land at y, y + 8 and y + 16, and the third is clipped to 4 rows.
            do {
                drawFrame(g, xCor, c, spriteIndex, 16);
                c += cornerHeight;
            } while (c < bottom);
            g.setClip(oldXclip, oldYclip, oldWclip, oldHclip);
            if ((flagsCor & 0x20) != 0) {
                drawFrame(g, xCor, bottom, spriteIndex, 32);
            }
        }
        //draw top row
        if ((flagsCor & 0x10) != 0) {
            g.clipRect(x, yCor, w, cornerHeight);
            c = x;
            do {
                drawFrame(g, c, yCor, spriteIndex, 1);
                c += cornerWidth;
            } while (c < right);
            g.setClip(oldXclip, oldYclip, oldWclip, oldHclip);
        }
        //draw center
        g.clipRect(x, y, w, h);
        // The centre is tiled in both directions under the box clip, column by column.
        c = x;
        do {
            int c2 = y;
            do {
                drawFrame(g, c, c2, spriteIndex, 17);
                c2 += cornerHeight;
            } while (c2 < bottom);
            c += cornerWidth;
        } while (c < right);
        g.setClip(oldXclip, oldYclip, oldWclip, oldHclip);
        //draw bottom row
        if ((flagsCor & 0x20) != 0) {
            g.clipRect(x, bottom, w, cornerHeight);
            c = x;
            do {
                drawFrame(g, c, bottom, spriteIndex, 33);
                c += cornerWidth;
            } while (c < right);
            g.setClip(oldXclip, oldYclip, oldWclip, oldHclip);
        }
        //draw right column
        if ((flagsCor & 8) != 0) {
            if ((flagsCor & 0x10) != 0) {
                drawFrame(g, right, yCor, spriteIndex, 2);
            }
            g.clipRect(right, y, cornerWidth, h);
            c = y;
            do {
                drawFrame(g, right, c, spriteIndex, 18);
                c += cornerHeight;
            } while (c < bottom);
            g.setClip(oldXclip, oldYclip, oldWclip, oldHclip);
            if ((flagsCor & 0x20) != 0) {
                drawFrame(g, right, bottom, spriteIndex, 34);
            }
        }
    }

    /**
     * Horizontal bar from sprite 49: cell 0 as the left cap, cell 1 repeated in the middle and
     * cell 2 as the right cap. For x = 10, w = 100 and 16-pixel caps, the middle tiles from 26
     * under a clip 68 wide, and the right cap sits at 94.
     */
    public static void drawStretchedBar(Graphics g, int x, int y, int w, int h) {
        short capWidth = spriteData[49][0];
        int rightSide = x + w - capWidth;
        int cursor = x + capWidth;
        int oldXclip = g.getClipX();
        int oldYclip = g.getClipY();
        int oldWclip = g.getClipWidth();
        int oldHclip = g.getClipHeight();
        drawFrame(g, x, y, 49, 0);
        // The middle clip spans the whole screen height, so only its horizontal extent limits the
        // repeated cell.
        g.clipRect(cursor, 0, w - (capWidth << 1), screenHeight);
        do {
            drawFrame(g, cursor, y, 49, 1);
            cursor += capWidth;
        } while (cursor < rightSide);
        g.setClip(oldXclip, oldYclip, oldWclip, oldHclip);
        drawFrame(g, rightSide, y, 49, 2);
    }

    /**
     * Fills a strip of the given width and height starting at x 0 with frame 0 of the sprite.
     */
    public static void tileSpriteRow(Graphics g, int y, int width, int height, int spriteIndex) {
        tileSprite(g, 0, y, width, height, 0, 0, spriteIndex, 0);
    }

    /**
     * Repeats cell 0 of a sprite across the clip (0, y, width, height), shifting columns by
     * xOffset.
     */
    public static void tileSprite(Graphics g, int x, int y, int width, int height, int xOffset, int yOffset, int spriteIndex, int transform) {
        short targetWidth;
        // Frame 0 lacks bit 0x4000, so this returns -1 and the tile width always comes from the
        // sprite's cell width.
        int frameIndexInFrameset = extractFrameIndex(0);
        if (frameIndexInFrameset == -1 || (targetWidth = frameData[frameIndexInFrameset * 7]) == 0) {
            targetWidth = spriteData[spriteIndex][0];
        }
        int targetHeight = getFrameHeight(spriteIndex, 0);
        int oldXclip = g.getClipX();
        int oldYclip = g.getClipY();
        int oldWclip = g.getClipWidth();
        int oldHclip = g.getClipHeight();
        g.clipRect(0, y, width, height);
        int startX = 0;
        // The first column starts at or left of 0 so the strip is covered from its left edge.
        // xOffset 10 with 32-pixel tiles gives 10, then -22; a negative offset such as -10 stays
        // -10, because % keeps the sign.
        startX = xOffset % targetWidth;
        if (startX > 0) {
            startX -= targetWidth;
        }
        int startY = 0;
        // Rows always start at y, since the vertical remainder is computed from 0.
        startY = 0 % targetHeight;
        if (startY > 0) {
            startY -= targetHeight;
        }
        int rightBound = width;
        int downBound = y + height;
        // Tiles are drawn row by row until both the right edge and y + height are covered; the
        // clip trims the overhang.
        for (int c2 = y + startY; c2 < downBound; c2 += targetHeight) {
            for (int c = startX; c < rightBound; c += targetWidth) {
                drawFrame(g, c, c2, spriteIndex, 0);
            }
        }
        g.setClip(oldXclip, oldYclip, oldWclip, oldHclip);
    }

    /**
     * The index is not range checked, so it must lie within the loaded palette.
     */
    public static int getPaletteColor(int index) {
        if (palette != null)
            return palette[index];
        else
            return 0xFFFFFF;
    }

    /**
     * progress runs on a 0..200 scale: 0 returns c1, 200 returns c2 and 100 lands midway. Alpha is
     * unpacked with >>> so it stays unsigned.
     */
    public static int blendColor(int c1, int c2, int progress, int gradType) {
        int red = c1 >> 16 & 255;
        int green = c1 >> 8 & 255;
        int blue = c1 & 255;
        int red2 = c2 >> 16 & 255;
        int green2 = c2 >> 8 & 255;
        int blue2 = c2 & 255;
        int alpha = c1 >>> 24;
        int alpha2 = c2 >>> 24;
        // Red 0 blending to 200 at progress 100 gives (200 - 0) * 100 / 200 + 0 = 100. Each
        // channel is computed the same way.
        red = (red2 - red) * progress / 200 + red;
        green = (green2 - green) * progress / 200 + green;
        blue = (blue2 - blue) * progress / 200 + blue;
        alpha = (alpha2 - alpha) * progress / 200 + alpha;
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    /**
     * Any index outside the loaded fonts, or no fonts at all, gives the platform default font.
     */
    public static Font getFont(int index) {
        if ((fonts != null) && (index < fonts.length) && (index >= 0))
            return fonts[index];
        else
            return Font.getDefaultFont();
    }

    /**
     * Width is the sum of single-character widths; the loop runs backwards, which does not change
     * the sum. A null string throws.
     */
    public static int measureText(String c, Font f) {
        int r = 0;
        int count = c.length();
        while (--count >= 0) {
            r += f.charWidth(c.charAt(count));
        }

        return r;
    }

    /**
     * Returns the stored line height, which includes the extra spacing once computeFontHeights has
     * run; bad indexes use the default font's height.
     */
    public static int getFontHeight(int index) {
        if ((fonts != null) && (index < fonts.length) && (index >= 0))
            return fontMetrics[index][3];
        else
            return Font.getDefaultFont().getHeight();
    }

    /**
     * Must run once per font load, because it adds the spacing to entry 3 in place and a second
     * pass would add it again.
     */
    private static void computeFontHeights() {
        int i = 0;
        int count = fonts.length;

        for (i = 0; i < count; ++i) {
            // -1 in the file means the font's own height. With height 14 and spacing 2 the line
            // height becomes 16.
            if (fontMetrics[i][3] == -1) {
                fontMetrics[i][3] = fonts[i].getHeight();
            }
            fontMetrics[i][3] = fontMetrics[i][3] + fontMetrics[i][2];
        }
        System.gc();
    }

    /**
     * Reads a resource of typed blocks: two header shorts, then pairs of a type short and a length
     * short followed by a body, until type -1. Known bodies are parsed by their own counts and the
     * length is used only to skip unknown types. Any error stops reading and keeps whatever tables
     * were already filled.
     */
    public static void loadSpriteData(String dataFile) {
        DataInputStream in = null;
        InputStream inputStream = getResourceStream(dataFile);
        int idx = 0;
        int count = 0;
        int blockType = 0;
        int blockLen = 0;
        int len = 0;
        int subLen = 0;

        if (inputStream == null) {
            return;
        }

        try {
            in = new DataInputStream(inputStream);

            // count and idx hold the two header values here and are reused as loop counters in the
            // blocks below.
            count = in.readShort();
            idx = in.readShort();
            // Either header value matching is enough to parse the blocks; with neither, the stream
            // is closed and no table changes.
            if ((count == 18260) || (idx == 1281)) {
                while (true) {
                    // Read header info
                    blockType = in.readShort();

                    if (blockType == -1) {
                        break;
                    }

                    blockLen = in.readShort();

                    // Process body data
                    switch (blockType) {
                        // Colour map block: number of maps, then for each a length and that many
                        // ints.
                        case 20556: {//READ COLOR MAP
                            len = 0;
                            subLen = 0;
                            len = in.readShort();
                            colorMaps = new int[len][];

                            for (idx = 0; idx < len; idx++) {
                                subLen = in.readShort();
                                colorMaps[idx] = new int[subLen];

                                for (count = 0; count < subLen; count++) {
                                    colorMaps[idx][count] = in.readInt();
                                }
                            }
                        }
                        break;
                        // Path block: number of paths, then for each a count and count + 2 shorts.
                        case 16718: { // PATH_DATA
                            count = 0;
                            len = in.readShort();
                            pathData = new short[len][];

                            for (idx = 0; idx < len; idx++) {
                                subLen = in.readShort();
                                pathData[idx] = new short[subLen + 2];

                                for (count = 0; count < subLen + 2; count++) {
                                    pathData[idx][count] = in.readShort();
                                }
                            }
                        }
                        break;
                        case 17231: { // PALETTE
                            len = in.readShort();
                            palette = new int[len];

                            for (idx = 0; idx < len; idx++) {
                                palette[idx] = in.readInt();
                            }
                        }
                        break;
                        // Sprite block: one entry per sprite, starting with a flag byte, where -1
                        // leaves the slot null.
                        case 18772: {// SPRITE_DATA
                            len = 0;
                            subLen = 0;
                            len = in.readShort();
                            spriteData = new short[len][];
                            images = new Image[len];
                            int flagByte;
                            int refIdx;

                            for (idx = 0; idx < len; idx++) {
                                flagByte = in.readByte();

                                if (flagByte != -1) {
                                    // The flag byte is moved into the high byte, so the file's
                                    // bits appear as 0x100 (recolour) and 0x200 (alias) in entry
                                    // 7.
                                    short flags = (short) (flagByte << 8);
                                    spriteData[idx] = new short[12];

                                    // Sprite that shares the image of another sprite
                                    if ((flags & 0x200) != 0) {
                                        // An alias copies every field of an earlier sprite, so
                                        // refIdx must name a slot already read; otherwise the copy
                                        // fails and loading stops.
                                        refIdx = in.readShort();

                                        System.arraycopy(spriteData[refIdx], 0, spriteData[idx], 0, spriteData[idx].length);

                                        spriteData[idx][7] |= flags;
                                        // Entry 10 now points at the image source; setSpriteFlags
                                        // and loadImages follow it.
                                        spriteData[idx][10] = (short) refIdx;
                                    } else {
                                        // A sprite with its own file: a format byte, a grid byte,
                                        // the anchor, two offsets and the group mask.
                                        short imageFormat = in.readByte();
                                        short grid = in.readByte();

                                        spriteData[idx][7] = (short) (flags | imageFormat);
                                        // The grid byte packs columns in the high nibble and rows
                                        // in the low, so 0x43 gives 4 columns and 3 rows.
                                        spriteData[idx][2] = (short) ((grid >> 4) & 15);
                                        spriteData[idx][3] = (short) (grid & 15);
                                        spriteData[idx][4] = in.readByte();
                                        spriteData[idx][5] = in.readShort();
                                        spriteData[idx][6] = in.readShort();
                                        spriteData[idx][8] = in.readShort();

                                        // Recolour sprites also read the sprite whose file bytes
                                        // are patched and a byte holding the recolour mode and
                                        // argument.
                                        if ((flags & 0x100) != 0) {
                                            spriteData[idx][10] = in.readShort();
                                            spriteData[idx][11] = (short) in.readByte();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                        // Font block: number of fonts, then per font a packed byte and four metric
                        // bytes.
                        case 17998: { //FONT DATA
                            len = 0;
                            len = in.readShort();

                            fonts = new Font[len];

                            fontMetrics = new int[len][4];

                            for (idx = 0; idx < len; idx++) {
                                count = in.readByte();
                                if (count == -1) {
                                    fonts[idx] = Font.getDefaultFont();
                                } else {
                                    // One byte carries MIDP's own face, style and size bit values:
                                    // 0x41 gives face 64 (proportional), style 1 (bold) and size 0
                                    // (medium).
                                    fonts[idx] = Font.getFont(count & 96, count & 7, count & 24);
                                }
                                fontMetrics[idx][0] = in.readByte();
                                fontMetrics[idx][1] = in.readByte();
                                fontMetrics[idx][2] = in.readByte();
                                fontMetrics[idx][3] = in.readByte();
                            }

                            // Line heights are completed only after all fonts and metrics are
                            // read.
                            computeFontHeights();
                        }
                        break;
                        // Frame block: number of frames, then seven bytes each, filling frameData.
                        case 18004: { //read frame data
                            len = 0;
                            len = in.readShort();
                            int base = 0;
                            frameData = new short[len * 7];
                            for (idx = 0; idx < len; idx++) {
                                base = idx * 7;
                                // The file stores source x and y before width and height, hence
                                // the out-of-order indexes. These four are unsigned, while the
                                // offsets and transform below are signed.
                                frameData[base + 2] = (short) in.readUnsignedByte();
                                frameData[base + 3] = (short) in.readUnsignedByte();
                                frameData[base + 0] = (short) in.readUnsignedByte();
                                frameData[base + 1] = (short) in.readUnsignedByte();
                                frameData[base + 4] = in.readByte();
                                frameData[base + 5] = in.readByte();

                                frameData[base + 6] = in.readByte();
                            }
                        }
                        break;
                        default: // Skip data
                            // Unknown block types are skipped by their declared length, so new
                            // block types do not break older readers.
                            in.skip(blockLen);
                            break;
                    }
                }
            }
        } catch (Throwable ex) {
        } finally {
            try {
                inputStream.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Marks for loading every sprite whose group mask shares a bit with spriteFlags. Marks are
     * only added here, never cleared, so earlier requests stay in force until loadImages runs.
     */
    public static void updateSpriteFlags(int spriteFlags, boolean keepLoaded) {
        int spriteIndex = spriteData.length;

        while (--spriteIndex >= 0) {
            if ((spriteData[spriteIndex] != null) && ((spriteData[spriteIndex][8] & spriteFlags) != 0)) {
                setSpriteFlags(spriteIndex);
            }
        }
    }

    /* Marks a sprite for loading */
    private static void setSpriteFlags(int spriteIndex) {
        short[] sprite = null;

        if ((spriteIndex < 0) || ((sprite = spriteData[spriteIndex]) == null)) {
            return;
        }

        // A not-yet-loaded sprite that takes its pixels from another sprite flags that sprite with
        // 2, so its raw file bytes are kept, and with 1 for aliases. The source's image is dropped
        // so loadImages reads it again and those bytes are available.
        if ((images[spriteIndex] == null) && ((sprite[7] & 0x300) != 0) && (sprite[10] != spriteIndex)) {
            // Overfor flaggene til referanse ved behov
            short ref = sprite[10];
            spriteData[ref][9] |= 2;

            if ((sprite[7] & 0x200) != 0) {
                spriteData[ref][9] |= 1;
            }

            images[ref] = null;
        }

        // Bit 1 requests the sprite itself; loadImages frees every image whose load flags are
        // zero.
        sprite[9] |= 1;
    }

    /**
     * Loads all sprites flagged for loading, applying palette changes where requested.
     */
    public static void loadImages(boolean force) {
        Image image = null;
        InputStream inputStream = null;
        String filename = null;
        byte[] inputBytes = null;
        int inputLen = 0;
        byte[] patchedBytes = null;
        int[] crcTable = null;

        // Release sprites that are not flagged for loading
        for (int imgId = 0; imgId < images.length; imgId++) {
            // Images of sprites with no load flags are released before loading, so memory is freed
            // before new files are read.
            if (spriteData[imgId] != null && spriteData[imgId][9] == 0) {
                images[imgId] = null;
            }
        }

        System.gc();
        int idx = 0;
        try {
            // For alle sprites
            for (idx = 0; idx < spriteData.length; idx++) {
                if ((spriteData[idx] != null)) {

                    short flags = spriteData[idx][7];
                    short load = spriteData[idx][9];

                    // Sprites already holding an image are skipped, which is why setSpriteFlags
                    // nulls a source image it needs re-read.
                    if ((load != 0) && !isImageLoaded(idx)) {
                        image = null;
                        try {
                            // Only plain sprites, and sprites that reference themselves, read
                            // their own file. Aliases and recolours take their pixels from the
                            // referenced sprite.
                            if (((flags & 0x300) == 0) || (spriteData[idx][10] == idx)) {
                                filename = getSpriteFileName(idx);

                                // Keep the raw bytes so the palette can be patched below
                                if ((load & 2) != 0) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    inputStream = getResourceStream(filename);

                                    int c = 0;

                                    // The file is copied byte by byte so inputBytes keeps the raw
                                    // data after the image is built.
                                    while ((c = inputStream.read()) != -1) {
                                        baos.write(c);
                                    }

                                    inputBytes = baos.toByteArray();
                                    inputLen = baos.size();
                                    baos.close();
                                    baos = null;
                                    inputStream.close();
                                    inputStream = null;
                                    image = Image.createImage(inputBytes, 0, inputLen);
                                } else {
                                    image = Image.createImage(filename);
                                }
                            }

                            /* Bildet refererer til et annet bilde. */
                            if ((flags & 0x200) != 0) {
                                // The alias shares the referenced sprite's Image object, so that
                                // sprite needs a lower index, or an existing image, to be loaded
                                // by now.
                                image = images[spriteData[idx][10]];
                            } /* Bilder som skal fargemanipuleres */
                            else if (((flags & 0x100) != 0) && (spriteData[idx][11] != -1)) {

                                // The patch buffer is reused across sprites and only grows. The
                                // source is inputBytes, the file most recently read with flag 2 in
                                // this call, so the referenced sprite must have been read earlier
                                // in the loop.
                                if ((patchedBytes == null) || (patchedBytes.length < inputBytes.length)) {
                                    patchedBytes = new byte[inputBytes.length];
                                }

                                // Only the copy is changed; inputBytes stays intact for any other
                                // sprite that patches the same file.
                                System.arraycopy(inputBytes, 0, patchedBytes, 0, inputLen);

                                // Find the PLTE chunk
                                int trailPos = 0;
                                // Pre-increment starts the search at index 1 and scans for the
                                // four chunk-type bytes. Running past the data sets -1, and the
                                // image is then built from the unchanged copy.
                                do {
                                    if (++trailPos > inputLen) {
                                        trailPos = -1;
                                        break;
                                    }
                                } while (inputBytes[trailPos] != 80 || inputBytes[trailPos + 1] != 76 || inputBytes[trailPos + 2] != 84 || inputBytes[trailPos + 3] != 69);

                                if (trailPos != -1) {
                                    // Entry 11 packs the mode in bits 12-14 and a 12-bit argument
                                    // in the low bits.
                                    int mode = spriteData[idx][11] & 28672;
                                    int argument = spriteData[idx][11] & 4095;
                                    // The four bytes before the chunk type hold the chunk's data
                                    // length, big-endian.
                                    int paletteLength = (inputBytes[trailPos - 4] & 0xff) << 24 | (inputBytes[trailPos - 3] & 0xff) << 16 | (inputBytes[trailPos - 2] & 0xff) << 8 | (inputBytes[trailPos - 1] & 0xff);
                                    // colorBlockEnd is the index of the last palette byte.
                                    int colorBlockEnd = trailPos + 3 + paletteLength;

                                    // headPos starts on the last type byte and is pre-incremented
                                    // three times per colour, so headPos - 2 .. headPos are that
                                    // colour's R, G, B. With length 6 and trailPos 33, the two
                                    // colours sit at 37..39 and 40..42, and the loop stops when
                                    // headPos reaches 42.
                                    int headPos = trailPos + 3;
                                    int colorIndex = 0;
                                    int hex = 0;

                                    // Loop color block
                                    while (headPos < colorBlockEnd) {
                                        hex = -1;

                                        int red = inputBytes[++headPos] & 0xff;
                                        int green = inputBytes[++headPos] & 0xff;
                                        int blue = inputBytes[++headPos] & 0xff;
                                        int rgb = (red << 16) | (green << 8) | blue;

                                        // Check replacement mode
                                        switch (mode) {
                                            // Mode 0 sets hex from colour map number argument, and
                                            // leaves -1 when no entry applies.
                                            case 0: { // replace colors from a color map
                                                // Check replaced color
                                                switch (colorMaps[argument][0]) {
                                                    // Style 1 scans from/to pairs after entry 0; a map
                                                    // {1, 0xFF0000, 0x00FF00} turns pure red into pure
                                                    // green and leaves other colours as they are.
                                                    case 1:
                                                        for (int c = 1; c < colorMaps[argument].length; c += 2) {
                                                            if (rgb == colorMaps[argument][c]) {
                                                                hex = colorMaps[argument][c + 1];
                                                                break;
                                                            }
                                                        }
                                                        break;
                                                    // Style 2 replaces by palette position, so the map
                                                    // needs an entry for every colour in the palette.
                                                    case 2:
                                                        hex = colorMaps[argument][colorIndex + 1];
                                                        break;
                                                }
                                                break;
                                            }
                                            // Each channel becomes the integer average: (30, 60,
                                            // 90) becomes 60, 60, 60.
                                            case 4096: // grayscale
                                                byte gray = (byte) ((red + green + blue) / 3);
                                                patchedBytes[headPos - 2] = gray;
                                                patchedBytes[headPos - 1] = gray;
                                                patchedBytes[headPos] = gray;
                                                break;
                                            case 8192: // invert
                                                patchedBytes[headPos - 2] = (byte) (255 - red);
                                                patchedBytes[headPos - 1] = (byte) (255 - green);
                                                patchedBytes[headPos] = (byte) (255 - blue);
                                                break;
                                            // Each channel is halved and added to half of a 4-bit
                                            // channel from the argument, scaled by 17 so 0xF
                                            // reaches 255. With argument 0xF00 and red 100, red
                                            // becomes 50 + 255 / 2 = 177, while green and blue are
                                            // simply halved.
                                            case 12288: // mix half with the given color
                                                patchedBytes[headPos - 2] = (byte) ((red / 2) + (17 * (((argument >> 8) & 15)) / 2));
                                                patchedBytes[headPos - 1] = (byte) ((green / 2) + (17 * (((argument >> 4) & 15)) / 2));
                                                patchedBytes[headPos] = (byte) ((blue / 2) + (17 * ((argument & 15)) / 2));
                                                break;

                                        }

                                        // Only mode 0 sets hex; the other modes have already
                                        // written their bytes.
                                        if (hex != -1) {
                                            patchedBytes[headPos - 2] = (byte) (hex >> 16);
                                            patchedBytes[headPos - 1] = (byte) (hex >> 8);
                                            patchedBytes[headPos] = (byte) (hex);
                                        }

                                        colorIndex++;
                                    }

                                    // Calculate CRC
                                    if (crcTable == null) {
                                        // CRC-32 table for the reflected polynomial used by PNG,
                                        // built at most once per call and only if a palette is
                                        // patched.
                                        long c = 0;

                                        crcTable = new int[256];

                                        for (int n = 0; n < 256; n++) {
                                            c = n;

                                            for (int k = 0; k < 8; k++) {
                                                if ((c & 1) == 1) {
                                                    c = 0xEDB88320L ^ (c >> 1);
                                                } else {
                                                    c = c >> 1;
                                                }
                                            }

                                            crcTable[n] = (int) c;
                                        }
                                    }

                                    // The CRC covers the chunk type and data, trailPos through
                                    // colorBlockEnd, as PNG defines it for each chunk.
                                    int crc = 0xFFFFFFFF;
                                    for (int i = trailPos; i <= colorBlockEnd; i++) {
                                        crc = crcTable[(crc ^ patchedBytes[i]) & 0xff] ^ (crc >>> 8);
                                    }

                                    crc ^= 0xFFFFFFFF;

                                    // The new CRC replaces the four bytes after the palette,
                                    // big-endian, so it matches the rewritten colours.
                                    patchedBytes[colorBlockEnd + 1] = (byte) (crc >> 24);
                                    patchedBytes[colorBlockEnd + 2] = (byte) (crc >> 16);
                                    patchedBytes[colorBlockEnd + 3] = (byte) (crc >> 8);
                                    patchedBytes[colorBlockEnd + 4] = (byte) (crc);
                                }

                                // The patched copy is decoded using the source file's length,
                                // since the buffer may be longer.
                                image = Image.createImage(patchedBytes, 0, inputLen);
                            }
                        } catch (Throwable t) {

                        }
                        // Cell size is the image size divided by the grid, so a 64x32 image with a
                        // 4x2 grid gives 16x16 cells.
                        if (image != null) {
                            spriteData[idx][0] = (short) (image.getWidth() / spriteData[idx][2]);
                            spriteData[idx][1] = (short) (image.getHeight() / spriteData[idx][3]);
                        }

                        // A failed load stores null, which leaves the sprite unloaded and silently
                        // skipped by drawFrameRegion.
                        images[idx] = image;
                    }

                    // Loading progress covers 33..66: sprite 50 of 100 reports 50 * 33 / 100 + 33
                    // = 49.
                    HG.setLoadingProgress(idx * 33 / images.length + 33);
                }
            }
        } catch (Throwable t) {
        }
    }

    private static boolean isImageLoaded(int idx) {
        if (images[idx] == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the resource name from the index padded to three digits, plus an extension from the
     * format nibble: 7 as PNG becomes "/007.png" and 123 as JPEG "/123.jpg". Other formats get no
     * extension.
     */
    private static String getSpriteFileName(int idx) {
        String filename = null;
        if (idx < 10) {
            filename = "/00" + idx;
        } else if (idx < 100) {
            filename = "/0" + idx;
        } else {
            filename = "/" + idx;
        }

        // The format is the low nibble of entry 7; the flags take the high byte, so the two never
        // overlap.
        int imageFormat = spriteData[idx][7] & 15;

        switch (imageFormat) {
            case 0:
                filename += ".png";
                break;
            case 1:
                filename += ".jpg";
                break;
        }

        return filename;
    }


    /**
     * Cell width, valid after loadImages has loaded the sprite; before that it holds whatever the
     * sprite block left.
     */
    public static int getSpriteWidth(int index) {
        return spriteData[index][0];
    }

    public static int getSpriteHeight(int index) {
        return spriteData[index][1];
    }

    /**
     * valueId selects one of the twelve entries laid out at spriteData.
     */
    public static int getSpriteValue(int index, int valueId) {
        return spriteData[index][valueId];
    }

    /**
     * Copies the ARGB pixels of the image in slot 97 row by row, with the image width as scan
     * length, into a new array; the slot must already hold an image.
     */
    public static int[] grabImagePixels(int resId) {
        Image image = images[97];
        int xoff = 0;
        int yoff = 0;
        int w = image.getWidth();
        int h = image.getHeight();
        int[] arr = new int[w * h];
        image.getRGB(arr, 0, image.getWidth(), xoff, yoff, w, h);
        return arr;
    }

    /**
     * Pairs with getHighNibble to unpack bytes such as the grid byte; packNibbles builds them.
     */
    public static int getLowNibble(int packed) {
        return packed & 15;
    }

    public static int getHighNibble(int packed) {
        return (packed >> 4) & 15;
    }

    /**
     * Bit 0x4000 marks a frame table index in the low 14 bits: 0x4005 gives 5, while 0x0012 gives
     * -1 and is read as a packed cell.
     */
    private final static int extractFrameIndex(int frameIndex) {
        if ((frameIndex & 0x4000) == 0)
            return -1;
        else
            return (frameIndex & 16383);
    }

    /**
     * Inverse of the nibble getters: packNibbles(3, 4) is 0x43, whose low nibble is 3 and high
     * nibble is 4.
     */
    public static short packNibbles(int lowNibble, int highNibble) {
        return (short) (lowNibble | (highNibble << 4));
    }

    /**
     * Sets the same 0x200 bit that marks an alias in sprite entry 7.
     */
    public static short flagAlias(int ref) {
        return (short) (ref | 0x0200);
    }


    /**
     * Uses the frame table's height for a table frame with a non-zero height, and the sprite's
     * cell height otherwise.
     */
    public static int getFrameHeight(int spriteIndex, int frameIndex) {
        int targetHeight = 0;

        int frameIndexInFrameset = 0;
        frameIndexInFrameset = extractFrameIndex(frameIndex);
        // The assignment inside the condition runs only for table frames, thanks to short-circuit
        // evaluation.
        if (frameIndexInFrameset == -1 || (targetHeight = frameData[frameIndexInFrameset * 7 + 1]) == 0) {
            targetHeight = spriteData[spriteIndex][1];
        }

        return targetHeight;
    }

    /**
     * Draws the whole image rather than a cell, at the sprite's offsets and with its anchor passed
     * straight to drawImage; nothing is drawn while it is unloaded.
     */
    public static void drawSpriteImage(Graphics g, int x, int y, int spriteIndex) {
        Image image = images[spriteIndex];
        if (image != null) {
            short[] sprite = spriteData[spriteIndex];
            short anchor = sprite[4];
            g.drawImage(image, x + sprite[5], y + sprite[6], anchor);
        }
    }

    /**
     * Anchor 0 makes drawFrameRegion use the sprite's own anchor.
     */
    public static void drawFrame(Graphics g, int x, int y, int spriteIndex, int frameIndex) {
        drawFrameRegion(g, x, y, spriteIndex, frameIndex, 0);
    }

    /**
     * Draws one frame, either a frame table entry or a packed grid cell, with anchor alignment
     * done by hand. Frames entirely off screen are skipped.
     */
    public static void drawFrameRegion(Graphics g, int x, int y, int spriteIndex, int frame, int anchor) {

        // -1 is tested before masking, because masking would turn it into 65535.
        if (spriteIndex == -1) {
            return;
        }
        // Only the low 16 bits index the sprite, so callers may carry other data in the upper
        // bits.
        spriteIndex &= 0x0000FFFF;

        if (!isImageLoaded(spriteIndex) || frame == -1) {
            return;
        }

        short[] sprite = spriteData[spriteIndex];

        int frameXOff = 0;
        int frameYOff = 0;
        short frameWidth = 0;
        short frameHeight = 0;
        int frameTransform = 0;

        int frameIndexInFrameset = 0;

        frameIndexInFrameset = extractFrameIndex(frame);

        // With both the argument and the sprite anchor at 0, no alignment is applied, the same as
        // TOP | LEFT.
        if (anchor == 0) {
            anchor = sprite[4];
        }

        // Bit 0x4000 marks an index into the frame table, otherwise the frame holds grid cell and transform
        if (frameIndexInFrameset != -1) {
            // Each frame takes seven shorts, so frame 5 starts at index 35.
            frameIndexInFrameset *= 7;
            frameXOff = frameData[frameIndexInFrameset + 2];
            frameYOff = frameData[frameIndexInFrameset + 3];
            frameWidth = frameData[frameIndexInFrameset + 0];
            frameHeight = frameData[frameIndexInFrameset + 1];
            frameTransform = frameData[frameIndexInFrameset + 6];

            // A zero width in the table means the source x and y are grid cells, converted to
            // pixels with the sprite's cell size.
            if (frameWidth == 0) {
                frameWidth = sprite[0];
                frameHeight = sprite[1];

                frameXOff *= frameWidth;
                frameYOff *= frameHeight;
            }

            // Table frames add their own per-frame offsets on top of the sprite offsets added
            // below.
            x += frameData[frameIndexInFrameset + 4];
            y += frameData[frameIndexInFrameset + 5];
        } else {
            // A packed frame holds the column in bits 0-3, the row in bits 4-7 and the transform
            // in bits 8-11. 0x212 means column 2, row 1 with transform 2, MIDP's mirror.
            frameXOff = (frame & 15);
            frameYOff = (frame >> 4) & 15;
            frameTransform = (frame >> 8) & 15;
            frameWidth = sprite[0];
            frameHeight = sprite[1];
            frameXOff *= frameWidth;
            frameYOff *= frameHeight;

        }

        // Alignment uses the frame size: HCENTER on a 16-pixel frame moves x left by 8, RIGHT by
        // 16.
        if (anchor != 0) {
            // Horizontal alignment
            if ((anchor & Graphics.HCENTER) != 0) {
                x -= frameWidth >> 1;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                x -= frameWidth;
            }

            // Vertical alignment
            if ((anchor & Graphics.VCENTER) != 0) {
                y -= frameHeight >> 1;
            } else if ((anchor & Graphics.BOTTOM) != 0) {
                y -= frameHeight;
            }
        }

        int drawX = x + sprite[5];
        int drawY = y + sprite[6];
        // Culling is done in screen coordinates by adding the translation, and drawRegion gets TOP
        // | LEFT because alignment is already applied.
        if (drawX > GameUtils.screenWidth - g.getTranslateX() || drawY > GameUtils.screenHeight - g.getTranslateY() || drawX + (int) frameWidth + g.getTranslateX() < 0 || drawY + (int) frameHeight + g.getTranslateY() < 0)
            return;
        else
            g.drawRegion(images[spriteIndex], frameXOff, frameYOff, frameWidth, frameHeight, frameTransform, drawX, drawY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * DRAW TEXT
     *
     * @param g
     * @param x
     * @param y
     * @param c
     * @param fontIndex
     * @param align
     * @param mode
     * @param textC
     * @param borderC
     */
    public static void drawText(Graphics g, int x, int y, String c, int fontIndex, int align, int mode, int textC, int borderC) {

        // A null string draws nothing; any other string must be non-null for measureText.
        if (c == null) {
            return;
        }

        Font f = null;

        // Index -1 uses the default font with no metric offsets. Any other index reads fontMetrics
        // directly, so it must be a loaded font.
        if (fontIndex == -1) {
            f = Font.getDefaultFont();
        } else {
            f = getFont(fontIndex);
            x += fontMetrics[fontIndex][0];
            y += fontMetrics[fontIndex][1];
        }

        // Horizontal alignment is applied to x before drawing, so every drawString below uses TOP
        // | LEFT.
        if ((align & Graphics.HCENTER) != 0) {
            x -= measureText(c, f) >> 1;
        } else if ((align & Graphics.RIGHT) != 0) {
            x -= measureText(c, f);
        }

        if ((align & Graphics.VCENTER) != 0) {
            // Vertical alignment uses the stored line height, spacing included, not just the font
            // height.
            y -= getFontHeight(fontIndex) >> 1;
        } else if ((align & Graphics.BOTTOM) != 0) {
            y -= getFontHeight(fontIndex);
        }

        if ((fonts != null) && (fontIndex < fonts.length) && (fontIndex >= 0)) {
            g.setFont(fonts[fontIndex]);
        } else {
            g.setFont(Font.getDefaultFont());
        }

        switch (mode) {
            // The text is moved right by one pixel, then eight border-coloured copies are drawn at
            // every one-pixel offset. The text itself is drawn after the switch on top of them.
            case 1: // outlined
                ++x;
                g.setColor(borderC);

                g.drawString(c, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(c, x + 1, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(c, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(c, x - 1, y + 1, Graphics.TOP | Graphics.LEFT);

                g.drawString(c, x, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(c, x, y + 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(c, x - 1, y, Graphics.TOP | Graphics.LEFT);
                g.drawString(c, x + 1, y, Graphics.TOP | Graphics.LEFT);
                break;
            // One border-coloured copy goes one pixel down and right; the text is drawn over it
            // after the switch.
            case 2: // shadow in border color
                g.setColor(borderC);

                g.drawString(c, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
                break;
            // Colours are swapped here, and the early return skips the normal text draw at the
            // end.
            case 3: // shadow in text color, text in border color
                g.setColor(textC);

                g.drawString(c, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(borderC);

                g.drawString(c, x, y, Graphics.TOP | Graphics.LEFT);

                // Returning here keeps the code after the switch from overdrawing the
                // border-coloured text.
                return;
        }
        g.setColor(textC);

        g.drawString(c, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Layout fields: 0..3 are the box, 4 the text width, 5 the line height, and 6 the scroll
     * offset. 7 is the scroll step (2 when the text overflows), 8 the alignment (VCENTER on
     * overflow, otherwise HCENTER | VCENTER), 9..11 the mode and colours, and 12 the delay before
     * scrolling. A null layout is allocated here.
     */
    public static int[] createTextLayout(int[] layout, String c, int font, int x, int y, int width, int height, int mode, int textC, int borderC) {
        // Passing an existing array reuses it, and every field is overwritten.
        if (layout == null) {
            layout = new int[13];
        }

        // Width is measured with getFont, which falls back to the default font for a bad index.
        int len = measureText(c, getFont(font));

        switch (mode) {
            case 1:
                // An outline adds a pixel on each side, so the measured width grows by 2 and the
                // box starts one pixel further left.
                len += 2;
                --x;
                break;
        }

        layout[0] = x;
        layout[1] = y;
        layout[2] = width;
        // A zero or negative height becomes one line plus 2 pixels.
        layout[3] = height > 0 ? height : getFontHeight(font) + 2;
        layout[4] = len; // text boundaries
        layout[5] = getFontHeight(font);
        layout[6] = 0;
        layout[7] = len > width ? 2 : 0;
        layout[8] = len > width ? Graphics.VCENTER : Graphics.HCENTER | Graphics.VCENTER;
        layout[9] = mode;
        layout[10] = textC;
        layout[11] = borderC;
        layout[12] = 1000;

        // Text that fits gets a negative scroll offset of half the width. drawTextLayout draws at
        // x - offset, so with width 100 the HCENTER pivot lands at x + 50, centring the text.
        if (layout[4] <= layout[2]) {
            if ((layout[8] & Graphics.HCENTER) != 0) {
                layout[6] = -(layout[2] / 2);
            }

            if ((layout[8] & Graphics.RIGHT) != 0) {
                layout[6] = -layout[2];
            }
        }

        return layout;
    }

    public static void drawTextLayout(Graphics g, int[] layout, String text, int fontIndex) {
        int x = layout[0];
        int y = layout[1];
        int width = layout[2];
        int height = layout[3];
        int flags = layout[8];

        // pivot
        int textY = y + (((flags & Graphics.VCENTER) != 0) ? height / 2 : ((flags & Graphics.BOTTOM) != 0) ? height : 0);

        // Only the vertical clip is intersected; horizontally the layout box replaces the caller's
        // clip.
        int clipY = g.getClipY();
        int maxY = clipY + g.getClipHeight();
        int scrollOffset = layout[6];

        // Trims the box to the part inside the current clip, e.g. a box at y 10 under a clip
        // starting at 30 keeps rows 30 onward.
        if (clipY > y) {
            int diff = clipY - y;
            y += diff;
            height -= diff;
        }
        if (maxY < y + height) {
            int diff = y + height - maxY;
            height -= diff;
        }
        // Nothing is drawn or scrolled when the box lies outside the clip. Otherwise the clip
        // stays set to the box after the call.
        if (height > 0) {
            g.setClip(x, y, width, height);
            // Drawing at x minus the offset moves the text left as the offset grows.
            drawText(g, x - scrollOffset, textY, text, fontIndex, flags, layout[9], layout[10], layout[11]);

            // scroll long texts after an initial delay
            if (!HG.isPaused()) {
                // The 1000 delay drops by 50 per drawn frame, so scrolling starts after 20 calls,
                // and the delay is not reset after a wrap.
                if (layout[12] > 0) {
                    layout[12] -= 50;
                } else {
                    // Text that fits has a step of 0 and never moves. Overflowing text moves 2
                    // pixels per frame.
                    scrollOffset += layout[7];
                    if (scrollOffset > layout[4]) {
                        // Past the text width the offset wraps to minus the box width, so the text
                        // comes back in from the right edge. For width 100 and text 150, the
                        // offset climbs 0, 2, ... 152 and then becomes -100.
                        scrollOffset = -layout[2];
                    }
                }
                layout[6] = scrollOffset;
            }
        }
    }

    /**
     * An id packs a group in bits 16-22, a slot in bits 0-15 and a free-after-use flag in bit 23.
     * 0x010005 is group 1, entry 5; 0x830002 reads dynamic slot 2 and then frees it.
     */
    public static String getString(int id) {
        String theString = null;
        int group = (id & 0x007F0000) >> 16;

        int offset = id & 0x0000FFFF;

        // Group 3 is the dynamic pool; a slot that is out of range, or whose string is null, gives
        // "null" or null.
        if (group == 3) {

            if (offset >= 0 && offset < GameUtils.dynamicStrings.size()) {
                theString = (String) GameUtils.dynamicStrings.elementAt(offset);
            } else {
                theString = "null";
            }

            // Bit 0x800000 frees the dynamic string after use
            if ((id & 0x00800000) != 0) {
                // Bit 23 empties the slot after this read, and addDynamicString can then reuse it.
                int freedGroup = (id & 0x007F0000) >> 16;
                int freedSlot = id & 0x0000FFFF;
                if (freedGroup == 3 && (freedSlot >= 0 && freedSlot < dynamicStrings.size())) {
                    dynamicStrings.setElementAt(null, freedSlot);
                }
            }

            return theString;
        } else if (languageStrings == null) {
            return null;
        } else if (group < 0 || group >= 3) {
            return ("Illegal macrogroup (" + group + ")");
        }

        // A group not in memory is loaded here only when its mode is 4; other modes give "" until
        // reloadLanguageStrings loads them.
        if (languageStrings[group] == null) {
            if (HG.stringGroupModes[group] == 4) {
                loadLanguageBundle(group);
                // The recursive call runs only when the load produced a table, so it cannot loop.
                return languageStrings[group] == null ? "" : getString(id);
            }
            return "";
        } else if (offset < 0 || offset >= languageStrings[group].length) {
            return "";
        }

        theString = languageStrings[group][offset];

        if (theString == null) {
            return "null";
        }

        return theString;
    }

    /**
     * Removes '|' break markers, keeping a '|' escaped by a backslash: "ab|c\|d" becomes "abc|d".
     * A null input throws.
     */
    public static String stripEscapes(String in) {
        // Strings without '|' are returned as they are, with no copy.
        if (in.indexOf('|') != -1) {
            StringBuffer buf = new StringBuffer(in);
            int len = buf.length();

            // Walking backwards means each deletion shifts only characters already visited.
            while (--len >= 0) {
                switch (buf.charAt(len)) {
                    case '|': {
                        // For an escaped bar the backslash is deleted and the bar stays; the extra
                        // decrement skips the backslash's old position.
                        if ((len > 0) && (buf.charAt(len - 1) == '\\')) {
                            --len;
                            buf = buf.deleteCharAt(len);
                        } else {
                            buf = buf.deleteCharAt(len);
                        }
                    }
                    break;
                }
            }

            in = buf.toString();
        }

        return in;
    }

    /**
     * Reads /ldf, then creates the three group slots and loads the groups that
     * reloadLanguageStrings selects.
     */
    public static void loadLanguage() {
        DataInputStream d = null;

        try {
            // A missing /ldf makes the constructor or first read fail, which lands in the catch
            // below and sets "EN".
            d = new DataInputStream(getResourceStream("/ldf"));

            /* Skip header byte */
            d.readByte();
            // Types 1 and 2 carry a language code; type 0 means no bundles.
            languageType = d.readByte();

            switch (languageType) {
                case 1:
                case 2: {
                    // The code is a length byte followed by that many bytes, decoded with the
                    // platform's default charset.
                    int len = d.read();
                    byte[] b = new byte[len];

                    d.read(b);

                    language = new String(b);

                    b = null;
                }
                break;
            }
        } catch (Exception e) {
            // A failure after the type byte was read still loads bundles, using "EN" as the
            // language.
            language = "EN";
        } finally {
            try {
                d.close();
            } catch (Exception e) {
            }
        }

        // With type 0, languageStrings stays null, and getString returns null for every bundle id.
        if (languageType == 0) {
            return;
        }

        // Groups start empty, so reloadLanguageStrings sees each one as not loaded.
        languageStrings = new String[3][];

        reloadLanguageStrings();
    }

    /**
     * Makes group residency match HG.stringGroupModes; languageStrings must already be created by
     * loadLanguage.
     */
    public static void reloadLanguageStrings() {
        int i = 0;

        for (i = 0; i < 3; i++) {
            // 0 & anything is 0, so load is false for every group: only mode-1 groups are loaded,
            // and any other loaded group is dropped.
            boolean load = (0 & (1 << i)) != 0;
            if (languageStrings[i] == null) {
                // Load if flagged and allowed, or if the group is always resident.
                if ((load && (HG.stringGroupModes[i] != 0)) || (HG.stringGroupModes[i] == 1)) {
                    loadLanguageBundle(i);
                }
            }
            // If macrogroup is currently resident...
            else {
                // ...and is not flagged and should not always be resident, then unload.
                if (!load && (HG.stringGroupModes[i] != 1)) {
                    languageStrings[i] = null;
                }
            }
        }
    }

    /**
     * The file is "/" + language + "." + group name + ".lng", such as "/EN.<group name>.lng" for
     * English.
     */
    private static void loadLanguageBundle(int macroGroup) {
        languageStrings[macroGroup] = readStringTable("/" + language + "." + HG.stringGroupNames[macroGroup] + ".lng");
    }

    /**
     * Returns null if the header cannot be read, and a partly filled table if a later string
     * fails; getString then gives "null" for the missing entries.
     */
    private static String[] readStringTable(String path) {
        String[] table = null;

        DataInputStream d = null;

        int i = 0;
        int l = 0;

        try {
            d = new DataInputStream(getResourceStream(path));
            d.readShort(); // Skip byte count
            d.readByte();  // Skip version byte
            l = d.readShort(); // Number of strings
            d.readInt(); // Skip checksum

            table = new String[l];

            // Carriage returns become newlines so wrapText sees a single line-break character.
            for (i = 0; i < l; i++) {
                table[i] = d.readUTF();
                /* Replace \r with \n */
                table[i] = table[i].replace('\r', '\n');
            }

        } catch (Exception e) {
        } finally {
            try {
                d.close();
            } catch (Exception e) {
            }
        }

        return table;
    }

    /**
     * Macro function for logic that wraps strings over width
     *
     * @param text
     * @param font
     * @param maxWidth
     * @return Array of strings formatted to fit within specified width
     */
    public static String[] wrapText(String text, Font font, int maxWidth) {
        // Walks the text once, building a word and a line. A word moves onto the line after a
        // space or break character; when a character would overflow, the line is closed. c only
        // moves forward, except where a continue re-reads the same character on a new line.
        char[] org = text.toCharArray();
        int c = 0; //Used as head pointer in extract loop below
        int wordLen = 0;
        int width = 0;
        boolean escape = false;
        boolean isSpace = false;
        boolean isBreak = false;
        boolean appendDash = false; //true if a | break point leads to a hyphen
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer(); //Stores current line
        StringBuffer word = new StringBuffer(); //Stores current word

        // Invariant: width is the pixel width of line, and wordLen the pixel width of word.
        while (c < org.length) {
            // A character after a backslash skips the switch and the classification below, so an
            // escaped '|' or '\n' is handled as a plain letter.
            if (escape) {
                escape = false;
            } else {
                switch (org[c]) {
                    // The backslash itself is consumed and never reaches the output.
                    case '\\':
                        c++;
                        escape = true;
                        continue;
                    // A newline closes the current line with the pending word attached, and all
                    // state is reset.
                    case '\n':
                        line = line.append(word);

                        lines.addElement(line.toString());
                        line = line.delete(0, line.length());
                        word = word.delete(0, word.length());
                        width = 0;
                        wordLen = 0;
                        isSpace = false;
                        isBreak = false;
                        appendDash = false;

                        c++;
                        continue;
                    // '|' marks a possible hyphenation point and is never output. If the word plus
                    // a dash fits, the word joins the line and a dash is remembered for a later
                    // break.
                    case '|':
                        int breakWidth = font.charWidth('-');

                        if (word.length() > 0) {
                            // The width of a dash is reserved so the dash still fits if the line
                            // ends at this point.
                            if (width + wordLen + breakWidth <= maxWidth) {
                                line = line.append(word);
                                width += wordLen;
                                word = word.delete(0, word.length());
                                wordLen = 0;
                                appendDash = true;
                            } else if (appendDash) {
                                line = line.append('-');

                                lines.addElement(line.toString());
                                line.delete(0, line.length());
                                width = 0;
                                appendDash = false;

                                // c is not advanced, so the same '|' is handled again on the fresh
                                // line.
                                continue;
                            }
                        }

                        c++;
                        continue;
                }

                // A space or break character is handled after it is appended, so the line ends
                // right after it.
                for (int i = 0; i < spaceChars.length; i++) {
                    if (org[c] == spaceChars[i]) {
                        isSpace = true;
                        break;
                    }
                }

                for (int i = 0; i < breakChars.length; i++) {
                    if (org[c] == breakChars[i]) {
                        isBreak = true;
                        break;
                    }
                }
            }

            /* If this letter doesn't fit on the line */
            if (width + wordLen + font.charWidth(org[c]) > maxWidth) {
                // Overflow on a space closes the line and drops the space, and the next line
                // starts with the following character.
                if (isSpace) {
                    line = line.append(word);

                    lines.addElement(line.toString());
                    line.delete(0, line.length());
                    word.delete(0, word.length());
                    wordLen = width = 0;
                    isSpace = false;
                    isBreak = false;
                    appendDash = false;
                    c++;
                    continue;
                } else if (appendDash && (!isBreak || (word.length() > 0))) {
                    line = line.append('-');
                    lines.addElement(line.toString());
                    line.delete(0, line.length());
                    width = 0;
                    appendDash = false;
                    continue;
                } else {
                    // If the word plus this character fits on an empty line, only the line is
                    // closed and the word carries over.
                    if (wordLen + font.charWidth(org[c]) <= maxWidth) {
                        lines.addElement(line.toString());
                        line.delete(0, line.length());
                        width = 0;
                    } else {
                        // A word wider than maxWidth is split: the line and then the part of the
                        // word so far are emitted, and the character starts the next piece.
                        if (line.length() > 0) {
                            lines.addElement(line.toString());
                            line.delete(0, line.length());
                            width = 0;
                        }
                        if (word.length() > 0) {
                            line = line.append(word);
                            lines.addElement(line.toString());
                            line.delete(0, line.length());
                            word.delete(0, word.length());
                            width = 0;
                            wordLen = 0;
                        }
                    }
                }
            }

            /* Append letter to word */
            word = word.append(org[c]);

            wordLen += font.charWidth(org[c]);

            // A word that ends in a space or break character joins the line at once, so a later
            // overflow breaks after it.
            if (isBreak || isSpace) {
                line = line.append(word);

                width += wordLen;

                word.delete(0, word.length());
                wordLen = 0;
                isSpace = false;
                isBreak = false;
                appendDash = false;
            }

            c++;
        }
        // Flushes the last line; empty input gives an empty array.
        if (line.length() + word.length() > 0) {
            lines.addElement(line.append(word).toString());
        }

        /* No need to keep the vector */
        {
            String[] ret = new String[lines.size()];
            int i = 0;
            String s = null;

            for (i = 0; i < ret.length; i++) {
                s = (String) lines.elementAt(i);

                if (s != null) {
                    // Trimming removes spaces left at line ends or starts.
                    s = s.trim();
                    ret[i] = s;
                }
            }

            lines = null;

            return ret;
        }
    }

    /**
     * Stores a string in the first free slot, or a new slot at the end, and returns its id with
     * group 3: the first string gets 0x30000. The returned id never has bit 23 set, so getString
     * frees the slot only when the caller adds that bit.
     */
    public static int addDynamicString(String string, boolean removeOnUse) {
        int slot = 0;
        // Reuse a free slot if there is one
        int len = dynamicStrings.size();

        // A slot freed through getString's bit 23 holds null and is reused before the pool grows.
        for (int c = 0; c < len; c++) {
            if (dynamicStrings.elementAt(c) == null) {
                dynamicStrings.setElementAt(string, c);
                slot = c;
                return (3 << 16) | slot;
            }
        }

        dynamicStrings.addElement(string);
        slot = len;

        return (3 << 16) | slot;
    }

    public static void onStateChange() {
        HG.getSetting(7);
    }

    /**
     * Vibrates only when setting 6 is non-zero, and returns the platform's result or false when
     * vibration is off.
     */
    public static boolean vibrate(int duration) {
        Display d;
        boolean ret = false;

        if (HG.getSetting(6) != 0) {
            d = Display.getDisplay(HG.midlet);
            ret = d.vibrate(duration);
        }

        return ret;
    }

    /**
     * The request goes to the platform only for a non-empty link, and errors are ignored.
     */
    public static void openPlatformUrl(String link) {
        if (link != null && link.length() > 0) {
            try {
                HG.midlet.platformRequest(link);
            } catch (Exception e) {
            }
        }

        // Runs for every call, whether or not a request was made.
        HG.activateCommand(4100, 0);
    }
    /* ---------------------------------- SOUND FUNCTIONS ---------------------------------- */

    public static void loadSoundTable() {
        // Reads /st into soundTable: a count, then per sound a type byte and, unless it is -1, the
        // remaining fields. Any read error stops loading and keeps the entries read so far.
        DataInputStream in = null;
        int i = 0;

        try {
            in = new DataInputStream(GameUtils.getResourceStream("/st"));
            int v = 0;
            soundCount = in.readShort();
            soundTable = new int[soundCount * 11];
            for (i = 0; i < soundCount; i++) {
                v = i * 11;
                // Fields are read in the order 1, 2, 3, 4, 5, 6 (an int), 7, 10, and entry 0
                // starts at -1, not active.
                soundTable[v + 1] = in.readByte();
                if (soundTable[v + 1] != -1) {
                    soundTable[v + 2] = in.readByte();
                    soundTable[v + 3] = in.readByte();
                    soundTable[v + 4] = in.readByte();
                    soundTable[v + 5] = in.readByte();
                    soundTable[v + 6] = in.readInt();
                    soundTable[v + 7] = in.readByte();
                    soundTable[v + 9] = 0;
                    soundTable[v] = -1;
                    soundTable[v + 10] = in.readByte();
                } else {
                    // An entry marked -1 gets type -1, so hasSoundFile is false and playSound
                    // returns before playing it; its priority is 0, and its group, follow-up and
                    // link are all -1.
                    soundTable[v + 1] = 0;
                    soundTable[v + 2] = -1;
                    soundTable[v + 3] = 0;
                    soundTable[v + 4] = -1;
                    soundTable[v + 5] = -1;
                    soundTable[v + 6] = -1;
                    soundTable[v + 7] = -1;
                    soundTable[v + 9] = 0;
                    soundTable[v] = -1;
                    soundTable[v + 10] = -1;
                }
            }
            in.close();
        } catch (Throwable t) {

        }
    }

    /**
     * SoundEngine is made by name through reflection, so any failure leaves soundEngine null and
     * turns all playback into no-ops.
     */
    public static void initSoundEngine() {
        try {
            soundEngine = (SoundEngine) Class.forName("SoundEngine").newInstance();
            // The queue has a fixed 20 slots, all cleared to free before use.
            soundQueue = new int[20][3];
            clearSoundQueue();
        } catch (Throwable t) {
        }
    }

    /**
     * Builds the file name from the index (one digit gets "/0", so 5 becomes "/05") and an
     * extension from the type code: 1 .mid, 2 .amr, 4 .mmf, 6 .wav, 7 .mp3.
     */
    public static InputStream openSoundStream(int soundIndex) {
        int v = soundIndex * 11;
        String ext = null;
        InputStream in = null;
        try {
            switch (soundTable[v + 2]) {
                case 1:
                    ext = ".mid";
                    break;
                case 2:
                    ext = ".amr";
                    break;
                case 4:
                    ext = ".mmf";
                    break;
                case 6:
                    ext = ".wav";
                    break;
                case 7:
                    ext = ".mp3";
                    break;
            }

            in = getResourceStream((soundIndex < 10 ? "/0" : "/") + soundIndex + ext);
        } catch (Throwable t) {
        }
        return in;
    }

    /**
     * False for entries marked -1 in /st, which have no file.
     */
    public static boolean hasSoundFile(int soundIndex) {
        if (soundTable[soundIndex * 11 + 2] != -1) {
            return true;
        }
        return false;
    }

    public static int getSoundPriority(int soundIndex) {
        return soundTable[soundIndex * 11 + 3];
    }

    /**
     * 0 in entry 0 means active; loadSoundTable starts every entry at -1.
     */
    public static boolean isSoundPlaying(int soundIndex) {
        return soundTable[soundIndex * 11] == 0;
    }

    /**
     * Switches the background sound group; calling it with the current group does nothing.
     */
    public static void setCurrentSound(int soundGroup) {
        if (currentSoundGroup != soundGroup) {
            stopAllSounds();
            // stopAllSounds resets currentSoundGroup to -1, so the new group must be stored after
            // it.
            currentSoundGroup = soundGroup;
            // Playback starts only if one of settings 4, 1 or 3 allows it. currentSoundGroup is
            // updated either way, so resumeSounds can restart the group later.
            if (currentSoundGroup != -1 && (HG.getSetting(4) > 0 || HG.getSetting(1) != 0 || HG.getSetting(3) != 0)) {
                playRandomSound(currentSoundGroup);
            }
        }
    }

    public static int getCurrentSound() {
        return currentSoundGroup;
    }

    public static int getPlayingSound() {
        return playingSoundId;
    }

    /**
     * Marks every slot free; the queue must exist, so this runs only after initSoundEngine has
     * created it.
     */
    public static void clearSoundQueue() {
        for (int c = 0; c < 20; c++) {
            soundQueue[c][0] = -1;
        }
    }

    /**
     * Adds a request with a life of 2 ticks to the first free slot. A full queue drops it
     * silently, and without a sound engine nothing is queued.
     */
    public static void queueSound(int soundIndex) {
        int priority = getSoundPriority(soundIndex);

        if (soundEngine != null) {
            for (int c = 0; c < 20; c++) {

                if (soundQueue[c][0] == -1) {
                    soundQueue[c][0] = soundIndex;
                    soundQueue[c][1] = 2;
                    soundQueue[c][2] = priority;
                    // Setting c to 20 ends the loop after the first free slot is used.
                    c = 20;
                }
            }
        }
    }

    /**
     * Ages every request by one tick and plays at most one, the one with the highest priority. A
     * request can win on the two ticks after it is queued and is dropped on the third.
     */
    public static void tickSoundQueue() {
        if (soundEngine != null) {
            int highestPriority = -1;
            int priority = -1;
            int playIndex = -1;

            for (int c = 0; c < 20; c++) {
                if (soundQueue[c][0] >= 0) {
                    soundQueue[c][1]--;

                    // Life goes from 2 to 1 to 0, so the slot is freed when it reaches -1.
                    if (soundQueue[c][1] == -1) {
                        soundQueue[c][0] = -1;
                    } else {
                        priority = soundQueue[c][2];
                        // Strictly greater means ties go to the lowest slot, and negative
                        // priorities never win, since the search starts at -1.
                        if (priority > highestPriority) {
                            highestPriority = priority;
                            playIndex = c;
                        }
                    }
                }
            }

            if (highestPriority >= 0) {
                playSound(soundQueue[playIndex][0]);

                // The winner is removed even if playSound refuses it, so a request plays once at
                // most.
                soundQueue[playIndex][0] = -1;
            }
        }
    }

    /**
     * Starts a sound once its link is followed and its file, channel setting, active state and
     * priority checks allow it. Errors from the engine are swallowed.
     */
    public static void playSound(int soundIndex) {
        try {
            if (soundEngine != null) {
                int v = soundIndex * 11;

                // Follow the link to another sound if set
                if (soundTable[v + 10] != -1) {
                    // Entry 10 redirects to another sound, whose fields are used for every later
                    // check.
                    soundIndex = soundTable[v + 10];
                    v = soundIndex * 11;
                }

                // Sounds without a file are ignored here.
                if (soundTable[soundIndex * 11 + 2] == -1)
                    return;

                /* Sounds with both type bits set need music or effects enabled */
                if ((soundTable[v + 1] & 0x0030) == 0x0030) {
                    // With both type bits set, either setting 4 or setting 5 being positive lets
                    // the sound play.
                    if (Math.max(HG.getSetting(4), HG.getSetting(5)) <= 0) {
                        return;
                    }
                } else if (soundTable[v + 7] == 4) {
                    // Channel type 4 needs setting 4 positive, and type 5 needs setting 5
                    // positive; other types are not gated.
                    if (HG.getSetting(4) <= 0) {
                        return;
                    }
                } else if (soundTable[v + 7] == 5) {
                    if (HG.getSetting(5) <= 0) {
                        return;
                    }
                }

                // If this sound is already active, return
                if (soundTable[v] == 0) {
                    // A sound already active is not restarted.
                    return;
                }

                // To play this sound the tone must be of sufficient priority
                int toneLevel = soundTable[v + 3];
                // Example: a priority-3 sound stops an active priority-2 sound and starts, but a
                // priority-3 sound already active blocks it.
                int toneIndex = 0;
                int toneV = 0;
                int toneLevelToCheck = 0;

                // A sound plays only if every active sound has a lower priority. An active sound of
                // equal or higher priority blocks it before any is stopped; the others are stopped.
                for (toneIndex = 0; toneIndex < soundCount; toneIndex++) {
                    if (soundTable[toneIndex * 11] == 0 && soundTable[toneIndex * 11 + 3] >= toneLevel) {
                        return;
                    }
                }
                // After the first loop every active sound has a lower priority, so each one is
                // stopped here.
                for (toneIndex = 0; toneIndex < soundCount; toneIndex++) {
                    toneV = toneIndex * 11;

                    // Only consider tones that are currently active
                    if (soundTable[toneV] == 0) {
                        // If a tone is playing with higher or equal priority, then return
                        toneLevelToCheck = soundTable[toneV + 3];

                        if (toneLevelToCheck >= toneLevel) {
                            return;
                        }
                        // Otherwise stop the lower priority tone
                        else if (toneLevelToCheck < toneLevel) {
                            stopSound(toneIndex);
                        }
                    }
                }

                // Prepare and start the sound
                soundEngine.createPlayer(soundIndex);
                // The player is created and started for the resolved sound, and that sound becomes
                // playingSoundId.
                soundEngine.startPlayer(soundIndex);

                playingSoundId = soundIndex;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Plays a uniformly random sound from a group: it counts the members, picks rnd in 0..count-1
     * and plays the rnd-th in table order. With 3 members and rnd 1, the second member is played.
     */
    public static void playRandomSound(int soundGroupIndex) {
        int soundMatches = 0;
        int c = 0;
        for (c = 0; c < GameUtils.soundCount; c++) {
            if (soundTable[c * 11 + 4] == soundGroupIndex) {
                soundMatches++;
            }
        }
        // A group with no members plays nothing.
        if (soundMatches > 0) {
            int rnd = GameUtils.randomInt(soundMatches);
            int match = 0;
            for (c = 0; c < GameUtils.soundCount; c++) {
                if (soundTable[c * 11 + 4] == soundGroupIndex) {
                    if (match == rnd) {
                        GameUtils.playSound(c);
                        return;
                    }
                    match++;
                }
            }
        }
    }

    /**
     * Stops the resolved sound through its link and clears playingSoundId, even if that id was
     * another sound.
     */
    public static void stopSound(int soundIndex) {
        if (soundEngine != null) {
            if (soundTable[soundIndex * 11 + 10] != -1) {
                soundIndex = soundTable[soundIndex * 11 + 10];
            }
            soundEngine.stopPlayer(soundIndex);
            playingSoundId = -1;
        }
    }

    /**
     * Stops every active sound and clears both the current group and playingSoundId.
     */
    public static void stopAllSounds() {
        if (soundEngine != null) {
            for (int c = 0; c < soundCount; c++) {
                if (soundTable[c * 11] == 0) {
                    soundEngine.stopPlayer(c);
                }
            }
            // Clearing the group means resumeSounds no longer restarts a group after this.
            currentSoundGroup = -1;
            playingSoundId = -1;
        }
    }

    public static void pauseSounds() {
        try {
            if (soundEngine != null) {
                SoundEngine.pauseAll();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * After resuming paused players, this also starts a random sound from the current group, which
     * playSound skips if a sound of equal or higher priority is active.
     */
    public static void resumeSounds() {
        try {
            if (soundEngine != null) {
                SoundEngine.resumeAll();
            }
            // Runs even without an engine, and playSound then returns at once.
            playRandomSound(currentSoundGroup);
        } catch (Throwable t) {
        }
    }

    /**
     * Sets mark 9 on every sound in the group that has no link and has flag bit 1. A negative
     * group marks nothing.
     */
    public static void flagSoundGroup(int soundGroup) {
        int c = 0;

        if (soundGroup < 0) {
            return;
        }

        for (c = 0; c < soundCount; c++) {
            if (soundTable[c * 11 + 4] == soundGroup) {
                if ((c >= 0 && c < soundCount)) {
                    int v = c * 11;
                    if (soundTable[v + 10] == -1 && ((soundTable[v + 1] & 1) != 0)) {
                        soundTable[v + 9] = 1;
                    }
                }
            }
        }
    }

    public static void shutdownSound() {
        try {
            // The players dropped below stop first, so no sound stays marked as playing.
            stopAllSounds();
            // Runs only after every player is stopped; a null engine throws here and is ignored.
            soundEngine.refreshPlayers();
        } catch (Throwable t) {
        }
    }

    public static void flushSound() {
        SoundEngine.applyVolumeLevel();
    }

    /**
     * Passes the setting and sound straight to SoundEngine's static volume handling.
     */
    public static void setSoundParam(int setting, int sound) {
        SoundEngine.adjustVolume(setting, sound);
    }

    /**
     * Stops a sound and then applies its chaining. With flag 0x08 the sound's group gets a new
     * random pick, or the same sound restarts when it has no group; a follow-up in entry 5 is then
     * played.
     */
    public static void stopSoundWithLinks(int soundIndex) {
        int v = soundIndex * 11;
        stopSound(soundIndex);
        // The restart goes through playSound, so it still faces the priority and setting checks.
        if ((soundTable[v + 1] & 0x08) != 0) {
            if (soundTable[v + 4] != -1) {
                playRandomSound(soundTable[v + 4]);
            } else {
                playSound(soundIndex);
            }
        }

        if (soundTable[v + 5] != -1) {
            int newtone = soundTable[v + 5];
            int group = soundTable[newtone * 11 + 4];

            // A follow-up with flag 0x08 also becomes the current group, so resumeSounds later
            // restarts from its group.
            if ((soundTable[newtone * 11 + 1] & 0x08) != 0) {
                currentSoundGroup = group;
            }

            // The follow-up is always attempted, even after the restart above, and the priority
            // checks decide whether it plays.
            playSound(newtone);
        }
    }
}
