/*
 * Parses 5250 structured-field (WDSF) orders into GUI components held in a D5250NptuiContainer:
 * windows, selection fields, scroll bars and mouse button definitions. It also forwards keyboard,
 * cursor and mouse events to that container. doWDSFOrder dispatches on the type byte to a handler,
 * which reads fixed header bytes and then walks length-prefixed minor structures through the
 * overloaded doMinorStructure methods. The handler then applies the component and registers it in
 * the container and, for fields, in the presentation space format table. Handlers only set
 * containerChanged; endOfData reports the container to the emulator once and clears the flag. init
 * must run before any order is handled, and save and restore carry the container as a
 * gzip-compressed serialized object.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.util.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Processes WDSF orders / does formatting / implements NPTUI for the 5250
 * emulation code.
 */
public final class D5250Nptui
{
  /////////////////////////////////////////////////////////////////////////////

  // WDSF structures
  private static final int SF_CLASS_OFFSET = 0;
  /**
   * Byte 0 of each buffer passed to doWDSFOrder holds the class and byte 1 the type; each handler
   * reads its own fields at fixed offsets from byte 2 on.
   */
  private static final int SF_TYPE_OFFSET  = 1;

  // WDSF class
  private static final byte SF_CLASS_5250 = (byte)0xd9;

  // WDSF types
  private static final byte
    SF_TYPE_DEFINE_SELECTION_FIELD              = (byte)0x50,
    SF_TYPE_CREATE_WINDOW                       = (byte)0x51,
    SF_TYPE_UNRESTRICTED_WINDOW_CURSOR_MOVEMENT = (byte)0x52,
    SF_TYPE_DEFINE_SCROLL_BAR_FIELD             = (byte)0x53,
    SF_TYPE_WRITE_DATA                          = (byte)0x54,
    SF_TYPE_PROGRAMMABLE_MOUSE_BUTTONS          = (byte)0x55,
    SF_TYPE_REMOVE_GUI_SELECTION_FIELD          = (byte)0x58,
    SF_TYPE_REMOVE_GUI_WINDOW                   = (byte)0x59,
    SF_TYPE_REMOVE_GUI_SCROLL_BAR_FIELD         = (byte)0x5b,
    SF_TYPE_REMOVE_ALL_GUI_CONSTRUCTS           = (byte)0x5f;

  // Minor structure types
  private static final byte MS_TYPE_BORDER_PRESENTATION              = (byte)0x01;
  /**
   * Minor type codes are only unique within one kind of component: 0x01 and 0x10 mean different
   * things for windows and for selection fields, so each doMinorStructure overload switches over
   * its own subset.
   */
  private static final byte MS_TYPE_CHOICE_PRESENTATION_DISPLAY_ATTR = (byte)0x01;
  private static final byte MS_TYPE_CHOICE_INDICATORS                = (byte)0x02;
  private static final byte MS_TYPE_SCROLL_BAR_INDICATORS            = (byte)0x03;
  private static final byte MS_TYPE_DRAW_MENU_BAR_SEPARATOR          = (byte)0x09;
  private static final byte MS_TYPE_WINDOW_TITLE                     = (byte)0x10;
  private static final byte MS_TYPE_CHOICE_TEXT                      = (byte)0x10;

  /**
   * Nonzero results returned by the handlers and passed out by doWDSFOrder; a handler returns 0
   * when it accepted the order.
   */
  private static final int
    ERR_DETAIL_BAD_CLASS_OR_TYPE = 0x111,
    ERR_DETAIL_BAD_PARAM         = 0x112,
    ERR_DETAIL_PREMATURE_END     = 0x121,
    ERR_DETAIL_BAD_ADDR          = 0x126;

  /////////////////////////////////////////////////////////////////////////////

  private D5250Emu          emu;
  /**
   * Fetched from emu by init; null until then.
   */
  private D5250PS           ps;
  private D5250Input        input;
  /**
   * Replaced by a new instance in clear and by the deserialized one in restore rather than emptied
   * in place.
   */
  private D5250NptuiContainer container;
  /**
   * Set by handlers that alter the container; endOfData uses it to send at most one update per
   * call and then resets it.
   */
  private boolean           containerChanged;
  /**
   * Read once from nptui.properties when the class loads; when true, newly built components and
   * choice texts are passed to Debug.dump.
   */
  private static boolean    debug = false;

