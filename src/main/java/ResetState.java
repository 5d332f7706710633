/**
 * Keeps the owner inactive while it picks up its held item, then moves it to the carry state. Once
 * more than getPickUpTime ticks have passed since the state began, update removes the item's pile
 * from the world, sets the item's x, y and tile to -1, and changes to carry. exit detaches the
 * item unless the next state is carry. update expects a held item.
 */
final class ResetState implements State {
   private final PlayerCharacter owner;

   ResetState(PlayerCharacter owner) {
      this.owner = owner;
   }

   public final void enter() {
      PlayerCharacter.setActive(this.owner, false);
      this.owner.sprite.setPendingState(0);
   }

   public final void exit(State next) {
      if(PlayerCharacter.getHeldItem(this.owner) != null) {
         // The held item stays attached only when moving on to the carry state; any other exit
         // detaches it.
         if(next != PlayerCharacter.getCarryState(this.owner)) {
            PlayerCharacter.getHeldItem(this.owner).detach(this.owner);
            PlayerCharacter.setHeldItem(this.owner, null);
         }
      }

      PlayerCharacter.setActive(this.owner, true);
   }

   public final void update() {
      // Strictly greater: exactly getPickUpTime ticks is not enough yet.
      if(HG.gameTime - this.owner.stateStartTime > PlayerCharacter.getPickUpTime()) {
         HG.world.removePile(PlayerCharacter.getHeldItem(this.owner));
         Waypoint item;
         (item = PlayerCharacter.getHeldItem(this.owner)).x = item.y = item.tile = -1;
         this.owner.changeState(PlayerCharacter.getCarryState(this.owner));
      }

   }
}
