/**
 * The creep hovers while it looks for a cell to work around it; the search reaches one cell
 * further every 25 ticks. A cell found is locked and becomes the target of the work state.
 */
final class ChaseState2 implements State {
   private int startTime;
   private final Creep owner;

   ChaseState2(Creep owner) {
      this.owner = owner;
   }

   public final void enter() {
      Creep.resetTargetX(this.owner);
      Creep.resetTargetY(this.owner);
      Creep.resetTargetTile(this.owner);
      this.startTime = HG.gameTime;
   }

   /**
    * A target found but not handed to the work state is unlocked again.
    */
   public final void exit(State next) {
      // A target handed to the work state stays locked; that state's exit unlocks it.
      if(next != Creep.getWorkState(this.owner) && Creep.getTargetX(this.owner) != -1) {
         HG.world.unlock(Creep.getTargetTile(this.owner));
         // Only X is reset, since X alone (-1) marks that no target is held.
         Creep.resetTargetX(this.owner);
      }

   }

   public final void update() {
      this.owner.computeRecoil();
      // A target found on one tick is handed over on the next.
      if(Creep.getTargetX(this.owner) != -1) {
         Creep.changeState(this.owner, Creep.getWorkState(this.owner));
      } else {
         // The reach grows by one every 25 ms of game time: 1 at first, 5 after 100 ms.
         Creep.findTarget(this.owner, (HG.gameTime - this.startTime) / 25 + 1);
      }

   }
}
