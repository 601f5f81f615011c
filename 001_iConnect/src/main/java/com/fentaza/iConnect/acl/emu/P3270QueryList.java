package com.fentaza.iConnect.acl.emu;

/**
 * List of queries for IBM 3270 data streams
 */
final class P3270QueryList extends QueryList
{
    // query codes answered by this list
    private static final byte [] queries = {

        (byte)0x81, // sfcid usable area query
        (byte)0xa6, // sfcid implicit partition query
    };

    private P3270QueryReplyListener listener;

    /**
     * Constructor for P3270QueryList
     */
    public P3270QueryList(P3270QueryReplyListener listener)
    {
        super();
        this.listener = listener;
    }

    protected byte [] querySupported()
    {
        return queries;
    }

    /**
     * Adds this reply to replyBuffer at replyLength and returns the new length.
     */
    protected int queryListProcess(byte support, byte [] replyBuffer, int replyLength)
    {
        switch (support)
        {
        // usable area query
        case (byte)0x81:
            replyLength = listener.queryReplyUsableArea(replyBuffer, replyLength);
            break;
        // implicit partition query
        case (byte)0xa6:
            replyLength = listener.queryReplyImplicitPartition(replyBuffer, replyLength);
            break;
        // others handled by the base class
        default:
            replyLength = super.queryListProcess(support, replyBuffer, replyLength);
            break;
        }
        return replyLength;
    }
}
