/*
 * A focusable menu slider bound either to a game setting (settingId >= 0, read and written through
 * HG) or to its own value field. Keys 3 and 4 step it down or up, and pointer press and release
 * map the x position across the track to a value. Every change goes through setValue, which clamps
 * and stores the value. For settings 4 and 5 it also adjusts sound and sets the partner slider's
 * setting to that slider's minimum. draw() highlights the current row and clips a fill sprite to
 * the value's share of the track.
 */
import javax.microedition.lcdui.Graphics;

public final class SliderItem extends MenuItem {

    private SliderItem() {
        lastChangeTime = 0;
    }
    public SliderItem(byte setting, int minimum, int maximum, int step, int stepCount) {
        lastChangeTime = 0;
        focusable = true;
        // A stepCount of 0 means the count is derived from step; otherwise step is derived. For
        // example, 0..100 with 4 steps gives a step of 25.
        if(stepCount == 0)
            stepCount = (maximum - minimum) / step;
        else
            step = (maximum - minimum) / stepCount;
        settingId = setting;
        minValue = minimum;
        maxValue = maximum;
        stepSize = step;
        steps = stepCount;
    }

    public final void update()
    {
        size = GameUtils.getSpriteHeight(2);
        size = Math.max(size, (GameUtils.getSpriteHeight(1) * 7) / 8);
    }

    public final boolean onKey(int i, boolean repeat)
    {
        int k = settingId >= 0 ? HG.getSetting(settingId) : value;
        int old = k;
        switch(i)
        {
        case 3:
            // lastChangeTime is set only on the first press, so after half a second every repeat
            // moves one step.
            if(!repeat)
                lastChangeTime = HG.realTime;
            // a held key repeats only after half a second
            if(!repeat || HG.realTime - lastChangeTime >= 500) {
                k -= stepSize;
                if(k < minValue)
                    k = minValue;
            }
            break;

        case 4:
            if(!repeat)
                lastChangeTime = HG.realTime;
            if(!repeat || HG.realTime - lastChangeTime >= 500) {
                k += stepSize;
                if(k > maxValue)
                    k = maxValue;
            }
            break;
        }
        if(old != k)
            setValue(k);
        // Always returns false, including when the value changed.
        return false;
    }

    public final boolean onPress(int i)
    {
        return onRelease(i);
    }

    public final boolean onRelease(int i)
    {
        // j is the left edge of the track sprite, centered in the inner area, and the divisor at
        // the next line is the track width.
        int j = (menu.innerLeft + menu.innerRight) / 2 - GameUtils.getSpriteWidth(2) / 2;
        // For example, with the track left at 40, width 160 and the pointer at 120, (80*100)/160
        // gives 50%; points outside the track are clamped to 0..100.
        int k = (((i - j) * 100) / ((menu.innerLeft + menu.innerRight) / 2 + GameUtils.getSpriteWidth(2) / 2 - j));
        if(k < 0)
            k = 0;
        else if(k > 100)
            k = 100;
        // For example, 50% of 0..10 gives 5.
        k = minValue + (((maxValue - minValue) * k) / 100);
        if(stepSize > 1)
            k = ((k + stepSize / 2) / stepSize) * stepSize;
        setValue(k);
        return false;
    }

    // Settings 4 and 5 exclude each other: changing one resets the other to its minimum.
    private void setValue(int i) {
        // Clamping here covers every caller, so onKey and onRelease can pass values outside the
        // range.
        if(i > maxValue)
            i = maxValue;
        if(i < minValue)
            i = minValue;
        value = i;
        if(settingId >= 0) {
            // The old setting is read before it is overwritten, so the partner handling runs only
            // on a real change.
            byte previous = HG.getSetting(settingId);
            HG.setSetting(settingId, i);
            if(i != previous) {
                int j = -1;
                switch(settingId)
                {
                case 4:
                    j = 5;
                    // Setting 4 passes sound parameter 1 if the menu history holds screen 53, and
                    // 4 otherwise.
                    GameUtils.setSoundParam(settingId, menu.hasHomeInHistory(53) ? 1 : 4);
                    break;

                case 5:
                    j = 4;
                    if(HG.getSetting(4) > 0)
                        GameUtils.stopAllSounds();
                    GameUtils.setSoundParam(settingId, 24);
                    break;
                }
                if(j != -1) {
                    // Finds the first slider in this menu bound to the partner setting and sets
                    // that setting to the partner's minimum; the partner's own value field is left
                    // unchanged.
                    for(int k = 0; k < menu.itemCount; k++)
                    {
                        if(!(menu.getItem(k) instanceof SliderItem))
                            continue;
                        SliderItem other;
                        if((other = (SliderItem)menu.getItem(k)).settingId == j) {
                            HG.setSetting(other.settingId, other.minValue);
                            return;
                        }
                    }

                }
            }
        }
    }

    public final void draw(Graphics g) {
        int i = g.getClipX();
        int j = g.getClipY();
        int k = g.getClipWidth();
        int l = g.getClipHeight();
        // The current row gets a highlight strip across the whole screen width; the clip grows by
        // an eighth of the strip height while it is drawn and is then restored.
        if(isCurrent())
        {
            g.setClip(0, j, GameUtils.screenWidth, l + GameUtils.getSpriteHeight(1) / 8);
            GameUtils.tileSpriteRow(g, MenuScreen.clipY, GameUtils.screenWidth, GameUtils.getSpriteHeight(1), 1);
            g.setClip(i, j, k, l);
        }
        MenuScreen.prevRowY = MenuScreen.clipY;
        // The percentage is taken against maxValue, not against the min..max range.
        int percent = ((settingId >= 0 ? HG.getSetting(settingId) : value) * 100) / maxValue;
        int trackWidth = GameUtils.getSpriteWidth(2);
        // Dividing by 110 means a full value fills only 100/110 of the track; for example, a width
        // of 110 gives 100 pixels.
        int fillWidth = (trackWidth * percent) / 110;
        int centerX = (menu.innerLeft + menu.innerRight) / 2;
        int centerY = MenuScreen.clipY + MenuScreen.clipHeight / 2;
        GameUtils.drawFrameRegion(g, centerX, centerY, 2, 0, Graphics.HCENTER | Graphics.VCENTER);
        // the filled bar is clipped to the current value
        g.setClip(menu.innerLeft, j, centerX - trackWidth / 2 + fillWidth - menu.innerLeft, l);
        // The fill sprite is drawn whole, and the clip set above limits it to the track's left
        // part; the next line restores the original clip.
        GameUtils.drawFrameRegion(g, centerX, centerY, 3, 0, Graphics.HCENTER | Graphics.VCENTER);
        g.setClip(i, j, k, l);
    }

    private byte settingId;
    private int minValue;
    private int maxValue;
    private int stepSize;
    /**
     * Stored by the constructor but not read in this class.
     */
    private int steps;
    private int value;
    private int lastChangeTime;
}
