package com.fentaza.iConnect.jehll;

/**
* Constants of the emulated HLLAPI interface.
*/
public interface HLL
{

  /**
   *  Connect to a presentation space.
   *  @see JHll
   */

  public static final short CONNECTPS = 1;

  /**
   *  Disconnect from a presentation space.
   *  @see JHll
   */

  public static final short DISCONNECTPS = 2;

  /**
   *  Send keystrokes to a host session.
   *  @see JHll
   */

  public static final short SENDKEY = 3;

  /**
   *  Wait until the screen has changed.
   *  @see JHll
   */

  public static final short WAIT = 4;

  /**
   *  Copy presentation space data to a buffer.
   *  @see JHll
   */

  public static final short COPYPS = 5;

  /**
   *  Search presentation space for a string.
   *  @see JHll
   */

  public static final short SEARCHPS = 6;

  /**
   *  Query current cursor location.
   *  @see JHll
   */

  public static final short QUERYCURSORLOC = 7;

  /**
   *  Pass the PS information in a string format.
   *  @see JHll
   */

  public static final short COPYPSTOSTR = 8;

  /**
   *  Set options for a session connected to.
   *  @see JHll
   */

  public static final short SETSESSIONPARAMETERS = 9;

  /**
   *  Query sessions active in the environment.
   *  @see JHll
   */

  public static final short QUERYSESSIONS = 10;

  /**
   *  Reserve a session for exclusive access.
   *  @see JHll
   */

  public static final short RESERVE = 11;

  /**
   *  Un-reserve a session that is marked as "reserved".
   *  @see JHll
   */

  public static final short RELEASE = 12;

  /**
   *  Copy OIA area of a host session to a buffer.
   *  @see JHll
   */

  public static final short COPYOIA = 13;

  /**
   *  Query the attribute of a field.
   *  @see JHll
   */

  public static final short QUERYFIELDATTRIBUTE = 14;

  /**
   *  Send keystrokes to a host session from a string.
   *  @see JHll
   */

  public static final short COPYSTRTOPS = 15;

  /**
   *  Pause until a condition is satisfied.
   *
   */

  public static final short PAUSE = 18;

  /**
   *  Query version, clipboard, etc.
   *  @see JHll
   */

  public static final short QUERYSYSTEM = 20;

  /**
   *  Disconnect all presentation spaces, close files, etc.
   *  @see JHll
   */

  public static final short RESETSYSTEM = 21;

  /**
   *  Query whether the session is ready or busy.
   *  @see JHll
   */

  public static final short QUERYSESSIONSTATUS = 22;

  /**
   *  Start monitoring host events.
   *  @see JHll
   */

  public static final short STARTHOSTNOTIFICATION = 23;

  /**
   *  Query a host event.
   *  @see JHll
   */

  public static final short QUERYHOSTUPDATE = 24;

  /**
   *  Stop monitoring for events to stop.
   *  @see JHll
   */

  public static final short STOPHOSTNOTIFICATION = 25;

  /**
   *  Search PS for a specific field.
   *  @see JHll
   */

  public static final short SEARCHFIELD = 30;

  /**
   *  Find the position of the next or previous field.
   *  @see JHll
   */

  public static final short FINDFIELDPOSITION = 31;

  /**
   *  Find the length of the field at the current position.
   *  @see JHll
   */

  public static final short FINDFIELDLENGTH = 32;

  /**
   *  Copy string into the specified field.
   *  @see JHll
   */

  public static final short COPYSTRINGTOFIELD = 33;

  /**
   *  Copy contents of an unprotected field to a buffer.
   *  @see JHll
   */

  public static final short COPYFIELDTOSTRING = 34;

  /**
   *  Set cursor to a specified position.
   *  @see JHll
   */

  public static final short SETCURSOR = 40;

  /**
   *  Monitor the presentation space for close requests.
   *  @see JHll
   */

  public static final short STARTCLOSEINTERCEPT = 41;

  /**
   *  Report on any intercepted close requests.
   *  @see JHll
   */

  public static final short QUERYCLOSEINTERCEPT = 42;

  /**
   *  End the close intercept mode.
   *  @see JHll
   */

