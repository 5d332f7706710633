/**
 * Outline spans 18 by 24 inside a 19 by 30 map, with roomOffsetY 5. Some openAreas entries hold two
 * values instead of four. Only one target, so pointSpawnCount is 1. routeSpawnCount is 0 despite one
 * routeSpawns entry.
 */
public final class Level3Data extends GameConfig {
    public Level3Data() {
        this.mapWidth = 19;
        this.mapHeight = 30;
        this.roomPlacement = 2;
        this.roomOffsetX = 0;
        this.roomOffsetY = 5;
        this.outline = new int[]{0, 0, 18, 0, 18, 24, 0, 24};
        this.decorationDensity = 10;
        this.seed = 3571;
        this.openAreas = new int[][]{{9, 2, 9, 7}, {1, 8, 16, 8}, {5, 9, 5, 15}, {13, 9, 13, 15}, {1, 16, 16, 16}, {9, 17, 9, 22}, {12, 6, 12, 7}, {15, 7}, {13, 5, 14, 7}, {3, 17, 5, 18}, {8, 11, 10, 13}, {9, 10}, {7, 12}, {11, 12}, {9, 14}, {12, 16, 16, 19}, {1, 6, 5, 10}};
        // Each routes entry is four corner pairs forming a 2 by 2 square, for example (3,7),
        // (5,7), (5,9), (3,9).
        this.routes = new int[][]{{3, 7, 5, 7, 5, 9, 3, 9}, {13, 16, 15, 16, 15, 18, 13, 18}};
        this.objects = new int[][]{{4, 8, 0}, {13, 7, 1}, {14, 17, 1}, {4, 17, 2}};
        // Three monster triples, every one ending in 1.
        this.monsters = new int[][]{{9, 4, 1}, {2, 10, 1}, {9, 20, 1}};
        this.pointSpawnCount = 1;
        this.pointSpawns = new int[][]{{9, 12}};
        this.routeSpawnCount = 0;
        // routeSpawns and pathSpawns repeat Level1's arrays, and both of their counts are 0.
        this.routeSpawns = new int[][]{{5, 5, 20, 5}};
        this.pathSpawnCount = 0;
        this.pathSpawns = new int[][]{{10, 10, 20, 7, 25, 30, 17, 41, 8, 23}};
        // Eight hit points and eight ammo, as in Level4. Level1 uses 4 and Level2 uses 6.
        this.enemyHitPoints = 8;
        this.enemyAmmo = 8;
        // From timeLimit down, every value equals Level2's.
        this.timeLimit = 20;
        // creepSpeed 3 and creepMaxHealth 5 reach Creep through its applyConfig.
        this.creepSpeed = 3;
        this.creepMaxHealth = 5;
        this.spawnDelay = 1000;
        this.minSpeed = 8;
        this.maxSpeed = 12;
        this.acceleration = 150;
        this.enemySpeed = 512;
        this.shipMaxSpeed = 768;
    }
}
