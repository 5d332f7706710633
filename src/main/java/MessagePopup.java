import javax.microedition.lcdui.Graphics;

// Message panel shown in the middle of the screen until the configured end
// time; the text is wrapped to three quarters of the screen width.
final class MessagePopup implements Drawable {
    private final GameConfig owner;
    private String[] lines;

    MessagePopup(GameConfig owner) {
        this.owner = owner;
        lines = null;
    }

    public final boolean isActive() {
        // True while the message is current, i.e. before the owner's messageEnd.
        return HG.gameTime < owner.messageEnd;
    }

    public final void draw(Graphics g) {
        if (lines == null || HG.gameTime >= owner.messageEnd) return;
        int textColor = GameUtils.getPaletteColor(12);
        int borderColor = GameUtils.getPaletteColor(12);
        int itemH = GameUtils.getFontHeight(1);
        int x = GameUtils.screenWidth / 8;
        int panelW = GameUtils.screenWidth * 3 / 4;
        // Round the panel width up to a multiple of the frame tile width
        int tileW = GameUtils.getSpriteWidth(254);
        // e.g. a 240-wide screen gives 180, which rounds up to 192 with 16 px tiles.
        if (panelW % tileW != 0) panelW += tileW - panelW % tileW;
        int panelH = lines.length * itemH;
        int y = (GameUtils.screenHeight - panelH) / 2;
        GameUtils.drawNinePatchDefault(g, x, y, panelW, panelH, 254);
        for (int i = 0; i < lines.length; i++) {
            GameUtils.drawText(g, x + panelW / 2, y + i * itemH, lines[i], 1, Graphics.TOP | Graphics.HCENTER, 0, textColor, borderColor);
        }
    }

    public final void update() {
        if (owner.messageId != -1) {
            int w = GameUtils.screenWidth * 3 / 4;
            // Wrapped to the unrounded width, so the lines fit inside the rounded panel. A text id
            // of -1 hides the panel.
            lines = GameUtils.wrapText(GameUtils.getString(owner.messageId), GameUtils.getFont(1), w);
        } else {
            lines = null;
        }
    }

    public final int getLayer() {
        return 7;
    }
}
