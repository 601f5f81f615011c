package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.drv.D3270Drv;
import com.fentaza.iConnect.acl.drv.DrvTerminal;
import com.fentaza.iConnect.acl.drv.DrvTerminalListener;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.util.FlowController;
import com.fentaza.iConnect.acl.util.SessionEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SunflareBusyEvent;
import com.fentaza.iConnect.util.Dispatchable;
import com.fentaza.iConnect.util.Dispatcher;
import com.fentaza.iConnect.util.Notifier;

import java.awt.Dimension;
import java.awt.Point;
import java.io.ByteArrayOutputStream;

/**
 * Emulator facade for one 3270 session. Driver callbacks that arrive on other threads (outbound
 * data, NVT and SYSREQ requests, session events) are queued on a single Dispatcher, so they run in
 * arrival order. Query methods and key input run directly, synchronized on this object.
 */
public final class D3270Emu implements EmuTerminal, DrvTerminalListener, SFRegistry, ACL {

  /*
   * Emulator parts:
   */
  private Oia oia;          // Operator Information Area.
  private D3270PS ps;       // Presentation Space.
  private D3270Outbound outbound; 
  private D3270Inbound inbound; 
  private SFRegistryImpl sfReg;
  D3270Input input;
  D3270Sna sna;

  /*
   * Driver object reference.
   */
  private DrvTerminal drv;

  /*
   * Objects passed in constructor:
   */
  private SessionOwner sessionOwner; // Responsible, amonst other things, for dispatching this driver
  private Notifier notifier;         // Notifier service associated with sessionOwner

  /*
   * Flow control constants:
   */
  private static final int FLOWCONTROL_HIMARK = 70000;

  /*
   * Other miscellaneous private variables:
   */
  private FlowController flowController = new FlowController( FLOWCONTROL_HIMARK );
  /**
   * This is the single queue that gives all driver callbacks their processing order.
   */
  private Dispatcher dispatcher = new Dispatcher( this.getClass().getName() );

  /*
   * Busy counter:
   *   This member is reset to zero when a session event of value 1 is received.
   *   This member is incremented by 1 whenever outbound data is queued for dispatch. 
   *   This member is decremented by 1 when the associated data has been dispatched.
   */
  private int busyCount = 0;


  /** Terminal-specific session state property. */
  int sessionState;

  /** Terminal-specific input inhibited property. */
  int inputInhibitState;

  /** Where any Program Check value is stored. */
  int progValue;

  /** Terminal-specific system available property. */
  int sysAvailableState;

  /** Terminal-specific partner unit available property. */
  int puAvailableState;

  /** Terminal-specific ownership state property. */
  int ownershipState;

  /** Terminal-specific reminder state property. */
  int reminderState;

  /** Terminal-specific data received state property. */
  int dataReceivedState;

  /** Terminal-specific color mode state property. */
  int colorModeState;

  /** Terminal-specific Apl state property. */
  int aplState;

  /** Terminal-specific insert state property. */
  int insertState;

  /*
   * Event objects (in case we need to generate one, no need to create a
   * new one each time - they're all stateless, so reuse will not cause trouble).
   */
  private static final DataReceivedEvent dataReceivedStableEvent = new DataReceivedEvent( 1 );
  private static final DataReceivedEvent dataReceivedUnstableEvent = new DataReceivedEvent( 0 );
  private static final DataTrafficEvent dataTrafficInboundEvent = new DataTrafficEvent( 0 );
  private static final DataTrafficEvent dataTrafficOutboundEvent = new DataTrafficEvent( 1 );
  private static final HostUpdateEvent hostUpdateStartEvent = new HostUpdateEvent( true );
  private static final HostUpdateEvent hostUpdateStopEvent = new HostUpdateEvent( false );
  private static final LocalUpdateEvent localUpdateStartEvent = new LocalUpdateEvent( true );
  private static final LocalUpdateEvent localUpdateStopEvent = new LocalUpdateEvent( false );
  private static final SunflareBusyEvent sunflareBusyEvent = new SunflareBusyEvent( true );
  private static final SunflareBusyEvent sunflareNotBusyEvent = new SunflareBusyEvent( false );
  private static final InputInhibitEvent inputInhibitCanType = new InputInhibitEvent( 0 );
  private static final InputInhibitEvent inputInhibitWait = new InputInhibitEvent( 1 );
  private static final ColorModeEvent colorModeBaseEvent = new ColorModeEvent( 0 );
  private static final ColorModeEvent colorModeExtendedEvent = new ColorModeEvent( 1 );

