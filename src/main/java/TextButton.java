import javax.microedition.lcdui.Graphics;

/**
 * Selectable menu entry showing a text label; activating it hands value and offset to
 * Game.onCommand.
 */
public class TextButton extends MenuItem
{
	//~ Instance fields ------------------------------------------------------------------------------------------

	/** Текст для рисования. */
	private String text;
	public int           value;
	private int           offset;

	/** The normal style. */
	protected int normalStyle  = 1;

	/** The normal color. */
	protected int normalColor  = GameUtils.getPaletteColor( 15 );

	/** The normal shadow. */
	protected int normalShadow = GameUtils.getPaletteColor( 16 );

	/** The active style. */
	protected int activeStyle  = 1;

	/** The active color. */
	protected int activeColor  = GameUtils.getPaletteColor( 20 );

	/** The active shadow. */
	protected int activeShadow = GameUtils.getPaletteColor( 21 );

	//~ Constructors ---------------------------------------------------------------------------------------------

	/**
	 * Creates a new TextButton object.
	 */
	public TextButton(  )
	{
		focusable = true;
	}

	/**
	 * Creates a new TextButton object.
	 *
	 * @param textIndex	The index of the text to display for the button's label
	 */
	private TextButton( int textIndex )
	{
		// Buttons built from an index alone get value -1 and offset 0.
		this( textIndex, -1, 0 );
	}
	
	/**
	 * Creates a new TextButton object.
	 *
	 * @param textIndex	The index of the text to display as the button's label
	 * @param b Unused
	 */
	public TextButton( int textIndex, byte b )
	{
		this( textIndex );
	}

	/**
	 * Constructor.
	 *
	 * @param text	The text to display for the button's label
	 * @param command The value (code) to pass to the callback method when the button is pressed
	 */
	public TextButton( String text, int command )
	{
		this( text, command, 0 );
	}

	/**
	 * Constructor.
	 *
	 * @param textIndex	The index of the text to display for the button's label
	 * @param command The value (code) to pass to the callback method when the button is pressed
	 * @param offset Числовой смещение для команды
	 */
	public TextButton( int textIndex, int command, int offset )
	{
		this( GameUtils.getString( textIndex ), command, offset );
	}

	/**
	 * Constructor.
	 *
	 * @param text	The text to display for the button's label
	 * @param value The value (code) to pass to the callback method when the button is pressed
	 * @param offset Числовой смещение для команды
	 */
	private TextButton( String text, int value, int offset )
	{
		this(  );
		// Escapes are stripped once, at construction, not on every draw.
		this.text   = GameUtils.stripEscapes( text );
		this.value  = value;
		this.offset = offset;
	}

	//~ Methods --------------------------------------------------------------------------------------------------

	public void update()
	{
		// Height is the font height but at least 7/8 of the cursor sprite; sprite 32 and font 20
		// give 28.
		size = GameUtils.getFontHeight( 1 );

		// Make the item at least 7/8 as tall as the cursor sprite.
		size = Math.max( size, ( GameUtils.getSpriteHeight( 1 ) * 7 / 8 ) );
	}

	/**
	 * Passes the button's command to the game if the button is enabled.
	 *
	 * @return true if the command was passed on
	 */
	public boolean activate(  )
	{
		// Firing the command is a side effect of this check; a disabled button returns false and
		// sends nothing.
		if( super.enabled )
		{
			HG.activateCommand( value, offset );
			return true;
		}

		return false;
	}

	/**
	 * Draw the item.
	 *
	 * @param g The Graphics context to draw on
	 */
	public void draw( Graphics g )
	{
		paintBackground( g );
		paintContent( g );
	}

	/**
	 * Paint the item's background when it has focus.
	 *
	 * @param g The Graphics context to draw on
	 */
	protected final void paintBackground( Graphics g )
	{
		if( isCurrent(  ) )
		{
			int clipX = g.getClipX(  );
			int clipY = g.getClipY(  );
			int clipWidth = g.getClipWidth(  );
			int clipHeight = g.getClipHeight(  );
			// The clip is widened to the full screen width and extended by 1/8 of the cursor
			// sprite height so the highlight row is not cut; the caller's clip is restored
			// afterwards.
			g.setClip( 0, clipY, GameUtils.screenWidth, clipHeight + GameUtils.getSpriteHeight( 1 ) / 8 );
			GameUtils.tileSpriteRow( g, MenuScreen.clipY, GameUtils.screenWidth,
										GameUtils.getSpriteHeight( 1 ), 1 );
			g.setClip( clipX, clipY, clipWidth, clipHeight );
		}
	}

	/**
	 * Paint the actual text for the item.
	 *
	 * @param g The Graphics context to draw on
	 */
	protected final void paintContent( Graphics g )
	{
		int style;
		int color;
		int shadow;

		// Enabled, inactive items first draw the text shifted down by 1/16 of the cursor sprite
		// height in palette colours 17 and 18, then the normal pass on top; a 32 px sprite gives a
		// 2 px shift.
		if( super.enabled && !isCurrent(  ) )
		{
			style  = normalStyle;
			color  = GameUtils.getPaletteColor( 17 );
			shadow = GameUtils.getPaletteColor( 18 );
			int shift = GameUtils.getSpriteHeight( 1 ) / 16;
			// MenuScreen.itemMidY is shared static state, so this shift must be undone right after
			// drawing.
			MenuScreen.itemMidY += shift;
			drawText( g, style, color, shadow );
			MenuScreen.itemMidY -= shift;
		}

		if( super.enabled )
		{
			if( isCurrent(  ) )
			{
				style  = activeStyle;
				color  = activeColor;
				shadow = activeShadow;
			}
			else
			{
				style  = normalStyle;
				color  = normalColor;
				shadow = normalShadow;
			}
		}
		else
		{
			// Disabled items use style 0 and no shadow colour.
			style  = 0;
			color  = GameUtils.getPaletteColor( 15 );
			shadow = 0;
		}

		drawText( g, style, color, shadow );
	}

	private void drawText( Graphics g, int style, int color, int shadow )
	{
		// Drawing goes through menu, so menu must be set before draw is called.
		menu.drawLabel( g, text, 1, Graphics.HCENTER | Graphics.VCENTER, style, color, shadow, isCurrent(  ) );
	}
}
