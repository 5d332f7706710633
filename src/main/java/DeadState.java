/**
 * The creep is shot down: it falls (state 2) for a second, then explodes (state 3) and marks the
 * four quarters under it; after 20 s it is taken off the map.
 */
final class DeadState implements State {
   private int startTime;
   private final Creep owner;

   DeadState(Creep owner) {
      this.owner = owner;
   }

   public final void enter() {
      Creep.setActive(this.owner, false);
      Creep.setStateStart(this.owner, this.startTime = HG.gameTime);
      Creep.setState(this.owner, 2);
   }

   public final void exit(State next) {
   }

   public final void update() {
      // Tested first, so removal wins once 20 s have passed, whatever the state.
      if(HG.gameTime - this.startTime > 20000) {
         // The entity is marked off the map before it is queued for removal.
         this.owner.y = this.owner.x = this.owner.tile = -1;
         HG.world.queueRemove(this.owner);
      } else if(Creep.getState(this.owner) != 3 && HG.gameTime - this.startTime > 1000) {
         // This runs once: state 3 stops it from repeating. The four marks lie half a cell and a
         // whole cell away (32/64 by 28/56).
         Creep.setStateStart(this.owner, HG.gameTime);
         Creep.setState(this.owner, 3);
         HG.world.setCornerMask(this.owner.x - 32, this.owner.y - 28);
         HG.world.setCornerMask(this.owner.x - 64, this.owner.y - 28);
         HG.world.setCornerMask(this.owner.x - 64, this.owner.y - 56);
         HG.world.setCornerMask(this.owner.x - 32, this.owner.y - 56);
      }

   }
}
