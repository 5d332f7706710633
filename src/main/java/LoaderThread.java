/**
 * Background loader: mode 0 first initializes the game and loads language, sprite data and sound.
 * Every mode then runs HG.runTask and reloads images, screens and strings before setting progress
 * to 100 and calling finishTask.
 */
final class LoaderThread extends Thread {

	protected int mode;
	protected int argument;
	protected int result;
	protected int progress = 0;

	protected LoaderThread(int mode, int argument, int result) {
		this.mode = mode;
		this.argument = argument;
		this.result = result;
	}

	public final void run() {
		try {
			switch (mode) {
				case 0:
					HG.initGame();
					GameUtils.loadLanguage();
					GameUtils.loadSpriteData("/gt");
					GameUtils.loadSpriteData("/c");
					GameUtils.loadSpriteData("/f");
					HG.ready = true;
					GameUtils.loadSoundTable();
					GameUtils.initSoundEngine();
					MenuScreen.initMoreGames();
					break;
				default:
					break;
			}

			int taskResult = HG.runTask(mode, argument);

			// A -1 from runTask keeps the result passed to the constructor.
			if (taskResult != -1) result = taskResult;

			GameUtils.loadImages(true);
			GameUtils.shutdownSound();
			MenuScreen.loadScreens();
			GameUtils.reloadLanguageStrings();
			progress = 100;
			HG.pause(200L);
			HG.finishTask(mode);
			System.gc();
		} catch (Throwable t) {
			result = -1;
			t.getMessage();
		}
	}

}
