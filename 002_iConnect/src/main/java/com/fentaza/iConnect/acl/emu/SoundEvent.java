package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * State event asking for a sound: 2 is a beep, 3 an alarm.
 */
public final class SoundEvent extends SunflareStateEvent
{
	/**
	 * The value passes on unchanged; P5250Emu.sound hands its status straight here.
	 */
	SoundEvent(int value)
	{
		super(value);
	}
}
