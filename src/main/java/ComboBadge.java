/*
 * Shows a menu row with an icon from sprite 4, an "x" event count and a right-aligned number of
 * points drawn one digit at a time from sprite 268. The constructor fixes the icon frame once from
 * the row type. update() sets the row height and draw() paints into the MenuScreen clip rectangle,
 * reading the same three values. When both count and points are zero or below, the row has zero
 * height and paints nothing.
 */
import javax.microedition.lcdui.Graphics;

public final class ComboBadge extends MenuItem
{
    public ComboBadge( int rowType, int eventCount, int points )
    {
        this.rowType = rowType;
        this.eventCount = eventCount;
        this.points = points;
        // Maps the row type to a frame of sprite 4; types not listed, including negatives and
        // anything above 8, fall back to frame 2.
        switch ( rowType )
        {
            case 7:
                frame = 5;
                break;
            case 8:
                frame = 6;
                break;
            case 3:
                frame = 0;
                break;
            case 0:
                frame = 1;
                break;
            case 1:
                frame = 3;
                break;
            case 2:
                frame = 4;
                break;
            default:
                frame = 2;
                break;
        }
    }

    public final void update()
    {
        // A badge with neither events nor points takes no space, matching draw() which then
        // paints nothing.
        if ( eventCount <= 0 && points <= 0 )
        {
            size = 0;
            return;
        }
        else
        {
            // Row height is the tallest of the icon sprite, the digit sprite and font 1, so none
            // of the three is cut off.
            size = Math.max( GameUtils.getSpriteHeight( 4 ), GameUtils.getSpriteHeight( 268 ) );
            size = Math.max( size, GameUtils.getFontHeight( 1 ) );
            return;
        }
    }

    public final void draw( Graphics g )
    {
        if ( eventCount <= 0 && points <= 0 )
            return;
        int posX = MenuScreen.clipX;
        // With no points the icon and count are centred as a group: for a clip width of 200, an
        // icon 20 wide and text 30 wide, posX moves right by 100 - 10 - 15 = 75.
        if ( points <= 0 )
            posX += ( MenuScreen.clipWidth / 2 - GameUtils.getSpriteWidth( 4 ) / 2 - GameUtils.measureText( (new StringBuffer()).append( "x" ).append( eventCount ).toString(), GameUtils.getFont( 1 ) ) / 2 );
        GameUtils.drawFrame( g, posX, MenuScreen.clipY, 4, frame );
        if ( eventCount > 0 )
        {
            // The count starts a quarter of the icon width past the icon's right edge and is
            // bottom-aligned to the row height.
            GameUtils.drawText( g, posX + ( GameUtils.getSpriteWidth( 4 ) * 5 ) / 4, MenuScreen.clipY + size, (new StringBuffer()).append( "x" ).append( eventCount ).toString(), 1, Graphics.BOTTOM | Graphics.LEFT, 0, GameUtils.getPaletteColor( 13 ), 0 );
        } else
        if ( rowType == 7 )
            GameUtils.drawText( g, posX + ( GameUtils.getSpriteWidth( 4 ) * 5 ) / 4, MenuScreen.clipY + size, GameUtils.stripEscapes( GameUtils.getString( 160 ) ), 1, Graphics.BOTTOM | Graphics.LEFT, 0, GameUtils.getPaletteColor( 13 ), 0 );
        if ( points > 0 )
        {
            // Digits step left by the sprite width less 4, so each pair of neighbouring digits
            // overlaps by 4 pixels.
            int space = GameUtils.getSpriteWidth( 268 ) - 4;
            int x = MenuScreen.clipX + MenuScreen.clipWidth;
            // Digits go from least significant, each further left of the clip's right edge; 305
            // draws 5, then 0, then 3.
            for ( int i = 1; points >= i; i *= 10 )
            {
                short number = GameUtils.packNibbles( points / i % 10, 0 );
                x -= space;
                GameUtils.drawFrameRegion( g, x, MenuScreen.clipY, 268, number, Graphics.TOP | Graphics.RIGHT );
            }

        }
    }

    private final int rowType;
    private final int eventCount;
    private final int points;
    private final int frame;
}
