package com.fentaza.iConnect.acl;

import static com.fentaza.iConnect.acl.LoopbackSessions.connected;
import static com.fentaza.iConnect.acl.LoopbackSessions.eventually;
import static com.fentaza.iConnect.acl.LoopbackSessions.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import loopback.LoopbackHost;

class Display5250Test {

    static final int NAME = 172, AGE = 252, AMOUNT = 332, MESSAGE = 481;

    @TempDir
    File folder;

    private LoopbackHost host;
    private ACLTerminal terminal;

    @BeforeEach
    void start() throws Exception {
        host = LoopbackSessions.host("5250", folder);
        terminal = connected(host, 2, "LuName", "DSP01");
    }

    @AfterEach
    void stop() throws Exception {
        terminal.close();
        host.close();
    }

    @Test
    void typesIntoTheScreenAndReadsTheHostsAnswer() throws Exception {
        ACLPS ps = terminal.getPS();
        assertTrue(screen(ps).contains("YOUR NAME:"));
        assertEquals(NAME, ps.getCursor());
        assertEquals("DSP01", host.getEnvironment().getProperty("DEVNAME"));
        assertEquals("37", host.getEnvironment().getProperty("CODEPAGE"));

        // the Start of Field orders made the input fields
        ACLFields fields = ps.getFields();
        ACLField name = null, age = null;
        for (int i = 0; i < fields.getCount(); i++) {
            if (fields.item(i).getStartPosition() == NAME)
                name = fields.item(i);
            if (fields.item(i).getStartPosition() == AGE)
                age = fields.item(i);
        }
        assertEquals(40, name.getLength());
        assertFalse(name.isProtected());
        assertEquals(3, age.getLength());
        assertTrue(age.isNumeric());

        ps.sendText("ALICE");
        assertTrue(ps.sendActionAndWait(ACL.KEY_ENTER, 200, 10000));
        assertTrue(screen(ps).contains("HELLO, ALICE"));

        ps.sendAction(ACL.KEY_PF3);
        assertTrue(eventually(() -> terminal.getConnection().getConnectionState() == ACL.CONNECTIONSTATE_DISCONNECTED));
    }

    @Test
    void lettersInANumericOnlyFieldAreRefusedUntilReset() throws Exception {
        ACLPS ps = terminal.getPS();
        ACLOIA oia = terminal.getOIA();
        ps.moveCursor(AGE);
        ps.sendText("A");
        assertTrue(eventually(() -> oia.getOIAStateValue(ACL.OIASTATE_INPUTINHIBIT) == ACL.INPUTINHIBIT_NUM));
        ps.sendText("4");
        ps.sendAction(ACL.KEY_RESET);
        assertTrue(eventually(() -> oia.getOIAStateValue(ACL.OIASTATE_INPUTINHIBIT) == ACL.INPUTINHIBIT_CANTYPE));
        ps.sendText("42");
        assertTrue(eventually(() -> ps.retrieveTextString(AGE, 3).startsWith("42")));
    }

    @Test
    void fieldExitAndSignedNumericFieldsComeBackAsModifiedFields() throws Exception {
        ACLPS ps = terminal.getPS();
        ps.sendText("ALICE");
        ps.sendAction(ACL.KEY_FIELDEXIT);
        ps.sendText("42");
        ps.sendAction(ACL.KEY_FIELDEXIT);
        ps.sendText("125");
        ps.sendAction(ACL.KEY_FIELDMINUS);
        assertTrue(eventually(() -> ps.retrieveTextString(AMOUNT, 6).equals("  125-")));
        assertTrue(ps.sendActionAndWait(ACL.KEY_ENTER, 200, 10000));
        assertEquals("HELLO, ALICE AGE 42 AMOUNT -125", ps.retrieveTextString(MESSAGE, 80).trim());

        // Read MDT: only the field typed into goes back
        ps.moveCursor(AGE);
        ps.sendText("7");
        assertTrue(ps.sendActionAndWait(ACL.KEY_ENTER, 200, 10000));
        assertEquals("HELLO,  AGE 7", ps.retrieveTextString(MESSAGE, 80).trim());
    }

