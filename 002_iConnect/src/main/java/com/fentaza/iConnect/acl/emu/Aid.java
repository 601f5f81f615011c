package com.fentaza.iConnect.acl.emu;

/**
 * TN3270E terminal AIDs.
 */
interface Aid
{
    /** AID "None" key. */
    public static final byte NONE        = (byte)0x60;
    /** AID "Trigger" key. */
    public static final byte TRIGGER     = (byte)0x7F;
    /** AID "Clear" key. */
    public static final byte CLEAR       = (byte)0x6D;
    /** AID "PA1" key. */
    public static final byte PA1         = (byte)0x6C;
    /** AID "PA2" key. */
    public static final byte PA2         = (byte)0x6E;
    /** AID "PA3" key. */
    public static final byte PA3         = (byte)0x6B;

    /** AID "Structured Field" key. */
    public static final byte STRUCTFLD   = (byte)0x88;

    /** AID "Speed Attention" key. */
    public static final byte SPEEDATTN   = (byte)0x7E;
    /** AID "Enter" key. */
    public static final byte ENTER       = (byte)0x7D;

    /** AID "PF1" key. */
    public static final byte PF1         = (byte)0xF1;
    /** AID "PF2" key. */
    public static final byte PF2         = (byte)0xF2;
    /** AID "PF3" key. */
    public static final byte PF3         = (byte)0xF3;
    /** AID "PF4" key. */
    public static final byte PF4         = (byte)0xF4;
    /** AID "PF5" key. */
    public static final byte PF5         = (byte)0xF5;
    /** AID "PF6" key. */
    public static final byte PF6         = (byte)0xF6;
    /** AID "PF7" key. */
    public static final byte PF7         = (byte)0xF7;
    /** AID "PF8" key. */
    public static final byte PF8         = (byte)0xF8;
    /** AID "PF9" key. */
    public static final byte PF9         = (byte)0xF9;
    /** AID "PF10" key. */
    public static final byte PF10        = (byte)0x7A;
    /** AID "PF11" key. */
    public static final byte PF11        = (byte)0x7B;
    /** AID "PF12" key. */
    public static final byte PF12        = (byte)0x7C;

    /** AID "PF13" key. */
    public static final byte PF13        = (byte)0xC1;
    /** AID "PF14" key. */
    public static final byte PF14        = (byte)0xC2;
    /** AID "PF15" key. */
    public static final byte PF15        = (byte)0xC3;
    /** AID "PF16" key. */
    public static final byte PF16        = (byte)0xC4;
    /** AID "PF17" key. */
    public static final byte PF17        = (byte)0xC5;
    /** AID "PF18" key. */
    public static final byte PF18        = (byte)0xC6;
    /** AID "PF19" key. */
    public static final byte PF19        = (byte)0xC7;
    /** AID "PF20" key. */
    public static final byte PF20        = (byte)0xC8;
    /** AID "PF21" key. */
    public static final byte PF21        = (byte)0xC9;
    /** AID "PF22" key. */
    public static final byte PF22        = (byte)0x4A;
    /** AID "PF23" key. */
    public static final byte PF23        = (byte)0x4B;
    /** AID "PF24" key. */
    public static final byte PF24        = (byte)0x4C;
}
