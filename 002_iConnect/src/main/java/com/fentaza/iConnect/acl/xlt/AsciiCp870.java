package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

//*************************************************************************************************
// Description: Translate table object for code page 870
//              This is part of the Adaptive Communication Layer enabling
//              a table driven translation engine
//*************************************************************************************************
// --------------------------------------------------------------
public final class AsciiCp870 extends TranslateAbstract
    // --------------------------------------------------------------
{
    //***********************************************************************
    // Class Variables
    //***********************************************************************
    static final char theTable[];
    static final Hashtable theHash;
    static final byte theArray[];

    //***********************************************************************
    // Static Initializers
    //***********************************************************************
    static
    {
        theTable = new char[256];
        theTable[ 1] = '\u0001';
        theTable[ 2] = '\u0002';
        theTable[ 3] = '\u0003';
        theTable[ 4] = '\u0004';
        theTable[ 5] = '\u0005';
        theTable[ 6] = '\u0006';
        theTable[ 7] = '\u0007';
        theTable[ 8] = '\u0008';
        theTable[ 9] = '\u0009';
        theTable[ 10] = '\n';
        theTable[ 11] = '\u000B';
        theTable[ 12] = '\u000C';
        theTable[ 13] = '\r';
        theTable[ 14] = '\u000E';
        theTable[ 15] = '\u000F';
        theTable[ 16] = '\u0010';
        theTable[ 17] = '\u0011';
        theTable[ 18] = '\u0012';
        theTable[ 19] = '\u0013';
        theTable[ 20] = '\u0014';
        theTable[ 21] = '\u0015';
        theTable[ 22] = '\u0016';
        theTable[ 23] = '\u0017';
        theTable[ 24] = '\u0018';
        theTable[ 25] = '\u0019';
        theTable[ 26] = '\u001A';
        theTable[ 27] = '\u001B';
        theTable[ 28] = '\u001C';
        theTable[ 29] = '\u001D';
        theTable[ 30] = '\u001E';
        theTable[ 31] = '\u001F';
        theTable[ 32] = ' ';
        theTable[ 33] = ']';
        theTable[ 34] = '"';
        theTable[ 35] = '#';
        theTable[ 36] = '$';
        theTable[ 37] = '%';
        theTable[ 38] = '&';
        theTable[ 39] = '\'';
        theTable[ 40] = '(';
        theTable[ 41] = ')';
        theTable[ 42] = '*';
        theTable[ 43] = '+';
        theTable[ 44] = ',';
        theTable[ 45] = '-';
        theTable[ 46] = '.';
        theTable[ 47] = '/';
        theTable[ 48] = '0';
        theTable[ 49] = '1';
        theTable[ 50] = '2';
        theTable[ 51] = '3';
        theTable[ 52] = '4';
        theTable[ 53] = '5';
        theTable[ 54] = '6';
        theTable[ 55] = '7';
        theTable[ 56] = '8';
        theTable[ 57] = '9';
        theTable[ 58] = ':';
        theTable[ 59] = ';';
        theTable[ 60] = '<';
        theTable[ 61] = '=';
        theTable[ 62] = '>';
        theTable[ 63] = '?';
        theTable[ 64] = '@';
        theTable[ 65] = 'A';
        theTable[ 66] = 'B';
        theTable[ 67] = 'C';
        theTable[ 68] = 'D';
        theTable[ 69] = 'E';
        theTable[ 70] = 'F';
        theTable[ 71] = 'G';
        theTable[ 72] = 'H';
        theTable[ 73] = 'I';
        theTable[ 74] = 'J';
        theTable[ 75] = 'K';
        theTable[ 76] = 'L';
        theTable[ 77] = 'M';
        theTable[ 78] = 'N';
        theTable[ 79] = 'O';
        theTable[ 80] = 'P';
        theTable[ 81] = 'Q';
        theTable[ 82] = 'R';
        theTable[ 83] = 'S';
        theTable[ 84] = 'T';
        theTable[ 85] = 'U';
        theTable[ 86] = 'V';
        theTable[ 87] = 'W';
        theTable[ 88] = 'X';
        theTable[ 89] = 'Y';
        theTable[ 90] = 'Z';
        theTable[ 91] = '[';
        theTable[ 92] = '\\';
        theTable[ 93] = '!';
        theTable[ 94] = '^';
        theTable[ 95] = '_';
        theTable[ 96] = '`';
        theTable[ 97] = 'a';
        theTable[ 98] = 'b';
        theTable[ 99] = 'c';
        theTable[100] = 'd';
        theTable[101] = 'e';
        theTable[102] = 'f';
        theTable[103] = 'g';
        theTable[104] = 'h';
        theTable[105] = 'i';
        theTable[106] = 'j';
        theTable[107] = 'k';
        theTable[108] = 'l';
        theTable[109] = 'm';
        theTable[110] = 'n';
        theTable[111] = 'o';
        theTable[112] = 'p';
        theTable[113] = 'q';
        theTable[114] = 'r';
        theTable[115] = 's';
        theTable[116] = 't';
        theTable[117] = 'u';
        theTable[118] = 'v';
        theTable[119] = 'w';
        theTable[120] = 'x';
        theTable[121] = 'y';
        theTable[122] = 'z';
        theTable[123] = '{';
        theTable[124] = '|';
        theTable[125] = '}';
        theTable[126] = '~';
        theTable[127] = '\u007F';
        theTable[128] = '\u20AC';
        theTable[129] = '\uFFFD';
        theTable[130] = '\u201A';
        theTable[131] = '\uFFFD';
        theTable[132] = '\u201E';
        theTable[133] = '\u2026';
        theTable[134] = '\u2020';
        theTable[135] = '\u2021';
        theTable[136] = '\uFFFD';
        theTable[137] = '\u2030';
        theTable[138] = '\u00A6';
        theTable[139] = '\u2039';
        theTable[140] = '\u02C7';
        theTable[141] = '\u00A9';
        theTable[142] = '\uFFFD';
        theTable[143] = '\u00AB';
        theTable[144] = '\uFFFD';
        theTable[145] = '\u2018';
        theTable[146] = '\u2019';
        theTable[147] = '\u201C';
        theTable[148] = '\u201D';
        theTable[149] = '\u2022';
        theTable[150] = '\u2013';
        theTable[151] = '\u2014';
        theTable[152] = '\uFFFD';
        theTable[153] = '\u2122';
        theTable[154] = '\u00B5';
        theTable[155] = '\u203A';
        theTable[156] = '\u00AE';
        theTable[157] = '\u00B6';
        theTable[158] = '\u00BB';
        theTable[159] = '\u00F7';
        theTable[160] = '\u00A0';
        theTable[161] = '\u00E2';
        theTable[162] = '\u00E4';
        theTable[163] = '\u0163';
        theTable[164] = '\u00E1';
        theTable[165] = '\u0103';
        theTable[166] = '\u010D';
        theTable[167] = '\u00E7';
        theTable[168] = '\u0107';
        theTable[169] = '\u00E9';
        theTable[170] = '\u0119';
        theTable[171] = '\u00EB';
        theTable[172] = '\u016F';
        theTable[173] = '\u00ED';
        theTable[174] = '\u00EE';
        theTable[175] = '\u013E';
        theTable[176] = '\u013A';
        theTable[177] = '\u00DF';
        theTable[178] = '\u00C2';
        theTable[179] = '\u00C4';
        theTable[180] = '\u02DD';
        theTable[181] = '\u00C1';
        theTable[182] = '\u0102';
        theTable[183] = '\u010C';
        theTable[184] = '\u00C7';
        theTable[185] = '\u0106';
        theTable[186] = '\u02D8';
        theTable[187] = '\u00C9';
        theTable[188] = '\u0118';
        theTable[189] = '\u00CB';
        theTable[190] = '\u016E';
        theTable[191] = '\u00CD';
        theTable[192] = '\u00CE';
        theTable[193] = '\u013D';
        theTable[194] = '\u0139';
        theTable[195] = '\u00B1';
        theTable[196] = '\u015B';
        theTable[197] = '\u0148';
        theTable[198] = '\u0111';
        theTable[199] = '\u00FD';
        theTable[200] = '\u0159';
        theTable[201] = '\u015F';
        theTable[202] = '\u00B0';
        theTable[203] = '\u0142';
        theTable[204] = '\u0144';
        theTable[205] = '\u0161';
        theTable[206] = '\u00B8';
        theTable[207] = '\u02DB';
        theTable[208] = '\u00A4';
        theTable[209] = '\u0105';
        theTable[210] = '\u00A6';
        theTable[211] = '\u0147';
        theTable[212] = '\u0110';
        theTable[213] = '\u00DD';
        theTable[214] = '\u0158';
        theTable[215] = '\u015E';
        theTable[216] = '\u02D9';
        theTable[217] = '\u0104';
        theTable[218] = '\u017C';
        theTable[219] = '\u0162';
        theTable[220] = '\u017B';
        theTable[221] = '\u00A7';
        theTable[222] = '\u017E';
        theTable[223] = '\u017A';
        theTable[224] = '\u017D';
        theTable[225] = '\u0179';
        theTable[226] = '\u0141';
        theTable[227] = '\u0143';
        theTable[228] = '\u0160';
        theTable[229] = '\u00A8';
        theTable[230] = '\u00B4';
        theTable[231] = '\u00D7';
        theTable[232] = '\u00AD';
        theTable[233] = '\u00F4';
        theTable[234] = '\u00F6';
        theTable[235] = '\u0155';
        theTable[236] = '\u00F3';
        theTable[237] = '\u0151';
        theTable[238] = '\u011A';
        theTable[239] = '\u0171';
        theTable[240] = '\u00FC';
        theTable[241] = '\u00BB';
        theTable[242] = '\u00FA';
        theTable[243] = '\u011B';
        theTable[244] = '\u010F';
        theTable[245] = '\u00D4';
        theTable[246] = '\u00D6';
        theTable[247] = '\u0154';
        theTable[248] = '\u00D3';
        theTable[249] = '\u0150';
        theTable[250] = '\u010E';
        theTable[251] = '\u0170';
        theTable[252] = '\u00DC';
        theTable[253] = '\u0164';
        theTable[254] = '\u00DA';
        theTable[255] = '\u00B7';

        theHash  = initUnicodeHash( theTable );
        theArray = initUnicodeArray( theTable );
    }

    //***********************************************************************
    // Constructors
    //***********************************************************************

    // --------------------------------------------------------------
    public AsciiCp870()
        // --------------------------------------------------------------
    {
        init( theTable, theHash, theArray );
    }

}
