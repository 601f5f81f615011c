/*
 * Supplies a fixed 256-slot table that maps each value from 0 to 255 to a char, and from it builds
 * a Hashtable and a byte array once at class load. Each instance hands the same three shared
 * static objects to init in its constructor, so no instance rebuilds anything. The table must be
 * filled before the two derived fields are set. Java runs static blocks and static field
 * initialisers in textual order, which is why the static block comes first.
 */
package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

/**
 * Adds only the table, the two structures derived from it and a constructor; any translation
 * method comes from TranslateAbstract.
 */
public final class EbcdicCp1026 extends TranslateAbstract
{
  /**
   * Indexed by values 0 to 255, one char per slot. It holds chars rather than bytes because six
   * entries exceed 0xFF: indexes 90, 91, 106, 121, 124 and 208, for example 0x011e at 90.
   */
  static final char[] theTable;
  static
  {
    // Slot 0 is never assigned below, so it keeps Java's default char of zero; every index from 1
    // to 255 gets an explicit entry.
    theTable = new char[256];
    // 0
    theTable[  1] = 0x0001;
    theTable[  2] = 0x0002;
    theTable[  3] = 0x0003;
    theTable[  4] = 0x009c;
    theTable[  5] = 0x0009;
    theTable[  6] = 0x0086;
    theTable[  7] = 0x007f;
    theTable[  8] = 0x0097;
    theTable[  9] = 0x008d;
    theTable[ 10] = 0x008e;
    theTable[ 11] = 0x000b;
    theTable[ 12] = 0x000c;
    theTable[ 13] = 0x000d;
    theTable[ 14] = 0x000e;
    theTable[ 15] = 0x000f;
    // 1
    theTable[ 16] = 0x0010;
    theTable[ 17] = 0x0011;
    theTable[ 18] = 0x0012;
    theTable[ 19] = 0x0013;
    theTable[ 20] = 0x009d;
    theTable[ 21] = 0x0085;
    theTable[ 22] = 0x0008;
    theTable[ 23] = 0x0087;
    theTable[ 24] = 0x0018;
    theTable[ 25] = 0x0019;
    theTable[ 26] = 0x0092;
    theTable[ 27] = 0x008f;
    theTable[ 28] = 0x001c;
    theTable[ 29] = 0x001d;
    theTable[ 30] = 0x001e;
    theTable[ 31] = 0x001f;
    // 2
    theTable[ 32] = 0x0080;
    theTable[ 33] = 0x0081;
    theTable[ 34] = 0x0082;
    theTable[ 35] = 0x0083;
    theTable[ 36] = 0x0084;
    theTable[ 37] = 0x000a;
    theTable[ 38] = 0x0017;
    theTable[ 39] = 0x001b;
    theTable[ 40] = 0x0088;
    theTable[ 41] = 0x0089;
    theTable[ 42] = 0x008a;
    theTable[ 43] = 0x008b;
    theTable[ 44] = 0x008c;
    theTable[ 45] = 0x0005;
    theTable[ 46] = 0x0006;
    theTable[ 47] = 0x0007;
    // 3
    theTable[ 48] = 0x0090;
    theTable[ 49] = 0x0091;
    theTable[ 50] = 0x0016;
    theTable[ 51] = 0x0093;
    theTable[ 52] = 0x0094;
    theTable[ 53] = 0x0095;
    theTable[ 54] = 0x0096;
    theTable[ 55] = 0x0004;
    theTable[ 56] = 0x0098;
    theTable[ 57] = 0x0099;
    theTable[ 58] = 0x009a;
    theTable[ 59] = 0x009b;
    theTable[ 60] = 0x0014;
    theTable[ 61] = 0x0015;
    theTable[ 62] = 0x009e;
    theTable[ 63] = 0x001a;
    // 4
    theTable[ 64] = 0x0020;
    // Each row marker names the high hex digit of its sixteen indexes, so row n covers n*16 to
    // n*16+15; row 4, which began one line up, runs from 64 to 79.
    theTable[ 65] = 0x00a0;
    theTable[ 66] = 0x00e2;
    theTable[ 67] = 0x00e4;
    theTable[ 68] = 0x00e0;
    theTable[ 69] = 0x00e1;
    theTable[ 70] = 0x00e3;
    theTable[ 71] = 0x00e5;
    theTable[ 72] = 0x007b;
    theTable[ 73] = 0x00f1;
    theTable[ 74] = 0x00c7;
    theTable[ 75] = 0x002e;
    theTable[ 76] = 0x003c;
    theTable[ 77] = 0x0028;
    theTable[ 78] = 0x002b;
    theTable[ 79] = 0x0021;
    // 5
    theTable[ 80] = 0x0026;
    theTable[ 81] = 0x00e9;
    theTable[ 82] = 0x00ea;
    theTable[ 83] = 0x00eb;
    theTable[ 84] = 0x00e8;
    theTable[ 85] = 0x00ed;
    theTable[ 86] = 0x00ee;
    theTable[ 87] = 0x00ef;
    theTable[ 88] = 0x00ec;
    theTable[ 89] = 0x00df;
    // Indexes 90 and 91, hex 5A and 5B, hold 0x011e and 0x0130, the first two of the six entries
    // above 0xFF in this table.
    theTable[ 90] = 0x011e;
    theTable[ 91] = 0x0130;
    theTable[ 92] = 0x002a;
    theTable[ 93] = 0x0029;
    theTable[ 94] = 0x003b;
    theTable[ 95] = 0x005e;
    // 6
    theTable[ 96] = 0x002d;
    theTable[ 97] = 0x002f;
    theTable[ 98] = 0x00c2;
    theTable[ 99] = 0x00c4;
    theTable[100] = 0x00c0;
    theTable[101] = 0x00c1;
    theTable[102] = 0x00c3;
    theTable[103] = 0x00c5;
    theTable[104] = 0x005b;
    theTable[105] = 0x00d1;
    theTable[106] = 0x015f;
    theTable[107] = 0x002c;
    theTable[108] = 0x0025;
    theTable[109] = 0x005f;
    theTable[110] = 0x003e;
    theTable[111] = 0x003f;
    // 7
    theTable[112] = 0x00f8;
    theTable[113] = 0x00c9;
    theTable[114] = 0x00ca;
    theTable[115] = 0x00cb;
    theTable[116] = 0x00c8;
    theTable[117] = 0x00cd;
    theTable[118] = 0x00ce;
    theTable[119] = 0x00cf;
    theTable[120] = 0x00cc;
    theTable[121] = 0x0131;
    theTable[122] = 0x003a;
    theTable[123] = 0x00d6;
    theTable[124] = 0x015e;
    theTable[125] = 0x0027;
    theTable[126] = 0x003d;
    theTable[127] = 0x00dc;
    // 8
    theTable[128] = 0x00d8;
    theTable[129] = 0x0061;
    theTable[130] = 0x0062;
    theTable[131] = 0x0063;
    theTable[132] = 0x0064;
    theTable[133] = 0x0065;
    theTable[134] = 0x0066;
    theTable[135] = 0x0067;
    theTable[136] = 0x0068;
    theTable[137] = 0x0069;
    theTable[138] = 0x00ab;
    theTable[139] = 0x00bb;
    theTable[140] = 0x007d;
    theTable[141] = 0x0060;
    theTable[142] = 0x00a6;
    theTable[143] = 0x00b1;
    // 9
    theTable[144] = 0x00b0;
    theTable[145] = 0x006a;
    theTable[146] = 0x006b;
    theTable[147] = 0x006c;
    theTable[148] = 0x006d;
    theTable[149] = 0x006e;
    theTable[150] = 0x006f;
    theTable[151] = 0x0070;
    theTable[152] = 0x0071;
    theTable[153] = 0x0072;
    theTable[154] = 0x00aa;
    theTable[155] = 0x00ba;
    theTable[156] = 0x00e6;
    theTable[157] = 0x00b8;
    theTable[158] = 0x00c6;
    theTable[159] = 0x00a4;
    // a
    theTable[160] = 0x00b5;
    // Row a covers 10*16 = 160 through 175, so the entry above sits at hex A0 and this one at hex
    // A1.
    theTable[161] = 0x00f6;
    theTable[162] = 0x0073;
    theTable[163] = 0x0074;
    theTable[164] = 0x0075;
    theTable[165] = 0x0076;
    theTable[166] = 0x0077;
    theTable[167] = 0x0078;
    theTable[168] = 0x0079;
    theTable[169] = 0x007a;
    theTable[170] = 0x00a1;
    theTable[171] = 0x00bf;
    theTable[172] = 0x005d;
    theTable[173] = 0x0024;
    theTable[174] = 0x0040;
    theTable[175] = 0x00ae;
    // b
    theTable[176] = 0x00a2;
    theTable[177] = 0x00a3;
    theTable[178] = 0x00a5;
    theTable[179] = 0x00b7;
    theTable[180] = 0x00a9;
    theTable[181] = 0x00a7;
    theTable[182] = 0x00b6;
    theTable[183] = 0x00bc;
    theTable[184] = 0x00bd;
    theTable[185] = 0x00be;
    theTable[186] = 0x00ac;
    theTable[187] = 0x007c;
    theTable[188] = 0x00af;
    theTable[189] = 0x00a8;
    theTable[190] = 0x00b4;
    theTable[191] = 0x00d7;
    // c
    theTable[192] = 0x00e7;
    theTable[193] = 0x0041;
    theTable[194] = 0x0042;
    theTable[195] = 0x0043;
    theTable[196] = 0x0044;
    theTable[197] = 0x0045;
    theTable[198] = 0x0046;
    theTable[199] = 0x0047;
    theTable[200] = 0x0048;
    theTable[201] = 0x0049;
    theTable[202] = 0x00ad;
    theTable[203] = 0x00f4;
    theTable[204] = 0x007e;
    theTable[205] = 0x00f2;
    theTable[206] = 0x00f3;
    theTable[207] = 0x00f5;
    // d
    theTable[208] = 0x011f;
    theTable[209] = 0x004a;
    theTable[210] = 0x004b;
    theTable[211] = 0x004c;
    theTable[212] = 0x004d;
    theTable[213] = 0x004e;
    theTable[214] = 0x004f;
    theTable[215] = 0x0050;
    theTable[216] = 0x0051;
    theTable[217] = 0x0052;
    theTable[218] = 0x00b9;
    theTable[219] = 0x00fb;
    theTable[220] = 0x005c;
    theTable[221] = 0x00f9;
    theTable[222] = 0x00fa;
    theTable[223] = 0x00ff;
    // e
    theTable[224] = 0x00fc;
    theTable[225] = 0x00f7;
    theTable[226] = 0x0053;
    theTable[227] = 0x0054;
    theTable[228] = 0x0055;
    theTable[229] = 0x0056;
    theTable[230] = 0x0057;
    theTable[231] = 0x0058;
    theTable[232] = 0x0059;
    theTable[233] = 0x005a;
    theTable[234] = 0x00b2;
    theTable[235] = 0x00d4;
    theTable[236] = 0x0023;
    theTable[237] = 0x00d2;
    theTable[238] = 0x00d3;
    theTable[239] = 0x00d5;
    // f
    theTable[240] = 0x0030;
    theTable[241] = 0x0031;
    theTable[242] = 0x0032;
    theTable[243] = 0x0033;
    theTable[244] = 0x0034;
    theTable[245] = 0x0035;
    theTable[246] = 0x0036;
    theTable[247] = 0x0037;
    theTable[248] = 0x0038;
    theTable[249] = 0x0039;
    theTable[250] = 0x00b3;
    theTable[251] = 0x00db;
    theTable[252] = 0x0022;
    theTable[253] = 0x00d9;
    theTable[254] = 0x00da;
    // Index 255 is the last slot. Any lookup with a value outside 0..255 would fall outside this
    // 256-slot array.
    theTable[255] = 0x009f;
  }

  /**
   * Built once from the finished table by the base-class helper, and shared by every instance
   * because it is static and final. If this declaration moved above the static block, theTable
   * would still be null when the helper ran.
   */
  static final Hashtable theHash = initUnicodeHash( theTable );
  /**
   * Also derived once from the same table and shared. Later changes to theTable would reach
   * neither derived structure, because both are computed only here.
   */
  static final byte[] theArray   = initUnicodeArray( theTable );

  /**
   * Does no per-instance work beyond passing the shared structures on, so creating many
   * translators costs no table building.
   */
  public EbcdicCp1026()
  {
    // Passes the table together with the two structures derived from it; all three come from the
    // same table, which keeps them consistent.
    init( theTable, theHash, theArray );
  }
}
