package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;

/**
 * The outbound 5250 data stream (after the pass-through header): commands, each after an
 * escape (04), and the orders of Write To Display. Writes the presentation space and its format
 * table, hands window orders (WDSF) to the NPTUI part, and leaves the reply to a read, query or
 * save to D5250Sna (setCommand and the delayed read). At the end of a stream the host has given
 * what it had: the data received state becomes stable.
 */
final class D5250Outbound implements ACL
{
   private static final byte ESC = 0x04;

   // Commands
   private static final int CLEAR_UNIT = 0x40;
   private static final int CLEAR_UNIT_ALTERNATE = 0x20;
   private static final int CLEAR_FORMAT_TABLE = 0x50;
   private static final int WRITE_TO_DISPLAY = 0x11;
   private static final int WRITE_ERROR_CODE = 0x21;
   private static final int WRITE_ERROR_CODE_TO_WINDOW = 0x22;
   private static final int READ_INPUT_FIELDS = 0x42;
   private static final int READ_MDT_FIELDS = 0x52;
   private static final int READ_MDT_ALTERNATE = 0x82;
   private static final int READ_SCREEN = 0x62;
   private static final int READ_SCREEN_TO_PRINT = 0x66;
   private static final int READ_IMMEDIATE = 0x72;
   private static final int READ_MDT_IMMEDIATE_ALTERNATE = 0x83;
   private static final int SAVE_SCREEN = 0x02;
   private static final int SAVE_PARTIAL_SCREEN = 0x03;
   private static final int RESTORE_SCREEN = 0x12;
   private static final int RESTORE_PARTIAL_SCREEN = 0x13;
   private static final int ROLL = 0x23;
   private static final int WRITE_STRUCTURED_FIELD = 0xf3;
   private static final int WRITE_SINGLE_STRUCTURED_FIELD = 0xf4;

   // Orders of Write To Display
   private static final int SOH = 0x01;
   private static final int RA = 0x02;
   private static final int EA = 0x03;
   private static final int TD = 0x10;
   private static final int SBA = 0x11;
   private static final int WEA = 0x12;
   private static final int IC = 0x13;
   private static final int MC = 0x14;
   private static final int WDSF = 0x15;
   private static final int SF = 0x1d;

   // Negative response: data stream error, and its details
   private static final int CATEGORY = 0x1005;
   private static final int INVALID_COMMAND = 0x0101;
   private static final int PREMATURE_END = 0x0121;
   private static final int INVALID_ADDRESS = 0x0122;
   private static final int INVALID_FIELD = 0x0129;

   private D5250Emu emu;
   private D5250PS ps;
   private D5250Sna sna;
   private D5250Input input;
   private D5250Nptui nptui;

   /** 1 while the pieces of a chain before its last are kept in pending. */
   private int outPendingState;
   private byte[] pending;
   /** The display attribute given to the data written. */
   private int currentAttr;
   /** The row the error code goes to (from Start of Header), from 1. */
   private int errorRow;
   /** Where HOME goes: the Insert Cursor order's position, or -1 for the first input field. */
   private int insertCursor = -1;
   private boolean cursorPlaced;

   D5250Outbound(D5250Emu emu)
   {
      this.emu = emu;
   }

   void init()
   {
      ps = emu.getPS();
      sna = emu.getSNA();
      input = emu.getInput();
      nptui = emu.getNPTUI();
      clear();
   }

   void clear()
   {
      outPendingState = 0;
      errorRow = 0;
      insertCursor = -1;
      currentAttr = D5250InternalAttr.fromDataStreamValues(D5250InternalAttr.IN_HOST_GREEN);
   }

   void setOutPendingState(int state)
   {
      outPendingState = state;
   }

   int getSaveInfoLength()
   {
      return 2;
   }

   int save(int offset, byte[] buffer)
   {
      buffer[offset] = (byte)outPendingState;
      buffer[offset + 1] = (byte)errorRow;
      return 2;
   }

   int restore(int offset, byte[] buffer)
   {
      outPendingState = buffer[offset];
      // Masked to 0..255; a row of 0 means Start of Header gave none.
      errorRow = buffer[offset + 1] & 0xff;
      return 2;
   }

   /** Exception that ends the stream with a negative response. */
   private static final class StreamError extends Exception
   {
      final int detail;

      StreamError(int detail)
      {
         this.detail = detail;
      }
   }

