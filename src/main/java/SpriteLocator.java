/**
 * Converts between world and screen coordinates around the player's view point at a 6/8 scale:
 * toScreen scales offsets from the screen center by 6/8, and toWorld multiplies by 8 and divides
 * by 6, so a screen offset of 60 maps back to 80 world units.
 */
public final class SpriteLocator
    implements Viewport
{

    public SpriteLocator(Player player)
    {
        source = player;
    }

    public final int getCenterX()
    {
        return source.viewX;
    }

    public final int getCenterY()
    {
        return source.viewY;
    }

    public final int toScreenX(int i)
    {
        return GameUtils.screenWidth / 2 + (i - source.viewX) * 6 / 8;
    }

    public final int toScreenY(int i)
    {
        return GameUtils.screenHeight / 2 + (i - source.viewY) * 6 / 8;
    }

    public final int toWorldX(int i)
    {
        return ((i - GameUtils.screenWidth / 2) << 3) / 6 + source.viewX;
    }

    public final int toWorldY(int i)
    {
        return ((i - GameUtils.screenHeight / 2) << 3) / 6 + source.viewY;
    }

    private final Player source;
}
