final class ReturnState2 implements State
{
	private int prevDx, prevDy;
	private final Ship owner;

	ReturnState2( Ship owner )
	{
		this.owner = owner;
	}

	public void enter(  )
	{
		// The return point is the owner's centre, taken once at entry.
		Ship.setCenterX( owner,
						   Ship.getOwner( owner ).x + Ship.getOwner( owner ).width / 2 );
		Ship.setCenterY(
			owner,
			Ship.getOwner( owner ).y +
			Ship.getOwner( owner ).height / 2 );
		prevDx        = 0;
		prevDy        = 0;
		Ship.setArmed( owner, false );
		owner.speed = Ship.fastSpeed;
	}

	public void exit( State newState )
	{
		Ship.setArmed( owner, true );
	}

	public void update(  )
	{
		int dx = Ship.getCenterX( owner ) - owner.x +
				 owner.width / 2;
		int dy = Ship.getCenterY( owner ) - owner.y +
				 owner.height / 2;

		// Arriving within the home radius, compared as squared distance, ends in the roam state.
		if( ( ( dx * dx ) + ( dy * dy ) ) < Ship.getHomeRadiusSq(  ) )
		{
			Ship.changeState( owner, Ship.getRoamState( owner ) );

			return;
		}

		// Move unless the distance shrank on both axes since the last update.
		if( ( Math.abs( prevDx ) <= Math.abs( dx ) ) || ( Math.abs( prevDy ) <= Math.abs( dy ) ) )
		{
			owner.applyImpulse( dx, dy );
		}

		prevDx = dx;
		prevDy = dy;
	}
}
