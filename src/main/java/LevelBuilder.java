/*
 * Builds a level's tile grids and starting entities in stages, driven by runStage with a phase
 * number. Phase 0 resets the shared HG state, picks a GameConfig by level index and applies it to
 * the player and enemy classes. Phase 1 traces the config outline into the tileKinds and tileFlags
 * grids, flood-fills its inside as floor and fills each route back in; phase 2 carves the start
 * room and queues an entrance spawner; phase 3 queues objects, monsters and randomly sampled
 * spawns. Phase 4 publishes the grids and a new TileMap into HG and spawns the queued entities,
 * and phase 5 flushes removals and releases the local grids. The phases share the static fields
 * below, so each relies on the earlier ones having run.
 */
import java.util.Vector;

public final class LevelBuilder {
  /**
   * Grid width and height in cells, set in phase 1 from the config; every cell index in this class
   * is x + y * mapWidth.
   */
  private static int mapWidth;
  private static int mapHeight;
  /**
   * Per-cell bit flags built up by OR-ing in the low four bits 0xf and the bits 0x400, 0x1000,
   * 0x2000 and 0x4000. Allocated in phase 1, handed to HG in phase 4 and dropped here in phase 5.
   */
  private static short[] tileFlags;
  /**
   * Per-cell kind codes: 1 outside the outline and inside routes, 0 for the filled inside, 2 to 5
   * for straight wall directions, 6 to 13 for corners, and 1, 2, 3, 256, 512 and 768 for parts of
   * the start room.
   */
  private static short[] tileKinds;
  /**
   * Entities queued during phases 0 to 3 and spawned in phase 4; each phase 0 replaces it with a
   * fresh list.
   */
  private static EntityList entityList;

  /**
   * Runs one build phase. The caller must step through 0 to 5 in order, since later phases read
   * fields and HG values set by earlier ones; any other phase value does nothing.
   */
  public static void runStage(int levelIndex, int phase) {
    switch (phase) {
      case 0 -> {
        // Drops HG's references to the previous level's world, grids, resources and routes before
        // asking for a collection and allocating the new level.
        HG.world = null;
        HG.tileFlags = null;
        HG.tileKinds = null;
        HG.levelResources = null;
        HG.routes = null;
        System.gc();
        entityList = new EntityList();
        // Level indices 1 to 12 pick their own config class, 0 picks DefaultSettings, and -2, -1
        // or any other value falls back to DefaultLevel.
        GameConfig config =
            switch (levelIndex) {
              case -2 -> new DefaultLevel();
              case -1 -> new DefaultLevel();
              case 0 -> new DefaultSettings();
              case 1 -> new Level1Data();
              case 2 -> new Level2Data();
              case 3 -> new Level3Data();
              case 4 -> new Level4Data();
              case 5 -> new LevelDataA();
              case 6 -> new LevelDataB();
              case 7 -> new LevelDataC();
              case 8 -> new LevelDataD();
              case 9 -> new LevelDataE();
              case 10 -> new Level10();
              case 11 -> new Level11();
              case 12 -> new Level12();
              default -> new DefaultLevel();
            };
        HG.config = config;
        // Phase 0 in loadStage stores the config in HG again and applies it to the player and
        // enemy classes.
        loadStage(config, phase);
      }
      // Phases 1 to 3 reuse the config stored in phase 0; phases 2 and 3 add to the entityList
      // created there.
      case 1, 2, 3 -> loadStage(HG.config, phase);
      case 4 -> {
        // The map wraps the grids made in phase 1 and edited in phase 2, and the level-state flags
        // are reset for the new run.
        TileMap map = new TileMap(mapWidth, mapHeight, tileFlags);
        HG.mapHeight = mapHeight;
        HG.mapWidth = mapWidth;
        HG.tileFlags = tileFlags;
        HG.tileKinds = tileKinds;
        HG.world = map;
        HG.levelDone = false;
        HG.levelLost = false;
        HG.levelPaused = false;
        EntityList list = entityList;
        if (list.items.size() > 0) {
          int k;
          // Spawns queued items in order and queues each result on the world. A null spawn stops
          // the loop at index k; when every item spawns, k ends at the list size and the else
          // branch below empties the list.
          for (k = 0; k < list.items.size(); k++) {
            EnemyBase enemy = (EnemyBase) list.items.elementAt(k);
            Entity entity = null;
            if ((entity = enemy.spawn()) == null) {
              break;
            }
            HG.world.queueAdd(entity);
          }
          // Removes the first k+1 items; each removal shifts the rest left, so index 0 is removed
          // every time.
          if (k < list.items.size()) {
            for (int i = 0; i <= k; i++) {
              list.items.removeElementAt(0);
            }
          } else {
            list.items.removeAllElements();
          }
        }
      }
      case 5 -> {
        // Runs after phase 4 has set HG.world; the local grids are cleared while HG still holds
        // its references.
        HG.world.flushRemovals();
        StageLoader.finish();
        tileKinds = null;
        tileFlags = null;
      }
    }
  }

