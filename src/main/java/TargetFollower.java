/**
 * A camera that temporarily replaces the game viewport to show an entity. start() installs it and
 * registers it with SceneManager, and step() then runs the current phase. Phase 1 glides from the
 * source view center to the target over one second, and phase 2 follows the target with a velocity
 * that keeps 90% of itself and adds 10% of the remaining distance each step. Phase 3 glides back
 * over one second. Each advance() restarts the timer, and advancing from phase 3 calls stop(),
 * which restores the source viewport. Key 6 or a pointer release advances the phase unless paused
 * or in phase 2. Coordinate conversion matches the 6/8 scale around the moving center.
 */
public final class TargetFollower
    implements Viewport, ValueSource
{

    public TargetFollower(Entity entity, Viewport view)
    {
        phase = 0;
        curX = -1;
        curY = -1;
        vx = 0;
        vy = 0;
        lastTick = 0;
        paused = false;
        target = entity;
        source = view;
        curX = view.getCenterX();
        curY = view.getCenterY();
        phase = 1;
        lastTick = HG.gameTime;
    }

    public final void start()
    {
        HG.resetSoundPick();
        HG.setViewport(this);
        SceneManager.getInstance().add(this);
        paused = false;
    }

    public final void stop()
    {
        HG.setViewport(source);
        phase = 0;
        SceneManager.getInstance().removeListener(this);
    }

    public final boolean isRunning()
    {
        return phase != 0;
    }

    public final void advance()
    {
        switch(phase)
        {
        case 0:
        default:
            break;

        case 1:
            phase = 2;
            break;

        case 2:
            phase = 3;
            break;

        case 3:
            stop();
            break;
        }
        lastTick = HG.gameTime;
    }

    // Moves linearly from the first point to the second over one second, then advances the phase.
    private void interpolate(int fromX, int fromY, int toX, int toY)
    {
        int dx = toX - fromX;
        int dy = toY - fromY;
        int elapsed = HG.gameTime - lastTick;
        if(elapsed > 1000)
        {
            advance();
            return;
        }
        curX = fromX + dx * elapsed / 1000;
        curY = fromY + dy * elapsed / 1000;
    }

    public final void step()
    {
        switch(phase)
        {
        case 1:
            interpolate(source.getCenterX(), source.getCenterY(), target.x, target.y);
            return;

        case 2:
            int i = target.x;
            int j = target.y;
            i = i - curX;
            j = j - curY;
            vx = (vx * 90 + i * 10) / 100;
            vy = (vy * 90 + j * 10) / 100;
            curX = curX + vx;
            curY = curY + vy;
            return;

        case 3:
            interpolate(target.x, target.y, source.getCenterX(), source.getCenterY());
            // fall through

        case 0:
        default:
            return;
        }
    }

    public final int getCenterX()
    {
        return curX;
    }

    public final int getCenterY()
    {
        return curY;
    }

    public final int toScreenX(int i)
    {
        return GameUtils.screenWidth / 2 + (i - curX) * 6 / 8;
    }

    public final int toScreenY(int i)
    {
        return GameUtils.screenHeight / 2 + (i - curY) * 6 / 8;
    }

    public final int toWorldX(int i)
    {
        return ((i - GameUtils.screenWidth / 2) << 3) / 6 + curX;
    }

    public final int toWorldY(int i)
    {
        return ((i - GameUtils.screenHeight / 2) << 3) / 6 + curY;
    }

    public final int count()
    {
        return 7;
    }

    public final int onKeyPress(int i)
    {
        switch(i)
        {
        case 6:
            if(!paused && phase != 2)
                advance();
            // fall through

        default:
            return 3;
        }
    }

    public final int onKeyRelease(int i)
    {
        return 0;
    }

    public final int onPointerPress(int i, int j)
    {
        return 3;
    }

    public final int onPointerRelease(int i, int j)
    {
        if(!paused && phase != 2)
            advance();
        return 3;
    }

    public final int onPointerDrag(int i, int j)
    {
        return 3;
    }

    public final int afterPointerRelease(int i, int j)
    {
        return 0;
    }

    public int phase;
    private final Entity target;
    private final Viewport source;
    private int curX;
    private int curY;
    private int vx;
    private int vy;
    private int lastTick;
    public boolean paused;
}
