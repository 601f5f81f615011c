/*
 * Converts between one EBCDIC single-byte code page and Unicode by giving the TranslateAbstract
 * base class a fixed 256-entry mapping. A static block fills a char table indexed by EBCDIC byte
 * value, with the Unicode character for that byte as the value. Two further static fields are then
 * derived from that table by inherited helpers. The constructor passes all three static objects to
 * the inherited init, so the mapping is built once at class load and every instance is handed the
 * same objects. The class is final, so no subclass can substitute another table.
 */
package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

/**
 *  EbcdicCp1147 handles translating from Unicode (UTF-8 or UTF-16) to EBCDIC (Code Page 1147)
 *  and vice-versa.  This code page contains the EURO symbol.
 */
public final class EbcdicCp1147 extends TranslateAbstract
{
    /** Translation table. */
    final static char theTable[];

    /**
     * Java runs static initializers in textual order, so this block completes before theHash and
     * theArray are computed below. Both of those read theTable, and moving their declarations
     * above this block would reference it before it is assigned.
     */
    static
    {
        // Indexed by the unsigned EBCDIC byte, 0x00 to 0xFF, holding the Unicode value. A Java
        // byte must be widened with & 0xFF first: (byte) 0xC1 is -63, and a negative index throws
        // ArrayIndexOutOfBoundsException.
        theTable = new char[256];

        //     ebc=hex         uni   ebc     description
        // 0
        theTable[ 0x00] =       0;
        // The control range is not in ASCII order, so no offset can replace the table here: 0x05
        // maps to 9 (HT), 0x16 to 8 (BS) and 0x37 to 4 (EOT).
        theTable[ 0x01] =       1;  // SOH
        theTable[ 0x02] =       2;  // STX
        theTable[ 0x03] =       3;  // ETX
        theTable[ 0x04] =  156;
        theTable[ 0x05] =    9;  // HT
        theTable[ 0x06] =  134;
        theTable[ 0x07] =  127;
        // 8
        theTable[ 0x08] =  151;
        theTable[ 0x09] =  141;
        theTable[ 0x0a] =  142;
        theTable[ 0x0b] =   11;  // VT
        theTable[ 0x0c] =   12;  // FF
        theTable[ 0x0d] =   13;  // CR
        theTable[ 0x0e] =   14;  // SO
        theTable[ 0x0f] =   15;  // SI
        // 10
        theTable[ 0x10] =   16;  // DLE
        theTable[ 0x11] =   17;  // DC1
        theTable[ 0x12] =   18;  // DC2
        theTable[ 0x13] =   19;  // DC3
        theTable[ 0x14] =  157;
        // Two line-end codes exist here: EBCDIC 0x15 yields Unicode 133 while 0x25 yields 10 (LF).
        // Text that uses 0x15 line ends therefore does not come back as '\n'.
        theTable[ 0x15] =  133;  // NEL
        theTable[ 0x16] =    8;  // BS
        theTable[ 0x17] =  135;
        // 18
        theTable[ 0x18] =   24;  // CAN
        theTable[ 0x19] =   25;  // EM
        theTable[ 0x1a] =  146;
        theTable[ 0x1b] =  143;
        theTable[ 0x1c] =   28;  // FS
        theTable[ 0x1d] =   29;  // GS
        theTable[ 0x1e] =   30;  // RS
        theTable[ 0x1f] =   31;  // US
        // 20
        theTable[ 0x20] =  128;
        theTable[ 0x21] =  129;
        theTable[ 0x22] =  130;
        theTable[ 0x23] =  131;
        theTable[ 0x24] =  132;
        theTable[ 0x25] =   10;  // LF
        theTable[ 0x26] =   23;  // ETB
        theTable[ 0x27] =   27;  // ESC
        // 28
        theTable[ 0x28] =  136;
        theTable[ 0x29] =  137;
        theTable[ 0x2a] =  138;
        theTable[ 0x2b] =  139;
        theTable[ 0x2c] =  140;
        theTable[ 0x2d] =    5;  // ENQ
        theTable[ 0x2e] =    6;  // ACK
        theTable[ 0x2f] =    7;  // BEL
        // 30
        theTable[ 0x30] =  144;
        theTable[ 0x31] =  145;
        theTable[ 0x32] =   22;  // SYN
        theTable[ 0x33] =  147;
        theTable[ 0x34] =  148;
        theTable[ 0x35] =  149;
        theTable[ 0x36] =  150;
        theTable[ 0x37] =    4;  // EOT
        // 38
        theTable[ 0x38] =  152;
        theTable[ 0x39] =  153;
        theTable[ 0x3a] =  154;
        theTable[ 0x3b] =  155;
        theTable[ 0x3c] =   20;  // DC4
        theTable[ 0x3d] =   21;  // NAK
        theTable[ 0x3e] =  158;
        theTable[ 0x3f] =   26;  // SUB
        // 40
        theTable[ 0x40] =   32;  // space
        // 0x41 is a different byte from the ordinary space at 0x40 (32), and translation keeps the
        // two apart, so a comparison of 160 against ' ' will not match.
        theTable[ 0x41] =  160;     // NBSP
        theTable[ 0x42] =  226;
        theTable[ 0x43] =  228;
        // '@' (64) lies at 0x44, inside the run of values above 127 that begins at 0x42. Symbol
        // positions in this table cannot be inferred from the letter or digit runs.
        theTable[ 0x44] =   64;  // @
        theTable[ 0x45] =  225;
        theTable[ 0x46] =  227;
        theTable[ 0x47] =  229;
        // 48
        theTable[ 0x48] =   92;  // \
        theTable[ 0x49] =  241;
        theTable[ 0x4a] =  176;
        theTable[ 0x4b] =   46;  // .
        theTable[ 0x4c] =   60;  // <
        theTable[ 0x4d] =   40;  // (
        theTable[ 0x4e] =   43;  // +
        theTable[ 0x4f] =   33;  // !
        // 50
        theTable[ 0x50] =   38;  // &
        theTable[ 0x51] =  123;  // {
        theTable[ 0x52] =  234;
        theTable[ 0x53] =  235;
        theTable[ 0x54] =  125;  // }
        theTable[ 0x55] =  237;
        theTable[ 0x56] =  238;
        theTable[ 0x57] =  239;
        // 58
        theTable[ 0x58] =  236;
        theTable[ 0x59] =  223;
        theTable[ 0x5a] =  167;  // §
        theTable[ 0x5b] =   36;  // $
        theTable[ 0x5c] =   42;  // *
        theTable[ 0x5d] =   41;  // )
        theTable[ 0x5e] =   59;  // ;
        theTable[ 0x5f] =   94;  // ^
        // 60
        theTable[ 0x60] =   45;  // -
        theTable[ 0x61] =   47;  // /
        theTable[ 0x62] =  194;
        theTable[ 0x63] =  196;
        theTable[ 0x64] =  192;
        theTable[ 0x65] =  193;
        theTable[ 0x66] =  195;
        theTable[ 0x67] =  197;
        // 68
        theTable[ 0x68] =  199;
        theTable[ 0x69] =  209;
        theTable[ 0x6a] =  249;
        theTable[ 0x6b] =   44;  // ,
        theTable[ 0x6c] =   37;  // %
        theTable[ 0x6d] =   95;  // _
        theTable[ 0x6e] =   62;  // >
        theTable[ 0x6f] =   63;  // ?
        // 70
        theTable[ 0x70] =  248;
        theTable[ 0x71] =  201;
        theTable[ 0x72] =  202;
        theTable[ 0x73] =  203;
        theTable[ 0x74] =  200;
        theTable[ 0x75] =  205;
        theTable[ 0x76] =  206;
        theTable[ 0x77] =  207;
        // 78
        theTable[ 0x78] =  204;
        theTable[ 0x79] =  181;
        theTable[ 0x7a] =   58;  // :
        theTable[ 0x7b] =  163;
        theTable[ 0x7c] =  224;
        theTable[ 0x7d] =   39;  // '
        theTable[ 0x7e] =   61;  // =
        theTable[ 0x7f] =   34;  // "
        // 80
        theTable[ 0x80] =  216;
        // Lowercase a to i occupy 0x81 to 0x89 and map to byte minus 0x20, e.g. 0x85 = 133, 133 -
        // 32 = 101 = 'e'. The run stops at 0x8A and resumes with j at 0x91.
        theTable[ 0x81] =   97;  // a
        theTable[ 0x82] =   98;  // b
        theTable[ 0x83] =   99;  // c
        theTable[ 0x84] =  100;  // d
        theTable[ 0x85] =  101;  // e
        theTable[ 0x86] =  102;  // f
        theTable[ 0x87] =  103;  // g
        // 88
        theTable[ 0x88] =  104;  // h
        theTable[ 0x89] =  105;  // i
        theTable[ 0x8a] =  171;
        theTable[ 0x8b] =  187;
        theTable[ 0x8c] =  240;
        theTable[ 0x8d] =  253;
        theTable[ 0x8e] =  254;
        theTable[ 0x8f] =  177;
        // 90
        theTable[ 0x90] =   91;  // [
        // j to r follow at 0x91 to 0x99 with a different offset of 39: 0x91 = 145, 145 - 39 = 106
        // = 'j'.
        theTable[ 0x91] =  106;  // j
        theTable[ 0x92] =  107;  // k
        theTable[ 0x93] =  108;  // l
        theTable[ 0x94] =  109;  // m
        theTable[ 0x95] =  110;  // n
        theTable[ 0x96] =  111;  // o
        theTable[ 0x97] =  112;  // p
        // 98
        theTable[ 0x98] =  113;  // q
        theTable[ 0x99] =  114;  // r
        theTable[ 0x9a] =  170;
        theTable[ 0x9b] =  186;
        theTable[ 0x9c] =  230;
        theTable[ 0x9d] =  184;
        theTable[ 0x9e] =  198;
        // This is the only value in the table above 0xFF, so a Unicode-to-EBCDIC lookup derived
        // from this table must accept at least one code point outside 0 to 255. Unicode 159 still
        // has a byte of its own, at 0xFF.
        theTable[ 0x9f] = 0x20ac;   // euro symbol
        // a0
        theTable[ 0xa0] =   96;  // `
        theTable[ 0xa1] =  168;
        // s to z sit at 0xA2 to 0xA9 with offset 47: 0xA2 = 162, 162 - 47 = 115 = 's'. The byte
        // 0xA1 between r and s is not a letter here.
        theTable[ 0xa2] =  115;  // s
        theTable[ 0xa3] =  116;  // t
        theTable[ 0xa4] =  117;  // u
        theTable[ 0xa5] =  118;  // v
        theTable[ 0xa6] =  119;  // w
        theTable[ 0xa7] =  120;  // x
        // a8
        theTable[ 0xa8] =  121;  // y
        theTable[ 0xa9] =  122;  // z
        theTable[ 0xaa] =  161;
        theTable[ 0xab] =  191;
        theTable[ 0xac] =  208;
        theTable[ 0xad] =  221;
        theTable[ 0xae] =  222;
        theTable[ 0xaf] =  174;
        // b0
        theTable[ 0xb0] =  162;
        theTable[ 0xb1] =   35;  // #
        theTable[ 0xb2] =  165;
        theTable[ 0xb3] =  183;
        theTable[ 0xb4] =  169;
        theTable[ 0xb5] =   93;  // ]
        theTable[ 0xb6] =  182;
        theTable[ 0xb7] =  188;
        // b8
        theTable[ 0xb8] =  189;
        theTable[ 0xb9] =  190;
        theTable[ 0xba] =  172;
        theTable[ 0xbb] =  124;     // |
        theTable[ 0xbc] =  175;
        theTable[ 0xbd] =  126;     // ~
        theTable[ 0xbe] =  180;
        theTable[ 0xbf] =  215;
        // c0
        theTable[ 0xc0] =  233;
        theTable[ 0xc1] =   65;  // A
        theTable[ 0xc2] =   66;  // B
        theTable[ 0xc3] =   67;  // C
        theTable[ 0xc4] =   68;  // D
        theTable[ 0xc5] =   69;  // E
        theTable[ 0xc6] =   70;  // F
        theTable[ 0xc7] =   71;  // G
        // c8
        theTable[ 0xc8] =   72;  // H
        theTable[ 0xc9] =   73;  // I
        theTable[ 0xca] =  173;
        theTable[ 0xcb] =  244;
        theTable[ 0xcc] =  246;
        theTable[ 0xcd] =  242;
        theTable[ 0xce] =  243;
        theTable[ 0xcf] =  245;
        // d0
        theTable[ 0xd0] =  232;
        // J to R at 0xD1 to 0xD9 use offset 135: 0xD1 = 209, 209 - 135 = 74 = 'J'.
        theTable[ 0xd1] =   74;  // J
        theTable[ 0xd2] =   75;  // K
        theTable[ 0xd3] =   76;  // L
        theTable[ 0xd4] =   77;  // M
        theTable[ 0xd5] =   78;  // N
        theTable[ 0xd6] =   79;  // O
        theTable[ 0xd7] =   80;  // P
        // d8
        theTable[ 0xd8] =   81;  // Q
        theTable[ 0xd9] =   82;  // R
        theTable[ 0xda] =  185;
        theTable[ 0xdb] =  251;
        theTable[ 0xdc] =  252;
        theTable[ 0xdd] =  166;
        theTable[ 0xde] =  250;
        theTable[ 0xdf] =  255;
        // e0
        theTable[ 0xe0] =  231;
        theTable[ 0xe1] =  247;
        // S to Z at 0xE2 to 0xE9 use offset 143: 0xE2 = 226, 226 - 143 = 83 = 'S'.
        theTable[ 0xe2] =   83;  // S
        theTable[ 0xe3] =   84;  // T
        theTable[ 0xe4] =   85;  // U
        theTable[ 0xe5] =   86;  // V
        theTable[ 0xe6] =   87;  // W
        theTable[ 0xe7] =   88;  // X
        // e8
        theTable[ 0xe8] =   89;  // Y
        theTable[ 0xe9] =   90;  // Z
        theTable[ 0xea] =  178;
        theTable[ 0xeb] =  212;
        theTable[ 0xec] =  214;
        theTable[ 0xed] =  210;
        theTable[ 0xee] =  211;
        theTable[ 0xef] =  213;
        // f0
        theTable[ 0xf0] =   48;  // 0
        // Digits occupy 0xF0 to 0xF9 and map to byte minus 0xC0, e.g. 0xF5 = 245, 245 - 192 = 53 =
        // '5'.
        theTable[ 0xf1] =   49;  // 1
        theTable[ 0xf2] =   50;  // 2
        theTable[ 0xf3] =   51;  // 3
        theTable[ 0xf4] =   52;  // 4
        theTable[ 0xf5] =   53;  // 5
        theTable[ 0xf6] =   54;  // 6
        theTable[ 0xf7] =   55;  // 7
        // f8
        theTable[ 0xf8] =   56;  // 8
        theTable[ 0xf9] =   57;  // 9
        theTable[ 0xfa] =  179;
        theTable[ 0xfb] =  219;
        theTable[ 0xfc] =  220;
        theTable[ 0xfd] =  217;
        theTable[ 0xfe] =  218;
        // This is the last of the 256 assignments, so the table has no gaps. No byte other than
        // 0x00 maps to 0, and every other byte decodes to a nonzero character.
        theTable[ 0xff] =  159;
    }

    /** Unicode to EBCDIC lookup built from the translation table. */
    final static Hashtable theHash = initUnicodeHash( theTable );

    /** Unicode Large Chars. */
    final static byte [] theArray = initUnicodeArray( theTable );


    /**
     *  Construct an EbcdicCp1147 translator.
     */
    public EbcdicCp1147()
    {
        // Class initialization, including the static table block, finishes before any instance
        // exists, so init below always receives a completely filled table.
        super();
        // Hands the base class this code page's table together with the two objects derived from
        // it. Each instance is given the same three static references rather than building its
        // own.
        super.init( theTable, theHash, theArray );
    }

} // class EbcdicCp1147
