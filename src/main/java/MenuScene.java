/*
 * Draws a slider arm that swings up from the bottom centre of the screen and passes each position
 * change on to the score popups. Key 7 and the bottom-left button box drive a small mode machine:
 * onKeyPress and onKeyRelease set mode and modeStartTime, and draw turns them into an arm position
 * every frame. draw hands the previous and new positions to each ScorePopup through hitLeft or
 * hitRight, then keeps the new one in lastOriginX for the next frame. drawArms turns a position
 * into an angle and draws the arm from the shared offset tables.
 */
import javax.microedition.lcdui.Graphics;

// Menu slider drawn as a thick arm from the bottom centre of the screen; the
// arm swings with the slide position and moves the sliding items with it.
public final class MenuScene implements ValueSource, Drawable {
    /**
     * Shared by all instances and set once, by the first constructor call, to the larger of one
     * eighth of the screen width and height; a 240 by 320 screen gives max(30, 40) = 40.
     */
    private static int baseSize = 0;
    // Offsets of the points that make up the arm; the right half is mirrored
    // to the left.
    private static final int[] menuWarpX = {
        7, 7, 7, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 5, 4, 4, 4, 3, 3, 3, 2, 2, 2, 1, 1, 1, 0, 0, 0
    };
    /**
     * Read in pairs with menuWarpX at the same index, so both tables must keep the same length of
     * 30. drawArms scales each entry by 6/8 with integer division, which truncates toward zero, so
     * 7 becomes 5 and -3 becomes -2.
     */
    private static final int[] menuWarpY = {
       -1, 0, 1, -2, -1, 0, 1, 2, -3, -2, -1, 0, 1, 2, 3, 2, 3, 4, 3, 4, 5, 4, 5, 6, 5, 6, 7, 5, 6, 7
    };
    
    /**
     * Value of HG.gameTime when the current mode began; draw measures elapsed time from it, and
     * the key handlers shift it backwards to reverse an animation without a jump.
     */
    private int modeStartTime = 0;
    private int mode = 0;
    /**
     * Arm position drawn in the previous frame, given to the popups with the new one so they see
     * the span swept in between.
     */
    private int lastOriginX = 0;
    private int targetOffsetX = GameUtils.screenWidth;
    private int menuOriginX;
    private int menuOriginY;
    private boolean pressed = false;
    
    public int getLayer() {
        return 2;
    }

    public MenuScene() {
        if (baseSize <= 0) {
            baseSize = Math.max(GameUtils.screenWidth / 8, GameUtils.screenHeight / 8);
        }
    }
    
    public void update() {
    }
    
    public boolean isActive() {
        return true;
    }
    
    /**
     * Maps fillX, from 0 to the screen width, to an arm angle, then draws both shadow passes
     * before the body from the same offsets, so the body lands on top of the shadows.
     */
    private void drawArms(Graphics g, int fillX) {
        // The arm is anchored at the bottom centre of the screen
        menuOriginX = GameUtils.screenWidth / 2;
        menuOriginY = GameUtils.screenHeight;
        
        // Arm length is half the width or five quarters of the height, whichever is more; 240 by
        // 320 gives max(120, 400) = 400.
        int distance = Math.max(GameUtils.screenWidth / 2, GameUtils.screenHeight * 5 / 4);
        
        // The angle sweeps from 11 to 245 across the screen width
        int angle = 11 + fillX * 234 / GameUtils.screenWidth;
        
        int cosAngle = Fixed.cos(angle);
        // With a 240-wide screen, fillX 120 gives angle 11 + 120 * 234 / 240 = 128. The X term
        // passes the cosine through Fixed.mul with -65536 before the length is applied, while Y is
        // subtracted from the bottom edge.
        int anchorX = menuOriginX + Fixed.toInt(Fixed.mul(cosAngle, -65536) * distance);
        int sinAngle = Fixed.sin(angle);
        int anchorY = menuOriginY - Fixed.toInt(sinAngle * distance);
        
        // The shadow on the side the arm leans to gets the other colour
        int leftShadowColor = GameUtils.getPaletteColor(45);
        int rightShadowColor = leftShadowColor;
        if (fillX > menuOriginX) {
            rightShadowColor = GameUtils.getPaletteColor(44);
        } else {
            leftShadowColor = GameUtils.getPaletteColor(44);
        }
        
        // Shadow shifted to the right
        g.setColor(rightShadowColor);
        for (int s = 0; s < menuWarpX.length; s++) {
            // Each offset pair draws one line parallel to the arm; this shadow copy sits 2 pixels
            // further right, and the next loop mirrors it 2 pixels further left.
            int xOff = (menuWarpX[s] * 6) / 8;
            int yOff = (menuWarpY[s] * 6) / 8;
            g.drawLine(anchorX + xOff + 2, anchorY + yOff, menuOriginX + xOff + 2, menuOriginY + yOff);
        }
        
        // Shadow shifted to the left
        g.setColor(leftShadowColor);
        for (int s = 0; s < menuWarpX.length; s++) {
            int xOff = (menuWarpX[s] * 6) / 8;
            int yOff = (menuWarpY[s] * 6) / 8;
            g.drawLine(anchorX - xOff - 2, anchorY + yOff, menuOriginX - xOff - 2, menuOriginY + yOff);
        }
        
        // Body colour flashes while the arm is moving
        int bodyColorIndex = (((HG.gameTime / 50) % 2) == 0 && mode == 2) ? 46 : 43;
        g.setColor(GameUtils.getPaletteColor(bodyColorIndex));
        
        // Body
        for (int s = 0; s < menuWarpX.length; s++) {
            int xOff = (menuWarpX[s] * 6) / 8;
            int yOff = (menuWarpY[s] * 6) / 8;
            
            g.drawLine(anchorX + xOff, anchorY + yOff, menuOriginX + xOff, menuOriginY + yOff);
            g.drawLine(anchorX - xOff, anchorY + yOff, menuOriginX - xOff, menuOriginY + yOff);
        }
    }
    
