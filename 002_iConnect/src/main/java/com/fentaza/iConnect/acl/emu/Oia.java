/*
 * Maintains a 132-position status line as a byte array with a parallel array of attribute ints,
 * split into fixed slots that each belong to one indicator, such as positions 8 to 16 for inpInh
 * and 75 to 80 for the row and column. Each indicator is an OiaInd that pairs its slot with tables
 * of per-state bytes and attributes. Setter methods remember the last value and skip unchanged
 * input. They then copy the chosen state's row into both arrays through changeInd, or through
 * updateInd when the last three positions carry a number. Every write ends with emu.oiaAltered on
 * the changed range, and callers read results back through the copying retrieve methods.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;

/**
 * Each setter touches only its own slot, so the slots given to the OiaInd constructors must not
 * overlap: sysAvailable 0, puAvailable 1, ownership 2, inpInh 8-16, reminder 20-26, apl 36-38,
 * shift 42, showHilight 45, suplHilight 46, showColor 48, suplColor 49, insert 51, rowCol 75-80.
 */
final class Oia implements ACL {

   // Data
   private D3270Emu emu;
   /**
    * Bytes start at zero, not at any indicator's state 0 row, until a setter writes the slot; the
    * length of 132 bounds every offset plus length in the indicator tables.
    */
   private byte[] data = new byte[132];
   /**
    * Holds one attribute per position of data, index for index, and every write path updates both
    * arrays together.
    */
   private int[] attributes = new int[132];

   // Constructor
   Oia(D3270Emu emu) {
      this.emu = emu;
   }

   // init
   void init() {
      // Startup state is pushed through the emulator rather than set here directly, and the six
      // update calls sit between localUpdate(true) and localUpdate(false).
      emu.localUpdate(true);
      emu.updateSystemAvailable(0);
      emu.updatePuAvailable(0);
      emu.updateOwnership(0);
      emu.updateInputInhibit(0);
      emu.updateReminder(501);
      emu.cursorMoved(0, 0);
      emu.localUpdate(false);
   }

   // retrieveAttributes
   int[] retrieveAttributes(int offset, int count) {
      // Returns a fresh copy of count attributes starting at offset, so callers cannot change the
      // buffer through it. A negative count fails at the allocation, and a range past position 131
      // makes System.arraycopy throw IndexOutOfBoundsException.
      int[] attributes = new int[count];
      System.arraycopy(this.attributes, offset, attributes, 0, count);
      return attributes;
   }

   // retrieveData
   byte[] retrieveData(int offset, int count) {
      // Follows the same copy and bounds rules as retrieveAttributes, applied to the byte buffer.
      byte[] data = new byte[count];
      System.arraycopy(this.data, offset, data, 0, count);
      return data;
   }

   /*
    * The following data structure is used for generic OIA indicators with no
    * updatable fields. Each data array represents one possible state.
    */

   /**
    * The sysAvailable data array
    */
   private static final byte[][] sysAvailableData = {
   {
      0x40
   },
   {
      0x01
   }
   };
   /**
    * The sysAvailable atribute array
    */
   private static final int[][] sysAvailableAttributes = {
   {
      InternalExtAttr.make(5, 0, 0, 0)
   },
   {
      InternalExtAttr.make(5, 0, 0, 1)
   }
   };
   // sysAvailableInd
   private static final OiaInd sysAvailableInd =
      new OiaInd(0, 1, sysAvailableData, sysAvailableAttributes);
   /**
    * Holds the last state written by sysAvailable. It starts at 0, so a first call with 0 is
    * skipped and position 0 keeps its initial zero byte until some other value has been set.
    */
   private int sysAvailableValue;
   // sysAvailable
   final void sysAvailable(int value) {
      // Only a real change rewrites the slot and notifies the emulator. The value also indexes the
      // state tables, so it must be 0 or 1 here; otherwise changeInd throws
      // ArrayIndexOutOfBoundsException after the stored value has already been replaced.
      if (sysAvailableValue != value) {
         sysAvailableValue = value;
         changeInd(sysAvailableInd, value);
      }
   }

