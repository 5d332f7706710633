/**
 * Spacer that pads the list to the next line of its font; the layout sets its size.
 */
public final class FontItem extends MenuItem {
    public byte fontId;

    public FontItem(byte fontId) {
        // Only the font is set here; the layout gives width and height.
        this.fontId = fontId;
    }
}
