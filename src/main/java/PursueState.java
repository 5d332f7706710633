/**
 * The owner's flight from a player who came too close. After its random duration it hides.
 */
final class PursueState implements State {
   private int duration;
   private final PlayerCharacter owner;

   PursueState(PlayerCharacter owner) {
      this.owner = owner;
   }

   /**
    * The player came too close: the owner runs away faster than it walks, for a random time between
    * the two range bounds, and ignores the player check meanwhile.
    */
   public final void enter() {
      // -1 means no flee point. Both enter and exit clear it, so every flight picks a fresh one.
      PlayerCharacter.setTargetX(this.owner, -1);
      PlayerCharacter.setActive(this.owner, false);
      // The duration falls between the two range bounds. It is measured from the owner's
      // stateStartTime, which this class does not set.
      this.duration = GameUtils.randomRange(PlayerCharacter.getRangeMin(), PlayerCharacter.getRangeMax());
      this.owner.speed = PlayerCharacter.getRunSpeed();
   }

   public final void exit(State next) {
      PlayerCharacter.setTargetX(this.owner, -1);
      PlayerCharacter.setActive(this.owner, true);
      this.owner.speed = PlayerCharacter.getWalkSpeed();
   }

   public final void update() {
      if(HG.gameTime - this.owner.stateStartTime > this.duration) {
         this.owner.changeState(PlayerCharacter.getHideState(this.owner));
      } else {
         // No flee point yet, or the last one was reached or blocked: pick one away from the player.
         if(PlayerCharacter.getTargetX(this.owner) == -1) {
            PlayerCharacter.pickFleePoint(this.owner);
         }

         this.owner.sprite.setPendingState(2);
         // A nonzero result, reached or blocked, clears the point, and the next tick picks
         // another.
         if(this.owner.followPath(PlayerCharacter.getTargetX(this.owner), PlayerCharacter.getTargetY(this.owner)) != 0) {
            PlayerCharacter.setTargetX(this.owner, -1);
         }
      }

   }
}
