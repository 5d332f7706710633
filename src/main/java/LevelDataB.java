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
        int[] outline = {0, 0, 9, 0, 9, 5, 11, 5, 11, 15, 5, 15, 5, 19, 9, 19, 9, 29, 13, 29, 13, 24, 12, 24, 12, 17, 15, 17, 15, 11, 20, 11, 20, 8, 13, 8, 13, 0,
                22, 0, 22, 3, 24, 3, 24, 10, 26, 10, 26, 0, 34, 0, 34, 16, 21, 16, 21, 19, 19, 19, 19, 22, 34, 22, 34, 34, 22, 34, 22, 29, 19, 29, 19, 34, 0, 34};
        this.outline = outline;
        decorationDensity = 10;
        seed = 3571;
        // Each plus-shaped pair of rooms shares its centre cell with one of the spawns below.
        int[][] rooms = {{6, 7, 6, 9}, {5, 8, 7, 8}, {18, 4, 18, 6}, {17, 5, 19, 5}, {30, 4, 30, 6}, {29, 5, 31, 5}, {26, 28, 33, 33}};
        this.openAreas = rooms;
        int[][] corridors = new int[0][];
        this.routes = corridors;
        int[][] hazards = new int[0][];
        this.objects = hazards;
        int[][] pickups = {{3, 2, 3}, {4, 20, 1}, {18, 21, 4}, {25, 11, 2}};
        this.monsters = pickups;
        pointSpawnCount = 3;
        int[][] spawns = {{6, 8}, {18, 5}, {30, 5}};
        this.pointSpawns = spawns;
        routeSpawnCount = 0;
        int[][] doors = {{4, 31, 16, 31, 16, 19, 19, 13, 30, 13}};
        this.routeSpawns = doors;
        pathSpawnCount = 1;
        // Traps reuse the same point list as doors; in this level pathSpawnCount is 1 and
        // routeSpawnCount is 0.
        int[][] traps = {{4, 31, 16, 31, 16, 19, 19, 13, 30, 13}};
        this.pathSpawns = traps;
        enemyHitPoints = 10;
        enemyAmmo = 10;
        timeLimit = 30;
        creepCount = 40;
        creepMaxHealth = 25;
        spawnDelay = 600;
        minSpeed = 8;
        maxSpeed = 14;
        acceleration = 120;
        enemySpeed = 384;
        shipMaxSpeed = 512;
    }
}
