/**
 * routeSpawnCount 3 matches three routeSpawns of 3, 3 and 5 coordinate pairs. The outline has 16
 * corner pairs within 30 by 30. Compared with the other levels, this one has the highest
 * creepSpeed, 24, and the shortest spawnDelay, 600.
 */
public final class Level4Data extends GameConfig {
    public Level4Data() {
        this.mapWidth = 31;
        this.mapHeight = 31;
        this.roomPlacement = 1;
        this.roomOffsetX = 0;
        this.roomOffsetY = 0;
        // The four pairs from (0,17) to (0,14) cut a slot into the left edge, reaching x 14
        // between y 14 and 17.
        this.outline = new int[]{0, 6, 8, 6, 8, 4, 12, 4, 12, 2, 19, 2, 19, 0, 30, 0, 30, 25, 21, 25, 21, 30, 0, 30, 0, 17, 14, 17, 14, 14, 0, 14};
        this.decorationDensity = 10;
        this.seed = 3571;
        // The first entry is a block at the top right. The rest form three groups of lines
        // crossing at (5,10), (25,19) and (6,24).
        this.openAreas = new int[][]{{22, 0, 29, 7}, {5, 9, 5, 11}, {4, 10, 6, 10}, {24, 18, 26, 20}, {25, 17, 25, 21}, {23, 19, 27, 19}, {5, 23, 7, 25}, {6, 22, 6, 26}, {4, 24, 8, 24}};
        this.routes = new int[0][];
        this.objects = new int[][]{{16, 10, 4}, {25, 13, 3}, {15, 21, 3}, {12, 26, 3}};
        this.monsters = new int[][]{{15, 13, 1}, {20, 11, 2}, {29, 15, 4}, {20, 22, 3}};
        this.pointSpawnCount = 3;
        // Each point spawn sits at one of those crossing points.
        this.pointSpawns = new int[][]{{5, 10}, {6, 24}, {25, 19}};
        this.routeSpawnCount = 3;
        this.routeSpawns = new int[][]{{9, 10, 16, 6, 18, 14}, {9, 20, 13, 22, 10, 24}, {15, 27, 3, 27, 3, 20, 18, 20, 18, 27}};
        this.pathSpawnCount = 0;
        this.pathSpawns = new int[][]{{10, 10, 20, 7, 25, 30, 17, 41, 8, 23}};
        this.enemyHitPoints = 8;
        this.enemyAmmo = 8;
        this.timeLimit = 30;
        // Creep.applyConfig turns this into the shared defaultSpeed.
        this.creepSpeed = 24;
        this.creepMaxHealth = 5;
        this.spawnDelay = 600;
        this.minSpeed = 8;
        this.maxSpeed = 14;
        // Acceleration 130 is below the 150 of the other levels, and maxSpeed 14 is above their 10
        // and 12.
        this.acceleration = 130;
        this.enemySpeed = 384;
        this.shipMaxSpeed = 512;
    }
}