    @Test
    void windowWithSelectionFieldAndScrollBar() throws Exception {
        ACLPS ps = terminal.getPS();
        ACLNptuiScreen nptui = (ACLNptuiScreen) terminal.getFeature(ACL.FEATUREID_NPTUI);
        Vector<ACLNptuiEvent> events = new Vector<>();
        nptui.addACLNptuiListener(events::add);
        assertTrue(ps.sendActionAndWait(ACL.KEY_PF4, 200, 10000));

        nptui = (ACLNptuiScreen) terminal.getFeature(ACL.FEATUREID_NPTUI);
        assertEquals(1, nptui.getWindows().length);
        ACLNptuiWindow window = nptui.getWindows()[0];
        assertEquals("CHOOSE ONE", window.getHeader());
        ACLNptuiSelectionField field = window.getSelectionFields()[0];
        assertEquals(ACLNptuiSelectionField.TYPE_RADIO, field.getType());
        ACLNptuiChoice[] choices = field.getChoices();
        assertEquals("APPLES", choices[0].getText());
        assertEquals("PEARS", choices[1].getText());
        assertEquals("PLUMS", choices[2].getText());
        assertTrue(choices[0].getScreenOffset() < choices[1].getScreenOffset());
        ACLNptuiScrollBar bar = window.getScrollBars()[0];
        assertEquals(3, bar.getSize());
        assertEquals(10, bar.getItemsCount());

        ps.moveCursor(choices[1].getScreenOffset());
        ps.sendText(" ");
        assertTrue(eventually(() -> events.stream().anyMatch(e -> e.getId() == ACLNptuiEvent.CHOICE_SELECT)));
        ACLNptuiEvent selected = events.stream().filter(e -> e.getId() == ACLNptuiEvent.CHOICE_SELECT).findFirst().get();
        assertEquals("PEARS", ((ACLNptuiChoice) selected.getComponent()).getText());
        assertTrue(((ACLNptuiChoice) selected.getComponent()).isSelected());
        assertTrue(((ACLNptuiChoice) selected.getComponent()).isHilighted());

        assertTrue(ps.sendActionAndWait(ACL.KEY_ENTER, 200, 10000));
        assertTrue(screen(ps).contains("CHOSEN: PEARS"));
        assertTrue(events.stream().anyMatch(e -> e.getId() == ACLNptuiEvent.SCREEN_CHANGE));
        assertEquals(0, ((ACLNptuiScreen) terminal.getFeature(ACL.FEATUREID_NPTUI)).getWindows().length);
    }

    @Test
    void removeAllGuiConstructsLeavesShadows() throws Exception {
        ACLPS ps = terminal.getPS();
        assertTrue(ps.sendActionAndWait(ACL.KEY_PF4, 200, 10000));
        assertTrue(ps.sendActionAndWait(ACL.KEY_CLEAR, 200, 10000));
        ACLNptuiScreen nptui = (ACLNptuiScreen) terminal.getFeature(ACL.FEATUREID_NPTUI);
        assertTrue(nptui.getWindows()[0].isShadow());
        assertTrue(nptui.getWindows()[0].getSelectionFields()[0].isShadow());
        assertTrue(nptui.getWindows()[0].getScrollBars()[0].isShadow());
    }

    @Test
    void aRecordOverSixteenKilobytesComesInPiecesAndIsParsedWhole() throws Exception {
        ACLPS ps = terminal.getPS();
        assertTrue(ps.sendActionAndWait(ACL.KEY_PF5, 200, 10000));
        assertEquals("PASS 10", ps.retrieveTextString(1, 79).trim());
        assertEquals("PASS 10", ps.retrieveTextString(23 * 80 + 1, 79).trim());
        assertEquals(ACL.CONNECTIONSTATE_CONNECTED, terminal.getConnection().getConnectionState());
    }

    @Test
    void theCursorRestsOnTheSignPositionOfASignedNumericField() throws Exception {
        ACLPS ps = terminal.getPS();
        ps.moveCursor(AMOUNT);
        ps.sendText("123456");
        assertEquals("12345", ps.retrieveTextString(AMOUNT, 6).trim());
        assertEquals(AMOUNT + 5, ps.getCursor());
        assertEquals("", ps.retrieveTextString(NAME, 40).trim());
        assertEquals(ACL.INPUTINHIBIT_MORETHAN, terminal.getOIA().getOIAStateValue(ACL.OIASTATE_INPUTINHIBIT));
    }

    @Test
    void resetPutsBackTheErrorRowTheHostNamed() throws Exception {
        ACLPS ps = terminal.getPS();
        ps.sendAction(ACL.KEY_PF7);
        assertTrue(eventually(() -> ps.retrieveTextString(22 * 80, 80).contains("KEY NOT ALLOWED")));
        ps.sendAction(ACL.KEY_RESET);
        assertEquals("F5=BIG RECORD F6=RESET AID", ps.retrieveTextString(22 * 80 + 1, 79).trim());
        assertEquals("F3=EXIT F4=CHOOSE", ps.retrieveTextString(23 * 80 + 1, 79).trim());
        ps.sendText("BOB");                           // may wait until the host's write ends
        assertTrue(ps.sendActionAndWait(ACL.KEY_ENTER, 200, 10000));
        assertTrue(eventually(() -> screen(ps).contains("HELLO, BOB")));
    }

    @Test
    void controlCharacterOneResetsThePendingAid() throws Exception {
        ACLPS ps = terminal.getPS();
        assertTrue(ps.sendActionAndWait(ACL.KEY_PF6, 200, 10000));
        ps.sendAction(ACL.KEY_ENTER);                  // no read is pending: the AID waits
        assertTrue(eventually(() -> screen(ps).contains("PENDING AID RESET")));
        Thread.sleep(500);
        assertTrue(screen(ps).contains("PENDING AID RESET"));
    }
}
