package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.diag.DeviceStatistics;
import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.drv.DrvTerminal5250;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.util.SessionOwner;

/**
 * Starts, executes, and terminates a transaction between
 * the emulator functions and the remote emulation controller.
 * <br>
 */
final class D5250Sna implements ACL {

  /**
   * 5250 emulation root.
   */
  private D5250Emu emu;
  /**
   * Presentation space.
   */
  private D5250PS ps;
  /**
   * Outbound datastream processor.
   */
  private D5250Outbound outbound;
  /**
   * Inbound datastream processor.
   */
  private D5250Inbound inbound;
  /**
   * Input processor.
   */
  private D5250Input input;
  /**
   * Passthrough header routines.
   */
  private PassThroughHeader ptHeader;
  /**
   * OIA processor.
   */
  private D5250Oia oia;
  /**
   * Reference to driver level.
   */
  private DrvTerminal5250 drv;

  /**
   * 5250 session logger.
   */
  private Logger logger;

  /**
   * 5250 session statistics.
   */
  private DeviceStatistics deviceStatistics;

  /**
   * Taken from the emulator during init and not otherwise used in this class.
   */
  private SessionOwner sessionOwner;


  /**
   * Only ACTIVE is tested, through isDataTrafficActive; init resets it and sessionConnected raises
   * it.
   */
  private int dataTrafficState;
  //
  static final private int RESET = 0;
  static final private int ACTIVE = 1;
  static final private int SHUTDOWN = 2;
  //
  static final private int WARNING_NEGRSPSENT = 1;
  static final private int WARNING_NEGRSPRECEIVED = 2;
  //
  static final private int INFO_OPENING = 1;
  static final private int INFO_OPENED = 2;
  static final private int INFO_CLOSING = 3;
  static final private int INFO_CLOSED = 4;
  static final private int INFO_POSRESP = 5;
  //
  private boolean connected;
  private boolean userInput;
  /**
   * Never assigned in this class.
   */
  private byte passThroughHdr[];
  private byte currentRecord[];
  //
  private byte command;
  /**
   * Part of the four-byte block written by save and read back by restore, together with the two
   * delayed read bytes and readType.
   */
  private byte delayedCmd;
  private byte delayedReadCC1;
  private byte delayedReadCC2;
  private byte readType;
  private byte saveOper;

  /**
   * Inside a chain
   */
  static final public int CHAINSTATE_INSIDE = 0;

  /**
   * Chain is invalid and will be purged.
   */
  static final public int CHAINSTATE_PURGE = 1;

  /**
   * Chain is purged. Only Confirm is valid.
   */
  static final public int CHAINSTATE_OUTSIDE = 2;


  /**
   * Starts as CHAINSTATE_OUTSIDE; an error on a middle segment sets PURGE, an error on the last
   * segment sets OUTSIDE.
   */
  private int chainState;

  /**
   * Simple Read response allowed.
   */
  static final public byte READ_RDMOD = 1;

  /**
   * Read-Modified Alternate response allowed.
   */
  static final public byte READ_RDMODALT = 2;

  /**
   * Receiving operation.
   */
  static final public int RECEIVING = 0;

  /**
   * Sending operation.
   */
  static final public int SENDING = 1;

  /**
   * Current conversation state.
   */
  private int conversationState;

  /**
   * Size of LU62 and passthrough headers.
   */
  static final private int PTHEADER_SIZE = 10;

  /**
   * Maximum allowed size of data to be sent over from SNA.
   */
  static final private int MAXIMUM_SEND_LENGTH = 1536;


