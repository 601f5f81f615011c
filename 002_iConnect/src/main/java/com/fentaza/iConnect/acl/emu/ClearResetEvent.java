package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * Clear/Reset event.
 */
public final class ClearResetEvent extends SunflareStateEvent
{
    /**
     * Constructor.
     * @param state the state of clear/reset event.
     */
    ClearResetEvent(int state)
    {
        // The constructor is package-private, so only classes in this package can fire this event.
        super(state);
    }

}
