package com.fentaza.iConnect.acl.net.telnet;

import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SocketBasedTimer;
import com.fentaza.iConnect.acl.util.SocketBasedTimerService;
import com.fentaza.iConnect.acl.util.SocketBasedTimerServicePublisher;
import com.fentaza.iConnect.acl.util.SunflareIOException;
import com.fentaza.iConnect.util.Debug;
import com.fentaza.iConnect.util.SunflareResourceBundle;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Runs its own thread that reads telnet records from the socket and hands commands and data to the
 * listener; it also serves socket-based timers, firing them from the read thread when the socket
 * read times out.
 */
public final class TelnetRecordReader implements Runnable, SocketBasedTimerService
    {

    /**
     * The resource tag for the error message for a failed stream reader.
     */
    public static final String RES_STREAMREADERR = "STREAMREADERR";
    public static final String RES_BADSUBNEGCMD  = "BADSUBNEGCMD";
    public static final String RES_SUBNEGTOOLONG = "SUBNEGTOOLONG";


    private SessionOwner               sessOwner;
    private TelnetRecordHandler        handler;
    private TelnetRecordListener       listener;
    private Socket                     socket;
    private BufferedInputStream        bufIn;
    private DataInputStream            dataIn;
    private Thread                     thread;
    private boolean                    inRecord;
    private boolean                    suspended;
    private boolean                    busy;

    private boolean killThread = false;
    private TelnetTracer tracer;

    private Logger logger;

    // Error values for stream reader i/o exception:
    private static final int ERROR_RECEIVE_EXCEPTION = 1;
    private static final int ERROR_PROTOCOL_EXCEPTION = 2;

    //Timer Operation
    private Vector timers = new Vector();
    private Vector expiredTimers = new Vector();

    /**
     * Creates a TelnetRecordReader.
     * 
     * @param  sessOwner session owner to which this pair of stream handlers belongs
     * @param  handler   data provider
     * @param  listener  data consumer and command acceptor
     * @param  socket    socket to receive from
     * @param  tracer    tracer for the received data
     */
    public TelnetRecordReader(SessionOwner        sessOwner,
                              TelnetRecordHandler handler,
                              TelnetRecordListener  listener,
                              Socket              socket,
                              TelnetTracer        tracer)
         throws SunflareIOException
        {
        this.sessOwner  = sessOwner;
        this.logger     = sessOwner.accessLoggerService();
        this.handler    = handler;
        this.listener   = listener;
        this.socket     = socket;
        this.tracer     = tracer;
        this.inRecord   = false;
        this.suspended  = false;

        // Get a data input stream ready for input:
        try
            {
            this.bufIn = new BufferedInputStream(socket.getInputStream());
            }
        catch (IOException exception)
            {
            Debug.assert_(exception);
            return;
            }
        this.dataIn = new DataInputStream(this.bufIn);

        // Create the thread:
        this.thread = new Thread(this, getClass().getName());
        }


    /**
     * Activates the stream reader.
     */
    public void startRead()
        {
        this.thread.start();
        try
            {
            ((SocketBasedTimerServicePublisher)sessOwner).publishSocketBasedTimerService(this);
            }
        catch (Throwable exception)
            {
            }
        }

    /**
     * Terminates the stream reader.
     */
    public void stopRead()
        {
        // Flag the thread to exit and wake it if suspended:
        this.killThread = true;
        // A suspended reader is woken so that run can see killThread and return.
        if (this.suspended)
            {
            resume();
            }
        try
            {
            ((SocketBasedTimerServicePublisher)sessOwner).publishSocketBasedTimerService(null);
            }
        catch (Throwable exception)
            {
            }
        // Every timer, expired or still pending, is alarmed once at shutdown; a throw from one
        // alarm does not stop the others.
        synchronized(expiredTimers) {
        	Enumeration enm = expiredTimers.elements();
        	while (enm.hasMoreElements()) 
        	{
        		SocketBasedTimer stimr = (SocketBasedTimer) enm.nextElement();
                try {
                    stimr.alarm();
                }catch (Throwable exception) {}            		
        	}
        	expiredTimers.removeAllElements();
        }
         
        synchronized(timers) {
        	Enumeration enm = timers.elements();
        	while (enm.hasMoreElements()) 
        	{
        		SocketBasedTimer stimr = (SocketBasedTimer) enm.nextElement();
                try {
                    stimr.alarm();
                }catch (Throwable exception) {}            		
        	}
        	timers.removeAllElements();
        }
        // Clears a busy state left by the read loop so the handler does not stay marked busy.
        if (this.busy)
        {
            this.busy = false;
            this.handler.reportBusy(this.busy);
        }
        }


    /**
     * Reads data from the server and carries out any processing required.
     * <p>
     * This method performs a thread-safe reading of data from the server socket
     * to perform both EBCDIC and NVT data handling.  It deals with high-level data
     * transmission issues, and passes this data, or any notification or complaints
     * that it generates, out at a high level to the SunflareEmulator interface
     * above the telnet protocols.  For the reading loop, it continues until an
     * IOException is encountered (such as a socket closure at the remote end).
     */
    public void run()
        {
        // Each read returns the header of the next record, so one record is always read ahead of
        // the one being processed.
        try
            {
                // Read the first record header:
                byte[] recordHeader = readHeader();

                // Process the data one record at a time:
                while (!this.killThread)
                    {
                    recordHeader = readRecord(recordHeader);
                    if (this.killThread)
                    {
                    	return;
                    }

                    // Wait until there is something left to do:
                    synchronized(this)
                    	{
                    	// Suspension only takes effect between records; the record just read has
                    	// already been passed on.
                    	if (this.suspended)
                            {
                            try
                                {
                                wait();
                                }
                            catch (InterruptedException exception)
                                {
                                }
                            }
                        }

                    }
                }
            
            catch (IOException exception)
            {
                // Only the first failure is reported; a failure after stopRead is taken as part of
                // shutdown.
                if (killThread == false) {
                    this.killThread = true;
                    try {
                        if (exception instanceof ProtocolException) {
                            logger.writeFatal("TELNET RECEIVE", ERROR_PROTOCOL_EXCEPTION, exception.getLocalizedMessage());
                            sessOwner.reportSunflareIOException("TELNET RECEIVE", ERROR_PROTOCOL_EXCEPTION, exception.getLocalizedMessage(), null);
                        } else {
                            String errorMessage = SunflareResourceBundle.getString(RES_STREAMREADERR, TelnetRecordReader.class);
                            // Setting the sign bit keeps a receive failure code apart from the
                            // protocol code 2.
                            logger.writeFatal("TELNET RECEIVE", Integer.MIN_VALUE | ERROR_RECEIVE_EXCEPTION, errorMessage, exception);
                            sessOwner.reportSunflareIOException("TELNET RECEIVE", Integer.MIN_VALUE | ERROR_RECEIVE_EXCEPTION, errorMessage, exception);
                        }
                    } catch (IOException except) {
                        // ignored
                    }
                }
            }
        }

    /**
     * Returns a 1-byte header for a data byte, or a 2-byte header of IAC plus the following byte.
     */
    private byte[] readHeader()
         throws IOException
        {
        byte data0, data1;
        byte[] recHeader;

        // Read the first byte of the header:
        data0 = this.readByte();

        // Handle any command, otherwise its normal data:
        if (data0 != -1)
            {
            recHeader = new byte[1];
            recHeader[0] = data0;
            }
        else
            {
            // Read the second byte of the header:
            data1 = this.readByte();

            recHeader = new byte[2];
            recHeader[0] = data0;
            recHeader[1] = data1;
            }

        return recHeader;

        }
    /**
     * In NVT mode any IAC starts a command; in binary mode IAC IAC is an escaped data byte and IAC
     * EOR (-17) closes a record, so both go to readBinary instead of readCommand.
     */
    private byte[] readRecord(byte[] recordHeader)
         throws IOException
        {
        
    	if (!this.handler.isBinaryReceive())
            {           
            // Handle any command, otherwise its normal data:
            if (recordHeader[0] == -1)
                {               
                recordHeader = readCommand(recordHeader);
                }
            else
                {  
                recordHeader = readAscii(recordHeader);
                }
            }
        else
            {
            // Handle any command encountered and see if it is "End Of Record":
            if (recordHeader[0] == -1 && recordHeader[1] != -1 && recordHeader[1] != -17)
                {
                recordHeader = readCommand(recordHeader);
                }
            else
                {
                recordHeader = readBinary(recordHeader);
                }
            }
            return recordHeader; 
        }

    /**
     * Reads a command from the server, performing any local processing required.
     * <p>
     * This method is called internally from several different processing areas to
     * deal with any command from the server which is transmitted with an
     * <var>IAC</var> prefix.  For each command, it reads the number of further
     * bytes contained within the command.  If the command is subsequently
     * processed locally at this level below the telnet protocols or to be
     * notified to the SunflareEmulator interface above the telnet protocols, the
     * command is processed accordingly.
     * 
     * @param  recordHeader  the header of the command just received
     * @return  the header of the next record
     * @exception  IOException  for a telnet, communications or system problem
     */
    private byte[] readCommand(byte []recordHeader) throws IOException
        {
        byte data0;
        byte[] recHeader;
        // The second header byte is the telnet command code that follows IAC.
        switch (recordHeader[1])
            {
            case -2:            // DONT
            case -3:            // DO
            case -4:            // WONT
            case -5:            // WILL

                // Read additional data:
                data0 = this.readByte();

                // Enqueue the command to the command acceptor:
                CommsRecord recordToListener = new CommsRecord(3);
                recordToListener.setByte(recordHeader[0], 0);
                recordToListener.setByte(recordHeader[1], 1);
                recordToListener.setByte(data0, 2);

                this.tracer.outboundNvtData(recordToListener.getData());

                listener.receivedAscii(recordToListener);

                // WILL/WONT TIMING-MARK answers a timing mark request:
                if ((recordHeader[1] == -5 || recordHeader[1] == -4) && data0 == 6)
                    {
                    this.handler.receivedDoTimingMarkRsp();
                    }

                recHeader = readHeader();
                return recHeader;   

            case -6:            // SB subnegotiation
                // Get subnegotiation data
                byte[] subnegotiationData = new byte[256];
                int counter = 0;

                for (counter = 0; counter < subnegotiationData.length; counter++)
                    {
                    data0 = readByte();
                    if (data0 == -1)
                        {       // check for end sequence IAC SE(-16)
                        data0 = readByte();
                        if (data0 == -16)
                            {

                                // Put IAC SB(-6) and receivedData and IAC SE(-16) into the a union buffer:
                                CommsRecord recordToListener1 = new CommsRecord(4 + counter);
                                recordToListener1.setByte((byte)-1, 0);                 // IAC
                                recordToListener1.setByte((byte)-6, 1);                 // SB
                                // Only the first counter bytes are used, to fit the record size 4
                                // + counter.
                                recordToListener1.setData(subnegotiationData, 2);       // receivedData
                                recordToListener1.setByte((byte)-1, 2 + counter + 0);   // IAC
                                recordToListener1.setByte((byte)-16, 2 + counter + 1);   // SE                                
                                tracer.outboundNvtData(recordToListener1.getData());
                                listener.receivedAscii(recordToListener1);

                                return  readHeader();
                            }

                        // An escaped IAC (IAC IAC) is a data byte; anything else is a protocol violation:
                        if (data0 != -1)
                            {
                            throw new ProtocolException(this,  SunflareResourceBundle.getString(RES_BADSUBNEGCMD, TelnetRecordReader.class));
                            }
                        }

                    // Put the subnegotiation data into the buffer:
                    subnegotiationData[counter] = data0;
                    }
                // There is a protocol violation, throw an exception:
                throw new ProtocolException(this, SunflareResourceBundle.getString(RES_SUBNEGTOOLONG, TelnetRecordReader.class));

            default:            // unknown action
                    CommsRecord rec1 = new CommsRecord(2);
                    rec1.setByte(recordHeader[0], 0);
                    rec1.setByte(recordHeader[1], 1);
                    tracer.outboundNvtData(rec1.getData());
                    listener.receivedAscii(rec1);

                    recHeader = readHeader();
                    return recHeader;
            }

       }

    /**
     * Reads data from the server into a buffer.
     * <p>
     * This method is called internally to scan the socket for NVT data from the
     * server.  Any data is retrieved from the socket and passed out to the
     * SunflareEmulator interface above the telnet protocols.  This method, once
     * called, continues to read data until the buffer is full or end-of-data is
     * detected.
     * <p>
     * If data is in control codes, these are detected and the control action is
     * taken (or the relevant action is triggered at the levels above the telnet
     * protocols, as appropriate to the action concerned).  The code is restricted
     * to reading and processing NVT data.
     * 
     * @param  recordHeader  the header holding the first data byte to be processed
     * @return  any unprocessed control data
     * @exception  IOException  for a telnet, communications or system problem
     */
    private byte[] readAscii(byte[] recordHeader)
         throws IOException
        {
        
        // The first byte from the header goes in first; the record ends when the buffer is full,
        // when no more input is buffered, or at an IAC.
        byte[] data = new byte[handler.getReceiveRecordSize()];
        int counter = 0;
        data[counter++] = recordHeader[0];

        for (counter = 1; counter < data.length && 
        					(bufIn.available() != 0); counter++)
            {
            byte data0 = this.readByte();

            if (data0 == -1) {
                // Enqueue the data to the stream consumer:
            	CommsRecord data1 = new CommsRecord(counter);
                data1.setData(data,0);
                tracer.outboundNvtData(data1.getData());
                listener.receivedAscii(data1);

                recordHeader = new byte[2];
                recordHeader[0] = -1;
                recordHeader[1] = this.readByte();
                return recordHeader;
              } 
            
            data[counter] = data0;                
            }
        // Enqueue the data to the stream consumer:
        CommsRecord msg = new CommsRecord(counter);
        msg.setData(data, 0 );
        tracer.outboundNvtData(msg.getData());
        listener.receivedAscii(msg);
        recordHeader = readHeader();            
        return recordHeader;
        }

    /**
     * Reads data from the server into an EBCDIC buffer.
     * <p>
     * This method is called internally to scan the socket for EBCDIC data from
     * the server.  Any data is retrieved from the socket and passed out to the
     * SunflareEmulator interface above the telnet protocols.  This method, once
     * called, continues to read data until the buffer is full or end-of-record is
     * detected.
     * <p>
     * If data is in control codes, these are detected and the control action is
     * taken (or the relevant action is triggered at the levels above the telnet
     * protocols, as appropriate to the action concerned).  The code is restricted
     * to reading and processing EBCDIC data.
     * 
     * @param  recordHeader  the header holding the first data byte to be processed
     * @return  any unprocessed control data
     * @exception  IOException  for a telnet, communications or system problem
     */
    private byte[] readBinary(byte[] recordHeader)
         throws IOException
        {
        // Bytes are gathered until IAC EOR, another command, or a full buffer; only IAC EOR ends
        // the record, and any other stop leaves inRecord true so the next chunk is sent as a
        // continuation.
        byte[] data = new byte[handler.getReceiveRecordSize()];
        int counter = 0;

        do
            {
            // Handle the response to the EOR:
            if (recordHeader[0] == -1 && recordHeader[1] == -17)
                {
                // Enqueue the data to the stream consumer:
            	CommsRecord data1 = new CommsRecord(counter);
                data1.setData(data, 0);
                tracer.outboundBinaryData(data1.getData(), true);
                listener.receivedBinary(data1,
                                              !this.inRecord, true);
                this.inRecord = false;
                recordHeader = readHeader();
                return recordHeader;
                }

            // Stop at any other command (an escaped IAC is data):
            if (recordHeader[0] == -1 && recordHeader[1] != -1)
                {
                break;
                }                

            // For IAC IAC the header holds -1 first, so one 0xFF is stored as data.
            data[counter++] = recordHeader[0];
            recordHeader = readHeader();
            } 
        while (counter < data.length);

        // Enqueue the data to the stream consumer:
        CommsRecord outRecord = new CommsRecord(counter);
        outRecord.setData(data, 0);
        tracer.outboundBinaryData(outRecord.getData(), false);
        listener.receivedBinary(outRecord,
                                      !this.inRecord, false);

        this.inRecord = true;
            
        return recordHeader;
        }


    /**
     * Suspends the receipt and processing of data items from the reader, if not
     * already suspended.
     */
    public synchronized void suspend()
        {
        this.suspended = true;
        }


    /**
     * Resumes the receipt and processing of data items from the reader.
     */
    public synchronized void resume()
        {
        this.suspended = false;
        this.notifyAll();
        }
        
    public boolean isBusy()
    {
        return busy;
    }
    
    private int available = 0;

    /**
     * Reads one byte and keeps the busy flag in line with how much input is buffered, reporting
     * each change to the handler; while no input is buffered, the socket timeout is set to the
     * nearest timer so that timers fire on this thread.
     */
    private byte readByte()
         throws IOException
      {
         // available counts bytes known to be buffered; it is only refreshed from the stream once
         // the last known count has been used up.
         if (available == 0) {
             available = bufIn.available();             
             if (busy && (available == 0)) {
                busy = false;
                handler.reportBusy(busy);
             }
             else if (!busy && (available != 0)) {
                 busy = true;
                 handler.reportBusy(busy);               
             }
         }
         
         boolean isTimeout = false;
         byte data;

         for ( ; ; )
        {
            if (available == 0) {
                // After a timeout, whatever has arrived since is counted, so those bytes are
                // returned as data.
                if (isTimeout == true) {
                    available = bufIn.available();
                }
                // Wait no longer than the nearest timer, firing expired ones:
                while (true) {
                    try {                        
                        // A timeout of 0 blocks without limit, which is what happens when no timer
                        // is pending.
                        socket.setSoTimeout((int)getSoTimeout());
                    }catch (SocketException ex) {
                        
                    }
                    // Expired timers are fired before the read and the timeout is worked out
                    // again, because an alarm may start or stop other timers.
                    if (!expiredTimers.isEmpty()) {
                        // Once stopRead has flagged the thread, an IOException ends run; since
                        // killThread is already set, nothing is logged or reported.
                        if (killThread) {
                            throw new IOException();
                        }
                        notifyExpiredTimers();
                    }
                    else {
                        break;
                    }
                }
            } else {
                try {
                    // Buffered bytes are known to be waiting, so the read is made without a
                    // timeout.
                    socket.setSoTimeout(0);
                }catch (SocketException ex) {
                    
                }
            }
            
            try
            {
            
               data = this.dataIn.readByte();
               break;                              
            }
             catch (InterruptedIOException exception)
            {   
               isTimeout = true;
            }
         }

         // A byte that was not counted in available means more data came in, so busy is raised
         // again.
         if (available > 0) {
             --available;
         }
         else {
             busy = true;
             handler.reportBusy(busy);
         }
         
         return data;
      }

    public void startTimer(SocketBasedTimer timer)
        {   
            timers.addElement(timer);           
        }

    public void stopTimer(SocketBasedTimer timer)
        {
        timers.removeElement(timer);
        }    

    /**
     * Returns the smallest positive time left over all timers, or 0 when none is pending; timers
     * with no time left move to expiredTimers. For example, timers with 300, 0 and 120 left give
     * 120 and move the second one.
     */
    private long getSoTimeout() {
        long result = 0;
        long time_left;
    
        synchronized(timers) {
            // Works on a copy, because expired entries are removed from timers inside the loop.
            Vector copy = (Vector)timers.clone();
            Enumeration enm = copy.elements();
            
            while (enm.hasMoreElements())
            {
                SocketBasedTimer stimr = (SocketBasedTimer) enm.nextElement();
                time_left = stimr.getLeftTime();
                if (time_left <= 0) {
                    timers.removeElement(stimr);
                    expiredTimers.addElement(stimr);
                } 
                else { 
                    if (result == 0) {
                        result = time_left;
                    } else {
                        result = Math.min(result, time_left);
                    }
                }
            }
            return result;
            }
    } 
    
    /**
     * Alarms each expired timer and removes it; this runs on the read thread, outside any lock on
     * expiredTimers.
     */
    private void notifyExpiredTimers() {

        Enumeration enm = expiredTimers.elements();
        while (enm.hasMoreElements())
        {
            SocketBasedTimer stimr = (SocketBasedTimer) enm.nextElement();
            stimr.alarm();
            expiredTimers.removeElement(stimr);
        }
    }

    // Exception for telnet protocol violations
    static class ProtocolException extends IOException {
              final TelnetRecordReader reader;
              
              ProtocolException(TelnetRecordReader tri, String message) {
                  super(message);
                  reader = tri;
              }               
    }
}
