final class DecideState implements State {
   private final PlayerCharacter owner;

   DecideState(PlayerCharacter owner) {
      this.owner = owner;
   }

   public final void enter() {
      PlayerCharacter.setActive(this.owner, false);
      this.owner.sprite.setPendingState(0);
   }

   public final void exit(State next) {
      PlayerCharacter.setActive(this.owner, true);
   }

   public final void update() {
      switch(this.owner.checkTarget(HG.player)) {
      case 1:
         this.owner.changeState(PlayerCharacter.getFleeState(this.owner));
         break;
      case 3:
         // When visibility is 3 and the player is in range, the owner beams at the player unless
         // noThiefAttack is set. In that case it stays in this state and checks again next update.
         if(this.owner.targetDistSq < PlayerCharacter.getSightRangeSq()) {
            if(!HG.noThiefAttack) {
               this.owner.changeState(PlayerCharacter.getBeamState(this.owner));
            }
         } else {
            this.owner.changeState(PlayerCharacter.getDodgeState(this.owner));
         }
         break;
      // Any other visibility result falls back to dodge or idle depending on the alarm.
      default:
         if(HG.alarm) {
            this.owner.changeState(PlayerCharacter.getDodgeState(this.owner));
         } else {
            this.owner.changeState(PlayerCharacter.getIdleState(this.owner));
         }
      }

   }
}
