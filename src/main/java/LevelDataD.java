/**
 * Level layout data with a symmetric outline made of notched rectangles.
 */
public final class LevelDataD extends GameConfig {
    public LevelDataD() {
        mapWidth = 31;
        mapHeight = 31;
        roomPlacement = 4;
        roomOffsetX = 1;
        roomOffsetY = 0;
        outline = new int[]{0, 0, 30, 0, 30, 14, 23, 14, 23, 18, 30, 18, 30, 30, 17, 30, 17, 23, 13, 23, 13, 30, 0, 30, 0, 18, 7, 18, 7, 14, 0, 14};
        decorationDensity = 10;
        seed = 3571;
        // One openAreas entry, {21, 13}, has only two values; whatever reads openAreas has to
        // handle entries shorter than four.
        openAreas = new int[][]{{11, 1, 20, 6}, {2, 7, 8, 7}, {8, 6, 20, 6}, {20, 7, 28, 7}, {8, 8, 8, 12}, {20, 8, 20, 13}, {21, 13}, {22, 13, 29, 19}, {1, 13, 8, 19}, {12, 22, 18, 29}, {9, 17, 21, 17}, {8, 20, 8, 23}, {9, 23, 11, 23}, {24, 20, 24, 28}, {25, 24, 28, 24}};
        routes = new int[0][];
        // objects entries are x, y, type.
        objects = new int[][]{{6, 10, 2}, {3, 26, 2}, {21, 21, 2}, {11, 15, 4}, {26, 4, 4}, {16, 9, 3}, {22, 11, 3}};
        monsters = new int[][]{{8, 6, 3}, {20, 13, 1}, {9, 17, 4}, {8, 23, 2}, {21, 17, 3}};
        pointSpawnCount = 2;
        pointSpawns = new int[][]{{6, 25}, {21, 25}};
        routeSpawnCount = 2;
        // With routeSpawnCount 2, each routeSpawns entry is a list of x,y pairs of varying length.
        routeSpawns = new int[][]{{4, 4, 10, 8, 3, 11}, {27, 22, 19, 20, 22, 27}};
        pathSpawnCount = 2;
        pathSpawns = new int[][]{{26, 10, 24, 5, 18, 14}, {10, 20, 4, 22}};
        enemyHitPoints = 14;
        enemyAmmo = 14;
        timeLimit = 50;
        creepSpeed = 24;
        creepMaxHealth = 20;
        spawnDelay = 600;
        minSpeed = 10;
        maxSpeed = 16;
        acceleration = 150;
        enemySpeed = 384;
        shipMaxSpeed = 512;
    }
}