  /**
   * Maps corner kinds 10 to 13 to a mask of the four low flag bits with exactly one bit clear (7,
   * 11, 13, 14); any other kind gives 15, all four bits. Callers OR it into the diagonal cell
   * inside a corner.
   */
  private static short cornerPiece(int tile) {
    return switch (tile) {
      case 10 -> 7;
      case 11 -> 11;
      case 12 -> 13;
      case 13 -> 14;
      default -> 15;
    };
  }

  /**
   * Traces a closed route polygon as walls with the same walk as loadStage phase 1, but with the
   * wallJoin corner table and the segment direction codes swapped, then fills the route's inside
   * back to kind 1 with 0x100f set. pts holds x,y pairs and needs at least two points; the walk
   * starts at the point with the largest x.
   */
  private static void carveRoute(int[] pts) {
    int maxValue = -1;
    int maxIndex = 0;
    for (int i = 0; i < pts.length; i += 2) {
      if (pts[i] > maxValue) {
        maxIndex = i / 2;
        maxValue = pts[i];
      }
    }
    // When the first point ties with the last for the largest x, the last point becomes the start.
    // Example: x values 9, 4, 9 give start index 2, not 0.
    if (maxIndex == 0 && maxValue == pts[pts.length - 2]) {
      maxIndex = pts.length / 2 - 1;
    }
    int start = maxIndex;
    int next;
    if ((next = start + 1) >= pts.length / 2) {
      next = 0;
    }
    // goingDown is true when the start point's y is smaller than the next point's y; it selects
    // the direction code of every segment and the side the fill is seeded on.
    boolean goingDown = pts[start << 1 | 1] < pts[next << 1 | 1];
    int cur = start;
    int dir = goingDown ? 2 : 3;
    int lastStep = 0;
    int stepOffset;
    do {
      if ((next = cur + 1) >= pts.length / 2) {
        next = 0;
      }
      int x0 = pts[cur << 1];
      int x1 = pts[next << 1];
      int y0 = pts[cur << 1 | 1];
      int y1 = pts[next << 1 | 1];
      int segDir;
      if (x0 < x1) {
        segDir = goingDown ? 3 : 2;
        stepOffset = drawSegment(x0, y0, x1 - x0, (short) segDir);
      } else if (x0 > x1) {
        segDir = goingDown ? 2 : 3;
        stepOffset = drawSegment(x1, y0, x0 - x1, (short) segDir);
      } else if (y0 < y1) {
        segDir = goingDown ? 4 : 5;
        stepOffset = drawSegment(x0, y0, y1 - y0, (short) segDir);
      } else {
        segDir = goingDown ? 5 : 4;
        stepOffset = drawSegment(x0, y1, y0 - y1, (short) segDir);
      }
      // The vertex cell gets a corner kind from the previous and new segment directions; its inner
      // neighbours along both segments get the low four bits, and the diagonal between them gets
      // the cornerPiece mask. On the first segment lastStep is 0, so those writes fall on the
      // vertex itself and its one neighbour.
      int corner = wallJoin((short) dir, (short) segDir);
      int cell = x0 + y0 * mapWidth;
      tileKinds[cell] = (short) corner;
      tileFlags[cell] = (short) (tileFlags[cell] | 0xf);
      tileFlags[cell] = (short) (tileFlags[cell] | 0x1000);
      dir = segDir;
      tileFlags[cell + stepOffset] = (short) (tileFlags[cell + stepOffset] | 0xf);
      tileFlags[cell + stepOffset + lastStep] |= cornerPiece(corner);
      tileFlags[cell + lastStep] = (short) (tileFlags[cell + lastStep] | 0xf);
      lastStep = stepOffset;
      cur = next;
    } while (next != start);
    // Closes the loop at the start vertex, joining the last segment's direction with the vertical
    // code the start began with, since the first pass had no real previous direction.
    int corner = wallJoin((short) dir, (short) (goingDown ? 4 : 5));
    int startCell = pts[start << 1] + pts[start << 1 | 1] * mapWidth;
    tileKinds[startCell] = (short) corner;
    int dirStep = dirOffset(goingDown ? 4 : 5);
    tileFlags[startCell + stepOffset] |= 0xf;
    tileFlags[startCell + stepOffset + dirStep] |= cornerPiece(corner);
    tileFlags[startCell + dirStep] = (short) (tileFlags[startCell + dirStep] | 0xf);
    int k = 0;
    int pathStartIndex = maxIndex;
    int[] pathPts = pts;
    // Any throwable raised from here to the end of the fill is caught and ignored, so cells marked
    // up to that point stay as they are.
    try {
      Thread.currentThread();
      // Bounding box of the route points; the fill only scans cells strictly inside it.
      int minX = Integer.MAX_VALUE;
      int minY = Integer.MAX_VALUE;
      int maxX = -1;
      int maxY = -1;
      for (int i = 0; i < pathPts.length; i += 2) {
        minX = Math.min(minX, pathPts[i]);
        maxX = Math.max(maxX, pathPts[i]);
        minY = Math.min(minY, pathPts[i + 1]);
        maxY = Math.max(maxY, pathPts[i + 1]);
      }
      if ((k = pathStartIndex + 1) >= pathPts.length / 2) {
        k = 0;
      }
      // The seed is one column left of the start point, one row below it when the next point is
      // lower and one row above otherwise; since the start has the largest x, that column lies
      // toward the inside.
      int seed = pathPts[pathStartIndex << 1] + pathPts[pathStartIndex << 1 | 1] * mapWidth;
      try {
        seed =
            (pathPts[pathStartIndex << 1 | 1] < pathPts[k << 1 | 1])
                ? seed + mapWidth - 1
                : seed - mapWidth - 1;
      } catch (Throwable ex) {
        ex.getMessage();
        seed =
            (pathPts[pathStartIndex << 1 | 1] < pathPts[k << 1 | 1])
                ? seed + mapWidth - 1
                : seed - mapWidth - 1;
      }
      tileKinds[seed] = -1;
      int row;
      k = 1;
      int[] dirs = new int[] {-mapWidth, -1, 1, mapWidth};
      // Flood fill from the seed cell until no more cells change
      while (k > 0) {
        // Each pass spreads -1 from marked cells to their four neighbours of kind 0 or 1, while
        // wall kinds 2 to 13 stop it; k counts the cells changed, so the loop ends after a pass
        // that changes none.
        k = 0;
        for (row = minY + 1; row < maxY; ++row) {
          for (int col = minX + 1; col < maxX; ++col) {
            if (tileKinds[col + row * mapWidth] == -1) {
              for (int d = 0; d < dirs.length; ++d) {
                if (tileKinds[col + row * mapWidth + dirs[d]] == 0
                    || tileKinds[col + row * mapWidth + dirs[d]] == 1) {
                  tileKinds[col + row * mapWidth + dirs[d]] = -1;
                  ++k;
                }
              }
            }
          }
        }
      }
      // Marked cells become kind 1 with 0x100f ORed into their flags; these bounds include maxX
      // and maxY, one past the range the fill scanned.
      for (row = minY + 1; row <= maxY; ++row) {
        for (int col = minX + 1; col <= maxX; ++col) {
          if (tileKinds[col + row * mapWidth] == -1) {
            tileKinds[col + row * mapWidth] = 1;
            tileFlags[col + row * mapWidth] |= 0xf;
            tileFlags[col + row * mapWidth] |= 0x1000;
          }
        }
      }
    } catch (Throwable ex) {
    }
  }

