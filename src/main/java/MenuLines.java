/*
 * Shows a boxed, centred block of wrapped text while canvas.timer is later than the game time.
 * update rewraps the string canvas.textId into lines, and draw then tiles a nine-patch of sprite
 * 254 behind them. Both draw and isActive check the same timer, so the text disappears on its own
 * once the timer passes.
 */
import javax.microedition.lcdui.Graphics;

final class MenuLines implements Drawable {
    private String[] lines;
    private final GameCanvas canvas;

    MenuLines(GameCanvas canvas) {
        this.canvas = canvas;
        lines = null;
    }

    public final boolean isActive() {
        if (canvas.timer > HG.gameTime) {
            return true;
        }
        return false;
    }

    public final void draw(Graphics graphics) {
        if (lines != null && canvas.timer > HG.gameTime) {
            int textColor = GameUtils.getPaletteColor(12);
            int shadowColor = GameUtils.getPaletteColor(12);
            int lineHeight = GameUtils.getFontHeight(1);
            int x = GameUtils.screenWidth / 8;
            int width = GameUtils.screenWidth * 3 / 4;
            int tileWidth = GameUtils.getSpriteWidth(254);
            // Rounds the box width up to a whole number of tiles. With screenWidth 240 the width
            // is 180; with a 16-pixel tile, 180 % 16 = 4, so the width becomes 192. Text is
            // wrapped at the unrounded width, so it still fits.
            if (width % tileWidth != 0) {
                width += tileWidth - width % tileWidth;
            }
            int height = lines.length * lineHeight;
            // Centres the block vertically; its height is one font line per wrapped line.
            int top = (GameUtils.screenHeight - height) / 2;
            GameUtils.drawNinePatchDefault(graphics, x, top, width, height, 254);
            for (int line = 0; line < lines.length; line++) {
                // Each line is centred on the middle of the box, not the middle of the screen.
                GameUtils.drawText(graphics, x + width / 2, top + line * lineHeight, lines[line], 1, Graphics.TOP | Graphics.HCENTER, 0, textColor, shadowColor);
            }
        }
    }

    public final int getLayer() {
        return 7;
    }

    /**
     * Wraps string canvas.textId to three quarters of the screen width; -1 clears the text.
     */
    public final void update() {
        if (canvas.textId != -1) {
            int width = GameUtils.screenWidth * 3 / 4;
            lines = GameUtils.wrapText(GameUtils.getString(canvas.textId), GameUtils.getFont(1), width);
            return;
        }
        lines = null;
    }
}