  //
  // Specifics for Outbound
  //
  boolean moreData;
  /**
   * Set afresh for each record in snaDataReceived: first and last are both true for a single
   * complete record, and changeDir is true when the host passes the turn to the client.
   */
  boolean outFirstElm;
  boolean outChangeDir;
  boolean outLastElm;
  //
  private static final byte GET_OPERATION = 0x00000001;
  private static final byte PUT_OPERATION = 0x00000002;
  private static final byte PUTGET_OPERATION = 0x00000003;
  private static final byte SAVE_OPERATION = 0x00000004;
  private static final byte RESTORE_OPERATION = 0x00000005;
  private static final byte READ_IMM_OPERATION = 0x00000006;
  private static final byte READ_MDT_IMM_OPERATION = 0x00000007;
  private static final byte READ_SCREEN_OPERATION = 0x00000008;
  private static final byte CANCEL_OPERATION = 0x0000000A;
  private static final byte MESSAGE_ON_OPERATION = 0x0000000B;
  private static final byte MESSAGE_OFF_OPERATION = 0x0000000C;
  //
  //  5250 Commands
  //
  static final public byte RD_MDT_IMMEDIATE = (byte) 0x83;
  static final public byte RD_IMMEDIATE = (byte) 0x72;
  static final public byte RD_SCREEN = (byte) 0x62;
  static final public byte RD_SCREEN_TO_PRINT = (byte) 0x66;
  static final public byte SAVE = 0x02;
  static final public byte SAVE_PARTIAL = 0x03;
  static final public byte WSSF = (byte) 0xF4;
  static final public byte WSF = (byte) 0xF3;
  static final public byte WSF_CLASS = (byte) 0xD9;

  /**
   * Query Command (5494 Application Programming).
   */
  static final public byte WSF_QUERY = (byte) 0x70;

  /**
   * Transfer Data Command (5494 Application Programming).
   */
  static final public byte WSF_TRANSFERDATA = (byte) 0x3F;

  /**
   * Copy to Printer command.
   */
  static final public byte COPY_TO_PRINTER = (byte) 0x16;

  /**
   * Query Command length (5494 Application Programming).
   */
  static final public int WSF_QUERY_LENGTH = 58;

  /**
   * Read commands that processDisplayResponse answers by sending the outstanding AID, if any.
   */
  static final public byte RD_INP_FLDS = 0x42;
  static final public byte RD_MDT_FLDS = 0x52;
  static final public byte RD_MDT_ALT = (byte) 0x82;
  static final public byte ESCAPE = 0x04;

  /**
   * Creates the SNA handler for the given emulator.
   * <br>
   */
  D5250Sna(D5250Emu emu) {
    // The cast is redundant because the parameter already has this type.
    this.emu = (D5250Emu) emu;
  }
  
  /**
   * Ownership is always valid.
   * <br>
   * @return always true.
   */
  private boolean isOwnershipValid() {
    return true;
   }
  
  /**
   * Initialize data.
   * <br>
   */
  void init() {
    // Must run before any traffic, because every handler below uses these references;
    // sessionConnecting calls it again so each new session starts from RESET state.
    this.ps = this.emu.getPS();
    this.drv = this.emu.getDriver();
    this.outbound = this.emu.getOutbound();
    this.inbound = this.emu.getInbound();
    this.input = this.emu.getInput();
    this.logger = this.emu.getSessionOwner().accessLoggerService();
    this.oia = this.emu.getOIA();
    this.ptHeader = new PassThroughHeader(0);

    this.sessionOwner = this.emu.getSessionOwner();
    this.deviceStatistics = this.sessionOwner.accessDeviceStatisticsService();
    this.dataTrafficState = this.RESET;

    this.connected = false;
    this.userInput = false;

    this.delayedCmd = 0;
    this.delayedReadCC1 = 0;
    this.delayedReadCC2 = 0;

    // OUTSIDE means no chain is in progress, so the first record is taken as the start of a new
    // chain.
    this.chainState = this.CHAINSTATE_OUTSIDE;

    //
    // Specifics for Outbound
    //
    moreData = false;
    outFirstElm = false;
    outChangeDir = false;
    outLastElm = false;
    //
  }

  /**
   * Clear emulator as initiated from user.
   * <br>
   */
  void clear() {
    this.chainState = this.CHAINSTATE_OUTSIDE;
    //
    this.delayedCmd = 0;
    this.delayedReadCC1 = 0;
    this.delayedReadCC2 = 0;
  }

  // ###################
  // # SNA processor ##
  // ###################
  /**
   * Get the size of Info required to be saved.
   * @return int Number of bytes needed to save status
   */
  public int getSaveInfoLength() {
    // Must equal the byte count used by save and restore, otherwise a caller sizing its buffer
    // from this value will overrun it or lose data.
    return 4;
// 4 bytes for delayedCmd(1), delayedReadCC1(1), delayedReadCC2(1), readType(1).
  }


