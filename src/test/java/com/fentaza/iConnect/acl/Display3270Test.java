package com.fentaza.iConnect.acl;

import static com.fentaza.iConnect.acl.LoopbackSessions.connected;
import static com.fentaza.iConnect.acl.LoopbackSessions.eventually;
import static com.fentaza.iConnect.acl.LoopbackSessions.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import loopback.LoopbackHost;

class Display3270Test {

    @TempDir
    File folder;

    private LoopbackHost host;
    private ACLTerminal terminal;

    @BeforeEach
    void start() throws Exception {
        host = LoopbackSessions.host("3270", folder);
    }

    @AfterEach
    void stop() throws Exception {
        if (terminal != null)
            terminal.close();
        host.close();
    }

    @Test
    void typesIntoTheScreenAndReadsTheHostsAnswer() throws Exception {
        terminal = connected(host, 0, "LuName", "LU01");
        ACLPS ps = terminal.getPS();
        assertTrue(screen(ps).contains("YOUR NAME:"));
        assertTrue(terminal.getConnection().getConnectionStateDescription().contains("LU01"));

        final boolean[] fired = { false };
        ps.addACLPSTriggerListener(e -> fired[0] = true, new ACLPSTag[] { new ACLPSTag("HELLO, ALICE") }, 0, 0);
        ps.sendText("ALICE");
        assertTrue(ps.sendActionAndWait(ACL.KEY_ENTER, 200, 10000));
        assertTrue(screen(ps).contains("HELLO, ALICE"));
        assertTrue(eventually(() -> fired[0]));

        terminal.getConnection().disconnect();
        assertTrue(eventually(() -> terminal.getConnection().getConnectionState() == ACL.CONNECTIONSTATE_DISCONNECTED));
    }

    @Test
    void plainTn3270Connects() throws Exception {
        host.close();
        host = LoopbackSessions.host("3270plain", folder);
        terminal = connected(host, 0);
        assertTrue(screen(terminal.getPS()).contains("YOUR NAME:"));
    }

    @Test
    void fieldsCarryTheirAttributesAndTabMovesBetweenInputFields() throws Exception {
        terminal = connected(host, 0);
        ACLPS ps = terminal.getPS();
        ACLFields fields = ps.getFields();
        ACLField input = null;
        for (int i = 0; i < fields.getCount(); i++)
            if (!fields.item(i).isProtected())
                input = fields.item(i);
        assertEquals(172, input.getStartPosition());
        assertEquals(40, input.getLength());
        assertEquals(172, ps.getCursor());

        ps.sendAction(ACL.KEY_HOME);
        assertEquals(172, ps.getCursor());
        ps.moveCursor(5);
        ps.sendAction(ACL.KEY_TAB);
        assertEquals(172, ps.getCursor());
        ps.moveCursor(180);
        ps.sendAction(ACL.KEY_BACKTAB);
        assertEquals(172, ps.getCursor());
    }

    @Test
    void typingIntoAProtectedFieldIsRefusedUntilReset() throws Exception {
        terminal = connected(host, 0);
        ACLPS ps = terminal.getPS();
        ps.moveCursor(3);
        ps.sendText("X");
        assertEquals(ACL.INPUTINHIBIT_GOELSEWHERE, terminal.getOIA().getOIAStateValue(ACL.OIASTATE_INPUTINHIBIT));
        assertEquals("LOOPBACK 3270 HOST", ps.retrieveTextString(1, 18));
        ps.sendAction(ACL.KEY_RESET);
        assertEquals(ACL.INPUTINHIBIT_CANTYPE, terminal.getOIA().getOIAStateValue(ACL.OIASTATE_INPUTINHIBIT));
    }

    @Test
    void aByteEqualToIacGoesBothWays() throws Exception {
        terminal = connected(host, 0);
        ACLPS ps = terminal.getPS();
        ps.sendText("A\u009fB");                       // EBCDIC FF in code page 37
        ps.sendActionAndWait(ACL.KEY_ENTER, 200, 10000);
        assertTrue(screen(ps).contains("HELLO, A\u009fB"));
    }

    @Test
    void theHostClosingTheConnectionDisconnectsTheSession() throws Exception {
        terminal = connected(host, 0);
        final String[] reason = { null };
        terminal.getConnection().addACLConnectionStateListener(e -> {
            if (e.getConnectionState() == ACL.CONNECTIONSTATE_DISCONNECTED)
                reason[0] = e.getDescription();
        });
        terminal.getPS().sendAction(ACL.KEY_PF3);
        assertTrue(eventually(() -> reason[0] != null));
        assertNotEquals("", reason[0]);
    }
}