  /**
   * Create an emulator driver.
   *
   * @param   so
   *          The SessionOwner object for this driver.
   *          The Owner threads are responsible for the dispatch of this driver.
   * @dos.e   NoClassDefFoundError
   *          Unable to load the SessionEvent class.
   * @dos.o
   *          sessionOwner
   *          notifier = sessionOwner.accessNotifierService()
   *          notifier.register( SessionEvent, this )
   *          driver := 3270
   */
  public D3270Emu( SessionOwner so ) {
    sessionOwner = so;

    // The parts are built before any init call, because each part receives this object and may
    // fetch the others through the package getters during init.
    ps = new D3270PS( this );
    oia = new Oia( this );
    sna = new D3270Sna( this );
    outbound = new D3270Outbound( this );
    inbound = new D3270Inbound( this );
    input = new D3270Input( this );
    sfReg = new SFRegistryImpl( this );
    // The driver is created after the emulator parts, so any driver callback finds them already in
    // place.
    drv = new D3270Drv( sessionOwner, this );
    notifier = sessionOwner.accessNotifierService();

    // Register and keep a reference for this EmuTerminal for SessionEvents.
    notifier.register( com.fentaza.iConnect.acl.util.SessionEvent.class, this );
    init();
  }

  /**
   * This is the order in which the parts are initialised; ps and oia come before sna and the data
   * streams.
   */
  private void init() {
    ps.init();
    oia.init();
    sna.init();
    outbound.init();
    inbound.init();
    input.init();
    sfReg.init();
  }

  protected void finalize() throws Throwable {
    super.finalize();
    // This undoes the registration made in the constructor. The notifier has to be released before
    // the reference is cleared.
    notifier.deregister( com.fentaza.iConnect.acl.util.SessionEvent.class, this );
    notifier = null;
    drv = null;
    dispatcher = null;
  }

  /**
   * Simulate a key press
   */
  public synchronized void inputKeyboard( Key key, Object id ) {
    input.dispatchedInputKeyboard( key, id );
  }

  /**
   * Move the cursor
   */
  public synchronized void inputCursorMove(int row, int col, Object id) {
    input.dispatchedInputCursorMove(row, col, id);
  }

  /**
   * Select the Field
   */
  public synchronized void inputSelLightPen(int row, int col, Object id) {
    input.dispatchedInputSelLightPen(row, col, id);
  }

  /**
   * Return a Dimension with the row and column screen size.
   */
  public synchronized Dimension queryCurrentScreenSize() {
    return ps.getPhysicalDimension();
  }

  /**
   * Return a Point with the row and column position of the cursor.
   */
  public synchronized Point queryCursorPos() {
    // The cursor offset is linear. For example, with an 80-column model, offset 170 gives row 2
    // and column 10, both counted from zero.
    int cursorPos = ps.getCursorPosition();
    int cols = ps.getModelWidth();
    return new Point( cursorPos/cols, cursorPos%cols );
  }

  /**
   * Return an int with cursor style Information.
   * This is not used for the 3270.
   */
  public int queryCursorStyle() {
    return 0;
  }

  /**
   * Return the field attribute position for the given position.
   * A position of 0 wraps round to the end of the screen.
   */
  public synchronized int queryFldAttrPos( int posInFld ) throws UnformattedException {
    int pos;

    if ( ps.isFormatted() ) {
      // Positions here are counted from one. A position of 0 maps to the model size, which after
      // the minus one below becomes the last cell. For example, in a 1920-cell model, 0 looks up
      // cell 1919 and 5 looks up cell 4.
      pos = posInFld == 0 ? ps.getModelSize() : posInFld;
      return ps.fldPosGet( (pos-1) );
    }
    else {
      // An unformatted screen has no field attributes, so there is nothing to return.
      throw new UnformattedException();
    }

  }

