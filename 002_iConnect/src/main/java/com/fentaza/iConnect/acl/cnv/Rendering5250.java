/*
 * Turns 5250 SCS print data into printer output made of named PDT entries and translated text, in
 * two passes over each incoming buffer. printSCS joins the new bytes to any tail kept from the
 * previous call. processHostData then checks each control sequence and copies text and rewritten
 * commands into validatedBuffer. processValidatedBuffer paginates that buffer, sending text
 * through doTextOut and commands through processValidatedCommand into printBuffer, and
 * printPrinterBuffer hands the result to the driver. Positions, margins, tab stops and emphasis
 * flags are fields shared by every stage and kept across calls, so a state-0 call, which runs
 * startJob, must come before data calls.
 */
package com.fentaza.iConnect.acl.cnv;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import com.fentaza.iConnect.acl.property.Printer5250PropertyIF;
import com.fentaza.iConnect.acl.property.PrinterPropertyIF;

/**
 * The Rendering5250 class contains the logic to render SCS data to ANSI format.
 * 
 */

public final class Rendering5250 extends Rendering
{

   // Global Variables
   private byte[] validatedBuffer;
   /**
    * Number of bytes processHostData wrote into validatedBuffer for the current call;
    * processValidatedBuffer and the lookahead helpers treat it as the end of valid data.
    */
   private int valBufLength = 0;
   /**
    * Next write position in validatedBuffer; printSCS copies it into valBufLength once validation
    * finishes.
    */
   private int valBufCurrIndex = 0;

   /**
    * Holds one line of validated bytes, text and commands together, while justify mode or a
    * justified text field collects a whole line before spacing it out; lineBufCurrIndex is its
    * fill level.
    */
   private byte[] lineBuffer;
   private int lineBufCurrIndex = 0;

   /**
    * Set by startNewPage once text has been written on the page; sendPage emits a FormFeed only
    * while this is set, so blank pages produce no form feed.
    */
   private boolean bPageStarted = false;
   /**
    * Set by paginate on the first text of a page and cleared when the page is sent; it lets a
    * leading form feed be skipped when bSkipInitialFF is on.
    */
   private boolean bPageWritten = false;
   private boolean bNeedJustifyTextField = false;
   private boolean bInJustifyMode = false;
   private boolean bJustifyTextField = false;
   private boolean bJustifyMode = false;
   private boolean bSuperScriptCmd = false;
   private boolean bSubScriptCmd = false;
   private boolean bEmphasis = false;
   private boolean bWordProcessingMode = true;
   private boolean bReleaseLeftMargin = false;
   private boolean bHalfLineCounted = false;
   private boolean bUnderlineRequested = false;
   private boolean bUnderLine = false;
   private boolean bStrikeoutRequested = false;
   private boolean bStrikeOut = false;
   private boolean bBoldPosition = false;
   /**
    * When true, a form feed that arrives before any text on the page does not end the page (see
    * paginate).
    */
   private boolean bSkipInitialFF = true;
   private boolean bEndOfParagraph = false;
   private boolean bPropSpaceMode = false;
   private boolean bTRNFound = false;
   private boolean bWordUnderScore = false;
   private boolean bHostPrintTransform = false;
   private boolean bAutoOrientation = false;
   private boolean bOutputReduction = false;
   private boolean bAutoNewLine = true;
   private boolean bAutoPageEnd = true;
   /**
    * Set when the PDT has no HorizontalPELS entry; CR and backward absolute moves then skip the
    * small bold-position horizontal nudge.
    */
   private boolean bGenericPDT = false;

   // Page Settings
   private final static byte DEFAULT_MPP = (byte)0x84;
   private final static byte MAXIMUM_MPP = (byte)0xe9;
   private final static byte DEFAULT_MPL = 0x42;
   private final static byte MAXIMUM_MPL = (byte)0xff;
   private final static byte DEFAULT_LINE_DENSITY = 0x0C;
   private final static byte NUMERIC_SPACE = (byte)0xe1;
   /**
    * Size of the horizontal and vertical tab stop tables and the loop bound for tab searches.
    */
   private final static int MAXCOLSPERLINE = 255;
   /**
    * Device units per inch used when the PDT gives no PELS values; twips convert to device units
    * as twips * pels / 1440.
    */
   private final static int DEFAULT_PELS = 120;
   /**
    * Page short-side limit in twips (12240 = 8.5 inches at 1440 twips per inch) used by automatic
    * orientation.
    */
   private final static int MAXPAGESHORT = 12240;
   /**
    * Page long-side limit in twips (20160 = 14 inches); a page beyond either limit selects output
    * reduction.
    */
   private final static int MAXPAGELONG = 20160;

   // Drawers
   private int destDrawer = 0;

   /**
    * Paper source codes; 0, 1 and 2 match the cases in getDrawerString.
    */
   private final static int DRAWER1 = 0;

   private final static int DRAWER2 = 1;

   private final static int ENVELOPE = 2;

   // Print orientation
   private int textOrientation;

   /**
    * Orientation codes used by textOrientation, userSelectedOrientation and currOrientation;
    * setPageOrientation acts on the first three and treats DEFAULT as a request to pick one.
    */
   private final static int ORIENTATION_PORTRAIT = 0;

   private final static int ORIENTATION_LANDSCAPE = 1;

   private final static int ORIENTATION_OUTPUTREDUCTION = 2;

   private final static int ORIENTATION_DEFAULT = 3;

   // Print Position Variables
   private int indentLevel = 0;

   /**
    * Column an indent tab (internal code 0x05) set as the return point for carriage returns; NL
    * and RFF reset it to 0.
    */
   private int effLeftMargin = 0;

   /**
    * Line spacing in half lines, 2 meaning single spacing; an odd value adds a half-line vertical
    * skip on each line feed.
    */
   private int halfLines = 2;

   /**
    * Whole lines advanced per line feed, always halfLines / 2.
    */
   private int rowAdvance = 1;

   /**
    * First printable row, 1-based; rowPosition is zero-based, so the top row is rowPosition ==
    * startLine - 1.
    */
   private int startLine = 1;

   /**
    * Row limit, 1-based; once rowPosition reaches it the page is full.
    */
   private int endLine;

   /**
    * First printable column, 1-based; columnPosition resets to startColumn - 1 on a carriage
    * return.
    */
   private int startColumn = 1;

   /**
    * Last printable column; text and moves past it wrap to a new line or are truncated depending
    * on bTruncateText.
    */
   private int endColumn;

   /**
    * Horizontal print position in twips from the page's left edge, advanced alongside
    * columnPosition.
    */
   private int positionX = 0;

   /**
    * Vertical print position in twips, advanced alongside rowPosition and reset to startY on each
    * new page.
    */
   private int positionY = 0;

   private int startX = 0;

   private int endX;

   private int startY = 0;

   private int endY;

   /**
    * Page width and height in twips; SPH can change them, and setPageOrientation compares them for
    * automatic orientation.
    */
   private int pageWd;

   private int pageHt;

   /**
    * Margins in twips currently requested by host commands or job defaults.
    */
   private int marginTop;

   private int marginRight;

   private int marginLeft;

   private int marginBottom;

   /**
    * Host-side margins in rows and columns (1-based), kept for jobs that inherit the last
    * settings.
    */
   private int hostMarginTop;

   private int hostMarginRight;

   private int hostMarginLeft;

   private int hostMarginBottom;

   /**
    * Margins in twips last applied through setStartEndPosition; SMGR and SEPV compare against them
    * to detect a real change.
    */
   private int currMarginTop;

   private int currMarginRight;

   private int currMarginLeft;

   private int currMarginBottom;

   private int currOrientation;

   /**
    * Horizontal and vertical device units per inch, read from the PDT, used to convert twip moves
    * into HorizontalSkip and VerticalSkip amounts.
    */
   private int pelsH = DEFAULT_PELS;  //Default = 120

   private int pelsV = DEFAULT_PELS;  //Default = 120

   /**
    * Pages and lines started by overflow since the last form feed; processPP subtracts them so
    * absolute positions stay relative to the logical page.
    */
   private int newPages = 0;

   private int linesWrapped = 0;

   /**
    * Lines wrapped on the current logical line; reset by NL and LF, used by HT and absolute
    * horizontal moves to count columns across wraps.
    */
   private int wrappedLines = 0;

   /**
    * Width of the justified text field in twips, rounded up to a multiple of 120; 0 means no
    * field.
    */
   private int justifiedFieldLength = 0;

   /**
    * Horizontal nudge in device units applied after a CR, when the print position is marked as
    * bold-adjusted.
    */
   private int boldAdjustment = 3;

   /**
    * Fixed line spacing in twips; 0 means spacing follows currLPI, otherwise it overrides it.
    */
   private int lineDistance = 0;

   /**
    * Font ID currently selected; getFontIdString turns it into a PDT entry name.
    */
   private int gfid;

   /**
    * Ratio read from the PDT used to scale a twip line distance into the LineDensity_Variable
    * parameter; 0 disables variable line spacing.
    */
   private int lineSpaceRatio;

   private int userSelectedOrientation; // User selected orientation

   private int drawer1Orientation;

   private int drawer2Orientation;

   private int requiredBottomMargin;

   private int jogOut;

   private int printQuality;

   private int formSelect;

   private int characterSetID;

   /**
    * Carries two results back from paginate and completeCurrentLine: a byte count in iValue and a
    * flag in bValue.
    */
   static class IntBool
   {

      int iValue;

      boolean bValue;
   }

   /**
    * Construct an object of the proper subclass to initialize the data structures for LU-processing.
    * 
    * @param printer
    *            The controlling interface
    */
   Rendering5250(Printer printer)
   {
      super(printer);
      LUType = 0x3e;
   }

   /**
    * Initializes global variables
    */
   void initGlobalVars()
   {
      bNeedJustifyTextField = false;
      bInJustifyMode = false;

      wrappedLines = 0;
      newPages = 0;
      linesWrapped = 0;
      bBoldPosition = false;
      boldAdjustment = 3;
      bUnderlineRequested = false;
      bUnderLine = false;
      bEmphasis = false;
      bStrikeoutRequested = false;
      bStrikeOut = false;
      bJustifyTextField = false;
      justifiedFieldLength = 0;
      bEndOfParagraph = false;
      lineBufCurrIndex = 0;
      bWordUnderScore = false;
      bJustifyMode = false;

      // Job defaults: the paper source, quality and orientation are then overwritten from session
      // properties further down.
      formSelect = 0;
      srcDrawer = 0;
      destDrawer = 0;

      printQuality = 1;
      textOrientation = ORIENTATION_DEFAULT;
      bOutputReduction = false;
      bAutoNewLine = true;
      bAutoPageEnd = true;
      bWordProcessingMode = true;

      indentLevel = 0;
      bPropSpaceMode = false;
      bReleaseLeftMargin = false;
      bSuperScriptCmd = false;
      bSubScriptCmd = false;
      characterSetID = 0x100;

      startX = 0;
      positionX = 0;
      startY = 0;
      positionY = 0;
      startColumn = 1;
      startLine = 1;
      // Positions are kept zero-based internally, so a 1-based start column of 1 maps to
      // columnPosition 0.
      columnPosition = startColumn - 1;
      rowPosition = startLine - 1;          //Top margin
      effLeftMargin = startColumn - 1;
      requiredBottomMargin = 0;

      // Bytes written as 0x20 during validation mark unusable input; doTextOut prints this
      // replacement character in their place.
      invalidRepChar = 0x60;
      bTRNFound = false;

      lineDistance = 0;
      halfLines = 2;
      rowAdvance = 1;
      bHalfLineCounted = false;

      bNotEnoughSCSCmdData = false;
      bRFFFound = false;
      bEndingJobOnFF = false;
      // Per-session options are re-read at every initialisation, so property changes take effect
      // at the next job.
      bTruncateText = ((PrinterPropertyIF)sessionOwner).isTruncateTextEnable();
      bIgnoreHostCmds = ((PrinterPropertyIF)sessionOwner).
         isIgnoreHostCommandsEnable();
      bUseLastSettings = ((PrinterPropertyIF)sessionOwner).
         isInheritLastJobSettingsEnable();
      bSkipInitialFF = ((Printer5250PropertyIF)sessionOwner).isInitialFFEnable();
      endJobOptions = ((PrinterPropertyIF)sessionOwner).getEndJobOptions();
      hostInactiveTimer = ((PrinterPropertyIF)sessionOwner).
         getHostInactivityTimer();
      startJobString = ((Printer5250PropertyIF)sessionOwner).getStartJobString();
      endJobString = ((Printer5250PropertyIF)sessionOwner).getEndJobString();
      bHostPrintTransform = ((Printer5250PropertyIF)sessionOwner).
         isHostPrintTransformEnable();
      bAutoOrientation = ((Printer5250PropertyIF)sessionOwner).
         isAutoPageOrientationEnable();
      drawer1Orientation = ((PrinterPropertyIF)sessionOwner).
         getDrawer1Orientation();
      drawer2Orientation = ((Printer5250PropertyIF)sessionOwner).
         getDrawer2Orientation();
      srcDrawer = ((Printer5250PropertyIF)sessionOwner).getPaperSource();

      // The paper source picks which configured orientation applies; envelopes are fixed to
      // landscape and unknown sources fall back to drawer 1.
      switch(srcDrawer)
      {
         case DRAWER1 :
            paperOrientation = drawer1Orientation;
            break;

         case DRAWER2 :
            paperOrientation = drawer2Orientation;
            break;

         case ENVELOPE :
            paperOrientation = ORIENTATION_LANDSCAPE;
            break;

         default :
            paperOrientation = drawer1Orientation;
            break;
      }

      // The orientation value is matched against the drawer constants 0, 1 and 2, giving 0 ->
      // portrait, 1 -> landscape, 2 -> output reduction and anything else -> default.
      switch(paperOrientation)
      {
         case DRAWER1 :
            userSelectedOrientation = ORIENTATION_PORTRAIT;
            break;

         case DRAWER2 :
            userSelectedOrientation = ORIENTATION_LANDSCAPE;
            break;

         case ENVELOPE :
            userSelectedOrientation = ORIENTATION_OUTPUTREDUCTION;
            break;

         default :
            userSelectedOrientation = ORIENTATION_DEFAULT;
            break;
      }

      currOrientation = userSelectedOrientation;
      // Clears every horizontal and vertical tab stop so a new job starts with none.
      for(int i = 0; i < MAXCOLSPERLINE; i++)
      {
         bHTabs[i] = false;
         bVTabs[i] = false;
      }

      bPageStarted = false;
      bPageWritten = false;

      // A missing or empty HorizontalPELS entry both falls back to 120 and marks the PDT as
      // generic; a non-numeric entry makes Integer.parseInt throw NumberFormatException.
      String strHPELS = (String)pdt.get("HorizontalPELS");
      if(strHPELS != null && !strHPELS.equals(""))
         pelsH = Integer.parseInt(strHPELS.trim());
      else
      {
         pelsH = DEFAULT_PELS;
         bGenericPDT = true;
      }
      String strVPELS = (String)pdt.get("VerticalPELS");
      if(strVPELS != null && !strVPELS.equals(""))
         pelsV = Integer.parseInt(strVPELS.trim());
      else
         pelsV = DEFAULT_PELS;

      // A missing ratio leaves lineSpaceRatio at 0, which turns every fixed line distance into the
      // nearest standard LPI instead of a variable density.
      String strLSR = (String)pdt.get("LineSpacingRatio");
      if(strLSR != null && !strLSR.equals(""))
         lineSpaceRatio = Integer.parseInt(strLSR.trim());
      else
         lineSpaceRatio = 0;
   }

   /**
    * Emits the printer reset and initialisation entries first, then the user's start-of-job string
    * after getPdtEscCodeString has converted it to escape codes.
    */
   void sendStartEscCodes()
   {
      addPDT("ResetPrinter", 0);
      addPDT("PrinterInitializationString", 0);

      if(startJobString != null && !startJobString.equals(""))
      {
         String strEsc = getPdtEscCodeString (startJobString);
         processAddPDTCodes(strEsc, 0);
      }
   }

   /**
    * Emits the end-of-job entry and the user's end-of-job string, then flushes printBuffer so the
    * job trailer reaches the driver.
    */
   void sendEndJobEscCodes()
   {
      addPDT("PrinterEndJobString", 0);

      if(endJobString != null && !endJobString.equals(""))
      {
         String strEsc = getPdtEscCodeString (endJobString);
         processAddPDTCodes(strEsc, 0);
      }

      printPrinterBuffer();
   }

