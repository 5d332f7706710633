/**
 * Chase state: the ship closes half the gap each update and hits the player every 400 ms while in
 * range. It goes to the attack state when out of range or after cooldown plus chase time.
 */
final class FollowState implements State
{
	int    startTime, targetX, targetY;
	private int nextHitTime;
	private Drawable effect;
	final Ship owner;

	FollowState( Ship owner )
	{
		this.owner = owner;
		startTime  = 0;
		nextHitTime = 0;
		targetX    = -1;
		targetY    = -1;
		effect     = new AimGuide( this );
	}

	public void enter(  )
	{
		startTime = HG.gameTime;
		// The first hit comes no sooner than one ranged cooldown after entering.
		nextHitTime = HG.gameTime + Ship.getRangedCooldown(  );
		Ship.setModeStartTime( owner, HG.gameTime );
		Ship.setMode( owner, 5 );

		targetX = targetY = -1;

		Ship.setArmed( owner, false );

		owner.computeRecoil(  );
		AimAssist.consider( owner, 14 );

		// Speed drops to 3/4 of normal, restored in exit; normal 8 gives 6.
		owner.speed = ( Ship.baseSpeed * 3 ) / 4;
	}

	public void exit( State newState )
	{
		Ship.setArmed( owner, true );
		Ship.setMode( owner, 0 );
		targetX = targetY = -1;
		owner.speed = Ship.baseSpeed;
	}

	public void update(  )
	{
		Player player = HG.player;
		int x = player.x - player.width / 2;
		int y = player.y - player.height / 2;
		int dx = x - ( owner.x - owner.width / 2 );
		int dy = y - ( owner.y - owner.height / 2 );
		// Halving the gap each update: 40 px becomes 20, then 10.
		owner.applyImpulse( dx / 2, dy / 2 );

		in:
		{
			int distSq = dx * dx + dy * dy;
			// The player must be inside both the engage and the bounds radius, compared as squared
			// distances; otherwise the ship goes to the attack state.
			if( distSq > Ship.getEngageRadiusSq(  ) )
			{
				break in;
			}
			if( distSq > Ship.getBoundsRadiusSq(  ) )
			{
				break in;
			}

			// After the cooldown the aim locks 14 px above the player. Before that it slides from
			// the ship toward the player while lifted by up to 112 px. With cooldown 1000 and
			// elapsed 250 the aim covers 1/4 of dx and is lifted 84 + 14 px.
			if( ( HG.gameTime - startTime ) > Ship.getRangedCooldown(  ) )
			{
				targetX = x;
				targetY = y - 14;
			}
			else
			{
				targetX = owner.x - owner.width / 2 +
					  ( ( dx * ( HG.gameTime - startTime ) ) / Ship.getRangedCooldown(  ) );
				targetY = ( owner.y - owner.height / 2 ) - 14 +
					  ( ( dy * ( HG.gameTime - startTime ) ) / Ship.getRangedCooldown(  ) ) -
					  ( 112 * ( Ship.getRangedCooldown(  ) - ( HG.gameTime - startTime ) ) ) /
					  Ship.getRangedCooldown(  );
			}

			HG.world.addOverlay( effect );

			if( HG.gameTime > nextHitTime )
			{
				nextHitTime = HG.gameTime + 400;
				HG.player.takeDamage( Ship.getHitDamage(  ) );
			}

			if( ( HG.gameTime - startTime ) > ( Ship.getRangedCooldown(  ) + Ship.getChaseTime(  ) ) )
			{
				Ship.changeState( owner, Ship.getAttackState( owner ) );
			}

			// Returning here skips the switch to the attack state after the labelled block.
			return;
		}

		Ship.changeState( owner, Ship.getAttackState( owner ) );
	}
}
