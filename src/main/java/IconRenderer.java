/*
 * Drawable that asks Player for its owner's pickup kind, maps that kind to one of five sprites and
 * has Player draw it as the owner's icon. It is always active, does nothing on update and is drawn
 * on layer 6.
 */
import javax.microedition.lcdui.Graphics;

final class IconRenderer implements Drawable {
    private final Player owner;

    IconRenderer(Player owner) {
        this.owner = owner;
    }

    public boolean isActive() {
        return true;
    }

    public void draw(Graphics graphics) {
		int sprite;
		// Pickup kinds 1 to 4 select sprites 87 to 90; any other value, including 0, uses sprite 86.
		switch (Player.kindOf(this.owner)) {
            case 1:
                sprite = 87;
                break;
            case 2:
                sprite = 88;
                break;
            case 3:
                sprite = 89;
                break;
            case 4:
                sprite = 90;
                break;
            default:
                sprite = 86;
        }
        Player.drawIcon(this.owner, graphics, sprite);
    }

    public void update() {
    }

    public int getLayer() {
        return 6;
    }
}
