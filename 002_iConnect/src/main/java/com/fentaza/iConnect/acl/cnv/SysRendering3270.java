package com.fentaza.iConnect.acl.cnv;

import java.awt.Font;

import com.fentaza.iConnect.acl.property.Printer3270PropertyIF;
import com.fentaza.iConnect.acl.property.PrinterPropertyIF;
import com.fentaza.iConnect.acl.util.SessionOwner;

/**
 * This class renders SCS to the currently installed System Default 
 * printer. 
 */
class SysRendering3270 extends SysRendering {

	/** CPI setting from user */
	private int setCPI = 10;
	/** LPI setting from user */
	private int setLPI = 6;
	/** MPL setting from user */
	private int setMPL = 60;
	/** MPP setting from user */
	private int setMPP = 80;

	/** Used to determine the last setting from user */
	private boolean useLast = false;
	/** Used to determine the host setting */
	private boolean useHost = false;
	
	/** Transparent data is run through the EBCDIC translation when set */
	private boolean scsModeAnsi = false;

	/**
	 * Constructor
	 * 
	 * @param so SessionOwner
	 * @param r  Rendering3270
	 */
	public SysRendering3270(SessionOwner so, Rendering3270 r) {

		/* Call base class constructor */
		super(so, r);

	}

	/**
	 * Initialize the rendering settings from the printer properties.
	 */
	protected void initGlobalVars() {
		
		/* 
		 * Get property values 
		 */
		truncateText = ((PrinterPropertyIF)owner).isTruncateTextEnable();
		
		// Host format commands decide later how currMPP, currMPL, currLPI and currCPI are chosen;
		// this flag only picks which of the three modes applies.
		ignoreHostCmds = ((PrinterPropertyIF)owner).isIgnoreHostCommandsEnable();

		useLastSettings  = ((PrinterPropertyIF)owner).isInheritLastJobSettingsEnable();
		
	    /*
	     * Determine which settings to use
	     */
		if (useLastSettings) {	// last job settings
			
			// Last-job mode wins over the host flag: useHost stays false here, so the block below
			// falls through to the session properties.
			useLast = true;			
		}
		else {					// session ini or host settings
			
			useLast = false;
			
			if (!ignoreHostCmds) {
				useHost = true;
			}
			else {
				useHost = false;
			}	
		}
		
		// In host mode a zero host value means the host never sent one, so the field keeps its
		// constructor default (10 CPI, 6 LPI, 60 MPL, 80 MPP).
		if (useHost) {		// host settings

			if (hostCPI != 0) {
				setCPI = hostCPI;
			}
		
			if (hostLPI != 0) {
				setLPI = hostLPI;
			}
			
			if (hostMPL != 0) {
				setMPL = hostMPL;
			}		
			
			if (hostMPP != 0) {
				setMPP = hostMPP;
			}	
		}	
		else {				// session ini settings
			
			// A property of 0 is taken as unset and replaced by the same default used for the
			// fields, so setCPI, setLPI, setMPL and setMPP are never zero after this block.
			setCPI = ((PrinterPropertyIF)owner).getCPI();
			if (setCPI == 0) {
				setCPI = 10;
			}
			
			setLPI = ((PrinterPropertyIF)owner).getLPI();
			if (setLPI == 0) {
				setLPI = 6;
			}
			
			setMPL = ((PrinterPropertyIF)owner).getMPL();
			if (setMPL == 0) {
				setMPL = 60;
			}
			
			setMPP = ((PrinterPropertyIF)owner).getMPP();
			if (setMPP == 0) {
				setMPP = 80;
			}		
		}
		
		// The page geometry used by text wrapping and page breaks starts from the chosen settings
		// until a host format command changes it.
		currMPP = setMPP;
		currMPL = setMPL;
		
		endJobOptions = ((PrinterPropertyIF)owner).getEndJobOptions();
		
		hostInactiveTimer = ((PrinterPropertyIF)owner).getHostInactivityTimer();
		
		byte repChar = ((Printer3270PropertyIF)owner).getInvalidCharReplace();
		// A zero replacement byte keeps the inherited invalidRepChar rather than printing NUL for
		// invalid SCS bytes.
		if (repChar != 0) {
			invalidRepChar = repChar;
		}

		scsModeAnsi = ((Printer3270PropertyIF)owner).isSCSModeAnsiEnable();
		
		paperOrientation = ((PrinterPropertyIF)owner).getDrawer1Orientation();
		
		// Each margin property is divided by 20 and rounded up, so any leftover part becomes one
		// more unit: 30 gives ceil(1.5) = 2, and 40 gives 2.
		leftMargin = (int)Math.ceil(((PrinterPropertyIF)owner).getSysPrtMarginLeft()/20.0f);
		rightMargin = (int)Math.ceil(((PrinterPropertyIF)owner).getSysPrtMarginRight()/20.0f); 
		topMargin = (int)Math.ceil(((PrinterPropertyIF)owner).getSysPrtMarginTop()/20.0f);
		bottomMargin = (int)Math.ceil(((PrinterPropertyIF)owner).getSysPrtMarginBottom()/20.0f); 
		
		fontType = ((PrinterPropertyIF)owner).getSysPrtFontType();
		
		String fontStyleStr = ((PrinterPropertyIF)owner).getSysPrtFontStyle();
		// Any style other than "BOLD", in any case, renders as plain; a null style string throws
		// here.
		if ( fontStyleStr.equalsIgnoreCase("BOLD") ) {
			fontStyle = Font.BOLD;	
		}
		else {
			fontStyle = Font.PLAIN;	
		}
		
		mediaSizeNameStr = ((PrinterPropertyIF)owner).getSysPrtMediaSize();
		
	}
	