  static
  {
    // The file is opened relative to the working directory; a missing file is silently ignored,
    // other read errors are printed, and in both cases debug stays false.
    try
    {
      Properties p = new Properties();
      FileInputStream fis = new FileInputStream("nptui.properties");
      p.load(fis);
      String s = p.getProperty("debug", Boolean.FALSE.toString());
      // Any value other than a case-insensitive "true", including an absent key, yields false.
      debug = s.equalsIgnoreCase(Boolean.TRUE.toString());
    }
    catch (FileNotFoundException fnfe)
    {
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
  }

  /**
   * Only stores the emulator; ps, input and container stay null until init runs.
   */
  D5250Nptui(D5250Emu emu)
  {
    this.emu = emu;
  }

  /**
   * Must precede doWDSFOrder and every other method that touches container, ps or input.
   */
  void init()
  {
    this.ps    = emu.getPS();
    this.input = emu.getInput();
    this.container = new D5250NptuiContainer(emu);
  }

  /**
   * Swaps in a fresh container only when the current one has components, so clearing an already
   * empty container does not by itself cause an update in endOfData.
   */
  void clear()
  {
    if (!this.container.isEmpty())
    {
      this.container = new D5250NptuiContainer(emu);
      this.containerChanged = true;
    }
  }

  void clearFormatTable()
  {
    // The |= keeps containerChanged set if an earlier order already set it; the container reports
    // whether clearing its format table changed anything.
    this.containerChanged |= this.container.clearFormatTable();
  }

  /**
   * Entry point for one structured field; returns 0 or an error detail. Any handler that reads
   * past the end of the buffer throws ArrayIndexOutOfBoundsException, which is reported here as a
   * premature end.
   */
  int doWDSFOrder(byte[] wdsfBuffer)
  {
    // A class byte other than SF_CLASS_5250 is rejected before the type is looked at.
    if (wdsfBuffer[SF_CLASS_OFFSET] != SF_CLASS_5250)
      return ERR_DETAIL_BAD_CLASS_OR_TYPE;

    try
    {
      // Masking with 0xff makes the type non-negative so it can match the case constants, all in
      // 0x50 to 0x5f; an unlisted type falls out of the switch to the bad class or type result.
      switch (wdsfBuffer[SF_TYPE_OFFSET] & 0xff)
      {
        case SF_TYPE_CREATE_WINDOW:
          return doCreateWindowSF(wdsfBuffer);
        case SF_TYPE_DEFINE_SELECTION_FIELD:
          return doDefineSelectionFieldSF(wdsfBuffer);
        case SF_TYPE_DEFINE_SCROLL_BAR_FIELD:
          return doDefineScrollBarFieldSF(wdsfBuffer);
        case SF_TYPE_REMOVE_GUI_WINDOW:
          return doRemoveGUIWindowSF(wdsfBuffer);
        case SF_TYPE_REMOVE_GUI_SELECTION_FIELD:
          return doRemoveGUISelectionFieldSF(wdsfBuffer);
        case SF_TYPE_REMOVE_GUI_SCROLL_BAR_FIELD:
          return doRemoveGUIScrollBarFieldSF(wdsfBuffer);
        case SF_TYPE_REMOVE_ALL_GUI_CONSTRUCTS:
          return doRemoveAllGUIConstructsSF(wdsfBuffer);
        case SF_TYPE_WRITE_DATA:
          return doWriteDataSF(wdsfBuffer);
        case SF_TYPE_PROGRAMMABLE_MOUSE_BUTTONS:
          return doProgrammableMouseButtonsSF(wdsfBuffer);
        case SF_TYPE_UNRESTRICTED_WINDOW_CURSOR_MOVEMENT:
          return doUnrestrictedWindowCursorMovementSF(wdsfBuffer);
      }
    }
    catch (ArrayIndexOutOfBoundsException aioobe)
    {
      return ERR_DETAIL_PREMATURE_END;
    }

    return ERR_DETAIL_BAD_CLASS_OR_TYPE;
  }

  /////////////////////////////////////////////////////////////////////////////

  private int doCreateWindowSF(byte[] wdsfBuffer)
  {
    //
    // Destroy current component, if any:
    //
    D5250NptuiComponent oldComp = this.container.get(this.ps.getBufferAddress());
    // The window is anchored at the current buffer address; a component already there is destroyed
    // first, and if that fails the order ends with bad address before anything is built.
    if (oldComp != null && !this.container.destroy(oldComp))
      return ERR_DETAIL_BAD_ADDR;

    //
    // Construct new window:
    //
    D5250NptuiWindow window = new D5250NptuiWindow(this.emu, this.ps.getBufferAddress());
    // Bit 0x80 of byte 2 restricts the cursor and 0x40 marks a pull-down; bytes 5 and 6 give
    // height and width as unsigned values 0 to 255. Each setter returns false on a value it
    // rejects, and the && chain calls no further setter after the first failure.
    boolean ok = true;
    ok = ok && window.setRestrictCursor((wdsfBuffer[2] & 0x80) == 0x80); //: TODO: inverse hardware bit?
    ok = ok && window.setPullDown((wdsfBuffer[2] & 0x40) == 0x40);
    ok = ok && window.setHeight(wdsfBuffer[5] & 0xff);
    ok = ok && window.setWidth(wdsfBuffer[6] & 0xff);

    // Minor structures start at byte 7, and each begins with a length byte that counts itself.
    // Example: a minor of length 12 at offset 7 is passed on as offset 8, length 11, and the next
    // minor starts at 19.
    for (int minorOffset = 7; minorOffset < wdsfBuffer.length;)
    {
      int minorLength = wdsfBuffer[minorOffset] & 0xff;
      // A zero length would never advance minorOffset, so it is rejected to keep the loop from
      // running forever.
      if (minorLength == 0)
        return ERR_DETAIL_BAD_PARAM;
      // Once ok is false, later minors are still stepped over but no longer parsed.
      ok = ok && doMinorStructure(wdsfBuffer, minorOffset + 1, minorLength - 1, window);
      minorOffset += minorLength;
    }

    if (!ok)
      return ERR_DETAIL_BAD_PARAM;

    // Base attribute is assigned after all minor structures were processed.
    if (!window.apply())
      return ERR_DETAIL_BAD_PARAM;

    // Add to local containers.
    if (!this.container.add(window))
      return ERR_DETAIL_BAD_PARAM;

    // Only a window that parsed, applied and was added marks the container changed.
    this.containerChanged = true;

    if (debug) Debug.dump(window);

    return 0;
  }

  /**
   * Builds a selection field at the current buffer address from flag bytes 2 to 6, parameter bytes
   * 11 to 17, optional scroll bar values and minor structures. It then registers the field in the
   * format table and container and resets keyboard state.
   */
  private int doDefineSelectionFieldSF(byte[] wdsfBuffer)
  {
    // When the top two bits of byte 2 are 01, the order is accepted and ignored before any
    // existing component is touched.
    if ((wdsfBuffer[2] & 0xc0) == 0x40) // define scroll bar field flag?!
      return 0;

    //
    // Destroy current component, if any:
    //
    D5250NptuiComponent oldComp = this.container.get(this.ps.getBufferAddress());
    // Unlike doCreateWindowSF, the old component is cancelled before it is destroyed.
    if (oldComp != null)
    {
      oldComp.cancel(); //: TODO: do we need _cancel here or can we just destroy?
      if (!this.container.destroy(oldComp))
        return ERR_DETAIL_BAD_ADDR;
    }

    //
    // Construct new selection field:
    //
    D5250NptuiSelectionField field = new D5250NptuiSelectionField(this.emu, this.ps.getBufferAddress());
    boolean ok = true;
    ok = ok && field.setAutoEnter((wdsfBuffer[2] & 0x04) == 0x04);
    ok = ok && field.setAutoSelect((wdsfBuffer[2] & 0x02) == 0x02);
    ok = ok && field.setMdt       ((wdsfBuffer[2] & 0x01) == 0x01);
    ok = ok && field.setScrollBar ((wdsfBuffer[3] & 0x80) == 0x80);
    ok = ok && field.setAddBlankAfterNumSeparator((wdsfBuffer[3] & 0x40) == 0x40);
    ok = ok && field.setLimitCursorToInputPos((wdsfBuffer[3] & 0x10) == 0x10);
    ok = ok && field.setFldAdvBkspLikeChrAdvBksp((wdsfBuffer[3] & 0x08) == 0x08);
    ok = ok && field.setTrapCursor((wdsfBuffer[3] & 0x04) == 0x04);
    ok = ok && field.setMakeSelChoiceAvailableOnUnlock((wdsfBuffer[4] & 0x80) == 0x80);
    ok = ok && field.setType(wdsfBuffer[5] & 0xff);
    // Byte 6 packs the indicator type in its high nibble and the selection technique in its low
    // three bits. Example: 0x52 gives indicators 5 and technique 2; the 0xf mask removes sign
    // extension from the shift.
    ok = ok && field.setIndicators(wdsfBuffer[6] >> 4 & 0xf);
    ok = ok && field.setSelectTech(wdsfBuffer[6] & 0x7);
    // Bytes 7 to 10 are not read; text size, rows, columns and padding come from bytes 11 to 14 as
    // unsigned values.
    ok = ok && field.setTextSize(wdsfBuffer[11] & 0xff);
    ok = ok && field.setRows(wdsfBuffer[12] & 0xff);
    ok = ok && field.setColumns(wdsfBuffer[13] & 0xff);
    ok = ok && field.setPadding(wdsfBuffer[14] & 0xff);
    ok = ok && field.setNumSeparatorChar(wdsfBuffer[15]);
    ok = ok && field.setSelectChar(wdsfBuffer[16]);
    ok = ok && field.setCancelAid(wdsfBuffer[17]);

    // Where the minors start depends on the scroll bar flag from byte 3: with it set, bytes 18 to
    // 25 hold the scroll total and slider position and minors start at 26; otherwise they start at
    // 18.
    int minorOffset;

    // Read scroll bar data?
    if (field.hasScrollBar())
    {
      // Each 32-bit value is big-endian, and the masks drop the sign extension of each byte before
      // the OR. Example: bytes 00 00 01 2C give 300.
      int scrollTotal = (wdsfBuffer[18] << 24 & 0xff000000) |
                        (wdsfBuffer[19] << 16 & 0x00ff0000) |
                        (wdsfBuffer[20] <<  8 & 0x0000ff00) |
                        (wdsfBuffer[21] <<  0 & 0x000000ff);
      ok = ok && field.setScrollTotal(scrollTotal);

      int sliderPos = (wdsfBuffer[22] << 24 & 0xff000000) |
                      (wdsfBuffer[23] << 16 & 0x00ff0000) |
                      (wdsfBuffer[24] <<  8 & 0x0000ff00) |
                      (wdsfBuffer[25] <<  0 & 0x000000ff);
      ok = ok && field.setSliderPos(sliderPos);

      minorOffset = 26;
    }
    else
    {
      minorOffset = 18;
    }

    // Parse and add minor structures.
    for (; minorOffset < wdsfBuffer.length;)
    {
      // Same length-prefixed walk as for windows, dispatched to the selection-field overload of
      // doMinorStructure.
      int minorLength = wdsfBuffer[minorOffset] & 0xff;
      if (minorLength == 0)
        return ERR_DETAIL_BAD_PARAM;
      ok = ok && doMinorStructure(wdsfBuffer, minorOffset + 1, minorLength - 1, field);
      minorOffset += minorLength;
    }

    if (!ok)
      return ERR_DETAIL_BAD_PARAM;

    // Field may be contained in the top window.
    boolean inTopWindow = this.container.isInTopWindow(field);
    // The owner is set before apply runs, but the field joins the window's own list only after the
    // format table and container have accepted it, so a rejected field is never added to the
    // window.
    if (inTopWindow)
      field.setOwner(this.container.getTopWindow());

    // Base attribute is assigned after all minor structures were processed.
    if (!field.apply())
      return ERR_DETAIL_BAD_PARAM;

    // Add to format table.
    if (field.insertInFormatTable(oldComp == null) < 0)
      return ERR_DETAIL_BAD_ADDR;

    // Add to local hashtable.
    if (!this.container.add(field))
      return ERR_DETAIL_BAD_PARAM;

    if (inTopWindow)
    {
      D5250NptuiWindow window = this.container.getTopWindow();
      window.add(field);
    }

    // Reset keyboard state and insert mode, update input inhibit.
    this.input.resetKeyboardState(3);
    // These resets run only for selection fields; scroll bar and window orders leave keyboard
    // state, insert mode and input inhibit as they were.
    this.emu.updateInsert(0);
    this.emu.updateInputInhibit(1);

    this.containerChanged = true;

    if (debug) Debug.dump(field);

    return 0;
  }

  /**
   * Builds a stand-alone scroll bar at the current buffer address. Flags are in byte 2, the
   * big-endian scroll total in bytes 4 to 7, the slider position in bytes 8 to 11, the position
   * count in byte 12 and minor structures from byte 13. Registration follows the selection field
   * order, without the keyboard reset.
   */
  private int doDefineScrollBarFieldSF(byte[] wdsfBuffer)
  {
    //
    // Destroy current component, if any:
    //
    D5250NptuiComponent oldComp = this.container.get(this.ps.getBufferAddress());
    if (oldComp != null)
    {
      oldComp.cancel(); //: TODO: do we need to cancel here or can we just destroy?
      if (!this.container.destroy(oldComp))
        return ERR_DETAIL_BAD_ADDR;
    }

    //
    // Construct new scroll bar field:
    //
    D5250NptuiScrollBar bar = new D5250NptuiScrollBar(this.emu, this.ps.getBufferAddress());
    boolean ok = true;
    ok = ok && bar.setHorizontal ((wdsfBuffer[2] & 0x80) == 0x80);
    ok = ok && bar.setMoveCursor ((wdsfBuffer[2] & 0x40) == 0x40);
    ok = ok && bar.setMdt        ((wdsfBuffer[2] & 0x01) == 0x01);

    int scrollTotal = (wdsfBuffer[ 4] << 24 & 0xff000000) |
                      (wdsfBuffer[ 5] << 16 & 0x00ff0000) |
                      (wdsfBuffer[ 6] <<  8 & 0x0000ff00) |
                      (wdsfBuffer[ 7] <<  0 & 0x000000ff);
    ok = ok && bar.setScrollTotal(scrollTotal);

    int sliderPos = (wdsfBuffer[ 8] << 24 & 0xff000000) |
                    (wdsfBuffer[ 9] << 16 & 0x00ff0000) |
                    (wdsfBuffer[10] <<  8 & 0x0000ff00) |
                    (wdsfBuffer[11] <<  0 & 0x000000ff);
    ok = ok && bar.setSliderPos(sliderPos);

    ok = ok && bar.setPosCount(wdsfBuffer[12] & 0xff);

    // Parse and add minor structures.
    for (int minorOffset = 13; minorOffset < wdsfBuffer.length;)
    {
      // Only the scroll bar indicator minor type is accepted for a bar; any other type makes
      // doMinorStructure return false, and the order fails with bad parameter.
      int minorLength = wdsfBuffer[minorOffset] & 0xff;
      if (minorLength == 0)
        return ERR_DETAIL_BAD_PARAM;
      ok = ok && doMinorStructure(wdsfBuffer, minorOffset + 1, minorLength - 1, bar);
      minorOffset += minorLength;
    }

    if (!ok)
      return ERR_DETAIL_BAD_PARAM;

    // This component may be contained in the top window.
    boolean inTopWindow = this.container.isInTopWindow(bar);
    // The bar gets an owner, and is later added to the window, only when the container reports it
    // inside the top window.
    if (inTopWindow)
      bar.setOwner(this.container.getTopWindow());

    // Base attribute is assigned after all minor structures were processed.
    if (!bar.apply())
      return ERR_DETAIL_BAD_PARAM;

    // Add to format table.
    if (bar.insertInFormatTable(oldComp == null) < 0)
      return ERR_DETAIL_BAD_ADDR;

    // Add to local hashtable.
    if (!this.container.add(bar))
      return ERR_DETAIL_BAD_PARAM;

    if (inTopWindow)
    {
      D5250NptuiWindow window = this.container.getTopWindow();
      window.add(bar);
    }

    this.containerChanged = true;

    if (debug) Debug.dump(bar);

    return 0;
  }

  /**
   * Removes a window; bit 0x40 of byte 2 tells the container whether it is the menu bar pull-down.
   * Returns 0 even when the container removes nothing; only a successful removal marks a change.
   */
  private int doRemoveGUIWindowSF(byte[] wdsfBuffer)
  {
    boolean menuBarPullDown = (wdsfBuffer[2] & 0x40) == 0x40;

    // Hide the selection cursor while the window is removed, then restore it.
    int oldOffset = this.container.moveSelection(-1);

    boolean ok = this.container.removeWindow(menuBarPullDown);

    // The selection is restored whether or not the removal succeeded.
    this.container.moveSelection(oldOffset);

    if (ok)
      this.containerChanged = true;

    return 0;
  }

  /**
   * Same pattern as doRemoveGUIWindowSF but for the selection field; the buffer is not read and
   * the result is always 0.
   */
  private int doRemoveGUISelectionFieldSF(byte[] wdsfBuffer)
  {
    // Hide the selection cursor while the selection field is removed, then restore it.
    int oldOffset = this.container.moveSelection(-1);

    boolean ok = this.container.removeSelectionField();

    this.container.moveSelection(oldOffset);

    if (ok)
      this.containerChanged = true;

    return 0;
  }

  /**
   * Same as doRemoveGUISelectionFieldSF but for the scroll bar; the buffer is not read.
   */
  private int doRemoveGUIScrollBarFieldSF(byte[] wdsfBuffer)
  {
    // Hide the selection cursor while the scroll bar is removed, then restore it.
    int oldOffset = this.container.moveSelection(-1);

    boolean ok = this.container.removeScrollBar();

    this.container.moveSelection(oldOffset);

    if (ok)
      this.containerChanged = true;

    return 0;
  }

  /**
   * Clears every component. Unlike the single removals, the selection is not restored afterwards,
   * and a failing removeAll gives a bad parameter result.
   */
  private int doRemoveAllGUIConstructsSF(byte[] wdsfBuffer)
  {
    // Hide the selection cursor before removing everything.
    this.container.moveSelection(-1);

    // With bit 0x80 of byte 2 set, the container is replaced outright and the screen's GUI
    // characters are rewritten as plain ones; otherwise the container removes its components
    // itself.
    boolean mapGuiChars = (wdsfBuffer[2] & 0x80) == 0x80;

    if (mapGuiChars)
    {
      this.clear();
      this.mapGuiChars();
    }
    else if (!this.container.removeAll())
    {
      return ERR_DETAIL_BAD_PARAM;
    }

    // Marked changed even when clear found an already empty container.
    this.containerChanged = true;

    return 0;
  }

  /**
   * Writes the bytes after a 4-byte header into the field that starts at the current buffer
   * address, then pads the rest of that field with nulls.
   */
  private int doWriteDataSF(byte[] wdsfBuffer)
  {
    // Flag bit must be set.
    if ((wdsfBuffer[0x00] & 0x80) != 0x80)
      return ERR_DETAIL_BAD_PARAM;

    // The target field must begin at the current buffer address.
    int offset = this.ps.getBufferAddress();
    // Example: with the buffer address at 161, the check passes only if fldPosGet(161) returns
    // 160.
    if (this.ps.fldPosGet(offset) + 1 != offset)
      return ERR_DETAIL_BAD_PARAM;

    // Insert data; it must not contain attribute bytes.
    int i;
    // Data begins at byte 4: a 10-byte buffer writes six bytes to offset through offset + 5. A
    // byte that is an attribute aborts the order, and the bytes before it stay written.
    for (i = 0; i < wdsfBuffer.length - 4; i++)
    {
      byte c = wdsfBuffer[4 + i];
      if (D5250InternalAttr.isAttr(c)) return ERR_DETAIL_BAD_PARAM;
      this.ps.setData(offset + i, c);
    }

    // The rest of the field is padded with nulls, so that no old data
    // remains in the field.
    int length = this.ps.fldLengthGet(offset, offset - 1) - 1;
    // i carries on from the count written, so only positions past the data are cleared. Example: a
    // field length result of 21 gives 20, and after six data bytes positions 6 to 19 are set to
    // 0x00; data longer than the field leaves nothing to pad.
    for (; i < length; i++)
      this.ps.setData(offset + i, (byte)0x00);

    return 0;
  }

  /**
   * Each mouse definition is four bytes from byte 5 on: flags, leading edge, trailing edge and
   * AID. Bytes that do not fill a whole definition are ignored. Example: a 17-byte buffer gives
   * (17 - 5) / 4 = 3 definitions at bytes 5, 9 and 13.
   */
  private int doProgrammableMouseButtonsSF(byte[] wdsfBuffer)
  {
    // Construct array of mouse events from n*(byte, range, range, aid).

    Vector<D5250NptuiMouseEvent> events = new Vector<D5250NptuiMouseEvent>();
    int eventDefinitionCount = (wdsfBuffer.length - 5) / 4;
    for (int i = 5, k = 0; k < eventDefinitionCount; i += 4, k++)
    {
      D5250NptuiMouseEvent event = new D5250NptuiMouseEvent();
      boolean ok = true;
      ok = ok && event.setDoubleTrigger((wdsfBuffer[i + 0] & 0x80) == 0x80);
      ok = ok && event.setMoveCursor   ((wdsfBuffer[i + 0] & 0x40) == 0x40);
      ok = ok && event.setQueue        ((wdsfBuffer[i + 0] & 0x20) == 0x20);
      ok = ok && event.setMarkerBox    ((wdsfBuffer[i + 0] & 0x10) == 0x10);
      ok = ok && event.setLeadingEdge  (wdsfBuffer[i + 1]          );
      ok = ok && event.setTrailingEdge (wdsfBuffer[i + 2]          );
      ok = ok && event.setAidValue     (wdsfBuffer[i + 3]          );

      // A definition that any setter rejects is dropped rather than failing the order, so the
      // array can hold fewer events than were sent.
      if (ok) events.addElement(event);
    }

    // Convert vector of events to array.

    D5250NptuiMouseEvent[] eventsArray = new D5250NptuiMouseEvent[events.size()];
    // The container receives a plain array, which is empty when no definition was accepted.
    for (int k = 0; k < eventsArray.length; k++)
      eventsArray[k] = events.elementAt(k);

    // Assign mouse events object array to container.

    if (!this.container.setMouseEvents(eventsArray))
      return ERR_DETAIL_BAD_PARAM;

    this.containerChanged = true;

    return 0;
  }

  /**
   * Lifts the cursor restriction on the top window only; with no window the order is accepted and
   * does nothing. The setter's result is ignored and containerChanged is not set.
   */
  private int doUnrestrictedWindowCursorMovementSF(byte[] wdsfBuffer)
  {
    D5250NptuiWindow window = this.container.getTopWindow();
    if (window != null)
      window.setRestrictCursor(false);

    return 0;
  }

  /////////////////////////////////////////////////////////////////////////////

  private boolean doMinorStructure(byte[] buffer, int offset, int length, D5250NptuiWindow comp)
  {
    // buffer[offset] is the type byte just after the length byte; length counts the type byte and
    // the bytes after it. An unknown type returns false, which fails the whole order.
    switch (buffer[offset] & 0xff)
    {
      case MS_TYPE_BORDER_PRESENTATION:      return doBorderPresentationMS(buffer, offset, length, comp);
      case MS_TYPE_WINDOW_TITLE:             return doWindowTitleMS       (buffer, offset, length, comp);
    }

    return false;
  }

  private boolean doMinorStructure(byte[] buffer, int offset, int length, D5250NptuiSelectionField comp)
  {
    // Type 0x03 is handled by the same doScrollBarMS as for scroll bars, through the
    // D5250NptuiScrollable parameter type.
    switch (buffer[offset] & 0xff)
    {
      case MS_TYPE_CHOICE_PRESENTATION_DISPLAY_ATTR: return doChoicePresentationDisplayAttrMS(buffer, offset, length, comp);
      case MS_TYPE_CHOICE_INDICATORS:                return doChoiceIndicatorsMS           (buffer, offset, length, comp);
      case MS_TYPE_SCROLL_BAR_INDICATORS:            return doScrollBarMS                  (buffer, offset, length, comp);
      case MS_TYPE_DRAW_MENU_BAR_SEPARATOR:          return doDrawMenuBarMS                (buffer, offset, length, comp);
      case MS_TYPE_CHOICE_TEXT:                      return doChoiceTextMS                 (buffer, offset, length, comp);
    }

    return false;
  }

  private boolean doMinorStructure(byte[] buffer, int offset, int length, D5250NptuiScrollBar comp)
  {
    switch (buffer[offset] & 0xff)
    {
      case MS_TYPE_SCROLL_BAR_INDICATORS: return doScrollBarMS(buffer, offset, length, comp);
    }

    return false;
  }

  /////////////////////////////////////////////////////////////////////////////

  private boolean doBorderPresentationMS(byte[] buffer,
                                         int offset,
                                         int length,
                                         D5250NptuiWindow window)
  {
    // Within a minor, offset holds the type, offset + 1 the flags, and offset + 2 is not read;
    // border values start at offset + 3.
    if ((buffer[offset + 1] & 0x80) == 0x00)
      return true; // no border parameters included in WDSF

    boolean ok = true;

    // Each value is read only if length reaches it, so a short minor sets a leading subset.
    // Example: length 6 sets the border attribute and the upper-left and upper characters, then
    // stops.
    if (ok && length > 3)  ok = window.setBorderAttr(buffer[offset + 3]);
    if (ok && length > 4)  ok = window.setBorderUpperLeftChar(buffer[offset + 4]);
    if (ok && length > 5)  ok = window.setBorderUpperChar(buffer[offset + 5]);
    if (ok && length > 6)  ok = window.setBorderUpperRightChar(buffer[offset + 6]);
    if (ok && length > 7)  ok = window.setBorderLeftChar(buffer[offset + 7]);
    if (ok && length > 8)  ok = window.setBorderRightChar(buffer[offset + 8]);
    if (ok && length > 9)  ok = window.setBorderLowerLeftChar(buffer[offset + 9]);
    if (ok && length > 10) ok = window.setBorderLowerChar(buffer[offset + 10]);
    if (ok && length > 11) ok = window.setBorderLowerRightChar(buffer[offset + 11]);

    return ok;
  }

  private boolean doWindowTitleMS(byte[] buffer,
                                  int offset,
                                  int length,
                                  D5250NptuiWindow window)
  {
    boolean ok = true;

    // Flag bit 0x20 chooses footer over header; the top two bits give the position 0 to 3 in both
    // cases.
    byte flags = buffer[offset + 1];
    if ((flags & 0x20) == 0x00)
    {
      ok = ok && window.setHeaderPos(flags >> 6 & 3);
      ok = ok && window.setHeaderAttr(buffer[offset + 3]);
      // Text runs from offset + 5 to the minor's last byte at offset + length - 1. Example: length
      // 9 gives 4 text bytes; a length below 5 would give a negative array size, so it is rejected
      // first.
      int pos = offset + 5;
      if (offset + length < pos)
        return false;
      byte[] titleText = new byte[offset + length - pos];
      for (int i = 0; i < titleText.length; i++)
        titleText[i] = buffer[pos++];
      ok = ok && window.setHeaderText(titleText);
    }
    else
    {
      ok = ok && window.setFooterPos(flags >> 6 & 3);
      ok = ok && window.setFooterAttr(buffer[offset + 3]);
      int pos = offset + 5;
      if (offset + length < pos)
        return false;
      byte[] titleText = new byte[offset + length - pos];
      for (int i = 0; i < titleText.length; i++)
        titleText[i] = buffer[pos++];
      ok = ok && window.setFooterText(titleText);
    }

    return ok;
  }

  private boolean doScrollBarMS(byte[] buffer,
                                int offset,
                                int length,
                                D5250NptuiScrollable scrollable)
  {
    // The arrow attribute is at offset + 3 and the shaft attribute at offset + 5; offset + 4 is
    // not read.
    if ((buffer[offset + 1] & 0x80) == 0x00)
      return true; // no scroll bar parameters included in WDSF

    boolean ok = true;

    // Example: length 8 sets the arrow and shaft attributes and the top and bottom characters.
    if (ok && length > 3) ok = scrollable.setScrollBarArrowAttr(buffer[offset + 3]);
    if (ok && length > 5) ok = scrollable.setScrollBarShaftAttr(buffer[offset + 5]);
    if (ok && length > 6) ok = scrollable.setScrollBarTopChar(buffer[offset + 6]);
    if (ok && length > 7) ok = scrollable.setScrollBarBottomChar(buffer[offset + 7]);
    if (ok && length > 8) ok = scrollable.setScrollBarEmptyChar(buffer[offset + 8]);
    if (ok && length > 9) ok = scrollable.setScrollBarSliderChar(buffer[offset + 9]);

    return ok;
  }

  private boolean doChoicePresentationDisplayAttrMS(byte[] buffer,
                                                    int offset,
                                                    int length,
                                                    D5250NptuiSelectionField field)
  {
    // Either of the top two flag bits enables the attributes. They sit at every second byte from
    // offset + 3 to offset + 17; the bytes between are not read.
    if ((buffer[offset + 1] & 0xc0) == 0x00)
      return true; // no attributes parameters included in WDSF

    boolean ok = true;

    // Example: length 10 sets the three select cursor attributes and the text available attribute.
    if (ok && length > 3)  ok = field.setSelectCursorAvailableAttr(buffer[offset + 3]);
    if (ok && length > 5)  ok = field.setSelectCursorSelectedAttr(buffer[offset + 5]);
    if (ok && length > 7)  ok = field.setSelectCursorUnavailableAttr(buffer[offset + 7]);
    if (ok && length > 9)  ok = field.setTextAvailableAttr(buffer[offset + 9]);
    if (ok && length > 11) ok = field.setTextSelectedAttr(buffer[offset + 11]);
    if (ok && length > 13) ok = field.setTextUnavailableAttr(buffer[offset + 13]);
    if (ok && length > 15) ok = field.setIndicatorAvailableAttr(buffer[offset + 15]);
    if (ok && length > 17) ok = field.setIndicatorUnavailableAttr(buffer[offset + 17]);

    return ok;
  }

  private boolean doChoiceIndicatorsMS(byte[] buffer,
                                       int offset,
                                       int length,
                                       D5250NptuiSelectionField field)
  {
    // Unlike the other minors, the values start directly after the flags byte, at offset + 2.
    if ((buffer[offset + 1] & 0x80) == 0x00)
      return true; // no indicator characters included in WDSF

    boolean ok = true;

    if (ok && length > 2) ok = field.setEmptyIndicatorChar(buffer[offset + 2]);
    if (ok && length > 3) ok = field.setSelectedIndicatorChar(buffer[offset + 3]);

    return ok;
  }

  private boolean doDrawMenuBarMS(byte[] buffer,
                                  int offset,
                                  int length,
                                  D5250NptuiSelectionField field)
  {
    // The presence of this minor alone turns the separator on. Offsets 1 to 3 are always read,
    // while the attribute at offset + 5 and the character at offset + 6 depend on length.
    boolean ok = true;

    ok = ok && field.setMenuSeparator(true);
    ok = ok && field.setMenuUseSpecifiedChar((buffer[offset+1] & 0x80) == 0x80);
    ok = ok && field.setMenuSuppressAttrWriting((buffer[offset+1] & 0x40) == 0x40);
    // Start and end columns are read unsigned, 0 to 255.
    ok = ok && field.setMenuStartColumn(buffer[offset+2] & 0xff);
    ok = ok && field.setMenuEndColumn(buffer[offset+3] & 0xff);

    if (ok && length > 5) ok = field.setMenuSeparatorAttr(buffer[offset + 5]);
    if (ok && length > 6)
    {
      ok = ok && field.setMenuSeparatorChar(buffer[offset + 6]);
    }

    return ok;
  }

  private boolean doChoiceTextMS(byte[] buffer,
                                 int offset,
                                 int length,
                                 D5250NptuiSelectionField field)
  {
    // A choice is kept only if one of the top two bits of offset + 3 is set; otherwise the whole
    // minor is skipped and still counts as success.
    if ((buffer[offset + 3] & 0xc0) == 0x00)
      return true; // choice text is skipped

    D5250NptuiMSChoiceText minorStruct = new D5250NptuiMSChoiceText();

    boolean ok = true;
    // Available is true when bit 0x80 of offset + 1 is clear.
    ok = ok && minorStruct.setAvailable       ((buffer[offset+1] & 0x80) != 0x80); //: TODO: check inverse bit?
    ok = ok && minorStruct.setDefault         ((buffer[offset+1] & 0x40) == 0x40);
    ok = ok && minorStruct.setNewMenuRow      ((buffer[offset+1] & 0x20) == 0x20);
    ok = ok && minorStruct.setMnemonic        ((buffer[offset+1] & 0x08) == 0x08);
    ok = ok && minorStruct.setAid             ((buffer[offset+1] & 0x04) == 0x04);
    // The low two bits give how many numeric selection characters follow, 0 to 3.
    ok = ok && minorStruct.setNumSelectCharCount (buffer[offset+1] & 0x03);
    ok = ok && minorStruct.setDenyCursor      ((buffer[offset+2] & 0x80) == 0x80);
    ok = ok && minorStruct.setRollDown        ((buffer[offset+2] & 0x40) == 0x40);
    ok = ok && minorStruct.setRollUp          ((buffer[offset+2] & 0x20) == 0x20);
    ok = ok && minorStruct.setRollLeft        ((buffer[offset+2] & 0x10) == 0x10);
    ok = ok && minorStruct.setRollRight       ((buffer[offset+2] & 0x08) == 0x08);

    // The variable part begins at offset + 4: an optional mnemonic offset byte, an optional AID
    // byte, the numeric selection characters, then text to the minor's end. Example: both flags
    // set and a count of 2 leave the text starting at offset + 8.
    int pos = offset + 4;

    if (minorStruct.hasMnemonic())
      ok = ok && minorStruct.setMnemonicOffset(buffer[pos++]);

    if (minorStruct.hasAid())
      ok = ok && minorStruct.setAidValue(buffer[pos++]);

    byte[] numSelectChars = new byte[minorStruct.getNumSelectCharCount()];
    for (int i = 0; i < numSelectChars.length; i++)
      numSelectChars[i] = buffer[pos++];
    ok = ok && minorStruct.setNumSelectChars(numSelectChars);

    // If the optional bytes already ran past the minor's end, the text length would be negative,
    // so the minor fails.
    if (offset + length < pos)
      return false;
    byte[] choiceText = new byte[offset + length - pos];
    for (int i = 0; i < choiceText.length; i++)
      choiceText[i] = buffer[pos++];
    ok = ok && minorStruct.setChoiceText(choiceText);

    // Each accepted minor adds one choice to the field, in the order the minors appear.
    ok = ok && field.addChoiceText(minorStruct);

    if (debug) Debug.dump(minorStruct);

    return ok;
  }

  /////////////////////////////////////////////////////////////////////////////

  private void mapGuiChars()
  {
    // Walks every position of the screen model and writes back the mapped form of each
    // non-attribute byte. getMappedData must run before the character set is reset to 0 here,
    // since it maps only characters still in set 1.
    for (int size = this.ps.getModelSize(), i = 0; i < size; i++)
    {
      byte b = getMappedData(i);
      int  attr = this.ps.getAttribute(i);

      // Replace data with mapped character.
      if (!D5250InternalAttr.isAttr(b))
        this.ps.setData(i, b);

      // Switch back to base character set.
      attr = D5250InternalAttr.setCharacterSet(attr, 0);
      this.ps.setAttribute(i, attr);
    }
  }

  /**
   * Returns the data byte at offset, replaced by a translated plain character when the attribute's
   * character set is 1 and the code is one of those listed. Other codes and other sets come back
   * unchanged. Example: 0x72 in set 1 becomes whatever the session translator gives for '<'.
   */
  byte getMappedData(int offset)
  {
    // The translator is fetched on every call, even when no mapping is needed.
    Translator translator = this.emu.getSessionOwner().accessTranslatorService();

    byte data     = this.ps.getData(offset);
    int  attr     = this.ps.getAttribute(offset);
    int  presChar = D5250InternalAttr.getCharacterSet(attr);

    if (presChar == 1) // if char set is 1 then character is in GUI SET; map it
    {
      switch (data & 0xff)
      {
        case 0x50: data = translator.unicodeToEbcdic('-');
                   break;

        case 0x51: data = translator.unicodeToEbcdic('.');
                   break;

        case 0x52: data = translator.unicodeToEbcdic(':');
                   break;

        case 0x53: data = translator.unicodeToEbcdic(':');
                   break;

        case 0x54: data = translator.unicodeToEbcdic('.');
                   break;

        case 0x55: data = translator.unicodeToEbcdic('.');
                   break;

        case 0x56: data = translator.unicodeToEbcdic(':');
                   break;

        case 0x57: data = translator.unicodeToEbcdic(':');
                   break;

        case 0x60: data = translator.unicodeToEbcdic('.');
                   break;

        case 0x61: data = translator.unicodeToEbcdic('.');
                   break;

        case 0x62: data = translator.unicodeToEbcdic(':');
                   break;

        case 0x63: data = translator.unicodeToEbcdic(':');
                   break;

        case 0x64: data = translator.unicodeToEbcdic('.');
                   break;

        case 0x65: data = translator.unicodeToEbcdic('.');
                   break;

        case 0x66: data = translator.unicodeToEbcdic(':');
                   break;

        case 0x67: data = translator.unicodeToEbcdic(':');
                   break;

        case 0x70: data = translator.unicodeToEbcdic('A');
                   break;

        case 0x71: data = translator.unicodeToEbcdic('V');
                   break;

        case 0x72: data = translator.unicodeToEbcdic('<');
                   break;

        case 0x73: data = translator.unicodeToEbcdic('>');
                   break;

        case 0x78: data = translator.unicodeToEbcdic(':');
                   break;

        case 0x79: data = translator.unicodeToEbcdic('*');
                   break;

        case 0x7c: data = translator.unicodeToEbcdic('-');
                   break;

        case 0x7d: data = translator.unicodeToEbcdic('*');
                   break;

        case 0x80: data = translator.unicodeToEbcdic('.');
                   break;

        case 0x81: data = translator.unicodeToEbcdic('/');
                   break;

        case 0x84: data = translator.unicodeToEbcdic(' ');
                   break;

        case 0x85: data = translator.unicodeToEbcdic('/');
                   break;
      }
    }

    return data;
  }

  /////////////////////////////////////////////////////////////////////////////

  void unlock()
  {
    this.container.unlock();
  }

  void endOfData()
  {
    // Notifies the emulator once with the current container if anything changed since the last
    // call, then clears the flag either way.
    if (this.containerChanged)
      this.emu.updateNptuiEvent(container, 0);

    this.containerChanged = false;
  }

  /////////////////////////////////////////////////////////////////////////////

  private boolean testSaveRestore;

  /////////////////////////////////////////////////////////////////////////////

  private byte[] testSaveRestoreBuffer;
  /**
   * Serializes the container through an ObjectOutputStream over gzip into a byte array. Returns
   * null on any exception; when testSaveRestore is set, a copy is also kept for restore.
   */
  byte[] save()
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      GZIPOutputStream gzos = new GZIPOutputStream(baos);
      ObjectOutputStream oos = new ObjectOutputStream(gzos);
      oos.writeObject(this.container);
      // close must come before toByteArray: it flushes the object stream and writes the gzip
      // trailer, without which the bytes could not be read back.
      oos.close();
      if (this.testSaveRestore) this.testSaveRestoreBuffer = baos.toByteArray();
      baos.toByteArray();
      return baos.toByteArray();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Reverses save: reads one gzip-compressed serialized container, then reattaches the emulator,
   * reapplies all components and marks a change so endOfData reports it. Returns false on any
   * exception; if reading or the cast fails, the old container stays.
   */
  boolean restore(byte[] data)
  {
    try
    {
      // In test mode the copy kept by save replaces the argument.
      if (this.testSaveRestore) data = this.testSaveRestoreBuffer;

      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      GZIPInputStream gzis = new GZIPInputStream(bais);
      ObjectInputStream ois = new ObjectInputStream(gzis);
      // The host sends back what Save Screen sent it: only the classes of Java and of this
      // library are read.
      ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;com.fentaza.iConnect.**;!*"));
      // The filter is set before readObject, as the stream requires. A class matching neither
      // allowed pattern is rejected by the final !*, which throws and makes restore return false.
      this.container = (D5250NptuiContainer)ois.readObject();
      // The emulator reference is set on the restored container before applyAll runs on its
      // components.
      this.container.setEmu(this.emu);
      this.container.applyAll();
      this.containerChanged = true;

      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return false;
  }

  /////////////////////////////////////////////////////////////////////////////

  int getInboundDataLength(int componentPos)
  {
    // Components are looked up by the position they were registered at; an unknown position gives
    // 0 bytes.
    D5250NptuiComponent comp = this.container.get(componentPos);
    if (comp == null) return 0;
    return comp.getInboundDataLength();
  }

  int getInboundData(int componentPos, byte[] destBuffer, int destOffset)
  {
    // Returns the count the component writes into destBuffer from destOffset, or 0 when no
    // component is registered at componentPos.
    D5250NptuiComponent comp = this.container.get(componentPos);
    if (comp == null) return 0;
    return comp.getInboundData(destBuffer, destOffset);
  }

  /////////////////////////////////////////////////////////////////////////////

  boolean preProcessKey(int type, int value)
  {
    return this.container.preProcessKey(type, value);
  }

  boolean postProcessKey(int type, int value)
  {
    return this.container.postProcessKey(type, value);
  }

  int setCursorPosition(int pos, int keyType, int keyValue)
  {
    return this.container.setCursorPosition(pos, keyType, keyValue);
  }

  void updateCursor()
  {
    this.container.moveSelection(this.ps.getCursorPosition());
  }

  /////////////////////////////////////////////////////////////////////////////

  boolean contains(int offset)
  {
    return this.container.contains(offset);
  }

  boolean isInComponent(int componentPos, int offset)
  {
    // False when no component is registered at componentPos; otherwise whether that component
    // covers offset.
    D5250NptuiComponent comp = this.container.get(componentPos);
    if (comp == null) return false;
    return comp.contains(offset);
  }

  /////////////////////////////////////////////////////////////////////////////

  public boolean mouseAction(int id, int pos, long time, int modifiers)
  {
    return this.container.mouseAction(id, pos, time, modifiers);
  }

  /////////////////////////////////////////////////////////////////////////////

  public Hashtable getComponents()
  {
    // Returns the collection of the container current at call time; clear and restore later
    // replace that container.
    return this.container.getComponents();
  }

  public Vector getTopWindows()
  {
    return this.container.getTopWindows();
  }

  /////////////////////////////////////////////////////////////////////////////
}
