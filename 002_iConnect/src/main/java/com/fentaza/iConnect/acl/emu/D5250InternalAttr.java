/*
 * Packs the display attributes of a screen cell into one int and reads them back, and scans a byte
 * buffer for attribute bytes. fromDataStreamValues turns a host attribute byte (0x20–0x3F) into
 * the packed form through make. The get, set and is helpers then read or change one field at a
 * time: foreground in bits 0–3, background 4–7, highlight flags 8–11, character set 12–14, column
 * separator 15, and top, bottom, left and right edge flags 16–19. Every member is static and works
 * on values passed in and returned, so there is no shared state and no call order to keep. The
 * find methods treat the buffer as circular and wrap at wrapOffset.
 */
package com.fentaza.iConnect.acl.emu;

/**
 * Only static members are declared, so attributes travel as plain ints rather than as instances of
 * this class.
 */
final public class D5250InternalAttr implements Cloneable
{

    /**
     * Returned by the find methods when no matching byte exists anywhere in the scanned range.
     */
    public final static int SCREENPOS_NONE = -1;

    /**
     * IN_HOST_DEFAULT has the same value as IN_HOST_GREEN, so it decodes as green. The 32 distinct
     * codes fill 0x20–0x3F, which is exactly the range isAttr accepts, so fromDataStreamValues has
     * a case for every byte isAttr accepts.
     */
    public final static byte IN_HOST_DEFAULT = 0x20;
    public final static byte IN_HOST_GREEN = 0x20;
    public final static byte IN_HOST_GREEN_REVERSE = 0x21;
    public final static byte IN_HOST_WHITE = 0x22;
    public final static byte IN_HOST_WHITE_RV = 0x23;
    public final static byte IN_HOST_GREEN_US = 0x24;
    public final static byte IN_HOST_GREEN_US_RV = 0x25;
    public final static byte IN_HOST_WHITE_US = 0x26;
    public final static byte IN_HOST_RED = 0x28;
    public final static byte IN_HOST_RED_RV = 0x29;
    public final static byte IN_HOST_RED_BL = 0x2a;
    public final static byte IN_HOST_RED_RV_BL = 0x2b;
    public final static byte IN_HOST_RED_US = 0x2c;
    public final static byte IN_HOST_RED_US_RV = 0x2d;
    public final static byte IN_HOST_RED_US_BL = 0x2e;
    public final static byte IN_HOST_TURQUOISE_CS = 0x30;
    public final static byte IN_HOST_TURQUOISE_CS_RV = 0x31;
    public final static byte IN_HOST_YELLOW_CS = 0x32;
    public final static byte IN_HOST_YELLOW_CS_RV = 0x33;
    public final static byte IN_HOST_TURQUOISE_US = 0x34;
    public final static byte IN_HOST_TURQUOISE_US_RV = 0x35;
    public final static byte IN_HOST_YELLOW_US = 0x36;
    public final static byte IN_HOST_PINK = 0x38;
    public final static byte IN_HOST_PINK_RV = 0x39;
    public final static byte IN_HOST_BLUE = 0x3a;
    public final static byte IN_HOST_BLUE_RV = 0x3b;
    public final static byte IN_HOST_PINK_US = 0x3c;
    public final static byte IN_HOST_PINK_US_RV = 0x3d;
    public final static byte IN_HOST_BLUE_US = 0x3e;
    /**
     * These are the four codes whose low three bits are all set (0x27, 0x2f, 0x37, 0x3f), and all
     * of them decode to invisible black on black.
     */
    public final static byte IN_HOST_NONDISPLAY1 = 0x27;
    public final static byte IN_HOST_NONDISPLAY2 = 0x2f;
    public final static byte IN_HOST_NONDISPLAY3 = 0x37;
    public final static byte IN_HOST_NONDISPLAY4 = 0x3f;

    /**
     * Colour indices 0–15, which fit the 4-bit foreground and background fields.
     */
    public final static int HOST_DEFAULT = 0;
    public final static int HOST_BLUE = 1;
    public final static int HOST_RED = 2;
    public final static int HOST_PINK = 3;
    public final static int HOST_GREEN = 4;
    public final static int HOST_TURQUOISE = 5;
    public final static int HOST_YELLOW = 6;
    public final static int HOST_NEUTRAL = 7;
    public final static int HOST_BLACK = 8;
    public final static int HOST_DEEPBLUE = 9;
    public final static int HOST_ORANGE = 10;
    public final static int HOST_PURPLE = 11;
    public final static int HOST_PALEGREEN = 12;
    public final static int HOST_PALETURQUOISE = 13;
    public final static int HOST_GRAY = 14;
    public final static int HOST_WHITE = 15;

