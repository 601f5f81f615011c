/*
 * Holds the attributes of one display field: its start and length, resequence and self-check
 * bytes, the two field format word (FFW) bytes unpacked into boolean and short fields, and field
 * control flags. setFfw and getFfw, and the per-byte setters and getters, turn the packed bits
 * into these fields and back using the masks declared below. saveField writes the block as a
 * 9-byte record into a caller's buffer, and restoreField reads the same layout back.
 */
package com.fentaza.iConnect.acl.emu;

class D5250FieldControlBlock
{
  int start;
  int length;

  byte resequence;
  byte selfCheck;
  boolean continuesLeft;
  boolean continuesRight;

  byte[] ffw;
  byte[] fcw;

  boolean ffWord;
  boolean Modified;
  boolean DupEnable;
  boolean Bypass;
  boolean MandatoryEnter;
  boolean Monocase;
  boolean FieldExitRequired;
  boolean AutoEnter;
  short Shifts;
  short RightAdjustMandatory;
  
  boolean magneticStripReaderEnabled;
  boolean selectorLightPenEnabled;
  boolean forwardEdgeTriggerField;
  boolean transparentEntryField;

  // FFW Flags
  static public final short FFW_ID_FLAG = 0x40;
  static public final short BYPASS = 0x20;
  static public final short DUPENABLED = 0x10;
  static public final short MODIFIEDDATATAG = 0x08;

  // Shift Edit Values
  static public final short SHIFTEDIT_MASK = 0x07;
  static public final short ALPHA_SHIFT = 0;
  static public final short ALPHA_ONLY = 1;
  static public final short NUMERIC_SHIFT = 2;
  static public final short NUMERIC_ONLY = 3;
  static public final short KATA_SHIFT = 4;
  static public final short DIGITS_ONLY = 5;
  static public final short I_O = 6;
  static public final short SIGNED_NUMERIC = 7;

  // Un-Packed FFW 2nd Byte
  static public final short AUTOENTER_MASK = (short)0x80;
  static public final short FIELDEXITREQUIRED = 0x40;
  static public final short MONOCASE = 0x20;
  static public final short MANDATORY_ENTER = 0x08;

  static public final short RIGHTADJMANDATORYFILL_MASK = 0x07;
  static public final short RADJ_NONE = 0;
  static public final short RADJ_ZEROFILL = 5;
  static public final short RADJ_BLANKFILL = 6;
  static public final short MAND_FILL = 7;

  /**
   * All flags start false and the shift and fill codes start at 0; resequence and the continuation
   * flags keep Java's default 0 and false.
   */
  D5250FieldControlBlock(int start, int length)
  {
    this.start = start;
    this.length = length;

    ffWord = false;
    Modified = false;
    DupEnable = false;
    Bypass = false;
    MandatoryEnter = false;
    Monocase = false;
    FieldExitRequired = false;
    AutoEnter = false;
    Shifts = 0;
    RightAdjustMandatory = 0;
    selfCheck = 0;
    
    magneticStripReaderEnabled = false;
    selectorLightPenEnabled = false;
    forwardEdgeTriggerField = false;
    transparentEntryField  = false;
  }

  /**
   * Bits 8 to 15 of ffw become the high byte and bits 0 to 7 the low byte; higher bits are
   * dropped. For example 0x8863 gives low byte 0x63, which sets ffWord and Bypass with Shifts 3,
   * and high byte 0x88, which sets AutoEnter and MandatoryEnter with RightAdjustMandatory 0.
   */
  public void setFfw(int ffw)
  {
    byte[] Ffw = new byte[2];

    Ffw[1] = (byte)(ffw >> 8);
    Ffw[0] = (byte)(ffw & 0xFF);

    ffWord = false;
    Bypass = false;
    DupEnable = false;
    Modified = false;

    AutoEnter = false;
    FieldExitRequired = false;
    Monocase = false;
    MandatoryEnter = false;

    if ((Ffw[0] & FFW_ID_FLAG) == FFW_ID_FLAG)
      ffWord = true;
    if ((Ffw[0] & BYPASS) == BYPASS)
      Bypass = true;
    if ((Ffw[0] & DUPENABLED) == DUPENABLED)
      DupEnable = true;
    if ((Ffw[0] & MODIFIEDDATATAG) == MODIFIEDDATATAG)
      Modified = true;

    Shifts = (short)(Ffw[0] & SHIFTEDIT_MASK);

    if ((Ffw[1] & AUTOENTER_MASK) == AUTOENTER_MASK)
      AutoEnter = true;
    if ((Ffw[1] & FIELDEXITREQUIRED) == FIELDEXITREQUIRED)
      FieldExitRequired = true;
    if ((Ffw[1] & MONOCASE) == MONOCASE)
      Monocase = true;
    if ((Ffw[1] & MANDATORY_ENTER) == MANDATORY_ENTER)
      MandatoryEnter = true;

    RightAdjustMandatory = (short)(Ffw[1] & RIGHTADJMANDATORYFILL_MASK);
  }

