/*
 * Carries no data; the type alone identifies the event.
 */
package com.fentaza.iConnect.acl.emu;

public class PrintEvent
{
}
