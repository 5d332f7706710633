/*
 * Button drawn in a screen corner from one frame of an image. It runs its command when its own key
 * is pressed, or when a pointer press that began inside it is released inside it. The position
 * comes from the screen size in the constructor and again on every update. The pointer handlers
 * share the pressed field: a press inside sets it, and a drag that leaves the box or any release
 * clears it. Each input handler returns 3 for events it takes and 0 otherwise.
 */
import javax.microedition.lcdui.Graphics;

/**
 * On-screen touch button that runs its command through HG.activateCommand on a tap; a press must
 * start and end inside its box to fire.
 */
public final class TouchButton implements ValueSource, Drawable {
    private int width = 64;
    private int height = 64;
    private int imageId = 262;
    private int frame = 0;
    private int anchorFlags = Graphics.BOTTOM | Graphics.RIGHT;
    private int command = 16443;
    private int x = 0;
    private int y = 0;
    private int kind = 8;
    private int pressed = 0;

    /**
     * Kind 8 button at the bottom-right corner with command 16443, at least 64 pixels square, or
     * sprite 262's size if that is larger.
     */
    public TouchButton() {
        this.width = Math.max(this.width, GameUtils.getSpriteWidth(262));
        this.height = Math.max(this.height, GameUtils.getSpriteHeight(262));

        this.x = GameUtils.screenWidth;
        this.y = GameUtils.screenHeight;
    }

	public TouchButton(int kind, int imageId, int frame, int command) {
        this.width = Math.max(this.width, GameUtils.getSpriteWidth(262));
        this.height = Math.max(this.height, GameUtils.getSpriteHeight(262));

        this.imageId = imageId;
        this.frame = frame;
        this.kind = kind;
		this.command = command;
        // Kind 7 anchors at the bottom-left corner and kind 8 at the bottom-right; any other kind
        // stays at (0,0) with the bottom-right anchor.
        switch (kind) {
            case 7:
                this.x = 0;
                this.y = GameUtils.screenHeight;
                this.anchorFlags = Graphics.BOTTOM | Graphics.LEFT;
                return;
            case 8:
                this.x = GameUtils.screenWidth;
                this.y = GameUtils.screenHeight;
                this.anchorFlags = Graphics.BOTTOM | Graphics.RIGHT;
            default:
        }
	}

	@Override
	public int getLayer() {
		return 9;
	}

    private void fire() {
        HG.activateCommand(this.command, 0);
    }

    public boolean isActive() {
        return true;
    }

    @Override
    public void draw(Graphics graphics) {
        // Only drawing is skipped while paused; none of the input handlers check for a pause.
        if (HG.isPaused()) return;

        GameUtils.drawFrameRegion(graphics, this.x, this.y, this.imageId, this.frame, this.anchorFlags);
    }

    @Override
    public void update() {
        this.pressed = 0;
        // Recomputing the corner on every update keeps the button placed after the screen size
        // changes.
        switch (this.kind) {
            case 7:
                this.x = 0;
                this.y = GameUtils.screenHeight;
                return;
            case 8:
                this.x = GameUtils.screenWidth;
                this.y = GameUtils.screenHeight;
            default:
        }
    }

    @Override
    public int count() {
        return 11;
    }

    @Override
    public int onKeyPress(int key) {
        if (key == this.kind) {
            this.fire();
            return 3;
        }
        return 0;
    }

    @Override
    public int onKeyRelease(int key) {
        if (key == this.kind) {
            // The release of its own key is claimed but does not fire a second time.
            return 3;
        }
        return 0;
    }

    /** Anchor bit 8 puts the button left of x, bit 32 puts it above y. */
    private boolean hitTest(int px, int py) {
        int left = (Graphics.RIGHT & this.anchorFlags) != 0 ? this.x - this.width : this.x;
        int top = (Graphics.BOTTOM & this.anchorFlags) != 0 ? this.y - this.height : this.y;
        // Edges count as inside: a 64-pixel kind 8 button on a 240 by 320 screen spans 176 to 240
        // across and 256 to 320 down.
        if (left <= px && px <= left + this.width && top <= py && py <= top + this.height) {
            return true;
        }
        return false;
    }

    @Override
    public int onPointerRelease(int px, int py) {
        if (this.pressed != 0) {
            this.pressed = 0;
            if (this.hitTest(px, py)) {
                this.fire();
                return 3;
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public int onPointerPress(int px, int py) {
        if (hitTest(px, py)) {
            // A later drag or release acts only while pressed is nonzero.
            this.pressed = HG.pressToken;
            return 3;
        } else {
            this.pressed = 0;
            return 0;
        }
    }

    @Override
    public int onPointerDrag(int px, int py) {
        if (this.pressed != 0) {
            if (hitTest(px, py)) {
                return 3;
            } else {
                // Dragging out cancels the press, so releasing back inside does not fire.
                this.pressed = 0;
                return 0;
            }
        }
        return 0;
    }

    @Override
    public int afterPointerRelease(int px, int py) {
        return 0;
    }



}
