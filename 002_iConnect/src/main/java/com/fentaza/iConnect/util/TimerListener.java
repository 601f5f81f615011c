/*
 * Callback that Timer invokes on its own thread once the delay passes without stop.
 */
package com.fentaza.iConnect.util;

public interface TimerListener {
    
    public void timeElapse( Timer timer );
    
}
