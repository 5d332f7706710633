/**
 * Level layout data: an L-shaped outline, a wide hall on top and a shaft down its left side.
 */
public final class Level11 extends GameConfig {
    /**
     * Sets the inherited GameConfig fields for this level. Player.applyConfig takes minSpeed, 10
     * here, as the player's step size in world units. The outline's six x,y vertices stay inside
     * the 35 by 37 map, with x from 0 to 34 and y from 0 to 36. The counts agree with their
     * arrays: five point spawns, two route spawns and two path spawns, whose rows hold x,y pairs
     * of differing length (four pairs and three). No routes are given.
     */
    public Level11() {
        mapWidth = 35;
        mapHeight = 37;
        roomPlacement = 1;
        roomOffsetX = 0;
        roomOffsetY = 0;
        outline = new int[]{0, 0, 34, 0, 34, 18, 16, 18, 16, 36, 0, 36};
        decorationDensity = 10;
        seed = 3571;
        openAreas = new int[][]{{29, 6, 30, 9}, {4, 9, 32, 9}, {3, 3, 5, 5}, {4, 6, 4, 8}, {30, 13, 32, 15}, {31, 10, 31, 12}, {19, 13, 21, 15}, {20, 10, 20, 12},
                {7, 23, 9, 25}, {8, 10, 8, 22}, {7, 31, 9, 33}, {8, 26, 8, 30}};
        routes = new int[0][];
        objects = new int[][]{{14, 5, 3}, {24, 4, 3}, {25, 14, 3}, {3, 20, 4}, {12, 28, 2}};
        monsters = new int[][]{{30, 9, 1}, {12, 9, 4}, {20, 12, 2}, {8, 18, 3}, {8, 28, 4}};
        pointSpawnCount = 5;
        pointSpawns = new int[][]{{4, 4}, {31, 14}, {20, 14}, {8, 24}, {8, 32}};
        routeSpawnCount = 2;
        routeSpawns = new int[][]{{14, 12, 26, 12, 26, 16, 14, 16}, {3, 12, 13, 12, 13, 16, 3, 16}};
        pathSpawnCount = 2;
        pathSpawns = new int[][]{{3, 28, 13, 28, 13, 34, 3, 34}, {22, 3, 22, 7, 14, 7}};
        enemyHitPoints = 6;
        enemyAmmo = 6;
        timeLimit = 40;
        creepSpeed = 30;
        creepMaxHealth = 30;
        spawnDelay = 650;
        minSpeed = 10;
        maxSpeed = 14;
        acceleration = 130;
        enemySpeed = 384;
        shipMaxSpeed = 512;
    }
}
