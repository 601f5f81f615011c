package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.property.ScreenModelPropertyIF;

import java.awt.Dimension;

/**
 * The presentation space of a 5250 display: one byte per cell (EBCDIC characters, and the
 * field attributes 0x20 to 0x3F in the cells before fields) with a display attribute per cell
 * (D5250InternalAttr), the cursor, the buffer address of the outbound data stream, the format
 * table of the input fields and the error line. 24x80, or 27x132 for the "Alternate" model.
 */
final class D5250PS implements ACL
{
  D5250FormatTable formatTable = new D5250FormatTable();
  D5250ErrorLine errorLine = new D5250ErrorLine();

  /**
   * The arrays hold the largest model, so a change of size never reallocates them.
   */
  private static final int MAX_SIZE = 27 * 132;
  private static final byte DEFAULT_ATTRIBUTE = D5250InternalAttr.IN_HOST_GREEN;

  private D5250Emu emu;
  private byte[] data = new byte[MAX_SIZE];
  private int[] attributes = new int[MAX_SIZE];
  private int rows = 24;
  private int cols = 80;
  private int cursorPosition;
  private int bufferAddress;
  private int cursorStyle = CursorStyleChangedEvent.CURSORSTYLE_UNDERLINE;

  D5250PS(D5250Emu emu)
  {
    this.emu = emu;
  }

  void init()
  {
    clear();
  }

  /** Empties the screen, the format table and the error line; the cursor goes home. */
  void clear()
  {
    int normal = D5250InternalAttr.fromDataStreamValues(DEFAULT_ATTRIBUTE);
    // All MAX_SIZE cells are cleared, not only the model's, so cells left from a larger model are
    // blank too.
    for (int i = 0; i < MAX_SIZE; i++) {
      data[i] = 0;
      attributes[i] = normal;
    }
    formatTable.clear();
    errorLine.clear();
    cursorPosition = 0;
    bufferAddress = 0;
    emu.screenAltered(0, getModelSize());
  }

  /** The screen size of Clear Unit (24x80) or Clear Unit Alternate; then the screen is cleared. */
  void setSize(int rows, int cols)
  {
    // Taken before the fields change. The size event goes only on a real change, while the screen
    // is always cleared.
    boolean changed = rows != this.rows || cols != this.cols;
    this.rows = rows;
    this.cols = cols;
    clear();
    if (changed)
      emu.screenSizeChanged(rows, cols);
  }

  /** The model of the session: 27x132 for "Alternate", else 24x80. */
  void connected()
  {
    String model = ((ScreenModelPropertyIF)emu.getSessionOwner()).getScreenModel();
    if ("Alternate".equals(model))
      setSize(27, 132);
    else
      setSize(24, 80);
    // After setSize, so the row and column come from the new width.
    updateCursor();
  }

  void updateCursor()
  {
    emu.cursorMoved(cursorPosition / cols, cursorPosition % cols);
    emu.getNPTUI().updateCursor();
  }

  Dimension getPhysicalDimension()
  {
    return new Dimension(cols, rows);
  }

  int getModelWidth()
  {
    return cols;
  }

  int getModelHeight()
  {
    return rows;
  }

  int getModelSize()
  {
    return rows * cols;
  }

  int getCursorStyle()
  {
    return cursorStyle;
  }

  /** The attribute of the cells outside the screen: normal. */
  byte getOutOfScrAttr()
  {
    return DEFAULT_ATTRIBUTE;
  }

  int getCursorPosition()
  {
    return cursorPosition;
  }

  /** The cursor as the host or a component places it. */
  void setCursorPosition(int pos)
  {
    // Wraps in both directions, so the cursor always lands on the screen. On 24x80 (1920 cells),
    // -1 becomes ((-1 % 1920) + 1920) % 1920 = 1919, the last cell, and 1920 becomes 0.
    cursorPosition = ((pos % getModelSize()) + getModelSize()) % getModelSize();
  }

  /** The cursor as a key moves it; the key is what moved it. */
  void setCursorPositionLocal(int pos, int keyType, int keyValue)
  {
    setCursorPosition(pos);
  }

  int getBufferAddress()
  {
    return bufferAddress;
  }

  void setBufferAddress(int address)
  {
    bufferAddress = address % getModelSize();
  }