	/**
	 * Print all the host data contained in the passed in 
	 * byte array to the currently installed Default printer. 
	 */
	protected int printSCS(byte[] data, int offset, int length, boolean last, int prtState) {

		int retCode = 0;

		// State 0 starts the job and state 1 or 3 ends it; the data arguments are not used for
		// these calls.
		if (prtState == 0) {		// start of job
		
			retCode = startJob(prtState);		
		
			return retCode;
			
		}	
		else if ((prtState == 1) || (prtState == 3)) {		// end of job
			
			retCode = endJob(prtState);	
	
			return retCode;
		}
		
		/* Do nothing if we were called with no data to process */	
		if (length <= 0) {
			return 0;
		}		
		
		/* 
		 * Our buffers may have leftover data, so we'll process that first.
		 * Combine what was left over with this newest batch of data.
		 */
		hostBufLength = length + backupBufLength;
		// Bytes held back from the previous call are placed first so that a command split across
		// two calls is parsed as one.
		hostBuffer = new byte[hostBufLength];
		if (backupBufLength > 0) {
			System.arraycopy(backupBuffer, 0, hostBuffer, 0, backupBufLength);
		}
		
		/* Append the new data to the leftover data */
		System.arraycopy(data, offset, hostBuffer, backupBufLength, length);
		hostBufCurrIndex = 0;
		
		/* Process the SCS data */				
		retCode = processHostData();
		
		/* 
		 * only fire the print data event if data was written
		 * on the page.
		 */
		if ((printJobCancelled != true ) && (dataWrittenOnPage == true) && retCode == 0 ){
				// The event reports the combined length, so it can include bytes saved from
				// earlier calls and bytes kept back for the next one.
				firePrintDataEvent(hostBufLength);
		}
						
		/* 
		 * save off any leftover data 
		 */
		if (hostBufLength <= nByteProcessed) {
			// Any bytes after nByteProcessed form an incomplete command and are kept for the next
			// call; the method returns 0 even after a cancel or command error.
			hostBufLength = 0;
			backupBufLength = 0;
		}
		else {
			backupBufLength = hostBufLength - nByteProcessed;
			backupBuffer = new byte[backupBufLength];
			System.arraycopy(hostBuffer, nByteProcessed, 
						backupBuffer, 0, backupBufLength);
			hostBufLength = 0;
		}
		
		return 0;
	}

