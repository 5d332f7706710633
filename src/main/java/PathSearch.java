/**
 * Ways across the map's cells (64 by 56 world units); cells with flag 0x1000 block.
 */
public final class PathSearch {

    /**
     * Scratch buffers shared by every call. They only grow, and only one search may run at a time.
     */
    private static int[] from = null;
    private static int[] queue = null;

    private static boolean blocked(TileMap map, int cell) {
        return (map.tiles[cell] & 0x1000) != 0;
    }

    /**
     * Fills samples[0] and samples[1] with the start point, cell centres on the way and, last, the
     * target point, and returns how many points it wrote (at most the samples' length; a longer
     * way ends at a cell short of the target). Returns 1 when no way is found.
     * retries picks the other order of the first neighbours tried, so a mover
     * stuck in one cell searches differently.
     */
    public static int search(int[][] samples, int x, int y, int targetX, int targetY, int retries) {
        TileMap map = HG.world;
        samples[0][0] = x;
        samples[1][0] = y;
        int start = map.cellIndex(x, y);
        int goal = map.cellIndex(targetX, targetY);
        // Only the start is written. A blocked start is never reached by the flood below, so it
        // returns 1 too.
        if (start == -1 || goal == -1 || blocked(map, goal)) {
            return 1;
        }
        int size = map.width * map.height;
        if (from == null || from.length < size) {
            from = new int[size];
            queue = new int[size];
        }
        // The whole buffer is cleared on every call, since an earlier search leaves its marks.
        for (int i = 0; i < size; i++) {
            from[i] = -1;
        }
        // Breadth first from the goal, so each cell points at its next step toward it.
        int head = 0, tail = 0;
        queue[tail++] = goal;
        from[goal] = goal;
        // Only the parity of retries counts: even tries right, left, down, up; odd tries up, down,
        // left, right.
        int[] stepX = (retries & 1) == 0 ? new int[] {1, -1, 0, 0} : new int[] {0, 0, -1, 1};
        int[] stepY = (retries & 1) == 0 ? new int[] {0, 0, 1, -1} : new int[] {-1, 1, 0, 0};
        // The flood stops as soon as the start is labelled, not when the queue runs dry.
        while (head < tail && from[start] == -1) {
            int cell = queue[head++];
            for (int k = 0; k < 4; k++) {
                // A cell index is column + row * width.
                int nextX = cell % map.width + stepX[k];
                int nextY = cell / map.width + stepY[k];
                if (nextX < 0 || nextY < 0 || nextX >= map.width || nextY >= map.height) {
                    continue;
                }
                int next = nextX + nextY * map.width;
                if (from[next] == -1 && !blocked(map, next)) {
                    from[next] = cell;
                    queue[tail++] = next;
                }
            }
        }
        if (from[start] == -1) {
            return 1;
        }
        // Points where the way turns, and at most every second cell on a straight run (a step of
        // two cells is the longest the movers' fixed-point aim can take), the last the target.
        int count = 1;
        int cell = start;
        int run = 0;
        // The last slot is kept for the final point. samples[0] needs a length of at least 2.
        while (cell != goal && count < samples[0].length - 1) {
            int next = from[cell];
            run++;
            // Equal index differences mean the same direction. With width 10, the steps 5, 6, 7
            // differ by 1 and 1, so there is no turn. The goal is skipped because it takes the
            // target point.
            if (next != goal && (from[next] - next != next - cell || run == 2)) {
                // Cell centre: column 3, row 2 gives (3*64+32, 2*56+28) = (224, 140).
                samples[0][count] = (next % map.width << 6) + 32;
                samples[1][count] = next / map.width * 56 + 28;
                count++;
                run = 0;
            }
            cell = next;
        }
        // This is the exact target when it was reached, otherwise the centre of the cell where the
        // samples ran out.
        samples[0][count] = cell == goal ? targetX : (cell % map.width << 6) + 32;
        samples[1][count] = cell == goal ? targetY : cell / map.width * 56 + 28;
        return count + 1;
    }

    /**
     * Walks the straight line from (x0, y0) toward (x1, y1) and returns the last cell reached
     * before the line leaves the map or meets a blocking cell.
     */
    public static int trace(int x0, int y0, int x1, int y1) {
        TileMap map = HG.world;
        // If the start is off the map, this stays -1 when the first step is blocked.
        int last = map.cellIndex(x0, y0);
        // Steps of at most half a cell on each axis, plus one. dx 200 and dy 50 give max(6, 1) + 1
        // = 7 steps.
        int steps = Math.max(Math.abs(x1 - x0) / 32, Math.abs(y1 - y0) / 28) + 1;
        for (int i = 1; i <= steps; i++) {
            int cell = map.cellIndex(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
            if (cell == -1 || blocked(map, cell)) {
                break;
            }
            last = cell;
        }
        return last;
    }
}
