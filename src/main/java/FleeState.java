import java.util.Vector;

/**
 * A hurt owner leaves its patrol to heal. It claims the nearest item pile no one has taken and
 * eats it where it lies (ten hp, up to full health); with no pile, or one out of reach, it goes to
 * the nearest Target and rests there, as it does where it stands when there is none, healing one
 * hp a second. At full health it goes back to its patrol.
 */
final class FleeState implements State {
   private int healTime;
   private final Hero owner;

   FleeState(Hero owner) {
      this.owner = owner;
   }

   public final void enter() {
      Waypoint pile = this.nearestFreePile();
      if(pile != null) {
         // Setting the carrier claims the pile; releasePile detaches it again.
         pile.carrier = this.owner;
      }

      Hero.setPendingTarget(this.owner, pile);
      // The rest target is chosen even when a pile is found, so it is the fallback once the pile
      // is eaten or given up.
      Hero.setRestTarget(this.owner, PlayerCharacter.findNearestTarget(this.owner));
      // The heal clock starts here, so the first hp comes no sooner than a second after entering.
      this.healTime = HG.gameTime;
   }

   /**
    * A pile still claimed is let go.
    */
   public final void exit(State next) {
      this.releasePile();
      Hero.setRestTarget(this.owner, null);
   }

   public final void update() {
      Waypoint pile = Hero.getPendingTarget(this.owner);
      Target target = Hero.getRestTarget(this.owner);
      if(pile != null) {
         this.owner.sprite.setPendingState(5);
         int result = this.owner.followPath(pile.x, pile.y);
         if(result == 1) {
            // The pile is removed first. releasePile then detaches the owner and clears the
            // pending target.
            HG.world.removePile(pile);
            this.releasePile();
            // Ten hp are added, then clipped: with max 30, hp 25 becomes 35 and then 30.
            if(Hero.addTenHp(this.owner) > Hero.getMaxHp()) {
               Hero.setHp(this.owner, Hero.getMaxHp());
            }
         } else if(result == 2) {
            // Result 2, out of reach: the pile is freed for others, and later ticks fall through
            // to the Target or rest.
            this.releasePile();
         }
      } else if(target != null && Math.abs(target.x + target.width / 2 - (this.owner.x - this.owner.width / 2)) + Math.abs(target.y + target.height / 2 - (this.owner.y - this.owner.height / 2)) >= 64) {
         // Walks on until within 64 (Manhattan) of the Target's centre, where a thief hands its
         // item over; a Target out of reach is given up for a rest on the spot.
         this.owner.sprite.setPendingState(5);
         if(this.owner.followPath(target.x + target.width / 2, target.y + target.height / 2) == 2) {
            Hero.setRestTarget(this.owner, null);
         }
      } else if(HG.gameTime - this.healTime >= 1000) {
         // The clock moves to now rather than on by 1000, so a late tick delays the next hp
         // instead of granting two.
         this.healTime = HG.gameTime;
         Hero.incrementHp(this.owner);
      }

      // Checked every tick after the branches, so eating up to full health returns to patrol on
      // the same tick.
      if(Hero.getHp(this.owner) >= Hero.getMaxHp()) {
         this.owner.changeState(Hero.getPatrolState(this.owner));
      }

   }

   private void releasePile() {
      Waypoint pile = Hero.getPendingTarget(this.owner);
      if(pile != null) {
         pile.detach(this.owner);
         Hero.setPendingTarget(this.owner, null);
      }

   }

   private Waypoint nearestFreePile() {
      Vector piles = HG.world.piles;
      // With no free pile, nothing beats MAX_VALUE and null is returned.
      int best = Integer.MAX_VALUE;
      Waypoint nearest = null;
      for(int i = 0; i < piles.size(); i++) {
         Waypoint pile = (Waypoint)piles.elementAt(i);
         int dx = pile.x - this.owner.x;
         int dy = pile.y - this.owner.y;
         // Strict < keeps the first of equally near piles. Distances are measured from the owner's
         // x, y, not its centre.
         if(!pile.isTaken() && dx * dx + dy * dy < best) {
            nearest = pile;
            best = dx * dx + dy * dy;
         }
      }

      return nearest;
   }
}
