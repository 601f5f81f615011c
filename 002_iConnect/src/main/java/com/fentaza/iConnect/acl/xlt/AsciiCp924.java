/*
 * Builds, once at class load, a fixed 256-entry index-to-char table and derives a Hashtable and a
 * byte array from it with the inherited initUnicodeHash and initUnicodeArray. Each constructor
 * hands the three shared static objects to the inherited init. Every index from 1 to 255 is
 * assigned, so only index 0 relies on the char default of 0. Indices 0 to 127 map to equal values
 * except 91, 93 and 124. The upper half holds mostly values above 0x7F, with one value repeated at
 * several indices.
 */
package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

/**
 * This class represents the code page 924 translation table.
 * <p>Notes:
 * <ol type="1">
 *   <li> This class is not thread-safe
 * </ol>
 */
public final class AsciiCp924 extends TranslateAbstract {

	/**
	 * Only the reference is final; elements remain writable and are shared by every instance.
	 */
	static final char[] theTable;
	/**
	 * Built once from theTable by initUnicodeHash; its raw key and value types come from that
	 * method.
	 */
	static final Hashtable theHash;
	/**
	 * Built once from theTable by initUnicodeArray and shared by every instance.
	 */
	static final byte[] theArray;

	static {
		// Index 0 is never assigned; a new char array is all zero, so it maps to 0.
		char[] buffer= new char[256];
		// Indices 1 to 32 map to equal values, e.g. index 27 yields 0x1B.
		buffer[1]= (char)0x01;
		buffer[2]= (char)0x02;
		buffer[3]= (char)0x03;
		buffer[4]= (char)0x04;
		buffer[5]= (char)0x05;
		buffer[6]= (char)0x06;
		buffer[7]= (char)0x07;
		buffer[8]= (char)0x08;
		buffer[9]= (char)0x09;
		buffer[10]= (char)0x0A;
		buffer[11]= (char)0x0B;
		buffer[12]= (char)0x0C;
		buffer[13]= (char)0x0D;
		buffer[14]= (char)0x0E;
		buffer[15]= (char)0x0F;
		buffer[16]= (char)0x10;
		buffer[17]= (char)0x11;
		buffer[18]= (char)0x12;
		buffer[19]= (char)0x13;
		buffer[20]= (char)0x14;
		buffer[21]= (char)0x15;
		buffer[22]= (char)0x16;
		buffer[23]= (char)0x17;
		buffer[24]= (char)0x18;
		buffer[25]= (char)0x19;
		buffer[26]= (char)0x1A;
		buffer[27]= (char)0x1B;
		buffer[28]= (char)0x1C;
		buffer[29]= (char)0x1D;
		buffer[30]= (char)0x1E;
		buffer[31]= (char)0x1F;
		buffer[32]= (char)0x20;
		// Indices 33 to 90 hold ASCII literals equal to their index, e.g. index 65 is 'A', which
		// is 0x41.
		buffer[33]= '!';
		buffer[34]= '"';
		buffer[35]= '#';
		buffer[36]= '$';
		buffer[37]= '%';
		buffer[38]= '&';
		buffer[39]= '\'';
		buffer[40]= '(';
		buffer[41]= ')';
		buffer[42]= '*';
		buffer[43]= '+';
		buffer[44]= ',';
		buffer[45]= '-';
		buffer[46]= '.';
		buffer[47]= '/';
		buffer[48]= '0';
		buffer[49]= '1';
		buffer[50]= '2';
		buffer[51]= '3';
		buffer[52]= '4';
		buffer[53]= '5';
		buffer[54]= '6';
		buffer[55]= '7';
		buffer[56]= '8';
		buffer[57]= '9';
		buffer[58]= ':';
		buffer[59]= ';';
		buffer[60]= '<';
		buffer[61]= '=';
		buffer[62]= '>';
		buffer[63]= '?';
		buffer[64]= '@';
		buffer[65]= 'A';
		buffer[66]= 'B';
		buffer[67]= 'C';
		buffer[68]= 'D';
		buffer[69]= 'E';
		buffer[70]= 'F';
		buffer[71]= 'G';
		buffer[72]= 'H';
		buffer[73]= 'I';
		buffer[74]= 'J';
		buffer[75]= 'K';
		buffer[76]= 'L';
		buffer[77]= 'M';
		buffer[78]= 'N';
		buffer[79]= 'O';
		buffer[80]= 'P';
		buffer[81]= 'Q';
		buffer[82]= 'R';
		buffer[83]= 'S';
		buffer[84]= 'T';
		buffer[85]= 'U';
		buffer[86]= 'V';
		buffer[87]= 'W';
		buffer[88]= 'X';
		buffer[89]= 'Y';
		buffer[90]= 'Z';
		// Index 91 holds a non-ASCII value; the value 0x5B, '[', is placed at 213 instead.
		buffer[91]= (char)0x00DD;
		// 0x5C equals its index 92, so this entry is an identity mapping despite the hex form.
		buffer[92]= (char)0x005C;
		// Index 93 gets '|' (0x7C), not ']'; ']' sits at 229, and 0x7C occurs only here because
		// index 124 holds another value.
		buffer[93]= '|';
		buffer[94]= '^';
		buffer[95]= '_';
		buffer[96]= '`';
		buffer[97]= 'a';
		buffer[98]= 'b';
		buffer[99]= 'c';
		buffer[100]= 'd';
		buffer[101]= 'e';
		buffer[102]= 'f';
		buffer[103]= 'g';
		buffer[104]= 'h';
		buffer[105]= 'i';
		buffer[106]= 'j';
		buffer[107]= 'k';
		buffer[108]= 'l';
		buffer[109]= 'm';
		buffer[110]= 'n';
		buffer[111]= 'o';
		buffer[112]= 'p';
		buffer[113]= 'q';
		buffer[114]= 'r';
		buffer[115]= 's';
		buffer[116]= 't';
		buffer[117]= 'u';
		buffer[118]= 'v';
		buffer[119]= 'w';
		buffer[120]= 'x';
		buffer[121]= 'y';
		buffer[122]= 'z';
		buffer[123]= '{';
		// Index 124 holds 0x0160 rather than '|'; indices 125 to 127 return to equal values.
		buffer[124]= (char)0x0160;
		buffer[125]= (char)0x007D;
		buffer[126]= (char)0x007E;
		buffer[127]= (char)0x007F;
		// From index 128 upward the values lie above 0x7F, except '[' at 213 and ']' at 229.
		buffer[128]= (char)0x00A8;
		// 0xFFFD fills seven indices: 129, 141, 143, 144, 157, 206 and 230, so a value-to-index
		// lookup for it cannot name a single index.
		buffer[129]= (char)0xFFFD;
		buffer[130]= (char)0x201A;
		buffer[131]= (char)0x0192;
		buffer[132]= (char)0x201E;
		buffer[133]= (char)0x2026;
		buffer[134]= (char)0x2020;
		buffer[135]= (char)0x2021;
		buffer[136]= (char)0x02C6;
		buffer[137]= (char)0x2030;
		buffer[138]= (char)0x00B4;
		buffer[139]= (char)0x2039;
		buffer[140]= (char)0x00B8;
		buffer[141]= (char)0xFFFD;
		buffer[142]= (char)0x00A6;
		buffer[143]= (char)0xFFFD;
		buffer[144]= (char)0xFFFD;
		buffer[145]= (char)0x2018;
		buffer[146]= (char)0x2019;
		buffer[147]= (char)0x201C;
		buffer[148]= (char)0x201D;
		buffer[149]= (char)0x2022;
		buffer[150]= (char)0x2013;
		buffer[151]= (char)0x2014;
		buffer[152]= (char)0x02DC;	//small tilde
		buffer[153]= (char)0x2122;
		buffer[154]= (char)0x00BC;
		buffer[155]= (char)0x203A;
		buffer[156]= (char)0x00A4;
		buffer[157]= (char)0xFFFD;
		buffer[158]= (char)0x00BD;
		// Many entries from here on match the same indices in AsciiCp905, e.g. 161 to 166 and 169
		// to 175.
		buffer[159]= (char)0x00F7;
		buffer[160]= (char)0x00A0;
		buffer[161]= (char)0x00E2; //a
		buffer[162]= (char)0x00E4; //a
		buffer[163]= (char)0x00E0; //a
		buffer[164]= (char)0x00E1; //a
		buffer[165]= (char)0x00E3; //a
		buffer[166]= (char)0x00E5; //a
		buffer[167]= (char)0x00E7; //c
		buffer[168]= (char)0x00F1;
		buffer[169]= (char)0x00E9; //e
		buffer[170]= (char)0x00EA; //e
		buffer[171]= (char)0x00EB; //e
		buffer[172]= (char)0x00E8; //e
		buffer[173]= (char)0x00ED; //i
		buffer[174]= (char)0x00EE; //i
		buffer[175]= (char)0x00EF; //i
		buffer[176]= (char)0x00EC; //i
		buffer[177]= (char)0x00DF;
		buffer[178]= (char)0x00C2; //A
		buffer[179]= (char)0x00C4; //A
		buffer[180]= (char)0x00C0; //A
		buffer[181]= (char)0x00C1; //A
		buffer[182]= (char)0x00C3; //A
		buffer[183]= (char)0x00C5; //A
		buffer[184]= (char)0x00C7; //C
		buffer[185]= (char)0x00D1;
		buffer[186]= (char)0x00F8;
		buffer[187]= (char)0x00C9; //E
		buffer[188]= (char)0x00CA; //E
		buffer[189]= (char)0x00CB; //E
		buffer[190]= (char)0x00C8; //E
		buffer[191]= (char)0x00CD; //I
		buffer[192]= (char)0x00CE; //I
		buffer[193]= (char)0x00CF; //I
		buffer[194]= (char)0x00CC; //I
		buffer[195]= (char)0x00D8;
		buffer[196]= (char)0x00AB;
		buffer[197]= (char)0x00BB;
		buffer[198]= (char)0x00F0;
		buffer[199]= (char)0x00FD;
		buffer[200]= (char)0x00FE;
		buffer[201]= (char)0x00B1;
		buffer[202]= (char)0x00B0;
		buffer[203]= (char)0x00AA;
		buffer[204]= (char)0x00BA;
		buffer[205]= (char)0x00E6;
		buffer[206]= (char)0xFFFD;
		buffer[207]= (char)0x00C6;
		// 0x20AC exceeds 0xFF, so entries need the full char range; casting such a value to byte
		// would drop its high bits.
		buffer[208]= (char)0x20AC;
		buffer[209]= (char)0x00B5;
		buffer[210]= (char)0x00A1; //I
		buffer[211]= (char)0x00BF;
		buffer[212]= (char)0x00D0;
		// '[' is placed at index 213, because index 91 holds another value.
		buffer[213]= '[';
		buffer[214]= (char)0x00DE;
		buffer[215]= (char)0x00AE;
		buffer[216]= (char)0x00A2;
		buffer[217]= (char)0x00A3;
		buffer[218]= (char)0x00A5; //Y=
		buffer[219]= (char)0x00B7;
		buffer[220]= (char)0x00A9;
		buffer[221]= (char)0x00A7;
		buffer[222]= (char)0x00B6;
		buffer[223]= (char)0x0152;	//OE
		buffer[224]= (char)0x0153;	// oe	
		buffer[225]= (char)0x0178;	//Y with diaeresis
		buffer[226]= (char)0x00AC;
		buffer[227]= (char)0x0161;	//s with caron
		buffer[228]= (char)0x00AF;
		// ']' is placed at index 229, because index 93 has taken '|'.
		buffer[229]= ']';
		buffer[230]= (char)0xFFFD;
		buffer[231]= (char)0x00D7; //x
		buffer[232]= (char)0x00AD;
		buffer[233]= (char)0x00F4; //o
		buffer[234]= (char)0x00F6; //o
		buffer[235]= (char)0x00F2; //o
		buffer[236]= (char)0x00F3; //o
		buffer[237]= (char)0x00F5; //o
		buffer[238]= (char)0x00B9;
		buffer[239]= (char)0x00FB; //u
		buffer[240]= (char)0x00FC; //u
		buffer[241]= (char)0x00F9; //u
		buffer[242]= (char)0x00FA; //u
		buffer[243]= (char)0x00FF; //y
		buffer[244]= (char)0x00B2;
		buffer[245]= (char)0x00D4; //O
		buffer[246]= (char)0x00D6; //O
		buffer[247]= (char)0x00D2; //O
		buffer[248]= (char)0x00D3; //O
		buffer[249]= (char)0x00D5; //O
		buffer[250]= (char)0x00B3;
		buffer[251]= (char)0x00DB; //U
		buffer[252]= (char)0x00DC; //U
		buffer[253]= (char)0x00D9; //U
		buffer[254]= (char)0x00DA; //U
		// Index 255 is assigned here, unlike in AsciiCp905, so no index above 0 falls back to the
		// default.
		buffer[255]= (char)0x00BE;
		// theTable and buffer are one array, so the builders below read every assignment made
		// above.
		theTable= buffer;
		// Both derived structures come from the completed table, so new or changed entries belong
		// above these calls.
		theHash= initUnicodeHash(theTable);
		theArray= initUnicodeArray(theTable);
	}

	/**
	 * Constructor of Translation table for
	 * code page 924.
	 */
	public AsciiCp924() {
		// Hands the shared static objects directly to init; nothing here copies them, so every
		// instance receives the same table.
		init(theTable,theHash,theArray);
	}
}
