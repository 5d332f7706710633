/*
 * A pause button on layer 9 that is drawn at the left screen edge and also serves as an input
 * source. A pointer press or release inside the hit area below sprite 255 returns 3, and only the
 * release pauses. Keys and drags return 0. While the game is paused, the button is not drawn.
 */
import javax.microedition.lcdui.Graphics;

public final class HudButton implements ValueSource, Drawable {

    public final boolean isActive() {
        return true;
    }

    public final void draw(Graphics graphics) {
        if (HG.isPaused()) {
            return;
        }
        // Drawn at the left edge just below the height of sprite 255.
        GameUtils.drawFrameRegion(graphics, 0, GameUtils.getSpriteHeight(255) + Math.max(1, GameUtils.getSpriteHeight(24) / 16), 24, 0, Graphics.TOP | Graphics.LEFT);
    }

    private static boolean isInside(int x, int y) {
        // Hit area is at least 64x64 pixels.
        int top = GameUtils.getSpriteHeight(255);
        int max = Math.max(GameUtils.getSpriteWidth(24), 64);
        int maxHeight = Math.max((GameUtils.getSpriteHeight(24) * 9) / 8, 64);
        // For example, a 40x40 sprite 24 gives a 64x64 area. An 80x80 sprite gives 80 wide and
        // 80*9/8 = 90 tall, starting at sprite 255's height.
        if (0 <= x && x <= max && top <= y && y <= top + maxHeight) {
            return true;
        }
        return false;
    }

    public final void update() {
    }

    public final int getLayer() {
        return 9;
    }

    public final int count() {
        return 11;
    }

    public final int onKeyPress(int key) {
        return 0;
    }

    public final int onKeyRelease(int key) {
        return 0;
    }

    public final int onPointerPress(int x, int y) {
        if (isInside(x, y)) {
            return 3;
        }
        return 0;
    }

    /**
     * Only this call pauses; onPointerPress reports the hit without pausing.
     */
    public final int onPointerRelease(int x, int y) {
        if (isInside(x, y)) {
            HG.setPaused(true);
            return 3;
        }
        return 0;
    }

    public final int onPointerDrag(int x, int y) {
        return 0;
    }

    public final int afterPointerRelease(int x, int y) {
        return 0;
    }
}