  /**
   * Copies every spawn entry into a Vector, then removes entries at indices from
   * GameUtils.randomInt(size) until at most count remain; a count of 0 or less empties it.
   * Example: 5 entries and count 2 lose 3. Kept entries keep their original order, and the same
   * int arrays are stored, not copies.
   */
  private static Vector sampleSpawns(int[][] spawns, int count) {
    Vector sampled = new Vector(spawns.length);
    for (int k = 0; k < spawns.length; ++k) {
      sampled.addElement(spawns[k]);
    }
    int limit = Math.max(count, 0);
    while (sampled.size() > limit) {
      sampled.removeElementAt(GameUtils.randomInt(sampled.size()));
    }
    return sampled;
  }

  /**
   * 4111 is 0x100f: sets the low four bits and 0x1000, then overwrites the kind.
   */
  private static void setTileKind(int index, short kind) {
    tileFlags[index] |= 4111;
    tileKinds[index] = kind;
  }

  /**
   * Places the start room next to the edge chosen by config.roomPlacement, draws its doorway walls,
   * and stores the room corner in HG.
   */
  private static void carveRooms(GameConfig config) {
    // Room size comes from sprite values 73/2 and 73/3; loadStage phase 2 reads the same height
    // again to place the spawner.
    int roomWidth = GameUtils.getSpriteValue(73, 2);
    int roomHeight = GameUtils.getSpriteValue(73, 3);
    boolean doorBelow = false;
    int roomX;
    int roomY;
    int doorWallLeft;
    int doorWallRight;
    int doorTopLeft;
    int doorTopRight;
    int doorSideLeft;
    int doorSideRight;
    // Placements 0, 1 and 4 put the room at the left, right or centre above row roomOffsetY with
    // the door row below; 2, 3 and 5 place it at the same columns near the bottom with the door
    // row above. Example: mapWidth 40, roomWidth 8 and roomOffsetX 2 give roomX 29 for placement 1
    // and 18 for placement 4.
    switch (config.roomPlacement) {
      case 1 -> {
        roomX = mapWidth - roomWidth - 1 - config.roomOffsetX;
        // Clamped at row 0; roomOffsetY 12 and roomHeight 5 put the room at row 6.
        roomY = Math.max(0, config.roomOffsetY - roomHeight - 1);
        doorBelow = true;
        doorWallLeft = 11;
        doorWallRight = 7;
        doorTopLeft = 7;
        doorTopRight = 1;
        doorSideLeft = 5;
        doorSideRight = 1;
      }
      case 0 -> {
        roomX = 1 + config.roomOffsetX;
        roomY = Math.max(0, config.roomOffsetY - roomHeight - 1);
        doorBelow = true;
        doorWallLeft = 6;
        doorWallRight = 10;
        doorTopLeft = 1;
        doorTopRight = 6;
        doorSideLeft = 1;
        doorSideRight = 4;
      }
      case 2 -> {
        roomX = mapWidth - roomWidth - 1 - config.roomOffsetX;
        // roomOffsetY counts from the bottom here, and the min keeps the room inside the map:
        // mapHeight 30, roomOffsetY 10 and roomHeight 5 give row 21.
        roomY = 1 + Math.min(mapHeight - roomHeight - 1, mapHeight - config.roomOffsetY);
        doorBelow = false;
        doorWallLeft = 13;
        doorWallRight = 9;
        doorTopLeft = 9;
        doorTopRight = 1;
        doorSideLeft = 5;
        doorSideRight = 1;
      }
      case 3 -> {
        roomX = 1 + config.roomOffsetX;
        roomY = 1 + Math.min(mapHeight - roomHeight - 1, mapHeight - config.roomOffsetY);
        doorBelow = false;
        doorWallLeft = 8;
        doorWallRight = 12;
        doorTopLeft = 1;
        doorTopRight = 8;
        doorSideLeft = 1;
        doorSideRight = 4;
      }
      case 4 -> {
        roomX = (mapWidth - roomWidth) / 2 + config.roomOffsetX;
        roomY = Math.max(0, config.roomOffsetY - roomHeight - 1);
        doorBelow = true;
        doorWallLeft = 11;
        doorWallRight = 10;
        doorTopLeft = 7;
        doorTopRight = 6;
        doorSideLeft = 5;
        doorSideRight = 4;
      }
      case 5 -> {
        roomX = (mapWidth - roomWidth) / 2 + config.roomOffsetX;
        roomY = 1 + Math.min(mapHeight - roomHeight - 1, mapHeight - config.roomOffsetY);
        doorBelow = false;
        doorWallLeft = 13;
        doorWallRight = 12;
        doorTopLeft = 9;
        doorTopRight = 8;
        doorSideLeft = 5;
        doorSideRight = 4;
      }
      default -> {
        doorWallLeft = 6;
        doorWallRight = 10;
        doorTopLeft = 1;
        doorTopRight = 6;
        doorSideLeft = 1;
        doorSideRight = 4;
        // Any other roomPlacement gives a position of -1,-1, and the carving below then writes at
        // negative offsets.
        roomX = -1;
        roomY = -1;
      }
    }
    // Stored before carving because loadStage phase 2 reads the room corner back from HG.
    HG.offsetX = roomX;
    HG.offsetY = roomY;
    int col;
    int i;
    int stripCell;
    if (doorBelow) {
      // Runs once: the row just below the room gets kind 1, and the next loop gives the row after
      // that kind 2, both across the room width.
      for (col = roomY + roomHeight; col < roomY + roomHeight + 1; ++col) {
        for (i = 0; i < roomWidth; ++i) {
          int cell = roomX + i + col * mapWidth;
          setTileKind(cell, (short) 1);
        }
      }
      for (col = 0; col < roomWidth; ++col) {
        int doorCell = roomX + col + (roomY + roomHeight + 1) * mapWidth;
        setTileKind(doorCell, (short) 2);
      }
      // Side walls are drawn only when the door row lies more than one row below roomOffsetY;
      // corner kinds go at both ends of the door row and at row roomOffsetY, with side kinds on
      // the columns beside the room in between.
      if (roomY + roomHeight + 1 > config.roomOffsetY + 1) {
        setTileKind(roomX + (roomY + roomHeight + 1) * mapWidth - 1, (short) doorWallLeft);
        setTileKind(roomX + (roomY + roomHeight + 1) * mapWidth + roomWidth, (short) doorWallRight);
        setTileKind(roomX - 1 + config.roomOffsetY * mapWidth, (short) doorTopLeft);
        setTileKind(roomX + roomWidth + config.roomOffsetY * mapWidth, (short) doorTopRight);
        for (col = 1 + Math.max(roomY, config.roomOffsetY); col < roomY + roomHeight + 1; ++col) {
          setTileKind(roomX + col * mapWidth - 1, (short) doorSideLeft);
          setTileKind(roomX + col * mapWidth + roomWidth, (short) doorSideRight);
        }
      }
      // A strip as wide as sprite value 72/2 and half as tall as 72/3 (rounded down), starting one
      // column inside the room, gets kind 512 from the row just below the room downward. Its inner
      // columns lose 0x1000, its two edge columns gain it, and every strip cell gains 0x400.
      for (col = 0; col < GameUtils.getSpriteValue(72, 3) / 2; ++col) {
        for (i = 0; i < GameUtils.getSpriteValue(72, 2); ++i) {
          stripCell = roomX + 1 + i + (roomY + roomHeight + col) * mapWidth;
          tileKinds[stripCell] = 512;
          if (i > 0 && i < GameUtils.getSpriteValue(72, 2) - 1) {
            tileFlags[stripCell] = (short) (tileFlags[stripCell] & 0xFFFFEFFF);
          } else {
            tileFlags[stripCell] = (short) (tileFlags[stripCell] | 0x1000);
          }
          tileFlags[stripCell] = (short) (tileFlags[stripCell] | 0x400);
        }
      }
    } else {
      // Mirror of the branch above: kind 1 on the row just above the room and kind 3 on the row
      // above that.
      for (col = roomY - 1; col < roomY; ++col) {
        for (i = 0; i < roomWidth; ++i) {
          int cell = roomX + i + col * mapWidth;
          setTileKind(cell, (short) 1);
        }
      }
      for (col = 0; col < roomWidth; ++col) {
        int doorCell = roomX + col + (roomY - 1 - 1) * mapWidth;
        setTileKind(doorCell, (short) 3);
      }
      // Side walls are drawn only when row roomY - 1 is above row mapHeight - roomOffsetY; corners
      // go at the door row and at row mapHeight - roomOffsetY - 1, with side kinds on the columns
      // beside the room between roomY - 1 and that row.
      if (roomY - 1 < mapHeight - config.roomOffsetY) {
        setTileKind(roomX + (roomY - 1 - 1) * mapWidth - 1, (short) doorWallLeft);
        setTileKind(roomX + (roomY - 1 - 1) * mapWidth + roomWidth, (short) doorWallRight);
        setTileKind(roomX - 1 + (mapHeight - config.roomOffsetY - 1) * mapWidth, (short) doorTopLeft);
        setTileKind(
            roomX + roomWidth + (mapHeight - config.roomOffsetY - 1) * mapWidth, (short) doorTopRight);
        for (col = roomY - 1; col < mapHeight - config.roomOffsetY - 1; ++col) {
          setTileKind(roomX + col * mapWidth - 1, (short) doorSideLeft);
          setTileKind(roomX + col * mapWidth + roomWidth, (short) doorSideRight);
        }
      }
      // Same strip as the other branch with kind 256, growing upward from the row just above the
      // room.
      for (col = 0; col < GameUtils.getSpriteValue(72, 3) / 2; ++col) {
        for (i = 0; i < GameUtils.getSpriteValue(72, 2); ++i) {
          stripCell = roomX + 1 + i + (roomY - 1 - col) * mapWidth;
          tileKinds[stripCell] = 256;
          if (i > 0 && i < GameUtils.getSpriteValue(72, 2) - 1) {
            tileFlags[stripCell] = (short) (tileFlags[stripCell] & 0xFFFFEFFF);
          } else {
            tileFlags[stripCell] = (short) (tileFlags[stripCell] | 0x1000);
          }
          tileFlags[stripCell] = (short) (tileFlags[stripCell] | 0x400);
        }
      }
    }
    // The room's own cells get kind 768 and 0x140f ORed into their flags.
    for (col = roomY; col < roomY + roomHeight; ++col) {
      for (i = roomX; i < roomX + roomWidth; ++i) {
        tileFlags[i + col * mapWidth] = (short) (tileFlags[i + col * mapWidth] | 0x140f);
        tileKinds[i + col * mapWidth] = 768;
      }
    }
  }