    /**
     * Works out the arm position for the current mode, draws the arm there and reports the swept
     * span to the popups. Timed mode changes happen only here, so opening and closing finish only
     * while draw keeps being called.
     */
    public void draw(Graphics g) {
        int targetOriginX;
        
        int stateTime = HG.gameTime - modeStartTime;
        
        switch (mode) {
            case 1: // Opening
                if (stateTime < 750) {
                    // Linear over 750: with width 240, stateTime 375 gives 240 * 375 / 750 = 120.
                    targetOriginX = (stateTime * GameUtils.screenWidth) / 750;
                } else {
                    targetOriginX = GameUtils.screenWidth;
                    if (stateTime > 100) {
                        // A finished opening turns straight into closing, with the timer restarted
                        // so closing starts from full width.
                        mode = 3;
                        modeStartTime = HG.gameTime;
                    }
                }
                int animWidth = Math.min(targetOriginX, targetOffsetX);
                drawArms(g, animWidth);
                
                // Walks the list backwards so that removing an element, as the closing and moving
                // branches do, does not skip the next one; this opening branch only reports the
                // sweep.
                for (int k = ScorePopup.popups.size() - 1; k >= 0; k--) {
                    ScorePopup popup = (ScorePopup) ScorePopup.popups.elementAt(k);
                    popup.hitLeft(lastOriginX, animWidth);
                }
                lastOriginX = animWidth;
                break;
                
            case 3: // Closing
                if (stateTime < 750) {
                    // Mirror of the opening formula: stateTime 150 with width 240 gives 240 - 48 =
                    // 192.
                    targetOriginX = GameUtils.screenWidth - (stateTime * GameUtils.screenWidth) / 750;
                } else {
                    targetOriginX = 0;
                    mode = 0;
                }
                int closeW = Math.min(targetOriginX, targetOffsetX);
                drawArms(g, closeW);
                
                for (int k = ScorePopup.popups.size() - 1; k >= 0; k--) {
                    ScorePopup popup = (ScorePopup) ScorePopup.popups.elementAt(k);
                    popup.hitRight(lastOriginX, closeW);
                    
                    if (!popup.alive) {
                        ScorePopup.popups.removeElementAt(k);
                    }
                }
                lastOriginX = closeW;
                break;
                
            case 2: // Moving towards the target position
                if (targetOffsetX > lastOriginX) {
                    // Steps a fixed 50/750 of the width per drawn frame rather than using the
                    // timer, so the speed follows the frame rate; width 240 gives 16 pixels.
                    targetOriginX = lastOriginX + (50 * GameUtils.screenWidth / 750);
                    // Clamped so the last step lands exactly on targetOffsetX; once lastOriginX
                    // equals it, the else branch runs and its max keeps the arm in place.
                    int curPos = Math.min(targetOriginX, targetOffsetX);
                    drawArms(g, curPos);
                    
                    for (int k = ScorePopup.popups.size() - 1; k >= 0; k--) {
                        ScorePopup popup = (ScorePopup) ScorePopup.popups.elementAt(k);
                        popup.hitLeft(lastOriginX, curPos);
                        
                        if (!popup.alive) {
                            ScorePopup.popups.removeElementAt(k);
                        }
                    }
                    lastOriginX = curPos;
                } else {
                    targetOriginX = lastOriginX - ((GameUtils.screenWidth * 50) / 750);
                    int curPos = Math.max(targetOriginX, targetOffsetX);
                    drawArms(g, curPos);
                    
                    for (int k = ScorePopup.popups.size() - 1; k >= 0; k--) {
                        ScorePopup popup = (ScorePopup) ScorePopup.popups.elementAt(k);
                        popup.hitRight(lastOriginX, curPos);
                        
                        if (!popup.alive) {
                            ScorePopup.popups.removeElementAt(k);
                        }
                    }
                    lastOriginX = curPos;
                }
                break;
                
            default: // 0
                drawArms(g, 0);
                break;
        }
    }
    
