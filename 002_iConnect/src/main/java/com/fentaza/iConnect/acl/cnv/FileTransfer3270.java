/*
 * Runs one 3270 file transfer at a time between a local file or URL and a host file. sendFile or
 * receiveFile validate through prepareTransfer, open the local stream, have the host-side helper
 * prepare, and type the transfer command into the presentation space; data and the outcome then
 * pass through readFile, writeFile and closeFile. A timer is stopped during each callback and
 * restarted after it, so it ends a transfer whose callbacks stop arriving. Status and byte counts
 * live in shared fields reported to listeners, with the stop event held until the in-progress
 * flags clear. init must run before any transfer.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLFactory;
import com.fentaza.iConnect.acl.ACLFileTransfer;
import com.fentaza.iConnect.acl.ACLPS;
import com.fentaza.iConnect.acl.ACLPSReadyForInputEvent;
import com.fentaza.iConnect.acl.ACLPSReadyForInputListener;
import com.fentaza.iConnect.acl.ACLTransferStatEvent;
import com.fentaza.iConnect.acl.ACLTransferStatListener;
import com.fentaza.iConnect.acl.ACLTranslation;
import com.fentaza.iConnect.acl.diag.Logger;
import com.fentaza.iConnect.acl.emu.EmuTerminal;
import com.fentaza.iConnect.acl.util.SessionEvent;
import com.fentaza.iConnect.acl.util.SessionOwner;
import com.fentaza.iConnect.util.Environment;
import com.fentaza.iConnect.util.Notifier;
import com.fentaza.iConnect.util.Secure;
import com.fentaza.iConnect.util.SunflareResourceBundle;
import com.fentaza.iConnect.util.Timer;
import com.fentaza.iConnect.util.TimerListener;
import com.fentaza.iConnect.util.net.io.FtpIOHelper;
import com.fentaza.iConnect.util.net.io.LocalIOHelper;
import com.fentaza.iConnect.util.net.io.URLDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;
import java.util.Vector;

/**
 * One instance holds the state of at most one transfer, guarded by the sending and receiving
 * flags; it also serves as the timer listener and the ready-for-input listener.
 */
public final class FileTransfer3270 implements ACLFileTransfer, FileTransferPC3270, TimerListener, ACLPSReadyForInputListener
{
   /**
    * Results of openInURL and openOutURL; NOTURL means the name is not a URL, or is a file: URL,
    * and the caller must treat it as a local path.
    */
   private static final int OPENURL_RET_OK = 0;
   private static final int OPENURL_RET_NOTURL = 1;
   private static final int OPENURL_RET_ERROR = 2;

   /**
    * Results of prepareTransfer; ALREADY means another transfer is running and nothing was
    * changed.
    */
   private static final int PREPARE_RET_OK = 0;
   private static final int PREPARE_RET_ALREADY = 1;
   private static final int PREPARE_RET_ERROR = 2;

   /**
    * Actions for setTimeOut: START only takes effect while a transfer is in progress, and RESET
    * only when the timer was started.
    */
   private static final int TIMEOUT_START = 0;
   private static final int TIMEOUT_STOP = 1;
   private static final int TIMEOUT_RESET = 2;

   /**
    * Keywords searched for, case-insensitively, in the transfer parameters; on receive, APPEND is
    * removed before the parameters go to the host.
    */
   private static final String PARAMETER_APPEND = "APPEND";
   private static final String PARAMETER_ASCII  = "ASCII";
   private static final String PARAMETER_CRLF   = "CRLF";

   /**
    * prepareTransfer sets one of these and turnOffTransferState clears both; isInProgress tests
    * them.
    */
   private boolean sending = false;
   private boolean receiving = false;

   /**
    * Local file size, or -1 when unknown, as when a URL reports no content length.
    */
   private long fileSize = -1;
   private long bytesTransmitted = 0;
   private long bytesBadTransmitted = 0;
   /**
    * Count of the most recent readFile buffer, held back and added to bytesTransmitted only at the
    * next readFile call or at a closeFile with status 0.
    */
   private int  bytesPreviousBuffer = 0;
   private int  bytesBadPreviousBuffer = 0;
   /**
    * 0 while the transfer runs normally or has completed, 1 once abort has been requested; any
    * other value is an end code whose description comes from the STATUS_ resources.
    */
   private int transferStatus = 0;
   private String statusDescr = "";

   private int codePageId = -1;
   private String localEncoding = null;

   /**
    * Replaced by the TransferTimeOut property in refreshFTOptions, where it is treated as seconds
    * and multiplied by 1000 for the timer and for waitForReady.
    */
   private int timeout = 30000;
   private String hostProgramName = "";

   private boolean isStructuredField = true;
   private FileTransferHost3270 fileTransferHost = null;

   /**
    * Each dispatch iterates a clone of this list, so listeners may add or remove themselves while
    * handling an event.
    */
   private Vector transferStatListener = new Vector();

   private Terminal3270 terminal;
   private ACLPS ps;
   private Timer timer;
   private Logger logger;
   private Notifier notifier;                 // to assist in Events registration

   private String pcFile;
   private String hostFile;
   private String parameters;
   private byte[] hostToLocal;
   private byte[] localToHost;

   private InputStream inFileStream;
   private OutputStream outFileStream;
   private FtpIOHelper ftpIO = null;

   private String fromFile;
   private String toFile;

   /**
    * Built by statusChange for event type 2 and held until turnOffTransferState sends it after
    * sending and receiving are cleared.
    */
   private ACLTransferStatEvent stopEvent;

   // Symbols without a translation are counted as bad translations.
   // To avoid hard-coding the replacement value, assume
   // that it is the local code for ascii '?'

   private byte localQuestionMark = QUESTIONMARK_ASCII;
   private static byte  QUESTIONMARK_ASCII = 0x3f;

