/*
 * Callback that receives the SNA records a printer driver sends outward.
 */
package com.fentaza.iConnect.acl.drv;

import com.fentaza.iConnect.acl.net.CommsRecord;

public interface DrvPrinterListener
{
	public void snaOutboundData(CommsRecord snaData);
}
