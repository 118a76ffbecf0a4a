package net.meltelix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Hex dump of a packet (Util.packet_capture_report). */
public class HexaTest {

    @Test
    public void reportPadsTheLastRowAndBlanksControlBytes() {
        String row = "41 42 0A " + " ".repeat(13 * 3) + "  " + "AB " + " ".repeat(13) + "\n";
        assertEquals(row, __Hexa.tohexa_report(new byte[] {'A', 'B', '\n'}));
        assertEquals("tohexa_report:: null == _value", __Hexa.tohexa_report(null));
    }

    @Test
    public void tobytesSkipsLeadingBlanks() {
        assertArrayEquals(new byte[] {0x0A}, __Hexa.tobytes("  0A".getBytes()));
        assertArrayEquals(new byte[] {0x01, (byte) 0xF2}, __Hexa.tobytes("  1F2".toCharArray()));
    }
}
