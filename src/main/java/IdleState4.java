import java.util.Vector;

/**
 * The patrol: the owner walks its route point by point and starts over from the first point after
 * the last. While it patrols it checks for the player (Hero.update turns it on a player who comes
 * near). A hurt owner leaves its route to heal.
 */
final class IdleState4 implements State {
   private final Hero owner;

   IdleState4(Hero owner) {
      this.owner = owner;
   }

   public final void enter() {
      Hero.setActive(this.owner, true);
   }

   public final void exit(State next) {
   }

   public final void update() {
      // Any lost health sends the owner to heal. The route counter is left as it is, so the route
      // can pick up where it stopped.
      if(Hero.getHp(this.owner) < Hero.getMaxHp()) {
         this.owner.changeState(Hero.getHealState(this.owner));
         return;
      }

      Vector points = Hero.getPoints(this.owner);
      // The increment below can push the counter past the last point, so it wraps to the first
      // point here before it is read.
      if(Hero.getCounter(this.owner) >= points.size()) {
         Hero.resetCounter(this.owner);
      }

      Point point = (Point)points.elementAt(Hero.getCounter(this.owner));
      this.owner.sprite.setPendingState(4);
      // A point reached (1) or out of reach (2) gives way to the next one.
      if(this.owner.followPath(point.x, point.y) != 0) {
         Hero.incrementCounter(this.owner);
      }

   }
}
