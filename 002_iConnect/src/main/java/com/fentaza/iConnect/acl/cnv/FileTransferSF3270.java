/*
 * Drives the host side of a structured field transfer as a state machine on state. prepareToSend
 * or prepareToReceive arms it, the host's open moves it to sending or receiving, GET and
 * INSERTDATA move blocks through the PC side, and a data close leaves it waiting for the message
 * file. Closing that message returns the machine to idle and reports the result to pc.closeFile.
 * Each field arrives in the shared buffer through receivedSF, and each answer is built in that
 * same buffer and sent with the registration made in the constructor.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.emu.SFProcessor;
import com.fentaza.iConnect.acl.emu.SFRegistry;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * The structured field (DFT) side of a 3270 file transfer: takes the host program's D0 fields
 * (open, set cursor, get, insert, close) and answers them with the PC side's data. After the
 * data file is closed, or in its place when the host refuses the transfer, the host opens
 * "FT:MSG" and inserts its message; that message ends the transfer (TRANS03 or TRANS04 is
 * success, anything else a host error).
 */
final class FileTransferSF3270 implements FileTransferHost3270, SFProcessor
{
   /**
    * The state only moves forward: idle, then ready, then open, then data closed, then message.
    * The exceptions are abortTransfer and the message close, which go back to idle, and a host
    * refusal, which jumps straight to message.
    */
   private static final int STATE_IDLE = 0;
   private static final int STATE_SEND_READY = 1;
   private static final int STATE_RECEIVE_READY = 2;
   private static final int STATE_SENDING = 3;
   private static final int STATE_RECEIVING = 4;
   private static final int STATE_DATA_CLOSED = 5;
   private static final int STATE_MESSAGE = 6;

   /**
    * Structured field id this processor is registered for with the emulator.
    */
   private static final short SF_ID = (short)0xd000;
   private static final short QUERY_REPLY_DDM = 0x95;

   private FileTransferPC3270 pc;
   private Terminal3270 terminal;
   private SFRegistry registry;
   /**
    * Handle returned by addSFProcessor; sendSF needs it to send each reply.
    */
   private Object registration;
   private TransferSFByteArray buffer;
   private int state = STATE_IDLE;
   /**
    * Reset by each prepare call and raised before each data reply, so the first block the host
    * sees is numbered 1.
    */
   private int blockNumber;
   /**
    * Collects the message file's text across INSERTDATA fields until its close.
    */
   private ByteArrayOutputStream message = new ByteArrayOutputStream();

   FileTransferSF3270 (FileTransferPC3270 pc, Terminal3270 terminal)
   {
      this.pc = pc;
      this.terminal = terminal;
      buffer = new TransferSFByteArray (getPacketSize ());
      // The emulator object must implement SFRegistry, otherwise the cast throws
      // ClassCastException.
      registry = (SFRegistry) terminal.getEmu ();
      // The same buffer takes the host's field and is refilled with the reply.
      registration = registry.addSFProcessor (this, SF_ID, QUERY_REPLY_DDM, buffer, buffer);
   }

   private int getPacketSize ()
   {
      // The buffer is sized from this value once, in the constructor, while GET and the query
      // reply read it again on each call.
      return terminal.getPropertyInt ("TransferPacketSize");
   }

   public int prepareToSend ()
   {
      // Only arms the transfer and always returns 0; sending begins when the host's OPEN_SEND
      // arrives.
      state = STATE_SEND_READY;
      blockNumber = 0;
      return 0;
   }

   public int prepareToReceive ()
   {
      // Only arms the transfer and always returns 0; receiving begins when the host's OPEN_RECEIVE
      // arrives.
      state = STATE_RECEIVE_READY;
      blockNumber = 0;
      return 0;
   }

   public void abortTransfer ()
   {
      // Once idle, a later open is refused as not authorized and a GET or INSERTDATA is answered
      // not open.
      state = STATE_IDLE;
   }

