/*
 * Declares printer-emulation calls: rendering listener, keyboard input, purging and receive flow
 * control.
 */
package com.fentaza.iConnect.acl.emu;

public interface EmuPrinter {

  void setRendering( EmuPrinterListener printerAPI );

  void inputKeyboard( Key key, Object data );

  void startPurge();

  void stopPurge();

  void suspendReceive();

  void resumeReceive();

}
