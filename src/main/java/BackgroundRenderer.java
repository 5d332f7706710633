import javax.microedition.lcdui.Graphics;

public final class BackgroundRenderer implements Drawable
{
	//~ Methods --------------------------------------------------------------------------------------------------

	public boolean isActive(  )
	{
		// Always reports done.
		return true;
	}

	public void draw( Graphics g )
	{
		
		int tileWidth  = GameUtils.getSpriteWidth( 263 );

		// Tile the strip along the bottom edge of the screen.
		for( int x = 0; x < GameUtils.screenWidth;
			 x += tileWidth )
		{
			// Anchored BOTTOM|LEFT, so y = screenHeight puts each tile's bottom on the
			// screen's bottom edge.
			GameUtils.drawFrameRegion( g, x, GameUtils.screenHeight,
								   263, 0,
								   Graphics.BOTTOM | Graphics.LEFT );
		}
	}

	public void update(  )
	{
	}

	public int getLayer(  )
	{
		// Layer 3 puts the strip below the status bar (6).
		return 3;
	}
}
