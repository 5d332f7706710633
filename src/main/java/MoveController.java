/**
 * Base for moving entities that walk a PathSearch path as timed straight segments, keep an
 * eight-way facing matched to their AnimatedSprite, and run a State machine. followPath keeps the
 * path in samples, where column 0 is the current segment's start and later columns hold
 * per-segment deltas and lengths. Clearing sampleCount, which changeState and a finished or
 * blocked move both do, forces a new search. Each blocked move raises retries, which is passed to
 * that search.
 */
public abstract class MoveController extends Entity2 {

    protected final AnimatedSprite sprite = new AnimatedSprite();
    protected int speed = 2;

    private int radius = 10;
    /**
     * Depends on radius being declared, and so initialised, first; setRadius keeps the two matched
     * afterwards.
     */
    protected int radiusSq = this.radius * this.radius;
    /**
     * Rows hold x, y and step length; with eight columns and column 0 as the start, a path has at
     * most seven segments.
     */
    private final int[][] samples = new int[3][8];
    private int sampleIndex = 0;
	int sampleCount = 0;
    private int segmentStartTime = 0;
	private int retries = 0;

    private State idleState;
	protected int stateStartTime = 0;

	/**
	 * The initial IdleState2 is also kept in idleState; its enter is not called here.
	 */
	protected State currentState = this.idleState = new IdleState2();
    protected int targetDistSq = Integer.MAX_VALUE;
    /**
     * Directions run 0 to 7 clockwise from up, as directionFor returns them, so 4 faces down.
     */
    protected int facing = 4;

    protected final void setRadius(int radius) {
        this.radius = radius;
        this.radiusSq = radius * radius;
    }

    protected final void changeState(State next) {
        // The old state's exit runs before the switch and receives the new one; clearing
        // sampleCount makes the next followPath search afresh.
        this.currentState.exit(next);
        this.stateStartTime = HG.gameTime;
        this.sampleCount = 0;
		this.currentState = next;
        this.currentState.enter();
    }

    public MoveController(int x, int y) {
        this.x = x;
        this.y = y;
        this.tile = -1;
    }

	protected void onBlocked() {
	}

	/**
	 * Picks an axis direction when the larger component exceeds the smaller by at least a third of
	 * the larger, otherwise a diagonal: (30,10) gives 2 because 20 >= 10, and (30,25) gives 3
	 * because 5 < 10. A zero vector keeps the current facing.
	 */
	protected final int directionFor(int dx, int dy) {
        if (dx != 0 || dy != 0) {
            if (Math.abs(dx) > Math.abs(dy)) {
                return Math.abs(dx) - Math.abs(dy) < Math.abs(dx) / 3 ? quadrantOf(dx, dy) : dx < 0 ? 6 : 2;
            } else if (Math.abs(dy) - Math.abs(dx) < Math.abs(dy) / 3) {
                return quadrantOf(dx, dy);
            } else {
                return dy < 0 ? 0 : 4;
            }
        } else {
            return this.facing;
        }
    }

