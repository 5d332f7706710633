import javax.microedition.lcdui.Graphics;

public final class SlidePanel implements Drawable {

    // 0 = hidden, 1 = sliding in, 2 = sliding out, 3 = shown.
    private int phase = 0;

    // HG.uiTime when the current slide began; a slide lasts 750.
    private int startTime = 0;

    // Height of the taller of sprites 255 and 259; the panel slides by this much.
    private int panelHeight = 100;

    // Target count drawn in the previous frame.
    private int lastCount = 0;

    public SlidePanel() {
        this.panelHeight = Math.max(GameUtils.getSpriteHeight(255), GameUtils.getSpriteHeight(259));
        // Start sliding in right away.
        if (this.phase == 0) {
            this.phase = 1;
            this.startTime = HG.uiTime;
        }
    }

    public final int getLayer() {
        return 5;
    }

    public final boolean isActive() {
        return true;
    }

    public final void draw(Graphics graphics) {
        int y = 0;
        if (phase == 0) {
            return;
        }
        // Slide positions are a linear share of 750, e.g. 375 into sliding in gives y =
        // -panelHeight/2.
        if (phase == 1 || phase == 2) {
            int elapsed;
            // Phase changes happen on the next paint after the slide ends, and that paint draws at
            // y 0.
            if ((elapsed = HG.uiTime - startTime) >= 750) {
                if (phase == 1) {
                    phase = 3;
                } else {
                    phase = 0;
                }
            } else if (phase == 1) {
                // Moves down from -panelHeight to 0.
                y = (-panelHeight * (750 - elapsed)) / 750;
            } else {
                // Moves up from 0 to -panelHeight.
                y = (-panelHeight * elapsed) / 750;
            }
        }
        int size = HG.world.targets.size();
        int screenW = GameUtils.screenWidth;
        GameUtils.drawFrameRegion(graphics, screenW, y, 259, 0, Graphics.TOP | Graphics.RIGHT);
        GameUtils.drawFrame(graphics, screenW - 60, y + 9, 271, GameUtils.packNibbles(size % 10, 0));
        // When the count drops the digit is drawn a second time.
        if (size < lastCount) {
            GameUtils.drawFrame(graphics, screenW - 60, y + 9, 271, GameUtils.packNibbles(size % 10, 0));
        }
        lastCount = size;
        HG.world.pendingAdds.size();
    }

    public final void update() {
    }
}