  /**
   * Return a byte[] with Presentation Data
   */
  public synchronized byte[] retrievePSData( int srcPos, int cnt ) {
    return ps.retrieveData( srcPos, cnt );
  }

  /**
   * Return a byte with Extended Data Stream.
   * This is not used by the 3270
   */
  public byte retrieveOutOfScrAttr() {
    return (byte)0;
  }

  /**
   * VT Presentation Data is not supported by the 3270; always returns null.
   */
  public char[] retrieveVTPSData( int srcPos, int cnt ) {
    return null;
  }

  /**
   * Return an int[] with Attributes.
   */
  public synchronized int[] retrievePSAttributes( int srcPos, int cnt ) {
    return ps.retrieveAttributes( srcPos, cnt);
  }

  /**
   * Return a byte[] with OIA Data
   */
  public synchronized byte[] retrieveOIAData( int srcPos, int cnt ) {
    return oia.retrieveData(srcPos, cnt);
  }

  /**
   * Return int[] with OIA Data Attributes
   */
  public synchronized int[] retrieveOIAAttributes( int srcPos, int cnt ) {
    return oia.retrieveAttributes(srcPos, cnt);
  }

  /**
   * Respond to a screen print request
   */
  public void screenPrintResponse( boolean accepted ) {
    outbound.screenPrintResponse( accepted );
  }

  /**
   * Do a special byte[] PS Update
   */
  public synchronized int copyStringToPS( int srcStart, byte[] srcBuff, int srcLen, boolean update ) {
    return ps.copyString( srcStart, srcBuff, srcLen, update );
  }

  /**
   * VT PS update is not supported by the 3270; always returns 0.
   */
  public int copyStringToVTPS(int srcStart, char[] srcBuff, int srcLen, boolean update) {
    return 0;
  }

  /*
      OIA Additions
  */

  /**
   * Not supported; always returns false.
   */
  public boolean isProtected(int pos) {
    return false;
  }

  /**
   * Not supported; always returns false.
   */
  public boolean isModified(int pos) {
    return false;
  }

  /**
   * Not supported; always returns false.
   */
  public boolean isNumeric(int pos) {
    return false;
  }

  /**
   * Not supported; always returns false.
   */
  public boolean isLightPenSelectable(int pos) {
    return false;
  }

  /**
   * Not supported; always returns false.
   */
  public boolean isAutoTab(int pos) {
    return false;
  }

  /**
   * Not supported; always returns -1.
   */
  public int getPrevContinuousFieldPos(int pos) {
    return -1;
  }

  /**
   * Not supported; always returns -1.
   */
  public int getNextContinuousFieldPos(int pos) {
    return -1;
  }

  /**
   * Respond to an nvt data request
   *
   * Increment the outbound flow control counter. Suspend processing
   * of inbound records if required. Add the data to the list of objects
   * to dispatch.
   */
  public void nvtData( CommsRecord rec ) {

    // setBusy must come before the record is queued. If it did not, the dispatcher could run
    // clearBusy first, the count would stay at zero, and the busy and not-busy events would pair
    // wrongly.
    setBusy();

    // 3270 emulation uses an inbound process, so if the
    // dispatch queue is too large, we just don't read from the
    // connection.
    incOutboundInDispatch( rec );
    dispatcher.add( new NvtData( rec ) );
  }

  /**
   * Request nvt processing to start
   */
  public void nvtEnable(boolean echo) {
    // Do this one in an object so sequence is correct.
    dispatcher.add( new NvtEnable( echo ) );
  }

  /**
   * Change echo mode.
   */
  public void nvtEcho( boolean echo ) {
    // Do this one in an object so sequence is correct.
    dispatcher.add( new NvtEcho( echo ) );
  }

  /**
   * Request NVT disable (e.g. user pressed break key).
   */
  public void nvtDisable( ) {
    // Do this one in an object so sequence is correct.
    dispatcher.add( new NvtDisable( ) );
  }

  /**
   * Request SYSREQ disable (e.g. user pressed break or cancel key).
   */
  public void sysReqDisable( ) {
    // Do this one in an object so sequence is correct.
    dispatcher.add( new SysReqDisable( ) );
  }

