import javax.microedition.lcdui.Graphics;

/**
 * Menu row that draws two sprite frames, here held in fields named x and y with frame width.
 */
public final class AlignedLabel extends MenuItem {

    public AlignedLabel()
    {
    }

    public AlignedLabel(int i, int j, int k, int l, int i1)
    {
        x = i;
        y = j;
        width = l;
        layoutMode = k;
        flags = (byte)i1;
    }

    public final void update()
    {
        size = GameUtils.getFrameHeight(x, width) + GameUtils.getFrameHeight(y, width);
        // Mode 5 sets the sprites side by side, so only the taller one counts; other modes stack
        // them.
        if(layoutMode == 5)
            size = Math.max(GameUtils.getFrameHeight(x, width), GameUtils.getFrameHeight(y, width));
    }

    // Draws sprite x, then sprite y; modes 1 and 2 place them on a character portrait.
    public final void draw(Graphics g) {
        int k = MenuScreen.clipY;
        int j;
        // Flag 8 aligns to the right edge and takes precedence over flag 1, centre; flag 32 aligns
        // to the row bottom and precedes flag 2, middle.
        if((flags & Graphics.RIGHT) != 0)
            j = menu.innerRight;
        else if((flags & Graphics.HCENTER) != 0)
            j = menu.innerLeft + menu.innerWidth / 2;
        else
            j = menu.innerLeft;
        if((flags & Graphics.BOTTOM) != 0)
            k += MenuScreen.clipHeight;
        else if((flags & Graphics.VCENTER) != 0)
            k += MenuScreen.clipHeight / 2;
        if(layoutMode != 0)
        {
            switch(layoutMode)
            {
            case 1: // '\001'
            {
                // Portrait modes replace the flags with 40, right and bottom, and keep it for
                // later draws.
                flags = Graphics.BOTTOM | Graphics.RIGHT;
                int i1 = menu.innerLeft + menu.innerWidth / 2 + GameUtils.getSpriteWidth(160) / 2;
                GameUtils.drawFrameRegion(g, i1, k, 160, 0, flags);
                // Sprite ids go in pairs from the first portrait sprite, giving eight directions,
                // each doubled to index the even base entries.
                int l1 = (x - 162) / 2 % 8;
                j = i1 + PlayerCharacter.offsetX[l1 << 1];
                k += PlayerCharacter.offsetY[l1 << 1];
                break;
            }

            case 2: // '\002'
            {
                flags = Graphics.BOTTOM | Graphics.RIGHT;
                int i1 = menu.innerLeft + menu.innerWidth / 2 + GameUtils.getSpriteWidth(214) / 2;
                GameUtils.drawFrameRegion(g, i1, k, 214, 0, flags);
                int j1 = (x - 215) / 2 % 8;
                j = i1 + Hero.xOffsets[j1 << 1];
                k += Hero.yOffsets[j1 << 1];
                break;
            }

            case 3: // '\003'
                k -= GameUtils.getSpriteValue(84, 6);
                break;

            case 4: // '\004'
                k -= GameUtils.getSpriteValue(74, 6);
                break;

            case 5: // '\005'
                j = j - (GameUtils.getSpriteWidth(255) + GameUtils.getSpriteWidth(257)) / 2 + GameUtils.getSpriteWidth(255) / 2;
                break;
            }
        }
        GameUtils.drawFrameRegion(g, j, k, x, width, flags);
        if(layoutMode != 0)
            switch(layoutMode)
            {
            case 1: // '\001'
            {
                int i1 = (x - 162) / 2 % 8;
                // The second sprite moves by the difference between the top and base offsets of
                // that direction.
                j += PlayerCharacter.offsetX[(i1 << 1) + 1] - PlayerCharacter.offsetX[i1 << 1];
                k += PlayerCharacter.offsetY[(i1 << 1) + 1] - PlayerCharacter.offsetY[i1 << 1];
                break;
            }

            case 2: // '\002'
            {
                int j1 = (x - 215) / 2 % 8;
                j += Hero.xOffsets[(j1 << 1) + 1] - Hero.xOffsets[j1 << 1];
                k += Hero.yOffsets[(j1 << 1) + 1] - Hero.yOffsets[j1 << 1];
                break;
            }

            case 5: // '\005'
                // Mode 5 steps right by half the combined widths of the two sprites.
                j += (GameUtils.getSpriteWidth(255) + GameUtils.getSpriteWidth(257)) / 2;
                break;
            }
        GameUtils.drawFrameRegion(g, j, k, y, width, flags);
    }

    private int x;
    private int y;
    private int width;
    private int layoutMode;
    private byte flags;
}