  /**
   * Save delayedCmd, delayedReadCC1, delayedReadCC2 and readType to array.
   * <br>
   * @param offset         offset of the array to start writing to
   * @param snadata        data array to write
   * @return int           Number of bytes written
   */
  public int save(int offset, byte[] snadata) {
    // The caller must leave at least four bytes free from offset; the byte order here must match
    // restore.
    snadata[offset + 0] = this.delayedCmd;
    snadata[offset + 1] = this.delayedReadCC1;
    snadata[offset + 2] = this.delayedReadCC2;
    snadata[offset + 3] = this.readType;
    return 4;
  }

  /**
   * Restore delayedCmd, delayedReadCC1, delayedReadCC2 and readType from array.
   * <br>
   * @param offset         offset of the array to start reading from
   * @param snadata        data array to read
   * @return int           Number of bytes read
   */
  public int restore(int offset, byte[] snadata) {
    // Reads in the same order as save, so the two methods together restore exactly the state that
    // was saved.
    this.delayedCmd = snadata[offset + 0];
    this.delayedReadCC1 = snadata[offset + 1];
    this.delayedReadCC2 = snadata[offset + 2];
    this.readType = snadata[offset + 3];
    return 4;
  }

  /**
     * All received datastreams are processed here.
     * <br>
     * @param data  Comms record
     */
    void dispatchedSnaOutboundData(CommsRecord data) {
      emu.updateDataTraffic(DataTrafficEvent.OUTBOUND);
      emu.hostUpdate(true);
      snaDataReceived(data);
    }

  /**
   * Session state change from host arrives here.
   * <br>
   * @param value   State change value
   */
  void sessionState(int value) {
    // Values outside 0 to 3 are ignored and nothing is logged.
    switch (value) {
      case 0:
        logger.writeInfo("EMU CLOSED", this.INFO_CLOSED,
                         "Session closed");
        sessionDisconnected();
        break;
      case 1:
        logger.writeInfo("EMU OPENING", this.INFO_OPENING,
                         "Session opening");
        sessionConnecting();
        break;
      case 2:
        logger.writeInfo("EMU OPENED", this.INFO_OPENED,
                         "Session opened");
        sessionConnected();
        break;
      case 3:
        logger.writeInfo("EMU CLOSING", this.INFO_CLOSING,
                         "Session closing");
        sessionDisconnecting();
        break;
    }
  }

  boolean isDataTrafficActive() {
    return this.dataTrafficState == ACTIVE;
  }

  int getConversationState() {
    return this.conversationState;
  }

  void setConversationState(int state) {
    conversationState = state;
  }

  /**
   * Getter for property chainState.
   * <br>
   * @return Value of property chainState.
   */
  int getChainState() {
    return chainState;
  }

  /**
   * Setter for property chainState.
   * <br>
   * @param chainState New value of property chainState.
   */
  void setChainState(int chainState) {
    this.chainState = chainState;
  }

  boolean isConnected() {
    return connected;
  }

  /**
   * Wraps a local buffer as a single record and sends it inbound; recordComplete marks whether the
   * host should expect more segments.
   */
  void sendSnaData(byte[] data, int length, boolean recordComplete) {
    CommsRecord inboundData = new CommsRecord(0, length, 0);

    inboundData.setSnaRecordComplete(recordComplete);
    inboundData.setData(data, 0);
    snaInboundData(inboundData);
    inboundData = null;
  }


  /**
   * Get maximum data block size for sending over from SNA.
   *
   */
  int getInboundRuSize() {
    return MAXIMUM_SEND_LENGTH;
  }

  //--------------- Functions used by Input ---------------------------------------------

  /**
   * Send an attention message to the host.
   * <br>
   */

  void attention2Host() {
    PassThroughHeader ptheader = new PassThroughHeader(0);
    int messageFlag = 0x00004000;
    // A header-only record of PTHEADER_SIZE bytes; the flag selects the message type and the
    // operation byte is 0.
    byte buffer[] = ptheader.createPassthroughRecord(PTHEADER_SIZE, messageFlag, (byte) 0);

    sendSnaData(buffer, PTHEADER_SIZE, true);
    deviceStatistics.addTransaction();
  }

  /**
   * Sends the test request flow to the host.
   * <br>
   */
  void testRequest2Host() {
    PassThroughHeader ptheader = new PassThroughHeader(0);
    int messageFlag = 0x00000200;
    byte buffer[] = ptheader.createPassthroughRecord(PTHEADER_SIZE, messageFlag, (byte) 0);

    sendSnaData(buffer, PTHEADER_SIZE, true);
    deviceStatistics.addTransaction();
  }

