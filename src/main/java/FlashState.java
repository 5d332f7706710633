final class FlashState implements State {
   private final PlayerCharacter owner;

   FlashState(PlayerCharacter owner) {
      this.owner = owner;
   }

   /**
    * After its flight the owner stands still and lies low; lastSeenTime holds the time the player
    * was last within sight range.
    */
   public final void enter() {
      PlayerCharacter.setLastSeenTime(this.owner, HG.gameTime);
      this.owner.sprite.setPendingState(0);
   }

   public final void exit(State next) {
      // -1 marks that no sighting is held outside this state.
      PlayerCharacter.setLastSeenTime(this.owner, -1);
   }

   public final void update() {
      // targetDistSq holds the distance found by the owner's last player check. Once the player has
      // stayed out of sight range for the wait time, the owner goes back to its business.
      if(this.owner.targetDistSq < PlayerCharacter.getSightRangeSq()) {
         // Any tick with the player in range restarts the wait.
         PlayerCharacter.setLastSeenTime(this.owner, HG.gameTime);
      } else if(HG.gameTime - PlayerCharacter.getLastSeenTime(this.owner) > PlayerCharacter.getWaitTime()) {
         // The wait counts from the last sighting, not from entering.
         this.owner.changeState(PlayerCharacter.getIdleState(this.owner));
      }

   }
}
