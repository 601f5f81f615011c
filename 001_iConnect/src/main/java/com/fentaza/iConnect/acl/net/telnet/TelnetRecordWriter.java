package com.fentaza.iConnect.acl.net.telnet;

import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SunflareIOException;
import com.fentaza.iConnect.util.Debug;
import com.fentaza.iConnect.util.Dispatchable;
import com.fentaza.iConnect.util.Dispatcher;
import com.fentaza.iConnect.util.SunflareResourceBundle;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Writes records to the Telnet connection. 
 * Sends commands and data.
 */

public final class TelnetRecordWriter
{
  private SessionOwner sessOwner;
  private TelnetRecordHandler handler;
  private TelnetRecordListener listener;
  
  // The dispatcher handling the dispatched requests:
  private Dispatcher dispatcher;

  // The socket and streams that will be accessed by the dispatcher:
  private Socket socket;
  private BufferedOutputStream bufOut;

  // Flow control
  private int queueCounter = 0;
  /**
   * Once 8192 queued bytes are reached the listener is suspended, and it is resumed when the count
   * falls below 4096; the gap keeps the two from switching back and forth.
   */
  private int hiWaterMark = 8192;
  private int loWaterMark = 4096;
  private boolean suspended = false;

  /**
   * Create a new instance of the class
   * 
   * Prerequisite:
   * Assumes the telnet connection is established such
   * that the commands can be sent immediately.
   * 
   */
  public TelnetRecordWriter(SessionOwner owner,
                            TelnetRecordHandler handler,
                            TelnetRecordListener listener,
                            Socket socket, TelnetTracer tracer)
  throws SunflareIOException
  {
    this.sessOwner = owner;
    this.logger = sessOwner.accessLoggerService();
    this.handler = handler;
    this.listener = listener;
    this.socket = socket;
    this.tracer = tracer;
    
    // Set up the streams
    try {
      bufOut = new BufferedOutputStream(socket.getOutputStream());
    } catch (IOException exception) {
      Debug.myAssert(exception);
      return;
    }
    
    dispatcher = new Dispatcher(this.getClass().getName());
  }

  /**
   * Sends a set of bytes representing an ASCII record to the
   * peer.
   * 
   * Also handles flow control such that the listener is told
   * to suspend sending while too much data is queued.
   * 
   * @param data CommsRecord object to be sent to telnet
   */
  public void sendNvt(CommsRecord data)
  {
    byte[] bytes = data.getData(0, data.getDataLength());
    // The count is raised before queueing, so the listener may be suspended before the data is
    // written.
    incQueueCounter(bytes.length);
    dispatcher.add(new SendNvt(this, bytes));
  }
  
  /**
   * Sends a set of bytes representing a binary record to the
   * peer. IAC bytes in the data are doubled.
   * 
   * Also handles flow control such that the listener is told
   * to suspend sending while too much data is queued.
   * 
   * @param data CommsRecord object to be sent to telent
   * @param EOR Indicates that this is the last segmented
   *        of a record.
   */
  public void sendBinary(CommsRecord data, boolean EOR)
  {
    byte[] bytes = data.getData(0, data.getDataLength()); 
    incQueueCounter(bytes.length);
    dispatcher.add(new SendBinary(this, bytes, EOR));
  }

  /**
   * Report an IOException to the system as a result of
   * an writeing to telnet stream.
   * 
   * The parameters are those of a SunflareIOException
   * 
   * @param command 
   * @param errorNumber 
   * @param description 
   * @param exception 
   */
  public void reportIOException(String command, int errorNumber,
                                String description, Exception exception)
  {
    // Errors are reported through the dispatcher, so the report follows any writes queued before
    // it.
    dispatcher.add(new ReportSunflareIOException(this, command,
      errorNumber, description, exception));
  }

  /**
   * Dispatched by the dispatcher. @see sendNvt.
   * 
   * @param data 
   */
  private void dispatchedSendNvt(byte[] data) {
    try {
      try {
        tracer.inboundNvtData(data);
        bufOut.write(data, 0, data.length);
        bufOut.flush();
        // The counter drops only after a successful flush; after a write failure the bytes stay
        // counted and the listener stays suspended.
        decQueueCounter(data.length);
      } catch (IOException exception) {
        String message=SunflareResourceBundle.getString(
          RES_STREAMWRITEERR, this.getClass());
        logger.writeFatal("TELNET SEND",
          -2147483647,
          message, exception);
        sessOwner.reportSunflareIOException("TELNET SEND",
          -2147483647, message,
          exception);
      }
    } catch (SunflareIOException suxception) {}
  }