   int getInsertCursor()
   {
      return insertCursor;
   }

   /**
    * Parses the data stream. A record of a chain comes in pieces and a command may be cut off
    * between two of them, so the pieces before the last are kept and parsed in front of it.
    */
   D5250DataStreamError processOutboundDataStream(byte[] data)
   {
      if (outPendingState != 0) {
         byte[] joined = new byte[pending.length + data.length];
         System.arraycopy(pending, 0, joined, 0, pending.length);
         System.arraycopy(data, 0, joined, pending.length, data.length);
         data = joined;
      }
      // Until the last element of the chain arrives, nothing is parsed. Pieces of 100 and 60 bytes
      // are parsed as one 160-byte stream.
      outPendingState = sna.getLastElement() ? 0 : 1;
      pending = sna.getLastElement() ? null : data;
      if (outPendingState != 0)
         return null;
      try {
         int i = 0;
         while (i < data.length) {
            // Every command starts with ESC and needs its code byte after it.
            if (data[i] != ESC || i + 1 >= data.length)
               throw new StreamError(INVALID_COMMAND);
            i = command(data[i + 1] & 0xff, data, i + 2);
         }
      }
      catch (StreamError e) {
         return new D5250DataStreamError(CATEGORY, e.detail);
      }
      catch (ArrayIndexOutOfBoundsException e) {
         return new D5250DataStreamError(CATEGORY, PREMATURE_END);
      }
      finally {
         // Runs on success and on error, so the NPTUI part always sees the end of the stream.
         nptui.endOfData();
      }
      // Only a stream parsed to its end reaches this point.
      emu.updateDataReceived(1);
      return null;
   }

   /** Runs one command; the position after it. */
   private int command(int command, byte[] data, int i) throws StreamError
   {
      switch (command) {
         case CLEAR_UNIT:
            emu.clear();
            ps.setSize(24, 80);
            return i;
         case CLEAR_UNIT_ALTERNATE:
            emu.clear();
            // A parameter byte of 0 selects 27x132; any other value selects 24x80.
            if (data[i] == 0)
               ps.setSize(27, 132);
            else
               ps.setSize(24, 80);
            return i + 1;
         case CLEAR_FORMAT_TABLE:
            ps.formatTable.clear();
            nptui.clearFormatTable();
            return i;
         case WRITE_TO_DISPLAY:
            return writeToDisplay(data, i);
         case WRITE_ERROR_CODE:
            return writeErrorCode(data, i, 0, ps.getModelWidth());
         case WRITE_ERROR_CODE_TO_WINDOW:
            // The window's start column comes from 1 in the stream and is made 0-based here; the
            // end column is used as given.
            return writeErrorCode(data, i + 2, (data[i] & 0xff) - 1, data[i + 1] & 0xff);
         case READ_INPUT_FIELDS:
         case READ_MDT_FIELDS:
         case READ_MDT_ALTERNATE:
            // Keeps the two control characters for the delayed read and releases the display lock,
            // so the operator can answer the read.
            sna.setCommand((byte)command);
            sna.setDelayedCommand((byte)command);
            sna.setDelayedReadCC1(data[i]);
            sna.setDelayedReadCC2(data[i + 1]);
            input.setDisplayLock(false);
            return i + 2;
         case READ_SCREEN:
         case READ_SCREEN_TO_PRINT:
         case READ_IMMEDIATE:
         case READ_MDT_IMMEDIATE_ALTERNATE:
         case SAVE_SCREEN:
            sna.setCommand((byte)command);
            return i;
         case SAVE_PARTIAL_SCREEN:
            // A partial save is answered the same way as a full save.
            sna.setCommand((byte)SAVE_SCREEN);
            return i;
         case RESTORE_SCREEN:
         case RESTORE_PARTIAL_SCREEN:
            return restore(data, i);
         case ROLL:
            roll(data[i], data[i + 1] & 0xff, data[i + 2] & 0xff);
            return i + 3;
         case WRITE_STRUCTURED_FIELD:
         case WRITE_SINGLE_STRUCTURED_FIELD:
            // The length counts its own two bytes, so i + length is just past the field. Only a
            // WSF with the query class and type is answered; any other field is skipped.
            int length = (data[i] & 0xff) << 8 | (data[i + 1] & 0xff);
            if (length < 4)
               throw new StreamError(PREMATURE_END);
            if (command == WRITE_STRUCTURED_FIELD && data[i + 2] == D5250Sna.WSF_CLASS && data[i + 3] == D5250Sna.WSF_QUERY)
               sna.setCommand(D5250Sna.WSF);
            return i + length;
         default:
            throw new StreamError(INVALID_COMMAND);
      }
   }

