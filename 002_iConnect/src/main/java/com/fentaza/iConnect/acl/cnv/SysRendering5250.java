package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.util.SessionOwner;

/**
 * System printer rendering for 5250 sessions; it does not print
 * anything.
 */
class SysRendering5250 extends SysRendering {

	/**
	 * Constructor
	 * 
	 * @param so SessionOwner
	 * @param r  Rendering5250
	 */
	public SysRendering5250(SessionOwner so, Rendering5250 r) {

		/* Call base class constructor */
		super(so, r);

	} 

	/* 
	 * initGlobalVars - nothing to initialize.
	 */
	protected void initGlobalVars() {
	 
	}
	
	/**
	 * Does nothing and returns 0.
	 */
	protected int printSCS(byte[] data, int offset, int length, boolean last, int prtState) {	

		// This renderer prints nothing; it reports success for every state and drops all data.
		return 0;
	}
		
}
