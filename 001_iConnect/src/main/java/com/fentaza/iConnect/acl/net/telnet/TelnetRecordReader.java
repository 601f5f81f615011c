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
 * Reads all Records from the Telnet connection.
 * Receives commands and data and reports them to the
 * TelnetRecordListener.
 */

public final class TelnetRecordReader implements Runnable, SocketBasedTimerService
{
  private SessionOwner sessOwner;
  private TelnetRecordHandler handler;
  private TelnetRecordListener listener;
  
  // The thread handling the actual read:
  private Thread thread;
  private boolean killThread=false;
  private boolean inRecord;
  private boolean suspended;
  private boolean busy;

  // The socket and streams that will be accessed by the thread:
  private Socket socket;
  private BufferedInputStream bufIn;
  private DataInputStream dataIn;

  // Timers managing
  private Vector timers = new Vector();
  private Vector expiredTimers = new Vector();
  
  /**
   * Create a new instance of the class
   *
   */
  public TelnetRecordReader(SessionOwner sessOwner, 
                            TelnetRecordHandler handler,
                            TelnetRecordListener listener,
                            Socket socket, TelnetTracer tracer)
  throws SunflareIOException
  {
    this.sessOwner = sessOwner;
    this.logger = sessOwner.accessLoggerService();
    this.handler = handler;
    this.listener = listener;
    this.socket = socket;
    this.tracer = tracer;
    
    inRecord = false;
    suspended = false;
    
    try {
      this.bufIn = new BufferedInputStream( socket.getInputStream() );
    } catch (IOException exception) {
      Debug.myAssert(exception);
      return;
    }
    this.dataIn = new DataInputStream( bufIn );
    
    this.thread = new Thread(this, this.getClass().getName());
  }

  /**
   * Start the read
   * Starts the read thread
   *
   */
  public void startRead()
  {
    // Start consumer thread:
    this.thread.start();
    
    // Publish as SocketBasedTimerService
    try {
      ((SocketBasedTimerServicePublisher)sessOwner).publishSocketBasedTimerService(this);
    } catch (Throwable e) {}
  }

  /**
   * Stop the read
   * Kills the thread
   */
  public void stopRead()
  {  
    // If the thread is suspended, resume it such that
    // it may verify it is going to die:
    killThread = true;
    // killThread is set before resume so that the woken thread sees it at once and ends instead of
    // starting another read.
    if (suspended) resume();

    // Remove as SocketBasedTimerService
    try {
      ((SocketBasedTimerServicePublisher)sessOwner).publishSocketBasedTimerService(null);
    } catch (Throwable e) {}

    // Tell listeners that any expired timers have expired
    synchronized(expiredTimers) {
      for (Enumeration myEnum = expiredTimers.elements();
                       myEnum.hasMoreElements(); ) {
        SocketBasedTimer timer=(SocketBasedTimer)myEnum.nextElement();
        try {
          timer.alarm();
        } catch (Throwable e) {}
      }
      // Clearing under the same lock as the loop keeps a timer from being alarmed twice when
      // getSoTimeout moves it from timers into expiredTimers meanwhile.
      expiredTimers.removeAllElements();
    }
    
    // Tell listeners that timers has been killed
    synchronized(timers) {
      for (Enumeration myEnum = timers.elements();
                       myEnum.hasMoreElements(); ) {
        SocketBasedTimer timer=(SocketBasedTimer)myEnum.nextElement();
        // Each timer still pending at shutdown is alarmed once, so a waiter learns the reader has
        // stopped instead of waiting for a time that never comes.
        try {
          timer.alarm();
        } catch (Throwable e) {}
      }
      timers.removeAllElements();
    }
    
    // Busy is only reported when it changes, so the handler gets a final idle report only if the
    // last one said busy.
    if(busy) {
        busy = false;
        handler.reportBusy(busy);
    }
  }

