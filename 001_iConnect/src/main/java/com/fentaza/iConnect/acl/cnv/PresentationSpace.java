/*
 * Turns a terminal emulator's notifier events into the public presentation-space API of a session:
 * cursor moves, screen-data hints, size, sound, print, cursor-style and VT new-line events are
 * received from the emulator and passed on to registered ACL listeners. Screen-alteration hints
 * and cursor moves are queued and only delivered when a local or host update ends, so clients see
 * a finished screen. Keyboard input (actions, text, raw EBCDIC) goes through the emulator, and
 * whether anything reached the host is judged from the telnet byte counter. The "AndWait" variants
 * then block on the owning Terminal until screen-text triggers match. Trigger listeners are
 * checked on the telnet reader thread and can be delayed by socket-based settle timers. Subclasses
 * supply the actual text, visual and behavior readers; init() must run after sessionOwner is set
 * and before any other call.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.ACLConnection;
import com.fentaza.iConnect.acl.ACLPS;
import com.fentaza.iConnect.acl.ACLPSCursorEvent;
import com.fentaza.iConnect.acl.ACLPSCursorListener;
import com.fentaza.iConnect.acl.ACLPSCursorStyleEvent;
import com.fentaza.iConnect.acl.ACLPSCursorStyleListener;
import com.fentaza.iConnect.acl.ACLPSDataEvent;
import com.fentaza.iConnect.acl.ACLPSDataListener;
import com.fentaza.iConnect.acl.ACLPSHostUpdateEvent;
import com.fentaza.iConnect.acl.ACLPSHostUpdateListener;
import com.fentaza.iConnect.acl.ACLPSLocalUpdateEvent;
import com.fentaza.iConnect.acl.ACLPSLocalUpdateListener;
import com.fentaza.iConnect.acl.ACLPSPrintListener;
import com.fentaza.iConnect.acl.ACLPSReadyForInputEvent;
import com.fentaza.iConnect.acl.ACLPSReadyForInputListener;
import com.fentaza.iConnect.acl.ACLPSReverseVideoListener;
import com.fentaza.iConnect.acl.ACLPSSizeEvent;
import com.fentaza.iConnect.acl.ACLPSSizeListener;
import com.fentaza.iConnect.acl.ACLPSTag;
import com.fentaza.iConnect.acl.ACLPSTriggerEvent;
import com.fentaza.iConnect.acl.ACLPSTriggerListener;
import com.fentaza.iConnect.acl.ACLPSVTNewLineEvent;
import com.fentaza.iConnect.acl.ACLPSVTNewLineListener;
import com.fentaza.iConnect.acl.ACLSoundEvent;
import com.fentaza.iConnect.acl.ACLSoundListener;
import com.fentaza.iConnect.acl.diag.DeviceStatistics;
import com.fentaza.iConnect.acl.emu.ColorModeEvent;
import com.fentaza.iConnect.acl.emu.CursorMovedEvent;
import com.fentaza.iConnect.acl.emu.CursorStyleChangedEvent;
import com.fentaza.iConnect.acl.emu.EmuTerminal;
import com.fentaza.iConnect.acl.emu.HostUpdateEvent;
import com.fentaza.iConnect.acl.emu.Key;
import com.fentaza.iConnect.acl.emu.LocalUpdateEvent;
import com.fentaza.iConnect.acl.emu.PrintEvent;
import com.fentaza.iConnect.acl.emu.ReverseVideoEvent;
import com.fentaza.iConnect.acl.emu.ScreenAlteredEvent;
import com.fentaza.iConnect.acl.emu.ScreenSizeChangedEvent;
import com.fentaza.iConnect.acl.emu.SoundEvent;
import com.fentaza.iConnect.acl.emu.VTNewLineEvent;
import com.fentaza.iConnect.acl.util.Hint;
import com.fentaza.iConnect.acl.util.HintList;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SocketBasedTimer;
import com.fentaza.iConnect.acl.util.SocketBasedTimerListener;
import com.fentaza.iConnect.acl.util.SocketBasedTimerService;
import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.util.Cloner;
import com.fentaza.iConnect.util.Notifier;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Abstract base shared by concrete presentation spaces; the fields below are the state that the
 * event handlers, send methods and trigger checks all share.
 */
