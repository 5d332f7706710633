final class ShootState implements State
{
	private int      shotsLeft, waitStart;
	private final Ship owner;

	ShootState( Ship owner )
	{
		this.owner   = owner;
		waitStart = 0;
	}

	public void enter(  )
	{
		Ship.setArmed( owner, false );
		shotsLeft    = Ship.getMaxAmmo(  );
		waitStart = HG.gameTime;
	}

	public void exit( State newState )
	{
		Ship.setArmed( owner, true );
		Ship.setMode( owner, 0 );
	}

	public void update(  )
	{
		owner.computeRecoil(  );

		boolean doShoot = false;
		// With cell flag 0x1000 clear, a speed of 8 or more on either axis resets the shot timer.
		// With it set, the ship first closes to within 8 px of the centre.
		if( ( HG.tileFlags[ owner.tile ] & 0x1000 ) == 0 )
		{
			if( ( Math.abs( owner.velX ) >= 8 ) || ( Math.abs( owner.velY ) >= 8 ) )
			{
				waitStart = HG.gameTime;
			}
			else
			{
				doShoot = true;
			}
		}
		else
		{
			int dx =
				Ship.getCenterX( owner ) - ( owner.x - owner.width / 2 );
			int dy =
				Ship.getCenterY( owner ) - ( owner.y - owner.height / 2 );

			if( ( Math.abs( dx ) > 8 ) || ( Math.abs( dy ) > 8 ) )
			{
				// Move towards the centre point without firing.
				owner.applyImpulse( dx, dy );
				waitStart = HG.gameTime;
			}
			else
			{
				doShoot = true;
			}
		}

		if( doShoot )
		{
			if( Ship.getMode( owner ) != 2 )
			{
				Ship.setMode( owner, 2 );
				// The mode start time is the moment the ship settled, not the current time.
				Ship.setModeStartTime( owner, waitStart );
				AimAssist.consider( owner, 16 );
			}

			// Because waitStart is reset while moving, the interval counts from when the ship
			// stopped or from the previous shot.
			if( ( HG.gameTime - waitStart ) > Ship.getIdleTime(  ) )
			{
				PlayerCharacter shot = new PlayerCharacter(
						owner.x - owner.width / 2,
						owner.y - owner.height / 2 );
				// Each shot is registered both as a child of the parent and as a world entity.
				Ship.getOwner( owner ).addChild( shot );
				HG.world.queueAdd( shot );
				--shotsLeft;

				// After getMaxAmmo shots the ship goes back to the roam state.
				if( shotsLeft <= 0 )
				{
					Ship.changeState( owner, Ship.getRoamState( owner ) );

					return;
				}

				// Wait for the next shot.
				waitStart = HG.gameTime;
			}
		}
	}
}