   /**
    * Set by refreshFTOptions from whether the translation object supplied the needed tables;
    * prepareTransfer refuses ASCII transfers when either is false.
    */
   private boolean isLocalEncodingOK = false;
   private boolean isAsciiTableOK = false;
   private boolean isStartEventIssued = false;
   /**
    * Becomes true when a readFile or writeFile callback observes the abort request (status 1), or
    * when abort stops the host directly; closeFile then reports status 2 instead of dropping the
    * request.
    */
   private boolean toldHostAboutAbort = false;
   /**
    * True from closeFile until the presentation space is ready for input again; while set, abort,
    * timeout and session events finish the transfer without touching the host helper.
    */
   private boolean isWaitingForReady  = false;
   private boolean isTranslate = false;
   private boolean isTimeoutStarted = false;

   /**
    * Set for ASCII transfers with CRLF when the text file type is 2: reads turn each LF into CR LF
    * and writes turn CR LF back into LF.
    */
   private boolean isUnixTextFileXfrCRLF = false;
   /**
    * Carry state across buffer boundaries: bPendingLFInsert holds an LF that did not fit after its
    * CR, and bPendingCRProcessing holds a CR that ended a write buffer.
    */
   private boolean bPendingLFInsert = false;
   private boolean bPendingCRProcessing = false;

   public static final String RES_IDLE = "IDLE";
   public static final String RES_SENDING ="SENDING";
   public static final String RES_SENDING_LOG ="SENDINGLOG";
   public static final String RES_RECEIVING ="RECEIVING";
   public static final String RES_RECEIVING_LOG ="RECEIVINGLOG";
   public static final String RES_COMPLETED = "COMPLETED";
   public static final String RES_STATUS = "STATUS_";

   /**
    * The session owner must be a Terminal3270; init has to be called afterwards, before any other
    * method.
    */
   FileTransfer3270 (SessionOwner sessionOwner)
   {
      terminal = (Terminal3270) sessionOwner;
   }

   void init ()
   {
     ps = terminal.getPS ();

     logger = terminal.accessLoggerService ();
     notifier = terminal.accessNotifierService ();
     // Registers this object with the notifier for SessionEvent notifications, which
     // SessionEventListener handles.
     notifier.register (SessionEvent.class, this);

     statusDescr = SunflareResourceBundle.getString( RES_IDLE, FileTransfer3270.class );

     // The timer must exist before refreshFTOptions runs, because that method sets the timer's
     // delay from the TransferTimeOut property.
     timer            = new Timer (timeout, this);

     refreshFTOptions ();
   }

   /**
    * Stops the timer and deregisters; if a transfer is still marked active, the host side is
    * aborted and a pending ready-for-input listener is removed.
    */
   protected void finalize () throws Throwable
   {
      super.finalize ();
      setTimeOut (TIMEOUT_STOP);
      notifier.deregister (SessionEvent.class, this);

      if (sending || receiving) {
          fileTransferHost.abortTransfer ();
          if (isWaitingForReady) {
              ps.removeACLPSReadyForInputListener(this);
          }
      }
   }

   /**
    * Duplicates are ignored; the containment check and the add both run under the list's lock.
    */
   public void addACLTransferStatListener (ACLTransferStatListener listenerObject)
   {
      synchronized (transferStatListener)
      {
         if (!  transferStatListener.contains (listenerObject) )
           transferStatListener.addElement (listenerObject);
      }
   }

   public void removeACLTransferStatListener (ACLTransferStatListener listenerObject)
   {
     synchronized (transferStatListener)
     {
       if ( transferStatListener.contains (listenerObject) )
         transferStatListener.removeElement (listenerObject);
     }
   }

   public String getHostFileName ()
   {
     return hostFile;
   }

   public String getPCFileName ()
   {
     return pcFile;
   }

   public String getParameters ()
   {
     return parameters;
   }

   /**
    * True while sending or receiving, which includes the wait for ready-for-input after closeFile.
    */
   public boolean isInProgress ()
   {
      if ( (sending == false) && (receiving == false) )
         return false;

      return true;
   }


   public boolean isSending ()
   {
      return sending;
   }


   public boolean isReceiving ()
   {
      return receiving;
   }


   /**
    * Starts an upload and returns without waiting. Returns false only when a transfer is already
    * in progress; every other failure returns true, with the reason left in getStatus and
    * getStatusDescription and sent to listeners.
    */
   public boolean sendFile (String pcFile, String hostFile, String parameters)
   {
      boolean response = false;

      this.pcFile      = pcFile;
      this.hostFile    = hostFile;
      this.parameters  = parameters;

      int retCode = 0;

      retCode = prepareTransfer (pcFile, hostFile, parameters, true);
      if ( retCode == PREPARE_RET_ALREADY )
          return response;
      else if ( retCode != PREPARE_RET_ERROR ) {
          // fromFile is the trimmed local name chosen by prepareTransfer and may be a URL.
          if ( openInPCFile (fromFile) ) {
              retCode = fileTransferHost.prepareToSend ();
              // The host command is typed only once the local stream is open and the helper
              // returns 0; on any failure the stream is closed, the helper aborted and the state
              // cleared, so a new transfer can start.
              if ( retCode == 0 && issueHostCommand (sending, toFile, parameters) ) {
                  // Status 0 with event type 1 marks the transfer as started and logs the sending
                  // message.
                  statusChange (0, 1, pcFile);
              } else {
                  closeInPCFile ();
                  fileTransferHost.abortTransfer ();
                  turnOffTransferState ();
              }
          } else {
              turnOffTransferState ();
          }
      } else {
          turnOffTransferState ();
      }

      // failures are reported through the transfer status
      return true;
   }


