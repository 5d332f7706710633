/**
 * The tutorial's special spawner: starts the tutorial director's script and hands the director
 * to the map.
 */
final class MenuScreen2 implements EnemyBase {
    private final DefaultSettings settings;

    MenuScreen2(DefaultSettings settings) {
        this.settings = settings;
    }

    public Entity spawn() {
        // The one director is reset and handed out again on every spawn.
        settings.director.reset();
        return settings.director;
    }
}
