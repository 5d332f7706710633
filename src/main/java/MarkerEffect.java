/*
 * Draws the owner's base image and, until the owner's activation time, sprite 123 offset from the
 * owner's position. The offset comes from the owner's direction table entry and amplitude. It
 * reports itself active at all times on layer 0 and does nothing on update.
 */
import javax.microedition.lcdui.Graphics;

final class MarkerEffect implements Drawable
{
    MarkerEffect( Player p )
    {
        owner = p;
    }

    public final boolean isActive()
    {
        return true;
    }

    public final void draw( Graphics g )
    {
        Viewport camera = HG.getCamera();
        Player.drawBase( owner, g, camera );
        if ( HG.gameTime >= Player.getActivateTime( owner ) )
        {
            return;
        } else
        {
            // Along the direction, a positive component shifts back by one step; across it, the
            // position moves back by the absolute amplitude.
            int nx = owner.x + Math.min( 0, -Player.getDirTable()[ Player.getDirIndex( owner ) ][ 0 ] ) * owner.stepX - Math.abs( Player.getAmplitude( owner ) * Player.getDirTable()[ Player.getDirIndex( owner ) ][ 1 ] );
            int ny = owner.y + Math.min( 0, -Player.getDirTable()[ Player.getDirIndex( owner ) ][ 1 ] ) * owner.stepY - Math.abs( Player.getAmplitude( owner ) * Player.getDirTable()[ Player.getDirIndex( owner ) ][ 0 ] );
            GameUtils.drawSpriteImage( g, camera.toScreenX( nx ), camera.toScreenY( ny ), 123 );
            return;
        }
    }

    public final void update()
    {
    }

    public final int getLayer()
    {
        return 0;
    }

    private final Player owner;
}
