import javax.microedition.lcdui.Graphics;

public final class ToggleItem extends TextButton {

    // flagIndex: the option this item sets.
    // group: 0 = plain on/off item; otherwise items with the same group act as radio
    //        buttons, turning one on sets the other options of the group to 0.
    // value: the option value that means "on".
    private byte flagIndex;
    private byte group;
    private byte value;

    public ToggleItem(int id, byte flagIndex, byte group, byte value) {
        super(id, (byte) 0);
        this.flagIndex = flagIndex;
        this.group = group;
        this.value = value;
    }

    private boolean isOn() {
        if (HG.getSetting(this.flagIndex) == (int) this.value) {
            return true;
        }
        return false;
    }

    /**
     * A plain item flips between 0 and its value. A group item only turns on; activating one
     * already on does nothing.
     */
    public final boolean activate() {
        if (this.group == 0) {
            HG.setSetting(this.flagIndex, isOn() ? 0 : (int) this.value);
        } else if (!isOn()) {
            HG.setSetting(this.flagIndex, this.value);

            // Turn off the other items of the same group.
            for (int i = menu.itemCount; --i >= 0;) {
                // Other items of the group are matched by a different option, so items sharing
                // this option are left alone.
                if ((menu.getItem(i) instanceof ToggleItem) && ((ToggleItem) menu.getItem(i)).group == this.group && ((ToggleItem) menu.getItem(i)).flagIndex != this.flagIndex) {
                    HG.setSetting(((ToggleItem) menu.getItem(i)).flagIndex, 0);
                }
            }
        }
        return true;
    }

    public final void draw(Graphics graphics) {
        // Frame 1 of sprite 0 when on, frame 0 when off; the rest of the row moves right.
        int spriteWidth = GameUtils.getSpriteWidth(0);
        paintBackground(graphics);
        GameUtils.drawFrameRegion(graphics, MenuScreen.clipX + 5 + spriteWidth / 2, MenuScreen.itemMidY, 0, isOn() ? 1 : 0, Graphics.HCENTER | Graphics.VCENTER);
        // The following row content is drawn to the right of the box, so clipX and clipWidth are
        // shifted before endPaint.
        MenuScreen.clipX += spriteWidth + 10;
        MenuScreen.clipWidth -= spriteWidth + 10;
        paintContent(graphics);
    }
}