  /**
   * Dispatched by the dispatcher. @see sendBinary.
   * 
   * @param data 
   */
  private void dispatchedSendBinary(byte[] data, boolean EOR) {
    try {
      try {
        tracer.inboundBinaryData(data, EOR);
        /* Handle the duplication of IAC marks */
        for(int i=0;i<data.length;i++) {
          // Each 0xff data byte is doubled so the peer reads it as data and not as IAC; 01 ff 02
          // goes out as 01 ff ff 02.
          if(data[i]==(byte)0xff) {
            bufOut.write(data[i]);
          }
          bufOut.write(data[i]);
        }
        // IAC EOR (255 239) marks the end of the record for the peer's binary reader.
        if(EOR) {
          bufOut.write(255);
          bufOut.write(239);
        }
        bufOut.flush();
        // The count falls by the payload length, not by the bytes written, since doubled IACs and
        // EOR were never counted.
        decQueueCounter(data.length);
      } catch (IOException exception) {
        String message=SunflareResourceBundle.getString(
          RES_STREAMWRITEERR, this.getClass());
        logger.writeFatal("TELNET SEND",
          -2147483646,
          message, exception);
        sessOwner.reportSunflareIOException("TELNET SEND",
          -2147483646,
          message, exception);
      }
    } catch (SunflareIOException suxception) {}
  }

  /**
   * Dispatched by the dispatcher.
   * 
   * @param command 
   * @param errorNumber 
   * @param description 
   * @param exception 
   * @throws SunflareIOException 
   */
  private void dispatchReportSunflareIOException(String command,
                int errorNumber, String description, Exception exception)
  throws SunflareIOException {
    sessOwner.reportSunflareIOException( command,
                   errorNumber, description, exception);
  }

  /**
   * Increases the tracking variable for number of bytes
   * in the queue of data to send.
   * 
   * If the size of the queue of data to send reaches the
   * high water mark, the listener is asked to suspend sending.
   * 
   * This method must be called in congruence with the
   * sending of data to the peer.
   * 
   * @param bytes
   */
  private synchronized void incQueueCounter(int bytes) {
    queueCounter += bytes;
    // Suspension happens once on the way up; the flag stops repeated suspendSend calls while the
    // queue keeps growing.
    if(!suspended && queueCounter>=hiWaterMark) {
      suspended = true;
      listener.suspendSend();
    }
  }

  /**
   * Decreases the tracking variable for number of bytes
   * in the queue of data to send.
   * 
   * Below the low water mark sending is resumed.
   * 
   * This method must be called in congruence with the
   * sending of data to the peer.
   * 
   * @param bytes
   */
  private synchronized void decQueueCounter(int bytes) {
    queueCounter -= bytes;
    if(suspended && queueCounter<loWaterMark) {
        suspended = false;
        listener.resumeSend();
    }
  }
  
  public synchronized void setHiWaterMark(int value) {
      // The resume or suspend sent here fires only when the new mark moves the limit across the
      // current queue size; the suspended flag is updated to match.
      if (hiWaterMark < queueCounter && queueCounter <= value) {
          suspended = false;
          listener.resumeSend();
      } else if (!suspended && value < queueCounter && queueCounter <= hiWaterMark) {
          suspended = true;
          listener.suspendSend();
      }
      hiWaterMark = value;
  }
  
  public synchronized void setLoWaterMark(int value) {
      if (loWaterMark < queueCounter && queueCounter <= value) {
          suspended = false;
          listener.resumeSend();
      }
      loWaterMark = value;
  }

  // This class is a dispatchable, object that represents sendNvt
  private final class SendNvt implements Dispatchable
  {
    private TelnetRecordWriter client;
    private byte[] data;
    
    public SendNvt(TelnetRecordWriter client, byte[] data) {
      this.client = client;
      this.data = data;
    }
    
    public void dispatch() {
      client.dispatchedSendNvt(data);
    }
  }

  // This class is a dispatchable, object that represents sendBinary
  private final class SendBinary implements Dispatchable
  {
    private TelnetRecordWriter client;
    private byte[] data;
    private boolean EOR;

    public SendBinary(TelnetRecordWriter client, byte[] data, boolean EOR) {
      this.client = client;
      this.data = data;
      this.EOR = EOR;
    }
    
    public void dispatch() {
      client.dispatchedSendBinary(data, EOR);
    }
  }

  // This class is a dispatchable, object that represents a 
  // reportSunflareIOException
  private final class ReportSunflareIOException implements Dispatchable
  {
    private TelnetRecordWriter client;
    private String command;
    private int errorNumber;
    private String description;
    private Exception exception;
    
    public ReportSunflareIOException(TelnetRecordWriter client, String command,
     int errorNumber, String description, Exception exception) {
      this.client = client;
      this.command = command;
      this.errorNumber = errorNumber;
      this.description = description;
      this.exception = exception;
    }
    
    public void dispatch() {
      try {
        client.dispatchReportSunflareIOException(
         command, errorNumber, description, exception);
       } catch (SunflareIOException exp) {}
    }
  }

  /**
   * The write error uses the read-error resource key, so both directions report the same message.
   */
  public static final String RES_STREAMWRITEERR =
                              "STREAMREADERR";
  private TelnetTracer tracer;
  private Logger logger;
  private static final int ERROR_SENDNVT_EXCEPTION = 1;
  private static final int ERROR_SENDBINARY_EXCEPTION = 2;
}
