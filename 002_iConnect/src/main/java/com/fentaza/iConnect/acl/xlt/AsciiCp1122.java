/*
 * Translates bytes to chars through a 256-entry table filled in a static initializer. The
 * inherited static helpers then turn that table into a hash and a byte array. The constructor
 * passes these three shared objects to the inherited init, so all instances use identical lookup
 * data. The table must be complete before those helpers run, which the order of the static members
 * guarantees.
 */
package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

/**
 * Final and built only through its constructor, so this table is the only mapping this class can
 * supply.
 */
final public class AsciiCp1122 extends TranslateAbstract {

    /**
     * Indexed by byte value 0 to 255, as in AsciiCp1112. Index 0 is never assigned and stays at
     * the char default of 0.
     */
    final static char[] theTable = new char[256];
    static {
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
        theTable[13] = 13; theTable[14] = 14; theTable[15] = 48;
        theTable[16] = 16; theTable[17] = 17; theTable[18] = 18;
        theTable[19] = 19; theTable[20] = 20; theTable[21] = 21;
        theTable[22] = 22; theTable[23] = 23; theTable[24] = 24;
        theTable[25] = 25; theTable[26] = 26; theTable[27] = 27;
        theTable[28] = 28; theTable[29] = 29; theTable[30] = 30;
        // Self-mapping breaks at 33, 35 and 36, which yield 164, 196 and 197. Index 93 yields 33,
        // so that value moves to a different byte rather than disappearing.
        theTable[31] = 31; theTable[32] = 32; theTable[33] = 164;
        theTable[34] = 34; theTable[35] = 196; theTable[36] = 197;
        theTable[37] = 37; theTable[38] = 38; theTable[39] = 39;
        theTable[40] = 40; theTable[41] = 41; theTable[42] = 42;
        theTable[43] = 43; theTable[44] = 44; theTable[45] = 45;
        theTable[46] = 46; theTable[47] = 47; theTable[48] = 48;
        theTable[49] = 49; theTable[50] = 50; theTable[51] = 51;
        theTable[52] = 52; theTable[53] = 53; theTable[54] = 54;
        theTable[55] = 55; theTable[56] = 56; theTable[57] = 57;
        theTable[58] = 58; theTable[59] = 59; theTable[60] = 60;
        theTable[61] = 61; theTable[62] = 62; theTable[63] = 63;
        // Index 64 yields 214, while index 246 further down yields 64, so the two slots
        // effectively trade places.
        theTable[64] = 214; theTable[65] = 65; theTable[66] = 66;
        theTable[67] = 67; theTable[68] = 68; theTable[69] = 69;
        theTable[70] = 70; theTable[71] = 71; theTable[72] = 72;
        theTable[73] = 73; theTable[74] = 74; theTable[75] = 75;
        theTable[76] = 76; theTable[77] = 77; theTable[78] = 78;
        theTable[79] = 79; theTable[80] = 80; theTable[81] = 81;
        theTable[82] = 82; theTable[83] = 83; theTable[84] = 84;
        theTable[85] = 85; theTable[86] = 86; theTable[87] = 87;
        theTable[88] = 88; theTable[89] = 89; theTable[90] = 90;
        // Indexes 91, 92, 93 and 96 are remapped to 167, 201, 33 and 233; 94 and 95 stay
        // unchanged.
        theTable[91] = 167; theTable[92] = 201; theTable[93] = 33;
        theTable[94] = 94; theTable[95] = 95; theTable[96] = 233;
        theTable[97] = 97; theTable[98] = 98; theTable[99] = 99;
        theTable[100] = 100; theTable[101] = 101; theTable[102] = 102;
        theTable[103] = 103; theTable[104] = 104; theTable[105] = 105;
        theTable[106] = 106; theTable[107] = 107; theTable[108] = 108;
        theTable[109] = 109; theTable[110] = 110; theTable[111] = 111;
        theTable[112] = 112; theTable[113] = 113; theTable[114] = 114;
        theTable[115] = 115; theTable[116] = 116; theTable[117] = 117;
        theTable[118] = 118; theTable[119] = 119; theTable[120] = 120;
        theTable[121] = 121; theTable[122] = 122; theTable[123] = 228;
        theTable[124] = 246; theTable[125] = 229; theTable[126] = 252;
        // Indexes 127 through 158, plus index 243, all yield 255, so 33 bytes collapse onto one
        // char. Index 159 breaks the run with 247.
        theTable[127] = 255; theTable[128] = 255; theTable[129] = 255;
        theTable[130] = 255; theTable[131] = 255; theTable[132] = 255;
        theTable[133] = 255; theTable[134] = 255; theTable[135] = 255;
        theTable[136] = 255; theTable[137] = 255; theTable[138] = 255;
        theTable[139] = 255; theTable[140] = 255; theTable[141] = 255;
        theTable[142] = 255; theTable[143] = 255; theTable[144] = 255;
        theTable[145] = 255; theTable[146] = 255; theTable[147] = 255;
        theTable[148] = 255; theTable[149] = 255; theTable[150] = 255;
        theTable[151] = 255; theTable[152] = 255; theTable[153] = 255;
        theTable[154] = 255; theTable[155] = 255; theTable[156] = 255;
        theTable[157] = 255; theTable[158] = 255; theTable[159] = 247;
        theTable[160] = 160; theTable[161] = 226; theTable[162] = 123;
        theTable[163] = 224; theTable[164] = 225; theTable[165] = 227;
        theTable[166] = 125; theTable[167] = 231; theTable[168] = 241;
        // Written as a char literal instead of a number; it is stored exactly like the numeric
        // entries around it.
        theTable[169] = '`'; theTable[170] = 234; theTable[171] = 235;
        theTable[172] = 232; theTable[173] = 237; theTable[174] = 238;
        theTable[175] = 239; theTable[176] = 236; theTable[177] = 223;
        theTable[178] = 194; theTable[179] = 35; theTable[180] = 192;
        theTable[181] = 193; theTable[182] = 195; theTable[183] = 36;
        theTable[184] = 199; theTable[185] = 209; theTable[186] = 248;
        theTable[187] = 92; theTable[188] = 202; theTable[189] = 203;
        theTable[190] = 200; theTable[191] = 205; theTable[192] = 206;
        theTable[193] = 207; theTable[194] = 204; theTable[195] = 216;
        theTable[196] = 171; theTable[197] = 187; theTable[198] = 353;
        theTable[199] = 253; theTable[200] = 382; theTable[201] = 177;
        theTable[202] = 176; theTable[203] = 170; theTable[204] = 186;
        theTable[205] = 230; theTable[206] = 184; theTable[207] = 198;
        theTable[208] = 93; theTable[209] = 181; theTable[210] = 161;
        theTable[211] = 191; theTable[212] = 352; theTable[213] = 221;
        theTable[214] = 381; theTable[215] = 174; theTable[216] = 162;
        theTable[217] = 163; theTable[218] = 165; theTable[219] = 183;
        theTable[220] = 169; theTable[221] = 91; theTable[222] = 182;
        theTable[223] = 188; theTable[224] = 189; theTable[225] = 190;
        theTable[226] = 172; theTable[227] = 124; theTable[228] = 8254;
        theTable[229] = 168; theTable[230] = 180; theTable[231] = 215;
        theTable[232] = 173; theTable[233] = 244; theTable[234] = 166;
        theTable[235] = 242; theTable[236] = 243; theTable[237] = 245;
        theTable[238] = 185; theTable[239] = 251; theTable[240] = 126;
        theTable[241] = 249; theTable[242] = 250; theTable[243] = 255;
        theTable[244] = 178; theTable[245] = 212; theTable[246] = 64;
        theTable[247] = 210; theTable[248] = 211; theTable[249] = 213;
        theTable[250] = 179; theTable[251] = 219; theTable[252] = 220;
        // Index 255 yields 32, so it matches index 32 in the same way that index 15 yields 48 and
        // matches index 48.
        theTable[253] = 217; theTable[254] = 218; theTable[255] = 32;
    }

    /**
     * Computed once when the class loads, from a table in which values repeat: 255 appears at 33
     * indexes.
     */
    final static Hashtable theHash = initUnicodeHash(theTable);
    /**
     * Built once from the same table and shared by every instance.
     */
    final static byte[] theArray = initUnicodeArray(theTable);

    public AsciiCp1122 () {
        // Every construction passes the same static table, hash and array to init, so nothing here
        // is built separately for each instance.
        super.init(theTable,theHash,theArray);
    }

}//AsciiCp1122
