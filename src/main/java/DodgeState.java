final class DodgeState implements State {
   private final PlayerCharacter owner;

   DodgeState(PlayerCharacter owner) {
      this.owner = owner;
   }

   /**
    * The player is heading its way, or the alarm is up: the owner steps aside to a point away from
    * the player and then goes back to idle.
    */
   public final void enter() {
      // The flee point is picked once, on entering. Later ticks only walk towards it.
      PlayerCharacter.pickFleePoint(this.owner);
   }

   public final void exit(State next) {
      // Only X is reset; -1 marks that no flee point is held.
      PlayerCharacter.setTargetX(this.owner, -1);
   }

   public final void update() {
      this.owner.sprite.setPendingState(1);
      // Any nonzero result, whether reached or unreachable, ends the dodge.
      if(this.owner.followPath(PlayerCharacter.getTargetX(this.owner), PlayerCharacter.getTargetY(this.owner)) != 0) {
         this.owner.changeState(PlayerCharacter.getIdleState(this.owner));
      }

   }
}
