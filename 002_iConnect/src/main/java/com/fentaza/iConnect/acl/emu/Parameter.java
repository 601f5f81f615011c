/*
 * Builds a decimal number one digit at a time; it becomes valid once any digit is added.
 */
package com.fentaza.iConnect.acl.emu;

class Parameter
{
	private int val;
	private boolean valid = false;

	Parameter()
	{
		val=0;
	}

	Parameter(int initialVal)
	{
		val=initialVal;
	}
	int getVal()
	{
		return(val);
	}
	boolean isValid()
	{
		return valid;
	}
	void addDigit(int digit)
	{
		valid = true;
		val = val*10 + digit;
	}
}