  /**
   * Blocking variant: FileTransferWait3270 performs the send, then the thread waits for the
   * presentation space to become ready for input, for at most the timeout in seconds. Returns true
   * only if the send call succeeded and the final status is 0; an interrupt during the wait is
   * swallowed, leaving the status to decide.
   */
  public boolean sendFileAndWait(String pcFile, String hostFile, String parameters) {
    // mark start of blocking call
    terminal.beginBlockingCall();
    this.pcFile = pcFile;
    this.hostFile = hostFile;
    this.parameters = parameters;
    FileTransferWait3270 transferAndWait = new FileTransferWait3270(terminal, this);
    boolean success = transferAndWait.send(pcFile, hostFile, parameters);
    if (success) {
      try {
        waitForReady();
      } catch (InterruptedException e) {}
    }
    // mark end of blocking call
    terminal.endBlockingCall();
    return success && transferStatus == 0;
  }


   /**
    * Starts a download and returns without waiting; as with sendFile, false means only that a
    * transfer is already running.
    */
   public boolean receiveFile (String hostFile, String pcFile, String parameters)
   {
      boolean response = false;

      this.pcFile      = pcFile;
      this.hostFile    = hostFile;
      this.parameters  = parameters;

      int retCode = 0;

      String param = null;
      boolean isAppend = false;
      int pos;

      retCode = prepareTransfer (pcFile, hostFile, parameters, false);
      if ( retCode == PREPARE_RET_ALREADY )
          return response;
      else if ( retCode != PREPARE_RET_ERROR ) {

          // APPEND is cut out of the uppercased parameters and turned into a flag for opening the
          // local file, and the remaining text goes to the host. For example, 'ascii append crlf'
          // becomes 'ASCII  CRLF' with isAppend true.
          if (parameters != null && parameters != "") {
              param = parameters.toUpperCase();
              if ( (pos = param.indexOf(PARAMETER_APPEND)) != -1 ) {
                  isAppend = true;

                  try {
                      String param2 = pos == 0 ? "" : param.substring( 0, pos );
                      if ( pos+PARAMETER_APPEND.length() < param.length() )
                        param2 = param2.concat (param.substring(pos+PARAMETER_APPEND.length()) );
                      param = param2;
                  }
                  catch (StringIndexOutOfBoundsException no_error)
                  {
                  }
              }
          }

          // Here toFile is the local side; with append set, openOutURL rejects any URL that is not
          // a file: URL.
          if ( openOutPCFile (isAppend) ) {
              retCode = fileTransferHost.prepareToReceive ();
              // Unlike sendFile, the host receives the uppercased parameters with APPEND removed;
              // param stays null when no parameters were given.
              if ( retCode == 0 && issueHostCommand (sending, fromFile, param) ) {
                  statusChange (0, 1);
              }
              else {
                  closeOutPCFile ();
                  fileTransferHost.abortTransfer ();
                  turnOffTransferState ();
              }
          }
          else {
              turnOffTransferState ();
          }
      }
      else {
          turnOffTransferState ();
      }

      // failures are reported through the transfer status
      return true;
   }


  public boolean receiveFileAndWait(String hostFile, String pcFile, String parameters) {
    // mark start of blocking call
    terminal.beginBlockingCall();
    this.pcFile = pcFile;
    this.hostFile = hostFile;
    this.parameters = parameters;
    FileTransferWait3270 transferAndWait = new FileTransferWait3270(terminal, this);
    boolean success = transferAndWait.receive(hostFile, pcFile, parameters);
    if (success) {
      try {
        waitForReady();
      } catch (InterruptedException e) {}
    }
    // mark end of blocking call
    terminal.endBlockingCall();
    return success && transferStatus == 0;
  }


   /**
    * Handles three cases. While waiting for ready-for-input, it finishes at once. On a running
    * transfer (status 0), it only records the request as status 1, which the next readFile or
    * writeFile callback picks up. On a second call (status 1), it aborts the host side and closes
    * with status 2.
    */
   public void abort ()
   {
      int currStatus;

      if ( isInProgress() ) {
          currStatus = transferStatus;
          if (isWaitingForReady) {
              isWaitingForReady = false;
              ps.removeACLPSReadyForInputListener(this);
              turnOffTransferState();
          }
          else if ( currStatus == 0 )   /* request the abort; picked up by the read/write callbacks */
          {
              // The flag is cleared so that only a callback observing status 1 marks the host as
              // told; listeners get event type 4.
              toldHostAboutAbort = false;
              statusChange (1, 4);
          }
          else if ( currStatus == 1 )   /* abort already requested: stop the host transfer now */
          {
              // Marked as told so that closeFile reports status 2 rather than dropping the abort
              // request.
              fileTransferHost.abortTransfer ();
              toldHostAboutAbort = true;
              closeFile (2, null);
          }
      }

      return;
   }


   public long getBytesTransmitted ()
   {
      return bytesTransmitted;
   }


   public long getNotTranslated ()
   {
      return bytesBadTransmitted;
   }


   public long getFileSize ()
   {
      return fileSize;
   }


   public int getStatus ()
   {
      return transferStatus;
   }


   public String getStatusDescription ()
   {
      return statusDescr;
   }


