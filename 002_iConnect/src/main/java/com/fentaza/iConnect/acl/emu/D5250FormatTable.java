package com.fentaza.iConnect.acl.emu;

import java.util.Vector;

/**
 * The format table of a 5250 display: its input fields (D5250FieldControlBlock, in screen
 * order), the master MDT count, the resequence field and the PF keys that send no data (from the
 * Start of Header order). The is... queries that take a field number are also called by name
 * (D5250Emu.callPSFormatTable).
 */
final class D5250FormatTable
{
  private Vector fields = new Vector();
  private int masterMdt;
  private byte resequence;
  /** PF keys without data: byte 2 PF1-8, byte 1 PF9-16, byte 0 PF17-24, lowest bit first. */
  private byte[] dataIncluded = new byte[3];

  void clear()
  {
    fields.removeAllElements();
    masterMdt = 0;
    resequence = 0;
    dataIncluded = new byte[3];
  }

  private D5250FieldControlBlock field(int n)
  {
    return (D5250FieldControlBlock)fields.elementAt(n);
  }

  /**
   * The field holding the position; where none does, the number a field starting there takes.
   */
  int getFieldNumber(int pos)
  {
    // Fields are in screen order, so the scan stops at the first field that starts past pos.
    // Example: with fields at 10 and 30, both of length 5, pos 12 gives 0, pos 20 gives 1 and pos
    // 40 gives 2.
    int n = 0;
    for (; n < fields.size(); n++) {
      D5250FieldControlBlock f = field(n);
      if (pos < f.getStart())
        break;
      if (pos < f.getStart() + f.getLength())
        return n;
    }
    return n;
  }

  boolean isInField(int n, int pos)
  {
    if (n < 0 || n >= fields.size())
      return false;
    D5250FieldControlBlock f = field(n);
    return pos >= f.getStart() && pos < f.getStart() + f.getLength();
  }

  /** Defines an input field: a new one, or the one already starting there is replaced. */
  D5250FieldControlBlock defineField(int start, int length)
  {
    int n = getFieldNumber(start);
    // A field already at this start is replaced in place, so a redefinition leaves no duplicate.
    if (n < fields.size() && field(n).getStart() == start) {
      replaceNewField(n);
    } else {
      insertNewField(n);
    }
    setStart(n, start);
    setLength(n, length);
    return field(n);
  }

  void insertNewField(int n)
  {
    fields.insertElementAt(new D5250FieldControlBlock(0, 0), n);
  }

  void replaceNewField(int n)
  {
    // The master MDT drops with the old field, so it still counts only the fields with MDT on.
    if (field(n).getMdt())
      masterMdt--;
    fields.setElementAt(new D5250FieldControlBlock(0, 0), n);
  }

  int getNoOfInFields()
  {
    return fields.size();
  }

  /** The first field to read: the resequence field of the header, else the first. */
  int getFirstInField()
  {
    // Resequence numbers count from 1. Zero, or any number past the field count, falls back to the
    // first field.
    return (resequence > 0 && resequence <= fields.size()) ? resequence - 1 : 0;
  }

  /** The next field to read: the field's resequence number, else the one after it. */
  int getNextInField(int n)
  {
    int next = field(n).getResequence() & 0xff;
    if (next > 0 && next <= fields.size())
      return next - 1;
    // Without a valid number the order moves on and wraps to field 0. Math.max keeps the modulo
    // off zero when the table is empty.
    return (n + 1) % Math.max(1, fields.size());
  }

  void setResequence(byte resequence)
  {
    this.resequence = resequence;
  }

  int getStart(int n)
  {
    return field(n).getStart();
  }

  void setStart(int n, int start)
  {
    field(n).setStart(start);
  }

  int getLength(int n)
  {
    return field(n).getLength();
  }

  void setLength(int n, int length)
  {
    field(n).setLength(length);
  }

  void setMdt(int n, boolean mdt)
  {
    // Changes only the field; masterMdt is left as it is.
    field(n).setMdt(mdt);
  }

  void setBypass(int n, boolean bypass)
  {
    field(n).setBypass(bypass);
  }

  int getMasterMdt()
  {
    return masterMdt;
  }

  void incrementMasterMdt()
  {
    masterMdt++;
  }

  /** Sets the field's MDT; the master MDT counts the fields with it on. */
  void modify(int n)
  {
    if (!field(n).getMdt()) {
      field(n).setMdt(true);
      masterMdt++;
    }
  }