    final private static int FG_SHIFT = 0;
    final private static int FG_MASK = 0x0F;
    final private static int BG_SHIFT = 4;
    final private static int BG_MASK = 0xF0;

    final private static int HL_SHIFT = 8;
    final private static int HL_MASK = 0xF00;

    private final static int HL_DEFAULT = 0;
    /**
     * The public HL_ values are unshifted flags, as used by make and get/setHilight. Each private
     * *_MASK twin is the same bit in place: HL_UNDERLINE 0x4 becomes 0x400.
     */
    final public static int HL_BLINK = 0x1; 
    private final static int HL_BLINK_MASK = 0x100;
    final public static int HL_REVERSE = 0x2;
    private final static int HL_REVERSE_MASK = 0x200;
    final public static int HL_UNDERLINE = 0x4; 
    private final static int HL_UNDERLINE_MASK = 0x400;
    final public static int HL_INVISIBLE = 0x8; 
    private final static int HL_INVISIBLE_MASK = 0x800;

    /**
     * The character set is a 3-bit field, so only values 0–7 survive setCharacterSet.
     */
    private final static byte CS_SHIFT = 12;
    final private static int CS_MASK = 0x7000;
    final public static int CS_DEFAULT = 0;
    final public static int CS_NPTUI = 1;

    /**
     * fromDataStreamValues sets this bit only for the four turquoise and yellow CS codes
     * (0x30–0x33).
     */
    private final static int COLUMNSEPARATOR_DEFAULT = 0;
    private final static int COLUMNSEPARATOR = 0x1;
    private final static int COLUMNSEPARATOR_MASK = 0x8000;
    private final static int COLUMNSEPARATOR_SHIFT = 15;

    /**
     * make never sets the four edge bits (16–19); only setTop, setBottom, setLeft and setRight do.
     */
    private final static int TOP_DEFAULT = 0;
    private final static int TOP = 0x1;
    private final static int TOP_MASK = 0x10000;
    private final static int TOP_SHIFT = 16;

    private final static int BOTTOM_DEFAULT = 0;
    private final static int BOTTOM = 0x1;
    private final static int BOTTOM_MASK = 0x20000;
    private final static int BOTTOM_SHIFT = 17;

    private final static int LEFT_DEFAULT = 0;
    private final static int LEFT = 0x1;
    private final static int LEFT_MASK = 0x40000;
    private final static int LEFT_SHIFT = 18;

    private final static int RIGHT_DEFAULT = 0;
    private final static int RIGHT = 0x1;
    private final static int RIGHT_MASK = 0x80000;
    private final static int RIGHT_SHIFT = 19;

    /**
     * Covers bits 5–7 of a data byte; the value 001 there marks an attribute byte.
     */
    final private static int ATTR_MASK = 0xe0;
    final private static int ATTR_SHIFT = 5;
    final private  static int ATTR = 0x1;


    /**
     * Combines the fields with shifts and ORs but no masking, so each argument must fit its field
     * (colours and hilight 0–15, symbolSet 0–7, columnSeparator 0–1) or it spills into the next
     * one. For example, foreground 16 would set the lowest background bit. The edge flags start
     * cleared.
     */
    public final static int make(int foreground, int background, int hilight, int symbolSet, int columnSeparator)
    {
        int ret = (foreground << FG_SHIFT) | (background << BG_SHIFT) | (hilight << HL_SHIFT) | (symbolSet << CS_SHIFT) | (columnSeparator << COLUMNSEPARATOR_SHIFT);
        return ret;
    }

    /**
     * The byte is sign-extended, but the 0xe0 mask keeps only bits 5–7, so only 0x20–0x3F pass.
     * For example, 0x2b gives 1 (true), while 0x41 gives 2 and 0xA0 gives 5 (false).
     */
    public final static boolean isAttr(byte data)
    {
        if((data & ATTR_MASK)>> ATTR_SHIFT == ATTR)
        {
            return true;
        }
        return false;
    }

