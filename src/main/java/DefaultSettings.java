public final class DefaultSettings extends GameConfig {

	final GameCanvas	tileMap	= new GameCanvas();

	public final EnemyBase createMenu() {
		return new MenuScreen2(this);
	}

	public DefaultSettings () {
		enabled = true;
		baseHp = 22;
		maxHp  = 21;
		startLevel = 4;
		startX = 0;
		startY = 0;

		// Four x,y corners: (0,0), (21,0), (21,20), (0,20).
		bounds = new int[]{0, 0, 21, 0, 21, 20, 0, 20};
		rooms = new int[][]{
			{6, 0, 15, 6},
			{1, 12, 20, 12},
			{10, 7, 11, 19},
		};
		walls = new int[][]{
			{9, 11, 12, 11, 12, 13, 9, 13},
		};
		doors = new int[][]{
			{10, 12, 0},
			{11, 12, 1},
		};
		waypoints = new int[][]{
			{5, 5},
			{25, 5},
			{25, 25},
		};
		enemyTypes = new int[0][];
		itemTypes = new int[0][];

		// Becomes Hero.maxHp via Hero.loadSettings.
		heroMaxHp = 3;
		gemCount = 0;
		keyCount = 0;
		potionCount = 0;
		bombCount = 0;
		coinCount = 0;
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

	public final void onLoad() {
	}

}
