/*
 * Draws the top message bar and the bottom stars line of the more-games screen from GameScreen's
 * current message and star count. Text layouts are rebuilt only when the message changes or after
 * update clears them. Each draw computes positions from the font height and the heights of sprites
 * 282 and 24, and fills two nine-patch panels. It then draws both text layouts, restoring the
 * caller's clip after each, and finishes with sprite 283 and a frame of sprite 284. update drops
 * the message layout and calls GameScreen.syncLines, so the next draw rebuilds both layouts.
 */
import javax.microedition.lcdui.Graphics;

final class MoreGamesScreen implements Drawable {
   private int[] messageLayout;
   private int[] starsLayout;
   private String message;
   private String starsText;
   private final int textColor;
   private final int borderColor;

   MoreGamesScreen(int textColor, int borderColor) {
      this.textColor = textColor;
      this.borderColor = borderColor;
      this.messageLayout = null;
      this.starsLayout = null;
      this.message = GameScreen.getMessage();
      this.starsText = "";
   }

   public final boolean isActive() {
      return true;
   }

   public final void draw(Graphics graphics) {
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      int fontHeight = GameUtils.getFontHeight(0);
      // The bar starts half the height of border sprite 282, plus 10, below the top.
      int barY = GameUtils.getSpriteHeight(282) / 2 + 10;
      int barHeight = fontHeight * 3 / 2;
      int starsX = GameUtils.getSpriteWidth(24) << 1;
      int starsWidth = GameUtils.screenWidth - (starsX << 1);
      // The stars line sits above the bottom edge by the taller of sprite 24 and 1.5 font heights,
      // shifted down by half a border.
      int starsY = GameUtils.screenHeight - Math.max(GameUtils.getSpriteHeight(24), fontHeight * 3 / 2) + GameUtils.getSpriteHeight(282) / 2;
      // Rebuild the text layouts when the message has changed.
      if(this.messageLayout == null || !this.message.equals(GameScreen.getMessage())) {
         this.message = GameScreen.getMessage();
         // Message text starts at x 97 and spans the screen width minus 97 and minus 32.
         this.messageLayout = GameUtils.createTextLayout(null, this.message, 0, 97, barY, GameUtils.screenWidth - 32 - 65, barHeight, 0, this.textColor, this.borderColor);
         if(GameScreen.getStars() > 0) {
            // Shows the star count followed by string 73 with its escapes stripped; zero stars
            // show no text.
            this.starsText = Integer.toString(GameScreen.getStars()) + " " + GameUtils.stripEscapes(GameUtils.getString(73));
         } else {
            this.starsText = "";
         }

         this.starsLayout = GameUtils.createTextLayout(null, this.starsText, 0, starsX, starsY, starsWidth, fontHeight, 0, this.textColor, this.borderColor);
      }

      int halfBorder = GameUtils.getSpriteHeight(282) / 2;
      // The panel body is moved down by half a border and is one border height shorter than the
      // bar.
      GameUtils.drawNinePatch(graphics, 0, barY + GameUtils.getSpriteHeight(282) / 2, GameUtils.screenWidth, barHeight - GameUtils.getSpriteHeight(282), 282, 48, -1);
      GameUtils.drawNinePatch(graphics, starsX, starsY + GameUtils.getSpriteHeight(282) / 2, starsWidth, fontHeight - GameUtils.getSpriteHeight(282), 282, 60, -1);
      GameUtils.drawTextLayout(graphics, this.messageLayout, this.message, 0);
      // Text drawing can narrow the clip, so the caller's clip is restored before the next draw.
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      GameUtils.drawTextLayout(graphics, this.starsLayout, this.starsText, 0);
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      GameUtils.drawSpriteImage(graphics, 14, barY - halfBorder - 9, 283);
      // While locked, the frame index is fixed at 3 instead of following the stage.
      if(!GameScreen.isLocked()) {
         GameUtils.drawFrame(graphics, 19, barY - halfBorder + 9, 284, GameUtils.packNibbles(GameScreen.getStage(), 0));
      } else {
         GameUtils.drawFrame(graphics, 19, barY - halfBorder + 9, 284, GameUtils.packNibbles(3, 0));
      }
   }

   public final void update() {
      this.messageLayout = null;
      GameScreen.syncLines();
   }

   public final int getLayer() {
      return 7;
   }
}
