import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite {

    // Per-state animation tables, indexed by state: frame delay in ms, frames per loop,
    // first frame of the loop, state that follows the loop (-1 = stay), offset mode,
    // and the sprite ids of the upper and lower part (-1 = not drawn).
    private static final int[] stateDelays = {
        100, 200, 100, 150, 200, 200, 200, 100
    };
    private static final short[] stateFrameCounts = {
        4, 4, 4, 8, 4, 3, 2, 10
    };
    private static final short[] stateStartFrames = {
        0, 0, 0, 0, 0, 5, 8, 0
    };
    private static final int[] stateNextStates = {
        -1, 1, 2, 0, 4, 5, 5, 0
    };
    private static final int[] stateOffsetModes = {
        1, 8, 8, 1, 8, 8, 8, 1
    };
    private static final int[] stateUpperSprites = {
        -1, 195, 179, 161, 216, 216, 216, 247
    };
    private static final int[] stateLowerSprites = {
        -1, 194, 178, -1, 215, 215, 215, -1
    };
    public int frame = 1;

    // Tables used while in state 0, indexed by frame: sprite ids of the lower and upper
    // part (-1 = not drawn), the frame drawn, and the offset mode.
    private static final int[] idleLowerSprites = {
        -1, 162, 162, 162, -1, 215, -1
    };
    private static final int[] idleUpperSprites = {
        -1, 163, 163, 163, 161, 216, 247
    };
    private static final short[] idleFrames = {
        0, 0, 1, 2, 7, 4, 9
    };
    private static final short[] idleOffsetModes = {
        1, 8, 8, 8, 1, 8, 1
    };
    private int lastTick = HG.gameTime;
    private int state = 0;
    private short frameIndex = 0;
    private int facing = 0;
    public int offset = 0;
    private int pendingState = -1;

    /**
     * Frames advance only while a state other than 0 runs or a change is queued; state 0 alone
     * stays still and is drawn from the idle tables by frame.
     */
    public final void update() {
        if (state == 0 && pendingState == -1) {
            return;
        }
        // One step per elapsed delay at most, so a long gap between calls still moves just one
        // frame.
        if (HG.gameTime - lastTick < stateDelays[state]) {
            return;
        }
        lastTick = HG.gameTime;
        frameIndex++;
        // A queued state is taken only at the end of a loop, so the current loop always finishes
        // first.
        if (frameIndex >= stateFrameCounts[state]) {
            frameIndex = 0;
            // With nothing queued the loop's follow-up is taken; -1 there keeps the state and
            // restarts its loop.
            if (pendingState == -1) {
                pendingState = stateNextStates[state];
            }
            if (pendingState != -1) {
                state = pendingState;
                pendingState = -1;
                // The offset depends on the state's mode, so it is recomputed with the kept facing
                // after each change.
                applyFacing(facing);
            }
        }
    }

    /**
     * Queuing the state already running would restart it at the next loop end, so it is ignored.
     */
    public final void setPendingState(int nextState) {
        if (state == nextState) {
            return;
        }
        this.pendingState = nextState;
    }

    /**
     * Switches at once, unlike setPendingState, and restarts from the first frame of the loop.
     */
    public final void setState(int newState) {
        this.state = newState;
        applyFacing(facing);
        frameIndex = 0;
    }

    /**
     * Restarts the running loop at the given step.
     */
    public final void setFrame(int step) {
        frameIndex = (short) step;
    }

    public final void drawUpper(Graphics graphics, int x, int y) {
        int id;
        if (state != 0) {
            if ((id = stateUpperSprites[state]) != -1) {
                // Sprite frame is the loop's first frame plus the step, e.g. state 6 step 1 draws
                // frame 9.
                int startFrame = frameIndex + stateStartFrames[state];
                GameUtils.drawFrameRegion(graphics, x, y, id + offset, startFrame,
                        Graphics.BOTTOM | Graphics.RIGHT);
            }
            return;
        } else if ((id = idleUpperSprites[frame]) != -1) {
            GameUtils.drawFrameRegion(graphics, x, y, id + offset, idleFrames[frame],
                    Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public final void drawLower(Graphics graphics, int x, int y) {
        int id;
        if (state != 0) {
            if ((id = stateLowerSprites[state]) != -1) {
                int startFrame = frameIndex + stateStartFrames[state];
                GameUtils.drawFrameRegion(graphics, x, y, id + offset, startFrame,
                        Graphics.BOTTOM | Graphics.RIGHT);
            }
            return;
        } else if ((id = idleLowerSprites[frame]) != -1) {
            GameUtils.drawFrameRegion(graphics, x, y, id + offset, idleFrames[frame],
                    Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Mode 1 gives no offset and mode 8 gives twice the facing, e.g. facing 3 gives 6; mode 4 gives
     * 4 per two steps of facing; any other mode leaves the offset as it was.
     */
    public final void applyFacing(int facing) {
        this.facing = facing;
        int mode;
        if (state != 0) {
            mode = stateOffsetModes[state];
        } else {
            mode = idleOffsetModes[frame];
        }
        switch (mode) {
            case 1:
                offset = 0;
                return;
            case 8:
                offset = facing << 1;
                return;
            case 4:
                offset = (facing / 2) << 2;
                return;
        }
    }
}