	/**
	 * The main printing loop for processing SCS data.  This is where SCS control and/or 
	 * text source can be extracted and processed.  The supported command sequences are 
	 * then rendered.
	 */
	private int processHostData() {
		int nByteCount = 0;
		int i = 0;

		// nByteProcessed only ever covers whole text runs and whole commands, because printSCS
		// uses it to split off the remainder.
		nByteProcessed = 0;

		while (nByteProcessed < hostBufLength) {

			if ( printJobCancelled == true ) {
				/* print job cancelled */
				return 4;
			}
			
			byte byteData = hostBuffer[nByteProcessed];
			nByteCount = hostBufLength - nByteProcessed;		
			// Bytes 0x40 and above are text; the scan stops at the first byte below 0x40, which is
			// treated as a control code.
			for (i = 0; i < nByteCount; i++) {
				byteData = hostBuffer[nByteProcessed + i];
				//if byteData value < EBCDIC 64 (spaces) low value then get out of loop
				if ( (byteData & 0xff) < 64) {
					break;
				}
			}
			
 			// After this block byteData is the control byte at nByteProcessed, unless the buffer
 			// ends first and the next check returns.
 			if (i > 0) {
 				/* The char is >= 64 means they won't be CR, LF values */
				processText(nByteProcessed, i);
 				nByteProcessed += i;
 			}

			/*-------------------------------------------
			 * If the last host buffer byte was processed
			 *-------------------------------------------*/
			if (hostBufLength == nByteProcessed) {
				return 0;
			}

			/*-------------------------------------------
			 * IF CHARACTER IS NOT A VALID SCS COMMAND
			 * ---------------------------------------
			 * Print the invalid char replacement value 
			 * instead.
			 *-------------------------------------------*/
			if (scs.isValid(byteData) == false) {

				// An unknown control byte is replaced by a single printable character and uses up
				// exactly one byte.
				doText( (char)(invalidRepChar & 0xff) );
				nByteProcessed++;

				continue;

	
			}
		
			scs.getType(byteData);

			// Size 0 means a one-byte command that is skipped, and -1 means the length is carried
			// in the stream.
			int nCmdLen = scs.getSize(byteData);

			/*-------------------------------------------
			 * Determine if next command in buffer
			 * require special processing
			 *-------------------------------------------*/
			if (nCmdLen == 0) {
					nByteProcessed++;
					continue;		
			}
			else if (nCmdLen == -1) {			
					/* ensure the command and its length bytes are included */
					if (hostBufLength - nByteProcessed < 3) {
							return 0;
					}	
					
					/* get real SCS command length  */
					if (byteData == 0x35) {
							// TRN carries its data count in the byte after the command; for
							// example, count 5 gives 7 bytes in all, counting the command and
							// length bytes.
							byte nextByte = hostBuffer[nByteProcessed+1];
							int count = nextByte & 0xff;			
							// include command and length bytes (TRN)
							nCmdLen = (count + 2);
					}
					else {
							byte nextByte = hostBuffer[nByteProcessed+1];
							byte next2Byte = hostBuffer[nByteProcessed+2];
							// Other variable commands carry their length in the third byte, which
							// counts itself and the bytes after it; for 0x2B C1 0x06 the
							// command is 8 bytes.
							int count = next2Byte & 0xff;
							// include command and modifier bytes
							nCmdLen = (count + 2);					
					}							
			}
			// This guard keeps the loop moving forward by at least one byte whatever size is
			// reported.
			if (nCmdLen <= 0) {
					nByteProcessed++;
					continue;
			}
			/*-------------------------------------------
			 * Check if have whole SCS command in buffer
			 *-------------------------------------------*/
			if (hostBufLength < (nByteProcessed + nCmdLen)) {
					/* wait for more data */
					return 0;
			}
			
			/*--------------------------------------------
			 * Call SCS command handler if currently supported
			 *--------------------------------------------*/
			if (scs.isSupported(byteData) == true) {
					// Supported commands are passed to the handler and unsupported ones are
					// skipped whole; any error code from the handler is ignored here.
					processCommand(nByteProcessed, nCmdLen);
			}

			/*--------------------------------------------
			 * Get next SCS Command
			 *--------------------------------------------*/
			nByteProcessed += nCmdLen;		

		} /* END while (nByteProcessed < hostBufLength)*/

		return 0;
		
	}

