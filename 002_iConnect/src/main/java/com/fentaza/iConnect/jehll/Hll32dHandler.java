/*
 * Handles the display-session HLLAPI calls that need terminal-specific work, copying the OIA and
 * running file transfers, and passes every other function code to the parent handler. hllapi is
 * synchronized and keeps the calling JHll in a field for the length of the call, so the owner
 * check and the transfer timeout lookup can read it. A transfer request is split into a PC file
 * name, a host file name and an option string. The TIME option is then removed and applied as the
 * terminal's TransferTimeOut property, and the transfer status is mapped to an HLL return code.
 */
package com.fentaza.iConnect.jehll;

import com.fentaza.iConnect.acl.ACLFileTransfer;
import com.fentaza.iConnect.acl.ACLOIA;
import com.fentaza.iConnect.acl.ACLTerminal;

public class Hll32dHandler extends HllDspHandler
{
  /**
   * Set only while a synchronized hllapi call runs, and null otherwise.
   */
  private JHll jHllClient;
  public Hll32dHandler (ACLTerminal aclTerm)
  {
    super (aclTerm);
  }
  /**
   * Only COPYOIA is restricted: a caller other than the presentation space owner gets
   * HLL_SYS_ERROR and no function runs. Every other code passes.
   */
  private boolean chechPSOwner (short functionNo, ReturnCode returnCode)
  {
    boolean rc = true;
    switch (functionNo)
    {
    case HLL.COPYOIA:
      if (psOwner != jHllClient)
      {
        returnCode.setReturnCode (HLL.HLL_SYS_ERROR);
        rc = false;
      }
      break;
    default:
      break;
    }
    return rc;
  }
  public synchronized void hllapi (JHll jHllClient,
    short functionNo,
    Data data,
    DataLength dataLength,
    ReturnCode returnCode)
  {
    this.jHllClient = jHllClient;
    if (chechPSOwner (functionNo, returnCode))
    {
      switch (functionNo)
      {
        case HLL.COPYOIA:
          copyOIA (data, dataLength, returnCode);
          break;
        case HLL.SENDFILE:
        case HLL.RECEIVEFILE:
          xfrFile (functionNo, data, dataLength, returnCode);
          break;
        default:
          super.hllapi (jHllClient, functionNo, data, dataLength, returnCode);
          break;
      }
    }
    // Cleared so the client is not held between calls.
    this.jHllClient = null;
  }
  /**
   * Fills a buffer the caller supplies with a format byte, 80 bytes of OIA text and then 22
   * indicator bytes starting at index 81. Each OIA state maps to a bit ORed into one indicator
   * byte; for example, connection state 2 sets 0x24 in byte 81.
   */
  private void copyOIA (Data data,
    DataLength dataLength,
    ReturnCode returnCode)
  {
    int offset = 0;
    int stateValue;
    byte[] baData = data.getData ();

    baData[offset++] = 1;   // copy short OIA
    ACLOIA oia = getACLTerminal ().getOIA ();
    // The text must give at least 80 bytes, since all 80 are copied.
    byte[] baOIAText =
      oia.retrieveTextString (0, 80).getBytes ();
    for (int i = 0; i < HLL.HLL_OIATEXT_LEN; i++)
    {
      baData[i + offset] = baOIAText[i];
    }

    offset += HLL.HLL_OIATEXT_LEN;

    // 22 is length of OIA indicator bit field
    for (int i = 0; i < HLL.HLL_OIAIND_LEN; i++)
    {
      // The indicators are zeroed first because the steps below only OR bits in.
      baData[i + offset] = 0x00;
    }

    // Set connection state
    stateValue = oia.getOIAStateValue (3);
    switch (stateValue)
    {
    case 1:
      baData[0 + offset] |= (byte) 0x0C;
      break;
    case 2:
      baData[0 + offset] |= (byte) 0x24;
      break;
    case 3:
      baData[0 + offset] |= (byte) 0x14;
      break;
    default:
      break;
    }

    // Set insert/overtype
    stateValue = oia.getOIAStateValue (9);
    if (1 == stateValue)
    {
      baData[2 + offset] |= (byte) 0x80;
    }

    // Set input status
    stateValue = oia.getOIAStateValue (7);
    if (stateValue == 0)
    {
      baData[4 + offset] |= (byte) 0x80;
    }

    // Set input inhibit/output inhibit
    stateValue = oia.getOIAStateDetail (7);
    // One of two bits is always set here: detail 1 sets 0x40 in byte 85, and any other value sets
    // 0x80 in byte 94.
    if (1 == stateValue)
    {
      baData[4 + offset] |= (byte) 0x40;
    }
    else
    {
      baData[13 + offset] |= (byte) 0x80;
    }

    stateValue = oia.getOIAStateValue (8);
    if (stateValue == 0)
    {
      baData[5 + offset] |= (byte)0x80;
    }

    stateValue = oia.getOIAStateDetail (8);
    if (1 == stateValue)
    {
      baData[5 + offset] |= (byte)0x40;
    }
    else
    {
      baData[14 + offset] |= (byte)0x80;
    }

    stateValue = oia.getOIAStateValue (6);
    if (1 == stateValue)
    {
      baData[6 + offset] |= (byte) 0x80;
    }


    // Set shift lock/num lock
    stateValue = oia.getOIAStateValue (5);
    if (stateValue != 0)
    {
      baData[7 + offset] |= (byte) 0x10;
    }

    // Set display mode
    stateValue = oia.getOIAStateValue (4);
    switch (stateValue)
    {
      case 1:
        baData[8 + offset] |= (byte) 0x40;
        break;
      case 2:
        baData[10 + offset] |= (byte) 0x20;
        break;
      case 3:
        baData[7 + offset] |= (byte) 0x08;
        break;
      case 5:
        baData[8 + offset] |= (byte) 0x10;
        break;
      case 9:
        baData[9 + offset] |= (byte) 0x10;
        break;
      case 10:
        baData[7 + offset] |= (byte) 0x20;
        break;
      default:
        break;
    }

    // Output the returned return code
    returnCode.setReturnCode (getSessionState ());
  }

