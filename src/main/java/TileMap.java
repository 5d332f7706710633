/*
 * Keeps a grid of per-cell flag shorts together with sorted lists of piles, static sprites and
 * moving entities, and draws a camera-centred view of all of them. Entity and sprite changes are
 * queued with queueAdd and queueRemove, then applied by flushRemovals: removals first, then
 * flushAdds, then a resort if anything moved. moveEntity and forceMoveEntity rewrite positions and
 * sort keys and set dirty, so the next updateEntities or flushRemovals restores the order that
 * drawMap and findInsertIndex depend on. drawMap paints ground, piles and sprites cell by cell,
 * then shadows, then entities and wall strips, and last overlays and effects.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Cells are 64 by 56 world units and are drawn at 6/8 scale as 48 by 42 pixels. Piles, sprites and
 * entities are kept sorted so the draw passes can walk them in step with the cells.
 */
public final class TileMap {
    // Per-cell flags: 0x0f corner bits, 0x20 waypoint present, 0x40 locked,
    // 0x800 sprite present, 0x1000 blocks moveEntity, 0x2000 blocks forceMoveEntity.
    public short[] tiles;

    /**
     * Map size in cells; tiles is indexed x + y * width through indexOf.
     */
    public int width, height;
    /**
     * dirty is set by moves and by entity adds and cleared by resortAll; effectsDirty is set by
     * forceMoveEntity and makes resortAll re-sort effects as well.
     */
    private boolean dirty = false, effectsDirty = false;
    public int pendingCount = 0;
    /**
     * Filled once in the constructor, so variantOffset returns the same variant for a given column
     * and row on every frame.
     */
    private final int[] variantSeeds;

    /**
     * Sorted by tile index ascending; every cell whose 0x20 bit is set through getOrCreatePile has
     * its pile here.
     */
    public Vector piles = new Vector();
    /**
     * Running sum of every size passed to getOrCreatePile; removePile does not subtract from it.
     */
    public int weight = 0;
    /**
     * Entities that are not Entity2, sorted by tile index, so drawMap can advance through them in
     * step with the cells it visits.
     */
    private Vector sprites = new Vector();
    /**
     * Entity2 objects sorted by sortKey, which orders them by row and then by x; flushAdds inserts
     * in place and resortAll repairs order after moves.
     */
    public Vector entities = new Vector();
    /**
     * Entities that are also Renderable, kept in sortKey order; every member is also in entities.
     */
    private Vector effects = new Vector();
    /**
     * Drawn at the end of drawVisibleEntities and dropped from the list once isActive returns
     * false.
     */
    private Vector overlays = new Vector();
    /**
     * Filled by queueRemove and emptied by flushRemovals, so the lists are not changed while other
     * code walks them.
     */
    private Vector pendingRemovals = new Vector();
    Vector pendingAdds = new Vector();
    public Vector targets = new Vector();

    /**
     * When true, PreferredUnit and PreferredItem entities score in the same band as PriorityEntity
     * in priorityScore.
     */
    public boolean prefersUnits = false;
    // Items the thieves have handed over to the targets, and the cells they could dig at the
    // start; the round is lost once more than half of them are gone.
    public int energy = 0;
    /**
     * Counted once in the constructor and not changed by any method shown here.
     */
    public int maxEnergy = 0;

    TileMap(int w, int h, short[] map) {
        // One seed per slot; variantOffset picks the slot from the row and half.
        variantSeeds = new int[32];
        for (int i = 0; i < variantSeeds.length; i++)
            variantSeeds[i] = GameUtils.randomInt(971);
        width = w;
        height = h;
        tiles = map;
        // Counts cells with at least one clear corner bit that are not blocked for moveEntity; a
        // cell with all four corner bits set gives 0 and is not counted.
        for (int i = 0; i < tiles.length; i++)
            if (clearCornerCount(i) > 0 && (tiles[i] & 0x1000) == 0) maxEnergy++;
    }

    /**
     * No bounds check; callers must keep x within 0..width-1 and y within 0..height-1.
     */
    private final int indexOf(int x, int y) {
        return x + y * width;
    }

    /**
     * Converts world units to a cell index, or -1 outside the grid; for example px 130, py 60
     * gives cell 2, 1, that is index 2 + width.
     */
    public final int cellIndex(int px, int py) {
        int cx = px / 64, cy = py / 56;
        if (cx >= 0 && cx < width && cy >= 0 && cy < height)
            return indexOf(cx, cy);
        return -1;
    }

    /**
     * Only the low four bits choose the entry, so higher flag bits never change the result.
     */
    public static int clearBitCount(int i) {
        byte[] clears = new byte[] { 4, 3, 3, 2, 3, 2, 2, 1, 3, 2, 2, 1, 2, 1, 1, 0 };
        return clears[i & 0xf];
    }

