package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.property.TypeAheadPropertyIF;
import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.util.Fifo;

/**
 * The keyboard of a 5250 display. Keys are EBCDIC characters (Key type 0) or ACL.KEY_* actions
 * (type 1). The keyboard is unlocked (state 0), locked while the host has it (state 3: after an
 * AID key, during host writes that do not read), or in error (state 4 before HELP, 5 after) until
 * RESET. Locked, keys wait in the type-ahead queue when type-ahead is on. AID keys go to the host
 * through D5250Inbound.sendAid.
 */
final class D5250Input implements ACL
{
   private static final int UNLOCKED = 0;
   private static final int HOST_LOCK = 3;
   private static final int PREHELP_ERROR = 4;
   private static final int POSTHELP_ERROR = 5;

   // Input inhibited values (ACL.INPUTINHIBIT_*)
   private static final int INHIBIT_SYSTEM = 2;
   private static final int INHIBIT_WHAT = 4;
   private static final int INHIBIT_GOELSEWHERE = 7;
   private static final int INHIBIT_MORETHAN = 8;
   private static final int INHIBIT_NUM = 9;

   private static final byte SIGN_MINUS = 0x60;
   private static final byte DUP = 0x1c;
   private static final byte FIELD_MARK = 0x1e;

   private D5250Emu emu;
   private D5250PS ps;
   private D5250Sna sna;
   private D5250Inbound inbound;
   private D5250Nptui nptui;
   private Translator xlt;

   /**
    * Starts host-locked, so keys typed before the host unlocks wait in the queue or are refused.
    */
   private int keyboardState = HOST_LOCK;
   /** The lock the keyboard had before an error. */
   private int stateBeforeError = UNLOCKED;
   private boolean tempLock;
   private boolean displayLock;
   private boolean outstandingAid;
   private byte lastAid = D5250Aid.NONE;
   private boolean insertMode;
   private boolean typeAheadEnable;
   /** After SYSREQ, the column of the error line that the next character goes to; else -1. */
   private int sysReqCol = -1;
   private Fifo typeAheadQueue = new Fifo();

   D5250Input(D5250Emu emu)
   {
      this.emu = emu;
   }

   void init()
   {
      ps = emu.getPS();
      sna = emu.getSNA();
      inbound = emu.getInbound();
      nptui = emu.getNPTUI();
      xlt = emu.getSessionOwner().accessTranslatorService();
      try {
         // An owner without TypeAheadPropertyIF gets type-ahead off.
         typeAheadEnable = ((TypeAheadPropertyIF)emu.getSessionOwner()).isTypeAheadEnable();
      } catch (ClassCastException e) {
         typeAheadEnable = false;
      }
   }

   /** Clear Unit: the pending AID and insert mode go. */
   void clearUnit()
   {
      outstandingAid = false;
      setInsert(false);
   }

   /** A new session: the keyboard stays locked until the host unlocks it. */
   void sessionOpen()
   {
      clearUnit();
      lastAid = D5250Aid.NONE;
      sysReqCol = -1;
      typeAheadQueue.flush();
      lock(HOST_LOCK, INHIBIT_SYSTEM);
   }

   private void lock(int state, int inhibit)
   {
      keyboardState = state;
      emu.updateInputInhibit(inhibit);
   }

   private void unlock()
   {
      // Set before the queue is replayed, because processBufferedInputs runs keys only while
      // UNLOCKED.
      keyboardState = UNLOCKED;
      outstandingAid = false;
      emu.updateInputInhibit(0);
      nptui.unlock();
      processBufferedInputs();
   }

   int getKeyboardState()
   {
      return keyboardState;
   }

   /** Sets the keyboard state (as a component that takes the keyboard does). */
   void resetKeyboardState(int state)
   {
      // Sets only the state: no inhibit indicator update and no replay of queued keys.
      keyboardState = state;
   }

   /** The host is writing the screen: keys wait. */
   void setTempLock(boolean lock)
   {
      tempLock = lock;
   }

   /** The host operation does not read the keyboard (a write only). */
   void setDisplayLock(boolean lock)
   {
      displayLock = lock;
   }

