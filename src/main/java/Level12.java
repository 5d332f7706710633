/**
 * Level layout data: a square with a notch in its right edge and a solid block in the middle.
 */
public final class Level12 extends GameConfig {
    /**
     * Sets the inherited GameConfig fields for this level. Player.applyConfig takes minSpeed, 10,
     * as the player's step size. The outline's eight x,y vertices cut the right-hand notch from x
     * 32 to 36 over y 12 to 24 of the 37 by 37 map. Unlike the other two layouts, it gives one
     * route, the four corners of a square from (14,14) to (22,22), and seven objects. Counts match
     * their arrays: six point spawns, two route spawns and two path spawns.
     */
    public Level12() {
        mapWidth = 37;
        mapHeight = 37;
        roomPlacement = 0;
        roomOffsetX = 0;
        roomOffsetY = 0;
        outline = new int[]{0, 0, 36, 0, 36, 12, 32, 12, 32, 24, 36, 24, 36, 36, 0, 36};
        decorationDensity = 10;
        seed = 3571;
        openAreas = new int[][]{{5, 6, 5, 28}, {5, 9, 31, 9}, {4, 26, 31, 26}, {30, 8, 30, 28}, {3, 11, 5, 13}, {17, 3, 19, 5}, {18, 6, 18, 8}, {29, 5, 31, 7},
                {3, 29, 5, 31}, {17, 29, 19, 31}, {18, 27, 18, 28}, {29, 29, 31, 31}};
        routes = new int[][]{{14, 14, 22, 14, 22, 22, 14, 22}};
        objects = new int[][]{{18, 18, 0}, {16, 20, 1}, {10, 15, 3}, {26, 15, 3}, {10, 21, 2}, {26, 21, 2}, {12, 3, 4}};
        monsters = new int[][]{{5, 10, 1}, {12, 9, 4}, {24, 9, 2}, {30, 18, 3}, {12, 26, 4}, {24, 26, 1}};
        pointSpawnCount = 6;
        pointSpawns = new int[][]{{4, 12}, {18, 4}, {30, 6}, {4, 30}, {18, 30}, {30, 30}};
        routeSpawnCount = 2;
        routeSpawns = new int[][]{{8, 12, 12, 12, 12, 24, 8, 24}, {28, 12, 24, 12, 24, 24, 28, 24}};
        pathSpawnCount = 2;
        pathSpawns = new int[][]{{10, 33, 26, 33, 26, 28}, {34, 4, 34, 10, 22, 11}};
        enemyHitPoints = 5;
        enemyAmmo = 5;
        timeLimit = 50;
        creepSpeed = 40;
        creepMaxHealth = 40;
        spawnDelay = 600;
        minSpeed = 10;
        maxSpeed = 16;
        acceleration = 130;
        enemySpeed = 384;
        shipMaxSpeed = 512;
    }
}
