/*
 * Checks three utility types: hint merging in HintList, the countdown and alarm of
 * SocketBasedTimer, and a properties signature verifier that must refuse what it is given.
 */
package com.fentaza.iConnect.acl.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.fentaza.iConnect.util.PropertiesSignatureVerifier;

class SharedTypesTest {

    @Test
    void hintsThatOverlapOrTouchAreMerged() {
        HintList list = new HintList();
        list.addHint(new Hint(10, 5));
        list.addHint(new Hint(30, 5));
        // Hints are offset and length, so 10..15 and 30..35 exist; 15..30 meets the end of one and
        // the start of the other, and all three merge into 10..35, length 25.
        list.addHint(new Hint(15, 15));      // touches both
        assertEquals(1, list.size());
        assertEquals(10, ((Hint) list.get(0)).offset);
        assertEquals(25, ((Hint) list.get(0)).length);
        list.addHint(new Hint(100, 1));
        assertEquals(2, list.size());
    }

    @Test
    void aSocketBasedTimerCountsDownAndAlarmsItsListener() throws Exception {
        // A one-element array, so the lambda can store the timer it is called with.
        final SocketBasedTimer[] expired = { null };
        SocketBasedTimer t = new SocketBasedTimer(200, timer -> expired[0] = timer);
        assertTrue(t.getLeftTime() > 100 && t.getLeftTime() <= 200);
        Thread.sleep(250);
        assertTrue(t.getLeftTime() <= 0);
        // setDelay starts a fresh 1000 ms countdown even after the timer has expired.
        t.setDelay(1000);
        assertTrue(t.getLeftTime() > 900);
        // alarm calls the listener directly and passes the timer itself.
        t.alarm();
        assertSame(t, expired[0]);
        // A delay of zero is rejected.
        assertThrows(IllegalArgumentException.class, () -> new SocketBasedTimer(0, timer -> { }));
    }

    @Test
    void theLicenceVerifierRefusesEverySignature() throws Exception {
        Properties licence = new Properties();
        licence.setProperty("Product", "any");
        licence.setProperty("Signature", "AAAA");
        assertFalse(new PropertiesSignatureVerifier(licence).verify());
        // An empty properties set is refused as well.
        assertFalse(new PropertiesSignatureVerifier(new Properties()).verify());
    }
}
