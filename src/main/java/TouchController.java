/**
 * Moves a selection among four screen quadrants of GameScreen by key or pointer and triggers its
 * action. Keys 2 to 5 move only from the steps where that move applies, and key 6 acts; each of
 * these returns 3, others 0. A press selects the quadrant under it but remembers the step it
 * replaced. A release on that remembered quadrant acts, so tapping an already-selected quadrant
 * confirms it. Dragging to another quadrant selects it and cancels the pending action. regionAt
 * finds nothing while locked, near the edges, or within the centre bands.
 */
final class TouchController implements ValueSource {

    // Quadrants: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
    // The selection at pointer press; releasing on that same quadrant confirms it.
    // -1 = none.
    private int pressedRegion = -1;

    public final int count() {
        return 0;
    }

    public final int onKeyPress(int key) {
        switch (key) {
            case 2:
                if (GameScreen.getStep() == 2 || GameScreen.getStep() == 3) {
                    GameScreen.retreatStep();
                    GameScreen.refreshMessage();
                }
                return 3;
            case 3:
                if (GameScreen.getStep() == 1 || GameScreen.getStep() == 3) {
                    GameScreen.decrementStep();
                    GameScreen.refreshMessage();
                }
                return 3;
            case 4:
                if (GameScreen.getStep() == 0 || GameScreen.getStep() == 2) {
                    GameScreen.incrementStep();
                    GameScreen.refreshMessage();
                }
                return 3;
            case 5:
                if (GameScreen.getStep() == 0 || GameScreen.getStep() == 1) {
                    GameScreen.advanceStep();
                    GameScreen.refreshMessage();
                }
                return 3;
            case 6:
                GameScreen.tryAction();
                return 3;
            default:
                return 0;
        }
    }

    public final int onPointerPress(int x, int y) {
        this.pressedRegion = GameScreen.getStep();
        int region;
        if ((region = regionAt(x, y)) != GameScreen.getStep() && region != -1) {
            GameScreen.setStep(region);
            GameScreen.refreshMessage();
        }
        return 0;
    }

    public final int onPointerRelease(int x, int y) {
        return 0;
    }

    public final int afterPointerRelease(int x, int y) {
        int region;
        if ((region = regionAt(x, y)) == pressedRegion && region != -1) {
            GameScreen.tryAction();
        }
        pressedRegion = -1;
        return 0;
    }

    public final int onPointerDrag(int x, int y) {
        int region;
        if ((region = regionAt(x, y)) != GameScreen.getStep() && region != -1) {
            GameScreen.setStep(region);
            GameScreen.refreshMessage();
            this.pressedRegion = -1;
        }
        return 0;
    }

    public final int onKeyRelease(int key) {
        return 0;
    }

    // Returns the quadrant under the point, or -1 outside the quadrants or in the
    // bands around the screen centre.
    private static int regionAt(int x, int y) {
        // While locked, no point selects anything.
        if (GameScreen.isLocked()) {
            return -1;
        }
        int relY = y - GameScreen.getTopMargin();
        if (x < GameUtils.screenWidth / 16 || x > (GameUtils.screenWidth * 15) / 16 || relY < GameUtils.screenHeight / 8 || relY > (GameUtils.screenHeight * 7) / 8) {
            return -1;
        }
        if (x < GameUtils.screenWidth / 2 - GameUtils.screenWidth / 16) {
            if (relY < GameUtils.screenHeight / 2 - GameUtils.screenHeight / 16) {
                return 0;
            }
            if (relY > GameUtils.screenHeight / 2 + GameUtils.screenHeight / 16) {
                return 2;
            }
        } else if (x > GameUtils.screenWidth / 2 + GameUtils.screenWidth / 16) {
            if (relY < GameUtils.screenHeight / 2 - GameUtils.screenHeight / 16) {
                return 1;
            }
            if (relY > GameUtils.screenHeight / 2 + GameUtils.screenHeight / 16) {
                return 3;
            }
        }
        return -1;
    }
}
