/**
 * Spawner of a level object: a prop that blocks its cell, drawn from two sprites, the lower part
 * with the bodies and the upper part on top. Type t uses sprites 91 + 2t and 92 + 2t.
 */
final class StaticObject implements EnemyBase {
    private final int type, x, y;

    StaticObject(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public Entity spawn() {
        // Each type takes its own pair: type 0 uses 91 and 92, type 1 uses 93 and 94.
        return new DualSprite(91 + type * 2, 92 + type * 2, x, y);
    }
}
