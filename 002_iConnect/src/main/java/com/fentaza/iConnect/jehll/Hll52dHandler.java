package com.fentaza.iConnect.jehll;

import com.fentaza.iConnect.acl.ACLOIA;
import com.fentaza.iConnect.acl.ACLTerminal;

/**
 * 
 * Hll52dHandler
 * 
 * Provides handler for 5250 display type of emulation.
 * 
 */
public class Hll52dHandler extends HllDspHandler
{
    /** HLL client associated with the low-level function currently being processed */
    private JHll jHllClient;
    
    public Hll52dHandler(ACLTerminal aclTerm)
    {
        super(aclTerm);
    }
    
    /**
     * chechPSOwner
     * 
     * Verifies if the current HLL client has permission to execute the current
     * low level function. Must have the presentation space.
     * 
     * @param functionNo function to be executed
     * @param returnCode return information for current function
     * 
     * @return true if client authorized for current function
     *         false if not authorized for function
     */
    private boolean chechPSOwner(short functionNo, ReturnCode returnCode)
    {
        boolean rc = true;
        
        switch(functionNo)
        {
            // Function 13 is the one that requires the presentation space; every other number
            // passes this check.
            case 13:
                
                //  must have the presentation space to execute this function
                if(psOwner!=jHllClient)
                {
                    // Return code 9 is what a client gets for function 13 when it does not hold
                    // the presentation space.
                    returnCode.setReturnCode((short) 9);
                    rc = false;
                }
                
                break;
            
            default:
                
                break;
        }
                         
        return rc;    
    }
    
    /**
     * Synchronized, because jHllClient is shared per-call state read by chechPSOwner; two calls
     * running at once would check the wrong client.
     */
    public synchronized void hllapi(JHll jHllClient, short functionNo, Data data, DataLength dataLength, ReturnCode returnCode)
    {
        //  save current client
        this.jHllClient = jHllClient;
        
        //  check if client has authority based on current state
        if(chechPSOwner(functionNo, returnCode))
        {
            switch(functionNo)
            {   
                case 13:
                    
                    copyOIA(data, dataLength, returnCode);
                    
                    break;
                 
                //  all other functions are handled by the base class            
                default:
                    
                    // Handed to the display base class with the same client and buffers.
                    super.hllapi(jHllClient, functionNo, data, dataLength, returnCode);
                    break;
            }
        }
        
        //  reset current client
        this.jHllClient = null;
    }
    
    private void copyOIA(Data data, DataLength dataLength, ReturnCode returnCode)
    {
        // Set up to populate Data structure with indicator information
        int offset = 0;
        // Layout written here is one type byte, 80 bytes of status-line text and 22 indicator
        // bytes, so the buffer must hold at least 103 bytes.
        byte[] baData = data.getData();
        
        // Display Type
        //   5250 Display = 9
        baData[offset++] = 9;
        
        // Retrieve ACLOIA
        ACLOIA oia = getACLTerminal().getOIA();
        
        // OIA text
        byte[] baOIAText = oia.retrieveTextString(0, 80).getBytes();
        for(int i=0; i<80; i++)
        {
            // Assumes the status text encodes to at least 80 bytes; a shorter result throws
            // ArrayIndexOutOfBoundsException.
            baData[i + offset] = baOIAText[i];
        }
        
        // Indicators Status
        // These 22 bytes are zeroed, and then set according to the values in the
        // ACLOIA.
        offset += 80;
        
        // Initialize 22 indicator bytes to zeros
        for(int i=0; i<22; i++)
        {
            // Zero first, because the checks below only OR bits in and never clear them.
            baData[i + offset] = 0x0;
        }
        int stateValue;
        // 
        // Byte 0
        // 
        stateValue = oia.getOIAStateValue(1);
        // Only a state value of exactly 1 sets the bit; every other value leaves the byte zero.
        if (1 == stateValue)
        {
            baData[0 + offset] |= 0x10;
        }
        // 
        // Byte 15
        // 
        stateValue = oia.getOIAStateValue(10);
        if (1 == stateValue)
        {
            baData[0 + offset + 15] |= 0x01;
        }
        // 
        // Byte 2
        // 
        stateValue = oia.getOIAStateValue(9);
        if (1 == stateValue)
        {
            baData[0 + offset + 2] |= 0x40;
        }
        // 
        // Byte 6
        // 
        stateValue = oia.getOIAStateValue(6);
        if (1 == stateValue)
        {
            baData[0 + offset + 6] |= 0x80;
        }
        // 
        // Byte 9
        // 
        stateValue = oia.getOIAStateValue(4);
        // State values 1 and 11 both set the same bit in byte 9; any other value leaves it clear.
        switch (stateValue)
        {
            case 1:
            case 11:
                baData[0 + offset + 9] |= 0x04;
                break;
                
            default:
                break;
        }
        
        // The return code reports the session state, not the outcome of the copy.
        returnCode.setReturnCode(getSessionState());
    }
}
