/**
 * The owner runs at the player. It gives up when the player is neither close nor on its way, and
 * pins the player once it stands where the player is (the spot it walks to puts both centres
 * together, as the pin does).
 */
final class AttackState2 implements State {
   private final Hero owner;

   AttackState2(Hero owner) {
      this.owner = owner;
   }

   public final void enter() {
   }

   public final void exit(State next) {
   }

   public final void update() {
      Player player = HG.player;
      // Aims at the player's centre shifted by half the owner's size, so arriving lines both
      // centres up. For example, player x 100 and width 20 with owner width 30 gives 100 - 10 + 15
      // = 105.
      int targetX = player.x - player.width / 2 + this.owner.width / 2;
      int targetY = player.y - player.height / 2 + this.owner.height / 2;
      this.owner.sprite.setPendingState(5);
      // Result 1 means the owner reached the spot, so the pin follows and the owner switches to
      // the hold state.
      if(this.owner.followPath(targetX, targetY) == 1) {
         Hero.engagePlayer(this.owner, player);
         this.owner.changeState(Hero.getHoldState(this.owner));
      } else if(this.owner.checkTarget(player) == 0 && this.owner.targetDistSq >= this.owner.radiusSq) {
         // The player is lost once neither close nor ahead and out of the owner's reach.
         this.owner.changeState(Hero.getPatrolState(this.owner));
      }

   }
}