   /**
    * Fills readBuffer from the local stream and returns the byte count: 0 when the abort request
    * is seen or an I/O error occurs, -1 at end of file. The timer is stopped during the call and
    * restarted at its end, so the timeout measures only the gaps between callbacks.
    */
   public int readFile (byte[] readBuffer, int bufferOffset, int maxReadLength)
    {
       setTimeOut(TIMEOUT_STOP);
       int nbBytesRead = 0;
       int nbBadTranslate = 0;

       // The previous buffer is counted only when the next call arrives, and a type 3 event then
       // reports the new totals.
       if ( bytesPreviousBuffer != 0 )
       {
          bytesTransmitted += bytesPreviousBuffer;
          bytesBadTransmitted += bytesBadPreviousBuffer;
          bytesPreviousBuffer = 0;
          bytesBadPreviousBuffer = 0;

          issueTransferStatEvent (3);
       }

       // An abort request is answered by returning 0 bytes; toldHostAboutAbort makes closeFile
       // report status 2.
       if (transferStatus == 1) {
          toldHostAboutAbort = true;
          return 0;
       }

       try  {
          try  {
            // Reads one byte at a time so each LF can be expanded to CR LF, with nbBytesRead
            // counting bytes placed in the buffer. Example with maxReadLength 3 and input 'ab' LF:
            // a and b take two slots and the CR the third, while the LF is deferred and written
            // first on the next call, which returns 1 even if the stream is then at end of file.
            if (isUnixTextFileXfrCRLF) {
               int retCode = -2;
               int position = bufferOffset;
               byte[] data = new byte[1];

               nbBytesRead = 0;
               if (bPendingLFInsert && maxReadLength > 0) {
                  readBuffer[position++] = (byte)'\n';
                  bPendingLFInsert  = false;
                  nbBytesRead += 1;
               }

               while (nbBytesRead < maxReadLength) {
                  retCode = inFileStream.read(data, 0, 1);
                  if (retCode == 1) {
                     if ((data[0] & 0xff) == (int)0x0a) {
                        readBuffer[position++] = (byte)'\r';
                        // When the CR filled the last free slot, the LF is held for the next call.
                        if ((nbBytesRead+1) < maxReadLength) {
                           readBuffer[position++] =  data[0];
                           nbBytesRead += 1;
                        } else {
                           bPendingLFInsert = true;
                        }
                     } else {
                        readBuffer[position++] =  data[0];
                     }
                  }
                  if (retCode == 0 || retCode == -1)
                    break;

                  nbBytesRead += 1;
               }

               // End of file is reported as -1 only when nothing at all was placed in the buffer.
               if (retCode == -1 && nbBytesRead == 0)
                  nbBytesRead = -1;
            } else {
               nbBytesRead = inFileStream.read (readBuffer, bufferOffset, maxReadLength);
            }

            // Translates in place through localToHost, indexed by the unsigned byte value. A
            // result of ASCII '?' from any byte other than the local '?' counts as untranslatable,
            // so a genuine local '?' is never counted.
            if ( isTranslate && nbBytesRead != -1 && nbBytesRead != 0 ) {
              for (int i = 0; i<nbBytesRead; i++) {
                byte oldValue = readBuffer[bufferOffset + i];
                byte newValue = localToHost[oldValue & 0xff];
                readBuffer[bufferOffset + i] = newValue;
                // use local value for ? to check if translation has created a ?
                if (newValue == QUESTIONMARK_ASCII && oldValue != localQuestionMark) nbBadTranslate++;
              }
            }
          }
          catch (IOException e) {
            // Status 4 carries the exception's message as substitution text, and returning 0 hands
            // no data back.
            statusChange (4, 2, e.getLocalizedMessage());
            nbBytesRead = 0;
          }
       }
       catch (Throwable bad_cast) {
       }

       // Saved for the next call or a successful closeFile; -1 at end of file counts as 0.
       bytesPreviousBuffer = nbBytesRead == -1 ? 0 : nbBytesRead;
       bytesBadPreviousBuffer = nbBadTranslate;

       setTimeOut(TIMEOUT_START);

       return nbBytesRead;
     }


   /**
    * Writes a buffer received from the host to the local stream, translating and converting line
    * ends first. Returns false when an abort was requested or writing failed. Unlike readFile,
    * bytes are counted at once, using the received length rather than the number written after CR
    * LF collapsing.
    */
   public boolean writeFile (byte[] writeBuffer, int bufferOffset, int length)
   {
      boolean response = true;
      byte oldValue;
      byte newValue;

      setTimeOut(TIMEOUT_STOP);
      int nbBadTranslate = 0;

      try {

          try {
              // Translates in place through hostToLocal, so the caller's buffer is modified.
              if (isTranslate) {
                  for (int i = 0; i<length; i++) {
                      oldValue = writeBuffer[bufferOffset + i];
                      newValue = hostToLocal[oldValue & 0xff];
                      writeBuffer[bufferOffset + i] = newValue;

                      // use local value for ? to check if translation has created a ?
                      if (newValue == localQuestionMark && oldValue!= QUESTIONMARK_ASCII) nbBadTranslate++;
                  }
              }

              // Collapses CR LF to LF, while a CR followed by any other byte is written unchanged.
              // A CR at the end of the buffer is held in bPendingCRProcessing; the next call drops
              // it if that buffer starts with LF and writes it first otherwise. Example: 'a' CR LF
              // 'b' is written as 'a' LF 'b', with four bytes counted and three written.
              if (isUnixTextFileXfrCRLF) {
                  for (int i = 0; i<length; i++) {
                      byte[] data;
                      byte value = writeBuffer[bufferOffset + i];
                      if ((value & 0xff) == 0x0a) {
                          bPendingCRProcessing = false;
                      } else {
                          if (bPendingCRProcessing) {
                              data = new byte[1];
                              data[0] = (byte)'\r';
                              outFileStream.write(data, 0, 1);
                              bPendingCRProcessing = false;
                          }
                          // Looks one byte ahead; on an LF the index skips past it, so only the LF
                          // is written.
                          if ((value & 0xff) == 0x0d) {
                             if ((i+1) < length) {
                                  value = writeBuffer[bufferOffset + i + 1];
                                  if ((value & 0xff) == 0x0a)
                                     i += 1;
                                  else
                                     value = (byte)0x0d;
                             } else {
                                  // Breaking here skips writing the final CR; closeOutPCFile
                                  // writes it if no further buffer comes.
                                  bPendingCRProcessing = true;
                                  break;
                             }
                          }
                      }
                      data = new byte[1];
                      data[0] = value;
                      outFileStream.write(data, 0, 1);
                  }
              } else {
                  outFileStream.write(writeBuffer, bufferOffset, length);
              }

              bytesTransmitted += (long) length;
              bytesBadTransmitted += (long) nbBadTranslate;
              issueTransferStatEvent (3);

              // A requested abort is observed after the data is written and is reported to the
              // caller by returning false.
              if (transferStatus == 1) {
                 toldHostAboutAbort = true;
                 response = false;
              }
           }
           catch (IOException e) {
              statusChange (4, 2, e.getLocalizedMessage());
              response = false;
           }
        }
        catch (Throwable bad_cast) {
        }

        setTimeOut(TIMEOUT_START);

        return response;
     }


