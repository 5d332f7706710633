/**
 * Maps between world and screen coordinates around a movable camera center at a 6/8 scale, and
 * scrolls that center on directional key presses. toScreen scales a world offset by 6 and then
 * divides by 8; toWorld shifts a screen offset left by 3 (times 8) and then divides by 6, so the
 * two are inverses up to integer rounding. The input handlers return fixed codes, and only
 * onKeyPress changes state, through the lastTime and scrollSpeed fields that drive the
 * acceleration.
 */
public final class IsoView implements Viewport, ValueSource {
   public IsoView(int x, int y) {
      this.cameraX = x;
      this.cameraY = y;
   }

   public final int getCenterX() {
      return this.cameraX;
   }

   public final int getCenterY() {
      return this.cameraY;
   }

   public final int toScreenX(int x) {
      // Example: camera 100 and x 180 give an offset of 80*6/8 = 60 from the screen center;
      // toWorldX turns 60 back into (60<<3)/6 + 100 = 180.
      return GameUtils.screenWidth / 2 + (x - this.cameraX) * 6 / 8;
   }

   public final int toScreenY(int y) {
      return GameUtils.screenHeight / 2 + (y - this.cameraY) * 6 / 8;
   }

   public final int toWorldX(int x) {
      return (x - GameUtils.screenWidth / 2 << 3) / 6 + this.cameraX;
   }

   public final int toWorldY(int y) {
      return (y - GameUtils.screenHeight / 2 << 3) / 6 + this.cameraY;
   }

   public final int count() {
      return 7;
   }

   // Scrolls the view; the speed grows while a direction is held and resets after a pause.
   public final int onKeyPress(int key) {
      // A gap of more than 50 ticks since the last press resets the speed to zero, so the first
      // press of a new burst does not move the camera.
      if(HG.gameTime - this.lastTime > 50) {
         this.scrollSpeed = 0;
      }

      switch(key) {
      case 2:
         this.cameraY -= this.scrollSpeed;
         // The speed grows only when gameTime has moved since the last press; further presses
         // within the same tick reuse the current speed.
         if(this.lastTime - HG.gameTime != 0) {
            ++this.scrollSpeed;
         }
         break;
      case 3:
         this.cameraX -= this.scrollSpeed;
         if(this.lastTime - HG.gameTime != 0) {
            ++this.scrollSpeed;
         }
         break;
      case 4:
         this.cameraX += this.scrollSpeed;
         if(this.lastTime - HG.gameTime != 0) {
            ++this.scrollSpeed;
         }
         break;
      case 5:
         this.cameraY += this.scrollSpeed;
         if(this.lastTime - HG.gameTime != 0) {
            ++this.scrollSpeed;
         }
      }

      this.lastTime = HG.gameTime;
      // Caps the movement per press at 12 units.
      this.scrollSpeed = Math.min(this.scrollSpeed, 12);
      return 3;
   }

   public final int onKeyRelease(int key) {
      return 0;
   }

   public final int onPointerPress(int x, int y) {
      return 3;
   }

   public final int onPointerRelease(int x, int y) {
      return 3;
   }

   public final int onPointerDrag(int x, int y) {
      return 3;
   }

   public final int afterPointerRelease(int x, int y) {
      return 0;
   }

   private int cameraX;
   private int cameraY;
   private int scrollSpeed = 0;
   /**
    * Starts at construction time, so the first press counts as a continuation only if it comes
    * within 50 ticks.
    */
   private int lastTime = HG.gameTime;
}