  /**
   * Respond to an outbound data request
   */
  public void snaOutboundData( CommsRecord rec ) {
    // This follows the same order as nvtData: mark busy, account for the bytes, then queue the
    // record.
    setBusy();

    // SNA uses an inbound procesd, so if the
    // dispatch queue is too large, we just don't read from the connection.
    incOutboundInDispatch( rec );
    dispatcher.add( new SnaOutboundData( rec ) );
  }

  protected void incOutboundInDispatch( CommsRecord rec ) {
    // The flow controller counts queued bytes, not records. Its limit is FLOWCONTROL_HIMARK.
    // Receiving from the driver is suspended when inc returns true and resumed when dec returns
    // true.
    if ( flowController.inc( rec.getDataLength() ) ) {
      suspendReceive();
    }
  }

  protected void decOutboundInDispatch( CommsRecord rec ) {
    // The length used here must equal the one added in incOutboundInDispatch for the same record.
    // If not, the byte count drifts and receiving may never resume.
    if ( flowController.dec( rec.getDataLength() ) ) {
      resumeReceive();
    }
  }

  /**
   * Suspend ACL receive -> Emulator data transfers.
   * i.e. Call drv.suspendReceive().
   */
  public void suspendReceive() {
    drv.suspendReceive();
  }

  /**
   * Resume ACL receive -> Emulator data transfers.
   * i.e. Call drv.resumeReceive().
   */
  public void resumeReceive() {
    drv.resumeReceive();
  }

  /**
   * Suspend Emulator -> ACL send data transfers.
   * Not supported; does nothing.
   */
  public void suspendSend() {
  }

  /**
   * Resume Emulator -> ACL send data transfers.
   * Not supported; does nothing.
   */
  public void resumeSend() {
  }

  /**
   * Respond to a session event.
   * Create a DispSessionEvent object and add it to the dispatchers
   * queue.
   */
  public void SessionEventListener(SessionEvent se) {
    // The reset runs on the caller's thread before the event is queued. Listeners therefore see
    // not-busy at once, not after the backlog of queued records drains.
    if ( se.getValue() == 1 ) {
      resetBusy();
    }

    dispatcher.add( new DispSessionEvent( se ) );
  }

  /**
   * Add a Structured Field processor.
   *
   * @param   sfp
   *          The Structured Field processor to add.
   * @param   sfTypes
   *          An sfTypes parameter indicates the subclass of Structured Field to
   *          which the Structured Field class applies, e.g. is it a datastream
   *          query, a replypmode, a QCMD, etc...
   *          See the literal masks in <a href="SFRegistry.html">SFRegistry</a> to get an
   *          idea of the different values allowed.
   * @param   inboundMask 
   *          Indicates when the structured field should be invoked.
   *          The mask should be filled with bits corresponding to 
   *          values defined as literals in <a href="SFRegistry.html">SFRegistry</a>.
   * @param   dataOut
   *          For outbound structured fields, send data is written to this object
   * @param   dataIn
   *          For inbound structured fields, the data is written to this object
   */
  public Object addSFProcessor(SFProcessor sfp, short sfTypes, short inboundMask,
			  ByteArrayOutputStream dataOut, ByteArrayOutputStream dataIn) {

    return sfReg.addSFProcessor( sfp, sfTypes, inboundMask, dataOut, dataIn);

  }

  /**
   * Remove a Structured Field processor.
   */
  public void removeSFProcessor(Object handle) {
    sfReg.removeSFProcessor( handle );
  }

  /**
   * Send an SF.
   */
  public void sendSF(Object handle) {
    sfReg.sendSF( handle );
  }

  /**
   * Send an earlier prepared SF.
   */
  public void sendPreparedSF() {
    sfReg.sendPreparedSF();
  }

  /**
   * Getter for package-only sessionOwner
   */
  SessionOwner getSessionOwner() {
    return sessionOwner;
  }

  /**
   * Getter for package-only PS
   */
  D3270PS getPS() {
    return ps;
  }

  /**
   * Getter for package-only OIA
   */
  Oia getOIA() {
    return oia;
  }