   /** The host has written: an operation that reads the keyboard unlocks it (after RESET when in error). */
   void adjustTempLock()
   {
      // Cleared first, because processBufferedInputs stops while tempLock is set.
      tempLock = false;
      // A read while in error turns the lock to come back to into UNLOCKED, so the later RESET
      // frees the keyboard.
      if (!displayLock && stateBeforeError == HOST_LOCK)
         stateBeforeError = UNLOCKED;
      if (!displayLock && keyboardState == HOST_LOCK)
         unlock();
      else if (keyboardState == UNLOCKED)
         processBufferedInputs();
   }

   /** Control character 2 of the host unlocks the keyboard. */
   void hostUnlock()
   {
      if (keyboardState == HOST_LOCK)
         unlock();
      else
         displayLock = false;
   }

   /** The host has put an error code up: the keyboard is in error until RESET. */
   void hostError()
   {
      error(INHIBIT_WHAT);
   }

   private void error(int inhibit)
   {
      // Only the first error records the lock, so a second error cannot make the keyboard return
      // to an error state.
      if (keyboardState != PREHELP_ERROR && keyboardState != POSTHELP_ERROR)
         stateBeforeError = keyboardState;
      lock(PREHELP_ERROR, inhibit);
      emu.updateClearResetState(CLEARRESET_RESET);
      emu.sound(2);
   }

   /** Leaves the error: the error row shows again what it held, and the keyboard its lock. */
   void exitPrehelp()
   {
      int start = ps.errorLine.getKeptStart();
      byte[] kept = ps.errorLine.takeKept();
      if (kept != null) {
         // The kept row is written back clipped to the model width. takeKept empties it, so a
         // second call writes nothing.
         for (int c = 0; c < kept.length && c < ps.getModelWidth(); c++)
            ps.setData(start + c, kept[c]);
         emu.screenAltered(start, ps.getModelWidth());
      }
      if (keyboardState == PREHELP_ERROR || keyboardState == POSTHELP_ERROR) {
         emu.updateClearResetState(CLEARRESET_NONE);
         // Returning through unlock also replays keys queued during the error.
         if (stateBeforeError == UNLOCKED)
            unlock();
         else
            lock(stateBeforeError, INHIBIT_SYSTEM);
      }
   }

   boolean isOutstandingAid()
   {
      return outstandingAid;
   }

   void setOutstandingAid(boolean outstanding)
   {
      outstandingAid = outstanding;
   }

   byte getLastAid()
   {
      return lastAid;
   }

   void setLastAid(byte aid)
   {
      lastAid = aid;
   }

   private void setInsert(boolean on)
   {
      insertMode = on;
      emu.updateInsert(on ? 1 : 0);
   }

   /** Sends an AID: the keyboard locks until the host answers. */
   void aidCheck(byte aid)
   {
      // Refused unless unlocked, so a second AID cannot go while the first is outstanding.
      if (keyboardState != UNLOCKED) {
         emu.sound(2);
         return;
      }
      // Locked before the AID is sent, so keys arriving meanwhile are queued, not acted on.
      lock(HOST_LOCK, INHIBIT_SYSTEM);
      setInsert(false);
      emu.updateDataReceived(0);
      sna.keyEntered();
      inbound.sendAid(aid);
   }

   /** Keys in the queue go now, while the keyboard is unlocked. */
   private void processBufferedInputs()
   {
      // Rechecked after each key, because a replayed AID locks the keyboard and the rest must stay
      // queued.
      while (!typeAheadQueue.isEmpty() && keyboardState == UNLOCKED && !tempLock) {
         TypeAheadElement t = (TypeAheadElement)typeAheadQueue.pop();
         dispatchedInputKeyboard((Key)t.what, t.id);
      }
      emu.updateKeyboardBuffering(typeAheadQueue.isEmpty() ? 0 : 1);
   }

