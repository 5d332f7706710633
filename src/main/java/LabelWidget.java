/*
 * A menu item that draws one sprite, centred over a stretched bar built from sprite 49. Its height
 * is the height of sprite 49, and a sprite id of 0 or below falls back to 36.
 */
import javax.microedition.lcdui.Graphics;

public final class LabelWidget extends MenuItem
{
	private int width;
	private int spriteId;

	public LabelWidget( short sprite )
	{
		super ( GameUtils.getSpriteHeight( 49 ) );
		
		
		if( sprite <= 0 )
		{
			sprite = 36;
		}
		this.spriteId = sprite;
		if( sprite >= 0 )
		{
			// The width is the sprite's width plus two widths of sprite 49, giving one margin per
			// side; draw also places the sprite that same margin below the top.
			width = GameUtils.getSpriteWidth( sprite ) + ( GameUtils.getSpriteWidth( 49 ) << 1 );
		}
		else
		{
			width = GameUtils.screenWidth / 2;
		}
	}
	
	public void draw( Graphics g )
	{
		// The strip is centred in the menu's inner width.
		GameUtils.drawStretchedBar( g, MenuScreen.clipX + ( menu.innerWidth - width ) / 2,
			MenuScreen.clipY, width, 49 );
		GameUtils.drawFrameRegion( g, MenuScreen.clipX + menu.innerWidth / 2,
			MenuScreen.clipY + GameUtils.getSpriteWidth( 49 ),
			spriteId, 0, Graphics.TOP | Graphics.HCENTER );
	}
	
}