   /**
    * Defines three states, 0 to 2, for the one-position slot at offset 1; row k of this table and
    * row k of puAvailableAttributes together describe state k.
    */
   private static final byte[][] puAvailableData = {
   {
      0x40
   },
   {
      (byte)0xC1
   },
   {
      (byte)0xC2
   }
   };
   /**
    * The puAvailable atribute array
    */
   private static final int[][] puAvailableAttributes = {
   {
      InternalExtAttr.make(5, 0, 0, 0)
   },
   {
      InternalExtAttr.make(5, 0, 0, 1)
   },
   {
      InternalExtAttr.make(5, 0, 0, 1)
   }
   };
   // puAvailableInd
   private static final OiaInd puAvailableInd =
      new OiaInd(1, 1, puAvailableData, puAvailableAttributes);
   /**
    * Serves the same cache-and-skip role as sysAvailableValue, with a valid range of 0 to 2.
    */
   private int puAvailableValue;
   // puAvailable
   final void puAvailable(int value) {
      if (puAvailableValue != value) {
         puAvailableValue = value;
         changeInd(puAvailableInd, value);
      }
   }

   /**
    * Defines five states, 0 to 4, for position 2, and ownership() must be passed one of these
    * indexes.
    */
   private static final byte[][] ownershipData = {
   {
      0x40
   },
   {
      0x03
   },
   {
      0x04
   },
   {
      0x05
   },
   {
      0x60
   }
   };
   /**
    * The ownership atribute array
    */
   private static final int[][] ownershipAttributes = {
   {
      InternalExtAttr.make(5, 0, 0, 0)
   },
   {
      InternalExtAttr.make(5, 0, 0, 1)
   },
   {
      InternalExtAttr.make(5, 0, 0, 1)
   },
   {
      InternalExtAttr.make(5, 0, 0, 1)
   },
   {
      InternalExtAttr.make(5, 0, 0, 0)
   }
   };
   // ownershipInd
   private static final OiaInd ownershipInd =
      new OiaInd(2, 1, ownershipData, ownershipAttributes);
   private int ownershipValue;
   // ownership
   final void ownership(int value) {
      if (ownershipValue != value) {
         ownershipValue = value;
         changeInd(ownershipInd, value);
      }
   }

   /**
    * inpInhData
    */
   private static final byte[][] inpInhData = {
   {
      0x40, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40
   },
   {
      0x06, 0x40, 0x13, 0x14, 0x40, 0x40, 0x40, 0x40, 0x40
   },
   {
      0x06, 0x40, (byte)0xE2, (byte)0xE8, (byte)0xE2, (byte)0xE3, (byte)0xC5, (byte)0xD4, 0x40
   },
   {
      0x06, 0x40, (byte)0xD7, (byte)0xD9, (byte)0xD6, (byte)0xC7, 0x00, 0x00, 0x00
   },
   {
      0x06, 0x40, 0x6F, 0x4E, 0x40, 0x40, 0x40, 0x40, 0x40
   },
   {
      0x06, 0x40, 0x60, (byte)0x86, 0x40, 0x40, 0x40, 0x40, 0x40
   },
   {
      0x06, 0x40, 0x60, (byte)0x86, 0x40, 0x07, 0x06, 0x40, 0x40
   },
   {
      0x06, 0x40, 0x08, 0x07, 0x09, 0x40, 0x40, 0x40, 0x40
   },
   {
      0x06, 0x40, 0x07, 0x6E, 0x40, 0x40, 0x40, 0x40, 0x40
   },
   {
      0x06, 0x40, 0x07, (byte)0xD5, (byte)0xE4, (byte)0xD4, 0x40, 0x40, 0x40
   },
   {
      0x06, 0x40, 0x60, (byte)0xE2, 0x40, 0x40, 0x40, 0x40, 0x40
   }
   };

