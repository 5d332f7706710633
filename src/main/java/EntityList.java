import java.util.Vector;

public final class EntityList
{
	public Vector listeners = new Vector(  );

	public EntityList(  )
	{
	}

	public final void addListener( EnemyBase listener )
	{
		// Listeners keep insertion order; duplicates are not checked.
		listeners.addElement( listener );
	}
}