   void dispatchedInputKeyboard(Key key, Object id)
   {
      // Without a connection a key beeps and is dropped, not queued.
      if (!sna.isConnected()) {
         emu.sound(2);
         return;
      }
      // In system request mode every key goes there first, even in error.
      if (sysReqCol >= 0) {
         sysRequestKey(key);
         return;
      }
      boolean resetKey = key.type == 1 && (key.value == KEY_RESET || key.value == KEY_HELP);
      // In error only RESET and HELP act. Any other key beeps and is dropped, even with type-ahead
      // on.
      if (keyboardState == PREHELP_ERROR || keyboardState == POSTHELP_ERROR) {
         if (resetKey)
            resetError(key.value);
         else
            emu.sound(2);
         return;
      }
      if (keyboardState != UNLOCKED || tempLock) {
         // ATTN, SYSREQ and RESET act at once even while locked. Other keys queue only when
         // type-ahead is on.
         if (key.type == 1 && (key.value == KEY_ATTN || key.value == KEY_SYSREQ || key.value == KEY_RESET)) {
            systemKey(key.value);
         } else if (typeAheadEnable) {
            typeAheadQueue.push(new TypeAheadElement(key, id));
            emu.updateKeyboardBuffering(1);
         } else {
            emu.sound(2);
         }
         return;
      }
      // nptui may take the key, and then nothing else happens to it.
      if (nptui.preProcessKey(key.type, key.value))
         return;
      emu.localUpdate(true);
      emu.inputProcessStarts(id);
      if (key.type == 0)
         character((byte)key.value);
      else
         action(key.value);
      ps.updateCursor();
      emu.localUpdate(false);
      nptui.postProcessKey(key.type, key.value);
   }

   private void resetError(int key)
   {
      // HELP in PREHELP only moves on to POSTHELP. RESET, or HELP after HELP, leaves the error.
      if (key == KEY_HELP && keyboardState == PREHELP_ERROR) {
         keyboardState = POSTHELP_ERROR;
         return;
      }
      ps.errorLine.setErrorState(0);
      exitPrehelp();
   }

   private void systemKey(int key)
   {
      switch (key) {
         case KEY_ATTN:
            sna.attention2Host();
            break;
         case KEY_SYSREQ:
            sysRequestKey(null);
            break;
         default:
            // RESET while locked empties the queue but leaves the lock.
            typeAheadQueue.flush();
            emu.updateKeyboardBuffering(0);
            break;
      }
   }

   /**
    * SYSREQ: the last row is kept and blanked, the characters typed next go there and into the
    * error line, and ENTER sends them to the host as a system request (RESET drops them).
    */
   private void sysRequestKey(Key key)
   {
      int width = ps.getModelWidth();
      // The first position of the last row. Example: at 24 x 80 this is 23 * 80 = 1840.
      int start = (ps.getModelHeight() - 1) * width;
      if (key == null) {
         byte[] kept = new byte[width];
         for (int c = 0; c < width; c++) {
            kept[c] = ps.getData(start + c);
            ps.setData(start + c, (byte)0);
         }
         ps.errorLine.keep(start, kept);
         sysReqCol = 0;
      } else if (key.type == 0 && sysReqCol < width) {
         ps.errorLine.setErrorData(sysReqCol, (byte)key.value);
         ps.setData(start + sysReqCol++, (byte)key.value);
      } else if (key.type == 1 && (key.value == KEY_ENTER || key.value == KEY_RESET)) {
         if (key.value == KEY_ENTER)
            sna.sysRequest2Host(0, sysReqCol);
         sysReqCol = -1;
         exitPrehelp();
      } else {
         emu.sound(2);
      }
      emu.screenAltered(start, width);
   }

   void dispatchedInputCursorMove(int row, int col, Object id)
   {
      // Moves only while unlocked and inside the screen. Otherwise it beeps and the cursor stays.
      if (keyboardState != UNLOCKED || row < 0 || col < 0
          || row >= ps.getModelHeight() || col >= ps.getModelWidth()) {
         emu.sound(2);
         return;
      }
      moveCursor(row * ps.getModelWidth() + col, 0, 0);
      ps.updateCursor();
   }

   /** The selector light pen (or a click) on a field that takes it marks the field modified. */
   void dispatchedInputSelLightPen(int row, int col, Object id)
   {
      int pos = row * ps.getModelWidth() + col;
      int n = ps.formatTable.getFieldNumber(pos);
      // isInField rejects a position between fields, or past the last one, that getFieldNumber
      // returned.
      if (keyboardState != UNLOCKED || !ps.formatTable.isInField(n, pos)
          || !ps.formatTable.isSelectorLightPenEnabled(n)) {
         emu.sound(2);
         return;
      }
      ps.formatTable.modify(n);
      moveCursor(pos, 0, 0);
      ps.updateCursor();
   }

   private void moveCursor(int pos, int keyType, int keyValue)
   {
      ps.setCursorPositionLocal(nptui.setCursorPosition(pos, keyType, keyValue), keyType, keyValue);
   }