  /**
   * Rebuilds the int that setFfw decoded, so setFfw(0x8863) followed by getFfw() returns 0x8863.
   */
  public int getFfw()
  {
    byte[] Ffw = new byte[2];

    if (ffWord)
      Ffw[0] |= FFW_ID_FLAG;
    if (Bypass)
      Ffw[0] |= BYPASS;
    if (DupEnable)
      Ffw[0] |= DUPENABLED;
    if (Modified)
      Ffw[0] |= MODIFIEDDATATAG;

    // Shifts is ORed in as it is, so it must stay within 0 to 7; a larger value from setShiftType
    // would also set flag bits.
    if (Shifts != 0)
      Ffw[0] |= Shifts;

    if (AutoEnter)
      Ffw[1] |= AUTOENTER_MASK;
    if (FieldExitRequired)
      Ffw[1] |= FIELDEXITREQUIRED;
    if (Monocase)
      Ffw[1] |= MONOCASE;
    if (MandatoryEnter)
      Ffw[1] |= MANDATORY_ENTER;

    if (RightAdjustMandatory != 0)
      Ffw[1] |= RightAdjustMandatory;

    // Masking with 0xFF stops sign extension, because a high byte of 0x88 is negative as a Java
    // byte and would otherwise fill the upper bits of the int.
    int ffw = ((Ffw[1] & 0xFF) << 8) | (Ffw[0] & 0xFF);
    return ffw;
  }

  /**
   * Decodes only the low-byte fields and leaves AutoEnter, FieldExitRequired, Monocase,
   * MandatoryEnter and RightAdjustMandatory unchanged.
   */
  public void setFfwLowByte(byte FfwLowByte)
  {
    ffWord = false;
    Bypass = false;
    DupEnable = false;
    Modified = false;

    if ((FfwLowByte & FFW_ID_FLAG) == FFW_ID_FLAG)
      ffWord = true;
    if ((FfwLowByte & BYPASS) == BYPASS)
      Bypass = true;
    if ((FfwLowByte & DUPENABLED) == DUPENABLED)
      DupEnable = true;
    if ((FfwLowByte & MODIFIEDDATATAG) == MODIFIEDDATATAG)
      Modified = true;

    Shifts = (short)(FfwLowByte & SHIFTEDIT_MASK);
  }

  public byte getFfwLowByte()
  {
    byte FfwLowByte = 0;

    if (ffWord)
      FfwLowByte |= FFW_ID_FLAG;
    if (Bypass)
      FfwLowByte |= BYPASS;
    if (DupEnable)
      FfwLowByte |= DUPENABLED;
    if (Modified)
      FfwLowByte |= MODIFIEDDATATAG;

    if (Shifts != 0)
      FfwLowByte |= Shifts;

    return(FfwLowByte);
  }

  /**
   * Decodes only the high-byte fields; the low-byte flags and Shifts are left as they are.
   */
  public void setFfwHighByte(byte FfwHighByte)
  {
    AutoEnter = false;
    FieldExitRequired = false;
    Monocase = false;
    MandatoryEnter = false;

    if ((FfwHighByte & AUTOENTER_MASK) == AUTOENTER_MASK)
      AutoEnter = true;
    if ((FfwHighByte & FIELDEXITREQUIRED) == FIELDEXITREQUIRED)
      FieldExitRequired = true;
    if ((FfwHighByte & MONOCASE) == MONOCASE)
      Monocase = true;
    if ((FfwHighByte & MANDATORY_ENTER) == MANDATORY_ENTER)
      MandatoryEnter = true;

    RightAdjustMandatory = (short)(FfwHighByte & RIGHTADJMANDATORYFILL_MASK);
  }

  public byte getFfwHighByte()
  {
    byte FfwHighByte = 0;

    if (AutoEnter)
      FfwHighByte |= AUTOENTER_MASK;
    if (FieldExitRequired)
      FfwHighByte |= FIELDEXITREQUIRED;
    if (Monocase)
      FfwHighByte |= MONOCASE;
    if (MandatoryEnter)
      FfwHighByte |= MANDATORY_ENTER;

    if (RightAdjustMandatory != 0)
      FfwHighByte |= RightAdjustMandatory;

    return(FfwHighByte);
  }


  public boolean getMdt()
  {
    return Modified;
  }

  public void setMdt(boolean bValue)
  {
    Modified = bValue;
  }

  public boolean getBypass()
  {
    return(Bypass);
  }

  public void setBypass(boolean bValue)
  {
    Bypass = bValue;
  }

  public int getStart()
  {
    return start;
  }

  public void setStart(int start_pos)
  {
    start=start_pos;
  }

  public int getLength()
  {
    return length;
  }

  public void setLength(int fieldlength)
  {
    length=fieldlength;
  }

  public byte getResequence()
  {
    return resequence;
  }

  public void setResequence(byte rsquence)
  {
    resequence=rsquence;
  }

  /**
   * True when the field continues on either side.
   */
  public boolean isContinuous()
  {
    if (!continuesLeft && !continuesRight)
      return false;
    else
      return true;
  }

  public boolean isContinuousLeft()
  {
    return continuesLeft;
  }