  public static final short STOPCLOSEINTERCEPT = 43;

  /**
   *  Start a keystroke intercept mode.
   *  @see JHll
   */

  public static final short STARTKEYSTROKEINTERCEPT = 50;

  /**
   *  Query a waiting intercepted keystroke or paste information.
   *  @see JHll
   */

  public static final short GETKEY = 51;

  /**
   *  Set the intercepted key or paste in the waiting state.
   *  @see JHll
   */

  public static final short POSTINTERCEPTSTATUS = 52;

  /**
   *  End the keystroke intercept mode.
   *  @see JHll
   */

  public static final short STOPKEYSTROKEINTERCEPT = 53;

  /**
   *  EHLLAPI enhanced.  Send a file to the host.
   *  @see JHll
   */
  public static final short SENDFILE = 90;

  /**
   *  EHLLAPI enhanced.  Receive a file from the host.
   *  @see JHll
   */
  public static final short RECEIVEFILE = 91;

  /**
   *  EHLLAPI 2 enhanced.  Convert between PS position and row/col.
   *  @see JHll
   */
  public static final short CONVERT = 99;


/* ********************* HLL return code *********************/

  /**
   *  Return code, no error occured.
   *  @see JHll
   */

  public static final short HLL_OK = 0;

  /**
   *  Return code, invalid short name specified.
   *  @see JHll
   */

  public static final short HLL_INVALID_SHORT_NAME = 1;

  /**
   *  Return code, session not connected.
   *  @see JHll
   */

  public static final short HLL_NOT_CONNECTED = 1;

  /**
   *  Return code, parameter error occured. An argument is incorrect or
   *  unrecognized, or the keyword is invalid.
   *  @see JHll
   */

  public static final short HLL_PARAMETER_ERROR = 2;

  /**
   *  Return code, file transfer completed.
   *  @see JHll
   */

  public static final short HLL_FTX_COMPLETE = 3;

  /**
   *  Return code, presentation space changed, waiting for keyboard unlock.
   *  @see JHll
   */

  public static final short HLL_PS_BUSY = 4;

  /**
   *  Return code, file transfer segmented.
   *  @see JHll
   */

  public static final short HLL_FTXSEGMENTED = 4;

  /**
   *  Return code, input is inhibited or the OIA shows keyboard locked.
   * This error code is also returned if the function determines the host application is
   * not accepting input at the moment, even if the OIA shows that the keyboard is unlocked.
   * (In 3270 sessions, for example, this can occur when the host discards input while
   * screen changes are in progress, or when the application is processing a request for
   * block mode input. Once the application is ready for input, the keyboard will be unlocked.
   * In 5250 sessions, this can occur during write to display operations.
   * Once the application displays the new screen, the keyboard will be unlocked.
   *  @see JHll
   */

  public static final short HLL_INHIBITED = 5;

  /**
   *  Return code, some keystrokes were not processed and JHll was not able to pass them to the host.
   *
   */

  public static final short HLL_TRUNCATED = 6;

  /**
   *  Return code, invalid position number.
   *  @see JHll
   */

  public static final short HLL_POSITION_ERROR = 7;

  /**
   *  Return code, session not started or ended abnormally.
   *  @see JHll
   */

  public static final short HLL_NOT_STARTED = 8;

  /**
   *  Return code, System error.
   *  @see JHll
   */

  public static final short HLL_SYS_ERROR = 9;

  /**
   *  Return code, function not supported by the emulation program.
   *  @see JHll
   */

  public static final short HLL_NOT_SUPPORTED = 10;

  /**
   *  Return code, presentation space currently unavailable.
   *
   */

  public static final short HLL_UNAVAILABLE = 11;

  /**
   *  Return code, OIA changed.
   *  @see JHll
   */

  public static final short HLL_OIA_UPDATE = 21;

  /**
   *  Return code, presentation space changed.
   *  @see JHll
   */

  public static final short HLL_PS_UPDATE = 22;

  /**
   *  Return code, both the OIA and presentation space changed.
   *  @see JHll
   */

  public static final short HLL_BOTH_UPDATE = 23;

