import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Minimap implements Drawable {

    // The map is rendered once into a 65x65 image. offsetX/offsetY centre it in the
    // image, scaleFactor is how many tiles share one cell, cellSize is the cell size in
    // pixels (2 when the level fits twice, else 1).
    private final Image image;
    private int offsetX;
    private int offsetY;
    private int scaleFactor;
    private int cellSize;

    // 0 = hidden, 1 = sliding in, 2 = sliding out, 3 = shown.
    // startTime is HG.uiTime when the current slide began; a slide lasts 750.
    private int phase = 0;
    private int startTime = 0;

    public Minimap() {
        this.image = Image.createImage(65, 65);
        buildImage();
        // Start sliding in right away.
        if (this.phase == 0) {
            this.phase = 1;
            this.startTime = HG.uiTime;
        }
    }

    /**
     * The image is built once, so later tile changes do not show on it.
     */
    private void buildImage() {
        Graphics graphics = image.getGraphics();

        scaleFactor = 1;
        cellSize = 1;

        // Cells are 2 pixels only when both sides fit twice, e.g. 30x32 tiles; 33 tiles wide stays
        // at 1.
        if (65 >= 2 * HG.mapWidth && 65 >= 2 * HG.mapHeight) {
            cellSize = 2;
        }
        // Levels larger than the image are sampled every scaleFactor tiles.
        if (65 < HG.mapWidth || 65 < HG.mapHeight) {
            // e.g. 130 tiles gives 1 + 2 = 3, so every third tile is sampled and 44 cells fit in
            // 65.
            scaleFactor = 1 + Math.max(HG.mapWidth / 65, HG.mapHeight / 65);
        }

        // Centres the sampled grid, e.g. 30 tiles at 2 pixels gives (65 - 60) / 2 = 2.
        offsetX = (65 - HG.mapWidth / scaleFactor * cellSize) / 2;
        offsetY = (65 - HG.mapHeight / scaleFactor * cellSize) / 2;

        graphics.setColor(GameUtils.getPaletteColor(48));
        graphics.fillRect(0, 0, 65, 65);

        for (int y = 0; y < HG.mapHeight; y += scaleFactor) {
            int rowStart = y * HG.mapWidth;
            for (int x = 0; x < HG.mapWidth; x += scaleFactor) {
                int color;
                int tile = HG.tileKinds[rowStart + x];
                switch (tile) {
                    case 0:
                        color = GameUtils.getPaletteColor(47);
                        break;
                    case 1:
                        color = GameUtils.getPaletteColor(48);
                        break;
                    case 768:
                        color = GameUtils.getPaletteColor(52);
                        break;
                    default:
                        color = GameUtils.getPaletteColor(49);
                        break;
                }

                graphics.setColor(color);
                graphics.fillRect(offsetX + x / scaleFactor * cellSize, offsetY + y / scaleFactor * cellSize, cellSize, cellSize);
            }
        }
    }

    public final boolean isActive() {
        return true;
    }

    public final void update() {
    }

    public final int getLayer() {
        return 9;
    }

    public final void draw(Graphics graphics) {
        int slide = 0;
        if (phase == 0) {
            return;
        }
        int screenWidth;
        if (phase == 1 || phase == 2) {
            int elapsed;
            // Same 750 slide as SlidePanel, measured against the width of sprite 267.
            if ((elapsed = HG.uiTime - startTime) >= 750) {
                if (phase == 1) {
                    phase = 3;
                } else {
                    phase = 0;
                    return;
                }
            } else {
                // The panel slides in from and out to the right by the width of sprite 267.
                int spriteWidth = GameUtils.getSpriteWidth(267);
                if (phase == 1) {
                    slide = (spriteWidth * (750 - elapsed)) / 750;
                } else {
                    slide = (spriteWidth * elapsed) / 750;
                }
            }
        }

        int borderX = slide + (screenWidth = GameUtils.screenWidth);
        // The image is drawn right-aligned with 6 pixels inset from the border, matching mapX
        // below.
        graphics.drawImage(image, borderX - 6, 38, Graphics.TOP | Graphics.RIGHT);

        GameUtils.drawFrameRegion(graphics, borderX, 30, 267, 0, Graphics.TOP | Graphics.RIGHT);

        // Top-left corner of the map content on screen.
        int mapX = (borderX + offsetX) - 6 - 65;
        int mapY = 30 + offsetY + 8;

        // A marker for each target.
        graphics.setColor(GameUtils.getPaletteColor(53));
        for (int k = (HG.world.targets).size() - 1; k >= 0; k--) {
            Target t = (Target) HG.world.targets.elementAt(k);
            int col = t.tile % HG.mapWidth;
            int row = t.tile / HG.mapWidth;
            int dotX = mapX + (col / scaleFactor) * cellSize;
            int dotY = mapY + (row / scaleFactor) * cellSize;
            // Markers are cellSize + 3 pixels square and centred on the cell, so they stay visible
            // at 1 pixel cells.
            graphics.fillRect(dotX - 2 - (cellSize / 2), dotY - 2 - (cellSize / 2), cellSize + 3, cellSize + 3);
        }

        // The player marker blinks every 200 of game time.
        if ((HG.gameTime / 200) % 2 == 0) {
            graphics.setColor(GameUtils.getPaletteColor(50));
        } else {
            graphics.setColor(GameUtils.getPaletteColor(51));
        }
        // Tile size in world units is 64 wide and 56 high here.
        int playerCol = HG.player.x / 64;
        int playerRow = HG.player.y / 56;
        graphics.fillRect(mapX + (playerCol / scaleFactor) * cellSize - 2 - (cellSize / 2), mapY + (playerRow / scaleFactor) * cellSize - 2 - (cellSize / 2), cellSize + 3, cellSize + 3);

        GameUtils.drawFrameRegion(graphics, screenWidth, 30, 260, 0, Graphics.TOP | Graphics.RIGHT);
    }
}
