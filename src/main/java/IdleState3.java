final class IdleState3 implements State
{
	private final PlayerCharacter owner;

	IdleState3( PlayerCharacter owner )
	{
		this.owner = owner;
	}

	public void enter(  )
	{
		// Animation 2 restarts from frame 0; exit switches to animation 1.
		owner.sprite.frame = 2;
		owner.sprite.setFrame( 0 );
		AimAssist.consider( owner, 14 );
	}

	
	
	public void exit( State newState )
	{
		owner.sprite.frame = 1;
	}

	
	public void update(  )
	{
		// After the focus time the thief claims a slot at its centre, then releases the cell
		// it held and marks itself the slot's occupant before moving on.
		if( ( HG.gameTime - owner.stateStartTime ) > PlayerCharacter.getFocusTime(  ) )
		{
			
			owner.focusTarget = HG.world.claimTile(
												   owner.x - owner.width / 2,
												   owner.y - ( owner.height / 2 ) );
			
			HG.world.unlock( owner.tile );
			owner.focusTarget.carrier = owner;
			
			owner.changeState( PlayerCharacter.getMoveState( owner ) );
		}
	}
	
}