   /**
    * Process the SCS printing data
    * 
    * @param data
    *            The array containing SCS data which needs to be processed
    * @param offset
    *            The start location within the array where valid data starts
    * @param length
    *            The valid number of bytes contained in the array
    * @param last
    *            Indicates whether it is the last buffer of this job
    * @param prtState
    *            Denotes the control function which needs to be executed for
    *            starting or ending of a job or a sub-job or continuing of a job
    * @return int Denotes the status of processing; 0 on success
    */
   int printSCS(byte data[], int offset, int length, boolean last, int prtState)
   {
      int retCode = 0;

      // State 0 starts a job: a fresh 512-byte printBuffer receives the startJob setup codes,
      // which are flushed at once.
      if(prtState == 0)
      {
         printBuffer = new byte[512];
         printBufCurrIndex = 0;

         retCode = startJob(prtState);
         printPrinterBuffer();
         return retCode;
      }
      else if(prtState == 1 || prtState == 3)
      {
         printBuffer = new byte[512];
         printBufCurrIndex = 0;

         retCode = endJob(prtState);
         return retCode;
      }

      // A data call with no bytes changes nothing, including any tail carried from the previous
      // call.
      if(length <= 0)
         return retCode;

      // Bytes left unprocessed by the previous call are placed in front of the new data; for
      // example 2 carried bytes plus 10 new bytes give a 12-byte hostBuffer.
      if(backupBufLength > 0)
      {
         hostBufLength = length + backupBufLength;
      }
      else
      {
         hostBufLength = length;
      }

      hostBuffer = new byte[hostBufLength];

      if(backupBufLength > 0)
      {
         System.arraycopy(backupBuffer, 0, hostBuffer, 0, backupBufLength);
      }
      System.arraycopy(data, offset, hostBuffer, backupBufLength, length);
      endDataSCS = last;
      // validatedBuffer is sized to the host buffer, and both read and write indexes restart at 0
      // for this call.
      validatedBuffer = new byte[hostBufLength];
      valBufLength = 0;
      valBufCurrIndex = 0;
      hostBufCurrIndex = 0;
      retCode = processHostData();
      valBufLength = valBufCurrIndex;

      // The rendering pass runs only when validation succeeded, produced bytes and the job was not
      // cancelled.
      if(!bPrintJobCancelled && valBufLength > 0 && retCode == 0)
      {

         // Output buffer sized at three times the validated length plus 512 bytes to leave room
         // for escape sequences added around text.
         printBuffer = new byte[valBufLength * 3 + 512];
         printBufLength = 0;
         printBufCurrIndex = 0;

         // 765 bytes is three times MAXCOLSPERLINE, room for one collected line with its embedded
         // commands.
         lineBuffer = new byte[765];
         lineBufCurrIndex = 0;

         retCode = processValidatedBuffer();
         printBufLength = printBufCurrIndex;
         if(retCode == 0)
         {
            printPrinterBuffer();
            totalBytesPrinted = totalBytesPrinted + printBufLength;
         }
      }

      // Bytes beyond nByteProcessed, such as a command split across calls or text waiting for its
      // line end, are copied to backupBuffer and placed before the next call's data.
      if(hostBufLength <= nByteProcessed)
      {
         hostBufLength = 0;
         backupBufLength = 0;
      }
      else
      {
         backupBufLength = hostBufLength - nByteProcessed;
         backupBuffer = new byte[backupBufLength];
         System.arraycopy(hostBuffer, nByteProcessed, backupBuffer, 0,
            backupBufLength);
         hostBufLength = 0;
      }

      return 0;
   }

   /**
    * Scans hostBuffer from the start, copying runs of text (bytes 0x40 and above) straight through
    * and passing each complete control sequence to validateCommand. It stops early, leaving
    * nByteProcessed at the first unused byte, when a command is incomplete or a justified line is
    * not yet fully received, so printSCS can carry the rest to the next call. Returns 4 on
    * cancellation, otherwise 0.
    */
   int processHostData()
   {
      boolean noMoreData = false;
      int nByteCount = 0;

      nByteProcessed = 0;
      while(nByteProcessed < hostBufLength)
      {
         if(bPrintJobCancelled)
         {
            return 4;
         }

         byte byteData = hostBuffer[nByteProcessed];
         nByteCount = hostBufLength - nByteProcessed;

         int i = 0;

         // Finds the length of the text run; bytes below 0x40 are SCS controls, so the loop ends
         // at the first control or at the buffer end.
         for(i = 0; i < nByteCount; i++)
         {
            byteData = hostBuffer[nByteProcessed + i];

            if((byteData & 0xff) < 0x40)
               break;
         }

         if(i > 0)
         {
            // While justifying, text is held back until the rest of its line, through a line
            // terminator, is in the buffer, because spacing depends on the whole line; returning
            // here keeps those bytes for the next call.
            if(bNeedJustifyTextField || bInJustifyMode)
            {
               if(!isThereEnoughData(nByteProcessed + i))
               {
                  return 0;
               }
               else
               {
                  bNeedJustifyTextField = false;
               }
            }

            byte text[] = new byte[i];
            System.arraycopy(hostBuffer, nByteProcessed, text, 0, i);
            copyToValidatedBuffer(text);
            nByteProcessed = nByteProcessed + i;
         }

         // Text reached the end of the buffer, so there is no control byte to examine.
         if(hostBufLength == nByteProcessed)
         {
            return 0;
         }

         // Control bytes the SCS table does not know are replaced by a 0x20 marker, which later
         // prints as the invalid-character replacement.
         if(!scs.isValid(byteData))
         {
            validatedBuffer[valBufCurrIndex] = 0x20;
            valBufCurrIndex++;
            nByteProcessed++;
            continue;
         }

         scs.getType(byteData);
         int cmdSize = scs.getSize(byteData);
         // Size 0 marks a single byte that is dropped without output.
         if(cmdSize == 0)
         {
            nByteProcessed++;
            continue;
         }
         else if(cmdSize == -1)
         {
            if(hostBufLength - nByteProcessed < 3)
            {
               bNotEnoughSCSCmdData = true;
               return 0;
            }

            cmdSize = getCommandSize(nByteProcessed);
         }

         if(cmdSize <= 0)
         {
            nByteProcessed++;
            continue;
         }

         // A command that runs past the buffer end is left unprocessed so it can be completed by
         // the next call.
         if(hostBufLength < nByteProcessed + cmdSize)
         {
            bNotEnoughSCSCmdData = true;
            return 0;
         }

         // Known but unsupported commands are skipped whole, so their parameter bytes are not
         // mistaken for text.
         if(!scs.isSupported(byteData))
         {
            nByteProcessed = nByteProcessed + cmdSize;
         }
         else
         {
            // validateCommand's return value is not checked; a command it rejects simply leaves
            // nothing in validatedBuffer.
            validateCommand(nByteProcessed, cmdSize);

            nByteProcessed = nByteProcessed + cmdSize;
            continue;
         }
      }

      return 0;
   }

   /**
    * Host defaults are 80 columns, 66 lines, 10 CPI and 6 LPI, with margins covering the whole
    * page in 1-based rows and columns.
    */
   protected void init()
   {
      super.init();
      hostMPP = 0x50;
      hostMPL = 0x42;
      hostCPI = 0x0a;
      hostLPI = 0x06;
      hostMarginTop = 0x01;
      hostMarginRight = 0x50;
      hostMarginLeft = 0x01;
      hostMarginBottom = 0x42;
   }

   /**
    * Order matters: page format emits size, density and font entries, orientation may rescale CPI
    * and LPI, and only then are start and end positions derived and the print position reset.
    */
   protected int startJob(int prtState)
   {
      super.startJob(prtState);
      setPageFormat();
      setPageOrientation();
      setStartEndPosition(false);
      positionX = startX;
      positionY = startY;
      columnPosition = startColumn - 1;
      rowPosition = startLine - 1;
      effLeftMargin = startColumn - 1;

      return 0;
   }

   /**
    * sendPage runs before the superclass end so an open page gets its form feed inside the job;
    * emphasis state is then cleared so it does not carry into the next job.
    */
   protected int endJob(int prtState)
   {
      sendPage();
      super.endJob(prtState);
      bUnderlineRequested = false;
      bUnderLine = false;
      bEmphasis = false;
      bStrikeoutRequested = false;
      bStrikeOut = false;
      bTRNFound = false;
      bBoldPosition = false;
      bSuperScriptCmd = false;
      bSubScriptCmd = false;

      return 0;
   }

   /**
    * Chooses CPI, LPI and page size from session properties (zero values fall back to 10, 6, 66
    * and 80) or from the last host settings, converts margins to twips, and emits the matching PDT
    * entries and font.
    */
   private void setPageFormat()
   {
      if(!bUseLastSettings)
      {
         currLPI = ((PrinterPropertyIF)sessionOwner).getLPI();
         if(currLPI == 0)
            currLPI = 6;
         currCPI = ((PrinterPropertyIF)sessionOwner).getCPI();
         if(currCPI == 0)
            currCPI = 10;
         currMPL = ((PrinterPropertyIF)sessionOwner).getMPL();
         if(currMPL == 0)
            currMPL = 66;
         currMPP = ((PrinterPropertyIF)sessionOwner).getMPP();
         if(currMPP == 0)
            currMPP = 80;
      }
      else
      {
         currLPI = hostLPI;
         currCPI = hostCPI;
         currMPP = hostMPP;
         currMPL = hostMPL;
      }

      // Margins become twips: for example 80 columns at 10 CPI give 80 * 1440 / 10 = 11520, and 66
      // lines at 6 LPI give 15840.
      if(!bUseLastSettings)
      {
         marginRight = currMPP * 1440 / currCPI;
         marginLeft = 0;
         marginTop = 0;
         marginBottom = currMPL * 1440 / currLPI;
      }
      else
      {
         // Host margins are 1-based, so a left margin of column 1 yields 0 twips.
         marginRight = hostMarginRight * 1440 / hostCPI;
         marginLeft = (hostMarginLeft - 1) * 1440 / hostCPI;
         marginTop = (hostMarginTop - 1) * 1440 / hostLPI;
         marginBottom = hostMarginBottom * 1440 / hostLPI;
      }

      currMarginTop = marginTop;
      currMarginBottom = marginBottom;
      currMarginLeft = marginLeft;
      currMarginRight = marginRight;

      pageWd = 85 * 144;        //8.5 inches in twips
      pageHt = 110 * 144;       //11 inches in twips

      addPDT("MaxPageLength", currMPL);
      addPDT("MaxPrintPosition", currMPP);
      addPDT(getLPIString(currLPI), 0);
      addPDT(getCPIString(currCPI), 0);
      addPDT(getDrawerString(srcDrawer), 0);

      // Picks a default font ID for the CPI; any other CPI uses the 10-CPI font.
      switch(currCPI)
      {
         case 10 :
            gfid = 11;
            break;
         case 12 :
            gfid = 86;
            break;
         case 15 :
            gfid = 230;
            break;
         case 17 :
            gfid = 252;
            break;
         default :
            gfid = 11;
            break;
      }

      addPDT(getFontIdString(gfid), 0);
   }

   /**
    * Appends bytes at valBufCurrIndex without checking capacity and always returns 0.
    */
   private int copyToValidatedBuffer(byte[] value)
   {
      System.arraycopy(value, 0, validatedBuffer, valBufCurrIndex,
         value.length);
      valBufCurrIndex += value.length;
      return 0;
   }

   /**
    * Renders a run of validated text and returns how many bytes it consumed. Transparent data is
    * translated and copied raw. Other text is printed when the row is still on the page, wrapped
    * or truncated at endColumn, or spread out when justification is active. Text beyond endLine is
    * consumed without output.
    */
   private int processText(int offset, int length)
   {
      int retValue = length;

      // Text after a transparent command is translated character by character and copied without
      // moving positionX or columnPosition.
      if(bTRNFound)
      {
         bTRNFound = false;
         retValue = length;
         for(int j = 0; j < length; j++)
         {

            if(validatedBuffer[offset + j] == 0x20)
               validatedBuffer[offset + j] = invalidRepChar;

            byte text = validatedBuffer[offset + j];
            char ca[] =
            {
               xlt.ebcdicToUnicode(text)
            };

            String s = new String(ca);
            // The euro sign is not in ISO-8859-1, so getBytes gives '?' (0x3f); that case is
            // written as byte 0x80 instead.
            if(ca[0] == 0x20ac && s.getBytes(ISO_8859_1)[0] == 0x3f)
            {
               validatedBuffer[offset + j] = (byte)0x80;
            }
            else
            {
               // A custom PDT entry for the character replaces the translated string before its
               // first byte is taken.
               if(custompdt.containsKey(s))
                  s = (String)custompdt.get(s);
               validatedBuffer[offset + j] = s.getBytes(ISO_8859_1)[0];
            }
         }

         startNewPage();
         copyToPrinterBuffer(validatedBuffer, offset, length);
         return retValue;
      }

      // Looks past the run for a word-underscore marker so doTextOut can underline the last word.
      bWordUnderScore = isWordUnderScore(validatedBuffer, offset + length,
         valBufLength - offset - length);

      if(rowPosition < endLine)
      {
         // When the run would pass the right margin, only k characters fit: for example
         // columnPosition 75, endColumn 80 and length 10 print 5 characters.
         if(columnPosition + length > endColumn)
         {
            int k = endColumn - columnPosition;
            if(k > 0)
               doTextOut(validatedBuffer, offset, k);

            // With truncation on, the whole run counts as consumed and the overflow is dropped.
            if(bTruncateText)
            {
               retValue = length;
               return retValue;
            }
            else
            {
               // Otherwise a new line is started and only k bytes are reported, so paginate calls
               // again with the rest on the new line.
               processNL();
               wrappedLines++;
               linesWrapped++;
               // The bold-position nudge is re-applied after the wrap's carriage return so wrapped
               // text lines up with the line above.
               if(bBoldPosition)
               {
                  addPDT("HorizontalSkip", boldAdjustment);
                  positionX += (boldAdjustment * 1440) / pelsH;
               }

               retValue = k;
               return retValue;
            }
         }

         retValue = length;

         /*Check for justification and send text*/
         if((!bJustifyTextField && !bJustifyMode) ||
            (bEndOfParagraph && bJustifyMode))
         {
            doTextOut(validatedBuffer, offset, length);
         }
         else
         {
            doJustifyText(offset, length);
            bJustifyTextField = false;
            justifiedFieldLength = 0;
         }
      }
      else
      {
         retValue = length;
      }

      return retValue;
   }

   /**
    * Reports whether hostBuffer already holds everything from position through the end of the
    * current line, which justified text needs before it can be validated. A command at the buffer
    * end or a variable-length command missing its length bytes means more data is needed.
    */
   private boolean isThereEnoughData(int position)
   {
      if(position == hostBufLength)
      {
         return false;
      }

      byte byteData = hostBuffer[position];
      int cmdSize = scs.getSize(byteData);

      if(cmdSize != -1)
      {
         if(hostBufLength > (position + cmdSize))
         {
            if(isLineTerminator(position))
            {
               return true;
            }
            else
            {
               return findEndOfLine(position + cmdSize);
            }
         }
         else
         {
            return false;
         }
      }

      if(hostBufLength - position >= 3)
      {
         cmdSize = getCommandSize(position);
         if(hostBufLength < position + cmdSize)
         {
            return false;
         }
         else
         {
            // A JTF format command (2B D2 with subtype 0x03) counts as a line end while a
            // justified field is pending.
            if(bNeedJustifyTextField && byteData == 0x2b && hostBuffer[position + 1] ==
               (byte)0xd2 && hostBuffer[position + 3] == 0x03)
               return true;
            else
               return findEndOfLine(position + cmdSize);
         }
      }
      else
      {
         return false;
      }
   }

   /**
    * Checks raw SCS bytes, before validation, for codes that end a line; CR counts only when
    * followed by LF, directly or after one 0x00 byte, and only if those bytes are present.
    */
   private boolean isLineTerminator(int position)
   {
      boolean retCode = false;
      byte byteData = hostBuffer[position];

      switch(byteData)
      {
         case 0x06 :       //new line
         case 0x0c :       //form feed
         case 0x15 :       //new line
         case 0x16 :       //backspace
         case 0x1a :       //unit backspace
         case 0x25 :       //line feed
         case 0x36 :       //backspace
         case 0x3a :       //required form feed
            retCode = true;
            break;

         case 0x0d :       //CR
            if(hostBufLength >= position + 2)
            {
               byte nextByte = hostBuffer[position + 1];
               if(nextByte == 0x25)       //LF
               {
                  retCode = true;
               }
               else
               {
                  if(hostBufLength >= position + 3)
                  {
                     byte next2Byte = hostBuffer[position + 2];
                     if(nextByte == 0x00 && next2Byte == 0x25)
                     {
                        retCode = true;
                     }
                  }
               }
            }
            break;

         default :
            break;
      }

      return retCode;
   }

   /**
    * Walks forward from position over text and commands until it finds a line terminator (true) or
    * runs out of buffer (false), using scs sizes or embedded lengths to step over each command.
    */
   private boolean findEndOfLine(int position)
   {
      int byteCount = 0;
      int offset = position;

      while(true)
      {
         if(position + byteCount >= hostBufLength)
         {
            return false;
         }

         byte byteData = hostBuffer[offset];

         if((byteData & 0xff) >= 0x40)
         {
            byteCount++;
            offset++;
            continue;
         }

         if(isLineTerminator(offset))
            return true;

         int cmdSize = scs.getSize(byteData);
         if(cmdSize != -1)
         {
            if(hostBufLength >= (position + cmdSize + byteCount))
            {
               if(isLineTerminator(offset))
               {
                  return true;
               }
               else
               {
                  byteCount += cmdSize;
                  offset += cmdSize;
                  continue;
               }
            }
            else
            {
               return false;
            }
         }

         if(hostBufLength <= position + byteCount + 2)
         {
            return false;
         }

         cmdSize = getCommandSize(offset);

         if(hostBufLength < position + cmdSize + byteCount)
         {
            return false;
         }
         else
         {
            if(isLineTerminator(offset))
               return true;

            if(bNeedJustifyTextField && byteData == 0x2b && hostBuffer[offset + 1]
               == (byte)0xd2 && hostBuffer[offset + 3] == 0x03)
               return true;
            else
            {
               byteCount += cmdSize;
               offset += cmdSize;
               continue;
            }
         }
      }
   }

   /**
    * Length of a variable-length command: 2 bytes plus a length byte read at offset 2, or at
    * offset 1 for 0x35 and 0x03. For example 2B D2 04 ... gives 2 + 4 = 6 bytes, and 35 05 ...
    * gives 7.
    */
   private int getCommandSize(int position)
   {
      byte byteData = hostBuffer[position];
      int count = 2;
      if(byteData != (byte)0x35 && byteData != (byte)0x03)
      {
         byte next2Byte = hostBuffer[position + 2];
         count += next2Byte & 0xff;
      }
      else
      {
         byte nextByte = hostBuffer[position + 1];
         count += nextByte & 0xff;
      }

      return count;
   }

