/*
 * A mutable holder that a handler fills in to report a request's HLLAPI-style return code and a
 * presentation space position. Both values read -1 until they are set.
 */
package com.fentaza.iConnect.jehll;

public class ReturnCode
{
    // HLLAPI style return code
    private short returnCode = -1;
    
    // presentation space position
    private short psPosition = -1;
    
    public ReturnCode(){}   //  constructor
    
    public short getReturnCode()
    {
        return returnCode;
    }
    
    public void setReturnCode(short returnCode)
    {
        this.returnCode = returnCode;
    }
    
    public short getPsPosition()
    {
        return psPosition;
    }
    
    public void setPsPosition(short psPosition)
    {
        this.psPosition  = psPosition;
    }
}
