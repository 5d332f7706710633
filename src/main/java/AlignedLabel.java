/*
 * Lays out and draws a menu row built from the same frame of two sprites, placed inside the owning
 * menu's inner area. update() sets the row height from both frame heights, and draw() uses that
 * row's clip. draw() turns the anchor flags and the clip rectangle into a start point and adjusts
 * it for the layout mode. It then draws the first sprite, moves the point by a mode-specific step
 * and draws the second sprite with the same flags. Modes 1 and 2 first draw a base sprite and take
 * their offsets from the PlayerCharacter or Hero tables. Those two modes also overwrite the stored
 * flags with BOTTOM | RIGHT, so the change lasts.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Menu row that draws the same frame of two sprites, firstSprite and secondSprite.
 */
public final class AlignedLabel extends MenuItem {

    public AlignedLabel()
    {
    }

    public AlignedLabel(int first, int second, int mode, int frameIndex, int anchorFlags)
    {
        firstSprite = first;
        secondSprite = second;
        frame = frameIndex;
        layoutMode = mode;
        // Graphics anchor constants and their combinations fit in a byte; BOTTOM | RIGHT is 40.
        flags = (byte)anchorFlags;
    }

    public final void update()
    {
        // The two frames are stacked by default, so their heights add up; mode 5 sets them side by
        // side, so only the taller one counts.
        size = GameUtils.getFrameHeight(firstSprite, frame) + GameUtils.getFrameHeight(secondSprite, frame);
        if(layoutMode == 5)
            size = Math.max(GameUtils.getFrameHeight(firstSprite, frame), GameUtils.getFrameHeight(secondSprite, frame));
    }

    // Draws firstSprite, then secondSprite; modes 1 and 2 place them on a character portrait.
    public final void draw(Graphics g) {
        int y = MenuScreen.clipY;
        int x;
        // RIGHT takes priority over HCENTER; with neither set, the row anchors at the inner left
        // edge.
        if((flags & Graphics.RIGHT) != 0)
            x = menu.innerRight;
        else if((flags & Graphics.HCENTER) != 0)
            x = menu.innerLeft + menu.innerWidth / 2;
        else
            x = menu.innerLeft;
        // y starts at the clip top and moves to the bottom or middle of the clip to match the
        // vertical flag.
        if((flags & Graphics.BOTTOM) != 0)
            y += MenuScreen.clipHeight;
        else if((flags & Graphics.VCENTER) != 0)
            y += MenuScreen.clipHeight / 2;
        if(layoutMode != 0)
        {
            switch(layoutMode)
            {
            case 1:
            {
                flags = Graphics.BOTTOM | Graphics.RIGHT;
                int portraitX = menu.innerLeft + menu.innerWidth / 2 + GameUtils.getSpriteWidth(160) / 2;
                GameUtils.drawFrameRegion(g, portraitX, y, 160, 0, flags);
                // The sprite id is turned into a direction 0..7 that selects an even/odd pair in
                // the 16-entry offset tables; for example, sprite 166 gives (166-162)/2 = 2, so
                // entries 4 and 5 are used.
                int direction = (firstSprite - 162) / 2 % 8;
                x = portraitX + PlayerCharacter.offsetX[direction << 1];
                y += PlayerCharacter.offsetY[direction << 1];
                break;
            }

            case 2:
            {
                flags = Graphics.BOTTOM | Graphics.RIGHT;
                int portraitX = menu.innerLeft + menu.innerWidth / 2 + GameUtils.getSpriteWidth(214) / 2;
                GameUtils.drawFrameRegion(g, portraitX, y, 214, 0, flags);
                int direction = (firstSprite - 215) / 2 % 8;
                x = portraitX + Hero.xOffsets[direction << 1];
                y += Hero.yOffsets[direction << 1];
                break;
            }

            case 3:
                y -= GameUtils.getSpriteValue(84, 6);
                break;

            case 4:
                y -= GameUtils.getSpriteValue(74, 6);
                break;

            case 5:
                x = x - (GameUtils.getSpriteWidth(255) + GameUtils.getSpriteWidth(257)) / 2 + GameUtils.getSpriteWidth(255) / 2;
                break;
            }
        }
        GameUtils.drawFrameRegion(g, x, y, firstSprite, frame, flags);
        if(layoutMode != 0)
            switch(layoutMode)
            {
            case 1:
            {
                int direction = (firstSprite - 162) / 2 % 8;
                // Steps from the pair's even offset to its odd one, so the second sprite ends up
                // at portraitX + offsetX[2d+1].
                x += PlayerCharacter.offsetX[(direction << 1) + 1] - PlayerCharacter.offsetX[direction << 1];
                y += PlayerCharacter.offsetY[(direction << 1) + 1] - PlayerCharacter.offsetY[direction << 1];
                break;
            }

            case 2:
            {
                int direction = (firstSprite - 215) / 2 % 8;
                x += Hero.xOffsets[(direction << 1) + 1] - Hero.xOffsets[direction << 1];
                y += Hero.yOffsets[(direction << 1) + 1] - Hero.yOffsets[direction << 1];
                break;
            }

            case 5:
                x += (GameUtils.getSpriteWidth(255) + GameUtils.getSpriteWidth(257)) / 2;
                break;
            }
        // Drawn after the first sprite, so it paints on top wherever they overlap.
        GameUtils.drawFrameRegion(g, x, y, secondSprite, frame, flags);
    }

    private int firstSprite;
    private int secondSprite;
    private int frame;
    private int layoutMode;
    /**
     * Holds Graphics anchor bits; modes 1 and 2 replace it during draw().
     */
    private byte flags;
}