   /**
    * Ends the transfer with statusCode: the held-back buffer is counted only on status 0, the
    * local stream is closed and a pending abort is resolved. Status 3, used by the timeout, does
    * not stop the timer and skips the wait. Otherwise, if the presentation space is not ready for
    * input, the transfer stays active until ready or timeElapse finishes it.
    */
   public void closeFile (int statusCode, String hostMessage)
   {
      if ( statusCode != 3 )
         setTimeOut(TIMEOUT_STOP);

      if ( (bytesPreviousBuffer != 0) && (statusCode == 0) )
      {
         bytesTransmitted += bytesPreviousBuffer;
         bytesBadTransmitted += bytesBadPreviousBuffer;
         bytesPreviousBuffer = 0;
         bytesBadPreviousBuffer = 0;

         issueTransferStatEvent(3);
      }

      if (sending)
         closeInPCFile ();
      else
      if (receiving)
         closeOutPCFile ();

      // An abort the host has acknowledged ends as status 2; one requested but never seen by a
      // callback is dropped so that statusCode is reported.
      if (transferStatus == 1) {
         if (toldHostAboutAbort)
            statusChange(2, 2);
         else
            transferStatus = 0;
      }

      // Only a transfer still at status 0 takes statusCode, while earlier errors keep their own
      // status. Event type 2 stores the stop event rather than sending it.
      if (transferStatus == 0) {
         statusChange(statusCode, 2, hostMessage);
      }

      // The stored stop event reaches listeners through turnOffTransferState, either here or later
      // from ready or timeElapse.
      if ( (ps.isReadyForInput() == false) && (statusCode != 3) ) {
         isWaitingForReady = true;
         setTimeOut (TIMEOUT_START);
         ps.addACLPSReadyForInputListener (this);
      } else {
         turnOffTransferState ();
      }

      return;
   }


   /**
    * Restarts the timer for a fresh timeout period, but only while it is running.
    */
   public void pulse ()
   {
      setTimeOut (TIMEOUT_RESET);
      return;
   }


   /**
    * Timer callback: during the ready wait it simply finishes. Otherwise, unless
    * isForcedDisplayBuffer has already closed the transfer, it aborts the host side and closes
    * with status 3, using the timeout value as message text.
    */
   public void timeElapse (Timer t)
   {
      if ( isInProgress() ) {
          if (isWaitingForReady) {
              isWaitingForReady = false;
              ps.removeACLPSReadyForInputListener(this);
              turnOffTransferState();
          }
          else
          if ( isForcedDisplayBuffer() == false ) {
              fileTransferHost.abortTransfer();
              closeFile(3, new StringBuffer().append(timeout).toString() );
          }
       }
   }


   public void SessionEventListener(SessionEvent event)
   {
      // stop a running transfer when the session goes away
      if ((sending || receiving) && (event.getValue() == 3 || event.getValue() == 0)) {
          // Session event values 3 and 0 end an active transfer: during the ready wait it just
          // finishes, otherwise the host is aborted and the transfer closes with status 12.
          if (isWaitingForReady) {
              isWaitingForReady = false;
              ps.removeACLPSReadyForInputListener(this);
              turnOffTransferState();
          }
          else {
              fileTransferHost.abortTransfer ();
              closeFile (12, null);
          }
      }

   }

   /**
    * Serves both uses of the listener: it completes a transfer parked by closeFile, and it wakes a
    * thread blocked in waitForReady by notifying the terminal monitor. The listener is removed
    * after the first ready event.
    */
   public void ready (ACLPSReadyForInputEvent e)

   {
       if ( e.isReady() ) {
           if (isWaitingForReady) {
               setTimeOut(TIMEOUT_STOP);
               isWaitingForReady = false;
               turnOffTransferState();
           }
           synchronized (terminal) {
               terminal.notify ();
           }
           ps.removeACLPSReadyForInputListener(this);
       }

       return;
   }


