import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The object a Ship guards. It stands on its cell: x, y is the cell's top-left corner, so its
 * centre is x + width/2, y + height/2. Thieves hand the items they carry over to it, and the
 * thieves its guard drops are its children. When its guard is shot down the Target goes: it leaves
 * the map and HG.world.targets, which the round rules count.
 */
public final class Target extends Entity {

    // Tuning value; applyConfig replaces it. The player within this distance of the centre (128
    // squared) threatens the Target.
    private static int threatRadiusSq = 128 * 128;

    // One cell
    public int width = 64;
    public int height = 56;

    // The thieves dropped for this Target
    private final Vector children = new Vector();

    // Game time of the last hand-over, -1 before the first
    private int handedTime = -1;
    // Hand-overs before this time have been fetched by the guard
    private int delayEnd = 0;

    public Target(int x, int y) {
        this.x = x;
        this.y = y;
        // The cell index under the top-left corner, the cell the Target stands on.
        this.tile = HG.world.cellIndex(x, y);
    }

    public static void applyConfig(GameConfig cfg) {
        // Squared once here so isThreatened can compare without a square root; a radius of 128
        // gives 16384.
        threatRadiusSq = cfg.targetThreatRadius * cfg.targetThreatRadius;
    }

    // Called by the guard when it is shot down
    public final void onFollowerLost() {
        // Leaving targets at once takes it out of the round rules' count now; the map drops it
        // only when the queued removal is applied.
        HG.world.targets.removeElement(this);
        HG.world.queueRemove(this);
    }

    // A thief hands over the item it carried: the item is lost to the player, and the guard is
    // called to fetch it.
    public final void apply(int kind) {
        // One item lost per hand-over; the round is lost once energy passes half of maxEnergy.
        HG.world.energy++;
        handedTime = HG.gameTime;
    }

    // True while an item handed over has not been fetched by the guard
    public final boolean hasIntruder() {
        // Before any hand-over handedTime is -1 and delayEnd 0, so this is false; a hand-over at
        // or after delayEnd makes it true.
        return handedTime >= delayEnd;
    }

    // The guard has fetched what was handed over; hand-overs within the next delay ms do not call
    // it again.
    public final void setDelay(int delay) {
        delayEnd = HG.gameTime + delay;
    }

    public final void addChild(Entity2 child) {
        children.addElement(child);
    }

    // Threatened: the player is near the centre and none of the thieves dropped for it is left
    public final boolean isThreatened() {
        // Walked from the end so that removeElementAt does not shift the thieves still to be
        // checked.
        for (int i = children.size() - 1; i >= 0; i--) {
            if (((Entity2) children.elementAt(i)).isSelectable()) {
                return false;
            }
            // A caught or stunned thief no longer counts
            children.removeElementAt(i);
        }
        Player p = HG.player;
        // A Player's x, y lies half its size past its centre, so its halves are subtracted, while
        // the Target's are added to its top-left corner.
        int dx = p.x - p.width / 2 - (x + width / 2);
        int dy = p.y - p.height / 2 - (y + height / 2);
        // Strict: a player exactly on the radius does not threaten.
        return dx * dx + dy * dy < threatRadiusSq;
    }

    public final void drawBody(Graphics g, int drawX, int drawY) {
        // Centred on its cell, which is 48 by 42 pixels on screen
        GameUtils.drawFrameRegion(g, drawX + 24, drawY + 21, 140, 0, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void drawOverlay(Graphics g, int drawX, int drawY) {
    }
}