  /**
   * System request to the host.
   * <br>
   */
  void sysRequest2Host(int errorOffset, int length) {
    PassThroughHeader ptheader = new PassThroughHeader(0);
    int messageFlag = 0x00000400;
    // Header followed by length error-line bytes, copied from errorOffset; for example errorOffset
    // 5 and length 3 yields 13 bytes holding entries 5, 6 and 7.
    byte[] buffer = new byte[PTHEADER_SIZE + length];

    ptheader.setLU62Header(buffer, PTHEADER_SIZE + length);
    ptheader.setPstrHeader(buffer, messageFlag, (byte) 0);
//
    int i = errorOffset;
    int j = 0;
    while (i < errorOffset + length) {
      // The literal 10 is the same value as PTHEADER_SIZE, so the data starts just after the
      // header.
      buffer[10 + j] = ps.errorLine.getErrorData(i);
      i++;
      j++;
    }
    sendSnaData(buffer, PTHEADER_SIZE + length, true);
    deviceStatistics.addTransaction();
  }

  /**
   * Send ERROR to the host.
   * <br>
   */
  void error2host(int errorToHost) {
    PassThroughHeader ptheader = new PassThroughHeader(0);
    int errorLength = 2;
    int messageFlag = 0x00000100;
    byte[] buffer = new byte[PTHEADER_SIZE + errorLength];

    ptheader.setLU62Header(buffer, PTHEADER_SIZE + errorLength);
    ptheader.setPstrHeader(buffer, messageFlag, (byte) 0);
    // The error code is sent as two bytes, high byte first; for example 0x1234 is sent as 0x12
    // then 0x34.
    buffer[PTHEADER_SIZE] = (byte) ( (errorToHost >> 8) & 0xff);
    buffer[PTHEADER_SIZE + 1] = (byte) (errorToHost & 0xff);

    sendSnaData(buffer, PTHEADER_SIZE + errorLength, true);
    deviceStatistics.addTransaction();
  }
  //--------------- Input functions end --------------------------------------------------

  void keyEntered() {
    this.userInput = true;
  }

  /**
   * Passes an inbound record to the driver.
   * <br>
   * @param data  Comms record
   */
  private void snaInboundData(CommsRecord data) {
    emu.updateDataTraffic(DataTrafficEvent.INBOUND);
    drv.snaInboundData(data);
  }

  //------------------------------------------------------------------------------

