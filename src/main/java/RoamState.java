/**
 * Circles a ship around its centre point, then checks for a reason to leave, in order: lock-on
 * sends it to attack, an intruder at its owner sends it to approach, and a threat sends it to
 * shoot. enter arms the ship at slow speed, and exit restores base speed.
 */
final class RoamState implements State
{
	private final Ship owner;

	RoamState( Ship owner )
	{
		this.owner = owner;
	}

	public void enter(  )
	{
		Ship.setArmed( owner, true );
		owner.speed = Ship.slowSpeed;
	}

	public void exit( State newState )
	{
		owner.speed = Ship.baseSpeed;
	}

	public void update(  )
	{
		// The ship circles the centre point at the orbit radius, each ship at its own phase offset;
		// dividing by 32 sets the angular speed.
		int phase = HG.gameTime + Ship.getPhaseOffset( owner );
		// The orbit offset is the radius times the cosine of the phase, in fixed point; each 32
		// units of phase move the angle argument on by one.
		int offsetX = Fixed.mul(
			Fixed.fromInt( Ship.getOrbitRadius(  ) ),
			Fixed.cos( phase / 32 ) );
		int offsetY = Fixed.mul(
			Fixed.fromInt( Ship.getOrbitRadius(  ) ),
			Fixed.sin( phase / 32 ) );

		int orbitX = Ship.getCenterX( owner ) +
					   Fixed.toInt( offsetX );
		int orbitY = Ship.getCenterY( owner ) +
					   Fixed.toInt( offsetY );
		owner.computeRecoil(  );

		int moveTargetX = orbitX - owner.x + owner.width / 2;
		int moveTargetY =
			orbitY -
			owner.y +
			owner.height / 2;

		// The ship is pushed toward the current orbit point before any state check, so the move
		// still happens on the update where it leaves.
		owner.applyImpulse( moveTargetX, moveTargetY );

		// Each branch returns, so at most one state change happens per update; lock-on takes
		// priority over intruder and threat.
		if( HG.lockOn )
		{
			Ship.changeState( owner, Ship.getAttackState( owner ) );

			return;
		}

		if( Ship.getOwner( owner ).hasIntruder(  ) )
		{
			Ship.changeState( owner, Ship.getApproachState( owner ) );

			return;
		}

		if( Ship.getOwner( owner ).isThreatened(  ) )
		{
			Ship.changeState( owner, Ship.getShootState( owner ) );

			return;
		}
	}
}
