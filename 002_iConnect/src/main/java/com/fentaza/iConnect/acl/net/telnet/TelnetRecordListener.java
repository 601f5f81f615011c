package com.fentaza.iConnect.acl.net.telnet;

import com.fentaza.iConnect.acl.net.CommsRecord;

/**
 * Receives what the Telnet connection reads, and its flow control.
 */
public interface TelnetRecordListener
{
    /** A binary record, or part of one: beginRecord on its first part, endRecord at EOR. */
    public void receivedBinary(CommsRecord data, boolean beginRecord, boolean endRecord);

    /** NVT data or a Telnet command (IAC ...). */
    public void receivedAscii(CommsRecord data);

    /** Too much data is waiting to be written: stop sending. */
    public void suspendSend();

    /**
     * The waiting data fell below the low-water mark, half the capacity set on the handler.
     */
    public void resumeSend();

    /** The host is sending (true) or has stopped (false). */
    public void reportBusy(boolean busy);
}
