final class ReturnState implements State {
   private final PlayerCharacter owner;

   ReturnState(PlayerCharacter owner) {
      this.owner = owner;
   }

   public final void enter() {
   }

   /**
    * Leaving for the pick-up state keeps the held item attached; any other next state detaches it
    * and clears the reference.
    */
   public final void exit(State next) {
      if(next != PlayerCharacter.getPickUpState(this.owner)) {
         PlayerCharacter.getHeldItem(this.owner).detach(this.owner);
         PlayerCharacter.setHeldItem(this.owner, null);
      }

   }

   public final void update() {
      int heldX = PlayerCharacter.getHeldItem(this.owner).x;
      int heldY = PlayerCharacter.getHeldItem(this.owner).y;
      // A result of 2 returns to the move state and 1 switches to the pick-up state; any other
      // value keeps walking toward the item.
      int result = this.owner.followPath(heldX, heldY);
      this.owner.sprite.setPendingState(1);
      if(result == 2) {
         this.owner.changeState(PlayerCharacter.getMoveState(this.owner));
      } else if(result == 1) {
         this.owner.changeState(PlayerCharacter.getPickUpState(this.owner));
      }

   }
}
