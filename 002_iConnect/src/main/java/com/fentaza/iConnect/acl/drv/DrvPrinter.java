/*
 * Contract for a printer driver: takes inbound SNA records, describes its state, and controls its
 * receive side.
 */
package com.fentaza.iConnect.acl.drv;

import com.fentaza.iConnect.acl.net.CommsRecord;

public interface DrvPrinter
{
	public void snaInboundData(CommsRecord snaData);
	
	public  String getCurrentStateDescription();
	public void suspendReceive();
	public void resumeReceive();
	public void setInboundQueueCapacity (int size);
}