  /**
   * Implementation of Runnable interface
   * 
   */
  public void run()
  {
    byte [] recordHeader = null;
    
    try {
      recordHeader = readHeader();
      // Each readRecord call returns the header of the following record, so the loop always has
      // one header read ahead and never rereads a byte.
      while (!killThread) {
         recordHeader = readRecord(recordHeader);

         // A stop request that arrives during a blocking read is seen here, before any suspend
         // wait, so a killed reader does not park in wait().
         if(killThread)
           return; // End the thread

        synchronized (this) {
          // Suspension is checked only between records, so a record that has already started is
          // always delivered in full before the thread waits.
          if ( suspended ) {
            try {
              wait();  // Will be resumed by a call to resume().
            }
            catch (InterruptedException ex) {
            }
          }
        }
      }

    } catch (IOException exception) {
      /* throw only if not kill thread */
      if (!killThread) {
        killThread = true;
        try {
          // Protocol errors carry a localized message from this class, while plain stream errors
          // use the generic read-error resource and also pass on the exception.
          if (exception instanceof ProtocolException) {
            logger.writeFatal("TELNET RECEIVE",
            ERROR_PROTOCOL_EXCEPTION, 
            exception.getLocalizedMessage());
            sessOwner.reportSunflareIOException(
            "TELNET RECEIVE",
            ERROR_PROTOCOL_EXCEPTION, 
            exception.getLocalizedMessage(), null);
          } else {
            String message=SunflareResourceBundle.getString(
              RES_STREAMREADERR, this.getClass());
            logger.writeFatal("TELNET RECEIVE", 
              -2147483647,
              message, exception);
            sessOwner.reportSunflareIOException(
              "TELNET RECEIVE", 
              -2147483647,
              message, exception);
          }
        } catch(IOException sunflareames) {}
      }
    }                               
  }

  /**
   * Reads the first one or two bytes on the telnet stream.
   * A normal character is indicated by one byte only and
   * a command from the telnet is indicated by two bytes.
   * 
   * @return byte[] array containing the bytes read.
   * @throws IOException if socket disconnect while reading.
   */
  private byte[] readHeader()
  throws IOException
  {
    byte b0, b1;
    byte [] recHeader;

    b0 = readByte();
    // 0xff (IAC) starts a command, so one more byte is read; any other byte is plain data and
    // makes a one-byte header.
    if (b0 != (byte)0xff )  // It is not a command
    {
      recHeader = new byte [1];
      recHeader[0] = b0;
      return recHeader;
    }
    // It was a command, read one more byte to ensure this
    // is a command:
    b1 = readByte();
    recHeader = new byte [2];
    recHeader[0] = b0;
    recHeader[1] = b1;
    return recHeader;
  }

  /**
   * Reads a believed to be available record on the telnet stream.
   * The record is identified from the bytes in recordHeader and
   * in the connection mode, either ASCII or binary.
   * 
   * @param recordHeader bytes read by readHeader()
   * @return a new recordHeader which is the first one or two after the read record
   * @throws IOException if socket disconnect while reading.
   */
  private byte[] readRecord(byte[] recordHeader)
  throws IOException
  {
    byte[] returnBytes;

    if (!handler.isBinaryReceive()) {
      // This connection is in ASCII mode, no EOR-mark work
      // according to the Telnet protocol.
      if (recordHeader[0] == (byte) 0xff) {
        returnBytes = readCommand(recordHeader);
      } else {
        returnBytes = readAscii(recordHeader);
      }
    } else {
      // This connection is in BINARY mode, EOR-mark work
      // according to the Telnet protocol is needed to ensure
      // the outgoing data is delivered as needed.
      if (recordHeader[0] != (byte) 0xff
       || (recordHeader[1] == (byte) 0xff ||
           recordHeader[1] == (byte) 0xef))
        returnBytes = readBinary(recordHeader);
      else 
        returnBytes = readCommand(recordHeader);       
    }
    return returnBytes;
  }

