/*
 * Keeps the score for one run: onEvent, onLoss, onLevelGain and onFinish count events and add
 * points, while addScore raises a combo multiplier when awards arrive within 1000 of each other
 * and draw lowers it again after the window passes. draw also slides the panel in after startPopup
 * and shows the score, the multiplier and the player's power gem. getCount and getPoints read the
 * counters back per row, with row 7 holding what the multiplier added.
 */
import javax.microedition.lcdui.Graphics;

// Per-run score keeper: counts the awarded events per type, applies the combo
// multiplier and draws the score panel at the bottom of the screen.
public final class ScoreBoard implements Drawable {
    public int score = 0;
    private int killCount = 0;
    private int shipCount = 0;
    private int heroCount = 0;
    private int creepCount = 0;
    private int speedDelta = 0;
    private int timeBonus = 0;
    private int nextComboTime = 0;
    private int lastComboTime = 0;
    /**
     * -1 means no combo is running; otherwise it is the score before the first multiplied award,
     * which draw shows in place of score until the combo ends.
     */
    private int comboStartScore = -1;
    /**
     * Stays between 1 and 99; addScore raises it and the decay in draw lowers it.
     */
    private int comboMultiplier = 1;
    private boolean frozen = false;
    /**
     * 0 hidden, 1 sliding in, 3 shown, 2 sliding out; after 750 of HG.uiTime, draw moves 1 to 3
     * and 2 to 0.
     */
    private int popupState = 0;
    private int popupStartTime = 0;

    public final int getLayer() {
        return 4;
    }

    public static ScoreBoard create() {
        return new ScoreBoard();
    }

    protected ScoreBoard() {
        score        = 0;
        nextComboTime = 0;
        lastComboTime = 0;
        frozen       = false;

    }

    // ── Scoring: multiplier / combo accumulation ──────────────────────────────
    private static int basePoints(int type) {
        switch (type) {
            case 0: return 10;
            case 1: return 150;
            case 2: return 250;
            case 3: return 250;
            case 4: return 10;
            case 5: return 5;
            case 6: return 1;
            default: return 0;
        }
    }

    public final int getCount(int type) {
        switch (type) {
            // Rows 2 and 3 map to creepCount and heroCount, not in field order. Row 4 is always 0.
            case 0: return killCount;
            case 1: return shipCount;
            case 2: return creepCount;
            case 3: return heroCount;
            case 4: return 0;
            case 5: return speedDelta;
            case 6: return timeBonus;
            default: return 0;
        }
    }

    public final int getPoints(int type) {
        // Type 7 is whatever the combo multiplier added on top of the rows
        if (type == 7) {
            int rowSum = 0;
            for (int i = 0; i < 7; i++) {
                rowSum += getPoints(i);
            }
            // Row 7 is the remainder after the other seven rows: rows adding up to 500 with a
            // score of 800 leave 300.
            return score - rowSum;
        }
        
        int count = getCount(type);
        if (type == 4 || type == 5 || type == 6) {
            // Rows 4 to 6 pay per whole ten; a single gain of 25 speedDelta pays 5 * 2 = 10 here,
            // while onLevelGain paid 5 * 25 / 10 = 12, and those 2 points land in row 7.
            count /= 10;
        }

        return basePoints(type) * count;
    }

    private void addScore(int baseAward) {
        // Each award inside the window raises the multiplier before it is applied: two 10-point
        // awards 500 apart add 10 and then 2 * 10 = 20.
        if (HG.gameTime < nextComboTime) {
            comboMultiplier++;
            if (comboMultiplier > 99) comboMultiplier = 99;
        }

        if (comboStartScore == -1 && comboMultiplier > 1) {
            // Recorded once per combo, before this award is added, so the panel keeps showing the
            // score from before the combo.
            comboStartScore = score;
        }

        lastComboTime = HG.gameTime;
        nextComboTime = HG.gameTime + 1000; // Combo window

        score += comboMultiplier * baseAward;
    }

    // Every event keeps the combo going, even when it awards no points.
    public final void onEvent(Entity2 victim) {
        if (frozen) return;
        int award = 0;
        if (victim instanceof PlayerCharacter) { killCount++;  award = basePoints(0); }
        else if (victim instanceof Hero)   { heroCount++;   award = basePoints(3); }
        else if (victim instanceof Ship) { shipCount++; award = basePoints(1); }
        else if (victim instanceof Creep) { creepCount++;  award = basePoints(2); }

        addScore(award);
    }

    public final void onLoss(Entity2 victim) {
        int award = 0;
        // Unlike onEvent, frozen does not block this, and only a PlayerCharacter adds to the kill
        // row.
        if (victim instanceof PlayerCharacter) {
            killCount++;
            award = basePoints(0);
        }

        addScore(award);
    }

    public final void onLevelGain(int levelDelta) {
        int oldAward = basePoints(5) * speedDelta / 10;
        speedDelta += levelDelta;
        int newAward = basePoints(5) * speedDelta / 10;
        int delta = newAward - oldAward;
        // Only the newly earned tenths are paid, times the current multiplier: speedDelta 7 plus 5
        // pays 5 * 12 / 10 - 5 * 7 / 10 = 6 - 3 = 3. The combo timers are left alone.
        score += comboMultiplier * delta;
    }