  /**
   * DisplayPassThrough Operation Handling.
   * <br>
   */
  D5250DataStreamError processDisplayPassThroughOperation(byte[] data) {
    byte[] snadata = null;
    D5250DataStreamError dataStreamError = null;

    // Only the first segment carries the header, so it is removed here; later segments are copied
    // in full. The first segment also locks input and marks the direction as receiving.
    if (this.outFirstElm) {
      input.setTempLock(true);
      emu.updateDataReceived(this.RECEIVING);
      outbound.setOutPendingState(this.RECEIVING);
      setCommand((byte) 0);
      // Assumes the first segment is at least PTHEADER_SIZE bytes long; a shorter one gives a
      // negative array size.
      snadata = new byte[data.length - this.PTHEADER_SIZE];
      System.arraycopy(data, this.PTHEADER_SIZE,
                       snadata, 0, data.length - this.PTHEADER_SIZE);
      data = null;
    }
    else {
      snadata = new byte[data.length];
      System.arraycopy(data, 0, snadata, 0, data.length);
      data = null;
    }

    // The operation code comes from the header saved on the first segment, so every later segment
    // of the chain is handled the same way.
    switch (ptHeader.getOperationCode()) {
      case GET_OPERATION:
      case PUTGET_OPERATION:
        input.setDisplayLock(false);
        dataStreamError = outbound.processOutboundDataStream(snadata);

        if (this.outFirstElm) {
          this.saveOper = ptHeader.getOperationCode();
        }

        // Once the last element is in, the read type picks the command to run when the turn
        // passes; readType 0 after a WSF leaves the command unchanged so the WSF reply is not
        // replaced.
        if ( (dataStreamError == null) && (this.outLastElm)) {
          switch (getReadType()) {
            case 0:

              if (getCommand() != WSF) {
                command = RD_INP_FLDS;
                delayedCmd = command;
                outChangeDir = true;
              }
              break;
            case READ_RDMOD:
            case READ_RDMODALT:
              command = RD_MDT_FLDS;
              delayedCmd = command;
              outChangeDir = true;
              break;
          }
        }
        break;

      case PUT_OPERATION:
      case RESTORE_OPERATION:

        input.setDisplayLock(true);

        if (this.outFirstElm) {
          this.saveOper = ptHeader.getOperationCode();
        }

        dataStreamError = outbound.processOutboundDataStream(snadata);
        break;

      case SAVE_OPERATION:
      case READ_IMM_OPERATION:

        if (this.outFirstElm) {
          this.saveOper = ptHeader.getOperationCode();
        }

        this.outChangeDir = true;

        dataStreamError = outbound.processOutboundDataStream(snadata);
        if (dataStreamError != null) {
          return dataStreamError;
        }

        // This operation must arrive in a single segment; a chained one is rejected with error
        // 2089/256.
        if (!this.outLastElm) {
          dataStreamError = new D5250DataStreamError(2089, 256);
          return dataStreamError;
        }
        break;

      case READ_SCREEN_OPERATION:

        if (this.outFirstElm) {
          this.saveOper = this.READ_SCREEN_OPERATION;
        }
        //
        this.outChangeDir = true;
        //
        if (this.outLastElm) {
          this.command = RD_SCREEN;
        }
        else {
          dataStreamError = new D5250DataStreamError(2089, 256);
          return dataStreamError;
        }
        break;


      case CANCEL_OPERATION:

        if (this.outFirstElm) {
          this.saveOper = this.CANCEL_OPERATION;
        }

        // Cancel drops all pending chain state and delayed reads, then confirms with the saved
        // operation code.
        this.chainState = CHAINSTATE_OUTSIDE;
        this.conversationState = this.RECEIVING;
        this.delayedCmd = 0;
        this.delayedReadCC1 = 0;
        this.delayedReadCC2 = 0;
        command = 0;
        //
        positiveResponse(this.saveOper);
        break;

      case MESSAGE_ON_OPERATION:
        emu.updateMessageWaiting(1);
        emu.sound(2);
        break;

      case MESSAGE_OFF_OPERATION:
        emu.updateMessageWaiting(0);
        break;
    }

    return dataStreamError;
  }


  // ###############
  // # Outbound ##
  // ###############

  /**
   * All received datastreams are processed here.
   * <br>
   * @param data  Comms record
   */
  private void snaDataReceived(CommsRecord data) {
    D5250DataStreamError dataStreamError = null;

    // The flags are cleared before each record, so nothing carries over from the last one except
    // moreData.
    this.outFirstElm = false;
    this.outLastElm = false;
    this.outChangeDir = false;

    // moreData follows the chain: an incomplete record opens a chain or continues it, and a
    // complete record closes it. A complete record with no open chain is both the first and the
    // last element.
    if (data.isSnaRecordComplete()) {
      if (this.moreData) {
        this.moreData = false;
      }
      else {
        this.outFirstElm = true;
      }
      this.outLastElm = true;
    }
    else {
      if (!this.moreData) {
        this.moreData = true;
        this.outFirstElm = true;
      }
    }

    if (this.outFirstElm) {
      ptHeader.SavePtHeader(data.getData(0, data.getDataLength()),
                            data.getDataLength());
    }
    else {
      ptHeader.updateBytesReceived(data.getDataLength());
    }

    // Keyboard states 4 and 5 are copied to the error line before the data is processed.
    if ( (this.input.getKeyboardState() == 4) ||
        (this.input.getKeyboardState() == 5)) {
      this.ps.errorLine.setErrorState(input.getKeyboardState());
    }

    //
    if (data.getDataLength() > 0) {
      // An empty record keeps the readType from before; a readType of RDMOD can then be raised to
      // RDMODALT.
      this.readType = (byte) (ptHeader.isReadModifiedRequest() ? 1 : 0);
    }

    if (ptHeader.isReadModifiedAlternate()

        && (this.readType == this.READ_RDMOD)) {
      this.readType = this.READ_RDMODALT;
    }

    // Get the data
    byte[] snaData = data.getData(0, data.getDataLength());

    dataStreamError = processDisplayPassThroughOperation(snaData);
    processDisplayResponse(dataStreamError);

    // The screen is refreshed only after the last element has arrived with no error, so a partial
    // chain never shows half a screen.
    if ( (dataStreamError == null) && (this.outLastElm)) {
      input.adjustTempLock();
      //
      if (ps.errorLine.getErrorState() == 4) {
        // Reset the error line state once the host has updated the screen
        this.ps.errorLine.setStartEndCols(0, 0);
        this.ps.errorLine.setErrorState(0);
      }

      // Refresh the whole screen and put the cursor in place
      this.emu.screenAltered(0, ps.getModelSize());
      this.ps.updateCursor();
      this.emu.hostUpdate(false);
    }

    data = null;
  }


