/*
 * Callback through which D5250Drv passes outbound SNA records and asks its sender to suspend or
 * resume.
 */
package com.fentaza.iConnect.acl.drv;

import com.fentaza.iConnect.acl.net.CommsRecord;

public interface DrvTerminal5250Listener 
{
	public void snaOutboundData(CommsRecord snaData);
	
	public void suspendSend();
	public void resumeSend();
}
