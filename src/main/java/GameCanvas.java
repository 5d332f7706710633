/*
 * Runs the tutorial as a chain of State objects and acts as an entity that ignores damage,
 * collisions and drawing. reset enters the start state, and update forwards each tick to the
 * current state. switchScreen calls exit on the old state with the next one, records the switch
 * time, then enters the next state. beginIntro shows the MenuLines overlay until 1800 of game time
 * from now. startGame releases keys 2 to 5, resets HG, adds a PlayScreen overlay and starts the
 * level.
 */
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Entity2 {

    private final State idleState = new IdleState2();

    private final State startState = new TimedState1000(this);
    final State timedState2300 = new TimedState2300(this);
    final State timedState500 = new TimedState500(this);
    final State moveWatchState = new MoveWatchState(this);
    final State spawnWaitState = new SpawnWaitState(this);
    final State timedState300 = new TimedState300(this);
    final State tutorialState = new TutorialState(this);
    final State endingState = new EndingState(this);
    final State timedBuildState = new TimedBuildState(this);
    final State loadingState = new LoadingState(this);
    final State timedReturnState = new TimedReturnState(this);

    int savedEnergy = 0;
    final State fadeInState = new FadeInState(this);
    final State playState = new PlayState(this);
    final State timedMenuState = new TimedMenuState(this);
    final State timedEventState = new TimedEventState(this);

    // The tutorial's chain: each state moves on to the one its field names.
    final State firstScreen = timedState2300;
    final State secondScreen = timedState500;
    final State thirdScreen = moveWatchState;
    final State afterWatchScreen = spawnWaitState;
    final State spawnScreen = timedState300;
    final State waitScreen = tutorialState;
    final State retryScreen = endingState;
    final State endScreen = timedBuildState;
    final State buildScreen = loadingState;
    final State startScreen = timedReturnState;
    final State returnScreen = fadeInState;
    final State playScreen = playState;
    final State gameOverScreen = timedMenuState;
    final State menuScreen = timedEventState;

    Menu menu = null;

    /**
     * Until reset runs, update drives the idle state.
     */
    private State currentState = idleState;

    // Game time at the last state switch.
    protected int screenEnterTime = 0;

    // Game time until which the intro overlay is shown.
    int timer = 0;

    // Value passed to beginIntro(); -1 until then.
    int textId = -1;

    private Drawable overlay = new MenuLines(this);

    protected final void switchScreen(State next) {
        // exit is given the next state while the old one is still current. screenEnterTime is set
        // before enter, so the new state sees its own start time.
        this.currentState.exit(next);
        screenEnterTime = HG.gameTime;
        this.currentState = next;
        next.enter();
    }

    public final void reset() {
        switchScreen(startState);
    }

    public final void update() {
        currentState.update();
    }

    public final void prepare() {
    }

    public final void checkLethal(int damage) {
    }

    public final void takeDamage(int damage) {
    }

    public final boolean isSelectable() {
        return false;
    }

    public final void onCollide(Entity2 entity) {
    }

    public final void drawShadow(Graphics graphics, int x, int y) {
    }

    public final void drawBody(Graphics graphics, int x, int y) {
    }

    public final void drawOverlay(Graphics graphics, int x, int y) {
    }

    static void beginIntro(GameCanvas owner, int textId) {
        owner.timer = HG.gameTime + 1800;
        owner.textId = textId;
        // The overlay is refreshed with the new timer and text id before it is added.
        owner.overlay.update();
        HG.addOverlay(owner.overlay);
    }

    /**
     * The sound cue of a tutorial step.
     */
    static void playCue(int sound) {
        GameUtils.playSound(sound);
    }

    static void startGame(int level) {
        // Keys 3, 4, 2 and 5 are released before HG.reset, so no held press is still down when the
        // level starts.
        HG.player.releaseKey(3);
        HG.player.releaseKey(4);
        HG.player.releaseKey(2);
        HG.player.releaseKey(5);
        HG.reset();
        HG.addOverlay(new PlayScreen());
        HG.startLevel(level);
    }
}
