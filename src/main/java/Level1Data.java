/**
 * Outline is (x, y) corner pairs; the maximum 23, 27 is mapWidth - 1, mapHeight - 1 (map width and height).
 * routeSpawnCount and pathSpawnCount are 0 though each array holds one entry; pointSpawnCount matches
 * the four targets.
 */
public final class Level1Data extends GameConfig {
    public Level1Data() {
        this.mapWidth = 24;
        this.mapHeight = 28;
        this.roomPlacement = 4;
        this.roomOffsetX = 0;
        this.roomOffsetY = 0;
        this.outline = new int[]{0, 0, 23, 0, 23, 27, 0, 27};
        this.decorationDensity = 10;
        // Every level class sets this same seed, 3571.
        this.seed = 3571;
        this.openAreas = new int[][]{{7, 1, 16, 6}, {3, 10, 5, 12}, {18, 9, 20, 11}, {4, 20, 6, 22}, {17, 21, 19, 23}, {11, 7, 12, 25}, {2, 14, 21, 15}};
        // An empty array rather than null, so code looping over routes sees no entries.
        this.routes = new int[0][];
        // Ten objects as triples, each ending in 3.
        this.objects = new int[][]{{20, 6, 3}, {5, 8, 3}, {14, 9, 3}, {9, 10, 3}, {8, 17, 3}, {15, 17, 3}, {20, 18, 3}, {14, 20, 3}, {9, 21, 3}, {7, 24, 3}};
        // Four monster triples, whose last values are 4, 1, 1 and 2.
        this.monsters = new int[][]{{1, 15, 4}, {12, 14, 1}, {22, 15, 1}, {11, 26, 2}};
        this.pointSpawnCount = 4;
        this.pointSpawns = new int[][]{{4, 11}, {19, 10}, {5, 21}, {18, 22}};
        this.routeSpawnCount = 0;
        this.routeSpawns = new int[][]{{5, 5, 20, 5}};
        this.pathSpawnCount = 0;
        this.pathSpawns = new int[][]{{10, 10, 20, 7, 25, 30, 17, 41, 8, 23}};
        this.enemyHitPoints = 4;
        this.enemyAmmo = 4;
        this.timeLimit = 15;
        // Creep.applyConfig copies creepSpeed into defaultSpeed and creepMaxHealth into maxHealth.
        this.creepSpeed = 3;
        this.creepMaxHealth = 5;
        this.spawnDelay = 1200;
        this.minSpeed = 6;
        this.maxSpeed = 10;
        this.acceleration = 150;
        // LoadingState saves this value, swaps in 64 during the intro and restores it before
        // calling Ship.applyConfig again.
        this.enemySpeed = 384;
        this.shipMaxSpeed = 384;
    }
}
