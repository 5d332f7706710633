/**
 * Level layout data. The outline is a flat list of x,y corner pairs in grid cells.
 */
public final class LevelDataA extends GameConfig {
    public LevelDataA() {
        mapWidth = 37;
        mapHeight = 39;
        roomPlacement = 5;
        roomOffsetX = 1;
        roomOffsetY = 2;
        outline = new int[]{0, 8, 6, 8, 6, 0, 30, 0, 30, 8, 36, 8, 36, 36, 0, 36};
        decorationDensity = 10;
        seed = 3571;
        // Each openAreas entry is two corner pairs, x1,y1,x2,y2; entries with equal x or equal y
        // describe one-cell-wide strips.
        openAreas = new int[][]{{18, 2, 19, 32}, {17, 15, 20, 18}, {14, 32, 23, 35}, {16, 30, 21, 32}, {8, 6, 28, 6}, {2, 13, 34, 13}, {2, 21, 34, 21}, {2, 30, 34, 30}, {6, 10, 6, 17},
                {10, 18, 10, 26}, {5, 26, 5, 34}, {12, 5, 12, 13}, {25, 5, 25, 13}, {30, 10, 30, 17}, {27, 17, 30, 17}, {27, 18, 27, 26}, {28, 26, 31, 26}, {31, 27, 31, 34}};
        routes = new int[][]{{17, 15, 20, 15, 20, 18, 17, 18}};
        objects = new int[0][];
        // monsters entries are x, y, type.
        monsters = new int[][]{{3, 21, 4}, {12, 13, 2}, {18, 7, 4}, {25, 13, 2}, {33, 21, 4}, {19, 21, 1}};
        pointSpawnCount = 8;
        // The pointSpawns list holds pointSpawnCount (8) x,y pairs, so the two values should stay
        // in step.
        pointSpawns = new int[][]{{12, 6}, {25, 6}, {6, 13}, {30, 13}, {10, 21}, {27, 21}, {5, 30}, {31, 30}};
        routeSpawnCount = 0;
        routeSpawns = new int[][]{{25, 18, 7, 18, 10, 12, 16, 6, 21, 12}};
        pathSpawnCount = 0;
        pathSpawns = new int[][]{{10, 10, 20, 7, 25, 30, 17, 41, 8, 23}};
        enemyHitPoints = 4;
        enemyAmmo = 4;
        timeLimit = 24;
        creepSpeed = 3;
        creepMaxHealth = 5;
        spawnDelay = 1600;
        minSpeed = 6;
        maxSpeed = 10;
        acceleration = 150;
        enemySpeed = 256;
        shipMaxSpeed = 320;
    }
}
