package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLOIADataEvent;
import com.fentaza.iConnect.acl.ACLOIADataListener;
import com.fentaza.iConnect.acl.emu.EmuTerminal;
import com.fentaza.iConnect.acl.emu.ExtendedColorEvent;
import com.fentaza.iConnect.acl.emu.ExtendedHilightEvent;
import com.fentaza.iConnect.acl.emu.InputInhibitEvent;
import com.fentaza.iConnect.acl.emu.InsertEvent;
import com.fentaza.iConnect.acl.emu.MessageWaitingEvent;
import com.fentaza.iConnect.acl.emu.OiaAlteredEvent;
import com.fentaza.iConnect.acl.emu.ShiftEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.util.Notifier;

import java.awt.Dimension;
import java.util.Vector;

/**
 * Client representation of the Operator Information Area (OIA Table).
 */
public class TerminalOperatorInfoArea
    extends OperatorInfoArea {

  /**
   * OIA message codes for an OIA message.
   */
  private final static char oiaCodes[] = {
      ' ', '4', 'B', '?', 'Y', '#', 'X', 'Y', '<', '>', '-', '+', '-', '-', 'Z', '_', '^', '^', '-',
      '[', ']', '-', '-', '-', '-', '-', '-', '-', '*', '-', ';', '-',

      ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
      ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
  };

  /**
   * Listeners are added and removed under this Vector's lock, and firing iterates a clone so a
   * listener may deregister itself during oiaAltered.
   */
  private Vector oiaListener = new Vector();

  /**
   * All last* values start at -1 so the first event of each kind always differs and fires,
   * provided the emulator never reports -1.
   */
  private int lastInsertValue = -1;

  private int lastShiftValue = -1;

  private int lastInputInhibitValue = -1;

  private int lastInputInhibitDetailValue = -1;

  private int lastExtendedColorValue = -1;

  private int lastExtendedColorDetailValue = -1;

  private int lastExtendedHilightValue = -1;

  private int lastExtendedHilightDetail = -1;

  private int lastMessageWaitingValue = -1;

  /**
   * The full last event is kept so getOIAStateValue and getOIAStateDetail can answer queries; it
   * is stored even when the value did not change.
   */
  private InsertEvent lastInsertEvent = null;

  private ShiftEvent lastShiftEvent = null;

  private InputInhibitEvent lastInputInhibitEvent = null;

  private ExtendedColorEvent lastExtendedColorEvent = null;

  private ExtendedHilightEvent lastExtendedHilightEvent = null;

  private MessageWaitingEvent lastMessageWaitingEvent = null;

  /**
   * Constructor, calls the super constructor with the given sessionOwner.
   * @param sessionOwner the sessionOwner that should broadcast the events.
   */
  TerminalOperatorInfoArea(SessionOwner sessionOwner) {
    super(sessionOwner);
  }

  /**
   * Initialisation of the OIA, registers itself with the Notifier for Oia events.
   */
  void init() {
    super.init();
    // Every registration here must have a matching deregister in finalize, or the Notifier keeps
    // this object reachable and still delivering events.
    notifier.register(OiaAlteredEvent.class, this);
    notifier.register(InputInhibitEvent.class, this);
    notifier.register(InsertEvent.class, this);
    notifier.register(ShiftEvent.class, this);
    notifier.register(ExtendedColorEvent.class, this);
    notifier.register(ExtendedHilightEvent.class, this);
    notifier.register(MessageWaitingEvent.class, this);
  }

  protected void finalize()
      throws Throwable {
    notifier.deregister(OiaAlteredEvent.class, this);
    notifier.deregister(InputInhibitEvent.class, this);
    notifier.deregister(InsertEvent.class, this);
    notifier.deregister(ShiftEvent.class, this);
    notifier.deregister(ExtendedColorEvent.class, this);
    notifier.deregister(ExtendedHilightEvent.class, this);
    notifier.deregister(MessageWaitingEvent.class, this);
    super.finalize();
  }

  /**
   * retrieveText retrieves the Oia data starting at the given offset.
   * @param oiaData the char array to store the returned characters in.
   * @param oiaDataOffset the offset in the <code>oiaData</code> char array to start
   * returning the characters.
   * @param offset the offset position in the Operator Information Area to start getting
   * the characters.
   * @param length the number of characters to return.
   */
  public void retrieveText(char[] oiaData, int oiaDataOffset, int offset, int length) {
    EmuTerminal emu = (EmuTerminal)((Device)sessionOwner).getEmu();
    Dimension scrDim = emu.queryCurrentScreenSize();
    byte tmpOiadata[];

    // Only the start offset is checked, against the screen width; offset equal to the width is
    // still accepted, and length is not checked.
    if( (offset < 0) || (offset > scrDim.width) )
      throw new IndexOutOfBoundsException("Invalid Position Value");

    tmpOiadata = emu.retrieveOIAData(offset, length);

    // The loop runs over what the emulator returned, not over length, so oiaData must have room
    // for that many chars after oiaDataOffset.
    for(int i = 0; i < tmpOiadata.length; i++) {
      byte ch = tmpOiadata[i];
      // Byte 0 becomes a blank, bytes 1 to 63 index the oiaCodes table (which has 64 entries), and
      // everything else, including negative bytes, goes through EBCDIC translation.
      if(ch == 0)
        oiaData[oiaDataOffset + i] = ' ';
      else if(ch > 0 && ch < 64)
        oiaData[oiaDataOffset + i] = oiaCodes[ch];
      else oiaData[oiaDataOffset + i] = xlt.ebcdicToUnicode(ch);
    }
  }

  /**
   * retrieveVisualShort retrieves the Oia attribute at the given offset.
   * @param offset the offset position in the Operator Information Area to get
   * the attribute value.
   * @return a short, the oia attribute.
   */
  public short retrieveVisualShort(final int offset) {
    // One-element array so the single-attribute case reuses retrieveVisual's bounds check and
    // copy.
    short oiaAttrib[] = new short[1];
    retrieveVisual(oiaAttrib, 0, offset, 1);
    return oiaAttrib[0];
  }

  /**
   * retrieveVisual retrieves the Oia attributes starting at the given offset.
   * @param oiaAttrib the short array to store the returned attributes in.
   * @param oiaAttribOffset the offset position into the <code>oiaAttrib</code>
   * array to start storing the attributes.
   * @param offset the offset position in the Operator Information Area to start getting
   * the attribute values.
   * @param length the number of characters.
   */
  public void retrieveVisual(short[] oiaAttrib, int oiaAttribOffset, final int offset, final int length) {
    EmuTerminal emu = (EmuTerminal)((Device)sessionOwner).getEmu();
    Dimension scrDim = emu.queryCurrentScreenSize();
    int tmpOiaAttr[];

    if((offset < 0) || (offset > scrDim.width))
      throw new IndexOutOfBoundsException("Invalid Position Value");

    tmpOiaAttr = emu.retrieveOIAAttributes(offset, length);
    // Attributes are narrowed from int to short, so values outside the short range wrap.
    for(int i = 0; i < tmpOiaAttr.length; i++)
      oiaAttrib[oiaAttribOffset + i] = (short)tmpOiaAttr[i];
  }

  /**
   * Notifies the terminal that is waiting for a state change.
   */
  protected void notifyWait() {
    ( (Terminal) sessionOwner).notifyWait();
  }

  /**
   * Listener for OiaAltered Events.
   * Forwards the altered region to the registered ACLOIADataListeners.
   * @param e the OiaAlteredEvent.
   */
  public void OiaAlteredEventListener(OiaAlteredEvent e) {
    fireOiaDataEvent(e.getOffset(), e.getLength());
  }

  /**
   * Fires an ACLOIADataEvent if <code>ACLOIADataListeners</code> have registered for
   * such events.
   * @param pos the OIA offset that has altered.
   * @param length the length data that has altered.
   */
  private void fireOiaDataEvent(int pos, int length) {
    // Returning early skips building the event when no one listens.
    if (oiaListener.isEmpty()) return;

    ACLOIADataEvent e = new ACLOIADataEvent(this, pos, length);

    // The Vector is cloned without holding its lock, and listeners are called on the clone, so
    // adds or removes made inside oiaAltered only take effect from the next event.
    Vector vtemp = (Vector)oiaListener.clone();
    int vsize = vtemp.size();
    ACLOIADataListener client;

    for(int i = 0; i < vsize; i++) {
      client = (ACLOIADataListener)vtemp.elementAt(i);
      client.oiaAltered(e);
    }
  }

  /**
   * Add an ACLOIADataListener to listen for OIADataEvents.
   * @param l the listener to register for OIADataEvents.
   */
  public void addACLOIADataListener(ACLOIADataListener l) {
    synchronized(oiaListener) {
      if(!oiaListener.contains(l)) {
        oiaListener.addElement(l);
      }
    }
  }

  /**
   * Remove an ACLOIADataListener from the register of listeners for OIADataEvents.
   * @param l the registered listener to remove from the register.
   */
  public void removeACLOIADataListener(ACLOIADataListener l) {
    synchronized(oiaListener) {
      if(oiaListener.contains(l)) {
        oiaListener.removeElement(l);
      }
    }
  }

  /**
   * Listener to handle InputInhibitEvents, datastream will tell iConnect whenever
   * an InputInhibitEvent occurs.
   * @param e the InputInhibitEvent that has occured.
   */
  public void InputInhibitEventListener(InputInhibitEvent e) {
    lastInputInhibitEvent = e;
    // Fires only when value or detail changed, so repeated identical events reach listeners once.
    if(lastInputInhibitValue != e.getValue() || lastInputInhibitDetailValue != e.getDetail()) {
      lastInputInhibitValue = e.getValue();
      lastInputInhibitDetailValue = e.getDetail();
      // State id 4 must match case 4 in getOIAStateValue and getOIAStateDetail.
      fireOIAStateEvent(4, e.getValue(), e.getDetail());
      // Only input-inhibit changes wake the waiting terminal; the other OIA states do not call
      // notifyWait.
      notifyWait();
    }
  }

  /**
   * Listener to handle ExtendedHilightEvents, datastream will tell iConnect whenever
   * an ExtendedHilightEvent occurs.
   * @param e the ExtendedHilightEvent that has occured.
   */
  public void ExtendedHilightEventListener(ExtendedHilightEvent e) {
    lastExtendedHilightEvent = e;
    if(lastExtendedHilightValue != e.getValue() || lastExtendedHilightDetail != e.getDetail()) {
      lastExtendedHilightValue = e.getValue();
      lastExtendedHilightDetail = e.getDetail();
      // State id 7 must match case 7 in the getters.
      fireOIAStateEvent(7, e.getValue(), e.getDetail());
    }
  }

  /**
   * Listener to handle ExtendedColorEvents, datastream will tell iConnect whenever
   * an ExtendedColorEvent occurs.
   * @param e the ExtendedColorEvent that has occured.
   */
  public void ExtendedColorEventListener(ExtendedColorEvent e) {
    lastExtendedColorEvent = e;
    if(lastExtendedColorValue != e.getValue() || lastExtendedColorDetailValue != e.getDetail()) {
      lastExtendedColorValue = e.getValue();
      lastExtendedColorDetailValue = e.getDetail();
      // State id 8 must match case 8 in the getters.
      fireOIAStateEvent(8, e.getValue(), e.getDetail());
    }
  }

  /**
   * Listener to handle InsertEvents, datastream will tell iConnect whenever
   * an InsertEvent occurs.
   * @param e the InsertEvent that has occured.
   */
  public void InsertEventListener(InsertEvent e) {
    lastInsertEvent = e;
    if(lastInsertValue != e.getValue()) {
      lastInsertValue = e.getValue();
      // Insert has no detail, so 0 is passed, and getOIAStateDetail also returns 0 for id 6.
      fireOIAStateEvent(6, e.getValue(), 0);
    }
  }

  /**
   * Listener to handle ShiftEvents, datastream will tell iConnect whenever
   * a ShiftEvent occurs.
   * @param e the ShiftEvent that has occured.
   */
  public void ShiftEventListener(ShiftEvent e) {
    lastShiftEvent = e;
    if(lastShiftValue != e.getValue()) {
      lastShiftValue = e.getValue();
      // State id 9 must match case 9 in getOIAStateValue; shift has no detail.
      fireOIAStateEvent(9, e.getValue(), 0);
    }
  }

  /**
   * Listener to handle MessageWaitingEvents, datastream will tell iConnect whenever
   * a MessageWaitingEvent occurs.
   * @param e the MessageWaitingEvent that has occured.
   */
  public void MessageWaitingEventListener(MessageWaitingEvent e) {
    lastMessageWaitingEvent = e;
    if(lastMessageWaitingValue != e.getValue()) {
      lastMessageWaitingValue = e.getValue();
      // State id 10 must match case 10 in getOIAStateValue; message waiting has no detail.
      fireOIAStateEvent(10, e.getValue(), 0);
    }
  }

  /**
   * Retrieve the terminal OIA state value.
   * @param stateId the state id.
   * @return the value based on the state.
   */
  public int getOIAStateValue(int stateId) {
    switch(stateId) {
      case 4:
        // Before the first event of a kind arrives, 0 is returned rather than the -1 sentinel.
        return lastInputInhibitEvent != null ? lastInputInhibitEvent.getValue() : 0;
      case 6:
        return lastInsertEvent != null ? lastInsertEvent.getValue() : 0;
      case 7:
        return lastExtendedHilightEvent != null ? lastExtendedHilightEvent.getValue() : 0;
      case 8:
        return lastExtendedColorEvent != null ? lastExtendedColorEvent.getValue() : 0;
      case 9:
        return lastShiftEvent != null ? lastShiftEvent.getValue() : 0;
      case 10:
        return lastMessageWaitingEvent != null ? lastMessageWaitingEvent.getValue() : 0;
    }
    // Ids not handled here are passed on to the superclass.
    return super.getOIAStateValue(stateId);
  }

  /**
   * Retrieve the terminal OIA state detail.
   * @param stateId the state id.
   * @return the detail based on the state.
   */
  public int getOIAStateDetail(int stateId) {
    switch(stateId) {
      case 4:
        return lastInputInhibitEvent != null ? lastInputInhibitEvent.getDetail() : 0;
      case 8:
        return lastExtendedColorEvent != null ? lastExtendedColorEvent.getDetail() : 0;
      case 7:
        return lastExtendedHilightEvent != null ? lastExtendedHilightEvent.getDetail() : 0;
    }
    // The superclass is not consulted for details, so any other id returns 0.
    return 0;
  }
}
