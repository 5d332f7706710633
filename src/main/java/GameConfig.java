/**
 * Holds level tuning values and checks the end of the round on each update. update ends the round
 * with 1 when no targets remain and with 2 when energy exceeds half of maxEnergy; both checks run
 * on the same call. While time is not up, it first shows message 162 once, after timeLimit*10000
 * minus 60000. A later call past timeLimit*10000 then sets timeUp and shows 161. Each message is
 * shown for 1800 through the popup overlay. With timeLimit 30, the warning comes after 240000 and
 * time runs out after 300000.
 */
public class GameConfig {

    public boolean enabled = false;
    public int mapWidth = 50;
    public int mapHeight = 50;
    public int roomPlacement = 0;
    public int roomOffsetX = 1;
    public int roomOffsetY = 2;
    public int[] outline = new int[]{1, 2, 1, 39, 39, 39, 39, 5, 20, 5, 20, 2};
    public int decorationDensity = 10;
    public int seed = 3571;
    public int[][] openAreas = new int[0][];

    public int[][] routes = new int[0][];

    public int[][] objects = new int[0][];

    public int[][] monsters = new int[0][];

    public int enemyHitPoints = 5;
    public int enemyAmmo = 7;
    public int pointSpawnCount = 3;
    public int[][] pointSpawns = new int[0][];

    public int routeSpawnCount = 0;
    public int[][] routeSpawns = new int[0][];
    public int pathSpawnCount = 0;
    public int[][] pathSpawns = new int[0][];

    // Time limit in tens of seconds (30 is five minutes); update compares it with the game time
    // in ms.
    public int timeLimit = 30;
    public int hudHeight = 22;
    public int sightRange = 128;
    public int acceleration = 150;
    public int minSpeed = 8;

    public int maxSpeed = 16;
    public int unitScale = 256;
    public int speedScale = 256;
    public int beamDamage = 1;
    public int rangeMin = 2000;
    public int rangeMax = 6000;
    public int waitTime = 1500;
    public int focusTime = 500;
    public int hudMargin = 18;

    public int runSpeed = 4;
    public int walkSpeed = 2;
    public int reachRadius = 64;
    public int enemyPursuitTime = 4500;
    public int enemyEngageRadius = 192;
    public int enemyFleeDistance = 448;
    public int enemySpeed = 512;
    public int shipMaxSpeed = 768;
    public int enemyFetchDelay = 20;

    public int enemyChaseTime = 800;
    public int enemyWanderTime = 1500;
    public int enemyIdleTime = 100;
    public int enemyOrbitRadius = 64;
    public int enemyRangedCooldown = 500;
    public int enemyHitDamage = 2;
    public int enemyShotRadius = 64;
    public int enemyBoundsRadius = 192;
    public int heroBaseSpeed = 4;
    public int heroReachRadius = 64;
    public int heroMaxHp = 3;
    public int aggroRange = 512;
    public int targetThreatRadius = 128;
    public int spriteStep = 16;
    public int creepMaxHealth = 5;
    public int creepSpeed = 20;
    public int creepDetectRange = 256;

    public int spawnDelay = 1500;
    public int creepBarMax = 1000;
    public int creepMinDuration = 2000;
    public int creepMaxDuration = 6000;
    public int creepPursuitTime = 500;

    int messageEnd = 0;

    // Id shown by the time notice; -1 before the first warning.
    int messageId = -1;

    private Drawable overlay = new MessagePopup(this);

    public EnemyBase createSpecialEnemy() {
        return null;
    }

    public void update() {
        if (HG.world.targets.size() == 0) {
            HG.endRound(1);
        }
        if (HG.world.energy > HG.world.maxEnergy / 2) {
            HG.endRound(2);
        }

        if (!HG.timeUp) {
            if (messageId == -1) {
                // Warn once, 60000 of game time before the limit.
                if (HG.gameTime > this.timeLimit * 10000 - 60000) {
                    messageId = 162;
                    messageEnd = HG.gameTime + 1800;
                    overlay.update();
                    HG.addOverlay(overlay);
                    return;
                }
            } else if (HG.gameTime > this.timeLimit * 10000) {
                HG.timeUp = true;
                messageId = 161;
                messageEnd = HG.gameTime + 1800;
                overlay.update();
                HG.addOverlay(overlay);
            }
        }
    }
}
