/*
 * Hands outbound telnet data to a Dispatcher and tracks how many bytes have been accepted but not
 * yet flushed to the socket. sendNvt and sendBinary add the record's length to queueCounter and
 * queue a Dispatchable; when dispatched, the bytes are traced, written to the buffered socket
 * stream and flushed, and only then subtracted again. Reaching hiWaterMark asks the listener to
 * suspend sending, and dropping below loWaterMark asks it to resume, all under this object's lock.
 * Write failures are logged and reported to the session owner from the dispatched call rather than
 * thrown to the sender.
 */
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

public final class TelnetRecordWriter {

	/**
	 * The resource tag for the error message for a failed stream reader.
	 */
	public static final String RES_STREAMWRITEERR = "STREAMREADERR";

	private SessionOwner sessOwner;
	private TelnetRecordHandler handler;
	private TelnetRecordListener listener;
	private Socket socket;
	private BufferedOutputStream bufOut;
	private Dispatcher dispatcher;
	/**
	 * Pending byte count, raised when a record is queued and lowered only after its write has been
	 * flushed.
	 */
	private int queueCounter = 0;
	/**
	 * With these defaults, sending is suspended at 8192 or more pending bytes and resumed only
	 * below 4096, so the state does not flip on every record.
	 */
	private int hiWaterMark = 8192;
	private int loWaterMark = 4096;
	/**
	 * Mirrors the last suspendSend or resumeSend given to the listener, so each is called once per
	 * transition.
	 */
	private boolean suspended = false;

	private TelnetTracer tracer;

	private Logger logger;

	// Error values for stream writer i/o exception:
	private static final int ERROR_SENDNVT_EXCEPTION = 1;
	private static final int ERROR_SENDBINARY_EXCEPTION = 2;

	public TelnetRecordWriter(SessionOwner owner, TelnetRecordHandler handler,
			TelnetRecordListener listener, Socket socket, TelnetTracer tracer)
			throws SunflareIOException {
		this.sessOwner = owner;
		this.logger = sessOwner.accessLoggerService();
		this.handler = handler;
		this.listener = listener;
		this.socket = socket;
		this.tracer = tracer;

		try {
			this.bufOut = new BufferedOutputStream(socket.getOutputStream());
		} catch (IOException exception) {
			Debug.assert_(exception);
			return;
		}

		this.dispatcher = new Dispatcher(getClass().getName());
	}

	/**
	 * Sends data in NVT (ASCII) format to the server using the telnet protocol
	 * stream.
	 * 
	 * @param outputSection
	 *            data being sent
	 */
	public void sendNvt(CommsRecord outputSection) {
		byte[] bytes = outputSection.getData(0, outputSection.getDataLength());
		// The count is raised before the record is queued, so suspendSend can fire in this
		// caller's call before the record is written.
		incQueueCounter(bytes.length);
		dispatcher.add(new SendNvt(this, bytes));
	}

	/**
	 * Sends data in EBCDIC (binary) format to the server using the telnet protocol
	 * stream.
	 * 
	 * @param outputSection
	 *            data being sent
	 */
	public void sendBinary(CommsRecord outputSection, boolean eorRequired) {
		byte[] bytes = outputSection.getData(0, outputSection.getDataLength());
		incQueueCounter(bytes.length);
		dispatcher.add(new SendBinary(this, bytes, eorRequired));
	}

	public void reportIOException(String operation, int errorCode,
			String message, Exception cause) {
		// Routes the report through the same dispatcher as the sends instead of calling the
		// session owner directly.
		dispatcher.add(new ReportSunflareIOException(this, operation, errorCode,
				message, cause));
	}

	private void dispatchedSendNvt(byte[] bytesToSend) {
		try {
			tracer.inboundNvtData(bytesToSend);
			this.bufOut.write(bytesToSend, 0, bytesToSend.length);
			this.bufOut.flush();
			// If write or flush throws, this is skipped and the bytes stay counted as pending.
			decQueueCounter(bytesToSend.length);
		} catch (IOException exception) {
			try {
				String errorMessage = SunflareResourceBundle.getString(
						RES_STREAMWRITEERR, TelnetRecordWriter.class);
				// OR-ing with Integer.MIN_VALUE sets the sign bit, so error code 1 becomes a
				// negative code.
				logger.writeFatal("TELNET SEND", Integer.MIN_VALUE | ERROR_SENDNVT_EXCEPTION,
						errorMessage, exception);			
            	sessOwner.reportSunflareIOException("TELNET SEND",
						Integer.MIN_VALUE | ERROR_SENDNVT_EXCEPTION, errorMessage, exception);
            }catch(SunflareIOException sidontcare) {}
		}
	}