  /**
   *  Return code, string not found in the presentation space.
   *  @see JHll
   */

  public static final short HLL_NO_STRING = 24;

  /**
   *  Return code, field not found in the presentation space.
   *  @see JHll
   */

  public static final short HLL_NO_FIELD = 24;

  /**
   *  Return code, no keystrokes issued, or a query close request is handled
   * but during the query close request outcall, but user decides to cancel the
   * operation, reject the close request.
   *  @see JHll
   */

  public static final short HLL_NO_KEYSTROKES = 25;

  /**
   *  Return code, close window intercepted.
   *  @see JHll
   */

  public static final short HLL_CLOSE_INTERCEPTED = 26;

  /**
   *  Return code, presentation space and OIA unlocked and waiting for user input.
   *
   */

  public static final short HLL_PS_OIA_CHANGED = 26;

  /**
   *  Return code, file transfer is aborted.
   *  @see JHll
   */

  public static final short HLL_FTX_ABORTED = 27;

  /**
   *  Return code, a field exists with zero length
   *  @see JHll
   */

  public static final short HLL_ZERO_LEN_FIELD = 28;

  /**
   *  Return code, keystroke buffer overflow.
   *  @see JHll
   */

  public static final short HLL_KEY_OVERFLOW = 31;

  /**
   *  Return code, open file error.
   *  @see JHll
   */

  public static final short HLL_FILE_NOT_FOUND = 302;

  /**
   *  Return code, file access denied.
   *  @see JHll
   */

  public static final short HLL_ACCESS_DENIED = 305;

  /**
   *  Return code, Invalid PS ID specified in sessionParmtr field in SetSessionParameter function.
   *
   */

  public static final short HLL_INVALIDPSID = 9998;

  /**
   *  Return code, Invalid function code.
   *  @see JHll
   */

  public static final short HLL_INVALIDFC = 9999;

  /**
   *  Return code for Query Session. Total number of sessions available.
   *
   */

  public static final int HLL_SESSION_TOTAL = 26;

  /**
   *  Return code for Query Session. Total number of SetSessionParmetr options.
   *
   */

  public static final int HLL_OPTION_TOTAL = 17;

  /**
   *  Return code for Query Session. Maximum number of keystrokes.
   *
   */

  public static final int HLL_MAX_KEYSTROKES = 255;

  /**
   *  Return code for Query Session. Number of bytes in a session description.
   *
   */

  public static final int HLL_SESSION_INFO_LEN = 12;

  /**
   *  Return code for Query Session. Session type: 3270 display.
   *
   */

  public static final byte HLL_SESSION_TYPE_3270D = 0x44;

  /**
   *  Return code for Query Session. Session type: 3270 printer.
   *
   */

  public static final byte HLL_SESSION_TYPE_3270P = 0x45;

  /**
   *  Return code for Query Session. Session type: 5250 display.
   *
   */

  public static final byte HLL_SESSION_TYPE_5250D = 0x46;

  /**
   *  Return code for Query Session. Session type: 5250 printer.
   *
   */

  public static final byte HLL_SESSION_TYPE_5250P = 0x47;

  /**
   *  Return code for Query Session. Session type: VT TTY.
   *
   */

  public static final byte HLL_SESSION_TYPE_VTD = 0x48;

  /**
   *  Return code for Query Session. Session type: Host Session.
   *
   */

  public static final byte HLL_SESSION_TYPE_HOST_SESS = 0x48;

  /**
   *  Return code for Query Session. Session type: PC Session.
   *
   */

  public static final byte HLL_SESSION_TYPE_PC_SESS = 0x50;

  /**
   *  Return code for Query Session. Number of bytes in OIA text string and indicators combined.
   *
   */

  public static final int HLL_OIA_SIZE = 103;

  /**
   *  Return code for the Query Session Status.  The session type -- 3270.
   *
   */

  public static final byte HLL_3270_SESSION = 0x01;

  /**
   *  Return code for the Query Session Status.  The session type -- 5250.
   *
   */

  public static final byte HLL_5250_SESSION = 0x09;

  /**
   *  Return code for the Query Session Status.  The session type -- VT100.
   *
   */

