/*
 * Implements an HLLAPI-style function dispatcher for one terminal session. hllapi takes a function
 * number with Data, DataLength and ReturnCode holders and checks which client owns the
 * presentation space. It first offers the call to a registered ACLHllFunctionListener; otherwise
 * it runs a built-in handler that reads or writes the screen through the terminal's ACLPS and
 * ACLOIA. For the length of each synchronized call the client is held in jHllClient, and every
 * helper reads that client's options from it, while psOwner remembers which client connected with
 * function 1. Screen positions enter and leave 1-based through ReturnCode's PS position and
 * DataLength, but the ACL calls take 0-based offsets. Clients that start host notification are
 * kept in registeredClients, and the handler stays attached as PS and OIA data listener while that
 * table is non-empty, forwarding each change to the clients that asked for it.
 */
package com.fentaza.iConnect.jehll;

import com.fentaza.iConnect.acl.ACLConnection;
import com.fentaza.iConnect.acl.ACLDevice;
import com.fentaza.iConnect.acl.ACLField;
import com.fentaza.iConnect.acl.ACLFields;
import com.fentaza.iConnect.acl.ACLHllFunctionEvent;
import com.fentaza.iConnect.acl.ACLHllFunctionListener;
import com.fentaza.iConnect.acl.ACLOIA;
import com.fentaza.iConnect.acl.ACLOIADataEvent;
import com.fentaza.iConnect.acl.ACLOIADataListener;
import com.fentaza.iConnect.acl.ACLOIAStateEvent;
import com.fentaza.iConnect.acl.ACLOIAStateListener;
import com.fentaza.iConnect.acl.ACLPS;
import com.fentaza.iConnect.acl.ACLPSDataEvent;
import com.fentaza.iConnect.acl.ACLPSDataListener;
import com.fentaza.iConnect.acl.ACLTerminal;
import com.fentaza.iConnect.util.Timer;
import com.fentaza.iConnect.util.TimerListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Serves as both the command executor and, while notification is active, the PS and OIA data
 * listener that forwards screen and status changes to registered clients.
 */
public class HllDspHandler extends HllBaseHandler implements ACLOIADataListener, ACLPSDataListener {

    /**
     * Client that last succeeded with function 1 (connectPS); null after function 2 or before any
     * connect. chechPSOwner compares the current caller against it.
     */
    protected JHll psOwner;
    /**
     * Caller of the hllapi call in progress, set on entry and cleared on exit; the private
     * handlers read options and identity from here, so they are meaningful only inside hllapi.
     */
    private JHll jHllClient;

    protected HllDspHandler(ACLTerminal aclTerm) {
        super(aclTerm);
    }

    /**
     * Casts the properties object from the base class; the constructor hands an ACLTerminal to
     * super, which is what this cast relies on.
     */
    protected ACLTerminal getACLTerminal() {
        return (ACLTerminal) getACLProperties();
    }

    /**
     * Per-client record of which changes, presentation space and/or OIA, should trigger a
     * notification; filled in by startHostNotification.
     */
    private static class ClientNotification {

        boolean ps;
        boolean oia;

        ClientNotification(boolean ps, boolean oia) {
            this.ps = ps;
            this.oia = oia;
        }
    }

    /**
     * Maps each JHll client to its ClientNotification. Entries are added by function 23 and
     * removed by function 25, and notifyClient walks it on every PS or OIA change.
     */
    private Hashtable registeredClients = new Hashtable();

    //////////////////////////////////////////////////////////////////////////
    /////                ACLOIADataListener implementation               /////
    //////////////////////////////////////////////////////////////////////////
    public void oiaAltered(ACLOIADataEvent event) {
        // Runs only while this handler is attached to the OIA, which startHostNotification does
        // when the first client registers.
        notifyClient('O');
    }

    //////////////////////////////////////////////////////////////////////////
    /////                ACLPSDataListener implementation                /////
    //////////////////////////////////////////////////////////////////////////
    public void screenAltered(ACLPSDataEvent e) {
        notifyClient('P');
    }

    /**
     * Fans one change out to every registered client: source 'P' calls setNotificationPS for
     * clients with the ps flag, 'O' calls setNotificationOIA for clients with the oia flag, and
     * any other source notifies nobody.
     */
    private void notifyClient(char source) {
        // Locking the table blocks Hashtable's own synchronized put and remove while the keys are
        // enumerated, so function 23 or 25 cannot change the table mid-walk.
        synchronized (registeredClients) {
            Enumeration myEnum = registeredClients.keys();
            while (myEnum.hasMoreElements()) {
                JHll jHll = (JHll) myEnum.nextElement();
                ClientNotification cn = (ClientNotification) registeredClients.get(jHll);
                if ('P' == source) { // PS Changed
                    if (cn.ps) {
                        // Notify the client if the client's option is PS setHostNotify(.., "HLLAPI....P...");
                        jHll.setNotificationPS(getSessionShortName());
                    }
                } else if ('O' == source) { // OIA Changed
                    if (cn.oia) {
                        // Notify the client if the client's option is OIA setHostNotify(.., "HLLAPI....O...");
                        jHll.setNotificationOIA(getSessionShortName());
                    }
                }
            } // while
        } // synchronized
    }


    /// Status Determination //////////
    protected short getSessionState() {
        // Reduces connection and OIA status to the short code used as a return value: 0 means
        // ready (or not connected), 4 for OIA state values 1 and 2, and 5 for any other OIA value.
        ACLConnection conn = getACLTerminal().getConnection();
        short rc;
        // The OIA is consulted only when the connection state is 2; in every other state the
        // result is 0.
        if (conn.getConnectionState() == 2) {
            ACLOIA oia = getACLTerminal().getOIA();
            // Reads OIA state value 4; e.g. a value of 2 gives 4 and a value of 3 gives 5. wait,
            // setCursor and copyStringToField all branch on these codes.
            switch (oia.getOIAStateValue(4)) {
                case 0:
                    rc = 0;
                    break;
                case 1:
                case 2:
                    rc = 4;
                    break;
                default:
                    rc = 5;
            } //switch
        } else { // Connection is not established
            rc = 0;
        }
        return rc;
    }


//////////////////

