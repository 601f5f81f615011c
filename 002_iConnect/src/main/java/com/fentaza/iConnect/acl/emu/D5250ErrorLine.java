package com.fentaza.iConnect.acl.emu;

/**
 * The error line of a 5250 display: the message the host (Write Error Code) or the keyboard
 * puts there, the columns it uses, and the error state of the keyboard it belongs to (4 before
 * HELP, 5 after). While a message is shown the row's previous content is kept aside and comes
 * back when the error is reset.
 */
final class D5250ErrorLine
{
  private byte[] data = new byte[132];
  private byte[] saved;
  private int savedStart;
  private int errorState;
  private int startCol;
  private int endCol;

  byte getErrorData(int i)
  {
    return data[i];
  }

  void setErrorData(int i, byte b)
  {
    data[i] = b;
  }

  int getErrorState()
  {
    return errorState;
  }

  void setErrorState(int state)
  {
    errorState = state;
  }

  void setStartEndCols(int start, int end)
  {
    startCol = start;
    endCol = end;
  }

  /** Keeps the row the message covers, and where it starts, so that it can be shown again. */
  void keep(int start, byte[] row)
  {
    savedStart = start;
    // The array itself is held, not copied, so later changes by the caller show up in what comes
    // back.
    saved = row;
  }

  /** Where the kept row starts on the screen. */
  int getKeptStart()
  {
    return savedStart;
  }

  /** The row kept before the message, or null. */
  byte[] takeKept()
  {
    byte[] row = saved;
    // Cleared so the row is handed back only once; a second call returns null.
    saved = null;
    return row;
  }

  void clear()
  {
    data = new byte[data.length];
    saved = null;
    errorState = 0;
    startCol = 0;
    endCol = 0;
  }

  int getSaveInfoLength()
  {
    // Three bytes of state and columns, then every message byte.
    return 3 + data.length;
  }

  int save(int offset, byte[] buffer)
  {
    buffer[offset] = (byte)errorState;
    // Each column is kept in one byte. restore reads them unsigned, so values 0 to 255 survive.
    buffer[offset + 1] = (byte)startCol;
    buffer[offset + 2] = (byte)endCol;
    System.arraycopy(data, 0, buffer, offset + 3, data.length);
    return getSaveInfoLength();
  }

  int restore(int offset, byte[] buffer)
  {
    errorState = buffer[offset];
    startCol = buffer[offset + 1] & 0xff;
    endCol = buffer[offset + 2] & 0xff;
    System.arraycopy(buffer, offset + 3, data, 0, data.length);
    return getSaveInfoLength();
  }
}
