final class IdleState implements State {
   private final PlayerCharacter owner;

   IdleState(PlayerCharacter owner) {
      this.owner = owner;
   }

   public final void enter() {
      PlayerCharacter.setActive(this.owner, true);
      this.owner.sprite.setPendingState(0);
      this.owner.sprite.frame = 1;
   }

   public final void exit(State next) {
   }

   public final void update() {
      // A held item sends the owner to the carry state.
      if(PlayerCharacter.getHeldItem(this.owner) != null) {
         this.owner.changeState(PlayerCharacter.getCarryState(this.owner));
      }

      // Both branches run in the same update, so after 100 ticks the alarm or move transition can
      // override the carry state set just above.
      if(HG.gameTime - this.owner.stateStartTime >= 100) {
         if(HG.alarm) {
            this.owner.changeState(PlayerCharacter.getDodgeState(this.owner));
         } else {
            this.owner.changeState(PlayerCharacter.getMoveState(this.owner));
         }
      }

   }
}
