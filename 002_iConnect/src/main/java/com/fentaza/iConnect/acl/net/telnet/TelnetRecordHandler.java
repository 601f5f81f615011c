package com.fentaza.iConnect.acl.net.telnet;

import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.net.CommsRecord;
import com.fentaza.iConnect.acl.net.SecureSocket;
import com.fentaza.iConnect.acl.net.SuntanSocketFactory;
import com.fentaza.iConnect.acl.property.ClientAuthenticationPropertyIF;
import com.fentaza.iConnect.acl.property.HostPropertyIF;
import com.fentaza.iConnect.acl.property.KeepAlivePropertyIF;
import com.fentaza.iConnect.acl.property.SecurityPropertyIF;
import com.fentaza.iConnect.acl.property.TrustedRootCAsPropertyIF;
import com.fentaza.iConnect.acl.util.AuthEvent;
import com.fentaza.iConnect.acl.util.SecureEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.acl.util.SocketBasedTimer;
import com.fentaza.iConnect.acl.util.SocketBasedTimerListener;
import com.fentaza.iConnect.acl.util.SunflareIOException;
import com.fentaza.iConnect.util.SunflareResourceBundle;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Hashtable;

/**
 * The Telnet connection of a session: opens the socket (plain, through a SOCKS proxy, SSL, or
 * SSL through a proxy, as the owner's properties say), starts the record reader and writer,
 * sends Telnet commands and keeps the link alive. Subclasses handle the option negotiation of
 * TN3270 and TN5250.
 */
public abstract class TelnetRecordHandler implements SocketBasedTimerListener
{
  protected TelnetRecordListener listener;
  protected SessionOwner sessOwner;
  protected Logger logger;

  private Socket socket;
  private TelnetRecordReader reader;
  private TelnetRecordWriter writer;
  private boolean binaryReceive;
  /**
   * Stays 16384 until a positive size is set.
   */
  private int receiveRecordSize = 16384;

  // Keep-alive: every KeepAliveFrequency seconds IAC NOP (type 1), or IAC DO TIMING-MARK
  // (type 2) which the host must answer within KeepAliveTimer seconds.
  private SocketBasedTimer keepAliveTimer;
  /**
   * Non-null only while a DO TIMING-MARK is waiting for the host's answer.
   */
  private SocketBasedTimer replyTimer;

  /** Pause before a retried open, in milliseconds. */
  private static final long RETRY_DELAY = 1000;

  private static final String TELNET_OPEN = "TELNET OPEN";
  private static final String TELNET_KEEPALIVE = "TELNET KEEPALIVE";
  private static final int ERROR_OPEN = 1;
  private static final int ERROR_CERTIFICATE_REFUSED = 2;
  private static final int ERROR_NO_TIMINGMARK = 3;

  public static final String RES_OPENERR = "OPENERR";
  public static final String RES_CERTREFUSEDERR = "CERTREFUSEDERR";
  public static final String RES_KEEPALIVEERR = "KEEPALIVEERR";

  protected TelnetRecordHandler(SessionOwner sessOwner)
  {
    this.sessOwner = sessOwner;
    this.logger = sessOwner.accessLoggerService();
  }