   /** A character typed at the cursor, as the field there allows it. */
   private void character(byte c)
   {
      int pos = ps.getCursorPosition();
      int n = ps.inputField(pos);
      if (n < 0) {
         error(INHIBIT_GOELSEWHERE);
         return;
      }
      D5250FormatTable table = ps.formatTable;
      int start = table.getStart(n);
      // The last position of a signed numeric field is kept for the sign. Example: start 100 and
      // length 6 give end 105, so typing uses 100 to 104.
      int end = start + table.getLength(n) - (table.isSignedNumericField(n) ? 1 : 0);
      if (pos >= end) {
         error(INHIBIT_MORETHAN);
         return;
      }
      // The shift rules and monocase are applied to the Unicode form of the character.
      char u = xlt.ebcdicToUnicode(c);
      if (!allowed(table, n, u)) {
         error(table.isAlphabeticOnly(n) ? INHIBIT_WHAT : INHIBIT_NUM);
         return;
      }
      if (table.isMonocase(n) && Character.isLowerCase(u))
         c = xlt.unicodeToEbcdic(Character.toUpperCase(u));
      if (insertMode) {
         // Inserting is refused unless the last position is null or 0x40, so nothing is pushed out
         // of the field.
         if (ps.getData(end - 1) != 0 && ps.getData(end - 1) != 0x40) {
            error(INHIBIT_MORETHAN);
            return;
         }
         // Shifts right from the end of the field, so no byte is overwritten before it is copied.
         for (int p = end - 1; p > pos; p--)
            ps.setData(p, ps.getData(p - 1));
      }
      ps.setData(pos, c);
      table.modify(n);
      emu.screenAltered(pos, end - pos);
      // A signed numeric field lets the cursor onto its sign position. At the end of any other
      // field, auto enter sends AUTOENTER; otherwise the cursor goes to the next field unless
      // Field Exit is required, and then it stays.
      if (pos + 1 < end || table.isSignedNumericField(n)) {
         ps.setCursorPositionLocal(pos + 1, 0, c);
      } else if (table.isAutoEnter(n)) {
         ps.setCursorPositionLocal(pos + 1, 0, c);
         aidCheck(D5250Aid.AUTOENTER);
      } else if (!table.isFieldExitRequired(n)) {
         ps.fieldAdvance();
      }
   }

   /** The characters a field's shift allows. */
   private static boolean allowed(D5250FormatTable table, int n, char u)
   {
      if (table.isDigitOnly(n) || table.isSignedNumericField(n))
         return Character.isDigit(u);
      if (table.isNumericOnly(n))
         return Character.isDigit(u) || u == '+' || u == ',' || u == '.' || u == '-' || u == ' ';
      if (table.isAlphabeticOnly(n))
         return Character.isLetter(u) || u == ',' || u == '.' || u == '-' || u == ' ';
      return true;
   }

