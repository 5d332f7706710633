/*
 * Maps tile kinds to sprite ids and frames, and draws map cells. drawCell always draws the kind-1
 * ground frame for a cell. Then, except on column mapWidth inside the map rows, it may add one of
 * two decoration pairs chosen from a hash of the cell and the configured seed. tileFor gives fixed
 * frames for kinds 6 to 13, frames hashed from the cell's column and row for kind 1 and the
 * default, and frames based on position relative to HG.offsetX and offsetY for kinds 256, 512 and
 * 768.
 */
import javax.microedition.lcdui.Graphics;

public final class TileRenderer {
    static final int imageForKind(int kind) {
        switch (kind) {
            case 1:
                return 55;
            case 2:
            case 3:
            case 4:
            case 5:
                return 52;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                return 53;
            case 256:
            case 512:
                return 72;
            case 768:
                return 73;
        }
        // Any kind not listed, including 0, uses sprite 54.
        return 54;
    }

    static final short tileFor(int kind, int cell) {
        switch (kind) {
            case 1: {
                int hash;
                // Column 2, row 3: 206 + 111 = 317, and 317 % 18 = 11, giving nibbles 11 % 6 = 5
                // and 11 / 6 = 1. Results stay within 0 to 5 and 0 to 2.
                return GameUtils.packNibbles((hash = (103 * (cell % HG.mapWidth) + 37 * (cell / HG.mapWidth)) % 18) % 6, hash / 6);
            }
            case 2:
                // Kinds 2 to 5 share the cell % 3 column and differ only in the second nibble.
                return GameUtils.packNibbles(cell % 3, 0);
            case 3:
                return GameUtils.packNibbles(cell % 3, 3);
            case 4:
                return GameUtils.packNibbles(cell % 3, 1);
            case 5:
                return GameUtils.packNibbles(cell % 3, 2);
            case 6:
                return 0;
            case 7:
                return 1;
            case 8:
                return 16;
            case 9:
                return 17;
            case 10:
                return 49;
            case 11:
                return 48;
            case 12:
                return 33;
            case 13:
                return 32;
            case 256:
                return GameUtils.packNibbles(cell % HG.mapWidth - 1 - HG.offsetX, 4 - Math.abs(cell / HG.mapWidth - HG.offsetY));
            case 512:
                return GameUtils.packNibbles(cell % HG.mapWidth - 1 - HG.offsetX, Math.abs(cell / HG.mapWidth - 4 - HG.offsetY));
            case 768:
                return GameUtils.packNibbles(cell % HG.mapWidth - HG.offsetX, cell / HG.mapWidth - HG.offsetY);
        }
        int hash;
        // Column 2, row 3: 106 + 699 = 805, and 805 % 8 = 5, giving nibbles 1 and 1, within 0 to 3
        // and 0 to 1.
        return GameUtils.packNibbles((hash = (53 * (cell % HG.mapWidth) + 233 * (cell / HG.mapWidth)) % 8) % 4, hash / 4);
    }

    public static void drawCell(Graphics graphics, int x, int y, int col, int row) {
        // Math.abs keeps the index non-negative, so the column and row hashes in tileFor stay
        // non-negative.
        int index = Math.abs(col + row * HG.mapWidth);
        GameUtils.drawFrame(graphics, x, y, imageForKind(1), tileFor(1, index));
        // Column mapWidth within the map rows gets ground only, never decoration.
        if (col == HG.mapWidth && 0 <= row && row < HG.mapHeight) {
            return;
        }
        int hash;
        // About decorationDensity percent of cells get one of two decoration pairs; the same cell
        // always makes the same choice for a given seed.
        if ((hash = Math.abs(col * 1109 + row * 2237) + HG.config.seed) % 100 < HG.config.decorationDensity) {
            // Decorations are offset from the cell origin by 24 across and 41 down.
            int spriteX = x + 24;
            int spriteY = y + 42 - 1;
            switch (hash % 2) {
                case 0:
                    GameUtils.drawSpriteImage(graphics, spriteX, spriteY, 76);
                    GameUtils.drawSpriteImage(graphics, spriteX, spriteY, 77);
                    return;
                case 1:
                    GameUtils.drawSpriteImage(graphics, spriteX, spriteY, 78);
                    GameUtils.drawSpriteImage(graphics, spriteX, spriteY, 79);
                    return;
            }
        }
    }
}