  /**
   * Reads a Telnet protocol command.
   * Depending on the command different actions are
   * performed.
   * 
   * @param recordHeader bytes read as the command header
   * @return a new recordHeader which is the first one or two after the read record
   * @throws IOException if socket disconnect while reading.
   */
  private byte[] readCommand(byte[] recordHeader) 
  throws IOException
  {
    byte b0;
    CommsRecord recordToListener;

    switch (recordHeader[1]) {
      case (byte) 0xfa:
        // (0xfa = 'sub_negot')
        // Sub Negotiate
        byte [] temp = new byte[256];
        // The subnegotiation body has room for 256 bytes; a body that reaches that size without
        // IAC SE fails as a protocol error.
        for (int pos=0 ; pos<temp.length ; pos++) {
          b0 = readByte();
          if (b0 !=  (byte)0xff) {
            temp[pos] = b0;
          } else {

            // Wait for following byte:
            byte followByte = readByte();
            // Within a subnegotiation, IAC may only be followed by SE (0xf0) or by a second IAC,
            // which stands for a data byte 0xff; any other byte is treated as a bad command.
            if (followByte == (byte)0xf0) {
              // This is the 0xf0 that indicates end of sub_negot.
              
              // Report only subneg string to listener:
              recordToListener = new CommsRecord(4+pos);
              recordToListener.setByte((byte)0xff, 0);
              recordToListener.setByte((byte)0xfa, 1);
              recordToListener.setData(temp, 2);
              recordToListener.setByte((byte)0xff, 2+pos+0);
              recordToListener.setByte((byte)0xf0, 2+pos+1);
              tracer.outboundNvtData(recordToListener.getData());
              listener.receivedAscii(recordToListener);
              return readHeader();

            } else if (followByte == (byte)0xff) {
              temp[pos] = b0;
            } else {
              String message=SunflareResourceBundle.getString(
                RES_BADSUBNEGCMD, this.getClass()); // Bad command param 0xff
              throw new ProtocolException(this, message);
            }
          }
        }
        String message=SunflareResourceBundle.getString(
          RES_SUBNEGTOOLONG, this.getClass()); // Sub negotiation too long.
        throw new ProtocolException(this, message);

      case (byte) 0xfb:
      case (byte) 0xfc:
      case (byte) 0xfd:
      case (byte) 0xfe:
        // Will, wont, do, dont
        recordToListener = new CommsRecord(3);
        recordToListener.setByte(recordHeader[0], 0);
        recordToListener.setByte(recordHeader[1], 1);
        b0 = readByte();
        recordToListener.setByte(b0, 2);
        tracer.outboundNvtData(recordToListener.getData());
        listener.receivedAscii(recordToListener);
        // Option 6 is TIMING-MARK; a WILL or WONT for it is the peer's answer to an earlier DO, so
        // the handler is told the mark came back.
        if( (b0== 0x06) && (recordHeader[1]==
        (byte) 0xfb || recordHeader[1]== (byte) 0xfc) )
          handler.receivedDoTimingMarkRsp();
        return readHeader();

      default:
        // Any other command.
        recordToListener = new CommsRecord(2);
        recordToListener.setByte(recordHeader[0], 0);
        recordToListener.setByte(recordHeader[1], 1);
        tracer.outboundNvtData(recordToListener.getData());
        listener.receivedAscii(recordToListener);
        return readHeader();
    }
  } 


  /**
   * Reads an ASCII record up to the size indicated by
   * the ACL handler. The record ends when no more data is
   * available or when a Telnet IAC byte is met; in the
   * latter case the following command header is returned.
   * 
   * @param recordHeader bytes read as the initial bytes
   * @return a new recordHeader which is the first one or two after the read record
   * @throws IOException if socket disconnect while reading.
   */
  private byte[] readAscii(byte[] recordHeader)
  throws IOException
  {
    byte b0;
    CommsRecord recordToListener;
    // The header byte takes slot 0, so an ASCII record holds at most getReceiveRecordSize() bytes,
    // header included.
    byte[] temp = new byte[handler.getReceiveRecordSize()];
    temp[0] = recordHeader[0];

    for (int pos=1 ; pos<temp.length ; pos++) {
      // An ASCII record ends when the buffer has nothing more ready, so the listener gets data as
      // it arrives instead of waiting for a full record.
      if (bufIn.available() == 0) {
        // Will still be interpreted as an ASCII record.
        recordToListener = new CommsRecord(pos);
        recordToListener.setData(temp, 0);
        tracer.outboundNvtData(recordToListener.getData());
        listener.receivedAscii(recordToListener);
        return readHeader();
      }
      b0 = readByte();
      if (b0 !=  (byte)0xff) {
        // Store and continue to read
        temp[pos] = b0;
      } else {
        // Read next command
        recordToListener = new CommsRecord(pos);
        recordToListener.setData(temp, 0);
        tracer.outboundNvtData(recordToListener.getData());
        listener.receivedAscii(recordToListener);
        recordHeader = new byte[2];
        recordHeader[0] = (byte)0xff;
        // The byte after IAC is read here and returned as the next header, which hands the command
        // to readCommand on the next loop pass.
        recordHeader[1] = readByte();
        return recordHeader;
      }
    }

    recordToListener = new CommsRecord(temp.length);
    recordToListener.setData(temp, 0);
    tracer.outboundNvtData(recordToListener.getData());
    listener.receivedAscii(recordToListener);
    return readHeader();
  } 

