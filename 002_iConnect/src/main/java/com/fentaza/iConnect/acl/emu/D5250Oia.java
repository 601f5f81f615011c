/*
 * Holds the current value of each operator information area indicator and draws it into a shared
 * 132-byte line. Every setter goes through change, which draws the new text in the indicator's own
 * columns as EBCDIC and tells the emulator which span changed. The retrieve methods hand out
 * copies of the line for drawing. save and restore pass the raw indicator values through a byte
 * buffer, and a restore replays each one through change.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;

/**
 * Keeps a 132-position shadow of the 5250 operator information area, as EBCDIC display bytes
 * plus one attribute per byte, and pushes each changed indicator to the emulator through
 * oiaAltered. Each indicator is a short text at a fixed place of the line.
 */
final class D5250Oia implements ACL
{
   private D5250Emu emu;
   private byte[] data = new byte[132];
   private int[] attributes = new int[132];

   /** Indicator values, in the order they are saved. */
   private int[] values = new int[8];
   private static final int INPINH = 0, OWNERSHIP = 1, SYSAVAILABLE = 2, INSERT = 3,
                            SHIFT = 4, MESSAGEWAITING = 5, KEYBOARDBUFFERING = 6, CLEARRESET = 7;
   /**
    * Start column in the line for each indicator, indexed by the constants above; INSERT, for
    * example, starts at 18.
    */
   private static final int[] OFFSET = { 2, 12, 0, 18, 22, 14, 28, 31 };
   /**
    * One row per indicator and one column per value; value 0 gives the empty text, which leaves
    * the indicator blank.
    */
   private static final String[][] TEXT = {
      { "", "X WAIT", "X SYSTEM", "X PROG", "X ?", "X -F", "X -F", "X <- ->", "X MORE", "X NUM", "X -S" },
      { "", "", "", "" },
      { "", "S" },
      { "", "INS" },
      { "", "SHIFT" },
      { "", "MW" },
      { "", "KB" },
      { "", "CR" } };

   D5250Oia(D5250Emu emu)
   {
      this.emu = emu;
   }

   void init()
   {
      int normal = D5250InternalAttr.fromDataStreamValues(D5250InternalAttr.IN_HOST_WHITE);
      for (int i = 0; i < data.length; i++) {
         data[i] = 0x40;
         attributes[i] = normal;
      }
      emu.localUpdate(true);
      emu.updateSystemAvailable(0);
      emu.updateOwnership(0);
      emu.updateInputInhibit(0);
      emu.localUpdate(false);
   }

   private void change(int indicator, int value)
   {
      // An unchanged value repaints nothing and sends no notification.
      if (values[indicator] == value)
         return;
      values[indicator] = value;
      String[] texts = TEXT[indicator];
      // The widest text of the indicator sets how many positions are cleared. So going from "INS"
      // back to the empty text still blanks all three bytes at 18 to 20.
      String old = "";
      for (int i = 0; i < texts.length; i++)
         if (texts[i].length() > old.length())
            old = texts[i];
      // A value outside the row's range is drawn as blank.
      String text = (value >= 0 && value < texts.length) ? texts[value] : "";
      for (int i = 0; i < old.length(); i++)
         data[OFFSET[indicator] + i] = (i < text.length())
            ? emu.getSessionOwner().accessTranslatorService().unicodeToEbcdic(text.charAt(i)) : (byte)0x40;
      // Reports at least one position, even for the indicator whose texts are all empty.
      emu.oiaAltered(OFFSET[indicator], Math.max(1, old.length()));
   }

   void inpInh(int value)             { change(INPINH, value); }
   void ownership(int value)          { change(OWNERSHIP, value); }
   void sysAvailable(int value)       { change(SYSAVAILABLE, value); }
   void insert(int value)             { change(INSERT, value); }
   void shift(int value)              { change(SHIFT, value); }
   void messageWaiting(int value)     { change(MESSAGEWAITING, value); }
   void keyboardBuffering(int value)  { change(KEYBOARDBUFFERING, value); }
   void clearReset(int value)         { change(CLEARRESET, value); }

   byte[] retrieveData(int offset, int count)
   {
      byte[] copy = new byte[count];
      // Throws if offset plus count goes past 132.
      System.arraycopy(data, offset, copy, 0, count);
      return copy;
   }

   int[] retrieveAttribute(int offset, int count)
   {
      int[] copy = new int[count];
      System.arraycopy(attributes, offset, copy, 0, count);
      return copy;
   }

   int getSaveInfoLength()
   {
      return values.length;
   }

   int save(int offset, byte[] buffer)
   {
      for (int i = 0; i < values.length; i++)
         buffer[offset + i] = (byte)values[i];
      return values.length;
   }

   int restore(int offset, byte[] buffer)
   {
      for (int i = 0; i < values.length; i++)
         change(i, buffer[offset + i]);
      return values.length;
   }
}