    /**
     * Each known code gets a black background, a foreground colour, and optional highlight flags
     * and column separator; the symbol set always stays 0. Worked example: 0x2b gives foreground
     * 2, background 8 (0x80) and hilight 3 (0x300), which packs to 0x382.
     */
    public final static int fromDataStreamValues(byte value)
    {
        int foreground = 0;
        int background = 0;
        int hilight = 0;
        int characterSymbolSet = 0;
        int columnSeparator = D5250InternalAttr.COLUMNSEPARATOR_DEFAULT;

        switch (value)
        {
            // In Host green
            case IN_HOST_GREEN:
                background = HOST_BLACK;
                foreground = HOST_GREEN;
                break;
            case IN_HOST_GREEN_REVERSE:
                background = HOST_BLACK;
                foreground = HOST_GREEN;
                hilight |= D5250InternalAttr.HL_REVERSE;
                break;
            case IN_HOST_WHITE:
                background = HOST_BLACK;
                foreground = HOST_WHITE;
                break;
            case IN_HOST_WHITE_RV:
                background = HOST_BLACK;
                foreground = HOST_WHITE;
                hilight |= D5250InternalAttr.HL_REVERSE;
                break;
            case IN_HOST_GREEN_US:
                background = HOST_BLACK;
                foreground = HOST_GREEN;
                hilight = D5250InternalAttr.HL_UNDERLINE;
                break;
            case IN_HOST_GREEN_US_RV:
                background = HOST_BLACK;
                foreground = HOST_GREEN;
                hilight = D5250InternalAttr.HL_UNDERLINE | D5250InternalAttr.HL_REVERSE;
                break;
            case IN_HOST_WHITE_US:
                background = HOST_BLACK;
                foreground = HOST_WHITE;
                hilight = D5250InternalAttr.HL_UNDERLINE;
                break;
                // In Host Red
            case IN_HOST_RED:
                foreground = HOST_RED;
                background = HOST_BLACK;
                break;
            case IN_HOST_RED_RV:
                background = HOST_BLACK;
                foreground = HOST_RED;
                hilight = D5250InternalAttr.HL_REVERSE;
                break;
            case IN_HOST_RED_BL:
                background = HOST_BLACK;
                foreground = HOST_RED;
                hilight = D5250InternalAttr.HL_BLINK;
                break;
            case IN_HOST_RED_RV_BL:
                background = HOST_BLACK;
                foreground = HOST_RED;
                hilight = D5250InternalAttr.HL_BLINK | D5250InternalAttr.HL_REVERSE;
                break;
            case IN_HOST_RED_US:
                background = HOST_BLACK;
                foreground = HOST_RED;
                hilight = D5250InternalAttr.HL_UNDERLINE;
                break;
            case IN_HOST_RED_US_RV:
                background = HOST_BLACK;
                foreground = HOST_RED;
                hilight = D5250InternalAttr.HL_UNDERLINE | D5250InternalAttr.HL_REVERSE;
                break;
            case IN_HOST_RED_US_BL:
                background = HOST_BLACK;
                foreground = HOST_RED;
                hilight = D5250InternalAttr.HL_UNDERLINE | D5250InternalAttr.HL_BLINK;
                break;
                // In Host Yellow/ Turqouise with column separator
            case IN_HOST_TURQUOISE_CS:
                foreground = HOST_TURQUOISE;
                background = HOST_BLACK;
                columnSeparator = D5250InternalAttr.COLUMNSEPARATOR;
                break;
            case IN_HOST_TURQUOISE_CS_RV:
                foreground = HOST_TURQUOISE;
                background = HOST_BLACK;
                hilight = D5250InternalAttr.HL_REVERSE;
                columnSeparator = D5250InternalAttr.COLUMNSEPARATOR;
                break;
            case IN_HOST_YELLOW_CS:
                foreground = HOST_YELLOW;
                background = HOST_BLACK;
                columnSeparator = D5250InternalAttr.COLUMNSEPARATOR;
                break;
            case IN_HOST_YELLOW_CS_RV:
                foreground = HOST_YELLOW;
                background = HOST_BLACK;
                hilight = D5250InternalAttr.HL_REVERSE;
                columnSeparator = D5250InternalAttr.COLUMNSEPARATOR;
                break;
            case IN_HOST_TURQUOISE_US:
                foreground = HOST_TURQUOISE;
                background = HOST_BLACK;
                hilight = D5250InternalAttr.HL_UNDERLINE;
                break;
            case IN_HOST_TURQUOISE_US_RV:
                foreground = HOST_TURQUOISE;
                background = HOST_BLACK;
                hilight = D5250InternalAttr.HL_UNDERLINE | D5250InternalAttr.HL_REVERSE;
                break;
            case IN_HOST_YELLOW_US:
                foreground = HOST_YELLOW;
                background = HOST_BLACK;
                hilight = D5250InternalAttr.HL_UNDERLINE;
                break;
                // In Host Pink/Blue
            case IN_HOST_PINK:
                foreground = HOST_PINK;
                background = HOST_BLACK;
                break;
            case IN_HOST_PINK_RV:
                foreground = HOST_PINK;
                background = HOST_BLACK;
                hilight = D5250InternalAttr.HL_REVERSE;
                break;
            case IN_HOST_BLUE:
                foreground = HOST_BLUE;
                background = HOST_BLACK;
                break;
            case IN_HOST_BLUE_RV:
                foreground = HOST_BLUE;
                background = HOST_BLACK;
                hilight = D5250InternalAttr.HL_REVERSE;
                break;
            case IN_HOST_PINK_US:
                background = HOST_BLACK;
                foreground = HOST_PINK;
                hilight = D5250InternalAttr.HL_UNDERLINE;
                break;
            case IN_HOST_PINK_US_RV:
                background = HOST_BLACK;
                foreground = HOST_PINK;
                hilight = D5250InternalAttr.HL_UNDERLINE | D5250InternalAttr.HL_REVERSE;
                break;
            case IN_HOST_BLUE_US:
                background = HOST_BLACK;
                foreground = HOST_BLUE;
                hilight = D5250InternalAttr.HL_UNDERLINE;
                break;
                // In Host Non-Display
            case IN_HOST_NONDISPLAY1:
            case IN_HOST_NONDISPLAY2:
            case IN_HOST_NONDISPLAY3:
            case IN_HOST_NONDISPLAY4:
                foreground = HOST_BLACK;
                background = HOST_BLACK;
                hilight = D5250InternalAttr.HL_INVISIBLE;
                break;
            // Reached only by bytes outside 0x20–0x3F, which pack to 0: default colours and no
            // highlight.
            default:
                 break;
        }
        return make(foreground, background, hilight, characterSymbolSet, columnSeparator);
    }
    /**
     * FG_SHIFT is 0, so this returns just the low 4 bits.
     */
    public final static int getForeground(int attr)
    {
        return (attr & FG_MASK) >> FG_SHIFT;
    }

