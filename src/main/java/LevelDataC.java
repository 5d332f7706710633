/**
 * Level layout data with an E-shaped outline and no routes, objects or routeSpawns.
 */
public final class LevelDataC extends GameConfig {
    public LevelDataC() {
        mapWidth = 26;
        mapHeight = 36;
        roomPlacement = 0;
        roomOffsetX = 0;
        roomOffsetY = 4;
        outline = new int[]{0, 5, 7, 5, 7, 30, 9, 30, 9, 0, 25, 0, 25, 35, 18, 35, 18, 5, 16, 5, 16, 35, 0, 35};
        decorationDensity = 10;
        seed = 3571;
        openAreas = new int[][]{{0, 0, 6, 6}};
        routes = new int[0][];
        objects = new int[0][];
        monsters = new int[][]{{3, 34, 4}, {12, 1, 4}, {22, 34, 4}};
        pointSpawnCount = 3;
        // Three spawns, one per vertical shaft of the outline, matching pointSpawnCount.
        pointSpawns = new int[][]{{3, 19}, {13, 15}, {21, 16}};
        routeSpawnCount = 0;
        routeSpawns = new int[0][];
        pathSpawnCount = 1;
        // A single pathSpawns entry given as two x,y pairs.
        pathSpawns = new int[][]{{21, 3, 12, 3}};
        enemyHitPoints = 10;
        enemyAmmo = 10;
        timeLimit = 20;
        creepSpeed = 3;
        creepMaxHealth = 20;
        spawnDelay = 1500;
        minSpeed = 6;
        maxSpeed = 10;
        acceleration = 150;
        enemySpeed = 384;
        shipMaxSpeed = 384;
    }
}