   public int receivedSF ()
   {
      int function = buffer.getSFFunction ();
      int error = buffer.validateBuffer ();
      // Any field that comes while a transfer is armed or running restarts the PC side's timeout,
      // even one that then fails validation.
      if (state != STATE_IDLE)
         pc.pulse ();

      // A field that fails validation is answered with that error and leaves the state unchanged.
      if (error != TransferSFByteArray.SF_ERROR_NONE) {
         reply (function, error);
         return 0;
      }

      switch (function) {
         case TransferSFByteArray.SF_FUNC_OPEN_SEND:
            if (state == STATE_SEND_READY) {
               state = STATE_SENDING;
               reply (function, TransferSFByteArray.SF_ERROR_NONE);
            } else
               reply (function, TransferSFByteArray.SF_ERROR_NOT_AUTHORIZED);
            break;

         case TransferSFByteArray.SF_FUNC_OPEN_RECEIVE:
            if (state == STATE_RECEIVE_READY) {
               state = STATE_RECEIVING;
               reply (function, TransferSFByteArray.SF_ERROR_NONE);
            } else
               reply (function, TransferSFByteArray.SF_ERROR_NOT_AUTHORIZED);
            break;

         case TransferSFByteArray.SF_FUNC_OPEN_MESSAGE:
            // The host's message comes after the data file, or first when the host refuses.
            if (state != STATE_IDLE) {
               state = STATE_MESSAGE;
               message.reset ();
               reply (function, TransferSFByteArray.SF_ERROR_NONE);
            } else
               reply (function, TransferSFByteArray.SF_ERROR_NOT_AUTHORIZED);
            break;

         case TransferSFByteArray.SF_FUNC_SETCURSOR:
         case TransferSFByteArray.SF_FUNC_INSERT:
            // They go with the GET or the data that follows in the same write.
            break;

         case TransferSFByteArray.SF_FUNC_GET:
            if (state != STATE_SENDING) {
               reply (function, TransferSFByteArray.SF_ERROR_NOT_OPEN);
               break;
            }
            // Leaves room for the reply overhead so the data reply fits in one packet. With a
            // packet size of 2048, it reads at most 2048 minus SF_GET_REPLY_OVERHEAD bytes.
            byte[] data = new byte[getPacketSize () - TransferSFByteArray.SF_GET_REPLY_OVERHEAD];
            int length = pc.readFile (data, 0, data.length);
            // More than 0 bytes sends a data block, -1 reports end of file, and 0 (the PC side
            // stopping) is answered as a function error.
            if (length > 0) {
               buffer.buildSFReply (function, TransferSFByteArray.SF_ERROR_NONE, ++blockNumber, data, length);
               registry.sendSF (registration);
            } else if (length < 0)
               reply (function, TransferSFByteArray.SF_ERROR_ENDOFFILE);
            else
               reply (function, TransferSFByteArray.SF_ERROR_FUNCTION);
            break;

         case TransferSFByteArray.SF_FUNC_INSERTDATA:
            // The message state is checked first, so the host's message text is collected here and
            // never written to the PC file.
            if (state == STATE_MESSAGE) {
               message.write (buffer.getSFData (), buffer.getSFDataOffset (), buffer.getSFDataLength ());
               buffer.buildSFReply (function, TransferSFByteArray.SF_ERROR_NONE, ++blockNumber);
               registry.sendSF (registration);
            } else if (state != STATE_RECEIVING) {
               reply (function, TransferSFByteArray.SF_ERROR_NOT_OPEN);
            } else if (pc.writeFile (buffer.getSFData (), buffer.getSFDataOffset (), buffer.getSFDataLength ())) {
               buffer.buildSFReply (function, TransferSFByteArray.SF_ERROR_NONE, ++blockNumber);
               registry.sendSF (registration);
            } else {
               reply (function, TransferSFByteArray.SF_ERROR_DISK_FULL);
            }
            break;

         case TransferSFByteArray.SF_FUNC_CLOSE:
            // A close is always acknowledged; in the ready or idle states it changes nothing else.
            reply (function, TransferSFByteArray.SF_ERROR_NONE);
            if (state == STATE_SENDING || state == STATE_RECEIVING) {
               // The result is not reported yet; it is reported when the message file that follows
               // is closed.
               state = STATE_DATA_CLOSED;
            } else if (state == STATE_MESSAGE) {
               state = STATE_IDLE;
               String text;
               try {
                  // ISO-8859-1 maps each byte to one char; the fallback uses the platform charset.
                  text = message.toString ("ISO-8859-1").trim ();
               } catch (UnsupportedEncodingException e) {
                  text = message.toString ().trim ();
               }
               // Example: text "TRANS03 ..." or "TRANS04 ..." gives status 0, and any other text
               // gives 9, passed on with the trimmed text.
               pc.closeFile ((text.startsWith ("TRANS03") || text.startsWith ("TRANS04")) ? 0 : 9, text);
            }
            break;

         default:
            reply (function, TransferSFByteArray.SF_ERROR_NOT_AUTHORIZED);
            break;
      }
      // receivedSF returns 0 in every case; each outcome is reported through the reply instead.
      return 0;
   }

   private void reply (int function, int error)
   {
      // A short reply that carries only the function and the error code.
      buffer.buildSFReply (function, error);
      registry.sendSF (registration);
   }

   /**
    * The DDM query reply: the largest field each way and one DDM subset.
    */
   public void getQueryReply (ByteArrayOutputStream reply)
   {
      // The first two bytes give the length 12, matching the array. The size is written high byte
      // then low byte, once for each direction; for example 2048 becomes 0x08, 0x00, and bits
      // above 16 are dropped.
      int size = getPacketSize ();
      byte[] ddm = { 0x00, 0x0c, (byte)0x81, (byte)QUERY_REPLY_DDM, 0x00, 0x00,
                     (byte)(size >> 8), (byte)size, (byte)(size >> 8), (byte)size, 0x01, 0x01 };
      reply.write (ddm, 0, ddm.length);
   }
}