  private void processDisplayResponse(D5250DataStreamError dataStreamError) {
    if (dataStreamError == null) {
      if (this.outLastElm
          && this.outChangeDir) {
        this.conversationState = this.SENDING;
      }

      // command holds the value set during outbound processing; a value not listed here sends no
      // inbound reply.
      switch (command) {
        //
        case RD_INP_FLDS:
        case RD_MDT_FLDS:
        case RD_MDT_ALT:
          if (input.isOutstandingAid()) {
            this.inbound.sendAid(input.getLastAid());
          }
          break;
        //
        default:
          break;
          //
        case RD_MDT_IMMEDIATE:
          if (ps.formatTable.getMasterMdt() > 0) {
            this.inbound.readMdt((byte) 0, 0);
          }
          else {
            this.inbound.readCursor((byte) 0);
          }
          break;
          //
        case RD_IMMEDIATE:
          this.inbound.readAllFields((byte) 0, 0);
          break;

        case RD_SCREEN:
          this.inbound.readScreen();
          break;

        case RD_SCREEN_TO_PRINT:
          this.inbound.readScreenToPrint();
          break;

        case WSF:
          this.inbound.queryReply();
          break;

        case SAVE:
        case SAVE_PARTIAL:
          this.inbound.save();
          break;
      }
    }
    else {
      // An error in a middle segment marks the rest of the chain for purging; an error on the last
      // segment has nothing left to purge.
      if (this.outLastElm) {
        this.chainState = this.CHAINSTATE_OUTSIDE;
      }
      else {
        this.chainState = this.CHAINSTATE_PURGE;
      }
      negativeResponse(dataStreamError.category, dataStreamError.detail);
      // Category and detail are packed into one int; for example category 0x0829 and detail
      // 0x0100 give 0x08290100.
      emu.updateNegRsp(WARNING_NEGRSPSENT,
                       dataStreamError.category << 16 | dataStreamError.detail);
    }
  }

  private static String senseHex(int sense) {
    // The low 16 bits of sense are moved into the high half and shown as 8 hex digits padded with
    // leading zeros; for example 0x1005 becomes "10050000".
    String hex = Long.toHexString( (sense << 16) & ~0xffff);
    while (hex.length() < 8) {
      hex = new StringBuffer("0").append(hex).toString();
    }
    return hex;
  }


  private void positiveResponse(byte saveOper) {
    // The new object is discarded; the shared ptHeader is the one used.
    new PassThroughHeader(0);
    int ptheaderSize = PTHEADER_SIZE; // 10;
    byte buffer[] = new byte[ptheaderSize];

    ptHeader.setLU62Header(buffer, ptheaderSize);
    // A response with a flag of 0 echoes the saved operation code back to the host.
    ptHeader.setPstrHeader(buffer, 0, saveOper);
    logger.writeInfo(
       "EMU SENT +RSP", this.INFO_POSRESP,
       new StringBuffer("Positive response sent: " ).append(saveOper).toString());
    sendSnaData(buffer, ptheaderSize, true);
  }

