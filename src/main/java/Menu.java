/*
 * A status bar along the top of the screen that slides down from above over 750 ms of UI time and
 * then stays in place. Each draw call advances the slide state, tiles the bar between a left cap
 * and a right cap, and fills an energy bar whose width comes from the world's energy. The
 * constructor opens the bar at once, and the slide distance is the taller of sprites 255 and 259.
 */
import javax.microedition.lcdui.Graphics;

public final class Menu implements Drawable
{
	//~ Static fields/initializers -------------------------------------------------------------------------------

	private static final int STATE_HIDDEN = 0;
	private static final int STATE_FADING_IN = 1;
	private static final int STATE_SHOWING = 3;
	private static final int STATE_FADING_OUT = 2;

	private static final int FADE_DURATION = 750;

	private int state	  = STATE_HIDDEN;
	private int startTime = 0;
	/**
	 * The slide distance is replaced in the constructor; 100 is only the starting value.
	 */
	private int slideRange = 100;

	public Menu(  )
	{
		int leftHeight	= GameUtils.getSpriteHeight( 255 );
		int altHeight = GameUtils.getSpriteHeight( 259 );
		slideRange = Math.max( leftHeight, altHeight );
		open(  );
	}

	/**
	 * Starts the slide-in; a bar that is already sliding or showing stays as it is.
	 */
	public void open(  )
	{
		if( state == Menu.STATE_HIDDEN )
		{
			state = Menu.STATE_FADING_IN;
			startTime = HG.uiTime;
		}
	}

	public boolean isActive(  )
	{
		return true;
	}

	public void update(  )
	{
	}

	public int getLayer(  )
	{
		return 6;
	}

	public void draw( Graphics g )
	{
		int yOffset = 0;
		if( state == STATE_HIDDEN )
		{
			return;
		}

		// Slide the status bar in or out
		if( state == Menu.STATE_FADING_IN || state == Menu.STATE_FADING_OUT )
		{
			int elapsed = HG.uiTime - startTime;

			// State changes happen only inside draw, so a bar that is not drawn keeps its sliding
			// state.
			if( elapsed >= Menu.FADE_DURATION )
			{
				if( state == Menu.STATE_FADING_IN )
				{
					state = Menu.STATE_SHOWING;
				}
				else
				{
					state = Menu.STATE_HIDDEN;
				}
			}
			else if( state == Menu.STATE_FADING_IN )
			{
				// The offset shrinks from -slideRange to 0. For example, with slideRange 40 and
				// elapsed 375, the offset is -40*375/750 = -20, which leaves the bar half hidden.
				yOffset = -slideRange * ( Menu.FADE_DURATION - elapsed ) / Menu.FADE_DURATION;
			}
			else
			{
				yOffset = -slideRange * elapsed / Menu.FADE_DURATION;
			}
		}
		
		
		// The bar's maximum is the screen width minus the 69 px kept for the right cap, the 51 px
		// start of the bar and 20 more. On a 240 px screen this gives 100.
		int barMax = GameUtils.screenWidth - 69 - 51 - 20;
		// Fill is twice the progress share, capped at barMax; barMax 100, progress 30, total 100
		// gives 60. HG.world.maxEnergy must be non-zero.
		int experienceBarWidth = Math.min( 2 * ( barMax * HG.world.energy / HG.world.maxEnergy ), barMax );

		
		int y = yOffset;
		
		// The right cap ends 69 px short of the right edge, and the middle tiles run from the end
		// of the left cap up to where the right cap begins.
		int rightCapX = GameUtils.screenWidth - 69 - GameUtils.getSpriteWidth( 257 );
		int tileWidth = GameUtils.getSpriteWidth( 256 );
		int x = GameUtils.getSpriteWidth( 255 );
		
		while( x < rightCapX )
		{
			GameUtils.drawSpriteImage( g , x , y , 256 );
			x += tileWidth;
		}
		
		// The caps are drawn after the tiles, so they cover any tile that overhangs them.
		GameUtils.drawSpriteImage( g , 0 , y , 255 );
		GameUtils.drawSpriteImage( g , rightCapX , y , 257 );
		
		int barX = 51;
		
		// Experience bar, clipped to the filled width
		int clipX = g.getClipX(  );
		int clipY = g.getClipY(  );
		int clipWidth = g.getClipWidth(  );
		int clipHeight = g.getClipHeight();
		// The clip keeps the current vertical range and limits x to the filled width; a width of 0
		// draws nothing.
		g.setClip( barX, clipY, experienceBarWidth, clipHeight );
		
		// Each tile is right-anchored at i+step with a width of step+1, so each tile overlaps the
		// one before it by one pixel.
		int step = GameUtils.getSpriteWidth( 258 ) - 1;
		for( int i = barX; i < barX + experienceBarWidth; i += step )
		{
			GameUtils.drawFrameRegion( g, i + step, 11, 258, 0, Graphics.TOP | Graphics.RIGHT );
		}
		
		// This restores the caller's clip, so later drawing is not confined to the energy bar.
		g.setClip( clipX, clipY, clipWidth, clipHeight );
	}
}
