/**
 * The owner holds the player it caught: the pin keeps it still (speed 0) in its grab pose, and it
 * no longer checks for the player. Nothing leads out of it but death.
 */
final class DeadState2 implements State {
   private final Hero owner;

   DeadState2(Hero owner) {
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
