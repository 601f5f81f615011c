/*
 * Maps each of the 256 possible byte values to one char through a fixed table that a static
 * initializer fills. The inherited helpers initUnicodeHash and initUnicodeArray then build a hash
 * and a byte array from that table. The constructor hands those three class-wide objects to the
 * inherited init, so every instance works from the same shared lookup data. The order of the
 * static members matters: the table must be filled before the hash and array are built from it.
 */
package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

/**
 * Declared final, so no subclass can change this mapping, and its only constructor is what links
 * it to the inherited translation code.
 */
final public class AsciiCp1112 extends TranslateAbstract {

    /**
     * Indexed by an unsigned byte value from 0 to 255. Index 0 is never assigned and keeps the
     * char default of 0. Values above 255, such as 8217, still fit because a char holds 16 bits.
     */
    final static char[] theTable = new char[256];
    static {
        // Most low indexes map to themselves, so index 1 yields char 1, but the exceptions further
        // down show the table is not a plain identity.
        theTable[1] =  1;
        theTable[2] =  2;
        theTable[3] =  3;
        theTable[4] =  4;
        theTable[5] =  5;
        theTable[6] =  6;
        theTable[7] =  7;
        theTable[8] =  8;
        theTable[9] =  9;
        theTable[10] = 10; theTable[11] = 11; theTable[12] = 12;
        // Index 15 yields 48, the same value that index 48 yields, so two different bytes give one
        // char.
        theTable[13] = 13; theTable[14] = 14; theTable[15] = 48;
        theTable[16] = 16; theTable[17] = 17; theTable[18] = 18;
        theTable[19] = 19; theTable[20] = 20; theTable[21] = 21;
        theTable[22] = 22; theTable[23] = 23; theTable[24] = 24;
        theTable[25] = 25; theTable[26] = 26; theTable[27] = 27;
        theTable[28] = 28; theTable[29] = 29; theTable[30] = 30;
        theTable[31] = 31; theTable[32] = 32; theTable[33] = 33;
        theTable[34] = 34; theTable[35] = 35; theTable[36] = 36;
        theTable[37] = 37; theTable[38] = 38; theTable[39] = 39;
        theTable[40] = 40; theTable[41] = 41; theTable[42] = 42;
        theTable[43] = 43; theTable[44] = 44; theTable[45] = 45;
        theTable[46] = 46; theTable[47] = 47; theTable[48] = 48;
        theTable[49] = 49; theTable[50] = 50; theTable[51] = 51;
        theTable[52] = 52; theTable[53] = 53; theTable[54] = 54;
        theTable[55] = 55; theTable[56] = 56; theTable[57] = 57;
        theTable[58] = 58; theTable[59] = 59; theTable[60] = 60;
        theTable[61] = 61; theTable[62] = 62; theTable[63] = 63;
        theTable[64] = 64; theTable[65] = 65; theTable[66] = 66;
        theTable[67] = 67; theTable[68] = 68; theTable[69] = 69;
        theTable[70] = 70; theTable[71] = 71; theTable[72] = 72;
        theTable[73] = 73; theTable[74] = 74; theTable[75] = 75;
        theTable[76] = 76; theTable[77] = 77; theTable[78] = 78;
        theTable[79] = 79; theTable[80] = 80; theTable[81] = 81;
        theTable[82] = 82; theTable[83] = 83; theTable[84] = 84;
        theTable[85] = 85; theTable[86] = 86; theTable[87] = 87;
        theTable[88] = 88; theTable[89] = 89; theTable[90] = 90;
        // The run of self-mapping entries breaks at 91, 93, 94 and 124, which yield 162, 124, 172
        // and 166, while index 92 stays 92.
        theTable[91] = 162;
        theTable[92] = 92; theTable[93] = 124; theTable[94] = 172;
        theTable[95] = 95; theTable[96] = 96; theTable[97] = 97;
        theTable[98] = 98; theTable[99] = 99; theTable[100] = 100;
        theTable[101] = 101; theTable[102] = 102; theTable[103] = 103;
        theTable[104] = 104; theTable[105] = 105; theTable[106] = 106;
        theTable[107] = 107; theTable[108] = 108; theTable[109] = 109;
        theTable[110] = 110; theTable[111] = 111; theTable[112] = 112;
        theTable[113] = 113; theTable[114] = 114; theTable[115] = 115;
        theTable[116] = 116; theTable[117] = 117; theTable[118] = 118;
        theTable[119] = 119; theTable[120] = 120; theTable[121] = 121;
        theTable[122] = 122; theTable[123] = 123; theTable[124] = 166;
        // Every index from 127 through 158, and also index 243, yields 8217. That makes 33
        // different bytes collapse onto one char, and they cannot be told apart after translation.
        theTable[125] = 125; theTable[126] = 126; theTable[127] = 8217;
        theTable[128] = 8217;
        theTable[129] = 8217;
        theTable[130] = 8217;
        theTable[131] = 8217;
        theTable[132] = 8217;
        theTable[133] = 8217;
        theTable[134] = 8217;
        theTable[135] = 8217;
        theTable[136] = 8217;
        theTable[137] = 8217;
        theTable[138] = 8217;
        theTable[139] = 8217;
        theTable[140] = 8217;
        theTable[141] = 8217;
        theTable[142] = 8217;
        theTable[143] = 8217;
        theTable[144] = 8217;
        theTable[145] = 8217;
        theTable[146] = 8217;
        theTable[147] = 8217;
        theTable[148] = 8217;
        theTable[149] = 8217;
        theTable[150] = 8217;
        theTable[151] = 8217;
        theTable[152] = 8217;
        theTable[153] = 8217;
        theTable[154] = 8217;
        theTable[155] = 8217;
        theTable[156] = 8217;
        theTable[157] = 8217;
        theTable[158] = 8217;
        theTable[159] = 247;
        theTable[160] = 160;
        theTable[161] = 353;
        theTable[162] = 228;
        theTable[163] = 261;
        theTable[164] = 303;
        theTable[165] = 363;
        theTable[166] = 229;
        theTable[167] = 275;
        theTable[168] = 382;
        theTable[169] = 233;
        theTable[170] = 281;
        theTable[171] = 279;
        theTable[172] = 269;
        theTable[173] = 371;
        theTable[174] = 8222;
        theTable[175] = 8220;
        theTable[176] = 291;
        theTable[177] = 223;
        theTable[178] = 352;
        theTable[179] = 196;
        theTable[180] = 260;
        theTable[181] = 302;
        theTable[182] = 362;
        theTable[183] = 197;
        theTable[184] = 274;
        theTable[185] = 381;
        theTable[186] = 248;
        theTable[187] = 201;
        theTable[188] = 280;
        theTable[189] = 278;
        theTable[190] = 268;
        theTable[191] = 370;
        theTable[192] = 298;
        theTable[193] = 315;
        theTable[194] = 290;
        theTable[195] = 216;
        theTable[196] = 171;
        theTable[197] = 187;
        theTable[198] = 257;
        theTable[199] = 380;
        theTable[200] = 324;
        theTable[201] = 177;
        theTable[202] = 176;
        theTable[203] = 342;
        theTable[204] = 343;
        theTable[205] = 230;
        theTable[206] = 311;
        theTable[207] = 198;
        theTable[208] = 164;
        theTable[209] = 181;
        theTable[210] = 8221;
        theTable[211] = 378;
        theTable[212] = 256;
        theTable[213] = 379;
        theTable[214] = 323;
        theTable[215] = 174;
        theTable[216] = 94;
        theTable[217] = 163;
        theTable[218] = 299;
        theTable[219] = 183;
        theTable[220] = 169;
        theTable[221] = 167;
        theTable[222] = 182;
        theTable[223] = 188;
        theTable[224] = 189;
        theTable[225] = 190;
        theTable[226] = 91;
        theTable[227] = 93;
        theTable[228] = 377;
        theTable[229] = 310;
        theTable[230] = 316;
        theTable[231] = 215;
        theTable[232] = 173;
        theTable[233] = 333;
        theTable[234] = 246;
        theTable[235] = 326;
        theTable[236] = 243;
        theTable[237] = 245;
        theTable[238] = 185;
        theTable[239] = 263;
        theTable[240] = 252;
        theTable[241] = 322;
        theTable[242] = 347;
        theTable[243] = 8217;
        theTable[244] = 178;
        theTable[245] = 332;
        theTable[246] = 214;
        theTable[247] = 325;
        theTable[248] = 211;
        theTable[249] = 213;
        theTable[250] = 179;
        theTable[251] = 262;
        theTable[252] = 220;
        theTable[253] = 321;
        theTable[254] = 346;
        // Index 255 yields 32, the same value as index 32.
        theTable[255] = 32;
    }

    /**
     * Computed once when the class loads, from the filled table. The table it receives has
     * repeated values, for example 8217 at 33 indexes and 48 at two.
     */
    final static Hashtable theHash = initUnicodeHash(theTable);
    /**
     * Also built once per class load from the same table, and shared by all instances rather than
     * rebuilt for each one.
     */
    final static byte[] theArray = initUnicodeArray(theTable);

    public AsciiCp1112 () {
        // Each construction passes the same three static objects to init; no per-instance table is
        // built here.
        super.init(theTable,theHash,theArray);
    }

}//AsciiCp1112
