/**
 * Each spawn adds a Target at the stored point to the world and returns a Ship bound to it.
 */
final class EntityFactory implements EnemyBase
{
	private final int x, y;

	EntityFactory( int x, int y )
	{
		this.x = x;
		this.y = y;
	}

	public Entity spawn(  )
	{
		Target target = new Target( x, y );
		HG.world.addTarget( target );

		return new Ship( target );
	}
}
