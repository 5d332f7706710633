/**
 * Outline spans 18 by 24 inside a 19 by 30 map, with offsetY 5. Some walls entries hold two values
 * instead of four. Only one target, so targetCount is 1. pathCount is 0 despite one paths entry.
 */
public final class Level3Data extends GameConfig {
    public Level3Data() {
        this.mapWidth = 19;
        this.mapHeight = 30;
        this.theme = 2;
        this.offsetX = 0;
        this.offsetY = 5;
        this.outline = new int[]{0, 0, 18, 0, 18, 24, 0, 24};
        this.borderSize = 10;
        this.seed = 3571;
        this.walls = new int[][]{{9, 2, 9, 7}, {1, 8, 16, 8}, {5, 9, 5, 15}, {13, 9, 13, 15}, {1, 16, 16, 16}, {9, 17, 9, 22}, {12, 6, 12, 7}, {15, 7}, {13, 5, 14, 7}, {3, 17, 5, 18}, {8, 11, 10, 13}, {9, 10}, {7, 12}, {11, 12}, {9, 14}, {12, 16, 16, 19}, {1, 6, 5, 10}};
        this.pits = new int[][]{{3, 7, 5, 7, 5, 9, 3, 9}, {13, 16, 15, 16, 15, 18, 13, 18}};
        this.props = new int[][]{{4, 8, 0}, {13, 7, 1}, {14, 17, 1}, {4, 17, 2}};
        this.spawns = new int[][]{{9, 4, 1}, {2, 10, 1}, {9, 20, 1}};
        this.targetCount = 1;
        this.targets = new int[][]{{9, 12}};
        this.pathCount = 0;
        this.paths = new int[][]{{5, 5, 20, 5}};
        this.patternCount = 0;
        this.patterns = new int[][]{{10, 10, 20, 7, 25, 30, 17, 41, 8, 23}};
        this.startAmmo = 8;
        this.maxAmmo = 8;
        this.timeLimit = 20;
        this.enemyLimit = 3;
        this.creepMaxHealth = 5;
        this.spawnInterval = 1000;
        this.minSpeed = 8;
        this.maxSpeed = 12;
        this.acceleration = 150;
        this.shipSpeed = 512;
        this.shipMaxSpeed = 768;
    }
}