   /**
    * The inpInh attribute array
    */
   private static final int[][] inpInhAttributes = {
   {
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0)
   },
   {
      InternalExtAttr.make(7, 0, 0, 1),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 1),
      InternalExtAttr.make(7, 0, 0, 1),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0)
   },
   {
      InternalExtAttr.make(7, 0, 0, 1),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0)
   },
   {
      InternalExtAttr.make(6, 0, 0, 1),
      InternalExtAttr.make(6, 0, 0, 0),
      InternalExtAttr.make(6, 0, 0, 0),
      InternalExtAttr.make(6, 0, 0, 0),
      InternalExtAttr.make(6, 0, 0, 0),
      InternalExtAttr.make(6, 0, 0, 0),
      InternalExtAttr.make(6, 0, 0, 0),
      InternalExtAttr.make(6, 0, 0, 0),
      InternalExtAttr.make(6, 0, 0, 0)
   },
   {
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0)
   },
   {
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0)
   },
   {
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0)
   },
   {
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0)
   },
   {
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0)
   },
   {
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0)
   },
   {
      InternalExtAttr.make(2, 0, 0, 1),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0),
      InternalExtAttr.make(2, 0, 0, 0)
   }
   };

   /**
    * The inpInhInd structure
    */
   private static final OiaInd inpInhInd =
      new OiaInd(8, 9, inpInhData, inpInhAttributes);

   /**
    * The inpInhValue
    */
   private int inpInhValue;

   /**
    * inpInh
    */
   final void inpInh(int value) {
      // Accepts states 0 to 10; each is a full nine-position row written over positions 8 to 16.
      if (inpInhValue != value) {
         inpInhValue = value;
         changeInd(inpInhInd, value);
      }
   }

   /**
    * The prog Check value initialized with 0
    */
   private int progCheckValue = 0;

   /**
    * progCheck
    */
   final void progCheck(int value) {
      // Keeps its own last value and leaves inpInhValue unchanged, even though it rewrites the
      // inpInh slot, so a later inpInh call with the earlier value is still skipped. For example,
      // 721 copies positions 8 to 13 from row 3 and writes digits 7, 2 and 1 at positions 14, 15
      // and 16.
      if (progCheckValue != value) {
         progCheckValue = value;
         updateInd(inpInhInd, 3, value);
      }
   }

   /**
    * The reminder data array
    */
   private static final byte[][] reminderData = {
      {
         0x40, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40
      },
      {
         0x0A, 0x0B, 0x0E, 0x0F, 0x00, 0x00, 0x00
      }
   };

   /**
    * The reminder attribute array
    */
   private static final int[][] reminderAttributes = {
      {
         InternalExtAttr.make(7, 0, 0, 0),
         InternalExtAttr.make(7, 0, 0, 0),
         InternalExtAttr.make(7, 0, 0, 0),
         InternalExtAttr.make(7, 0, 0, 0),
         InternalExtAttr.make(7, 0, 0, 0),
         InternalExtAttr.make(7, 0, 0, 0),
         InternalExtAttr.make(7, 0, 0, 0)
      },
      {
         InternalExtAttr.make(5, 0, 0, 1),
         InternalExtAttr.make(5, 0, 0, 1),
         InternalExtAttr.make(5, 0, 0, 1),
         InternalExtAttr.make(5, 0, 0, 1),
         InternalExtAttr.make(5, 0, 0, 0),
         InternalExtAttr.make(5, 0, 0, 0),
         InternalExtAttr.make(5, 0, 0, 0)
      }
   };

   /**
    * The reminderInd structure
    */
   private static final OiaInd reminderInd =
      new OiaInd(20, 7, reminderData, reminderAttributes);

   /**
    * reminder
    */
   final void reminder(int value) {
      // Stores no value, so every call rewrites and reports the slot. Zero blanks positions 20 to
      // 26 with state 0; any other value uses state 1 and prints the number. For example, 501
      // leaves positions 20 to 23 from row 1 and writes 5, 0 and 1 at positions 24 to 26, while
      // 1234 keeps only 2, 3 and 4.
      if (value == 0) {
         changeInd(reminderInd, 0);
      } else {
         updateInd(reminderInd, 1, value);
      }
   }

   /**
    * The insert datas
    */
   private static final byte[][] insertData = {
   {
      0x40
   },
   {
      0x11
   }
   };

   /**
    * The insert attribute array
    */
   private static final int[][] insertAttributes = {
   {
      InternalExtAttr.make(7, 0, 0, 0)
   },
   {
      InternalExtAttr.make(5, 0, 0, 1)
   }
   };

   // insertInd
   private static final OiaInd insertInd =
      new OiaInd(51, 1, insertData, insertAttributes);

   // insertValue
   private int insertValue;

   // insert
   final void insert(int value) {
      // Has two states at position 51, so value must be 0 or 1.
      if (insertValue != value) {
         insertValue = value;
         changeInd(insertInd, value);
      }
   }

   /**
    * The shift data
    */
   private static final byte[][] shiftData = {
   {
      0x40
   },
   {
      0x10
   }
   };

   /**
    * The shift attributes
    */
   private static final int[][] shiftAttributes = {
   {
      InternalExtAttr.make(7, 0, 0, 0)
   },
   {
      InternalExtAttr.make(5, 0, 0, 1)
   }
   };

   // shiftInd
   private static final OiaInd shiftInd =
      new OiaInd(42, 1, shiftData, shiftAttributes);

   /**
    * The shift value
    */
   private int shiftValue;

   /**
    * shift
    */
   final void shift(int value) {
      // Uses the same two-state rule, at position 42.
      if (shiftValue != value) {
         shiftValue = value;
         changeInd(shiftInd, value);
      }
   }

   /**
    * The apl data array
    */
   private static final byte[][] aplData = {
   {
      0x40, 0x40, 0x40
   },
   {
      (byte)0xC1, (byte)0xD7, (byte)0xD3
   }
   };

   /**
    * The apl attribute array
    */
   private static final int[][] aplAttributes = {
   {
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0)
   },
   {
      InternalExtAttr.make(5, 0, 0, 0),
      InternalExtAttr.make(5, 0, 0, 0),
      InternalExtAttr.make(5, 0, 0, 0)
   }
   };

   // aplInd
   private static final OiaInd aplInd =
      new OiaInd(36, 3, aplData, aplAttributes);

   /**
    * The apl value
    */
   private int aplValue;

   /**
    * apl
    */
   final void apl(int value) {
      // Unlike the one-position indicators, apl writes three positions, 36 to 38, from a single
      // state row.
      if (aplValue != value) {
         aplValue = value;
         changeInd(aplInd, value);
      }
   }

   /**
    * The showHilight data array
    */
   private static final byte[][] showHilightData = {
   {
      0x40
   },
   {
      (byte)0xF0
   },
   {
      0x18
   },
   {
      0x18
   },
   {
      0x18
   }
   };

   /**
    * The showHilight attributes array
    */
   private static final int[][] showHilightAttributes = {
   {
      InternalExtAttr.make(7, 0, 0, 0)
   },
   {
      InternalExtAttr.make(5, 0, 0, 1)
   },
   {
      InternalExtAttr.make(5, 0, 1, 1)
   },
   {
      InternalExtAttr.make(5, 0, 2, 1)
   },
   {
      InternalExtAttr.make(5, 0, 3, 1)
   }
   };

   // showHilightInd
   private static final OiaInd showHilightInd =
      new OiaInd(45, 1, showHilightData, showHilightAttributes);

   /**
    * The showHilightValue
    */
   private int showHilightValue;

   /**
    * showHilight
    */
   final void showHilight(int value) {
      // Takes states 0 to 4 for position 45; rows 2 to 4 share one byte and differ only in their
      // attribute.
      if (showHilightValue != value) {
         showHilightValue = value;
         changeInd(showHilightInd, value);
      }
   }

   /**
    * The showColor data array
    */
   private static final byte[][] showColorData = {
   {
      0x40
   },
   {
      (byte)0xF0
   },
   {
      0x12
   },
   {
      0x12
   },
   {
      0x12
   },
   {
      0x12
   },
   {
      0x12
   },
   {
      0x12
   },
   {
      0x12
   }
   };

   /**
    * The showColor attributes array
    */
   private static final int[][] showColorAttributes = {
   {
      InternalExtAttr.make(7, 0, 0, 0)
   },
   {
      InternalExtAttr.make(7, 0, 0, 1)
   },
   {
      InternalExtAttr.make(1, 0, 0, 1)
   },
   {
      InternalExtAttr.make(2, 0, 0, 1)
   },
   {
      InternalExtAttr.make(3, 0, 0, 1)
   },
   {
      InternalExtAttr.make(4, 0, 0, 1)
   },
   {
      InternalExtAttr.make(5, 0, 0, 1)
   },
   {
      InternalExtAttr.make(6, 0, 0, 1)
   },
   {
      InternalExtAttr.make(7, 0, 0, 1)
   }
   };

   // showColorInd
   private static final OiaInd showColorInd =
      new OiaInd(48, 1, showColorData, showColorAttributes);

   /**
    * The showColorValue
    */
   private int showColorValue;

   /**
    * showColor
    */
   final void showColor(int value) {
      // Takes nine states, 0 to 8, at position 48; rows 2 to 8 share one byte and differ only in
      // their attribute, whose first InternalExtAttr.make argument runs from 1 to 7.
      if (showColorValue != value) {
         showColorValue = value;
         changeInd(showColorInd, value);
      }
   }

   /**
    * The supl data array
    */
   private static final byte[][] suplData = {
   {
      0x40
   },
   {
      0x1F
   },
   {
      0x07
   }
   };

   /**
    * The supl attributes array
    */
   private static final int[][] suplAttributes = {
   {
      InternalExtAttr.make(7, 0, 0, 0)
   },
   {
      InternalExtAttr.make(5, 0, 0, 1)
   },
   {
      InternalExtAttr.make(5, 0, 0, 1)
   }
   };

   // suplHilightInd
   private static final OiaInd suplHilightInd =
      new OiaInd(46, 1, suplData, suplAttributes);

   /**
    * The suplHilightValue
    */
   private int suplHilightValue;

   /**
    * suplHilight
    */
   final void suplHilight(int value) {
      // suplHilight and suplColor use the same suplData and suplAttributes tables, with states 0
      // to 2, but they own different positions, 46 and 49, and keep separate last values.
      if (suplHilightValue != value) {
         suplHilightValue = value;
         changeInd(suplHilightInd, value);
      }
   }

   // suplColorInd
   private static final OiaInd suplColorInd =
      new OiaInd(49, 1, suplData, suplAttributes);

   /**
    * The suplColorValue
    */
   private int suplColorValue;

   /**
    * suplColor
    */
   final void suplColor(int value) {
      if (suplColorValue != value) {
         suplColorValue = value;
         changeInd(suplColorInd, value);
      }
   }

   /**
    * The rowCol data array
    */
   private static final byte[][] rowColData = {
   {
      0x00, 0x00, 0x61, 0x00, 0x00, 0x00
   }

   };

   /**
    * The rowCol attribute array
    */
   private static final int[][] rowColAttributes = {
   {
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0),
      InternalExtAttr.make(7, 0, 0, 0)
   }

   };

   // rowColInd
   private static final OiaInd rowColInd = new OiaInd(75, 6, rowColData,
	 rowColAttributes);

   /**
    * The rowValue
    */
   private int rowValue;

   // colValue
   private int colValue;

   // rowCol: writes the row and column as EBCDIC digits separated by '/'
   final void rowCol(int row, int col, int screen_cols) {
      // Change detection looks only at row and col, so a call that differs only in screen_cols
      // leaves the slot as it was.
      if (rowValue != row || colValue != col) {
         rowValue = row;
         colValue = col;
         int n, digit;
         // Zeroes all six positions first, so position 80 stays zero whenever only two column
         // digits follow.
         int j = rowColInd.offset;
         for (int i = 0; i < rowColInd.length; i++) {
            data[j+i] = (byte)0x00;
         }
         // The row always takes exactly two positions, 75 and 76, with the lowest digit last. Row
         // 5 gives digits 0 and 5, and rows of 100 or more lose their higher digits.
         n = row;
         for (int i = rowColInd.offset+1; i >= rowColInd.offset; i--) {
	  digit = n % 10;
            n = n / 10;
            data[i] = (byte)(0xf0+digit);
            // Takes each digit's attribute from the single rowCol state row at the same relative
            // position.
            attributes[i] = rowColInd.attributes[0][i-rowColInd.offset];
         }
         // Restores the separator byte at position 77 and its attribute from the static table,
         // since the clear above zeroed it.
         data[rowColInd.offset+2] = rowColData[0][2];
         attributes[rowColInd.offset+2] = rowColAttributes[0][2];
         n = col;
         int rowcolindex;
         // Above 99 columns the column spans positions 78 to 80 as three digits; otherwise it
         // spans 78 and 79. For example, column 12 gives 1 and 2 at positions 78 and 79 on an
         // 80-column screen, and 0, 1 and 2 at positions 78 to 80 on a 132-column screen.
         if (screen_cols > 99)
            rowcolindex =rowColInd.length;
         else
            rowcolindex = rowColInd.length - 1;
         for (int i = rowColInd.offset+rowcolindex-1; i >= rowColInd.offset+3; i--) {
	  digit = n % 10;
            n = n / 10;
            data[i] = (byte)(0xf0+digit);
            attributes[i] = rowColInd.attributes[0][i-rowColInd.offset];
         }
         // All six positions are reported, so the cleared last position is reported on narrow
         // screens too.
         emu.oiaAltered(rowColInd.offset, rowColInd.length);
      }
   }

   // changeInd
   private final void changeInd(OiaInd ind, int value) {
      // Copies row value of the indicator's data and attribute tables into the slot, position by
      // position, then reports the whole slot; value must index an existing row.
      for (int i = ind.offset; i < ind.offset+ind.length; i++) {
         data[i] = ind.data[value][i-ind.offset];
         attributes[i] = ind.attributes[value][i-ind.offset];
      }
      emu.oiaAltered(ind.offset, ind.length);
   }

   // updateInd: copies the state, then writes the last three positions as EBCDIC digits
   private final void updateInd(OiaInd ind, int value, int update) {
      // Only the leading length minus 3 positions come from the state row, and the last three
      // always hold the number, so any indicator passed here needs a length of at least 3.
      for (int i = ind.offset; i < ind.offset+ind.length-3; i++) {
         data[i] = ind.data[value][i-ind.offset];
         attributes[i] = ind.attributes[value][i-ind.offset];
      }
      int n, digit;
      n = update;
      for (int i = ind.offset+ind.length-1; i >= ind.offset+ind.length-3; i--) {
	  digit = n % 10;
         n = n / 10;
         data[i] = (byte)(0xf0+digit);
         // Digit attributes still come from the state row, so the number takes the attributes set
         // in those table positions.
         attributes[i] = ind.attributes[value][i-ind.offset];
      }
      emu.oiaAltered(ind.offset, ind.length);
   }

}
