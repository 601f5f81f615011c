/*
 * Contract that D5250Drv implements: takes inbound SNA records, describes its state, and controls
 * its receive flow.
 */
package com.fentaza.iConnect.acl.drv;

import com.fentaza.iConnect.acl.net.CommsRecord;

public interface DrvTerminal5250
{
	public void snaInboundData(CommsRecord snaData);
	
	public String getCurrentStateDescription();
	public void suspendReceive();
	public void resumeReceive();
	public void setInboundQueueCapacity (int size);
	}