  /**
   * Options that take a value; one of these starts the option part when it is followed by a space
   * or '('.
   */
  private static String fileValueOptions[] =
  {
    HLL.XFR_CUSTOPT, HLL.XFR_CODEPAGE, HLL.XFR_LRECL, HLL.XFR_RECFM,
    HLL.XFR_TIME, HLL.XFR_PKTSIZE, HLL.XFR_BLKSIZE, HLL.XFR_SPACE
  };
  /**
   * Options with no value; one of these starts the option part when it is followed by a space or
   * the end of the string.
   */
  private static String fileBooleanOptions[] =
  {
    HLL.XFR_APPEND, HLL.XFR_ASCII, HLL.XFR_BINARY,
    HLL.XFR_NOCRLF, HLL.XFR_CRLF, HLL.XFR_QUIET
  };

  /**
   * Returns the index of the host name's last character, or length - 1 when the whole string is
   * the name. For "A.B ASCII" the option match at 4 gives 4 - 2 = 2, so the name is "A.B" and the
   * options are "ASCII". For "A.B C" nothing matches and the result is 4. Only spaces before the
   * first '(' are examined.
   */
  private int findEndOfHostFileName (String strData)
  {
    int endOfSearch = strData.indexOf ('(');
    if (-1 == endOfSearch)
    {
      endOfSearch = strData.length ();
    }
    int start = strData.indexOf (' ');

    SEARCH_FOR_SPACE:
    while (-1 != start && start < endOfSearch)
    {
      start++; // towards right of space

      for (int i = 0; i < fileValueOptions.length; i++)
      {
        int len = fileValueOptions[i].length ();
        if (strData.regionMatches (start, fileValueOptions[i], 0, len))
        {
          char token;
          try
          {
            token = strData.charAt (start + len);
          }
          catch (Throwable e)
          {
            // A value option at the very end has no value, so it is counted as part of the name.
            start = -1;
            break SEARCH_FOR_SPACE;
          }
          if (' ' == token || '(' == token)
          {
            break SEARCH_FOR_SPACE;
          }
        }
      }
      for (int i = 0; i < fileBooleanOptions.length; i++)
      {
        int len = fileBooleanOptions[i].length ();
        if (strData.regionMatches (start, fileBooleanOptions[i], 0, len))
        {
          char token;
          try
          {
            token = strData.charAt (start + len);
          }
          catch (Throwable e)
          {
            break SEARCH_FOR_SPACE;
          }
          if (' ' == token)
          {
            break SEARCH_FOR_SPACE;
          }
        }
      }
      start = strData.indexOf (' ', start); // continue searching for space
    }
    // -1 means no option was found, and a position past '(' means no space remained before it; in
    // both cases the name ends just before '(' or at the last character.
    if (-1 == start)
    {
      start = endOfSearch - 1; // will be incremented to string length
    }
    else if (start > endOfSearch)
    {
      start = endOfSearch - 1; // will be incremented to string length
    }
    else
    {
      start-=2; // index of space in front of options
    }
    return start;
  }

