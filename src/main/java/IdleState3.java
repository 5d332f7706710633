final class IdleState3 implements State
{
	private final Monster owner;

	IdleState3( Monster owner )
	{
		this.owner = owner;
	}

	public void enter(  )
	{
		// Animation 2 restarts from frame 0; leave switches to animation 1.
		owner.steering.frame = 2;
		owner.steering.setFrame( 0 );
		AimAssist.consider( owner, 14 );
	}

	
	
	public void exit( State newState )
	{
		owner.steering.frame = 1;
	}

	
	public void update(  )
	{
		// After the maximum delay the monster claims a slot at its centre, then releases the cell
		// it held and marks itself the slot's occupant before moving on.
		if( ( HG.gameTime - owner.stateStartTime ) > Monster.getMaxDelay(  ) )
		{
			
			Monster.setOwner( owner, HG.world.claimTile(
												   owner.x - ( ( Monster )owner ).width / 2,
												   ( ( Monster )owner ).y - ( owner.height / 2 ) ) );
			
			HG.world.unlock( ( ( Monster )owner ).tile );
			Monster.getOwner( owner ).occupant = owner;
			
			owner.changeState( Monster.getMoveState( owner ) );
		}
	}
	
}