  public static final byte HLL_VT_SESSION = 0x05;

  /**
   * Return code value for the Query Session Status.  The OIA text length.
   *
   */

  public static final int HLL_OIATEXT_LEN = 80;

  /**
   * Return code value for the Query Session Status.  The OIA indicator length.
   *
   */

  public static final int HLL_OIAIND_LEN = 22;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the SystemAvailable Indicator.
   *
   */

  public static final int GR_IND_1 = 0;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the ConnectionState Indicator.
   *
   */

  public static final int GR_IND_2 = 1;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the InputInhibited Indicator.
   *
   */

  public static final int GR_IND_3 = 2;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the InputStatus Indicator.
   *
   */

  public static final int GR_IND_4 = 3;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the TypeAhead Indicator.
   *
   */

  public static final int GR_IND_5 = 4;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the OutputInhibited Indicator.
   *
   */

  public static final int GR_IND_6 = 5;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the JTChange Indicator.
   *
   */

  public static final int GR_IND_7 = 6;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the ACChange Indicator.
   *
   */

  public static final int GR_IND_8 = 7;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the CodePage Indicator.
   *
   */

  public static final int GR_IND_9 = 8;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the HostSession Indicator.
   *
   */

  public static final int GR_IND_10 = 9;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the XIPStatus Indicator.
   *
   */

  public static final int GR_IND_11 = 10;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the ProtectedModeInput Indicator.
   *
   */

  public static final int GR_IND_12 = 11;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the BlinkStatus Indicator.
   *
   */

  public static final int GR_IND_13 = 12;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the ShiftStatus Indicator.
   *
   */

  public static final int GR_IND_14 = 13;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the ErrorIndicator Indicator.
   *
   */

  public static final int GR_IND_15 = 14;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the FormattedMode Indicator.
   *
   */

  public static final int GR_IND_16 = 15;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the DBCSInput Indicator.
   *
   */

  public static final int GR_IND_17 = 16;

  /**
   * Index into the OIA indicator section of the GroupInformation array for the QueueStatus Indicator.
   *
   */

  public static final int GR_IND_18 = 17;

  /**
   * Bit Mask Index into the OIA indicator section of the GroupInformation array for the SystemAvailable Indicator.
   *
   */

  public static final int IND_1 = 0;

  /**
   * Bit Mask Index into the OIA indicator section of the GroupInformation array for the ConnectionState Indicator.
   *
   */

  public static final int IND_2 = 1;

  /**
   * Bit Mask Index into the OIA indicator section of the GroupInformation array for the InputInhibited Indicator.
   *
   */

  public static final int IND_3 = 2;

  /**
   * Bit Mask Index into the OIA indicator section of the GroupInformation array for the InputStatus Indicator.
   *
   */

  public static final int IND_4 = 3;

  /**
   * Bit Mask Index into the OIA indicator section of the GroupInformation array for the TypeAhead Indicator.
   *
   */

  public static final int IND_5 = 4;

  /**
   * Return code value for the Query System.  The length of the bytearray returned from queryHllSystem method.
   *
   */
  public static final int HLL_QUERY_SYSTEM_LEN = 35;

  /**
   * Return code value for the Query Session Status.  The length of the bytearray returned from queryHllSessionStatus method.
   *
   */
  public static final int HLL_SESSION_STATUS_LEN = 18;

  /**
   * Return code value for the Query getkey.  The length of the bytearray returned from getKey method.
   *
   */
  public static final int HLL_GET_KEY_LEN = 8;


/***********************  SEND FILE **************************
   * Definition of the flags used in sendFile method. Send file
   * Send file
   * 1.  flagBits
   *      CNTNWIN  - continuous/windowed transfer.
   */
  public static final int CNTNWIN = 0x0001;

