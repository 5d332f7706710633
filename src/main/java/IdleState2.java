/**
 * A state that does nothing, held until the owner's real states begin.
 */
final class IdleState2 implements State {
    /**
     * Every method is empty, so holding this state changes nothing.
     */
    public final void enter() {
    }

    public final void exit(State next) {
    }

    public final void update() {
    }
}
