/**
 * The creep's first state: it hovers where it is, watching for the player, until its delay has
 * passed (none at first), then looks for a cell to work. The creep starts in it without enter().
 */
final class IdleState5 implements State {
   private int startTime;
   private final Creep owner;

   IdleState5(Creep owner) {
      this.owner = owner;
   }

   public final void enter() {
      Creep.setActive(this.owner, true);
      this.startTime = HG.gameTime;
   }

   public final void exit(State next) {
   }

   public final void update() {
      // The impulse only brakes, so the creep comes to a stop.
      this.owner.computeRecoil();
      // A creep that never ran enter() has startTime 0, so its delay counts from game time 0. The
      // comparison is strict.
      if(HG.gameTime - this.startTime > Creep.getDelay(this.owner)) {
         Creep.changeState(this.owner, Creep.getSearchState(this.owner));
      }

   }
}