    /**
     * Clears the old field and masks the new value, so out-of-range bits are dropped instead of
     * touching neighbouring fields; value 0x13 stores 3. The caller must keep the returned int.
     */
    public final static int setForeground(int attr, int value)
    {
        attr &= ~FG_MASK;
        attr |= (value << FG_SHIFT) & FG_MASK;
        return attr;
    }

    /**
     * Worked example: 0x382 & 0xF0 = 0x80, shifted down by 4 gives 8 (HOST_BLACK).
     */
    public final static int getBackground(int attr)
    {
        return (attr & BG_MASK) >> BG_SHIFT;
    }

    /**
     * Uses the same clear-then-masked-OR steps as setForeground, on bits 4–7.
     */
    public final static int setBackground(int attr, int value)
    {
        attr &= ~BG_MASK;
        attr |= (value << BG_SHIFT) & BG_MASK;
        return attr;
    }

    /**
     * Returns all four highlight flags as one value from 0 to 15; 0x382 gives 3 (blink and
     * reverse).
     */
    public final static int getHilight(int attr)
    {
        return (attr & HL_MASK) >> HL_SHIFT;
    }

    /**
     * Replaces every highlight flag at once, so to change a single flag, OR it into the result of
     * getHilight first.
     */
    public final static int setHilight(int attr, int value)
    {
        attr &= ~HL_MASK;
        attr |= (value << HL_SHIFT) & HL_MASK;
        return attr;
    }

    /**
     * Shifting the isolated bit down by HL_SHIFT yields the unshifted flag (0x400 >> 8 = 4), which
     * is compared with HL_UNDERLINE. The other highlight tests work the same way.
     */
    public final static boolean isUnderlined(int attr)
    {
        if((attr & HL_UNDERLINE_MASK)>> HL_SHIFT == HL_UNDERLINE)
        {
            return true;
        }
        return false;
    }

    public final static boolean isBlinking(int attr)
    {
        if((attr & HL_BLINK_MASK)>> HL_SHIFT == HL_BLINK)
        {
            return true;
        }
        return false;
    }

    public final static boolean isReversed(int attr)
    {
        if((attr & HL_REVERSE_MASK)>> HL_SHIFT == HL_REVERSE)
        {
            return true;
        }
        return false;
    }

    public final static boolean isInvisible(int attr)
    {
        if((attr & HL_INVISIBLE_MASK)>> HL_SHIFT == HL_INVISIBLE)
        {
            return true;
        }
        return false;
    }

    public final static int getCharacterSet(int attr)
    {
        return (attr & CS_MASK) >> CS_SHIFT;
    }

    /**
     * Worked example: value 8 gives 0x8000 & 0x7000 = 0, so the field ends up cleared.
     */
    public final static int setCharacterSet(int attr, int value)
    {
        attr &= ~CS_MASK;
        attr |= (value << CS_SHIFT) & CS_MASK;
        return attr;
    }