  /**
   * Reads a binary record up to the size indicated by
   * the ACL handler. The record is terminated by 
   * a Telnet EOR-mark.
   * 
   * @param recordHeader bytes read as the initial bytes
   * @return a new recordHeader which is the first one or two after the read record
   * @throws IOException if socket disconnect while reading.
   */
  private byte[] readBinary(byte[] recordHeader)
  throws IOException
  {
    CommsRecord recordToListener;
    byte[] temp = new byte[handler.getReceiveRecordSize()];
    int pos=0;
    // A byte is stored before the loop tests pos, so at least one byte is taken; a header of IAC
    // IAC stores a single 0xff.
    do {
      if (recordHeader[0] == (byte)0xff && 
          recordHeader[1] == (byte)0xef) {
          
          // Found EOR command
          recordToListener = new CommsRecord(pos);
          recordToListener.setData(temp, 0);
          tracer.outboundBinaryData(recordToListener.getData(), true);
          // The first flag is true only when no earlier part of this record was delivered, and the
          // last flag is true only at EOR.
          listener.receivedBinary(recordToListener, !inRecord, true);
          inRecord = false;
          return readHeader();
      } else if (recordHeader[0] != (byte)0xff || 
                 recordHeader[1] == (byte)0xff ) {
        // Must be data
        temp[pos++] = recordHeader[0];
      } else {
        // Report what we got:
        recordToListener = new CommsRecord(pos);
        recordToListener.setData(temp, 0);
        tracer.outboundBinaryData(recordToListener.getData(), false);
        listener.receivedBinary(recordToListener, !inRecord, false);
        inRecord = true;
        
        return recordHeader;
      }
      recordHeader = readHeader();
    } while (pos<temp.length);

    recordToListener = new CommsRecord(pos);
    recordToListener.setData(temp, 0);
    tracer.outboundBinaryData(recordToListener.getData(), false);
    listener.receivedBinary(recordToListener, !inRecord, false);
    inRecord = true;
    
    return recordHeader;
  } 
  
  /**
   * Suspends the read. This will ensure no data is delivered
   * to the listener until resume() is receive. A read already
   * started will continue to read all data from the telnet
   * previous to calling this method and will not start a new
   * read until resume is received.
   */
  public synchronized void suspend()
  {
    this.suspended = true;
  }

  /**
   * Resumes the read. The suspended read will resume and the normal
   * read resume. 
   */
  public synchronized void resume()
  {
    this.suspended = false;
    notifyAll();
  }
  
  /**
   * Determines if this reader is busy or idle.
   * 
   * The purpose is to be able to tell if the remote party
   * is sending something.
   * 
   * @return true if the reader is busy
   *         false if the reader is idle
   */
  public boolean isBusy() {
      return busy;
  }
  
  // value of available, when this variable is not 0
  //   invariant: available > 0
  // When it is 0:
  //   invariant: available == 0 => bufIn.available() == 0 etc.
  private int available = 0;