   /**
    * Same length rule applied to a validated buffer; bytes the SCS table does not know count as
    * one byte.
    */
   private int getANSICommandSize(byte data[], int position)
   {
      byte byteData = data[position];

      if(!scs.isValid(byteData))
      {
         return 1;
      }

      int cmdSize = scs.getSize(byteData);
      if(cmdSize == -1)
      {
         cmdSize = 2;
         if(byteData != (byte)0x35 && byteData != (byte)0x03)
         {
            byte next2Byte = data[position + 2];
            cmdSize += next2Byte & 0xff;
         }
         else
         {
            byte nextByte = data[position + 1];
            cmdSize += nextByte & 0xff;
         }
      }

      return cmdSize;
   }

   /**
    * Copies a supported SCS control into validatedBuffer with its first byte replaced by the
    * internal code that processValidatedCommand and its helpers switch on, e.g. LF 0x25 becomes
    * 0x0a and HT 0x05 becomes 0x09. Format commands go to validateFMT. Codes handled with a bare
    * break, and any rejected command, copy nothing, so they vanish from the output.
    */
   private int validateCommand(int offset, int cmdSize)
   {
      int retCode = 0;
      byte cmdType = hostBuffer[offset];
      switch(cmdType)
      {
         case 0x03 :      //ATRN
            retCode = replaceCommand(offset, cmdSize, (byte)0x03);
            break;

         case 0x05 :      //HT
            retCode = replaceCommand(offset, cmdSize, (byte)0x09);
            break;

         case 0x06 :      //new line
         case 0x33 :
            retCode = replaceCommand(offset, cmdSize, (byte)0x06);
            break;

         case 0x09 :      //superscript
            retCode = replaceCommand(offset, cmdSize, (byte)0x17);
            break;

         case 0x0b :      //VT
            retCode = replaceCommand(offset, cmdSize, (byte)0x0b);
            break;

         case 0x0c :      //FF
            retCode = replaceCommand(offset, cmdSize, (byte)0x0c);
            break;

         case 0x0d :      //CR
            retCode = replaceCommand(offset, cmdSize, (byte)0x0d);
            break;

         case 0x15 :      //NL
         case 0x1e :      //RS
            retCode = replaceCommand(offset, cmdSize, (byte)0x15);
            break;

         case 0x16 :
         case 0x36 :      // BKSP
            retCode = replaceCommand(offset, cmdSize, (byte)0x08);
            break;

         case 0x1a :      //unit backspace
            retCode = replaceCommand(offset, cmdSize, (byte)0x1a);
            break;

         case 0x23 :      //word underscore
            retCode = replaceCommand(offset, cmdSize, (byte)0x10);
            break;

         case 0x25 :      //LF
            retCode = replaceCommand(offset, cmdSize, (byte)0x0a);
            break;

         case 0x2b :      //FMT
            retCode = validateFMT(offset, cmdSize);
            break;

         // Presentation position is kept only for the four subfunctions processPP handles; others
         // are dropped with return code 2.
         case 0x34 :      //PP
            byte nextByte = hostBuffer[offset + 1];

            switch(nextByte)
            {
               case 0x4c :
               case (byte)0xc0 :
               case (byte)0xc4 :
               case (byte)0xc8 :
                  retCode = replaceCommand(offset, cmdSize, (byte)0x1e);
                  break;

               default :
                  retCode = 2;
                  break;
            }
            break;

         case 0x00 :
         case 0x0a :
         case 0x2a :
         case 0x2f :
            break;

         case 0x35 :       //transparent
            retCode = replaceCommand(offset, cmdSize, (byte)0x1c);
            break;

         case 0x38 :       //subscript
            retCode = replaceCommand(offset, cmdSize, (byte)0x19);
            break;

         case 0x39 :       //indent tab
            retCode = replaceCommand(offset, cmdSize, (byte)0x05);
            break;

         // A required form feed also sets bRFFFound before being rewritten to 0x1d.
         case 0x3a :       //required form feed
            bRFFFound = true;
            retCode = replaceCommand(offset, cmdSize, (byte)0x1d);
            break;

         case 0x3f :
            retCode = replaceCommand(offset, cmdSize, (byte)0x1f);
            break;

         default :
            retCode = 1;
            break;
      }

      return retCode;
   }

   /**
    * Writes the command with cmd as its first byte and the original parameter bytes after it, so
    * the copy keeps the same length as the source.
    */
   private int replaceCommand(int offset, int cmdSize, byte cmd)
   {
      byte command[] = new byte[cmdSize];

      if(cmdSize > 1)
         System.arraycopy(hostBuffer, offset + 1, command, 1,
            cmdSize - 1);

      command[0] = cmd;

      return copyToValidatedBuffer(command);

   }

   /**
    * Checks a 2B format command by its class byte and copies it, rewritten to start with 0x1b,
    * only when its parameters pass. Line density and invalid-character replacement are rebuilt in
    * a fixed-length form instead of copied. Returns 0 on success, 2 for bad parameters and 1 for
    * an unknown class.
    */
   private int validateFMT(int offset, int cmdSize)
   {
      int retCode = 0;
      byte nextByte = hostBuffer[offset + 1];
      byte next2Byte = hostBuffer[offset + 2];

      switch(nextByte)
      {
         // Horizontal and vertical format values are checked against their maxima; validateVHF may
         // correct the value in hostBuffer before the copy.
         case (byte)0xc1 :    //horizontal format
            retCode = validateVHF(offset + 2, cmdSize, (byte)0x84, (byte)0xe9);
            if(retCode == 0)
               retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
            break;

         case (byte)0xc2 :    //vertical format
            retCode = validateVHF(offset + 2, cmdSize, (byte)0x42, (byte)0xff);
            if(retCode == 0)
               retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
            break;

         // Line density is normalised to one of 9, 12, 18 or 24, which setLineDensity turns into
         // 8, 6, 4 or 3 LPI; a short command or value 0 gives 12, i.e. 6 LPI.
         case (byte)0xc6 :    //line density
            if(next2Byte == 0x01)
            {
               retCode = setLineDensity((byte)0x0c);
            }
            else
            {
               if(next2Byte == 0x02)
               {
                  byte next3Byte = hostBuffer[offset + 3];
                  switch(next3Byte & 0xff)
                  {
                     case 0x00 :
                        retCode = setLineDensity((byte)0x0c);
                        break;
                     case 0x09 :
                     case 0x0c :
                        retCode = setLineDensity(next3Byte);
                        break;
                     // Out-of-set values snap to a neighbour: 15 becomes 18 (4 LPI), 30 becomes 24
                     // (3 LPI), 5 becomes 9 (8 LPI).
                     default :
                        if((next3Byte & 0xff) > 18)
                           retCode = setLineDensity((byte)0x18);
                        else if((next3Byte & 0xff) > 12)
                           retCode = setLineDensity((byte)0x12);
                        else if((next3Byte & 0xff) < 9)
                           retCode = setLineDensity((byte)0x09);
                        else
                           retCode = setLineDensity((byte)0x0c);
                        break;
                  }
               }
               else
               {
                  retCode = setLineDensity((byte)0x0c);
               }
            }
            break;

         // Rebuilt as a 5-byte command with the parameter count at byte 2, the layout
         // formatControl expects; a count of 1 carries no character.
         case (byte)0xc8 :    //invalid character replacement
            byte command[] =
            {
               0x1b, (byte)0xc8, 0x00, 0x00, 0x00
            };

            switch(next2Byte & 0xff)
            {
               case 0x01 :
                  command[2] = 0x1;
                  retCode = copyToValidatedBuffer(command);
                  break;

               case 0x02 :
                  command[2] = 0x2;
                  command[3] = hostBuffer[offset + 3];
                  retCode = copyToValidatedBuffer(command);
                  break;

               case 0x03 :
                  command[2] = 0x3;
                  command[3] = hostBuffer[offset + 3];
                  command[4] = hostBuffer[offset + 4];
                  retCode = copyToValidatedBuffer(command);
                  break;

               default :
                  retCode = 2;
                  break;
            }
            break;

         case (byte)0xca :
            break;

         case (byte)0xd1 :
            retCode = validateFMT_D1h(offset, cmdSize);
            break;

         case (byte)0xd2 :
            retCode = validateFMT_D2h(offset, cmdSize);
            break;

         case (byte)0xd3 :
            retCode = validateFMT_D3h(offset, cmdSize);
            break;

         case (byte)0xd4 :
            retCode = validateFMT_D4h(offset, cmdSize);
            break;

         default :
            retCode = 1;
            break;
      }

      return retCode;
   }

   /**
    * Checks the first value of a horizontal or vertical format: a count byte below 1 is rejected,
    * a value of 0 is replaced by defValue in hostBuffer, and a value above maxValue is rejected,
    * all before replaceCommand copies the bytes.
    */
   private int validateVHF(int offset, int cmdSize, byte defValue, byte maxValue)
   {
      int retCode = 0;
      byte maxLinesOrCols;
      byte count = hostBuffer[offset];

      if((count & 0xFF) < 1)
         return 2;

      switch(count & 0xFF)
      {
         case 1 :
            maxLinesOrCols = maxValue;
            break;

         default :
            maxLinesOrCols = hostBuffer[offset + 1];
            if((maxLinesOrCols & 0xff) == 0)
               maxLinesOrCols = defValue;

            if((maxLinesOrCols & 0xff) > (maxValue & 0xff))
               return 2;

            hostBuffer[offset + 1] = maxLinesOrCols;
            break;
      }

      return retCode;
   }

   /**
    * Emits a 3-byte density command whose last byte is 72 divided by the value, i.e. lines per
    * inch: 12 gives 6, 9 gives 8; callers pass only 9, 12, 18 or 24, so the division never sees 0.
    */
   private int setLineDensity(byte value)
   {
      int density = 72 / (value & 0xff);
      byte command[] =
      {
         0x1b, (byte)0xc6, (byte)density
      };

      return copyToValidatedBuffer(command);
   }

   /**
    * Checks 2B D1 commands by subtype, requiring a set length byte for CASID, SCFGID and SFGID,
    * and copies them as 0x1b commands; unknown subtypes are logged and dropped.
    */
   private int validateFMT_D1h(int offset, int cmdSize)
   {
      byte next2Byte = hostBuffer[offset + 2];
      byte next3Byte = hostBuffer[offset + 3];

      switch(next3Byte)
      {
         case (byte)0x81 :       //CASID
            if((next2Byte & 0xff) != 0x03)
               return 2;
            break;

         case (byte)0x8a :       //SBOLD
         case (byte)0x8e :       //EBOLD
            break;

         case (byte)0x01 :       //SCFGID
            if((next2Byte & 0xff) != 0x06)
               return 2;
            break;

         case (byte)0x05 :       //SFGID
            if((next2Byte & 0xff) != 0x07)
               return 2;
            break;

         default :
            logger.writeWarning("SCS ERROR", 1,
               "Invalid scs starting with 2B D1");

            return 2;
      }

      return replaceCommand(offset, cmdSize, (byte)0x1b);
   }

   /**
    * Checks 2B D2 commands by subtype and length byte and copies valid ones as 0x1b commands. JTF
    * and SJM also update the justify flags that processHostData uses to hold text back until whole
    * lines have arrived. SLSP is rebuilt with a normalised value.
    */
   private int validateFMT_D2h(int offset, int cmdSize)
   {
      int retCode = 0;
      byte next2Byte = hostBuffer[offset + 2];
      byte next3Byte = hostBuffer[offset + 3];

      switch(next3Byte)
      {
         case (byte)0x85 :
         case 0x2d :
         case 0x4c :
            break;

         // SHTC is copied only when its unit byte is 0 or 1; otherwise nothing is copied though
         // the return code stays 0.
         case (byte)0x01 :       //SHTC
         {
            if((next2Byte & 0xff) < 0x03)
            {
               retCode = 2;
               break;
            }

            byte next4Byte = hostBuffer[offset + 4];
            if(((next4Byte & 0xff) == 0) || ((next4Byte & 0xff) == 1))
            {
               retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
            }
         }
         break;

         // A text field cannot start while justify mode is on; a nonzero field length sets
         // bNeedJustifyTextField so that following text waits for a complete line.
         case (byte)0x03 :       //JTF
         {
            if(bInJustifyMode)
            {
               logger.writeWarning("SCS ERROR", 1,
                  "Scs parameter error in JTF");
               retCode = 2;
               break;
            }

            if((next2Byte & 0xff) == 0x04 || (next2Byte & 0xff) == 0x05)
            {
               int position = get2Bytes(hostBuffer, offset + 4);
               bNeedJustifyTextField = (position != 0);
               retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
               break;
            }

            retCode = 2;
            break;
         }

         case (byte)0x07 :       //SHTJC
            if((next2Byte & 0xff) != 0x03)
            {
               retCode = 2;
               break;
            }

            retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
            break;

         // Line spacing in half lines is kept when it is 2, 3, 4 or 6 and otherwise set to 2
         // (single spacing), then rebuilt by setLineSpacing.
         case (byte)0x09 :       //SLSP
         {
            if((next2Byte & 0xff) != 0x03)
            {
               retCode = 2;
               break;
            }

            byte value = hostBuffer[offset + 4];
            switch(value & 0xff)
            {
               case 0x02 :
               case 0x03 :
               case 0x04 :
               case 0x06 :
                  setLineSpacing(value);
                  break;

               default :
                  setLineSpacing((byte)0x02);
                  break;
            }
         }
         break;

         case (byte)0x0b :       //SAPVT
            if((next2Byte & 0xff) != 0x02)
            {
               retCode = 2;
               break;
            }

            retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
            break;

         // SJM is refused while a justified field is pending; a mode byte of 1 turns justify mode
         // on for the rest of validation, any other value turns it off.
         case (byte)0x0d :       //SJM
            if(bNeedJustifyTextField)
            {

               logger.writeWarning("SCS ERROR", 1,
                  "Scs parameter error in SJM");

               retCode = 2;
               break;
            }

            if((next2Byte & 0xff) != 0x03)
            {

               if((next2Byte & 0xff) != 0x04)
               {
                  retCode = 2;
                  break;
               }
            }

            {
               byte next4Byte = hostBuffer[offset + 4];
               if((next4Byte & 0xff) == 0x01)
               {
                  bInJustifyMode = true;
               }
               else
               {
                  bInJustifyMode = false;
               }
            }
            retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
            break;

         case (byte)0x11 :       //SMGR
         {
            if((next2Byte & 0xff) != 0x04)
            {

               if((next2Byte & 0xff) != 0x06)
               {
                  retCode = 2;
                  break;
               }
            }

            int leftMost = get2Bytes(hostBuffer, offset + 4);
            int rightMost;

            if(leftMost > 0x7fff)
            {
               retCode = 2;
               break;
            }

            if((next2Byte & 0xFF) == 0x06)
            {
               rightMost = get2Bytes(hostBuffer, offset + 6);
               if(rightMost > 0x7fff)
               {
                  retCode = 2;
                  break;
               }
            }

            retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
         }
         break;

         case (byte)0x15 :       //SLD
         {
            if((next2Byte & 0xff) != 0x04)
            {
               retCode = 2;
               break;
            }

            // A line distance of 0 leaves nothing copied, so formatControl_D2h never divides by a
            // zero distance.
            int lineDistance = get2Bytes(hostBuffer, offset + 4);

            if(lineDistance == 0x00)
            {
               break;
            }

            retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
         }
         break;

         // Character density values 5, 10, 11, 12 and 15 pass through, 0x10 becomes 10, 0xff
         // becomes 17, and 0 is dropped so the current CPI stays.
         case (byte)0x29 :       //SCT
         {
            byte next4Byte = hostBuffer[offset + 4];
            byte next5Byte = hostBuffer[offset + 5];
            int value = next5Byte & 0xff;
            if((next2Byte & 0xff) != 0x04 && (next4Byte & 0xff) != 0)
            {
               retCode = 2;
               break;
            }

            switch(value)
            {
               case 0x05 :
               case 0x0a :
               case 0x0b :
               case 0x0c :
               case 0x0f :
                  retCode = setCharacterDensity((byte)value);
                  break;

               case 0x10 :
                  retCode = setCharacterDensity((byte)0x0a);
                  break;

               case 0x00 :       //Leaves the current CPI unchanged
                  break;

               case 0xff :
                  retCode = setCharacterDensity((byte)0x11);
                  break;

               default :
                  retCode = 2;
                  break;
            }
         }
         break;

         // Horizontal extent above 19008 or vertical extent above 32767 is rejected.
         case (byte)0x40 :       //SPH
         {
            int horzExtent = 0;
            int vertExt = 0;

            if((next2Byte & 0xff) != 0x04 && (next2Byte & 0xff) != 0x06)
            {
               retCode = 2;
               break;
            }

            horzExtent = get2Bytes(hostBuffer, offset + 4);

            if(horzExtent > 19008)
            {
               retCode = 2;
               break;
            }

            if(next2Byte == 0x06)
            {
               vertExt = get2Bytes(hostBuffer, offset + 6);
               if(vertExt > 32767)
               {
                  retCode = 2;
                  break;
               }
            }

            retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
         }
         break;

         // Any mode byte other than 0x01 or 0xff is forced to 0x01 in hostBuffer before the copy.
         case (byte)0x45 :       //SMM
         {
            if((next2Byte & 0xff) != 0x03)
            {
               retCode = 2;
               break;
            }

            byte next4Byte = hostBuffer[offset + 4];
            if((next4Byte & 0xff) != 0x01 && (next4Byte & 0xff) != 0xff)
               hostBuffer[offset + 4] = 0x01;

            retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
         }
         break;

         case (byte)0x48 :       //STM
            if((next2Byte & 0xff) < 0x05 || (next2Byte & 0xff) > 0x0a)
            {
               retCode = 2;
               break;
            }

            // The cases fall through, so a longer STM form also checks the fields of every shorter
            // form below it.
            switch(next2Byte & 0xff)
            {
               case 0x09 :
               case 0x0a :
                  if((hostBuffer[offset + 10] & 0xff) > 0x03)
                  {
                     retCode = 2;
                     break;
                  }

               case 0x08 :
                  if((hostBuffer[offset + 9] & 0xff) > 0x01)
                  {
                     retCode = 2;
                     break;
                  }

               case 0x07 :
               case 0x06 :
                  if((hostBuffer[offset + 7] & 0xff) > 0x03)
                  {
                     retCode = 2;
                     break;
                  }

               case 0x05 :
                  if((hostBuffer[offset + 6] & 0xff) > 0x02)
                  {
                     retCode = 2;
                  }
                  break;

               default :
                  break;
            }

            retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
         break;

         case (byte)0x49 :       //SEPV
         {
            int topEdge = 0;
            int bottomEdge = 0;

            if((next2Byte & 0xff) != 0x04 && (next2Byte & 0xff) != 0x06)
            {
               retCode = 2;
               break;
            }

            topEdge = get2Bytes(hostBuffer, offset + 4);
            if(topEdge > 0x7fff)
            {
               retCode = 2;
               break;
            }

            if((next2Byte & 0xff) == 0x06)
            {
               bottomEdge = get2Bytes(hostBuffer, offset + 6);
               if(bottomEdge > 0x7fff)
               {
                  retCode = 2;
                  break;
               }
            }

            retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
         }
         break;

         default :
            logger.writeWarning("SCS ERROR", 1,
               "Invalid scs starting with 2B D2");

            retCode = 2;
            break;
      }

      return retCode;
   }