   /**
    * Synchronized so two callers cannot both pass the in-progress check. It sets sending or
    * receiving before validating, so on an error result the caller must call turnOffTransferState.
    * It resets the counters, picks fromFile and toFile by direction, reloads options, and sets the
    * translation and CRLF flags from the parameters.
    */
   private synchronized int  prepareTransfer (String pcFile, String hostFile, String transferParms, boolean isSending)
   {
      if ( isInProgress() )
         return PREPARE_RET_ALREADY;

      bytesTransmitted = 0;
      bytesBadTransmitted = 0;
      bytesPreviousBuffer = 0;
      bytesBadPreviousBuffer = 0;
      fileSize = -1;

      int retCode = 0;

      if ( (pcFile != null) && (hostFile != null) ) {
          if (isSending) {
              sending = true;
              fromFile = pcFile.trim ();
              toFile = hostFile.trim ();
          }
          else {
              receiving = true;
              fromFile = hostFile.trim ();
              toFile = pcFile.trim ();
          }
      }

      // Status 11 covers a missing or blank file name.
      if ( (fromFile == null)   ||
           (toFile == null)     ||
           (fromFile.length() == 0) ||
           (toFile.length() == 0)) {
          statusChange (11, 2);
          retCode = 2;
      }
      else {
          // The presentation space must be ready for input, otherwise status 10.
          if ( ps.isReadyForInput() ) {
              refreshFTOptions ();

              isTranslate = false;
              isUnixTextFileXfrCRLF = false;

              if ( (transferParms != null) && (transferParms != "") ) {
                  String param = transferParms.toUpperCase ();

                  // ASCII enables translation and needs both tables: status 13 carries the upper
                  // 16 bits of the code page id and status 14 the local encoding name. CRLF is
                  // only looked at together with ASCII.
                  if ( param.indexOf (PARAMETER_ASCII) != -1) {
                      isTranslate = true;
                      if ( !isAsciiTableOK ) {
                          statusChange (13, 2, new StringBuffer().append(codePageId>>>16).toString() );
                          retCode = 2;
                      }
                      else if (!isLocalEncodingOK) {
                          statusChange (14, 2, localEncoding);
                          retCode = 2;
                      }

                      if ( param.indexOf (PARAMETER_CRLF) != -1) {
                      //Translate from CR to CR/LF only on ascii
                          if (Environment.getTextFileType() == 2) {
                              isUnixTextFileXfrCRLF = true;
                          }
                      }
                  }
              }
          }
          else {
              statusChange (10, 2);
              retCode = 2;
          }
      }

      return retCode;
   }


   /**
    * Builds an event from the current counters and state and dispatches it; the work is skipped
    * when nobody is listening.
    */
   private void issueTransferStatEvent (int eventType)
   {
      if (transferStatListener.isEmpty () )
        return;

      ACLTransferStatEvent e =
        new ACLTransferStatEvent (this, eventType, sending, receiving, bytesTransmitted,
                                  bytesBadTransmitted, fileSize, transferStatus, statusDescr);

      issueTransferStatEvent (eventType, e);
   }


   /**
    * Exceptions thrown by a listener are ignored so the remaining listeners still receive the
    * event.
    */
   private void issueTransferStatEvent (int eventType, ACLTransferStatEvent e)
   {
     if (transferStatListener.isEmpty () )
       return;

      Vector vtemp = (Vector)transferStatListener.clone ();

      int vsize = vtemp.size ();
      ACLTransferStatListener client = null;
      for (int i=0 ; i<vsize ; i++)
      {
         client = (ACLTransferStatListener) vtemp.elementAt (i);
         try { client.transfer (e); }
         catch (Exception bad_implementation) {}
      }
   }


   /**
    * Reads the session properties at init and at each transfer start. The host-side helper is
    * created once. Translation tables and localQuestionMark are rebuilt only when the code page or
    * the trimmed local encoding differ from the cached values, so an unchanged configuration keeps
    * the tables already built.
    */
   private void refreshFTOptions ()
   {
       int     codePageId = terminal.getPropertyInt("CodePage");
       String  localEncoding = terminal.getProperty("TransferLocalEncoding");
       if ( localEncoding != null )
           localEncoding = localEncoding.trim ();
       timeout                = terminal.getPropertyInt("TransferTimeOut");
       hostProgramName        = terminal.getProperty("TransferHostProgram");
       boolean isSF           = true;

       timer.setDelay(timeout*1000);

       // Only recreate the host side when the protocol has changed

       if (fileTransferHost == null || isSF != isStructuredField) {
           isStructuredField = isSF;
           fileTransferHost = isStructuredField ? new FileTransferSF3270(this, terminal) :
                                                  new FileTransferDB3270(this, terminal);
       }

       if ( codePageId != this.codePageId                   ||
            (localEncoding == null && this.localEncoding != null) ||
            (localEncoding != null && !localEncoding.equals (this.localEncoding)) ) {
           this.codePageId = codePageId;
           this.localEncoding = localEncoding;

           ACLTranslation translation =  ACLFactory.getTranslation ();
           translation.setHostCodePage (codePageId);
           translation.setLocalEncoding (localEncoding);
           isLocalEncodingOK = ( translation.getLocalToUnicode() != null );
           isAsciiTableOK    = ( translation.getHostAsciiToUnicode() != null );
           hostToLocal = translation.getHostAsciiToLocal();
           localToHost = translation.getLocalToHostAscii();
           // avoid hard-coding ascii for ? by assuming the value is
           // the local equivalent of ascii '?' = 0x3f = QUESTIONMARK_ASCII

           if (hostToLocal != null) {
              localQuestionMark = hostToLocal[QUESTIONMARK_ASCII];
           }
       }

       return;
   }


   /**
    * Tries the name as a URL first, and a URL that fails to open is an error. Only a name that is
    * not a URL is checked as a local file: missing gives status 5, not a plain file 6, unreadable
    * 7. fileSize is taken from the file length.
    */
   private boolean openInPCFile (String pcFile)
   {
      int  ret = openInURL (pcFile);
      if ( ret == OPENURL_RET_ERROR )
         return false;
      else if ( ret == OPENURL_RET_OK )
         return true;

      File localFile = new File (pcFile);
      if ( !Secure.fileExists (localFile) ) {
         statusChange (5, 2, pcFile);
         return false;
      }
      else if ( !Secure.fileIsFile (localFile) ) {
         statusChange (6, 2, pcFile);
         return false;
      }
      else if ( !Secure.fileCanRead (localFile) ) {
         statusChange (7, 2, pcFile);
         return false;
      }

      fileSize = Secure.fileLength (localFile);

      try  {
        inFileStream = Secure.newFileInputStream (localFile);
      }
      catch (FileNotFoundException e)  {
        statusChange (5, 2, pcFile);
        return false;
      }

      return true;
   }


