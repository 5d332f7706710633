/**
 * The final state of a caught or shot owner: it no longer checks the player nor moves, and its
 * sprite plays out the fall that takeDamage queued.
 */
final class StunnedState implements State {
   private final PlayerCharacter owner;

   StunnedState(PlayerCharacter owner) {
      this.owner = owner;
   }

   public final void enter() {
      // Deactivating the owner is all this state does; with update and exit empty, nothing here
      // moves it again.
      PlayerCharacter.setActive(this.owner, false);
   }

   public final void exit(State next) {
   }

   public final void update() {
   }
}
