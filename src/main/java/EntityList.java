import java.util.Vector;

public final class EntityList
{
	public Vector items = new Vector(  );

	public EntityList(  )
	{
	}

	public final void add( EnemyBase spawner )
	{
		// Items keep insertion order; duplicates are not checked.
		items.addElement( spawner );
	}
}