  /**
   * Getter for package-only Driver
   */
  DrvTerminal getDriver() {
    return drv;
  }

  /**
   * Getter for package-only SNA
   */
  D3270Sna getSNA() {
    return sna;
  }

  /**
   * Getter for package-only Outbound
   */
  D3270Outbound getOutbound() {
    return outbound;
  }

  /**
   * Getter for package-only Inbound
   */
  D3270Inbound getInbound() {
    return inbound;
  }

  /**
   * Getter for package-only Input
   */
  D3270Input getInput() {
    return input;
  }

  /**
   * Package protected SF registry accessor method.
   */
  SFRegistryImpl getSFRegistry() {
    return sfReg;
  }


  /**
   * Terminal-specific method.
   *
   * Used to update the Input Inhibited state.
   * Update the oia too. (3270).
   */
  void updateInputInhibit( int value ) {

    // The state field is set and the OIA is updated before listeners are told, so a listener that
    // queries the terminal sees the new value.
    inputInhibitState = value;
    oia.inpInh( value );

    // Shared event objects are used for values 0 and 1. Any other value gets a new event.
    if ( value == 0 ) {
      notifier.event( inputInhibitCanType );
    } else if ( value == 1 ) {
      notifier.event( inputInhibitWait );
    } else {
      notifier.event( new InputInhibitEvent( value ) );
    }

  }

  /**
   * Notify listeners of Data Received events.
   */
  void updateDataReceived( int state ) {
    dataReceivedState = state;
    // Only 1 gives the stable event. Any other value, including 2 or negative numbers, is sent as
    // unstable.
    if ( state == 1 ) {
      notifier.event( dataReceivedStableEvent );
    } else {
      notifier.event( dataReceivedUnstableEvent );
    }
  }

  /**
   * Notify listeners of Data Traffic events.
   */
  void updateDataTraffic( int direction ) {
    // Only 0 means inbound. Every other value is reported as outbound.
    if ( direction == 0 ) {
      notifier.event( dataTrafficInboundEvent );
    } else {
      notifier.event( dataTrafficOutboundEvent );
    }
  }

  /**
   * Notify listeners of Negative Response events.
   */
  void updateNegRsp( int direction, int sense ) {
    notifier.event( new NegRspEvent( direction, sense ) );
  }

  /**
   * Notify listeners of Ownership events.
   */
  void updateOwnership( int value ) {
    ownershipState = value;
    oia.ownership( value );
    notifier.event( new OwnershipEvent( value ) );
  }

  /**
   * Notify listeners of Reminder events.
   */
  void updateReminder( int value ) {
    reminderState = value;
    oia.reminder( value );
    notifier.event( new ReminderEvent( value ) );
  }

  /**
   * Notify listeners of System Availability events.
   */
  void updateSystemAvailable( int value ) {
    sysAvailableState = value;
    oia.sysAvailable( value );
    notifier.event( new SysAvailableEvent( value ) );
  }

  /**
   * Notify listeners of Partner Unit Availability events.
   */
  void updatePuAvailable( int value ) {
    puAvailableState = value;
    oia.puAvailable( value );
    notifier.event( new PuAvailableEvent( value ) );
  }

  /**
   * Notify listeners of Program Check events.
   */
  void updateProgCheck( int value ) {
    // A program check is stored as input-inhibit state 3, and the check value goes with it.
    // updateInputInhibit is bypassed, so the OIA is updated through progCheck instead of inpInh.
    inputInhibitState = 3;
    progValue = value;
    oia.progCheck( value );
    notifier.event( new InputInhibitEvent( 3, value ) );
  }

  /**
   * Notify listeners of Extended Hilight events.
   */
  void updateExtendedHilight( int shownValue, int supplValue ) {
    oia.showHilight( shownValue );
    oia.suplHilight( supplValue );
    notifier.event( new ExtendedHilightEvent( shownValue, supplValue ) );
  }

  /**
   * Notify listeners of Extended Color events.
   */
  void updateExtendedColor( int shownValue, int supplValue ) {
    oia.showColor( shownValue );
    oia.suplColor( supplValue );
    notifier.event( new ExtendedColorEvent( shownValue, supplValue ) );
  }