	private static int quadrantOf(int dx, int dy) {
        if (dx < 0) {
            if (dy < 0) {
                return 7;
            } else {
                return 5;
            }
        } else if (dy < 0) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * Moves one step toward (targX, targY). Returns 0 while moving, 1 on landing exactly on the
     * target, and 2 when the search yields no segment or the move is blocked.
     */
    protected final int followPath(int targX, int targY) {
        if (this.sampleIndex >= this.samples[0].length || this.sampleIndex >= this.sampleCount) {
            this.sampleCount = PathSearch.search(this.samples, this.x, this.y, targX, targY, this.retries);
            this.sampleCount = Math.min(this.sampleCount, this.samples[0].length);

            // Turn the absolute waypoints into per-step deltas and step lengths.
            int prevX = this.samples[0][0];
            int prevY = this.samples[1][0];
            for (int i = 1; i < this.sampleCount; ++i) {
                int deltaX = this.samples[0][i] - prevX;
                prevX = this.samples[0][i];
                this.samples[0][i] = deltaX;

                int deltaY = this.samples[1][i] - prevY;
                prevY = this.samples[1][i];
                this.samples[1][i] = deltaY;
				// Adding 1 keeps every length above zero, so the divisions below never divide by
				// zero; a delta of (30,40) gets 1 + 50 = 51.
				this.samples[2][i] = 1 + GameUtils.isqrt(deltaX * deltaX + deltaY * deltaY);
            }
            this.sampleIndex = 1;
            this.segmentStartTime = HG.gameTime;
            if (this.sampleCount <= 1) {
                return 2;
            }
			this.setFacing(this.directionFor(this.samples[0][this.sampleIndex], this.samples[1][this.sampleIndex]));
        }

		// Progress is the time since the segment began times speed, and a segment is done at
		// length × 100: at speed 2, a segment of length 51 lasts 2550 units.
		int elapsed = (HG.gameTime - this.segmentStartTime) * this.speed;
		int nextX;
		int nextY;
		// Finishing a segment snaps to its exact end and makes that point the new start in column
		// 0.
		if (elapsed >= this.samples[2][this.sampleIndex] * 100) {
			nextX = this.samples[0][0] + this.samples[0][this.sampleIndex];
			nextY = this.samples[1][0] + this.samples[1][this.sampleIndex];
			++this.sampleIndex;
			this.segmentStartTime = HG.gameTime;
			this.samples[0][0] = nextX;
			this.samples[1][0] = nextY;
			if (this.sampleIndex < this.sampleCount) {
				this.setFacing(this.directionFor(this.samples[0][this.sampleIndex], this.samples[1][this.sampleIndex]));
			}
		} else {
			// Linear interpolation: 2550 units into a 5100 segment, 30 × 2550 / 5100 puts x 15
			// past the start.
			nextX = this.samples[0][0] + this.samples[0][this.sampleIndex] * elapsed / (this.samples[2][this.sampleIndex] * 100);
			nextY = this.samples[1][0] + this.samples[1][this.sampleIndex] * elapsed / (this.samples[2][this.sampleIndex] * 100);
		}
		int prevCell = this.tile;
		int cell;
		// moveEntity gives the new cell, or -1 when the move is refused.
		if ((cell = HG.world.moveEntity(this, nextX, nextY)) != -1) {
			if (prevCell != cell) {
				this.retries = 0;
			}
			this.x = nextX;
			this.y = nextY;
			this.tile = cell;
			if (nextX == targX && nextY == targY) {
				this.sampleCount = 0;
				this.sprite.setState(0);
				return 1;
			} else {
				return 0;
			}
		} else if (prevCell == -1) {
			this.x = nextX;
			this.y = nextY;
			return 0;
		} else {
			// When blocked, it drops the path, runs the hook and counts a retry for the next
			// search.
			this.sampleCount = 0;
			this.sprite.setState(0);
			this.onBlocked();
			++this.retries;
			return 2;
		}

    }

    /**
     * Returns 0 when the player's centre is more than 640 across or 560 down from this one's.
     * Otherwise returns isClear's result against a lead point two steps along HG.player.heading.
     */
    protected final int checkTarget(Player player) {
        int targetX = player.x - player.width / 2;
        int targetY = player.y - player.height / 2;
        if (Math.abs(targetX - (this.x - this.width / 2)) > 640 || Math.abs(targetY - (this.y - this.height / 2)) > 560) {
            return 0;
        }
        int offsetX = 0;
        int offsetY = 0;
        switch (HG.player.heading) {
            case 2:
                offsetY = -Player.stepSize << 1;
                break;
            case 3:
                offsetX = -Player.stepSize << 1;
                break;
            case 4:
                offsetX = Player.stepSize << 1;
                break;
            case 5:
                offsetY = Player.stepSize << 1;
        }
        return isClear(offsetX, targetX, offsetY, targetY);
    }

	/**
	 * Returns 1 when close to the target or to the target's lead point, 3 when the current step
	 * direction, scaled to the target distance, ends within one step length of the lead point, and
	 * 0 otherwise. Also stores the squared distance in targetDistSq.
	 */
	protected final int isClear(int offsetX, int targetX, int offsetY, int targetY) {
        int centerX = this.x - this.width / 2;
        int centerY = this.y - this.height / 2;
        int dx = targetX - centerX;
        int dy = targetY - centerY;
        this.targetDistSq = dx * dx + dy * dy;
        if (this.targetDistSq < Player.arriveDistSq) {
            return 1;
        }
        int leadX = centerX - (targetX + offsetX);
        int leadY = centerY - (targetY + offsetY);
        if (leadX * leadX + leadY * leadY < Player.arriveDistSq / 4) {
            return 1;
        }
        // The direction test runs only within radius, which is 10 by default.
        if (this.targetDistSq < this.radiusSq) {
            int stepX;
            int stepY;
            if (this.sampleIndex != 0 && this.sampleIndex < this.sampleCount) {
                stepX = this.samples[0][this.sampleIndex];
                stepY = this.samples[1][this.sampleIndex];
            } else if (this.sampleCount == 1) {
                int signX = 0;
                int signY = 0;
                if (this.facing == 1 || this.facing == 2 || this.facing == 3) {
                    signX = 1;
                } else if (this.facing == 7 || this.facing == 6 || this.facing == 5) {
                    signX = -1;
                }
                if (this.facing == 5 || this.facing == 4 || this.facing == 3) {
                    signY = 1;
                } else if (this.facing == 7 || this.facing == 0 || this.facing == 1) {
                    signY = -1;
                }
                stepX = signX << 6;
                stepY = signY * 56;
            } else {
                stepX = this.samples[0][1];
                stepY = this.samples[1][1];
            }
            // Scale the current step direction to the target distance and compare.
            int stepLenSq = 1 + stepX * stepX + stepY * stepY;
            int stepLen = Fixed.sqrt(Fixed.fromInt(stepLenSq));
            int fixedStepX = Fixed.fromInt(stepX);
            int fixedStepY = Fixed.fromInt(stepY);
            int dist = Fixed.sqrt(Fixed.fromInt(this.targetDistSq));
            int projX = Fixed.toInt(Fixed.mulDiv(fixedStepX, dist, stepLen));
            int projY = Fixed.toInt(Fixed.mulDiv(fixedStepY, dist, stepLen));
            int offX = projX + leadX;
            int offY = projY + leadY;
            if (offX * offX + offY * offY < stepLenSq) {
                return 3;
            }
        }
        return 0;
    }

    protected final void setFacing(int newDirection) {
        if (newDirection != this.facing) {
            this.facing = newDirection;
            this.sprite.applyFacing(newDirection);
        }
    }
}