   private void action(int key)
   {
      // AID keys go to the host before any of the editing keys are looked at.
      byte aid = aidOf(key);
      if (aid != 0) {
         aidCheck(aid);
         return;
      }
      int pos = ps.getCursorPosition();
      int width = ps.getModelWidth();
      int size = ps.getModelSize();
      switch (key) {
         case KEY_TAB:
            ps.fieldAdvance();
            break;
         case KEY_BACKTAB:
            ps.fieldBs();
            break;
         case KEY_HOME:
            int home = emu.getOutbound().getInsertCursor();
            // The insert cursor from the outbound side wins when set (not negative). Otherwise the
            // cursor goes to the first non-bypass field.
            moveCursor(home >= 0 ? home : firstFieldStart(), 1, key);
            break;
         case KEY_NEWLINE:
            // Moves to the last column of the current row, so fieldAdvance looks from the next
            // row. Example: width 80, size 1920, pos 85 gives 159; the last row gives 1919 and
            // wraps to the top.
            ps.setCursorPosition(((pos / width + 1) * width + size - 1) % size);
            ps.fieldAdvance();
            break;
         case KEY_CURRIGHT:
            // The cursor keys wrap around the whole screen, for example left from 0 to size - 1.
            moveCursor((pos + 1) % size, 1, key);
            break;
         case KEY_CURLEFT:
         case KEY_BACKSP:
            moveCursor((pos + size - 1) % size, 1, key);
            break;
         case KEY_CURDOWN:
            moveCursor((pos + width) % size, 1, key);
            break;
         case KEY_CURUP:
            moveCursor((pos + size - width) % size, 1, key);
            break;
         case KEY_INSERT:
            setInsert(!insertMode);
            break;
         case KEY_SHIFTDOWN:
         case KEY_SHIFTUP:
            emu.updateShift(key == KEY_SHIFTDOWN ? 1 : 0);
            break;
         case KEY_DELCHAR:
            deleteCharacter(pos);
            break;
         case KEY_ERASEEOF:
            eraseToEnd(pos, false);
            break;
         case KEY_ERASEINPUT:
            eraseInput();
            break;
         case KEY_FIELDEXIT:
         case KEY_FIELDPLUS:
         case KEY_FIELDMINUS:
            fieldExit(pos, key == KEY_FIELDMINUS);
            break;
         case KEY_DUP:
            dup(pos);
            break;
         case KEY_FLDMRK:
            character(FIELD_MARK);
            break;
         case KEY_ATTN:
         case KEY_SYSREQ:
         case KEY_RESET:
         case KEY_TESTMODE:
            // TESTMODE goes to the host, and the other system keys act as they do while locked.
            // Both turn insert mode off.
            if (key == KEY_TESTMODE)
               sna.testRequest2Host();
            else
               systemKey(key);
            setInsert(false);
            break;
         default:
            break;
      }
   }

   /** The AID of an action key, or 0. */
   private static byte aidOf(int key)
   {
      // This relies on KEY_PF1 to KEY_PF12, KEY_PF13 to KEY_PF24 and the matching D5250Aid values
      // each being consecutive.
      if (key >= KEY_PF1 && key <= KEY_PF12)
         return (byte)(D5250Aid.PF1 + key - KEY_PF1);
      if (key >= KEY_PF13 && key <= KEY_PF24)
         return (byte)(D5250Aid.PF13 + key - KEY_PF13);
      switch (key) {
         case KEY_ENTER: return D5250Aid.ENTER;
         case KEY_CLEAR: return D5250Aid.CLEAR;
         case KEY_PA1: return D5250Aid.PA1;
         case KEY_PA2: return D5250Aid.PA2;
         case KEY_PA3: return D5250Aid.PA3;
         case KEY_HELP: return D5250Aid.HELP;
         case KEY_ROLLUP: return D5250Aid.ROLLUP;
         case KEY_ROLLDOWN: return D5250Aid.ROLLDOWN;
         case KEY_PRINT: return D5250Aid.PRINT;
         case KEY_RECADV: return D5250Aid.RECBACKSP;
         default: return 0;
      }
   }

   private int firstFieldStart()
   {
      for (int n = 0; n < ps.formatTable.getNoOfInFields(); n++)
         if (!ps.formatTable.isBypassField(n) && ps.formatTable.getLength(n) > 0)
            return ps.formatTable.getStart(n);
      // 0 when the table has no usable input field.
      return 0;
   }

   private void deleteCharacter(int pos)
   {
      int n = ps.inputField(pos);
      if (n < 0) {
         error(INHIBIT_GOELSEWHERE);
         return;
      }
      int end = ps.formatTable.getStart(n) + ps.formatTable.getLength(n);
      // Shifts the rest of the field left, and the last position becomes null.
      for (int p = pos; p < end - 1; p++)
         ps.setData(p, ps.getData(p + 1));
      ps.setData(end - 1, (byte)0);
      ps.formatTable.modify(n);
      emu.screenAltered(pos, end - pos);
   }

   /** Nulls from the position to the end of its field. */
   private int eraseToEnd(int pos, boolean keepSign)
   {
      int n = ps.inputField(pos);
      if (n < 0) {
         error(INHIBIT_GOELSEWHERE);
         return -1;
      }
      int end = ps.formatTable.getStart(n) + ps.formatTable.getLength(n);
      // Field Exit keeps the sign position of a signed numeric field; Erase EOF clears it too.
      if (keepSign && ps.formatTable.isSignedNumericField(n))
         end--;
      for (int p = pos; p < end; p++)
         ps.setData(p, (byte)0);
      ps.formatTable.modify(n);
      emu.screenAltered(pos, end - pos);
      return n;
   }