  /**
   * Notify listeners of Color Mode events.
   */
  void updateColorMode( int value ) {
    colorModeState = value;
    // Only 0 gives base colour mode. Any non-zero value is sent as extended.
    if ( value == 0 ) {
      notifier.event( colorModeBaseEvent );
    } else {
      notifier.event( colorModeExtendedEvent );
    }
  }

  /**
   * Notify listeners of APL events.
   */
  void updateApl( int value ) {
    aplState = value;
    oia.apl( value );
    notifier.event( new AplEvent( value ) );
  }

  /**
   * Notify listeners of Insert events.
   */
  void updateInsert( int value ) {
    insertState = value;
    oia.insert( value );
    notifier.event( new InsertEvent( value ) );
  }

  /**
   * Notify listeners of Shift events.
   */
  void updateShift( int value ) {
    oia.shift( value );
    notifier.event( new ShiftEvent( value ) );
  }

  /**
   * Notify listeners of Screen Size Changed events.
   */
  void screenSizeChanged( int rows, int cols ) {
    notifier.event( new ScreenSizeChangedEvent( rows, cols ) );
  }

  /**
   * Notify listeners of Cursor Moved events.
   */
  void cursorMoved( int row, int col ) {
    notifier.event( new CursorMovedEvent( row, col ) );
  }

  /**
   * Notify listeners of OiaAltered events.
   *
   * Pass the event's notification to each listener.
   */
  void oiaAltered( int position, int length ) {
    notifier.event( new OiaAlteredEvent( position, length ));
  }

  /**
   * Notify listeners of Screen Altered events.
   */
  void screenAltered( int offset, int length ) {
    notifier.event( new ScreenAlteredEvent( offset, length ));
  }

  /**
   * Notify listeners of Host Update Start events.
   *
   * Pass the event's notification to each listener.
   */
  void hostUpdate( boolean started ) {

    if ( started ) {
      notifier.event( hostUpdateStartEvent );
    } else {
      notifier.event( hostUpdateStopEvent );
    }

  }

  /**
   * Notify listeners of Local Update events.
   *
   * Pass the event's notification to each listener.
   */
  void localUpdate( boolean started ) {

    if ( started ) {
      notifier.event( localUpdateStartEvent );
    } else {
      notifier.event( localUpdateStopEvent );
    }

  }

  /**
   * Notify listeners of Sound events.
   *
   * Pass the event's notification to each listener.
   */
  void sound( int frequency ) {
    notifier.event( new SoundEvent( frequency ));
  }

  /**
   * Input process start hook; currently does nothing.
   */
  void inputProcessStarts( Object id ) {
  }

  /**
   * Screen print request hook; currently does nothing.
   */
  void screenPrintRequest() {
  }

  /*
   * Objects used in dispatching driver events:
   */

  /**
   * Dispatchable object used for posting Nvt data.
   */
  private final class NvtData implements Dispatchable, Cloneable {

    // Record to process.
    private CommsRecord data;

    /**
     * The record is kept as is until dispatch; the flow-control decrement uses its length then.
     */
    NvtData( CommsRecord inboundData ) {
      data = inboundData;
    }

    // Call the dispatched process.
    public void dispatch() {
      // The flow controller is decremented before processing, so a receive suspended at the high
      // mark can resume while this record is still being handled. clearBusy comes last, so the
      // not-busy event follows the end of processing.
      decOutboundInDispatch( data );
            dispatchedNvtData( data );
      clearBusy();
    }
  }

  // The synchronized dispatched data process.
  private synchronized void dispatchedNvtData( CommsRecord data ) {
    sna.dispatchedNvtData( data );
  }

  /**
   * Dispatchable object used for posting Nvt enable.
   */
  private final class NvtEnable implements Dispatchable, Cloneable {
    private boolean echo;

    NvtEnable( boolean setEcho ) {

      echo = setEcho;
    }

    // Call the dispatched process.
    public void dispatch() {
      dispatchedNvtEnable( echo );
    }
  }

  // The synchronized dispatched nvt process.
  private synchronized void dispatchedNvtEnable( boolean echo ) {
    sna.dispatchedNvtEnable( echo );
  }

