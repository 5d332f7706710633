import javax.microedition.lcdui.Graphics;

final class FloatingScore implements Drawable {

    private final int endTime;
    private final int value;

    FloatingScore(int value) {
        this.value = value;
        // Shown for 1000 of game time.
        this.endTime = HG.gameTime + 1000;
    }

    public final boolean isActive() {
        if (HG.gameTime < endTime) {
            return true;
        }
        return false;
    }

    public final void draw(Graphics graphics) {
        // Angle steps of 37 every 50 of game time give a 24 pixel sideways sway.
        int wave = Fixed.sin(HG.gameTime / 50 * 37);
        int x = (GameUtils.screenWidth / 2) + Fixed.toInt(wave * 24);

        // Rises from the screen middle to the top as the time runs out.
        int y = ((GameUtils.screenHeight / 2) * (endTime - HG.gameTime)) / 1000;

        // Digits are drawn from the last one leftwards.
        for (int remaining = value; remaining > 0; remaining /= 10) {
            GameUtils.drawFrame(graphics, x, y, 268, remaining % 10);

            x -= GameUtils.getSpriteWidth(268);
        }
    }

    public final void update() {
    }

    public final int getLayer() {
        return 4;
    }
}
