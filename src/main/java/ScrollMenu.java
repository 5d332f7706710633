/*
 * A paged menu screen. layoutItems takes the neighbouring screen indices from the first PagerItem,
 * and keys 3 and 4, taps on the edge arrows and horizontal swipes use them to switch screens.
 * paint draws the items downward from the vertical middle, then draws an arrow at each edge that
 * has a neighbour.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollMenu extends MenuScreen
{
	/**
	 * dragStart is the x where an unhandled press began, or -1 when no swipe is being tracked;
	 * dragMin and dragMax hold the farthest left and right x reached.
	 */
	private int dragStart = -1;
	private int dragMax = -1;
	private int dragMin = -1;

	
	/**
	 * These are the left and right neighbour screen indices, where -1 means no neighbour; both are
	 * filled from the pager item.
	 */
	private int rightIndex = -1, leftIndex = -1;
	
	public ScrollMenu( )
	{
		super ( ( byte ) 0 );
	}

	public static int labelX = 0;
	public static int labelY = 0;

	public final void layoutItems( )
	{
		super.layoutItems();
		
		PagerItem pager = null;
		
		for( MenuItem menuItem : items )
		{
			if( menuItem instanceof PagerItem )
			{
				pager = ( PagerItem ) menuItem;
				break;
			}
			
		}
		
		// If there is no PagerItem, both indices keep whatever values they already had.
		if( pager != null )
		{
			
			rightIndex = pager.nextScreen;
			leftIndex  = pager.previousScreen;
			
		}
		
	}
	
	public final boolean handleKey( int type, boolean virtualAction, boolean repeat )
	{
		switch( type )
		{
			// Key 3 enters the left screen and key 4 the right screen, each followed by a layout
			// refresh. If there is no neighbour, the key falls through to the base class.
			case 3:
			if( leftIndex != -1 )
			{
				enterScreen( leftIndex, screenParam, false );
				HG.getController().refreshLayout();
				return true;
			}
			break;
			case 4:
			if( rightIndex != -1 )
			{
				enterScreen( rightIndex, screenParam, false );
				HG.getController().refreshLayout();
				return true;
			}
			break;
		}
		return super.handleKey( type, virtualAction, repeat );
	}
	
	public final boolean handlePress( int x, int y, boolean pressed, boolean released )
	{
		byte type = 0;
		// The arrow hit zones are a band at least 64 px tall, centred vertically, and at least 64
		// px wide at each edge. For example, on a 320 px high screen with 64 px arrows the band
		// covers y from 128 to 192.
		int h = Math.max( GameUtils.getSpriteHeight( 26 ), 64 );
		int top = ( GameUtils.screenHeight - h ) / 2;
		int bottom = ( GameUtils.screenHeight + h ) / 2;
		
		int w = Math.max( GameUtils.getSpriteWidth( 26 ), 64 );
		if( top <= y && y <= bottom )
		{
			if( x <= w )
			{
				if( leftIndex != -1 )
				{
					// A type of -1 means the left arrow and 1 the right arrow; a press on an edge
					// with no neighbour stays 0 and goes to normal handling.
					type = -1;
				}
			}
			else if( x >= GameUtils.screenWidth - w && rightIndex != -1 )
			{
				type = 1;
			}
		}
		
		boolean processed = false;
		
		if( type == 0 )
		{
			if( super.handlePress( x, y, pressed, released ) )
			{
				// A press the base class handles cancels any swipe tracking.
				dragMin = dragMax = dragStart = -1;
				return true;
			}
			// A press the base class ignores starts swipe tracking at its x.
			dragStart = dragMax = dragMin = x;
			return false;
		}
		
		// Arrow presses change page only when pressed is true; otherwise nothing is consumed.
		if( pressed )
		{
			
			if( type == -1 )
			{
				// released is passed on as virtualAction.
				processed = handleKey( 3, released, false );
			}
			else
			{
				processed = handleKey( 4, released, false );
			}
		}
		return processed;
	}
	
	public final boolean handleDrag( int pointerStartX, int pointerStartY, int pointerX, int pointerY )
	{
		
		// Track how far a horizontal swipe has gone
		if( dragStart != -1 )
		{
			
			// Moving more than 20 px left of the start keeps the swipe only if it never moved
			// right (dragMax is still the start) and has not turned back 20 px or more from its
			// leftmost point; otherwise tracking stops.
			if( pointerStartX < dragStart - 20 )
			{
				
				if( dragStart == dragMax )
				{
					
					if( dragMin + 20 > pointerStartX )
					{
						
						dragMin = Math.min( dragMin, pointerStartX );
					}
					else
					{
						dragStart = -1;
					}
				}
				else
				{
					dragStart = -1;
				}
			}
			else if( pointerStartX > dragStart + 20 )
			{
				
				// This is the mirror rule for a swipe that goes right.
				if( dragStart == dragMin )
				{
					
					if( dragMax - 20 < pointerStartX )
					{
						dragMax = Math.max( dragMax, pointerStartX );
					}
					else
					{
						dragStart = -1;
					}
				}
				else
				{
					dragStart = -1;
				}
			}
		}
		
		return super.handleDrag( pointerStartX, pointerStartY, pointerX, pointerY );
	}

	public void handlePointerRelease( int pointerX, int pointerY )
	{
		super.handlePointerRelease( pointerX, pointerY );
		
		if( dragStart != -1 ) // A swipe is being tracked
		{
			// A leftward swipe opens the right screen through key 4, and a rightward swipe opens
			// the left screen. A swipe that never went 20 px beyond its start leaves both extremes
			// at the start and does nothing.
			if( dragMin < dragStart )
			{
				handleKey( 4, false, false );
			}
			else if( dragMax > dragStart )
			{
				handleKey( 3, false, false );
			}
		}
	}

	/**
	 * Draws the visible items and the left/right arrows.
	 *
	 * @param g The Graphics context to draw in
	 */
	public final void paint( Graphics g )
	{
		// Items begin at the middle of the inner area, shifted up by scrollPos.
		int y         = innerTop + ( innerHeight / 2 ) - scrollPos;
		
		
		for( int i = 0; i < itemCount; i++ )
		{
			MenuItem item = items[ i ];
			int ih = item.size;

			// Items that end at or above outerTop are not drawn, but they still move y down.
			if( y + ih > outerTop )
			{
				// These layout fields are what items read while drawing; LabelWidget, for example,
				// centres itself using clipX and innerWidth.
				clipX      = innerLeft;
				clipY      = y;
				itemMidY   = y + ( ih / 2 );
				clipWidth  = innerWidth;
				clipHeight = ih;

				// Only the vertical clip is narrowed to the inner area; the horizontal clip stays
				// as it was.
				g.setClip( g.getClipX(), this.innerTop, g.getClipWidth(), this.innerHeight );
				item.draw( g );
			}

			
			// labelX and labelY are static and end up holding the position of the last TextLabel
			// reached in this pass, drawn or not.
			if( item instanceof TextLabel )
			{
				labelX = ( ( TextLabel )item ).posX;
			
				labelY = ( ( TextLabel )item ).posY;
			}
			
			y += ih;
			// The pass stops after the first item that ends past the inner bottom, except that
			// GridSprite and TextLabel items never stop it.
			if( ( y > this.innerBottom ) && !( item instanceof GridSprite ) && !( item instanceof TextLabel ) )
			{
				break;
			}
		}

		boolean drawLowerLayer;
		// Layout modes 3 to 7 draw the arrows without the offset lower layer.
		switch( layoutMode )
		{
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			drawLowerLayer = false;
			break;

			default:
			drawLowerLayer = true;
			break;
		}

		// Draw left/right arrows
		if( leftIndex != -1 )
		{
			y = innerTop + ( innerHeight / 2 );
			if( drawLowerLayer )
			{
				// The VCENTER|LEFT and VCENTER|RIGHT anchors pin the arrows to the screen
				// edges. The lower layer is drawn first so the main arrow covers it.
				GameUtils.drawFrameRegion( g, 0, y + 4, 27, 0, Graphics.VCENTER | Graphics.LEFT );
			}

			GameUtils.drawFrameRegion( g, 0, y, 26, 0, Graphics.VCENTER | Graphics.LEFT );
		}

		if( rightIndex != -1 )
		{
			final int hoffset = 0;
			int x = GameUtils.screenWidth - hoffset;
			y = innerTop + ( innerHeight / 2 );
			if( drawLowerLayer )
			{
				// The right arrow uses frame 1 of sprites 27 and 26, and the left arrow uses frame
				// 0.
				GameUtils.drawFrameRegion( g, x, y + 4, 27, 1, Graphics.VCENTER | Graphics.RIGHT );
			}

			GameUtils.drawFrameRegion( g, x, y, 26, 1, Graphics.VCENTER | Graphics.RIGHT );
		}
	}
}