    public int count() {
        return 7;
    }
    
    /**
     * Key 7 opens the menu and returns 3. Any other key returns 0.
     */
    public int onKeyPress(int key) {
        if (key == 7) {
            targetOffsetX = GameUtils.screenWidth;
            
            if (mode == 3) {
                mode = 1;
                // Reversing a closing keeps the arm still: 300 into closing sets the start 450
                // back, i.e. 450 into opening, and both put the arm at 450/750 of the width.
                int elapsed = HG.gameTime - modeStartTime;
                int duration = 750;
                if (elapsed < duration) {
                    modeStartTime = HG.gameTime - (duration - elapsed);
                } else {
                    modeStartTime = HG.gameTime;
                }
            } else if (mode != 1) {
                mode = 1;
                modeStartTime = HG.gameTime;
                // The sound is queued only when opening starts from rest or from moving, not when
                // a closing is reversed or an opening is already running.
                GameUtils.queueSound(17);
            }
            return 3;
        }
        return 0;
    }
    
    public int onKeyRelease(int key) {
        if (key == 7) {
            if (mode == 1) {
                int waitTime = 500;
                // An opening younger than 500 keeps running, so a short tap still opens fully and
                // then closes on its own in draw.
                if ((HG.gameTime - modeStartTime) < waitTime) {
                    return 3;
                }
                mode = 3;
                // This mirrors the reversal in onKeyPress: 600 ms into opening becomes 150 ms into
                // closing, so the arm stays where it is.
                int elapsed = HG.gameTime - modeStartTime;
                int duration = 750;
                if (elapsed < duration) {
                    modeStartTime = HG.gameTime - (duration - elapsed);
                } else {
                    modeStartTime = HG.gameTime;
                }
            }
            return 3;
        }
        return 0;
    }
    
    public int onPointerRelease(int x, int y) {
        // Hit test against the button in the bottom-left corner
        int buttonWidth = Math.max(GameUtils.getSpriteWidth(261), 64);
        // The hit box is the bottom-left corner, at least 64 by 64 and larger if sprite 261 is
        // larger; the press and drag handlers compute the same box.
        int buttonHeight = Math.max(GameUtils.getSpriteHeight(261), 64);
        
        if (x <= buttonWidth && y >= (GameUtils.screenHeight - buttonHeight)) {
            return onKeyPress(7);
        }
        return 0;
    }
    
    public int onPointerPress(int x, int y) {
        int buttonWidth = Math.max(GameUtils.getSpriteWidth(261), 64);
        int buttonHeight = Math.max(GameUtils.getSpriteHeight(261), 64);
        
        if (x <= buttonWidth && y >= (GameUtils.screenHeight - buttonHeight)) {
            // Remembered so that onPointerDrag can cancel the press once the pointer leaves the box.
            pressed = true;
            return 3;
        }
        pressed = false;
        return 0;
    }
    
    public int onPointerDrag(int x, int y) {
        if (pressed) {
            int buttonWidth = Math.max(GameUtils.getSpriteWidth(261), 64);
            int buttonHeight = Math.max(GameUtils.getSpriteHeight(261), 64);
            // Leaving the box to the right or above cancels the press; the release handler judges
            // the release point on its own.
            if (x > buttonWidth || y < (GameUtils.screenHeight - buttonHeight)) {
                pressed = false;
                return 0;
            }
            return 3;
        }
        return 0;
    }
    
    public int afterPointerRelease(int x, int y) {
        pressed = false;
        return 0;
    }

}