  /**
   * Definition of the flags used in sendFile method. Send file
   * flagBits
   *      CNTN     - continuous transfer.
   */
  public static final int CNTN = 0x0002;


/***********************  PAUSE   ************************************
* Definition of the flags used in pauseHll method.
*   flagBits
*           OPTSESSID   - session option.
*           OPTPMSESSID - Presentation manager session option.
*           SESSID      - target session
*           TARGETFILTER- session filter
*           D3270       - 3270 display target filter
*           D5250       - 5250 display target filter
*           DVT         - VT display target filter
*           P3270       - 3270 printer target filter
*           P5250       - 5250 printer target filter
*           DISPALL     - all 3270, 5250 and VT display sessions target filter
*           PRTALL      - all 3270 printer, 5250 printer session target filter
*           EOTLEN      - length of pause_EOT
*           STRLEN      - specified by string length
*           STREOT      - specified by Eot string
*/
  public static final int OPTSESSID = 0x0004;
  /**
   * These pause flags are bits and are ORed into one int together with OPTSESSID.
   */
  public static final int OPTPMSESSID = 0x0008;
  public static final int SESSID = 0x0010;
  /**
   * This is 0x001F, the low five bits. It covers the OPTSESSID, OPTPMSESSID and SESSID bits and
   * none of the display or printer filter bits.
   */
  public static final int TARGETFILTER = 0x001F;
  public static final int D3270 = 0x0020;
  public static final int D5250 = 0x0040;
  public static final int DVT = 0x0080;
  public static final int P3270 = 0x0100;
  public static final int P5250 = 0x0200;
  /**
   * 0x0020 + 0x0040 + 0x0080 = 0x00E0. The parts are distinct bits, so the sum equals their OR.
   */
  public static final int DISPALL = D3270 + D5250 + DVT;
  /**
   * 0x0100 + 0x0200 = 0x0300.
   */
  public static final int PRTALL = P3270 + P5250;
  public static final int EOTLEN = 0x0400;
  /**
   * STRLEN and STREOT are the plain values 0 and 1, not bits of the flag set above.
   */
  public static final short STRLEN = 0x0000;
  public static final short STREOT = 0x0001;



/**************************SEARCHPS ***************************
* Definition of the flags used in searchHllPS method.
*   searchFlag
*     SRCHALL  - no start num specified.
*     SRCHFROM - start pos specified.
*     SRCHFRWD - search from top.
*     SRCHBKWD - search from bottom.
*   attrbFlag
*     NOATTRB   - no attribute.
*     ATTRB     - attribute.
*/
  public static final short SRCHALL = 0;
  /**
   * searchFlag, direction and attrbFlag are separate fields, so SRCHALL, SRCHFRWD and NOATTRB all
   * being 0 is no clash.
   */
  public static final short SRCHFROM = 1;
  public static final short SRCHFRWD = 0;
  public static final short SRCHBKWD = 1;
  public static final short NOATTRB = 0;
  public static final short ATTRB = 1;


/**************************  WAIT   ***************************
* Definition of the flags used by wait method.
*   quietFlag
*           FPAUSE - no quiet time specified.
*           IPAUSE - quiet time specified.
*           NOQUIET - is a dummy variable and works the same as FPAUSE.
*           QUIET   - is a dummy variable and works the same as iPAUSE.
*/

  public static final short FPAUSE = 0;
  public static final short IPAUSE = 1;
  /**
   * These are aliases equal to FPAUSE and IPAUSE.
   */
  public static final short NOQUIET = 0;
  public static final short QUIET = 1;


/**************************SESSION OPTIONS ********************
* Definition of the flags used by hll setSessionParameters method.
*   autoReset  - session option
*              - (AUTORESET)
*   noXlate      (NOXLATE)
*   tOption    - timeout option
*              - (TWAIT, LWAIT, NWAIT)
*   disableRecording (TRON or TROFF)
*   eabSupport (EAB or NOEAB)
*   connectOption(CONLOG/CONPHYS)
* int spoValue - timeout option value
*              - (0-180 sec for conphys)
*   newOIA     (NEWOIA or OLDOIA)
*   appCfgSize (CFGSIZE or NOCFGSIZE)
*/
  public static final short AUTORESET = 0;
  /**
   * Each session option is a 0/1 pair in its own field, except the timeout option, which has three
   * values. The same number means different things in different fields.
   */
  public static final short NORESET = 1;
  public static final short TWAIT = 0;
  public static final short LWAIT = 1;
  public static final short NWAIT = 2;
  public static final short TROFF = 0;
  public static final short TRON = 1;
  public static final short EAB = 0;
  public static final short NOEAB = 1;
  public static final short XLATE = 0;
  public static final short NOXLATE = 1;
  public static final short CONLOG = 0;
  public static final short CONPHYS = 1;
  public static final short NEWOIA = 0;
  public static final short OLDOIA = 1;
  public static final short CFGSIZE = 0;
  public static final short NOCFGSIZE = 1;


/**
 * Definition for the timeout option of transferFile method.
 */
  public static final String EOT_OPTION = "EOT=";
  /**
   * Each prefix ends in '=' and is followed directly by its value.
   */
  public static final String TIMEOUT_OPTION = "TIMEOUT=";
  public static final String ESC_OPTION = "ESC=";
  /**
   * This is a count of seconds. The two values below are milliseconds, 60 * 1000 = 60000 and 500.
   */
  public static final int THIRTY_SECONDS = 30;
  public static final long ONE_MINUTE = 60 * 1000;
  public static final long HALF_SECOND = 500;


