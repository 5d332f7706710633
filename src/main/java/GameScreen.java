/*
 * Runs a static level-select screen: ScoreStore slots 0-11 form three modes of four levels, and
 * step picks one of four framed quadrants (0 top-left, 1 top-right, 2 bottom-left, 3
 * bottom-right). showMenu builds the touch overlays, paint draws the quadrants and a highlight
 * sliding to the selected one, and updateTransition runs each tick. Changing mode is a two-phase
 * fade: state 2 darkens over 200 ticks, the mode switches, then state 3 lightens over 200 ticks. A
 * mode counts as locked while the previous group has an unflagged slot; it then hides the
 * highlight and shows a wrapped text box.
 */
import javax.microedition.lcdui.Graphics;

public final class GameScreen
{
    /**
     * Computes the mode only on first use: it is the group of the first unflagged slot, so with
     * slots 0-5 flagged, i stops at 6 and mode becomes 1. When all twelve are flagged, mode falls
     * back to 0.
     */
    public static int getMode()
    {
        if ( mode == -1 )
        {
            for ( int i = 0; i < 12; i++ )
                if ( !ScoreStore.isFlagged( i ) )
                {
                    mode = i / 4;
                    break;
                }
            if ( mode == -1 )
                mode = 0;
        }
        return mode;
    }

    /**
     * Modes 1 and 2 count as locked while any of the four slots of the previous group, 0-3 or 4-7,
     * is unflagged; mode 0 never does.
     */
    private static boolean isStageLocked()
    {
        boolean result = false;
        switch ( mode )
        {
            case 0:
            default:
                break;
            case 1:
                boolean cleared = true;
                for ( int col = 0; col < 4; col++ )
                    cleared = cleared && ScoreStore.isFlagged( col );

                if ( !cleared )
                    result = true;
                break;
            case 2:
                boolean cleared2 = true;
                for ( int col = 4; col < 8; col++ )
                    cleared2 = cleared2 && ScoreStore.isFlagged( col );

                if ( !cleared2 )
                    result = true;
                break;
        }
        return result;
    }

    /**
     * Picks the caption for the selected level, notifies the listener, and sets the highlight
     * target for the step. A locked mode or negative step leaves an empty caption and touches
     * nothing else.
     */
    private static void updateMessage()
    {
        if ( isStageLocked() || step < 0 )
        {
            message = "";
        } else
        {
            // Index 1 + mode*4 + step maps to string 77 + index; mode 1, step 2 gives 7, so string
            // 84. Values past 12 give an empty caption.
            switch ( 1 + ( mode << 2 ) + step )
            {
                case 1:
                    message = GameUtils.getString( 78 );
                    break;
                case 2:
                    message = GameUtils.getString( 79 );
                    break;
                case 3:
                    message = GameUtils.getString( 80 );
                    break;
                case 4:
                    message = GameUtils.getString( 81 );
                    break;
                case 5:
                    message = GameUtils.getString( 82 );
                    break;
                case 6:
                    message = GameUtils.getString( 83 );
                    break;
                case 7:
                    message = GameUtils.getString( 84 );
                    break;
                case 8:
                    message = GameUtils.getString( 85 );
                    break;
                case 9:
                    message = GameUtils.getString( 86 );
                    break;
                case 10:
                    message = GameUtils.getString( 87 );
                    break;
                case 11:
                    message = GameUtils.getString( 88 );
                    break;
                case 12:
                    message = GameUtils.getString( 89 );
                    break;
                default:
                    message = "";
                    break;
            }
            message = GameUtils.stripEscapes( message );
            // listener is the MoreGamesScreen installed by showMenu, and is null until then.
            if ( listener != null )
                listener.update();
            // Targets are percentages of the distance between the left and right quadrants and
            // between the top and bottom ones; steps outside 0-3 keep the previous target.
            switch ( step )
            {
                default:
                    break;

                case 0:
                    targetY = 0;
                    targetX = 0;
                    break;

                case 1:
                    targetX = 100;
                    targetY = 0;
                    break;

                case 2:
                    targetX = 0;
                    targetY = 100;
                    break;

                case 3:
                    targetY = 100;
                    targetX = 100;
                    break;
            }
        }
    }

