package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * Color Mode event, fired when Color Mode changes.
 */
public final class ColorModeEvent extends SunflareStateEvent
{
    /** The literal used for the Base color mode. */
    public static final int BASE = 0;
    
    /** The literal used for the Extended color mode. */
    public static final int EXTENDED = 1;

    /**
     * Constructor.
     * @param state the color mode state.
     */
    ColorModeEvent(int state)
    {
        // The state is expected to be BASE or EXTENDED; only this package can construct the event.
        super(state);
    }

}