    /**
     * A cell index of -1 counts 0, which lets callers pass the result of cellIndex straight
     * in.
     */
    public final int clearCornerCount(int i) {
        if (i == -1) return 0;
        return clearBitCount((short) (tiles[i] & 0xf));
    }

    // Bit of the cell quarter (top-left, top-right, bottom-left, bottom-right) that holds the point.
    public static short cornerMask(int px, int py) {
        // hx is 0 in the left 32 units of a cell and 1 in the right; hy is 0 in the top 28 units
        // and 1 in the bottom. For example px 100, py 30 gives 36 and 30 within the cell, so hx 1,
        // hy 1 and mask 0x8.
        int hx = px % 64 / 32;
        int hy = py % 56 / 28;
        int mask = 0;
        if (hx == 0 && hy == 0) mask = 0x1;
        else if (hx != 0 && hy == 0) mask = 0x2;
        else if (hx == 0 && hy != 0) mask = 0x4;
        else if (hx != 0 && hy != 0) mask = 0x8;
        return (short) mask;
    }

    /**
     * Inserts after any piles with an equal tile, so the list stays sorted by tile and findPile
     * can search it.
     */
    public final void insertPile(Waypoint pile, int tile) {
        int n = piles.size(), i = 0;
        while (i < n && ((Waypoint) piles.elementAt(i)).tile <= tile) i++;
        if (i < n) piles.insertElementAt(pile, i);
        else piles.addElement(pile);
    }

    // Binary search over piles, which are kept sorted by tile index.
    public final Waypoint findPile(int tile) {
        // hi is the width of the range still to search from lo; each pass probes lo + hi / 2,
        // moves lo past the probe when the probe's tile is smaller, and halves the width, clamping
        // it so lo + half stays inside the list. Gives null when the width runs out without a
        // match.
        int n = piles.size(), lo = 0, hi = n;
        while (hi >= 0) {
            int half = hi / 2, mid = lo + half;
            Waypoint u = (Waypoint) piles.elementAt(mid);
            if (u.tile == tile) return u;
            if (u.tile < tile) {
                lo = mid + hi % 2;
                if (lo + half >= n) half = n - lo - 1;
            }
            if (hi <= 0) break;
            hi = half;
        }
        return null;
    }

    /**
     * Bit 0x20 must match whether a pile for the cell exists in piles. Without it, the else branch
     * would grow a pile that findPile cannot find.
     */
    public final Waypoint getOrCreatePile(int size, int tile, int px, int py) {
        Waypoint u = null;
        if ((tiles[tile] & 0x20) == 0) {
            u = new Waypoint(px, py, size);
            insertPile(u, tile);
            // Setting the bit after inserting makes later calls for this cell take the findPile
            // branch.
            tiles[tile] |= 0x20;
        } else {
            u = findPile(tile);
            u.addCount(size);
        }
        // weight counts every size added, whether the pile was created or grown.
        weight += size;
        return u;
    }

    public final void removePile(Waypoint pile) {
        // A pile that is not in the list leaves piles unchanged, but its cell bit is still cleared
        // below.
        piles.removeElement(pile);
        // A pile with tile -1 has no cell flag to clear.
        if (pile.tile != -1) tiles[pile.tile] &= ~0x20;
    }

    public final Waypoint claimTile(int px, int py) {
        int idx = cellIndex(px, py);
        // The count is taken before all four corner bits are set, so the pile grows by the number
        // of quarters that were still free.
        int size = clearCornerCount(idx);
        // Marks all four quarters as taken, so a second claimTile on the same cell finds a count
        // of 0 and grows the pile by nothing.
        tiles[idx] |= 0xf;
        return getOrCreatePile(size, idx, px, py);
    }

    public final void setCornerMask(int px, int py) {
        // Sets only the quarter under the point and, unlike claimTile, does not touch piles or
        // weight.
        short mask = cornerMask(px, py);
        int idx = cellIndex(px, py);
        tiles[idx] |= mask;
    }

    /**
     * Returns 55, 60 or 65 from a hash of the column and a seed chosen by row and half. For
     * example px 3, py 5, half 1: seedIdx is 11 mod 32 = 11, 3 * 349 % 23 = 12, and with a seed of
     * 40 the hash is 26, 26 % 3 = 2, giving 65.
     */
    private final int variantOffset(int px, int py, int half) {
        int seedIdx = ((py << 1) + half) % variantSeeds.length;
        int hash = (px * 349 % 23 + variantSeeds[seedIdx]) / 2;
        switch (hash % 3) {
            case 0: {
                return 55;
            }
            case 1: {
                return 60;
            }
            case 2: {
                return 65;
            }

        }
        // Reached when hash is negative, where Java's % yields -1 or -2.
        return 55;
    }

