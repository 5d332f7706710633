/**
 * Walks the owner toward a target cell found by seekTarget and changes to the focus state on
 * arrival. A target X of -1 means no target; while that holds, each update searches again, and if
 * the search still finds nothing the owner heads for a random point up to 64 away horizontally and
 * 56 vertically. A blocked path (result 2) unlocks the target cell and clears the target, so the
 * next update searches again. exit unlocks any cell still held.
 */
final class WanderState implements State {
   private final PlayerCharacter owner;

   WanderState(PlayerCharacter owner) {
      this.owner = owner;
   }

   public final void enter() {
      PlayerCharacter.setTargetX(this.owner, -1);
   }

   public final void exit(State next) {
      if(PlayerCharacter.getTargetX(this.owner) != -1) {
         HG.world.unlock(PlayerCharacter.getTargetCell(this.owner));
      }

      PlayerCharacter.setTargetX(this.owner, -1);
   }

   public final void update() {
      if(PlayerCharacter.getTargetX(this.owner) == -1) {
         // The search argument grows by one every 25 ticks in this state; for example, 60 ticks in
         // gives 60/25 + 1 = 3.
         PlayerCharacter.seekTarget(this.owner, (HG.gameTime - this.owner.stateStartTime) / 25 + 1);
      }

      if(PlayerCharacter.getTargetX(this.owner) != -1) {
         this.owner.sprite.setPendingState(1);
         int targetX = PlayerCharacter.getTargetX(this.owner);
         int targetY = PlayerCharacter.getTargetY(this.owner);
         int result;
         if((result = this.owner.followPath(targetX, targetY)) == 2) {
            HG.world.unlock(PlayerCharacter.getTargetCell(this.owner));
            PlayerCharacter.setTargetX(this.owner, -1);
         } else if(result == 1) {
            this.owner.changeState(PlayerCharacter.getFocusState(this.owner));
         }
      } else {
         // No target found: drift to a random nearby point.
         this.owner.sprite.setPendingState(1);
         // A new random point is chosen on every update while no target exists.
         this.owner.followPath(this.owner.x + GameUtils.randomRange(-64, 64), this.owner.y + GameUtils.randomRange(-56, 56));
      }

   }
}
