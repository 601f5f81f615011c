/*
 * Carries out numbered HLL functions for the sessions that STable.getHandler resolves from a
 * session letter. Every hllapi call goes through verify first, which checks the arguments for that
 * function number, sets the shared targetSession field and checks the session type's support bit
 * in hllTable; the switch then either handles the call here or passes it on to the session's
 * HllHandler. Each instance keeps its own state so later calls can check it and resetSystem can
 * undo it: 17 session options, the ordered list of connected sessions (the last one is current),
 * reserved sessions, started host notifications, and the close and keystroke interceptor lists.
 * Both hllapi entry points are synchronized, so targetSession is set and read within one call.
 */
package com.fentaza.iConnect.jehll;

import com.fentaza.iConnect.acl.ACLPS;
import com.fentaza.iConnect.acl.ACLTerminal;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class JHll implements HLL
{
//
//  constructors
//

    public JHll()
    {
      // getOption reads the option array on the first call, so defaults must be in place before
      // any call; resetSystem restores these same defaults later.
      setDefaultOptions();
    }

//
//  public methods - required
//

    public synchronized void hllapi( short functionNo,
                                     byte[] data,
                                     DataLength dataLength,
                                     ReturnCode returnCode )
    {
     // A null byte array stays a null Data, so verify reports parameter error 2 for functions that
     // need data instead of failing here.
     Data objData = null;
     if (data != null)
     {
      objData = new Data(data);
     }
     hllapi(functionNo, objData, dataLength, returnCode);
    }

    public synchronized void hllapi( short functionNo,
                                     Data data,
                                     DataLength dataLength,
                                     ReturnCode returnCode )
    {
      // When verify returns false it has already written the return code, so nothing more runs;
      // when it returns true, targetSession holds the session letter the handlers below act on.
      if (verify(functionNo, data, dataLength, returnCode))
      {

       // Every function number that verify accepts has a case here, so the default branch is
       // reached only for numbers verify already rejected.
       switch (functionNo)
       {
        case  2:
          disconnectPS(functionNo, data, dataLength, returnCode);
          break;

        case  3:
          sendKey(functionNo, data, dataLength, returnCode);
          break;

        case  1:
          connectPS(functionNo, data, dataLength, returnCode);
          break;

        case  4:
        case  5:
        case  6:
        case  7:
        case  8:
        case 14:
        case 15:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 40:
          // These functions need no local bookkeeping and are passed unchanged to the target
          // session's handler.
          sendToTarget(functionNo, data, dataLength, returnCode);
          break;

        case  9:
          setSessionParameters(data, dataLength, returnCode);
          break;

        case 10:
          querySessions(data, dataLength, returnCode);
          break;

        case 11:
          reserve(functionNo, data, dataLength, returnCode);
          break;

        case 12:
          release(functionNo, data, dataLength, returnCode);
          break;

        case 13:
          copyOIA(functionNo, data, dataLength, returnCode);
          break;

        case 18:
          pause(dataLength, returnCode);
          break;

        case 20:
          querySystem(data, returnCode);
          break;

        case 21:
          resetSystem(returnCode);
          break;

        case 22:
          querySessionStatus(data, dataLength, returnCode);
          break;

        case 23:
          startHostNotification(functionNo, data, dataLength, returnCode);
          break;

        case 24:
          queryHostUpdate(data, returnCode);
          break;

        case 25:
          stopHostNotification(functionNo, data, dataLength, returnCode);
          break;

        case 41:
          startCloseIntercept(functionNo, data, dataLength, returnCode);
          break;

        case 42:
          queryCloseIntercept(functionNo, data, dataLength, returnCode);
          break;

        case 43:
          stopCloseIntercept(functionNo, data, dataLength, returnCode);
          break;

        case 50:
          startKeystrokeIntercept(functionNo, data, dataLength, returnCode);
          break;

        case 51:
          getKey(functionNo, data, dataLength, returnCode);
          break;

        case 52:
          postInterceptStatus(functionNo, data, dataLength, returnCode);
          break;

        case 53:
          stopKeystrokeIntercept(functionNo, data, dataLength, returnCode);
          break;

        case 90:
        case 91:
          xfrFile(functionNo, data, dataLength, returnCode);
          break;

        case 99:
          convert(functionNo, data, dataLength, returnCode);
          break;

        default:
          break;
       }//end case functionNo
      }//end if verify
    }//end hllApi

//
//  SetHllOption
//

    private static class  OptionValue {
    /**
     * The keyword matched against a token, the 1-based option slot it sets, and the value stored
     * in that slot.
     */
    String text;
    int optionNo;
    short value;

    OptionValue( String text, int optionNo, short value )
    {
      this.text = text;
      this.optionNo = optionNo;
      this.value = value;
    }
    }//end optionValue

    /**
     * Each option has one keyword per value, e.g. "QUIET" puts 1 into option 7 and "NOQUIET" puts
     * 0; options 2, 8 and 9 have no keyword here and are set only by the EOT=, TIMEOUT= and ESC=
     * forms in setParameter.
     */
    private static OptionValue [] optionValueArray = new OptionValue [] {
    new OptionValue("STRLEN",    1, (short)0),
    new OptionValue("STREOT",    1, (short)1),
    new OptionValue("SRCHALL",   3, (short)0),
    new OptionValue("SRCHFROM",  3, (short)1),
    new OptionValue("SRCHFRWD",  4, (short)0),
    new OptionValue("SRCHBKWD",  4, (short)1),
    new OptionValue("NOATTRB",   5, (short)0),
    new OptionValue("ATTRB",     5, (short)1),
    new OptionValue("FPAUSE",    6, (short)0),
    new OptionValue("IPAUSE",    6, (short)1),
    new OptionValue("NOQUIET",   7, (short)0),
    new OptionValue("QUIET",     7, (short)1),
    new OptionValue("AUTORESET", 10,(short)0),
    new OptionValue("NORESET",   10,(short)1),
    new OptionValue("TWAIT",     11,(short)0),
    new OptionValue("LWAIT",     11,(short)1),
    new OptionValue("NWAIT",     11,(short)2),
    new OptionValue("TROFF",     12,(short)0),
    new OptionValue("TRON",      12,(short)1),
    new OptionValue("EAB",       13,(short)0),
    new OptionValue("NOEAB",     13,(short)1),
    new OptionValue("XLATE",     14,(short)0),
    new OptionValue("NOXLATE",   14,(short)1),
    new OptionValue("CONLOG",    15,(short)0),
    new OptionValue("CONPHYS",   15,(short)1),
    new OptionValue("NEWOIA",    16,(short)0),
    new OptionValue("OLDOIA",    16,(short)1),
    new OptionValue("CFGSIZE",   17,(short)0),
    new OptionValue("NOCFGSIZE", 17,(short)1)
    };//end optionValueArray

    /**
     * Slot i holds option i+1, so getOption(17) reads sessionOptions[16].
     */
    private short [] sessionOptions = new short[17];//1-17

    private void setDefaultOptions()
    {
     // Zero is the value of the first keyword in each pair, e.g. STRLEN, SRCHALL and TWAIT.
     for (int i=0; i<sessionOptions.length; i++)
     {
      sessionOptions[i] = 0;
     }

     sessionOptions[8] = 64;  // ESC character '@'
     // Index 12 is option 13, so 1 here matches the NOEAB keyword.
     sessionOptions[12] = 1;  // NOEAB
    }//end setDefaultOptions

    /**
     * Returns true when the token set an option; a false result leaves every slot unchanged.
     */
    private boolean setParameter(String strOptionValue)
    {
      boolean rc = false;

     // An exact keyword match wins first and ends the scan, so "QUIET" never reaches the prefix
     // forms below.
     for (int i=0; i<optionValueArray.length; i++)
     {
      if (optionValueArray[i].text.equals(strOptionValue))
      {
        sessionOptions[optionValueArray[i].optionNo-1] =
        optionValueArray[i].value;

        rc = true;
        break;
      }
     }//endfor

     if (!rc)
     {
      // StringTokenizer never returns empty tokens, so the token has at least one character and
      // this index is valid.
      char c = strOptionValue.charAt(strOptionValue.length()-1);

      if (strOptionValue.startsWith("EOT="))
      {
       // Exactly one character must follow the prefix; "EOT=#" stores the code of '#' in option 2,
       // which calculateStrLen later uses as the end-of-text mark, while "EOT=" or "EOT=##" fails.
       if (strOptionValue.length()==("EOT=".length()+1))
       {
        sessionOptions[1] = (short) c;
        rc = true;
       }
      }
      else if (strOptionValue.startsWith("TIMEOUT="))
      {
       if (strOptionValue.length()==("TIMEOUT=".length()+1))
       {
        if (c>='0' && c<='9')
        {
         // A digit counts units of 30, e.g. "TIMEOUT=4" stores 120 in option 8.
         sessionOptions[7] = (short)(Character.getNumericValue(c)*30);
         rc = true;
        }
        else if (c>='J' && c<='N')
        {
         // Letters J to N continue the scale past 9, e.g. 'L' gives ((L-J)+10)*30 = 12*30 = 360;
         // lowercase letters are not accepted.
         sessionOptions[7] = (short)(((c-'J')+10)*30);
         rc = true;
        }
       }
      }
      else if ( strOptionValue.startsWith("ESC=") &&
                strOptionValue.length()==("ESC=".length()+1) )
      {
       // Option 9 takes the single character after "ESC=", replacing the default 64.
       sessionOptions[8] = (short) c;
       rc = true;
      }
     }//end if(!rc)

     return rc;
    }//end setParameter [inner-method]

    private void setSessionParameters( Data data,
                                       DataLength dataLength,
                                       ReturnCode returnCode )
    {
      // Success is assumed first; each check below can only lower it to parameter error 2.
      returnCode.setReturnCode((short)0);

     try
     {// verify data and data length

      // The declared length must match the array exactly and be at least 1; a null data, array or
      // length throws the NullPointerException caught below.
      if ( (data.getData().length != dataLength.getDataLength()) ||
           (dataLength.getDataLength() < 1) )
      {
        returnCode.setReturnCode((short)2);//parm error
      }

     }//end try
      catch (NullPointerException ne)
      {
        returnCode.setReturnCode((short)2);//parm error
      }

     if (returnCode.getReturnCode()==0)
     {// verify contents of data

      short correctOptions = 0;
      // Options are separated by blanks or commas, e.g. "QUIET,TWAIT XYZ" gives three tokens.
      StringTokenizer token = new StringTokenizer(new String(data.getData()),
                                                  " ,", false);

      while(token.hasMoreTokens())
      {
       // Processing goes on after a bad token, so every valid option in the string is applied even
       // when the call reports an error.
       if (setParameter(token.nextToken()))
       {// option was set, ok
        correctOptions++;
       }
        else
        {// else option was not set, error
         returnCode.setReturnCode((short)2);//parm error
        }
      }//endwhile

      if ( (returnCode.getReturnCode()==2) && //parm error
           (correctOptions>0) )// but some passed
      {// put # good options into data length
       // For "QUIET,TWAIT XYZ" the result is code 2 with dataLength set to 2; when every token is
       // valid, dataLength is left as given.
       dataLength.setDataLength(correctOptions);
      }
     }//end if
    }//end setSessionParameters

    /**
     * optionNo is 1-based, as in the option table; 0 or anything above 17 is outside the array.
     */
    short getOption(int optionNo)
    {
     return sessionOptions[optionNo-1];
    }//end getOption

    /**
     * Returns the live array, so callers see later changes and any write from them changes the
     * session options directly.
     */
    short [] getOptions()
    {
     return sessionOptions;
    }//end getOptions

//
//  ConnectPS
//

    private Vector connectedPSs = new Vector();

    /**
     * Moves the letter to the end of the list so it becomes the current session. indexOf gives -1
     * for a new letter, removeElementAt(-1) throws, and the catch turns that into a plain append,
     * so the list never holds a letter twice.
     */
    private void addConnectedPS(char c)
    {
      Character charObj = new Character(Character.toUpperCase(c));
      try { connectedPSs.removeElementAt(connectedPSs.indexOf(charObj)); }
      catch (ArrayIndexOutOfBoundsException ae) {}
      // last element will always indicate last ps connected

      connectedPSs.addElement(charObj);
    }//end addConnectedPS

    /**
     * An absent letter makes removeElementAt(-1) throw, and the catch makes that a no-op.
     */
    private void removeDisconnectedPS(char c)
    {
      Character charObj = new Character(Character.toUpperCase(c));
      try { connectedPSs.removeElementAt(connectedPSs.indexOf(charObj)); }
      catch (ArrayIndexOutOfBoundsException ae) {}
    }//end removeDisconnectPS

    /**
     * Null means no session is connected; callers turn that into return code 1.
     */
    private Character getCurrentPS()
    {
      Character charObj = null;

      if (!connectedPSs.isEmpty())
      {// determine current ps from last ps connected

        charObj = (Character) connectedPSs.lastElement();
      }

      return charObj;
    }//end getCurrentPS

    /**
     * When the current letter has no handler, it is dropped from the list and null is returned;
     * the call does not fall back to the previously connected session.
     */
    private HllHandler getCurrentHandler()
    {
      HllHandler handler = null;
      Character objShortName = getCurrentPS();

     if (objShortName != null)
     {// there are connections, get handler

      handler = (HllHandler) STable.getHandler(objShortName);

      if (handler == null)
      {// handler not registered, it was terminated individually

       removeDisconnectedPS(objShortName);
      }
     }

      return handler;
    }//end getCurrentHandler

    /**
     * verify has already required a session letter in the data for this function, so targetSession
     * is set here.
     */
    private void connectPS( short functionNo,
                            Data data,
                            DataLength dataLength,
                            ReturnCode returnCode )
    {
      HllHandler handler = (HllHandler) STable.getHandler(targetSession);

     if (handler != null)
     {
      handler.hllapi(this, functionNo, data, dataLength, returnCode);
      short rc = returnCode.getReturnCode();
      // Return codes 0, 4 and 5 all mean the connection exists, and each of them makes this
      // session the current one; any other code leaves the list unchanged.
      switch (rc)
      {
   case  0:
        case  4:
        case  5:// connecting to PS in addition to current PS list
          addConnectedPS(targetSession);
      }
     }
     else
     {
      returnCode.setReturnCode((short)1);
     }
    }//end connectPS

//
//  DisconnectPS
//

    private Vector reservedPSs = new Vector();

    /**
     * Letters are stored in uppercase and only once, so a second reserve of the same session adds
     * nothing.
     */
    private void addReservedPS(char c)
    {
      Character charObj = new Character(Character.toUpperCase(c));
      if (!reservedPSs.contains(charObj))
        reservedPSs.addElement(charObj);
    }

    private void removeReservedPS(char c)
    {
      Character charObj = new Character(Character.toUpperCase(c));
      reservedPSs.removeElement(charObj);
    }

    private boolean isReservedPS(char c)
    {
      Character charObj = new Character(Character.toUpperCase(c));
      return reservedPSs.contains(charObj);
    }

    /**
     * The release is sent with its own ReturnCode, so the disconnect result stays in returnCode
     * unless the release fails, which turns it into 9.
     */
    private void disconnectPS( short functionNo,
                               Data data,
                               DataLength dataLength,
                               ReturnCode returnCode )
    {
      HllHandler handler = (HllHandler) STable.getHandler(targetSession);
     if (handler != null)
     {
      handler.hllapi(this, functionNo, data, dataLength, returnCode);
      // A reservation does not outlive the connection: the session is released and dropped from
      // the reserved list whatever the release returns.
      if (isReservedPS(targetSession))
      {
       // release reserved session
       ReturnCode rc = new ReturnCode();
       rc.setReturnCode((short)0);
       handler.hllapi(this, (short)12/* release */, null, null, rc);
       removeReservedPS(targetSession);
       if (rc.getReturnCode() != 0)
       {
        returnCode.setReturnCode((short)9);/* api specific */
       }
      }
     }
     else
     {
      returnCode.setReturnCode((short)1);
     }

     // The letter is removed even when no handler exists, so a session that has ended no longer
     // counts as connected.
     removeDisconnectedPS(targetSession);
    }//end disconnectPS

//
//  SendKey
//

    private void sendKey( short functionNo,
                          Data data,
                          DataLength dataLength,
                          ReturnCode returnCode )
    {
     // For this function verify has already run calculateStrLen, so in end-of-text mode the length
     // checked here is the trimmed length.
     if (dataLength.getDataLength()>255)
     {
      returnCode.setReturnCode((short)2);// parm error
     }
     else
     {
      sendToTarget(functionNo, data, dataLength, returnCode);
     }
    }//end sendKey

//
//  QuerySessions
//

    private short getPSSize(HllHandler handler)
    {
      // Returns 0 for a configured model not listed here.
      short psSize = 0;

     // With option 17 at 0 (CFGSIZE) the size comes from the configured model, e.g. "3" gives
     // 2560; with NOCFGSIZE it is rows times columns of the live screen, e.g. 24*80 = 1920.
     if (getOption(17/*CFGSIZE*/) == 0)
     {// size from configured screen model

      String scrModel = handler.getACLProperties().getProperty("ScreenModel");
      if (scrModel.equals("2"))
       psSize = 1920;
      else if (scrModel.equals("3"))
       psSize = 2560;
      else if (scrModel.equals("4"))
       psSize = 3440;
      else if (scrModel.equals("5"))
       psSize = 3564;
      else if (scrModel.equals("6"))
       psSize = 3168;
     }
     else
     {// size from current presentation space

      ACLPS ps = ((ACLTerminal)handler.getACLProperties()).getPS();
      psSize = (short)(ps.getRows()*ps.getColumns());
     }

     return psSize;
    }//end getPSSize

    private void querySessions( Data data,
                                DataLength dataLength,
                                ReturnCode returnCode )
    {
      // Reports the number of active sessions in dataLength and, when the buffer is valid, one
      // 12-byte entry per session in letter order.
      returnCode.setReturnCode((short)0);

      byte [] baData = data.getData();
      int len = dataLength.getDataLength();
      int expectedSessions = 0;

     // The length must be a positive multiple of 12, e.g. 36 gives room for 3 entries; a null
     // array is allocated at that size and stored back into data for the caller.
     if (len>0 && len%12==0)
     {// 12 bytes per session entry

      if (baData != null)
      {
       if (baData.length == len)
       {
        expectedSessions = len/12;
       }
       else
       {
        returnCode.setReturnCode((short)2);// parm error
       }
      }
      else
      {
       expectedSessions = len/12;
       baData = new byte[len];
       data.setData(baData);
      }
     }
     else
     {
      returnCode.setReturnCode((short)2);// parm error
     }

      HllHandler handler = null;
      int activeSessions = 0;

     if (returnCode.getReturnCode()==0)
     {
      // Zeroing first leaves unused entries and the unfilled parts of short names as zero bytes.
      for (int i=0; i<baData.length; i++)
      {
       baData[i] = 0;
      }

      // entry offset   0: session ID
      //                1- 8: long name
      //                9: session type
      //               10-11: presentation space size

      byte byteA = (byte)'A';
      // Letters A to Z are checked in order, so entries come out sorted by session letter.
      for (int i=0; i<26; i++)
      {
       handler = (HllHandler) STable.getHandler((char)('A'+i));
       // The counter goes up for every session found, even when there is no room left, so the full
       // count is still known when the buffer is too small.
       if (handler != null && ++activeSessions <= expectedSessions)
       {
        // Entry n (counting from 1) starts at (n-1)*12, e.g. the third session found starts at
        // byte 24.
        int offset = (activeSessions-1)*12;
        baData[offset] = (byte)(byteA+i);

        try
        {
         // Copies the first 8 bytes of the long name; a shorter name throws at the first missing
         // byte, and the bytes after it stay zero.
         byte [] sessionLongName = handler.getSessionLongName().getBytes();
         for (int j=0; j<8; j++)
          baData[offset+1+j] = sessionLongName[j];
        }
        catch (Throwable e) {;} //screen name truncated

        short psSize = 0;
        // Only session types 0, 2 and 4 report a screen size; types 1 and 3 leave it 0.
        switch (Integer.parseInt( handler.
           getACLProperties().getProperty("SessionType")))
        {
         case 0:
          baData[offset+9] = 68;
          psSize = getPSSize(handler);
          break;

         case 1:
          baData[offset+9] = 69;
          break;

         case 2:
          baData[offset+9] = 70;
          psSize = getPSSize(handler);
          break;

         case 3:
          baData[offset+9] = 71;
          break;

         case 4:
          baData[offset+9] = 72;
          psSize = getPSSize(handler);
          break;
        }//end switch

        // The size is written low byte first, e.g. 1920 = 0x0780 gives 0x80 then 0x07.
        baData[offset+10] = (byte)  psSize;
        baData[offset+11] = (byte) (psSize>>>8);
       }
      }//endfor

      // The entries that fit stay filled; the error says the list is incomplete, and dataLength
      // still reports the full count.
      if (activeSessions > expectedSessions)
      {// buffer too small for all sessions
       returnCode.setReturnCode((short)2);
      }
     }
     else
     {// only count the active sessions

      // Invalid buffer arguments still yield the session count, so a caller can learn the size it
      // needs: count*12.
      for (int i=0; i<26; i++)
      {
       handler = (HllHandler) STable.getHandler((char)('A'+i));
       if (handler != null)
       {
        activeSessions++;
       }
      }
     }

     // Both branches reach this line, so dataLength always ends up holding the number of active
     // sessions.
     dataLength.setDataLength((short)activeSessions);
    }//end querySessions

//
//  Reserve / Release
//

    private void reserve( short functionNo,
                          Data data,
                          DataLength dataLength,
                          ReturnCode returnCode )
    {
     // Code 5 is also treated as a reservation, so both 0 and 5 record the session.
     sendToTarget(functionNo, data, dataLength, returnCode);
     int rc = returnCode.getReturnCode();
     if (rc==0 || rc==5)
     {
      addReservedPS(targetSession);
     }
    }//end reserve

    private void release( short functionNo,
                          Data data,
                          DataLength dataLength,
                          ReturnCode returnCode )
    {
     // Without a recorded reservation, 9 is returned and the handler is not called.
     if (isReservedPS(targetSession))
     {
      sendToTarget(functionNo, data, dataLength, returnCode);
      removeReservedPS(targetSession);
     }
     else
     {
      returnCode.setReturnCode((short)9);/* api specific */
     }
    }//end release

//
//  CopyOIA
//

    private void copyOIA( short functionNo,
                          Data data,
                          DataLength dataLength,
                          ReturnCode returnCode )
    {
      // The buffer must be at least 103 bytes; a null array is allocated at the requested length
      // and stored into data for the handler to fill.
      returnCode.setReturnCode((short)0);

      byte [] baData = data.getData();
      int len = dataLength.getDataLength();

     if (len>=103)
     {
      if (baData==null)
      {
       baData = new byte[len];
       data.setData(baData);
      }
      else if (baData.length != len)
      {
       returnCode.setReturnCode((short)2);// parm error
      }
     }
     else
     {
      returnCode.setReturnCode((short)2);// parm error
     }

     if (returnCode.getReturnCode()==0)
     {
      sendToTarget(functionNo, data, dataLength, returnCode);
     }
    }//end copyOIA

//
//  Pause
//

    private Object pauseObject = null;
    /**
     * Set by notifyPauseObject while holding the pause monitor, and read after the wait ends to
     * tell an early wake-up from a timeout.
     */
    private boolean pauseObjectNotified = false;

    /**
     * Waits dataLength half-seconds, e.g. 4 waits up to 2000 ms; a length of 0 or less returns at
     * once with 0. The JHll monitor from hllapi stays held during the wait, while
     * setNotificationPS and setNotificationOIA are not synchronized and can still reach
     * notifyPauseObject.
     */
    private void pause( DataLength dataLength,
                        ReturnCode returnCode )
    {
      returnCode.setReturnCode((short)0);//success if return

     if (dataLength.getDataLength()>0)
     {
      Object pauseImpl = new Object();
      // With option 6 at 0 (FPAUSE) the wait object is local and never published, so only the
      // timeout or an interrupt ends it.
      if (getOption(6/*FPAUSE*/) == 0)
      {// unconditional pause uses pauseImpl object

       try
       {
        synchronized (pauseImpl)
        {// timed-wait returns if time expired

         pauseImpl.wait(dataLength.getDataLength()*500);
        }
       }
        catch (InterruptedException ignored)
        {// interrupted wait returns as if time expired
        }

      }
       else
       {// conditional pause uses pauseObject to grant early return

        // Publishing pauseImpl and clearing the flag happen inside its monitor, so a notification
        // cannot slip in between these steps and the start of the wait.
        try
        {
         synchronized (pauseImpl)
         {
          // signal pause time if supervisor notifies pause object

          pauseObject = pauseImpl;
          pauseObjectNotified = false;

          // timed-wait returns if time expired

          pauseImpl.wait(dataLength.getDataLength()*500);
         }
        }
          catch (InterruptedException ignored)
          {// interrupted wait returns as if time expired
          }
          finally
          {// timed wait expired and pause object not notified
           // or else pause object is already notified

           pauseObject = null;

           // A notification before or just after the timeout both give 26; only a pause with no
           // notification ends with 0.
           if (pauseObjectNotified)
           {// notification occurred asynchronously
            // while pause wait just ended

            returnCode.setReturnCode((short)26);
           }
          }

      }//end else (if getOptions != 0)

     }//endif length>0
    }//end pause

    /**
     * Does nothing when no conditional pause is waiting, so host notifications can call it at any
     * time.
     */
    private void notifyPauseObject()
    {
      if (pauseObject != null)
      {
       synchronized (pauseObject)
       {// conditional pause return
        pauseObjectNotified = true;
        pauseObject.notifyAll();
       }
      }
    }

//
//  QuerySystem
//

    private void querySystem( Data data,
                              ReturnCode returnCode )
    {
      // The reply is a fixed 35-byte string: a null array gets it through setString, an array of
      // exactly 35 bytes is filled in place, and any other length returns 2.
      byte[] baData = data.getData();
     if (baData==null)
     {
      data.setString("103030695000UE010100000000000000000");
      returnCode.setReturnCode((short)0);
     }
     else
     if (35/*35-bytes*/==baData.length)
     {
      byte[] baInfo = ("103030695000UE010100000000000000000").getBytes();
      for(int i=0; i<35; i++)
      {
       baData[i] = baInfo[i];
      }
      returnCode.setReturnCode((short)0);
     }
     else
     {
      returnCode.setReturnCode((short)2);// parm error
     }
    }//end querySystem

//
//  ResetSystem
//

    private boolean isSupported( HllHandler handler,
                                 int            options )
    {
      // Maps the SessionType property to its support bit: 0 to 32, 1 to 256, 2 to 64, 3 to 512, 4
      // to 128. An unlisted type keeps 0, so the test below fails and the function is reported as
      // not supported.
      int typeFilter = 0;
      // each session type has its own support bit in the attribute
      switch (Integer.parseInt(handler.
        getACLProperties().getProperty("SessionType")))
      {
       case 0:

        typeFilter = 32;
        break;

       case 1:

        typeFilter = 256;
        break;

       case 2:

        typeFilter = 64;
        break;

       case 3:

        typeFilter = 512;
        break;

       case 4:

        typeFilter = 128;
        break;
      }//end switch
  // For example, attribute 226 sets bits 32, 64 and 128, so sessions of types 0, 2 and 4 pass and
  // types 1 and 3 get 10.
  if ((options&typeFilter)==0)
      {
       return false;
      }
      return true;
    }//end isSupported

    /**
     * Undoes everything this instance started, in this order: options, reservations, connections,
     * host notifications, close intercepts and keystroke intercepts. Each list is cleared whatever
     * the handlers return, and any failure shows only as 9.
     */
    private void resetSystem(ReturnCode returnCode)
    {
      returnCode.setReturnCode((short)0);

      setDefaultOptions();  /* reset options - 1-17 */

      ReturnCode rc = new ReturnCode();
      int errCount = 0;     /* 0 is success */

      // reset reserved presentation spaces

      char [] shortName = new char[1];
      Enumeration myEnum = reservedPSs.elements();
      while (myEnum.hasMoreElements())
      {
       shortName[0] = ((Character) myEnum.nextElement()/* session ID char */).
                       charValue();
       HllHandler handler = (HllHandler) STable.getHandler(shortName[0]);
       if (handler != null)
       {
        // The session letter as data lets verify(1) set targetSession, so connectPS can add the
        // session to connectedPSs and the disconnect loop below also disconnects it.
        Data data = new Data(new String(shortName));

        // connect presentation space if never connected during session

        if (verify((short) 1, data, null, rc))
        {
         connectPS( (short) 1, data, null, rc);
        }

        rc.setReturnCode((short)0);
        // The release goes straight to the handler, so release's own check against the reserved
        // list is skipped while that list is still being enumerated.
        handler.hllapi(this, (short)12/* release */, null, null, rc);

        if (rc.getReturnCode() != 0)
        {
         errCount++;
        }
       }//endif handler!=null
      }//endwhile

      reservedPSs.removeAllElements();

      // reset connected presentation spaces

      myEnum = connectedPSs.elements();
      while (myEnum.hasMoreElements())
      {
       HllHandler handler = (HllHandler) STable.getHandler(
        ((Character) myEnum.nextElement()/* session ID character */).charValue());
       if (handler != null)
       {
        rc.setReturnCode((short)0);
        handler.hllapi(this, (short)2/* disconnect */, null, null, rc);

        if (rc.getReturnCode() != 0)
        {
         errCount++;
        }
       }//endif handler!=null
      }//endwhile

      connectedPSs.removeAllElements();

      // reset host notifications

      myEnum = startedHNs.keys();
      while (myEnum.hasMoreElements())
      {
       HllHandler handler = (HllHandler) STable.getHandler(
        ((Character) myEnum.nextElement()/* session ID character */).charValue());
       if (handler != null)
       {
        handler.hllapi(this, (short)25/* stopHN */, null, null, rc);

        if (rc.getReturnCode() != 0)
        {
         errCount++;
        }
       }//endif handler!=null
      }//endwhile

      startedHNs.clear();

      // reset close intercepts

      myEnum = closeInterceptors.elements();
      while (myEnum.hasMoreElements())
      {
       HllHandler handler = (HllHandler) STable.getHandler(
        ((Character) myEnum.nextElement()/* session ID character */).charValue());
       if (handler != null)
       {
        rc.setReturnCode((short)0);
        handler.hllapi(this, (short)43/* stopCI */, null, null, rc);

        if (rc.getReturnCode() != 0)
        {
         errCount++;
        }
       }//endif handler!=null
      }//endwhile

      closeInterceptors.removeAllElements();

      // reset keystroke intercepts

      myEnum = keystrokeInterceptors.elements();
      while (myEnum.hasMoreElements())
      {
       HllHandler handler = (HllHandler) STable.getHandler(
        ((Character) myEnum.nextElement()/* session ID character */).charValue());
       if (handler != null)
       {
        rc.setReturnCode((short)0);
        handler.hllapi(this, (short)53/* stopKI */, null, null, rc);

        if (rc.getReturnCode()!=0)
        {
         errCount++;
        }
       }//endif handler!=null
      }//endwhile

      keystrokeInterceptors.removeAllElements();

      if (errCount>0)
      {
       returnCode.setReturnCode((short)9);/* api specific */
      }
    }//end resetSystem

//
//  QuerySessionStatus
//

    private void querySessionStatus( Data data,
                                     DataLength dataLength,
                                     ReturnCode returnCode )
    {
      // Fills an 18-byte status block for the session that verify resolved from the first data
      // character, or for the current session.
      returnCode.setReturnCode((short)0);

      byte [] baData = data.getData();

     try
     {
      // Writing byte 17 checks that at least 18 bytes exist; a null or shorter array throws and
      // becomes 2 before anything is written.
      baData[17] = 0; // syntax verification
     }
      catch (RuntimeException e)
      {
       returnCode.setReturnCode((short)2);
      }

     if (returnCode.getReturnCode()==0)
     {
      // data offset    0: session ID
      //                1- 8: Long name
      //                9: Session Type
      //               10: Status Bitflags
      //               11-12: rows
      //               13-14: columns
      //               15-16: code page
      //               17: must be present

      HllHandler handler = (HllHandler) STable.getHandler(targetSession);

     if (handler != null)
     {
      // The first byte of the uppercase session letter, e.g. 'B' for a call given "b".
      baData[0] = (targetSession.toString()).getBytes()[0];

 // Clearing bytes 1 to 16 leaves the unfilled parts of a short name, and the rows and columns of
 // types 1 and 3, as zero.
 for (int i=1; i<=16; i++)
      {
       baData[i] = 0;
      }

      try
      {
       // A long name shorter than 8 bytes throws at the first missing byte, and the rest stays
       // zero.
       byte [] baLongName = handler.getSessionLongName().getBytes();
       for (int i=0; i<8; i++)
        baData[1+i] = baLongName [i];
      }
      catch (RuntimeException e) {;} //screen name truncated

      ACLPS ps = null;

  switch (Integer.parseInt( handler.
         getACLProperties().getProperty("SessionType")))
      {
       case 0:

        baData[9] = 68;
        ps = ((ACLTerminal)handler.getACLProperties()).getPS();
        break;

       case 1:

        baData[9] = 69;
        break;

       case 2:

        baData[9] = 70;
        ps = ((ACLTerminal)handler.getACLProperties()).getPS();
        break;

       case 3:

        baData[9] = 71;
        break;

       case 4:

        baData[9] = 72;
        ps = ((ACLTerminal)handler.getACLProperties()).getPS();
        break;
      }//end switch

      if (ps != null)
      {// no PS for session leaves rows,cols 0
       short rows = (short) ps.getRows();
       short cols = (short) ps.getColumns();
       // Rows and columns are written low byte first, e.g. 24 rows and 80 columns give 24, 0, 80,
       // 0.
       baData[11] = (byte)   rows;
       baData[12] = (byte)  (rows>>>8);
       baData[13] = (byte)   cols;
       baData[14] = (byte)  (cols>>>8);
      }

      // The status byte is written as 0x80 for every session found.
      baData[10] = (byte) 0x80;

  // Only the upper 16 bits of the CodePage property are kept, e.g. 2424832 (0x00250000) gives
  // 0x0025, stored as 0x25 then 0x00.
  int icp = Integer.parseInt(handler.
         getACLProperties().getProperty("CodePage"));
      short scp = (short)(icp>>>16/*keep upper 16 bits*/);

      baData[15] = (byte)  (scp);
      baData[16] = (byte) ((scp)>>>8);
     }
     else //no session
     {
      returnCode.setReturnCode((short)1);
     }
     }//end if success verifying data
    }//end querySessionSatus(...)

//
//  Host Notification
//

    private static class HostNotification
    {
      /**
       * Set by the notification callbacks, and read and cleared by queryHostUpdate.
       */
      boolean ps = false;
      boolean oia = false;

    }//end HostNotification

    /**
     * Keys are uppercase session Characters taken from targetSession, so callers of
     * setNotificationPS and setNotificationOIA must pass uppercase letters to match an entry.
     */
    private Hashtable startedHNs = new Hashtable();

    /**
     * Marks a screen update only when notification was started for c, but wakes a conditional
     * pause whether or not it was.
     */
    void setNotificationPS(char c)
    {
      Character charObj = new Character(c);
      HostNotification hn = (HostNotification) startedHNs.get(charObj);
     if (hn != null)
      hn.ps = true;
     notifyPauseObject();
    }

    /**
     * Like setNotificationPS but sets the OIA flag.
     */
    void setNotificationOIA(char c)
    {
      Character charObj = new Character(c);
      HostNotification hn = (HostNotification) startedHNs.get(charObj);
      if (hn != null)
       hn.oia = true;
      notifyPauseObject();
    }

    private void startHostNotification( short functionNo,
                                        Data data,
                                        DataLength dataLength,
                                        ReturnCode returnCode )
    {
      returnCode.setReturnCode((short)0);

      String strData = null;
      char request = '\000';

     // The request type is read at offset 1, or at offset 6 when offset 1 holds 'A'; data too
     // short for the needed offset throws and becomes 2.
     try
     {
      strData = new String(data.getData());
      request = strData.charAt(1);
      if ('A' == request)
      {// request type follows at offset 6
       request = strData.charAt(6);
      }
     }
      catch (RuntimeException e)
      {
       returnCode.setReturnCode((short)2);//parm error
      }

     if (returnCode.getReturnCode()==0)
     {
      // Only the request types P, O and B are accepted; anything else returns 2 without calling
      // the handler.
      if ('P' != request && 'O' != request && 'B' != request)
      {
       returnCode.setReturnCode((short)2);//parm error
      }
      else
      {
       HllHandler handler = (HllHandler) STable.getHandler(targetSession);
       if (handler != null)
       {
        handler.hllapi(this, functionNo, data, dataLength, returnCode);
        if (returnCode.getReturnCode()==0)
        {
         // put replaces any earlier entry, so restarting a notification clears the flags still
         // pending.
         startedHNs.put(targetSession, new HostNotification());
        }
       }
       else
       {
        returnCode.setReturnCode((short)1);//host not connected
       }
      }
     }
    }//end startHostNotification

    private void queryHostUpdate( Data data,
                                  ReturnCode returnCode )
    {
      // Works only from local flags and does not call the handler; it reports 23 for both updates,
      // 22 for the screen only, 21 for the OIA only and 0 for none.
      HostNotification hn = (HostNotification) startedHNs.get(targetSession);

     if (hn != null)
     {
      if (hn.ps && hn.oia)
       returnCode.setReturnCode((short)23);
      else if (hn.ps)
       returnCode.setReturnCode((short)22);
      else if (hn.oia)
       returnCode.setReturnCode((short)21);
      else
       returnCode.setReturnCode((short)0);

      // Clearing the flags after reading means each update is reported only once.
      hn.ps = false;
      hn.oia = false;
     }
     else
     {
      returnCode.setReturnCode((short)8);//notification not started
     }
    }//end queryHostUpdate

    private void stopHostNotification( short functionNo,
                                       Data data,
                                       DataLength dataLength,
                                       ReturnCode returnCode )
    {
      HllHandler handler = (HllHandler) STable.getHandler(targetSession);

     if (handler != null)
     {
      // After the handler runs, the local bookkeeping sets the final code: 8 when no notification
      // was recorded, 0 when one was removed.
      handler.hllapi(this, functionNo, data, dataLength, returnCode);
      if (startedHNs.remove(targetSession) == null)
       returnCode.setReturnCode((short)8);//notification not started
      else
       returnCode.setReturnCode((short)0);
     }
     else
     {
      // The entry is dropped even without a handler, so a later query returns 8.
      startedHNs.remove(targetSession);
      returnCode.setReturnCode((short)1);//host not connected
     }
    }//end stopHostNotification

//
//  String length
//

    private boolean calculateStrLen( Data data,
                                     DataLength dataLength,
                                     ReturnCode returnCode)
    {
     // Returns true when dataLength and data are consistent; in end-of-text mode it shortens both
     // before the call is passed on.
     boolean rc = true;

     // Option 1 set to STREOT: the text ends at the first EOT character (option 2). With '#' as
     // EOT, "ABC#D" becomes data "ABC" and dataLength 3, while "#ABC" and text with no '#' return
     // 2 because an empty or unterminated string is rejected.
     if (getOption(1/*String length*/) == 1 /*end of text*/)
     {
      String strData = null;
      try
      {
       strData = new String(data.getData());
      }
       catch (NullPointerException ne)
       {
        returnCode.setReturnCode((short)2);
        rc = false;
       }

      if (rc)
      {
       char charEOT = (char)getOption(2);
       int index = strData.indexOf(charEOT); // 1'st instance of EOT
       if(index <= 0)
       {// no End Of Text character, parm error
        returnCode.setReturnCode((short)2);
        rc = false;
       }
       else
        strData = strData.substring(0, index);

       if (rc)
       {
        dataLength.setDataLength((short)strData.length());
        // The shortened array replaces the caller's data, so handlers see only the text before
        // EOT.
        data.setData(strData.getBytes());
       }
      }
     }
     else
     if (getOption(1/*String length*/) == 0/*at length*/)
     {
      // With STRLEN the length must be positive and equal the array length, e.g. length 5 with a
      // 5-byte array passes and length 6 returns 2.
      if ( dataLength.getDataLength() > 0 &&
           data.getData() != null )
      {
       if  (dataLength.getDataLength() != data.getData().length)
       {
        returnCode.setReturnCode((short)2);
        rc = false;
       }
      }
      else
      {
       returnCode.setReturnCode((short)2);
       rc = false;
      }
     }
     else
     {
      // Any option 1 value other than 0 or 1 returns 9.
      returnCode.setReturnCode((short)9);/* api specific */
      rc = false;
     }

     return rc;

    }//end calculateStrLen

//
//  Close Intercept
//

    private Vector closeInterceptors = new Vector();

    /**
     * Letters are stored in uppercase and only once, so starting an intercept twice on a session
     * records it once.
     */
    private void addCloseInterceptor(char c)
    {
      Character charObj = new Character(Character.toUpperCase(c));
      if (!closeInterceptors.contains(charObj))
        closeInterceptors.addElement(charObj);
    }

    private void removeCloseInterceptor(char c)
    {
      Character charObj = new Character(Character.toUpperCase(c));
      closeInterceptors.removeElement(charObj);
    }

    private boolean hasCloseInterceptor(char c)
    {
      Character charObj = new Character(Character.toUpperCase(c));
      return closeInterceptors.contains(charObj);
    }

    private void startCloseIntercept( short functionNo,
                                      Data data,
                                      DataLength dataLength,
                                      ReturnCode returnCode )
    {
     // verify has required a session letter in the data for this function; only a result of 0
     // records the intercept.
     sendToTarget(functionNo, data, dataLength, returnCode);
     if (returnCode.getReturnCode()==0)
     {
      addCloseInterceptor(targetSession);
     }
    }//end startCloseIntercept

    private void queryCloseIntercept( short functionNo,
                                      Data data,
                                      DataLength dataLength,
                                      ReturnCode returnCode )
    {
     // Without a recorded intercept, 8 is returned and the handler is not called.
     if (hasCloseInterceptor(targetSession))
     {
      sendToTarget(functionNo, data, dataLength, returnCode);
     }
     else
     {
      returnCode.setReturnCode((short)8);//no interceptor
     }
    }//end queryCloseIntercept

    private void stopCloseIntercept( short functionNo,
                                     Data data,
                                     DataLength dataLength,
                                     ReturnCode returnCode)
    {
     if (hasCloseInterceptor(targetSession))
     {
      sendToTarget(functionNo, data, dataLength, returnCode);
      // The record is removed whatever the handler returns.
      removeCloseInterceptor(targetSession);
     }
     else
     {
      returnCode.setReturnCode((short)8);//no interceptor
     }
    }//end stopCloseIntercept

//
//  Keystroke Intercept
//

    private Vector keystrokeInterceptors = new Vector();

    /**
     * Letters are stored in uppercase and only once.
     */
    private void addKeystrokeInterceptor(char c)
    {
      Character charObj = new Character(Character.toUpperCase(c));
      if (!keystrokeInterceptors.contains(charObj))
        keystrokeInterceptors.addElement(charObj);
    }

    private void removeKeystrokeInterceptor(char c)
    {
      Character charObj = new Character(Character.toUpperCase(c));
      keystrokeInterceptors.removeElement(charObj);
    }

    private boolean hasKeystrokeInterceptor(char c)
    {
      Character charObj = new Character(Character.toUpperCase(c));
      return keystrokeInterceptors.contains(charObj);
    }

    private void startKeystrokeIntercept( short functionNo,
                                          Data data,
                                          DataLength dataLength,
                                          ReturnCode returnCode)
    {
     try
     {
      // The request type at offset 1 must be 'D' or 'L'; null or data shorter than 2 bytes throws
      // and becomes 2.
      String strData = new String(data.getData());
      char request = strData.charAt(1);

     if ( request == 'D' ||
          request == 'L'   )
     {
      sendToTarget(functionNo, data, dataLength, returnCode);
      if (returnCode.getReturnCode()==0)
      {
       addKeystrokeInterceptor(targetSession);
      }
     }
     else
      returnCode.setReturnCode((short)2);//parm error
     }
      catch (java.lang.RuntimeException e)
      {
       returnCode.setReturnCode((short)2);//parm error
      }
    }//end startKeystrokeIntercept

    private void getKey( short functionNo,
                         Data data,
                         DataLength dataLength,
                         ReturnCode returnCode )
    {
     try
     {
      byte [] baData = data.getData();

      // The buffer must be exactly 8 bytes; any other length, or a null array, returns 9 rather
      // than 2.
      if (baData.length == 8)
      {
       if (hasKeystrokeInterceptor(targetSession))
       {
        sendToTarget(functionNo, data, dataLength, returnCode);
       }
       else
        returnCode.setReturnCode((short)8);//no interceptor
      }
      else
       returnCode.setReturnCode((short)9);//api specific
     }
      catch (java.lang.RuntimeException e)
      {
       returnCode.setReturnCode((short)9);//api specific
      }
    }//end getKey

    private void postInterceptStatus( short functionNo,
                                      Data data,
                                      DataLength dataLength,
                                      ReturnCode returnCode )
    {
     try
     {
      // The request type at offset 1 must be 'A' or 'R', and is checked before whether an
      // intercept exists.
      String strData = new String(data.getData());
      char request = strData.charAt(1);

     if ( request == 'A' ||
          request == 'R'   )
     {
      if (hasKeystrokeInterceptor(targetSession))
      {
       sendToTarget(functionNo, data, dataLength, returnCode);
      }
      else
      {
       returnCode.setReturnCode((short)8);//no interceptor
      }
     }
     else
      returnCode.setReturnCode((short)2);//parm error
     }
      catch (java.lang.RuntimeException e)
      {
       returnCode.setReturnCode((short)2);//parm error
      }
    }//end postInterceptStatus

    private void stopKeystrokeIntercept( short functionNo,
                                         Data data,
                                         DataLength dataLength,
                                         ReturnCode returnCode)
    {
     if (hasKeystrokeInterceptor(targetSession))
     {
      // The record is removed whatever the handler returns.
      sendToTarget(functionNo, data, dataLength, returnCode);
      removeKeystrokeInterceptor(targetSession);
     }
     else
     {
      returnCode.setReturnCode((short)8);//no interceptor
     }
    }//end stopKeystrokeIntercept


//
//  Verification
//

    private static class HllInfoBase
    {
     /**
      * Function number and attribute bits are matched by verify and isSupported.
      */
     short functionNo;
     int attribute;

     HllInfoBase(short fn, int attrb)
     {
      functionNo = fn;
      attribute = attrb;
     }
    }//endclass hllInfoBase

    // attribute bits: low 5 bits select the target session
    // (2 current PS, 4 session ID in data or current PS,
    // 16 session ID in data), 0x20-0x200 the supported session
    // types, 0x400 string length calculation
    private static HllInfoBase [] hllTable = new HllInfoBase []
                                             {
                                              new HllInfoBase( (short) 1,     /*connectPS*/
                                                               240) ,
                                              new HllInfoBase( (short) 2,     /*disconnectPS*/
                                                               226) ,
                                              new HllInfoBase( (short) 3,     /*sendKey*/
                                                               1250) ,
                                              new HllInfoBase( (short) 4,
                                                               226) ,
                                              new HllInfoBase( (short) 5,
                                                               226) ,
                                              new HllInfoBase( (short) 6,
                                                               1250) ,
                                              new HllInfoBase( (short) 7,
                                                               226) ,
                                              new HllInfoBase( (short) 8,
                                                               226) ,
                                              new HllInfoBase( (short) 9,     /*setSessionParameters*/
                                                               224) ,
                                              new HllInfoBase( (short) 10,    /*querySessions*/
                                                               992) ,
                                              new HllInfoBase( (short) 11,    /*reserve*/
                                                               226) ,
                                              new HllInfoBase( (short) 12,    /*release*/
                                                               226) ,
                                              new HllInfoBase( (short) 13,    /*copyOIA*/
                                                               226) ,
                                              new HllInfoBase( (short) 14,
                                                               226) ,
                                              new HllInfoBase( (short) 15,
                                                               1250) ,
                                              new HllInfoBase( (short) 18,    /*pause*/
                                                               224) ,
                                              new HllInfoBase( (short) 20,    /*querySystem*/
                                                               224) ,
                                              new HllInfoBase( (short) 21,    /*resetSystem*/
                                                               224) ,
                                              new HllInfoBase( (short) 22,    /*querySessionStatus*/
                                                               996) ,
                                              new HllInfoBase( (short) 23,    /*startHN*/
                                                               228) ,
                                              new HllInfoBase( (short) 24,    /*queryHostUpdate*/
                                                               228) ,
                                              new HllInfoBase( (short) 25,    /*stopHN*/
                                                               228) ,
                                              new HllInfoBase( (short) 30,
                                                               1250) ,
                                              new HllInfoBase( (short) 31,
                                                               226) ,
                                              new HllInfoBase( (short) 32,
                                                               226) ,
                                              new HllInfoBase( (short) 33,
                                                               1250) ,
                                              new HllInfoBase( (short) 34,
                                                               226) ,
                                              new HllInfoBase( (short) 40,
                                                               226) ,
                                              new HllInfoBase( (short) 41,    /*startCI*/
                                                               176) ,
                                              new HllInfoBase( (short) 42,    /*queryCI*/
                                                               176) ,
                                              new HllInfoBase( (short) 43,    /*stopCI*/
                                                               176) ,
                                              new HllInfoBase( (short) 50,    /*startKI*/
                                                               228) ,
                                              new HllInfoBase( (short) 51,    /*getKey*/
                                                               228) ,
                                              new HllInfoBase( (short) 52,    /*postInterceptStatus*/
                                                               228) ,
                                              new HllInfoBase( (short) 53,    /*stopKI*/
                                                               228) ,
                                              new HllInfoBase( (short) 90,    /*file transfer*/
                                                               1056) ,
                                              new HllInfoBase( (short) 91,    /*file transfer*/
                                                               1056) ,
                                              new HllInfoBase( (short) 99,    /*convert*/
                                                               224) ,
                                             };

    /**
     * Set anew by each verify call and read by the handlers and sendToTarget later in the same
     * call; null for functions with no session selector. resetSystem calls verify again in the
     * middle of its run, which changes it.
     */
    private Character targetSession;

    /**
     * Runs three checks in order: required arguments by function number, the target session from
     * the hllTable selector bits, and session type support. Only then does it apply string-length
     * processing, so data is never rewritten for a call that is rejected.
     */
    private boolean verify( short functionNo,
                            Data data,
                            DataLength dataLength,
                            ReturnCode returnCode )
    {
      boolean rc = false;

     // With a null returnCode, rc stays false and the call returns without reporting anything.
     if (returnCode!=null)
     {
     // syntax and parameter validation
     switch (functionNo)
     {
      case  1:
      case 20:
      case 23:
      case 24:
      case 25:
      case 41:
      case 42:
      case 43:
      case 50:
      case 51:
      case 52:
      case 53:
        rc = (data!=null);
        if (!rc)
          returnCode.setReturnCode((short)2);//parm error
        break;
      case 2:
      case 4:
      case 11:
      case 12:
      case 21:
      case 40:
        rc = true;
        break;
      case 18:
        rc = (dataLength!=null);
        if (!rc)
          returnCode.setReturnCode((short)2);//parm error
        break;
      case 3:
      case 5:
      case 6:
      case 8:
      case 9:
      case 10:
      case 13:
      case 15:
      case 22:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 90:
      case 91:
      case 99:
        rc = (data!=null) && (dataLength!=null);
        if (!rc)
          returnCode.setReturnCode((short)2);//parm error
        break;
      case 14:
        rc = (dataLength!=null);
        if (!rc)
          returnCode.setReturnCode((short)2);//parm error
        break;
      case 7:
        rc = (dataLength!=null);
        if (!rc)
          returnCode.setReturnCode((short)2);//parm error
        break;
      default:
        // Numbers not listed here get 10 and never reach the table lookup below.
        returnCode.setReturnCode((short)10);//not supported
        break;
     }//end switch
     }//endif !=null

     if (!rc)
      return false;

     // function number validation

     int idx;
     for ( idx=0;
           idx<hllTable.length;
           idx++
         )
     {
      if (hllTable[idx].functionNo == functionNo)
       break;  // function number found at idx
     }
                // every function number accepted above
                // has an entry in hllTable

     // function dependent parameter verification
     // establishing session ID if relevant

      targetSession = null;

     // The low 5 bits pick how the session is found, e.g. 226 & 0x1f = 2 (current session), 996 &
     // 0x1f = 4 (letter in data or current), 240 & 0x1f = 16 (letter required) and 224 & 0x1f = 0
     // (none).
     switch (hllTable[idx].attribute & 0x1f)
     {
      case 2:
        targetSession = getCurrentPS();
        if (targetSession == null)
        {
         returnCode.setReturnCode((short)1);//ps not connected
         rc = false;
        }
        break;

      case 4:
        try
        {
         // The first data character is uppercased, so "b" targets session B; a blank or NUL falls
         // back to the current session, and anything else returns 2.
         char c = Character.toUpperCase(data.getString().charAt(0));
         if (c>='A' && c<='Z')
         {
          targetSession = new Character(c);
         }
         else
         if ( ' '==c || c=='\000' )
         {
          targetSession = getCurrentPS();
          if (targetSession == null)
          {
           returnCode.setReturnCode((short)1);//ps not connected
           rc = false;
          }
         }
         else
         {
          returnCode.setReturnCode((short)2);//parm error
          rc = false;
         }
        }
         catch (Exception e)
         {
          returnCode.setReturnCode((short)2);//parm error
          rc = false;
         }
         break;

      case 16:
        try
        {
         // A letter sets the target and the break leaves the switch; a non-letter, or data whose
         // first character cannot be read, falls through to the error below.
         char c = Character.toUpperCase(data.getString().charAt(0));
         if (c>='A' && c<='Z')
         {
          targetSession = new Character(c);
          break;
         }
        }
         catch (Exception e)
         {}
        returnCode.setReturnCode((short)2);//parm error
        rc = false;
        break;

      default:
        // Functions without a selector skip the session and support checks; 90 and 91 (attribute
        // 1056 has the 0x400 bit) still get string-length processing here.
        if ((hllTable[idx].attribute&0x400)!=0)
         rc = calculateStrLen(data, dataLength, returnCode);
        return rc;

     }//end switch

     if (!rc)
      return false; /* errors are from targetSession */

     // functional support validation

     HllHandler handler = (HllHandler)
                           STable.getHandler(targetSession);

     if (handler != null)
     {
      // Uses the whole attribute, so only the session-type bits decide, e.g. 176 allows types 0
      // and 4 only.
      if (!isSupported(handler, hllTable[idx].attribute))
      {
       returnCode.setReturnCode((short)10);//not supported
       return false;
      }
     }
     else
     {
      returnCode.setReturnCode((short)1);//host not connected
      return false;
     }

     // after all validation, we can calculate dataLength

     if ((hllTable[idx].attribute&0x400)!=0)
      rc = calculateStrLen(data, dataLength, returnCode);

     return rc;

    }//end verify(...)

    /**
     * Every forwarded call goes through this method, which reports 1 when the target session has
     * no handler.
     */
    private void sendToTarget( short functionNo,
                               Data data,
                               DataLength dataLength,
                               ReturnCode returnCode )
    {
     HllHandler handler = (HllHandler)
                           STable.getHandler(targetSession);

     if (handler != null)
     {
      handler.hllapi(this, functionNo, data, dataLength, returnCode);
     }
     else
     {
      returnCode.setReturnCode((short)1);//host not connected
     }
    }//end sendToTarget

//
//  File Transfer
//

    private void xfrFile( short functionNo,
                          Data data,
                          DataLength dataLength,
                          ReturnCode returnCode )
    {
     // Requests over 128 bytes are rejected with 2 before the data is read.
     if (dataLength.getDataLength()<=128)
     {
      byte [] baData = data.getData();
      String strData = new String(baData);
      int blankToken = 0;

      // skip leading blanks, find first blank after them
      for (int start=0;
           start==(blankToken = strData.indexOf(' ', start));
           start++)
      {}

      if (-1 != blankToken)
      {
       HllHandler handler = null;
       // A colon after that blank names the session: the character before it is the letter, and
       // two bytes are removed from the data.
       int colonToken = strData.indexOf(':', blankToken+1);

       if (-1 != colonToken)
       {// session ID given before the colon, remove "X:" from data

        char shortName = strData.charAt(colonToken-1);
        handler = (HllHandler) STable.getHandler(shortName);

        int i;
        // Shifts the rest of the array two bytes left over the letter and colon, then zeroes the
        // last two bytes, so "  SEND D:F" becomes "  SEND F" followed by two zero bytes while the
        // array length stays the same.
        for (i=colonToken-1; i<baData.length-2; i++)
        {
         baData[i] = baData[i+2];
        }
        baData[i++] = 0;
        baData[i] = 0;
       }
       else
       {
        // Without a colon the current session is used, and a stale current session found here
        // gives null.
        handler = getCurrentHandler();
       }

       if (handler != null)
       {
        // Bit 32 alone means only sessions of type 0 accept a file transfer; the others get 10.
        if (isSupported(handler, 32))
        {
         handler.hllapi(this, functionNo, data, dataLength, returnCode);
        }
        else
        {
         returnCode.setReturnCode((short)10);//not supported
        }
       }
       else
       {
        returnCode.setReturnCode((short)2);//parm error
       }
      }
      else
      {
       returnCode.setReturnCode((short)2);//parm error
      }
     }
     else
     {
      returnCode.setReturnCode((short)2);//parm error
     }
    }//end xfrFile

//
//  Convert
//

    private void convert( short functionNo,
                          Data data,
                          DataLength dataLength,
                          ReturnCode returnCode)
    {
      // The session letter is the first data character, used as given (not uppercased) and not
      // taken from targetSession, because verify resolves no target for this function; unreadable
      // data leaves NUL.
      char shortName = '\000';
     try
     {
      String strData = new String(data.getData());
      shortName = strData.charAt(0);
     }
      catch (java.lang.RuntimeException e){}

      HllHandler handler = (HllHandler)
                            STable.getHandler(shortName);
     if (handler != null)
     {
      // Attribute 224 admits session types 0, 2 and 4.
      if (!isSupported(handler, 224))
      {
       returnCode.setReturnCode((short)10);//not supported
       return;
      }
     }
     else
     {
      // A missing session gives 9998 here, unlike the 1 used by the other functions.
      returnCode.setReturnCode((short)9998);//failed session verification
      return;
     }

      handler.hllapi(this, functionNo, data, dataLength, returnCode);
    }//end convert

}//end class JHll