	/**
	 * Prints text out to the rendering
	 */
	private int processText(int offset, int length) {
		
		/* Loop through contiguous text */
		for (int j = 0; j < length; j++)
		{ 	
			byte text = hostBuffer[offset + j];

			/* convert text to unicode */
			String s = new String( new char[] {xlt.ebcdicToUnicode(text)} );

			/* wrap a line that the previous data filled to the MPP */
			if ((truncateText == false) && (columnPosition == currMPP)) {
				columnPosition = 0;
				doCarriageReturn();
				doLineFeed();
				rowPosition++;
				if (rowPosition == currMPL) {
					rowPosition = 0;
					fireNewPageEvent();
					closePage();
				}
			}

			doText(s.charAt(0));

			columnPosition++;

			if (truncateText == false) {
				/*-----------------------------------------------
				 * If beyond the MPP and text must wrap around
				 * Do not generate a new line if the next byte
				 * is already NL, CR, LF or FF
				 *-----------------------------------------------*/
				if (columnPosition == currMPP) {

					// At the last byte of the buffer the next byte cannot be seen, so the wrap
					// waits for the next text character.
					if ((offset+j+1) <= (hostBufLength - 1)) {

						byte nextbyte = hostBuffer[(offset + j + 1)];

						// These are NL, CR, LF and FF; each of them already ends the line, and
						// wrapping before one would add an extra blank line.
						if ((nextbyte != 0x15) &&
						    (nextbyte != 0x0D) &&
						    (nextbyte != 0x25) &&
						    (nextbyte != 0x0C)) {

							columnPosition = 0;
							doCarriageReturn();
							doLineFeed();
							rowPosition++;
						}
					}
				}		
			}
			else {
				// When truncating, the position counters still wrap but nothing is drawn, so no
				// line feed happens.
				if (columnPosition == currMPP) {
					columnPosition = 0;
					rowPosition++;			
				}
			}

			/*------------------------------------
			 * Test for hitting the bottom of the page
			 *------------------------------------*/
			if (rowPosition != 0) {

				// The row count reaching the page length ends the page; the rowPosition != 0 test
				// stops a row of zero from matching when currMPL is 0.
				if (rowPosition == currMPL) {
					columnPosition = 0;							
					rowPosition = 0;
					fireNewPageEvent();
					closePage();
				}   //if (rowPosition == currMPL)

			}

		}

		/* indicate we have data on page  */
		dataWrittenOnPage = true;

		return 0;
		
	}


