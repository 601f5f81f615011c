/*
 * Contract for a terminal driver that handles inbound SNA records, NVT key input and system
 * requests, and controls receive flow.
 */
package com.fentaza.iConnect.acl.drv;

import com.fentaza.iConnect.acl.net.CommsRecord;

public interface DrvTerminal
{	
	public void sysReqProcessed();
	
	public void snaInboundData(CommsRecord snaData);
	public void nvtDataEntered(byte nvtData);
	public void nvtCrEntered();
	
	public String getCurrentStateDescription();
	public void suspendReceive();
	public void resumeReceive();
	public void setInboundQueueCapacity (int size);
}