    // Adds the final bonus and ignores further events.
    public final void onFinish() {
        timeBonus = HG.player.timeLeft;
        // One point per ten units of timeLeft, with no multiplier.
        int award = basePoints(6) * timeBonus / 10;
        frozen = true;
        score += award;
    }

    public final boolean isActive() {
        return true;
    }

    // Slides the panel in from below the screen over 750 ms.
    public void startPopup() {
        if (popupState == 0) {
            popupState = 1;
            popupStartTime = HG.uiTime;
        }
    }

    public final void draw(Graphics g) {
        if (popupState == 0) return;
        
        int elapsed = HG.uiTime - popupStartTime;
        int offY = 0;
        
        if (popupState == 1 || popupState == 2) {
            // After 750 the slide ends: sliding in leaves the panel shown, sliding out hides it.
            if (elapsed >= 750) {
                if (popupState == 1) {
                    popupState = 3;
                } else {
                    popupState = 0;
                }
            } else {
                int h = GameUtils.getSpriteHeight(264);
                if (popupState == 1) {
                    // The offset runs from 1.5 sprite heights below the bottom edge to 0; with a
                    // 40-pixel sprite, 375 into the slide gives 60 * 375 / 750 = 30.
                    offY = (h * 3 / 2) * (750 - elapsed) / 750;
                } else {
                    offY = (h * 3 / 2) * elapsed / 750;
                }
            }
        }

        // Combo decay; a finished combo above 10 points shows its gain
        if (comboMultiplier > 1 && HG.gameTime >= nextComboTime) {
            // Once the window has closed, the multiplier drops by one every 100, so a multiplier
            // of 5 reaches 1 at 300 after its first drop.
            comboMultiplier--;
            nextComboTime = HG.gameTime + 100;
            
            // Only the first drop reports the gain, because comboStartScore is cleared right after
            // it; a gain of 10 or less shows nothing.
            if (comboStartScore != -1 && score - comboStartScore > 10) {
                int diff = score - comboStartScore;
                HG.addOverlay(new FloatingScore(diff));
            }
            
            comboStartScore = -1;
        }

        int bgW = GameUtils.getSpriteWidth(264);
        int ox = (GameUtils.screenWidth - bgW) / 2;
        int oy = GameUtils.screenHeight + offY;

        // Background
        GameUtils.drawFrameRegion(g, ox, oy, 264, 0, Graphics.BOTTOM | Graphics.LEFT);
        
        // Combo hub
        int comboX = ox - 37;
        int comboY = oy - 7;
        if (comboMultiplier > 1) {
            GameUtils.drawFrameRegion(g, comboX, comboY, 265, 0, Graphics.BOTTOM | Graphics.LEFT);
        }
        
        // Power gem, flashing at level 3
        int power = HG.player.getPowerLevel();
        if (power > 0) {
            int gemFrame = GameUtils.packNibbles(Math.max(0, power - 1), 0);
            if (power == 3 && (HG.gameTime / 100) % 2 == 0) {
                gemFrame += 1;
            }
            GameUtils.drawFrameRegion(g, ox + 126, oy - 10, 266, gemFrame, Graphics.BOTTOM | Graphics.LEFT);
        }
        
        // Score digits, leading zeros skipped
        int dx = ox + 8;
        int digitW = GameUtils.getSpriteWidth(268);
        int shown = (comboStartScore == -1) ? score : comboStartScore;
        int z = 0;
        
        // Five digits from the ten-thousands down; 305 draws 3, 0, 5 and skips the two leading
        // zeros, but dx still advances for them, so each digit keeps a fixed slot. A score of 0
        // draws no digit.
        for (int divisor = 10000; divisor > 0; divisor /= 10) {
            int digit = (shown / divisor) % 10;
            if (digit > 0 || z != 0) {
                z = 1;
                GameUtils.drawFrameRegion(g, dx, oy, 268, GameUtils.packNibbles(digit, 0), Graphics.BOTTOM | Graphics.LEFT);
            }
            dx += digitW - 4; // Overlap by 4px
        }
        
        // Combo multiplier, flashing shortly after the last award
        if (comboMultiplier > 1) {
            int icon = 269;
            if (HG.gameTime - lastComboTime <= 1000 && (HG.gameTime / 100) % 2 == 0) {
                icon = 270;
            }
            GameUtils.drawFrameRegion(g, comboX + 16, comboY - 22, icon, 10, Graphics.BOTTOM | Graphics.LEFT);
            
            // Two digits are always drawn, so a multiplier of 7 shows 0 and 7.
            int tens = GameUtils.packNibbles((comboMultiplier / 10) % 10, 0);
            int ones = GameUtils.packNibbles(comboMultiplier % 10, 0);
            
            GameUtils.drawFrameRegion(g, comboX + 30, comboY - 22, icon, tens, Graphics.BOTTOM | Graphics.LEFT);
            GameUtils.drawFrameRegion(g, comboX + 40, comboY - 22, icon, ones, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    public final void update() {
    }
}
