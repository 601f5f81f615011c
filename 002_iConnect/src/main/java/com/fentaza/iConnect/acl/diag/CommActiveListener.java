/*
 * Callback interface that receives each CommActiveEvent fired by DeviceStatistics.
 */
package com.fentaza.iConnect.acl.diag;

import java.util.EventListener;

public interface CommActiveListener extends EventListener {

    public void active(CommActiveEvent event);
}