    public static void advanceRound()
    {
        // Public entry that switches mode immediately, without the fade used by beginTransition.
        startNewRound();
    }

    /**
     * Advances to the next mode, wrapping after 2, but returns to mode 0 when the current mode is
     * locked. Step -1 then hides the highlight and message.
     */
    private static void startNewRound()
    {
        if ( isStageLocked() )
        {
            mode = 0;
        } else
        {
            ++mode;
            if ( mode >= 3 )
                mode = 0;
        }
        // Every new mode starts at the top-left quadrant with the highlight already in place, so
        // it does not slide.
        step = 0;
        targetY = 0;
        targetX = 0;
        slideY = 0;
        slideX = 0;
        // Checked again after the switch: landing in a locked mode sets step -1, which hides the
        // highlight and caption.
        if ( isStageLocked() )
            step = -1;
        // Lines must be rewrapped after each mode change, because paint shows them only for a
        // locked mode.
        refreshLines();
    }

    /**
     * Only an idle screen (state 0 or 1) starts a fade, so repeated calls during a fade are
     * ignored. The caption is cleared until the fade ends.
     */
    public static void beginTransition()
    {
        if ( state == 0 || state == 1 )
        {
            state = 2;
            stateStartTick = HG.uiTime;
            message = "";
        }
    }

    /**
     * Must run every tick during a fade; it uses HG.uiTime to measure elapsed time since the state
     * began.
     */
    public static void updateTransition()
    {
        switch ( state )
        {
            case 2:
                int elapsed;
                if ( ( elapsed = HG.uiTime - stateStartTick ) >= 200 )
                {
                    // advanceOnFade false means handleBack asked to leave a locked mode; the mode is
                    // then recomputed from progress instead of advanced.
                    if ( advanceOnFade )
                    {
                        startNewRound();
                    } else
                    {
                        mode = -1;
                        getMode();
                        step = 0;
                        updateMessage();
                        refreshLines();
                        advanceOnFade = true;
                    }
                    // The mode changes while the screen is fully black; state 3 then restarts the
                    // clock for the fade back in.
                    state = 3;
                    stateStartTick = HG.uiTime;
                    fadeColor = 0xff000000;
                } else
                {
                    // Passes the elapsed time out of 200 to blendColor between 0 and opaque black;
                    // at 100 ticks that is the midpoint.
                    fadeColor = GameUtils.blendColor( 0, 0xff000000, elapsed, 200 );
                }
                break;

            case 3:
                int elapsed2;
                if ( ( elapsed2 = HG.uiTime - stateStartTick ) >= 200 )
                {
                    state = 0;
                    fadeColor = 0;
                    // The caption cleared at the start of the fade is restored only once the fade
                    // in ends.
                    updateMessage();
                } else
                {
                    fadeColor = GameUtils.blendColor( 0xff000000, 0, elapsed2, 200 );
                }
                break;

            default:
                // When no fade runs, the highlight jumps straight to its target rather than
                // animating.
                slideY = targetY;
                slideX = targetX;
                break;
        }
    }

    /**
     * Rebuilds the whole screen: recomputes the mode when it is unset or locked, then replaces
     * every scene layer and overlay with two touch buttons, the listener and a touch controller.
     */
    public static void showMenu()
    {
        if ( mode == -1 )
        {
            getMode();
        } else
        if ( isStageLocked() )
        {
            mode = -1;
            getMode();
            step = 0;
            updateMessage();
        }
        // A negative step left by a locked mode is reset so the highlight shows again.
        if ( mode != -1 && step < 0 )
            step = 0;
        GameUtils.setCurrentSound( 2 );
        int primary = GameUtils.getPaletteColor( 15 );
        int secondary = GameUtils.getPaletteColor( 16 );
        // Layers and overlays are emptied first, so calling showMenu again does not stack
        // duplicate buttons.
        SceneManager.getInstance().layers.removeAllElements();
        if ( HG.overlays != null )
            HG.overlays.removeAllElements();
        TouchButton button;
        HG.addOverlay( button = new TouchButton( 7, 24, 4, 12 ) );
        SceneManager.getInstance().add( button );
        TouchButton button2;
        HG.addOverlay( button2 = new TouchButton( 8, 24, 3, 13 ) );
        SceneManager.getInstance().add( button2 );
        HG.addOverlay( listener = new MoreGamesScreen( primary, secondary ) );
        TouchController controller = new TouchController();
        SceneManager.getInstance().add( controller );
        updateMessage();
        refreshLines();
    }