  /**
   * Opens the connection to the host of the owner's properties and starts reading.
   * The host is expected to start the option negotiation.
   */
  public synchronized void connectionOpen(boolean retry) throws SunflareIOException
  {
    // An interrupt ends the one-second pause early, and the open goes on.
    if (retry) {
      try {
        Thread.sleep(RETRY_DELAY);
      } catch (InterruptedException e) {}
    }
    // Every connection starts reading non-binary data until the negotiation sets binary again.
    binaryReceive = false;
    boolean secure = false;
    String host = ((HostPropertyIF)sessOwner).getHostName();
    int port = ((HostPropertyIF)sessOwner).getHostPort();
    SecurityPropertyIF security = (SecurityPropertyIF)sessOwner;
    try {
      InetAddress address = InetAddress.getByName(host);
      if (security.isSecure()) {
        // Only the one configured cipher suite is offered.
        short[] suites = { (short)security.getCiphersuite() };
        // A "Content" entry of the wrong type throws ClassCastException. The catch below reports
        // it as an open error.
        byte[][] roots = (byte[][])((TrustedRootCAsPropertyIF)sessOwner).getTrustedRootCAs().get("Content");
        // Stays null, so no client certificate is offered, unless client authentication is
        // enabled.
        Hashtable clientCert = null;
        if (((ClientAuthenticationPropertyIF)sessOwner).isClientAuthenticationEnable())
          clientCert = ((ClientAuthenticationPropertyIF)sessOwner).getClientCertificate();
        SecureSocket secureSocket = security.isProxy()
          ? SuntanSocketFactory.createSecureOverProxySocket(address, port,
              security.getProxyName(), security.getProxyPort(), suites, roots, clientCert)
          : SuntanSocketFactory.createSecureSocket(address, port, suites, roots, clientCert);
        socket = secureSocket.getSecureSocket();
        // A listener may refuse the certificate; by default an untrusted one is refused.
        AuthEvent auth = new AuthEvent(secureSocket.isTrusted(), secureSocket.getCertProps());
        sessOwner.accessNotifierService().event(auth);
        if (!auth.isAccepted()) {
          socket.close();
          socket = null;
          String msg = SunflareResourceBundle.getString(RES_CERTREFUSEDERR, TelnetRecordHandler.class);
          // OR with Integer.MIN_VALUE sets the top bit of the error number, so 2 becomes
          // 0x80000002.
          logger.writeFatal(TELNET_OPEN, Integer.MIN_VALUE | ERROR_CERTIFICATE_REFUSED, msg);
          sessOwner.reportSunflareIOException(TELNET_OPEN, Integer.MIN_VALUE | ERROR_CERTIFICATE_REFUSED, msg, null);
        }
        secure = true;
      } else if (security.isProxy()) {
        socket = SuntanSocketFactory.createProxySocket(address, port,
          security.getProxyName(), security.getProxyPort()).getSocket();
      } else {
        socket = SuntanSocketFactory.createPlainSocket(address, port).getSocket();
      }
    } catch (IOException | RuntimeException exception) {
      // The report above runs inside this try and can throw SunflareIOException. It is rethrown as
      // it is so it is not reported a second time as ERROR_OPEN.
      if (exception instanceof SunflareIOException)
        throw (SunflareIOException)exception;
      // The address tried first: the proxy's, when there is one.
      String tried = security.isProxy() ? security.getProxyName() + ":" + security.getProxyPort() : host + ":" + port;
      String msg = SunflareResourceBundle.getString(RES_OPENERR, TelnetRecordHandler.class,
        new Object[] { tried, exception.getLocalizedMessage() != null ? exception.getLocalizedMessage() : exception.toString() });
      logger.writeFatal(TELNET_OPEN, Integer.MIN_VALUE | ERROR_OPEN, msg, exception);
      sessOwner.reportSunflareIOException(TELNET_OPEN, Integer.MIN_VALUE | ERROR_OPEN, msg, exception);
    }

    // Each connection gets a new tracer whose byte counters start at zero.
    TelnetTracer tracer = new TelnetTracer(sessOwner);
    tracer.clearByteCounters();
    writer = new TelnetRecordWriter(sessOwner, this, listener, socket, tracer);
    reader = new TelnetRecordReader(sessOwner, this, listener, socket, tracer);
    sessOwner.accessNotifierService().event(new SecureEvent(secure));
    // Reading and keep-alive start only after the writer exists and the security state has been
    // announced.
    reader.startRead();
    startKeepAlive();
  }