  /**
   * Does the config-driven work of phases 0 to 3; any other phase value does nothing.
   */
  private static void loadStage(GameConfig config, int phase) {
    Thread.currentThread();
    switch (phase) {
      case 0 -> {
        HG.config = config;
        GameConfig levelConfig = config;
        // Each class reads its own settings from the same config.
        Player.applyConfig(config);
        PlayerCharacter.applyConfig(levelConfig);
        Hero.loadSettings(levelConfig);
        Ship.applyConfig(levelConfig);
        Creep.applyConfig(levelConfig);
      }
      case 2 -> {
        carveRooms(config);
        int roomHeight = GameUtils.getSpriteValue(73, 3);
        boolean doorBelow = false;
        // Repeats carveRooms' choice of door side; any other placement leaves doorBelow false.
        switch (config.roomPlacement) {
          case 0, 1, 4 -> {
            doorBelow = true;
          }
          case 2, 3, 5 -> {
            doorBelow = false;
          }
        }
        int roomX = HG.offsetX;
        int roomY = HG.offsetY;
        // Tile coordinates become world units of 64 per column and 56 per row, and + binds tighter
        // than <<. Example: roomX 29 gives (33 << 6) - 1 = 2111; roomY 6 and roomHeight 5 with the
        // door below give spawnY 12 * 56 + 28 = 700.
        int spawnX = (roomX + 4 << 6) - 1;
        int spawnY;
        if (doorBelow) {
          spawnY = (roomY + roomHeight + 1) * 56 + 28;
        } else {
          // Must come after carveRooms, which sets HG.offsetX and HG.offsetY.
          spawnY = (roomY - 1) * 56;
        }
        entityList.add(EntranceSpawner.create(spawnX, spawnY, doorBelow ? 5 : 2));
      }
      case 3 -> {
        GameConfig levelConfig = config;
        EnemyBase enemy = null;
        // The config may supply one extra enemy; null adds nothing.
        if ((enemy = config.createSpecialEnemy()) != null) {
          entityList.add(enemy);
        }
        // Object entries are {x, y, type} in tiles; monster entries are {x, y, third value} with
        // the third passed straight to Monster.create.
        for (int i = 0; i < levelConfig.objects.length; ++i) {
          int[] objectDef;
          int objectType = (objectDef = levelConfig.objects[i])[2];
          int objectX = objectDef[0] << 6;
          int objectY = objectDef[1] * 56;
          entityList.add(new StaticObject(objectType, objectX, objectY));
        }
        for (int i = 0; i < levelConfig.monsters.length; ++i) {
          int[] monsterDef;
          entityList.add(
              Monster.create(
                  (monsterDef = levelConfig.monsters[i])[0] << 6, monsterDef[1] * 56, monsterDef[2]));
        }
        Vector vector;
        int j;
        // Each spawn group is sampled down to its count and added from the last kept entry to the
        // first; a count of 0 or less skips the group.
        if (levelConfig.pointSpawnCount > 0) {
          vector = sampleSpawns(levelConfig.pointSpawns, levelConfig.pointSpawnCount);
          int[] point;
          for (j = vector.size() - 1; j >= 0; --j) {
            entityList.add(
                Ship.newMover((point = (int[]) vector.elementAt(j))[0] << 6, point[1] * 56));
          }
        }
        if (levelConfig.routeSpawnCount > 0) {
          vector = sampleSpawns(levelConfig.routeSpawns, levelConfig.routeSpawnCount);
          for (j = vector.size() - 1; j >= 0; --j) {
            entityList.add(Hero.create((int[]) vector.elementAt(j)));
          }
        }
        if (levelConfig.pathSpawnCount > 0) {
          vector = sampleSpawns(levelConfig.pathSpawns, levelConfig.pathSpawnCount);
          for (j = vector.size() - 1; j >= 0; --j) {
            entityList.add(Creep.create((int[]) vector.elementAt(j)));
          }
        }
      }
      case 1 -> {
        GameConfig levelConfig = config;
        // The grid size comes from the config's mapWidth and mapHeight fields.
        mapWidth = config.mapWidth;
        mapHeight = levelConfig.mapHeight;
        // Both grids start zeroed; the loops below set every kind to 1 before the outline is
        // drawn.
        tileFlags = new short[mapWidth * mapHeight];
        tileKinds = new short[mapWidth * mapHeight];
        int[] outline = levelConfig.outline;
        int maxVal = -1;
        int startIndex = 0;
        // Same start choice as carveRoute: the point with the largest x, moved to the last point
        // when the first and last tie.
        for (int l = 0; l < outline.length; l += 2) {
          if (outline[l] > maxVal) {
            startIndex = l / 2;
            maxVal = outline[l];
          }
        }
        if (startIndex == 0 && maxVal == outline[outline.length - 2]) {
          startIndex = outline.length / 2 - 1;
        }
        int l;
        for (int k = 0; k < mapHeight; ++k) {
          for (l = 0; l < mapWidth; ++l) {
            tileKinds[l + k * mapWidth] = 1;
          }
        }
        boolean goingDown = false;
        boolean startsDown =
            outline[startIndex << 1 | 1]
                < outline[(startIndex + 1 >= outline.length / 2 ? 0 : (startIndex + 1)) << 1 | 1];
        // dir starts as the vertical code matching goingDown so the first corner has a previous
        // direction; the segment codes in this loop are the reverse of carveRoute's.
        int dir = (goingDown = startsDown) ? 5 : 4;
        int lastStep = 0;
        int stepOffset = 0;
        int cur = startIndex;
        int next;
        do {
          next = cur + 1;
          if (next >= outline.length / 2) {
            next = 0;
          }
          int x0 = outline[cur << 1];
          int x1 = outline[next << 1];
          int y0 = outline[cur << 1 | 1];
          int y1 = outline[next << 1 | 1];
          int segDir;
          if (x0 < x1) {
            segDir = (goingDown ? 2 : 3);
            stepOffset = drawSegment(x0, y0, x1 - x0, (short) segDir);
          } else if (x0 > x1) {
            segDir = (goingDown ? 3 : 2);
            stepOffset = drawSegment(x1, y0, x0 - x1, (short) segDir);
          } else if (y0 < y1) {
            segDir = (goingDown ? 5 : 4);
            stepOffset = drawSegment(x0, y0, y1 - y0, (short) segDir);
          } else {
            segDir = (goingDown ? 4 : 5);
            stepOffset = drawSegment(x0, y1, y0 - y1, (short) segDir);
          }
          // Corner and neighbour marking match carveRoute, but with the wallJoinAlt table.
          int corner = wallJoinAlt((short) dir, (short) segDir);
          l = x0 + y0 * mapWidth;
          tileKinds[l] = (short) corner;
          tileFlags[l] = (short) (tileFlags[l] | 0xf);
          tileFlags[l] = (short) (tileFlags[l] | 0x1000);
          dir = segDir;
          tileFlags[l + stepOffset] = (short) (tileFlags[l + stepOffset] | 0xf);
          tileFlags[l + stepOffset + lastStep] |= cornerPiece(corner);
          tileFlags[l + lastStep] = (short) (tileFlags[l + lastStep] | 0xf);
          lastStep = stepOffset;
          cur = next;
        } while (next != startIndex);
        int corner = wallJoinAlt((short) dir, (short) (goingDown ? 5 : 4));
        l = outline[startIndex << 1] + outline[startIndex << 1 | 1] * mapWidth;
        tileKinds[l] = (short) corner;
        int dirStep = dirOffset(goingDown ? 5 : 4);
        tileFlags[l + stepOffset] |= 0xf;
        tileFlags[l + stepOffset + dirStep] |= cornerPiece(corner);
        tileFlags[l + dirStep] = (short) (tileFlags[l + dirStep] | 0xf);
        l = 0;
        int k = startIndex;
        int[] pathPts = outline;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = -1;
        int maxY = -1;
        for (int i = 0; i < pathPts.length; i += 2) {
          minX = Math.min(minX, pathPts[i]);
          maxX = Math.max(maxX, pathPts[i]);
          minY = Math.min(minY, pathPts[i + 1]);
          maxY = Math.max(maxY, pathPts[i + 1]);
        }
        if ((l = k + 1) >= pathPts.length / 2) {
          l = 0;
        }
        // The seed is chosen as in carveRoute: one column left of the start, one row toward the
        // next point.
        int seedBase = pathPts[k << 1] + pathPts[k << 1 | 1] * mapWidth;
        int seed =
            (pathPts[k << 1 | 1] < pathPts[l << 1 | 1])
                ? seedBase + mapWidth - 1
                : seedBase - mapWidth - 1;
        tileKinds[seed] = -1;
        int c = 1;
        int[] neighbors = new int[] {-mapWidth, -1, 1, mapWidth};
        // Flood fill from the seed cell; reached cells become floor afterwards
        while (c > 0) {
          c = 0;
          for (l = minY + 1; l < maxY; ++l) {
            for (int col = minX + 1; col < maxX; ++col) {
              if (tileKinds[col + l * mapWidth] == -1) {
                for (int d = 0; d < neighbors.length; ++d) {
                  if (tileKinds[col + l * mapWidth + neighbors[d]] == 0
                      || tileKinds[col + l * mapWidth + neighbors[d]] == 1) {
                    tileKinds[col + l * mapWidth + neighbors[d]] = -1;
                    ++c;
                  }
                }
              }
            }
          }
        }
        // This pass covers maxX and maxY too, one past the scanned range; any cell the fill never
        // reached keeps kind 1.
        for (l = minY + 1; l <= maxY; ++l) {
          for (int col = minX + 1; col <= maxX; ++col) {
            if (tileKinds[col + l * mapWidth] == -1) {
              tileKinds[col + l * mapWidth] = 0;
            }
          }
        }
        // Every cell still of kind 1 has its flags replaced by exactly 0x100f, dropping any bits
        // such as 0x4000 that drawSegment ORed in.
        for (l = 0; l < mapHeight; ++l) {
          for (int col = 0; col < mapWidth; ++col) {
            if (tileKinds[col + l * mapWidth] == 1) {
              tileFlags[col + l * mapWidth] = 4111;
            }
          }
        }
        int[] area;
        // openAreas is optional. A 2-value entry {x, y} marks one cell and a 4-value entry {x0,
        // y0, x1, y1} marks an inclusive rectangle by OR-ing in the low four bits; other lengths
        // are ignored.
        if (levelConfig.openAreas != null) {
          for (l = 0; l < levelConfig.openAreas.length; ++l) {
            if ((area = levelConfig.openAreas[l]).length == 2) {
              tileFlags[area[0] + area[1] * mapWidth] =
                  (short) (tileFlags[area[0] + area[1] * mapWidth] | 0xf);
            } else if (area.length == 4) {
              for (int x = area[0]; x <= area[2]; ++x) {
                for (int y = area[1]; y <= area[3]; ++y) {
                  tileFlags[x + y * mapWidth] = (short) (tileFlags[x + y * mapWidth] | 0xf);
                }
              }
            }
          }
        }
        // Mark the map border
        for (l = 0; l < mapWidth; ++l) {
          // 0x2000 goes on the top and bottom rows here and on the left and right columns in the
          // next loop, so corner cells get it twice.
          tileFlags[l] = (short) (tileFlags[l] | 0x2000);
          tileFlags[l + (mapHeight - 1) * mapWidth] |= 0x2000;
        }
        for (l = 0; l < mapHeight; ++l) {
          tileFlags[0 + l * mapWidth] |= 0x2000;
          tileFlags[mapWidth - 1 + l * mapWidth] |= 0x2000;
        }
        // Routes are carved after the main fill, so floor cells inside each route go back to kind
        // 1.
        HG.routes = new RectBounds[levelConfig.routes.length];
        for (l = 0; l < levelConfig.routes.length; ++l) {
          HG.routes[l] = new RectBounds(levelConfig.routes[l]);
          carveRoute(levelConfig.routes[l]);
        }
      }
    }
  }

