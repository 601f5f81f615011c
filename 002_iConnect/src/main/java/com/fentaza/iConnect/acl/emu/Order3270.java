package com.fentaza.iConnect.acl.emu;

/**
 * Byte codes for 3270 data-stream orders, as the comments name them. All are below 0x40, so they
 * cannot collide with that byte.
 */
public interface Order3270 {
   // -------------------------------------------------------------------------
   // Constants
   // 3270 orders = 0x0XX
   final static byte PT   = (byte)0x005; // Program Tab
   final static byte GE   = (byte)0x008; // Graphic Escape
   final static byte SBA  = (byte)0x011; // Set Buffer Address
   final static byte EUA  = (byte)0x012; // Erase Unprotected to Address
   final static byte IC   = (byte)0x013; // Insert Cursor
   /**
    * Has no name comment; it sits next to SF.
    */
   final static byte SFEF = (byte)0x01B;
   final static byte SF   = (byte)0x01D; // Start Field
   final static byte SA   = (byte)0x028; // Set Attribute
   final static byte SFE  = (byte)0x029; // Start Field Extended
   final static byte MF   = (byte)0x02c; // Modify Field
   final static byte RA   = (byte)0x03c; // Repeat to Address
}
