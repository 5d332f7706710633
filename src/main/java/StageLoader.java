/**
 * The last step of loading a level, once its map and entities are in place.
 */
final class StageLoader {
    /**
     * The new round starts with its time running and with no sound pick left over from the last
     * level's clock.
     */
    static void finish() {
        // Left set, the first step of the new round would count it lost.
        HG.timeUp = false;
        AimAssist.reset();
    }
}
