/*
 * Fills a 256-entry table mapping each byte value to a char, once per class load, and derives from
 * it the reverse structures that every instance passes to TranslateAbstract through init. It works
 * the same way as AsciiCp277 and shares its values at indexes 128-159 and 255. It differs in which
 * low and mid indexes are moved: here 91, 92 and 96 break identity too, and eleven upper-half
 * slots carry values under 0x80. The table must be complete before initUnicodeHash and
 * initUnicodeArray run, because both read it.
 */
package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

/**
 * Apart from the constructor, the class adds no members that reach the superclass other than the
 * three static tables passed through init.
 */
final public class AsciiCp278 extends TranslateAbstract {

    /**
     * Slot i holds the char for byte i, for i from 0 to 255; the two fields below come entirely
     * from it.
     */
    static final char[] theTable;
    /**
     * As a map keyed by char, it keeps at most one byte for each char, so values repeated in
     * theTable cannot all be reversed.
     */
    static final Hashtable theHash;    // unicode --> ascii map
    /**
     * Since Java bytes are signed, any stored value of 128 or more appears negative when read
     * without masking with 0xff.
     */
    static final byte[] theArray;    // unicode --> ascii map

    static {
        // Slot 0 is left at the array's default zero, so byte 0 maps to char 0.
        theTable = new char[256];
        // Indexes 1 to 32 map to themselves, for example byte 13 gives 0xd.
        theTable[1] = (char) 0x1;
        theTable[2] = (char) 0x2;
        theTable[3] = (char) 0x3;
        theTable[4] = (char) 0x4;
        theTable[5] = (char) 0x5;
        theTable[6] = (char) 0x6;
        theTable[7] = (char) 0x7;
        theTable[8] = (char) 0x8;
        theTable[9] = (char) 0x9;
        theTable[10] = (char) 0xa;
        theTable[11] = (char) 0xb;
        theTable[12] = (char) 0xc;
        theTable[13] = (char) 0xd;
        theTable[14] = (char) 0xe;
        theTable[15] = (char) 0xf;
        theTable[16] = (char) 0x10;
        theTable[17] = (char) 0x11;
        theTable[18] = (char) 0x12;
        theTable[19] = (char) 0x13;
        theTable[20] = (char) 0x14;
        theTable[21] = (char) 0x15;
        theTable[22] = (char) 0x16;
        theTable[23] = (char) 0x17;
        theTable[24] = (char) 0x18;
        theTable[25] = (char) 0x19;
        theTable[26] = (char) 0x1a;
        theTable[27] = (char) 0x1b;
        theTable[28] = (char) 0x1c;
        theTable[29] = (char) 0x1d;
        theTable[30] = (char) 0x1e;
        theTable[31] = (char) 0x1f;
        theTable[32] = (char) 0x20;
        // Byte 33 yields 0xa4, and 0x21 is found only at index 93.
        theTable[33] = (char) 0xa4;
        theTable[34] = (char) 0x22;
        theTable[35] = (char) 0xc4;
        theTable[36] = (char) 0xc5;
        theTable[37] = (char) 0x25;
        theTable[38] = (char) 0x26;
        theTable[39] = (char) 0x27;
        theTable[40] = (char) 0x28;
        theTable[41] = (char) 0x29;
        theTable[42] = (char) 0x2a;
        theTable[43] = (char) 0x2b;
        theTable[44] = (char) 0x2c;
        theTable[45] = (char) 0x2d;
        theTable[46] = (char) 0x2e;
        theTable[47] = (char) 0x2f;
        theTable[48] = (char) 0x30;
        theTable[49] = (char) 0x31;
        theTable[50] = (char) 0x32;
        theTable[51] = (char) 0x33;
        theTable[52] = (char) 0x34;
        theTable[53] = (char) 0x35;
        theTable[54] = (char) 0x36;
        theTable[55] = (char) 0x37;
        theTable[56] = (char) 0x38;
        theTable[57] = (char) 0x39;
        theTable[58] = (char) 0x3a;
        theTable[59] = (char) 0x3b;
        theTable[60] = (char) 0x3c;
        theTable[61] = (char) 0x3d;
        theTable[62] = (char) 0x3e;
        theTable[63] = (char) 0x3f;
        // Byte 64 yields 0xd6 here, whereas AsciiCp277 puts 0xd8 at this index; in this table 0xd8
        // is at 195.
        theTable[64] = (char) 0xd6;
        theTable[65] = (char) 0x41;
        theTable[66] = (char) 0x42;
        theTable[67] = (char) 0x43;
        theTable[68] = (char) 0x44;
        theTable[69] = (char) 0x45;
        theTable[70] = (char) 0x46;
        theTable[71] = (char) 0x47;
        theTable[72] = (char) 0x48;
        theTable[73] = (char) 0x49;
        theTable[74] = (char) 0x4a;
        theTable[75] = (char) 0x4b;
        theTable[76] = (char) 0x4c;
        theTable[77] = (char) 0x4d;
        theTable[78] = (char) 0x4e;
        theTable[79] = (char) 0x4f;
        theTable[80] = (char) 0x50;
        theTable[81] = (char) 0x51;
        theTable[82] = (char) 0x52;
        theTable[83] = (char) 0x53;
        theTable[84] = (char) 0x54;
        theTable[85] = (char) 0x55;
        theTable[86] = (char) 0x56;
        theTable[87] = (char) 0x57;
        theTable[88] = (char) 0x58;
        theTable[89] = (char) 0x59;
        theTable[90] = (char) 0x5a;
        // Indexes 91 and 92 both leave identity: 0x23 moves to 179 and 0x5c moves to 187.
        theTable[91] = (char) 0xa7;
        theTable[92] = (char) 0xc9;
        theTable[93] = (char) 0x21;
        // The int constant 0x5e fits in a char, so the assignment needs no cast.
        theTable[94] = 0x5e;    // ^
        theTable[95] = (char) 0x5f;
        // Byte 96 yields 0xe9, and 0x60 appears only at index 169.
        theTable[96] = (char) 0xe9;
        theTable[97] = (char) 0x61;
        theTable[98] = (char) 0x62;
        theTable[99] = (char) 0x63;
        theTable[100] = (char) 0x64;
        theTable[101] = (char) 0x65;
        theTable[102] = (char) 0x66;
        theTable[103] = (char) 0x67;
        theTable[104] = (char) 0x68;
        theTable[105] = (char) 0x69;
        theTable[106] = (char) 0x6a;
        theTable[107] = (char) 0x6b;
        theTable[108] = (char) 0x6c;
        theTable[109] = (char) 0x6d;
        theTable[110] = (char) 0x6e;
        theTable[111] = (char) 0x6f;
        theTable[112] = (char) 0x70;
        theTable[113] = (char) 0x71;
        theTable[114] = (char) 0x72;
        theTable[115] = (char) 0x73;
        theTable[116] = (char) 0x74;
        theTable[117] = (char) 0x75;
        theTable[118] = (char) 0x76;
        theTable[119] = (char) 0x77;
        theTable[120] = (char) 0x78;
        theTable[121] = (char) 0x79;
        theTable[122] = (char) 0x7a;
        // Indexes 123 to 126 carry values above 0x7f before 127 returns to identity.
        theTable[123] = (char) 0xe4;
        theTable[124] = (char) 0xf6;
        theTable[125] = (char) 0xe5;
        theTable[126] = (char) 0xfc;
        theTable[127] = (char) 0x7f;
        // Entries 128 to 158 match AsciiCp277 exactly, including chars above 0xff such as 0x20ac.
        theTable[128] = (char) 0x20ac;
        // 0xfffd recurs at 129, 141-144, 157 and 158, so these seven bytes share one char and
        // cannot be told apart when reversed.
        theTable[129] = (char) 0xfffd;
        theTable[130] = (char) 0x201a;
        theTable[131] = (char) 0x192;
        theTable[132] = (char) 0x201e;
        theTable[133] = (char) 0x2026;
        theTable[134] = (char) 0x2020;
        theTable[135] = (char) 0x2021;
        theTable[136] = (char) 0x2c6;
        theTable[137] = (char) 0x2030;
        theTable[138] = (char) 0x160;
        theTable[139] = (char) 0x2039;
        theTable[140] = (char) 0x152;
        theTable[141] = (char) 0xfffd;
        theTable[142] = (char) 0xfffd;
        theTable[143] = (char) 0xfffd;
        theTable[144] = (char) 0xfffd;
        theTable[145] = (char) 0x2018;
        theTable[146] = (char) 0x2019;
        theTable[147] = (char) 0x201c;
        theTable[148] = (char) 0x201d;
        theTable[149] = (char) 0x2022;
        theTable[150] = (char) 0x2013;
        theTable[151] = (char) 0x2014;
        theTable[152] = (char) 0x2dc;
        theTable[153] = (char) 0x2122;
        theTable[154] = (char) 0x161;
        theTable[155] = (char) 0x203a;
        theTable[156] = (char) 0x153;
        theTable[157] = (char) 0xfffd;
        theTable[158] = (char) 0xfffd;
        theTable[159] = (char) 0xf7;
        theTable[160] = (char) 0xa0;
        theTable[161] = (char) 0xe2;
        // Byte 162 yields 0x7b, the first of the upper-half slots here that hold a value under
        // 0x80.
        theTable[162] = 0x7b;    // {
        theTable[163] = (char) 0xe0;
        theTable[164] = (char) 0xe1;
        theTable[165] = (char) 0xe3;
        theTable[166] = (char) 0x7d;
        theTable[167] = (char) 0xe7;
        theTable[168] = (char) 0xf1;
        // 0x60 lands at 169 because its own index, 96, holds 0xe9.
        theTable[169] = 0x60;    // `
        theTable[170] = (char) 0xea;
        theTable[171] = (char) 0xeb;
        theTable[172] = (char) 0xe8;
        theTable[173] = (char) 0xed;
        theTable[174] = (char) 0xee;
        theTable[175] = (char) 0xef;
        theTable[176] = (char) 0xec;
        theTable[177] = (char) 0xdf;
        theTable[178] = (char) 0xc2;
        // 0x23 is stored here, since index 35 holds 0xc4 and index 91 holds 0xa7.
        theTable[179] = 0x23;    // #
        theTable[180] = (char) 0xc0;
        theTable[181] = (char) 0xc1;
        theTable[182] = (char) 0xc3;
        theTable[183] = (char) 0x24;
        theTable[184] = (char) 0xc7;
        theTable[185] = (char) 0xd1;
        theTable[186] = (char) 0xf8;
        // Byte 187 yields 0x5c, the value displaced from index 92.
        theTable[187] = 0x5c;    // \
        theTable[188] = (char) 0xca;
        theTable[189] = (char) 0xcb;
        theTable[190] = (char) 0xc8;
        theTable[191] = (char) 0xcd;
        theTable[192] = (char) 0xce;
        theTable[193] = (char) 0xcf;
        theTable[194] = (char) 0xcc;
        // This slot holds 0xd8, where AsciiCp277 puts 0x40; here 0x40 moves to 246.
        theTable[195] = (char) 0xd8;
        theTable[196] = (char) 0xab;
        theTable[197] = (char) 0xbb;
        theTable[198] = (char) 0xf0;
        theTable[199] = (char) 0xfd;
        theTable[200] = (char) 0xfe;
        theTable[201] = (char) 0xb1;
        theTable[202] = (char) 0xb0;
        theTable[203] = (char) 0xaa;
        theTable[204] = (char) 0xba;
        theTable[205] = (char) 0xe6;
        theTable[206] = (char) 0xb8;
        theTable[207] = (char) 0xc6;
        theTable[208] = 0x5d;    // ]
        theTable[209] = (char) 0xb5;
        theTable[210] = (char) 0xa1;
        theTable[211] = (char) 0xbf;
        theTable[212] = (char) 0xd0;
        theTable[213] = (char) 0xdd;
        theTable[214] = (char) 0xde;
        theTable[215] = (char) 0xae;
        theTable[216] = (char) 0xa2;
        theTable[217] = (char) 0xa3;
        theTable[218] = (char) 0xa5;
        theTable[219] = (char) 0xb7;
        theTable[220] = (char) 0xa9;
        theTable[221] = 0x5b;    // [
        theTable[222] = (char) 0xb6;
        theTable[223] = (char) 0xbc;
        theTable[224] = (char) 0xbd;
        theTable[225] = (char) 0xbe;
        theTable[226] = (char) 0xac;
        theTable[227] = (char) 0x7c;
        theTable[228] = (char) 0xaf;
        theTable[229] = (char) 0xa8;
        theTable[230] = (char) 0xb4;
        theTable[231] = (char) 0xd7;
        theTable[232] = (char) 0xad;
        theTable[233] = (char) 0xf4;
        theTable[234] = (char) 0xa6;
        theTable[235] = (char) 0xf2;
        theTable[236] = (char) 0xf3;
        theTable[237] = (char) 0xf5;
        theTable[238] = (char) 0xb9;
        theTable[239] = (char) 0xfb;
        theTable[240] = (char) 0x7e;
        theTable[241] = (char) 0xf9;
        theTable[242] = (char) 0xfa;
        theTable[243] = (char) 0xff;
        theTable[244] = (char) 0xb2;
        theTable[245] = (char) 0xd4;
        // Worked example: byte 246 yields 0x40, and no other index holds 0x40, so only byte 246
        // produces it, while byte 64 gives 0xd6.
        theTable[246] = 0x40;    // @
        theTable[247] = (char) 0xd2;
        theTable[248] = (char) 0xd3;
        theTable[249] = (char) 0xd5;
        theTable[250] = (char) 0xb3;
        theTable[251] = (char) 0xdb;
        theTable[252] = (char) 0xdc;
        theTable[253] = (char) 0xd9;
        theTable[254] = (char) 0xda;
        // The final slot, 0x178, is above 0xff and matches AsciiCp277.
        theTable[255] = (char) 0x178;

        // Both builders run only after all 255 assignments, so they read the finished table rather
        // than zeros.
        theHash = initUnicodeHash(theTable);
        theArray = initUnicodeArray(theTable);
    }

    /**
     * Each instance hands the same static table and derived structures to init, so constructing
     * several translators rebuilds nothing.
     */
    public AsciiCp278() {
        super.init(theTable, theHash, theArray);
    }
}
