package com.fentaza.iConnect.acl.emu;

/**
 * Static helpers for the 3270 field attribute as it is kept in a presentation space cell:
 * 0x20 | protected << 4 | numeric << 3 | display << 1 | modified. Display is 0 normal,
 * 1 normal and detectable, 2 intensified and detectable, 3 nondisplay. An attribute cell is
 * thus 0x20 to 0x3F; data cells never hold those values. The data stream form of the same
 * attribute is protected << 5 | numeric << 4 | display << 2 | modified.
 */
final public class InternalFldAttr
{
    /**
     * A cell is an attribute only when bits 5-7 are 001, which gives the range 0x20 to 0x3F.
     */
    final private static int ATTR_MASK = 0xE0;
    final private static int ATTR = 0x20;
    final private static int PROT = 0x10;
    final private static int NUM = 0x08;
    final private static int DISPLAY_SHIFT = 1;
    final private static int MOD = 0x01;

    private InternalFldAttr()
    {
    }

    public static boolean isAttr(byte b)
    {
        // Negative bytes have bit 7 set, so they are never attributes.
        return (b & ATTR_MASK) == ATTR;
    }

    public static boolean isProt(byte b)
    {
        return (b & PROT) != 0;
    }

    public static boolean isNum(byte b)
    {
        return (b & NUM) != 0;
    }

    public static boolean isMod(byte b)
    {
        return (b & MOD) != 0;
    }

    private static int display(byte b)
    {
        // The sign-extending shift does no harm, because & 3 keeps only the two display bits.
        return (b >> DISPLAY_SHIFT) & 3;
    }

    /** Detectable by the selector pen: display 1 or 2. */
    public static boolean isDetect(byte b)
    {
        return display(b) == 1 || display(b) == 2;
    }

    public static boolean isDisplayDetect(byte b)
    {
        return display(b) == 1;
    }

    public static boolean isIntensDetect(byte b)
    {
        return display(b) == 2;
    }

    public static boolean isInvisible(byte b)
    {
        return display(b) == 3;
    }

    public static byte setMod(byte b, boolean mod)
    {
        return (byte)(mod ? (b | MOD) : (b & ~MOD));
    }

    /** The cell form of a data stream attribute byte. */
    public static byte fromDataStreamAttr(byte a)
    {
        // Bits 6-7 of the data stream byte are dropped. For example, 0x2C (protected, display 3)
        // becomes 0x20 | 0x10 | 0x06 = 0x36.
        return (byte)(ATTR | ((a >> 5) & 1) << 4 | ((a >> 4) & 1) << 3 | ((a >> 2) & 3) << DISPLAY_SHIFT | (a & MOD));
    }

    /** The data stream form (six bits) of a cell attribute. */
    public static byte toDataStreamAttr(byte b)
    {
        // This is the inverse of fromDataStreamAttr: 0x36 gives back 0x2C.
        return make((b & PROT) >> 4, (b & NUM) >> 3, display(b), b & MOD);
    }

    /** The data stream form of an attribute. */
    public static byte make(int prot, int num, int display, int mod)
    {
        // The arguments are not masked, so each must fit its width: prot, num and mod 0 or 1,
        // display 0 to 3.
        return (byte)(prot << 5 | num << 4 | display << 2 | mod);
    }

    private static final int ATTR_ANY = 0;
    private static final int ATTR_OR_NUL = 1;
    private static final int UNPROT = 2;
    private static final int UNPROT_DISPLAY_DETECT = 3;
    private static final int MODIFIED = 4;

    private static boolean matches(byte b, int what)
    {
        switch (what) {
            // A NUL cell matches as well as an attribute.
            case ATTR_OR_NUL:           return b == 0 || isAttr(b);
            case UNPROT:                return isAttr(b) && !isProt(b);
            case UNPROT_DISPLAY_DETECT: return isAttr(b) && !isProt(b) && isDetect(b);
            case MODIFIED:              return isAttr(b) && isMod(b);
            // ATTR_ANY, and any unknown selector, match every attribute.
            default:                    return isAttr(b);
        }
    }

    /**
     * Searches from start (included) forward through the first wrapOffset cells, wrapping to
     * 0, for one full turn; -1 if no cell matches.
     */
    private static int findNext(byte[] data, int wrapOffset, int start, int what)
    {
        // The counter i bounds the loop to wrapOffset cells, so it ends even when nothing matches.
        // Start must be 0 to wrapOffset - 1. With wrapOffset 0 the result is -1 at once.
        for (int i = 0, pos = start; i < wrapOffset; i++, pos = (pos + 1) % wrapOffset) {
            if (matches(data[pos], what))
                return pos;
        }
        return -1;
    }

    public static int findNextAttr(byte[] data, int wrapOffset, int start)
    {
        return findNext(data, wrapOffset, start, ATTR_ANY);
    }

    public static int findNextAttrOrNul(byte[] data, int wrapOffset, int start)
    {
        return findNext(data, wrapOffset, start, ATTR_OR_NUL);
    }

    public static int findNextUnprot(byte[] data, int wrapOffset, int start)
    {
        return findNext(data, wrapOffset, start, UNPROT);
    }

    public static int findNextUnprotDisplayDetect(byte[] data, int wrapOffset, int start)
    {
        return findNext(data, wrapOffset, start, UNPROT_DISPLAY_DETECT);
    }

    public static int findNextMod(byte[] data, int wrapOffset, int start)
    {
        return findNext(data, wrapOffset, start, MODIFIED);
    }

    /**
     * Searches from start (included) backward, wrapping to the last cell, for an unprotected
     * attribute; -1 if there is none.
     */
    public static int findPrevUnprot(byte[] data, int wrapOffset, int start)
    {
        // Adding wrapOffset before the modulo keeps pos non-negative, so from 0 it steps to
        // wrapOffset - 1.
        for (int i = 0, pos = start; i < wrapOffset; i++, pos = (pos + wrapOffset - 1) % wrapOffset) {
            if (matches(data[pos], UNPROT))
                return pos;
        }
        return -1;
    }
}
