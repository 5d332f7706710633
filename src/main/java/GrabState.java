final class GrabState implements State {
   private Target target;
   private final PlayerCharacter owner;

   GrabState(PlayerCharacter owner) {
      this.owner = owner;
   }

   public final void enter() {
      // null when no target is found, which sends the owner to the decide state on the next
      // update.
      this.target = PlayerCharacter.findNearestTarget(this.owner);
   }

   public final void exit(State next) {
      this.target = null;
   }

   public final void update() {
      if(this.target == null) {
         this.owner.changeState(PlayerCharacter.getDecideState(this.owner));
      } else {
         this.owner.sprite.setPendingState(1);
         int centerX = this.target.x + this.target.width / 2;
         int centerY = this.target.y + this.target.height / 2;
         int result;
         // The item is handed over when followPath returns 1 or when the owner's center is within
         // 64 Manhattan distance of the target's center.
         if((result = this.owner.followPath(centerX, centerY)) != 1 && Math.abs(centerX - (this.owner.x - this.owner.width / 2)) + Math.abs(centerY - (this.owner.y - this.owner.height / 2)) >= 64) {
            if(result == 2) {
               this.owner.onBlocked();
            }
         } else {
            // Close enough: hand the held item over to the target.
            PlayerCharacter.getHeldItem(this.owner).detach(this.owner);
            this.target.apply(PlayerCharacter.getHeldItem(this.owner).kind);
            PlayerCharacter.setHeldItem(this.owner, null);
            this.owner.changeState(PlayerCharacter.getIdleState(this.owner));
         }
      }

   }
}