   /**
    * Emits a 4-byte density command with count 2 at byte 2 and the CPI at byte 3, which
    * formatControl's 0x29 case reads.
    */
   private int setCharacterDensity(byte value)
   {
      byte command[] =
      {
         0x1b, (byte)0x29, 0x02, value
      };

      return copyToValidatedBuffer(command);
   }

   /**
    * Emits a 5-byte SLSP command (count 3, subtype 0x09) whose last byte formatControl_D2h takes
    * as the half-line spacing.
    */
   private int setLineSpacing(byte value)
   {
      byte command[] =
      {
         0x1b, (byte)0xd2, 0x03, 0x09, value
      };

      return copyToValidatedBuffer(command);
   }

   /**
    * Checks 2B D3 commands; only STR (text rotation) is accepted, with length 4 or 6, and
    * formatControl later maps the rotation values listed here to orientations.
    */
   private int validateFMT_D3h(int offset, int cmdSize)
   {
      int retCode = 0;
      byte next2Byte = hostBuffer[offset + 2];
      byte next3Byte = hostBuffer[offset + 3];

      switch(next3Byte)
      {
         case (byte)0xf6 :       //STR
            if((next2Byte & 0xff) != 0x04 && (next2Byte & 0xff) != 0x06)
            {
               retCode = 2;
               break;
            }

            int textRotation;
            if((next2Byte & 0xff) == 0x06)
            {
               textRotation = get2Bytes(hostBuffer, offset + 6);
               switch(textRotation)
               {
                  case 0x0000 :

                  case 0x2d00 :

                  case 0x5a00 :

                  case 0x8700 :

                  case 0xFFFE :

                  case 0xFFFF :
                     break;

                  default :
                     retCode = 2;
                     break;
               }
            }
            retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
            break;

         default :
            logger.writeWarning("SCS ERROR", 1,
               "Invalid scs starting with 2B D3");

            retCode = 2;
            break;
      }

      return retCode;
   }

   /**
    * Checks the begin/end underscore and begin/end strikeout subtypes of 2B D4 by length byte and
    * parameter, copying valid ones as 0x1b commands; unknown subtypes are logged and dropped.
    */
   private int validateFMT_D4h(int offset, int cmdSize)
   {
      int retCode = 0;
      byte next2Byte = hostBuffer[offset + 2];
      byte next3Byte = hostBuffer[offset + 3];
      switch(next3Byte)
      {
         case (byte)0x0a :       //begin underscore
            if((next2Byte & 0xff) != 0x03 && (next2Byte & 0xff) != 0x04)
            {
               retCode = 2;
               break;
            }

            if((hostBuffer[offset + 4] & 0xff) != 0x01)
            {
               retCode = 2;
               break;
            }

         if(next2Byte == 0x04)
         {
            int charID = hostBuffer[offset + 4] & 0xff;
            if(charID != 0 && charID != 1 && charID != 0x80)
            {
               retCode = 2;
               break;
            }
         }
         retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
         break;

      case (byte)0x0e :       //end underscore
         if((next2Byte & 0xff) != 0x02)
         {
            retCode = 2;
            break;
         }

         retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
         break;

      case (byte)0x72 :       //begin strikeout
         if((next2Byte & 0xff) != 0x03 || (hostBuffer[offset + 4] & 0xff) != 0x08)
         {
            retCode = 2;
            break;
         }

         retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
         break;

      case (byte)0x76 :       //end strikeout
         if((next2Byte & 0xff) != 0x02)
         {
            retCode = 2;
            break;
         }

         retCode = replaceCommand(offset, cmdSize, (byte)0x1b);
         break;

         default :
            logger.writeWarning("SCS ERROR", 1,
               "Invalid scs starting with 2B D4");

            retCode = 2;
            break;
      }

      return retCode;
   }

   /**
    * Drives rendering of validatedBuffer: paginate consumes one run of text or commands at a time,
    * and after a form feed or when rows pass endLine the page is sent and the row and vertical
    * position return to the top. A form feed also issues a carriage return and, when endJobOptions
    * has bit 0x10, ends and restarts the job so each page becomes its own job.
    */
   private int processValidatedBuffer()
   {
      int valBytesProcessed;
      int offset = 0;
      boolean bFoundFF;

      while(offset < valBufLength)
      {
         IntBool intBool = paginate(offset);
         valBytesProcessed = intBool.iValue;
         bFoundFF = intBool.bValue;
         offset = offset + valBytesProcessed;

         if((offset > 0 && bFoundFF) || rowPosition >= endLine)
         {
            sendPage();

            if(bFoundFF)
            {
               processCR();
               if((endJobOptions & 0x10) > 0)
               {
                  bEndingJobOnFF = true;
                  endJob(1);
                  startJob(0);
                  bEndingJobOnFF = false;
               }
            }
            rowPosition = startLine - 1;
            positionY = startY;
         }
      }

      return 0;
   }

   /**
    * Handles the bytes at offset and returns how many were consumed and whether a form feed ended
    * the page. Bytes from 0x20 up are text, since every internal command code is below 0x20. Text
    * goes to processText directly, or is first gathered into lineBuffer when justify mode or a
    * justified field needs the whole line. Commands go to processValidatedCommand.
    */
   private IntBool paginate(int offset)
   {
      byte byteData = validatedBuffer[offset];
      IntBool retValue = new IntBool();

      if(byteData != 0x0c && byteData != 0x1d)
      {
         retValue.bValue = false;

         int count = 0;

         while((offset + count) < valBufLength && (validatedBuffer[offset + count] & 0xff)
            >= 0x20)
         {
            count++;
         }

         if(count == 0)
         {
            retValue.iValue = processValidatedCommand(validatedBuffer, offset);

            return retValue;
         }

         if(!bPageWritten)
            bPageWritten = true;

         // In justify mode a line that ends right after this run is printed unjustified if it ends
         // a paragraph; otherwise the rest of the line is collected and spread to the margin.
         if(bJustifyMode)
         {
            if(isANSILineTerminator(validatedBuffer, offset + count))
            {
               bEndOfParagraph = isEndOfParagraph(offset + count);
               retValue.iValue = processText(offset, count);

               return retValue;
            }

            // The line continues with commands or more text, so it is gathered into lineBuffer up
            // to its terminator and the consumed count covers both parts.
            copyToLineBuffer(offset, count);
            IntBool intBool = completeCurrentLine(offset + count);

            bEndOfParagraph = intBool.bValue;
            // The last line of a paragraph is not stretched: the collected copy is dropped and
            // only this run is printed, leaving the rest to later calls.
            if(bEndOfParagraph)
            {
               lineBufCurrIndex = 0;
               retValue.iValue = processText(offset, count);

               return retValue;
            }
            else
            {
               processJustifiedLine();
               retValue.iValue = count + intBool.iValue;

               return retValue;
            }
         }
         else if(bJustifyTextField)
         {
            if(isANSIFieldTerminator(validatedBuffer, offset + count))
            {
               bEndOfParagraph = false;
               bJustifyTextField = false;
               justifiedFieldLength = 0;
               retValue.iValue = processText(offset, count);

               return retValue;
            }

            copyToLineBuffer(offset, count);

            int bytesProcessed = count + completeCurrentTextField(offset + count);

            processJustifiedLine();
            bJustifyTextField = false;
            justifiedFieldLength = 0;

            retValue.iValue = bytesProcessed;

            return retValue;
         }
         else
         {
            bEndOfParagraph = false;
            retValue.iValue = processText(offset, count);

            return retValue;
         }
      }

      // Form feed (0x0c) or required form feed (0x1d): one byte consumed and the page is reported
      // as ended; a required form feed also clears the indent.
      retValue.iValue = 1;
      retValue.bValue = true;

      if(byteData == 0x1d)
      {
         indentLevel = 0;
         effLeftMargin = 0;
      }

      newPages = 0;
      linesWrapped = 0;
      bReleaseLeftMargin = false;
      bHalfLineCounted = false;

      // With bSkipInitialFF set, a form feed before any text on the page does not send the page.
      if(bSkipInitialFF && !bPageWritten)
         retValue.bValue = false;

      return retValue;
   }

   /**
    * Walks consecutive validated commands from offset and returns the bytes consumed, stopping at
    * text, a NUL, or a form feed, which paginate handles. Commands that only change state
    * (bContinue true) let the walk go on; anything that moves the print position ends it so
    * paginate re-checks the page end. Each case adds its parameter bytes and the shared increment
    * at the bottom adds the command byte.
    */
   private int processValidatedCommand(byte[] data, int offset)
   {
      int cmdBytes = 0;
      boolean bContinue = true;
      int bytes = 0;

      while((offset + cmdBytes) < valBufLength)
      {
         byte byteData = data[offset + cmdBytes];

         if((byteData & 0xff) >= 0x20 || byteData == 0x00 || byteData == 0x0c ||
            byteData == 0x1d)
         {
            break;
         }

         switch(byteData)
         {
            case 0x03 :       //ATRN
               cmdBytes = cmdBytes + processATRN(data, offset + cmdBytes);
               bContinue = true;
               break;

            // An indent tab moves like HT and then makes the reached column the return point for
            // later carriage returns.
            case 0x05 :       //indent tab
               cmdBytes = cmdBytes + processHT();
               effLeftMargin = columnPosition;
               bContinue = false;
               break;

            case 0x06 :       //NL
               indentLevel = 0;
               effLeftMargin = 0;
               cmdBytes = cmdBytes + processNL();
               bBoldPosition = false;
               wrappedLines = 0;
               bReleaseLeftMargin = false;
               bContinue = false;
               break;

            // Backspace moves one character cell left, but not past column 0 unless the left
            // margin was released.
            case 0x08 :       //BKSP
               if(columnPosition > 0 || bReleaseLeftMargin)
               {
                  addPDT("BackSpace", 0);
                  positionX -= 1440 / currCPI;
                  columnPosition--;
               }
               bContinue = true;
               break;

            case 0x09 :       //HT
               cmdBytes = cmdBytes + processHT();
               bContinue = false;
               break;

            case 0x0a :       //LF
               cmdBytes = cmdBytes + processLF();
               bBoldPosition = false;
               wrappedLines = 0;
               bContinue = false;
               break;

            case 0x0b :       //VT
               cmdBytes = cmdBytes + processVT();
               bContinue = false;
               break;

            // After a CR the position is nudged right by about a twentieth of a character cell in
            // device units: with pelsH 300 and 10 CPI, (30 + 10) / 20 = 2 units, never less than
            // 1.
            case 0x0d :       //CR
               cmdBytes = cmdBytes + processCR();

               if(!bGenericPDT)
               {
                  bBoldPosition = true;
                  boldAdjustment = ((pelsH / currCPI) + 10) / 20;
                  if(boldAdjustment < 1)
                     boldAdjustment = 1;
                  addPDT("HorizontalSkip", boldAdjustment);
                  positionX += (boldAdjustment * 1440) / pelsH;
               }
               else
               {
                  bBoldPosition = false;
               }

               bReleaseLeftMargin = false;
               bContinue = true;
               break;

            // The word-underscore marker prints nothing here; isWordUnderScore looks ahead for it
            // before the preceding word is printed.
            case 0x10 :       //word underscore
               bContinue = true;
               break;

            case 0x15 :       //NL
               cmdBytes = cmdBytes + processNL();
               bBoldPosition = false;
               wrappedLines = 0;
               bReleaseLeftMargin = false;
               bContinue = false;
               break;

            // Superscript and subscript toggle against each other: a superscript after a subscript
            // ends the subscript rather than starting a superscript.
            case 0x17 :       //superscript
               if(bSubScriptCmd)
               {
                  bSubScriptCmd = false;
                  addPDT("EndSubscript", 0);
               }
               else if(!bSuperScriptCmd)
               {
                  bSuperScriptCmd = true;
                  addPDT("BeginSuperscript", 0);
               }
               bContinue = true;
               break;

            case 0x19 :       //subscript
               if(bSuperScriptCmd)
               {
                  bSuperScriptCmd = false;
                  addPDT("EndSuperscript", 0);
               }
               else if(!bSubScriptCmd)
               {
                  bSubScriptCmd = true;
                  addPDT("BeginSubscript", 0);
               }
               bContinue = true;
               break;

            // A unit backspace only moves in proportional-spacing mode: 24 twips (1/60 inch) back,
            // sent as -pelsH / 60 device units.
            case 0x1a :       //unit backspace
               if(bPropSpaceMode && (columnPosition > 0 || bReleaseLeftMargin))
               {
                  positionX = positionX - 24;          // 24 twips = 1/60 inch
                  int k = -pelsH / 60;
                  addPDT("HorizontalSkip", k);
               }
               bContinue = true;
               break;

            case 0x1b :       //FMT
               cmdBytes = cmdBytes + formatControl(data, offset + cmdBytes);
               bContinue = true;
               break;

            // Transparent data: bytes below 0x40 in the payload become spaces so paginate treats
            // the whole payload as text, and bTRNFound makes processText copy it raw; only the
            // command and length bytes are consumed here.
            case 0x1c :       //transparent
            {
               bTRNFound = true;
               int j = data[offset + cmdBytes + 1] & 0xff;
               int k = offset + cmdBytes + 2;
               for(int i = 0; i < j; i++)
               {
                  if((data[k] & 0xff) < 0x40)
                     data[k] = 0x20;
                  k++;
               }
            }
               cmdBytes++;
               bContinue = false;
               break;

            case 0x1e :       //PP
               cmdBytes = cmdBytes + processPP(data, offset + cmdBytes);
               bContinue = false;
               break;

            // The 0x1f marker is overwritten with a backquote and cmdBytes is stepped back, so the
            // byte is not consumed and is read again as text.
            case 0x1f :
               data[offset + cmdBytes] = '`';
               cmdBytes--;
               bContinue = false;
               break;

            // Unknown codes end the walk and are consumed as single bytes.
            default :
               bContinue = false;
               break;
         }

         cmdBytes++;
         if(!bContinue)
            break;
      }

      return cmdBytes;
   }

   /**
    * Internal codes that end a line: NL (0x06, 0x15), LF, FF, RFF, and CR only when the next byte
    * is LF.
    */
   private boolean isANSILineTerminator(byte data[], int offset)
   {
      boolean retCode = false;
      byte byteData = data[offset];

      switch(byteData)
      {
         case 0x6 :

         case 0x0a :

         case 0x0c :

         case 0x15 :

         case 0x1d :
            retCode = true;
            break;

         case 0x0d :

            byte nextByte = data[offset + 1];
            if(nextByte == 0x0a)
               retCode = true;
            break;

         default :
            break;
      }

      return retCode;
   }

   /**
    * Codes that end a justified field: the line terminators plus backspace and a bare CR.
    */
   private boolean isANSIFieldTerminator(byte data[], int offset)
   {
      boolean retCode = false;
      byte byteData = data[offset];

      switch(byteData)
      {
         case 0x6 :

         case 0x8 :
         case 0x0a :
         case 0x0c :
         case 0x0d :
         case 0x15 :
         case 0x1d :
            retCode = true;
            break;

         default :
            break;
      }

      return retCode;
   }

   /**
    * Decides whether the terminator at offset ends a paragraph rather than just a line. NL 0x06,
    * backspace and RFF always do. An NL 0x15 does when followed by a space, tab, movement, another
    * line end, or an SAPVT format command. A format command is skipped by its length byte, e.g. 1b
    * d2 04 ... moves to offset + 6, and the test repeats there.
    */
   private boolean isEndOfParagraph(int offset)
   {
      boolean retCode = false;
      byte byteData = validatedBuffer[offset];

      switch(byteData)
      {
         case 0x06 :

         case 0x08 :

         case 0x1d :
            retCode = true;
            break;

         case 0x15 :

            byte nextByte = validatedBuffer[offset + 1];

            switch(nextByte)
            {
               case (byte)0xe1 :

               case 0x05 :

               case 0x08 :

               case 0x09 :

               case 0x0a :

               case 0x0d :

               case 0x15 :

               case 0x1a :

               case 0x40 :

               case 0x41 :
                  retCode = true;
                  break;

               case 0x1b :

                  byte next2Byte = validatedBuffer[offset + 2];
                  byte next4Byte = validatedBuffer[offset + 4];
                  if(next2Byte == (byte)0xd2 && next4Byte == 0x0b)
                  {
                     retCode = true;
                  }
                  break;

               default :
                  break;
            }
            break;

         case 0x1b :

            byte count = validatedBuffer[offset + 2];
            retCode = isEndOfParagraph(offset + count + 2);
            break;

         default :
            break;
      }

      return retCode;
   }