public abstract class PresentationSpace
implements ACL, ACLPS, SocketBasedTimerListener
{
  /**
   * Indexes into psSubsFlags and psSubsChar; the seven values 0 through 6 match the length of both
   * arrays.
   */
  protected static final short NULL           = 0;
  protected static final short ATTRIBUTE      = 1;
  protected static final short APL            = 2;
  protected static final short INVISIBLE      = 3;
  protected static final short FIELDMARK      = 4;
  protected static final short DUPLICATE      = 5;
  protected static final short UNPROTECTEDFIELD       = 6;
  /** color references between EAB and 3270 */
  protected static final int[] EabColorToHostColor =
  {
    8,
    1,
    2,
    3,
    4,
    5,
    6,
    7,

    8,
    9,
    10,
    11,
    12,
    13,
    14,
    7
  } ;

  /**
   * Assigned by ScreenSizeChangedEventListener; getRows and getColumns ask the emulator directly
   * and do not read these.
   */
  protected int scrRows ;
  protected int scrCols ;
  protected int scrModel ;

  /**
   * Each Vector holds one kind of listener; add methods skip duplicates and firing always iterates
   * over a clone so that listeners may add or remove themselves during a callback.
   */
  protected Vector cursorListener        = new Vector();
  protected Vector dataListener          = new Vector();
  protected Vector sizeListener          = new Vector();

  protected Vector soundListener         = new Vector();
  protected Vector hostUpdateListener    = new Vector();
  protected Vector localUpdateListener   = new Vector();
  protected Vector readyForInputListener = new Vector();
  protected Vector cursorStyleListener   = new Vector();

  protected Vector reverseVideoListener  = new Vector();
  protected Vector vtNewLineListener     = new Vector();
  protected Vector printScreenListener   = new Vector() ;
  /**
   * Maps the Integer id returned by addACLPSTriggerListener to its TriggerListener record.
   */
  protected Hashtable triggerListenerHash = new Hashtable();

  /** this flag checks if to set presentation space attributes to extended color support */
  protected boolean bExtColorSupport = false;

  /**
   * Screen regions reported by ScreenAlteredEvent, held until the end of a local or host update,
   * when startScreenUpdate turns them into data events.
   */
  protected HintList hintList = new HintList();

  /**
   * Last position and style actually delivered to listeners; the row and column lag behind the
   * emulator until an update ends and the pending cursorEvent is flushed.
   */
  protected int currentCursorRow;
  protected int currentCursorCol;
  protected int currentCursorStyle;

  /**
   * Most recent cursor move not yet delivered, guarded by cursorUpdateSynchr; only the latest move
   * survives, earlier ones are overwritten.
   */
  protected CursorMovedEvent cursorEvent;
  protected CursorStyleChangedEvent cursorStyleChangedEvent;
  /**
   * Seeded by init() from the value notifier.register returns, then replaced by each update event;
   * isLocalUpdating and isHostUpdating read them.
   */
  protected LocalUpdateEvent lastLocalUpdateEvent;
  protected HostUpdateEvent  lastHostUpdateEvent;
  /**
   * Changes only through checkReadyForInput, which fires an event on each change.
   */
  protected boolean lastReadyForInput;

  /**
   * Per-category substitution switch and replacement char, indexed by the constants above;
   * defaults are ';' for field marks, '*' for duplicates and a blank for the rest.
   */
  protected boolean[] psSubsFlags = new boolean[7];
  protected char[]    psSubsChar  = new char[] {' ',' ',' ',' ',';','*',' '};

  protected EmuTerminal emu;
  protected SessionOwner sessionOwner;
  protected DeviceStatistics deviceStatistics;
  protected Notifier notifier;
  protected Translator xlt;

  /**
   * Source of trigger listener ids; incremented under triggerListenerCounterSynchr, so the first
   * id handed out is 1.
   */
  private   int    triggerListenerCounter        = 0;

// Sync helpers
  private Object triggerListenerCounterSynchr  = new Object();

  /**
   * Set while a trigger event is being delivered so checkTriggerListener, if re-entered from the
   * listener's own screen changes, returns at once.
   */
  private boolean isFiringTriggerEvent = false;

  /**
   * Held while pending hints and the pending cursor are flushed, so a local and a host update
   * ending together do not interleave their flushes.
   */
  private Object screenUpdateSynchr = new Object();
  private Object cursorUpdateSynchr = new Object();
  /**
   * Pulls the emulator and services from the session owner, which must already be assigned and be
   * a Device, then subscribes this object to ten emulator event types; the two update
   * registrations return the current event, giving isLocalUpdating and isHostUpdating a starting
   * value.
   */
  void init()
  {
    this.emu = (EmuTerminal) ((Device) sessionOwner).getEmu();
    this.xlt   = sessionOwner.accessTranslatorService();
    this.deviceStatistics   = sessionOwner.accessDeviceStatisticsService();
    this.notifier = sessionOwner.accessNotifierService();
    notifier.register(ColorModeEvent.class,this);
    notifier.register(SoundEvent.class,this);
    notifier.register(CursorMovedEvent.class,this);
    notifier.register(CursorStyleChangedEvent.class,this);
    notifier.register(ScreenAlteredEvent.class,this);
    notifier.register(PrintEvent.class,this) ;
    notifier.register(ScreenSizeChangedEvent.class,this);
    notifier.register(VTNewLineEvent.class,this);
    lastLocalUpdateEvent = (LocalUpdateEvent) notifier.register(LocalUpdateEvent.class,this);
    lastHostUpdateEvent = (HostUpdateEvent) notifier.register(HostUpdateEvent.class,this);
  }

  /**
   * Deregisters the same ten event types that init() registered.
   */
  protected void finalize() throws Throwable
  {
    // Deregistration runs in the same order as registration in init(); the service fields are
    // cleared afterwards, so no method here may be used once finalization has run.
    super.finalize();
    notifier.deregister(ColorModeEvent.class,this);
    notifier.deregister(SoundEvent.class,this);
    notifier.deregister(CursorMovedEvent.class,this);
    notifier.deregister(CursorStyleChangedEvent.class,this);
    notifier.deregister(ScreenAlteredEvent.class,this);
    notifier.deregister(PrintEvent.class,this);
    notifier.deregister(ScreenSizeChangedEvent.class,this);
    notifier.deregister(VTNewLineEvent.class,this);
    notifier.deregister(LocalUpdateEvent.class,this);
    notifier.deregister(HostUpdateEvent.class,this);
    notifier = null ;
    deviceStatistics = null ;
    xlt = null ;
    emu = null ;
  }
  /* getters and setters for all presentation space attributes */

  public boolean isSubstituteUnprotectedField() {
    // The getters and setters below only read or write one slot of psSubsFlags or psSubsChar; they
    // check nothing, and any char, including control chars, is accepted.
    return psSubsFlags[UNPROTECTEDFIELD];
  }

  public void setSubstituteUnprotectedField(boolean set) {
    psSubsFlags[UNPROTECTEDFIELD] = set;
  }

  public void setUnprotectedFieldSubstituteChar(char symbol) {
    psSubsChar[UNPROTECTEDFIELD] = symbol;
  }

  /** Same as setUnprotectedFieldSubstituteChar() */
  public void setUnprotectedFieldChar(char symbol) {
    setUnprotectedFieldSubstituteChar(symbol);
  }

  public char getUnprotectedFieldSubstituteChar() {
    return psSubsChar[UNPROTECTEDFIELD];
  }

  /** Same as getUnprotectedFieldSubstituteChar() */
  public char getSubstituteUnprotectedFieldChar()
  {
    return getUnprotectedFieldSubstituteChar();
  }

  public void setSubstituteNull(boolean set) {
    psSubsFlags[NULL] = set;
  }

  public boolean isSubstituteNull() {
    return psSubsFlags[NULL];
  }

  public void setSubstituteAttribute(boolean set) {
    psSubsFlags[ATTRIBUTE] = set;
  }

  public boolean isSubstituteAttribute() {
    return psSubsFlags[ATTRIBUTE];
  }

  public void setSubstituteAPL(boolean set) {
    psSubsFlags[APL] = set;
  }

  public boolean isSubstituteAPL() {
    return psSubsFlags[APL];
  }

  public void setSubstituteInvisible(boolean set) {
    psSubsFlags[INVISIBLE] = set;
  }

  public boolean isSubstituteInvisible() {
    return psSubsFlags[INVISIBLE];
  }

  public void setSubstituteFieldMark(boolean set) {
    psSubsFlags[FIELDMARK] = set;
  }

  public boolean isSubstituteFieldMark() {
    return psSubsFlags[FIELDMARK];
  }

  public void setSubstituteDuplicate(boolean set) {
    psSubsFlags[DUPLICATE] = set;
  }

  public boolean isSubstituteDuplicate() {
    return psSubsFlags[DUPLICATE];
  }

  public char getNullSubstituteChar() {
    return psSubsChar[NULL];
  }

  public void setNullSubstituteChar(char sub) {
    psSubsChar[NULL] = sub;
  }

  public char getAttributeSubstituteChar() {
    return psSubsChar[ATTRIBUTE];
  }

  public void setAttributeSubstituteChar(char sub) {
    psSubsChar[ATTRIBUTE] = sub;
  }

  public char getAPLSubstituteChar() {
    return psSubsChar[APL];
  }

  public void setAPLSubstituteChar(char sub) {
    psSubsChar[APL] = sub;
  }

  public char getInvisibleSubstituteChar() {
    return psSubsChar[INVISIBLE];
  }

  public void setInvisibleSubstituteChar(char sub) {
    psSubsChar[INVISIBLE] = sub;
  }

  public char getFieldMarkSubstituteChar() {
    return psSubsChar[FIELDMARK];
  }

  public void setFieldMarkSubstituteChar(char sub) {
    psSubsChar[FIELDMARK] = sub;
  }

  public char getDuplicateSubstituteChar() {
    return psSubsChar[DUPLICATE];
  }

  public void setDuplicateSubstituteChar(char sub) {
    psSubsChar[DUPLICATE] = sub;
  }


  // cursor operations

  public void moveCursor(int offset)
  {
    // The offset is a linear position, row times columns plus column, and must lie inside the
    // current screen size.
    if (!isValidOffset(offset))
    {
      throw new IllegalArgumentException("Invalid offset");
    }
    // Splits the offset back into row and column: with 80 columns, offset 165 becomes row 2,
    // column 5.
    int width = getColumns() ;
    emu.inputCursorMove(offset/width,offset%width,this);
  }

  public int getCursor()
  {
    // Built from the last delivered position, not the emulator's live cursor; with 80 columns, row
    // 2 column 5 gives 165.
    return this.currentCursorRow * getColumns() + this.currentCursorCol;
  }

  // Support code

  /*
   * This code deals with color mode changes
   */
  public void ColorModeEventListener(ColorModeEvent e)
  {
     // Any nonzero value turns extended color on; zero turns it off.
     bExtColorSupport = (e.getValue() != 0);
  }

  /*
   * This code deals with sound related stuff
   */
  public void addACLSoundListener(ACLSoundListener l)
  {
    // Lock the list so that concurrent add and remove calls cannot both pass the contains check.
    synchronized(soundListener)
    {
      if (!soundListener.contains(l))
      {
        soundListener.addElement(l);
      }
    }
  }

  public void removeACLSoundListener(ACLSoundListener l)
  {
    synchronized(soundListener)
    {
      if (soundListener.contains(l))
      {
        soundListener.removeElement(l);
      }
    }
  }

  public void SoundEventListener(SoundEvent evt)
  {
    // Skips building an event when nobody listens; the check is outside the lock, so a listener
    // added at that moment may miss this one event.
    if (soundListener.isEmpty())
    {
      return ;
    }

    ACLSoundEvent e = new ACLSoundEvent(this, evt.getValue()) ;

    // The clone is what is iterated, so a listener that removes itself during playSound does not
    // shift the loop.
    Vector vtemp = (Vector) soundListener.clone();
    int vsize = vtemp.size();

    for (int i = 0; i < vsize; i++)
    {
      ACLSoundListener client = (ACLSoundListener)vtemp.elementAt(i);
      // Exceptions from a listener are swallowed so the remaining listeners still hear the sound.
      try
      {
        client.playSound(e);
      }
      catch (Exception ex)
      {
      }
    }
  }

  /*
   * This code deals with local update related stuff
   */
    public void addACLPSLocalUpdateListener(ACLPSLocalUpdateListener l)
    {
        synchronized (localUpdateListener)
        {
            if (!localUpdateListener.contains(l))
            {
                localUpdateListener.addElement(l);
            }
        }
    }

    public void removeACLPSLocalUpdateListener(ACLPSLocalUpdateListener l)
    {
        synchronized (localUpdateListener)
        {
            if (localUpdateListener.contains(l))
            {
                localUpdateListener.removeElement(l);
            }
        }
    }

    /**
     * When an update ends, queued screen hints are delivered before the pending cursor, and both
     * before the update-ended event, so listeners that react to the end already see the data and
     * cursor events.
     */
    public void LocalUpdateEventListener(LocalUpdateEvent evt)
    {
        if (!evt.isStarted())
        {
            synchronized (screenUpdateSynchr)
            {
                startScreenUpdate();
                startCursorUpdate();
            }
        }
        // Stored before firing so a listener calling isLocalUpdating during the callback sees the
        // new state.
        lastLocalUpdateEvent = evt;
        fireLocalUpdateEvent(evt.isStarted());
    }

    private void fireLocalUpdateEvent(boolean isStarted)
    {
        // Unlike the sound and data paths, exceptions from these listeners are not caught: one
        // failing listener stops delivery to the rest and propagates to the emulator's caller.
        if (localUpdateListener.isEmpty())
        {
            return ;
        }

        ACLPSLocalUpdateEvent e = new ACLPSLocalUpdateEvent(this, isStarted);

        Vector vtemp = (Vector)localUpdateListener.clone();
        int vsize = vtemp.size();

        for (int i = 0; i < vsize; i++)
        {
            ACLPSLocalUpdateListener client = (ACLPSLocalUpdateListener)vtemp.elementAt(i);
            client.localUpdate(e);
        }
    }

    /**
     * True only between a started and an ended local update; false before any update event has
     * been seen.
     */
    public boolean isLocalUpdating()
    {
        if (lastLocalUpdateEvent != null)
        {
            return lastLocalUpdateEvent.isStarted();
        }
        else
        {
            return false;
        }
    }

/*
 * This code deals with cursor moved related stuff
 */
    public void addACLPSCursorListener(ACLPSCursorListener l)
    {
        synchronized (cursorListener)
        {
            if (!cursorListener.contains(l))
            {
                cursorListener.addElement(l);
            }
        }
    }

    public void removeACLPSCursorListener(ACLPSCursorListener l)
    {
        synchronized (cursorListener)
        {
            if (cursorListener.contains(l))
            {
                cursorListener.removeElement(l);
            }
        }
    }

    public void CursorMovedEventListener(CursorMovedEvent evt)
    {
        // Only records the move; it reaches listeners when the next local or host update ends,
        // through startCursorUpdate.
        synchronized (cursorUpdateSynchr)
        {
            cursorEvent = evt;
        }
    }

    /**
     * Updates the position getCursor reports even when there are no listeners, then delivers the
     * linear offset row times columns plus column.
     */
    private void fireCursorUpdate(int row, int col)
    {
        currentCursorRow = row;
        currentCursorCol = col;

        if (this.cursorListener.isEmpty())
        {
            return ;
        }

        ACLPSCursorEvent e = new ACLPSCursorEvent(this,
                                                  row * getColumns() + col);

        Vector vtemp = (Vector)cursorListener.clone();
        int size = vtemp.size();

        for (int i = 0; i < size; i++)
        {
            ACLPSCursorListener client = (ACLPSCursorListener)vtemp.elementAt(i);

            try
            {
                client.cursorMoved(e);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Takes and clears the pending move inside the lock and fires outside it, so a new move
     * arriving during delivery is kept for the next flush instead of being lost or delivered
     * twice.
     */
    private void startCursorUpdate()
    {
        CursorMovedEvent tempCursorEvent;

        synchronized (cursorUpdateSynchr)
        {
            if (cursorEvent == null)
            {
                return;
            }

            tempCursorEvent = cursorEvent;
            cursorEvent = null;
        }
        fireCursorUpdate(tempCursorEvent.getRow(), tempCursorEvent.getCol());
    }

/*
 * This code deals with CursorStyleChanged related stuff
 */
    public void addACLPSCursorStyleListener(ACLPSCursorStyleListener l)
    {
        synchronized (cursorStyleListener)
        {
            if (!cursorStyleListener.contains(l))
            {
                cursorStyleListener.addElement(l);
            }
        }
    }

    public void removeACLPSCursorStyleListener(ACLPSCursorStyleListener l)
    {
        synchronized (cursorStyleListener)
        {
            if (cursorStyleListener.contains(l))
            {
                cursorStyleListener.removeElement(l);
            }
        }
    }

/*
 * This code deals with ReverseVideo related stuff
 */
    public void addACLPSReverseVideoListener(ACLPSReverseVideoListener l)
    {
    }

    public void removeACLPSReverseVideoListener(ACLPSReverseVideoListener l)
    {
    }

    /**
     * Reverse video notifications are received from the emulator but nothing is done with them
     * here.
     */
    public void ReverseVideoEventListener(ReverseVideoEvent evt)
    {
    }

/*
 * This code deals with VT New line related stuff
 */
    public void addACLPSNewLineListener(ACLPSVTNewLineListener l)
    {
        synchronized (vtNewLineListener)
        {
            if (!vtNewLineListener.contains(l))
            {
                vtNewLineListener.addElement(l);
            }
        }
    }

    public void removeACLPSNewLineListener(ACLPSVTNewLineListener l)
    {
        // Removal relies on Vector.removeElement, which does nothing for a listener that is not in
        // the list.
        synchronized (vtNewLineListener)
        {
            vtNewLineListener.removeElement(l);
        }
    }

    /**
     * Snapshots the listener list under its lock, then delivers the line's data and attributes
     * outside it; exceptions from a listener propagate and stop delivery to the rest.
     */
    public void VTNewLineEventListener(VTNewLineEvent evt)
    {
        Vector l;
        synchronized (vtNewLineListener)
        {
            l = (Vector) vtNewLineListener.clone();
        }
        ACLPSVTNewLineEvent e = new ACLPSVTNewLineEvent(this, evt.getData(), evt.getAttr());
        for (int i = 0; i < l.size(); i++)
        {
            ((ACLPSVTNewLineListener) l.elementAt(i)).newLine(e);
        }
    }


/*
 * This code deals with print screen related stuff
 */
    public void addACLPSPrintScreen(ACLPSPrintListener l)
    {
        synchronized (printScreenListener)
        {
            if (!printScreenListener.contains(l))
            {
                printScreenListener.addElement(l);
            }
        }
    }

    public void removeACLPSPrintScreen(ACLPSPrintListener l)
    {
        synchronized (printScreenListener)
        {
            if (printScreenListener.contains(l))
            {
                printScreenListener.removeElement(l);
            }
        }
    }

    /**
     * Every print request from the emulator is forwarded at once, without waiting for an update to
     * end.
     */
    public void PrintEventListener(PrintEvent evt)
    {
        firePrintScreenEvent();
    }

    private void firePrintScreenEvent()
    {
        if (printScreenListener.isEmpty())
        {
            return;
        }

        Vector vtemp = (Vector) printScreenListener.clone();
        int size = vtemp.size();

        for (int i = 0; i < size; i++)
        {
            ACLPSPrintListener client = (ACLPSPrintListener) vtemp.elementAt(i);

            try
            {
                client.printScreen();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * The style event is delivered immediately, not deferred like cursor position.
     */
    public void CursorStyleChangedEventListener(CursorStyleChangedEvent evt)
    {
        cursorStyleChangedEvent = evt;
        fireCursorStyleUpdate(evt.getCursorStyle());
    }

    private void fireCursorStyleUpdate(int style)
    {
        // Recorded before the empty check so currentCursorStyle stays current even with no
        // listeners.
        currentCursorStyle = style;

        if (cursorStyleListener.isEmpty())
        {
            return ;
        }

        ACLPSCursorStyleEvent e = new ACLPSCursorStyleEvent(this, style);
        Vector vtemp = (Vector)cursorStyleListener.clone();
        int size = vtemp.size();

        for (int i = 0; i < size; i++)
        {
            ACLPSCursorStyleListener client = (ACLPSCursorStyleListener)vtemp.elementAt(i);
            try
            {
                client.cursorStyleChanged(e);
            }
            catch (Exception ex)
            {
            }
        }
    }

/*
 * This code deals with PS data reading
 */

    public void addACLPSDataListener(ACLPSDataListener l)
    {
        synchronized (dataListener)
        {
            if (!dataListener.contains(l))
            {
                dataListener.addElement(l);
            }
        }
    }

    public void removeACLPSDataListener(ACLPSDataListener l)
    {
        synchronized (dataListener)
        {
            if (dataListener.contains(l))
            {
                dataListener.removeElement(l);
            }
        }
    }

    /**
     * Only queues the region; data listeners are told about it when the surrounding local or host
     * update ends.
     */
    public void ScreenAlteredEventListener(ScreenAlteredEvent e)
    {
        hintList.addHint(new Hint(e.getOffset(), e.getLength()));
    }

    /**
     * One event per queued hint, carrying the hint's offset and length unchanged.
     */
    private void fireScreenAlteredEvent(int offset, int length)
    {
        if (dataListener.isEmpty())
        {
            return ;
        }

        ACLPSDataEvent e = new ACLPSDataEvent(this, offset, length);
        Vector vtemp = (Vector) dataListener.clone();
        int vsize = vtemp.size();

        for (int i = 0; i < vsize; i++)
        {
            ACLPSDataListener client = (ACLPSDataListener) vtemp.elementAt(i);

            try
            {
                client.screenAltered(e);
            }
            catch (Exception ex)
            {
            }
        }
    }

/*
 * This code deals with ScreenSizeChangedEvent
 */
    public void addACLPSSizeListener(ACLPSSizeListener l)
    {
        synchronized (sizeListener)
        {
            if (!sizeListener.contains(l))
            {
                sizeListener.addElement(l);
            }
        }
    }

    public void removeACLPSSizeListener(ACLPSSizeListener l)
    {
        synchronized (sizeListener)
        {
            if (sizeListener.contains(l))
            {
                sizeListener.removeElement(l);
            }
        }
    }

    public void ScreenSizeChangedEventListener(ScreenSizeChangedEvent evt)
    {
        // Assigned from the event before the listener check, so the fields change even when nobody
        // listens.
        scrRows = evt.getWidth() ;
        scrCols = evt.getHeight() ;

        if (sizeListener.isEmpty())
        {
            return ;
        }

        // Listeners get the event's height and width in that argument order.
        ACLPSSizeEvent e =
            new ACLPSSizeEvent(this, evt.getHeight(), evt.getWidth());

        Vector vtemp = (Vector) sizeListener.clone();
        int vsize = vtemp.size();

        for (int i = 0; i < vsize; i++)
        {
            ACLPSSizeListener client = (ACLPSSizeListener) vtemp.elementAt(i);
            try
            {
                client.screenSizeChanged(e);
            }
            catch (Exception ex)
            {
            }
        }
    }

/*
 * This code deals with host update stuff
 */
    public void addACLPSHostUpdateListener(ACLPSHostUpdateListener l)
    {
        synchronized (hostUpdateListener)
        {
            if (!hostUpdateListener.contains(l))
            {
                hostUpdateListener.addElement(l);
            }
        }
    }

    public void removeACLPSHostUpdateListener(ACLPSHostUpdateListener l)
    {
        synchronized (hostUpdateListener)
        {
            if (hostUpdateListener.contains(l))
            {
                hostUpdateListener.removeElement(l);
            }
        }
    }

    /**
     * Same flush order as the local update path; after listeners have run, the owning Terminal's
     * notifyWait is called so a thread blocked in waitConditions can re-examine the screen.
     */
    public void HostUpdateEventListener(HostUpdateEvent evt)
    {
        if (!evt.isStarted())
        {
            synchronized (screenUpdateSynchr)
            {
                startScreenUpdate();
                startCursorUpdate();
            }
        }
        lastHostUpdateEvent = evt;
        fireHostUpdateEvent(evt.isStarted());
        ((Terminal)sessionOwner).notifyWait();
    }

    /**
     * Copies and empties the hint list inside its lock, then fires outside it so hints added by
     * the emulator during delivery are kept for the next flush; hints are fired in arrival order
     * and overlapping ones are not merged.
     */
    private void startScreenUpdate()
    {
        Vector tempHintList;
        synchronized (hintList)
        {
            if (hintList.isEmpty())
            {
                return;
            }
            tempHintList = (Vector) hintList.clone();
            hintList.removeAllElements();
        }
        int vsize = tempHintList.size();
        for (int i = 0; i < vsize; i++)
        {
            Hint h = (Hint) tempHintList.elementAt(i);
            fireScreenAlteredEvent(h.offset, h.length);
        }
    }

    /**
     * Exceptions from these listeners are not caught and end delivery to the remaining listeners.
     */
    private void fireHostUpdateEvent(boolean isStarted)
    {
        if (hostUpdateListener.isEmpty())
        {
            return ;
        }

        ACLPSHostUpdateEvent e = new ACLPSHostUpdateEvent(this, isStarted);

        Vector vtemp = (Vector)hostUpdateListener.clone();
        int vsize = vtemp.size();

        for (int i = 0; i < vsize; i++)
        {
            ACLPSHostUpdateListener client = (ACLPSHostUpdateListener)vtemp.elementAt(i);
            client.hostUpdate(e);
        }
    }

    /**
     * True only between a started and an ended host update; false before any has been seen.
     */
    public boolean isHostUpdating()
    {
        if (lastHostUpdateEvent != null)
        {
            return lastHostUpdateEvent.isStarted();
        }
        else
        {
            return false;
        }
    }

    // Info operations
    public int getColumns()
    {
        // Asks the emulator on each call, so the value follows screen-size changes without waiting
        // for the size event.
        Dimension currentScrSize = emu.queryCurrentScreenSize();
        return currentScrSize.width;
    }

    public int getRows()
    {
        Dimension currentScrSize = emu.queryCurrentScreenSize();
        return currentScrSize.height;
    }

    protected boolean isValidOffset(int offset)
    {
        // Valid offsets run from 0 to rows times columns minus one: 0 to 1919 on a 24 by 80
        // screen.
        int size = getRows() * getColumns();

        return offset>=0 && offset < size;
    }

    // send action operations
    public boolean sendAction(int action)
    {
        // Success is judged by the telnet bytes-sent counter: true only when the key press caused
        // data to go to the host; a purely local action returns false.
        boolean bRc = false;

        long startBytesSent = deviceStatistics.getTelnetBytesSentPerConnection();

        // Key type 1 carries an action code; type 0, used by the text methods, carries a character
        // code.
        emu.inputKeyboard(new Key(1,action),this);

        if ( deviceStatistics.getTelnetBytesSentPerConnection() > startBytesSent )
        {
            bRc=true;
        }

        return bRc;
    }

    public boolean sendActionAndWait(int action, long settleTime, long timeout)
    {
        // Null trigger means any screen matches, so this only waits for the host to settle or time
        // out.
        return sendActionAndWait(action,settleTime,timeout,(ACLPSTag[])null);
    }

    /**
     * Marks a blocking call on the Device around the send and wait; holding the sessionOwner
     * monitor is what lets waitConditions wait on it.
     */
    public boolean sendActionAndWait(int action, long settleTime, long timeout, ACLPSTag [] trigger)
    {
        boolean bRc ;

        ((Device)sessionOwner).beginBlockingCall();

        synchronized(sessionOwner)
        {
            // If nothing reached the host no reply is coming, so the trigger is tested once
            // against the current screen instead of waiting.
            if (sendAction(action))
            {
                bRc = ((Terminal)sessionOwner).waitConditions(settleTime,timeout,trigger);
            }
            else
            {
                bRc = checkScreenTrigger(trigger);
            }
        }

        ((Device)sessionOwner).endBlockingCall();

        return bRc;
    }

    /**
     * Same as the array variant but returns the index of the matching trigger in triggers, or -1
     * when none matched.
     */
    public int sendActionAndWait(int action, long settleTime, long timeout,Vector triggers)
    {
        int iRc ;

        ((Device)sessionOwner).beginBlockingCall();

        synchronized(sessionOwner)
        {
            if (sendAction(action))
            {
                iRc = ((Terminal)sessionOwner).waitConditions(settleTime,timeout,triggers);
            }
            else
            {
                iRc = checkScreenTriggers(triggers);
            }
        }

        ((Device)sessionOwner).endBlockingCall();

        return iRc;
    }

    // send text operations
    public boolean sendText(String text)
    {
        boolean bRc = false;

        // As in sendAction, the result is true only if the telnet byte count grew while the
        // characters were typed.
        long startBytesSent = deviceStatistics.getTelnetBytesSentPerConnection();

        int length = text.length();
        for ( int i = 0 ; i < length ; i++)
        {
            char  c = text.charAt(i);
            int   ebcdicCode;

            // Every control character below a blank is typed as code 64 instead of being
            // translated.
            if (c < ' ')
            {
                ebcdicCode = 64;
            }
            else if (c != 127)
            {
                // The translator returns a byte; masking with 0xFF keeps the key code in 0 to 255
                // instead of sign-extending codes of 128 and above to negative ints.
                ebcdicCode = xlt.unicodeToEbcdic(c) & 0xFF;
            }
            else //skip unicode 127
            {
                // The DEL character is dropped, so "A" followed by DEL followed by "B" types only
                // two keys.
                continue;
            }

            Key key = new Key(0,ebcdicCode);
            emu.inputKeyboard(key,this);
        }

        if ( deviceStatistics.getTelnetBytesSentPerConnection() > startBytesSent )
        {
            bRc=true;
        }

        return bRc;
    }

    public boolean sendTextAndWait(String text, long settleTime, long timeout)
    {
        // No trigger given, so once sending succeeds only settling and timeout end the wait.
        return sendTextAndWait(text,settleTime,timeout,(ACLPSTag[])null);
    }

    public boolean sendTextAndWait(String text, long settleTime, long timeout, ACLPSTag [] trigger)
    {
        boolean bRc ;

        ((Device)sessionOwner).beginBlockingCall();

        // Same send-then-wait or check-now flow as sendActionAndWait.
        synchronized(sessionOwner)
        {
            if (sendText(text))
            {
                bRc = ((Terminal)sessionOwner).waitConditions(settleTime,timeout,trigger);
            }
            else
            {
                bRc = checkScreenTrigger(trigger);
            }
        }

        ((Device)sessionOwner).endBlockingCall();

        return bRc;
    }

    /**
     * Returns the index of the first matching trigger array in triggers, or -1.
     */
    public int sendTextAndWait(String text, long settleTime, long timeout,Vector triggers)
    {
        int iRc ;

        ((Device)sessionOwner).beginBlockingCall();

        synchronized(sessionOwner)
        {
            if (sendText(text))
            {
                iRc = ((Terminal)sessionOwner).waitConditions(settleTime,timeout,triggers);
            }
            else
            {
                iRc = checkScreenTriggers(triggers);
            }
        }

        ((Device)sessionOwner).endBlockingCall();

        return iRc;
    }

    public boolean sendEbcdic(byte[] data, int offset, int length)
    {
        boolean bRc = false;

        long startBytesSent = deviceStatistics.getTelnetBytesSentPerConnection();

        // Bytes data[offset] through data[offset+length-1] are typed untranslated; a range past
        // the array end throws ArrayIndexOutOfBoundsException partway, after earlier keys were
        // already sent.
        for( int i=offset; i < offset+length; ++i)
        {
            // Masking turns a negative byte such as -63 into key code 193.
            int keyCode = (data[i] & 0xFF);

            Key key = new Key(0,keyCode);
            emu.inputKeyboard(key,this);
        }

        if ( deviceStatistics.getTelnetBytesSentPerConnection() > startBytesSent )
        {
            bRc=true;
        }
        return bRc ;
    }

    public boolean sendEbcdicAndWait(byte[] data, int offset, int length, long settleTime, long timeout)
    {
        return sendEbcdicAndWait(data,offset,length,settleTime,timeout,(ACLPSTag[])null);
    }

    /**
     * Same flow as sendTextAndWait, with the raw bytes typed by sendEbcdic.
     */
    public boolean sendEbcdicAndWait(byte[] data, int offset, int length, long settleTime, long timeout, ACLPSTag [] trigger)
    {
        boolean bRc ;

        ((Device)sessionOwner).beginBlockingCall();

        synchronized(sessionOwner)
        {
            if (sendEbcdic(data,offset,length))
            {
                bRc = ((Terminal)sessionOwner).waitConditions(settleTime,timeout,trigger);
            }
            else
            {
                bRc = checkScreenTrigger(trigger);
            }
        }

        ((Device)sessionOwner).endBlockingCall();

        return bRc;
    }

    /**
     * Returns the index of the matching trigger array, or -1.
     */
    public int sendEbcdicAndWait(byte[] data, int offset, int length, long settleTime, long timeout,Vector triggers)
    {
        int iRc ;

        ((Device)sessionOwner).beginBlockingCall();

        synchronized(sessionOwner)
        {
            if (sendEbcdic(data,offset,length))
            {
                iRc = ((Terminal)sessionOwner).waitConditions(settleTime,timeout,triggers);
            }
            else
            {
                iRc = checkScreenTriggers(triggers);
            }
        }

        ((Device)sessionOwner).endBlockingCall();

        return iRc;
    }

    /**
     * Only the returned String carries the text; the buffer argument is reassigned locally, which
     * the caller never sees, and bufferOffset is passed to retrieveText while the String is built
     * from index 0.
     */
    public String retrieveTextString(String buffer, int bufferOffset, int pos, int length)
    {
        char[] buff1 = new char[length];

        retrieveText(buff1,bufferOffset,pos,length);

        buffer = new String(buff1,0,length);

        return new String(buff1,0,length);
    }

    /**
     * Reads length screen characters starting at linear position pos through the subclass's
     * retrieveText.
     */
    public String retrieveTextString(int pos, int length)
    {
        char[] buff1 = new char[length];

        retrieveText(buff1,0,pos,length);

        return new String(buff1,0,length);
    }

    /**
     * Reads a single character at linear position pos.
     */
    public char retrieveTextChar(int pos)
    {
        char[] buff1 = new char[1];

        retrieveText(buff1,0,pos,1);

        return buff1[0];
    }

    /**
     * Only the start offset is validated; the translated bytes and the flag true are passed to the
     * emulator's copyStringToPS, whose result is returned unchanged.
     */
    public int setText(String text, int offset)
    {
        if (!isValidOffset(offset))
        {
            throw new IllegalArgumentException("Invalid offset");
        }

        byte[] data = new byte[text.length()];
        for( int i=0; i < data.length; ++i)
        {
            data[i] = xlt.unicodeToEbcdic(text.charAt(i));
        }
        return emu.copyStringToPS(offset,data,data.length,true) ;
    }

    /** @return screen offset of the found text, or -1 if not found */
    public int findText(String text, int offset, int length, boolean ignoreCase,boolean backwards)
    {
        // Searches only the window of length characters starting at offset; the match position is
        // converted back to a screen offset.
        int i;
        char[] buffer = new char[length];
        retrieveText(buffer, 0, offset, length);
        String screen = new String(buffer);
        // Case is ignored by upper-casing both the pattern and the window.
        if (ignoreCase)
        {
            text = text.toUpperCase();
            screen = screen.toUpperCase();
        }

        if ( backwards )
        {
            i = screen.lastIndexOf(text);
        }
        else
        {
            i = screen.indexOf(text);
        }

        // With offset 80 and a match 5 characters into the window, the result is 85; -1 passes
        // through unchanged.
        if (i!=-1)
        {
            i     += offset;
        }

        return i;
    }

// Sync helpers

    int checkScreenTriggers( Vector triggers )
    {
        // Returns the index of the first tag array that matches the current screen, checked in
        // Vector order, or -1 when none does or the Vector is empty; every element must be an
        // ACLPSTag array.
        int iRc = -1 ;

        ACLPSTag [] trigger = null ;

        int size = triggers.size() ;
        for ( int i = 0 ; i < size ; i++ )
        {
            trigger = (ACLPSTag [])triggers.elementAt(i) ;
            if (checkScreenTrigger(trigger))
            {
                iRc = i ;
                break ;
            }
        }
        return iRc ;
    }

    /**
     * Matches every tag against one snapshot of the whole screen; all tags must match for true.
     * Row or column -1 act as wildcards, and on success the found row and column are written back
     * into those tags.
     */
    boolean checkScreenTrigger( ACLPSTag [] tags )
    {
	boolean bRc = true;

        // No tags means no condition, so a null or empty array always matches.
        if (tags == null)
        {
            return bRc ;
        }

        if (tags.length == 0)
        {
            return bRc ;
        }

	int iRows     = getRows();
	int iCols     = getColumns();
	int iScrSize  = iRows * iCols;

	// The screen is read once as one linear string, so text may run past a row's end into the next
	// row and still match.
	String sScrText = retrieveTextString(0, iScrSize);

	int i ;
	for (i = 0; i < tags.length; i++) {
		/*
		 * Re- initialize the tags since they might be set in previous iteration
		 */
		tags[i].reset();
		// Positions outside the screen fail the whole trigger; -1 is the only negative value
		// allowed.
		if ((tags[i].getRow() >= iRows) || (tags[i].getRow() < -1) ||
		    (tags[i].getCol() >= iCols) || (tags[i].getCol() < -1)) {
			bRc = false;
			break;
		}

		// A tag without text only checks that its position lies on the screen.
		if ((tags[i].getText() == null) || (tags[i].getText().equals(""))) {
			/* If no text given only the position has to be within the screen */
			continue;
		}

		// Text longer than the whole screen can never match.
		if (tags[i].getText().length() > iScrSize) {
			bRc = false;
			break;
		}
		else if (tags[i].getRow() == -1 && tags[i].getCol() == -1) {
			/*
			 * Row and column are set to -1 that means we need to find
			 * the first text at any position
			 */
			int iIndex = sScrText.indexOf(tags[i].getText());
			// Both wildcards: the first occurrence anywhere wins; with 80 columns, index 165 fills
			// in row 2, column 5.
			if (iIndex == -1) {
				bRc = false;
				break;
			}
			else {
				tags[i].setRow(iIndex / iCols);
				tags[i].setCol(iIndex % iCols);
			}
		}
		else if ((tags[i].getRow() != -1) && (tags[i].getCol() == -1)) {
			/*
			 * Col is set to -1 that means the text can start in any column but
			 * has to appear in the specified row
			 */
			int iIndex = sScrText.indexOf(tags[i].getText(), tags[i].getRow() * iCols);
			// The search starts at the row's first character, but the first hit must still begin
			// in that row; row 2 with 80 columns searches from 160 and accepts only starts 160 to
			// 239.
			if ((iIndex == -1) || ((iIndex / iCols) != tags[i].getRow())) {
				bRc = false;
				break;
			}
			else
				tags[i].setCol(iIndex % iCols);
		}
                /*
                 * Row is set to -1 that means the text can start int any row but has to begin in the specified col
                 */
                else if (tags[i].getRow() == -1 && tags[i].getCol() != -1)
                {
                    // Walks through every occurrence, moving one position past each miss, until
                    // one starts in the requested column; with column 5 and 80 columns, starts 5,
                    // 85 and 165 qualify, and the first is taken.
                    boolean bFound = false ;
                    int iIndex = 0 ;
                    while( (iIndex = sScrText.indexOf(tags[i].getText(), iIndex)) != -1 )
                    {
                        if ((iIndex % iCols) == tags[i].getCol())
                        {
                            tags[i].setRow(iIndex/iCols) ;
                            bFound = true ;
                            break ;
                        }
                        iIndex++ ;
                    }
                    if (!bFound)
                    {
                        bRc = false ;
                        break ;
                    }
                }
		else {
			// Fixed position: the first occurrence at or after it must begin exactly there.
			int iPos = (tags[i].getRow() * iCols + tags[i].getCol());
			int iIndex = sScrText.indexOf(tags[i].getText(), iPos);
			if (iIndex != iPos) {
				bRc = false;
				break;
			}
		}
	}

	/*
	 * on failure reset the tags checked so far
	 */
	if (!bRc) {
		// Tags up to and including the failing one are reset so no half-filled positions are left;
		// later tags were already untouched.
		for (int j = 0; j <= i; j++) {
			tags[j].reset();
		}
	}


	return bRc;
    }

    /**
     * Gathers one cell's display properties and packs them into an int with make().
     */
    protected class Visual
    {
        int foreground = 0;             /* foreground color index no., 0-15 */
        int background = 0;             /* background color index no., 0-15 */
        int blink = 0;                  /* blink, 0-1 */
        int underline = 0;              /* underline, 0-1 */
        int invisible = 0;              /* invisible, 0-1 */
        int columnSeparator = 0;        /* column separator, 0-1 */
        int charset = 0;                /* APL, 0-1 */
        int highIntensity = 0;          /* high intensity, 0-1 */
        int doubleWidth = 0;            /* double width char, 0-1 */
        int doubleHeightTop = 0;        /* double height top, 0-1 */
        int doubleHeightBottom = 0;     /* double height bottom, 0-1 */

        int ansiColor=0;                /* ANSI Color, 0-1 */

        int reversed = 0;
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;

        int make()
        {
            // Bit layout: foreground bits 0-3, background 4-7, blink 8, underline 9, invisible 10,
            // column separator 11, charset 12, high intensity 15, then one bit each from 16 to 24;
            // bits 13 and 14 stay clear. Foreground 2, background 1 and underline 1 give 2 + 16 +
            // 512 = 530. Values outside their stated ranges would spill into neighbouring bits.
            return foreground         << 0  |
                   background         << 4  |
                   blink              << 8  |
                   underline          << 9  |
                   invisible          << 10 |
                   columnSeparator    << 11 |
                   charset            << 12 |
                   highIntensity      << 15 |
                   doubleWidth        << 16 |
                   doubleHeightTop    << 17 |
                   doubleHeightBottom << 18 |
                   ansiColor          << 19 |
                   reversed           << 20 |
                   top                << 21 |
                   bottom             << 22 |
                   left               << 23 |
                   right              << 24;
        }
    }

    /**
     * Both overloads hand the array to retrieveVisualImp, which receives it as an Object and must
     * handle short and int arrays.
     */
    public void retrieveVisual(short[] visual, int bufferOffset, int iAreaOffset, int iAreaSize)
    {
        retrieveVisualImp(visual, bufferOffset, iAreaOffset, iAreaSize);
    }

    public void retrieveVisual(int[] visual, int bufferOffset, int iAreaOffset, int iAreaSize)
    {
        retrieveVisualImp(visual, bufferOffset, iAreaOffset, iAreaSize);
    }

    abstract void retrieveVisualImp(Object visual, int bufferOffset, int iAreaOffset, int iAreaSize);

    /**
     * Reads one cell's visual value at iAreaOffset.
     */
    public short retrieveVisualShort(int iAreaOffset)
    {
        short[] visual = new short[1];

        retrieveVisual(visual, 0, iAreaOffset, 1);

        return visual[0];
    }

    public int retrieveVisualInt(int iAreaOffset)
    {
        int[] visual = new int[1];

        retrieveVisual(visual, 0, iAreaOffset, 1);

        return visual[0];
    }

    /**
     * Gathers one cell's field behavior flags and packs them into a short with make().
     */
    protected class Behavior
    {
        int isAttribute = 0;
        int isProtected = 0;
        int isLightpenSelectable = 0;
        int isNumeric = 0;
        int isModified = 0;
        int isAutoTab = 0;
        int isBypass = 0;
        int isFieldExitRequired = 0;
        int isAlphabeticOnly = 0;
        int isSignedNumeric = 0;
        int isMonocase = 0;
        int isMandatoryEnter = 0;
        int isMandatoryFill = 0;

        short make()
        {
            // Flag bits run from 15 for isAttribute down to 5 for isMonocase, then 2 and 1; bits
            // 4, 3 and 0 stay clear. The cast to short makes any value with isAttribute set
            // negative: attribute plus protected is 0xC000, which is -16384.
            return (short)(isAttribute         << 15 |
                           isProtected         << 14 |
                           isLightpenSelectable<< 13 |
                           isNumeric           << 12 |
                           isModified          << 11 |
                           isAutoTab           << 10 |
                           isBypass            << 9  |
                           isFieldExitRequired << 8  |
                           isAlphabeticOnly    << 7  |
                           isSignedNumeric     << 6  |
                           isMonocase          << 5  |
                           isMandatoryEnter    << 2  |
                           isMandatoryFill     << 1);
        }
    }

    /**
     * retrieveBehavior is not defined in this class; the call reads one cell's behavior at
     * iAreaOffset.
     */
    public short retrieveBehaviorShort(int iAreaOffset)
    {
        short[] behavior = new short[1];

        retrieveBehavior(behavior, 0, iAreaOffset, 1);

        return behavior[0];
    }

    /*
     * This code deals with ready for input related stuff
     */
    public void addACLPSReadyForInputListener(ACLPSReadyForInputListener l)
    {
        synchronized (readyForInputListener)
        {
            if (!readyForInputListener.contains(l))
            {
                readyForInputListener.addElement(l);
            }
        }
    }

    public void removeACLPSReadyForInputListener(ACLPSReadyForInputListener l)
    {
        synchronized (readyForInputListener)
        {
            if (readyForInputListener.contains(l))
            {
                readyForInputListener.removeElement(l);
            }
        }
    }

    /**
     * Returns the last value seen by checkReadyForInput, not a fresh query of the host.
     */
    public boolean isReadyForInput()
    {
        return this.lastReadyForInput;
    }

    void checkReadyForInput()
    {
        // Fires only on a change, so repeated calls with the same host state produce a single
        // event.
        boolean readyForInput = ((Terminal)sessionOwner).hostReadyForInput();

        if (readyForInput != lastReadyForInput)
        {
            lastReadyForInput = readyForInput;
            fireReadyForInputEvent(readyForInput);
        }
    }

    private void fireReadyForInputEvent(boolean isReady)
    {
        // Exceptions from these listeners are not caught and stop delivery to the rest.
        if (readyForInputListener.isEmpty())
        {
            return ;
        }

        ACLPSReadyForInputEvent e = new ACLPSReadyForInputEvent(this, isReady);

        Vector vtemp = (Vector)readyForInputListener.clone();
        int vsize = vtemp.size();

        for (int i = 0; i < vsize; i++)
        {
            ACLPSReadyForInputListener client = (ACLPSReadyForInputListener)vtemp.elementAt(i);
            client.ready(e);
        }
    }

    /**
     * Same as checkScreenTrigger, but includes checking if
     * readyForInput is in the requested state of ready/busy.
     */
    private boolean checkTriggerConditions(ACLPSTag tags [], int inputReadyState, boolean bRfiAtEntry)
    {
        // check for readyForInput/busy conditions:
        if (inputReadyState != 0)
        {
            boolean bErr = false;
            boolean bRfi = isReadyForInput();

            // State 1 needs ready, 2 needs busy, 3 needs the same ready state as at entry; 0 and
            // any other value skip the check.
            switch (inputReadyState)
            {
                case 1:
                    if (!bRfi)
                        bErr = true;
                    break;
                case 2:
                    if (bRfi)
                        bErr = true;
                    break;
                case 3:
                    if (bRfi != bRfiAtEntry)
                        bErr = true;
                    break;
            }
            if (bErr)
                return false;
        }

        // The ready-state condition is checked first so a failed one costs no screen read.
        return checkScreenTrigger(tags);
    }

    /**
     * Check whether a given trigger (tags with inputReadyState) is currently true or not.
     * If <b>settleTime</b> is 0, isTriggered will simply return if the trigger is currently true.<BR>
     * Otherwise, once the trigger is true, isTriggered waits until <b>settleTime</b> milliseconds
     * have elapsed and returns false as soon as the trigger stops matching during that period.<BR><BR>
     *
     * isTriggered doesn't cause any trigger events to fire.
     *
     * @param tags          text, or text and position to look for at the defined position,
     *                       or if no position was included, at all positions on the terminal screen.
     *                       A null or empty array matches any screen.
     *
     * @param inputReadyState the required ready state of the host.
     *                       <ul><font size=-1>
     *                       <li>NO_CARE  - doesn't matter if host is readyForInput or not
     *                       <li>READY    - "readyForInput" has to be ON
     *                       <li>BUSY     - "readyForInput" has to be OFF
     *                       <li>TRANSITION - "readyForInput" has to stay as it was at entry
     *                       </font></ul>
     *
     * @param settleTime    number of milliseconds that the trigger has to remain true;
     *                      0 or less returns right after the first check.
     *
     * @return 		        true when the trigger matches the set of conditions
     *                           and settles for settleTime number of milliseconds; false otherwise
     *
     * @see ACLPSTag
     * @see ACLPSTriggerListener
     * @see ACLPSTriggerEvent
     *
    */
    public boolean isTriggered(ACLPSTag [] tags, int inputReadyState, long settleTime)
    {
        // The entry state is taken once so the TRANSITION state compares each later check with
        // this value.
        boolean bRfiAtEntry = isReadyForInput();

        // check trigger and trigger conditions; return false if conditions not met
        if (!checkTriggerConditions(tags,inputReadyState, bRfiAtEntry))
            return false;

        // trigger conditions met; if no settle time, return true right away
        if (settleTime == 0)
        {
            return true;
        }

        /* trigger conditions are met and we are waiting for the trigger to settle */

        long expiredTime = System.currentTimeMillis() + settleTime;

        // Each pass waits for at most the remaining time, then rechecks the conditions; a change
        // that breaks the trigger returns false at once, and reaching the deadline returns true.
        boolean bWait = true;
        ((Device)sessionOwner).beginBlockingCall();
        while (bWait)
        {
            // Remaining settle time, recomputed each pass so repeated wake-ups do not extend the
            // overall wait.
            settleTime = expiredTime - System.currentTimeMillis();

            if (settleTime <= 0) break;

            synchronized(sessionOwner)
            {
                // isTriggerSettled is called while holding the sessionOwner monitor; a true result
                // ends the loop after one more condition check.
                bWait = !((Terminal)sessionOwner).isTriggerSettled(settleTime);
            }
            if (!checkTriggerConditions(tags,inputReadyState, bRfiAtEntry))
            {
                ((Device)sessionOwner).endBlockingCall();
                return false;
            }
        }
        ((Device)sessionOwner).endBlockingCall();

        return true;
    }

    /**
     * Re-evaluates every registered trigger listener; it runs only on a thread whose name ends in
     * "TelnetRecordReader" and not while a trigger event is already being delivered.
     */
    void checkTriggerListener()
    {
        if (!Thread.currentThread().getName().endsWith("TelnetRecordReader"))
            return;

        if (isFiringTriggerEvent) return;

        SocketBasedTimerService sbts;
        Hashtable triggerListenerHashCopy = null;
        // Copies the registry under its lock and works on the copy, so listeners may be added or
        // removed during evaluation.
        synchronized (triggerListenerHash)
        {
            if (triggerListenerHash.isEmpty())
                return;

            triggerListenerHashCopy = (Hashtable) triggerListenerHash.clone();
        }

        sbts = sessionOwner.accessSocketBasedTimerService();
        Enumeration myEnum = triggerListenerHashCopy.elements();
        while (myEnum.hasMoreElements())
        {
            TriggerListener triggerListener = (TriggerListener) myEnum.nextElement();
            boolean isFiringInstantEvent = false;

            // A listener whose settle timer is running keeps it only while its conditions still
            // hold; otherwise the timer is stopped and the listener starts over on the next check.
            if (triggerListener.isTiming)
            {
                if (!checkTriggerConditions(triggerListener.tags, triggerListener.inputReadyState, triggerListener.startReadyForInput))
                {
                    sbts.stopTimer(triggerListener.timer);
                    triggerListener.isTiming = false;
                }
            }
            else
            {
                // save state relative to ready for input at entry
                triggerListener.startReadyForInput = isReadyForInput();
                // A matching listener without a timer fires now; one with a timer starts timing
                // for its settle time, and timeExpired decides later.
                if (checkTriggerConditions(triggerListener.tags, triggerListener.inputReadyState, triggerListener.startReadyForInput))
                {
                    if (triggerListener.timer == null)
                    {
                        isFiringInstantEvent = true;
                    }
                    else
                    {
                        triggerListener.timer.setDelay(triggerListener.settleTime);
                        sbts.startTimer(triggerListener.timer);
                        triggerListener.isTiming = true;
                    }
                }
            }
            // An instant firing stops all running settle timers first, and the loop ends, so at
            // most one instant event fires per call; which one depends on Hashtable enumeration
            // order.
            if (isFiringInstantEvent)
            {
                removeTriggerTimers();
                isFiringTriggerEvent = true;
                // The finally block clears the guard even when the listener throws.
                try
                {
                    fireTriggerEvent(triggerListener);
                }
                finally
                {
                    isFiringTriggerEvent = false;
                }
                break;
            }
        }
        return;
    }

    /**
     * Stops every running settle timer and clears each isTiming flag, under the registry lock.
     */
    void removeTriggerTimers()
    {
        SocketBasedTimerService sbts = sessionOwner.accessSocketBasedTimerService();

        synchronized (triggerListenerHash)
        {
            Enumeration myEnum = triggerListenerHash.elements();
            while (myEnum.hasMoreElements())
            {
                TriggerListener triggerListener = (TriggerListener) myEnum.nextElement();
                if (triggerListener.isTiming)
                {
                    sbts.stopTimer(triggerListener.timer);
                    triggerListener.isTiming = false;
                }
            }
        }
    }

    /**
     * To comply with SocketBasedTimerListener
     */
    public void timeExpired(SocketBasedTimer t)
    {
        // Finds the listener that owns the expired timer by identity; if it was removed meanwhile,
        // none is found and nothing fires.
        TriggerListener triggerListener = null;
        synchronized (triggerListenerHash)
        {
            Enumeration myEnum = triggerListenerHash.elements();
            while (myEnum.hasMoreElements())
            {
                triggerListener = (TriggerListener) myEnum.nextElement();
                if (triggerListener.timer == t)
                {
                    break;
                }
                triggerListener = null;
            }
        }

        if (triggerListener != null)
        {
            triggerListener.isTiming = false;
            // Conditions are checked again at expiry, since the screen may have changed after the
            // last check.
            if (checkTriggerConditions(triggerListener.tags, triggerListener.inputReadyState, triggerListener.startReadyForInput))
            {
                removeTriggerTimers();
                isFiringTriggerEvent = true;
                fireTriggerEvent(triggerListener);
                isFiringTriggerEvent = false;
            }
        }
    }

    private void fireTriggerEvent(TriggerListener triggerListener)
    {
        ACLPSTriggerEvent event;
        ACLConnection connection = ((Device)sessionOwner).getConnection();
        // Trigger events are not delivered while the connection state is 0 or 3.
        int connState = connection.getConnectionState();

        // no trigger events in connection states 0 and 3
        if (connState == 0 ||
            connState == 3)
        {
            return;
        }

        // The event gets the current ready state, the listener's id, and, when tags exist, the
        // result of Cloner.duplicate rather than the stored array.
        if (triggerListener.tags == null)
        {
            event = new ACLPSTriggerEvent(this,
                             isReadyForInput(),
                             null,
                             triggerListener.id);
        }
        else
        {
            event = new ACLPSTriggerEvent(this,
                             isReadyForInput(),
                             (ACLPSTag[]) Cloner.duplicate(triggerListener.tags),
                             triggerListener.id);
        }

        triggerListener.l.triggered(event);
    }

    /**
     *
     * Registers a listener for text triggers, including ready for input triggers.<BR><BR>
     *
     * An ACLPSTriggerListener, <b>l</b>, will be fired when an extensive screen
     * trigger <b>trigger</b> occurs while "ready for input" is in
     * the requested state <b>inputReadyState</b>.<BR><BR>
     *
     * If the settle timer can be created for <b>settleTime</b>, then "trigger" and "inputReadyState" must be
     * TRUE during all <b>settleTime</b> milliseconds.<BR>
     * Otherwise <b>l</b> is fired as soon as the trigger occurs.<BR><BR>
     *
     * @param l             ACLPSTriggerListener to notify at trigger occurrence
     * @param trigger       text and location to listen upon
     *                           if a text ACLPSTag [] is set to NULL, then only "waitOnInput"
     *                           triggers will be listened for.
     *
     * @param inputReadyState
     *                      the required ready state of the host:
     *
     *                       <ul><font size=-1>
     *                       <li>NO_CARE
     *                       <li>READY
     *                       <li>BUSY
     *                       <li>TRANSITION
     *                       </font></ul>
     *
     * @param settleTime    number of milliseconds that the "trigger" MUST occur for prior to
     *                      the event firing
     *
     * @return triggerReference - an Object type that serves as a reference to the registered trigger listener.
     *                      used when removeACLPSTriggerListener() is invoked to remove the listener.
     *
     * @see ACLPSTriggerEvent
     * @see ACLPSTag
     *
     */
    public Object addACLPSTriggerListener(ACLPSTriggerListener l, ACLPSTag [] trigger, int inputReadyState, long settleTime)
    {
        // The id is both the value returned to the caller and the registry key.
        Integer id;

        // grab a synchronized trigger listener id
        synchronized (triggerListenerCounterSynchr)
        {
            // The counter is incremented under its own lock so concurrent registrations never get
            // the same id.
            id = new Integer(++triggerListenerCounter);
        }
        TriggerListener triggerListener =
                new TriggerListener(l, trigger, inputReadyState, settleTime, id);
        try
        {
            // The timer is created once per listener; checkTriggerListener sets its delay again
            // before each start.
            triggerListener.timer = new SocketBasedTimer(settleTime, this);
        }
        catch (IllegalArgumentException e)
        {
            // invalid settle time: without a timer the listener
            // fires right away
            triggerListener.timer =  null;

        }

        // Until the next checkTriggerListener call, a newly added listener is not evaluated
        // against the current screen.
        triggerListenerHash.put(id, triggerListener);
        return id;
    }

    /**
     * remove registered ACLPSTriggerListener.
     * once removed, no more triggers for the provided "l" will be fired.
     *
     * @param triggerReference  reference given back to developer when ACLPSTriggerListener
     *                            was registered
     * @see ACLPSTriggerEvent
     * @see #addACLPSTriggerListener(ACLPSTriggerListener,ACLPSTag[],int,long)
     */
    public void removeACLPSTriggerListener(Object triggerReference)
    {
        // Removing an unknown reference does nothing; a listener whose settle timer is already
        // running finds no match at expiry and fires no event.
        triggerListenerHash.remove(triggerReference);
    }

/**
 * See {@link ACLPS#mouseAction(int, int, long, int)}.
 */
	public boolean mouseAction( int action,int offset, long timeout, int modifiers) {
		// Always returns false; no mouse action is performed.
		return false;
	}

    /**
     * Registration record for one trigger listener: its conditions, its id and its settle timer
     * state.
     */
    private static class TriggerListener
    {
        ACLPSTriggerListener l;
        ACLPSTag             tags[];         // copy of the location and text to search for
        int                  inputReadyState;// ready for input state to search for (from trigger event def)
        long                 settleTime;     // minimum settle time (from trigger event definiton)
        Object               id;             // reference id of the listener
        /**
         * Ready state recorded when timing started, used by the TRANSITION state to compare later
         * checks.
         */
        boolean              startReadyForInput;
        /**
         * True while the settle timer runs; set and cleared by checkTriggerListener,
         * removeTriggerTimers and timeExpired.
         */
        boolean              isTiming = false;
        /**
         * Null when the settle time could not make a timer; such a listener fires as soon as its
         * conditions match.
         */
        SocketBasedTimer     timer;

        TriggerListener(ACLPSTriggerListener l, ACLPSTag [] tags, int inputReadyState, long settleTime, Object id)
        {
            this.l               = l;
            // The stored tags come from Cloner.duplicate, not the caller's array, and
            // checkScreenTrigger writes found positions into the stored ones.
            if (tags != null)
            this.tags            = (ACLPSTag[]) Cloner.duplicate(tags);
            else
            this.tags            = null;
            this.inputReadyState = inputReadyState;
            this.settleTime      = settleTime;
            this.id              = id;
        }
    }

}
