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
		owner.baseSpeed = Ship.normalSpeed;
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
		int dx = x - owner.x + ( (Ship)owner ).width / 2;
		int dy = y - ( (Ship)owner ).y + owner.height / 2;

		// With lockOn set, the range, leash and timeout exits are all bypassed.
		if( !HG.lockOn &&
			( ( Math.abs( dx ) > HG.config.aggroRange ) || ( Math.abs( dy ) > HG.config.aggroRange ) ) )
		{
			// Player out of range.
			Ship.transition( owner, Ship.getWanderState( owner ) );
			return;
		}

		// The squared distance is compared with the attack range as returned; strikeDisabled
		// blocks striking.
		if( ( ( dx * dx ) + ( dy * dy ) ) < Ship.getAttackRange(  ) && !HG.strikeDisabled )
		{
			Ship.transition( owner, Ship.getStrikeState( owner ) );
			return;
		}

		if( !HG.lockOn )
		{
			// Distance from the centre point.
			int homeX = Ship.getCenterX( owner ) - owner.x + ( (Ship)owner ).width / 2;
			int homeY = Ship.getCenterY( owner ) - ( (Ship)owner ).y + owner.height / 2;

			// Leash: more than flee distance from the centre point sends the ship back to
			// wandering.
			if( ( ( homeX * homeX ) + ( homeY * homeY ) ) >
				( Ship.getFleeDistance(  ) * Ship.getFleeDistance(  ) ) )
			{
				Ship.transition( owner, Ship.getWanderState( owner ) );
				return;
			}
		}

		owner.updateFacing(  );

		// Inside the engage radius the ship chases and refreshes lastAttack; outside it, it keeps
		// chasing for the pursuit time.
		if( ( ( dx * dx ) + ( dy * dy ) ) < Ship.getEngageRadiusSq(  ) )
		{
			owner.moveBy( dx, dy );
			lastAttack = HG.gameTime;
		}
		else if( ( HG.gameTime - lastAttack ) < Ship.getPursuitTime(  ) )
		{
			owner.moveBy( dx, dy );
		}
		else if( !HG.lockOn )
		{
			Ship.transition( owner, Ship.getWanderState( owner ) );
		}

		// retargetTime is set only once per entry, 500 to 1500 ms ahead. While it lies in the
		// future the ship switches to evade.
		if( Ship.getOwner( owner ).isThreatened(  ) && retargetTime == -1 )
		{
			retargetTime = HG.gameTime + GameUtils.randomRange( 500, 1500 );
		}

		if( !HG.lockOn && ( retargetTime > HG.gameTime ) )
		{
			Ship.transition( owner, Ship.getEvadeState( owner ) );
		}
	}
}
