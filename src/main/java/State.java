/**
 * A state of an entity or of the tutorial director: entered, updated each frame, and left with
 * the state that follows.
 */
public interface State {
    void enter();

    /**
     * Receives the state that follows, so leaving can depend on what comes next.
     */
    void exit(State next);

    void update();
}
