/**
 * Plays out a ship's death. enter disarms it, records the start time and sets mode 3. After 1000
 * ms, update switches once to mode 4 and sets corner masks at four points spaced 32 apart in x and
 * 28 apart in y. After 20000 ms it sets x, y and tile to -1 and queues the ship for removal.
 */
final class DyingState implements State
{
	private int      startTime;
	private final Ship owner;

	DyingState( Ship owner )
	{
		this.owner = owner;
		startTime  = 0;
	}

	public void enter(  )
	{
		Ship.setArmed( owner, false );
		Ship.setModeStartTime( owner, this.startTime = HG.gameTime );
		Ship.setMode( owner, 3 );
	}

	public void exit( State newState ){}

	public void update(  )
	{
		if( ( HG.gameTime - startTime ) > 20000 )
		{
			owner.y = owner.x = owner.tile = -1;
			HG.world.queueRemove( owner );
			return;
		}

		if( ( Ship.getMode( owner ) != 4 ) &&
			( ( HG.gameTime - startTime ) > 1000 ) )
		{
			Ship.setModeStartTime( owner, HG.gameTime );
			Ship.setMode( owner, 4 );
			HG.world.setCornerMask(
				owner.x - 32, owner.y - 28 );
			HG.world.setCornerMask(
				owner.x - 32 - 32,
				owner.y - 28 );
			HG.world.setCornerMask(
				owner.x - 32 - 32,
				owner.y - 28 -
				28 );
			HG.world.setCornerMask(
				owner.x - 32,
				owner.y - 28 -
				28 );
		}
	}
}
