package com.fentaza.iConnect.jehll;

import com.fentaza.iConnect.acl.ACLOIA;
import com.fentaza.iConnect.acl.ACLTerminal;

/**
 * 
 * HllVtdHandler
 * 
 * Provides handler for VT display type of emulation.
 * 
 */
public class HllVtdHandler extends HllDspHandler
{
    /** HLL client associated with the low-level function currently being processed */
    private JHll jHllClient;
    
    public HllVtdHandler(ACLTerminal aclTerm)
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
            // As in the 5250 handler, only function 13 needs the presentation space, and failure
            // returns code 9.
            case 13:
                
                //  must have the presentation space to execute this function
                if(psOwner!=jHllClient)
                {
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
     * Synchronized because jHllClient holds the caller for the length of one call.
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
        // Same 103-byte layout as the 5250 handler, but with display type 5 and different
        // indicator bits.
        byte[] baData = data.getData();
        
        // Display Type
        //   VT Display = 5
        baData[offset++] = 5;
        
        // Retrieve ACLOIA
        ACLOIA oia = getACLTerminal().getOIA();
        
        // OIA text
        byte[] baOIAText = oia.retrieveTextString(0, 80).getBytes();
        for(int i=0; i<80; i++)
        {
            // Needs at least 80 bytes of status text, or the copy throws.
            baData[i + offset] = baOIAText[i];
        }
        
        // Indicators Status
        // These 22 bytes are zeroed, and then set according to the values in the
        // ACLOIA.
        offset += 80;
        
        // Initialize 22 indicator bytes to zeros
        for(int i=0; i<22; i++)
        {
            // Cleared first because the bit settings below only OR bits in.
            baData[i + offset] = 0x0;
        }
        int stateValue;
        // 
        // Byte 0
        // 
        stateValue = oia.getOIAStateValue(1);
        if (1 == stateValue)
        {
            // The VT layout puts this state at bit 0x04 of byte 0, where the 5250 layout uses
            // 0x10.
            baData[0 + offset] |= 0x04;
        }
        // 
        // Byte 2
        // 
        stateValue = oia.getOIAStateValue(9);
        if (1 == stateValue)
        {
            // Byte 2 uses bit 0x80 here; the 5250 layout uses 0x40.
            baData[0 + offset + 2] |= 0x80;
        }
        // 
        // Byte 6
        // 
        stateValue = oia.getOIAStateValue(6);
        if (1 == stateValue)
        {
            baData[0 + offset + 6] |= 0x80;
        }
        
        // The session state is reported as the return code.
        returnCode.setReturnCode(getSessionState());
    }
}
