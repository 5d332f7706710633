final class ApproachState implements State
{
	private int      lastMoveTime;
	private final Ship owner;

	ApproachState( Ship owner )
	{
		this.owner   = owner;
		lastMoveTime = 0;
	}

	public void enter(  )
	{
		Ship.setArmed( owner, false );
		lastMoveTime = HG.gameTime;
	}

	public void exit( State newState )
	{
		Ship.setArmed( owner, true );
		Ship.setMode( owner, 0 );
	}

	public void update(  )
	{
		owner.updateFacing(  );

		final int dx =
			Ship.getCenterX( owner ) - owner.x + ( ( Ship )owner ).width / 2;
		final int dy =
			Ship.getCenterY( owner ) - ( ( Ship )owner ).y + owner.height / 2;

		// Dead zone of 8 px on each axis around the centre point.
		if( ( ( Math.abs( dx ) > 8 ) || ( Math.abs( dy ) > 8 ) ) )
		{
			owner.moveBy( dx, dy );
			lastMoveTime = HG.gameTime;
		}
		else
		{
			// Mode 1 and its start time are set once, on arrival.
			if( Ship.getMode( owner ) == 0 )
			{
				Ship.setMode( owner, 1 );
				Ship.setModeStartTime( owner, HG.gameTime );
			}

			// After idle time without moving, the parent is delayed by the leave time and the ship
			// goes to the dead state.
			if( ( HG.gameTime - lastMoveTime ) > Ship.getIdleTime(  ) )
			{
				Ship.getOwner( owner ).setDelay( Ship.getLeaveTime(  ) );
				Ship.transition( owner, Ship.getDeadState( owner ) );
			}
		}
	}
}