  /** Resets the MDT of the fields, of all of them or of the non-bypass ones. */
  void resetMdt(boolean all)
  {
    for (int n = 0; n < fields.size(); n++) {
      // Each MDT turned off is taken from the master count, keeping the two in step.
      if ((all || !field(n).getBypass()) && field(n).getMdt()) {
        field(n).setMdt(false);
        masterMdt--;
      }
    }
  }

  byte getDataIncluded(int index)
  {
    return dataIncluded[index];
  }

  void setDataIncluded(int index, byte value)
  {
    dataIncluded[index] = value;
  }

  public boolean isModified(int n)
  {
    return field(n).getMdt();
  }

  public boolean isBypassField(int n)
  {
    return field(n).getBypass();
  }

  public boolean isSignedNumericField(int n)
  {
    return field(n).getShiftType() == D5250FieldControlBlock.SIGNED_NUMERIC;
  }

  public boolean isNumericOnly(int n)
  {
    return field(n).getShiftType() == D5250FieldControlBlock.NUMERIC_ONLY;
  }

  public boolean isDigitOnly(int n)
  {
    return field(n).getShiftType() == D5250FieldControlBlock.DIGITS_ONLY;
  }

  public boolean isAlphabeticOnly(int n)
  {
    return field(n).getShiftType() == D5250FieldControlBlock.ALPHA_ONLY;
  }

  public boolean isContinuousLeft(int n)
  {
    return field(n).isContinuousLeft();
  }

  public boolean isTransparentEntryField(int n)
  {
    return field(n).isTransparentEntryField();
  }

  public boolean isSelectorLightPenEnabled(int n)
  {
    return field(n).isSelectorLightPenEnabled();
  }

  public boolean isAutoEnter(int n)
  {
    return field(n).getAutoEnter();
  }

  public boolean isFieldExitRequired(int n)
  {
    return field(n).getFieldExitReq();
  }

  public boolean isMonocase(int n)
  {
    return field(n).getMonocase();
  }

  public boolean isMandatoryEnter(int n)
  {
    return field(n).getMandatoryEnter();
  }

  public boolean isMandatoryFill(int n)
  {
    return field(n).getRightAdjMandFill() == D5250FieldControlBlock.MAND_FILL;
  }

  /** The right adjust: RADJ_ZEROFILL, RADJ_BLANKFILL or none. */
  short getRightAdjust(int n)
  {
    return field(n).getRightAdjMandFill();
  }

  boolean isContinuousRight(int n)
  {
    return field(n).isContinuousRight();
  }

  boolean isDupEnabled(int n)
  {
    return field(n).getDupEnable();
  }

  /** The parameters before the fields: field count (2), master MDT (2), resequence, PF bytes (3). */
  private static final int PARAMS_LENGTH = 8;
  private static final int FIELD_LENGTH = 9;

  int getSaveInfoLength()
  {
    return PARAMS_LENGTH + FIELD_LENGTH * fields.size();
  }

  int saveParams(int offset, byte[] buffer)
  {
    // Counts are written big-endian in two bytes: 300 fields gives 0x01 0x2C.
    buffer[offset] = (byte)(fields.size() >> 8);
    buffer[offset + 1] = (byte)fields.size();
    buffer[offset + 2] = (byte)(masterMdt >> 8);
    buffer[offset + 3] = (byte)masterMdt;
    buffer[offset + 4] = resequence;
    System.arraycopy(dataIncluded, 0, buffer, offset + 5, 3);
    return PARAMS_LENGTH;
  }

  int saveField(int offset, byte[] buffer, int n)
  {
    field(n).saveField(offset, buffer);
    return FIELD_LENGTH;
  }

  /** Reads what saveParams and saveField wrote; the number of bytes read. */
  int restore(int offset, byte[] buffer)
  {
    // Cleared first, so the restored fields replace the current ones rather than follow them.
    clear();
    int count = (buffer[offset] & 0xff) << 8 | (buffer[offset + 1] & 0xff);
    masterMdt = (buffer[offset + 2] & 0xff) << 8 | (buffer[offset + 3] & 0xff);
    resequence = buffer[offset + 4];
    System.arraycopy(buffer, offset + 5, dataIncluded, 0, 3);
    for (int n = 0; n < count; n++) {
      D5250FieldControlBlock f = new D5250FieldControlBlock(0, 0);
      // Each field's 9 bytes sit at a fixed place after the 8 parameter bytes.
      f.restoreField(offset + PARAMS_LENGTH + n * FIELD_LENGTH, buffer);
      fields.addElement(f);
    }
    // Equals getSaveInfoLength for the restored field count.
    return PARAMS_LENGTH + FIELD_LENGTH * count;
  }
}