	/**
	 * Handle SCS commands.  
	 *
	 * All SCS commands must start with a command code,
	 * sometimes this is the only data in the command.  The 
	 * number of bytes in hostBuffer[] used by the command is indicated
	 * by cmdSize.
	 */
	private int processCommand(int offset, int cmdSize) {

		int iSpace = 0;
		int j = 0;
		boolean tabFound = false;

		byte cmdType = hostBuffer[offset];
	    byte nextByte = 0;
	    byte next2Byte = 0;
	    byte next3Byte = 0;
	    byte next4Byte = 0;
	    int len = 0;

		/* check command length before use nextByte and next2Byte */
		if (hostBufLength > (offset + 2) ) {
			// Commands shorter than three or four bytes leave the zero defaults; only the 0x2B
			// branch relies on these values.
			nextByte = hostBuffer[offset+1];
			next2Byte = hostBuffer[offset+2];
			len = (next2Byte & 0xff) +1;
		}
		
		/* check command length before use next3Byte */
		if (hostBufLength > (offset + 3)) {
			next3Byte = hostBuffer[offset+3];
		}

		switch(cmdType)
		{
			/* Carriage Return */
			case 0x0D:

				doCarriageReturn();

				/* reset columnPosition */
				columnPosition = 0;

				/* indicate we have data on page  */
				dataWrittenOnPage = true;

				break;

			/* NL (Treat NL as CR/LF ) */
			case 0x15:

				doCarriageReturn();
				doLineFeed();
				columnPosition = 0;

				rowPosition += 1;

				if (rowPosition == currMPL) {
					rowPosition = 0;
					fireNewPageEvent();
					columnPosition = 0;
					closePage();
				}

				/* indicate we have data on page  */
				dataWrittenOnPage = true;

				break;

			/* IRS (Treat IRS as CR/LF ) */
			case 0x1E:

				doCarriageReturn();
				doLineFeed();

				rowPosition += 1;

				if (rowPosition == currMPL) {
					rowPosition = 0;
					columnPosition = 0;
					fireNewPageEvent();
					closePage();
				}

				/* indicate we have data on page  */
				dataWrittenOnPage = true;

				break;

			/* FF - Form Feed  */
			case 0x0C:

				doFormFeed();

				fireNewPageEvent();

				columnPosition = 0;
				rowPosition = 0;
				closePage();
				break;

			/* HT - Horizontal Tab */
			case 0x05:
				iSpace = 0;
				tabFound = false;

				// The scan looks for the next tab stop to the right of the current column,
				// stopping at the line width or the end of the array; the step count includes the
				// stop itself.
				for (j = columnPosition + 1; j < currMPP && j < hTabs.length; j++) 
				{					
					iSpace++;
					if (hTabs[j] == true) {
						tabFound = true;
						break;
					}					
				}

				if (!tabFound)
				{
					// With no stop ahead, a tab moves exactly one column.
					iSpace = 1;
				}
				
				for (int i=0; i<iSpace; i++) 
				{
					columnPosition++; 
					// Columns wrap while spaces are written, and a wrap on the last row ends
					// the page.
					if ((columnPosition == currMPP) && (!truncateText)) {
							columnPosition = 0;
							doCarriageReturn();
							doLineFeed();							
							rowPosition++;
							if (rowPosition == currMPL) {
								rowPosition = 0;
								fireNewPageEvent();
								closePage();
							}
					}
					doText(' ');
				}

				/* indicate we have data on page  */
				dataWrittenOnPage = true;

				break;

			/* VT - Vertical Tab */
			case 0x0B:

				iSpace = 0;
				tabFound = false;

				for (j = rowPosition + 1; j < currMPL && j < vTabs.length; j++) 
				{
					iSpace++;
					if (vTabs[j] == true) {
						tabFound = true;
						break;
					}
				}

				if (!tabFound)
				{
					iSpace = 1;
				}
				
				for (int i=0; i<iSpace; i++) 
				{
					doCarriageReturn();
					doLineFeed();

					columnPosition = 0;
					rowPosition += 1;

					// A vertical tab wraps the row count to zero at the page length without
					// closing the page.
					if (rowPosition == currMPL) {
						rowPosition = 0;
					}
				}

				/* indicate we have data on page  */
				dataWrittenOnPage = true;

				break;

			/* TRN - Transparent data */
			case 0x35:
				
				// The first two bytes are the command and the count; the rest is the data.
				int dataLength = cmdSize - 2;
				if (dataLength > 0) {	
					/*-------------------------------------
					 * Print the data as is unless SCS mode
					 * ANSI is set
					 *-------------------------------------*/
					if (scsModeAnsi == false) {
						
						for (j = 0; j < dataLength; j++) {
							byte b = hostBuffer[offset+2+j];

							doText( (char)(b & 0xff) );

							columnPosition++;
						}
					}
					else {
						int retCode = processText(offset+2, dataLength);
						if ( retCode != 0 ) {
							return retCode;
						}
					}

					/* indicate we have data on page  */
					dataWrittenOnPage = true;
				}	
				break;
			/* BS - Backspace */
			case 0x16:
				doBackspace();
				/* indicate we have data on page  */
				dataWrittenOnPage = true;

				break;

			/* LF - Line Feed  */
			case 0x25:
				doLineFeed();

				rowPosition += 1;

				if (rowPosition == currMPL) {
					fireNewPageEvent();
					rowPosition = 0;
					closePage();
				}

				/* indicate we have data on page  */
				dataWrittenOnPage = true;

				break;

			/*-------------------------------------------------------
			 * 0x2B - Format commands
			 * ------------------------------------------------------
			 * Determine which modifier command was sent
			 *-------------------------------------------------------*/
			case 0x2B:

				// In the 0x2B family, the second byte selects the command and the third byte is
				// its length.
				switch(nextByte)
				{
					/*-------------------------------------------------------
					 * C1 - Horizontal Tab Modifier
					 * ------------------------------------------------------
					 *-------------------------------------------------------*/
					case (byte) 0xC1:				
					
						// setTabArrays rereads the command from hostBuffer, so it must run before
						// offset moves on.
						setTabArrays(offset);
						
						/*--------------------------------------------------
						 * Third byte is new MPP - Parse if non zero
						 *--------------------------------------------------*/
						currMPP = next3Byte & 0xff;
						
						/*-------------------------------------------------
						 * Determine which MPP setting to use
						 *-------------------------------------------------*/
						if (useLast) {	// last job settings

							// In last-job mode only the first host value is stored, in both
							// hostMPP and setMPP; later jobs then reuse it. A zero MPP keeps the
							// current setting.
							if (currMPP != 0) {
								
								// apply the host MPP setting for the same type of settings in the future use
								if ( hostMPP == 0 ) {
									hostMPP = currMPP;
									setMPP = currMPP;
								}
							}
							else {
								// apply the user defined or default MPP setting for the same type of settings in the future use
								currMPP = setMPP;

								// apply the user defined or default MPP setting for the same type of settings in the future use
								if ( hostMPP == 0 ) {
									hostMPP = setMPP;
								}
							}
						}						
						else if (useHost) {	// host settings
							
							if (currMPP != 0) {
								
								// apply the host MPP setting for the same type of settings in the future use
								hostMPP = currMPP;
							}
							else {
								// keep the current MPP setting
								currMPP = (hostMPP != 0) ? hostMPP : setMPP;
							}					
						}
						else {		// overrun all previous MPP settings and session ini MPP setting
							// In session mode the host value is ignored, but the tab stops set
							// above still apply.
							currMPP = setMPP;
						}

						break;

					/*-------------------------------------------------------
					 * C2 - Vertical Tab Modifier (x'C2')
					 * ------------------------------------------------------
					 *-------------------------------------------------------*/
					case (byte) 0xC2:

						setTabArrays(offset);
						
						/*--------------------------------------------------
						 * Third byte is new MPL - Parse if non zero
						 *--------------------------------------------------*/
						currMPL = next3Byte & 0xff;
						
						/*-------------------------------------------------
						 * Determine which MPL setting to use
						 *-------------------------------------------------*/
						if (useLast) {	// last job settings

							if (currMPL != 0) {
								
								// apply the host MPL setting for the same type of settings in the future use
								if ( hostMPL == 0 ) {
									hostMPL = currMPL;
									setMPL = currMPL;
								}
							}
							else {
								// apply the user defined or default MPL setting for the same type of settings in the future use
								currMPL = setMPL;

								// apply the user defined or default MPL setting for the same type of settings in the future use
								if ( hostMPL == 0 ) {
									hostMPL = setMPL;
								}
							}
						}						
						else if (useHost) {	// host settings
							
							if (currMPL != 0) {
								
								// apply the host MPL setting for the same type of settings in the future use
								hostMPL = currMPL;
							}
							else {
								// keep the current MPL setting
								currMPL = (hostMPL != 0) ? hostMPL : setMPL;
							}
							
						}
						else {		// overrun all previous MPL settings and session ini MPL setting
							currMPL = setMPL;
						}

						break;

					/*-------------------------------------------------------
					 * C6 - Byte Argument Command Modifier
					 * ------------------------------------------------------
					 *-------------------------------------------------------*/
				 	case (byte) 0xC6:				
						
						// Each command starts from the current base LPI, so oLPI is the base value
						// rather than the density in force before this command.
						currLPI = setLPI;
						int oLPI = currLPI;
						
						/*--------------------------------------------------
						 * Second Element should be the Identifier Byte 
						 *--------------------------------------------------*/
						switch(next2Byte)
						{
							/* Identifier Byte = LPI */
							case 0x02:				
					
								switch(next3Byte)
								{
									/* LPI Value x'0C' */
									case 0x0C:
										// Values the code does not know fall back to 6 LPI, so
										// currLPI is never 0 here and the else branches below are
										// never taken.
										currLPI = 6;
										break;
									case 0x18:
										currLPI = 3;
										break;
									case 0x12:
										currLPI = 4;
										break;
									case 0x09:
										currLPI = 8;
										break;
									default:
										currLPI = 6;
								}
		
								/*-------------------------------------------------
								 * Determine which LPI setting to use
								 *-------------------------------------------------*/
								if (useLast) {	// last job settings

									if (currLPI != 0) {
										
										// apply the host LPI setting for the same type of settings in the future use
										if ( hostLPI == 0 ) {
											hostLPI = currLPI;
											setLPI = currLPI;
										}
									}
									else {
										// apply the user defined or default LPI setting for the same type of settings in the future use
										currLPI = setLPI;

										// apply the user defined or default LPI setting for the same type of settings in the future use
										if ( hostLPI == 0 ) {
											hostLPI = setLPI;
										}
									}
								}						
								else if (useHost) {	// host settings
									
									if (currLPI != 0) {
										
										// apply the host LPI setting for the same type of settings in the future use
										hostLPI = currLPI;
									}
									
								}
								else {		// overrun all previous LPI settings and session ini LPI setting
									
									currLPI = setLPI;
								}

								break;

							/* Identifier Byte = Reset */
							case 0x01:
								break;
							default:
								// Unknown identifiers return 2 before doLineDensity runs, so
								// density stays the same.
								return 2;
						}   /* end of switch(next2Byte) */
						
						doLineDensity(oLPI, currLPI);

						break;

					/*-------------------------------------------------------
					 * SCD - Select CPI
					 * ------------------------------------------------------
					 *-------------------------------------------------------*/
					case (byte) 0xD2:

						currCPI = setCPI;
						int oCPI = currCPI;

						// Only identifier 2 or 4 with 0x29 is accepted; form 2 carries no value
						// byte, so it keeps the base CPI.
						if ((( next2Byte == 0x02 ) || ( next2Byte == 0x04 )) && ( next3Byte == 0x29 )) {

							if ( (next2Byte == 0x04) && (next3Byte == 0x29) ) {			

								// This reads offset+4 without a bounds check; it relies on the
								// declared command length having made sure the byte is present.
								next4Byte = hostBuffer[offset+4];
								
								switch ( next4Byte )
								{
									case 0x0A:
										currCPI = 10;
									break;

									case 0x0C:
										currCPI = 12;
									break;

									case 0x11:
										currCPI = 17;
									break;

									default:
										// Unknown CPI values fall back to 10.
										currCPI = 10;
										break;
								}		
							}

							if (useLast) {	// last job settings

								if (currCPI != 0) {
									
									// apply this setting for the same type of settings in the future use
									if ( hostCPI == 0 ) {
										hostCPI = currCPI;
										setCPI = currCPI;
									}
								}
								else {
									// apply default setting for the same type of settings in the future use
									currCPI = setCPI;

									// apply default setting for the same type of settings in the future use
									if ( hostCPI == 0 ) {
										hostCPI = setCPI;
									}
								}
							}						
							else if (useHost) {	// host settings
								
								if (currCPI != 0) {
									
									// apply the host CPI setting for the same type of settings in the future use
									hostCPI = currCPI;
								}					
							}
							else {		// overrun all previous CPI settings and session ini CPI setting
								currCPI = setCPI;
							}

						}	
						else {
							return 2;
						}		

						doCharDensity(oCPI, currCPI);
						
						break;

					default:
						/* unsupported modifier */
						return 2;
				}		/* end of switch(nextByte) - modifiers */
				
				break;

			/*-------------------------------------------------------
			 * Default
			 * ------------------------------------------------------
			 *-------------------------------------------------------*/
			default:
				return 2;
		} /* END switch(cmdType) */

 		
 
		return 0;
	}

