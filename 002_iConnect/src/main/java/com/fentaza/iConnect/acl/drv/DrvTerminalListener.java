/*
 * Callback for a terminal driver's output: NVT data and NVT mode changes, disabling system
 * requests, outbound SNA records, and send flow control.
 */
package com.fentaza.iConnect.acl.drv;

import com.fentaza.iConnect.acl.net.CommsRecord;

public interface DrvTerminalListener
{	
	public void nvtData(CommsRecord nvtData);
	public void nvtEnable(boolean cr);
	public void nvtEcho(boolean nvtEcho);
	public void nvtDisable();
	public void sysReqDisable();
	
	public void snaOutboundData(CommsRecord snaData);

	public void suspendSend();
	public void resumeSend();
}
