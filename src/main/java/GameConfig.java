public class GameConfig {

    public boolean enabled = false;
    public int baseHp = 50;
    public int maxHp = 50;
    public int startLevel = 0;
    public int difficulty = 1;
    public int playerCount = 2;
    public int[] spawnTable = new int[]{1, 2, 1, 39, 39, 39, 39, 5, 20, 5, 20, 2};
    public int spawnInterval = 10;
    public int seed = 3571;
    public int[][] routes = new int[0][];

    public int[][] roomSets = new int[0][];

    public int[][] corridors = new int[0][];

    public int[][] variants = new int[0][];

    public int bossRound = 5;
    public int spawnLimit = 7;
    public int maxActive = 3;
    public int[][] waves = new int[0][];

    public int extraLives = 0;
    public int[][] events = new int[0][];
    public int bonusStage = 0;
    public int[][] extras = new int[0][];

    // Game time at which the time runs out.
    private int timeLimit = 300000;
    public int hudHeight = 22;
    public int cameraSpeed = 128;
    public int spawnRadius = 150;
    public int gridStep = 8;

    public int tileSize = 16;
    public int unitScale = 256;
    public int speedScale = 256;
    public int minLevel = 1;
    public int scoreGoal = 2000;
    public int maxScore = 6000;
    public int warningTime = 1500;
    public int gracePeriod = 500;
    public int hudMargin = 18;

    public int stepCount = 4;
    public int cooldown = 4500;
    public int lowWater = 512;
    public int highWater = 768;
    public int dropCount = 20;

    public int minDistance = 800;
    public int meleeRange = 1500;
    public int damageStep = 100;
    public int chunkSize = 64;
    public int fadeTime = 500;
    public int pickupCount = 2;
    public int halfTile = 64;
    public int threshold = 192;
    public int fireRate = 4;
    public int burstCount = 3;
    public int detectRange = 512;
    public int spriteStep = 16;
    public int aggro = 5;
    public int moveSpeed = 256;

    public int expireTime = 1500;
    public int hitWindow = 1000;
    public int reviveTime = 2000;
    public int bigTime = 6000;

    int introEnd = 0;

    // Id shown by the time notice; -1 before the first warning.
    int phase = -1;

    private Drawable overlay = new TimeNotice(this);

    public EnemyBase createEnemyBase() {
        return null;
    }

    /**
     * Checked every update: no targets left ends round 1, more than half lost ends round 2; both
     * can trigger the same call.
     */
    public void update() {
        if (HG.world.extras.size() == 0) {
            HG.endRound(1);
        }
        if (HG.world.lostCount > HG.world.totalCount / 2) {
            HG.endRound(2);
        }

        // The warning shows first, and the time-up check runs only after it, on a later update.
        if (!HG.timeUp) {
            if (phase == -1) {
                // Warn once, 60000 of game time before the limit.
                if (HG.gameTime > this.timeLimit - 60000) {
                    phase = 162;
                    introEnd = HG.gameTime + 1800;
                    overlay.update();
                    HG.addOverlay(overlay);
                    // Returning here delays the time-up check to the next update.
                    return;
                }
            } else if (HG.gameTime > this.timeLimit) {
                // timeUp stops further notices.
                HG.timeUp = true;
                phase = 161;
                introEnd = HG.gameTime + 1800;
                overlay.update();
                HG.addOverlay(overlay);
            }
        }
    }
}
