import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to the menu's inner width, drawn from the top of its row. It takes no focus.
 */
public final class TextItem extends MenuItem {
    // String 202: the line shown under a new best score.
    private static final int NEW_RECORD_TEXT = 202;

    private String text;
    /**
     * Font 1 unless a constructor passes another.
     */
    private int fontId = 1;
    // Graphics anchor: 17 (TOP|HCENTER) centres the lines, 20 (TOP|LEFT) keeps them left.
    private int anchor = Graphics.TOP | Graphics.HCENTER;
    private String[] lines;

    /**
     * String 202, centred, in font 1.
     */
    public TextItem() {
        this(NEW_RECORD_TEXT, Graphics.TOP | Graphics.HCENTER);
    }

    public TextItem(int textId, int anchor) {
        this.text = GameUtils.getString(textId);
        this.anchor = anchor;
    }

    /**
     * The anchor is passed as a byte; TOP|HCENTER is 17 and TOP|LEFT is 20, both within byte
     * range.
     */
    public TextItem(int textId, byte fontId, byte anchor) {
        this.text = GameUtils.getString(textId);
        this.fontId = fontId;
        this.anchor = anchor;
    }

    /**
     * Takes the text as given and keeps the centred anchor.
     */
    public TextItem(String text, byte fontId) {
        this.text = text;
        this.fontId = fontId;
    }

    public void update() {
        // Wrapped again on every update, so a change to the menu's inner width shows on the next
        // one. Size is the line count times the font height, so three lines of height h take 3h.
        lines = GameUtils.wrapText(text, GameUtils.getFont(fontId), menu.innerWidth);
        size = lines.length * GameUtils.getFontHeight(fontId);
    }

    public void draw(Graphics g) {
        menu.drawTextLines(g, lines, fontId, anchor, 0, GameUtils.getPaletteColor(13), 0);
    }
}