	/**
	 * Set the Vertical and Horizontal Tab arrays.
	 *
	 * @param offset The current position of the SCS data stream that points 
	 *  to the VT or HT setting. 
	 */	
	private void setTabArrays(int offset) {

		int i = 0;
		int byteCount;

		byte nextByte = hostBuffer[offset+1];
	    byte next2byte = hostBuffer[offset+2];

	    byteCount = (next2byte & 0xff);

		/* 
		 * calculate the number of bytes to process
		 * length of tab stops = xx- 04
	 	 */
		byteCount -= 04;

		switch(nextByte) {

			case (byte) 0xC1:

				/*------------------------------------------
				 * Turn off (set to false)
				 * currently set tabs (necessary if already set)
				 *-------------------------------------------*/
				for (i=0; i<hTabs.length; i++) {
					hTabs[i] = false;
				}

				i = 0;
				while (byteCount > 0 && (offset + 6 + i) < hostBufLength) {

					byteCount -= 1;

					int nNextChar = hostBuffer[offset+6+i];

					int value = (nNextChar & 0xff);

					/* next value is bytes 6 through n */
					if (value >= 1 && value <= hTabs.length) {				
						// Tab stop values start at 1 and array indexes start at 0; values of 0 or
						// past the array are ignored.
						hTabs[value - 1] = true;
					}

					i++;
				}

				break;

			case (byte) 0xC2:

				for (i=0; i<vTabs.length; i++) {
					vTabs[i] = false;
				}

				i = 0;
				while (byteCount > 0 && (offset + 6 + i) < hostBufLength) {

					byteCount -= 1;

					int nNextChar = hostBuffer[offset+6+i];

					int value = (nNextChar & 0xff);

					/* next values are bytes 6 through n */
					if (value >= 1 && value <= vTabs.length) {				
						vTabs[value - 1] = true;
					}

					i++;

				}

				break;

			default:
				break;

		}

	}

	
}
