package com.fentaza.iConnect.acl.net.tn3270;

import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.net.telnet.TelnetRecordHandler;
import com.fentaza.iConnect.acl.net.telnet.TelnetRecordListener;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SunflareIOException;
import com.fentaza.iConnect.util.SunflareResourceBundle;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Subclass of TelnetRecordHandler which implements the TN3270-specific
 *  part of the Telnet protocol.
 *
 * Telnet option codes used: 0 BINARY, 1 ECHO, 3 SUPPRESS-GO-AHEAD,
 *  6 TIMING-MARK, 24 TERMINAL-TYPE, 25 END-OF-RECORD, 40 TN3270E.
 */
public class Tn3270RecordHandler extends TelnetRecordHandler
        implements TelnetRecordListener
{
    protected Tn3270RecordListener listener;

// variable to indicate whether terminal is currently in simple or enhanced TN3270 telnet state
    private int stateTn = STATE_TN_NONE;
    private static final int STATE_TN_NONE = 0;
    private static final int STATE_TN_SIMPLE = 1;
    private static final int STATE_TN_ENHANCED = 2;

// variable to keep track of whether HOST wants the terminal to echo
    private boolean remoteEchoMode = false;

// variables to keep track of agreed option values
// false means TELNET option not in use; true means TELNET option in use.
    private boolean binary;
    private boolean eor;					// end of record

// options enabled on the host side and on our side
    private BitSet hostOpts;
    private BitSet myOpts;

// keep track of terminal type subnegotiations sent
    private int receivedSubTermType;

// keep track of functions proposed for this connection
    private boolean[] tneFunctions;


// various strings used for requestRetryCode error messages
    private static final int ERROR_UNRECOGNIZED_SUBNEGOTIATION = 1;
    private static final int ERROR_TERMINAL_SUBNEGOTIATION     = 2;
    private static final int ERROR_NOTTN3270E_TERMTYPE         = 3;
    private static final int ERROR_NOTTN3270E_DEVTYPEIS        = 4;
    private static final int ERROR_NOTTN3270E_TNEFUNCS         = 5;
    private static final int ERROR_NOTTN3270E_TNEFUNCSIS       = 6;
    private static final int ERROR_DEVTYPE_REJECT              = 7;
    private static final String TN3270_RECEIVE  = "TN3270 RECEIVE";

// various strings used for error messages
    public static final String RES_UNRECOGNIZEDSUBERR = "UNRECOGNIZEDSUBERR";
    public static final String RES_TERMTYPESUBERR = "TERMTYPESUBERR";
    public static final String RES_DEVTYPEUNEXPECTEDSUBERR = "DEVTYPEUNEXPECTEDSUBERR";
    public static final String RES_DEVTYPENOTSUPSUBERR = "DEVTYPENOTSUPSUBERR";
    public static final String RES_DEVTYPENAMESUBERR = "DEVTYPENAMESUBERR";
    public static final String RES_DEVTYPEIMCOMPATIBLESUBERR = "DEVTYPEIMCOMPATIBLESUBERR";

// cached class reference used for resource lookups
    static Class tn3270Class;


    public Tn3270RecordHandler(SessionOwner owner,
                              Tn3270RecordListener listener)
    {
        super(owner);
        // Registers this handler as the Telnet layer's listener. The TN3270 listener then receives
        // only what this class passes on.
        super.listener=this;
        this.listener=listener;
    }


    public synchronized void connectionOpen(
            boolean retry, boolean[] tneFunctions)
            throws SunflareIOException
    {
        // The array keeps the caller's reference until function negotiation replaces it with a new
        // one.
        this.tneFunctions = tneFunctions;
        stateTn = STATE_TN_NONE;
        remoteEchoMode=false;
        hostOpts = new BitSet();
        myOpts = new BitSet();
        binary = false;
        eor = false;
        receivedSubTermType=0;
        // The negotiation state is reset before the base class opens the connection, so replies to
        // the first option records start from empty option sets.
        super.connectionOpen(retry);
    }

/********************************
*	Received packet handling	*
*********************************/

    public void receivedBinary(CommsRecord data, boolean beginRecord,
                               boolean endRecord)
    {
        listener.receivedBinary(data,beginRecord,endRecord);
    }

    public void receivedAscii(CommsRecord data)
    {
        try
        {
            // IAC
            if (data.getByte(0) == -1)
            {
                // Telnet command bytes are compared as signed Java bytes: 0xFF is -1 and 0xF1 is
                // -15. SB, WILL, WONT, DO and DONT are 0xFA down to 0xFE, which is -6 down to -2.
                switch (data.getByte(1))
                {
                    // NOP: do nothing
                    case -15:
                        break;

                    // SB
                    case -6:
                        // The payload is the record minus its leading IAC SB and trailing IAC SE,
                        // which is 2 bytes each side. For example, a 9-byte record gives the 5
                        // bytes from index 2 to 6.
                        byte[] subNegotiationData = data.getData(2,
                                data.getDataLength() - 4);
                        receivedSubNegotiation(subNegotiationData);
                        break;
                    // WILL
                    case -5:
                        receivedWill(data.getByte(2));
                        break;
                    // WONT
                    case -4:
                        receivedWont(data.getByte(2));
                        break;
                    // DO
                    case -3:
                        receivedDo(data.getByte(2));
                        break;
                    // DONT
                    case -2:
                        receivedDont(data.getByte(2));
                        break;
                    default:
// pass anything else to listener
                        listener.receivedAscii(data);
                        break;
                }
                // Runs after every IAC record, including NOP and unknown commands, so the binary,
                // echo and TN state follow whatever the option sets now hold.
                checkStateChanges();
            }
            else
            {
// not a telnet command, pass it to the listener
                listener.receivedAscii(data);
            }
        }
        catch (SunflareIOException exc)
        {
            // the record is dropped
            return;
        }
    }

    public void suspendSend()
    {
        listener.suspendSend();
    }

    public void resumeSend()
    {
        listener.resumeSend();
    }

    private void receivedWill(byte value)
    {
        switch (value)
        {
            case 0:
            case 3:
            case 25:
                // Records the host option before replying DO, so checkStateChanges sees it once
                // this record is done.
                hostOpts.set(value);
                sendDo(value);
                break;
            case 1:
// if we allow the host to echo, we must also suppress GA's
                if (!hostOpts.get(3))
                    sendDo((byte)3);
                hostOpts.set(value);
                sendDo(value);
                break;
            case 6:
// we're ignoring the TIMING-MARK option
                break;
            case 40:
// accept TN3270E from the host only if we have agreed to it ourselves
                if (myOpts.get(40))
                    sendDo(value);
                else
                    sendDont(value);
                break;

            default:
                sendDont(value);
                break;
        }
    }

    private void receivedWont(byte value)
    {
        // Clears the host option for any code, even one that was never set, before replying DONT.
        hostOpts.clear(value);
        switch (value)
        {
        	case 6:
        		// TIMING-MARK is ignored
   				break;
            default:
                sendDont(value);
                break;
        }
    }

    private void receivedDo(byte value)
    {
        switch (value)
        {
            case 0:
            case 3:
            case 24:
            case 25:
                myOpts.set(value);
                sendWill(value);
                break;
            case 40:
// enhanced TN3270 implies EOR, BINARY and TERMINAL-TYPE
                myOpts.set(40);
                myOpts.set(25);
                myOpts.set(0);
                myOpts.set(24);
                hostOpts.set(25);
                hostOpts.set(0);
                hostOpts.set(24);
                stateTn = STATE_TN_ENHANCED;
                sendWill(value);
                break;
            default:
                sendWont(value);
                break;
        }
    }

    private void receivedDont(byte value)
    {
        // Clears our side of the option before the reply, so a DONT for an unknown code still gets
        // a WONT back.
        myOpts.clear(value);
        switch (value)
        {
            case 6:
// TIMING-MARK is ignored
                break;
            case 40:
// not using TELNET enhanced (3270) so turn off the options it implied
                myOpts.clear(40);
                myOpts.clear(25);
                myOpts.clear(0);
                myOpts.clear(24);
                hostOpts.clear(25);
                hostOpts.clear(0);
                hostOpts.clear(24);
                stateTn = STATE_TN_NONE;
                sendWont(value);
                break;
            default:
                sendWont(value);
                break;
        }
    }

    private void receivedSubNegotiation(byte[] data) throws SunflareIOException
    {
// TERMINAL-TYPE SEND
        if ((data.length == 2)
                && (data[0] == 24)
                && (data[1] == 1))
        {
            receivedSubTermType();
            return;
        }

// TN3270E SEND DEVICE-TYPE
        if ((data.length == 3)
                && (data[0] == 40)
                && (data[1] == 8)
                && (data[2] == 2))
        {
            receivedSubTneTermType();
            return;
        }

// TN3270E DEVICE-TYPE IS <type> [CONNECT <name>]
        if ((data.length >= 3)
                && (data[0] == 40)
                && (data[1] == 2)
                && (data[2] == 4))
        {
            int iStart,iStop;
// get device type sent by the host
            iStart=3;
            // Scans to the first 0x01 (CONNECT) or the end of the data. With no CONNECT byte,
            // iStop ends at data.length, so devType takes the rest and devName comes out empty.
            for (iStop=iStart; (iStop<data.length)&&(data[iStop]!=0x01); iStop++);
            byte[] devType = new byte[iStop-iStart];
            System.arraycopy(data,iStart,devType,0,devType.length);
// get device name to write to
            iStart=(iStop<data.length)?iStop+1:iStop;
            // This loop only moves iStop to data.length, so devName is every byte after CONNECT.
            // When there was no CONNECT byte, iStart stays at data.length and devName is empty.
            for (iStop=iStart; iStop<data.length; iStop++);
            byte[] devName = new byte[iStop-iStart];
            System.arraycopy(data,iStart,devName,0,devName.length);
            receivedSubTneDevTypeIs(devType,devName);
            return;
        }

// TN3270E DEVICE-TYPE REJECT REASON <code>
        if ((data.length == 5)
                && (data[0] == 40)
                && (data[1] == 2)
                && (data[2] == 6)
                && (data[3] == 5))
        {
            receivedSubTneDevTypeReject(data[4]);
            return;
        }

// TN3270E FUNCTIONS REQUEST
        if ((data.length >= 3)
                && (data[0] == 40)
                && (data[1] == 3)
                && (data[2] == 7))
        {
// remove prefix information from function list
            byte[] funcs = new byte[data.length-3];
            System.arraycopy(data,3,funcs,0,funcs.length);
            receivedSubTneFuncsReq(funcs);
            return;
        }

// TN3270E FUNCTIONS IS
        if ((data.length >= 3)
                && (data[0] == 40)
                && (data[1] == 3)
                && (data[2] == 4))
        {
// remove prefix information from function list
            byte[] funcs = new byte[data.length-3];
            System.arraycopy(data,3,funcs,0,funcs.length);
            receivedSubTneFuncsIs(funcs);
            return;
        }

// unrecognised subnegotiation: report a fatal error
        Class c = tn3270Class;
        if( c == null )
        {
            try
            {
                c = tn3270Class =
                    Class.forName("com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordHandler");
            }
            catch( ClassNotFoundException exc )
            {
                throw new NoClassDefFoundError( exc.getMessage() );
            }
        }
        String msg = SunflareResourceBundle.getString(RES_UNRECOGNIZEDSUBERR, c);
        // Any body that matched none of the patterns above is reported to the session owner as
        // fatal.
        logger.writeFatal(TN3270_RECEIVE, makeRetryCode(
                ERROR_UNRECOGNIZED_SUBNEGOTIATION), msg);
        sessOwner.reportSunflareIOException(TN3270_RECEIVE, makeRetryCode(
                ERROR_UNRECOGNIZED_SUBNEGOTIATION), msg, null);
    }


    private void receivedSubTermType() throws SunflareIOException
    {
// only allow ourselves to give a limited number of terminal names
        if( receivedSubTermType>2 )
        {
// too many send requests received - terminate comms
            Class c = tn3270Class;
            if( c == null )
            {
                try
                {
                    c = tn3270Class =
                        Class.forName("com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordHandler");
                }
                catch( ClassNotFoundException exc )
                {
                    throw new NoClassDefFoundError( exc.getMessage() );
                }
            }
            String msg = SunflareResourceBundle.getString(RES_TERMTYPESUBERR, c);
            logger.writeFatal(TN3270_RECEIVE, makeRetryCode(
                    ERROR_TERMINAL_SUBNEGOTIATION), msg);
            sessOwner.reportSunflareIOException(TN3270_RECEIVE, makeRetryCode(
                    ERROR_TERMINAL_SUBNEGOTIATION), msg, null);
            return;
        }
        receivedSubTermType++;
// now send terminal type
        byte[] btt = null;
        byte[] bdn = null;
        // The listener is queried under this handler's lock, the same lock connectionOpen holds.
        synchronized (this)
        {
            String stt = listener.queryTerminalType();
            try
            {
                // Terminal and LU names are sent as UTF-8 bytes. UTF8 is a charset every JVM must
                // provide, so the catch blocks turn an impossible case into a RuntimeException.
                btt = stt.getBytes("UTF8");
            }
            catch (UnsupportedEncodingException e)
            {
                throw new RuntimeException();
            }

// get device information from listener
            String luName=listener.queryDeviceName();

            // An empty LU name leaves bdn null, so no "@name" suffix is sent.
            if (!luName.equals(""))
            {
                try
                {
                    bdn = luName.getBytes("UTF8");
                }
                catch (UnsupportedEncodingException e)
                {
                    throw new RuntimeException();
                }
            }
        }
        sendSubTermType(btt,bdn);
    }

    private void sendSubTermType(byte[]tt, byte[] dn)
    {
        // Two bytes of prefix, plus "@" and the name when present. For example, type "IBM-3278-2"
        // (10 bytes) with LU "LU01" gives 2+10+1+4 = 17.
        int length = 2 + tt.length;
        if (dn != null)
            length += 1+dn.length;

// TERMINAL-TYPE IS <type>[@<lu name>]
        byte[] data = new byte[length];
        int pos=0;
        data[pos++] = 24;
        // TERMINAL-TYPE IS is code 0.
        data[pos++] = 0;
        System.arraycopy( tt, 0, data, pos, tt.length );
        pos += tt.length;

        if (dn != null)
        {
// add LU Name
            data[pos++] = (byte)'@';
            System.arraycopy( dn, 0, data, pos,dn.length );
        }


        sendSubNegotiation(data);
    }

    private void receivedSubTneTermType() throws SunflareIOException
    {
// we should never get one unless we're doing enhanced 3270
        if (!myOpts.get(40))
        {
// not doing TN3270E - terminate comms
            Class c = tn3270Class;
            if( c == null )
            {
                try
                {
                    c = tn3270Class =
                        Class.forName("com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordHandler");
                }
                catch( ClassNotFoundException exc )
                {
                    throw new NoClassDefFoundError( exc.getMessage() );
                }
            }
            String msg = SunflareResourceBundle.getString(RES_UNRECOGNIZEDSUBERR, c);
            logger.writeFatal(TN3270_RECEIVE, makeRetryCode(
                    ERROR_NOTTN3270E_TERMTYPE), msg);
            sessOwner.reportSunflareIOException(TN3270_RECEIVE, makeRetryCode(
                    ERROR_NOTTN3270E_TERMTYPE), msg, null);
            return;
        }

        byte[]btt = null;
        byte[]bdn = null;

// get details while synchronising with a reset
        boolean associate;
        synchronized (this)
        {
// request reply contains: terminal type and device to associate with
            String stt = listener.queryTerminalType();
            try
            {
                btt = stt.getBytes("UTF8");
            }
            catch (UnsupportedEncodingException e)
            {
                throw new RuntimeException();
            }
            bdn = null;
            String luName=listener.queryDeviceName();
            if (!luName.equals(""))
            {
                try
                {
                    bdn = luName.getBytes("UTF8");
                }
                catch (UnsupportedEncodingException e)
                {
                    throw new RuntimeException();
                }
            }

            // Read in the same locked block as the names, so the type, name and association flag
            // all come from one consistent snapshot.
            associate = listener.queryDeviceAssociation();
        }
        sendSubTneTermType(btt, bdn,associate);
    }

    private void receivedSubTneDevTypeIs(byte[] devType, byte[] devName) throws SunflareIOException
    {
// we should never get one unless we're doing enhanced 3270
        if (!myOpts.get(40))
        {
// not doing TN3270-E but we got a dev-type - terminate comms
            Class c = tn3270Class;
            if( c == null )
            {
                try
                {
                    c = tn3270Class =
                        Class.forName("com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordHandler");
                }
                catch( ClassNotFoundException exc )
                {
                    throw new NoClassDefFoundError( exc.getMessage() );
                }
            }
            String msg = SunflareResourceBundle.getString(RES_UNRECOGNIZEDSUBERR, c);
            logger.writeFatal(TN3270_RECEIVE, makeRetryCode(
                    ERROR_NOTTN3270E_DEVTYPEIS), msg);
            sessOwner.reportSunflareIOException(TN3270_RECEIVE, makeRetryCode(
                    ERROR_NOTTN3270E_DEVTYPEIS), msg, null);
        }
        else
        {
// the device type was accepted, so request our proposed functions

// set the device (lu) name we shall use
            try
            {
                // devName can be empty when the host sent no CONNECT name.
                listener.finalDeviceName(new String(devName, "UTF8"));
            }
            catch (UnsupportedEncodingException e)
            {
                throw new RuntimeException();
            }


// now find and request all our proposed tn3270 extended functions
            int i;
            int funcsLength = 0;
            // Index i in tneFunctions is TN3270E function code i. The two passes build the list of
            // enabled codes, so {true,false,true} becomes [0,2].
            for( i=0; i<tneFunctions.length; i++ )
            {
                if( tneFunctions[i] )
                    funcsLength++;
            }

            byte[] funcs = new byte[ funcsLength ];
            int k,pos=0;
            for( k=0; k<tneFunctions.length; k++ )
            {
                if( tneFunctions[k] )
                    funcs[pos++] = (byte)k;
            }

            sendSubTneFuncsReq( funcs );
        }
    }

    private void receivedSubTneDevTypeReject(byte reason) throws SunflareIOException
    {
// the host rejected our device type or name: report the reason
//  and refuse TN3270E
        String msg="";
        // The reason code is read as unsigned. Codes 1, 3, 4 and 5 map to fixed messages; any
        // other code appends its number to a generic message.
        switch(reason & 0xff)
        {
        	case 1:
                try
                {
	                msg = SunflareResourceBundle.getString(
	                		"DEVINUSESUBERR",
                			Class.forName(
                				"com.fentaza.iConnect.acl.net.telnet.TelnetRecordHandler"));
    	        }
        		catch (ClassNotFoundException exc)
        		{
        		}
        		break;
        	case 3:
	            Class c = tn3270Class;
	            if( c == null )
    	        {
        	        try
            	    {
                	    c = tn3270Class =
                    	    Class.forName("com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordHandler");
	                }
    	            catch( ClassNotFoundException exc )
        	        {
	        	        throw new NoClassDefFoundError( exc.getMessage() );
                	}
            	}
	            msg = SunflareResourceBundle.getString(RES_DEVTYPENAMESUBERR, c);
    	        break;
        	case 4:
	            c = tn3270Class;
	            if( c == null )
    	        {
        	        try
            	    {
                	    c = tn3270Class =
                    	    Class.forName("com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordHandler");
	                }
    	            catch( ClassNotFoundException exc )
        	        {
	        	        throw new NoClassDefFoundError( exc.getMessage() );
                	}
            	}
	            msg = SunflareResourceBundle.getString(RES_DEVTYPENOTSUPSUBERR, c);
    	        break;
        	case 5:
	            c = tn3270Class;
	            if( c == null )
    	        {
        	        try
            	    {
                	    c = tn3270Class =
                    	    Class.forName("com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordHandler");
	                }
    	            catch( ClassNotFoundException exc )
        	        {
	        	        throw new NoClassDefFoundError( exc.getMessage() );
                	}
            	}
	            msg = SunflareResourceBundle.getString(RES_DEVTYPEIMCOMPATIBLESUBERR, c);
    	        break;

            default:
// reason returned was not recognised; include the code in the message
           		// refuse TN3270E
            	sendWont((byte)40);
	            c = tn3270Class;
	            if( c == null )
    	        {
        	        try
            	    {
                	    c = tn3270Class =
                    	    Class.forName("com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordHandler");
	                }
    	            catch( ClassNotFoundException exc )
        	        {
	        	        throw new NoClassDefFoundError( exc.getMessage() );
                	}
            	}
	            msg = SunflareResourceBundle.getString(RES_DEVTYPEUNEXPECTEDSUBERR, c);
	            msg += ((reason & 0xff));
	            logger.writeFatal(TN3270_RECEIVE, makeRetryCode(
    	                ERROR_DEVTYPE_REJECT), msg);
        	    reportIOException(TN3270_RECEIVE, makeRetryCode(
            	        ERROR_DEVTYPE_REJECT), msg, null);
	            return;
        }

		// refuse TN3270E
       	sendWont((byte)40);
        logger.writeFatal(TN3270_RECEIVE, makeRetryCode(
                ERROR_DEVTYPE_REJECT), msg);
        reportIOException(TN3270_RECEIVE, makeRetryCode(
                ERROR_DEVTYPE_REJECT), msg, null);
    }

    private void receivedSubTneFuncsReq(byte[] funcs) throws SunflareIOException
    {
// we should never get one unless we're doing enhanced 3270
        if (!myOpts.get(40))
        {
// not doing TN3270E - terminate comms
            Class c = tn3270Class;
            if( c == null )
            {
                try
                {
                    c = tn3270Class =
                        Class.forName("com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordHandler");
                }
                catch( ClassNotFoundException exc )
                {
                    throw new NoClassDefFoundError( exc.getMessage() );
                }
            }
            String msg = SunflareResourceBundle.getString(RES_UNRECOGNIZEDSUBERR, c);
            logger.writeFatal(TN3270_RECEIVE, makeRetryCode(
                    ERROR_NOTTN3270E_TNEFUNCS), msg);
            sessOwner.reportSunflareIOException(TN3270_RECEIVE, makeRetryCode(
                    ERROR_NOTTN3270E_TNEFUNCS), msg, null);
            return;
        }
// by default we don't reject anything
        boolean reject=false;
// first reset our tneFunctions array
        tneFunctions = new boolean[tneFunctions.length];
// then enable the functions requested from the Host
        int i;
        for (i=0;i<funcs.length;i++)
        {
            byte func = funcs[i];
// if the function is +ve and within our range, turn it on
            if ((func < tneFunctions.length) && (func >=0))
                tneFunctions[func]=true;
            else
            {
// otherwise reject the host's request
                reject=true;
            }
        }
// the listener may turn functions off; what remains is sent back to the host
        reject=!listener.validateTneFunctions(tneFunctions)||reject;

// count how many options are set
        int length = 0;
        for (i=0; i<tneFunctions.length; i++)
            if (tneFunctions[i])
                length++;

        funcs = new byte[ length ];
        int pos = 0;

// now copy the remaining true values from tneFunctions into funcs
        for (i=0; i<tneFunctions.length; i++)
        {
            if (tneFunctions[i])
                funcs[pos++] = (byte)i;
        }

// if rejected, propose our own function list back to the host;
//  otherwise confirm the list and start using it
        if (reject)
            sendSubTneFuncsReq(funcs);
        else
        {
            listener.finalTneFunctions(tneFunctions);
            // Enhanced state is reported only once the function list is agreed, not when TN3270E
            // is first accepted.
            listener.reportTnState(true);
            sendSubTneFuncsIs(funcs);
        }
    }

    private void receivedSubTneFuncsIs(byte[] funcs) throws SunflareIOException
    {
// we should never get one unless we're doing enhanced 3270
        if (!myOpts.get(40))
        {
// not doing TN3270E - terminate comms
            Class c = tn3270Class;
            if( c == null )
            {
                try
                {
                    c = tn3270Class =
                        Class.forName("com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordHandler");
                }
                catch( ClassNotFoundException exc )
                {
                    throw new NoClassDefFoundError( exc.getMessage() );
                }
            }
            String msg = SunflareResourceBundle.getString(RES_UNRECOGNIZEDSUBERR, c);
            logger.writeFatal(TN3270_RECEIVE, makeRetryCode(
                    ERROR_NOTTN3270E_TNEFUNCSIS), msg);
            sessOwner.reportSunflareIOException(TN3270_RECEIVE, makeRetryCode(
                    ERROR_NOTTN3270E_TNEFUNCSIS), msg, null);
            return;
        }
// by default we don't reject anything
        boolean reject=false;
// first reset our tneFunctions array
        tneFunctions = new boolean[tneFunctions.length];
// then enable the functions confirmed by the Host
        int i;
        for (i=0;i<funcs.length;i++)
        {
            byte func = funcs[i];
// if the function is +ve and within our range, turn it on
            if ((func < tneFunctions.length) && (func >=0))
                tneFunctions[func]=true;
            else
            {
                reject=true;
            }
        }
// what we leave turned on is what is used for this enhanced 3270 session
        listener.finalTneFunctions(tneFunctions);
        listener.reportTnState(true);
    }

///*********************OUTGOING*****************************///

    private void sendSubTneTermType(byte[] tt, byte[] dn, boolean associate)
    {
        // Three prefix bytes, plus a flag byte and the name when present. For example, type
        // "IBM-3278-2" with LU "LU01" gives 3+10+1+4 = 18.
        int length = 3 + tt.length;
        if (dn != null)
            length += 1+dn.length;

// TN3270E DEVICE-TYPE REQUEST <type> [ASSOCIATE|CONNECT <name>]
        byte[] data = new byte[length];
        int pos=0;
        data[pos++] = 40;
        data[pos++] = 2;
        // DEVICE-TYPE REQUEST is code 7.
        data[pos++] = 7;
        System.arraycopy( tt, 0, data, pos, tt.length );
        pos += tt.length;

        if (dn != null)
        {
            if (associate)
// add LU Name with associate flag
                data[pos++] = (byte)0;
            else
// add LU Name with connect flag
                data[pos++] = (byte)1;
            System.arraycopy( dn, 0, data, pos,dn.length );
        }

        sendSubNegotiation(data);
    }

    private void sendSubTneFuncsReq(byte[] funcs)
    {
// TN3270E FUNCTIONS REQUEST <list>
        byte[] data = new byte[3 + funcs.length];
        int pos=0;
        data[pos++] = 40;
        data[pos++] = 3;
        data[pos++] = 7;
        System.arraycopy(funcs,0,data,pos,funcs.length);
        sendSubNegotiation(data);
    }

    private void sendSubTneFuncsIs(byte [] funcs)
    {
// TN3270E FUNCTIONS IS <list>
        byte[] data = new byte[3+funcs.length];
        int pos=0;
        data[pos++] = 40;
        data[pos++] = 3;
        data[pos++] = 4;
        System.arraycopy(funcs,0,data,pos,funcs.length);

        sendSubNegotiation( data );
    }

    private void sendSubNegotiation(byte[] data)
    {
// IAC SB <data> IAC SE
        CommsRecord toSend=new CommsRecord(2+data.length+2);
        toSend.setByte((byte)-1,0);
        toSend.setByte((byte)-6,1);
        toSend.setData(data,2);
        toSend.setByte((byte)-1,2+data.length+0);
        // SE is 0xF0, which is -16 as a signed byte.
        toSend.setByte((byte)-16,2+data.length+1);
        sendAscii(toSend);
    }

    private void checkStateChanges()
    {
        checkBinaryMode();
        checkEchoMode();
        checkTn();
    }

    private void checkBinaryMode()
    {
        boolean oldBinary = binary;
        boolean oldEor = eor;
        binary=hostOpts.get(0);
        eor=hostOpts.get(25);
        // BINARY changing takes priority. An EOR change is applied only when BINARY stayed the
        // same in this pass.
        if (binary!=oldBinary)
            setBinaryReceive(binary);
        else if (eor!=oldEor)
            setBinaryReceive(eor);
    }

    private void checkEchoMode()
    {
        boolean oldRemoteEchoMode=remoteEchoMode;
        remoteEchoMode=hostOpts.get(1);
        if (remoteEchoMode!=oldRemoteEchoMode)
            listener.reportEchoMode(remoteEchoMode);
    }

    private void checkTn()
    {
        int oldStateTn=stateTn;
        // Enhanced state follows our own TN3270E bit alone. Simple state needs BINARY and EOR
        // agreed in both directions.
        if (myOpts.get(40))
            stateTn=STATE_TN_ENHANCED;
        else
        if ((hostOpts.get(25))&&
                (hostOpts.get(0))&&
                (myOpts.get(25))&&
                (myOpts.get(0)))
        {
            stateTn=STATE_TN_SIMPLE;
            // The listener hears only about entering simple state. Enhanced state is reported by
            // the function negotiation, and a drop to no TN3270 state is not reported here.
            if (stateTn!=oldStateTn)
                listener.reportTnState(false);
        }
        else
            stateTn=STATE_TN_NONE;
    }

    public void reportBusy(boolean busy)
    {
        listener.reportBusy(busy);
    }

}
