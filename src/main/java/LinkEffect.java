import javax.microedition.lcdui.Graphics;

final class LinkEffect implements Drawable
{
    LinkEffect( ChaseState s )
    {
        owner = s;
    }

    public final int getLayer()
    {
        return 0;
    }

    public final boolean isActive()
    {
        // Active only while the enemy has a target, meaning getTargetX is not -1, and is in its
        // beam state; draw repeats the same test.
        boolean isActive = PlayerCharacter.getTargetX( owner.owner ) != -1 && owner.owner.currentState == PlayerCharacter.getBeamState( owner.owner );
        return isActive;
    }

    public final void draw( Graphics g )
    {
        PlayerCharacter clyde = null;
        int clydeX;
        int clydeY;
        int bombX;
        int bombY;
        clyde = owner.owner;
        if ( PlayerCharacter.getTargetX( clyde ) == -1 || owner.owner.currentState != PlayerCharacter.getBeamState( owner.owner ) )
            return;
        Viewport map = HG.getLevel();
        // Half the sprite height indexes the label offset tables, so those tables must hold an
        // entry for every half-height used.
        int size = owner.owner.steering.offset / 2;
        clydeX = map.toScreenX( owner.owner.x ) + PlayerCharacter.getLabelOffsetX()[ size ];
        clydeY = map.toScreenY( owner.owner.y ) + PlayerCharacter.getLabelOffsetY()[ size ];
        bombX = map.toScreenX( PlayerCharacter.getTargetX( owner.owner ) );
        bombY = map.toScreenY( PlayerCharacter.getTargetY( owner.owner ) );
        int mainColor = GameUtils.getPaletteColor( 39 );
        int shadowColor = GameUtils.getPaletteColor( 40 );
        // Colours swap every 100 ticks; jitter shifts the phase so separate links do not blink
        // together.
        if ( (HG.gameTime / 100 + owner.seed) % 2 == 0 )
        {
            mainColor = GameUtils.getPaletteColor( 41 );
            shadowColor = GameUtils.getPaletteColor( 42 );
        }
        // The shadow colour is drawn one pixel offset in four directions, then the main line on
        // top, giving an outlined line.
        g.setColor( shadowColor );
        g.drawLine( clydeX, clydeY, bombX, bombY );
        g.drawLine( clydeX + 1, clydeY, bombX + 1, bombY );
        g.drawLine( clydeX - 1, clydeY, bombX - 1, bombY );
        g.drawLine( clydeX, clydeY + 1, bombX, bombY + 1 );
        g.drawLine( clydeX, clydeY - 1, bombX, bombY - 1 );
        g.setColor( mainColor );
        g.drawLine( clydeX, clydeY, bombX, bombY );
        // The spinning marker appears only after the enemy has existed for 400 ticks, cycling 6
        // frames at 50 ticks each.
        if ( HG.gameTime - owner.owner.stateStartTime > 400 )
        {
            int spinFrame = HG.gameTime / 50 % 6;
            GameUtils.drawFrame( g, bombX, bombY, 151, spinFrame );
        }
    }

    public final void update()
    {
    }

    private final ChaseState owner;
}
