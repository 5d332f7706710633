/**
 * Level layout data. The outline traces a concave polygon as a flat list of x,y corner pairs.
 */
public final class LevelDataB extends GameConfig {
    public LevelDataB() {
        mapWidth = 35;
        mapHeight = 35;
        roomPlacement = 2;
        roomOffsetX = 0;
        roomOffsetY = 0;
        outline = new int[]{0, 0, 9, 0, 9, 5, 11, 5, 11, 15, 5, 15, 5, 19, 9, 19, 9, 29, 13, 29, 13, 24, 12, 24, 12, 17, 15, 17, 15, 11, 20, 11, 20, 8, 13, 8, 13, 0,
                22, 0, 22, 3, 24, 3, 24, 10, 26, 10, 26, 0, 34, 0, 34, 16, 21, 16, 21, 19, 19, 19, 19, 22, 34, 22, 34, 34, 22, 34, 22, 29, 19, 29, 19, 34, 0, 34};
        decorationDensity = 10;
        seed = 3571;
        // Each plus-shaped pair of openAreas shares its centre cell with one of the pointSpawns
        // below.
        openAreas = new int[][]{{6, 7, 6, 9}, {5, 8, 7, 8}, {18, 4, 18, 6}, {17, 5, 19, 5}, {30, 4, 30, 6}, {29, 5, 31, 5}, {26, 28, 33, 33}};
        routes = new int[0][];
        objects = new int[0][];
        monsters = new int[][]{{3, 2, 3}, {4, 20, 1}, {18, 21, 4}, {25, 11, 2}};
        pointSpawnCount = 3;
        pointSpawns = new int[][]{{6, 8}, {18, 5}, {30, 5}};
        routeSpawnCount = 0;
        routeSpawns = new int[][]{{4, 31, 16, 31, 16, 19, 19, 13, 30, 13}};
        pathSpawnCount = 1;
        // pathSpawns reuse the same point list as routeSpawns; in this level pathSpawnCount is 1
        // and routeSpawnCount is 0.
        pathSpawns = new int[][]{{4, 31, 16, 31, 16, 19, 19, 13, 30, 13}};
        enemyHitPoints = 10;
        enemyAmmo = 10;
        timeLimit = 30;
        creepSpeed = 40;
        creepMaxHealth = 25;
        spawnDelay = 600;
        minSpeed = 8;
        maxSpeed = 14;
        acceleration = 120;
        enemySpeed = 384;
        shipMaxSpeed = 512;
    }
}
