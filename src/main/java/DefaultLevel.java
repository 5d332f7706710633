/**
 * A level with no data of its own: GameConfig's defaults, a complete 50 by 50 level.
 */
public final class DefaultLevel extends GameConfig {
}
