import javax.microedition.lcdui.Graphics;

final class CursorOverlay implements Drawable
{
	//~ Methods --------------------------------------------------------------------------------------------------

	/**
	 * Determine if the overlay is finished.
	 *
	 * @return true if a notification id is active
	 */
	public boolean isActive(  )
	{
		// Returns false whenever no notification id is active.
		if( NotificationTimer.getActiveId(  ) != -1 )
		{
			return true;
		}

		return false;
	}

	public void update(  )
	{
	}

	public void draw( Graphics g )
	{
		if( NotificationTimer.getActiveId(  ) != -1 )
		{
			Player player = HG.player;

			// Uses the same player centre as the ship states, converted to screen coordinates by
			// the camera.
			int x = player.x - player.width / 2;
			int y = player.y - player.height / 2;
			Viewport camera = HG.getCamera(  );
			// The active notification id is used directly as the sprite id.
			GameUtils.drawFrameRegion( g, camera.toScreenX( x ), camera.toScreenY( y ),
										 NotificationTimer.getActiveId(  ), 0, Graphics.HCENTER | Graphics.VCENTER );

		}
	}

	/**
	 * Get the layer on which to draw the item (render order).
	 *
	 * @return the layer number
	 */
	public int getLayer(  )
	{
		// Layer 32 draws above the status bar (6) and the background strip (3).
		return 32;
	}
}
