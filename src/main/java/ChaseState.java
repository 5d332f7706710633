/**
 * Drives the owner while it beams at the player. On entry it marks the owner inactive, clears the
 * target X, sets the sprite frame and flips a coin for fleeing. Each update registers the link
 * effect as a world overlay, aims at the edge of the player that faces the owner, and moves the
 * link end from the owner's label point toward that edge. Timing comes from HG.gameTime and the
 * owner's stateStartTime. It leaves for the decide state when the player is beyond sight range or
 * after 4400 ticks, and for the flee state when the target check reports 1 and the coin flip
 * allowed it.
 */
final class ChaseState implements State {
   final int seed;
   private int nextHitTime;
   private boolean mayFlee;
   final PlayerCharacter owner;

   ChaseState(PlayerCharacter owner) {
      this.owner = owner;
      this.seed = GameUtils.randomInt(3533);
      this.nextHitTime = -1;
      this.mayFlee = false;
   }

   public final void enter() {
      PlayerCharacter.setTargetX(this.owner, -1);
      PlayerCharacter.setActive(this.owner, false);
      // Damage is checked only once gameTime passes this mark, so the first hit comes no earlier
      // than 400 ticks after entry.
      this.nextHitTime = HG.gameTime + 400;
      this.owner.sprite.frame = 2;
      this.owner.sprite.setFrame(0);
      AimAssist.considerWeighted(this.owner, 14, 4);
      // Decided once per entry, so a player who comes close makes the owner flee on only about
      // half of the entries.
      this.mayFlee = GameUtils.randomBoolean();
   }

   public final void exit(State next) {
      PlayerCharacter.setTargetX(this.owner, -1);
      PlayerCharacter.setActive(this.owner, true);
      this.owner.sprite.frame = 1;
   }

   public final void update() {
      if(PlayerCharacter.getLinkEffect(this.owner) == null) {
         // The link effect is created once, holds this state, and is reused on later updates and
         // entries.
         PlayerCharacter.setLinkEffect(this.owner, new LinkEffect(this));
      }

      HG.world.addOverlay(PlayerCharacter.getLinkEffect(this.owner));
      int elapsed = HG.gameTime - this.owner.stateStartTime;
      Player player = HG.player;
      // The sprite offset, halved, indexes the owner's per-direction label offset tables to find
      // where the link starts.
      int offsetIndex = this.owner.sprite.offset / 2;
      int startX = this.owner.x + PlayerCharacter.getLabelOffsetX()[offsetIndex];
      int startY = this.owner.y + PlayerCharacter.getLabelOffsetY()[offsetIndex];
      int endX = player.x - player.width / 2;
      int endY = player.y - player.height / 2;
      this.owner.setFacing(this.owner.directionFor(player.x - this.owner.x, player.y - this.owner.y));
      // Pick the corner or edge of the player facing the owner.
      switch(this.owner.facing) {
      case 2:
         endX = player.x - player.width;
         break;
      case 3:
         endX = player.x - player.width;
         endY = player.y - player.height;
         break;
      case 4:
         endY = player.y - player.height;
         break;
      case 5:
         endX = player.x;
         endY = player.y - player.height;
         break;
      case 6:
         endX = player.x;
         break;
      case 7:
         endX = player.x;
         endY = player.y;
         break;
      case 0:
         endY = player.y;
         break;
      case 1:
         endX = player.x - player.width;
         endY = player.y;
      }

      // From here endX and endY hold the vector from the link start to the chosen player point,
      // not an absolute position.
      endX -= startX;
      endY -= startY;
      int visibility = this.owner.checkTarget(player);
      if(this.owner.targetDistSq > PlayerCharacter.getSightRangeSq()) {
         this.owner.changeState(PlayerCharacter.getDecideState(this.owner));
      } else if(visibility == 1 && this.mayFlee) {
         this.owner.changeState(PlayerCharacter.getFleeState(this.owner));
      } else if(elapsed < 400) {
         // Extend the link towards the player.
         PlayerCharacter.setTargetX(this.owner, startX + (elapsed + 50) * endX / 450);
         PlayerCharacter.setTargetY(this.owner, startY + (elapsed + 50) * endY / 450);
      } else if(elapsed < 4400) {
         PlayerCharacter.setTargetX(this.owner, endX + startX);
         PlayerCharacter.setTargetY(this.owner, endY + startY);
         // Adding 400 to the mark rather than to gameTime keeps hits on a fixed 400-tick rhythm
         // even when an update arrives late.
         if(HG.gameTime > this.nextHitTime) {
            player.takeDamage(PlayerCharacter.getBeamDamage());
            this.nextHitTime += 400;
         }
      } else {
         // After 4400 ticks in total (400 extending plus 4000 holding) the beam ends.
         this.owner.changeState(PlayerCharacter.getDecideState(this.owner));
      }

   }
}