  /**
   * Removes a TIME option and sets the terminal's TransferTimeOut to its value. Without one, the
   * timeout comes from client option 8, or 60 when that option is 0. Failures while setting the
   * property are ignored.
   */
  private String getOptionsWithNoTime (String strOptions)
  {
    String strRc = null;
    StringBuffer strOptionsBuf = new StringBuffer (strOptions);

    String strOptionValue = getOptionValue (strOptionsBuf, HLL.XFR_TIME);
    if (null == strOptionValue)
    {
      try
      {
        if (jHllClient.getOption (8) == 0)
        {
          getACLTerminal ().setProperty ("TransferTimeOut",
            String.valueOf (60));
        }
        else
        {
          getACLTerminal ().setProperty ("TransferTimeOut", String.valueOf (jHllClient.getOption (8)));
        }
      }
      catch (Throwable e)
      {
      }
      strRc = strOptions;
    }
    else
    {
      try
      {
        getACLTerminal ().setProperty ("TransferTimeOut", strOptionValue);
      }
      catch (Throwable e)
      {
      }

      // trim also removes the '\0' padding that getOptionValue leaves at the end.
      strRc = strOptionsBuf.toString ().trim ();
    }
    return strRc;
  }
  /**
   * Finds the first occurrence of strOpt followed by ' ' or '(' and returns the value up to the
   * next space or ')'. It removes the option and its value by shifting the rest left and padding
   * the tail with '\0', so the buffer length stays the same. For "TIME 30 ASCII" it returns "30"
   * and leaves "ASCII" plus eight NULs. It returns null if the option is absent, is followed by
   * another character, or has '(' with no ')'.
   */
  private String getOptionValue (StringBuffer strOptionsBuf, String strOpt)
  {
    String strRc = null;
    String strOptions = strOptionsBuf.toString ();
    int start;
    if (-1 != (start = strOptions.indexOf (strOpt)))
    {
      int index = start + strOpt.length ();
      if (index < strOptions.length ())
      {
        char token = strOptions.charAt (index);
        if (' ' == token || '(' == token)
        {
          token = ('(' == token) ? ')' : token;
          int end = strOptions.indexOf (token, ++index);
          if (-1 != end)
          {
            strRc = strOptions.substring (index, end);
            // len spans from the option name through the closing delimiter, and loopEnd is start
            // plus the number of characters after end.
            int len = end + 1 - start;
            int loopEnd = start + strOptionsBuf.length () - 1 - end;
            for (int i = start; i < loopEnd; i++)
            {
              strOptionsBuf.setCharAt (i, strOptionsBuf.charAt (i + len));
            }
            int loopStart = loopEnd;
            loopEnd = strOptionsBuf.length ();
            for (int i = loopStart; i < loopEnd; i++)
            {
              strOptionsBuf.setCharAt (i, '\0');
            }
          }
          else if (' ' == token)
          {
            // With no closing space the value runs to the end, and everything from the option
            // onward becomes '\0'; for "ASCII TIME 30" the result is "30".
            strRc = strOptions.substring (index);
            int loopEnd = strOptionsBuf.length ();
            for (int i = start; i < loopEnd; i++)
            {
              strOptionsBuf.setCharAt (i, '\0');
            }
          }
        }
      }
    }

    return strRc;
  }
  private void xfrFile (short functionNo,
    Data data,
    DataLength dataLength,
    ReturnCode returnCode)
  {
    // Expected form is a PC file name, a space, a host file name and then any options, as in
    // "C:\a.txt A.B ASCII".
    String strData = new String (data.getData ());
    strData = strData.trim ();
    String strPcFileName = null;
    int blankToken = strData.indexOf (' ');
    if (-1 != blankToken)
    {
      strPcFileName = strData.substring (0, blankToken).trim ();
      strData = strData.substring (blankToken + 1).trim ();
      String strHostFileName;
      String strOptions;
      int endOfHostFileName = findEndOfHostFileName (strData);
      // length - 1 means no options were found.
      if (endOfHostFileName == strData.length () - 1)
      {
        strHostFileName = strData;
        strOptions = "";
      }
      else
      {
        strHostFileName = strData.substring (0, endOfHostFileName + 1).trim ();
        strOptions = strData.substring (endOfHostFileName + 1).trim ();
      }

      strOptions = getOptionsWithNoTime (strOptions);
      System.out.println ("PC: " + strPcFileName + "\n"
        + "Host: " + strHostFileName + "\n"
        + "Option: " + strOptions + "\n");
      ACLFileTransfer ft = getACLTerminal ().getFileTransfer ();
      boolean rc = false;
      switch (functionNo)
      {
      case HLL.SENDFILE:
        // Send takes the PC name first, while receive takes the host name first.
        rc = ft.sendFileAndWait (strPcFileName, strHostFileName, strOptions);
        break;
      case HLL.RECEIVEFILE:
        rc = ft.receiveFileAndWait (strHostFileName, strPcFileName, strOptions);
        break;
      default:
        break;
      }
      // A true result only means the call finished; the status picks the return code, and any
      // status not listed maps to HLL_FTX_ABORTED.
      if (rc)
      {
        switch (ft.getStatus ())
        {
        case 0:
          returnCode.setReturnCode (HLL.HLL_FTX_COMPLETE);
          break;
          case 5: // pc file not found
            returnCode.setReturnCode (HLL.HLL_FILE_NOT_FOUND);
            break;
          case 6:
          case 11:
            returnCode.setReturnCode (HLL.HLL_PARAMETER_ERROR);
            break;
          case 7:
            returnCode.setReturnCode (HLL.HLL_ACCESS_DENIED);
            break;
          default:
            returnCode.setReturnCode (HLL.HLL_FTX_ABORTED);
            break;
        }
      }
      else
      {
        returnCode.setReturnCode (HLL.HLL_FTX_ABORTED);
      }
    }
    else
    {
      // No space means only one file name was given.
      returnCode.setReturnCode (HLL.HLL_PARAMETER_ERROR);
    }
  }
}
