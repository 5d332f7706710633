import javax.microedition.lcdui.Graphics;

/**
 * Contract for objects that update, draw, report when finished and name their layer.
 */
public interface Drawable {
   boolean isDone();

   void draw(Graphics graphics);

   void update();

   int getLayer();
}
