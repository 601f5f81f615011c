/*
 * Builds a 256-entry char table for a second single-byte code page at class load, then derives a
 * Hashtable and a byte array from it with the same inherited static helpers that EbcdicCp280 uses.
 * The structure is the same as that class: three static fields shared by all instances, one static
 * block that fills the table before deriving the other two, and a constructor that passes all
 * three to init. Only the table contents differ, so this class and EbcdicCp280 can be maintained
 * side by side, entry by entry.
 */
package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

/**
 * Final, like EbcdicCp280, so its static tables cannot be replaced by a subclass.
 */
public final class EbcdicCp284 extends TranslateAbstract {
    /**
     * Holds one char per byte value from 0 to 255, so a signed byte such as 0xC0, which arrives as
     * -64, has to be masked with 0xFF before indexing. Only the reference is final; the elements
     * are set by the static block.
     */
    static final char[] theTable;
    /**
     * Derived from theTable by initUnicodeHash once per class load. It uses the raw Hashtable
     * type, so its element types are not fixed here.
     */
    static final Hashtable theHash;
    /**
     * Derived from theTable by initUnicodeArray in the same static block and shared by every
     * instance.
     */
    static final byte[] theArray;
    // Maps each EBCDIC code page 284 byte value to its Unicode character
    static {
        // Element 0 is never assigned below and keeps the default value 0. Indices 0x01 through
        // 0xFF each receive exactly one assignment, each with a value from 1 to 255.
        theTable = new char[256];
        // Entries 0x01 through 0x40 hold the same values as in EbcdicCp280, so a change made to
        // this range in one class does not carry over to the other and must be made in both.
        theTable[0x01] = (char) 1;
        theTable[0x02] = (char) 2;
        theTable[0x03] = (char) 3;
        theTable[0x04] = (char) 156;
        theTable[0x05] = (char) 9;
        theTable[0x06] = (char) 134;
        theTable[0x07] = (char) 127;
        theTable[0x08] = (char) 151;
        theTable[0x09] = (char) 141;
        theTable[0x0A] = (char) 142;
        theTable[0x0B] = (char) 11;
        theTable[0x0C] = (char) 12;
        theTable[0x0D] = (char) 13;
        theTable[0x0E] = (char) 14;
        theTable[0x0F] = (char) 15;
        theTable[0x10] = (char) 16;
        theTable[0x11] = (char) 17;
        theTable[0x12] = (char) 18;
        theTable[0x13] = (char) 19;
        theTable[0x14] = (char) 157;
        theTable[0x15] = (char) 133;
        theTable[0x16] = (char) 8;
        theTable[0x17] = (char) 135;
        theTable[0x18] = (char) 24;
        theTable[0x19] = (char) 25;
        theTable[0x1A] = (char) 146;
        theTable[0x1B] = (char) 143;
        theTable[0x1C] = (char) 28;
        theTable[0x1D] = (char) 29;
        theTable[0x1E] = (char) 30;
        theTable[0x1F] = (char) 31;
        theTable[0x20] = (char) 128;
        theTable[0x21] = (char) 129;
        theTable[0x22] = (char) 130;
        theTable[0x23] = (char) 131;
        theTable[0x24] = (char) 132;
        theTable[0x25] = (char) 10;
        theTable[0x26] = (char) 23;
        theTable[0x27] = (char) 27;
        theTable[0x28] = (char) 136;
        theTable[0x29] = (char) 137;
        theTable[0x2A] = (char) 138;
        theTable[0x2B] = (char) 139;
        theTable[0x2C] = (char) 140;
        theTable[0x2D] = (char) 5;
        theTable[0x2E] = (char) 6;
        theTable[0x2F] = (char) 7;
        theTable[0x30] = (char) 144;
        theTable[0x31] = (char) 145;
        theTable[0x32] = (char) 22;
        theTable[0x33] = (char) 147;
        theTable[0x34] = (char) 148;
        theTable[0x35] = (char) 149;
        theTable[0x36] = (char) 150;
        theTable[0x37] = (char) 4;
        theTable[0x38] = (char) 152;
        theTable[0x39] = (char) 153;
        theTable[0x3A] = (char) 154;
        theTable[0x3B] = (char) 155;
        theTable[0x3C] = (char) 20;
        theTable[0x3D] = (char) 21;
        theTable[0x3E] = (char) 158;
        theTable[0x3F] = (char) 26;
        theTable[0x40] = (char) 32;
        theTable[0x41] = (char) 160;
        theTable[0x42] = (char) 226;
        theTable[0x43] = (char) 228;
        // One point where the two tables diverge: 0x44 stores 224 here but 123 in EbcdicCp280,
        // while 0xC0 stores 123 here but 224 there, so the two values trade places. Other entries
        // such as 0x4A (91 here, 176 there) and 0xE0 (92 here, 231 there) also differ.
        theTable[0x44] = (char) 224;
        theTable[0x45] = (char) 225;
        theTable[0x46] = (char) 227;
        theTable[0x47] = (char) 229;
        theTable[0x48] = (char) 231;
        theTable[0x49] = (char) 166;
        theTable[0x4A] = (char) 91;
        theTable[0x4B] = (char) 46;
        theTable[0x4C] = (char) 60;
        theTable[0x4D] = (char) 40;
        theTable[0x4E] = (char) 43;
        theTable[0x4F] = (char) 124;
        theTable[0x50] = (char) 38;
        theTable[0x51] = (char) 233;
        theTable[0x52] = (char) 234;
        theTable[0x53] = (char) 235;
        theTable[0x54] = (char) 232;
        theTable[0x55] = (char) 237;
        theTable[0x56] = (char) 238;
        theTable[0x57] = (char) 239;
        theTable[0x58] = (char) 236;
        theTable[0x59] = (char) 223;
        theTable[0x5A] = (char) 93;
        theTable[0x5B] = (char) 36;
        theTable[0x5C] = (char) 42;
        theTable[0x5D] = (char) 41;
        theTable[0x5E] = (char) 59;
        theTable[0x5F] = (char) 172;
        theTable[0x60] = (char) 45;
        theTable[0x61] = (char) 47;
        theTable[0x62] = (char) 194;
        theTable[0x63] = (char) 196;
        theTable[0x64] = (char) 192;
        theTable[0x65] = (char) 193;
        theTable[0x66] = (char) 195;
        theTable[0x67] = (char) 197;
        theTable[0x68] = (char) 199;
        theTable[0x69] = (char) 35;
        theTable[0x6A] = (char) 241;
        theTable[0x6B] = (char) 44;
        theTable[0x6C] = (char) 37;
        theTable[0x6D] = (char) 95;
        theTable[0x6E] = (char) 62;
        theTable[0x6F] = (char) 63;
        theTable[0x70] = (char) 248;
        theTable[0x71] = (char) 201;
        theTable[0x72] = (char) 202;
        theTable[0x73] = (char) 203;
        theTable[0x74] = (char) 200;
        theTable[0x75] = (char) 205;
        theTable[0x76] = (char) 206;
        theTable[0x77] = (char) 207;
        theTable[0x78] = (char) 204;
        theTable[0x79] = (char) 96;
        theTable[0x7A] = (char) 58;
        theTable[0x7B] = (char) 209;
        theTable[0x7C] = (char) 64;
        theTable[0x7D] = (char) 39;
        theTable[0x7E] = (char) 61;
        theTable[0x7F] = (char) 34;
        theTable[0x80] = (char) 216;
        // The runs 0x81 to 0x89 (97 to 105), 0x91 to 0x99 (106 to 114) and 0xA2 to 0xA9 (115 to
        // 122) match EbcdicCp280, and they break at the same bytes, 0x8A, 0x9A and 0xAA.
        theTable[0x81] = (char) 97;
        theTable[0x82] = (char) 98;
        theTable[0x83] = (char) 99;
        theTable[0x84] = (char) 100;
        theTable[0x85] = (char) 101;
        theTable[0x86] = (char) 102;
        theTable[0x87] = (char) 103;
        theTable[0x88] = (char) 104;
        theTable[0x89] = (char) 105;
        theTable[0x8A] = (char) 171;
        theTable[0x8B] = (char) 187;
        theTable[0x8C] = (char) 240;
        theTable[0x8D] = (char) 253;
        theTable[0x8E] = (char) 254;
        theTable[0x8F] = (char) 177;
        theTable[0x90] = (char) 176;
        theTable[0x91] = (char) 106;
        theTable[0x92] = (char) 107;
        theTable[0x93] = (char) 108;
        theTable[0x94] = (char) 109;
        theTable[0x95] = (char) 110;
        theTable[0x96] = (char) 111;
        theTable[0x97] = (char) 112;
        theTable[0x98] = (char) 113;
        theTable[0x99] = (char) 114;
        theTable[0x9A] = (char) 170;
        theTable[0x9B] = (char) 186;
        theTable[0x9C] = (char) 230;
        theTable[0x9D] = (char) 184;
        theTable[0x9E] = (char) 198;
        theTable[0x9F] = (char) 164;
        theTable[0xA0] = (char) 181;
        theTable[0xA1] = (char) 168;
        theTable[0xA2] = (char) 115;
        theTable[0xA3] = (char) 116;
        theTable[0xA4] = (char) 117;
        theTable[0xA5] = (char) 118;
        theTable[0xA6] = (char) 119;
        theTable[0xA7] = (char) 120;
        theTable[0xA8] = (char) 121;
        theTable[0xA9] = (char) 122;
        theTable[0xAA] = (char) 161;
        theTable[0xAB] = (char) 191;
        theTable[0xAC] = (char) 208;
        theTable[0xAD] = (char) 221;
        theTable[0xAE] = (char) 222;
        theTable[0xAF] = (char) 174;
        theTable[0xB0] = (char) 162;
        theTable[0xB1] = (char) 163;
        theTable[0xB2] = (char) 165;
        theTable[0xB3] = (char) 183;
        theTable[0xB4] = (char) 169;
        theTable[0xB5] = (char) 167;
        theTable[0xB6] = (char) 182;
        theTable[0xB7] = (char) 188;
        theTable[0xB8] = (char) 189;
        theTable[0xB9] = (char) 190;
        theTable[0xBA] = (char) 94;
        theTable[0xBB] = (char) 33;
        theTable[0xBC] = (char) 175;
        theTable[0xBD] = (char) 126;
        theTable[0xBE] = (char) 180;
        theTable[0xBF] = (char) 215;
        theTable[0xC0] = (char) 123;
        // From 0xC1 to 0xC9 the stored value is the byte minus 128, so 0xC5, which is 197, gives
        // 69.
        theTable[0xC1] = (char) 65;
        theTable[0xC2] = (char) 66;
        theTable[0xC3] = (char) 67;
        theTable[0xC4] = (char) 68;
        theTable[0xC5] = (char) 69;
        theTable[0xC6] = (char) 70;
        theTable[0xC7] = (char) 71;
        theTable[0xC8] = (char) 72;
        theTable[0xC9] = (char) 73;
        theTable[0xCA] = (char) 173;
        theTable[0xCB] = (char) 244;
        theTable[0xCC] = (char) 246;
        theTable[0xCD] = (char) 242;
        theTable[0xCE] = (char) 243;
        theTable[0xCF] = (char) 245;
        theTable[0xD0] = (char) 125;
        theTable[0xD1] = (char) 74;
        theTable[0xD2] = (char) 75;
        theTable[0xD3] = (char) 76;
        theTable[0xD4] = (char) 77;
        theTable[0xD5] = (char) 78;
        theTable[0xD6] = (char) 79;
        theTable[0xD7] = (char) 80;
        theTable[0xD8] = (char) 81;
        theTable[0xD9] = (char) 82;
        theTable[0xDA] = (char) 185;
        theTable[0xDB] = (char) 251;
        theTable[0xDC] = (char) 252;
        theTable[0xDD] = (char) 249;
        theTable[0xDE] = (char) 250;
        theTable[0xDF] = (char) 255;
        theTable[0xE0] = (char) 92;
        theTable[0xE1] = (char) 247;
        theTable[0xE2] = (char) 83;
        theTable[0xE3] = (char) 84;
        theTable[0xE4] = (char) 85;
        theTable[0xE5] = (char) 86;
        theTable[0xE6] = (char) 87;
        theTable[0xE7] = (char) 88;
        theTable[0xE8] = (char) 89;
        theTable[0xE9] = (char) 90;
        theTable[0xEA] = (char) 178;
        theTable[0xEB] = (char) 212;
        theTable[0xEC] = (char) 214;
        theTable[0xED] = (char) 210;
        theTable[0xEE] = (char) 211;
        theTable[0xEF] = (char) 213;
        // From 0xF0 to 0xF9 the stored value is the byte minus 192, so 0xF9, which is 249, gives
        // 57.
        theTable[0xF0] = (char) 48;
        theTable[0xF1] = (char) 49;
        theTable[0xF2] = (char) 50;
        theTable[0xF3] = (char) 51;
        theTable[0xF4] = (char) 52;
        theTable[0xF5] = (char) 53;
        theTable[0xF6] = (char) 54;
        theTable[0xF7] = (char) 55;
        theTable[0xF8] = (char) 56;
        theTable[0xF9] = (char) 57;
        theTable[0xFA] = (char) 179;
        theTable[0xFB] = (char) 219;
        theTable[0xFC] = (char) 220;
        theTable[0xFD] = (char) 217;
        theTable[0xFE] = (char) 218;
        theTable[0xFF] = (char) 159;
        // Called only after every entry has been written, so the derived hash is built from the
        // complete table.
        theHash = initUnicodeHash(theTable);
        // Second and last derived structure. Both static finals must be assigned exactly once
        // here, or the class does not compile.
        theArray = initUnicodeArray(theTable);
    }
    /**
     * Class initialization has already filled all three static fields before this runs. Every
     * instance hands the same shared objects to the inherited init method.
     */
    public EbcdicCp284() {
        init(theTable, theHash, theArray);
    }
}