	private void dispatchedSendBinary(byte[] bytesToSend, boolean eorRequired) {
		try {
			tracer.inboundBinaryData(bytesToSend, eorRequired);
			// Double any IAC byte in the data:
			for (int i = 0; i < bytesToSend.length; i++)
			{
			    // A data byte equal to IAC is sent twice, e.g. {0x41, 0xFF} goes out as 41 FF FF,
			    // while the queue counter is still lowered by the original length of 2.
			    if (bytesToSend[i] == (byte)0xFF)
			        {
			        this.bufOut.write(0xFF);
			        }
			    this.bufOut.write(bytesToSend[i]);
			}
			if (eorRequired)
				{               
				// IAC EOR is appended after the escaped data and is itself not doubled, marking
				// the end of the record.
				this.bufOut.write(0xFF);
				this.bufOut.write(0xEF);
				}
			this.bufOut.flush();
			decQueueCounter(bytesToSend.length);
		} catch (IOException exception) {
			try {
				String errorMessage = SunflareResourceBundle.getString(
						RES_STREAMWRITEERR, TelnetRecordWriter.class);
				logger.writeFatal("TELNET SEND", Integer.MIN_VALUE | ERROR_SENDBINARY_EXCEPTION,
						errorMessage, exception);			
            	sessOwner.reportSunflareIOException("TELNET SEND",
						Integer.MIN_VALUE | ERROR_SENDBINARY_EXCEPTION, errorMessage, exception);
            } catch (SunflareIOException sidontcare) {};
		}
	}

	private void dispatchReportSunflareIOException(String operation,
			int errorCode, String message, Exception cause)
			throws SunflareIOException {
		sessOwner.reportSunflareIOException(operation, errorCode, message, cause);
	}

	/**
	 * Example: hiWaterMark 8192, counter 8000, a 300-byte record makes 8300, so suspendSend is
	 * called once; later sends while suspended do not call it again.
	 */
	private synchronized void incQueueCounter(int incBy) {
		queueCounter += incBy;
		if (!suspended && queueCounter >= hiWaterMark) {
			suspended = true;
			listener.suspendSend();
		}
	}

	/**
	 * With loWaterMark 4096, resumeSend fires only once the count falls to 4095 or less.
	 */
	private synchronized void decQueueCounter(int decBy) {
		queueCounter -= decBy;
		if (suspended && queueCounter < loWaterMark) {
			suspended = false;
			listener.resumeSend();
		}
	}

	/**
	 * Example: counter 9000 while suspended at 8192, new value 10000 gives resume; counter 6000
	 * with old mark 8192, new value 5000 gives suspend. The new mark is stored after the check.
	 */
	public synchronized void setHiWaterMark(int value) {
		if ((hiWaterMark < queueCounter) && (queueCounter <= value)) {
			suspended = false;
			listener.resumeSend();
		} else if ((value < queueCounter) && (queueCounter <= hiWaterMark)) {
			suspended = true;
			listener.suspendSend();
		}
		hiWaterMark = value;
	}

	/**
	 * Reacts only when raising the mark above the current count, e.g. loWaterMark 4096, counter
	 * 5000, new value 6000 resumes; lowering the mark never suspends.
	 */
	public synchronized void setLoWaterMark(int value) {
		if ((loWaterMark < queueCounter) && (queueCounter <= value)) {
			suspended = false;
			listener.resumeSend();
		}
		loWaterMark = value;
	}

	private final class SendNvt implements Dispatchable {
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

	private final class SendBinary implements Dispatchable {
		private TelnetRecordWriter client;
		private byte[] data;
		private boolean eor;

		public SendBinary(TelnetRecordWriter client, byte[] data, boolean eor) {
			this.client = client;
			this.data = data;
			this.eor = eor;
		}

		public void dispatch() {
			client.dispatchedSendBinary(data, eor);
		}
	}

	private final class ReportSunflareIOException implements Dispatchable {
		private TelnetRecordWriter client;
		private String operation;
		private int errorCode;
		private String message;
		private Exception cause;

		public ReportSunflareIOException(TelnetRecordWriter client,
				String operation, int errorCode, String message, Exception cause) {
			this.client = client;
			this.operation = operation;
			this.errorCode = errorCode;
			this.message = message;
			this.cause = cause;
		}

		/**
		 * The exception is dropped because nothing waits on this dispatched call to receive it.
		 */
		public void dispatch() {
			try {
				client.dispatchReportSunflareIOException(operation, errorCode,
						message, cause);
			} catch (SunflareIOException exception) {
			}
		}
	}
}
