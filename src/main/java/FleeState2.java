import java.util.Vector;

/**
 * The creep flies back to the current point of its route, not minding the player on the way (a
 * hit still turns it). There it moves its route on to the next point, after the last back to the
 * first, and idles.
 */
final class FleeState2 implements State {
   private final Creep owner;

   FleeState2(Creep owner) {
      this.owner = owner;
   }

   public final void enter() {
      // Inactive, it ignores the player on the way back.
      Creep.setActive(this.owner, false);
   }

   public final void exit(State next) {
      // Reactivated whatever the next state is.
      Creep.setActive(this.owner, true);
   }

   public final void update() {
      Vector points = Creep.getRoutePoints(this.owner);
      // The route must hold at least one point: elementAt on an empty Vector throws.
      Point point = (Point)points.elementAt(Creep.getPathIndex(this.owner));
      int dx = point.x - (this.owner.x - this.owner.width / 2);
      int dy = point.y - (this.owner.y - this.owner.height / 2);
      this.owner.computeRecoil();
      if(Math.abs(dx) > 8 || Math.abs(dy) > 8) {
         this.owner.applyImpulse(dx, dy);
      } else {
         // Wraps after the last point: with 3 points, index 2 goes to 0.
         Creep.setPathIndex(this.owner, (Creep.getPathIndex(this.owner) + 1) % points.size());
         Creep.changeState(this.owner, Creep.getIdleState(this.owner));
      }

   }
}
