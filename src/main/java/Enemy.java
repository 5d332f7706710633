/**
 * Spawner of a pickup: each spawn makes a new Monster of its kind at the stored point.
 */
final class Enemy implements EnemyBase {
    private final int x, y, kind;

    Enemy(int x, int y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }

    public Entity spawn() {
        // Each call returns a new Monster, and the spawner keeps no reference to it.
        return new Monster(x, y, kind);
    }
}
