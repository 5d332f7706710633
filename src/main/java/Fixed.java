/**
 * 16.16 fixed-point arithmetic. Angles run 0..511 for a full turn.
 */
public final class Fixed {

    /**
     * Quarter-wave table built on first use: entries 0..128 hold sin for angles 0..128 (a quarter
     * turn), scaled by 65536.
     */
    private static int[] sines = null;

    public static int fromInt(int value) {
        return value << 16;
    }

    public static int toInt(int value) {
        return value >> 16;
    }

    public static int mul(int a, int b) {
        return (int) (((long) a * b) >> 16);
    }

    public static int divide(int a, int b) {
        return (int) (((long) a << 16) / b);
    }

    public static int mulDiv(int a, int b, int c) {
        return (int) ((long) a * b / c);
    }

    public static int sqrt(int value) {
        if (value <= 0) {
            return 0;
        }
        // Shifting before the root keeps 16.16: 4.0 is 262144, shifted it is 2^34, whose root 2^17
        // = 131072 is 2.0.
        return (int) Math.sqrt((double) ((long) value << 16));
    }

    public static int sin(int angle) {
        if (sines == null) {
            sines = new int[129];
            for (int i = 0; i <= 128; i++) {
                sines[i] = (int) (Math.sin(i * Math.PI / 256) * 65536);
            }
        }
        angle &= 511;
        if (angle < 256) {
            // Mirrors the quarter: angle 200 reads sines[56]; angles 256..511 are the lower half
            // negated.
            return angle <= 128 ? sines[angle] : sines[256 - angle];
        }
        return -sin(angle - 256);
    }

    public static int cos(int angle) {
        return sin(angle + 128);
    }
}