    ////////////// check PS Owner
    private boolean chechPSOwner(short functionNo, ReturnCode returnCode) {
        // Returns false and sets return code 9 when the function is one of the listed numbers and
        // the caller is not psOwner; other functions, such as 1, 23, 25 and 99, pass without a
        // check.
        boolean rc = true;
        // owner check for only the following functions
        switch (functionNo) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
            case 12:
            case 14:
            case 15:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 40:
                // While no client has connected, psOwner is null, so every listed function,
                // including disconnect (2), is refused until some client calls function 1.
                if (psOwner != jHllClient) { // not owner
                    returnCode.setReturnCode((short) 9);
                    rc = false;
                }
                break;
        } //switch
        return rc;
    }

    /**
     * Single entry point for every function. Because the method is synchronized on the handler,
     * calls from different clients run one at a time, and jHllClient can safely carry the caller
     * into the helpers.
     */
    public synchronized void hllapi(JHll jHllClient, short functionNo, Data data, DataLength dataLength, ReturnCode returnCode) {
        // Must be set before chechPSOwner and the handlers run, since they compare against or read
        // options from this field.
        this.jHllClient = jHllClient;

        if (chechPSOwner(functionNo, returnCode)) {

            boolean isProcessed = false;

            //
            // process registered listeners
            //
            ACLHllFunctionListener hllFunctionListener = (ACLHllFunctionListener) hllFunctionListeners.get(new Short(functionNo));
            // A listener registered for this function number gets first chance; when it marks the
            // event consumed, the built-in handling below is skipped, and it is expected to have
            // filled in the holders itself.
            if (hllFunctionListener != null) {
                ACLHllFunctionEvent event = new ACLHllFunctionEvent((ACLDevice) getACLProperties(), functionNo, data, dataLength, returnCode, jHllClient, jHllClient.getOptions());
                hllFunctionListener.processHllFunction(event);
                isProcessed = event.isConsumed();
            }

            // Function numbers missing from the switch fall to default and leave the return code
            // untouched.
            if (!isProcessed) { // not processed yet

                //
                // process default handling
                //
                switch (functionNo) {
                    case 1:
                        connectPS(returnCode);
                        break;
                    case 2:
                        disconnectPS(returnCode);
                        break;
                    case 3:
                        sendKey(data, dataLength, returnCode);
                        break;
                    case 4:
                        // This is the handler's own wait(ReturnCode), not Object.wait; because
                        // hllapi holds the handler monitor, other clients' calls block for the
                        // whole duration of the wait.
                        wait(returnCode);
                        break;
                    case 5:
                        copyPS(data, dataLength, returnCode);
                        break;
                    case 6:
                        searchPS(data, dataLength, returnCode);
                        break;
                    case 7:
                        queryCursorLoc(dataLength, returnCode);
                        break;
                    case 8:
                        copyPSToString(data, dataLength, returnCode);
                        break;
                    case 11:
                    case 12:
                        // Functions 11 and 12 pass the ownership check but are answered with
                        // return code 9 unconditionally.
                        returnCode.setReturnCode((short) 9);
                        break;
                    case 14:
                        queryFieldAttribute(dataLength, returnCode);
                        break;
                    case 15:
                        copyStringToPS(data, dataLength, returnCode);
                        break;
                    case 23:
                        startHostNotification(data, returnCode);
                        break;
                    case 25:
                        stopHostNotification(returnCode);
                        break;
                    case 30:
                        searchField(data, dataLength, returnCode);
                        break;
                    case 31:
                        // Functions 31 and 32 share findField and differ only in the result: 'P'
                        // returns the found field's 1-based start, 'L' returns its length.
                        findField(data, dataLength, returnCode, 'P');
                        break;
                    case 32:
                        findField(data, dataLength, returnCode, 'L');
                        break;
                    case 33:
                        copyStringToField(data, dataLength, returnCode);
                        break;
                    case 34:
                        copyFieldToString(data, dataLength, returnCode);
                        break;
                    case 40:
                        setCursor(returnCode);
                        break;

                    case 41:
                    case 42:
                    case 43:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                        returnCode.setReturnCode((short) 9);
                        break;
                    case 99:
                        convert(data, dataLength, returnCode);
                        break;
                    default:
                        break;
                } //switch
            } // not processed yet

        }
        // Clearing the caller keeps the next call from seeing a stale client, and a listener
        // callback such as notifyClient never relies on it.
        this.jHllClient = null;
    } // hllapi synchronized method

    ////////////// Session Connect
    private void connectPS(ReturnCode returnCode) {
        // A second client is refused with 11 while another owns the space, and a repeat connect by
        // the owner is accepted again. On success the return code is the current session state, so
        // 4 or 5 means connected but not ready.
        if (psOwner != null && jHllClient != psOwner) { // already connected by other
            returnCode.setReturnCode((short) 11);
        } else {
            psOwner = jHllClient;
            returnCode.setReturnCode(getSessionState());
        }
    }

    ////////////// Session Disconnect
    private void disconnectPS(ReturnCode returnCode) {
        // Releases ownership without comparing clients; hllapi's ownership check has already
        // refused callers that are not psOwner.
        psOwner = null;
        returnCode.setReturnCode((short) 0);
    }


    /**
     * Sends the text as typed keys through ACLPS.sendText and reports 0.
     */
    private short sendTextKeys(String textKeys) {
        short rc = 0;
        if (rc == 0) { // no error yet
            ACLPS ps = getACLTerminal().getPS();
            ps.sendText(textKeys);
        }
        return rc;
    }

    private short sendActionKeys(String actionText) {
        short rc = 0;
        int actionValue = Mnemonics.getActionKeyValue(actionText);
        if (-1 == actionValue) { // no mnemonic case
            rc = 2;
        }
        if (rc == 0) { // no error yet
            ACLPS ps = getACLTerminal().getPS();
            ps.sendAction(actionValue);
        }
        return rc;
    }


    ////////////// Send Keys //////////////
    private void sendKey(Data data, DataLength dataLength, ReturnCode returnCode) {
        // Interprets the data as keystrokes split by the client's escape character. Plain text is
        // typed, a doubled escape types one escape character, escape plus one character sends that
        // action mnemonic, and escape plus A, S or X plus escape plus a character sends a two-part
        // mnemonic. Any text after a mnemonic in the same token is typed, and the first failure
        // stops processing with return code 2.
        short rc = 0;

        // When option 10 is 0, action 10 (marked ENTER) is sent before any of the data is
        // processed.
        if (jHllClient.getOption(10) == 0) {
            // Send an ENTER
            ACLPS ps = getACLTerminal().getPS();
            ps.sendAction(10); //ENTER
        }

        // The escape character comes from option 9; e.g. with '@', "abc@Exyz" yields text "abc",
        // action "@E", then text "xyz".
        char cESC = (char) jHllClient.getOption(9);
        String sESC = String.valueOf(cESC);
        // Characters that start a two-part mnemonic instead of a single function-key mnemonic.
        String leadingChars = "ASX";
        // Tokenizing with returnDelims true hands back each escape as its own token, so "ab@@c"
        // becomes "ab", "@", "@", "c" and the doubled escape can be recognised.
        for (StringTokenizer token = new StringTokenizer(new String(data.getData()), sESC, true); token.hasMoreTokens();) {
            String textKeys = token.nextToken();
            if (textKeys.equals(sESC)) {
                if (token.hasMoreTokens()) {
                    textKeys = token.nextToken();
                    // Two escapes in a row type one literal escape character, e.g. "@@" sends "@"
                    // as text.
                    if (textKeys.equals(sESC)) { // 2 * ESC case
                        rc = sendTextKeys(sESC);
                        if (rc != 0) {
                            break;
                        }
                        continue;
                    } else { // function key or mnemonics
                        // Check if the first character matches Leading character
                        String actionText = textKeys.substring(0, 1);
                        // A first character outside A, S and X forms a one-key mnemonic "@" plus
                        // that character; the rest of the token, e.g. "xyz" in "Exyz", is typed as
                        // text.
                        if (leadingChars.indexOf(actionText) == -1) { // not found
                            // function key
                            rc = sendActionKeys(new StringBuffer("@").append(actionText).toString());
                            if (rc != 0) {
                                break;
                            }
                            // check if there is following text
                            if (textKeys.length() > 1) {
                                rc = sendTextKeys(textKeys.substring(1));
                                if (rc != 0) {
                                    break;
                                }
                            }
                            continue;
                        } else { // could be mnemonics case
                            // if there are more than one character?
                            if (textKeys.length() != 1) {
                                // A leading A, S or X must be followed directly by another escape,
                                // so a token such as "Ab" after the escape fails with 2.
                                rc = 2;
                                break;
                            }
                            // take one more token
                            if (token.hasMoreTokens()) {
                                textKeys = token.nextToken();
                                if (textKeys.equals(sESC)) { // a case of @, ESC
                                    if (token.hasMoreTokens()) {
                                        textKeys = token.nextToken();
                                        if (textKeys.equals(sESC)) {
                                            rc = 2;
                                            break;
                                        }
                                        // Builds the combined mnemonic from both parts; with
                                        // escape '@', the data "@A@Hrest" sends action "@A@H" and
                                        // then types "rest".
                                        actionText = new StringBuffer("@").append(actionText).append("@").append(textKeys.substring(0, 1)).toString();
                                        rc = sendActionKeys(actionText);
                                        if (rc != 0) {
                                            break;
                                        } else { // check if there is following text
                                            if (textKeys.length() > 1) {
                                                textKeys = textKeys.substring(1);
                                                rc = sendTextKeys(textKeys);
                                                if (rc != 0) {
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        rc = 2;
                                        break;
                                    }
                                } else {
                                    rc = 2;
                                    break;
                                }
                            } else {
                                rc = 2;
                                break;
                            }
                        } // Leading Character check
                    } // function/mnemonics keys
                } else {
                    rc = 2;
                    break;
                }
            } else {
                rc = sendTextKeys(textKeys);
                if (rc != 0) {
                    break;
                }
            }
        } // for Token loop
        // An escape at the very end of the data, or a malformed two-part mnemonic, arrives here as
        // 2; in every other case the value is 0.
        returnCode.setReturnCode(rc);

    } // sendKey


    ////////////// Wait //////////////
    private static class WaitImpl implements TimerListener, ACLOIAStateListener {

        /**
         * WaitImpl is a wake-up object for wait(): the Timer sets timeUp and notifies, and every
         * OIA state event notifies without changing anything, so the waiting thread re-reads the
         * session state each time.
         */
        boolean timeUp = false;

        WaitImpl() {
        }

        boolean isTimeUp() {
            return timeUp;
        }

        ////////////// TimerListener //////////////
        public synchronized void timeElapse(Timer t) {
            // Synchronized so that setting the flag and notifyAll happen while the waiter's
            // check-then-wait block cannot run.
            timeUp = true;
            notifyAll();
        }

        ////////////// ACLOIAStateListener //////////////
        public synchronized void oiaState(ACLOIAStateEvent event) {
            // Only wakes the waiter; whether the session is ready is decided by wait() calling
            // getSessionState again.
            notifyAll();
        }
    }

    ////////////// Wait Member implementation //////////////
    private void wait(ReturnCode returnCode) {
        // Behaviour depends on option 11: 0 waits until ready or until the timer fires, 1 waits
        // until ready with no time limit, 2 reports the current state at once, and any other value
        // leaves the return code unchanged.
        ACLOIA oia = getACLTerminal().getOIA();
        short sessionState = getSessionState(); // Make sure if the current state
        // and state change from current is detected
        switch (jHllClient.getOption(11)) {
            // Returns 0 immediately when already ready; otherwise it blocks on a WaitImpl fed by a
            // Timer and by OIA state events.
            case 0: { // wait with timeout
                if (sessionState == 0) {
                    returnCode.setReturnCode((short) 0);
                } else { // must wait till out of inhibit
                    WaitImpl waitImpl = new WaitImpl();
                    // The Timer is built with 60000 and the WaitImpl as its listener; its firing
                    // ends the wait with the still-inhibited state (4 or 5) as return code.
                    Timer eicTimer = new Timer(60000, waitImpl);
                    eicTimer.start();
                    // The listener is added after the timer starts; a state change that slips in
                    // before this point is still caught, because the loop re-checks the state
                    // before each wait.
                    oia.addACLOIAStateListener(waitImpl);
                    for (;;) {
                        try {
                            synchronized (waitImpl) {
                                // Checking state and time-up inside the monitor, before waiting,
                                // means a notification fired between the outer checks and wait()
                                // is not lost. An InterruptedException just sends the loop back to
                                // re-check.
                                if (getSessionState() != 0 && !waitImpl.isTimeUp()) {
                                    waitImpl.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                        }
                        sessionState = getSessionState();
                        if (sessionState == 0) {
                            // Stopping the timer is skipped when it has already fired; the
                            // listener is removed on both exits.
                            if (!waitImpl.isTimeUp()) {
                                eicTimer.stop();
                            }
                            oia.removeACLOIAStateListener(waitImpl);
                            returnCode.setReturnCode((short) 0);
                            break;
                        } else { // still inhibiting
                            if (waitImpl.isTimeUp()) {
                                oia.removeACLOIAStateListener(waitImpl);
                                returnCode.setReturnCode(sessionState);
                                break;
                            } //timeup
                        } // inhibit
                    } // Infinite for
                } // inhibit-out --> WaitImpl
            } //case

            break;
            // Loops on OIA state events until getSessionState returns 0 and then returns 0; no
            // timer is involved, so the call returns only once the session becomes ready.
            case 1: {
                if (sessionState == 0) {
                    returnCode.setReturnCode((short) 0);
                } else { // must wait till out of inhibit
                    WaitImpl waitImpl = new WaitImpl();
                    oia.addACLOIAStateListener(waitImpl);
                    for (;;) {
                        try {
                            synchronized (waitImpl) {
                                if (getSessionState() != 0) {
                                    waitImpl.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                        }

                        sessionState = getSessionState();
                        if (sessionState == 0) {
                            break;
                        }

                    } // Infinite for
                    oia.removeACLOIAStateListener(waitImpl);
                    returnCode.setReturnCode((short) 0);
                } // inhibit-out --> WaitImpl
            } //case
            break;
            // No waiting: the return code is 0, 4 or 5 as getSessionState reports it.
            case 2: {
                returnCode.setReturnCode(sessionState);
            } //case
            break;
        } //switch option
    }

/////////////////////////////////////////////////////////////////////////////
    private static class SubstitutionSettings {

        /**
         * Saves the presentation space's eight substitution settings, switches them to the values
         * the copy functions need, and puts them back afterwards. set must run before restore,
         * because restore writes back whatever set saved.
         */
        private ACLPS ps;
        /**
         * True when option 5 is 1; it decides whether set keeps attribute positions (substitution
         * off) or replaces them with a blank.
         */
        private boolean optAttrb;

        private boolean bAttr;
        private char cAttr;
        private boolean bAPL;
        private boolean bInv;
        private boolean bNull;
        private boolean bUnprot;
        private boolean bFM;
        private boolean bDup;

        SubstitutionSettings(ACLPS ps, boolean optAttrb) {
            this.ps = ps;
            this.optAttrb = optAttrb; // to store option 
            // 0 : attribute are stripped off
            // 1 : attributes are NOT stripped off
        }

        // Set the property's memento after storing the original values for restoring later
        void set() {
            // preserve the original value
            bAttr = ps.isSubstituteAttribute();
            cAttr = ps.getAttributeSubstituteChar();
            bAPL = ps.isSubstituteAPL();
            bInv = ps.isSubstituteInvisible();
            bNull = ps.isSubstituteNull();
            bUnprot = ps.isSubstituteUnprotectedField();
            bFM = ps.isSubstituteFieldMark();
            bDup = ps.isSubstituteDuplicate();

            // set what you want to
            if (optAttrb) {
                // With attribute substitution off, attribute cells come through as they are;
                // otherwise each is replaced by a space. The other six substitutions are switched
                // off either way.
                ps.setSubstituteAttribute(false);
            } else {
                ps.setSubstituteAttribute(true);
                ps.setAttributeSubstituteChar(' ');
            }
            ps.setSubstituteAPL(false);
            ps.setSubstituteInvisible(false);
            ps.setSubstituteNull(false);
            ps.setSubstituteUnprotectedField(false);
            ps.setSubstituteFieldMark(false);
            ps.setSubstituteDuplicate(false);
        }

        /**
         * Writes back the values captured by set; calling it without set would write the defaults
         * of the saved fields.
         */
        void restore() {
            ps.setSubstituteAttribute(bAttr);
            ps.setAttributeSubstituteChar(cAttr);
            ps.setSubstituteAPL(bAPL);
            ps.setSubstituteInvisible(bInv);
            ps.setSubstituteNull(bNull);
            ps.setSubstituteUnprotectedField(bUnprot);
            ps.setSubstituteFieldMark(bFM);
            ps.setSubstituteDuplicate(bDup);
        }
    }







    /////////////////////////// Function 5, 8 common routine ///////////////////

    private void copyFromPS(Data data, DataLength dataLength, ReturnCode returnCode) {
        // Shared by functions 5 and 8: copies len screen cells starting at the 1-based position in
        // ReturnCode into Data, as text only or as text/attribute byte pairs depending on option
        // 13. The return code ends as the session state, 2 for a non-positive length, or 7 for a
        // bad position or range.
        ACLPS ps = getACLTerminal().getPS();

        int scrSize = ps.getRows() * ps.getColumns();

        // DataLength is a byte count; with option 13 equal to 0 each cell takes two bytes, so the
        // cell count is rounded up, e.g. 5 bytes gives 3 cells.
        int len = dataLength.getDataLength();
        if (jHllClient.getOption(13) == 0) {
            len = len / 2 + len % 2;
        }
        // Requests longer than the screen are clamped; on 24 by 80, 5000 becomes 1920.
        if (len > scrSize) {
            len = scrSize;
        }

        int pos = returnCode.getPsPosition();

        if (len <= 0) {
            returnCode.setReturnCode((short) 2);
            return;
        }

        // The range must end on the screen: with 1920 cells, position 1901 and length 20 reach
        // cell 1920 and pass, while length 21 fails with 7.
        if (pos < 1 || pos > scrSize || (pos + len) > scrSize + 1) {
            returnCode.setReturnCode((short) 7);
            return;
        }

        // Substitution settings are switched before the text is retrieved and restored after the
        // return code is set, so the early returns above leave them untouched.
        SubstitutionSettings ss = new SubstitutionSettings(ps, jHllClient.getOption(5) == 1);
        ss.set();
        byte[] byteSCR = ps.retrieveTextString(pos - 1, len).getBytes(); // get screen text


        // Option 13 equal to 0 asks for an extended attribute byte after every text byte, so the
        // output holds 2*len bytes.
        if (jHllClient.getOption(13) == 0) {
            byte[] byteEAB = new byte[len];
            ps.retrieveHllapiExtendedAttributes(byteEAB, 0, pos - 1, len);// last argument must be equal to byteSCR

            // With no caller buffer, a new array of exactly the needed size is stored into Data.
            if (data.getData() == null) { // no buffer is given by the caller
                byte[] byteSCREAB = new byte[2 * len];
                for (int i = 0; i < len; i++) {
                    byteSCREAB[2 * i] = byteSCR[i];
                    byteSCREAB[2 * i + 1] = byteEAB[i];
                }
                data.setData(byteSCREAB); // copy back to data buffer
            } else { // buffer is provided by the caller
                byte[] ba = data.getData();
                // Writing into a caller buffer that is too short stops at its end through the
                // caught exception; the bytes copied so far stay and the return code still comes
                // from the session state.
                try {
                    for (int i = 0; i < len; i++) {
                        ba[2 * i] = byteSCR[i];
                        ba[2 * i + 1] = byteEAB[i];
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }
        } else { // attribute bytes are not requested
            if (data.getData() == null) {// no buffer is provided by the caller
                data.setData(byteSCR);
            } else { // some buffer is provided
                byte[] ba = data.getData();
                try {
                    for (int i = 0; i < len; i++) {
                        ba[i] = byteSCR[i];
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }
        }

        // The return code reflects session readiness at the time of the copy, e.g. 4 if input is
        // inhibited.
        returnCode.setReturnCode(getSessionState()); // Checks OIA to make sure PS is ready

        ss.restore();
    }

    /////////////////////////// Function 5 Logic ////////////////
    private void copyPS(Data data, DataLength dataLength, ReturnCode returnCode) {
        // Function 5 copies the whole screen: DataLength is set to the full size, doubled when
        // option 13 is 0, and the position to 1, and copyFromPS does the rest. On 24 by 80 this
        // gives 3840, which copyFromPS halves back to 1920 cells.
        ACLPS ps = getACLTerminal().getPS();

        short len = (short) (ps.getRows() * ps.getColumns());
        if (jHllClient.getOption(13) == 0) {
            len *= 2;
        }
        dataLength.setDataLength(len);

        returnCode.setPsPosition((short) 1);

        copyFromPS(data, dataLength, returnCode);
    }

    /////////////////////////// Function 6 Logic ////////////////
    private void searchPS(Data data, DataLength dataLength, ReturnCode returnCode) {
        // Function 6: looks for the Data text on the screen and returns its 1-based position in
        // DataLength, or 0 with return code 24 when it is not found.
        returnCode.setReturnCode((short) 0);		// initialized to SUCCESS

        ACLPS ps = getACLTerminal().getPS();
        short psSize = (short) (ps.getRows() * ps.getColumns());

        int start = 0;                                      // set at 0 by default

//find the starting position only if the Optional Cursor (or, mode = 1)
        //is checked in the argument
        if (dataLength.getDataLength() > psSize) {
            // Here DataLength is the length of the search string, so a string longer than the
            // screen fails with 2.
            returnCode.setReturnCode((short) 2);
        } else if (jHllClient.getOption(3) == 1) {
            short psPos = returnCode.getPsPosition();
            if (psPos > psSize || psPos < 1 || psPos + dataLength.getDataLength() > psSize + 1) {	// PS position is invalid
                returnCode.setReturnCode((short) 7);
            } else {	// position valid
                start = psPos - 1;			// set to user given starting position
            }
        }

        if (returnCode.getReturnCode() == 0) {	// no error, position is legal
            boolean backwards = (jHllClient.getOption(4) == 1);
            // Searches the screen from start to its end, backwards when option 4 is 1; findText
            // returns a 0-based offset or -1.
            int rc = ps.findText(new String(data.getData()), start, psSize - start, true, backwards);	// find text
            if (-1 == rc) {
                dataLength.setDataLength((short) 0);
                returnCode.setReturnCode((short) 24);
            } else {
                // e.g. a match at offset 81 is reported as 82, row 2 column 2 on an 80-column
                // screen.
                dataLength.setDataLength((short) (rc + 1));	// in HLLAPI convention, position starts from 1
            }
        } else {	// error occurred, position is also invalid
            dataLength.setDataLength((short) 0);
        }
    }

    /////////////////////////// Function 7 Logic ////////////////
    private void queryCursorLoc(DataLength dataLength, ReturnCode returnCode) {
        // Function 7: returns the cursor's 1-based position in DataLength, with return code 0 in
        // every case.
        ACLPS ps = getACLTerminal().getPS();

        dataLength.setDataLength((short) (ps.getCursor() + 1));	// add 1 to convert from 0-based to 1-based

        returnCode.setReturnCode((short) 0);
    }

    /////////////////////////// Function 8 Logic ////////////////
    private void copyPSToString(Data data, DataLength dataLength, ReturnCode returnCode) {
        copyFromPS(data, dataLength, returnCode);
    }

    /////////////////////////// Function 14 Logic ////////////////
    private void queryFieldAttribute(DataLength dataLength, ReturnCode returnCode) {

        // Function 14: walks left from the given position, wrapping from the first cell to the
        // last, until a cell has a non-zero field attribute, and returns that attribute in
        // DataLength.
        ACLPS ps = getACLTerminal().getPS();
        int psSize = ps.getRows() * ps.getColumns();

        int psPos = returnCode.getPsPosition();

        if (psPos < 1 || psPos > psSize) {
            returnCode.setReturnCode((short) 7);
            return;
        }

        int count;
        byte[] baAttr = new byte[1];
        --psPos;		// reduce to 0-based

        // At most psSize cells are examined, so a screen with no attributes ends with count 0
        // after one full lap.
        for (count = psSize; count > 0; count--) {
            // get the field attribute
            ps.retrieveHllapiFieldAttributes(baAttr, 0, psPos, 1);
            if (baAttr[0] != 0) {		// field attribute found
                // Masking turns the signed byte into 0 to 255; a byte of -32 is reported as 224.
                dataLength.setDataLength((short) ((short) baAttr[0] & 0xFF));	// converted to HLLAPI field attribute return
                returnCode.setReturnCode((short) 0);
                break;
            } else {
                // Stepping left from cell 0 wraps to the last cell, psSize - 1.
                if (--psPos < 0)		// one less, if it crosses 0 dimension
                {
                    psPos = psSize - 1;
                }		// wrap back to right most column
            }
        } //for - searching

        if (count == 0) {		// 0-counter, means field attribute not found, reached starting pos again
            dataLength.setDataLength((short) 0);
            returnCode.setReturnCode((short) 24);
        }

    }

    /////////////////////////// Function 15 Logic ////////////////
    private void copyStringToPS(Data data, DataLength dataLength, ReturnCode returnCode) {

        // Function 15: writes the first DataLength bytes of Data onto the screen at the 1-based
        // position, with no field checks; the range must fit before the screen end or return code
        // 7 is set.
        ACLPS ps = getACLTerminal().getPS();

        int psSize = ps.getRows() * ps.getColumns();
        int dataLen = dataLength.getDataLength();
        int psPos = returnCode.getPsPosition();

        // An oversized length is clamped and written back, so the caller sees how much was used.
        if (dataLen > psSize) {	// make legal
            dataLen = psSize;
            dataLength.setDataLength((short) psSize);
        }

        if (psPos < 1 || psPos > psSize || (psPos + dataLen) > psSize + 1) {
            returnCode.setReturnCode((short) 7);
            return;
        }

        // Data must hold at least dataLen bytes; the bytes become a string in the platform default
        // charset.
        String str = new String(data.getData(), 0, dataLen);
        ps.setText(str, psPos - 1);//setting it with adjusted position
        returnCode.setReturnCode((short) 0);

    }

    /////////////////////////// Function 23 Logic ////////////////
    private void startHostNotification(Data data, ReturnCode returnCode) {
        // Function 23: registers the caller for change notifications. The second character of Data
        // chooses P, O or B, and when it is 'A' the seventh character is used instead.
        String strData = new String(data.getData());
        char request = strData.charAt(1);
        if ('A' == request) {
            request = strData.charAt(6); // If the request is 'A'ny
        }

        boolean ps = false;
        boolean oia = false;
        // Any other request character leaves both flags false; the client is still registered but
        // receives no notifications.
        switch (request) {
            case 'P': // PS
                ps = true;
                break;
            case 'O': // OIA
                oia = true;
                break;
            case 'B': // Both
                ps = true;
                oia = true;
                break;
        } // switch

        // If this is the first notification request, establish the listeners using one set of listeners (instead of one per client)
        if (registeredClients.isEmpty()) {
            getACLTerminal().getPS().addACLPSDataListener(this);
            getACLTerminal().getOIA().addACLOIADataListener(this);
        }

        // Re-registering an existing client replaces its flags; since the listeners are added only
        // when the table is empty, they are not attached twice.
        registeredClients.put(jHllClient, new ClientNotification(ps, oia));
    }

    /////////////////////////// Function 25 Logic ////////////////
    private void stopHostNotification(ReturnCode returnCode) {

        // Function 25: return code 8 means the caller was not registered, 0 that it was removed.
        if (registeredClients.remove(jHllClient) == null) {
            returnCode.setReturnCode((short) 8);
        } else {
            returnCode.setReturnCode((short) 0);
        }

        // When the last client leaves, the handler detaches from the PS and OIA, so notifyClient
        // stops being called.
        if (registeredClients.isEmpty()) {
            getACLTerminal().getPS().removeACLPSDataListener(this);
            getACLTerminal().getOIA().removeACLOIADataListener(this);
        }
    }

    /////////////////////////// Function 30 Logic ///////////////
    private void searchField(Data data, DataLength dataLength, ReturnCode returnCode) {
        // Function 30: case-insensitive search for the Data text inside the field at the given
        // position, including fields that wrap past the screen end. The 1-based match position is
        // returned in DataLength.
        returnCode.setReturnCode((short) 0);

        ACLPS ps = getACLTerminal().getPS();
        short psSize = (short) (ps.getRows() * ps.getColumns());
        short psPos = returnCode.getPsPosition();
        int start = 0;	// field start position
        int len = 0;	// field length

        // Position errors (7) are checked before length errors (2); the search runs only if the
        // code is still 0.
        if (psPos > psSize || psPos < 1) {
            returnCode.setReturnCode((short) 7);
        } else {
            if (dataLength.getDataLength() > psSize) {
                returnCode.setReturnCode((short) 2);
            } else {
                // From here psPos is 0-based to match getField and the field start position.
                psPos--;
                ACLField aclField = ps.getField(psPos);
                if (aclField == null) {		// no field found
                    returnCode.setReturnCode((short) 24);
                } else {
                    start = aclField.getStartPosition();
                    len = aclField.getLength();

                    // When the position is the cell just before the field, or the last cell for a
                    // field starting at 0, it is moved onto the field's first character.
                    if (len > 0 && (start - psPos == 1 || start - psPos == -psSize + 1)) {
                        psPos = (short) start; // special case of field attribute
                    }

                    // The search string cannot be longer than the whole field.
                    if (dataLength.getDataLength() > len) {
                        returnCode.setReturnCode((short) 2);
                    } else {
                        // With option 3 equal to 1 the search covers only the part of the field
                        // from psPos on, and a string that would run past the field end fails with
                        // 7.
                        if (jHllClient.getOption(3) == 1 && psPos >= start // field start above psPos
                                && dataLength.getDataLength() > start + len - psPos) {				// go beyond field end
                            returnCode.setReturnCode((short) 7);
                        } else if (jHllClient.getOption(3) == 1 && psPos < start // wrapped case 
                                && dataLength.getDataLength() > start + len - psPos - psSize) {	// beyond wrapped field end
                            returnCode.setReturnCode((short) 7);
                        } else if (jHllClient.getOption(3) == 1 && psPos >= start) {
                            // left hand view for optional case
                            len -= psPos - start;	// reduce the field length by the optional pos
                            start = psPos;		// optional start position
                        } else if (jHllClient.getOption(3) == 1 && psPos < start) {	// wrapped
                            // In the wrapped case psPos lies at the screen start, so its offset
                            // into the field is psPos + psSize - start; e.g. start 1910, psPos 5,
                            // screen 1920 gives offset 15.
                            len -= psPos + psSize - start;	// total length - the optional part
                            start = psPos;		// optional start position
                        }
                    }
                }
            }
        } //else - begin

        // Now start searching
        if (returnCode.getReturnCode() == 0) {	// no error

            String strIn = null;
            // A field that runs past the last cell is read in two parts and joined, so the search
            // sees it as one continuous string.
            if (start + len <= psSize) {	// no wrapping
                strIn = ps.retrieveTextString(start, len);
            } else {	// wrapped
                // e.g. start 1900 and length 40 on 1920 cells read cells 1900 to 1919 and then 0
                // to 19.
                strIn = new StringBuffer(String.valueOf(ps.retrieveTextString(start, psSize - start))).append(ps.retrieveTextString(0, len - psSize + start)).toString();
            }
            // Upper-casing both sides makes the match case-insensitive.
            strIn = strIn.toUpperCase();
            String strFor = new String(data.getData());
            strFor = strFor.toUpperCase();
            boolean backwards = (jHllClient.getOption(4) == 1);
            int rc = 0;
            if (backwards) {
                rc = strIn.lastIndexOf(strFor);
            } else {
                rc = strIn.indexOf(strFor);
            }
            if (-1 == rc) {
                dataLength.setDataLength((short) 0);
                returnCode.setReturnCode((short) 24);
            } else {
                // The match offset is mapped back to a screen cell modulo psSize; offset 25 in the
                // field above is cell 1925 - 1920 = 5, reported as 6.
                rc = start + rc;
                if (rc >= psSize) {
                    rc -= psSize;
                }
                dataLength.setDataLength((short) (rc + 1));	// in HLLAPI convention, position starts from 1
            }
        } else {	// error occurred, position is also invalid
            dataLength.setDataLength((short) 0);
        }
    }


    /////////////////////////// Function 31, 32 common routines //////////////

    private void setFieldInfoReturn(ACLField field, DataLength dataLength, ReturnCode returnCode, char whatInfo) {
        // Writes the requested field detail: a zero-length field gives DataLength 0 and return
        // code 28, 'L' gives the length, 'P' gives the 1-based start.
        if (field.getLength() == 0) { // has null length
            dataLength.setDataLength((short) 0);
            returnCode.setReturnCode((short) 28);
        } else {
            switch (whatInfo) {
                case 'L':	// field length was requested
                    dataLength.setDataLength((short) field.getLength());
                    break;
                case 'P':	// field position was requested
                    dataLength.setDataLength((short) (field.getStartPosition() + 1));
                    break;
            } // switch whatInfo
            returnCode.setReturnCode((short) 0);
        }
    }

    private void getFieldInfo(int intDir, char fieldType, DataLength dataLength, ReturnCode returnCode, char whatInfo) {
        // Finds the field that contains the position, then optionally moves to the next (intDir 1)
        // or previous (-1) field of the wanted type, cycling through the field list.
        int psPos = returnCode.getPsPosition() - 1;

        ACLPS ps = getACLTerminal().getPS();
        ACLFields fields = ps.getFields();
        int fieldCount = fields.getCount();

        if (fieldCount != 0) {
            int fieldIndex = 0;
            ACLField targetField = null;

            int psSize = ps.getRows() * ps.getColumns();
            for (int i = 0; i < fieldCount; i++) {
                // The range begins one cell before the start position, at the attribute cell, and
                // wraps to the last cell when the field starts at 0.
                int fieldStart = fields.item(i).getStartPosition() - 1;
                if (fieldStart < 0) {
                    fieldStart = psSize - 1;
                }

                int fieldLen = fields.item(i).getLength();
                // The range end is inclusive and modulo the screen: start 81, length 10 covers
                // cells 80 to 90; start 1915, length 10 gives 1914 and 4, which takes the wrapping
                // test.
                int fieldEnd = (fieldStart + fieldLen) % psSize;

                if (fieldStart <= fieldEnd) {
                    // No wrapping
                    if (psPos >= fieldStart && psPos <= fieldEnd) {
                        fieldIndex = i;
                        targetField = fields.item(i);
                        break;
                    }
                } else {
                    // Wrapping
                    if ((psPos >= fieldStart && psPos <= psSize - 1) || (psPos >= 0 && psPos <= fieldEnd)) {
                        fieldIndex = i;
                        targetField = fields.item(i);
                        break;
                    }
                }
            } // for

            // A position outside every field range gives return code 9.
            if (targetField == null) {
                returnCode.setReturnCode((short) 9);
                return;
            }

            if (intDir == 0) {
                // currently in a field, now decide what information will be returned
                setFieldInfoReturn(targetField, dataLength, returnCode, whatInfo);
                return;
            }

            // search for next/previous field
            targetField = null;
            // At most fieldCount steps are taken, so the last step lands back on the starting
            // field; with 3 fields, starting at index 2 going forward visits 0, 1 and then 2.
            int loopCount = fieldCount;
            while (loopCount > 0) {
                fieldIndex = fieldIndex + intDir;
                if (intDir > 0 && fieldIndex >= fieldCount) {
                    fieldIndex = 0;
                }
                if (intDir < 0 && fieldIndex < 0) {
                    fieldIndex = fieldCount - 1;
                }

                // ' ' accepts any field, 'P' only protected and 'U' only unprotected fields; any
                // other type matches nothing and ends with 24.
                switch (fieldType) {
                    case ' ':  // any field
                        targetField = fields.item(fieldIndex);
                        break;
                    case 'P':
                        if (fields.item(fieldIndex).isProtected()) {
                            targetField = fields.item(fieldIndex);
                        }
                        break;
                    case 'U':
                        if (!fields.item(fieldIndex).isProtected()) {
                            targetField = fields.item(fieldIndex);
                        }
                        break;
                } // switch fieldType requested by HLLAPI
                if (targetField != null) {
                    break; // while
                }

                loopCount--;
            } // while

            if (targetField == null) { // wraps back to current field
                dataLength.setDataLength((short) 0);
                returnCode.setReturnCode((short) 24);
                return;
            } else {		// found
                setFieldInfoReturn(targetField, dataLength, returnCode, whatInfo);
                return;
            }
        } // searching field
        else {
            // A screen with no fields gives DataLength 0 and return code 24.
            dataLength.setDataLength((short) 0);
            returnCode.setReturnCode((short) 24);
        }
    }


    /////////////////////////// Function 31 Logic ////////////////
    private void findField(Data data, DataLength dataLength, ReturnCode returnCode, char whatInfo) {
        // Functions 31 and 32: parses the two-character request in Data (position N, P, T or
        // space, then a type) and passes the direction and type to getFieldInfo.
        returnCode.setReturnCode((short) 0);

        int intDir = 0;	// next -- 1, previous -- -1, current -- 0
        char fieldPos = 0;	// current -- (T), next -- (N), previous -- (P)
        char fieldType = 0;	// any or blank(space) + field type

        try {
            String strData = new String(data.getData());

            // A blank first character is treated as 'T', the field containing the position.
            fieldPos = strData.charAt(0); 	// 1st char
            if (' ' == fieldPos) {
                fieldPos = 'T'; // ' ' is treated as 'T'
            }
            fieldType = strData.charAt(1); 	// 2nd char
            switch (fieldPos) {
                case 'N' -> { // next field

                    intDir = 1;  // forward
                    // Next and previous accept the types blank, 'P' and 'U'; anything else is
                    // rejected with 2.
                    if (' ' != fieldType && 'P' != fieldType && 'U' != fieldType) {
                        returnCode.setReturnCode((short) 2);
                    }
                }
                case 'P' -> { // previous field

                    intDir = -1;
                    if (' ' != fieldType && 'P' != fieldType && 'U' != fieldType) {
                        returnCode.setReturnCode((short) 2);
                    }
                }
                case 'T' -> { // current field

                    // For the current field the type must be blank.
                    if (' ' != fieldType) {
                        returnCode.setReturnCode((short) 2);
                    }
                }
                default -> {	// other than N, P or T
                    returnCode.setReturnCode((short) 2);
                }
            } //switch
        } catch (RuntimeException e) {
            // Data that is null or shorter than two characters lands here with return code 2.
            returnCode.setReturnCode((short) 2);
        }

        if (returnCode.getReturnCode() == 0) {	// no error
            ACLPS ps = getACLTerminal().getPS();
            int psPos = returnCode.getPsPosition();
            // The position is checked only after the request parses, so a malformed request
            // reports 2 before 7.
            if (psPos < 1 || psPos > (ps.getRows() * ps.getColumns())) {
                returnCode.setReturnCode((short) 7);
            } else { // PS Position is okay
                getFieldInfo(intDir, fieldType, dataLength, returnCode, whatInfo);
            }
        }
    }

    /////////////////////////// Function 33 Logic ////////////////
    private void copyStringToField(Data data, DataLength dataLength, ReturnCode returnCode) {

        // Function 33: writes Data into the unprotected field at the given position, splitting the
        // write when the field wraps past the screen end.
        returnCode.setReturnCode((short) 0);

        ACLPS ps = getACLTerminal().getPS();
        short psSize = (short) (ps.getRows() * ps.getColumns());
        short psPos = returnCode.getPsPosition();
        int start = 0;	// field start position
        int len = 0;	// field length

        // First thing is to verify the PS position; starting from a legal field

        if (psPos > psSize || psPos < 1) {
            returnCode.setReturnCode((short) 7);
        } else { // PS position is in the range
            ACLField aclField = ps.getField(psPos - 1);
            if (aclField == null) { // no field found
                returnCode.setReturnCode((short) 24);
            } else { // field found
                start = aclField.getStartPosition();
                len = aclField.getLength();

                // A protected field, a zero-length field or a session state of 5 refuses the write
                // with return code 5.
                if (aclField.isProtected() || len == 0 || getSessionState() == 5) {
                    returnCode.setReturnCode((short) 5);
                } else {
                    // At most the field length is written, e.g. 25 bytes into a 20-character field
                    // write 20.
                    len = Math.min(len, dataLength.getDataLength());
                }



            }
        } // psPos in range



        // Copy the data to the field only when no error is reported
        if (returnCode.getReturnCode() == 0) { // no error
            String strCopy = new String(data.getData());

            if (start + len <= psSize) { // no wrapping
                // This branch passes only len characters to setText.
                ps.setText(strCopy.substring(0, len), start);
            } else { // wrapped case
                // e.g. start 1910 with 15 characters on 1920 cells writes 10 characters at 1910
                // and the remaining 5 at cell 0.
                String str = strCopy.substring(0, psSize - start);
                ps.setText(str, start);			// partial field write
                str = strCopy.substring(psSize - start, len);
                ps.setText(str, 0);
            }
            // report overflow if the data is longer than the field
            if (len < dataLength.getDataLength()) {
                // Return code 6 reports that data was cut to fit the field; the shortened text has
                // already been written.
                returnCode.setReturnCode((short) 6);
            }
        }
    }

    /////////////////////////// Function 34 Logic ////////////////
    private void copyFieldToString(Data data, DataLength dataLength, ReturnCode returnCode) {
        // Function 34: copies the field at the given position into Data, with attribute bytes
        // interleaved when option 13 is 0. Return code 6 is set when the field is longer than the
        // buffer allows.
        returnCode.setReturnCode((short) 0);

        ACLPS ps = getACLTerminal().getPS();
        short psSize = (short) (ps.getRows() * ps.getColumns());
        short psPos = returnCode.getPsPosition();
        int start = 0;	// field start position
        int len = 0;	// field length
        int lenF = 0;	// field length
        int lenD = 0;	// data length
        byte[] baData = null;

        // First thing is to verify the PS position; starting from a legal field
        if (psPos > psSize || psPos < 1) {
            returnCode.setReturnCode((short) 7);
        } else { // PS position is in the range
            ACLField aclField = ps.getField(psPos - 1);
            if (aclField == null) { // no field found
                returnCode.setReturnCode((short) 24);
            } else { // field found
                lenF = aclField.getLength();
                // A zero-length field skips the copy, and the return code stays 0.
                if (lenF > 0) { // field length okay
                    lenD = dataLength.getDataLength();
                    if (lenD <= 0) {
                        returnCode.setReturnCode((short) 2);
                    } else { // length okay
                        // With option 13 equal to 0 each cell needs two bytes, so DataLength is
                        // turned into a cell count rounded up, e.g. 7 bytes gives 4 cells.
                        if (jHllClient.getOption(13) == 0) {
                            // divide by 2 should be ok
                            lenD = lenD / 2 + lenD % 2;
                        }
                        start = aclField.getStartPosition();
                        // e.g. a 30-cell field and a 20-byte buffer with option 13 equal to 0 copy
                        // 10 cells.
                        len = Math.min(lenF, lenD);	// limit by the smaller buffer
                    }
                }
            }
        } // psPos in range

        // Moving the field to the string only when no error is reported
        if (returnCode.getReturnCode() == 0
                && lenF > 0 && lenD > 0) { // no error

            // SubstitutionSettings
            SubstitutionSettings ss = new SubstitutionSettings(ps, jHllClient.getOption(5) == 1);
            ss.set(); // Set substitutions

            baData = data.getData();
            // With no caller buffer, one of exactly 2*len or len bytes is created and stored into
            // Data.
            if (baData == null) { // createit if necessary
                if (jHllClient.getOption(13) == 0) {
                    baData = new byte[2 * len];
                } else {
                    baData = new byte[len];
                }
                data.setData(baData);
            }

            String str = null;
            if (start + len <= psSize) { // no wrapping
                str = ps.retrieveTextString(start, len);
            } else { // wrapped case
                // A wrapped field is read in two parts, the tail of the screen and then its start,
                // as in searchField.
                str = new StringBuffer(String.valueOf(ps.retrieveTextString(start, psSize - start))).append(ps.retrieveTextString(0, len - psSize + start)).toString();
            }
            byte[] baText = str.getBytes();

            if (jHllClient.getOption(13) == 0) {
                byte[] baAttr = new byte[len];
                if (start + len <= psSize) { // no wrapping
                    ps.retrieveHllapiExtendedAttributes(baAttr, 0, start, len);
                } else { // wrapped case
                    ps.retrieveHllapiExtendedAttributes(baAttr, 0, start, psSize - start);
                    // The second part of the attributes goes into baAttr at offset psSize - start,
                    // so text and attributes stay aligned cell by cell.
                    ps.retrieveHllapiExtendedAttributes(baAttr, psSize - start, 0, len - psSize + start);
                }
                // A caller buffer that is too short is filled up to its end; the exception stops
                // the loop.
                try {
                    for (int i = 0; i < len; i++) {
                        baData[2 * i] = baText[i];
                        baData[2 * i + 1] = baAttr[i];
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            } else {
                try {
                    for (int i = 0; i < len; i++) {
                        baData[i] = baText[i];
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }

            ss.restore(); // Restore substitutions

            // A field longer than the cells copied reports 6, e.g. 10 of 30 cells in the example
            // above.
            if (len < lenF) { // setTruncated
                returnCode.setReturnCode((short) 6);
            }
        }
    }

    /////////////////////////// Function 40 Logic ////////////////
    private void setCursor(ReturnCode returnCode) {
        // Function 40: moves the cursor to the 1-based position; 7 for a position off the screen,
        // 4 when getSessionState is not 0.
        ACLPS ps = getACLTerminal().getPS();

        int psPos = returnCode.getPsPosition();
        if (psPos < 1 || psPos > (ps.getRows() * ps.getColumns())) {
            returnCode.setReturnCode((short) 7);
        } else { // PS Position is okay
            if (getSessionState() != 0) { // Not ready
                returnCode.setReturnCode((short) 4);
            } else {
                ps.moveCursor(psPos - 1);
                returnCode.setReturnCode((short) 0);
            }
        }
    }


    //////////////////////// convert
    //Convert position into row and column
    private void convertPosition(DataLength dataLength, ReturnCode returnCode) {
        // Function 99 with 'P': splits a 1-based position into a row, returned in DataLength, and
        // a column, returned as the return code. An out-of-range position gives return code 0.
        ACLPS ps = getACLTerminal().getPS();
        int psPos = returnCode.getPsPosition();
        int rows = ps.getRows();
        int cols = ps.getColumns();
        if (psPos < 1 || psPos > (rows * cols)) {
            returnCode.setReturnCode((short) 0);
        } else {
            // On 80 columns, position 161 gives row (160 / 80) + 1 = 3 and column (160 % 80) + 1 =
            // 1.
            dataLength.setDataLength((short) ((psPos - 1) / cols + 1));
            returnCode.setReturnCode((short) (((psPos - 1) % cols + 1)));
        }   //row & col
    }

    //Convert row and column into position: row in dataLength, column in psPosition
    private void convertRowcol(DataLength dataLength, ReturnCode returnCode) {
        // Function 99 with 'R': turns a row (from DataLength) and a column (from the PS position)
        // into a 1-based position returned as the return code. A bad row zeroes DataLength, a bad
        // column sets return code 0, and when only the row is bad the return code is left
        // unchanged.
        ACLPS ps = getACLTerminal().getPS();
        int row = dataLength.getDataLength();
        int col = returnCode.getPsPosition();
        int psrows = ps.getRows();
        int pscols = ps.getColumns();

        boolean isParamOK = true;
        if (row < 1 || row > psrows) {
            dataLength.setDataLength((short) 0);
            isParamOK = false;
        }
        if (col < 1 || col > pscols) {
            returnCode.setReturnCode((short) 0);
            isParamOK = false;
        }
        if (isParamOK) {
            // e.g. row 3, column 1 on 80 columns gives (3 - 1) * 80 + 1 = 161.
            returnCode.setReturnCode((short) ((row - 1) * pscols + col));
        }
    }

    /**
     * The second character of Data, upper-cased, chooses the conversion; null or too-short data
     * leaves action at 0 and falls through to 9999.
     */
    private void convert(Data data, DataLength dataLength, ReturnCode returnCode) {
        char action = 0;

        try {
            String strData = new String(data.getData());
            action = strData.toUpperCase().charAt(1);
        } catch (RuntimeException e) {
        }

        if ('P' == action) { //convert position
            convertPosition(dataLength, returnCode);
        } else if ('R' == action) { //convert row/col
            convertRowcol(dataLength, returnCode);
        } else { //wrong parameter
            // Return code 9999 reports a conversion request that is neither P nor R.
            returnCode.setReturnCode((short) 9999);
        }
    }
}