   /**
    * Follows the same order as openInPCFile for toFile, which openOutURL may have rewritten from a
    * file: URL. A missing file is acceptable, but an existing one must be a plain, writable file;
    * failure to open gives status 4.
    */
   private boolean openOutPCFile (boolean isAppend)
   {
      int ret = openOutURL (isAppend);
      if ( ret == OPENURL_RET_ERROR )
         return false;
      else if ( ret == OPENURL_RET_OK )
         return true;

      File localFile = new File (toFile);

      if ( Secure.fileExists (localFile) ) {
         if ( !Secure.fileIsFile (localFile) ) {
            statusChange (6, 2, toFile);
            return false;
         }
         else if ( !Secure.fileCanWrite (localFile) ) {
            statusChange (7, 2, toFile);
            return false;
         }
      }

      try  {
         outFileStream = Secure.newFileOutputStream (toFile, isAppend);
      }
      catch (Exception e) {
         statusChange (4, 2, e.getLocalizedMessage());
         return false;
      }

      return true;
   }


   /**
    * A name that parses as a URL is opened in its URL-decoded form when that also parses, falling
    * back to the raw URL. fileSize comes from the content length, which URLConnection gives as -1
    * when unknown.
    */
   private int  openInURL (String pcFile)
   {
      try  {
         URL url = new URL(pcFile);
         try {
             url = new URL(URLDecoder.decode(pcFile));
         }
         catch (Throwable e) {
             /* fall back to the raw URL */
         }
         URLConnection urlConnect = Secure.urlOpenConnection(url);
         int i = urlConnect.getContentLength();
         fileSize = (long)i;
         inFileStream = urlConnect.getInputStream ();
      }
      catch (MalformedURLException mfe) {
         return OPENURL_RET_NOTURL;
      }
      catch (IOException e) {
         statusChange (4, 2, e.getLocalizedMessage());
         return OPENURL_RET_ERROR;
      }

      return OPENURL_RET_OK;
   }


   /**
    * A file: URL is turned into a local path in toFile and returned as NOTURL for openOutPCFile to
    * handle. Append is refused for any other URL with status 16, ftp: opens an FtpIOHelper output
    * stream, and other protocols give status 17. UnknownServiceException must be caught before
    * IOException, its superclass.
    */
   private int  openOutURL (boolean isAppend)
   {
      try  {
         URL url = new URL (toFile);
         if (url.getProtocol().equalsIgnoreCase("file") ) {

            // drop through and return no URL;
            LocalIOHelper lioh = new LocalIOHelper(url.getFile(), false);
            File file = lioh.getFile();
            toFile = file.toString();
            return OPENURL_RET_NOTURL;

         } else  if (isAppend) {
            /* Append is only supported for local files */
            statusChange (16, 2, toFile);
            return OPENURL_RET_ERROR;
         } else  if (url.getProtocol().equalsIgnoreCase("ftp") ) {
            ftpIO = new FtpIOHelper (url, false);
            outFileStream = ftpIO.getOutputStream ();
         } else {
            /* Unknown protocol */
            statusChange (17, 2, url.getProtocol());
            return OPENURL_RET_ERROR;
         }
      }
      catch (MalformedURLException mfe) {
         return OPENURL_RET_NOTURL;
      }
      catch (UnknownServiceException une) {
         statusChange (7, 2, toFile);
         return OPENURL_RET_ERROR;
      }
      catch (IOException e) {
         statusChange (4, 2, e.getLocalizedMessage());
         return OPENURL_RET_ERROR;
      }

      return OPENURL_RET_OK;
   }


   /**
    * Types the host command into the presentation space: the program name, PUT or GET, the host
    * file name, and the parameters after a space when present. The readiness check comes before
    * the final action, so an unready presentation space gives status 10 without submitting.
    */
   private boolean issueHostCommand (boolean sending, String hostFile, String parameters)
   {
      /* Type the host transfer command (PUT or GET) and submit it */

      ps.sendAction (62);
      ps.sendAction (64);
      ps.sendAction (7);

      ps.sendText (hostProgramName);

      if (sending)
         ps.sendText (" PUT ");
      else
         ps.sendText (" GET ");

      ps.sendText (hostFile);

      if ( (parameters != null) && (parameters != "") ) {
         ps.sendText (" ");
         ps.sendText (parameters);
      }

      if ( ps.isReadyForInput() == false ) {
         statusChange (10, 2);
         return false;
      }

        // The timer starts before the command is submitted, so a host that never answers ends the
        // transfer by timeout.
        setTimeOut (TIMEOUT_START);

        ps.sendAction (11);

      return true;
   }


   /**
    * The stream reference is cleared even when close fails, so later calls find nothing to close.
    */
   private void closeInPCFile ()
   {
      if ( inFileStream != null ) {
         try  {  inFileStream.close();  }
         catch (IOException e) { } finally {
            inFileStream = null;
         }
      }
   }


   /**
    * A CR held back at the end of the last write buffer is written before closing. The FTP helper
    * is closed after its stream, and both references are cleared.
    */
   private void closeOutPCFile ()
   {
      if ( outFileStream != null ) {
          try  {
              if (isUnixTextFileXfrCRLF) {
                  if ( bPendingCRProcessing ) {
                      byte[] data = new byte[1];
                      data[0] = (byte)'\r';
                      outFileStream.write( data, 0, 1 );
                      bPendingCRProcessing = false;
                  }
              }
              outFileStream.close();
          }
          catch (IOException ioe) {
               /* Nothing */
          }

          outFileStream = null;

          if (ftpIO != null) {
             ftpIO.close();
             ftpIO = null;
          }
      }
   }


