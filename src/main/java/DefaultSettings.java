/**
 * Fixed level configuration: the constructor fills the inherited GameConfig fields with one small
 * map's size, outline, open areas, route, objects and point spawns, and sets the hero's hit points
 * to 3 with no other enemy counts. createSpecialEnemy hands out a MenuScreen2 bound to these
 * settings, and update does nothing.
 */
public final class DefaultSettings extends GameConfig {

	final GameCanvas	director	= new GameCanvas();

	// The tutorial's own values; nothing reads them.
	int roomCount, gridSize, timeBudget, minRooms, maxRooms, extraRooms, pathLimit, canvasWidth, canvasHeight, shiftX, shiftY, shiftZ;

	public final EnemyBase createSpecialEnemy() {
		return new MenuScreen2(this);
	}

	public DefaultSettings () {
		enabled = true;
		mapWidth = 22;
		mapHeight  = 21;
		roomPlacement = 4;
		roomOffsetX = 0;
		roomOffsetY = 0;

		// Four x,y corner pairs tracing the rectangle from 0,0 to 21,20, one less than mapWidth
		// and mapHeight.
		outline = new int[]{0, 0, 21, 0, 21, 20, 0, 20};
		openAreas = new int[][]{
			{6, 0, 15, 6},
			{1, 12, 20, 12},
			{10, 7, 11, 19},
		};
		routes = new int[][]{
			{9, 11, 12, 11, 12, 13, 9, 13},
		};
		objects = new int[][]{
			{10, 12, 0},
			{11, 12, 1},
		};
		pointSpawns = new int[][]{
			{5, 5},
			{25, 5},
			{25, 25},
		};
		// Empty arrays rather than null, so code that loops over them simply sees no entries.
		routeSpawns = new int[0][];
		pathSpawns = new int[0][];

		heroMaxHp = 3;
		enemyHitPoints = 0;
		enemyAmmo = 0;
		pointSpawnCount = 0;
		routeSpawnCount = 0;
		pathSpawnCount = 0;
		roomCount = 6;

		gridSize = 20;
		timeBudget = 1000;
		seed = 1163;
		minRooms = 4;
		maxRooms = 6;
		extraRooms = 0;
		pathLimit = 250;
		canvasWidth = 1280;
		canvasHeight = 1280;

		shiftX = 0;
		shiftY = 4;
		shiftZ = 8;

		spawnDelay = 50;
	}

	public final void update() {
	}

}
