/**
 * Level layout data with an E-shaped outline and no corridors, hazards or doors.
 */
public final class LevelDataC extends GameConfig {
    public LevelDataC() {
        baseHp = 26;
        maxHp = 36;
        startLevel = 0;
        variant = 0;
        mode = 4;
        int[] outline = {0, 5, 7, 5, 7, 30, 9, 30, 9, 0, 25, 0, 25, 35, 18, 35, 18, 5, 16, 5, 16, 35, 0, 35};
        this.outline = outline;
        tileSize = 10;
        seed = 3571;
        int[][] rooms = {{0, 0, 6, 6}};
        this.rooms = rooms;
        int[][] corridors = new int[0][];
        this.corridors = corridors;
        int[][] hazards = new int[0][];
        this.hazards = hazards;
        int[][] pickups = {{3, 34, 4}, {12, 1, 4}, {22, 34, 4}};
        this.pickups = pickups;
        spawnCount = 3;
        // Three spawns, one per vertical shaft of the outline, matching spawnCount.
        int[][] spawns = {{3, 19}, {13, 15}, {21, 16}};
        this.spawns = spawns;
        doorMode = 0;
        int[][] doors = new int[0][];
        this.doors = doors;
        trapMode = 1;
        // A single trap given as two x,y pairs.
        int[][] traps = {{21, 3, 12, 3}};
        this.traps = traps;
        gridWidth = 10;
        gridHeight = 10;
        stageTime = 20;
        enemyBudget = 3;
        rewardBase = 20;
        spawnDelay = 1500;
        minRoomSize = 6;
        maxRoomSize = 10;
        spawnRate = 150;
        viewWidth = 384;
        viewHeight = 384;
    }
}