   /** A row and column of the data stream (from 1) as a screen position. */
   private int address(int row, int col) throws StreamError
   {
      if (row < 1 || row > ps.getModelHeight() || col < 1 || col > ps.getModelWidth())
         throw new StreamError(INVALID_ADDRESS);
      // Example on 24x80: row 2, column 1 gives 80.
      return (row - 1) * ps.getModelWidth() + (col - 1);
   }

   private void write(byte b)
   {
      int pos = ps.getBufferAddress();
      // The attribute byte takes its own new attribute, because currentAttr changes before it is
      // stored.
      if (D5250InternalAttr.isAttr(b))
         currentAttr = D5250InternalAttr.fromDataStreamValues(b);
      ps.setData(pos, b);
      ps.setAttribute(pos, currentAttr);
      ps.setBufferAddress(pos + 1);
   }

   private int writeToDisplay(byte[] data, int i) throws StreamError
   {
      byte cc1 = data[i];
      byte cc2 = data[i + 1];
      i += 2;
      processWtdCC1(cc1);
      cursorPlaced = false;
      while (i < data.length && data[i] != ESC) {
         int order = data[i] & 0xff;
         switch (order) {
            case SOH:
               int length = data[i + 1] & 0xff;
               // Every Start of Header replaces the format table. The length byte counts the bytes
               // after it: resequence is present from 3, the error row from 4, and data-included
               // bytes from 5, 6 and 7.
               ps.formatTable.clear();
               if (length >= 3)
                  ps.formatTable.setResequence(data[i + 4]);
               if (length >= 4)
                  errorRow = data[i + 5] & 0xff;
               for (int k = 0; k < 3 && 5 + k <= length; k++)
                  ps.formatTable.setDataIncluded(k, data[i + 6 + k]);
               i += 2 + length;
               break;
            case SBA:
               ps.setBufferAddress(address(data[i + 1] & 0xff, data[i + 2] & 0xff));
               i += 3;
               break;
            case IC:
               insertCursor = address(data[i + 1] & 0xff, data[i + 2] & 0xff);
               ps.setCursorPosition(insertCursor);
               cursorPlaced = true;
               i += 3;
               break;
            case MC:
               ps.setCursorPosition(address(data[i + 1] & 0xff, data[i + 2] & 0xff));
               cursorPlaced = true;
               i += 3;
               break;
            case RA: {
               int to = address(data[i + 1] & 0xff, data[i + 2] & 0xff);
               byte b = data[i + 3];
               // Writes up to and including position `to`.
               while (ps.getBufferAddress() != to)
                  write(b);
               write(b);
               i += 4;
               break;
            }
            case EA: {
               int to = address(data[i + 1] & 0xff, data[i + 2] & 0xff);
               int types = data[i + 3] & 0xff;
               while (ps.getBufferAddress() != to)
                  write((byte)0);
               write((byte)0);
               // Skips the order, the address, and `types` bytes starting at the length byte, with
               // at least one.
               i += 3 + Math.max(1, types);
               break;
            }
            case TD: {
               int count = (data[i + 1] & 0xff) << 8 | (data[i + 2] & 0xff);
               for (int k = 0; k < count; k++)
                  write(data[i + 3 + k]);
               i += 3 + count;
               break;
            }
            case WEA:
               i += 3;
               break;
            case WDSF: {
               int count = (data[i + 1] & 0xff) << 8 | (data[i + 2] & 0xff);
               if (count < 4)
                  throw new StreamError(PREMATURE_END);
               // The two length bytes are included in count but not passed on; a non-zero return
               // becomes the detail of the negative response.
               byte[] field = new byte[count - 2];
               System.arraycopy(data, i + 3, field, 0, field.length);
               int rc = nptui.doWDSFOrder(field);
               if (rc != 0)
                  throw new StreamError(rc);
               i += 1 + count;
               break;
            }
            case SF:
               i = startField(data, i + 1);
               break;
            default:
               write(data[i]);
               i++;
               break;
         }
      }
      // Without IC or MC, the cursor goes to the first non-bypass input field longer than zero, or
      // to position 0 if there is none.
      if (!cursorPlaced) {
         int first = firstInputField();
         ps.setCursorPosition(first >= 0 ? ps.formatTable.getStart(first) : 0);
      }
      // CC2 comes after the orders, so an unlock or alarm follows the writes.
      processWtdCC2(cc2);
      emu.screenAltered(0, ps.getModelSize());
      return i;
   }

