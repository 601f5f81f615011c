/*
 * Checks that 3270 field attributes and extended attributes convert between their data-stream
 * bytes and the internal forms kept in buffer cells, and that field searches over a cell buffer
 * wrap from its end to its start.
 */
package com.fentaza.iConnect.acl.emu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InternalAttrTest {

    @Test
    void fieldAttributesRoundTripWithTheDataStreamForm() {
        // Every 6-bit value is tried in the data-stream form 0xC0 | a, and converting back must
        // give the 6 bits alone: a = 0x28 goes in as 0xE8 and returns as 0x28.
        for (int a = 0; a < 64; a++) {
            if ((a & 0x02) != 0)
                continue;                               // reserved bit
            byte cell = InternalFldAttr.fromDataStreamAttr((byte) (0xc0 | a));
            assertTrue(InternalFldAttr.isAttr(cell));
            assertEquals(a, InternalFldAttr.toDataStreamAttr(cell));
        }
        // 0xE8 is 0xC0 | 0x28, which the test expects to read as protected and detectable.
        byte protIntens = InternalFldAttr.fromDataStreamAttr((byte) 0xe8);
        assertTrue(InternalFldAttr.isProt(protIntens));
        assertTrue(InternalFldAttr.isIntensDetect(protIntens));
        assertTrue(InternalFldAttr.isMod(InternalFldAttr.setMod(protIntens, true)));
        // A raw data-stream byte such as 0xC1 is not an internal attribute cell, and neither is a
        // zero cell.
        assertFalse(InternalFldAttr.isAttr((byte) 0xc1));
        assertFalse(InternalFldAttr.isAttr((byte) 0x00));
    }

    @Test
    void fieldSearchesWrapAroundTheBuffer() {
        byte unprot = InternalFldAttr.fromDataStreamAttr((byte) 0x40);
        // Differs from the unprotected attribute above only in bit 0x20, the same bit set in 0xE8.
        byte prot = InternalFldAttr.fromDataStreamAttr((byte) 0x60);
        byte[] data = new byte[20];
        data[5] = prot;
        data[12] = InternalFldAttr.setMod(unprot, true);
        // From 13 the search runs past the end at 19, wraps to 0 and meets the field at 12; from 4
        // the backward search wraps the other way to reach 12.
        assertEquals(12, InternalFldAttr.findNextUnprot(data, 20, 6));
        assertEquals(12, InternalFldAttr.findNextUnprot(data, 20, 13));
        assertEquals(12, InternalFldAttr.findPrevUnprot(data, 20, 4));
        assertEquals(5, InternalFldAttr.findNextAttr(data, 20, 13));
        assertEquals(12, InternalFldAttr.findNextMod(data, 20, 0));
        // A buffer without any attribute cell gives -1.
        assertEquals(-1, InternalFldAttr.findNextUnprot(new byte[20], 20, 0));
    }

    @Test
    void extendedAttributesRoundTripWithTheDataStreamForm() {
        // Four data-stream values are packed into one int; each getter gives an internal code, and
        // each toDataStream method gives the original byte back.
        int attr = InternalExtAttr.fromDataStreamValues((byte) 0xf2, (byte) 0, (byte) 0xf4, (byte) 0xf1);
        assertEquals(2, InternalExtAttr.getForeground(attr));
        assertEquals(3, InternalExtAttr.getHilight(attr));
        assertEquals(1, InternalExtAttr.getCharacterSet(attr));
        assertEquals((byte) 0xf2, InternalExtAttr.toDataStreamForeground(attr));
        assertEquals((byte) 0xf4, InternalExtAttr.toDataStreamHilight(attr));
        assertEquals((byte) 0xf1, InternalExtAttr.toDataStreamCharacterSet(attr));
        // A highlight byte of 0 sets the highlight code back to 0.
        assertEquals(0, InternalExtAttr.getHilight(InternalExtAttr.fromDataStreamHilight(attr, (byte) 0)));
    }
}