    /**
     * Tiles a horizontal border piece from xStart to xEnd along yPos. Outside edges sit above the
     * line and inside edges below it. The clip, twice the sprite height around yPos, trims the
     * last tile at xEnd. The clip is then reset to the full screen, not to the caller's clip.
     */
    private static void drawEdgeAlongX( Graphics g, int yPos, int xStart, int xEnd, boolean isOutside, boolean isSelected )
    {
        int spriteId = isSelected ? 275 : 279;
        g.setClip( xStart, yPos - GameUtils.getSpriteHeight( spriteId ), xEnd - xStart, 2 * GameUtils.getSpriteHeight( spriteId ) );
        int width = GameUtils.getSpriteWidth( spriteId );
        int anchor = isOutside ? Graphics.BOTTOM | Graphics.LEFT : Graphics.TOP | Graphics.LEFT;
        short frame = GameUtils.packNibbles( 0, isOutside ? 0 : 1 );
        for ( int x = xStart; x < xEnd; x += width )
            GameUtils.drawFrameRegion( g, x, yPos, spriteId, frame, anchor );

        g.setClip( 0, 0, GameUtils.screenWidth, GameUtils.screenHeight );
    }

    /**
     * Vertical counterpart of drawEdgeAlongX: outside edges sit left of xPos, inside edges right
     * of it, and the clip trims the last tile at yEnd.
     */
    private static void drawEdgeAlongY( Graphics g, int xPos, int yStart, int yEnd, boolean isOutside, boolean isSelected )
    {
        int spriteId = isSelected ? 274 : 278;
        g.setClip( xPos - GameUtils.getSpriteWidth( spriteId ), yStart, 2 * GameUtils.getSpriteWidth( spriteId ), yEnd - yStart );
        int height = GameUtils.getSpriteHeight( spriteId );
        int anchor = isOutside ? Graphics.TOP | Graphics.RIGHT : Graphics.TOP | Graphics.LEFT;
        short frame = GameUtils.packNibbles( isOutside ? 0 : 1, 0 );
        for ( int y = yStart; y < yEnd; y += height )
            GameUtils.drawFrameRegion( g, xPos, y, spriteId, frame, anchor );

        g.setClip( 0, 0, GameUtils.screenWidth, GameUtils.screenHeight );
    }

