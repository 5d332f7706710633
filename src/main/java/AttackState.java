final class AttackState implements State
{
	private int lastAttack, retargetTime;
	private final Ship owner;

	AttackState( Ship owner )
	{
		this.owner   = owner;
		lastAttack   = 0;
		retargetTime = -1;
	}

	public void enter(  )
	{
		Ship.setArmed( owner, false );
		owner.speed = Ship.baseSpeed;
		retargetTime = -1;
	}

	public void exit( State newState )
	{
		Ship.setArmed( owner, true );
	}

	public void update(  )
	{
		AimAssist.consider( owner, 10 );
		Player player = HG.player;

		int x = player.x - player.width / 2;
		int y = player.y - player.height / 2;
		int dx = x - owner.x + owner.width / 2;
		int dy = y - owner.y + owner.height / 2;

		// With lockOn set, the range, leash and timeout exits are all bypassed.
		if( !HG.lockOn &&
			( ( Math.abs( dx ) > HG.config.aggroRange ) || ( Math.abs( dy ) > HG.config.aggroRange ) ) )
		{
			// Player out of range.
			Ship.changeState( owner, Ship.getReturnState( owner ) );
			return;
		}

		// The squared distance is compared with the squared shot radius; strikeDisabled
		// blocks striking.
		if( ( ( dx * dx ) + ( dy * dy ) ) < Ship.getShotRadiusSq(  ) && !HG.strikeDisabled )
		{
			Ship.changeState( owner, Ship.getFollowState( owner ) );
			return;
		}

		if( !HG.lockOn )
		{
			// Distance from the centre point.
			int homeX = Ship.getCenterX( owner ) - owner.x + owner.width / 2;
			int homeY = Ship.getCenterY( owner ) - owner.y + owner.height / 2;

			// Leash: more than flee distance from the centre point sends the ship back to
			// its home.
			if( ( ( homeX * homeX ) + ( homeY * homeY ) ) >
				( Ship.getFleeDistance(  ) * Ship.getFleeDistance(  ) ) )
			{
				Ship.changeState( owner, Ship.getReturnState( owner ) );
				return;
			}
		}

		owner.computeRecoil(  );

		// Inside the engage radius the ship chases and refreshes lastAttack; outside it, it keeps
		// chasing for the pursuit time.
		if( ( ( dx * dx ) + ( dy * dy ) ) < Ship.getEngageRadiusSq(  ) )
		{
			owner.applyImpulse( dx, dy );
			lastAttack = HG.gameTime;
		}
		else if( ( HG.gameTime - lastAttack ) < Ship.getPursuitTime(  ) )
		{
			owner.applyImpulse( dx, dy );
		}
		else if( !HG.lockOn )
		{
			Ship.changeState( owner, Ship.getReturnState( owner ) );
		}

		// retargetTime is set only once per entry, 500 to 1500 ms ahead. While it lies in the
		// future the ship switches to the shoot state.
		if( Ship.getOwner( owner ).isThreatened(  ) && retargetTime == -1 )
		{
			retargetTime = HG.gameTime + GameUtils.randomRange( 500, 1500 );
		}

		if( !HG.lockOn && ( retargetTime > HG.gameTime ) )
		{
			Ship.changeState( owner, Ship.getShootState( owner ) );
		}
	}
}
