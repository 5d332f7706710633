/**
 * Pushes a ship toward its centre point until both axis offsets are within 8, then sets mode 1
 * once and records when that mode began. If no move has happened for longer than the wander time,
 * it sets a delay on the ship's owner and switches to the roam state. enter disarms the ship and
 * starts the idle clock; exit re-arms it and puts the mode back to 0.
 */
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
		owner.computeRecoil(  );

		final int dx =
			Ship.getCenterX( owner ) - owner.x + owner.width / 2;
		final int dy =
			Ship.getCenterY( owner ) - owner.y + owner.height / 2;

		if( ( ( Math.abs( dx ) > 8 ) || ( Math.abs( dy ) > 8 ) ) )
		{
			owner.applyImpulse( dx, dy );
			lastMoveTime = HG.gameTime;
		}
		else
		{
			// The mode check makes the mode start time be recorded only on the first settled
			// update, not on each later one.
			if( Ship.getMode( owner ) == 0 )
			{
				Ship.setMode( owner, 1 );
				Ship.setModeStartTime( owner, HG.gameTime );
			}

			// After the wander time without moving, the Target's delay is set and the ship goes back
			// to the roam state.
			if( ( HG.gameTime - lastMoveTime ) > Ship.getWanderTime(  ) )
			{
				Ship.getOwner( owner ).setDelay( Ship.getFetchDelay(  ) );
				Ship.changeState( owner, Ship.getRoamState( owner ) );
			}
		}
	}
}
