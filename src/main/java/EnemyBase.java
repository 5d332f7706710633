/**
 * A spawner of the level: makes the entity it describes, or null.
 */
public interface EnemyBase {
    /**
     * May return null, so every caller must check the result.
     */
    Entity spawn();
}
