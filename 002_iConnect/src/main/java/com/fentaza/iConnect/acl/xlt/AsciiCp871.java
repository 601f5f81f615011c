package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

//***************************************************************************************************
// Description: Translate table object for code page 871
//              This is part of the Adaptive Communication Layer enabling
//              a table driven translation engine
//***************************************************************************************************
// --------------------------------------------------------------
public final class AsciiCp871 extends TranslateAbstract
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
        theTable[ 33] = '\u00C6';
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
        theTable[ 64] = '\u00D0';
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
        theTable[ 91] = '\u00DE';
        theTable[ 92] = '\u00B4';
        theTable[ 93] = '!';
        theTable[ 94] = '\u00D6';
        theTable[ 95] = '_';
        theTable[ 96] = '\u00F0';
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
        theTable[123] = '\u00FE';
        theTable[124] = '\u00A6';
        theTable[125] = '\u00E6';
        theTable[126] = '\u00F6';
        theTable[127] = '\u007F';
        theTable[128] = '\u20AC';
        theTable[129] = '\uFFFD';
        theTable[130] = '\u201A';
        theTable[131] = '\u0192';
        theTable[132] = '\u201E';
        theTable[133] = '\u2026';
        theTable[134] = '\u2020';
        theTable[135] = '\u2021';
        theTable[136] = '\u02C6';
        theTable[137] = '\u2030';
        theTable[138] = '\u0160';
        theTable[139] = '\u2039';
        theTable[140] = '\u0152';
        theTable[141] = '\uFFFD';
        theTable[142] = '\uFFFD';
        theTable[143] = '\uFFFD';
        theTable[144] = '\uFFFD';
        theTable[145] = '\u2018';
        theTable[146] = '\u2019';
        theTable[147] = '\u201C';
        theTable[148] = '\u201D';
        theTable[149] = '\u2022';
        theTable[150] = '\u2013';
        theTable[151] = '\u2014';
        theTable[152] = '\u02DC';
        theTable[153] = '\u2122';
        theTable[154] = '\u0161';
        theTable[155] = '\u203A';
        theTable[156] = '\u0153';
        theTable[157] = '\uFFFD';
        theTable[158] = '\uFFFD';
        theTable[159] = '\u00F7';
        theTable[160] = '\u00A0';
        theTable[161] = '\u00E2';
        theTable[162] = '\u00E4';
        theTable[163] = '\u00E0';
        theTable[164] = '\u00E1';
        theTable[165] = '\u00E3';
        theTable[166] = '\u00E5';
        theTable[167] = '\u00E7';
        theTable[168] = '\u00F1';
        theTable[169] = '\u00E9';
        theTable[170] = '\u00EA';
        theTable[171] = '\u00EB';
        theTable[172] = '\u00E8';
        theTable[173] = '\u00ED';
        theTable[174] = '\u00EE';
        theTable[175] = '\u00EF';
        theTable[176] = '\u00EC';
        theTable[177] = '\u00DF';
        theTable[178] = '\u00C2';
        theTable[179] = '\u00C4';
        theTable[180] = '\u00C0';
        theTable[181] = '\u00C1';
        theTable[182] = '\u00C3';
        theTable[183] = '\u00C5';
        theTable[184] = '\u00C7';
        theTable[185] = '\u00D1';
        theTable[186] = '\u00F8';
        theTable[187] = '\u00C9';
        theTable[188] = '\u00CA';
        theTable[189] = '\u00CB';
        theTable[190] = '\u00C8';
        theTable[191] = '\u00CD';
        theTable[192] = '\u00CE';
        theTable[193] = '\u00CF';
        theTable[194] = '\u00CC';
        theTable[195] = '\u00D8';
        theTable[196] = '\u00AB';
        theTable[197] = '\u00BB';
        theTable[198] = '`';
        theTable[199] = '\u00FD';
        theTable[200] = '{';
        theTable[201] = '\u00B1';
        theTable[202] = '\u00B0';
        theTable[203] = '\u00AA';
        theTable[204] = '\u00BA';
        theTable[205] = '}';
        theTable[206] = '\u00B8';
        theTable[207] = ']';
        theTable[208] = '\u00A4';
        theTable[209] = '\u00B5';
        theTable[210] = '\u00A1';
        theTable[211] = '\u00BF';
        theTable[212] = '@';
        theTable[213] = '\u00DD';
        theTable[214] = '[';
        theTable[215] = '\u00AE';
        theTable[216] = '\u00A2';
        theTable[217] = '\u00A3';
        theTable[218] = '\u00A5';
        theTable[219] = '\u00B7';
        theTable[220] = '\u00A9';
        theTable[221] = '\u00A7';
        theTable[222] = '\u00B6';
        theTable[223] = '\u00BC';
        theTable[224] = '\u00BD';
        theTable[225] = '\u00BE';
        theTable[226] = '\u00AC';
        theTable[227] = '|';
        theTable[228] = '\u00AF';
        theTable[229] = '\u00A8';
        theTable[230] = '\\';
        theTable[231] = '\u00D7';
        theTable[232] = '\u00AD';
        theTable[233] = '\u00F4';
        theTable[234] = '~';
        theTable[235] = '\u00F2';
        theTable[236] = '\u00F3';
        theTable[237] = '\u00F5';
        theTable[238] = '\u00B9';
        theTable[239] = '\u00FB';
        theTable[240] = '\u00FC';
        theTable[241] = '\u00F9';
        theTable[242] = '\u00FA';
        theTable[243] = '\u00FF';
        theTable[244] = '\u00B2';
        theTable[245] = '\u00D4';
        theTable[246] = '^';
        theTable[247] = '\u00D2';
        theTable[248] = '\u00D3';
        theTable[249] = '\u00D5';
        theTable[250] = '\u00B3';
        theTable[251] = '\u00DB';
        theTable[252] = '\u00DC';
        theTable[253] = '\u00D9';
        theTable[254] = '\u00DA';
        theTable[255] = '\u0178';

        theHash  = initUnicodeHash( theTable );
        theArray = initUnicodeArray( theTable );
    }

    //***********************************************************************
    // Constructors
    //***********************************************************************

    // --------------------------------------------------------------
    public AsciiCp871()
        // --------------------------------------------------------------
    {
        init( theTable, theHash, theArray );
    }

}
