import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedTest {

    @Test
    public void arithmeticIn16Dot16() {
        assertEquals(3 << 16, Fixed.fromInt(3));
        assertEquals(-2, Fixed.toInt(Fixed.fromInt(-2)));
        assertEquals(Fixed.fromInt(6), Fixed.mul(Fixed.fromInt(2), Fixed.fromInt(3)));
        assertEquals(-Fixed.fromInt(1), Fixed.mul(Fixed.fromInt(1), -65536));
        assertEquals(Fixed.fromInt(1) / 4, Fixed.divide(Fixed.fromInt(1), Fixed.fromInt(4)));
        assertEquals(Fixed.fromInt(3), Fixed.mulDiv(Fixed.fromInt(6), Fixed.fromInt(50), Fixed.fromInt(100)));
        assertEquals(Fixed.fromInt(5), Fixed.sqrt(Fixed.fromInt(25)));
        assertEquals(0, Fixed.sqrt(-1));
        assertEquals(Fixed.fromInt(64), Fixed.sqrt(Fixed.fromInt(4096)));
    }

    @Test
    public void aFullTurnIs512() {
        assertEquals(0, Fixed.sin(0));
        assertEquals(65536, Fixed.sin(128));
        assertEquals(-65536, Fixed.sin(384));
        assertEquals(65536, Fixed.cos(0));
        assertEquals(-65536, Fixed.cos(256));
        assertEquals(Fixed.sin(10), Fixed.sin(10 + 512));
    }
}
