package com.fentaza.iConnect.acl.emu;

/**
 * Static helpers that pack the 3270 extended attributes of a cell into an int: bits 0-3 the
 * foreground colour (0 default, 1 to 15 as ACL.EXTENDEDCOLOR_*), 4-7 the background, 8-9 the
 * highlight (0 default, 1 blink, 2 reverse, 3 underscore) and 12-14 the character set (0 base,
 * 1 the APL / symbol set).
 */
final public class InternalExtAttr
{
    final private static int FG_SHIFT = 0;
    final private static int FG_MASK = 0x000F;
    final private static int BG_SHIFT = 4;
    final private static int BG_MASK = 0x00F0;
    final private static int HL_SHIFT = 8;
    final private static int HL_MASK = 0x0300;
    final private static int CS_SHIFT = 12;
    /**
     * The character set uses bits 12-14; make never sets bits 10-11 or anything above bit 14.
     */
    final private static int CS_MASK = 0x7000;

    private InternalExtAttr()
    {
    }

    public static int make(int fg, int bg, int hl, int cs)
    {
        // Each field is masked after its shift, so an out-of-range value is cut off instead of
        // spilling into its neighbour. For example, make(2, 15, 3, 1) gives 0x13F2.
        return ((fg << FG_SHIFT) & FG_MASK) | ((bg << BG_SHIFT) & BG_MASK)
             | ((hl << HL_SHIFT) & HL_MASK) | ((cs << CS_SHIFT) & CS_MASK);
    }

    public static int getForeground(int attr)
    {
        return (attr & FG_MASK) >> FG_SHIFT;
    }

    public static int getBackground(int attr)
    {
        return (attr & BG_MASK) >> BG_SHIFT;
    }

    public static int getHilight(int attr)
    {
        return (attr & HL_MASK) >> HL_SHIFT;
    }

    public static int getCharacterSet(int attr)
    {
        return (attr & CS_MASK) >> CS_SHIFT;
    }

    /** Takes the low four bits, so a data stream colour (0xF1 blue ...) may be passed as is. */
    public static int setForeground(int attr, int fg)
    {
        return (attr & ~FG_MASK) | (((fg & 0x0F) << FG_SHIFT) & FG_MASK);
    }

    public static int setHilight(int attr, int hl)
    {
        return (attr & ~HL_MASK) | ((hl << HL_SHIFT) & HL_MASK);
    }

    public static int setCharacterSet(int attr, int cs)
    {
        return (attr & ~CS_MASK) | ((cs << CS_SHIFT) & CS_MASK);
    }

    /** F1 blink, F2 reverse, F4 underscore; anything else is the default. */
    private static int hilightFromDataStream(byte value)
    {
        // The & 0xff turns the signed byte into 0 to 255, so cases like 0xf1 can match at all.
        switch (value & 0xff) {
            case 0xf1: return 1;
            case 0xf2: return 2;
            case 0xf4: return 3;
            default:   return 0;
        }
    }

    /** F1 is the APL / symbol set; anything else is the base set. */
    private static int characterSetFromDataStream(byte value)
    {
        return ((value & 0xff) == 0xf1) ? 1 : 0;
    }

    public static int fromDataStreamValues(byte color, byte background, byte hilight, byte characterSet)
    {
        // Only the low four bits of each colour are kept, so byte 0xF2 becomes 2.
        return make(color & 0x0F, background & 0x0F, hilightFromDataStream(hilight),
                    characterSetFromDataStream(characterSet));
    }

    public static int fromDataStreamHilight(int attr, byte value)
    {
        return setHilight(attr, hilightFromDataStream(value));
    }

    public static int fromDataStreamForeground(int attr, byte value)
    {
        return setForeground(attr, value);
    }

    public static int fromDataStreamCharacterSet(int attr, byte value)
    {
        return setCharacterSet(attr, characterSetFromDataStream(value));
    }

    public static byte toDataStreamHilight(int attr)
    {
        // The index is the two-bit highlight, 0 to 3, so it always falls within the table. This is
        // the inverse of hilightFromDataStream.
        final byte[] hl = { 0x00, (byte)0xf1, (byte)0xf2, (byte)0xf4 };
        return hl[getHilight(attr)];
    }

    public static byte toDataStreamForeground(int attr)
    {
        int fg = getForeground(attr);
        // Colour 0 (default) goes out as 0. Other colours get the 0xF0 high nibble, so 5 becomes
        // 0xF5.
        return (byte)(fg == 0 ? 0 : 0xf0 | fg);
    }

    public static byte toDataStreamCharacterSet(int attr)
    {
        // Any character set other than 1 goes out as 0.
        return (byte)(getCharacterSet(attr) == 1 ? 0xf1 : 0);
    }
}
