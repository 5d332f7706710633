/*
 * Keeps a static list of at most 28 popups, newest first. spawn allows one per 100 ms, converts a
 * world point to screen space through the camera, and evicts the oldest popup when the list is
 * full. Each popup flies from that origin to a random spot near the left or right edge over 500
 * ms, showing sprite 252 frames first, then stays there. hitLeft and hitRight test a horizontal
 * sweep against a popup's edges, and pop is reached only by crossing the far edge. drawAll drops
 * popups that are no longer alive.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScorePopup implements Drawable {
    public static Vector popups;
    private static ScorePopup lastPopup;
    private static int lastSpawnTime;
    public boolean alive;
    private int posX;
    private int posY;
    private int spriteId;
    private int width;
    private int height;
    private int originX;
    private int originY;
    private int startTime;

    public final int getLayer() {
        return 1;
    }

    static {
        popups = new Vector();
        lastPopup = null;
        lastSpawnTime = 0;
    }

    public static void spawn(int x, int y) {
        // Throttles spawning; clear resets lastSpawnTime so the next spawn is not held back.
        if (HG.gameTime - lastSpawnTime < 100) {
            return;
        }
        lastSpawnTime = HG.gameTime;
        Viewport camera;
        int screenX = (camera = HG.getCamera()).toScreenX(x);
        int screenY = camera.toScreenY(y);
        lastPopup = new ScorePopup(screenX, screenY);
        // New popups are inserted at index 0, so the last element is the oldest and the one
        // evicted.
        if (popups.size() >= 28) {
            popups.removeElementAt(popups.size() - 1);
        }
        popups.insertElementAt(lastPopup, 0);
    }

    public static void clear() {
        popups.removeAllElements();
        lastSpawnTime = 0;
    }

    public static void drawAll(Graphics graphics) {
        // Walks backwards so removeElementAt does not skip the next element; the oldest popups
        // draw first, leaving the newest on top.
        for (int i = popups.size() - 1; i >= 0; i--) {
            ScorePopup popup;
            if ((popup = (ScorePopup) popups.elementAt(i)).alive) {
                popup.draw(graphics);
            } else {
                popups.removeElementAt(i);
            }
        }
    }

    private ScorePopup(int originX, int originY) {
        alive = true;
        spriteId = 248;
        width = 50;
        height = 20;
        this.originX = 0;
        this.originY = 0;
        this.originX = originX;
        this.originY = originY;
        spriteId = GameUtils.randomInt(4) + 248;
        width = GameUtils.getSpriteWidth(spriteId);
        height = GameUtils.getSpriteHeight(spriteId);
        // The edge band widens as the list grows: with screenWidth 240 and three popups already
        // listed, the bound is 240 * 4 / 100 = 9.
        int offset = 1 + GameUtils.randomInt(GameUtils.screenWidth * (popups.size() + 1) / 100);
        if (GameUtils.randomBoolean()) {
            posX = offset;
        } else {
            // Mirrors the offset from the right edge, leaving room for the sprite width.
            posX = (GameUtils.screenWidth - offset) - width;
        }
        posY = GameUtils.randomRange(0, GameUtils.screenHeight - height);
        posY = Math.max(0, posY);
        startTime = HG.gameTime;
    }

    public final boolean isActive() {
        return alive;
    }

    public final void draw(Graphics graphics) {
        if (!alive) {
            return;
        }
        int elapsed;
        if ((elapsed = HG.gameTime - startTime) < 500) {
            int dx = posX + width / 2 - originX;
            // Interpolates linearly from the origin to the popup's centre; at elapsed 250 it is
            // halfway.
            int x = originX + dx * elapsed / 500;
            int dy = posY + height / 2 - originY;
            int y = originY + dy * elapsed / 500;
            int frame;
            // frame is elapsed * 4 / 500 - 1, floored at 0, so elapsed 250 gives frame 1. Sprite
            // 252 frames show only while frame is below getSpriteValue(252, 2).
            if ((frame = Math.max(0, -1 + (elapsed << 2) / 500)) < GameUtils.getSpriteValue(252, 2)) {
                GameUtils.drawFrame(graphics, x, y, 252, frame);
                return;
            }
            GameUtils.drawSpriteImage(graphics, x, y, spriteId);
            return;
        }
        // Once settled, y is clamped so the sprite's bottom stays on screen.
        GameUtils.drawSpriteImage(graphics, posX, Math.min(posY, GameUtils.screenHeight - height), spriteId);
    }

    public final void update() {
    }

    private void pop() {
        // The first pop only switches to sprite 253; width and height keep the earlier sprite's
        // size.
        if (spriteId != 253) {
            spriteId = 253;
            return;
        }
        // After that, each pop ends the popup with a 70 percent chance.
        if (GameUtils.randomInt(100) < 70) {
            alive = false;
        }
    }

    public final boolean hitLeft(int from, int to) {
        // For a rightward sweep, crossing the left edge counts as a hit without popping and takes
        // precedence. With posX 100 and width 50, 90 to 120 is a plain hit, and 120 to 160 crosses
        // 150 and pops.
        if (from < posX && posX < to) {
            return true;
        }
        if (from < posX + width && posX + width <= to) {
            pop();
            return true;
        }
        return false;
    }

    public final boolean hitRight(int from, int to) {
        // Mirror of hitLeft for a leftward sweep: crossing the right edge is a plain hit, and
        // crossing the left edge pops.
        if (from > posX + width && posX + width > to) {
            return true;
        }
        if (from > posX && posX >= to) {
            pop();
            return true;
        }
        return false;
    }
}
