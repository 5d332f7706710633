/**
 * The final state of a hero whose health ran out: it no longer checks for the player nor moves,
 * and its sprite plays out the fall that reset started, then lies as a corpse.
 */
final class FinishState implements State {
   private final Hero owner;

   FinishState(Hero owner) {
      this.owner = owner;
   }

   public final void enter() {
      // Inactive, it stops checking for the player, and update does nothing.
      Hero.setActive(this.owner, false);
   }

   public final void exit(State next) {
   }

   public final void update() {
   }
}
