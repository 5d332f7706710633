/*
 * Entity drawn in two passes, a lower sprite from drawBody and an upper one from drawOverlay, both
 * shifted by a fixed 47 by 41 pixel offset. The constructor also flags its map cell in the shared
 * world tile array.
 */
import javax.microedition.lcdui.Graphics;

public class DualSprite extends Entity {
	private final int lowerSprite;
	private final int upperSprite;
	protected final int offsetX;
	protected final int offsetY;

	public DualSprite(int lowerSprite, int upperSprite, int tx, int ty) {
		this.lowerSprite = lowerSprite;
		this.upperSprite = upperSprite;
		this.x = tx;
		this.y = ty;
		this.tile = HG.world.cellIndex(tx, ty);
        this.offsetX = 47;
        this.offsetY = 41;
        TileMap map = HG.world;
        int cell = this.tile;
        if (cell != -1) {
            // Sets bit 0x1000 and the low four bits of the cell's tile value; this is skipped when
            // cellIndex gives -1.
            map.tiles[cell] |= 0x1000;
            map.tiles[cell] |= 0xf;
        }
	}

	public void drawBody(Graphics graphics, int px, int py) {
		GameUtils.drawSpriteImage(graphics, px + this.offsetX, py + this.offsetY, this.lowerSprite);
	}

	public final void drawOverlay(Graphics graphics, int px, int py) {
		GameUtils.drawSpriteImage(graphics, px + this.offsetX, py + this.offsetY, this.upperSprite);
	}
}
