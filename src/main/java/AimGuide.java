/*
 * Draws an aiming line from a ship toward the point held in its follow state, as a drawable on
 * layer 0. Both isActive and draw require targetX to be other than -1 and the owner's state to
 * equal its follow state. The line is a wide glow with a one-pixel inner line on top, and the two
 * colours swap every 100 of game time. Once the aim has lasted longer than Ship.getRangedCooldown,
 * a six-frame warning sprite animates at the target.
 */
import javax.microedition.lcdui.Graphics;

final class AimGuide implements Drawable {

    private final FollowState followState;

    AimGuide(FollowState followState) {
        this.followState = followState;
    }

    public final int getLayer() {
        return 0;
    }

    public final boolean isActive() {
        if (followState.targetX != -1 && Ship.getState(followState.owner) == Ship.getFollowState(followState.owner)) {
            return true;
        }
        return false;
    }

    // Colour blink period and frame period of the warning sprite, in game time.
    private static final int BLINK_PERIOD = 100;
    private static final int WARN_PERIOD = 50;

    public final void draw(Graphics graphics) {
        if (followState.targetX == -1 || Ship.getState(followState.owner) != Ship.getFollowState(followState.owner)) {
            return;
        }
        Viewport camera = HG.getCamera();
        int shooterX = camera.toScreenX(followState.owner.x) - GameUtils.getSpriteWidth(129) / 2;
        // The start point is 84 pixels above the owner, then moved left and up by half of sprite
        // 129's width and height.
        int shooterY = camera.toScreenY(followState.owner.y) - 84 - GameUtils.getSpriteHeight(129) / 2;
        int targetX = camera.toScreenX(followState.targetX);
        int targetY = camera.toScreenY(followState.targetY);
        int outerColor = GameUtils.getPaletteColor(39);
        int glowColor = GameUtils.getPaletteColor(40);
        // For example, game time 250 gives 250/100 = 2, which is even, so palette colours 41 and
        // 42 are used; game time 350 keeps 39 and 40.
        if ((HG.gameTime / BLINK_PERIOD) % 2 == 0) {
            outerColor = GameUtils.getPaletteColor(41);
            glowColor = GameUtils.getPaletteColor(42);
        }
        graphics.setColor(glowColor);

        // The centre line plus four copies shifted one pixel left, right, up and down make a glow
        // about three pixels wide.
        graphics.drawLine(shooterX, shooterY, targetX, targetY);
        graphics.drawLine(shooterX + 1, shooterY, targetX + 1, targetY);
        graphics.drawLine(shooterX - 1, shooterY, targetX - 1, targetY);
        graphics.drawLine(shooterX, shooterY + 1, targetX, targetY + 1);
        graphics.drawLine(shooterX, shooterY - 1, targetX, targetY - 1);

        // Inner line drawn over the wide glow.
        graphics.setColor(outerColor);
        graphics.drawLine(shooterX, shooterY, targetX, targetY);

        // Animated warning at the target once the aim has lasted longer than the delay.
        if (HG.gameTime - followState.startTime > Ship.getRangedCooldown()) {
            // The frame steps every 50 of game time and wraps after 6; for example, game time 420
            // gives 8 % 6 = frame 2.
            GameUtils.drawFrame(graphics, targetX, targetY, 151, (HG.gameTime / WARN_PERIOD) % 6);
        }
    }

    public final void update() {
    }
}