   private int firstInputField()
   {
      for (int n = 0; n < ps.formatTable.getNoOfInFields(); n++)
         if (!ps.formatTable.isBypassField(n) && ps.formatTable.getLength(n) > 0)
            return n;
      return -1;
   }

   /**
    * Start of Field: [field format word [field control words]] attribute length. The attribute
    * goes at the buffer address and the field starts after it; a field with a format word is an
    * input field of the format table.
    */
   private int startField(byte[] data, int i) throws StreamError
   {
      byte ffw1 = 0, ffw2 = 0;
      // A first byte of the form 01xxxxxx is a field format word; field control words start with
      // 10 and come in pairs.
      boolean input = (data[i] & 0xc0) == 0x40;
      if (input) {
         ffw1 = data[i];
         ffw2 = data[i + 1];
         i += 2;
      }
      int fcwStart = i;
      while ((data[i] & 0xc0) == 0x80)
         i += 2;
      byte attribute = data[i];
      if (!D5250InternalAttr.isAttr(attribute))
         throw new StreamError(INVALID_FIELD);
      int length = (data[i + 1] & 0xff) << 8 | (data[i + 2] & 0xff);
      int end = i + 3;
      write(attribute);
      int start = ps.getBufferAddress();
      for (int k = 0; k < length; k++)
         ps.setAttribute((start + k) % ps.getModelSize(), currentAttr);
      if (input) {
         D5250FieldControlBlock field = ps.formatTable.defineField(start, length);
         field.setFfwLowByte(ffw1);
         field.setFfwHighByte(ffw2);
         if (field.getMdt())
            ps.formatTable.incrementMasterMdt();
         // end - 3 is the attribute's index, so this walks only the control words before it.
         for (int k = fcwStart; k < end - 3; k += 2)
            fieldControlWord(field, data[k] & 0xff, data[k + 1]);
      }
      return end;
   }

   private void fieldControlWord(D5250FieldControlBlock field, int type, byte value)
   {
      switch (type) {
         case 0x80:
            field.setResequence(value);
            break;
         case 0x81:
            field.setMagneticStripReader(true);
            break;
         case 0x82:
            field.setSelectorLightPenEnabled(true);
            break;
         case 0x84:
            field.setTransparentEntryField(true);
            break;
         case 0x86:
            // continued entry field: 1 first, 3 middle, 2 last segment
            field.setContinuous(value == 2 || value == 3, value == 1 || value == 3);
            break;
         // Other control word types are ignored.
         default:
            break;
      }
   }

   /**
    * Write Error Code: the message goes to the error row (the columns given for a window),
    * the row's content is kept, and the keyboard is in error until reset.
    */
   private int writeErrorCode(byte[] data, int i, int startCol, int endCol) throws StreamError
   {
      int width = ps.getModelWidth();
      // With no valid row from Start of Header (0 or past the screen), the last row is used.
      int row = (errorRow >= 1 && errorRow <= ps.getModelHeight()) ? errorRow : ps.getModelHeight();
      int rowStart = (row - 1) * width;
      byte[] kept = new byte[width];
      for (int c = 0; c < width; c++)
         kept[c] = ps.getData(rowStart + c);
      // The row's content is handed to errorLine before the message overwrites it.
      ps.errorLine.keep(rowStart, kept);
      ps.errorLine.setStartEndCols(startCol, endCol);
      int col = Math.max(0, startCol);
      while (i < data.length && data[i] != ESC) {
         if ((data[i] & 0xff) == IC) {
            ps.setCursorPosition(address(data[i + 1] & 0xff, data[i + 2] & 0xff));
            i += 3;
            continue;
         }
         // Characters past the end column are consumed but not shown.
         if (col < Math.min(width, endCol)) {
            ps.errorLine.setErrorData(col, data[i]);
            ps.setData(rowStart + col++, data[i]);
         }
         i++;
      }
      input.hostError();
      emu.screenAltered(rowStart, width);
      return i;
   }