   private void copyToLineBuffer(int offset, int length)
   {
      System.arraycopy(validatedBuffer, offset, lineBuffer,
         lineBufCurrIndex, length);
      lineBufCurrIndex += length;
   }

   /**
    * Appends the rest of the line after offset to lineBuffer, text and whole commands alike, and
    * returns the bytes appended plus whether the line ends a paragraph; reaching the end of valid
    * data also counts as a paragraph end.
    */
   private IntBool completeCurrentLine(int offset)
   {
      int byteCount = 0;
      int bytesAppended = 0;
      boolean bValue = false;
      boolean bSkip = false;
      IntBool retValue = new IntBool();

      while((offset + byteCount) < valBufLength)
      {
         byte byteData = validatedBuffer[offset + byteCount];

         if((byteData & 0xff) >= 0x40)
         {
            copyToLineBuffer(offset + byteCount, 1);
            byteCount++;
            continue;
         }

         if(isANSILineTerminator(validatedBuffer, offset + byteCount))
         {
            bytesAppended = byteCount;
            bValue = isEndOfParagraph(offset + byteCount);
            bSkip = true;
            break;
         }
         else if(isEndOfParagraph(offset + byteCount))
         {
            bytesAppended = byteCount;
            bValue = true;
            bSkip = true;
            break;
         }

         int cmdSize = getANSICommandSize(validatedBuffer, offset + byteCount);
         copyToLineBuffer(offset + byteCount, cmdSize);
         byteCount = byteCount + cmdSize;
      }

      if(!bSkip)
      {
         bytesAppended = byteCount;
         bValue = true;
      }

      retValue.bValue = bValue;
      retValue.iValue = bytesAppended;

      return retValue;
   }

   /**
    * Appends text and commands until the field holds as many characters as fit: maxChars = (field
    * end - positionX) * CPI / 1440, e.g. (2880 - 1440) * 10 / 1440 = 10, or until a field
    * terminator; returns the bytes appended.
    */
   private int completeCurrentTextField(int offset)
   {
      int byteCount = 0;
      int iTotalChars = lineBufCurrIndex;
      int maxChars = ((justifiedFieldLength - positionX) * currCPI) / 1440;

      while(iTotalChars < maxChars)
      {
         byte byteData = validatedBuffer[offset + byteCount];

         if((byteData & 0xff) >= 0x40)
         {
            copyToLineBuffer(offset + byteCount, 1);
            byteCount++;
            iTotalChars++;
            continue;
         }

         if(isANSIFieldTerminator(validatedBuffer, offset + byteCount))
         {
            return byteCount;
         }

         int cmdSize = getANSICommandSize(validatedBuffer, offset + byteCount);

         copyToLineBuffer(offset + byteCount, cmdSize);
         byteCount = byteCount + cmdSize;
      }

      return byteCount;
   }

   /**
    * Prints the collected lineBuffer spread to the available width. The free space in twips is
    * divided evenly between word gaps, with the remainder handed out one unit per gap. For example
    * 7200 twips of room and 12 characters in 3 words at 10 CPI leave 7200 - 1728 = 5472, or 2736
    * per gap with 0 left over. Text runs go to justifyTextString and embedded commands to
    * processValidatedCommand.
    */
   private void processJustifiedLine()
   {
      int pixelsPerWord = 0;
      int bytesProcessed = 0;
      int totalChars = 0;
      int totalWords = 0;
      int leadingSpaces = 0;
      int leftOverPixels = 0;
      int totalPixels;

      prepareJustifiedLine(lineBuffer, 0, lineBufCurrIndex);

      int totalLength = getJustification();
      int maxChars = (totalLength * currCPI) / 1440;
      int retVals[] = countWordsAndChars(lineBuffer, 0, lineBufCurrIndex);
      totalChars = retVals[0];
      totalWords = retVals[1];
      leadingSpaces = retVals[2];
      int index = 0;

      // Leading spaces are printed as they are and kept out of the space to be spread.
      if(leadingSpaces > 0)
      {
         bytesProcessed = bytesProcessed + leadingSpaces;
         positionX = positionX + (leadingSpaces * 1440) / currCPI;
         columnPosition = columnPosition + leadingSpaces;
         copyToPrinterBuffer(lineBuffer, 0, (leadingSpaces));
         index = index + leadingSpaces;
      }

      if(totalWords > 1)
      {
         totalPixels = totalLength - (((leadingSpaces + totalChars) * 1440) /
            currCPI);
         pixelsPerWord = totalPixels / (totalWords - 1);
         leftOverPixels = totalPixels - (pixelsPerWord * (totalWords - 1));
      }

      while(bytesProcessed < lineBufCurrIndex)
      {
         int offset = index;
         int count = 0;

         while((lineBuffer[index] & 0xff) >= 0x20 &&
            bytesProcessed + count < lineBufCurrIndex)
         {
            index++;
            count++;
         }

         if(count > 0)
         {
            bytesProcessed = bytesProcessed + count;
            int retValues[] = justifyTextString(lineBuffer, offset, count, 
               pixelsPerWord, leftOverPixels, totalWords,
               lineBufCurrIndex - bytesProcessed);

            leftOverPixels = retValues[0];
            totalWords = retValues[1];
         }

         if(bytesProcessed < lineBufCurrIndex)
         {
            // valBufLength is swapped for the line length so processValidatedCommand stops at the
            // end of lineBuffer, then restored.
            int save = valBufLength;
            valBufLength = lineBufCurrIndex;
            int retCode = processValidatedCommand(lineBuffer, index);
            valBufLength = save;

            bytesProcessed = bytesProcessed + retCode;
            index = index + retCode;
         }
      }

      lineBufCurrIndex = 0;
   }

   /**
    * Counts characters, words and leading spaces in validated bytes and returns them in that
    * order. Runs of EBCDIC spaces (0x40) and delimiting commands end words; a word-underscore
    * marker ends a word only when no superscript or subscript follows. Each extra space in a run
    * lowers length so that the loop counter, which advances once per run, still matches the bytes
    * walked.
    */
   private int[] countWordsAndChars(byte[] data, int offset, int length)
   {
      int iTotalChars = 0;
      int iTotalWords = 0;
      int charSize = 0;
      int iLeadingSpaces = 0;
      int count = 0;
      boolean bCharFound = false;
      boolean bNewWordFound;

      for(int i = 0; i < length; i++)
      {
         byte byteData = data[offset + count];

         if((byteData & 0xff) < 0x20)
         {
            int cmdSize = getANSICommandSize(data, offset + count);
            bNewWordFound = isCmdWordDelimiter(data, offset + count);

            if(bNewWordFound)
            {
               if(byteData == 0x10)
               {
                  if(!isCmdSubOrSuperScript(data, offset + count, length))
                  {
                     if(charSize > 0)
                     {
                        iTotalWords++;
                        charSize = 0;
                     }
                  }
               }
               else if(charSize > 0)
               {
                  iTotalWords++;
                  charSize = 0;
               }
            }

            count = count + cmdSize;
            i = i + cmdSize - 1;
         }
         else if(byteData == 0x40)
         {
            if(charSize > 0)
            {
               iTotalWords++;
               charSize = 0;
            }

            if(!bCharFound)
               iLeadingSpaces++;

            count++;

            while(data[offset + count] == 0x40)
            {
               count++;
               length--;
               if(!bCharFound)
                  iLeadingSpaces++;
            }
         }
         else
         {
            iTotalChars++;
            charSize++;
            count++;
            bCharFound = true;
         }
      }

      if(charSize != 0)
         iTotalWords++;

      int retVals[] = new int[3];
      retVals[0] = iTotalChars;
      retVals[1] = iTotalWords;
      retVals[2] = iLeadingSpaces;
      return retVals;
   }

   /**
    * Before justification, 0x20 markers become the replacement character and single-byte 0x1f
    * markers become 0x60, so they count and print as characters; command parameter bytes are
    * stepped over unchanged.
    */
   private void prepareJustifiedLine(byte[] data, int position, int length)
   {
      for(int i = 0; i < length; i++)
      {
         if(data[position + i] == 0x20)
            data[position + i] = invalidRepChar;
         if((data[position + i] & 0xff) < 0x20)
         {
            int cmdSize = getANSICommandSize(data, position + i);
            if(cmdSize == 1 && data[position + i] == 0x1f)
               data[position + i] = (byte)0x60;
            i = i + cmdSize - 1;
            continue;
         }
      }
   }

   /**
    * True only for single-byte commands that separate words, such as tabs, line ends, backspaces
    * and the word-underscore marker.
    */
   private boolean isCmdWordDelimiter(byte[] data, int position)
   {
      boolean retCode = false;
      byte byteData = data[position];
      int cmdSize = scs.getSize(byteData);

      if(cmdSize == 1)
      {
         switch(byteData)
         {
            case 0x05 :

            case 0x06 :

            case 0x08 :

            case 0x09 :

            case 0x0a :

            case 0x0c :

            case 0x0d :

            case 0x10 :

            case 0x15 :

            case 0x1a :

            case 0x1d :

            case 0x1e :
               retCode = true;
               break;
            default :
               break;
         }
      }
      return retCode;
   }

   /**
    * Scans the commands after position and reports whether the first script command found starts a
    * new superscript or subscript rather than ending the opposite one; text ends the scan with
    * false.
    */
   private boolean isCmdSubOrSuperScript(byte[] data, int position, int length)
   {
      int cmdSize = 0;
      int count = 0;

      while(count < length && (data[position + count] & 0xff) < 0x40 &&
         !isANSIFieldTerminator(data, position) &&
         !isANSILineTerminator(data, position))
      {
         cmdSize = getANSICommandSize(data, position + count);

         if(cmdSize == 1 && data[position + count] == 0x17)
         {
            if(bSubScriptCmd)
               return false;
            else
               return true;
         }
         else if(cmdSize == 1 && data[position + count] == 0x19)
         {
            if(bSuperScriptCmd)
               return false;
            else
               return true;
         }

         count = count + cmdSize;
      }
      return false;
   }

   /**
    * Prints one text run word by word and adds the computed gap after each word while more than
    * one word remains on the line, taking one extra twip from leftOverPixels for each gap while
    * any are left. Spaces are not printed, since the gap replaces them. Returns the updated
    * leftOverPixels and remaining word count so later runs on the same line continue the
    * distribution.
    */
   private int[] justifyTextString(byte[] data, int position, int length,
                                   int pixelsPerWord, int leftOverPixels, 
                                   int totalWords, int maxDataSize)
   {
      int j = 0;
      int k = 0;
      int l = 0;
      boolean bLastWord = false;
      boolean bNextCmdScript;
      boolean bEndEmphasisAdvanceNeeded;
      boolean bLastWordUnderScore = isWordUnderScore(data, position + length,
         maxDataSize);

      bNextCmdScript = isCmdSubOrSuperScript(data, position + length, maxDataSize);
      bEndEmphasisAdvanceNeeded = isEndEmphasisAdvanceNeeded(data,
         position + length, maxDataSize);

      for(int i = 0; i < length; i++)
      {
         if(data[position + k] == 0x40)
         {       //If char is SPACE
            if(j > 0)
            {
               if((i + 1) == length)
               {
                  bWordUnderScore = bLastWordUnderScore;
                  bLastWord = true;
               }
               else
               {
                  bLastWord = false;
               }
               doTextOut(data, position + l, j);

               if(totalWords > 1)
               {
                  // The gap is added only when isEndEmphasisAdvanceNeeded says so, keeping the
                  // spacing right when an emphasis-ending command follows the word.
                  if(bEndEmphasisAdvanceNeeded)
                  {
                     int k1 = pixelsPerWord;
                     if(leftOverPixels > 0)
                     {
                        k1++;
                        leftOverPixels--;
                     }
                     positionX += k1;
                     addPDT("HorizontalSkip", (k1 * pelsH) / 1440);
                     columnPosition++;
                  }
                  totalWords--;
               }
               j = 0;
            }
            k++;

            // Extra spaces in a run shrink length so the loop, which counts one step per space
            // run, still ends at the run's last byte.
            while(data[position + k] == 0x40)
            {
               k++;
               length--;
            }
            l = k;
         }
         else
         {
            k++;
            j++;
         }
      }

      if(j > 0)
      {
         bWordUnderScore = bLastWordUnderScore;
         doTextOut(data, position + l, j);
         if(totalWords > 1)
         {
            // After the last word of the run, no gap is added if a script command follows.
            if(!bNextCmdScript && bEndEmphasisAdvanceNeeded)
            {
               int k1 = pixelsPerWord;
               if(leftOverPixels > 0)
               {
                  k1++;
                  leftOverPixels--;
               }
               positionX += k1;
               addPDT("HorizontalSkip", (k1 * pelsH) / 1440);
               columnPosition++;
            }
            totalWords--;
         }
         j = 0;
      }
      int retVals[] = new int[2];
      retVals[0] = leftOverPixels;
      retVals[1] = totalWords;

      return retVals;
   }

   /**
    * Looks through the commands right after a text run for a word-underscore marker; text or the
    * run's end stops the search.
    */
   private boolean isWordUnderScore(byte data[], int position, int length)
   {
      int count = 0;
      int cmdSize = 0;

      while(count < length && (data[position + count] & 0xff) < 0x40 &&
         !isANSIFieldTerminator(data, position) &&
         !isANSILineTerminator(data, position))
      {
         cmdSize = getANSICommandSize(data, position + count);

         if(cmdSize == 1 && data[position + count] == 0x10)
         {
            return true;
         }
         count = count + cmdSize;
      }

      return false;
   }

   /**
    * Checks the first end-bold, end-underscore or end-strikeout command after a text run to decide
    * whether a justification gap should follow; the answer depends on the matching emphasis flag
    * and whether a space follows the command, and is true when none of them is present.
    */
   private boolean isEndEmphasisAdvanceNeeded(byte data[], int position, int length)
   {
      int count = 0;
      int cmdSize = 0;

      while(count < length && (data[position + count] & 0xff) < 0x40 &&
         !isANSIFieldTerminator(data, position) &&
         !isANSILineTerminator(data, position))
      {
         cmdSize = getANSICommandSize(data, position + count);

         if(cmdSize > 1)
         {
            switch(data[position + count + 3])
            {
               case (byte)0x8e :

                  if(bEmphasis)
                  {
                     return true;
                  }
                  else if(data[position + count + cmdSize] == 0x40)
                  {
                     return true;
                  }
                  return false;

               case 0x0e :

                  if(!bUnderLine)
                  {
                     return true;
                  }
                  else if(data[position + count + cmdSize] == 0x40)
                  {
                     return true;
                  }
                  return false;

               case 0x76 :

                  if(!bStrikeOut)
                  {
                     return true;
                  }
                  else if(data[position + count + cmdSize] == 0x40)
                  {
                     return true;
                  }
                  return false;
            }
         }

         count = count + cmdSize;
      }

      return true;
   }

   /**
    * Translates the bytes in place from EBCDIC to ISO-8859-1 and copies them to printBuffer,
    * adding underline escapes when needed, then advances columnPosition and positionX. For example
    * 5 characters at 10 CPI move 5 * 1440 / 10 = 720 twips. The bytes are changed in place, so
    * each byte must pass through here only once.
    */
   private void doTextOut(byte[] data, int position, int length)
   {
      startNewPage();
      for(int j = 0; j < length; j++)
      {

         if(data[position + j] == 0x20)
            data[position + j] = invalidRepChar;

         {
            byte text = data[position + j];
            char ca[] =
            {
               xlt.ebcdicToUnicode(text)
            };

            String s = new String(ca);
            if(ca[0] == 0x20ac && s.getBytes(ISO_8859_1)[0] == 0x3f)
            {
               data[position + j] = (byte)0x80;
            }
            else
            {
               if(custompdt.containsKey(s))
                  s = (String)custompdt.get(s);
               data[position + j] = s.getBytes(ISO_8859_1)[0];
            }
         }
      }

      // A pending underline or strikeout begins just before the first text after it was requested;
      // strikeout also uses the BeginUnderscore entry.
      if(bUnderlineRequested || bStrikeoutRequested)
      {
         addPDT("BeginUnderscore", 0);
         if(bUnderlineRequested)
         {
            bUnderlineRequested = false;
            bUnderLine = true;
         }
         else
         {
            bStrikeoutRequested = false;
            bStrikeOut = true;
         }
      }

      // With a word-underscore marker ahead and no other underline active, only the last word is
      // underlined: "AB CD " gives 1 trailing blank, 2 underlined characters and 3 plain ones.
      if(bWordUnderScore)
      {
         if(!bUnderLine && !bStrikeOut)
         {
            int blanks = 0;
            int index = length - 1;
            int chars = 0;

            while(blanks < length && data[position + index] == 0x20)
            {
               index--;
               blanks++;
            }

            while((chars + blanks) < length && data[position + index] != 0x20)
            {
               index--;
               chars++;
            }

            int nonUnderLinedChars = length - chars - blanks;

            copyToPrinterBuffer(data, position, nonUnderLinedChars);

            addPDT("BeginUnderscore", 0);
            copyToPrinterBuffer(data, position + nonUnderLinedChars, chars);
            addPDT("EndUnderscore", 0);
            copyToPrinterBuffer(data, position + nonUnderLinedChars + chars,
               blanks);
         }
         else
         {
            copyToPrinterBuffer(data, position, length);
         }

         bWordUnderScore = false;
      }
      else
      {
         copyToPrinterBuffer(data, position, length);
      }

      positionX = positionX + (length * 1440) / currCPI;
      columnPosition = columnPosition + length;
   }