  /**
   * Reads a byte from the underlying stream. While no data is
   * buffered, the socket timeout follows the active timers so
   * that expired timers can be alarmed.
   * 
   * @return the next byte of data
   * @throws IOException if socket disconnect while reading.
   */
  private byte readByte() throws IOException {

      /* Count the buffered bytes once and consume them before
       * asking the stream again. */
      if (available == 0) {
          available = bufIn.available();

          /* Report BUSY to client when we know for sure that
           * there is data in the buffer and not reported already.
           * NB: avoid spurious calls to the client when possible.
           */
          if (busy && available == 0) {
              busy = false;
              handler.reportBusy(busy);
          } else if (!busy && available != 0) {
              busy = true;
              handler.reportBusy(busy);
          }
      }
        
      boolean isTimeout = false;
      while (true) {
          /* Nothing buffered: let the socket timeout follow the timers. */
          if (available == 0) {
              if (isTimeout)
                  available = bufIn.available();

              try {
                  // While nothing is buffered, the blocking read times out at the nearest timer
                  // deadline; 0 from getSoTimeout means no active timer and so no timeout.
                  socket.setSoTimeout((int)getSoTimeout());
              } catch (SocketException ex) {/* ignore */}

              // getSoTimeout moves timers that are due into expiredTimers; they are alarmed and
              // the timeout is worked out again until none are due.
              while(!expiredTimers.isEmpty()) {

                  if(killThread) {
                      // The thrown IOException ends run(); because killThread is set, it is not
                      // reported.
                      throw new IOException();
                  }

                  notifyExpiredTimers();
                  try {
                      socket.setSoTimeout((int)getSoTimeout());
                  } catch (SocketException ex) {/* ignore */}
              }
          } else {
              try {
                  // With bytes known to be buffered, the read cannot block, so timeouts are turned
                  // off.
                  socket.setSoTimeout(0);
              } catch (SocketException ex) {/* ignore */}
          }

          /* Read exactly one byte; a timeout restarts the loop. */
          byte data;
          
          try {
              data = dataIn.readByte();
              
          } catch (InterruptedIOException e) {
              // A socket timeout is not an error; the loop goes back so that timers due by now get
              // alarmed.
              isTimeout = true;
              continue;
          }

          /* Update available buffer size after successful read operation.
           * A byte read beyond the counted ones means the peer is sending,
           * which is reported as busy. */
          if (available > 0) {
              available--;
          } else {
              // A byte that was not counted in available arrived while the reader waited, which
              // shows the peer is sending.
              busy = true;
              handler.reportBusy(busy);
          }

          return data;
      }
  }

  /**
   * Implementation of SocketBasedTimerService
   * @see com.fentaza.iConnect.acl.util.SocketBasedTimerService#startTimer(com.fentaza.iConnect.acl.util.SocketBasedTimer)
   */
  public void startTimer(SocketBasedTimer t) {
    timers.addElement(t);
  }
  
  /**
   * Implementation of SocketBasedTimerService
   * @see com.fentaza.iConnect.acl.util.SocketBasedTimerService#stopTimer(com.fentaza.iConnect.acl.util.SocketBasedTimer)
   */
  public void stopTimer(SocketBasedTimer t) {
    timers.removeElement(t);
  }

  /**
   * Find the smallest left time on any of the active Timers.
   * When finding Timers with no time left, they are moved
   * to the expiredTimers queue.
   */
  private long getSoTimeout() {
    // 0 means no timer is pending; deadlines of 300 and 120 give 120.
    long min=0, num=0;
    synchronized(timers) {
      // The loop walks a copy, because expired timers are removed from timers while it runs.
      for (Enumeration myEnum = ((Vector)timers.clone()).elements();
                       myEnum.hasMoreElements(); ) {
        SocketBasedTimer timer=(SocketBasedTimer)myEnum.nextElement();
        num = timer.getLeftTime();
        if (num<=0)  {
          timers.removeElement(timer);
          expiredTimers.addElement(timer);
        }else if (min == 0) {
          min = num;
        } else {
          min = Math.min(min, num);
        }
      }
    }
    return min;
  }

  private void notifyExpiredTimers() {
    // The loop runs without a lock on expiredTimers, while stopRead walks the same vector under
    // its lock.
    for (Enumeration myEnum = expiredTimers.elements();
                     myEnum.hasMoreElements(); ) {
      SocketBasedTimer timer=(SocketBasedTimer)myEnum.nextElement();
      timer.alarm();
      expiredTimers.removeElement(timer);
    }
  }
 
  private TelnetTracer tracer;
  private Logger logger;
  private static final int ERROR_RECEIVE_EXCEPTION = 1;
  private static final int ERROR_PROTOCOL_EXCEPTION = 2;
  static class ProtocolException extends IOException {

    private static final long serialVersionUID = 4940475362908707596L;
    final TelnetRecordReader reader;

    ProtocolException(TelnetRecordReader reader, String message) {
        super(message);
        this.reader = reader;
    }
  }


  public static final String RES_STREAMREADERR =
                              "STREAMREADERR";
  public static final String RES_BADSUBNEGCMD =
                              "BADSUBNEGCMD";
  public static final String RES_SUBNEGTOOLONG =
                              "SUBNEGTOOLONG";
}
