/*
 * Shows one sprite centred in the menu's inner width, as tall as sprite value 3 times the sprite
 * height. Each draw records its top-left position in posX and posY.
 */
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends MenuItem
{
    public TextLabel()
    {
    }

    public TextLabel( int spriteId )
    {
        sprite = spriteId;
    }

    public final void update()
    {
        size = GameUtils.getSpriteValue( sprite, 3 ) * GameUtils.getSpriteHeight( sprite );
    }

    public final void draw( Graphics g )
    {
        posX = MenuScreen.clipX;
        posY = MenuScreen.clipY;
        // Centring uses the sprite width times sprite value 2.
        posX += menu.innerWidth / 2 - ( GameUtils.getSpriteWidth( sprite ) * GameUtils.getSpriteValue( sprite, 2 ) ) / 2;
        GameUtils.drawSpriteImage( g, posX, posY, sprite );
    }

    private int sprite;
    public int posX;
    public int posY;
}
