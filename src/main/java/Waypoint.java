import javax.microedition.lcdui.Graphics;

/**
 * An item pile lying on a map cell: count items at a point in the cell. A walker that claims the
 * pile is its carrier until it lets go, and while it has one no one else takes it.
 */
public final class Waypoint {
   public int x;
   public int y;
   public int tile;
   public int count;
   public int kind;
   /**
    * Null while no walker holds the pile; isTaken reads only this.
    */
   public MoveController carrier;

   public Waypoint(int px, int py, int size) {
      this.x = px;
      this.y = py;
      this.tile = HG.world.cellIndex(px, py);
      // The pile starts with size items; addCount changes the count after that.
      this.count = size;
   }

   public final void addCount(int amount) {
      this.count += amount;
   }

   /**
    * Only the carrier can let go of the pile; anyone else leaves it taken.
    */
   public final void detach(MoveController walker) {
      if(this.carrier == walker) {
         this.carrier = null;
      }

   }

   public final boolean isTaken() {
      return this.carrier != null;
   }

   // Drawn centred on its point, the cell's origin plus the offset in the cell scaled by 6/8.
   public final void drawBody(Graphics g, int x, int y) {
      // x % 64 and y % 56 give the point's offset in its 64 by 56 cell. An offset of 32, 28 is
      // drawn 24, 21 from the cell's origin.
      GameUtils.drawFrameRegion(g, x + this.x % 64 * 6 / 8, y + this.y % 56 * 6 / 8, 152, 0,
            Graphics.HCENTER | Graphics.VCENTER);
   }
}
