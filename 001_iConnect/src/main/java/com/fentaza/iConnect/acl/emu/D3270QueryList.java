/*
 * Answers 3270 query requests by combining a fixed set of query codes, answered by a reply
 * listener, with codes supplied by a structured field registry. querySupported reports both sets,
 * and queryListProcess sends each code either to the listener or to the registry and then the
 * parent class, returning whatever value the chosen handler gives back.
 */
package com.fentaza.iConnect.acl.emu;

final class D3270QueryList extends QueryList
{
    /**
     * Codes answered directly through the listener; querySupported places them after the
     * registry's codes.
     */
    private final static byte [] queries =
    {
        (byte) 0x81, /* Usable Area */
        (byte) 0x85, /* Character sets */
    	(byte) 0x86, /* Color */
    	(byte) 0x87, /* Highlighting */
    	(byte) 0x88, /* Reply Modes */
    	(byte) 0xa6, /* Implicit Partition */
    };
    
    private D3270QueryReplyListener listener;
    private SFRegistryImpl sfReg;

    public 
    D3270QueryList(D3270QueryReplyListener listener, SFRegistryImpl sfReg)
    {
        this.listener = listener;
        this.sfReg = sfReg;
    }

    @Override
    protected byte []
    querySupported()
    {
        byte [] sfRegQueries = sfReg.querySupported();
        // The registry's codes come first: if the registry reports 2 codes, the result holds 8,
        // with these six at indices 2 to 7.
        byte [] mergedQueries = new byte[sfRegQueries.length + queries.length];
        System.arraycopy(sfRegQueries, 0,
                         mergedQueries, 0, sfRegQueries.length);
        System.arraycopy(queries, 0, 
                         mergedQueries, sfRegQueries.length, queries.length);
        return mergedQueries;
    }

    @Override
    protected int
    queryListProcess(byte support, byte [] o_rsp, int maxBufferSize)
    {
        switch(support) {
        
        // Each listener case gets the output buffer and the current value, and its return becomes
        // the method's result.
        case (byte)0x81: // Usable Area
            maxBufferSize = listener.queryReplyUsableArea(o_rsp, 
                    maxBufferSize);
            break;
        case (byte)0x84: // Alphanumeric partitions
            maxBufferSize = listener.queryReplyAlphaNumericPartition(o_rsp, 
                    maxBufferSize);
            break;
        case (byte)0x85: // Character sets
            maxBufferSize = listener.queryReplyCharacterSets(o_rsp, 
                    maxBufferSize);
            break;
        case (byte)0x86: // Color
            maxBufferSize = listener.queryReplyColor(o_rsp, 
                    maxBufferSize);
            break;
        case (byte)0x87: /* Highlight */
            maxBufferSize = listener.queryReplyHilight(o_rsp, 
                    maxBufferSize);
            break;
        case (byte)0x88: // Reply modes
            maxBufferSize = listener.queryReplyReplyMode(o_rsp, 
                    maxBufferSize);
            break;
        case (byte)0xa6: // Implicit partition
            maxBufferSize = listener.queryReplyImplicitPartition(o_rsp, 
                    maxBufferSize);
            break;
        default: // Structured field registry first, then the generic handling
            int m = sfReg.queryListProcess(support, o_rsp, maxBufferSize);
            // An unchanged value from the registry is taken to mean it did not handle the code, so
            // the parent class gets a turn; any other value skips the parent.
            if (maxBufferSize == m) {
                m = super.queryListProcess(support, o_rsp, maxBufferSize);
            }
            maxBufferSize = m;
            break;
        }

        return maxBufferSize;
    }
}
