/**
 * Fills the inherited GameConfig fields for a 31 by 37 cell level. Its outline is a rectangle with
 * a notch cut down from the top edge between x 10 and 13 to row 9. Each spawn count matches the
 * number of entries in its list: four point spawns, and one route spawn and one path spawn of four
 * x,y pairs each.
 */
public final class LevelDataE extends GameConfig {
    public LevelDataE() {
        mapWidth = 31;
        mapHeight = 37;
        roomPlacement = 0;
        roomOffsetX = 0;
        roomOffsetY = 0;
        // Traced corner by corner: along the top to x 10, down to row 9, across to x 13, back up
        // to row 0, then around the 30 by 36 outer corners.
        outline = new int[]{0, 0, 10, 0, 10, 9, 13, 9, 13, 0, 30, 0, 30, 36, 0, 36};
        decorationDensity = 10;
        seed = 3571;
        // The strip {2, 24, 3, 24} lies wholly inside the strip {1, 24, 7, 24}.
        openAreas = new int[][]{{0, 0, 9, 6}, {10, 11, 10, 17}, {15, 10, 17, 10}, {18, 5, 24, 15}, {25, 5, 26, 13}, {27, 5, 28, 5}, {9, 1, 14, 10}, {21, 20, 21, 34}, {1, 24, 7, 24}, {2, 24, 3, 24},
                {22, 20, 28, 20}, {12, 28, 12, 34}, {21, 28, 21, 34}, {24, 23, 24, 24}, {27, 25, 27, 26}};
        // Routes are closed polygons given as x,y point lists; the first has 10 points, the
        // second 6.
        routes = new int[][]{{5, 19, 11, 19, 11, 18, 15, 18, 15, 21, 20, 21, 20, 26, 8, 26, 8, 23, 5, 23}, {19, 6, 25, 6, 25, 12, 23, 12, 23, 14, 19, 14}};
        // objects entries are x, y, type, with types 0 to 4 used here.
        objects = new int[][]{{7, 21, 0}, {10, 24, 1}, {11, 22, 0}, {12, 21, 0}, {13, 25, 1}, {14, 23, 0}, {18, 24, 0}, {20, 9, 0}, {21, 12, 1}, {22, 8, 0}, {23, 10, 0}, {24, 23, 2},
                {27, 25, 2}, {3, 28, 4}, {9, 32, 4}, {5, 14, 3}, {13, 14, 3}};
        // Each monsters entry is x, y, type, with types 1, 2 and 4 used here.
        monsters = new int[][]{{10, 13, 1}, {18, 15, 2}, {26, 5, 4}, {4, 24, 1}, {21, 27, 4}};
        pointSpawnCount = 4;
        pointSpawns = new int[][]{{16, 3}, {26, 17}, {5, 31}, {25, 30}};
        routeSpawnCount = 1;
        // With routeSpawnCount 1, each routeSpawns entry is four x,y pairs.
        routeSpawns = new int[][]{{2, 20, 3, 15, 8, 16, 19, 17}};
        pathSpawnCount = 1;
        pathSpawns = new int[][]{{16, 31, 8, 29, 25, 25, 18, 33}};
        // Hit points and ammo are both 6, the same as each other, as in the other levels.
        enemyHitPoints = 6;
        enemyAmmo = 6;
        timeLimit = 30;
        creepSpeed = 30;
        creepMaxHealth = 40;
        spawnDelay = 700;
        minSpeed = 8;
        maxSpeed = 14;
        acceleration = 130;
        enemySpeed = 384;
        shipMaxSpeed = 512;
    }
}
