/**
 * After a chase the creep hovers where it lost the player for barMax; a hit does not break the
 * pause, but the player coming back within range does (the creep's own check). Then it flies back
 * to its route.
 */
final class PauseState implements State {
   private int startTime;
   private final Creep owner;

   PauseState(Creep owner) {
      this.owner = owner;
   }

   public final void enter() {
      this.startTime = HG.gameTime;
   }

   public final void exit(State next) {
   }

   public final void update() {
      // Braking only, so the creep drifts to a stop.
      this.owner.computeRecoil();
      // The check is strict: the pause ends on the first tick after barMax has fully passed.
      if(HG.gameTime - this.startTime > Creep.getBarMax()) {
         Creep.changeState(this.owner, Creep.getReturnState(this.owner));
      }

   }
}
