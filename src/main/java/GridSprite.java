import javax.microedition.lcdui.Graphics;

// Draws a frame of a sprite at the grid cell given by the low and high nibble of the frame.
public final class GridSprite extends MenuItem {
    private int spriteId;

    private int cellIndex;

    private GridSprite() {
    }

    public GridSprite(int spriteId, int cellIndex) {
        this.spriteId = spriteId;
        this.cellIndex = cellIndex;
    }

    public final void update() {
        size = 0;
    }

    /**
     * Column and row are the low and high nibble of the index, each times the sprite size, e.g.
     * 0x21 gives column 1, row 2.
     */
    public final void draw(Graphics graphics) {
        int col = GameUtils.getLowNibble(cellIndex);
        int row = GameUtils.getHighNibble(cellIndex);
        GameUtils.drawFrame(graphics, ScrollMenu.labelX + (col * GameUtils.getSpriteWidth(spriteId)), ScrollMenu.labelY + (row * GameUtils.getSpriteHeight(spriteId)), spriteId, cellIndex);
    }
}
