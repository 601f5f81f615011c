package com.fentaza.iConnect.acl.emu;

/**
 * A new line was completed on a VT presentation space. Carries no data.
 */
public final class VTNewLineEvent
{
}
