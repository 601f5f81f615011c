/*
 * Answers 3270 query requests by combining this emulator's own query codes with those of the
 * structured field registry. Each requested code is routed to the reply listener, the registry, or
 * the base QueryList.
 */
package com.fentaza.iConnect.acl.emu;

final class D3270QueryList
    extends QueryList
{
    /**
     * Query codes answered directly by the listener; querySupported appends them after the
     * registry's codes.
     */
    private static final byte[] queries =
    {
        (byte) 0x81, // usable area
        (byte) 0x85, // character sets
        (byte) 0x86, // color
        (byte) 0x87, // highlighting
        (byte) 0x88, // reply modes
        (byte) 0xa6, // implicit partition
    };
    private D3270QueryReplyListener listener;
    private SFRegistryImpl sfReg;

    private D3270QueryList()
    {
    }
    public D3270QueryList(D3270QueryReplyListener listener, SFRegistryImpl sfReg)
    {
        this.listener = listener;
        this.sfReg = sfReg;
    }

    /**
     * Example: registry codes {a, b} give {a, b, 0x81, 0x85, 0x86, 0x87, 0x88, 0xa6}; duplicates
     * are not removed.
     */
    protected byte[] querySupported()
    {
        byte[] sfRegQueries = sfReg.querySupported();
        byte[] mergedQueries = new byte[sfRegQueries.length + queries.length];
        System.arraycopy(sfRegQueries, 0, mergedQueries, 0, sfRegQueries.length);
        System.arraycopy(queries, 0, mergedQueries, sfRegQueries.length, queries.length);
        return mergedQueries;
    }

    /**
     * len is the current fill level of buf, and each handler returns the new one.
     */
    protected int queryListProcess(byte support, byte buf[], int len)
    {
        switch (support)
        {
            case (byte) 0x81:
                len = listener.queryReplyUsableArea(buf, len);
                break;
            case (byte) 0x84:
                len = listener.queryReplyAlphaNumericPartition(buf, len);
                break;
            case (byte) 0x85:
                len = listener.queryReplyCharacterSets(buf, len);
                break;
            case (byte) 0x86:
                len = listener.queryReplyColor(buf, len);
                break;
            case (byte) 0x87:
                len = listener.queryReplyHilight(buf, len);
                break;
            case (byte) 0x88:
                len = listener.queryReplyReplyMode(buf, len);
                break;
            case (byte) 0xa6:
                len = listener.queryReplyImplicitPartition(buf, len);
                break;
            default:
                // let the structured field registry answer first, then the base list
                int l = sfReg.queryListProcess(support, buf, len);
                // An unchanged length means the registry wrote nothing, so the base class handles
                // the code: 40 in and 40 back defers, while 40 in and 52 back keeps 52.
                if (len == l)
                    len = super.queryListProcess(support, buf, len);
                else
                    len = l;
                break;
        }

        return len;
    }

}
