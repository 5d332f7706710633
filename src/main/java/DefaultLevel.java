/**
 * A level with no data of its own: GameConfig's defaults.
 */
public final class DefaultLevel extends GameConfig {
}
