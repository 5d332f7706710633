/**
 * Level layout data: a square with a notch cut into its bottom edge.
 */
public final class Level10 extends GameConfig {
    /**
     * Fills the inherited GameConfig fields with this level's values. Player.applyConfig takes
     * minSpeed, 8 here, as the player's step size in world units. The outline is eight x,y
     * vertices, all within 0 to 32, which are the cells of the 33 by 33 map. Each count matches
     * the rows of its array: four point spawns, two route spawns (three x,y pairs each) and one
     * path spawn (four pairs). Routes is left empty.
     */
    public Level10() {
        mapWidth = 33;
        mapHeight = 33;
        roomPlacement = 4;
        roomOffsetX = 0;
        roomOffsetY = 0;
        outline = new int[]{0, 0, 32, 0, 32, 32, 20, 32, 20, 24, 12, 24, 12, 32, 0, 32};
        decorationDensity = 10;
        seed = 3571;
        openAreas = new int[][]{{15, 6, 16, 10}, {3, 10, 29, 10}, {5, 11, 5, 15}, {27, 11, 27, 15}, {4, 16, 6, 18}, {26, 16, 28, 18}, {6, 20, 26, 20}, {5, 19, 5, 25},
                {27, 19, 27, 25}, {4, 26, 6, 28}, {26, 26, 28, 28}};
        routes = new int[0][];
        objects = new int[][]{{9, 14, 3}, {23, 14, 3}, {16, 14, 4}, {10, 24, 2}, {22, 24, 2}};
        monsters = new int[][]{{16, 8, 1}, {3, 10, 2}, {29, 10, 4}, {16, 20, 3}, {5, 23, 4}};
        pointSpawnCount = 4;
        pointSpawns = new int[][]{{5, 17}, {27, 17}, {5, 27}, {27, 27}};
        routeSpawnCount = 2;
        routeSpawns = new int[][]{{2, 13, 9, 12, 8, 7}, {30, 13, 23, 12, 24, 7}};
        pathSpawnCount = 1;
        pathSpawns = new int[][]{{10, 30, 10, 22, 22, 22, 22, 30}};
        enemyHitPoints = 8;
        enemyAmmo = 8;
        timeLimit = 30;
        creepSpeed = 24;
        creepMaxHealth = 20;
        spawnDelay = 700;
        minSpeed = 8;
        maxSpeed = 14;
        acceleration = 150;
        enemySpeed = 384;
        shipMaxSpeed = 512;
    }
}
