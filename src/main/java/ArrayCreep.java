/**
 * The spawner of a Creep route: each call to spawn makes a new Creep on the same (column, row)
 * pairs.
 */
final class ArrayCreep implements EnemyBase {

    private final int[] tiles;

    ArrayCreep(int[] tiles) {
        // The array is stored as given, and every Creep spawned gets this same array.
        this.tiles = tiles;
    }

    public final Entity spawn() {
        return new Creep(this.tiles);
    }
}
