import javax.microedition.lcdui.Graphics;

/**
 * The in-level screen, the lowest HUD layer: draws the map through the camera, then the splats;
 * each step updates the map, its entities and the round rules.
 */
public final class PlayScreen implements Drawable {

    public boolean expanded = false;
    // World units from the centre to the edge of the view.
    public int activeRange = 0;

    public PlayScreen() {
        HG.viewport = this;
        update();
    }

    final void step() {
        // Removals are flushed before the update, and the aim data is refreshed and committed
        // around the entity update.
        HG.world.flushRemovals();
        AimAssist.refresh();
        HG.world.updateEntities();
        AimAssist.commit();
        HG.config.update();
        // Time up is checked first, so a round that both times out and kills the player ends with
        // 3.
        if (HG.timeUp) {
            HG.endRound(3);
        } else if (HG.player.dead) {
            HG.endRound(4);
        }
    }

    public final boolean isActive() {
        return HG.viewport == this;
    }

    public final void draw(Graphics g) {
        Viewport camera = HG.getCamera();
        // With no map or camera, only the background is filled.
        if (HG.world == null || camera == null) {
            GameUtils.fillBackground(g, 0);
            return;
        }
        HG.world.drawMap(g, camera.getCenterX(), camera.getCenterY());
        ScorePopup.drawAll(g);
    }

    public final void update() {
        // A half-view in world units: a 320 pixel side gives (320 << 3) / 6 / 2 = 213.
        activeRange = (Math.max(GameUtils.screenWidth, GameUtils.screenHeight) << 3) / 6 / 2;
    }

    public final int getLayer() {
        return 0;
    }
}
