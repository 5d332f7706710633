/**
 * Finds the bounding box of a flat array of x,y pairs. A trailing odd value is ignored, and an
 * empty array leaves each min above its max.
 */
public final class RectBounds
{
	public int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;

	public RectBounds( int[] list )
	{
		for( int i = 0; i < list.length / 2; i++ )
		{
			minX = Math.min( minX, list[ i << 1 ] );
			maxX = Math.max( maxX, list[ i << 1 ] );
			minY = Math.min( minY, list[ ( i << 1 ) + 1 ] );
			maxY = Math.max( maxY, list[ ( i << 1 ) + 1 ] );
		}
	}
}
