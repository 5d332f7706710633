/**
 * Level layout data with an E-shaped outline and no corridors, hazards or doors.
 */
public final class LevelDataC extends GameConfig {
    public LevelDataC() {
        mapWidth = 26;
        mapHeight = 36;
        roomPlacement = 0;
        roomOffsetX = 0;
        roomOffsetY = 4;
        int[] outline = {0, 5, 7, 5, 7, 30, 9, 30, 9, 0, 25, 0, 25, 35, 18, 35, 18, 5, 16, 5, 16, 35, 0, 35};
        this.outline = outline;
        decorationDensity = 10;
        seed = 3571;
        int[][] rooms = {{0, 0, 6, 6}};
        this.openAreas = rooms;
        int[][] corridors = new int[0][];
        this.routes = corridors;
        int[][] hazards = new int[0][];
        this.objects = hazards;
        int[][] pickups = {{3, 34, 4}, {12, 1, 4}, {22, 34, 4}};
        this.monsters = pickups;
        pointSpawnCount = 3;
        // Three spawns, one per vertical shaft of the outline, matching pointSpawnCount.
        int[][] spawns = {{3, 19}, {13, 15}, {21, 16}};
        this.pointSpawns = spawns;
        routeSpawnCount = 0;
        int[][] doors = new int[0][];
        this.routeSpawns = doors;
        pathSpawnCount = 1;
        // A single trap given as two x,y pairs.
        int[][] traps = {{21, 3, 12, 3}};
        this.pathSpawns = traps;
        enemyHitPoints = 10;
        enemyAmmo = 10;
        timeLimit = 20;
        creepCount = 3;
        creepMaxHealth = 20;
        spawnDelay = 1500;
        minSpeed = 6;
        maxSpeed = 10;
        acceleration = 150;
        enemySpeed = 384;
        shipMaxSpeed = 384;
    }
}