  /**
   * Dispatchable object used for posting Nvt echo.
   */
  private final class NvtEcho implements Dispatchable, Cloneable {
    private boolean echo;

    NvtEcho( boolean setEcho ) {

      echo = setEcho;
    }

    // Call the dispatched process.
    public void dispatch() {
      dispatchedNvtEcho( echo );
    }
  }

  // The synchronized dispatched nvt process.
  private synchronized void dispatchedNvtEcho( boolean echo ) {
    sna.dispatchedNvtEcho( echo );
  }

  /**
   * Dispatchable object used for posting Nvt Disable.
   */
  private final class NvtDisable implements Dispatchable, Cloneable {

    NvtDisable( ) {
    }

    // Call the dispatched process.
    public void dispatch() {
      dispatchedNvtDisable( );
    }
  }

  // The synchronized dispatched nvt process.
  private synchronized void dispatchedNvtDisable( ) {
    sna.dispatchedNvtDisable( );
  }

  /**
   * Dispatchable object used for posting SysReq Disable.
   */
  private final class SysReqDisable implements Dispatchable, Cloneable {

    SysReqDisable( ) {
    }

    // Call the dispatched process.
    public void dispatch() {
      dispatchedSysReqDisable( );
    }
  }

  // The synchronized dispatched nvt process.
  private synchronized void dispatchedSysReqDisable( ) {
    sna.dispatchedSysReqDisable( );
  }

  /**
   * Dispatchable object used for posting Sna outbound data.
   */
  private final class SnaOutboundData implements Dispatchable, Cloneable {

    // Record to process.
    private CommsRecord data;

    SnaOutboundData( CommsRecord inboundData ) {
      data = inboundData;
    }

    // Call the dispatched process.
    public void dispatch() {
      // This uses the same order as NvtData.dispatch. The counter is released first, then the
      // record is processed, then busy is cleared.
      decOutboundInDispatch( data );
            dispatchedSnaOutboundData( data );
      clearBusy();
    }
  }

  // The synchronized dispatched data process.
  private synchronized void dispatchedSnaOutboundData( CommsRecord data ) {
    sna.dispatchedSnaOutboundData( data );
  }

  /**
   * Dispatchable object used for posting session events.
   */
  private final class DispSessionEvent implements Dispatchable, Cloneable {

    private SessionEvent event;

    DispSessionEvent( SessionEvent se ) {
      event = se;
    }

    // Call the synchronized dispatched event.
    public void dispatch() {
      dispatchedSessionEvent( event );
    }
  }

  // The synchronized dispatched session event.
  private synchronized void dispatchedSessionEvent( SessionEvent se ) {
    sna.sessionState( se.getValue());
  }

  /**
   * Set busy locally.
   */
  private void setBusy() {
          // The notifier is called outside the lock, so listeners never run while this object's
          // monitor is held. Only the 0 to 1 transition raises the busy event; further records
          // just add to the count.
          boolean newBusy = false;
          synchronized (this) {
                  if (busyCount == 0)
                          newBusy = true;
                  busyCount++;
          }
          if (newBusy) {
                  notifier.event( sunflareBusyEvent );
          }
  }

  /**
   * Clear busy locally      
   */
  private void clearBusy() {

          // The count never goes below zero. A record that is dispatched after resetBusy has
          // already zeroed the count is ignored, so no second not-busy event follows the reset.
          boolean newBusy = false;
          synchronized (this) {
                  if (busyCount > 0) {
                          busyCount--;
                          if (busyCount == 0)
                                  newBusy = true;
                  }
          }

          if (newBusy) {
                  notifier.event( sunflareNotBusyEvent );
          }
  }

  /**
     * Called on a session event of value 1.      
     */
  private void resetBusy() {

          // This forces the count to zero no matter how many records are still queued. When those
          // records are dispatched later, clearBusy finds zero and stays silent. The not-busy
          // event fires only if the count was above zero.
          boolean newBusy = false;
          synchronized (this) {
                  if (busyCount > 0) {
                          busyCount = 0;
                          newBusy = true;
                  }
          }

          if (newBusy) {
                  notifier.event( sunflareNotBusyEvent );
          }

  }
}