  public static final String EHLLSYSINFO = "103030695000UE010100000000000000000";

  /**
   * Character codes mean something only within their own group. 'P' alone stands for PS
   * notification, PS request, previous position, protected field and position conversion.
   */
  public static final char OIA_NOTIFICATION = 'O';
  public static final char PS_NOTIFICATION = 'P';
  public static final char HN_REQUEST_A = 'A';
  public static final char HN_REQUEST_PS = 'P';
  public static final char HN_REQUEST_OIA = 'O';
  public static final char HN_REQUEST_BOTH = 'B';

  /**
   * Shares 'P' with FIND_FIELD_PREV_POSITION and FIND_FIELD_PROTECTED, so the letter alone does
   * not say which is meant.
   */
  public static final char FIND_FIELD_POSITION = 'P';
  public static final char FIND_FIELD_LENGTH = 'L';

  public static final char FIND_FIELD_PREV_POSITION = 'P';
  public static final char FIND_FIELD_THIS_POSITION = 'T';
  public static final char FIND_FIELD_NEXT_POSITION = 'N';

  public static final char FIND_FIELD_PROTECTED = 'P';
  public static final char FIND_FIELD_UNPROTECTED = 'U';

  public static final char SKI_AID_KEYS_ONLY = 'D';
  public static final char SKI_ALL_KEYS = 'L';

  public static final char GK_ASCII_KEY = 'A';
  public static final char GK_MNEMONIC_KEY = 'M';
  public static final char GK_SPECIAL_KEY = 'S';

  public static final char PIS_ACCEPT = 'A';
  public static final char PIS_REJECT = 'R';


/***************************  Convert  ****************************/

public static final char CONVERT_POSITION ='P';
/**
 * 'P' here is also used by several groups above.
 */
public static final char CONVERT_ROWCOL ='R';


/*******************************  File Transfer *********************/


/**
 * Maximum length of the file transfer options
 *
 */
  public static final int MAX_XFR_LEN = 128;


/**
 * Definition for the file transfer option of transferFile method.
 */
  public static final String XFR_CUSTOPT = "CUSTOPT";
  /**
   * Hll32dHandler treats CUSTOPT through SPACE as options with a value and the rest as flags.
   */
  public static final String XFR_CODEPAGE = "CODEPAGE";
  public static final String XFR_LRECL = "LRECL";
  public static final String XFR_RECFM = "RECFM";
  /**
   * TIME is removed from the option string before a transfer and becomes the TransferTimeOut
   * property.
   */
  public static final String XFR_TIME = "TIME";
  public static final String XFR_PKTSIZE = "PKTSIZE";
  public static final String XFR_BLKSIZE = "BLKSIZE";
  public static final String XFR_SPACE = "SPACE";
  public static final String XFR_APPEND = "APPEND";
  public static final String XFR_ASCII = "ASCII";
  public static final String XFR_BINARY = "BINARY";
  public static final String XFR_NOCRLF = "NOCRLF";
  public static final String XFR_CRLF = "CRLF";
  public static final String XFR_QUIET = "QUIET";




}