  public boolean isContinuousRight()
  {
    return continuesRight;
  }

  public void setContinuous(boolean cLeft, boolean cRight)
  {
    continuesLeft = cLeft;
    continuesRight = cRight;
  }

  public byte getSelfCheck()
  {
    return selfCheck;
  }

  public void setSelfCheck(byte sfcheck)
  {
    selfCheck=sfcheck;
  }

  public short getShiftType()
  {
    return Shifts;
  }

  public void setShiftType(short shiftType)
  {
    Shifts = shiftType;
  }

  public short getRightAdjMandFill()
  {
    return RightAdjustMandatory;
  }

  public boolean getMandatoryEnter()
  {
    return MandatoryEnter;
  }

  public boolean getAutoEnter()
  {
    return AutoEnter;
  }

  public boolean getFieldExitReq()
  {
    return FieldExitRequired;
  }

  public boolean getDupEnable()
  {
    return DupEnable;
  }

  public boolean getMonocase()
  {
    return Monocase;
  }
  
  public void setSelectorLightPenEnabled(boolean enabled)
  {
    selectorLightPenEnabled = enabled;
  }
  
  public boolean isSelectorLightPenEnabled()
  {
    return selectorLightPenEnabled;
  }
  
  public void setMagneticStripReader(boolean enabled)
  {
    magneticStripReaderEnabled = enabled;
  }
  
  public boolean isMagneticStripReader()
  {
    return magneticStripReaderEnabled;
  }
  
  public void setForwardEdgeTriggerField(boolean enable)
  {
    forwardEdgeTriggerField = enable;
  }
  
  public boolean isForwardEdgeTriggerField()
  {
    return forwardEdgeTriggerField;
  }
  
  public void setTransparentEntryField(boolean enable)
  {
    transparentEntryField = enable;
  }
  
  public boolean isTransparentEntryField()
  {
    return transparentEntryField;
  }
  
  /**
   * Writes 9 bytes starting at offset, so the buffer needs at least offset + 9 bytes or an
   * ArrayIndexOutOfBoundsException is thrown. Start and length are stored high byte first and keep
   * only their low 16 bits.
   */
  public void saveField(int offset, byte[] buffer)
  {
    byte fcw_word = 0;
    buffer[offset+0] = (byte)(start >> 8);
    buffer[offset+1] = (byte)(start & 0xff);
    
    buffer[offset+2] = (byte)(length >> 8);
    buffer[offset+3] = (byte)(length & 0xff);

    buffer[offset+4] = resequence;
    buffer[offset+5] = selfCheck;

    // The FFW high byte comes before the low byte here, and restoreField reads them back in the
    // same order.
    buffer[offset+6] = getFfwHighByte();
    buffer[offset+7] = getFfwLowByte();
    
    // Field control bits: 0x01 magnetic stripe reader, 0x02 selector light pen, 0x04 forward edge
    // trigger, 0x08 transparent entry, 0x10 continues right and 0x20 continues left.
    if (magneticStripReaderEnabled)
       fcw_word |= (byte) 0x01;
    if (selectorLightPenEnabled)
       fcw_word |= (byte) 0x02;
    if (forwardEdgeTriggerField)
       fcw_word |= (byte) 0x04;
    if (transparentEntryField)
       fcw_word |= (byte) 0x08;
    if (continuesRight)
       fcw_word |= (byte) 0x10;
    if (continuesLeft)
       fcw_word |= (byte) 0x20;
    
    buffer[offset+8] = fcw_word;
  }
  
  public void restoreField(int offset, byte[] buffer)
  {
    // Masking with 0xff00 and 0xff rebuilds an unsigned value from 0 to 65535, so bytes 0x12 and
    // 0x34 give 0x1234 even when a byte is negative.
    start = ((buffer[offset+0]) << 8 & 0xff00) | (buffer[offset+1] & 0xff);
    length = ((buffer[offset+2]) << 8 & 0xff00) | (buffer[offset+3] & 0xff);
    resequence = buffer[offset+4];
    selfCheck = buffer[offset+5];
   
    // The FFW bytes are decoded through the per-byte setters, so every FFW field is overwritten
    // from the record.
    setFfwHighByte(buffer[offset+6]);
    setFfwLowByte(buffer[offset+7]);
    
    // These flags are only ever set here and never cleared, so a block that already has one true
    // keeps it even when the saved bit is 0; restoring into a freshly constructed block reproduces
    // the saved flags exactly.
    if ((buffer[offset+8] & 0x01) == 0x01)
      magneticStripReaderEnabled = true;
    if ((buffer[offset+8] & 0x02) == 0x02)
      selectorLightPenEnabled = true;
    if ((buffer[offset+8] & 0x04) == 0x04)
      forwardEdgeTriggerField = true;
    if ((buffer[offset+8] & 0x08) == 0x08)
      transparentEntryField = true;
    if ((buffer[offset+8] & 0x10) == 0x10)
      continuesRight = true;
    if ((buffer[offset+8] & 0x20) == 0x20)
      continuesLeft = true;
  }
}
