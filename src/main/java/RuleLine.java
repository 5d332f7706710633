import javax.microedition.lcdui.Graphics;

public class RuleLine extends MenuItem
{
    public RuleLine( int tenths )
    {
        ruled = false;
        setSize( tenths, 1 );
    }

    /**
     * Only this constructor draws a visible rule; the others only reserve vertical space.
     */
    public RuleLine()
    {
        ruled = false;
        setSize( 10, 1 );
        ruled = true;
    }

    public RuleLine( int tenths, int fontId )
    {
        ruled = false;
        setSize( tenths, fontId );
    }

    private void setSize( int tenths, int fontId )
    {
        // With fontId -1, tenths is used as a pixel height; otherwise it is tenths of the
        // font height, so 10 means one full line.
        size = fontId != -1 ? (GameUtils.getFontHeight( fontId ) * tenths) / 10 : tenths;
    }

    public final void draw( Graphics g )
    {
        if ( !ruled )
            return;
        int x = MenuScreen.clipX;
        int y = MenuScreen.clipY;
        int w = MenuScreen.clipWidth;
        int h = MenuScreen.clipHeight;
        y += h / 2;
        g.setColor( GameUtils.getPaletteColor( 13 ) );
        // Two adjacent 1-pixel lines give a 2-pixel rule centred vertically in the clip.
        for ( int i = 0; i < 2; i++ )
            g.drawLine( x, i + y, x + w, i + y );

    }

    private boolean ruled;
}
