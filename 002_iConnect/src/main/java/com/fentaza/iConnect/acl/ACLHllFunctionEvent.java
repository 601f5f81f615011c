/*
 * Carries one call of a numbered function to its registered listener: the payload objects, a
 * client reference and a copy of the session options. A listener can consume it to mark it
 * handled.
 */
package com.fentaza.iConnect.acl;

import com.fentaza.iConnect.jehll.Data;
import com.fentaza.iConnect.jehll.DataLength;
import com.fentaza.iConnect.jehll.ReturnCode;

import java.util.EventObject;

public final
class ACLHllFunctionEvent extends EventObject
{
	private short functionNo;
	private Data data;
	private DataLength dataLength;
	private ReturnCode returnCode;
	private Object clientRef;
	private short [] sessionOptions = null;
	private boolean isConsumed;

	public ACLHllFunctionEvent(ACLDevice source, short functionNo,
				   Data data, DataLength dataLength, ReturnCode returnCode,
				   Object clientRef, short [] sessionOptions)
	{
		super(source);
		this.functionNo = functionNo;
		this.data = data;
		this.dataLength = dataLength;
		this.returnCode = returnCode;
		this.clientRef = clientRef;

		// Copied, so later changes to the caller's array do not reach the event; a null array
		// throws NullPointerException.
		this.sessionOptions = new short [sessionOptions.length];
		System.arraycopy(sessionOptions, 0, this.sessionOptions, 0, sessionOptions.length);

		isConsumed = false;
	}

	public short getFunctionNo()
	{
		return functionNo;
	}

	public Data getData()
	{
		return data;
	}

	public DataLength getDataLength()
	{
		return dataLength;
	}

	public ReturnCode getReturnCode()
	{
		return returnCode;
	}

	/**
	 *	User-defined.
	 */
	public Object getClientReference()
	{
		return clientRef;
	}

	/**
	 *	Returns the value of the given option, one-based.
	 */
	public short getOption(int optionNo)
	{
		// Example: optionNo 1 reads index 0; 0 or a number above the option count throws
		// ArrayIndexOutOfBoundsException.
		return sessionOptions[optionNo - 1];
	}

	public void consume()
	{
		// Once set, the flag is never cleared.
		isConsumed = true;
	}

	public boolean isConsumed()
	{
		return isConsumed;
	}
}
