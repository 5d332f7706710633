/**
 * Marks an entity that the cursor picks before others.
 */
public interface PreferredItem {
}