    /**
     * True only when bit 15 is set; 0x8085 from IN_HOST_TURQUOISE_CS qualifies.
     */
    public final static boolean isColumnSeparator(int attr)
    {
        if((attr & COLUMNSEPARATOR_MASK) >> COLUMNSEPARATOR_SHIFT == COLUMNSEPARATOR)
        {
            return true;
        }
        return false;
    }

    /**
     * Each edge setter writes 1 or 0 into its single bit, leaves the other bits alone and returns
     * the new value. The matching is-method reads that bit back.
     */
    public final static int setTop(int attr, boolean on)
    {
        int value = on?TOP:TOP_DEFAULT;
        attr &= ~TOP_MASK;
        attr |= (value << TOP_SHIFT) & TOP_MASK;
        return attr;
    }

    public final static int setBottom(int attr, boolean on)
    {
        int value = on?BOTTOM:BOTTOM_DEFAULT;
        attr &= ~BOTTOM_MASK;
        attr |= (value << BOTTOM_SHIFT) & BOTTOM_MASK;
        return attr;
    }


    public final static int setLeft(int attr, boolean on)
    {
        int value = on?LEFT:LEFT_DEFAULT;
        attr &= ~LEFT_MASK;
        attr |= (value << LEFT_SHIFT) & LEFT_MASK;
        return attr;
    }

    public final static int setRight(int attr, boolean on)
    {
        int value = on?RIGHT:RIGHT_DEFAULT;
        attr &= ~RIGHT_MASK;
        attr |= (value << RIGHT_SHIFT) & RIGHT_MASK;
        return attr;
    }

    public final static boolean isTop(int attr)
    {
        if((attr & TOP_MASK) >> TOP_SHIFT == TOP)
        {
            return true;
        }
        return false;
    }

    public final static boolean isBottom(int attr)
    {
        if((attr & BOTTOM_MASK) >> BOTTOM_SHIFT == BOTTOM)
        {
            return true;
        }
        return false;
    }

    public final static boolean isLeft(int attr)
    {
        if((attr & LEFT_MASK) >> LEFT_SHIFT == LEFT)
        {
            return true;
        }
        return false;
    }

    public final static boolean isRight(int attr)
    {
        if((attr & RIGHT_MASK) >> RIGHT_SHIFT == RIGHT)
        {
            return true;
        }
        return false;
    }


    /**
     * Scans backward from startOffset to 0, then wraps to wrapOffset - 1 and continues down to
     * startOffset. It returns the first index holding an attribute byte, or SCREENPOS_NONE. With
     * wrapOffset 10 and startOffset 3 it checks 3, 2, 1, 0, then 9 down to 3. startOffset must lie
     * within 0..wrapOffset-1 and wrapOffset must be at most data.length.
     */
    public final static int findPrevAttr(byte[] data, int wrapOffset, int startOffset)
    {
        for (int i = startOffset; i >= 0; i--)
        {
            if ( isAttr(data[i]) )
            {
                return i;
            }
        }
        for (int i = wrapOffset - 1; i >= startOffset; i--)
        {
            if ( isAttr(data[i]) )
            {
                return i;
            }
        }
        return SCREENPOS_NONE;
    }

    /**
     * Scans forward from startOffset to wrapOffset - 1, then from 0 up to startOffset - 1. With
     * wrapOffset 10 and startOffset 7 the order is 7, 8, 9, then 0 through 6.
     */
    public final static int findNextAttr(byte[] data, int wrapOffset, int startOffset)
    {
        for (int i = startOffset; i < wrapOffset; i++)
        {
            if ( isAttr(data[i]) )
            {
                return i;
            }
        }
        for (int i = 0; i < startOffset; i++)
        {
            if ( isAttr(data[i]) )
            {
                return i;
            }
        }
        return SCREENPOS_NONE;
    }

    /**
     * Uses the same circular scan as findNextAttr, but a zero data byte also ends it.
     */
    public final static int findNextAttrOrNul(byte[] data, int wrapOffset, int startOffset)
    {
        for (int i = startOffset; i < wrapOffset; i++)
        {
            if ( (data[i] == 0) || isAttr(data[i]) )
            {
                return i;
            }
        }
        for (int i = 0; i < startOffset; i++)
        {
            if ( (data[i] == 0) || isAttr(data[i]) )
            {
                return i;
            }
        }
        return SCREENPOS_NONE;
    }

    /**
     * The byte is sign-extended, but the mask keeps only its low three bits; 0x09 stores 1.
     */
    public final static int fromDataStreamCharacterSet(int attr, byte value)
    {
        return setCharacterSet(attr, value);
    }
}
