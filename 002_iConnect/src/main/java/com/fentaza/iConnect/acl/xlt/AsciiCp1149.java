package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

/**
 * Translation table for one single-byte code page: the index is the byte value 0..255 and the
 * element is the Unicode char it stands for. A Java byte above 0x7f is negative, so it has to be
 * masked to 0..255 before it is used as an index.
 */
public final class AsciiCp1149 extends TranslateAbstract {
    /**
     * Only 256 slots, one per possible byte. Slot 0 is never assigned in the static block, so it
     * keeps the default char 0, and byte 0 maps to char 0 like the other identity control bytes.
     */
    final static char[] theTable = new char[256];

    static {
        // Bytes 0x01 through 0x20 map to the char of the same value, so control codes and space
        // pass through unchanged.
        theTable[0x01] = (char) 0x0001;
        theTable[0x02] = (char) 0x0002;
        theTable[0x03] = (char) 0x0003;
        theTable[0x04] = (char) 0x0004;
        theTable[0x05] = (char) 0x0005;
        theTable[0x06] = (char) 0x0006;
        theTable[0x07] = (char) 0x0007;
        theTable[0x08] = (char) 0x0008;
        theTable[0x09] = (char) 0x0009;
        theTable[0x0a] = (char) 0x000a;
        theTable[0x0b] = (char) 0x000b;
        theTable[0x0c] = (char) 0x000c;
        theTable[0x0d] = (char) 0x000d;
        theTable[0x0e] = (char) 0x000e;
        theTable[0x0f] = (char) 0x000f;
        theTable[0x10] = (char) 0x0010;
        theTable[0x11] = (char) 0x0011;
        theTable[0x12] = (char) 0x0012;
        theTable[0x13] = (char) 0x0013;
        theTable[0x14] = (char) 0x0014;
        theTable[0x15] = (char) 0x0015;
        theTable[0x16] = (char) 0x0016;
        theTable[0x17] = (char) 0x0017;
        theTable[0x18] = (char) 0x0018;
        theTable[0x19] = (char) 0x0019;
        theTable[0x1a] = (char) 0x001a;
        theTable[0x1b] = (char) 0x001b;
        theTable[0x1c] = (char) 0x001c;
        theTable[0x1d] = (char) 0x001d;
        theTable[0x1e] = (char) 0x001e;
        theTable[0x1f] = (char) 0x001f;
        theTable[0x20] = (char) 0x0020;
        // Byte 0x21 does not yield '!' here but LATIN CAPITAL LETTER AE. The '!' char comes from
        // byte 0x5d further down, so the printable range is not a plain identity copy.
        theTable[0x21] = (char) 0x00c6; /* LATIN CAPITAL LETTER AE */
        theTable[0x22] = (char) 0x0022;
        theTable[0x23] = (char) 0x0023;
        theTable[0x24] = (char) 0x0024;
        theTable[0x25] = (char) 0x0025;
        theTable[0x26] = (char) 0x0026;
        theTable[0x27] = (char) 0x0027;
        theTable[0x28] = (char) 0x0028;
        theTable[0x29] = (char) 0x0029;
        theTable[0x2a] = (char) 0x002a;
        theTable[0x2b] = (char) 0x002b;
        theTable[0x2c] = (char) 0x002c;
        theTable[0x2d] = (char) 0x002d;
        theTable[0x2e] = (char) 0x002e;
        theTable[0x2f] = (char) 0x002f;
        theTable[0x30] = (char) 0x0030;
        theTable[0x31] = (char) 0x0031;
        theTable[0x32] = (char) 0x0032;
        theTable[0x33] = (char) 0x0033;
        theTable[0x34] = (char) 0x0034;
        theTable[0x35] = (char) 0x0035;
        theTable[0x36] = (char) 0x0036;
        theTable[0x37] = (char) 0x0037;
        theTable[0x38] = (char) 0x0038;
        theTable[0x39] = (char) 0x0039;
        theTable[0x3a] = (char) 0x003a;
        theTable[0x3b] = (char) 0x003b;
        theTable[0x3c] = (char) 0x003c;
        theTable[0x3d] = (char) 0x003d;
        theTable[0x3e] = (char) 0x003e;
        theTable[0x3f] = (char) 0x003f;
        // Byte 0x40 yields ETH, and the '@' char is reached through byte 0xd4 instead.
        theTable[0x40] = (char) 0x00d0; /* LATIN CAPITAL LETTER ETH */
        theTable[0x41] = (char) 0x0041;
        theTable[0x42] = (char) 0x0042;
        theTable[0x43] = (char) 0x0043;
        theTable[0x44] = (char) 0x0044;
        theTable[0x45] = (char) 0x0045;
        theTable[0x46] = (char) 0x0046;
        theTable[0x47] = (char) 0x0047;
        theTable[0x48] = (char) 0x0048;
        theTable[0x49] = (char) 0x0049;
        theTable[0x4a] = (char) 0x004a;
        theTable[0x4b] = (char) 0x004b;
        theTable[0x4c] = (char) 0x004c;
        theTable[0x4d] = (char) 0x004d;
        theTable[0x4e] = (char) 0x004e;
        theTable[0x4f] = (char) 0x004f;
        theTable[0x50] = (char) 0x0050;
        theTable[0x51] = (char) 0x0051;
        theTable[0x52] = (char) 0x0052;
        theTable[0x53] = (char) 0x0053;
        theTable[0x54] = (char) 0x0054;
        theTable[0x55] = (char) 0x0055;
        theTable[0x56] = (char) 0x0056;
        theTable[0x57] = (char) 0x0057;
        theTable[0x58] = (char) 0x0058;
        theTable[0x59] = (char) 0x0059;
        theTable[0x5a] = (char) 0x005a;
        // The bracket and brace positions 0x5b, 0x7b, 0x7c and 0x7d carry national letters here.
        // '[' comes from 0xd6, '{' from 0xc8, '|' from 0xe3 and '}' from 0xcd.
        theTable[0x5b] = (char) 0x00de; /* LATIN CAPITAL LETTER THORN */
        theTable[0x5c] = (char) 0x00b4;
        // Worked case: byte 0x5d gives char 0x0021 ('!'), the char that byte 0x21 gives in plain
        // ASCII.
        theTable[0x5d] = (char) 0x0021;
        theTable[0x5e] = (char) 0x00d6; /* LATIN CAPITAL LETTER O WITH DIAERESIS */
        theTable[0x5f] = (char) 0x005f;
        theTable[0x60] = (char) 0x00f0; /* LATIN SMALL LETTER ETH */
        theTable[0x61] = (char) 0x0061;
        theTable[0x62] = (char) 0x0062;
        theTable[0x63] = (char) 0x0063;
        theTable[0x64] = (char) 0x0064;
        theTable[0x65] = (char) 0x0065;
        theTable[0x66] = (char) 0x0066;
        theTable[0x67] = (char) 0x0067;
        theTable[0x68] = (char) 0x0068;
        theTable[0x69] = (char) 0x0069;
        theTable[0x6a] = (char) 0x006a;
        theTable[0x6b] = (char) 0x006b;
        theTable[0x6c] = (char) 0x006c;
        theTable[0x6d] = (char) 0x006d;
        theTable[0x6e] = (char) 0x006e;
        theTable[0x6f] = (char) 0x006f;
        theTable[0x70] = (char) 0x0070;
        theTable[0x71] = (char) 0x0071;
        theTable[0x72] = (char) 0x0072;
        theTable[0x73] = (char) 0x0073;
        theTable[0x74] = (char) 0x0074;
        theTable[0x75] = (char) 0x0075;
        theTable[0x76] = (char) 0x0076;
        theTable[0x77] = (char) 0x0077;
        theTable[0x78] = (char) 0x0078;
        theTable[0x79] = (char) 0x0079;
        theTable[0x7a] = (char) 0x007a;
        theTable[0x7b] = (char) 0x00fe; /* LATIN SMALL LETTER THORN */
        theTable[0x7c] = (char) 0x00a6; /* BROKEN BAR */
        theTable[0x7d] = (char) 0x00e6; /* LATIN SMALL LETTER AE */
        theTable[0x7e] = (char) 0x00f6; /* LATIN SMALL LETTER O WITH DIAERESIS */
        theTable[0x7f] = (char) 0x007f;
        theTable[0x80] = (char) 0x00a4; /* CURRENCY SIGN */
        // 0xfffd is the Unicode replacement character. It is shared by 0x81, 0x8d to 0x90, 0x9d
        // and 0x9e, so that char value alone cannot tell which of these bytes it came from.
        theTable[0x81] = (char) 0xfffd;
        theTable[0x82] = (char) 0x201a; /* SINGLE LOW-9 QUOTATION MARK */
        theTable[0x83] = (char) 0x0192; /* LATIN SMALL LETTER F WITH HOOK */
        theTable[0x84] = (char) 0x201e; /* DOUBLE LOW-9 QUOTATION MARK */
        theTable[0x85] = (char) 0x2026; /* HORIZONTAL ELLIPSIS */
        theTable[0x86] = (char) 0x2020; /* DAGGER */
        theTable[0x87] = (char) 0x2021; /* DOUBLE DAGGER */
        theTable[0x88] = (char) 0x02c6; /* MODIFIER LETTER CIRCUMFLEX ACCENT */
        theTable[0x89] = (char) 0x2030; /* PER MILLE SIGN */
        theTable[0x8a] = (char) 0x0160; /* LATIN CAPITAL LETTER S WITH CARON */
        theTable[0x8b] = (char) 0x2039; /* SINGLE LEFT-POINTING ANGLE QUOTATION MARK*/
        theTable[0x8c] = (char) 0x0152; /* LATIN CAPITAL LIGATURE OE */
        theTable[0x8d] = (char) 0xfffd;
        theTable[0x8e] = (char) 0xfffd;
        theTable[0x8f] = (char) 0xfffd;
        theTable[0x90] = (char) 0xfffd;
        theTable[0x91] = (char) 0x2018; /* LEFT SINGLE QUOTATION MARK */
        theTable[0x92] = (char) 0x2019; /* RIGHT SINGLE QUOTATION MARK */
        theTable[0x93] = (char) 0x201c; /* LEFT DOUBLE QUOTATION MARK */
        theTable[0x94] = (char) 0x201d; /* RIGHT DOUBLE QUOTATION MARK */
        theTable[0x95] = (char) 0x2022; /* BULLET */
        theTable[0x96] = (char) 0x2013; /* EN DASH */
        theTable[0x97] = (char) 0x2014; /* EM DASH */
        theTable[0x98] = (char) 0x02dc; /* SMALL TILDE */
        theTable[0x99] = (char) 0x2122; /* TRADE MARK SIGN */
        theTable[0x9a] = (char) 0x0161; /* LATIN SMALL LETTER S WITH CARON */
        theTable[0x9b] = (char) 0x203a; /* SINGLE RIGHT-POINTING ANGLE QUOTATION MARK*/
        theTable[0x9c] = (char) 0x0153; /* LATIN SMALL LIGATURE OE */
        theTable[0x9d] = (char) 0xfffd;
        theTable[0x9e] = (char) 0xfffd;
        theTable[0x9f] = (char) 0x00f7; /* DIVISION SIGN */
        // From here through 0xff the layout departs from the lower half's identity pattern. Each
        // slot is set on its own, so a value moved to a new byte needs its old slot reassigned
        // too, or two bytes end up sharing one char.
        theTable[0xa0] = (char) 0x00a0;
        theTable[0xa1] = (char) 0x00e2; /* LATIN SMALL LETTER A WITH CIRCUMFLEX */
        theTable[0xa2] = (char) 0x00e4; /* LATIN SMALL LETTER A WITH DIAERESIS */
        theTable[0xa3] = (char) 0x00e0; /* LATIN SMALL LETTER A WITH GRAVE */
        theTable[0xa4] = (char) 0x00e1; /* LATIN SMALL LETTER A WITH ACUTE */
        theTable[0xa5] = (char) 0x00e3; /* LATIN SMALL LETTER A WITH TILDE */
        theTable[0xa6] = (char) 0x00e5; /* LATIN SMALL LETTER A WITH RING ABOVE */
        theTable[0xa7] = (char) 0x00e7; /* LATIN SMALL LETTER C WITH CEDILLA */
        theTable[0xa8] = (char) 0x00f1; /* LATIN SMALL LETTER N WITH TILDE */
        theTable[0xa9] = (char) 0x00e9; /* LATIN SMALL LETTER E WITH ACUTE */
        theTable[0xaa] = (char) 0x00ea; /* LATIN SMALL LETTER E WITH CIRCUMFLEX */
        theTable[0xab] = (char) 0x00eb; /* LATIN SMALL LETTER E WITH DIAERESIS */
        theTable[0xac] = (char) 0x00e8; /* LATIN SMALL LETTER E WITH GRAVE */
        theTable[0xad] = (char) 0x00ed; /* LATIN SMALL LETTER I WITH ACUTE */
        theTable[0xae] = (char) 0x00ee; /* LATIN SMALL LETTER I WITH CIRCUMFLEX */
        theTable[0xaf] = (char) 0x00ef; /* LATIN SMALL LETTER I WITH DIAERESIS */
        theTable[0xb0] = (char) 0x00ec; /* LATIN SMALL LETTER I WITH GRAVE */
        theTable[0xb1] = (char) 0x00df; /* LATIN SMALL LETTER SHARP S */
        theTable[0xb2] = (char) 0x00c2; /* LATIN CAPITAL LETTER A WITH CIRCUMFLEX */
        theTable[0xb3] = (char) 0x00c4; /* LATIN CAPITAL LETTER A WITH DIAERESIS */
        theTable[0xb4] = (char) 0x00c0; /* LATIN CAPITAL LETTER A WITH GRAVE */
        theTable[0xb5] = (char) 0x00c1; /* LATIN CAPITAL LETTER A WITH ACUTE */
        theTable[0xb6] = (char) 0x00c3; /* LATIN CAPITAL LETTER A WITH TILDE */
        theTable[0xb7] = (char) 0x00c5; /* LATIN CAPITAL LETTER A WITH RING ABOVE */
        theTable[0xb8] = (char) 0x00c7; /* LATIN CAPITAL LETTER C WITH CEDILLA */
        theTable[0xb9] = (char) 0x00d1; /* LATIN CAPITAL LETTER N WITH TILDE */
        theTable[0xba] = (char) 0x00f8; /* LATIN SMALL LETTER O WITH STROKE */
        theTable[0xbb] = (char) 0x00c9; /* LATIN CAPITAL LETTER E WITH ACUTE */
        theTable[0xbc] = (char) 0x00ca; /* LATIN CAPITAL LETTER E WITH CIRCUMFLEX */
        theTable[0xbd] = (char) 0x00cb; /* LATIN CAPITAL LETTER E WITH DIAERESIS */
        theTable[0xbe] = (char) 0x00c8; /* LATIN CAPITAL LETTER E WITH GRAVE */
        theTable[0xbf] = (char) 0x00cd; /* LATIN CAPITAL LETTER I WITH ACUTE */
        theTable[0xc0] = (char) 0x00ce; /* LATIN CAPITAL LETTER I WITH CIRCUMFLEX */
        theTable[0xc1] = (char) 0x00cf; /* LATIN CAPITAL LETTER I WITH DIAERESIS */
        theTable[0xc2] = (char) 0x00cc; /* LATIN CAPITAL LETTER I WITH GRAVE */
        theTable[0xc3] = (char) 0x00d8; /* LATIN CAPITAL LETTER O WITH STROKE */
        theTable[0xc4] = (char) 0x00ab; /* LEFT-POINTING DOUBLE ANGLE QUOTATION MARK*/
        theTable[0xc5] = (char) 0x00bb; /* RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK*/
        // GRAVE ACCENT is placed at 0xc6, away from its ASCII position 0x60, which this table
        // gives to LATIN SMALL LETTER ETH.
        theTable[0xc6] = (char) 0x0060; /* GRAVE ACCENT */
        theTable[0xc7] = (char) 0x00fd; /* LATIN SMALL LETTER Y WITH ACUTE */
        theTable[0xc8] = (char) 0x007b;
        theTable[0xc9] = (char) 0x00b1; /* PLUS-MINUS SIGN */
        theTable[0xca] = (char) 0x00b0; /* DEGREE SIGN */
        theTable[0xcb] = (char) 0x00aa; /* FEMININE ORDINAL INDICATOR */
        theTable[0xcc] = (char) 0x00ba; /* MASCULINE ORDINAL INDICATOR */
        theTable[0xcd] = (char) 0x007d;
        theTable[0xce] = (char) 0x00b8; /* CEDILLA */
        theTable[0xcf] = (char) 0x005d;
        // This slot has no name comment, unlike its neighbours. Its char value is taken as
        // written.
        theTable[0xd0] = (char) 0x20ac;
        theTable[0xd1] = (char) 0x00b5; /* MICRO SIGN */
        theTable[0xd2] = (char) 0x00a1; /* INVERTED EXCLAMATION MARK */
        theTable[0xd3] = (char) 0x00bf; /* INVERTED QUESTION MARK */
        theTable[0xd4] = (char) 0x0040;
        theTable[0xd5] = (char) 0x00dd; /* LATIN CAPITAL LETTER Y WITH ACUTE */
        theTable[0xd6] = (char) 0x005b;
        theTable[0xd7] = (char) 0x00ae; /* REGISTERED SIGN */
        theTable[0xd8] = (char) 0x00a2; /* CENT SIGN */
        theTable[0xd9] = (char) 0x00a3; /* POUND SIGN */
        theTable[0xda] = (char) 0x00a5; /* YEN SIGN */
        theTable[0xdb] = (char) 0x00b7; /* MIDDLE DOT */
        theTable[0xdc] = (char) 0x00a9; /* COPYRIGHT SIGN */
        theTable[0xdd] = (char) 0x00a7; /* SECTION SIGN */
        theTable[0xde] = (char) 0x00b6; /* PILCROW SIGN */
        theTable[0xdf] = (char) 0x00bc; /* VULGAR FRACTION ONE QUARTER */
        theTable[0xe0] = (char) 0x00bd; /* VULGAR FRACTION ONE HALF */
        theTable[0xe1] = (char) 0x00be; /* VULGAR FRACTION THREE QUARTERS */
        theTable[0xe2] = (char) 0x00ac; /* NOT SIGN */
        theTable[0xe3] = (char) 0x007c;
        theTable[0xe4] = (char) 0x00af; /* MACRON */
        theTable[0xe5] = (char) 0x00a8; /* DIAERESIS */
        // The backslash char is reached through byte 0xe6, not through 0x5c, which this table maps
        // to 0x00b4.
        theTable[0xe6] = (char) 0x005c;
        theTable[0xe7] = (char) 0x00d7; /* MULTIPLICATION SIGN */
        theTable[0xe8] = (char) 0x00ad; /* SOFT HYPHEN */
        theTable[0xe9] = (char) 0x00f4; /* LATIN SMALL LETTER O WITH CIRCUMFLEX */
        theTable[0xea] = (char) 0x007e;
        theTable[0xeb] = (char) 0x00f2; /* LATIN SMALL LETTER O WITH GRAVE */
        theTable[0xec] = (char) 0x00f3; /* LATIN SMALL LETTER O WITH ACUTE */
        theTable[0xed] = (char) 0x00f5; /* LATIN SMALL LETTER O WITH TILDE */
        theTable[0xee] = (char) 0x00b9; /* SUPERSCRIPT ONE */
        theTable[0xef] = (char) 0x00fb; /* LATIN SMALL LETTER U WITH CIRCUMFLEX */
        theTable[0xf0] = (char) 0x00fc; /* LATIN SMALL LETTER U WITH DIAERESIS */
        theTable[0xf1] = (char) 0x00f9; /* LATIN SMALL LETTER U WITH GRAVE */
        theTable[0xf2] = (char) 0x00fa; /* LATIN SMALL LETTER U WITH ACUTE */
        theTable[0xf3] = (char) 0x00ff; /* LATIN SMALL LETTER Y WITH DIAERESIS */
        theTable[0xf4] = (char) 0x00b2; /* SUPERSCRIPT TWO */
        theTable[0xf5] = (char) 0x00d4; /* LATIN CAPITAL LETTER O WITH CIRCUMFLEX */
        // The '^' char comes from byte 0xf6 here, because 0x5e yields O WITH DIAERESIS.
        theTable[0xf6] = (char) 0x005e;
        theTable[0xf7] = (char) 0x00d2; /* LATIN CAPITAL LETTER O WITH GRAVE */
        theTable[0xf8] = (char) 0x00d3; /* LATIN CAPITAL LETTER O WITH ACUTE */
        theTable[0xf9] = (char) 0x00d5; /* LATIN CAPITAL LETTER O WITH TILDE */
        theTable[0xfa] = (char) 0x00b3; /* SUPERSCRIPT THREE */
        theTable[0xfb] = (char) 0x00db; /* LATIN CAPITAL LETTER U WITH CIRCUMFLEX */
        theTable[0xfc] = (char) 0x00dc; /* LATIN CAPITAL LETTER U WITH DIAERESIS */
        theTable[0xfd] = (char) 0x00d9; /* LATIN CAPITAL LETTER U WITH GRAVE */
        theTable[0xfe] = (char) 0x00da; /* LATIN CAPITAL LETTER U WITH ACUTE */
        // Last slot, 0xff. Every index from 0x01 to 0xff is assigned exactly once in this block.
        theTable[0xff] = (char) 0x0178; /* LATIN CAPITAL LETTER Y WITH DIAERESIS */
    }

    /**
     * These two initializers rely on Java running static initializers in textual order, after the
     * static block above. If they were moved above that block, they would be built from a table
     * that is still all zero.
     */
    final static Hashtable theHash = initUnicodeHash(theTable);
    /**
     * Derived from the same table as theHash, so the two cannot disagree about any slot as long as
     * the table is not changed later.
     */
    final static byte[] theArray = initUnicodeArray(theTable);

    /**
     * Every instance passes the same three static objects to init. Changing any of them through
     * one instance changes them for all instances and for the class.
     */
    public AsciiCp1149() {
        super.init(theTable, theHash, theArray);
    }
}
