/**
 * The creep's answer to a player within its detect range or to a hit: it flies at the player and
 * keeps on for pursuitTime after the player has left the range, then pauses. Meanwhile neither the
 * player check nor a hit starts it over.
 */
final class RetreatState implements State {
   private int lastSeenTime;
   private final Creep owner;

   RetreatState(Creep owner) {
      this.owner = owner;
   }

   public final void enter() {
      Creep.setActive(this.owner, false);
      this.lastSeenTime = HG.gameTime;
   }

   public final void exit(State next) {
      Creep.setActive(this.owner, true);
   }

   public final void update() {
      Player player = HG.player;
      // Centre to centre: both bodies hang left and up from their x, y corner.
      int dx = player.x - player.width / 2 - (this.owner.x - this.owner.width / 2);
      int dy = player.y - player.height / 2 - (this.owner.y - this.owner.height / 2);
      this.owner.computeRecoil();
      // The impulse is the raw offset toward the player, unscaled.
      this.owner.applyImpulse(dx, dy);
      // Squared distances are compared, so no square root is needed.
      if(dx * dx + dy * dy < Creep.getDetectRangeSq()) {
         this.lastSeenTime = HG.gameTime;
      } else if(HG.gameTime - this.lastSeenTime > Creep.getPursuitTime()) {
         Creep.changeState(this.owner, Creep.getPauseState(this.owner));
      }

   }
}
