/*
 * Callback that a printer emulation hands its output to: printData takes a byte range with an
 * end-of-chain flag, and printJobStatus reports one of the PJOBSTATUS events paired with a PJOBRC
 * result code.
 */
package com.fentaza.iConnect.acl.emu;

public interface EmuPrinterListener {

  static public final int PJOBSTATUS_BIND = 0;
  static public final int PJOBSTATUS_UNBIND = 1;
  static public final int PJOBSTATUS_ENDMEDIA = 2;
  static public final int PJOBSTATUS_ENDBRACKETIND = 3;
  static public final int PJOBSTATUS_CANCELLING = 4;
  static public final int PJOBSTATUS_LASTOFCHAIN = 5;
  static public final int PJOBSTATUS_ENDJOB = 6;

  static public final int PJOBRC_OK = 0;
  static public final int PJOBRC_UNSUPPORTEDSCS = 1;
  static public final int PJOBRC_INVALIDPARAMSCS = 2;
  static public final int PJOBRC_INCOMPLETESCS = 3;
  static public final int PJOBRC_INTERVENTIONREQ = 4;

  /**
   * Prints buffer[offset] through buffer[offset + length - 1].
   */
  public abstract int printData( byte buffer[], // byte array buffer
                                int offset, // offset of the buffer
                                int length, // number of bytes to send to print routine
                                boolean endOfChainFlag );

  public abstract int printJobStatus( int jobStatus,
                                     int jobRC );
}
