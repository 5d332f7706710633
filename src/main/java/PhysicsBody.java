/**
 * Velocity moves with smoothing toward an impulse, is capped by speed, and stops on a blocked
 * move.
 */
public abstract class PhysicsBody extends Renderable {
    /**
     * Caps velocity magnitude at about speed / 2 per step.
     */
    protected int speed;
    protected int impulseX;
    protected int impulseY;
    protected int velX;
    protected int velY;

    protected PhysicsBody() {
        speed = 10;
        impulseX = 0;
        impulseY = 0;
        velX = 0;
        velY = 0;
    }

    protected final void computeRecoil() {
        // Reverses the velocity at 70 percent: velX 10 gives impulseX -7.
        impulseX = -velX * 70 / 100;
        impulseY = -velY * 70 / 100;
    }

    protected final void applyMotion() {
        // Blends 70 percent old velocity with 30 percent impulse. From velX 0 with impulseX 10,
        // this gives 3, then (210 + 300) / 100 = 5. Integer division truncates, so small
        // velocities with no impulse decay 3, 2, 1, 0.
        velX = (velX * 70 + impulseX * 30) / 100;
        velY = (velY * 70 + impulseY * 30) / 100;
        if (velX != 0 || velY != 0) {
            int speedSq;
            // The cap is (speed/2)^2; with speed 10, any velocity squared above 25 is rescaled.
            if ((speedSq = velX * velX + velY * velY) > speed * speed * 50 / 100 * 50 / 100) {
                // len is the fixed-point magnitude, so the divisions below give unit-vector
                // components.
                int len = Fixed.sqrt(Fixed.fromInt(speedSq));
                velX = Fixed.divide(Fixed.fromInt(velX), len);
                velY = Fixed.divide(Fixed.fromInt(velY), len);
                // Each unit-vector component is halved (50/100) before being scaled by
                // speed.
                velX = Fixed.mulDiv(velX, Fixed.fromInt(50), Fixed.fromInt(100));
                velY = Fixed.mulDiv(velY, Fixed.fromInt(50), Fixed.fromInt(100));
                // Example: velX 6, velY 8, speed 10. speedSq is 100, above 25; the unit vector is
                // 0.6, 0.8, halved to 0.3, 0.4, then times 10 gives about 3, 4.
                velX = Fixed.toInt(velX * speed);
                velY = Fixed.toInt(velY * speed);
            }
            int nextX = x + velX;
            int nextY = y + velY;
            int cell;
            // forceMoveEntity returns -1 when the move is blocked. Position and tile change only
            // on success; otherwise velocity is zeroed while the impulse is kept.
            if ((cell = HG.world.forceMoveEntity(this, nextX, nextY)) != -1) {
                x = nextX;
                y = nextY;
                this.tile = cell;
                return;
            }
            velY = 0;
            velX = 0;
        }
    }

    protected final void applyImpulse(int dx, int dy) {
        // Divides both components by 4 until each is within 64. dx 300 and dy 40 become 75, 10,
        // then 18, 2.
        for (; Math.abs(dx) > 64 || Math.abs(dy) > 64; dx /= 4, dy /= 4) {
        }
        impulseX += dx;
        impulseY += dy;
        int speedSq;
        // Above magnitude 64 (4096 is 64 squared), the impulse is rescaled to half of 64, about
        // 32. Impulse 60, 60 becomes roughly 22, 22.
        if ((speedSq = impulseX * impulseX + impulseY * impulseY) > 4096) {
            int len = Fixed.sqrt(Fixed.fromInt(speedSq));
            impulseX = Fixed.divide(Fixed.fromInt(impulseX), len);
            impulseX = Fixed.mulDiv(impulseX, Fixed.fromInt(50), Fixed.fromInt(100));
            impulseX = Fixed.toInt(impulseX << 6);
            impulseY = Fixed.divide(Fixed.fromInt(impulseY), len);
            impulseY = Fixed.mulDiv(impulseY, Fixed.fromInt(50), Fixed.fromInt(100));
            impulseY = Fixed.toInt(impulseY << 6);
        }
    }
}
