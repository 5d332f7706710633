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
		int frame;
		// Directions 1 to 4 select frames 87 to 90; any other value, including 0, uses frame 86.
		switch (Player.kindOf(this.owner)) {
            case 1:
                frame = 87;
                break;
            case 2:
                frame = 88;
                break;
            case 3:
                frame = 89;
                break;
            case 4:
                frame = 90;
                break;
            default:
                frame = 86;
        }
        Player.drawIcon(this.owner, graphics, frame);
    }

    public void update() {
    }

    public int getLayer() {
        return 6;
    }
}
