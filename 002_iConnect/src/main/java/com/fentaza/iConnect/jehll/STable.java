package com.fentaza.iConnect.jehll;

/*
 * This deals with the allocation and deallocation of short names that represent handlers
 */
public class STable
{
    /**
     * One slot per letter A to Z; a short name's index is its uppercase letter minus 'A'.
     */
    private static Object[] handlers = new Object[26];

    public static synchronized Object getHandler(char shortName)
    {
        Object rc = null;

        // Case-insensitive: 'b' and 'B' refer to the same slot. Non-letters return null.
        if (Character.isLetter(shortName))
        {
            // A letter outside A to Z that Character.isLetter still accepts gives an out-of-range
            // index and throws.
            rc = handlers[Character.toUpperCase(shortName)-'A']; // lookup the handler
        }

        return rc;
    }

    public static synchronized char allocateShortName(Object handler)
    {
        // A failure is reported as (char) -1, which is 0xFFFF and is not a letter.
        char rc = (char) -1; // non-ASCII return code for failure

        if (null != handler)
        {
            for (int i = 0; i < handlers.length; i++)
            { // find a short name not in use
                // The first free slot wins, so allocation always takes the lowest letter
                // available.
                if (null == handlers[i])
                { // found one - allocate it
                    handlers[i] = handler;
                    rc = (char) ('A'+i);
                    break;
                }
            }
        }

        return rc;
    }

    public static synchronized char allocateShortName(Object handler, char shortName)
    {
        char rc = (char) -1; // non-ASCII return code for failure

        if (Character.isLetter(shortName) && (null != handler))
        {
            int i = Character.toUpperCase(shortName)-'A';

            // Fails when the slot is taken; the char returned is the one passed in, keeping its
            // case.
            if (null == handlers[i])
            { // found it - allocate it
                handlers[i] = handler;
                rc = shortName;
            }
        }

        return rc;
    }
    
    public static synchronized void deallocateShortName(char shortName)
    {
        if (Character.isLetter(shortName))
        {
             // look up the shortName and free it - Deallocate
            handlers[Character.toUpperCase(shortName)-'A'] = null;
        }
    }

    /**
     * ServerSocket shutdown relies on this: the listener closes only when every slot is free.
     */
    public static synchronized boolean isNullSTable()
    {
        boolean rc = true;

        // check that all shortNames are available (free)
        for (int i = 0; i < handlers.length; i++)
        {
            if (null != handlers[i])
            {
                rc = false;
                break;
            }
        }

        return rc;
    }

} // class STable