  /**
   * Corner kind for a turn from one direction code to another, used by carveRoute; a from value
   * other than 2 to 5 is returned unchanged. Example: from 4 to 2 gives 10, from 4 to anything
   * else gives 8.
   */
  private static short wallJoin(short from, short to) {
    return switch (from) {
      case 2 -> (short) ((to == 5) ? 11 : 6);
      case 3 -> (short) ((to == 5) ? 9 : 12);
      case 4 -> (short) ((to == 2) ? 10 : 8);
      case 5 -> (short) ((to == 2) ? 7 : 13);
      default -> from;
    };
  }

  /**
   * Same shape as wallJoin with a different table, used by loadStage phase 1; for example from 2
   * to 5 gives 7 here but 11 in wallJoin.
   */
  private static short wallJoinAlt(short from, short to) {
    return switch (from) {
      case 2 -> (short) ((to == 5) ? 7 : 10);
      case 3 -> (short) ((to == 5) ? 13 : 8);
      case 4 -> (short) ((to == 2) ? 6 : 12);
      case 5 -> (short) ((to == 2) ? 11 : 9);
      default -> from;
    };
  }

  /**
   * Converts a direction code to a row-major cell step: 4 and 5 move to the next or previous
   * column, 2 and 3 to the next or previous row, anything else gives 0.
   */
  private static int dirOffset(int d) {
    return switch (d) {
      case 4 -> 1;
      case 5 -> -1;
      case 2 -> mapWidth;
      case 3 -> -mapWidth;
      default -> 0;
    };
  }

  // Marks a straight wall segment and returns the cell offset facing its inner side
  private static int drawSegment(int x, int y, int len, short dirCode) {
    // For codes 2 and 3 the segment runs along the row and the offset is a whole row; for 4 and 5
    // it runs down the column and the offset is one column, so the offset is perpendicular to the
    // segment. len + 1 cells are marked, both endpoints included, and each neighbour on the offset
    // side gets 0x400f.
    int offset = dirOffset(dirCode);
    for (int i = 0; i <= len; ++i) {
      int cell = x + y * mapWidth;
      switch (dirCode) {
        case 2, 3 -> cell += i;
        case 4, 5 -> cell += i * mapWidth;
      }
      tileKinds[cell] = dirCode;
      tileFlags[cell] |= 0x1000;
      tileFlags[cell] |= 0xf;
      tileFlags[cell + offset] |= 0x400f;
    }
    return offset;
  }
}
