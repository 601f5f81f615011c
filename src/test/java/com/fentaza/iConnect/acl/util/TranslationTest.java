/*
 * Tests code translation in two places. ACLTranslation builds the file transfer tables between
 * host ASCII, the local encoding and Unicode. Translator maps EBCDIC for a host code page, which
 * can be replaced through a Properties table or a CustomXLT. Code page values pack two numbers
 * into the upper and lower 16 bits, which the first test builds explicitly.
 */
package com.fentaza.iConnect.acl.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.fentaza.iConnect.acl.ACLFactory;
import com.fentaza.iConnect.acl.ACLTranslation;
import com.fentaza.iConnect.acl.xlt.CustomXLT;

class TranslationTest {

    @Test
    void fileTransferTablesMapHostAsciiAndLocalBytesBothWays() {
        ACLTranslation t = ACLFactory.getTranslation();
        // 273 << 16 | 697 is 17891328 + 697 = 17892025.
        t.setHostCodePage(273 << 16 | 697);
        t.setLocalEncoding("ISO-8859-1");
        assertEquals('\u00dc', t.getHostAsciiToUnicode()[0x21]);
        assertEquals((byte) 0xdc, t.getHostAsciiToLocal()[0x21]);
        assertEquals(0x21, t.getLocalToHostAscii()[0xdc]);
        assertEquals('A', t.getLocalToUnicode()[0x41]);
    }

    @Test
    void theDefaultPageWithoutAnAsciiTableStillTransfers() {
        ACLTranslation t = ACLFactory.getTranslation();
        t.setHostCodePage(2424933);
        t.setLocalEncoding("ISO-8859-1");
        assertNotNull(t.getHostAsciiToUnicode());
        // Without a host ASCII table, the local byte 0xe9 still gets a mapping, the same value.
        assertEquals((byte) 0xe9, t.getLocalToHostAscii()[0xe9]);
    }

    @Test
    void anUnknownLocalEncodingLeavesNoTable() {
        ACLTranslation t = ACLFactory.getTranslation();
        // An unknown encoding yields null tables rather than an exception.
        t.setLocalEncoding("NO-SUCH-ENCODING");
        assertNull(t.getLocalToUnicode());
        assertNull(t.getHostAsciiToLocal());
    }

    @Test
    void hostCodePagesTranslateEbcdic() {
        Translator us = new Translator(2424933);
        assertEquals('A', us.ebcdicToUnicode((byte) 0xc1));
        assertEquals((byte) 0xc1, us.unicodeToEbcdic('A'));
        Translator german = new Translator(17892236);
        assertEquals('\u00c4', german.ebcdicToUnicode((byte) 0x4a));
        assertEquals((byte) 0xe0, german.unicodeToEbcdic('\u00d6'));
        // A character that the page lacks maps to 0x6f.
        assertEquals((byte) 0x6f, us.unicodeToEbcdic('\u4e00'));   // not in the page: '?'
        for (int nordicEuro : new int[] { 74842393, 74907933 }) {   // 1142, 1143
            Translator euro = new Translator(nordicEuro);
            // On both pages ] is at 0x9f in both directions, and 0x5a reads as the euro sign.
            assertEquals((byte) 0x9f, euro.unicodeToEbcdic(']'));
            assertEquals(']', euro.ebcdicToUnicode((byte) 0x9f));
            assertEquals('\u20ac', euro.ebcdicToUnicode((byte) 0x5a));
        }
    }

    @Test
    void aCustomTableReplacesThePageAndReadsBack() throws Exception {
        Translator t = new Translator(2424933);
        Properties table = t.getCodePageTable();
        // Keys are decimal byte values as strings (0xc1 is "193"), and values are hex strings.
        table.put(Integer.toString(0xc1), "0x005A");
        t.setCodePageTable(table);
        assertEquals('Z', t.ebcdicToUnicode((byte) 0xc1));
        assertEquals("0x005A", t.getCodePageTable().get(Integer.toString(0xc1)));

        // each custom table keeps its own; one that can't be read takes the last one loaded
        CustomXLT first = new CustomXLT(table);
        table.put(Integer.toString(0xc1), "0x0059");
        new CustomXLT(table);
        // first still has Z after the table is changed to Y, so each CustomXLT keeps the values it
        // was built from.
        assertEquals('Z', first.getTable()[0xc1]);
        // The unreadable URL falls back to the table loaded last, which maps 0xc1 to Y.
        assertEquals('Y', new CustomXLT(new URL("file:/no/such/table.xlt")).getTable()[0xc1]);
    }
}