    /**
     * Second drawing pass: drawOverlay for sprites and entities, merged by y so that lower items
     * are drawn over higher ones, and then the overlay list.
     */
    private void drawVisibleEntities(Graphics g, int pcx, int pcy, int tilesW, int tilesH,
                                     int camX, int camY) {
        // Integer.MAX_VALUE in nextSpriteY means no sprite is waiting to be merged in.
        int si = 0, ei = 0, nextSpriteY = Integer.MAX_VALUE;
        // View rectangle in world units, tilesW / 2 cells either side of the centre cell plus one
        // extra cell on the right and bottom.
        int left = (pcx - tilesW / 2) * 64, top = (pcy - tilesH / 2) * 56;
        int px = pcx * 64, py = pcy * 56;
        int right = (pcx + tilesW / 2 + 1) * 64, bot = (pcy + tilesH / 2 + 1) * 56;

        // The entity and sprite lists are skipped ahead only when the view does not reach row 0 or
        // column 0; otherwise both scans start at index 0.
        if (pcy - tilesH / 2 > 0 && pcx - tilesW / 2 > 0) {
            ei = findInsertIndex(left, top, 0);
            for (; si < sprites.size(); si++) {
                Entity sprite = (Entity) sprites.elementAt(si);
                if (sprite.y >= top && sprite.x >= left) {
                    nextSpriteY = sprite.y;
                    break;
                }
            }
        }

        for (int n = entities.size(); ei < n; ) {
            Entity2 entity = (Entity2) entities.elementAt(ei++);
            int x = entity.x, y = entity.y;
            // Every sprite whose y is at or above the current entity's y is drawn first, so an
            // entity covers sprites behind it.
            while (y >= nextSpriteY) {
                Entity sprite = (Entity) sprites.elementAt(si++);
                sprite.drawOverlay(g, camX + (sprite.x - px) * 6 / 8,
                        camY + (sprite.y - py) * 6 / 8);
                if (si < sprites.size()) nextSpriteY = ((Entity) sprites.elementAt(si)).y;
                else nextSpriteY = Integer.MAX_VALUE;
            }
            // Screen position is the camera origin plus the offset from the centre cell's corner
            // at 6/8 scale; for example x = px + 64 lands 48 pixels right of camX.
            if (left < x && x < right && top < y && y < bot)
                entity.drawOverlay(g, camX + (x - px) * 6 / 8,
                        camY + (y - py) * 6 / 8);
            else if (y > bot && x > bot) break;
        }

        // Sprites not used up by the merge are drawn here, stopping at the first one below the
        // view.
        while (si < sprites.size()) {
            Entity sprite = (Entity) sprites.elementAt(si);
            if (sprite.y > bot) break;
            if (top <= sprite.y && left <= sprite.x && sprite.x <= right)
                sprite.drawOverlay(g, camX + (sprite.x - px) * 6 / 8,
                        camY + (sprite.y - py) * 6 / 8);
            si++;
        }

        // Walks backwards so removeElementAt does not shift entries that have not been visited
        // yet.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Drawable overlay = (Drawable) overlays.elementAt(i);
            if (overlay.isActive()) overlay.draw(g);
            else overlays.removeElementAt(i);
        }
    }

    /**
     * Effects are spread by 105/100 before the 6/8 scale; an effect 64 units right of the centre
     * cell lands 64 * 105 / 100 = 67, then 67 * 6 / 8 = 50 pixels right, against 48 for an entity.
     */
    private final void drawEffects(Graphics g, int pcx, int pcy, int tilesW, int tilesH,
                                   int camX, int camY) {
        int left = (pcx - tilesW / 2) * 64, top = (pcy - tilesH / 2) * 56;
        int px = pcx * 64, py = pcy * 56;
        int right = (pcx + tilesW / 2 + 1) * 64, bot = (pcy + tilesH / 2 + 1) * 56;
        for (int i = 0, n = effects.size(); i < n; i++) {
            Renderable effect = (Renderable) effects.elementAt(i);
            if (left <= effect.x && effect.x <= right && top <= effect.y && effect.y <= bot) {
                effect.draw(g, camX + (effect.x - px) * 105 / 100 * 6 / 8,
                        camY + (effect.y - py) * 105 / 100 * 6 / 8);
            }
        }
    }

    public final void drawMap(Graphics g, int centerX, int centerY) {
        // camOx is the screen x of the centre cell's left edge; for example a 240-pixel screen and
        // centerX 100 give pcx 1, 100 % 64 = 36, 36 * 6 / 8 = 27 and camOx 120 - 27 = 93.
        int pcx = centerX / 64, pcy = centerY / 56;
        int camOx = GameUtils.screenWidth / 2 - centerX % 64 * 6 / 8;
        int camOy = GameUtils.screenHeight / 2 - centerY % 56 * 6 / 8;

        // One column per 48 pixels plus 2, rounded up to even so the view spans tilesW / 2 columns
        // each side; 240 pixels gives 5 + 2 = 7, rounded to 8.
        int tilesW = 2 + GameUtils.screenWidth / 48;
        if (tilesW % 2 == 1) tilesW += 1;
        int tilesH = 2 + GameUtils.screenHeight / 42;
        if (HG.viewport.expanded) tilesH += 1;
        if (tilesH % 2 == 1) tilesH += 1;

        int left = (pcx - tilesW / 2) * 64, top = (pcy - tilesH / 2) * 56;
        int px = pcx * 64, py = pcy * 56;
        int right = (pcx + tilesW / 2 + 1) * 64, bot = (pcy + tilesH / 2 + 1) * 56;
        int ei = 0, si = 0;

        if (pcy - tilesH / 2 > 0 && pcx - tilesW / 2 > 0)
            ei = findInsertIndex(left, top, 0);

        // Ground tiles, waypoints and the sprites standing on each cell.
        boolean spriteTile = pcx + tilesW / 2 > this.width;
        for (int i = -tilesH / 2 + 1; i < tilesH / 2; i++) {
            int ty = camOy + i * 42;
            if (pcy + i >= 0 && pcy + i < this.height)
                for (int j = -tilesW / 2 + 1; j < tilesW / 2 + (spriteTile ? 1 : 0); j++) {
                    int tx = camOx + j * 48;
                    if (pcx + j >= 0 && pcx + j < this.width) {
                        int off = this.indexOf(pcx + j, pcy + i);
                        short type = this.tiles[off];
                        // Only the four corner bits decide the ground; a cell with none set draws
                        // no ground but still draws its pile and sprites.
                        int dirs = type & 0xf;
                        if (dirs != 0) {
                            short kind = HG.tileKinds[off];
                            if (kind == 0) {
                                GameUtils.drawFrame(g, tx, ty, 54, TileRenderer.tileFor(0, off));
                                // Top half: with bit 0x1 an edge piece is drawn at the cell's
                                // left, unless the left neighbour's tileFlags has bit 2; failing
                                // that, bit 0x2 draws it 24 pixels in. The bottom half repeats
                                // this with 0x4, 0x8 and neighbour bit 8, anchored 42 pixels
                                // lower.
                                if ((dirs & 0x1) != 0) {
                                    if ((HG.tileFlags[off - 1] & 2) == 0)
                                        GameUtils.drawFrameRegion(g, tx, ty + 21, 71, 0,
                                                Graphics.BOTTOM | Graphics.LEFT);
                                } else if ((dirs & 0x2) != 0)
                                    GameUtils.drawFrameRegion(g, tx + 24, ty + 21, 71, 0,
                                            Graphics.BOTTOM | Graphics.LEFT);
                                if ((dirs & 0x4) != 0) {
                                    if ((HG.tileFlags[off - 1] & 8) == 0)
                                        GameUtils.drawFrameRegion(g, tx, ty + 42, 71, 0,
                                                Graphics.BOTTOM | Graphics.LEFT);
                                } else if ((dirs & 0x8) != 0)
                                    GameUtils.drawFrameRegion(g, tx + 24, ty + 42, 71, 0,
                                            Graphics.BOTTOM | Graphics.LEFT);
                            } else
                                GameUtils.drawFrame(g, tx, ty, TileRenderer.imageForKind(kind),
                                        TileRenderer.tileFor(kind, off));
                        }

                        // The 0x20 bit guarantees findPile has an entry for this cell.
                        if ((type & 0x20) != 0) {
                            Waypoint pile = findPile(off);
                            pile.drawBody(g, tx, ty);
                        }

                        // Cells are visited in increasing index and sprites are sorted by tile, so
                        // si only moves forward: the first loop skips sprites of earlier cells and
                        // the second draws every sprite on this cell.
                        if ((type & 0x800) != 0 && si < sprites.size()) {
                            while (si < sprites.size()) {
                                Entity sprite = (Entity) sprites.elementAt(si);
                                if (sprite.tile >= off) break;
                                si++;
                            }
                            while (si < sprites.size()) {
                                Entity sprite = (Entity) sprites.elementAt(si);
                                if (sprite.tile != off) break;
                                sprite.drawBody(g, tx, ty);
                                si++;
                            }
                        }
                    } else
                        TileRenderer.drawCell(g, tx, ty, pcx + j, pcy + i);
                }
            else
                for (int j = -tilesW / 2 + 1; j < tilesW / 2 + 1; j++)
                    TileRenderer.drawCell(g, camOx + j * 48, ty, pcx + j, pcy + i);
        }

        // Shadow pass over entities in sortKey order, before any body, so no shadow covers a body.
        for (int n = entities.size(); ei < n; ) {
            Entity2 entity = (Entity2) entities.elementAt(ei++);
            int x = entity.x, y = entity.y;
            if (left < x && x < right && top < y && y < bot)
                entity.drawShadow(g, camOx + (x - px) * 6 / 8,
                        camOy + (y - py) * 6 / 8);
            else if (y > bot && x > bot) break;
        }

        // Entities half a row at a time, each half followed by its wall strip.
        ei = 0;
        if (pcy - tilesH / 2 > 0 && pcx - tilesW / 2 > 0)
            ei = findInsertIndex(left, top, 0);
        // Longest run of quarter-cells one wall image covers, here 4.
        int maxRun = Math.min(5, 4);
        // Starts one row above the ground loop, so entities and walls of the row just above the
        // view are also drawn.
        for (int i = -tilesH / 2; i < tilesH / 2; i++)
            if (pcy + i >= 0) {
                if (pcy + i >= this.height) break;
                int ty = camOy + i * 42;
                for (int half = 0; half < 2; half++) {
                    // Each half row spans 28 units; half 0 covers y from row * 56 up to row * 56 +
                    // 28, and the hint lets the search move only forward.
                    ei = findInsertIndex(left, (pcy + i) * 56 + half * 56 / 2, ei);
                    for (; ei < entities.size(); ei++) {
                        Entity2 entity = (Entity2) entities.elementAt(ei);
                        if (entity.y >= (pcy + i) * 56 + (half + 1) * 56 / 2) break;
                        entity.drawBody(g, camOx + (entity.x - pcx * 64) * 6 / 8,
                                camOy + (entity.y - pcy * 56) * 6 / 8);
                    }

                    // runLength counts the wall quarter-cells gathered since the last image was
                    // drawn.
                    int runLength = 0, j = -tilesW / 2;
                    if (pcx + j < 0) {
                        j = -pcx;
                    } else {
                        // run length carried in from the cells left of the view
                        int lead = (pcx + j + pcy + i) % 4 / 2;
                        if (half == 0) {
                            for (int k = -1; k > -lead; k--) {
                                short type = this.tiles[this.indexOf(pcx + j + k, pcy + i)];
                                if ((type & 2) != 0) break;
                                runLength++;
                                if ((type & 1) != 0) break;
                                runLength++;
                            }
                        } else {
                            for (int k = -1; k > -lead; k--) {
                                short type = this.tiles[this.indexOf(pcx + j + k, pcy + i)];
                                if ((type & 8) != 0) break;
                                runLength++;
                                if ((type & 4) != 0) break;
                                runLength++;
                            }
                        }
                        while (runLength >= maxRun) runLength -= maxRun;
                    }

                    // The variant for the run in progress; a new one is picked each time the run
                    // is flushed at an even cell.
                    int idx = variantOffset(pcx + j - runLength / 2, pcy + i, half);
                    for (; j < tilesW / 2 && pcx + j < this.width; j++) {
                        int off = this.indexOf(pcx + j, pcy + i);
                        short type = this.tiles[off];
                        int carry = 0, vo = 0;
                        boolean rep = false;
                        // Half 0 reads the top corner bits 0x1 and 0x2, half 1 reads 0x4 and 0x8.
                        // No bit set adds both quarters to the run; only the right bit adds the
                        // left quarter and ends the run; only the left bit ends the run and starts
                        // a new one of 1 quarter; both bits end the run with nothing carried.
                        if (half == 0) {
                            int edges = type & 3;
                            if (edges == 0) {
                                runLength += 2;
                                vo = 2;
                            } else if (edges == 2) {
                                runLength++;
                                vo = 1;
                                rep = true;
                            } else if (edges == 1) {
                                carry = 1;
                                rep = true;
                            } else if (edges == 3)
                                rep = true;
                        } else {
                            int edges = type & 0xc;
                            if (edges == 0) {
                                runLength += 2;
                                vo = 2;
                            } else if (edges == 8) {
                                runLength++;
                                vo = 1;
                                rep = true;
                            } else if (edges == 4) {
                                carry = 1;
                                rep = true;
                            } else if (edges == 12)
                                rep = true;
                        }

                        // An overlong run is drawn at maxRun, and the remainder carries on into the
                        // next image.
                        if (runLength >= maxRun) {
                            carry = runLength - maxRun;
                            runLength = maxRun;
                            vo -= carry;
                            rep = true;
                        }

                        // The image x is the quarter boundary 2j + vo at 32 units each, scaled by
                        // 6/8; j 1 and vo 1 give 96 units, 72 pixels right of camOx.
                        if (rep) {
                            if (runLength > 0)
                                GameUtils.drawSpriteImage(g,
                                        camOx + ((j << 1) + vo << 6) / 2 * 6 / 8,
                                        ty + 21 + (half == 0 ? 0 : 21), idx + runLength);
                            runLength = carry;
                        }

                        // On cells where column plus row is even, the run is flushed at the cell's
                        // right edge and a new variant chosen, so the break points alternate
                        // between rows.
                        if ((pcx + j + pcy + i) % 2 == 0) {
                            if (runLength > 0)
                                GameUtils.drawSpriteImage(g,
                                        camOx + ((j << 1) + 2 << 6) / 2 * 6 / 8,
                                        ty + 21 + (half == 0 ? 0 : 21), idx + runLength);
                            idx = variantOffset(pcx + j, pcy + i, half);
                            runLength = 0;
                        }
                    }

                    // After the loop j is one past the last cell visited, so j * 48 pixels is that
                    // cell's right edge.
                    if (runLength > 0)
                        GameUtils.drawSpriteImage(g, camOx + (j << 6) * 6 / 8,
                                ty + 21 + (half == 0 ? 0 : 21), idx + runLength);
                }
            }

        // Overlays and effects come last so they cover ground, walls and entity bodies.
        drawVisibleEntities(g, pcx, pcy, tilesW, tilesH, camOx, camOy);
        drawEffects(g, pcx, pcy, tilesW, tilesH, camOx, camOy);
    }

    public final void queueAdd(Entity sprite) {
        // Nothing changes until flushAdds, which flushRemovals calls after its removals.
        pendingAdds.addElement(sprite);
    }

    final void flushAdds() {
        for (int i = pendingAdds.size() - 1; i >= 0; i--) {
            Entity sprite = (Entity) pendingAdds.elementAt(i);
            if (sprite instanceof Entity2) {
                Entity2 entity = (Entity2) sprite;
                // prepare runs before the key is computed and the position searched.
                entity.prepare();
                updateSortKey(entity);
                int idx = findInsertIndex(entity.x, entity.y, 0);
                // Appended when the search lands past the end, or on the last entry with a smaller
                // key; otherwise inserted at the found index.
                if (idx >= entities.size() || idx == entities.size() - 1
                        && ((Entity2) entities.elementAt(idx)).sortKey < entity.sortKey)
                    entities.addElement(entity);
                else entities.insertElementAt(entity, idx);

                if (entity instanceof Renderable) {
                    Renderable effect = (Renderable) entity;
                    int ck = effect.sortKey, pos;
                    // Linear insert before the first larger key, so an effect goes after existing
                    // effects with an equal key.
                    for (pos = 0; pos < effects.size(); pos++)
                        if (((Renderable) effects.elementAt(pos)).sortKey > ck) {
                            effects.insertElementAt(effect, pos);
                            break;
                        }
                    if (pos == effects.size()) effects.addElement(effect);
                }
                dirty = true;
                continue;
            }
            // Duplicate sprites are skipped; Entity2 objects never reach this point because of the
            // continue above.
            if (sprites.contains(sprite)) continue;
            int nSprites = sprites.size();
            int idx = sprite.tile;
            // A sprite with tile -1 is not stored anywhere and is dropped when the queue is
            // cleared.
            if (idx != -1) {
                int pos = 0;
                while (pos < nSprites && ((Entity) sprites.elementAt(pos)).tile <= idx)
                    pos++;
                if (pos < nSprites) sprites.insertElementAt(sprite, pos);
                else sprites.addElement(sprite);
                // Marks the cell as holding a sprite, which drawMap checks, and sets all four
                // corner bits, so clearCornerCount gives 0 there.
                tiles[idx] |= 0x800;
                tiles[idx] |= 0xf;
            }
        }
        pendingAdds.removeAllElements();
    }

    public final void queueRemove(Entity sprite) {
        pendingRemovals.addElement(sprite);
    }

    public final void flushRemovals() {
        // Removals run before adds, so an entity queued for both removal and adding in the same
        // flush ends up in the lists.
        for (int i = 0, n = pendingRemovals.size(); i < n; i++) {
            Entity sprite = (Entity) pendingRemovals.elementAt(i);
            if (sprite instanceof Entity2) {
                entities.removeElement(sprite);
                if (sprite instanceof Renderable)
                    effects.removeElement(sprite);
                continue;
            }
            sprites.removeElement(sprite);
        }
        pendingRemovals.removeAllElements();
        flushAdds();
        if (dirty) resortAll();
    }

    public final void addOverlay(Drawable overlay) {
        // An overlay already in the list is ignored, so adding it twice draws it only once.
        if (overlays.contains(overlay)) return;
        overlays.addElement(overlay);
    }

    public final void addTarget(Target target) {
        // The target goes into entities or sprites only at the next flush, but into targets at
        // once.
        queueAdd((Entity) target);
        targets.addElement(target);
    }

    // Lower is better; some entity kinds are favoured over plain distance.
    private int priorityScore(int dx, int dy, Entity2 entity) {
        // Lower scores win. PriorityEntity is offset by Integer.MIN_VALUE and beats any ordinary
        // entity. Preferred kinds get -4096, so a preferred entity 70 units away scores 4900 -
        // 4096 = 804 and beats an ordinary one 20 units away at 400 only if that one is farther
        // than about 29 units.
        if (entity instanceof PriorityEntity)
            return Integer.MIN_VALUE + dx * dx + dy * dy;
        if (entity instanceof PreferredUnit || entity instanceof PreferredItem) {
            if (prefersUnits)
                return Integer.MIN_VALUE + dx * dx + dy * dy;
            return -4096 + dx * dx + dy * dy;
        }
        return dx * dx + dy * dy;
    }

    public final Entity2 pickEntityHorizontal(int px, int py, int dx) {
        // Band from the cursor's own width out to px + dx; a candidate's top-left x must lie
        // strictly inside it.
        int x0 = Math.min(px - HG.cursor.width / 2, px + dx);
        int x1 = Math.max(px + HG.cursor.width / 2, px + dx);
        Entity2 best = null;
        int bestScore = Integer.MAX_VALUE;

        for (int i = entities.size() - 1; i >= 0; i--) {
            Entity2 entity = (Entity2) entities.elementAt(i);
            if (entity.isSelectable()) {
                int lx = entity.x - entity.width / 2;
                int ly = entity.y - entity.height / 2;
                if (x0 < lx && lx < x1) {
                    int relX = lx - px, relY = ly - py;
                    // Accepted when more horizontal than vertical from the point, or within 48 by
                    // 42 units of it.
                    if (Math.abs(relX) > Math.abs(relY)
                            || Math.abs(relX) < 48 && Math.abs(relY) < 42) {
                        int score = priorityScore(relX, relY, entity);
                        // Strict comparison keeps the first found on ties, and the loop runs from
                        // the end of the list.
                        if (score < bestScore) {
                            bestScore = score;
                            best = entity;
                        }
                    }
                }
            }
        }
        return best;
    }

    public final Entity2 pickEntityVertical(int px, int py, int dy) {
        // Same rules as pickEntityHorizontal with the axes swapped.
        int y0 = Math.min(py - HG.cursor.height / 2, py + dy);
        int y1 = Math.max(py + HG.cursor.height / 2, py + dy);
        Entity2 best = null;
        int bestScore = Integer.MAX_VALUE;

        for (int i = entities.size() - 1; i >= 0; i--) {
            Entity2 entity = (Entity2) entities.elementAt(i);
            if (entity.isSelectable()) {
                int lx = entity.x - entity.width / 2;
                int ly = entity.y - entity.height / 2;
                if (y0 < ly && ly < y1) {
                    int relX = lx - px, relY = ly - py;
                    if (Math.abs(relX) < Math.abs(relY)
                            || Math.abs(relX) < 48 && Math.abs(relY) < 42) {
                        int score = priorityScore(relX, relY, entity);
                        if (score < bestScore) {
                            bestScore = score;
                            best = entity;
                        }
                    }
                }
            }
        }
        return best;
    }

    public final int moveEntity(Entity2 entity, int newPx, int newPy) {
        // newPx and newPy are the body's right and bottom edges; its left edge must be at 64 or
        // more and its top at 56 or more, so column 0 and row 0 are never entered.
        if (newPx - entity.width < 64 || newPx > this.width * 64
                || newPy - entity.height < 56 || newPy > this.height * 56) return -1;
        int oldTile = entity.tile;
        // The cell is taken from the body's centre.
        int newTile = cellIndex(newPx - entity.width / 2, newPy - entity.height / 2);
        int l = newPx - entity.width, t = newPy - entity.height;
        int tl = l / 64, tr = Math.min(newPx / 64, this.width - 1), tt = t / 56,
                tb = Math.min(newPy / 56, this.height - 1);
        // a body spanning several cells may not touch any blocked corner cell
        if (tl != tr || tt != tb) {
            if (tl >= 0 && tr <= this.width && tt >= 0 && tb <= this.height
                    && ((this.tiles[tl + tt * this.width] & 0x1000) != 0
                    | (this.tiles[tr + tt * this.width] & 0x1000) != 0
                    | (this.tiles[tl + tb * this.width] & 0x1000) != 0
                    | (this.tiles[tr + tb * this.width] & 0x1000) != 0))
                return -1;
        }
        // When the centre stays in the same cell, the cell is returned without writing x and y or
        // setting dirty.
        if (oldTile == newTile) return newTile;
        if (newTile == -1 || newTile < 0 || newTile >= this.tiles.length) return -1;
        // A target cell with bit 0x1000 refuses the move.
        if (newTile != -1 && (this.tiles[newTile] & 0x1000) != 0) return -1;

        entity.x = newPx;
        entity.y = newPy;
        updateSortKey(entity);
        // The lists stay out of order until the next resortAll from updateEntities or
        // flushRemovals.
        dirty = true;
        return newTile;
    }

    /**
     * Like moveEntity, but without the check on cells the body spans, tested against bit 0x2000
     * instead of 0x1000, and also marking effects for re-sorting.
     */
    public final int forceMoveEntity(Entity2 entity, int newPx, int newPy) {
        if (newPx - entity.width < 64 || newPx > this.width * 64
                || newPy - entity.height < 56 || newPy > this.height * 56) return -1;
        int oldTile = entity.tile;
        int newTile = cellIndex(newPx - entity.width / 2, newPy - entity.height / 2);
        if (oldTile == newTile) return newTile;
        if (newTile == -1 || newTile < 0 || newTile >= this.tiles.length) return -1;
        if (newTile != -1 && (this.tiles[newTile] & 0x2000) != 0) return -1;

        entity.x = newPx;
        entity.y = newPy;
        updateSortKey(entity);
        dirty = true;
        effectsDirty = true;
        return newTile;
    }

    public final void updateEntities() {
        // Updates run in sortKey order, followed by one resort if any moved.
        for (int i = 0, n = entities.size(); i < n; i++)
            ((Entity2) entities.elementAt(i)).update();
        if (dirty) resortAll();
    }

    private final void updateSortKey(Entity2 entity) {
        // Orders first by y, then by x. For example, with width 10, x 100 and y 200 give 100 + 200
        // * 640 = 128100.
        entity.sortKey = entity.x + entity.y * this.width * 64;
    }

    // Insertion sort; the lists are expected to be nearly sorted already.
    public final void resortAll() {
        // ck holds the largest key in the sorted prefix; a smaller key is shifted left. For
        // example keys 10, 30, 20: at 20, 30 moves right and 20 lands at index 1, giving 10, 20,
        // 30 while ck stays 30.
        int ck = -1;
        for (int i = 0, n = entities.size(); i < n; i++) {
            Entity2 entity = (Entity2) entities.elementAt(i);
            updateSortKey(entity);
            if (ck > entity.sortKey) {
                int pi = i;
                while (--pi >= 0) {
                    Entity2 prev = (Entity2) entities.elementAt(pi);
                    if (prev.sortKey > entity.sortKey)
                        entities.setElementAt(prev, pi + 1);
                    else break;
                }
                entities.setElementAt(entity, pi + 1);
            } else ck = entity.sortKey;
        }

        // Effect keys are not recomputed here; each effect is also in entities, so its key was
        // just refreshed by the loop above.
        if (effectsDirty) {
            ck = -1;
            for (int i = 0; i < effects.size(); i++) {
                Renderable effect = (Renderable) effects.elementAt(i);
                if (ck > effect.sortKey) {
                    int pi = i;
                    while (--pi >= 0) {
                        Renderable prev = (Renderable) effects.elementAt(pi);
                        if (prev.sortKey > effect.sortKey)
                            effects.setElementAt(prev, pi + 1);
                        else break;
                    }
                    effects.setElementAt(effect, pi + 1);
                } else ck = effect.sortKey;
            }
        }
        // Only dirty is cleared here.
        dirty = false;
    }

    // Binary search over the sorted entities, starting from the given hint index.
    public final int findInsertIndex(int px, int py, int hint) {
        int target = px + py * this.width * 64;
        int n = entities.size();
        // An empty list returns 0 at once.
        if (hint >= n) return n;
        if (hint < 0) return 0;
        // A target above the key at the hint returns the hint unchanged.
        if (target > ((Entity2) entities.elementAt(hint)).sortKey) return hint;

        // hi is the width still searched from lo, halved on each pass as in findPile.
        int lo = hint, hi = n - hint, mid = lo;
        while (hi >= 0) {
            int half = hi / 2;
            mid = lo + half;
            int midKey = ((Entity2) entities.elementAt(mid)).sortKey;
            if (midKey == target) break;
            if (target > midKey) {
                lo = mid + hi % 2;
                if (lo + half >= n) half = n - lo - 1;
            }
            if (hi <= 0) break;
            hi = half;
        }

        // Steps back one when the entry before mid is still below the target, but never before the
        // hint.
        if (mid > 0 && ((Entity2) entities.elementAt(mid - 1)).sortKey < target)
            return Math.max(hint, mid - 1);
        return Math.min(mid, n - 1);
    }

    /**
     * Test-and-set of bit 0x40: false for -1 or a cell already locked, otherwise sets the bit and
     * gives true.
     */
    public final boolean tryLock(int idx) {
        if (idx == -1) return false;
        if ((tiles[idx] & 0x40) != 0) return false;
        tiles[idx] |= 0x40;
        return true;
    }

    public final void unlock(int idx) {
        // Clears the bit regardless of which caller set it; -1 is ignored to match tryLock.
        if (idx == -1) return;
        tiles[idx] &= ~0x40;
    }
}