   /**
    * Central status update: sets transferStatus and statusDescr, makes sure a type-1 start event
    * precedes any other event, then either sends the event or, for type 2, stores it in stopEvent,
    * and logs. For a non-zero status, the description is the STATUS_ resource for that number with
    * extraMsg substituted; status 5, for example, reads STATUS_5 with the file name.
    */
   private void statusChange (int newStatus, int eventType, String extraMsg) {

       transferStatus = newStatus;

       // make sure the event has something in it
       String[] substitution = new String[1];
       substitution[0] = extraMsg==null?"":extraMsg;

       if (transferStatus == 0) {

           if (eventType == 2) statusDescr = SunflareResourceBundle.getString( RES_COMPLETED, FileTransfer3270.class );
           else if (sending) statusDescr = SunflareResourceBundle.getString( RES_SENDING, FileTransfer3270.class );
           else statusDescr = SunflareResourceBundle.getString( RES_RECEIVING, FileTransfer3270.class );

       } else {

         String msg = RES_STATUS + newStatus;

         statusDescr = SunflareResourceBundle.getString( msg, FileTransfer3270.class, substitution);
       }

       // Any other event type is preceded by a start event until a type-2 event clears the flag; a
       // type-1 call sends itself below.
       if (eventType != 1 && (isStartEventIssued == false) )
           issueTransferStatEvent (1);

       if (eventType == 2)
       {
           // Built with sending and receiving false because it describes the state after
           // turnOffTransferState, which sends it.
           stopEvent = new ACLTransferStatEvent (this, eventType, false, false, bytesTransmitted,
                                  bytesBadTransmitted, fileSize, transferStatus, statusDescr);
           isStartEventIssued = false;
       }
       else {
           issueTransferStatEvent (eventType);
           isStartEventIssued = true;
       }

       // Status 0 logs as info, giving either completion or the direction with both file names;
       // any other status is logged as fatal with its code.
       if (transferStatus == 0) {
           if (eventType == 2) {
               logger.writeInfo("FILE TRANSFER", 0, statusDescr);
           }
           else {
               String[] subs = { fromFile, toFile };

               String logMsg;
               if (sending) logMsg = SunflareResourceBundle.getString( RES_SENDING_LOG, FileTransfer3270.class, subs );
               else logMsg = SunflareResourceBundle.getString( RES_RECEIVING_LOG, FileTransfer3270.class, subs );
               logger.writeInfo("FILE TRANSFER", 0, logMsg);
           }
       } else {
           logger.writeFatal("FILE TRANSFER", transferStatus, statusDescr);
       }

       return;
   }


   private void statusChange (int newStatus, int eventType)
   {
       statusChange (newStatus, eventType, null);

       return;
   }


   /**
    * Clears the in-progress flags before sending the stored stop event, so listeners see
    * isInProgress false and prepareTransfer no longer reports a running transfer.
    */
   private void turnOffTransferState ()
   {
       sending = false;
       receiving = false;
       if (stopEvent != null)
       {
           issueTransferStatEvent (2, stopEvent);
           stopEvent = null;
       }
   }


   /**
    * Synchronized so isTimeoutStarted and the timer stay consistent across callers. START is
    * ignored when no transfer is active, and RESET restarts only a started timer, leaving it
    * stopped if the transfer has ended.
    */
   private synchronized void  setTimeOut (int action)
   {
      if ( (action == TIMEOUT_START) && isInProgress() ) {
          timer.start ();
          isTimeoutStarted = true;
      }
      else
      if ( action == TIMEOUT_STOP ) {
          isTimeoutStarted = false;
          timer.stop ();
      }
      else
      if ( (action == TIMEOUT_RESET) && isTimeoutStarted ) {
          isTimeoutStarted = false;
          timer.stop ();
          if ( isInProgress() ) {
              timer.start ();
              isTimeoutStarted = true;
          }
      }

      return;
   }


   /**
    * Applies only to the structured field protocol: compares six bytes of presentation space data
    * at a fixed offset against a fixed pattern. On a match it aborts the host side, closes with
    * status 18 and returns true, so timeElapse does not close a second time.
    */
   private boolean isForcedDisplayBuffer ()
   {
      if ( isStructuredField == false )
      {
         return false;
      }

      byte[] DISPLAY_BUFFER_TRIGGER = {    (byte)0x21,  (byte)0x00,    (byte)0x00,    (byte)0x00,    (byte)0x00,     (byte)0x3e };

      EmuTerminal emu = (EmuTerminal) terminal.getEmu ();
      byte[] psData = emu.retrievePSData (1914, DISPLAY_BUFFER_TRIGGER.length);

      for ( int i=0; i < DISPLAY_BUFFER_TRIGGER.length; ++i)
         if ( psData[i] != DISPLAY_BUFFER_TRIGGER[i] )
            return false;

      fileTransferHost.abortTransfer ();
      closeFile(18, null);

      return true;
   }


   // blocking waiting for the transfer to be over (by user or by host)
   private void waitForReady() throws InterruptedException {
     // Registers for ready-for-input before waiting. ready() notifies the terminal monitor to end
     // the wait early; otherwise the wait lasts up to the timeout in seconds. The listener is
     // removed both on interrupt, before rethrowing, and after a normal return.
     ps.addACLPSReadyForInputListener (this);
     try {
       synchronized (terminal) {
         // wait for ACLPSReadyForInputListener.ready() if not timed out before
         terminal.abortableWait(1000 * timeout);   // <<< here we're blocking
       }
     } catch (InterruptedException ex) {
         ps.removeACLPSReadyForInputListener (this);
         throw ex;
     }
     // finally no longer listening to the fact PS is ready again
     ps.removeACLPSReadyForInputListener (this);
   }

}
