/**
 * The creep flies to the centre of its target cell and works it under its beam (state 1), whose
 * bar fills over barMax. The cell is then claimed: its free quarters become an item pile. The creep
 * rests a random time between minDuration and maxDuration before the next cell. A cell it has not
 * reached within maxDuration is given up. Leaving unlocks the cell.
 */
final class AttackState3 implements State {
   private int startTime;
   private int beamTime;
   private final Creep owner;

   AttackState3(Creep owner) {
      this.owner = owner;
   }

   public final void enter() {
      Creep.setState(this.owner, 0);
      this.startTime = HG.gameTime;
   }

   public final void exit(State next) {
      Creep.setState(this.owner, 0);
      // The cell must be unlocked before the target is reset, which drops its index.
      HG.world.unlock(Creep.getTargetTile(this.owner));
      Creep.resetTargetX(this.owner);
      Creep.resetTargetY(this.owner);
      Creep.resetTargetTile(this.owner);
   }

   public final void update() {
      int dx = Creep.getTargetX(this.owner) - (this.owner.x - this.owner.width / 2);
      int dy = Creep.getTargetY(this.owner) - (this.owner.y - this.owner.height / 2);
      this.owner.computeRecoil();
      // Outside state 1 the creep is still flying, so the beam has not started.
      if(Creep.getState(this.owner) != 1) {
         // Dead zone of 8 on each axis around the cell's centre.
         if(Math.abs(dx) > 8 || Math.abs(dy) > 8) {
            this.owner.applyImpulse(dx, dy);
            // The give-up clock runs from enter. Only the flight must fit in maxDuration; once the
            // beam starts, this check is never reached.
            if(HG.gameTime - this.startTime > Creep.getMaxDuration()) {
               Creep.changeState(this.owner, Creep.getIdleState(this.owner));
            }

            return;
         }

         Creep.setState(this.owner, 1);
         // The beam start is stamped once. Later ticks skip this block while the state stays 1.
         Creep.setStateStart(this.owner, this.beamTime = HG.gameTime);
      }

      // The claim comes only after more than barMax ms of beam. With barMax 3000 and the beam
      // started at 10000, the first tick past 13000 claims the cell.
      if(HG.gameTime - this.beamTime > Creep.getBarMax()) {
         HG.world.claimTile(Creep.getTargetX(this.owner), Creep.getTargetY(this.owner));
         // The rest is drawn from minDuration to maxDuration, the same bound that limits the
         // flight.
         Creep.setDelay(this.owner, GameUtils.randomRange(Creep.getMinDuration(), Creep.getMaxDuration()));
         Creep.changeState(this.owner, Creep.getIdleState(this.owner));
      }

   }
}
