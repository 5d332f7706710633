/**
 * Outline lists 14 corner pairs, with x reaching mapWidth - 1 and y only 20 of 22; roomOffsetY is 2.
 * The two routes entries each hold four corner pairs. Counts are set apart from array lengths:
 * pointSpawnCount 2 matches pointSpawns.
 */
public final class Level2Data extends GameConfig {
    public Level2Data() {
        this.mapWidth = 31;
        this.mapHeight = 23;
        this.roomPlacement = 3;
        this.roomOffsetX = 0;
        this.roomOffsetY = 2;
        this.outline = new int[]{0, 0, 10, 0, 10, 2, 15, 2, 15, 5, 19, 5, 19, 0, 30, 0, 30, 20, 19, 20, 19, 18, 14, 18, 14, 20, 0, 20};
        this.decorationDensity = 10;
        this.seed = 3571;
        this.openAreas = new int[][]{{19, 6, 20, 19}, {2, 11, 18, 12}, {21, 11, 28, 11}, {1, 16, 7, 19}, {5, 6, 7, 8}, {23, 4, 25, 6}, {25, 9, 25, 10}};
        this.routes = new int[][]{{12, 10, 14, 10, 14, 13, 12, 13}, {24, 14, 26, 14, 26, 16, 24, 16}};
        this.objects = new int[][]{{13, 12, 0}, {25, 15, 1}, {25, 9, 2}, {19, 10, 3}};
        this.monsters = new int[][]{{3, 11, 4}, {11, 9, 1}, {15, 14, 4}, {23, 17, 1}};
        this.pointSpawnCount = 2;
        this.pointSpawns = new int[][]{{6, 7}, {24, 5}};
        this.routeSpawnCount = 0;
        this.routeSpawns = new int[][]{{5, 5, 20, 5}};
        this.pathSpawnCount = 0;
        this.pathSpawns = new int[][]{{10, 10, 20, 7, 25, 30, 17, 41, 8, 23}};
        this.enemyHitPoints = 6;
        this.enemyAmmo = 6;
        this.timeLimit = 20;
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