  /**
   * Prepare transmission records for a negative response.
   * @param category   Negative response category.
   * @param detail      Negative response detail.
   */
  public void negativeResponse(int category, int detail) {
    new PassThroughHeader(0);
    int errorLength = 4;
    // In the 16-bit flag field this is 0x8000, the negative response flag.
    int messageFlag = -32768;
    byte[] buffer = new byte[PTHEADER_SIZE + errorLength];

    ptHeader.setLU62Header(buffer, PTHEADER_SIZE + errorLength);

    ptHeader.setPstrHeader(buffer, messageFlag, (byte) 0);

    String strCat = senseHex(category), strDet = senseHex(detail);

    logger.writeWarning("EMU SENT -RSP", WARNING_NEGRSPSENT,
                     new StringBuffer("Negative response sent:"
                                    ).append(strCat).append(" ").append(strDet).toString());

    // Category, then detail, each sent high byte first: 4 bytes after the header.
    buffer[PTHEADER_SIZE] = (byte) ( (category >> 8) & 0xff);
    buffer[PTHEADER_SIZE + 1] = (byte) (category & 0xff);
    buffer[PTHEADER_SIZE + 2] = (byte) ( (detail >> 8) & 0xff);
    buffer[PTHEADER_SIZE + 3] = (byte) (detail & 0xff);

    sendSnaData(buffer, PTHEADER_SIZE + errorLength, true);
  }

  /**
   * Setter for property command.
   * @param command New value of property command.
   */
  public void setCommand(byte command) {
    this.command = command;
  }

  /**
   * Getter for property command.
   * @return Value of property command.
   */
  public byte getCommand() {
    return this.command;
  }

  /**
   * Setter for property readType.
   * <br>
   * @param readType  New value of property readType
   */
  public void setReadType(byte readType) {
    this.readType = readType;
  }

  /**
   * Getter for property readType.
   * <br>
   * @return Value of property readType.
   */
  public byte getReadType() {
    return this.readType;
  }

  /**
   * Getter for property saveOper.
   * <br>
   * @return Value of property saveOper.
   */
  public byte getSavedOperation() {
    return this.saveOper;
  }

  /**
   * Getter for property outLastElm.
   * <br>
   * @return Value of property outLastElm.
   */
  public boolean getLastElement() {
    return this.outLastElm;
  }

  /**
   * Getter for property outChangeDir.
   * <br>
   * @return Value of property outChangeDir.
   */
  public boolean getChangeDir() {
    return this.outChangeDir;
  }

  /**
   * Setter for property delayedCmd.
   * <br>
   * @param delayedCmd  New value of property delayedCmd
   */
  public void setDelayedCommand(byte delayedCmd) {
    this.delayedCmd = delayedCmd;
  }

  /**
   * Getter for property delayedCmd.
   * <br>
   * @return Value of property delayedCmd.
   */
  public byte getDelayedCommand() {
    return this.delayedCmd;
  }

  /**
   * Setter for property delayedReadCC1.
   * <br>
   * @param delayedReadCC1 New value of property delayedReadCC1.
   */
  public void setDelayedReadCC1(byte delayedReadCC1) {
    this.delayedReadCC1 = delayedReadCC1;
  }

  /**
   * Setter for property delayedReadCC2.
   * <br>
   * @param delayedReadCC2 New value of property delayedReadCC2.
   */
  public void setDelayedReadCC2(byte delayedReadCC2) {
    this.delayedReadCC2 = delayedReadCC2;
  }

  /**
   * Getter for property delayedReadCC1.
   * <br>
   * @return Value of property delayedReadCC1.
   */
  public byte getDelayedReadCC1() {
    return this.delayedReadCC1;
  }

  /**
   * Getter for property delayedReadCC2.
   * <br>
   * @return Value of property delayedReadCC2.
   */
  public byte getDelayedReadCC2() {
    return this.delayedReadCC2;
  }

  /**
   * Reinitialises all state before the session opens, and so also clears any chain state left from
   * the last session.
   */
  private void sessionConnecting() {
    init();
    input.sessionOpen();
    emu.hostUpdate(true);
    emu.hostUpdate(false);
  }

  private void sessionConnected() {
    this.connected = true;
    emu.hostUpdate(true);
    emu.updateSystemAvailable(1);
    emu.updateOwnership(3);
    dataTrafficState = this.ACTIVE;
    ps.connected();
    emu.hostUpdate(false);
  }

  private void sessionDisconnecting() {
    emu.hostUpdate(true);
    emu.updateOwnership(0);
    emu.hostUpdate(false);
  }

  /**
   * Clears the system-available and input-inhibit indicators; dataTrafficState is left as it was.
   */
  private void sessionDisconnected() {
    this.connected = false;
    emu.hostUpdate(true);
    emu.updateSystemAvailable(0);
    emu.updateInputInhibit(0);
    emu.hostUpdate(false);
  }

}
