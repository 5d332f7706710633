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
        return PlayerCharacter.getTargetX( owner.owner ) != -1 && owner.owner.currentState == PlayerCharacter.getBeamState( owner.owner );
    }

    public final void draw( Graphics g )
    {
        PlayerCharacter thief = null;
        int thiefX;
        int thiefY;
        int tipX;
        int tipY;
        thief = owner.owner;
        if ( PlayerCharacter.getTargetX( thief ) == -1 || owner.owner.currentState != PlayerCharacter.getBeamState( owner.owner ) )
            return;
        Viewport camera = HG.getCamera();
        // Half the sprite offset indexes the label offset tables, so those tables must hold an
        // entry for every half-offset used.
        int offsetIndex = owner.owner.sprite.offset / 2;
        thiefX = camera.toScreenX( owner.owner.x ) + PlayerCharacter.getLabelOffsetX()[ offsetIndex ];
        thiefY = camera.toScreenY( owner.owner.y ) + PlayerCharacter.getLabelOffsetY()[ offsetIndex ];
        tipX = camera.toScreenX( PlayerCharacter.getTargetX( owner.owner ) );
        tipY = camera.toScreenY( PlayerCharacter.getTargetY( owner.owner ) );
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
        g.drawLine( thiefX, thiefY, tipX, tipY );
        g.drawLine( thiefX + 1, thiefY, tipX + 1, tipY );
        g.drawLine( thiefX - 1, thiefY, tipX - 1, tipY );
        g.drawLine( thiefX, thiefY + 1, tipX, tipY + 1 );
        g.drawLine( thiefX, thiefY - 1, tipX, tipY - 1 );
        g.setColor( mainColor );
        g.drawLine( thiefX, thiefY, tipX, tipY );
        // The spinning marker appears only after the enemy has beamed for 400 ticks, cycling 6
        // frames at 50 ticks each.
        if ( HG.gameTime - owner.owner.stateStartTime > 400 )
        {
            int spinFrame = HG.gameTime / 50 % 6;
            GameUtils.drawFrame( g, tipX, tipY, 151, spinFrame );
        }
    }

    public final void update()
    {
    }

    private final ChaseState owner;
}
