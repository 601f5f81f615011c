/*
 * Defines the AID byte values of the 5250 data stream and a test that accepts a byte as an AID
 * when it equals one of the listed key codes or lies in the range kept for client UI use. NONE and
 * RDIMMEDIATE are not among the values the test accepts.
 */
package com.fentaza.iConnect.acl.emu;

/**
 * D5250Aid holds the AID byte values of the 5250 data stream.
 */
class D5250Aid
{
   static final byte NONE        = (byte)0x60;
   static final byte RDIMMEDIATE = 0x00;
   static final byte CLEAR       = (byte)0xbd;
   static final byte PA1         = (byte)0x6c;
   static final byte PA2         = (byte)0x6e;
   static final byte PA3         = (byte)0x6b;
   static final byte ENTER       = (byte)0xf1;
   static final byte HELP        = (byte)0xf3;
   static final byte ROLLUP      = (byte)0xf5;
   static final byte ROLLDOWN    = (byte)0xf4;
   static final byte ROLLLEFT    = (byte)0xd9;
   static final byte ROLLRIGHT   = (byte)0xda;
   static final byte PRINT       = (byte)0xf6;
   static final byte RECBACKSP   = (byte)0xf8;
   static final byte AUTOENTER   = (byte)0x3f;

   /**
    * PF1 to PF12 take consecutive values 0x31 to 0x3c, and PF13 to PF24 repeat that pattern 0x80
    * higher, so PF13 is PF1 plus 0x80 (0x31 + 0x80 = 0xb1).
    */
   static final byte PF1         = (byte)0x31;
   static final byte PF2         = (byte)0x32;
   static final byte PF3         = (byte)0x33;
   static final byte PF4         = (byte)0x34;
   static final byte PF5         = (byte)0x35;
   static final byte PF6         = (byte)0x36;
   static final byte PF7         = (byte)0x37;
   static final byte PF8         = (byte)0x38;
   static final byte PF9         = (byte)0x39;
   static final byte PF10        = (byte)0x3a;
   static final byte PF11        = (byte)0x3b;
   static final byte PF12        = (byte)0x3c;
   static final byte PF13        = (byte)0xb1;
   static final byte PF14        = (byte)0xb2;
   static final byte PF15        = (byte)0xb3;
   static final byte PF16        = (byte)0xb4;
   static final byte PF17        = (byte)0xb5;
   static final byte PF18        = (byte)0xb6;
   static final byte PF19        = (byte)0xb7;
   static final byte PF20        = (byte)0xb8;
   static final byte PF21        = (byte)0xb9;
   static final byte PF22        = (byte)0xba;
   static final byte PF23        = (byte)0xbb;
   static final byte PF24        = (byte)0xbc;

   static final byte FWDEDGETRIGGER = 0x50;

   // Client UI specific use
   static final byte APP_USE_FIRST = (byte)0x70;
   /**
    * Both bounds stay below 0x80, so as signed Java bytes the range is 112 to 127 and holds only
    * positive values.
    */
   static final byte APP_USE_LAST  = (byte)0x7f;

   public static boolean isValidAid(byte b)
   {
      // Each case matches an exact byte constant, and every listed key falls through to a single
      // true result; a byte that matches none of them reaches the range test.
      switch(b)
      {
         case CLEAR:
         case PA1:
         case PA2:
         case PA3:
         case ENTER:
         case HELP:
         case ROLLUP:
         case ROLLDOWN:
         case ROLLLEFT:
         case ROLLRIGHT:
         case PRINT:
         case RECBACKSP:
         case AUTOENTER:
         case PF1:
         case PF2:
         case PF3:
         case PF4:
         case PF5:
         case PF6:
         case PF7:
         case PF8:
         case PF9:
         case PF10:
         case PF11:
         case PF12:
         case PF13:
         case PF14:
         case PF15:
         case PF16:
         case PF17:
         case PF18:
         case PF19:
         case PF20:
         case PF21:
         case PF22:
         case PF23:
         case PF24:
         case FWDEDGETRIGGER: return true;
         default:
            // The comparison uses signed bytes, which works here because the range has no negative
            // values; for example 0x75 (117) gives true, and 0x80 (-128) is below 112 and gives
            // false.
            if( (b >= (byte)APP_USE_FIRST) &&
                (b <= (byte)APP_USE_LAST) )
               return true;
            return false;
      }
   }
}