  byte getData(int pos)
  {
    return data[pos];
  }

  void setData(int pos, byte b)
  {
    data[pos] = b;
  }

  int getAttribute(int pos)
  {
    return attributes[pos];
  }

  void setAttribute(int pos, int attribute)
  {
    attributes[pos] = attribute;
  }

  /** A copy of the cells; null outside the screen. */
  byte[] retrieveData(int offset, int length)
  {
    // A length of 0 gives an empty array.
    if (offset < 0 || length < 0 || offset + length > getModelSize())
      return null;
    byte[] copy = new byte[length];
    System.arraycopy(data, offset, copy, 0, length);
    return copy;
  }

  int[] retrieveAttribute(int offset, int length)
  {
    if (offset < 0 || length < 0 || offset + length > getModelSize())
      return null;
    int[] copy = new int[length];
    System.arraycopy(attributes, offset, copy, 0, length);
    return copy;
  }

  /** The position of the field attribute that governs a cell; -1 on a screen without one. */
  int fldPosGet(int pos)
  {
    return D5250InternalAttr.findPrevAttr(data, getModelSize(), pos);
  }

  /** From the attribute at attrPos to the next attribute after pos. */
  int fldLengthGet(int pos, int attrPos)
  {
    int size = getModelSize();
    // The search starts one past pos and wraps at the end, so an attribute at pos itself ends no
    // field.
    int next = D5250InternalAttr.findNextAttr(data, size, (pos + 1) % size);
    // With no other attribute on the screen, the field spans the whole screen.
    if (next == -1 || next == attrPos)
      return size;
    // The length runs forward from the field attribute, across the end of the screen if needed. On
    // 1920 cells, an attribute at 1910 and the next at 5 give (5 - 1910 + 1920) % 1920 = 15.
    return (next - attrPos + size) % size;
  }

  /** Outside the input fields, and in bypass fields, the screen is protected. */
  boolean isProtected(int pos)
  {
    int n = formatTable.getFieldNumber(pos);
    return !formatTable.isInField(n, pos) || formatTable.isBypassField(n);
  }

  /** The input field that takes keys at the position, or -1. */
  int inputField(int pos)
  {
    int n = formatTable.getFieldNumber(pos);
    return (formatTable.isInField(n, pos) && !formatTable.isBypassField(n)) ? n : -1;
  }

  /** The start of the segment before this one of a continued field, or -1. */
  int getPrevContinuousFieldPos(int pos)
  {
    int n = formatTable.getFieldNumber(pos);
    // The first segment has no predecessor, so getStart is never asked for -1.
    if (!formatTable.isInField(n, pos) || !formatTable.isContinuousLeft(n) || n == 0)
      return -1;
    return formatTable.getStart(n - 1);
  }

  /** The start of the segment after this one of a continued field, or -1. */
  int getNextContinuousFieldPos(int pos)
  {
    int n = formatTable.getFieldNumber(pos);
    if (!formatTable.isInField(n, pos) || !formatTable.isContinuousRight(n)
        || n + 1 >= formatTable.getNoOfInFields())
      return -1;
    return formatTable.getStart(n + 1);
  }

  private boolean isInputField(int n)
  {
    // Bypass fields and entries of length zero take no cursor stops.
    return !formatTable.isBypassField(n) && formatTable.getLength(n) > 0;
  }

  /**
   * Moves the cursor to the start of the next input field (Field Advance), wrapping to the
   * first; to the home position when there is none.
   */
  void fieldAdvance()
  {
    int first = -1;
    for (int n = 0; n < formatTable.getNoOfInFields(); n++) {
      if (!isInputField(n))
        continue;
      if (first < 0)
        first = n;
      // Strictly after the cursor, so at a field's start the cursor goes on to the next field.
      // Fields are taken in table order.
      if (formatTable.getStart(n) > cursorPosition) {
        setCursorPosition(formatTable.getStart(n));
        return;
      }
    }
    // Wraps to the first input field; with none, to position 0.
    setCursorPosition(first >= 0 ? formatTable.getStart(first) : 0);
  }

