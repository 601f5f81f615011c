/*
 * Routes keyboard, cursor-move and light-pen input from the terminal into a 3270 session. Each
 * dispatch method checks NVT mode: NVT input goes to the driver byte by byte, with optional local
 * echo, while SNA input edits the presentation space and sends attention IDs through the inbound
 * path. Input that arrives while the session is not connected, or not ready to talk to the host,
 * can be held in a type-ahead queue, which processBufferedInputs replays later. A bitmask of local
 * and remote lock bits gates input, and aid holds the last attention ID recorded. init must run
 * before any dispatch, because it fetches every collaborator from emu and registers for property
 * changes.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.diag.DeviceStatistics;
import com.fentaza.iConnect.acl.drv.DrvTerminal;
import com.fentaza.iConnect.acl.property.NumLockPropertyIF;
import com.fentaza.iConnect.acl.property.PropertyChangeIF;
import com.fentaza.iConnect.acl.property.TypeAheadPropertyIF;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.util.Fifo;
import com.fentaza.iConnect.util.Notifier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class D3270Input
    implements ACL, PropertyChangeListener
{
    /**
     * These collaborators stay null until init() copies them from emu; every dispatch path reads
     * sna at once, so input must not arrive before init.
     */
    private DrvTerminal drv;
    private SessionOwner so;
    private Notifier notifier;
    private D3270Emu emu;
    private Oia oia;
    private D3270PS ps;
    private D3270Sna sna;
    private D3270Inbound inbound;
    private DeviceStatistics deviceStatistics;
    /**
     * Package-visible flags that propertyChange keeps in step with the session owner; both start
     * true until a property event says otherwise.
     */
    boolean typeAheadEnable = true;
    boolean numLockEnable = true;
    // 0x60: no AID
    private byte aid = 0x60;
    /**
     * Holds TypeAheadElement entries, each a Key, CursorPos or SelLightPenPos plus the caller id;
     * filled by the SNA paths and drained by processBufferedInputs.
     */
    private Fifo typeAheadQueue = new Fifo();
    /**
     * Bitmask of INPUTLOCK_LOCAL and INPUTLOCK_REMOTE, where zero means unlocked; both bits can be
     * set together, e.g. 0x3 after aidCheck locks remote and then local.
     */
    private int inputLockState;
    private static final int INPUTLOCK_NONE = 0x0;
    private static final int INPUTLOCK_LOCAL = 0x1;
    private static final int INPUTLOCK_REMOTE = 0x2;

    /**
     * Stores only emu; the rest is wired up in init, which depends on emu's getters.
     */
    D3270Input(D3270Emu emu)
    {
        this.emu = emu;
    }
    /**
     * Re-reads the flag from the session owner instead of using the event's new value, so so must
     * implement the matching property interface or the cast throws ClassCastException; any other
     * property name is ignored.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();

        if (propertyName.compareTo("TypeAheadEnable") == 0)
            typeAheadEnable = ((TypeAheadPropertyIF)so).isTypeAheadEnable();
        else if (propertyName.compareTo("NumLockEnable") == 0)
            numLockEnable = ((NumLockPropertyIF)so).isNumLockEnable();
    }

    /**
     * Collects collaborators from emu, clears both lock bits, resets the insert and shift
     * indicators to 0, and registers as a listener last, so property callbacks find so and the
     * other fields already set.
     */
    void init()
    {

        drv = emu.getDriver();
        oia = emu.getOIA();
        ps = emu.getPS();
        sna = emu.getSNA();
        inbound = emu.getInbound();
        so = emu.getSessionOwner();
        notifier = so.accessNotifierService();
        deviceStatistics = so.accessDeviceStatisticsService();
        unlock(true);
        emu.updateInsert(0);
        emu.updateShift(0);

        ((PropertyChangeIF)so).addPropertyChangeListener(this);
    }

    /**
     * Discards any input queued before the session opened.
     */
    void sessionOpen()
    {
        typeAheadQueue.flush();
    }

    /**
     * The mode is read at dispatch time, so a key replayed from the queue follows the mode in
     * force when it is replayed, not when it was typed.
     */
    void dispatchedInputKeyboard(Key key, Object id)
    {
        if (sna.isNvtModeEnable())
            nvtKeyboard(key.type, key.value, id);
        else
            snaKeyboard(key.type, key.value, id);
    }

    void dispatchedInputCursorMove(int row, int col, Object id)
    {
        // localUpdate(true)/(false) bracket the change; in NVT mode cursor positioning is refused
        // with a sound.
        emu.localUpdate(true);
        if (sna.isNvtModeEnable())
            emu.sound(2);
        else
            snaCursorMove(row, col, id);
        emu.localUpdate(false);
    }

    void dispatchedInputSelLightPen(int row, int col, Object id)
    {
        emu.localUpdate(true);
        if (sna.isNvtModeEnable())
            emu.sound(2);
        else
            snaSelLightPen(row, col, id);
        emu.localUpdate(false);
    }

    /**
     * Sets only the local bit and leaves any remote bit as it is; isLocked then reports true until
     * localUnlock or unlock.
     */
    void localLock(boolean report)
    {
        inputLockState |= INPUTLOCK_LOCAL;
    }

    void localUnlock(boolean report)
    {
        inputLockState &= ~INPUTLOCK_LOCAL;
    }

    boolean isLocalLocked()
    {
        if ((inputLockState & INPUTLOCK_LOCAL) != 0)
            return true;
        return false;
    }

    /**
     * Sets only the remote bit; only remoteUnlock or unlock clears it again.
     */
    void remoteLock(boolean report)
    {
        inputLockState |= INPUTLOCK_REMOTE;
    }

    void remoteUnlock(boolean report)
    {
        inputLockState &= ~INPUTLOCK_REMOTE;
    }

    boolean isRemoteLocked()
    {
        if ((inputLockState & INPUTLOCK_REMOTE) != 0)
            return true;
        return false;
    }

    /**
     * Clears both bits at once, unlike localUnlock and remoteUnlock, which each clear one.
     */
    void unlock(boolean report)
    {
        inputLockState = INPUTLOCK_NONE;
    }

    boolean isLocked()
    {
        if (inputLockState != INPUTLOCK_NONE)
            return true;
        return false;
    }

    byte getCurrentAid()
    {
        return aid;
    }

    /**
     * Restores the no-AID value 0x60; aidCheck compares aid with 0x6d, so this changes its next
     * decision.
     */
    void resetAid()
    {
        aid = 0x60;
    }

    /**
     * Replays queued input while the queue is non-empty and isCommReady holds. The check runs
     * before each pop, so an element that locks input (an AID key, for example) stops the loop and
     * leaves the rest queued for a later call. An element of any other type is popped and dropped.
     */
    void processBufferedInputs()
    {
        while (!typeAheadQueue.isEmpty() && isCommReady())
        {
            TypeAheadElement t = (TypeAheadElement)typeAheadQueue.pop();
            if (t.what instanceof Key)
            {
                Key key = (Key)t.what;
                dispatchedInputKeyboard(key, t.id);
            }
            else if (t.what instanceof CursorPos)
            {
                CursorPos pos = (CursorPos)t.what;
                dispatchedInputCursorMove(pos.row, pos.col, t.id);
            }
            else if (t.what instanceof SelLightPenPos)
            {
                SelLightPenPos pos = (SelLightPenPos)t.what;
                dispatchedInputSelLightPen(pos.row, pos.col, t.id);
            }
        }
    }

    // type 0 is a character key, type 1 an action key; action 11 is Enter
    private void sendNvtData(int type, int value)
    {
        // Character bytes go straight to the driver, and only action 11 sends anything else:
        // sendNvtData(1, 11) calls nvtCrEntered, while sendNvtData(1, 12) does nothing.
        if (type == 0)
            drv.nvtDataEntered((byte)(value));
        else if (type == 1 && (byte)value == 11)
            drv.nvtCrEntered();
    }

    /**
     * When echo is enabled, the SNA character path also writes the typed byte into the
     * presentation space; the byte is then sent to the host whether or not that echo accepted it.
     */
    private void nvtKeyboard(int type, int value, Object id)
    {
        if (type == 0)
        {
            emu.localUpdate(true);
            if (sna.isNvtEchoEnable())
            {
                emu.inputProcessStarts(id);
                snaKeyChar(value);
            }
            sendNvtData(0, (byte)value);
            emu.localUpdate(false);
        }
        else if (type == 1 && value == 11) {
            emu.localUpdate(true);
            if (sna.isNvtEchoEnable())
            {
                emu.inputProcessStarts(id);
                ps.cursorNewLine();
                ps.setBufferAddress(ps.getCursorPosition());
            }
            sendNvtData(1, 11);
            emu.localUpdate(false);
        }

    }

    /**
     * A key that arrives while not connected is queued, or refused with a sound when type-ahead is
     * off. Actions 5, 10 and 4, and shift codes 80/81, skip the readiness, ownership and lock
     * checks, so they still work while input is locked. Actions 5, 10 and 4 also set data-received
     * state to 1 and empty the queue. Any other key is queued when communication is not ready, and
     * is dropped silently while ownershipState is 1 or input is locked.
     */
    private void snaKeyboard(int type, int value, Object id)
    {
        if (!sna.isConnected())
        {       
            if (typeAheadEnable)
                typeAheadQueue.push(new TypeAheadElement(new Key(type, value),
                    id));
            else
                emu.sound(2);
            return;
        }
        else if (type == 1 && value == 5 && !sna.isSysReqEnabled())
        {
            // Action 5 is ignored completely when the SNA layer reports it disabled.
            return;
        }
        else if (type == 1 && value == 5)
        {
            emu.localUpdate(true);
            // Setting data-received state to 1 lets isCommReady become true again once the locks
            // clear.
            emu.updateDataReceived(1);
            
            // Pending type-ahead is thrown away so that stale keystrokes are not replayed after
            // this key.
            if (typeAheadEnable)
                typeAheadQueue.flush();
        }
        else if (type == 1 
            && value == 10)
        {
            emu.localUpdate(true);
            
            emu.updateDataReceived(1);
            
            if (typeAheadEnable)
                typeAheadQueue.flush();
        }
        else if (type == 1 && value == 4) {
            emu.localUpdate(true);
            
            emu.updateDataReceived(1);
            
            if (typeAheadEnable)
                typeAheadQueue.flush();
        }
        else if (type == 1 && value == 80) {
            emu.localUpdate(true);
        }
        else if (type == 1 && value == 81)
        {
            emu.localUpdate(true);
        }
        else
        {
            // With type-ahead on, input waits in the queue instead of being rejected; e.g. a key
            // typed after Enter under ownership 3 finds both lock bits set, isCommReady false, and
            // is queued.
            if (typeAheadEnable && !isCommReady())
            {
                typeAheadQueue.push(new TypeAheadElement(new Key(type, value),
                    id));
                return;
            }

            if (emu.ownershipState == 1)
            {
                return;
            }
            if (isLocked())
            {
                return;
            }
            emu.localUpdate(true);
        }
        // Shared tail: records the caller id that started processing and routes by key type;
        // localUpdate(false) closes the bracket opened in each branch above.
        emu.inputProcessStarts(id);
        if (type == 1)
            snaKeyAction(value);
        else
            snaKeyChar(value);
        emu.localUpdate(false);
    }


    /**
     * Bounds are zero-based: on a model 24 rows by 80 columns, row 24 or column 80 is outside, and
     * so is any negative value.
     */
    private boolean isOutOfScreen(int row, int col)
    {
        if (row >= ps.getModelHeight() || col >= ps.getModelWidth() || row < 0
            || col < 0)
            return true;
            
        return false;
    }

    /**
     * Same queuing rules as snaKeyboard, except that a move while input is locked beeps instead of
     * being dropped silently, and an out-of-range position also beeps.
     */
    private void snaCursorMove(int row, int col, Object id)
    {
        if (!sna.isConnected())
        {
            if (typeAheadEnable)
                typeAheadQueue.push(new TypeAheadElement(new CursorPos(row, col), id));
            else
                emu.sound(2);
            
            return;
        }
        else if (typeAheadEnable && !isCommReady())
        {
            typeAheadQueue.push(new TypeAheadElement(new CursorPos(row, col), id));
            return;
        }

        if (emu.ownershipState == 1)
            return;
        else if (isLocked())
        {
            emu.sound(2);
            return;
        }

        if (isOutOfScreen(row, col))
        {
            emu.sound(2);
            return;
        }
                       
        emu.inputProcessStarts(id);

        // Converts to a linear buffer offset: row 2, col 5 on an 80-column model gives 165, and
        // the OIA gets the one-based values 3 and 6.
        int offset = row * ps.getModelWidth() + col;
        ps.setCursorPosition(offset);
        oia.rowCol(row + 1, col + 1, ps.getModelWidth());
        emu.cursorMoved(row, col);
        // Refreshes the highlight and color indicators for the field now under the cursor.
        updateSelectableAttr();
    }

    /**
     * Gated exactly like snaCursorMove: queued, refused with a sound, or dropped before any
     * selection happens.
     */
    private void snaSelLightPen(int row, int col, Object id)
    {
        if (!sna.isConnected())
        {
            if (typeAheadEnable)
                typeAheadQueue.push(new TypeAheadElement(new SelLightPenPos(row, col), id));
            else
                emu.sound(2);
            
            return;
        }
        else if (typeAheadEnable && !isCommReady())
        {
            typeAheadQueue.push(new TypeAheadElement(new SelLightPenPos(row, col), id));
            return;
        }

        if (emu.ownershipState == 1)
            return;
        else if (isLocked())
        {
            emu.sound(2);
            return;
        }

        if (isOutOfScreen(row, col))
        {
            emu.sound(2);
            return;
        }

        emu.inputProcessStarts(id);

        // Adding 1 to the field attribute position and wrapping by the model size gives the first
        // position after the attribute: with size 1920, apos 1919 gives 0, and a -1 result also
        // gives 0.
        int apos = ps.fldPosGet(row * ps.getModelWidth() + col);
        selLightPen((apos + 1) % ps.getModelSize());
    }

    /**
     * Validates the byte, stores it and advances the cursor. Each rejection sets the local lock,
     * sounds, and shows its own inhibit code: 7 at an attribute or protected position, 9 for a
     * character that fails the numeric check, and 8 when the presentation space refuses the
     * update.
     */
    private void snaKeyChar(int value)
    {
        if (ps.isCursorOverAttribute() || ps.isCursorOverProtectedField())
        {
            localLock(true);
            emu.sound(2);
            emu.updateInputInhibit(7);
            return;
        }

        // The byte is translated from EBCDIC to Unicode first; digits, upper-case letters, '-',
        // '.' and ',' pass. The check is skipped entirely while numLockEnable is false.
        if (numLockEnable && ps.isCursorOverNumericField())
        {

            char translValue = so.accessTranslatorService().ebcdicToUnicode((byte)
                value);
            if (!(Character.isDigit(translValue) || 
                  Character.isUpperCase(translValue) || 
                  translValue == '-' ||
                  translValue == '.' ||
                  translValue == ','))
            {
                localLock(true);
                emu.sound(2);
                emu.updateInputInhibit(9);
                return;
            }
        }

        // After a successful store the cursor moves right. If it lands on a protected numeric
        // field it tabs to the next field; otherwise attribute positions are skipped one at a time
        // and the cursor is redrawn.
        if (updateChar(value))
        {
            ps.cursorRight(false);

            if (ps.isCursorOverProtectedField() && ps.isCursorOverNumericField())
                ps.cursorTab();
            else
            {
                while (ps.isCursorOverAttribute())
                    ps.cursorRight(false);

                ps.updateCursor();
            }
        }
        else
        {
            localLock(true);
            emu.sound(2);
            emu.updateInputInhibit(8);
            return;
        }
    }

    /**
     * Maps action codes to presentation-space edits, or to aidCheck with that key's AID byte.
     * Codes without a case go to extendedAttrKey; if that declines too, input is locked with
     * inhibit code 6.
     */
    private void snaKeyAction(int value)
    {
        switch (value)
        {
            case 0:
                aidCheck((byte)0x6c); // PA1
                break;
            case 1:
                aidCheck((byte)0x6e); // PA2
                break;
            case 2:
                keyDuplicate();
                break;
            case 3:
                keyFieldMark();
                break;
            case 4:
                sna.requestAttention();
                break;
            case 5:
                
                // Clears every lock bit and the inhibit indicator before the system request goes
                // out.
                unlock(true);
                emu.updateInputInhibit(0);
                
                
                sna.requestSystem();
                break;
            case 6:
                // The screen is cleared and the partition reset before aidCheck runs, so they take
                // effect even if aidCheck then locks input.
                ps.clear();
                inbound.resetPartition();
                ps.update();
                aidCheck((byte)0x6d); // CLEAR
                break;
            case 7:
                eraseEndOfField();
                break;
            case 8:
                selectCursor();
                break;
            case 9:
                ps.eraseInput();
                break;
            case 10:
                // Clears only the local bit; while the remote bit is still set the indicator shows
                // 1 instead of 0. Insert mode is turned off either way.
                localUnlock(true);
                if (isRemoteLocked())
                    emu.updateInputInhibit(1);
                else
                    emu.updateInputInhibit(0);
                emu.updateInsert(0); 
                break;
            case 11:
                aidCheck((byte)0x7d); // ENTER
                break;
            case 12:
                ps.cursorNewLine();
                break;
            case 15:
                aidCheck((byte)0xf1); // PF1
                break;
            case 16:
                aidCheck((byte)0xf2);
                break;
            case 17:
                aidCheck((byte)0xf3);
                break;
            case 18:
                aidCheck((byte)0xf4);
                break;
            case 19:
                aidCheck((byte)0xf5);
                break;
            case 20:
                aidCheck((byte)0xf6);
                break;
            case 21:
                aidCheck((byte)0xf7);
                break;
            case 22:
                aidCheck((byte)0xf8);
                break;
            case 23:
                aidCheck((byte)0xf9); // PF9
                break;
            case 24:
                aidCheck((byte)0x7a); // PF10
                break;
            case 25:
                aidCheck((byte)0x7b);
                break;
            case 26:
                aidCheck((byte)0x7c); // PF12
                break;
            case 27:
                aidCheck((byte)0xc1); // PF13
                break;
            case 28:
                aidCheck((byte)0xc2);
                break;
            case 29:
                aidCheck((byte)0xc3);
                break;
            case 30:
                aidCheck((byte)0xc4);
                break;
            case 31:
                aidCheck((byte)0xc5);
                break;
            case 32:
                aidCheck((byte)0xc6);
                break;
            case 33:
                aidCheck((byte)0xc7);
                break;
            case 34:
                aidCheck((byte)0xc8);
                break;
            case 35:
                aidCheck((byte)0xc9); // PF21
                break;
            case 36:
                aidCheck((byte)0x4a); // PF22
                break;
            case 37:
                aidCheck((byte)0x4b);
                break;
            case 38:
                aidCheck((byte)0x4c); // PF24
                break;
            case 39:
                aidCheck((byte)0x6b); // PA3
                break;
            case 61:
                // At a protected or attribute position the cursor only moves left. Otherwise it
                // moves left and deletes the character there, stepping back right instead if that
                // position is an attribute.
                if (ps.isCursorOverProtectedField() || ps.isCursorOverAttribute())
                {
                    ps.cursorLeft(true);
                }
                else
                {
                    ps.cursorLeft(false);

                    if (ps.isCursorOverAttribute())
                        ps.cursorRight(false);
                    else
                    {
                        charDelete();
                        ps.updateCursor();
                    }
                }
                break;
            case 62:
                ps.cursorTab();
                updateSelectableAttr();
                break;
            case 65:
                ps.cursorRight(true);
                updateSelectableAttr();
                break;
            case 66:
                ps.cursorLeft(true);
                updateSelectableAttr();
                break;
            case 63:
                ps.cursorHome();
                updateSelectableAttr();
                break;
            case 67:
                ps.cursorDown(true);
                updateSelectableAttr();
                break;
            case 68:
                ps.cursorUp(true);
                updateSelectableAttr();
                break;
            case 64:
                ps.cursorReverseTab();
                updateSelectableAttr();
                break;
            case 86:
                ps.cursorSelectableFieldTab();
                updateSelectableAttr();
                break;
            case 69:
                // Toggles insert state between 0 and 1.
                if (emu.insertState == 0)
                    emu.updateInsert(1);
                else
                    emu.updateInsert(0);
                break;
            case 70:
                charDelete();
                break;
            case 80:
                emu.updateShift(1);
                break;
            case 81:
                emu.updateShift(0);
                break;
            default:
                if (!extendedAttrKey(value))
                {
                    localLock(true);
                    emu.updateInputInhibit(6);
                }
        }
    }

    /**
     * Toggles APL state between 0 and 1 and reports success.
     */
    private boolean keyApl()
    {
        if (emu.aplState == 0)
            emu.updateApl(1);
        else
            emu.updateApl(0);

        return true;
    }

    /**
     * A nonzero reminder state locks with code 4 and keeps aid unchanged. Ownership states 2 and 3
     * lock both bits, turn insert off, record the AID and try to send it. Any other state records
     * nothing, and locks with code 5 unless aid already holds 0x6d.
     */
    private void aidCheck(byte value)
    {
        if (emu.reminderState != 0)
        {
            localLock(true);
            emu.updateInputInhibit(4);
            return;
        }
        else if (emu.ownershipState == 3 || emu.ownershipState == 2)
        {
            // The locks are set before sending, so input stays blocked until something unlocks it;
            // on the 0x6d path with ownership state 2 they are released again straight away.
            remoteLock(true);
            localLock(true);
            emu.updateInputInhibit(1);
            emu.updateInsert(0);        
        }
        else
        {
            if (aid != (byte)0x6d)
            {
                localLock(true);
                emu.updateInputInhibit(5);
            }
            return;
        }

        aid = value;

        // PF and PA AIDs, plus 0x7e (which selectCursor passes), send only the AID byte, and only
        // under ownership 3 with data traffic active. Enter sends the modified screen buffer under
        // ownership 3, or the SCS buffer under ownership 2. Each send sets data-received state to
        // 0, which keeps isCommReady false and the queue held until that state returns to 1.
        switch (aid)
        {
            // PF13-PF21
            case (byte)0xc1:
            case (byte)0xc2:
            case (byte)0xc3:
            case (byte)0xc4:
            case (byte)0xc5:
            case (byte)0xc6:
            case (byte)0xc7:
            case (byte)0xc8:
            case (byte)0xc9:
            // PF1-PF9
            case (byte)0xf1:
            case (byte)0xf2:
            case (byte)0xf3:
            case (byte)0xf4:
            case (byte)0xf5:
            case (byte)0xf6:
            case (byte)0xf7:
            case (byte)0xf8:
            case (byte)0xf9:
            // PF22-PF24
            case (byte)0x4a:
            case (byte)0x4b:
            case (byte)0x4c:
            // PA3, PA1, PA2
            case (byte)0x6b:
            case (byte)0x6c:
            case (byte)0x6e:
            // PF10-PF12
            case (byte)0x7a:
            case (byte)0x7b:
            case (byte)0x7c:
            case (byte)0x7e:
                if (emu.ownershipState == 3 && sna.isDataTrafficActive())
                {
                    emu.updateDataReceived(0);
                    inbound.sendAid(aid);
                    deviceStatistics.addTransaction();
                    return;
                }
                break;
            case (byte)0x6d:
                if (emu.ownershipState == 3)
                {
                    if (sna.isDataTrafficActive())
                    {
                        emu.updateDataReceived(0);
                        inbound.sendAid(aid);
                        deviceStatistics.addTransaction();
                        return;
                    }
                }
                else
                {
                    unlock(true);
                    emu.updateInputInhibit(0);
                    return;
                }
                break;
            case (byte)0x7d:
                switch (emu.ownershipState)
                {
                    case 2:
                        emu.updateDataReceived(0);
                        inbound.sendScsScreenBuffer();
                        deviceStatistics.addTransaction();
                        return;
                    case 3:
                        if (sna.isDataTrafficActive())
                        {
                            emu.updateDataReceived(0);
                            inbound.sendScreenBufferModified(aid);
                            deviceStatistics.addTransaction();
                            return;
                        }
                        localLock(true);
                        emu.updateInputInhibit(5);
                        return;
                    default:
                        localLock(true);
                        emu.updateInputInhibit(5);
                        return;
                }
        }

        // Reached when an AID could not be sent or is not listed; input stays locked and indicator
        // code 5 is shown.
        localLock(true);
        emu.updateInputInhibit(5);
    }

    /**
     * True only when no lock bits are set and data-received state is 1, and then only for
     * ownership 3 with data traffic active, or ownership 2. Example: ownership 3 with traffic
     * inactive gives false even while unlocked.
     */
    private boolean isCommReady()
    {
        if (!isLocked())
        {
            if (emu.dataReceivedState == 1)
            {
                if (emu.ownershipState == 3 && sna.isDataTrafficActive())
                    return true;
                else if (emu.ownershipState == 2)
                    return true;
            }
        }
        return false;
    }

    /**
     * Same protection rule as character entry: deleting at an attribute or protected position
     * locks with code 7.
     */
    private void charDelete()
    {
        if (!ps.isCursorOverAttribute() && !ps.isCursorOverProtectedField())
            ps.charDelete();
        else
        {
            localLock(true);
            emu.sound(2);
            emu.updateInputInhibit(7);
        }
    }

    /**
     * When the offset belongs to a field (fldPosGet is not -1), the attribute byte stored there
     * becomes the current field attribute before selectCursor runs; the screen is refreshed
     * afterwards whether or not selection succeeded.
     */
    private void selLightPen(int offset)
    {
        int fldAttrPos = ps.fldPosGet(offset);
        if (fldAttrPos != -1)
            ps.setFldAttr(ps.getData(fldAttrPos));
        selectCursor();
        ps.update();
    }

    /**
     * A field that is not detectable locks with code 7. Otherwise the selection is applied and the
     * byte right after the field attribute is translated: '&' sends Enter (0x7d), a space or a raw
     * 0 sends 0x7e, and anything else sends nothing.
     */
    private void selectCursor()
    {
        if (!ps.isCursorOverDetectableField())
        {
            localLock(true);
            emu.sound(2);
            emu.updateInputInhibit(7);
        }
        else
        {
            ps.selectCursor();
            int currentFldAttrPosition = ps.fldPosGet(ps.getCursorPosition());
            byte value = (ps.getData(currentFldAttrPosition + 1));
            char translValue = so.accessTranslatorService().ebcdicToUnicode(value);
            if (translValue == '&')
            {
                aidCheck((byte)0x7d);
            }
            else if (translValue == ' ' || value == 0)
            {
                aidCheck((byte)0x7e);
            }
        }
    }

    /**
     * Stores byte 0x1c at the cursor and tabs to the next field; a refused store locks with code 8
     * but, unlike the other rejections, makes no sound.
     */
    private void keyDuplicate()
    {
        if (!ps.isCursorOverAttribute() && !ps.isCursorOverProtectedField())
        {
            if (updateChar(0x1c))
            {
                ps.cursorTab();
            }
            else
            {
                localLock(true);
                emu.updateInputInhibit(8);
                return;
            }
        }
        else
        {
            localLock(true);
            emu.sound(2);
            emu.updateInputInhibit(7);
        }
    }

    private void keyFieldMark()
    {
        // Goes through the full character path, so the protection and numeric checks apply to byte
        // 0x1e as well.
        snaKeyChar(0x1e);
    }

    /**
     * Same protection rule as charDelete: an attribute or protected position locks with code 7
     * instead of erasing.
     */
    private void eraseEndOfField()
    {
        if (!ps.isCursorOverAttribute() && !ps.isCursorOverProtectedField())
            ps.eraseEndOfField();
        else
        {
            localLock(true);
            emu.sound(2);
            emu.updateInputInhibit(7);
        }
    }

    /**
     * Insert or overwrite follows emu.insertState == 1; a successful store is reported to the SNA
     * layer through keyEntered.
     */
    private boolean updateChar(int value)
    {
        boolean bInsertMode;

        bInsertMode = (emu.insertState == 1) ? true : false;
        if (ps.updateChar(bInsertMode, 0, (byte)value))
        {
            sna.keyEntered();
            return true;
        }

        return false;
    }

    /**
     * For highlight and for color separately, only when the host allows user selection and no
     * keyboard value is set (0), the indicator shows the field's own value plus one in mode 1;
     * e.g. field highlight 2 gives updateExtendedHilight(3, 1).
     */
    private void updateSelectableAttr()
    {
        if (inbound.isHilightUserSelectable() 
            && InternalExtAttr.getHilight(ps.getExtKbdAttr()) == 0)
        {
            int highlight = InternalExtAttr.getHilight(ps.getExtFldAttr());
            emu.updateExtendedHilight(highlight + 1, 1);
        }
        if (inbound.isColorUserSelectable() 
            && InternalExtAttr.getForeground(ps.getExtKbdAttr()) == 0)
        {
            int color = InternalExtAttr.getForeground(ps.getExtFldAttr());
            emu.updateExtendedColor(color + 1, 1);
        }
    }

    /**
     * Returns false, leaving attributes untouched, when the host does not allow user color. Value
     * 0 falls back to the field's color, shown in mode 1; other values are shown in mode 2, e.g.
     * colorKey(3) gives updateExtendedColor(4, 2).
     */
    private boolean colorKey(int value)
    {
        if (!inbound.isColorUserSelectable()) {return false;}
        
        ps.setExtKbdAttr(InternalExtAttr.setForeground(ps.getExtKbdAttr(), value));

        if (value == 0)
        {
            value = InternalExtAttr.getForeground(ps.getExtFldAttr());
            emu.updateExtendedColor(value + 1, 1);
        }
        else
        {
            emu.updateExtendedColor(value + 1, 2);
        }
        return true;
    }

    /**
     * Mirrors colorKey for highlighting: 0 falls back to the field's highlight in mode 1, and
     * hilightKey(2) gives updateExtendedHilight(3, 2).
     */
    private boolean hilightKey(int value)
    {
        if (!inbound.isHilightUserSelectable()) {return false;}
        ps.setExtKbdAttr(InternalExtAttr.setHilight(ps.getExtKbdAttr(), value));

        if (value == 0)
        {
            value = InternalExtAttr.getHilight(ps.getExtFldAttr());
            emu.updateExtendedHilight(value + 1, 1);
        }
        else
        {
            emu.updateExtendedHilight(value + 1, 2);
        }
        return true;
    }

    /**
     * Codes 41–44 pick highlight 0–3 and 45–52 pick color 0–7, where 0 in each group falls back to
     * the field attribute; any other code returns false, which snaKeyAction treats as an invalid
     * key.
     */
    private boolean extendedAttrKey(int value)
    {
        switch (value)
        {
            case 41:
                return hilightKey(0);
            case 42:
                return hilightKey(1);
            case 43:
                return hilightKey(2);
            case 44:
                return hilightKey(3);

            case 45:
                return colorKey(0);
            case 46:
                return colorKey(1);
            case 47:
                return colorKey(2);
            case 48:
                return colorKey(3);
            case 49:
                return colorKey(4);
            case 50:
                return colorKey(5);
            case 51:
                return colorKey(6);
            case 52:
                return colorKey(7);
            default:
                return false;
        }
    }

    /**
     * Row and column carried through the type-ahead queue; the two subclasses let
     * processBufferedInputs tell cursor moves from light-pen selections with instanceof.
     */
    private class ScreenPos
    {
        int row;
        int col;

        public ScreenPos(int row, int col)
        {
            this.row = row;
            this.col = col;
        }
    }

    private final class CursorPos
        extends ScreenPos
    {
        public CursorPos(int row, int col)
        {
            super(row, col);
        }
    }

    private final class SelLightPenPos
        extends ScreenPos
    {
        public SelLightPenPos(int row, int col)
        {
            super(row, col);
        }
    }
    
    /**
     * Removes the listener that init registered on the session owner.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        ((PropertyChangeIF)so).removePropertyChangeListener(this);
    }
}