   /**
    * Justifies a text run that sits directly in validatedBuffer rather than lineBuffer, using the
    * same gap arithmetic as processJustifiedLine; a zero-length field or a single word is printed
    * without spreading.
    */
   private void doJustifyText(int offset, int length)
   {
      int stringLen = length;
      int pixelsPerWord = 0;
      int totalChars = 0;
      int totalWords = 0;
      int leadingSpaces = 0;
      int totalPixels;

      if(bJustifyTextField && justifiedFieldLength == 0)
      {
         doTextOut(validatedBuffer, offset, length);
         return;
      }

      prepareJustifiedLine(validatedBuffer, offset, stringLen);

      int totalLength = getJustification();
      int maxChars = (totalLength * currCPI) / 1440;
      int retVals[] = countWordsAndChars(validatedBuffer, offset, stringLen);
      totalChars = retVals[0];
      totalWords = retVals[1];
      leadingSpaces = retVals[2];

      if(totalWords > 1)
      {
         totalPixels = totalLength - (((leadingSpaces + totalChars) * 1440) / 
                                      currCPI);
         pixelsPerWord = totalPixels / (totalWords - 1);
         int leftOverPixels = totalPixels - (pixelsPerWord * (totalWords - 1));

         int distance = 0;
         if(leadingSpaces > 0)
         {
            positionX = positionX + (leadingSpaces * 1440) / currCPI;
            columnPosition = columnPosition + leadingSpaces;
            copyToPrinterBuffer(validatedBuffer, offset, leadingSpaces);
            stringLen = stringLen - leadingSpaces;
            distance += leadingSpaces;
         }

         int retValues[] = justifyTextString(validatedBuffer, offset + distance, 
            stringLen, pixelsPerWord, leftOverPixels, totalWords, maxChars);

         leftOverPixels = retValues[0];
         totalWords = retValues[1];
      }
      else
      {
         doTextOut(validatedBuffer, offset, length);
      }
   }

   /**
    * Marks the page as started the first time text is output after paginate flagged it as written.
    */
   private void startNewPage()
   {
      if(bPageWritten && !bPageStarted)
      {
         bPageStarted = true;
         lineBufCurrIndex = 0;
      }
   }

   /**
    * Room in twips from the current position to the right margin in justify mode, or to the end of
    * the justified field otherwise.
    */
   private int getJustification()
   {
      int totalLength;

      if(bJustifyMode)
         totalLength = endX - positionX;
      else
         totalLength = justifiedFieldLength - positionX;

      return totalLength;
   }

   private void sendPage()
   {
      if(bPageStarted)
      {
         addPDT("FormFeed", 0);
         bBoldPosition = false;
         bPageWritten = false;
         bPageStarted = false;
         fireNewPageEvent();
      }
   }

   /**
    * Returns to the left edge and skips right to the start column, then to the indent, whichever
    * of effLeftMargin and indentLevel is larger. For example an indent of 5 at 10 CPI moves 720
    * twips, sent as 720 * pelsH / 1440 device units. Underline is ended before the skips and
    * restarted after, so the move itself is not underlined.
    */
   private int processCR()
   {
      addPDT("CarriageReturn", 0);
      if(bUnderLine || bStrikeOut)
         addPDT("EndUnderscore", 0);

      positionX = startX;
      if(positionX > 0)
      {
         addPDT("HorizontalSkip", (positionX * pelsH) / 1440);
      }
      columnPosition = startColumn - 1;

      int shift = (effLeftMargin > indentLevel) ? effLeftMargin : indentLevel;

      if(shift > columnPosition)
         columnPosition = shift;

      if(columnPosition > 0)
      {
         int move = (columnPosition * 1440) / currCPI;

         positionX += move;
         addPDT("HorizontalSkip", (move * pelsH) / 1440);
      }

      if(bUnderLine || bStrikeOut)
         addPDT("BeginUnderscore", 0);

      return 0;
   }

   private int processNL()
   {
      processCR();
      processLF();
      return 0;
   }

   /**
    * Advances rowAdvance lines. With an odd halfLines an extra half line is skipped and every
    * second half line adds a row, so halfLines 3 reaches row 3 after two line feeds. Passing
    * endLine starts a new logical page by resetting the row and vertical position and page flags.
    */
   private int processLF()
   {
      for(int i = 0; i < rowAdvance; i++)
      {
         addPDT("LineFeed", 0);
      }

      rowPosition += rowAdvance;
      
      if(lineDistance == 0)
         positionY += (rowAdvance * 1440) / currLPI;
      else
         positionY += (lineDistance * rowAdvance);

      if(halfLines % 2 != 0)
      {
         int move;
         if(lineDistance == 0)
            move = (1440 / currLPI) / 2;
         else
            move = lineDistance / 2;

         positionY += move;
         addPDT("VerticalSkip", (move * pelsV) / 1440);

         if(bHalfLineCounted)
            rowPosition++;

         bHalfLineCounted = !bHalfLineCounted;
      }

      if(rowPosition >= endLine)
      {
         if(bPageStarted)
         {
            bPageWritten = false;
            bPageStarted = false;
            fireNewPageEvent();
         }

         newPages++;
         bHalfLineCounted = false;
         rowPosition = startLine - 1;
         positionY = startY;
      }

      return 0;
   }

   /**
    * Applies a validated 0x1b format command to the page state and returns its count byte plus
    * one; processValidatedCommand adds one more for the command byte, so 1b c1 02 xx consumes 4
    * bytes. Each case updates the host-side values and, unless host commands are ignored, the
    * current settings and PDT output.
    */
   private int formatControl(byte[] data, int position)
   {
      byte iClass = data[position + 1];
      int count = data[position + 2] & 0xff;
      int i;
      int margin1 = 0;
      int margin2 = 0;

      switch(iClass)
      {
         // Horizontal format: a count of 1 uses 0x84 (132 columns), 2 sets only the width, and 3
         // or more also set left and right margins from bytes 4 and 5.
         case (byte)0xc1 :

            byte density;
            if(count == 1)
            {
               density = (byte)0x84;
            }
            else if(count == 2)
            {
               density = data[position + 3];
            }
            else
            {
               density = data[position + 3];
               margin1 = data[position + 4] & 0xff;
               if(count > 3)
                  margin2 = data[position + 5] & 0xff;
               else
                  margin2 = data[position + 3] & 0xff;
            }
            hostMPP = density & 0xff;

            if(count < 3)
            {
               hostMarginRight = density & 0xff;
               if(!bIgnoreHostCmds && currMPP != (density & 0xff))
               {
                  currMPP = density & 0xff;
                  addPDT("MaxPrintPosition", (density & 0xff));
                  marginRight = (density & 0xff) * 1440 / currCPI;
                  currMarginRight = marginRight;
                  setStartEndPosition(true);
               }
               break;
            }
            hostMarginLeft = margin1;
            hostMarginRight = margin2;
            if(!bIgnoreHostCmds)
            {
               currMPP = (density & 0xff);
               marginLeft = margin1 * 1440 / currCPI;
               marginRight = margin2 * 1440 / currCPI;
               currMarginLeft = marginLeft;
               currMarginRight = marginRight;
               setStartEndPosition(true);
            }

            // Tab stops start at byte 6 (i = 4 plus 2); a value of 0 counts as column 1, and the
            // list stops at the first stop at or beyond the right margin.
            for(i = 0; i < MAXCOLSPERLINE; i++)
               bHTabs[i] = false;

            for(i = 4; i < count; i++)
            {
               int value = data[position + i + 2] & 0xff;
               if(value < MAXCOLSPERLINE)
               {
                  if(value <= 0)
                     value = 1;
                  bHTabs[value - 1] = true;
               }
               if(value >= margin2)
                  break;
            }
            break;

         // Vertical format works the same way for page length, top and bottom margins and vertical
         // tabs, with 0x42 (66 lines) as the count-1 default.
         case (byte)0xc2 :

            if(count == 1)
            {
               density = (byte)0x42;
            }
            else if(count == 2)
            {
               density = data[position + 3];
            }
            else
            {
               density = data[position + 3];
               margin1 = data[position + 4] & 0xff;

               if(count > 3)
                  margin2 = data[position + 5] & 0xff;
               else
                  margin2 = data[position + 3] & 0xff;
            }
            hostMPL = density & 0xff;
            if(count >= 3)
            {
               hostMarginTop = margin1;
               hostMarginBottom = margin2;
               if(!bIgnoreHostCmds)
               {
                  currMPL = density & 0xff;
                  if(margin1 > 0)
                     marginTop = (margin1 - 1) * 1440 / currLPI;
                  else
                     marginTop = 0;
                  marginBottom = margin2 * 1440 / currLPI;
                  currMarginTop = marginTop;
                  currMarginBottom = marginBottom;
                  setStartEndPosition(true);
               }

               for(i = 0; i < MAXCOLSPERLINE; i++)
                  bVTabs[i] = false;

               for(i = 4; i < count; i++)
               {
                  int value = data[position + i + 2] & 0xff;
                  if(value < MAXCOLSPERLINE)
                  {
                     if(value <= 0)
                        value = 1;
                     bVTabs[value - 1] = true;
                  }
                  if(value >= margin2)
                     break;
               }
            }
            else
            {
               hostMarginBottom = density & 0xff;

               if(!bIgnoreHostCmds && currMPL != (density & 0xff))
               {
                  currMPL = density & 0xff;
                  addPDT("MaxPageLength", (density & 0xff));
                  marginBottom = (density & 0xff) * 1440 / currLPI;
                  currMarginBottom = marginBottom;
                  setStartEndPosition(true);
               }
            }

            bAutoPageEnd = true;
            break;

         // Line density: the LPI byte is at offset 2, so count is forced to 1 for the return
         // value. The host page length is rescaled to keep its height, e.g. 66 lines at 6 LPI
         // become 88 at 8 LPI.
         case (byte)0xc6 :

            count = 1;
            density = data[position + 2];
            hostMPL = (density & 0xff) * hostMPL / hostLPI;
            hostLPI = density & 0xff;
            hostMarginBottom = hostMPL;
            lineDistance = 0;

            // Output reduction steps the LPI up one size; 8 LPI becomes 12 via a fixed 120-twip
            // line distance when a line-spacing ratio exists, otherwise stays 8.
            if(bOutputReduction)
            {
               switch(density & 0xff)
               {
                  case 0x02 :
                     density = (byte)0x03;
                     break;
                  case 0x03 :
                     density = (byte)0x04;
                     break;
                  case 0x04 :
                     density = (byte)0x06;
                     break;
                  case 0x06 :
                     density = (byte)0x08;
                     break;
                  case 0x08 :
                     density = (byte)0x0C;
                     if(lineSpaceRatio == 0)
                        density = (byte)0x08;
                     else
                     {
                        lineDistance = 120;
                        int distance = (int)(lineDistance * lineSpaceRatio) / 1440;
                        addPDT("LineDensity_Variable", distance);
                     }
                     break;
               }
            }

            if(!bIgnoreHostCmds && currLPI != (density & 0xff))
            {
               // The current row is rescaled to the new density and rounded up: row 10 at 6 LPI
               // becomes 80 / 6 = 13 remainder 2, so 14 at 8 LPI.
               if(rowPosition > 0)
               {
                  boolean bRound = ((rowPosition * (density & 0xff)) % currLPI) != 0;
                  rowPosition = (rowPosition * (density & 0xff)) / currLPI;
                  if(bRound)
                     rowPosition++;
               }

               currMPL = hostMPL;
               currLPI = density & 0xff;
               if(lineDistance == 0)
               {
                  addPDT(getLPIString(density & 0xff), 0);
               }
               setStartEndPosition(true);
            }
            break;

         case (byte)0xc8 :

            if(count == 1)
               invalidRepChar = (byte)0x60;
            else
               invalidRepChar = data[position + 3];
            break;

         case (byte)0xd1 :

            return formatControl_D1h(data, position);

         case (byte)0xd2 :

            return formatControl_D2h(data, position);

         // Text rotation maps 0 and 0x5a00 to portrait, 0x2d00 and 0x8700 to landscape, 0xFFFE to
         // output reduction, and anything else or a short command to the default orientation.
         case (byte)0xd3 :

            if(count == 6)
            {
               int txtRotation = get2Bytes(data, position + 6);
               switch(txtRotation)
               {
                  case 0x0000 :

                  case 0x5a00 :
                     textOrientation = ORIENTATION_PORTRAIT;
                     break;

                  case 0x2d00 :

                  case 0x8700 :
                     textOrientation = ORIENTATION_LANDSCAPE;
                     break;

                  case 0xFFFE :        //Special reduction orientation
                     textOrientation = ORIENTATION_OUTPUTREDUCTION;
                     break;

                  case 0xFFFF :        //Use the printer default orientation
                     textOrientation = ORIENTATION_DEFAULT;
                     break;

                  default :
                     textOrientation = ORIENTATION_DEFAULT;
                     break;
               }
            }
            else
            {
               textOrientation = ORIENTATION_DEFAULT;
            }

            if(!bIgnoreHostCmds)
               setPageOrientation();
            break;

         case (byte)0xd4 :

            return formatControl_D4h(data, position);

         // Character density: 11 CPI leaves everything unchanged. Otherwise the host width is
         // rescaled, e.g. 80 columns at 10 CPI become 120 at 15 CPI, and output reduction steps
         // the CPI up.
         case (byte)0x29 :

            density = data[position + 3];

            if((density & 0xff) != 0x0b)
            {
               hostMPP = (density & 0xff) * hostMPP / hostCPI;
               hostCPI = (density & 0xff);
               hostMarginRight = hostMPP;
               if(bOutputReduction)
               {
                  switch(density & 0xff)
                  {
                     case 0x05 :
                        density = (byte)0x0a;
                        break;

                     case 0x0a :
                        density = (byte)0x0f;
                        break;

                     case 0x0c :
                        density = (byte)0x11;
                        break;

                     default :
                        density = (byte)0x11;
                  }
               }

               if(!bIgnoreHostCmds && currCPI != (density & 0xff))
               {
                  String strCPI = getCPIString(density & 0xff);
                  String strCPI2 = (String)pdt.get(strCPI);

                  // If the PDT has no entry for this CPI, 5 falls back to 10 and 15 to 17 before
                  // the entry is emitted.
                  if(strCPI2 != null && !strCPI2.equals(""))
                     addPDT(strCPI, 0);
                  else
                  {
                     if((density & 0xff) == 0x5)
                        density = (byte)0xa;
                     else if((density & 0xff) == 0xf)
                        density = (byte)0x11;

                     addPDT(getCPIString((density & 0xff)), 0);
                  }

                  currMPP = hostMPP;
                  currCPI = density & 0xff;
                  setStartEndPosition(true);
               }
            }
            break;
      }

      return count + 1;
   }

   /**
    * Applies 2B D1 commands: character set IDs, bold on and off, and font selection. Font
    * selection derives CPI from the font width in 1/1440 inch, rounding up when the remainder
    * exceeds half the width; e.g. width 85 gives 16 remainder 80, so 17 CPI. Returns the count
    * byte plus one.
    */
   private int formatControl_D1h(byte data[], int position)
   {
      int count = data[position + 2] & 0xff;

      switch(data[position + 3])
      {
         case (byte)0x81 :

            characterSetID = data[position + 4];
            break;

         case (byte)0x8a :

            if(!bEmphasis)
            {
               bEmphasis = true;
               addPDT("BeginBold", 0);
            }
            break;

         case (byte)0x8e :

            if(bEmphasis)
            {
               bEmphasis = false;
               addPDT("EndBold", 0);
            }
            break;

         case (byte)0x01 :

            characterSetID = data[position + 6] & 0xff;
            break;

         case (byte)0x05 :

            int fontAttr = data[position + 8] & 0xff;
            int fontId = get2Bytes(data, position + 4);
            int fontWd = get2Bytes(data, position + 6);

            // A zero font width leaves the font unchanged and avoids a division by zero.
            if(fontWd == 0)
               break;

            int cpi = 1440 / fontWd;
            int modul = 1440 % fontWd;
            if(modul != 0 && modul > (fontWd / 2))
               cpi++;

            if(!bIgnoreHostCmds && gfid != fontId)
            {
               gfid = fontId;

               int iGFID = gfid;
               if(bOutputReduction)
               {
                  cpi = (cpi * 4) / 3;
                  iGFID = reduceFontSize(gfid);
               }

               String strFont = getFontIdString(iGFID);
               String strFont2 = (String)pdt.get(strFont);

               // When the PDT lacks the font entry, the CPI is bucketed to 5, 10, 12, 15 or 17 and
               // a CPI entry is sent instead.
               if(strFont2 != null && !strFont2.equals(""))
                  addPDT(strFont, 0);
               else
               {
                  cpi = 1440 / fontWd;
                  if(cpi > 15)
                     cpi = 17;
                  else if(cpi > 12)
                     cpi = 15;
                  else if(cpi > 10)
                     cpi = 12;
                  else if(cpi > 5)
                     cpi = 10;
                  else
                     cpi = 5;
                  if(bOutputReduction)
                  {
                     switch(cpi)
                     {
                        case 0x05 :
                           cpi = 0x0a;
                           break;

                        case 0x0a :
                           cpi = 0x0f;
                           break;

                        case 0x0c :
                           cpi = 0x11;
                           break;

                        default :
                           cpi = 0x11;
                     }
                  }
                  String strCPI = getCPIString(cpi);
                  String strCPI2 = (String)pdt.get(strCPI);

                  if(strCPI2 != null && !strCPI2.equals(""))
                     addPDT(strCPI, 0);
                  else
                  {
                     if(cpi == 0x5)
                        cpi = 0xa;
                     else if(cpi == 0xf)
                        cpi = 0x11;

                     addPDT(getCPIString(cpi), 0);
                  }
               }

               // Maximum print position is rescaled to the new CPI, e.g. 80 at 10 CPI becomes 96
               // at 12 CPI.
               currMPP = (cpi * currMPP) / currCPI;
               currCPI = cpi;
               setStartEndPosition(true);
            }

            if(fontAttr == 0x1)
               bPropSpaceMode = false;
            break;
      }
      return count + 1;
   }