    /**
     * Draws one quadrant: its border, a tiled fill, and a cover over unfinished levels. The corner
     * facing the screen centre has a notch one tile wide (48) and half a tile high (21). The
     * quadrant whose index equals step uses the highlighted sprites.
     */
    private static void drawFrame( Graphics g, int xStart, int yStart, int xEnd, int yEnd, int cornerIndex )
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // Both sprite pairs switch together on selection: cornerTL is used for every outer corner,
        // with different frame values, and cornerBR for the inner corner of the notch.
        int cornerTL = cornerIndex != step ? 280 : 276;
        int cornerBR = cornerIndex != step ? 281 : 277;
        // The full-length horizontal edge is the one away from the centre; the edge nearer the
        // centre is drawn in two pieces by the notch branch below.
        if ( cornerIndex == 0 || cornerIndex == 1 )
            drawEdgeAlongX( g, yStart, xStart, xEnd, true, cornerIndex == step );
        else
            drawEdgeAlongX( g, yEnd, xStart, xEnd, false, cornerIndex == step );
        if ( cornerIndex == 0 || cornerIndex == 2 )
            drawEdgeAlongY( g, xStart, yStart, yEnd, true, cornerIndex == step );
        else
            drawEdgeAlongY( g, xEnd, yStart, yEnd, false, cornerIndex == step );
        // Each of the four corner blocks draws a plain corner, except the block facing the centre.
        // That block draws two corners, a split edge on each axis, and the inner notch corner.
        if ( cornerIndex != 3 )
        {
            GameUtils.drawFrameRegion( g, xStart, yStart, cornerTL, 0, Graphics.BOTTOM | Graphics.RIGHT );
        } else
        {
            GameUtils.drawFrameRegion( g, xEnd - 48, yStart, cornerTL, 0, Graphics.BOTTOM | Graphics.RIGHT );
            GameUtils.drawFrameRegion( g, xStart, yStart + 21, cornerTL, 0, Graphics.BOTTOM | Graphics.RIGHT );
            drawEdgeAlongX( g, yStart, xEnd - 48, xEnd, true, cornerIndex == step );
            drawEdgeAlongX( g, yStart + 21, xStart, xEnd - 48, true, cornerIndex == step );
            drawEdgeAlongY( g, xEnd - 48, yStart, yStart + 21, true, cornerIndex == step );
            drawEdgeAlongY( g, xStart, yStart + 21, yEnd, true, cornerIndex == step );
            GameUtils.drawFrameRegion( g, xEnd - 48, yStart + 21, cornerBR, 17, Graphics.BOTTOM | Graphics.RIGHT );
        }
        if ( cornerIndex != 2 )
        {
            GameUtils.drawFrameRegion( g, xEnd, yStart, cornerTL, 1, Graphics.BOTTOM | Graphics.LEFT );
        } else
        {
            GameUtils.drawFrameRegion( g, xStart + 48, yStart, cornerTL, 1, Graphics.BOTTOM | Graphics.LEFT );
            GameUtils.drawFrameRegion( g, xEnd, yStart + 21, cornerTL, 1, Graphics.BOTTOM | Graphics.LEFT );
            drawEdgeAlongX( g, yStart, xStart, xStart + 48, true, cornerIndex == step );
            drawEdgeAlongX( g, yStart + 21, xStart + 48, xEnd, true, cornerIndex == step );
            drawEdgeAlongY( g, xStart + 48, yStart, yStart + 21, false, cornerIndex == step );
            drawEdgeAlongY( g, xEnd, yStart + 21, yEnd, false, cornerIndex == step );
            GameUtils.drawFrameRegion( g, xStart + 48, yStart + 21, cornerBR, 16, Graphics.BOTTOM | Graphics.LEFT );
        }
        if ( cornerIndex != 1 )
        {
            GameUtils.drawFrameRegion( g, xStart, yEnd, cornerTL, 16, Graphics.TOP | Graphics.RIGHT );
        } else
        {
            GameUtils.drawFrameRegion( g, xEnd - 48, yEnd, cornerTL, 16, Graphics.TOP | Graphics.RIGHT );
            GameUtils.drawFrameRegion( g, xStart, yEnd - 21, cornerTL, 16, Graphics.TOP | Graphics.RIGHT );
            drawEdgeAlongX( g, yEnd, xEnd - 48, xEnd, false, cornerIndex == step );
            drawEdgeAlongX( g, yEnd - 21, xStart, xEnd - 48, false, cornerIndex == step );
            drawEdgeAlongY( g, xEnd - 48, yEnd - 21, yEnd, true, cornerIndex == step );
            drawEdgeAlongY( g, xStart, yStart, yEnd - 21, true, cornerIndex == step );
            GameUtils.drawFrameRegion( g, xEnd - 48, yEnd - 21, cornerBR, 1, Graphics.TOP | Graphics.RIGHT );
        }
        if ( cornerIndex != 0 )
        {
            GameUtils.drawFrameRegion( g, xEnd, yEnd, cornerTL, 17, Graphics.TOP | Graphics.LEFT );
        } else
        {
            GameUtils.drawFrameRegion( g, xStart + 48, yEnd, cornerTL, 17, Graphics.TOP | Graphics.LEFT );
            GameUtils.drawFrameRegion( g, xEnd, yEnd - 21, cornerTL, 17, Graphics.TOP | Graphics.LEFT );
            drawEdgeAlongX( g, yEnd, xStart, xStart + 48, false, cornerIndex == step );
            drawEdgeAlongX( g, yEnd - 21, xStart + 48, xEnd, false, cornerIndex == step );
            drawEdgeAlongY( g, xStart + 48, yEnd - 21, yEnd, false, cornerIndex == step );
            drawEdgeAlongY( g, xEnd, yStart, yEnd - 21, false, cornerIndex == step );
            GameUtils.drawFrameRegion( g, xStart + 48, yEnd - 21, cornerBR, 0, Graphics.TOP | Graphics.LEFT );
        }
        // Both rectangles start as the whole quadrant and the switch trims them. For quadrant 0
        // spanning 0..144 by 0..84, the first becomes 0..144 by 0..63 and the second 0..48 by
        // 63..84.
        int areaX = xStart;
        int areaX2 = xStart;
        int areaY = yStart;
        int areaY2 = yStart;
        int areaRight = xEnd;
        int areaRight2 = xEnd;
        int areaBottom = yEnd;
        int areaBottom2 = yEnd;
        // the quadrant is split into two rectangles forming an L shape around its notch
        switch ( cornerIndex )
        {
            case 0:
                areaRight2 = xStart + 48;
                areaBottom = areaY2 = yEnd - 21;
                break;

            case 1:
                areaX2 = xEnd - 48;
                areaBottom = areaY2 = yEnd - 21;
                break;

            case 2:
                areaRight = xStart + 48;
                areaBottom = areaY2 = yStart + 21;
                break;

            case 3:
                areaX = xEnd - 48;
                areaBottom = areaY2 = yStart + 21;
                break;

            default:
                break;
        }
        // Each fill is clipped to its rectangle because drawTiles steps whole 48x42 tiles past the
        // edge; the saved clip is restored afterwards.
        g.setClip( areaX, areaY, areaRight - areaX, areaBottom - areaY );
        drawTiles( g, areaX, areaY, areaRight, areaBottom );
        g.setClip( areaX2, areaY2, areaRight2 - areaX2, areaBottom2 - areaY2 );
        drawTiles( g, areaX2, areaY2, areaRight2, areaBottom2 );
        g.setClip( clipX, clipY, clipW, clipH );
        // The quadrant's slot is mode*4 + cornerIndex. While that slot is unflagged, sprite 57
        // covers every 48x21 cell of both rectangles, anchored at each cell's bottom-right corner.
        boolean incomplete = !ScoreStore.isFlagged( ( mode << 2 ) + cornerIndex );
        if ( incomplete )
        {
            int tx;
            int ty;
            for ( ty = areaY; ty < areaBottom; ty += 21 )
                for ( tx = areaX; tx < areaRight; tx += 48 )
                    GameUtils.drawFrameRegion( g, tx + 48, ty + 21, 57, 0, Graphics.BOTTOM | Graphics.RIGHT );
            for ( ty = areaY2; ty < areaBottom2; ty += 21 )
                for ( tx = areaX2; tx < areaRight2; tx += 48 )
                    GameUtils.drawFrameRegion( g, tx + 48, ty + 21, 57, 0, Graphics.BOTTOM | Graphics.RIGHT );
        }
    }

    /**
     * Fills the rectangle with 48x42 tiles of sprite 54. The variant comes only from the tile's
     * grid position, so the pattern stays the same from frame to frame. Math.abs keeps the values
     * non-negative, giving 0-3 and 0-1.
     */
    private static void drawTiles( Graphics g, int left, int top, int right, int bottom )
    {

        for ( int y = top; y < bottom; y += 42 )
        {
            for ( int x = left; x < right; x += 48 )
            {
                int tileId = 54;
                int variant = GameUtils.packNibbles( Math.abs( 3 * ( x / 48 ) + 7 * ( y / 42 ) ) % 4, Math.abs( 11 * ( x / 48 ) + 5 * ( y / 42 ) ) % 2 );
                GameUtils.drawFrame( g, x, y, tileId, variant );
            }
        }
    }

    public static void paint( Graphics g )
    {
        // Draw order matters: background, centre sprite, quadrants, highlight, fade overlay, and
        // finally the locked-mode text box, which stays readable above the fade.
        GameUtils.fillBackground( g, 0 );
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.setClip( 0, 0, GameUtils.screenWidth, GameUtils.screenHeight );
        int cx = 0 + GameUtils.screenWidth / 2;
        int cy = topMargin + GameUtils.screenHeight / 2;
        int colCount = GameUtils.screenWidth / 48;
        int rowCount = GameUtils.screenHeight / 42;
        // Covers the screen with background tiles around the shifted centre; a width of 240 gives
        // colCount 5, so columns run from -4 to 2.
        for ( int row = -rowCount / 2 - 2; row < rowCount / 2 + 1; row++ )
            for ( int col = -colCount / 2 - 2; col < colCount / 2 + 1; col++ )
                GameUtils.drawFrame( g, cx + col * 48, cy + row * 42, 55, GameUtils.packNibbles( Math.abs( 7 * col + 59 * row ) % 6, Math.abs( 37 * col + 19 * row ) % 3 ) );

        GameUtils.drawFrameRegion( g, cx, cy, 272, 0, Graphics.HCENTER | Graphics.VCENTER );
        g.setClip( clipX, clipY, clipW, clipH );
        int cx2 = 0 + GameUtils.screenWidth / 2;
        int cy2 = topMargin + GameUtils.screenHeight / 2;
        // Each half extent is 45% of the width, or 35% of the height, in whole tiles, but at least
        // 2. A 240-wide screen gives 108/48 = 2, so the quadrants span cx-96 to cx+96.
        int halfCols = Math.max( 2, ( GameUtils.screenWidth * 45 / 100 ) / 48 );
        int halfRows = Math.max( 2, ( GameUtils.screenHeight * 35 / 100 ) / 42 );
        int left = cx2 - halfCols * 48;
        int right = cx2 + halfCols * 48;
        int top = cy2 - halfRows * 42;
        int bottom = cy2 + halfRows * 42;
        // Quadrants stop one tile (48x42) short of the centre, leaving a gap around sprite 272.
        drawFrame( g, left, top, cx2 - 48, cy2 - 42, 0 );
        drawFrame( g, cx2 + 48, top, right, cy2 - 42, 1 );
        drawFrame( g, left, cy2 + 42, cx2 - 48, bottom, 2 );
        drawFrame( g, cx2 + 48, cy2 + 42, right, bottom, 3 );
        if ( !isStageLocked() && step >= 0 )
        {
            // The highlight travels between the horizontal midpoints of the left and right
            // quadrants, and between the vertical midpoints, with the top position raised 21. With
            // startX 10, endX 110 and slideX 100, spotX is 110.
            int startX = ( left + cx2 - 48 ) / 2;
            int endX = ( right + cx2 + 48 ) / 2;
            int startY = ( top + cy2 - 42 ) / 2 - 21;
            int endY = ( bottom + cy2 + 42 ) / 2;
            int spotX = startX + ( slideX * ( endX - startX ) ) / 100;
            int spotY = startY + ( slideY * ( endY - startY ) ) / 100;
            GameUtils.drawFrameRegion( g, spotX, spotY, 273, 0, Graphics.HCENTER | Graphics.VCENTER );
        }
        // fadeColor 0 means no overlay; any other value is painted over the whole screen.
        if ( fadeColor != 0 )
            HG.fillRect( g, 0, 0, GameUtils.screenWidth, GameUtils.screenHeight, fadeColor );
        if ( isStageLocked() )
        {
            if ( lines != null )
            {
                int textColor = GameUtils.getPaletteColor( 13 );
                int backColor = GameUtils.getPaletteColor( 13 );
                int lineHeight = GameUtils.getFontHeight( 1 );
                // The box is as wide as the wrap width in refreshLines, three quarters of the
                // screen, with an eighth left on each side, and is centred vertically.
                int boxX = GameUtils.screenWidth / 8;
                int boxWidth = ( GameUtils.screenWidth * 3 ) / 4;
                int boxHeight = lineHeight * lines.length;
                int boxY = ( GameUtils.screenHeight - boxHeight ) / 2;
                GameUtils.drawNinePatchDefault( g, boxX, boxY, boxWidth, boxHeight, 282 );
                for ( int i = 0; i < lines.length; i++ )
                    GameUtils.drawText( g, boxX, boxY + i * lineHeight, lines[ i ], 1, Graphics.TOP | Graphics.LEFT, 0, textColor, backColor );

            }
        }
    }

    /**
     * Wraps string 90 to three quarters of the screen width, matching boxWidth in paint; lines is
     * null whenever the mode is unlocked.
     */
    private static void refreshLines()
    {
        if ( isStageLocked() )
        {
            String text = GameUtils.getString( 90 );
            lines = GameUtils.wrapText( text, GameUtils.getFont( 1 ), ( GameUtils.screenWidth * 3 ) / 4 );
        } else
        {
            lines = null;
        }
    }

    /**
     * Resets the selection to mode 0, step 0 without a fade and without rewrapping lines.
     */
    public static void resetProgress()
    {
        mode = 0;
        step = 0;
        updateMessage();
    }

    /**
     * In a locked mode, back starts a fade out with advanceOnFade false, so updateTransition
     * recomputes the mode from progress instead of advancing. Otherwise any running fade is
     * cancelled and command 15 is sent.
     */
    public static void handleBack()
    {
        if ( isStageLocked() )
        {
            if ( state == 0 || state == 1 )
            {
                state = 2;
                stateStartTick = HG.uiTime;
                message = "";
                advanceOnFade = false;
            }
        } else
        {
            if ( state != 0 && state != 1 )
            {
                state = 0;
                fadeColor = 0;
            }
            HG.activateCommand( 15, 0 );
        }
    }

    static String getMessage()
    {
        return message;
    }

    static int getStars()
    {
        // Reads the selected level's slot only while idle; during any fade it reports 0.
        return state == 0 ? ScoreStore.get( ( mode << 2 ) + step ) : 0;
    }

    static boolean isLocked()
    {
        return isStageLocked();
    }

    static int getStage()
    {
        return mode;
    }

    static void syncLines()
    {
        refreshLines();
    }

    static int getStep()
    {
        return step;
    }

    static int advanceStep()
    {
        // Moves by a whole row (0 to 2, 1 to 3) and returns the new value; there is no range check
        // here.
        return step += 2;
    }

    static void refreshMessage()
    {
        updateMessage();
    }

    static int retreatStep()
    {
        return step -= 2;
    }

    static int incrementStep()
    {
        // Post-increment: returns the step before the change, unlike advanceStep and retreatStep,
        // which return the new value.
        return step++;
    }

    static int decrementStep()
    {
        // Also returns the step before the change.
        return step--;
    }

    static void tryAction()
    {
        // Ignored during fades and in a locked mode.
        if ( state == 0 && !isStageLocked() )
        {
            // Level numbers are 1-based; a level already won (its slot flagged) shows its page,
            // otherwise command 4 starts it.
            int levelIdx = 1 + ( mode << 2 ) + step;
            if ( ScoreStore.isFlagged( levelIdx - 1 ) )
                HG.activateCommand( 3, levelIdx );
            else
                HG.activateCommand( 4, levelIdx );
        }
    }

    static int getTopMargin()
    {
        return topMargin;
    }

    static int setStep( int s )
    {
        // Assigns without a range check; a value outside 0-3 leaves an empty caption and no new
        // target on the next updateMessage.
        return step = s;
    }

    /**
     * -1 means not yet chosen; getMode fills it in from progress.
     */
    private static int mode = -1;
    /**
     * Selected quadrant 0-3; -1 hides the highlight in a locked mode.
     */
    private static int step = 0;
    private static String message = "";
    /**
     * 0 idle, 2 fading out, 3 fading in; beginTransition and handleBack treat 1 like 0.
     */
    private static int state = 0;
    /**
     * HG.uiTime when the current fade phase began.
     */
    private static int stateStartTick = 0;
    private static Drawable listener = null;
    /**
     * Highlight target and current position, each 0 or 100 percent on its axis.
     */
    private static int targetX = 0;
    private static int targetY = 0;
    private static int slideX = 0;
    private static int slideY = 0;
    /**
     * Cleared only by handleBack, and set back to true once that fade has recomputed the mode.
     */
    private static boolean advanceOnFade = true;
    /**
     * Shifts the centre of the background and the quadrants down by 1/24 of the screen height.
     */
    private static int topMargin;
    private static int fadeColor = 0;
    private static String lines[] = null;

    /**
     * Reads GameUtils.screenHeight when the class loads, so the screen size must be known before
     * GameScreen is first used.
     */
    static 
    {
        topMargin = GameUtils.screenHeight / 24;
    }
}