   /** Nulls every input field and resets their MDT; the cursor goes to the first field. */
   private void eraseInput()
   {
      D5250FormatTable table = ps.formatTable;
      for (int n = 0; n < table.getNoOfInFields(); n++) {
         // Bypass fields keep their content, and resetMdt(false) keeps their MDT.
         if (table.isBypassField(n))
            continue;
         for (int k = 0; k < table.getLength(n); k++)
            ps.setData(table.getStart(n) + k, (byte)0);
      }
      table.resetMdt(false);
      emu.screenAltered(0, ps.getModelSize());
      ps.setCursorPosition(firstFieldStart());
   }

   /**
    * Field Exit (and Field+ / Field-): nulls the rest of the field, right-adjusts it when the
    * field asks for it, puts the sign of a signed numeric field, and goes to the next field.
    * Field- is refused outside numeric fields.
    */
   private void fieldExit(int pos, boolean minus)
   {
      int n = ps.inputField(pos);
      if (n < 0) {
         error(INHIBIT_GOELSEWHERE);
         return;
      }
      D5250FormatTable table = ps.formatTable;
      boolean signed = table.isSignedNumericField(n);
      boolean numeric = signed || table.isNumericOnly(n) || table.isDigitOnly(n);
      if (minus && !numeric) {
         error(INHIBIT_NUM);
         return;
      }
      // Clears from the cursor to the field's end, except the sign position.
      eraseToEnd(pos, true);
      int start = table.getStart(n);
      int end = start + table.getLength(n) - (signed ? 1 : 0);
      short adjust = table.getRightAdjust(n);
      if (adjust == D5250FieldControlBlock.RADJ_ZEROFILL || adjust == D5250FieldControlBlock.RADJ_BLANKFILL || signed) {
         byte fill = (adjust == D5250FieldControlBlock.RADJ_ZEROFILL) ? (byte)0xf0 : (byte)0x40;
         int count = pos - start;
         // Copies from the highest position down, so overlapping bytes are moved before being
         // overwritten. Example: start 100, length 5, zero fill, "123" typed with pos 103 gives
         // "00123" at 100 to 104.
         for (int k = 0; k < count; k++)
            ps.setData(end - 1 - k, ps.getData(pos - 1 - k));
         for (int p = start; p < end - count; p++)
            ps.setData(p, fill);
      }
      if (signed)
         ps.setData(end, minus ? SIGN_MINUS : (byte)0);
      else if (minus)
         ps.setData(end - 1, (byte)((ps.getData(end - 1) & 0x0f) | 0xd0));
      // The length counts one position past end, the sign position of a signed field.
      emu.screenAltered(start, end - start + 1);
      if (table.isAutoEnter(n))
         aidCheck(D5250Aid.AUTOENTER);
      else
         ps.fieldAdvance();
   }

   /** Dup: the rest of a dup-enabled field holds the dup character; then the next field. */
   private void dup(int pos)
   {
      int n = ps.inputField(pos);
      // Refused outside an input field or in a field without dup enabled.
      if (n < 0 || !ps.formatTable.isDupEnabled(n)) {
         error(INHIBIT_GOELSEWHERE);
         return;
      }
      int end = ps.formatTable.getStart(n) + ps.formatTable.getLength(n);
      for (int p = pos; p < end; p++)
         ps.setData(p, DUP);
      ps.formatTable.modify(n);
      emu.screenAltered(pos, end - pos);
      ps.fieldAdvance();
   }

   int getSaveInfoLength()
   {
      return 4;
   }

   int save(int offset, byte[] buffer)
   {
      // Keyboard state, insert mode, outstanding AID and last AID, one byte each.
      buffer[offset] = (byte)keyboardState;
      buffer[offset + 1] = (byte)(insertMode ? 1 : 0);
      buffer[offset + 2] = (byte)(outstandingAid ? 1 : 0);
      buffer[offset + 3] = lastAid;
      return 4;
   }

   int restore(int offset, byte[] buffer)
   {
      // Set directly: the inhibit indicator is not updated and tempLock is left as it is. Only
      // insert mode updates its indicator.
      keyboardState = buffer[offset];
      setInsert(buffer[offset + 1] != 0);
      outstandingAid = buffer[offset + 2] != 0;
      lastAid = buffer[offset + 3];
      return 4;
   }
}
