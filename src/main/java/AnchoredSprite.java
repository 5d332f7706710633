/*
 * Places a sprite frame inside the menu's inner horizontal bounds and the current clip's vertical
 * range, and reports the frame's height as its size when updated.
 */
import javax.microedition.lcdui.Graphics;

// A sprite frame placed inside the menu bounds according to its anchor flags.
public final class AnchoredSprite extends MenuItem {

    private int frameSetId;

    private int frameIndex;

    // Graphics anchor flags: 1 = HCENTER, 2 = VCENTER, 8 = RIGHT, 32 = BOTTOM.
    private byte anchorFlags;

    public AnchoredSprite() {
    }

    public AnchoredSprite(int frameSetId, int frameIndex, int flags) {
        this.frameSetId = frameSetId;
        this.frameIndex = frameIndex;
        this.anchorFlags = (byte) flags;
    }

    public final void update() {
        this.size = GameUtils.getFrameHeight(this.frameSetId, this.frameIndex);
    }

    public final void draw(Graphics graphics) {
        int currentY = MenuScreen.clipY;
        int computedX;
        // RIGHT is tested before HCENTER, so it wins when both flags are set. The same flags are
        // then passed to drawFrameRegion, which aligns the frame to this point.
        if ((this.anchorFlags & Graphics.RIGHT) != 0) {
            computedX = menu.innerRight;
        } else if ((this.anchorFlags & Graphics.HCENTER) != 0) {
            computedX = menu.innerLeft + (menu.innerWidth / 2);
        } else {
            computedX = menu.innerLeft;
        }
        // BOTTOM wins over VCENTER; with neither flag, the frame sits at the clip top.
        if ((this.anchorFlags & Graphics.BOTTOM) != 0) {
            currentY += MenuScreen.clipHeight;
        } else if ((this.anchorFlags & Graphics.VCENTER) != 0) {
            currentY += MenuScreen.clipHeight / 2;
        }
        GameUtils.drawFrameRegion(graphics, computedX, currentY, this.frameSetId, this.frameIndex, this.anchorFlags);
    }
}
