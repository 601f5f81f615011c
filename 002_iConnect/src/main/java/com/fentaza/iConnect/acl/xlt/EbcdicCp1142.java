package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

/**
 *        Ebcdic cp1142 translation, value <tt>1142</tt>.
 */
public final class EbcdicCp1142 extends TranslateAbstract {
    /**
     *        EBCDIC1142_TABLE -- translation from EBCDIC to Unicode.
     */
    static final char[] theTable = new char[256];
    /**
     * Reverse lookup built once from theTable by initUnicodeHash and shared by every instance of
     * this class; it reflects theTable only as it stands when the static block calls the builder.
     */
    static final Hashtable theHash;
    /**
     * Second derived form of theTable built by initUnicodeArray; computed once at class
     * initialisation, so later edits to theTable would not reach it.
     */
    static final byte[] theArray;
    /**
     * initialise the conversion table
     */
    static {
      // Index 0x00 is never assigned and keeps the default char 0, so EBCDIC 0x00 maps to U+0000;
      // the remaining 255 positions are each set below.
      theTable[0x01] = 0x0001;        // SOH
      theTable[0x02] = 0x0002;        // STX
      theTable[0x03] = 0x0003;        // ETX
      // Control positions are not identity mappings, for example 0x04 becomes U+009C and 0x05
      // becomes U+0009, so entries cannot be derived from their index.
      theTable[0x04] = 0x009C;        // &lt;control&gt;
      theTable[0x05] = 0x0009;        // HT
      theTable[0x06] = 0x0086;        // &lt;control&gt;
      theTable[0x07] = 0x007F;        // DEL
      theTable[0x08] = 0x0097;        // &lt;control&gt;
      theTable[0x09] = 0x008D;        // &lt;control&gt;
      theTable[0x0A] = 0x008E;        // &lt;control&gt;
      theTable[0x0B] = 0x000B;        // VT
      theTable[0x0C] = 0x000C;        // FF
      theTable[0x0D] = 0x000D;        // CR
      theTable[0x0E] = 0x000E;        // SO
      theTable[0x0F] = 0x000F;        // SI
      theTable[0x10] = 0x0010;        // DLE
      theTable[0x11] = 0x0011;        // DC1
      theTable[0x12] = 0x0012;        // DC2
      theTable[0x13] = 0x0013;        // DC3
      theTable[0x14] = 0x009D;        // &lt;control&gt;
      theTable[0x15] = 0x0085;        // &lt;control&gt;
      theTable[0x16] = 0x0008;        // BS
      theTable[0x17] = 0x0087;        // &lt;control&gt;
      theTable[0x18] = 0x0018;        // CAN
      theTable[0x19] = 0x0019;        // EM
      theTable[0x1A] = 0x0092;        // &lt;control&gt;
      theTable[0x1B] = 0x008F;        // &lt;control&gt;
      theTable[0x1C] = 0x001C;        // FS
      theTable[0x1D] = 0x001D;        // GS
      theTable[0x1E] = 0x001E;        // RS
      theTable[0x1F] = 0x001F;        // US
      theTable[0x20] = 0x0080;        // &lt;control&gt;
      theTable[0x21] = 0x0081;        // &lt;control&gt;
      theTable[0x22] = 0x0082;        // &lt;control&gt;
      theTable[0x23] = 0x0083;        // &lt;control&gt;
      theTable[0x24] = 0x0084;        // &lt;control&gt;
      // EBCDIC line feed is 0x25 mapping to U+000A; 0x15 maps to U+0085, so hosts using either
      // newline code give different Unicode text.
      theTable[0x25] = 0x000A;        // LF
      theTable[0x26] = 0x0017;        // ETB
      theTable[0x27] = 0x001B;        // ESC
      theTable[0x28] = 0x0088;        // &lt;control&gt;
      theTable[0x29] = 0x0089;        // &lt;control&gt;
      theTable[0x2A] = 0x008A;        // &lt;control&gt;
      theTable[0x2B] = 0x008B;        // &lt;control&gt;
      theTable[0x2C] = 0x008C;        // &lt;control&gt;
      theTable[0x2D] = 0x0005;        // ENQ
      theTable[0x2E] = 0x0006;        // ACK
      theTable[0x2F] = 0x0007;        // BEL
      theTable[0x30] = 0x0090;        // &lt;control&gt;
      theTable[0x31] = 0x0091;        // &lt;control&gt;
      theTable[0x32] = 0x0016;        // SYN
      theTable[0x33] = 0x0093;        // &lt;control&gt;
      theTable[0x34] = 0x0094;        // &lt;control&gt;
      theTable[0x35] = 0x0095;        // &lt;control&gt;
      theTable[0x36] = 0x0096;        // &lt;control&gt;
      theTable[0x37] = 0x0004;        // EOT
      theTable[0x38] = 0x0098;        // &lt;control&gt;
      theTable[0x39] = 0x0099;        // &lt;control&gt;
      theTable[0x3A] = 0x009A;        // &lt;control&gt;
      theTable[0x3B] = 0x009B;        // &lt;control&gt;
      theTable[0x3C] = 0x0014;        // DC4
      theTable[0x3D] = 0x0015;        // NAK
      theTable[0x3E] = 0x009E;        // &lt;control&gt;
      theTable[0x3F] = 0x001A;        // SUB
      // Printable characters start at 0x40, the EBCDIC space, which maps to U+0020.
      theTable[0x40] = 0x0020;        // SPACE
      theTable[0x41] = 0x00A0;        // NO-BREAK SPACE
      theTable[0x42] = 0x00E2;        // LATIN SMALL LETTER A WITH CIRCUMFLEX
      theTable[0x43] = 0x00E4;        // LATIN SMALL LETTER A WITH DIAERESIS
      theTable[0x44] = 0x00E0;        // LATIN SMALL LETTER A WITH GRAVE
      theTable[0x45] = 0x00E1;        // LATIN SMALL LETTER A WITH ACUTE
      theTable[0x46] = 0x00E3;        // LATIN SMALL LETTER A WITH TILDE
      theTable[0x47] = 0x007D;        // RIGHT CURLY BRACKET
      theTable[0x48] = 0x00E7;        // LATIN SMALL LETTER C WITH CEDILLA
      theTable[0x49] = 0x00F1;        // LATIN SMALL LETTER N WITH TILDE
      // National positions in this table differ from Cp1141: for example 0x4A gives U+0023 here
      // but U+00C4 there, and 0x5B gives U+00C5 here but U+0024 there; the two classes must not
      // share a table.
      theTable[0x4A] = 0x0023;        // NUMBER SIGN
      theTable[0x4B] = 0x002E;        // FULL STOP
      theTable[0x4C] = 0x003C;        // LESS-THAN SIGN
      theTable[0x4D] = 0x0028;        // LEFT PARENTHESIS
      theTable[0x4E] = 0x002B;        // PLUS SIGN
      theTable[0x4F] = 0x0021;        // EXCLAMATION MARK
      theTable[0x50] = 0x0026;        // AMPERSAND
      theTable[0x51] = 0x00E9;        // LATIN SMALL LETTER E WITH ACUTE
      theTable[0x52] = 0x00EA;        // LATIN SMALL LETTER E WITH CIRCUMFLEX
      theTable[0x53] = 0x00EB;        // LATIN SMALL LETTER E WITH DIAERESIS
      theTable[0x54] = 0x00E8;        // LATIN SMALL LETTER E WITH GRAVE
      theTable[0x55] = 0x00ED;        // LATIN SMALL LETTER I WITH ACUTE
      theTable[0x56] = 0x00EE;        // LATIN SMALL LETTER I WITH CIRCUMFLEX
      theTable[0x57] = 0x00EF;        // LATIN SMALL LETTER I WITH DIAERESIS
      theTable[0x58] = 0x00EC;        // LATIN SMALL LETTER I WITH GRAVE
      // Each Unicode value should appear at most once across the 256 entries; a duplicate would
      // leave the reverse structures built below unable to tell which byte to choose.
      theTable[0x59] = 0x00DF;        // LATIN SMALL LETTER SHARP S
      // EBCDIC 0x5A maps to U+20AC, the only entry above U+00FF, so reverse conversion cannot
      // assume a char fits in a byte.
      theTable[0x5A] = 0x20AC;        // EURO SIGN
      theTable[0x5B] = 0x00C5;        // LATIN CAPITAL LETTER A WITH RING ABOVE
      theTable[0x5C] = 0x002A;        // ASTERISK
      theTable[0x5D] = 0x0029;        // RIGHT PARENTHESIS
      theTable[0x5E] = 0x003B;        // SEMICOLON
      theTable[0x5F] = 0x005E;        // CIRCUMFLEX ACCENT
      theTable[0x60] = 0x002D;        // HYPHEN-MINUS
      theTable[0x61] = 0x002F;        // SOLIDUS
      theTable[0x62] = 0x00C2;        // LATIN CAPITAL LETTER A WITH CIRCUMFLEX
      theTable[0x63] = 0x00C4;        // LATIN CAPITAL LETTER A WITH DIAERESIS
      theTable[0x64] = 0x00C0;        // LATIN CAPITAL LETTER A WITH GRAVE
      theTable[0x65] = 0x00C1;        // LATIN CAPITAL LETTER A WITH ACUTE
      theTable[0x66] = 0x00C3;        // LATIN CAPITAL LETTER A WITH TILDE
      theTable[0x67] = 0x0024;        // DOLLAR SIGN
      theTable[0x68] = 0x00C7;        // LATIN CAPITAL LETTER C WITH CEDILLA
      theTable[0x69] = 0x00D1;        // LATIN CAPITAL LETTER N WITH TILDE
      theTable[0x6A] = 0x00F8;        // LATIN SMALL LETTER O WITH STROKE
      theTable[0x6B] = 0x002C;        // COMMA
      theTable[0x6C] = 0x0025;        // PERCENT SIGN
      theTable[0x6D] = 0x005F;        // LOW LINE
      theTable[0x6E] = 0x003E;        // GREATER-THAN SIGN
      theTable[0x6F] = 0x003F;        // QUESTION MARK
      theTable[0x70] = 0x00A6;        // BROKEN BAR
      theTable[0x71] = 0x00C9;        // LATIN CAPITAL LETTER E WITH ACUTE
      theTable[0x72] = 0x00CA;        // LATIN CAPITAL LETTER E WITH CIRCUMFLEX
      theTable[0x73] = 0x00CB;        // LATIN CAPITAL LETTER E WITH DIAERESIS
      theTable[0x74] = 0x00C8;        // LATIN CAPITAL LETTER E WITH GRAVE
      theTable[0x75] = 0x00CD;        // LATIN CAPITAL LETTER I WITH ACUTE
      theTable[0x76] = 0x00CE;        // LATIN CAPITAL LETTER I WITH CIRCUMFLEX
      theTable[0x77] = 0x00CF;        // LATIN CAPITAL LETTER I WITH DIAERESIS
      theTable[0x78] = 0x00CC;        // LATIN CAPITAL LETTER I WITH GRAVE
      theTable[0x79] = 0x0060;        // GRAVE ACCENT
      theTable[0x7A] = 0x003A;        // COLON
      theTable[0x7B] = 0x00C6;        // LATIN CAPITAL LETTER AE
      theTable[0x7C] = 0x00D8;        // LATIN CAPITAL LETTER O WITH STROKE
      theTable[0x7D] = 0x0027;        // APOSTROPHE
      theTable[0x7E] = 0x003D;        // EQUALS SIGN
      theTable[0x7F] = 0x0022;        // QUOTATION MARK
      theTable[0x80] = 0x0040;        // COMMERCIAL AT
      theTable[0x81] = 0x0061;        // LATIN SMALL LETTER A
      theTable[0x82] = 0x0062;        // LATIN SMALL LETTER B
      theTable[0x83] = 0x0063;        // LATIN SMALL LETTER C
      theTable[0x84] = 0x0064;        // LATIN SMALL LETTER D
      theTable[0x85] = 0x0065;        // LATIN SMALL LETTER E
      theTable[0x86] = 0x0066;        // LATIN SMALL LETTER F
      theTable[0x87] = 0x0067;        // LATIN SMALL LETTER G
      theTable[0x88] = 0x0068;        // LATIN SMALL LETTER H
      theTable[0x89] = 0x0069;        // LATIN SMALL LETTER I
      theTable[0x8A] = 0x00AB;        // LEFT-POINTING DOUBLE ANGLE QUOTATION
      theTable[0x8B] = 0x00BB;        // RIGHT-POINTING DOUBLE ANGLE QUOTATION
      theTable[0x8C] = 0x00F0;        // LATIN SMALL LETTER ETH
      theTable[0x8D] = 0x00FD;        // LATIN SMALL LETTER Y WITH ACUTE
      theTable[0x8E] = 0x00FE;        // LATIN SMALL LETTER THORN
      theTable[0x8F] = 0x00B1;        // PLUS-MINUS SIGN
      theTable[0x90] = 0x00B0;        // DEGREE SIGN
      theTable[0x91] = 0x006A;        // LATIN SMALL LETTER J
      theTable[0x92] = 0x006B;        // LATIN SMALL LETTER K
      theTable[0x93] = 0x006C;        // LATIN SMALL LETTER L
      theTable[0x94] = 0x006D;        // LATIN SMALL LETTER M
      theTable[0x95] = 0x006E;        // LATIN SMALL LETTER N
      theTable[0x96] = 0x006F;        // LATIN SMALL LETTER O
      theTable[0x97] = 0x0070;        // LATIN SMALL LETTER P
      theTable[0x98] = 0x0071;        // LATIN SMALL LETTER Q
      theTable[0x99] = 0x0072;        // LATIN SMALL LETTER R
      theTable[0x9A] = 0x00AA;        // FEMININE ORDINAL INDICATOR
      theTable[0x9B] = 0x00BA;        // MASCULINE ORDINAL INDICATOR
      theTable[0x9C] = 0x007B;        // LEFT CURLY BRACKET
      theTable[0x9D] = 0x00B8;        // CEDILLA
      theTable[0x9E] = 0x005B;        // LEFT SQUARE BRACKET
      theTable[0x9F] = 0x005D;        // RIGHT SQUARE BRACKET
      theTable[0xA0] = 0x00B5;        // MICRO SIGN
      theTable[0xA1] = 0x00FC;        // LATIN SMALL LETTER U WITH DIAERESIS
      theTable[0xA2] = 0x0073;        // LATIN SMALL LETTER S
      theTable[0xA3] = 0x0074;        // LATIN SMALL LETTER T
      theTable[0xA4] = 0x0075;        // LATIN SMALL LETTER U
      theTable[0xA5] = 0x0076;        // LATIN SMALL LETTER V
      theTable[0xA6] = 0x0077;        // LATIN SMALL LETTER W
      theTable[0xA7] = 0x0078;        // LATIN SMALL LETTER X
      theTable[0xA8] = 0x0079;        // LATIN SMALL LETTER Y
      theTable[0xA9] = 0x007A;        // LATIN SMALL LETTER Z
      theTable[0xAA] = 0x00A1;        // INVERTED EXCLAMATION MARK
      theTable[0xAB] = 0x00BF;        // INVERTED QUESTION MARK
      theTable[0xAC] = 0x00D0;        // LATIN CAPITAL LETTER ETH
      theTable[0xAD] = 0x00DD;        // LATIN CAPITAL LETTER Y WITH ACUTE
      theTable[0xAE] = 0x00DE;        // LATIN CAPITAL LETTER THORN
      theTable[0xAF] = 0x00AE;        // REGISTERED SIGN
      theTable[0xB0] = 0x00A2;        // CENT SIGN
      theTable[0xB1] = 0x00A3;        // POUND SIGN
      theTable[0xB2] = 0x00A5;        // YEN SIGN
      theTable[0xB3] = 0x00B7;        // MIDDLE DOT
      theTable[0xB4] = 0x00A9;        // COPYRIGHT SIGN
      theTable[0xB5] = 0x00A7;        // SECTION SIGN
      theTable[0xB6] = 0x00B6;        // PILCROW SIGN
      theTable[0xB7] = 0x00BC;        // VULGAR FRACTION ONE QUARTER
      theTable[0xB8] = 0x00BD;        // VULGAR FRACTION ONE HALF
      theTable[0xB9] = 0x00BE;        // VULGAR FRACTION THREE QUARTERS
      theTable[0xBA] = 0x00AC;        // NOT SIGN
      theTable[0xBB] = 0x007C;        // VERTICAL LINE
      theTable[0xBC] = 0x00AF;        // MACRON
      theTable[0xBD] = 0x00A8;        // DIAERESIS
      theTable[0xBE] = 0x00B4;        // ACUTE ACCENT
      theTable[0xBF] = 0x00D7;        // MULTIPLICATION SIGN
      theTable[0xC0] = 0x00E6;        // LATIN SMALL LETTER AE
      theTable[0xC1] = 0x0041;        // LATIN CAPITAL LETTER A
      theTable[0xC2] = 0x0042;        // LATIN CAPITAL LETTER B
      theTable[0xC3] = 0x0043;        // LATIN CAPITAL LETTER C
      theTable[0xC4] = 0x0044;        // LATIN CAPITAL LETTER D
      theTable[0xC5] = 0x0045;        // LATIN CAPITAL LETTER E
      theTable[0xC6] = 0x0046;        // LATIN CAPITAL LETTER F
      theTable[0xC7] = 0x0047;        // LATIN CAPITAL LETTER G
      theTable[0xC8] = 0x0048;        // LATIN CAPITAL LETTER H
      theTable[0xC9] = 0x0049;        // LATIN CAPITAL LETTER I
      theTable[0xCA] = 0x00AD;        // SOFT HYPHEN
      theTable[0xCB] = 0x00F4;        // LATIN SMALL LETTER O WITH CIRCUMFLEX
      theTable[0xCC] = 0x00F6;        // LATIN SMALL LETTER O WITH DIAERESIS
      theTable[0xCD] = 0x00F2;        // LATIN SMALL LETTER O WITH GRAVE
      theTable[0xCE] = 0x00F3;        // LATIN SMALL LETTER O WITH ACUTE
      theTable[0xCF] = 0x00F5;        // LATIN SMALL LETTER O WITH TILDE
      theTable[0xD0] = 0x00E5;        // LATIN SMALL LETTER A WITH RING ABOVE
      theTable[0xD1] = 0x004A;        // LATIN CAPITAL LETTER J
      theTable[0xD2] = 0x004B;        // LATIN CAPITAL LETTER K
      theTable[0xD3] = 0x004C;        // LATIN CAPITAL LETTER L
      theTable[0xD4] = 0x004D;        // LATIN CAPITAL LETTER M
      theTable[0xD5] = 0x004E;        // LATIN CAPITAL LETTER N
      theTable[0xD6] = 0x004F;        // LATIN CAPITAL LETTER O
      theTable[0xD7] = 0x0050;        // LATIN CAPITAL LETTER P
      theTable[0xD8] = 0x0051;        // LATIN CAPITAL LETTER Q
      theTable[0xD9] = 0x0052;        // LATIN CAPITAL LETTER R
      theTable[0xDA] = 0x00B9;        // SUPERSCRIPT ONE
      theTable[0xDB] = 0x00FB;        // LATIN SMALL LETTER U WITH CIRCUMFLEX
      theTable[0xDC] = 0x007E;        // TILDE
      theTable[0xDD] = 0x00F9;        // LATIN SMALL LETTER U WITH GRAVE
      theTable[0xDE] = 0x00FA;        // LATIN SMALL LETTER U WITH ACUTE
      theTable[0xDF] = 0x00FF;        // LATIN SMALL LETTER Y WITH DIAERESIS
      theTable[0xE0] = 0x005C;        // REVERSE SOLIDUS
      theTable[0xE1] = 0x00F7;        // DIVISION SIGN
      theTable[0xE2] = 0x0053;        // LATIN CAPITAL LETTER S
      theTable[0xE3] = 0x0054;        // LATIN CAPITAL LETTER T
      theTable[0xE4] = 0x0055;        // LATIN CAPITAL LETTER U
      theTable[0xE5] = 0x0056;        // LATIN CAPITAL LETTER V
      theTable[0xE6] = 0x0057;        // LATIN CAPITAL LETTER W
      theTable[0xE7] = 0x0058;        // LATIN CAPITAL LETTER X
      theTable[0xE8] = 0x0059;        // LATIN CAPITAL LETTER Y
      theTable[0xE9] = 0x005A;        // LATIN CAPITAL LETTER Z
      theTable[0xEA] = 0x00B2;        // SUPERSCRIPT TWO
      theTable[0xEB] = 0x00D4;        // LATIN CAPITAL LETTER O WITH CIRCUMFLEX
      theTable[0xEC] = 0x00D6;        // LATIN CAPITAL LETTER O WITH DIAERESIS
      theTable[0xED] = 0x00D2;        // LATIN CAPITAL LETTER O WITH GRAVE
      theTable[0xEE] = 0x00D3;        // LATIN CAPITAL LETTER O WITH ACUTE
      theTable[0xEF] = 0x00D5;        // LATIN CAPITAL LETTER O WITH TILDE
      theTable[0xF0] = 0x0030;        // DIGIT ZERO
      theTable[0xF1] = 0x0031;        // DIGIT ONE
      theTable[0xF2] = 0x0032;        // DIGIT TWO
      theTable[0xF3] = 0x0033;        // DIGIT THREE
      theTable[0xF4] = 0x0034;        // DIGIT FOUR
      theTable[0xF5] = 0x0035;        // DIGIT FIVE
      theTable[0xF6] = 0x0036;        // DIGIT SIX
      theTable[0xF7] = 0x0037;        // DIGIT SEVEN
      theTable[0xF8] = 0x0038;        // DIGIT EIGHT
      theTable[0xF9] = 0x0039;        // DIGIT NINE
      theTable[0xFA] = 0x00B3;        // SUPERSCRIPT THREE
      theTable[0xFB] = 0x00DB;        // LATIN CAPITAL LETTER U WITH CIRCUMFLEX
      theTable[0xFC] = 0x00DC;        // LATIN CAPITAL LETTER U WITH DIAERESIS
      theTable[0xFD] = 0x00D9;        // LATIN CAPITAL LETTER U WITH GRAVE
      theTable[0xFE] = 0x00DA;        // LATIN CAPITAL LETTER U WITH ACUTE
      // 0xFF completes the 256 entries, so every unsigned byte value 0x00 to 0xFF indexes a
      // defined Unicode result.
      theTable[0xFF] = 0x009F;        // &lt;control&gt;

      // Must stay after every assignment above: the derived hash and array are computed from
      // theTable at this point, and running them earlier would capture zeros for unset positions.
      theHash = initUnicodeHash(theTable);
      theArray = initUnicodeArray(theTable);

    }

    /**
     *             Public constructor

     */
    public EbcdicCp1142() {
      // Passes the shared static tables to the base class, so all instances translate with
      // identical data and no table is rebuilt per object.
      init(theTable, theHash, theArray);
    }
}
