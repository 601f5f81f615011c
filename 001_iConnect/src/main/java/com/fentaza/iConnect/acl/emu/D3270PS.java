/*
 * Holds the character buffer and parallel extended-attribute buffer of a 3270-style presentation
 * space, and edits them from two sides. Data-stream orders (processSF, processSBA, processRA,
 * processEUA and the rest) write at currentBufferAddress, while keyboard actions move
 * currentCursorPosition and edit at the cursor. Both sides find the governing field through
 * fldPosGet, which reads a per-row cache kept current by fldPosWriteAttr and fldPosWriteChar.
 * Between optimizeInit and update() changed spans are collected in regions, and only those are
 * reported to emu.screenAltered; otherwise update() repaints the whole logical screen. init() must
 * run first, since it fetches the OIA and session owner and allocates the buffers through
 * switchMode.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.property.ScreenModelPropertyIF;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.util.Debug;

import java.awt.Dimension;

/* package private */ final class D3270PS implements ACL {

    private D3270Emu emu;
    private Oia oia;
    private SessionOwner sessionOwner;
    /**
     * One byte per physical buffer position: attribute bytes sit in line with characters, and 0
     * marks an empty (nul) position. It is reallocated by every switchMode, so a mode change or
     * clear() wipes it.
     */
    private byte data[];
    /**
     * Parallel to data, same length and indexing; each entry is the packed extended attribute for
     * that position.
     */
    private int extAttributes[];
    private int currentCursorPosition = 0;
    /**
     * Position of the attribute governing the cursor, or -1 when none was found; isFormatted() is
     * just a test of this field against -1.
     */
    private int currentFldAttrPosition = -1;
    /**
     * The data-stream write address, kept apart from the cursor; processIC is the one shown step
     * that copies it into the cursor.
     */
    private int currentBufferAddress = 0;
    private byte currentFldAttr = 0;
    /**
     * Extended attribute taken from the field attribute when the cursor's field is recomputed
     * (update, updateAttr).
     */
    private int currentExtendedFldAttr = 0;
    /**
     * Applied to each character typed through updateChar.
     */
    private int currentExtendedKbdAttr = 0;
    /**
     * Set by processSA orders and stamped onto characters written by processRA and processGE.
     */
    private int currentExtendedCharAttr = 0;
    /**
     * For each physical row, the attribute in effect at the row's first position (possibly wrapped
     * from the end of the buffer), or -1 if none. fldPosGet falls back to it when no attribute
     * lies between the row start and the asked position.
     */
    private int attrPosForRow [] = null;

    /**
     * Pending values recorded by setOrderValues for the next processSFE or processMF; the modify
     * flags tell processMF which of them to apply.
     */
    private byte valueFldAttr = 0;
    private byte valueHilight = 0;
    private byte valueColor = 0;
    private byte valueCharacterSet = 0;
    private boolean modifyFldAttr = false;
    private boolean modifyHilight = false;
    private boolean modifyColor = false;
    private boolean modifyCharacterSet = false;

    static final int MODEL2_COLS = 80;
    static final int MODEL3_COLS = 80;
    static final int MODEL4_COLS = 80;
    static final int MODEL5_COLS = 132;

    static final int MODEL2_ROWS = 24;
    static final int MODEL3_ROWS = 32;
    static final int MODEL4_ROWS = 43;
    static final int MODEL5_ROWS = 27;

    private static final int MODEL_2   = 2;
    private static final int MODEL_3   = 3;
    private static final int MODEL_4   = 4;
    private static final int MODEL_5   = 5;
    private static final int MODEL_INV = 0;

    private static final int SCRMODE_MAX  = 1;
    private static final int SCRMODE_DEF  = 2;
    private static final int SCRMODE_ALT  = 3;

    /**
     * Maximum sizes come from connected(); logical sizes follow the current mode; physical sizes
     * are the smallest model that holds the logical size, and the buffers are allocated at
     * physical size.
     */
    private int maximumRows     = MODEL2_ROWS;
    private int maximumCols     = MODEL2_COLS;
    private int maximumSize     = MODEL2_ROWS * MODEL2_COLS;

    private int logicalRows    = maximumRows;
    private int logicalCols    = maximumCols;
    private int logicalSize    = maximumSize;

    private int physicalRows   = maximumRows;
    private int physicalCols   = maximumCols;
    private int physicalSize   = maximumSize;

    private int defaultHeight  = MODEL2_ROWS;
    private int defaultWidth   = MODEL2_COLS;
    private int defaultSize    = MODEL2_ROWS * MODEL2_COLS;

    private int alternateHeight = MODEL2_ROWS;
    private int alternateWidth  = MODEL2_COLS;
    private int alternateSize   = MODEL2_ROWS * MODEL2_COLS;

    private int mode = SCRMODE_MAX;
    /**
     * Starting from MODEL_INV means the first switchMode always sees a changed model and calls
     * screenSizeChanged, because switchMode never picks model 0.
     */
    private int model = MODEL_INV;

    private boolean scrOptimize = false;

    /**
     * Index of the region that optimizeUpdate is currently growing; it equals numberOfRegions just
     * after optimizeFindRegion has placed a new, not yet counted region.
     */
    private int currentRegion = 0;
    private int numberOfRegions = 0;
    private static final int maxRegions = 16;
    /**
     * Once numberOfRegions reaches maxRegions, optimization is switched off and update() falls
     * back to repainting the whole screen.
     */
    private Region regions [] = new Region[maxRegions];

    D3270PS(D3270Emu newEmu) {
        this.emu = newEmu;
    }

    void init() {
        // OIA and session owner are fetched here rather than in the constructor, so every method
        // that uses them depends on init() having run.
        oia = emu.getOIA();

	sessionOwner = emu.getSessionOwner();

        model = MODEL_INV;

        switchModeDefault();
    }

    /**
     * Sets the logical size from the chosen mode, picks the physical model, reallocates both
     * buffers (erasing the screen), resets the cursor, buffer address and row cache, and notifies
     * emu. Positions in data written before this call are lost.
     */
    private void switchMode(int newMode) {
      int oldScreenModel = model;
      switch (newMode) {
        case SCRMODE_MAX    :
                     mode = newMode;
                     logicalRows = maximumRows;
                     logicalCols = maximumCols;
                     logicalSize = maximumSize;
                     break;
        case SCRMODE_DEF    :
                     mode = newMode;
                     logicalRows = defaultHeight;
                     logicalCols = defaultWidth;
                     logicalSize = defaultSize;
                     break;
        case SCRMODE_ALT    :
                     mode = newMode;
                     logicalRows = alternateHeight;
                     logicalCols = alternateWidth;
                     logicalSize = alternateSize;
                     break;
	default             : Debug.myAssert();
      }

      // Example: an alternate size of 32x80 is not wider than 80 and not taller than 32, but is
      // taller than 24, so model 3 with 32x80 (2560 positions) is chosen. Any width above 80
      // selects model 5.
      if (logicalCols > MODEL4_COLS) {
          model = MODEL_5;
          physicalRows = MODEL5_ROWS;
          physicalCols = MODEL5_COLS;
      } else if (logicalRows > MODEL3_ROWS) {
          model = MODEL_4;
          physicalRows = MODEL4_ROWS;
          physicalCols = MODEL4_COLS;
      } else if (logicalRows > MODEL2_ROWS) {
          model = MODEL_3;
          physicalRows = MODEL3_ROWS;
          physicalCols = MODEL3_COLS;
      } else {
          model = MODEL_2;
          physicalRows = MODEL2_ROWS;
          physicalCols = MODEL2_COLS;
      }
      physicalSize = physicalCols * physicalRows;

      data = new byte [physicalSize];
      extAttributes = new int[physicalSize];
      currentCursorPosition = 0;
      currentBufferAddress = 0;
      currentFldAttrPosition = -1;

      // Recorded regions refer to the old buffer, so optimization is stopped before the buffers
      // are replaced.
      optimizeDeinit();

      // Row cache is rebuilt at the new physicalRows length, all -1, matching the freshly zeroed
      // buffer.
      fldPosClrAll();

      // Only a model change is reported as a size change; switching between logical sizes that map
      // to the same model just repaints.
      if (model != oldScreenModel) {
          /* Inform user about model switch */
          emu.screenSizeChanged(logicalRows, logicalCols);
      }

      /* Repaint the whole screen */
      emu.screenAltered(0, logicalSize);

      /* Update cursor position */
      updateCursor();
    }

    void connected() {
	String    screenModel;
	// The session owner must implement ScreenModelPropertyIF; the cast fails otherwise.
	screenModel = ((ScreenModelPropertyIF) sessionOwner).getScreenModel();

        if (screenModel.equals("2")) {
            maximumRows     = MODEL2_ROWS;
            maximumCols     = MODEL2_COLS;
	}
        else if (screenModel.equals("3")) {
            maximumRows     = MODEL3_ROWS;
            maximumCols     = MODEL3_COLS;
	}
        else if (screenModel.equals("4")) {
            maximumRows     = MODEL4_ROWS;
            maximumCols     = MODEL4_COLS;
	}
        else {
            maximumRows     = MODEL5_ROWS;
            maximumCols     = MODEL5_COLS;
	}
	maximumSize         = maximumRows * maximumCols;

        // Switching to maximum mode reallocates and so clears the buffer on every connect.
        switchModeMaximum();
    }

    void switchModeDefault() {
       switchMode(SCRMODE_DEF);
    }

    void switchModeMaximum() {
       switchMode(SCRMODE_MAX);
    }

    void switchModeAlternate() {
       switchMode(SCRMODE_ALT);
    }

    final void clear() {
        // Re-entering the current mode reallocates both buffers, which is what empties the screen.
        switchMode(mode);
    }

    /**
     * Net effect of the nested checks: 80 columns with 1 to 43 rows, or 132 columns with 1 to 27
     * rows. For example 30x80 is accepted and 30x132 is not.
     */
    boolean isValidModel(int row, int col) {
        if (row > 0) {
            if (col == MODEL2_COLS) {
                if (row <= MODEL2_ROWS) {
                    return(true);
                }
                if (row <= MODEL3_ROWS) {
                    return(true);
                }
                if (row <= MODEL4_ROWS) {
                    return(true);
                }
            } else if (col == MODEL5_COLS) {
                if (row <= MODEL5_ROWS) {
                    return(true);
                }
            }
        }
        return(false);
    }

    Dimension getDefaultDimension() {
        return new Dimension(defaultWidth, defaultHeight);
    }

    /**
     * Takes effect only on the next switchModeDefault; the sizes are stored without checking them
     * against isValidModel.
     */
    void setDefaultDimension(int height, int width){
       defaultHeight = height;
       defaultWidth  = width;
       defaultSize   = height * width;
    }

    Dimension getAlternateDimension() {
        return new Dimension(alternateWidth, alternateHeight);
    }

    void setAlternateDimension(int height, int width){
       alternateHeight = height;
       alternateWidth  = width;
       alternateSize   = height * width;
    }

    Dimension getLogicalDimension() {
       // Dimension takes width first, so columns precede rows in all these getters.
       return new Dimension(logicalCols, logicalRows);
    }

    Dimension getPhysicalDimension() {
        return new Dimension(physicalCols, physicalRows);
    }

    Dimension getMaximumDimension() {
        return new Dimension(maximumCols, maximumRows);
    }

    int getModelHeight() {
        return logicalRows;
    }

    int getModelWidth() {
        return logicalCols;
    }

    int getModelSize() {
        return logicalSize;
    }

    byte getData(int offset) {
        return data[offset];
    }

    void setData(int offset, byte value) {
       data[offset] = value;
    }

    private void repeatSetData(int offset, int endOffset, byte value) {
       for (int j=offset; j < endOffset; j++ ) {
          data[j] = value;
       }
    }

    int getExtAttr(int offset) {
        return extAttributes[offset];
    }

    void setExtAttr(int offset, int value) {
       extAttributes[offset] = value;
    }

    private void repeatSetExtAttr(int offset, int endOffset, int value) {
       for (int j=offset; j < endOffset; j++ ) {
          extAttributes[j] = value;
       }
    }

    /**
     * Returns a new copy, so callers may keep or change it without touching the buffer; offsets
     * past the array end throw.
     */
    byte[] retrieveData(int offset, int length) {
       byte retData[] = new byte[length];
       System.arraycopy(data, offset, retData, 0, length);
       return retData;
    }

    int[] retrieveAttributes(int offset, int length) {
       int retAttr[] = new int[length];
       System.arraycopy(extAttributes, offset, retAttr, 0, length);
       return retAttr;
    }

    /**  Updates optimization  ****************************************************************************************
     *
     ******************************************************************************************************************/

    void optimizeInit() {
       scrOptimize = true;
       currentRegion = 0;
       numberOfRegions = 0;
    }

    void optimizeDeinit() {
       scrOptimize = false;
    }

    private boolean isOptimize() {
       return scrOptimize;
    }

    /**
     * Linear search for a region containing the position. If none does, a new Region is placed at
     * index numberOfRegions but not counted; optimizeUpdate or optimizeExpand counts it
     * afterwards. With all maxRegions slots taken, optimization is abandoned instead.
     */
    void optimizeFindRegion(int job) {
       if (!scrOptimize) {
          return;
       }
       int i;
       for (i=0; i< numberOfRegions && !regions[i].contains(job); i++);
       if (i == numberOfRegions) {
	  if (i == maxRegions) {
	     optimizeDeinit();
	  } else {
	     regions[i] = new Region(job, 0);
	  }
       }
       currentRegion = i;
    }

    /**
     * Besides recording the position, flags the region so optimizeExpand later stretches it up to
     * the next attribute, reporting the whole span that follows the changed attribute.
     */
    private void optimizeWriteAttr(int job) {
       if (!scrOptimize) {
          return;
       }
       optimizeUpdate(job);
       regions[currentRegion].fldAttrAlter();
    }

    /**
     * Called before a position is overwritten: if the old byte was an attribute, the region is
     * flagged for the same expansion.
     */
    void optimizeTestAttr(byte job) {
       if (!scrOptimize) {
          return;
       }
       if (InternalFldAttr.isAttr(job)) {
          regions[currentRegion].fldAttrAlter();
       }
    }

    void optimizeUpdate(int job) {
       if (!scrOptimize) {
          return;
       }
       // Positions usually arrive in ascending order, so the current region is simply grown;
       // otherwise a matching or new region is looked up.
       if (regions[currentRegion].isBefore(job)) {
          regions[currentRegion].expandTo(job);
       }
       else {
          optimizeFindRegion(job);
       }
       // A region just created by optimizeFindRegion is counted here; reaching maxRegions turns
       // optimization off.
       if (currentRegion == numberOfRegions) {
	  numberOfRegions++;
	  if (numberOfRegions >= maxRegions) {
	     optimizeDeinit();
	  }
       }
    }

    private void optimizeExpand() {
       int newFldAttrPosition;

       // Here isFormatted still reflects the field found for the cursor at the start of update().
       if (!isFormatted()) {  // Unformatted screen has no fields to expand.
          return;
       }
       for (int i=0; i< numberOfRegions; i++) {
          if (!regions[i].isEmpty() && regions[i].isFldAttrAltered()) {
             // A region that reaches logicalSize has no following attribute before the end, so the
             // search for the next attribute begins at 0.
             if (regions[i].contains(logicalSize)) { // Search from beginning of buffer.
                newFldAttrPosition = 0;
             }
             else { //  regions[i].end is < logicalSize
                newFldAttrPosition = InternalFldAttr.findNextAttr(data, logicalSize, regions[i].getEnd());
             }
             // When the next attribute lies after the region, the region just grows to it. When it
             // lies before, the search has wrapped: the region is grown to the last position, and
             // a second region from 0 to the first attribute covers the wrapped part.
             if (regions[i].isBefore(newFldAttrPosition)) {
                regions[i].expandTo(newFldAttrPosition);
             }
             else {
		/* If next fldAttr is before the end of the region it means that we have an attr from position end of buffer to 0. */
		/* First expand to end of buffer */
                regions[i].expandTo(logicalSize-1);
		/* Look for fldAttr from 0 */
		optimizeFindRegion(0);
                newFldAttrPosition = InternalFldAttr.findNextAttr(data, logicalSize, 0);
                if (regions[currentRegion].isBefore(newFldAttrPosition)) {
                    regions[currentRegion].expandTo(newFldAttrPosition);
		}
		if (currentRegion == numberOfRegions) {
		   numberOfRegions++;
		   if (numberOfRegions >= maxRegions) {
		      optimizeDeinit();
		   }
		}
             }
          }
       }
    }

    /**
     * Each non-empty region is reported separately as start and length.
     */
    private void optimizeReportUpdates() {
       for (int i=0; i< numberOfRegions; i++) {
          if (!regions[i].isEmpty()) {
             emu.screenAltered(regions[i].getStart(), regions[i].getLength());
          }
       }
    }

    void update() {
       // Must come first: isFormatted() and the optimization code below both read
       // currentFldAttrPosition.
       currentFldAttrPosition = fldPosGet(currentCursorPosition);

       if (isFormatted())
       {
          currentFldAttr         = data[currentFldAttrPosition];
	  currentExtendedFldAttr = extAttributes[currentFldAttrPosition];
	}
       else
       {
          currentFldAttr         = InternalFldAttr.make(0,0,0,0);
          currentExtendedFldAttr = InternalExtAttr.make(0,0,0,0);
       }

       // With optimization active only the recorded regions are repainted and optimization ends
       // here; otherwise the whole logical screen is reported.
       if (isOptimize()) {
          optimizeExpand();
       	  optimizeReportUpdates();
	  optimizeDeinit();
       }
       else {
	  emu.screenAltered(0, logicalSize);
       }

       // Positions past the logical screen inside the physical buffer are zeroed and repainted.
       // Example: logical 24x80 (1920) in a 32x80 physical buffer clears and reports 640 positions
       // starting at 1920.
       if (logicalSize != physicalSize) {
          for (int i=logicalSize; i < physicalSize; i++) {
             data[i] = (byte)0;
             extAttributes[i] = 0;
          }
          emu.screenAltered(logicalSize, physicalSize - logicalSize);
       }
       updateCursor();
    }

    /**
     * Writes one typed character at the cursor and returns false, leaving the buffer unchanged,
     * when an insert has no room.
     */
    boolean updateChar(boolean cmdInsert, int extAttr, byte c) {
       int offS = 0;

       // Insert mode on an occupied position: the span up to the next nul or attribute is shifted
       // right by one.
       if (cmdInsert && data[currentCursorPosition] != 0) {
          int insSize = InternalFldAttr.findNextAttrOrNul(data, logicalSize, currentCursorPosition);
          if (insSize == -1) {  /* field full */
             return false;
          } else if (InternalFldAttr.isAttr(data[insSize])) {  /* end of field */
              if (insSize > 0) {
                  insSize--;
              } else {  /* wrap */
                  insSize = logicalSize;
              }
              char ch = sessionOwner.accessTranslatorService().ebcdicToUnicode(data[insSize%logicalSize]);
              if (ch != ' ') {  /* no blank before the next field */
                  return false;
              }
          }
          if (insSize < currentCursorPosition) {  /* field is full */
              return false;
          }
          // Example: cursor 100 with a nul at 105 gives offS 5; positions 100 to 104 move to 101
          // to 105, the new character goes to 100, and 6 positions are repainted from 100.
          offS = insSize - currentCursorPosition;
          System.arraycopy(data, currentCursorPosition, data, currentCursorPosition+1, offS); /* contents */
          System.arraycopy(extAttributes, currentCursorPosition, extAttributes, currentCursorPosition+1, offS); /* attributes */
       }

       data[currentCursorPosition] = c;
       extAttributes[currentCursorPosition] = currentExtendedKbdAttr;

       emu.screenAltered(currentCursorPosition, 1+offS);

       // Marks the field modified both in the buffer and in the cached copy.
       if (isFormatted()) {
          data[currentFldAttrPosition] = InternalFldAttr.setMod(data[currentFldAttrPosition], true);
       }
       currentFldAttr   = InternalFldAttr.setMod(currentFldAttr, true);

       /* If cursor is second before last => ring the bell */
       if (currentCursorPosition == (logicalSize-2)) {
          emu.sound(2);
       }
       return(true);
    }

    private void updateAttr() {
       if (isFormatted()) {
          setFldAttr(data[currentFldAttrPosition]);
          setExtFldAttr(extAttributes[currentFldAttrPosition]);
       }
       else {
          setFldAttr(InternalFldAttr.make(0,0,0,0));
          setExtFldAttr(InternalExtAttr.make(0,0,0,0));
       }
    }

    /**
     * Sets the modified flag on the cursor's field, writes it back when formatted, and repaints a
     * span that may wrap. Example: logicalSize 1920, start 1900, length 30 repaints 20 positions
     * from 1900 and 10 from 0.
     */
    private void fldUpdate(int startFld, int lengthFld) {
       currentFldAttr = InternalFldAttr.setMod(currentFldAttr, true);

       if (isFormatted()) {
          data[currentFldAttrPosition] = currentFldAttr;
       }

       if ((startFld + lengthFld) <= logicalSize) {
          emu.screenAltered(startFld, lengthFld);
       }
       else {
          emu.screenAltered(startFld, logicalSize - startFld);
          emu.screenAltered(0, lengthFld-(logicalSize-startFld));
       }
    }

    private void fldPosClrAll() {
       attrPosForRow = new int [physicalRows];
       for (int i=0;i<attrPosForRow.length;i++) {
	  attrPosForRow[i] = -1;
       }
    }

    /**
     * Scans backward from the position to the start of its physical row and returns the first
     * attribute found, else the row's cached value (which can be -1). Example: with 80 physical
     * columns, position 165 scans 165 down to 160 and then uses attrPosForRow[2]. Rows use
     * physicalCols, not logicalCols.
     */
    int fldPosGet(int job) {
       int row = job/physicalCols;
       int rowoffset = row*physicalCols;

       int fldAttrPosition = attrPosForRow[row];
       for (int i=job; i>=rowoffset; i--) {
          if (InternalFldAttr.isAttr(data[i])) {
	     fldAttrPosition = i;
	     break;
	  }
       }
       return (fldAttrPosition);
    }

    /**
     * Called before the attribute at the given position is overwritten by a character. It finds
     * the attribute that will govern instead, searching from the position before it (the last
     * physical position when it is 0).
     */
    void fldPosWriteChar(int job) {
       int searchFrom = job;
       if (searchFrom == 0) {
          searchFrom = physicalSize;
       }
       int precedentPos = fldPosGet(searchFrom-1);
       // The lookup returns the position itself only when that attribute was the sole one, reached
       // through the row cache; with it gone no attribute remains.
       if (job == precedentPos) {     /*  There is a field attribute at that location */
          precedentPos = -1;
       }

       // Rows after the changed one that cached this attribute are redirected to the preceding
       // one, stopping at the first row that cached something else.
       int affectedRow = (job/physicalCols + 1)%physicalRows;  /* Update all rows below */
       int previousPos = attrPosForRow[affectedRow];
       while (previousPos == job) {
	  attrPosForRow[affectedRow] = precedentPos;
	  affectedRow = (affectedRow+1)%physicalRows;
	  previousPos = attrPosForRow[affectedRow];
       }
    }

    /**
     * Called when an attribute is placed where none stood. Each following row takes this position
     * while its cached attribute is -1 or lies farther back than the new one in wrap-around order;
     * the walk stops at the first row already governed by something nearer, or by this position
     * itself.
     */
    private void fldPosWriteAttr(int job) {
       int affectedRow = (job/physicalCols + 1)%physicalRows;
       int affectedOffset = affectedRow*physicalCols;
       int previousPos = attrPosForRow[affectedRow];
       // Example: 80 columns, 24 rows, empty cache, attribute at 165 (row 2): rows 3 to 23, then
       // 0, 1 and 2 are set to 165, and the walk stops on row 3, which now holds 165.
       while ((previousPos == -1) ||
              (previousPos < job && job <affectedOffset) ||
              (job < affectedOffset && affectedOffset <= previousPos) ||
              (affectedOffset <= previousPos && previousPos < job)){
	  attrPosForRow[affectedRow] = job;
	  affectedRow = (affectedRow+1)%physicalRows;
	  affectedOffset = affectedRow*physicalCols;
	  previousPos = attrPosForRow[affectedRow];
       }
    }

    /**
     * Records one value for a later processSFE or processMF; null means success. Hilight and color
     * values outside the listed cases are stored as 0, while an unlisted character set value or an
     * unknown type returns an error.
     */
    DataStreamError setOrderValues(int type, byte value) {
       switch (type) {
          case -64       : modifyFldAttr = true;
                         valueFldAttr = value;
                         break;
          case 65        : modifyHilight = true;
                         switch (value) {
                            case -15:
                            case -14:
                            case -12:
                                       valueHilight = value;
                                       break;
                            default:   valueHilight = 0;
                         }
                         break;
          case 66        : modifyColor = true;
                         switch (value) {
                            case -16:
                            case -15:
                            case -14:
                            case -13:
                            case -12:
                            case -11:
                            case -10:
                            case -9:
                            case -8:
                            case -7:
                            case -6:
                            case -5:
                            case -4:
                            case -3:
                            case -2:
                            case -1:   valueColor = value;
                                       break;
                            default:   valueColor = 0;

                         }
                         break;
          case 67        : modifyCharacterSet = true;
                         switch (value) {
                            case 0:    valueCharacterSet = value;
                                       break;
                            default:   return new DataStreamError(4099, 403);
                         }
                         break;
          default:       return new DataStreamError(4099, 403);
       }
       return null;
    }

    void resetOrderValues() {
       modifyFldAttr      = false;
       modifyHilight      = false;
       modifyColor        = false;
       modifyCharacterSet = false;
       valueFldAttr       = 0;
       valueHilight       = 0;
       valueColor         = 0;
       valueCharacterSet  = 0;
    }

    /**
     * The top two bits of b1 choose the form: 00 joins b1 and b2 as a binary value, 10 is
     * rejected, and 01 or 11 joins the low six bits of each byte. Example: b1 0xC1 and b2 0x50
     * give (1 << 6) | 16 = 80. Any result outside the logical screen becomes -1.
     */
    private int address2Offset(byte b1, byte b2) {
        int offset;
        switch (b1 & 0xc0) {    /* EBCDIC address */
        case 0x00:
            offset = (b1 << 8) | (b2 & 0xff);
            break;
        case 0x80:
            offset = -1;
            break;
        default:
            offset = ((b1 & 0x3f) << 6) | (b2 & 0x3f);
            break;
        }
        if (offset < 0 || offset >= logicalSize) {
            offset = -1;
        }
        return offset;
    }

    DataStreamError processSF(byte attr) {
       // An existing attribute replaced in place leaves the row cache unchanged, so the cache is
       // updated only when a character position turns into an attribute.
       if (!InternalFldAttr.isAttr(data[currentBufferAddress])) {
          fldPosWriteAttr(currentBufferAddress);
       }
       data[currentBufferAddress] = InternalFldAttr.fromDataStreamAttr(attr);
       extAttributes[currentBufferAddress] = 0;
       optimizeWriteAttr(currentBufferAddress);
       // The address wraps to 0 after the last logical position.
       currentBufferAddress = (currentBufferAddress+1)%logicalSize;
       return null;
    }

    DataStreamError processSFE() {
       optimizeWriteAttr(currentBufferAddress);
       if (!InternalFldAttr.isAttr(data[currentBufferAddress])) {
          fldPosWriteAttr(currentBufferAddress);
       }
       data[currentBufferAddress] = InternalFldAttr.fromDataStreamAttr(valueFldAttr);
       // Builds the extended attribute from the pending order values, with 0 for the second
       // argument.
       extAttributes[currentBufferAddress] = InternalExtAttr.fromDataStreamValues(
                                    valueColor,(byte)0,valueHilight,valueCharacterSet);
       currentBufferAddress = (currentBufferAddress+1)%logicalSize;
       return null;
    }

    DataStreamError processSBA(byte b1, byte b2) {
        int offset = address2Offset(b1, b2);
        if (offset == -1) {
            return new DataStreamError(4101, 402);
        }
        currentBufferAddress = offset;
        return null;
    }

    /**
     * Changes only the character attribute applied to later writes; the buffer itself is not
     * written. Type 0 resets every part at once.
     */
    DataStreamError processSA(int type, byte value) {
       optimizeWriteAttr(currentBufferAddress);
       switch (type) {
       case 0   :  // reset extended attributes
           currentExtendedCharAttr = 0;
           break;

       case 65  : // highlight on,off/default
          switch (value) {
          case -15:
             currentExtendedCharAttr = InternalExtAttr.setHilight(currentExtendedCharAttr, 0x01);
             break;
          case -14:
             currentExtendedCharAttr = InternalExtAttr.setHilight(currentExtendedCharAttr, 0x02);
             break;
          case -12:
             currentExtendedCharAttr = InternalExtAttr.setHilight(currentExtendedCharAttr, 0x03);
             break;
          default:
             currentExtendedCharAttr = InternalExtAttr.setHilight(currentExtendedCharAttr, 0x00);
          }
          break;

       case 66  : // color on,off/default
          switch (value) {
          case -16:
          case -15:
          case -14:
          case -13:
          case -12:
          case -11:
          case -10:
          case -9:
          case -8:
          case -7:
          case -6:
          case -5:
          case -4:
          case -3:
          case -2:
          // Any color order, listed value or not, also sets the emulator's color mode.
          case -1:     currentExtendedCharAttr = InternalExtAttr.setForeground(currentExtendedCharAttr, value);
                       emu.updateColorMode(1);
	               break;
          default:     currentExtendedCharAttr = InternalExtAttr.setForeground(currentExtendedCharAttr, 0);
                       emu.updateColorMode(1);
	               break;
          }
          break;

       case 67  : // character set on,off/default
          switch(value) {
          case -15:    currentExtendedCharAttr = InternalExtAttr.setCharacterSet(currentExtendedCharAttr, 0x01);
                       break;
          case 0:      currentExtendedCharAttr = InternalExtAttr.setCharacterSet(currentExtendedCharAttr, 0x00);
                       break;
          default:     return new DataStreamError(4099, 403);
          }
          break;
       default:        return new DataStreamError(4101, 402);
       }
       return null;
    }

    DataStreamError processMF() {
       int extAttr;

       optimizeWriteAttr(currentBufferAddress);
       // Modify Field must land on an existing attribute; otherwise an error is returned and the
       // address does not move.
       if (!InternalFldAttr.isAttr(data[currentBufferAddress])) {
          return new DataStreamError(4101, 402);
       }
       // Only the parts flagged by setOrderValues are changed; the rest of the attribute and
       // extended attribute stays as it was.
       if (modifyFldAttr) {
          data[currentBufferAddress] = InternalFldAttr.fromDataStreamAttr(valueFldAttr);
       }
       extAttr = extAttributes[currentBufferAddress];
       if (modifyHilight) {
          extAttr = InternalExtAttr.fromDataStreamHilight(extAttr, valueHilight);
       }
       if (modifyColor) {
          extAttr = InternalExtAttr.fromDataStreamForeground(extAttr, valueColor);
       }
       if (modifyCharacterSet) {
          extAttr = InternalExtAttr.fromDataStreamCharacterSet(extAttr, valueCharacterSet);
       }
       extAttributes[currentBufferAddress] = extAttr;
       // setBufferAddress wraps to 0 at the logical end and re-selects the optimization region.
       currentBufferAddress = setBufferAddress(currentBufferAddress + 1);
       return null;
    }

    DataStreamError processIC() {
	currentCursorPosition = currentBufferAddress;
	return null;
    }

    /**
     * Moves the buffer address to the position after the next unprotected attribute, scanning only
     * up to the logical end without wrapping. Unless fromSBA is set, character positions before
     * the first attribute met are cleared; once a protected attribute is passed, clearing stops
     * for the rest of the scan.
     */
    DataStreamError processPT(boolean fromSBA){
	boolean skipProtectedField = fromSBA;
	int len = logicalSize - currentBufferAddress;
        optimizeFindRegion(currentBufferAddress);
	while (len-- > 0) {
	   byte c = data[currentBufferAddress];
	   if (InternalFldAttr.isAttr(c)) {
	      if (!InternalFldAttr.isProt(c)) {  /* We found the next unprotected field */
		 break;
	      }
	      skipProtectedField = true;   /* Skip entire protected field */
              optimizeFindRegion(currentBufferAddress+1);
	   }
	   else {
	      if (!skipProtectedField) {
                 optimizeUpdate(currentBufferAddress);
		 data[currentBufferAddress] = 0;
		 extAttributes[currentBufferAddress] = 0;
	      }
	   }
	   currentBufferAddress++;
	}
	// Example: logicalSize 1920, start 100, unprotected attribute at 150: the break leaves len at
	// 1769, so the address becomes 151. If no such attribute is found len ends at -1 and the
	// address becomes 0.
	if (len <= 0) { /* No field found */
	   currentBufferAddress = 0; /* Automatically jump to address 0 w/o finding a field. */
	}
	else {
           currentBufferAddress = logicalSize - len;
	}

        return null;
    }

    /**
     * Fills from the current address up to, but not including, the stop address, wrapping at the
     * logical end. Equal start and stop fill the whole logical buffer, since the do-while writes
     * once before testing.
     */
    DataStreamError processRA(final byte b1, final byte b2, final byte from, final boolean toCE) {
        int stopBufferAddress = address2Offset(b1, b2);
        if (stopBufferAddress == -1) {
            return new DataStreamError(4101, 402);
        }
        do {
	    optimizeTestAttr(data[currentBufferAddress]);
            optimizeUpdate(currentBufferAddress);

	    // An attribute about to be overwritten is first removed from the row cache.
	    if (InternalFldAttr.isAttr(data[currentBufferAddress])) {
	       fldPosWriteChar(currentBufferAddress);
	    }

	    data[currentBufferAddress] = from;
            // With toCE the character-set part is forced to 0x01 on top of the current character
            // attribute, as processGE does.
            if (toCE) {
                int intExtAttr = InternalExtAttr.setCharacterSet(currentExtendedCharAttr, 0x01);
                extAttributes[currentBufferAddress] = intExtAttr;
            }
            else {
                extAttributes[currentBufferAddress] = currentExtendedCharAttr;
	    }
            currentBufferAddress = setBufferAddress(currentBufferAddress + 1);
        } while (currentBufferAddress != stopBufferAddress);
        return null;
    }

    // erase unprotected all

    DataStreamError processEUA(byte b1, byte b2) {
      int stopBufferAddress = address2Offset(b1, b2);
      if (stopBufferAddress == -1) {
	  return new DataStreamError(4101, 402);
      }

      // The starting protection state comes from the field governing the start address, or is
      // unprotected when no attribute is found.
      int fldPos = fldPosGet(currentBufferAddress);
      boolean skipProtectedField = (fldPos != -1 ? InternalFldAttr.isProt(data[fldPos]) : false);
      optimizeFindRegion(currentBufferAddress);
      // Attributes are left in place and only switch the protection state; character positions in
      // unprotected fields are zeroed. Equal start and stop addresses cover the whole buffer.
      do {
	 byte c = data[currentBufferAddress];
	 if (InternalFldAttr.isAttr(c)) {
	    skipProtectedField = InternalFldAttr.isProt(c);
            optimizeFindRegion((currentBufferAddress+1)%logicalSize);
	 }
	 else {
	    if (!skipProtectedField) {
               optimizeUpdate(currentBufferAddress);
	       data[currentBufferAddress] = 0;
	       extAttributes[currentBufferAddress] = 0;
	    }
	 }
         currentBufferAddress = setBufferAddress(currentBufferAddress + 1);
      } while (currentBufferAddress != stopBufferAddress);
      return null;
    }

    DataStreamError processGE(byte code) {
       optimizeTestAttr(data[currentBufferAddress]);
       optimizeUpdate(currentBufferAddress);

       // A code that would read as an attribute is replaced by the translated '-', so this write
       // never adds an attribute to the buffer.
       if (InternalFldAttr.isAttr(code)) {
          code = sessionOwner.accessTranslatorService().unicodeToEbcdic('-');
       }

       if (InternalFldAttr.isAttr(data[currentBufferAddress])) {
       	  fldPosWriteChar(currentBufferAddress);
       }

       data[currentBufferAddress] = code;
       int intExtAttr = InternalExtAttr.setCharacterSet(currentExtendedCharAttr, 0x01);
       extAttributes[currentBufferAddress] = intExtAttr;
       // Wraps by modulo without going through setBufferAddress, so no new optimization region is
       // chosen at the wrap.
       currentBufferAddress = (currentBufferAddress + 1)%logicalSize;
       return null;
    }

    void resetAllModifiedAttr() {
        // Clears the modified flag on every attribute in the logical area and on the cached
        // current field attribute.
        for (int pos = 0; pos < logicalSize; pos++) {
            byte c = data[pos];
            if (InternalFldAttr.isAttr(c)) {
                data[pos] = InternalFldAttr.setMod(c, false);
            }
        }
        /* Should we set modified in ALL attributes even if it is non-modified attr which belongs to modified field? */
        currentFldAttr = InternalFldAttr.setMod(currentFldAttr, false);
    }

    int getBufferAddress() {
        return currentBufferAddress;
    }


    /**
     * Only values at or past the logical end are wrapped (to 0); the result is returned for
     * callers that chain it.
     */
    int setBufferAddress(int addr) {
        currentBufferAddress = addr;
        if (currentBufferAddress >= logicalSize) {
            currentBufferAddress = 0;
            optimizeFindRegion(currentBufferAddress);
        }
		return currentBufferAddress;
    }

    int getCursorPosition() {
        return currentCursorPosition;
    }

    /**
     * The field is looked up only when the screen is formatted at the time of the call; otherwise
     * currentFldAttrPosition stays -1.
     */
    void setCursorPosition(int job) {
        currentCursorPosition = job;
        if (isFormatted()) {
            currentFldAttrPosition = fldPosGet(job);
            updateAttr();
        }
    }

    void setFldAttr(byte job) {
        currentFldAttr = job;
    }

    int getExtFldAttr() {
        return currentExtendedFldAttr;
    }

    private void setExtFldAttr(int job) {
        currentExtendedFldAttr = job;
    }

    int getExtKbdAttr() {
        return currentExtendedKbdAttr;
    }

    void setExtKbdAttr(int job) {
        currentExtendedKbdAttr = job;
    }

    int getExtCharAttr() {
        return currentExtendedCharAttr;
    }

    void setExtCharAttr(int attr) {
        currentExtendedCharAttr = attr;
    }

     /**
      * Pastes bytes from table starting at offset and returns the position after the last one
      * written. Input inhibit beeps and returns 0 without writing. Changes are collected through
      * optimizeInit and reported by update(). The extended attributes are not changed.
      */
     int copyString(final int offset, final byte[] table,
                       final int len, final boolean check) {
        int cba = offset;

        emu.localUpdate(true);

        if (emu.inputInhibitState != 0) {
            emu.sound(2);
            return 0;
        }

        optimizeInit();
        optimizeFindRegion(cba);

        int insertState = emu.insertState;
        // With check set on a formatted screen, attribute positions and positions in protected
        // fields are skipped, and each written field gets its modified flag. Example: offset 100,
        // three bytes, attribute at 101: writes 100, 102 and 103 and returns 104.
        if (check) {
            int i = 0;
            if (isFormatted()) {
                for (; i < len && cba < logicalSize; cba++) {
                    int apos = fldPosGet(cba);
                    if (!InternalFldAttr.isAttr(data[cba]) && !InternalFldAttr.isProt(data[apos])) {
                        optimizeTestAttr(data[cba]);
                        optimizeUpdate(cba);
                        data[cba] = table[i++];
                        data[apos] = InternalFldAttr.setMod(data[apos], true);
                    }
                }
            }
            else {
                for (; i < len && cba < logicalSize; cba++) {
                    optimizeTestAttr(data[cba]);
                    optimizeUpdate(cba);
                    data[cba] = table[i++];
                }
            }

            // Stopping at the logical end returns the last position rather than one past it.
            if (cba == logicalSize) {
                cba--;
            }
        }
        else {
            // Without check the bytes are copied as they are, over attributes and protected fields
            // alike.
            System.arraycopy(table, 0, data, offset, len);
            cba += len;
        }
        update();

        emu.localUpdate(false);

        return(cba);
    }

    /**
     * Lookup is delegated to InternalFldAttr over the whole buffer array.
     */
    int getNextModAttrPosition(final int startOffset, final int job) {
        return InternalFldAttr.findNextMod(data, startOffset, job);
    }

    /**
     * Reflects only the last field lookup for the cursor, so it changes only when
     * currentFldAttrPosition is recomputed.
     */
    boolean isFormatted() {
        return (currentFldAttrPosition != -1) ? true : false;
    }

    boolean isCursorOverAttribute() {
       if (isFormatted()) {
          return(InternalFldAttr.isAttr(data[currentCursorPosition]));
       }
       else {
          return(false);
       }
    }

    boolean isCursorOverProtectedField() {
       if (isFormatted()) {
          return(InternalFldAttr.isProt(data[currentFldAttrPosition]));
       }
       else {
          return(false);
       }
    }

    boolean isCursorOverDetectableField() {
       if (isFormatted()) {
          return(InternalFldAttr.isDetect(data[currentFldAttrPosition]));
       }
       else {
          return(false);
       }
    }

    boolean isCursorOverNumericField() {
       if (isFormatted()) {
          return(InternalFldAttr.isNum(data[currentFldAttrPosition]));
       }
       else {
          return(false);
       }
    }

    void cursorRight(boolean updateToPS) {
       // Moves wrap at the logical ends; every move recomputes the field and cached attributes,
       // and repaints the cursor only when asked.
       currentCursorPosition = (currentCursorPosition+1)%logicalSize;
       currentFldAttrPosition = fldPosGet(currentCursorPosition);
       updateAttr();
       if (updateToPS) {
          updateCursor();
       }
    }

    void cursorLeft(boolean updateToPS) {
       currentCursorPosition--;
       if (currentCursorPosition < 0) {
          currentCursorPosition = currentCursorPosition+logicalSize;
       }
       currentFldAttrPosition = fldPosGet(currentCursorPosition);
       updateAttr();
       if (updateToPS) {
          updateCursor();
       }
    }

    void cursorDown(boolean updateToPS) {
       // Example: logicalSize 1920 and 80 columns, cursor 1910 moves down to 1990 % 1920 = 70.
       currentCursorPosition = (currentCursorPosition+logicalCols)%logicalSize;
       currentFldAttrPosition = fldPosGet(currentCursorPosition);
       updateAttr();
       if (updateToPS) {
          updateCursor();
       }
    }

    void cursorUp(boolean updateToPS) {
       // Example: cursor 30 goes to -50 and wraps to 1870 on a 1920-position screen.
       currentCursorPosition -= logicalCols;
       if (currentCursorPosition < 0) {
          currentCursorPosition += logicalSize;
       }
       currentFldAttrPosition = fldPosGet(currentCursorPosition);
       updateAttr();
       if (updateToPS) {
          updateCursor();
       }
    }

    void cursorTab() {
       boolean formatted;

       if (isFormatted()) {
	  formatted = true;
          // Lands on the first position after the next unprotected attribute; if none exists, or
          // the screen is unformatted, the cursor goes to 0.
          int apos = InternalFldAttr.findNextUnprot(data,logicalSize, currentCursorPosition);
          if (apos != -1) {
             currentFldAttrPosition = apos;
             currentCursorPosition = (apos+1)%logicalSize;
          }
          else {
	     currentCursorPosition = 0;
	  }
       }
       else {
	  formatted = false;
	  currentCursorPosition = 0;
       }
       // If the landing spot is itself an attribute (for example, an unprotected field of length
       // 0), the search repeats until a non-attribute is reached or the cursor comes back to where
       // the loop began.
       if (isCursorOverAttribute()) {
	  int cpos = currentCursorPosition;
          do {
       	     if (formatted) {
      		int apos = InternalFldAttr.findNextUnprot(data,logicalSize, currentCursorPosition);
                if (apos != -1) {
                   currentFldAttrPosition = apos;
                   currentCursorPosition = (apos+1)%logicalSize;
                }
                else {
		   currentCursorPosition = 0;
		}
       	     }
	     else {
	   	currentCursorPosition = 0;
	     }
	  }
          while (isCursorOverAttribute() && (cpos != currentCursorPosition));
       }
       updateAttr();
       updateCursor();
    }

    void cursorReverseTab() {
       boolean formatted;

       if (isFormatted()) {
	  formatted = true;
          // Searching from two positions back steps over the attribute of the field the cursor
          // starts in. Example: attribute at 99, cursor 100 begins at 98 and finds the previous
          // field, while a cursor in the middle of a field goes back to the start of that same
          // field.
          int i = currentCursorPosition-2;
          if (i < 0) {
             i += logicalSize;
          }

          int apos = InternalFldAttr.findPrevUnprot(data,logicalSize, i);
          if (apos != -1) {
             currentFldAttrPosition = apos;
             currentCursorPosition = (apos+1)%logicalSize;
          }
          else {
	     currentCursorPosition = 0;
	  }
       }
       else {
	  formatted = false;
	  currentCursorPosition = 0;
       }
       if (isCursorOverAttribute()) {
	  int cpos = currentCursorPosition;
          do {
       	     if (formatted) {
          	int i = currentCursorPosition-2;
                 if (i < 0) {
                    i += logicalSize;
                 }

	         int apos = InternalFldAttr.findPrevUnprot(data,logicalSize, i);
                 if (apos != -1) {
                     currentFldAttrPosition = apos;
                     currentCursorPosition = (apos+1)%logicalSize;
	         }
                 else {
		    currentCursorPosition = 0;
		 }
       	     }
	     else {
	   	currentCursorPosition = 0;
	     }
	  }
          while (isCursorOverAttribute() && (cpos != currentCursorPosition));
       }
       updateAttr();
       updateCursor();
    }

    void cursorHome() {
       currentCursorPosition = 0;
       currentFldAttrPosition = fldPosGet(currentCursorPosition); /* Find first field */
       updateAttr();
       if (isFormatted()) {
          byte attr = data[currentFldAttrPosition];
          // Home stays at 0 only if position 0 is an ordinary character in an unprotected field;
          // otherwise it tabs to the first unprotected field.
          if (!InternalFldAttr.isProt(attr) && currentCursorPosition != currentFldAttrPosition){
             updateCursor();     /* First field is not protected or cursor is not over first field */
          }
          else {
             cursorTab();        /* If Home was pressed in prot or startAttr */
          }
       } else {
          updateCursor(); /* If Home was pressed in clean screen */
       }
    }

    void cursorNewLine() {
       // Goes to column 0 of the current row and then down one row. Example: 80 columns, cursor
       // 165 becomes 160 and then 240.
       currentCursorPosition = logicalCols*(currentCursorPosition/logicalCols);
       cursorDown(false);     /* Move to beginning of next row */
       if (isFormatted()) {
          byte attr = data[currentFldAttrPosition];
          if (!InternalFldAttr.isProt(attr) && currentCursorPosition != currentFldAttrPosition){
             updateCursor();     /* Next field is not either protected or attr */
          }
          else {
             cursorTab();        /* Before Attr or First field in new row is protected => jump to next field*/
          }
       } else {
          updateCursor(); /* If New Line was pressed in clean screen */
       }
    }

    void cursorSelectableFieldTab() {
       boolean formatted;

       if (isFormatted()) {
	  formatted = true;
          // Like cursorTab, but uses findNextUnprotDisplayDetect to choose the target field.
          int apos = InternalFldAttr.findNextUnprotDisplayDetect(data,logicalSize, currentCursorPosition);
          if (apos != -1) {
             currentFldAttrPosition = apos;
             currentCursorPosition = (apos+1)%logicalSize;
          }
          else {
	     currentCursorPosition = 0;
	  }
       }
       else {
	  formatted = false;
	  currentCursorPosition = 0;
       }
       // The retry loop is entered if the landing spot passes isDetect or the character after it
       // is not selectable; it repeats only while both hold and the cursor has not returned to its
       // first landing spot.
       if (InternalFldAttr.isDetect(data[currentCursorPosition]) || !selectable(data[(currentCursorPosition+1)%logicalSize])) {
	  int cpos = currentCursorPosition;
          do {
       	     if (formatted) {
      		int apos = InternalFldAttr.findNextUnprotDisplayDetect(data,logicalSize, currentCursorPosition);
                if (apos != -1) {
                   currentFldAttrPosition = apos;
                   currentCursorPosition = (apos+1)%logicalSize;
                }
                else {
		   currentCursorPosition = 0;
		}
       	     }
	     else {
	   	currentCursorPosition = 0;
	     }
	  }
          while (InternalFldAttr.isDetect(data[currentCursorPosition]) && !selectable(data[(currentCursorPosition+1)%logicalSize]) && (cpos != currentCursorPosition));
       }
       updateAttr();
       updateCursor();
    }

    /**
     * A character counts as selectable when it translates to '>', '?', '&' or blank, or when it is
     * nul.
     */
    private boolean selectable(byte ch){
       char tch = sessionOwner.accessTranslatorService().ebcdicToUnicode(ch);
       if (tch != '>' && tch != '?' && tch != '&' && tch != ' ' && ch != 0){
          return(false);
       }
       return(true);
    }

    void eraseEndOfField() {
       int modified, pos;

       // Clears from the cursor up to the next attribute. If the logical end is reached first,
       // clearing resumes at 0 and stops at the next attribute or at the cursor, and modified
       // counts both parts for the wrapped repaint.
       if (isFormatted()) {
	  pos = currentCursorPosition;
	  while (pos < logicalSize  && !InternalFldAttr.isAttr(data[pos])) {
	     data[pos] = 0;
             extAttributes[pos] = 0;
	     pos++;
	  }
	  /* Set modified */
          data[currentFldAttrPosition] = InternalFldAttr.setMod(data[currentFldAttrPosition],true);
	  modified = pos - currentCursorPosition;
	  if (pos == logicalSize) {
	     pos = 0;
	     while (pos < currentCursorPosition  && !InternalFldAttr.isAttr(data[pos])) {
		data[pos] = 0;
		extAttributes[pos] = 0;
		pos++;
	     }
	     modified += pos;
	  }
       } else {
          // Unformatted: clears from the cursor to the logical end, with no wrap.
          repeatSetData(currentCursorPosition, logicalSize, (byte)0);
          repeatSetExtAttr(currentCursorPosition, logicalSize, 0);
          modified = logicalSize - currentCursorPosition;
       }
       /* Update fields. Can wrap! */
       fldUpdate(currentCursorPosition, modified);
    }

    void eraseInput() {
        if (isFormatted())
        {
           // Position 0 lies in the field that begins at the last attribute of the buffer, so that
           // attribute sets the starting protection state.
           int apos = fldPosGet(logicalSize-1);
           byte attr = data[apos];
           boolean skipProtectedField = InternalFldAttr.isProt(attr);
           // Zeroes characters in unprotected fields and clears the modified flag on unprotected
           // attributes; protected fields and their attributes stay as they are.
           for (int pos = 0; pos < logicalSize; pos++) {
              byte c = data[pos];
              if (InternalFldAttr.isAttr(c)) {
                 if (InternalFldAttr.isProt(c)) {
                    skipProtectedField = true;   /* Set pointer to protected section */
                 }
                 else {
                    skipProtectedField = false; /* Set pointer to unprotected section */
                    /* Reset modified flag here */
                    data[pos] = InternalFldAttr.setMod(c,false);
                 }
              }
              else {
                 if (!skipProtectedField) {  /* Wipe only data in unprotected section */
                    data[pos] = 0;
                    extAttributes[pos] = 0;
                 }
              }
           }
        } else {
           /* Unformatted => Wipe ALL */
           for (int pos = 0; pos < logicalSize; pos++) {
              data[pos] = 0;
              extAttributes[pos] = 0;
           }
        } /* End formatted or not */
        // update() repaints the screen and refreshes the field, and cursorHome then moves to the
        // first unprotected position.
        update();
	cursorHome();
    }

    void charDelete() {
       int pos, source;
       int maxPos = logicalSize-1;
       // Shifts left until the next attribute or the last logical position, with no wrap; the
       // freed final position becomes nul. Example: cursor 100 with an attribute at 105 copies 101
       // to 104 into 100 to 103, clears 104, and repaints 5 positions from 100.
       for (pos=currentCursorPosition;pos<maxPos;pos++) {
	  source = pos+1;
          if (InternalFldAttr.isAttr(data[source])) {
	     break;
	  }
	  data[pos] = data[source];
          extAttributes[pos] = extAttributes[source];
       }
       data[pos]= 0;
       extAttributes[pos] = 0;

       /* Update fields. Note that update can wrap ! */
       fldUpdate(currentCursorPosition, pos+1-currentCursorPosition);
    }

    void selectCursor() {
       char transl;
       byte value;
       // The first position of the cursor's field holds the selection indicator that the branches
       // below test.
       int pos = (currentFldAttrPosition+1)%logicalSize;

       value = data[pos];
       Translator transl1 = sessionOwner.accessTranslatorService();
       transl = transl1.ebcdicToUnicode(data[pos]);

       if (transl == '?') {
	  /* Mark field MDT and change cursor to '>' */
          currentFldAttr = InternalFldAttr.setMod(currentFldAttr,true);
          data[pos] = transl1.unicodeToEbcdic('>');
	  fldUpdate(pos,1);
       }
       else if (transl == '>') {
	  /* Change cursor to '?' and clear MDT */
          data[pos] = transl1.unicodeToEbcdic('?');
	  fldUpdate(pos,1);
          currentFldAttr = InternalFldAttr.setMod(currentFldAttr,false);
          data[currentFldAttrPosition]  = currentFldAttr;
       }
       else if (transl == '&') {
	  /* Mark field MDT */
          currentFldAttr = InternalFldAttr.setMod(currentFldAttr, true);
	  fldUpdate(pos, 1);
       }
       else if (transl == ' ' || value == 0) {
	  /* Mark field MDT */
          currentFldAttr = InternalFldAttr.setMod(currentFldAttr,true);
	  fldUpdate(pos,1);
       }
    }

    void updateCursor() {
       // The OIA receives a 1-based row and column, and emu the 0-based ones; both are worked out
       // from logicalCols, not physicalCols.
       int row = currentCursorPosition/logicalCols;
       int col = currentCursorPosition%logicalCols;
       oia.rowCol(row+1, col+1, logicalCols);
       emu.cursorMoved(row, col);
    }

}
