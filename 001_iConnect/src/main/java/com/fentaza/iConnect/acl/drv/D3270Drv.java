package com.fentaza.iConnect.acl.drv;

import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.net.tn3270.SnaHandler;
import com.fentaza.iConnect.acl.net.tn3270.SnaListener;
import com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordHandler;
import com.fentaza.iConnect.acl.net.tn3270.Tn3270RecordListener;
import com.fentaza.iConnect.acl.property.HostPropertyIF;
import com.fentaza.iConnect.acl.property.LuNamePropertyIF;
import com.fentaza.iConnect.acl.property.ScreenModelPropertyIF;
import com.fentaza.iConnect.acl.property.Tn3270PropertyIF;
import com.fentaza.iConnect.acl.util.FlowController;
import com.fentaza.iConnect.acl.util.SessionEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SessionReq;
import com.fentaza.iConnect.acl.util.SunflareBusyEvent;
import com.fentaza.iConnect.acl.util.SunflareIOException;
import com.fentaza.iConnect.acl.util.Translator;
import com.fentaza.iConnect.util.Dispatchable;
import com.fentaza.iConnect.util.Dispatcher;
import com.fentaza.iConnect.util.Notifier;

/**
 * This is the driver of the iConnect emulation protocol.
 *
 */
public final class D3270Drv implements DrvTerminal, Tn3270RecordListener,
                                       SnaListener
{
    private static final int CI_FREE = 0;
    private static final int CI_CLOSE = 1;
    private static final int CI_OPENING = 2;
    private static final int CI_OPEN_NVT = 3;
    private static final int CI_OPEN_SNA = 4;
    private static final int CI_CLOSING = 5;

    protected static final byte ASCII_LF = 0x0a;
    protected static final byte ASCII_CR = 0x0d;

    /*
        Used within this class to recognize that type of data being processed.
    */
    private static final int UNDEFINED_DATA = -1;
    private static final int TN_SNA_DATA = 1;

    /*
        Binary data types in TN3270-E mode.
    */
    private static final int TNE_NVT_DATA = 0;
    private static final int TNE_SNA_DATA = 1;

    private int binaryDataType;              // Next known binary data type


    /*
        Reference to the user of this driver.
    */
    private DrvTerminalListener listener;

    /*
        Used to serialise all notifications.
    */
    private Dispatcher dispatcher;
    private int busyCount;

    /*
        Objects that implement the Tn3270.
    */
    private Tn3270RecordHandler tn3270;
    private boolean[] tneFunctions;
    private SnaHandler snaconv;

    /*
        A reference to the object that contains user-selected properties
        and capabilities.
    */
    private SessionOwner sessionOwner;
    private int ciState = CI_FREE;
    private String negotiatedDeviceName = "";
    private boolean localEcho = true;
    private boolean tneMode = false;

    /*
        Used when sending non-terminal data in E mode.
    */
    private CommsRecord nvtSendBuffer = null;
    private int nvtDataLocation = -1;

    /*
        Flow control variables
    */
    private static final int MAX_BYTES_RECEIVED = 70000;
    private FlowController flowController = new FlowController(MAX_BYTES_RECEIVED);

    /*
       Emulation tracer
    */
    private D3270EmulTracer tracer;

    /*
        The notifier service from the session owner.
    */
    private Notifier notifier;

    /*
        The translator service from the session owner.
    */
    private Translator translator;


    /*
        Pre-created events to supply to the notifier.
    */
    private static final SunflareBusyEvent sunflareBusyEvent
        = new SunflareBusyEvent (true);
    private static final SunflareBusyEvent sunflareNotBusyEvent
        = new SunflareBusyEvent (false);


    /*
        Resources used by this object.
    */
    public static final String RES_NEGOTIATIONINCERR = "NEGOTIATIONINCERR";


    /**
     * Creates a new driver object.
     *
     * @param owner        the session owner
     * @param listener     the object listening to this driver
     */
    public D3270Drv (SessionOwner owner, DrvTerminalListener listener)
    {
        /*
            Save references to the user of this driver
        */
        this.listener = listener;
        sessionOwner = owner;

        /*
            Create the Dispatcher that will be used to ensure
            that this driver, and therefore the driver's parent,
            see events serially.
            Identify the dispatcher.
        */
        dispatcher = new Dispatcher (getClass ().getName ());
        busyCount = 0;

        /*
            Create the components that will be used to process data on
            the TELNET connection
        */
        tn3270 = new Tn3270RecordHandler (owner, this);
        snaconv = new SnaHandler (owner, this);
        tracer = new D3270EmulTracer (owner);

        /*
            Pick up information provided by SessionOwner
        */
        notifier = sessionOwner.accessNotifierService ();
        translator = sessionOwner.accessTranslatorService ();

        /*
            Ready to receive a connection instruction.
        */
        ciState = CI_CLOSE;

        /*
           Allocate the TN3270-E function list.
        */
        tneFunctions = new boolean [5];

        /*
           Register for session requests.
        */
        notifier.register (SessionReq.class, this);

    } // constructor D3270Drv


    /**
     * Called when the object is reclaimed by the gc.
     *
     * @throws Throwable when something untoward happens
     */
    protected void finalize () throws Throwable
    {
        super.finalize ();

        /*
           Deregister from the notifier.
        */
        notifier.deregister (SessionReq.class, this);

        /*
           Destroy all references.
        */
        notifier = null;
        dispatcher = null;
        tn3270 = null;
        translator = null;
        listener = null;

    } // finalize


    /**
     * Receives all implementations of the 'SessionReq' event.
     *
     * @param event the event
     */
    public void SessionReqListener (SessionReq event)
    {
        if (event.getValue () == 1)
        {
            resetBusy ();

            // Detail value 1073741824 (bit 30) selects a retry open. Any other detail starts a
            // first open. Both clear the busy count first, so a stale busy indication cannot
            // survive into the new session.
            if (event.getDetail () == 1073741824)
                dispatcher.add (new SessionRetry ());
            else
                dispatcher.add (new SessionOpen ());
        }
        else if (event.getValue () == 3)
        {
            // The device name is cleared at once, so state descriptions built while the close is
            // still queued show no stale device.
            negotiatedDeviceName = "";
            dispatcher.add (new SessionClose ());
        }

    } // SessionReqListener


    // Dispatchable SysReqProcessed
    /**
     * The generated hpts indicates that the sys_req is processed.
     *
     * @see   #sysReqProcessed
     */
    private final class SysReqProcessed implements Dispatchable
    { public void dispatch () { dispatchedSysReqProcessed (); } }


    // API to DrvTerminalListener
    /**
     * The consumer has processed the sys_req event.
     *
     * @see DrvTerminalListener#sysReqProcessed
     */
    public void sysReqProcessed ()
    {
    // LOG
        tracer.inboundEmulEvent ("SYS_REQ");

        dispatcher.add (new SysReqProcessed ());

    } // sysReqProcessed


    // Dispatchable NvtDataEntered
    /**
     * A newly-entered NVT character has been passed to this emulation.
     *
     * @see   #nvtDataEntered
     */
    private final class NvtDataEntered implements Dispatchable
    {
        private byte nvtData;
        NvtDataEntered (byte nvtData) { this.nvtData = nvtData; }
        public void dispatch () { dispatchedNvtDataEntered (nvtData); }
    }


    // API to DrvTerminalListener
    /**
     * The consumer has passed a single NVT character to the driver.
     *
     * @param nvtData the NVT character entered
     *
     * @see DrvTerminalListener#nvtDataEntered
     */
    public void nvtDataEntered (byte nvtData)
    {
    // LOG
        tracer.inboundNvtData (nvtData);

        dispatcher.add (new NvtDataEntered (nvtData));

    } // nvtDataEntered


    // Dispatchable NvtCrEntered
    /**
     * A newly-entered NVT CR has been passed to this emulation.
     *
     * @see   #nvtCrEntered
     */
    private final class NvtCrEntered implements Dispatchable
    { public void dispatch () { dispatchedNvtCrEntered (); } }


    // API to DrvTerminalListener
    /**
     * The consumer has passed an NVT CR to the drivers.
     *
     * @see DrvTerminalListener#nvtCrEntered
     */
    public void nvtCrEntered ()
    {
    // LOG
        tracer.inboundEmulEvent ("NVT_CR");

        dispatcher.add (new NvtCrEntered ());

    } // nvtCrEntered


    // Dispatchable SnaInboundData
    /**
     * Inbound SNA data is consumed here.
     *
     * @see   #snaInboundData
     */
    private final class SnaInboundData implements Dispatchable
    {
        private CommsRecord snaData;
        SnaInboundData (CommsRecord snaData) { this.snaData = snaData; }
        public void dispatch () { dispatchedSnaInboundData (snaData); }
    }


    // API to SnaListener
    /**
     * The consumer has received SNA data and wants it to be
     * processed.  Data consumption may be controlled here.
     *
     * @param snaData buffer containing the data
     *
     * @see SnaListener#snaInboundData
     */
    public void snaInboundData (CommsRecord snaData)
    {
    // LOG
        tracer.inboundSnaData (snaData.getData (0, snaData.getDataLength ()));

        dispatcher.add (new SnaInboundData (snaData));

    } // snaInboundData


    /*
       Returns a string describing the current state.
    */
    public synchronized String getCurrentStateDescription ()
    {
        StringBuffer sb = new StringBuffer ();

        sb.append (((HostPropertyIF) sessionOwner).getHostName ());
        sb.append (":");
        sb.append (((HostPropertyIF) sessionOwner).getHostPort ());
        sb.append (" ");
        sb.append (negotiatedDeviceName);

        return new String (sb.toString ());
    } // getCurrentStateDescription


    /*
       Controls the flow of data - outbound processing.
       All event processing that can generate output towards the consumer
       must have the flow controlled by this method.
    */
    private synchronized void outboundFlowControlAdd (CommsRecord data)
    {
        /*
           Set the busy indication if this is the first piece of data
           added to the aqueue.
        */
        setBusy ();

        /*
           Flow-control data towards the consumer.
           When exceeded threshold, suspendReceive ();
        */
        if (flowController.inc (data.getDataLength ()))
        {
            suspendReceive ();
        }

    } // outboundFlowControlAdd


    /*
       Controls the flow of data - outbound processing.
       All event processing that will drop data towards the consumer
       must have the flow controlled by this method.
    */
    private synchronized void outboundFlowControlRemove (CommsRecord data)
    {
        /*
           Clear the busy indication if this is the last piece of data
           removed from the aqueue.
        */
        clearBusy ();

        /*
           Flow-control data towards the consumer.
           When below threshold, resumeReceive ();
        */
        if (flowController.dec (data.getDataLength ()))
        {
            resumeReceive ();
        }

    } // outboundFlowControlRemove


    // API to DrvTerminalListener
    /**
     * Suspends the flow of data from the consumer.
     *
     * @see DrvTerminalListener
     */
    public void suspendReceive ()
    {
        tn3270.suspendReceive ();

    } // suspendReceive


    // API to DrvTerminalListener
    /**
     * Resumes the flow of data from the consumer.
     *
     * @see DrvTerminalListener
     */
    public void resumeReceive ()
    {
        tn3270.resumeReceive ();

    } // resumeReceive


    // API to DrvTerminalListener
    /**
     * Defines the capacity of the reconstruction queue for
     * sending data to the consumer.
     *
     * @param size the number of entries in the queue
     *
     * @see DrvTerminalListener#setInboundQueueCapacity
     */
    public synchronized void setInboundQueueCapacity (int size)
    {
        tn3270.setSendQueueCapacity (size);

    } // setInboundQueueCapacity


    // Dispatchable ReceivedBinary
    /**
     * Inbound binary data is consumed here.
     *
     * @see   #receivedBinary
     */
    private final class ReceivedBinary implements Dispatchable
    {
        private CommsRecord data;
        private boolean beginRecord;
        private boolean endRecord;
        ReceivedBinary (CommsRecord data,
                        boolean beginRecord, boolean endRecord)
        {
            this.data = data;
            this.beginRecord = beginRecord;
            this.endRecord = endRecord;
        }

        public void dispatch ()
            { dispatchedReceivedBinary (data, beginRecord, endRecord); }
    }


    // API to Tn3270RecordListener
    /**
     * Tn3270 has received binary data from the TELNET connection.
     *
     * @param data the received data
     * @param beginRecord indicates whether data is the start of a record
     * @param endRecord indicates whether data is the end of a record
     *
     * @see Tn3270RecordListener#receivedBinary
     */
    public void receivedBinary (CommsRecord data,
                                boolean beginRecord, boolean endRecord)
    {
        /*
           Check here the effect on the aqueue of adding this data.
        */
        outboundFlowControlAdd (data);

        /*
           Pass the data to the dispatcher.
        */
        dispatcher.add (new ReceivedBinary (data, beginRecord, endRecord));

    } // receivedBinary


    // Dispatchable ReceivedAscii
    /**
     * Inbound ASCII data is consumed here.
     *
     * @see   #receivedAscii
     */
    private final class ReceivedAscii implements Dispatchable
    {
        private CommsRecord data;
        ReceivedAscii (CommsRecord data) { this.data = data; }
        public void dispatch () { dispatchedReceivedAscii (data); }
    }


    // API to Tn3270RecordListener
    /**
     * Tn3270 has received ASCII data from the TELNET connection.
     *
     * @param data the received data
     *
     * @see Tn3270RecordListener#receivedAscii
     */
    public void receivedAscii (CommsRecord data)
    {
        /*
           Check here the effect on the aqueue of adding this data.
        */
        outboundFlowControlAdd (data);

        /*
           Pass the data to the dispatcher.
        */
        dispatcher.add (new ReceivedAscii (data));

    } // receivedAscii


    // Dispatchable FinalTneFunctions
    /**
     * Tn3270 has determined the final set of TN3270 functions.
     *
     * @see   #finalTneFunctions
     */
    private final class FinalTneFunctions implements Dispatchable
    {
        private boolean[] tneFunctionsReceived;
        FinalTneFunctions (boolean[] tneFunctionsReceived)
            { this.tneFunctionsReceived = tneFunctionsReceived; }
        public void dispatch () { dispatchedFinalTneFunctions
                                                    (tneFunctionsReceived); }
    }


    // API to Tn3270RecordListener
    /**
     * Tn3270 has determined the final set of TN3270 functions.
     *
     * @param tneFunctionsReceived the final set of negotiated functions
     *
     * @see Tn3270RecordListener#finalTneFunctions
     */
    public void finalTneFunctions (boolean[] tneFunctionsReceived)
    {
        dispatcher.add (new FinalTneFunctions (tneFunctionsReceived));

    } // finalTneFunctions


    // Dispatchable ReportEchoMode
    /**
     * Tn3270 has reported the echo state.
     *
     * @see   #reportEchoMode
     */
    private final class ReportEchoMode implements Dispatchable
    {
        private boolean remote;
        ReportEchoMode (boolean remote) { this.remote = remote; }
        public void dispatch () { dispatchedReportEchoMode (remote); }
    }


    // API to Tn3270RecordListener
    /**
     * Tn3270 has reported a change in echo mode.
     *
     * @param remote value of remote echo: true, host and remote echo;
     *               false, NVT local echo
     *
     * @see Tn3270RecordListener#reportEchoMode
     */
    public void reportEchoMode (boolean remote)
    {
        dispatcher.add (new ReportEchoMode (remote));

    } // reportEchoMode


    // Dispatchable ReportTnState
    /**
     * Tn3270 has reported the TELNET state as being either TN3270
     * or TN3270-E.
     *
     * @see   #reportTnState
     */
    private final class ReportTnState implements Dispatchable
    {
        private boolean extended;
        ReportTnState (boolean extended) { this.extended = extended; }
        public void dispatch () { dispatchedReportTnState (extended); }
    }


    // API to Tn3270RecordListener
    /**
     * Tn3270 has reported the new TELNET state as being regular TN3270
     * or TN3270-E.
     *
     * @param extended true, TN3270-E; false, TN3270
     *
     * @see Tn3270RecordListener#reportTnState
     */
    public void reportTnState (boolean extended)
    {
        dispatcher.add (new ReportTnState (extended));

    } // reportTnState


    // API to Tn3270RecordListener
    /**
     * Tn3270 has requested that the flow of outbound data be suspended.
     *
     * @see Tn3270RecordListener#suspendSend
     */
    public synchronized void suspendSend ()
    {
        listener.suspendSend ();

    } // suspendSend


    // API to Tn3270RecordListener
    /**
     * Tn3270 has requested that the flow of outbound data be resumed.
     *
     * @see Tn3270RecordListener#resumeSend
     */
    public synchronized void resumeSend ()
    {
        listener.resumeSend ();

    } // resumeSend


    // API to Tn3270RecordListener
    /**
     * Tn3270 is reporting that it is locked waiting for a response from
     * the terminal.
     * This is to allow data entry to be disabled or enabled.
     *
     * @param busy true, busy; false, not busy
     *
     * @see Tn3270RecordListener#reportBusy
     */
    public void reportBusy (boolean busy)
    {
        if (busy)
            notifier.event (sunflareBusyEvent);
        else
            notifier.event (sunflareNotBusyEvent);

    } // reportBusy


    // API to Tn3270QueryListener
    /**
     * Tn3270 requires the terminal type to be identified during
     * the TELNET negotiations.  The name may be just the bare
     * terminal type or contain other TELNET emulation requirements.
     *
     * @return the terminal type identifier
     *
     * @see Tn3270QueryListener#queryTerminalType
     */
    public String queryTerminalType ()
    {
        String stt = ((Tn3270PropertyIF) sessionOwner).getTerminalType ();
        // For example, terminal type "IBM-3278" with model "2" and extended mode enabled gives
        // "IBM-3278-2-E".
        String screenModel = ((ScreenModelPropertyIF) sessionOwner).getScreenModel ();
        stt += "-" + screenModel;
        if (((Tn3270PropertyIF) sessionOwner).isExtendedEnable ())
        {
            stt += "-E";
        }
        return stt;

    } // queryTerminalType


    // API to Tn3270QueryListener
    /**
     * Tn3270 requires the device name to be identified during
     * the TELNET negotiations.
     *
     * @return the device name
     *
     * @see Tn3270QueryListener#queryDeviceName
     */
    public String queryDeviceName ()
    {
        return ((LuNamePropertyIF) sessionOwner).getLuName ();

    } // queryDeviceName


    // API to Tn3270QueryListener
    /**
     * Tn3270 asks whether a device association is to be requested
     * during the TELNET negotiations.
     *
     * @return false, no association is requested
     *
     * @see Tn3270QueryListener#queryDeviceAssociation
     */
    public boolean queryDeviceAssociation ()
    {
        return false;

    } // queryDeviceAssociation


    // API to Tn3270QueryListener
    /**
     * Validates the received TELNET functions prior to sending
     * them to the host.
     * Any function that is received but @not@ expected is rejected.
     * Conversely, any function that is expected but @not@ received
     * is allowed.
     * Therefore, we need to return a list of exactly what the
     * host supports.
     *
     * @param tneFunctionsReceived as reported by the host
     *
     * @return true if functions acceptable, false otherwise
     *
     * @see Tn3270QueryListener#validateTneFunctions
     */
    public synchronized boolean validateTneFunctions
        (boolean[] tneFunctionsReceived)
        {
        boolean accept = true;

        // Both arrays must hold at least five entries; the index runs from 0 to 4.
        for (int functionListIndex = 0;
            functionListIndex < 5;
            functionListIndex++)
        {
            /*
               If the expected function is not received from the host,
               then accept it.
               If the expected function was not required,
               but the host has recorded it as required, then reject.
            */
            if (tneFunctions [functionListIndex] !=
                tneFunctionsReceived [functionListIndex])
            {
                if  (tneFunctions [functionListIndex])
                {
                    if (!tneFunctionsReceived [functionListIndex])
                    {
                        ;       /* accept a non-requirement */
                    }
                }
                else
                {
                    if (!tneFunctionsReceived [functionListIndex])
                    {
                        ;       /* accept a non-requirement */
                    }
                    else
                    {
                        tneFunctionsReceived [functionListIndex] = false;
                        accept = false;
                    }
                }
            }
            /*
               Else the TELNET function has the same state (either OK
               or not OK) in both the setup and the returned TELNET list
               so accept.
            */
        }

        return accept;

    } // validateTneFunctions


    // API to Tn3270QueryListener
    /**
     * Indicates the device name negotiated by TELNET.
     *
     * @param name the negotiated device name
     *
     * @see Tn3270QueryListener#finalDeviceName
     */
    public synchronized void finalDeviceName (String name)
    {
        negotiatedDeviceName = new String (name);

    } // finalDeviceName


    // API to SnaListener
    /**
     * Delivers an SNA response from the SNA subsystem.
     * The data will be consumed by this emulation.
     *
     * @param snaData the SNA message to be sent
     *
     * @see SnaListener#convertedTelnetSna
     */
    public synchronized void convertedTelnetSna (CommsRecord snaData)
    {
    // LOG
        tracer.outboundSnaData (snaData.getData (0, snaData.getDataLength ()));

        listener.snaOutboundData (snaData);

    } // convertedTelnetSna


    // API to SnaListener
    /**
     * Delivers a data stream in a transparent TELNET form.
     * This should have the correct framing as received.
     *
     * @param tnData the telnet packet to be sent
     * @param eorPad true, data ends a logical record; false otherwise
     * @param iacPad true, binary data; false, other data
     *
     * @see SnaListener#convertedSnaTelnet
     */
    public void convertedSnaTelnet (CommsRecord tnData,
                                    boolean eorPad, boolean iacPad)
    {
        if (iacPad)
            tn3270.sendBinary (tnData, true, eorPad);
        else
            tn3270.sendAscii (tnData);

    } // convertedSnaTelnet


    // API to SnaListener
    /**
     * Reports the maximum request-unit size required by the SNA manager.
     *
     * @param size the maximum RU size
     *
     * @see SnaListener#reportInboundRUSize
     */
    public void reportInboundRUSize (int size)
    {
        tn3270.setSendRecordSize (size);

    } // reportInboundRUSize


    // API to SnaListener
    /**
     * Reports the maximum request-unit size that can be received by the
     * SNA manager.
     *
     * @param size the maximum RU size
     *
     * @see SnaListener#reportOutboundRUSize
     */
    public void reportOutboundRUSize (int size)
    {
        tn3270.setReceiveRecordSize (size);

    } // reportOutboundRUSize


    // Dispatchable SessionOpen
    /**
     * Event passed to aqueue during opening.
     *
     * @see   #dispatchedSessionOpen
     */
    private final class SessionOpen implements Dispatchable
    {
        public void dispatch () { dispatchedSessionOpen (false); }
    }


    // Dispatchable SessionRetry
    /**
     * Retry event passed to aqueue during opening.
     *
     * @see   #dispatchedSessionOpen
     */
    private final class SessionRetry implements Dispatchable
    {
        public void dispatch () { dispatchedSessionOpen (true); }
    }


    /*
       This function can be called either for an initial request to
       TN3270 or as a retry.  The retry flag is passed on to the TN3270
       layer.
       Only acts when the session is closed.
    */
    private synchronized void dispatchedSessionOpen (boolean retry)
    {
        try
        {
            boolean[] tneFunctionsReq = new boolean [5];

            switch (ciState)
            {
                case CI_OPENING:    ;
                case CI_OPEN_NVT:   ;
                case CI_OPEN_SNA:   ;
                case CI_CLOSING:    break;

                // Only a closed session can be opened. Requests that arrive while opening, open or
                // closing fall through to break and are ignored.
                case CI_CLOSE:      ciState = CI_OPENING;

                // Notify opening
                notifier.event (new SessionEvent (1));

                /*
                    Open the SNA subsystem
                */
                snaconv.snaHandlerOpen (1);

                /*
                    Establish the local echo state.
                */
                localEcho = true;
                tneMode = false;             // initially NOT TN3270-E
                binaryDataType = UNDEFINED_DATA;

                nvtSendBuffer = null;
                nvtDataLocation = UNDEFINED_DATA;

                /*
                    Obtain the transmit requirements.
                    Send the connection open (TN3270) request to TN3270.
                */
                tneFunctions [0] = true;
                tneFunctionsReq [0] = true;
                tneFunctions [1] = false;
                tneFunctionsReq [1] = false;
                tneFunctions [2] = true;
                tneFunctionsReq [2] = true;
                tneFunctions [3] = false;
                tneFunctionsReq [3] = false;
                tneFunctions [4] = true;
                tneFunctionsReq [4] = true;

                tn3270.connectionOpen (retry, tneFunctionsReq);

                // There is no break after connectionOpen, but the following default is empty.
                default:
            }
        }
        catch (SunflareIOException exc)
        {
            // Not yet defined
        }

    } // dispatchedSessionOpen


    // Dispatchable SessionClose
    /**
     * Event passed to aqueue during close down.
     *
     * @see   #dispatchedSessionClose
     */
    private final class SessionClose implements Dispatchable
    {
        public void dispatch () { dispatchedSessionClose (); }
    }


    /*
       Can be called at any time.
       Synchronised to ensure that no request is started out-of-sequence.
    */
    private synchronized void dispatchedSessionClose ()
    {
        try
        {
            switch (ciState)
            {
                /*
                    When opening or open, tell Tn3270 we are closing and
                    close the SNA subsystem.
                */
                case CI_OPENING:    ;
                case CI_OPEN_NVT:   ;
                // The close runs in order: state CLOSING, then the closing event, then TN3270
                // close, then SNA close, then CLOSE. If connectionClose throws, the SNA close
                // and the move to CI_CLOSE still take place.
                case CI_OPEN_SNA:   ciState = CI_CLOSING;
                    notifier.event (new SessionEvent (3));

                    try
                    {
                        tn3270.connectionClose ();
                    }
                    finally
                    {
                    /*
                        Close the SNA subsystem
                    */
                    snaconv.snaHandlerClose ();

                    ciState = CI_CLOSE;
                    // Notify close completed
                    notifier.event (new SessionEvent (0));
                    }

                default:
            }
        }
        catch (SunflareIOException e)
        {
            // Not yet defined
        }

        /*
           Clear the busy indication whatever the outcome.
        */
        resetBusy ();

    } // dispatchedSessionClose


    /*
       The generated hpts indicates that the sys_req is processed.
    */
    private void dispatchedSysReqProcessed ()
    {
        // SYS_REQ is passed to the SNA handler only in SNA open mode; in any other state it is
        // dropped.
        switch (ciState)
        {
            /*
               Only permitted in SNA open mode.
            */
            case CI_OPEN_SNA:   snaconv.processSysReqTelnet (); break;

            default:    // Dropped in all other states
        }

    } // dispatchedSysReqProcessed


    /*
       A newly-entered NVT character has been passed to this emulation.
    */
    private void dispatchedNvtDataEntered (byte nvtData)
    {
        switch (ciState)
        {
            /*
               Only permitted during open mode.
               In TN3270E mode, non-SNA message types are built out of the SNA
               buffer.
               The data will be ASCII.
            */
            case CI_OPEN_NVT:   ;
            case CI_OPEN_SNA:

                // Translate EBCDIC to ASCII
                nvtData = translator.ebcdicToAscii (nvtData);

                /*
                   If we are in remote echo mode we send the data as soon
                   as it is entered.
                */
                if (! localEcho)
                {
                 /*
                   Build the NVT data buffer - send it since we have a Xmit
                   buffer.
                */
                    if (tneMode)
                {
                     // In remote echo mode each character is sent on its own record, so the buffer
                     // is sized for one header plus one byte.
                     if (nvtSendBuffer == null)
                     {
                      nvtSendBuffer = new CommsRecord (6);
                      nvtSendBuffer.setByte ((byte) 5, 0);
                      // nvtDataLocation is UNDEFINED_DATA (-1) when no buffer is held, so adding 5
                      // leaves it at 4. The increment below then puts the first character at index
                      // 5, just after the 5-byte header whose first byte is 5. For example, one
                      // character in a 6-byte record lands at index 5.
                      nvtDataLocation += 5;
                     }
                     nvtDataLocation++;
                     nvtSendBuffer.setByte (nvtData, nvtDataLocation);
                     nvtSendBuffer.setTrailerLength (nvtSendBuffer.getTrailerLength () + nvtSendBuffer.getDataLength () - 1 - nvtDataLocation);

                     // send it as this is the end
                     tn3270.sendBinary (nvtSendBuffer, true, true);
                }
                else
                {
                     if (nvtSendBuffer == null)
                        nvtSendBuffer = new CommsRecord (1);

                     nvtDataLocation++;
                     nvtSendBuffer.setByte (nvtData, nvtDataLocation);
                     nvtSendBuffer.setTrailerLength (nvtSendBuffer.getTrailerLength () + nvtSendBuffer.getDataLength () - 1 - nvtDataLocation);

                     // send it as this is the end
                     tn3270.sendAscii (nvtSendBuffer);
                }

                // The buffer is always released after a remote-echo send. Any characters collected
                // earlier in local echo mode are sent with it, because the existing buffer is
                // reused rather than replaced.
                nvtSendBuffer = null;
                nvtDataLocation = UNDEFINED_DATA;

                break;
            }

            /*
               Else we are in local echo mode: the data is collected
               and sent when the buffer is full.
            */
                if (tneMode)
            {
                    if (nvtSendBuffer == null)
                {
                     // The buffer holds a 5-byte header plus one inbound RU, so a full record
                     // never exceeds the RU size the SNA handler reported. For example, with an RU
                     // size of 256 the buffer is 261 bytes and is sent when index 260 is written.
                     nvtSendBuffer = new CommsRecord (5 +
                                              snaconv.queryInboundRUSize ());
                     nvtSendBuffer.setByte ((byte) 5, 0);
                     nvtDataLocation += 5;
                }

                nvtDataLocation++;
                nvtSendBuffer.setByte (nvtData, nvtDataLocation);

                    /*
                       Send it if the current buffer is full.
                    */
                    if (nvtDataLocation == (nvtSendBuffer.getDataLength () - 1))
                    {
                     // send it as this is the end
                     tn3270.sendBinary (nvtSendBuffer, true, true);

                     nvtSendBuffer = null;
                    nvtDataLocation = UNDEFINED_DATA;
                    }

            }
            else
            {
                    if (nvtSendBuffer == null)
                {
                     // Outside E mode no header is written, yet the buffer still reserves 5 extra
                     // bytes, so it fills at RU size plus 5 characters.
                     nvtSendBuffer = new CommsRecord (5 +
                                              snaconv.queryInboundRUSize ());
                }

                nvtDataLocation++;
                nvtSendBuffer.setByte (nvtData, nvtDataLocation);

                    /*
                       Send it if the current buffer is full.
                    */
                    if (nvtDataLocation == (nvtSendBuffer.getDataLength () - 1))
                    {
                     tn3270.sendAscii (nvtSendBuffer);

                     nvtSendBuffer = null;
                    nvtDataLocation = UNDEFINED_DATA;
                    }
                }

        // There is no break before default, but default is empty, so control simply leaves the
        // switch.
        default:
        }

    } // dispatchedNvtDataEntered


    /*
       A newly-entered NVT CR has been passed to this emulation.
    */
    private void dispatchedNvtCrEntered ()
    {
        int bufLen = 1;

        switch (ciState)
        {
            /*
               Only permitted during open mode.
               In TN3270E mode, non-SNA message types are built out of the SNA
               buffer.
               The data will be ASCII.
            */
            case CI_OPEN_NVT:   ;
            case CI_OPEN_SNA:

                // Send a pending buffer first if it cannot also hold CR and LF
                if (nvtSendBuffer != null
                    && nvtDataLocation + 2 >= nvtSendBuffer.getDataLength ())
                {
                    nvtSendBuffer.setTrailerLength (nvtSendBuffer.getTrailerLength () + nvtSendBuffer.getDataLength () - 1 - nvtDataLocation);
                    if (tneMode)
                        tn3270.sendBinary (nvtSendBuffer, true, true);
                    else
                        tn3270.sendAscii (nvtSendBuffer);
                    nvtSendBuffer = null;
                    nvtDataLocation = UNDEFINED_DATA;
                }

                // Check if new buffer needed
                if (nvtSendBuffer == null)
                {
                    // bufLen starts at 1 and becomes 2 here, room for exactly CR and LF when no
                    // characters are pending.
                    bufLen ++; // room for CR and LF

                    if (tneMode)
                    {
                        // Add the TN3270-E header
                        bufLen += 5;

                        // Allocate buffer
                        nvtSendBuffer = new CommsRecord (bufLen);
                        nvtSendBuffer.setByte ((byte) 5, 0);

                        // This is the same offset trick as in dispatchedNvtDataEntered: -1 plus 5
                        // gives 4, so CR lands at index 5 and LF at index 6 of a 7-byte record.
                        nvtDataLocation += 5;
                    }
                    else
                        nvtSendBuffer = new CommsRecord (bufLen);
                }

                // Add the CR+LF
                nvtDataLocation++;
                // A pending local-echo buffer kept to this point has at least two free bytes, so
                // these writes stay within its allocated length.
                nvtSendBuffer.setByte (ASCII_CR, nvtDataLocation);

                nvtDataLocation++;
                nvtSendBuffer.setByte (ASCII_LF, nvtDataLocation);

                // Bytes after LF in a buffer that was sized for a full RU are moved into the
                // trailer, so only the written bytes are sent. For example, a 261-byte buffer with
                // LF at index 9 gains 251 bytes of trailer.
                nvtSendBuffer.setTrailerLength (nvtSendBuffer.getTrailerLength () + nvtSendBuffer.getDataLength () - 1 - nvtDataLocation);

                if (tneMode)
                {
                    // send it as this is the end
                    tn3270.sendBinary (nvtSendBuffer, true, true);
                }
                else
                {
                    // send it as this is the end
                    tn3270.sendAscii (nvtSendBuffer);
                }

                // Free buffer
                nvtSendBuffer = null;
                nvtDataLocation = UNDEFINED_DATA;

                break;

            default:
        }

    } // dispatchedNvtCrEntered


    /*
       Inbound SNA data is consumed here and converted to TELNET data.
    */
    private void dispatchedSnaInboundData (CommsRecord snaData)
    {
        try
        {
            switch (ciState)
            {
                /*
                   Only permitted during open mode.
                */
                case CI_OPEN_NVT:   ;
                case CI_OPEN_SNA:
                    snaconv.processSnaTelnet (snaData);

                default:    // Only dropped when not open
            }
        }
        catch (SunflareIOException exc)
        {
            // No call yet
        }

    } // dispatchedSnaInboundData


    /**
     * Binary data has been received from TN3270.
     */
    private void dispatchedReceivedBinary
        (CommsRecord data, boolean beginRecord, boolean endRecord)
    {
        /*
           Check here the effect on the aqueue of removing the binary
           data.
        */
        outboundFlowControlRemove (data);

        switch (ciState)
        {
            /*
               The data should have the TELNET header already on it.
            */
            case CI_OPEN_NVT:   ;
            case CI_OPEN_SNA:
                processBinaryTnDataReceivedOpen (data, beginRecord, endRecord);

                break;

            default:
        }

    } // dispatchedReceivedBinary


    /**
     * ASCII data has been received from TN3270.
     */
    private void dispatchedReceivedAscii (CommsRecord data)
    {
        /*
           Check here the effect on the aqueue of removing the ASCII
           data.
        */
        outboundFlowControlRemove (data);

        try
        {
            switch (ciState)
            {
                /*
                   ASCII data received while opening opens the session
                   in NVT mode.
                   Once we have started to process NVT data, it must
                   continue until something changes the mode.
                */
                case CI_OPENING:
                    processNvtTnDataReceivedOpening (data, true, true);
                    break;

                case CI_OPEN_NVT:   ;
                case CI_OPEN_SNA:
                    processNvtTnDataReceivedOpen (data, true, true);
                    break;

                default:
            }
        }
        catch (SunflareIOException exc)
        {
            // Not yet defined
        }

    } // dispatchedReceivedAscii


    /**
     * Final TN3270 functions have been received from TN3270 which
     * need to be retained in e mode and used to enable optional
     * facilities in the emulation process.
     */
    private void dispatchedFinalTneFunctions (boolean[] tneFunctionsReceived)
    {
        switch (ciState)
        {
            /*
               We deal with the open-in-progress state since it is
               possible to receive TN3270 function data before opening
               data.
               Now, store the TNE functions that will be required by
               the various TN3270 functions for now and for all future
               exchanges.
            */
            case CI_OPENING:
            // CI_OPENING is included, so functions that arrive before the open completes are kept
            // and used by tn3270Negotiated.
            case CI_OPEN_NVT:   ;
            case CI_OPEN_SNA:

                tneFunctions [0] = tneFunctionsReceived [0];
                tneFunctions [1] = tneFunctionsReceived [1];
                tneFunctions [2] = tneFunctionsReceived [2];
                tneFunctions [3] = tneFunctionsReceived [3];
                tneFunctions [4] = tneFunctionsReceived [4];

                default:
        }

    } // dispatchedFinalTneFunctions


    /*
       Tn3270 has reported the echo mode as being either local or remote.
       Echo control is passed on to the listener only in NVT mode.
    */
    private void dispatchedReportEchoMode (boolean remote)
    {
        localEcho = ! remote;

        // localEcho is always recorded, but the listener is told only in NVT mode. In SNA mode the
        // new value is applied at the next nvtEnable.
        if (ciState == CI_OPEN_NVT)
        {
            // LOG
            tracer.outboundEmulEvent (localEcho ? "NVT_ECHO_ON" : "NVT_ECHO_OFF");
            listener.nvtEcho (localEcho);
        }
    }

    /*
       Tn3270 reported the TELNET state as being either TN3270
       or TN3270-E.
    */
    private void dispatchedReportTnState (boolean extended)
    {
        // In plain TN3270 every function is cleared, so tn3270Negotiated always disables SYS_REQ,
        // because index 4 is false.
        if (! extended)         // If TN3270, then no TN3270-E functions
        {
            tneFunctions [0] = false;
            tneFunctions [1] = false;
            tneFunctions [2] = false;
            tneFunctions [3] = false;
            tneFunctions [4] = false;
        }

        tn3270Negotiated (extended);

    } // dispatchedReportTnState


    /*
       ASCII data has been received while opening: the session is now
       open in NVT mode.
    */
    private void processNvtTnDataReceivedOpening (CommsRecord tnData,
                                                  boolean beginData,
                                                  boolean endData)
                    throws SunflareIOException
    {
        // The state is set before the open event is sent, so getCurrentStateDescription and any
        // event consumer see the session as open in NVT mode.
        ciState = CI_OPEN_NVT;

        // Notify open completed
        notifier.event (new SessionEvent (2, 0, getCurrentStateDescription ()));

        // LOG
        tracer.outboundEmulEvent (localEcho ? "NVT_ECHO_ON" : "NVT_ECHO_OFF");
        listener.nvtEnable (localEcho);

        int tnDataLength = tnData.getDataLength ();

           /* Translate ASCII data into ebcdic */
        for (int index = 0; index < tnDataLength; index++)
        {
            byte nvtByte = tnData.getByte(index);

            /* 0x0a is translated in 0x15 in ebcdic
        otherwise 0x0a is translated to an un-desirable 0x25 */
            if (nvtByte == ASCII_LF)
            {
                tnData.setByte ((byte)0x15, index);
            }
            else if (nvtByte < 0x20)
            {
                tnData.setByte ((byte)0, index);
            }
            else
                tnData.setByte (translator.asciiToEbcdic (nvtByte), index);
        }

        // LOG
        tracer.outboundNvtData (tnData.getData (0, tnData.getDataLength ()));

        listener.nvtData (tnData);

    } // processNvtTnDataReceivedOpening


    /*
       ASCII data has been received while open: switch to NVT mode
       if needed and pass the data on.
    */
    private void processNvtTnDataReceivedOpen (CommsRecord tnData,
                                               boolean beginData,
                                               boolean endData)
    {
        // Any ASCII record received while in SNA mode switches the session to NVT and re-enables
        // NVT input with the current echo state.
        if (ciState == CI_OPEN_SNA)
        {
            ciState = CI_OPEN_NVT;

            // LOG
            tracer.outboundEmulEvent (localEcho ? "NVT_ECHO_ON" : "NVT_ECHO_OFF");
            listener.nvtEnable (localEcho);
        }

        int tnDataLength = tnData.getDataLength ();

        for (int index = 0; index < tnDataLength; index++)
        {
            byte nvtByte = tnData.getByte(index);

            /* 0x0a is translated in 0x15 in ebcdic
        otherwise 0x0a is translated to an un-desirable 0x25 */
            if (nvtByte == ASCII_LF)
            {
                tnData.setByte ((byte)0x15, index);
            }
            else if (nvtByte < 0x20)
            {
                tnData.setByte ((byte)0, index);
            }
            else
                tnData.setByte (translator.asciiToEbcdic (nvtByte), index);
        }

        // LOG
        tracer.outboundNvtData (tnData.getData (0, tnData.getDataLength ()));

        listener.nvtData (tnData);

    } // processNvtTnDataReceivedOpen


    /*
       The host has sent binary data.  In TN3270-E mode the header
       selects NVT or SNA data; otherwise it is SNA data.
    */
    private void processBinaryTnDataReceivedOpen (CommsRecord tnData,
                                                  boolean beginData,
                                                  boolean endData)
    {
        // beginData is true on the first fragment of a record; endData is true on the last.
        if (beginData)
        {
            if (tneMode)
            {
                // On the first fragment of a record in TN3270-E mode, the first header byte
                // decides the type for the whole record: 5 marks NVT data, anything else is
                // treated as SNA. The choice sticks until a fragment with endData clears it, so
                // continuation fragments are classified by the first one.
                if (tnData.getByte (0) == 5)
                    binaryDataType =TNE_NVT_DATA;
                else
                    binaryDataType =TNE_SNA_DATA;
            }
            else
                binaryDataType = TNE_SNA_DATA;
        }

        // When binaryDataType is UNDEFINED_DATA (a fragment arrives without a preceding
        // beginRecord), neither branch runs and the data is dropped.
        if (binaryDataType == TNE_NVT_DATA)
        {
            if (ciState == CI_OPEN_SNA)
            {
                ciState = CI_OPEN_NVT;

                // LOG
                tracer.outboundEmulEvent (localEcho ? "NVT_ECHO_ON" : "NVT_ECHO_OFF");
                listener.nvtEnable (localEcho);
            }

            // Skip the TN3270-E header, present only on the first fragment
            if (beginData)
                tnData.setHeaderLength (tnData.getHeaderLength () + 5);

            int tnDataLength = tnData.getDataLength ();

            // Translate ASCII data into ebcdic
            for (int index = 0; index < tnDataLength; index++)
            {
                byte nvtByte = tnData.getByte(index);

                /* 0x0a is translated in 0x15 in ebcdic
                    otherwise 0x0a is translated to an un-desirable 0x25
                 */
                if (nvtByte == ASCII_LF)
                {
                    tnData.setByte ((byte) 0x15, index);
                }
                else if (nvtByte < 0x20)
                {
                    tnData.setByte((byte) 0, index);
                }
                else
                    tnData.setByte(translator.asciiToEbcdic(nvtByte), index);
            }

            // LOG
            tracer.outboundNvtData (tnData.getData (0, tnData.getDataLength ()));

            listener.nvtData (tnData);
        }
        else if (binaryDataType == TN_SNA_DATA || binaryDataType == TNE_SNA_DATA)
        {
            // Returning from NVT to SNA disables NVT input before the data reaches the SNA
            // handler.
            if (ciState == CI_OPEN_NVT)
            {
                ciState = CI_OPEN_SNA;

               // LOG
                tracer.outboundEmulEvent ("NVT_OFF");
                listener.nvtDisable ();
            }

            snaconv.processTelnetSna (tnData, beginData, endData);
        }

        /*
            Determine if the current binary data has just ended.
        */
        if (endData)
            binaryDataType = UNDEFINED_DATA;

    } // processBinaryTnDataReceivedOpen


    /*
       Tn3270 has been negotiated.
       If we had been opening, the session is now open in SNA mode.
    */
    private void tn3270Negotiated (boolean tn3270E)
    {
        switch (ciState)
        {
            case CI_OPENING:
                // Notify open completed
                notifier.event (new SessionEvent (2, 0, getCurrentStateDescription ()));

                // OPENING falls through into the open cases on purpose, so a first negotiation
                // applies the same SYS_REQ and mode setup as a later renegotiation.
                ciState = CI_OPEN_SNA;

            case CI_OPEN_NVT:

            case CI_OPEN_SNA:
                if (! tneFunctions [4])
                {
                    // LOG
                    tracer.outboundEmulEvent ("DISABLE_SYS_REQ");
                    listener.sysReqDisable ();
                }

                // tneMode is set only here. It controls whether outbound NVT records get the
                // 5-byte header and how inbound binary records are classified.
                tneMode = tn3270E;

                // Deliver the TNE mode and key parameters
                snaconv.setTn3270Mode (tn3270E, tneFunctions);

            default:
        }

    } // tn3270Negotiated


    private void setBusy ()
    {
        boolean generateEvent = false;

        synchronized (this)
        {
            /*
               We consider ourselves busy as soon as we have queued the
               first piece of data.
            */
            if (busyCount == 0)
            {
                generateEvent = true;
            }

            busyCount++;
        }

        if (generateEvent)
        {
            notifier.event (sunflareBusyEvent);
        }
    }


    private void clearBusy ()
    {
        boolean generateEvent = false;

        synchronized (this)
        {
            /*
               Check what we should do after processing the current
               piece of data.
            */
            if (busyCount > 0)
            {
                busyCount--;

                if (busyCount == 0)
                {
                    generateEvent = true;
                }
            }
        }

        if (generateEvent)
        {
            notifier.event (sunflareNotBusyEvent);
        }
    }


    private void resetBusy ()
    {
        boolean generateEvent = false;

        synchronized (this)
        {
            /*
               Reset the state to 'NOT_BUSY' if not already reset.
            */
            if (busyCount > 0)
            {
                busyCount = 0;
                generateEvent = true;
            }
        }

        if (generateEvent)
        {
            notifier.event (sunflareNotBusyEvent);
        }
    }


} // class D3270Drv