   /**
    * Applies 2B D2 commands: tab stops, justified fields, indents, spacing, margins, line
    * distance, page size, mode, drawers and edges. It updates positions, flags and PDT output, and
    * returns the count byte plus one.
    */
   private int formatControl_D2h(byte[] data, int position)
   {
      int count = data[position + 2] & 0xff;
      int tabValue;
      int value;

      switch(data[position + 3])
      {
         // SHTC entries are 3 bytes each from byte 5, with the stop value in the last two. A
         // nonzero unit byte means twips, converted to columns, e.g. 1440 at 10 CPI is column 10;
         // a value of 1 marks the start column, and an empty list clears all stops.
         case (byte)0x01 :       //SHTC

            boolean bTabUnit = (data[position + 4] & 0xff) != 0;
            int length = count - 3;
            if(length == 0)
            {
               for(int i = 0; i < MAXCOLSPERLINE; i++)
                  bHTabs[i] = false;
               break;
            }
            else
            {
               int index = position + 5;

               while(length > 0)
               {
                  tabValue = get2Bytes(data, index + 1);
                  length = length - 3;
                  index = index + 3;
                  if(tabValue < 0 || tabValue > 0x7fff)
                     continue;

                  if(tabValue != 0)
                  {
                     if(tabValue == 1)
                        bHTabs[startColumn - 1] = true;
                     else
                     {
                        if(bTabUnit)
                           tabValue = (tabValue * currCPI) / 1440;

                        if(tabValue >= 1 && tabValue <= MAXCOLSPERLINE)
                           bHTabs[tabValue - 1] = true;
                     }
                  }
               }
            }
            break;

         // The field width in twips is rounded up to a multiple of 120, e.g. 1000 becomes 1080; a
         // zero width turns field justification off.
         case (byte)0x03 :       //JTF
            if(count == 4 || count == 5)
            {
               int fieldLength = get2Bytes(data, position + 4);
               if(fieldLength % 120 != 0)
                  fieldLength = (fieldLength / 120 + 1) * 120;

               justifiedFieldLength = fieldLength;
               bJustifyTextField = justifiedFieldLength != 0;
            }
            else
            {
               justifiedFieldLength = 0;
               bJustifyTextField = false;
            }
            break;

         // The indent becomes the column of the Nth tab stop, with values above 84 adding the
         // excess as extra columns; with stops at columns 5 and 10, a value of 2 gives indentLevel
         // 10.
         case (byte)0x07 :       //SHTJC
         {
            int spaceCount = 0;
            value = data[position + 4] & 0xff;
            int distance = 0;
            if(value == 0)
            {
               indentLevel = 0;
               break;
            }

            if(value > 84)
            {
               spaceCount = value - 84;
               value = 84;
            }
            for(int i = 0; i < MAXCOLSPERLINE && value > 0; i++)
            {
               if(bHTabs[i])
               {
                  distance = i + 1;
                  value--;
               }
            }
            indentLevel = distance + spaceCount;
         }
         break;

         // Half-line spacing sets rowAdvance to halfLines / 2, e.g. 3 gives one line plus a half;
         // an odd value restarts the half-line count.
         case (byte)0x09 :

            if(!bIgnoreHostCmds && halfLines != (data[position + 4] & 0xff))
            {
               halfLines = (data[position + 4] & 0xff);
               rowAdvance = halfLines / 2;

               if(halfLines % 2 != 0)
                  bHalfLineCounted = false;
            }
            break;

         case (byte)0x0b :

            bReleaseLeftMargin = true;
            break;

         case (byte)0x0d :

            if((data[position + 4] & 0xff) == 1)
                  bJustifyMode = true;
            else
                  bJustifyMode = false;
            break;

         // SMGR with count 4 sets only the left margin and with count 6 also the right; other
         // lengths change nothing. Margins round up to 120 twips (130 becomes 240), a left margin
         // below 120 becomes 0, and positions are recomputed only when a margin actually changed.
         case (byte)0x11 :

            int leftMost;
            int rightMost;
            switch(count)
            {
               case 4 :
                  break;

               case 6 :
                  rightMost = get2Bytes(data, position + 6);
                  if(rightMost > 0)
                  {
                     if(rightMost == 1)
                        rightMost = 0;
                     if(rightMost % 120 != 0)
                        rightMost = (rightMost / 120 + 1) * 120;
                     if(!bIgnoreHostCmds)
                        marginRight = rightMost;
                     break;
                  }
                  break;

               default :
                  return count + 1;
            }
            leftMost = get2Bytes(data, position + 4);
            if(leftMost > 0)
            {
               if(leftMost < 120)
                  leftMost = 0;

               if(leftMost % 120 != 0)
                  leftMost = (leftMost / 120 + 1) * 120;

               if(!bIgnoreHostCmds)
                  marginLeft = leftMost;
            }

            if(currMarginLeft != marginLeft || currMarginRight != marginRight)
            {
               currMarginLeft = marginLeft;
               currMarginRight = marginRight;
               setStartEndPosition(true);
            }
            break;

         // Line distance in twips per line gives lpi = 1440 / distance. Without a line-spacing
         // ratio it snaps to 8, 6, 4 or 2 (e.g. 200 twips gives 7, then 6) and the fixed distance
         // is dropped. With a ratio, a distance that divides 1440 into a standard LPI is also
         // dropped.
         case (byte)0x15 :       //SLD
         {
            if(!bIgnoreHostCmds)
            {
               lineDistance = get2Bytes(data, position + 4);

               int lpi = (1440 / lineDistance);

               if(lineSpaceRatio == 0)
               {
                  if(lpi >= 8)
                     lpi = 8;
                  else if(lpi >= 6)
                     lpi = 6;
                  else if(lpi >= 4)
                     lpi = 4;
                  else if(lpi < 2)
                     lpi = 2;

                  lineDistance = 0;
               }
               else
               {
                  if((1440 % lineDistance) == 0)
                  {

                     if(lpi == 2 || lpi == 3 || lpi == 4 || lpi == 6 || lpi == 8)
                     {
                        lineDistance = 0;
                     }
                  }
               }

               // A new standard LPI rescales the host page length and current row the same way as
               // line density does.
               if(hostLPI != lpi && lineDistance == 0)
               {
                  hostMPL = (lpi * hostMPL) / hostLPI;
                  hostLPI = lpi;
                  hostMarginBottom = hostMPL;
                  if(bOutputReduction)
                  {
                     switch(lpi)
                     {
                        case 0x02 :
                           lpi = 3;
                           break;

                        case 0x03 :
                           lpi = 4;
                           break;

                        case 0x04 :
                           lpi = 6;
                           break;

                        case 0x06 :
                           lpi = 8;
                           break;

                        case 0x08 :
                           lpi = 12;
                           if(lineSpaceRatio == 0)
                              lpi = 8;
                           else
                           {
                              lineDistance = 120;
                              int distance = (lineDistance * lineSpaceRatio) / 1440;
                              addPDT("LineDensity_Variable", distance);
                           }
                           break;

                        default :
                           lpi = 8;
                           break;
                     }
                  }

                  if(rowPosition > 0)
                  {
                     boolean bRound = (rowPosition * lpi) % currLPI != 0;

                     rowPosition = rowPosition * lpi / currLPI;
                     if(bRound)
                        rowPosition++;
                  }

                  currMPL = hostMPL;
                  currLPI = lpi;
                  if(lineDistance == 0)
                  {
                     addPDT(getLPIString(lpi), 0);
                  }
                  setStartEndPosition(true);
               }
               else if(lineDistance != 0)
               {
                  hostLPI = Math.max(1440 / lineDistance, 1);
                  hostMPL = marginBottom / lineDistance;
                  hostMarginBottom = hostMPL;
                  if(bOutputReduction)
                     lineDistance = Math.max((lineDistance * 7) / 10, 1);

                  int distance = (int)(lineDistance * lineSpaceRatio) / 1440;
                  addPDT("LineDensity_Variable", distance);

                  if(rowPosition > 0)
                  {
                     boolean bRound = (rowPosition * 1440) % (lineDistance * currLPI) != 0;
                     rowPosition = (rowPosition * 1440) / (lineDistance * currLPI);
                     if(bRound)
                        rowPosition++;
                  }
                  currMPL = hostMPL;
                  currLPI = Math.max(1440 / lineDistance, 1);
                  setStartEndPosition(true);
               }
            }
         }
         break;

         // Page extents round up to 120 twips. Setting either one turns off the automatic line or
         // page end, and orientation is re-evaluated against the new size.
         case (byte)0x40 :       //SPH
         {
            int horzExt;
            int vertExt;

            vertExt = 0;

            horzExt = get2Bytes(data, position + 4);
            if(horzExt > 0)
            {
               if(horzExt % 120 != 0)
                  horzExt = (horzExt / 120 + 1) * 120;

               bAutoNewLine = false;
               if(!bIgnoreHostCmds && pageWd != horzExt)
                  pageWd = horzExt;
            }

            if(count == 6)
            {
               vertExt = get2Bytes(data, position + 6);
               if(vertExt > 0)
               {
                  bAutoPageEnd = false;
                  if(!bIgnoreHostCmds && pageHt != vertExt)
                     pageHt = vertExt;
               }
            }

            setPageOrientation();
         }
         break;

         case (byte)0x45 :       //SMM
         {
            if((data[position + 4] & 0xff) == 0xff && bWordProcessingMode)
               bWordProcessingMode = false;
            else if((data[position + 4] & 0xff) != 0xff && !bWordProcessingMode)
            {
               bWordProcessingMode = true;
            }
            indentLevel = 0;
         }
         break;

         // STM fields are read from the longest form down through fall-through: quality (1 to 3,
         // else 1), output drawer, jog, source drawer (1 means drawer 1, anything else drawer 2)
         // and form type, where 2 selects the envelope source.
         case (byte)0x48 :       //STM
            boolean bNewDrawer = false;
            switch(count)
            {
               case 10 :
               case 9 :
                  if((data[position + 10] & 0xff) > 0)
                  {
                     printQuality = data[position + 10] & 0xff;
                     if(printQuality != 1 && printQuality != 2 && printQuality != 3)
                        printQuality = 1;
                  }
                  // fall through

               case 8 :
                  if((data[position + 9] & 0xff) > 0)
                  {
                     destDrawer = (data[position + 9] & 0xff);
                  }
                  // fall through

               case 7 :
                  jogOut = (data[position + 8] & 0xff);
                  // fall through

               case 6 :
                  if((data[position + 7] & 0xff) > 0)
                  {
                     int drawer = data[position + 7] & 0xff;
                     drawer = (drawer == 0x1) ? DRAWER1 : DRAWER2;
                     if(srcDrawer != drawer)
                     {
                        bNewDrawer = true;
                        srcDrawer = drawer;
                     }
                  }
                  // fall through

               case 5 :
                  if((data[position + 6] & 0xff) > 0)
                  {
                     formSelect = (data[position + 6] & 0xff);
                     if(formSelect == 0x02 && srcDrawer != ENVELOPE)
                     {
                        bNewDrawer = true;
                        srcDrawer = ENVELOPE;
                     }
                  }
                  break;

               default :
                  break;
            }

            // A changed paper source emits its drawer entry; orientation is re-evaluated only when
            // the source's orientation differs and the text orientation is the default.
            if(bNewDrawer)
            {
               int orientation;
               addPDT(getDrawerString(srcDrawer), 0);
               switch(srcDrawer)
               {
                  case DRAWER1 :
                     orientation = drawer1Orientation;
                     break;

                  case DRAWER2 :
                     orientation = drawer2Orientation;
                     break;

                  case ENVELOPE :
                     orientation = ORIENTATION_LANDSCAPE;
                     break;

                  default :
                     orientation = drawer1Orientation;
                     break;
               }
               if(paperOrientation == orientation)
                  break;

               paperOrientation = orientation;
               switch(paperOrientation)
               {
                  case DRAWER1 :
                     userSelectedOrientation = ORIENTATION_PORTRAIT;
                     break;

                  case DRAWER2 :
                     userSelectedOrientation = ORIENTATION_LANDSCAPE;
                     break;

                  case ENVELOPE :
                     userSelectedOrientation = ORIENTATION_OUTPUTREDUCTION;
                     break;

                  default :
                     userSelectedOrientation = ORIENTATION_DEFAULT;
                     break;
               }

               if(currOrientation != userSelectedOrientation && textOrientation == ORIENTATION_DEFAULT)
               {
                  setPageOrientation();
               }
            }
            break;

         // SEPV sets top and optionally bottom edges in twips, ignoring zero values, and
         // recomputes positions only when an edge changed.
         case (byte)0x49 :       //SEPV
         {
            int topEdge = 0;
            int bottomEdge = 0;
            switch(count)
            {
               case 4 :
                  break;

               case 6 :
                  bottomEdge = get2Bytes(data, position + 6);
                  if(bottomEdge > 0 && !bIgnoreHostCmds)
                  {
                     marginBottom = bottomEdge;
                  }
                  break;

               default :
                  return count + 1;
            }
            topEdge = get2Bytes(data, position + 4);
            if(topEdge > 0 && !bIgnoreHostCmds)
               marginTop = topEdge;

            if(currMarginTop != marginTop || currMarginBottom != marginBottom)
            {
               currMarginTop = marginTop;
               currMarginBottom = marginBottom;
               setStartEndPosition(true);
            }
         }
         break;
      }

      return count + 1;
   }

   /**
    * Begin underscore or strikeout only records a request, so doTextOut starts it right before the
    * next text; the end commands emit EndUnderscore at once when active.
    */
   private int formatControl_D4h(byte[] data, int position)
   {
      int count = data[position + 2] & 0xff;

      switch(data[position + 3])
      {
         case (byte)0x0a :       //begin underscore
            if(!bUnderLine)
            {
               bUnderlineRequested = true;
            }
            break;

         case (byte)0x0e :       //end underscore
            bUnderlineRequested = false;
            if(bUnderLine)
            {
               bUnderLine = false;
               addPDT("EndUnderscore", 0);
            }
            break;

         case (byte)0x72 :       //begin strikeout
            if(!bStrikeOut)
            {
               bStrikeoutRequested = true;
            }
            break;

         case (byte)0x76 :       //end strikeout
            bStrikeoutRequested = false;
            if(bStrikeOut)
            {
               bStrikeOut = false;
               addPDT("EndUnderscore", 0);
            }
            break;
      }

      return count + 1;
   }

   /**
    * An explicit text orientation wins; the default uses the drawer's orientation, or with
    * automatic orientation the page size. For example a 15840 x 12240 twip page fits the 20160 and
    * 12240 limits and is wider than tall, so it prints landscape. Output reduction is handled by
    * processCOR, and a carriage return always follows to re-establish the horizontal position.
    */
   private void setPageOrientation()
   {
      currOrientation = textOrientation;

      if(textOrientation == ORIENTATION_DEFAULT)
      {
         currOrientation = userSelectedOrientation;
         
         if(bAutoOrientation)
         {
            int iLong, iShort;

            if(pageWd < pageHt)
            {
               iLong = pageHt;
               iShort = pageWd;
            }
            else
            {
               iLong = pageWd;
               iShort = pageHt;
            }

            if(iLong > MAXPAGELONG || iShort > MAXPAGESHORT)
            {
               currOrientation = ORIENTATION_OUTPUTREDUCTION;
            }
            else if(pageWd > pageHt)
            {
               currOrientation = ORIENTATION_LANDSCAPE;
            }
            else
            {
               currOrientation = ORIENTATION_PORTRAIT;
            }
         }
      }

      bOutputReduction = false;
      if(currOrientation == ORIENTATION_LANDSCAPE)
      {
         addPDT("PageOrientationLandscape", 0);
      }
      else if(currOrientation == ORIENTATION_PORTRAIT)
      {
         addPDT("PageOrientationPortrait", 0);
      }
      else if(currOrientation == ORIENTATION_OUTPUTREDUCTION)
      {
         bOutputReduction = true;
         processCOR();
      }

      processCR();
   }

   /**
    * At job start, positions come from the job defaults, or from host margins when the last
    * settings are inherited; later calls reset to column 1 through currMPP and row 1 through
    * currMPL. Twip limits come from the current margins in every case.
    */
   private void setStartEndPosition(boolean bJobStarted)
   {
      if(!bJobStarted)
      {
         if(!bUseLastSettings)
         {
            startColumn = 1;
            startLine = 1;
            endLine = currMPL;
            endColumn = currMPP;
         }
         else
         {
            startColumn = hostMarginLeft;
            startLine = hostMarginTop;
            endColumn = hostMarginRight;
            endLine = hostMarginBottom;
         }
      }
      else
      {
         startColumn = 1;
         startLine = 1;
         endColumn = currMPP;
         endLine = currMPL;
      }

      startX = currMarginLeft;
      startY = currMarginTop;
      endX = currMarginRight;
      endY = currMarginBottom;
   }

