package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * <p>Title: AplEvent</p>
 *
 * <p>Description: State change event fired when the APL Support state changes.
 * 			<ul>
 *			<li> OFF means the host does not support APL.</li>
 *			<li> ON  means that the host has indicated that it supports APL.</li>
 *          </ul>
 *          </p>
 */
public final class AplEvent extends SunflareStateEvent
{
    /** The literal used for APL set 'off' value. */
    public static final int OFF = 0;
    
    /** The literal used for APL set 'on' value. */
    public static final int ON  = 1;

	/**
	 * The constructor.
	 * @param state the APL support state.
	 */
	AplEvent(int state)
	{
		// The state is expected to be OFF or ON; the constructor is package-private, so only this
		// package creates these events.
		super(state);
	}

}