   /**
    * Restore Screen: the state Save Screen sent (D5250Inbound.save), in its order.
    */
   private int restore(byte[] data, int i)
   {
      i += input.restore(i, data);
      i += sna.restore(i, data);
      i += emu.getOIA().restore(i, data);
      // This is this class's own two saved bytes (save/restore with offset and buffer). The order
      // of these calls must match the order of the save.
      i += restore(i, data);
      i += ps.errorLine.restore(i, data);
      i += ps.formatTable.restore(i, data);
      i += ps.restore(i, data);
      byte[] state = new byte[data.length - i];
      System.arraycopy(data, i, state, 0, state.length);
      if (state.length > 0)
         nptui.restore(state);
      // Everything after the saved parts goes to the NPTUI part, so nothing after a restore in the
      // record is parsed as a command.
      return data.length;
   }

   /** Roll: lines of the rows from top to bottom up, or down when the 0x80 bit is set. */
   private void roll(byte control, int top, int bottom)
   {
      // At most 31 lines. Example: rows 5..10 rolled up by 2 put row 7 in row 5 and null rows 9
      // and 10, which keep their attributes.
      int lines = control & 0x1f;
      boolean down = (control & 0x80) != 0;
      int width = ps.getModelWidth();
      // An invalid row range is ignored, with no negative response.
      if (top < 1 || bottom > ps.getModelHeight() || top > bottom)
         return;
      int count = bottom - top + 1;
      byte[] rows = new byte[count * width];
      int[] attrs = new int[count * width];
      for (int k = 0; k < rows.length; k++) {
         rows[k] = ps.getData((top - 1) * width + k);
         attrs[k] = ps.getAttribute((top - 1) * width + k);
      }
      for (int r = 0; r < count; r++) {
         int from = down ? r - lines : r + lines;
         for (int c = 0; c < width; c++) {
            int at = (top - 1 + r) * width + c;
            boolean inside = from >= 0 && from < count;
            ps.setData(at, inside ? rows[from * width + c] : 0);
            if (inside)
               ps.setAttribute(at, attrs[from * width + c]);
         }
      }
      emu.screenAltered((top - 1) * width, count * width);
   }

   /**
    * Control character 1 of Write To Display and of the reads: any value of its three high bits
    * resets the pending AID, and resets MDT flags and nulls input fields as they say.
    */
   void processWtdCC1(byte cc1)
   {
      D5250FormatTable table = ps.formatTable;
      // Any non-zero value of the three high bits clears the outstanding AID.
      if ((cc1 & 0xe0) != 0)
         input.setOutstandingAid(false);
      switch (cc1 & 0xe0) {
         case 0x40:
            table.resetMdt(false);
            break;
         case 0x60:
            table.resetMdt(true);
            break;
         case 0x80:
            nullFields(true);
            break;
         case 0xa0:
            table.resetMdt(false);
            nullFields(false);
            break;
         case 0xc0:
            // Fields are nulled while their MDT flags still mark them, and the flags are reset
            // only after that.
            nullFields(true);
            table.resetMdt(false);
            break;
         case 0xe0:
            table.resetMdt(true);
            nullFields(false);
            break;
         default:
            break;
      }
   }

   /** Nulls the non-bypass input fields, or only those with their MDT on. */
   private void nullFields(boolean modifiedOnly)
   {
      D5250FormatTable table = ps.formatTable;
      for (int n = 0; n < table.getNoOfInFields(); n++) {
         if (table.isBypassField(n) || (modifiedOnly && !table.isModified(n)))
            continue;
         for (int k = 0; k < table.getLength(n); k++)
            ps.setData((table.getStart(n) + k) % ps.getModelSize(), (byte)0);
      }
   }

   /**
    * Control character 2: unlock the keyboard, sound the alarm, message waiting off or on.
    */
   void processWtdCC2(byte cc2)
   {
      if ((cc2 & 0x08) != 0)
         input.hostUnlock();
      if ((cc2 & 0x04) != 0)
         emu.sound(2);
      if ((cc2 & 0x02) != 0)
         emu.updateMessageWaiting(0);
      // When both bits are set, this later check leaves message waiting on.
      if ((cc2 & 0x01) != 0)
         emu.updateMessageWaiting(1);
   }
}
