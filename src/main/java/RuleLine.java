import javax.microedition.lcdui.Graphics;

public class RuleLine extends MenuItem
{
    public RuleLine( int sizePercent )
    {
        ruled = false;
        setSize( sizePercent, 1 );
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

    public RuleLine( int sizePercent, int fontId )
    {
        ruled = false;
        setSize( sizePercent, fontId );
    }

    private void setSize( int sizePercent, int fontId )
    {
        // With fontId -1, sizePercent is used as a pixel height; otherwise it is tenths of the
        // font height, so 10 means one full line.
        size = fontId != -1 ? (GameUtils.getFontHeight( fontId ) * sizePercent) / 10 : sizePercent;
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
