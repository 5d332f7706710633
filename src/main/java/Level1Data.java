/**
 * Outline is (x, y) corner pairs; the maximum 23, 27 is mapWidth - 1, mapHeight - 1. pathCount and
 * patternCount are 0 though each array holds one entry; targetCount matches the four targets.
 */
public final class Level1Data extends GameConfig {
    public Level1Data() {
        this.mapWidth = 24;
        this.mapHeight = 28;
        this.theme = 4;
        this.offsetX = 0;
        this.offsetY = 0;
        this.outline = new int[]{0, 0, 23, 0, 23, 27, 0, 27};
        this.borderSize = 10;
        this.seed = 3571;
        this.walls = new int[][]{{7, 1, 16, 6}, {3, 10, 5, 12}, {18, 9, 20, 11}, {4, 20, 6, 22}, {17, 21, 19, 23}, {11, 7, 12, 25}, {2, 14, 21, 15}};
        this.pits = new int[0][];
        this.props = new int[][]{{20, 6, 3}, {5, 8, 3}, {14, 9, 3}, {9, 10, 3}, {8, 17, 3}, {15, 17, 3}, {20, 18, 3}, {14, 20, 3}, {9, 21, 3}, {7, 24, 3}};
        this.spawns = new int[][]{{1, 15, 4}, {12, 14, 1}, {22, 15, 1}, {11, 26, 2}};
        this.targetCount = 4;
        this.targets = new int[][]{{4, 11}, {19, 10}, {5, 21}, {18, 22}};
        this.pathCount = 0;
        this.paths = new int[][]{{5, 5, 20, 5}};
        this.patternCount = 0;
        this.patterns = new int[][]{{10, 10, 20, 7, 25, 30, 17, 41, 8, 23}};
        this.startAmmo = 4;
        this.maxAmmo = 4;
        this.timeLimit = 15;
        this.enemyLimit = 3;
        this.creepMaxHealth = 5;
        this.spawnInterval = 1200;
        this.minSpeed = 6;
        this.maxSpeed = 10;
        this.acceleration = 150;
        this.shipSpeed = 384;
        this.shipMaxSpeed = 384;
    }
}