  /**
   * Moves the cursor to the start of its field, or of the previous input field when it is
   * there already (Field Backspace), wrapping to the last.
   */
  void fieldBs()
  {
    int current = inputField(cursorPosition);
    // Inside an input field but not at its start, the cursor only goes back to that start.
    if (current >= 0 && cursorPosition != formatTable.getStart(current)) {
      setCursorPosition(formatTable.getStart(current));
      return;
    }
    int last = -1;
    int previous = -1;
    for (int n = 0; n < formatTable.getNoOfInFields(); n++) {
      if (!isInputField(n))
        continue;
      last = n;
      if (formatTable.getStart(n) < cursorPosition)
        previous = n;
    }
    // The last input field in table order that starts before the cursor, else the last input
    // field. With no input fields the cursor stays.
    if (previous >= 0 || last >= 0)
      setCursorPosition(formatTable.getStart(previous >= 0 ? previous : last));
  }

  /**
   * Pastes bytes from offset. With check, only into the input fields, marking them modified;
   * the position after the last byte written.
   */
  int copyString(int offset, byte[] bytes, int length, boolean check)
  {
    emu.localUpdate(true);
    int pos = offset;
    int size = getModelSize();
    // With check, a cell outside an input field is passed over without using a byte, so the bytes
    // fill the input cells in order. The loop stops at the last cell even if bytes remain.
    for (int i = 0; i < length && pos < size; pos++) {
      if (check) {
        int n = inputField(pos);
        if (n < 0)
          continue;
        formatTable.modify(n);
      }
      data[pos] = bytes[i++];
    }
    emu.screenAltered(offset, pos - offset);
    emu.localUpdate(false);
    // Never past the last cell, even when the paste reached the end of the screen.
    return Math.min(pos, size - 1);
  }

  /** Rows, columns, cursor, buffer address, then the cells and their attributes. */
  int getSaveInfoLength()
  {
    // Six header bytes, then one data byte and four attribute bytes per cell. 24x80 takes 6 + 1920
    // * 5 = 9606 bytes.
    return 6 + getModelSize() * 5;
  }

  int save(int offset, byte[] buffer)
  {
    // One byte each. 132 columns is read back unsigned by restore.
    buffer[offset] = (byte)rows;
    buffer[offset + 1] = (byte)cols;
    // Cursor and buffer address take two bytes each. The largest screen, 27x132 = 3564 cells,
    // fits.
    buffer[offset + 2] = (byte)(cursorPosition >> 8);
    buffer[offset + 3] = (byte)cursorPosition;
    buffer[offset + 4] = (byte)(bufferAddress >> 8);
    buffer[offset + 5] = (byte)bufferAddress;
    int size = getModelSize();
    System.arraycopy(data, 0, buffer, offset + 6, size);
    for (int i = 0; i < size; i++) {
      int at = offset + 6 + size + i * 4;
      buffer[at] = (byte)(attributes[i] >> 24);
      buffer[at + 1] = (byte)(attributes[i] >> 16);
      buffer[at + 2] = (byte)(attributes[i] >> 8);
      buffer[at + 3] = (byte)attributes[i];
    }
    return getSaveInfoLength();
  }

  int restore(int offset, byte[] buffer)
  {
    int newRows = buffer[offset] & 0xff;
    int newCols = buffer[offset + 1] & 0xff;
    // Only the size is taken over. Unlike setSize, the screen is not cleared, since the saved
    // cells follow.
    if (newRows != rows || newCols != cols) {
      rows = newRows;
      cols = newCols;
      emu.screenSizeChanged(rows, cols);
    }
    cursorPosition = (buffer[offset + 2] & 0xff) << 8 | (buffer[offset + 3] & 0xff);
    bufferAddress = (buffer[offset + 4] & 0xff) << 8 | (buffer[offset + 5] & 0xff);
    // Taken after the size, so the new model's number of cells is copied.
    int size = getModelSize();
    System.arraycopy(buffer, offset + 6, data, 0, size);
    for (int i = 0; i < size; i++) {
      int at = offset + 6 + size + i * 4;
      attributes[i] = (buffer[at] & 0xff) << 24 | (buffer[at + 1] & 0xff) << 16
                    | (buffer[at + 2] & 0xff) << 8 | (buffer[at + 3] & 0xff);
    }
    emu.screenAltered(0, size);
    return getSaveInfoLength();
  }
}