  /**
   * Stops reading and closes the connection.
   */
  public synchronized void connectionClose() throws SunflareIOException
  {
    // Clearing the timers first makes any alarm still pending fail the identity checks in
    // timeExpired, so it is ignored.
    keepAliveTimer = null;
    replyTimer = null;
    if (reader != null) {
      reader.stopRead();
      reader = null;
    }
    // With writer null, sendAscii and sendBinary drop their data, and reportIOException reports
    // straight to the owner.
    writer = null;
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException e) {}
      socket = null;
    }
    // Sent on every close, even one that follows a failed open.
    sessOwner.accessNotifierService().event(new SecureEvent(false));
  }

  private void startKeepAlive()
  {
    KeepAlivePropertyIF keepAlive = (KeepAlivePropertyIF)sessOwner;
    // Keep-alive type 0 turns keep-alive off, and no timer is created.
    if (keepAlive.getKeepAliveType() == 0)
      return;
    // The frequency is in seconds: 60 gives 60000 ms. The long literal keeps the product from
    // overflowing int.
    keepAliveTimer = new SocketBasedTimer(keepAlive.getKeepAliveFrequency() * 1000L, this);
    sessOwner.accessSocketBasedTimerService().startTimer(keepAliveTimer);
  }

  /**
   * Keep-alive timers run on the reader thread. A timer alarmed because the reader stopped is
   * no longer the current one and is ignored.
   */
  public void timeExpired(SocketBasedTimer timer)
  {
    // reader is null after connectionClose, so no keep-alive is sent on a closed connection.
    if (timer == keepAliveTimer && reader != null) {
      if (((KeepAlivePropertyIF)sessOwner).getKeepAliveType() == 1) {
        sendCommand((byte)-15, (byte)0, false);                  // IAC NOP
      } else if (replyTimer == null) {
        replyTimer = new SocketBasedTimer(((KeepAlivePropertyIF)sessOwner).getKeepAliveTimer() * 1000L, this);
        sessOwner.accessSocketBasedTimerService().startTimer(replyTimer);
        sendDo((byte)6);                                         // IAC DO TIMING-MARK
      }
      // The frequency is read again every round, so a changed property applies from the next
      // alarm.
      keepAliveTimer.setDelay(((KeepAlivePropertyIF)sessOwner).getKeepAliveFrequency() * 1000L);
      sessOwner.accessSocketBasedTimerService().startTimer(keepAliveTimer);
    } else if (timer == replyTimer && reader != null) {
      // Cleared before reporting, so a later keep-alive round may send a new timing mark.
      replyTimer = null;
      String msg = SunflareResourceBundle.getString(RES_KEEPALIVEERR, TelnetRecordHandler.class);
      logger.writeFatal(TELNET_KEEPALIVE, Integer.MIN_VALUE | ERROR_NO_TIMINGMARK, msg);
      reportIOException(TELNET_KEEPALIVE, Integer.MIN_VALUE | ERROR_NO_TIMINGMARK, msg, null);
    }
  }

  /**
   * The host answered the keep-alive's DO TIMING-MARK.
   */
  public void receivedDoTimingMarkRsp()
  {
    if (replyTimer != null) {
      sessOwner.accessSocketBasedTimerService().stopTimer(replyTimer);
      replyTimer = null;
    }
  }

  private void sendCommand(byte command, byte option, boolean withOption)
  {
    // A Telnet command is IAC and the command byte, plus the option byte when there is one.
    CommsRecord record = new CommsRecord(withOption ? 3 : 2);
    // (byte)-1 is 0xFF, IAC. WILL, WONT, DO and DONT below are 0xFB to 0xFE.
    record.setByte((byte)-1, 0);
    record.setByte(command, 1);
    if (withOption)
      record.setByte(option, 2);
    sendAscii(record);
  }

  public void sendWill(byte option)
  {
    sendCommand((byte)-5, option, true);
  }

  public void sendWont(byte option)
  {
    sendCommand((byte)-4, option, true);
  }

  public void sendDo(byte option)
  {
    sendCommand((byte)-3, option, true);
  }

  public void sendDont(byte option)
  {
    sendCommand((byte)-2, option, true);
  }

  /**
   * Sends NVT data or a Telnet command as it is.
   */
  public void sendAscii(CommsRecord data)
  {
    // writer is read once into a local, so a concurrent close cannot null it between the check and
    // the call.
    TelnetRecordWriter w = writer;
    if (w != null)
      w.sendNvt(data);
  }

  /**
   * Sends binary data, IAC doubled, ended by IAC EOR when eor is set.
   */
  public void sendBinary(CommsRecord data, boolean beginRecord, boolean eor)
  {
    TelnetRecordWriter w = writer;
    if (w != null)
      w.sendBinary(data, eor);
  }

  /**
   * Whether incoming data is read as binary records ended by IAC EOR.
   */
  public boolean isBinaryReceive()
  {
    return binaryReceive;
  }

  public void setBinaryReceive(boolean binary)
  {
    binaryReceive = binary;
  }

  /**
   * The largest piece of a record the reader delivers at once.
   */
  public int getReceiveRecordSize()
  {
    return receiveRecordSize;
  }

  public void setReceiveRecordSize(int size)
  {
    // Zero or negative sizes are ignored, and the previous size is kept.
    if (size > 0)
      receiveRecordSize = size;
  }

  /**
   * Records are written whole: the SNA layer above already cuts them to this size.
   */
  public void setSendRecordSize(int size)
  {
  }

  public void suspendReceive()
  {
    TelnetRecordReader r = reader;
    if (r != null)
      r.suspend();
  }

  public void resumeReceive()
  {
    TelnetRecordReader r = reader;
    if (r != null)
      r.resume();
  }

  /**
   * Sending is suspended once this many bytes wait to be written, and resumed below half.
   */
  public void setSendQueueCapacity(int size)
  {
    TelnetRecordWriter w = writer;
    if (w != null) {
      w.setHiWaterMark(size);
      // Half the capacity: 8192 suspends at 8192 waiting bytes and resumes below 4096. An odd 5
      // gives 2.
      w.setLoWaterMark(size / 2);
    }
  }

  /**
   * An error number that makes the session open again.
   */
  public int makeRetryCode(int error)
  {
    // Sets bit 0x40000000, so error 1 becomes 0x40000001. It keeps the top bit set by
    // Integer.MIN_VALUE codes.
    return 0x40000000 | error;
  }

  /**
   * Reports an error after what is already queued for the host.
   */
  public void reportIOException(String command, int errorNumber, String description, Exception exception)
  {
    // With no writer, the error is reported at once, and a SunflareIOException from that report is
    // dropped.
    TelnetRecordWriter w = writer;
    if (w != null) {
      w.reportIOException(command, errorNumber, description, exception);
    } else {
      try {
        sessOwner.reportSunflareIOException(command, errorNumber, description, exception);
      } catch (SunflareIOException e) {}
    }
  }

  public void reportBusy(boolean busy)
  {
    // No null check: listener must be set before the reader can report busy.
    listener.reportBusy(busy);
  }
}