   /**
    * Output reduction prints landscape with a smaller font and denser lines. CPI grows by 4/3 (10
    * becomes 13), and if the PDT lacks the reduced font it snaps to 10, 15 or 17, falling back to
    * 17. LPI steps up as in line density handling.
    */
   private void processCOR()
   {
      textOrientation = ORIENTATION_LANDSCAPE;
      addPDT("PageOrientationLandscape", 0);

      currCPI = (currCPI * 4) / 3;
      int iGfid = reduceFontSize(gfid);

      String strFont = getFontIdString(iGfid);
      String strFont2 = (String)pdt.get(strFont);

      if(strFont2 != null && !strFont2.equals(""))
      {
         addPDT(strFont, 0);
      }
      else
      {
         if(currCPI <= 10)
            currCPI = 10;
         else if(currCPI <= 15)
            currCPI = 15;
         else
            currCPI = 17;

         String strCPI = getCPIString(currCPI);
         String strCPI2 = (String)pdt.get(strCPI);

         if(strCPI2 != null && !strCPI2.equals(""))
            addPDT(strCPI, 0);
         else
         {
            currCPI = 17;
            addPDT(getCPIString(currCPI), 0);
         }
      }

      lineDistance = 0;

      switch(currLPI)
      {
         case 0x02 :
            currLPI = 3;
            break;

         case 0x03 :
            currLPI = 4;
            break;

         case 0x04 :
            currLPI = 6;
            break;

         case 0x06 :
            currLPI = 8;
            break;

         case 0x08 :
            currLPI = 12;
            if(lineSpaceRatio == 0)
            {
               currLPI = 8;
            }
            else
            {
               lineDistance = 120;
               int distance = (lineDistance * lineSpaceRatio) / 1440;
               addPDT("LineDensity_Variable", distance);
            }
            break;

         default :
            currLPI = 8;
            break;
      }

      if(lineDistance == 0)
         addPDT(getLPIString(currLPI), 0);
   }

   /**
    * Lookup table from a font ID to the ID used under output reduction; IDs not listed map to 204.
    */
   private int reduceFontSize(int gfid)
   {
      int iRetGFID;

      switch(gfid)
      {
         case 3 :
            iRetGFID = 204;
            break;

         case 5 :
            iRetGFID = 204;
            break;

         case 11 :
            iRetGFID = 204;
            break;

         case 12 :
            iRetGFID = 204;
            break;

         case 13 :
            iRetGFID = 204;
            break;

         case 18 :
            iRetGFID = 204;
            break;

         case 19 :
            iRetGFID = 204;
            break;

         case 20 :
            iRetGFID = 204;
            break;

         case 30 :
            iRetGFID = 204;
            break;

         case 38 :
            iRetGFID = 204;
            break;

         case 39 :
            iRetGFID = 204;
            break;

         case 40 :
            iRetGFID = 204;
            break;

         case 41 :
            iRetGFID = 204;
            break;

         case 42 :
            iRetGFID = 204;
            break;

         case 43 :
            iRetGFID = 204;
            break;

         case 44 :
            iRetGFID = 204;
            break;

         case 45 :
            iRetGFID = 204;
            break;

         case 46 :
            iRetGFID = 204;
            break;

         case 50 :
            iRetGFID = 204;
            break;

         case 66 :
            iRetGFID = 230;
            break;

         case 68 :
            iRetGFID = 230;
            break;

         case 69 :
            iRetGFID = 230;
            break;

         case 70 :
            iRetGFID = 230;
            break;

         case 71 :
            iRetGFID = 230;
            break;

         case 72 :
            iRetGFID = 230;
            break;

         case 80 :
            iRetGFID = 230;
            break;

         case 84 :
            iRetGFID = 230;
            break;

         case 85 :
            iRetGFID = 230;
            break;

         case 86 :
            iRetGFID = 230;
            break;

         case 87 :
            iRetGFID = 230;
            break;

         case 91 :
            iRetGFID = 230;
            break;

         case 107 :
            iRetGFID = 230;
            break;

         case 110 :
            iRetGFID = 230;
            break;

         case 111 :
            iRetGFID = 230;
            break;

         case 112 :
            iRetGFID = 230;
            break;

         case 115 :
            iRetGFID = 230;
            break;

         case 155 :
            iRetGFID = 155;
            break;

         case 158 :
            iRetGFID = 158;
            break;

         case 159 :
            iRetGFID = 159;
            break;

         case 160 :
            iRetGFID = 160;
            break;

         case 162 :
            iRetGFID = 162;
            break;

         case 163 :
            iRetGFID = 163;
            break;

         case 168 :
            iRetGFID = 168;
            break;

         case 173 :
            iRetGFID = 173;
            break;

         case 175 :
            iRetGFID = 175;
            break;

         case 176 :
            iRetGFID = 176;
            break;

         case 177 :
            iRetGFID = 177;
            break;

         case 193 :
            iRetGFID = 230;
            break;

         case 198 :
            iRetGFID = 204;
            break;

         case 204 :
            iRetGFID = 280;
            break;

         case 221 :
            iRetGFID = 280;
            break;

         case 222 :
            iRetGFID = 280;
            break;

         case 225 :
            iRetGFID = 280;
            break;

         case 229 :
            iRetGFID = 280;
            break;

         case 230 :
            iRetGFID = 280;
            break;

         case 245 :
            iRetGFID = 38;
            break;

         case 252 :
            iRetGFID = 280;
            break;

         case 253 :
            iRetGFID = 280;
            break;

         case 254 :
            iRetGFID = 280;
            break;

         case 280 :
            iRetGFID = 290;
            break;

         case 281 :
            iRetGFID = 290;
            break;

         case 290 :
            iRetGFID = 290;
            break;

         default :
            iRetGFID = 204;
            break;
      }

      return iRetGFID;
   }

   /**
    * PDT entry name for a paper source; indexes match DRAWER1, DRAWER2 and ENVELOPE, and unknown
    * values select drawer 1.
    */
   private String getDrawerString(int value)
   {
      switch(value)
      {
         case 0 :
            return "PaperSourceDrawer1";

         case 1 :
            return "PaperSourceDrawer2";

         case 2 :
            return "PaperSourceEnvelope";

         default :
            return "PaperSourceDrawer1";
      }
   }

   /**
    * PDT entry name for a font ID as SetGFID_ plus the 4-digit ID; IDs not listed fall back to
    * SetGFID_0011.
    */
   private String getFontIdString(int value)
   {
      String retString;

      switch(value)
      {
         case 3 :
            retString = "SetGFID_0003";
            break;

         case 5 :
            retString = "SetGFID_0005";
            break;

         case 11 :
            retString = "SetGFID_0011";
            break;

         case 12 :
            retString = "SetGFID_0012";
            break;

         case 13 :
            retString = "SetGFID_0013";
            break;

         case 18 :
            retString = "SetGFID_0018";
            break;

         case 19 :
            retString = "SetGFID_0019";
            break;

         case 20 :
            retString = "SetGFID_0020";
            break;

         case 30 :
            retString = "SetGFID_0030";
            break;

         case 38 :
            retString = "SetGFID_0038";
            break;

         case 39 :
            retString = "SetGFID_0039";
            break;

         case 40 :
            retString = "SetGFID_0040";
            break;

         case 41 :
            retString = "SetGFID_0041";
            break;

         case 42 :
            retString = "SetGFID_0042";
            break;

         case 43 :
            retString = "SetGFID_0043";
            break;

         case 44 :
            retString = "SetGFID_0044";
            break;

         case 45 :
            retString = "SetGFID_0045";
            break;

         case 46 :
            retString = "SetGFID_0046";
            break;

         case 50 :
            retString = "SetGFID_0050";
            break;

         case 66 :
            retString = "SetGFID_0066";
            break;

         case 68 :
            retString = "SetGFID_0068";
            break;

         case 69 :
            retString = "SetGFID_0069";
            break;

         case 70 :
            retString = "SetGFID_0070";
            break;

         case 71 :
            retString = "SetGFID_0071";
            break;

         case 72 :
            retString = "SetGFID_0072";
            break;

         case 80 :
            retString = "SetGFID_0080";
            break;

         case 84 :
            retString = "SetGFID_0084";
            break;

         case 85 :
            retString = "SetGFID_0085";
            break;

         case 86 :
            retString = "SetGFID_0086";
            break;

         case 87 :
            retString = "SetGFID_0087";
            break;

         case 91 :
            retString = "SetGFID_0091";
            break;

         case 107 :
            retString = "SetGFID_0107";
            break;

         case 110 :
            retString = "SetGFID_0110";
            break;

         case 111 :
            retString = "SetGFID_0111";
            break;

         case 112 :
            retString = "SetGFID_0112";
            break;

         case 115 :
            retString = "SetGFID_0115";
            break;

         case 155 :
            retString = "SetGFID_0155";
            break;

         case 158 :
            retString = "SetGFID_0158";
            break;

         case 159 :
            retString = "SetGFID_0159";
            break;

         case 160 :
            retString = "SetGFID_0160";
            break;

         case 162 :
            retString = "SetGFID_0162";
            break;

         case 163 :
            retString = "SetGFID_0163";
            break;

         case 168 :
            retString = "SetGFID_0168";
            break;

         case 173 :
            retString = "SetGFID_0173";
            break;

         case 175 :
            retString = "SetGFID_0175";
            break;

         case 176 :
            retString = "SetGFID_0176";
            break;

         case 177 :
            retString = "SetGFID_0177";
            break;

         case 193 :
            retString = "SetGFID_0193";
            break;

         case 198 :
            retString = "SetGFID_0198";
            break;

         case 204 :
            retString = "SetGFID_0204";
            break;

         case 221 :
            retString = "SetGFID_0221";
            break;

         case 222 :
            retString = "SetGFID_0222";
            break;

         case 225 :
            retString = "SetGFID_0225";
            break;

         case 229 :
            retString = "SetGFID_0229";
            break;

         case 230 :
            retString = "SetGFID_0230";
            break;

         case 245 :
            retString = "SetGFID_0245";
            break;

         case 252 :
            retString = "SetGFID_0252";
            break;

         case 253 :
            retString = "SetGFID_0253";
            break;

         case 254 :
            retString = "SetGFID_0254";
            break;

         case 280 :
            retString = "SetGFID_0280";
            break;

         case 281 :
            retString = "SetGFID_0281";
            break;

         case 290 :
            retString = "SetGFID_0290";
            break;

         default :
            retString = "SetGFID_0011";
            break;
      }

      return retString;
   }

   /**
    * Presentation position: 0x4c moves value rows down and 0xc8 value columns right (relative,
    * converted to 1-based targets); 0xc4 and 0xc0 are absolute and corrected for pages and lines
    * added by overflow. Returns 2, so with the command byte 3 bytes are consumed.
    */
   private int processPP(byte[] data, int offset)
   {
      int function = data[offset + 1] & 0xff;
      int value = data[offset + 2] & 0xff;

      switch(function)
      {
         case 0x4c :
         {
            doAbsVertMove(value + rowPosition + 1);
            break;
         }
      case 0xc0 :
      {
         doAbsHorzMove(value - wrappedLines * endColumn);
         break;
      }

    case 0xc4 :
    {
       doAbsVertMove(value - newPages * endLine + linesWrapped);
       break;
    }

      case 0xc8 :
      {
         doAbsHorzMove(value + columnPosition + 1);
         break;
      }

      }

      return 2;
   }

   /**
    * Moves to a 1-based column. A target left of the current position does a CR first, since only
    * forward skips are sent. Past endColumn it wraps with new lines (endColumn 80 and target 170
    * give two new lines and column 10) or is clamped when truncating.
    */
   private void doAbsHorzMove(int absMove)
   {
      if(absMove != columnPosition + 1)
      {
         if(absMove < columnPosition + 1)
         {
            processCR();
            if(!bGenericPDT)
            {
               bBoldPosition = true;
               boldAdjustment = ((pelsH / currCPI) + 10) / 20;
               if(boldAdjustment < 1)
                  boldAdjustment = 1;
               addPDT("HorizontalSkip", boldAdjustment);
               positionX += (boldAdjustment * 1440) / pelsH;
            }
            else
            {
               bBoldPosition = false;
            }
         }

         if(absMove < startColumn)
            absMove = startColumn;

         if(absMove <= endColumn)
            ;
         else if(!bTruncateText)
         {
            while(absMove > endColumn)
            {
               processNL();
               wrappedLines++;
               linesWrapped++;
               absMove = absMove - endColumn;
            }
         } else absMove = endColumn;

         if(absMove > columnPosition + 1)
         {
            int move = ((absMove - columnPosition - 1) * 1440) / currCPI;
            positionX += move;
            addPDT("HorizontalSkip", (move * pelsH) / 1440);
            columnPosition = absMove - 1;
         }
      }
   }

   /**
    * Moves to a 1-based row. A target above the current row starts a new page, and each endLine
    * beyond the page sends another page; the forward distance uses currLPI or the fixed
    * lineDistance.
    */
   private void doAbsVertMove(int absMove)
   {
      if(absMove != rowPosition + 1)
      {
         if(absMove <= startLine)
            absMove = startLine;

         if(absMove < rowPosition + 1)
         {
            sendPage();
            rowPosition = startLine - 1;
            positionY = startY;
         }

         while(absMove > endLine)
         {
            sendPage();
            absMove = absMove - endLine;
            newPages++;
            rowPosition = startLine - 1;
            positionY = startY;
         }

         if(absMove > rowPosition + 1)
         {
            int move;
            if(lineDistance == 0)
               move = ((absMove - rowPosition - 1) * 1440) / currLPI;
            else
               move = ((absMove - rowPosition - 1) * lineDistance);

            positionY += move;
            addPDT("VerticalSkip", (move * pelsV) / 1440);
            rowPosition = absMove - 1;
         }

         wrappedLines = 0;
      }
   }

   /**
    * Copies an ATRN payload straight to printBuffer and returns its length plus one, so with the
    * command byte the whole command is consumed.
    */
   private int processATRN(byte[] data, int offset)
   {
      int length = data[offset + 1] & 0xff;

      copyToPrinterBuffer(data, offset + 2, length);
      length++;
      return length;
   }

   /**
    * Advances to the next horizontal tab stop after the current column, counting columns across
    * wrapped lines; no stop ahead moves one column. A move past endColumn is cut at the margin
    * when truncating, otherwise wrapped with new lines and the remainder skipped on the last line.
    */
   private int processHT()
   {
      int data = 0;
      int i;

      for(i = wrappedLines * endColumn + columnPosition + 1; i < MAXCOLSPERLINE;
         i++)
      {
         if(bHTabs[i])
         {
            for(int j = wrappedLines * endColumn + columnPosition; j < i; j++)
            {
               data++;
            }
            break;
         }
      }

      if(i >= MAXCOLSPERLINE || data == 0)
         data = 1;

      if(columnPosition + data < endColumn)
      {
         positionX = positionX + (data * 1440) / currCPI;
         columnPosition = columnPosition + data;

         int move = (data * pelsH) / currCPI;

         addPDT("HorizontalSkip", move);
      }
      else
      {
         int k = endColumn - columnPosition;
         if(bTruncateText)
         {
            positionX = positionX + (k * 1440) / currCPI;
            columnPosition = columnPosition + k;
            int move = (k * pelsH) / currCPI;
            addPDT("HorizontalSkip", move);
         }
         else
         {
            data -= k;
            int count = data;
            do
            {
               data = count;
               processNL();
               wrappedLines++;
               linesWrapped++;
               count -= (endColumn - columnPosition);
            }
            while(count >= (endColumn - columnPosition));

            if(data > 0)
            {
               positionX = positionX + (data * 1440) / currCPI;
               columnPosition = columnPosition + data;

               int move = (data * pelsH) / currCPI;

               addPDT("HorizontalSkip", move);
            }
         }
      }

      return 0;
   }

   /**
    * Advances to the next vertical tab stop below the current row, or one row when none is set,
    * emitting one LineFeed per row. When the move would pass endLine or the bottom edge, the page
    * is sent and the remaining rows are fed on the new page.
    */
   private int processVT()
   {
      int data = 0;
      int i;

      for(i = rowPosition + 1; i < MAXCOLSPERLINE; i++)
      {
         if(bVTabs[i])
         {
            for(int j = rowPosition; j < i; j++)
            {
               data++;
            }
            break;
         }
      }
      if(i >= MAXCOLSPERLINE || data == 0)
         data = 1;

      if(data > 0 && rowPosition + data <= endLine && positionY + (data *
         lineDistance) < endY)
      {
         positionY += data * lineDistance;
         rowPosition += data;

         for(int j = 0; j < data; j++)
         {
            addPDT("LineFeed", 0);
         }

         return 0;
      }
      else
      {
         int k = endLine - rowPosition;
         int l = (lineDistance != 0) ? (endY - positionY) / lineDistance : k;

         if(k > l)
            k = l;

         if(k >= 0)
         {
            sendPage();
            newPages++;
            data = data - k;
            positionY = startY + (data * lineDistance);
            rowPosition = startLine - 1 + data;

            for(int j = 0; j < data; j++)
            {
               addPDT("LineFeed", 0);
            }

            return 0;
         }
         else
         {
            return 0;
         }
      }
   }

   /**
    * Appends to printBuffer at printBufCurrIndex; the capacity set in printSCS must cover the
    * bytes and escape codes of the call.
    */
   private void copyToPrinterBuffer(byte[] data, int srcIndex, int length)
   {
      System.arraycopy(data, srcIndex, printBuffer, printBufCurrIndex, length);
      printBufCurrIndex += length;
   }

   /**
    * Reads an unsigned big-endian 16-bit value, e.g. 0x01, 0x2C gives 300.
    */
   private int get2Bytes(byte[] data, int position)
   {
      byte firstByte = data[position];
      byte secondByte = data[position + 1];

      return ((firstByte << 8) & 0xff00) + (secondByte & 0xff);
   }

   /**
    * Sends exactly the filled part of printBuffer to the driver after the print data event, then
    * empties the buffer; an empty buffer sends nothing.
    */
   private void printPrinterBuffer()
   {
      if(printBufCurrIndex > 0)
      {
         firePrintDataEvent(printBufCurrIndex);
        
         byte printData[] = new byte[printBufCurrIndex];
         System.arraycopy(printBuffer, 0, printData, 0, printBufCurrIndex);
         writeToDriver(printData);
         printBufCurrIndex = 0;
      }
   }

   protected void createSysRendering()
   {
      sysRendering = new SysRendering5250(sessionOwner, this);
   }
}
