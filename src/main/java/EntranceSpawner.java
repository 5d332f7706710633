/**
 * Spawner of the player in the start room's doorway, facing out of the room: 5 (down) when the
 * door is below the room, 2 (up) when it is above.
 */
final class EntranceSpawner implements EnemyBase {
    private final int x, y, dir;

    private EntranceSpawner(int x, int y, int dir) {
        this.x = x;
        this.y = y;
        this.dir = dir;
    }

    static EnemyBase create(int x, int y, int dir) {
        return new EntranceSpawner(x, y, dir);
    }

    public Entity spawn() {
        // Spawning also replaces HG.player. After two spawns, only the latest player is held
        // there.
        HG.player = new Player(x, y, dir);
        return HG.player;
    }
}
