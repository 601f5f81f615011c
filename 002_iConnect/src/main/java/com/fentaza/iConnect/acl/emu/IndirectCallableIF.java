package com.fentaza.iConnect.acl.emu;

/**
 * A state of a data stream parser: called with the parser's context, returns the next state.
 */
interface IndirectCallableIF
{
	/**
	 * Typed as Object both ways, so caller and states must agree on the context type.
	 */
	Object indirectCall(Object o);
}
