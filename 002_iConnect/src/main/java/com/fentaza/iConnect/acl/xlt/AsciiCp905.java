/*
 * Builds, once at class load, a fixed 256-entry table that maps each index to a char, then derives
 * a Hashtable and a byte array from it through the inherited initUnicodeHash and initUnicodeArray.
 * Each constructor call hands these three shared static objects to the inherited init. Indices 1
 * to 32, digits and both letter ranges map to equal values. Several ASCII punctuation values sit
 * at higher indices. Indices never assigned keep the char default of 0.
 */
package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

/**
 * This class represents the code page 905 translation table.
 * <p>Notes:
 * <ol type="1">
 *   <li> This class is not thread-safe
 * </ol>
 */
public final class AsciiCp905 extends TranslateAbstract {

	/**
	 * final fixes only the reference; the elements stay writable and are shared by all instances.
	 */
	static final char[] theTable;
	/**
	 * Built once from theTable by initUnicodeHash; being a raw Hashtable, its key and value types
	 * come from that method.
	 */
	static final Hashtable theHash;
	/**
	 * Built once from theTable by initUnicodeArray and shared by every instance.
	 */
	static final byte[] theArray;

	static {
		// A new char array is all zero, so index 0 and every index skipped below map to char 0
		// without an explicit line.
		char[] buffer= new char[256];
		// Indices 1 to 32 map to equal values, e.g. index 10 yields 0x0A.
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
		// Indices 33 to 35 hold non-ASCII values; the ASCII chars with those codes sit elsewhere:
		// '!' at 93, '"' at 252 and '#' at 246.
		buffer[33]= (char)0x011E; //G
		buffer[34]= (char)0x00DC; //U
		buffer[35]= (char)0x00D6; //O
		// Index 36 is left unset and stays 0; '$' is placed at 213 instead.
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
		// Index 64 holds a non-ASCII value; '@' is placed at 214.
		buffer[64]= (char)0x015E; //S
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
		// Indices 91 and 92 differ from ASCII; the values 0x5B and 0x5C appear at 184 and 240.
		buffer[91]= (char)0x00C7; //C
		buffer[92]= (char)0x00FC; //u
		buffer[93]= '!';
		buffer[94]= '^';
		buffer[95]= '_';
		// Index 96 is left unset and stays 0; the value 0x60 is placed at 199.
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
		// Indices 123 to 126 differ from ASCII; 0x7B, 0x7C, 0x7D and 0x7E appear at 167, 227, 198
		// and 234.
		buffer[123]= (char)0x00E7; //c
		buffer[124]= (char)0x015F; //s
		buffer[125]= (char)0x011F; //g
		buffer[126]= (char)0x00F6; //o
		// Indices 127 to 158 are skipped, so all 32 of them map to 0, the same value as index 0.
		buffer[159]= (char)0x00F7;
		buffer[160]= (char)0x00A0;
		buffer[161]= (char)0x00E2; //a
		buffer[162]= (char)0x00E4; //a
		buffer[163]= (char)0x00E0; //a
		buffer[164]= (char)0x00E1; //a
		buffer[165]= (char)0x00E3; //a
		buffer[166]= (char)0x00E5; //a
		buffer[167]= (char)0x007B;
		buffer[168]= (char)0x00F1;
		buffer[169]= (char)0x00E9; //e
		buffer[170]= (char)0x00EA; //e
		buffer[171]= (char)0x00EB; //e
		buffer[172]= (char)0x00E8; //e
		buffer[173]= (char)0x00ED; //i
		buffer[174]= (char)0x00EE; //i
		buffer[175]= (char)0x00EF; //i
		buffer[176]= (char)0x0131; //i
		buffer[177]= (char)0x00DF;
		buffer[178]= (char)0x00C2; //A
		buffer[179]= (char)0x00C4; //A
		buffer[180]= (char)0x00C0; //A
		buffer[181]= (char)0x00C1; //A
		buffer[182]= (char)0x00C3; //A
		buffer[183]= (char)0x00C5; //A
		buffer[184]= (char)0x005B;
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
		buffer[198]= (char)0x007D;
		buffer[199]= (char)0x0060;
		buffer[200]= (char)0x00A6;
		buffer[201]= (char)0x00B1;
		buffer[202]= (char)0x00B0;
		buffer[203]= (char)0x00AA;
		buffer[204]= (char)0x00BA;
		buffer[205]= (char)0x00E6;
		buffer[206]= (char)0x00B8;
		buffer[207]= (char)0x00C6;
		buffer[208]= (char)0x00A4;
		buffer[209]= (char)0x00B5;
		buffer[210]= (char)0x00A1; //I
		buffer[211]= (char)0x00BF;
		buffer[212]= (char)0x005D;
		buffer[213]= '$';	//Dollar
		buffer[214]= '@';
		buffer[215]= (char)0x00AE;
		buffer[216]= (char)0x00A2;
		buffer[217]= (char)0x00A3;
		buffer[218]= (char)0x00A5; //Y=
		// Index 219 is skipped and maps to 0.
		buffer[220]= (char)0x00A9;
		buffer[221]= (char)0x00A7;
		buffer[222]= (char)0x00B6;
		buffer[223]= (char)0x00BC;
		buffer[224]= (char)0x00BD;
		buffer[225]= (char)0x00BE;
		buffer[226]= (char)0x2510;
		buffer[227]= (char)0x007C; //|
		buffer[228]= (char)0x00AF;
		buffer[229]= (char)0x00A8;
		buffer[230]= (char)0x00B4;
		buffer[231]= (char)0x00D7; //x
		buffer[232]= (char)0x00AD;
		buffer[233]= (char)0x00F4; //o
		buffer[234]= (char)0x007E;
		buffer[235]= (char)0x00F2; //o
		// Indices 236 and 237 are skipped and map to 0.
		buffer[238]= (char)0x00B9;
		buffer[239]= (char)0x00FB; //u
		buffer[240]= (char)0x005C;
		// Indices 241 to 243 are skipped and map to 0.
		buffer[244]= (char)0x00B2;
		buffer[245]= (char)0x00D4; //O
		buffer[246]= '#';
		// Indices 247 and 248 are skipped and map to 0.
		buffer[249]= (char)0x00D5;
		buffer[250]= (char)0x00B3;
		buffer[251]= (char)0x00DB; //U
		buffer[252]= '"';
		buffer[253]= (char)0x00D9;
		// Index 255 is never assigned, so the last entry maps to 0.
		buffer[254]= (char)0x00DA;
		// theTable and buffer are one array, so the two derived structures below see every entry
		// assigned above.
		theTable= buffer;
		// Both derived structures are built from the finished table, so any new or changed entry
		// must be added above these lines.
		theHash= initUnicodeHash(theTable);
		theArray= initUnicodeArray(theTable);
	}

	/**
	 * Constructor of Translation table for
	 * code page 905.
	 */
	public AsciiCp905() {
		// Passes the shared static objects themselves, not copies, so all instances start from the
		// same three objects; CustomXLT's no-argument constructor instead passes a clone of its
		// table.
		init(theTable,theHash,theArray);
	}
}
