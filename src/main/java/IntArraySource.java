/**
 * Each call to spawn gives a new Hero over the same array.
 */
final class IntArraySource implements EnemyBase {

    private final int[] values;

    IntArraySource(int[] values) {
        this.values = values;
    }

    public final Entity spawn() {
        return new Hero(this.values);
    }
}
