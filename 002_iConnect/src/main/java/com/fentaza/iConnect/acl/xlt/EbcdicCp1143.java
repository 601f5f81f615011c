package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

/**
 *	This class defines an EBCDIC translation table with the Euro sign.
 *
 *	Code Page (CCSID) = 1143
 */
final public class EbcdicCp1143 extends TranslateAbstract
{
	/**
	 * Lookup table for code page 1143. The index is the EBCDIC byte value, 0x00 to 0xff, and the
	 * entry is the Unicode character for it. The array must hold exactly 256 entries in byte
	 * order, because position is the only key. Inserting or dropping a line shifts every later
	 * mapping by one and silently corrupts both directions of translation. Each entry should also
	 * be a distinct character, since the reverse structures below are built from these same values
	 * and two bytes sharing one character would leave one of them unreachable on output. Most
	 * entries fit in one byte, but byte 0x5a maps to the Euro sign, 0x20AC, which lies outside
	 * Latin-1. This is why the element type is char and not byte. The hex comments beside each
	 * entry are labels only. The compiler ignores them, so a label that disagrees with the cast
	 * value beside it changes nothing.
	 */
	static final char theTable[] =
	{
		// Index (Hex: Decimal) = Unicode Character // Define Character
		/*00*/											(char)0x00, //;NUL
		/*01*/											(char)0x01, //;SOH
		/*02*/											(char)0x02, //;STX
		/*03*/											(char)0x03, //;ETX
		/*04*/											(char)0x9C, //;SEL
		/*05*/											(char)0x09, //;HT
		/*06*/											(char)0x86, //;RNL
		/*07*/											(char)0x7F, //;DEL
		/*08*/											(char)0x97, //;GE
		/*09*/											(char)0x8d, //;SPS
		/*0a*/											(char)0x8e, //;RPT
		/*0b*/											(char)0x0b, //;VT
		/*0c*/											(char)0x0c, //;FF
		/*0d*/											(char)0x0d, //;CR
		/*0e*/											(char)0x0e, //;SO
		/*0f*/											(char)0x0f, //;SI
		/*10*/											(char)0x10, //;DLE
		/*11*/											(char)0x11, //;DC1
		/*12*/											(char)0x12, //;DC2
		/*13*/											(char)0x13, //;DC3
		/*14*/											(char)0x9D, //;RES/ENP
		/*15*/											(char)0x85, //;NL
		/*16*/											(char)0x08, //;BS
		/*17*/											(char)0x87, //;POC
		/*18*/											(char)0x18, //;CAN
		/*19*/											(char)0x19, //;EM
		/*1a*/											(char)0x92, //;UBS
		/*1b*/											(char)0x8f, //;CU1
		/*1c*/											(char)0x1c, //;IFS
		/*1d*/											(char)0x1d, //;IGS
		/*1e*/											(char)0x1e, //;IRS
		/*1f*/											(char)0x1f, //;IUS
		/*20*/											(char)0x80, //;DS
		/*21*/											(char)0x81, //;SOS
		/*22*/											(char)0x82, //;FS
		/*23*/											(char)0x83, //;WUS
		/*24*/											(char)0x84, //;BYP
		/*25*/											(char)0x0a, //;LF
		/*26*/											(char)0x17, //;ETB
		/*27*/											(char)0x1b, //;ESC
		/*28*/											(char)0x88, //;SA
		/*29*/											(char)0x89, //;SFE
		/*2a*/											(char)0x8a, //;SW
		/*2b*/											(char)0x8b, //;SM/SW
		/*2c*/											(char)0x8c, //;CSP
		/*2d*/											(char)0x05, //;ENQ
		/*2e*/											(char)0x06, //;ACK
		/*2f*/											(char)0x07, //;BEL
		/*30*/											(char)0x90, //;ITB
		/*31*/											(char)0x91, //;CU2
		/*32*/											(char)0x16, //;SYN
		/*33*/											(char)0x93, //;IL
		/*34*/											(char)0x94, //;IC
		/*35*/											(char)0x95, //;CU3
		/*36*/											(char)0x96, //;DC4
		/*37*/											(char)0x04, //;EOT
		/*38*/											(char)0x98, //;NBS
		/*39*/											(char)0x99, //;IT
		/*3a*/											(char)0x9a, //;RFF
		/*3b*/											(char)0x9b, //;CU
		/*3c*/											(char)0x14, //;NAK
		/*3d*/											(char)0x15, //;DLR
		/*3e*/											(char)0x9e, //;SUB
		/*3f*/											(char)0x1a, //;SS
		/*40*/											(char)0x20, //;SP
		/*41*/											(char)0xa0, //;NS
		/*42*/											(char)0xe2, //;LATIN SMALL LETTER A WITH CIRCUMFLEX
		/*43*/											(char)0x7b, //;LEFT CURLY BRACKET
		/*44*/											(char)0xe0, //;LATIN SMALL LETTER A WITH GRAVE
		/*45*/											(char)0xe1, //;LATIN SMALL LETTER A WITH ACUTE
		/*46*/											(char)0xe3, //;LATIN SMALL LETTER A WITH TILDE
		/*47*/											(char)0x7d, //;RIGHT CURLY BRACKET
		/*48*/											(char)0xe7, //;LATIN SMALL LETTER C WITH CEDILLA
		/*49*/											(char)0xf1, //;LATIN SMALL LETTER N WITH TILDE
		/*4a*/											(char)0xa7, //;SECTION SIGN
		/*4b*/											(char)0x2e, //;FULL STOP
		/*4c*/											(char)0x3c, //;LESS-THAN SIGN
		/*4d*/											(char)0x28, //;LEFT PARENTHESIS
		/*4e*/											(char)0x2b, //;PLUS SIGN
		/*4f*/								 			(char)0x21 ,//;EXCLAMATION MARK
		/*50*/											(char)0x26, //;AMPERSAND
		/*51*/											(char)0x60, //;ACCENT GRAVE
		/*52*/											(char)0xea, //;LATIN SMALL LETTER E WITH CIRCUMFLEX
		/*53*/											(char)0xeb, //;LATIN SMALL LETTER E WITH DIAERESIS
		/*54*/											(char)0xe8, //;LATIN SMALL LETTER E WITH GRAVE
		/*55*/											(char)0xed, //;LATIN SMALL LETTER I WITH ACUTE
		/*56*/											(char)0xee, //;LATIN SMALL LETTER I WITH CIRCUMFLEX
		/*57*/											(char)0xef, //;LATIN SMALL LETTER I WITH DIAERESIS
		/*58*/											(char)0xec, //;LATIN SMALL LETTER I WITH GRAVE
		/*59*/											(char)0xdf, //;LATIN SMALL LETTER SHARP S (GERMAN)
		/*5a*/			(char)0x20AC									, //;EURO SIGN
		/*5b*/			(char)0xc5									, //;LATIN LETTER CAPITAL A WITH RING ABOVE
		/*5c*/											(char)0x2a, //;ASTERISK
		/*5d*/											(char)0x29, //;RIGHT PARENTHESIS
		/*5e*/											(char)0x3b, //;SEMICOLON
		/*5f*/											(char)0x5e, //;CIRCUMFLEX ACCENT
		/*60*/											(char)0x2d, //;HYPHEN-MINUS
		/*61*/											(char)0x2f, //;SOLIDUS
		/*62*/											(char)0xc2, //;LATIN CAPITAL LETTER A WITH CIRCUMFLEX
		/*63*/											(char)0x23, //;NUMBER SIGN
		/*64*/											(char)0xc0, //;LATIN CAPITAL LETTER A WITH GRAVE
		/*65*/											(char)0xc1, //;LATIN CAPITAL LETTER A WITH ACUTE
		/*66*/											(char)0xc3, //;LATIN CAPITAL LETTER A WITH TILDE
		/*67*/											(char)0x24, //;DOLLAR SIGN
		/*68*/											(char)0xc7, //;LATIN CAPITAL LETTER C WITH CEDILLA
		/*69*/											(char)0xd1, //;LATIN CAPITAL LETTER N WITH TILDE
		/*6a*/											(char)0xf6, //;LATIN SMALL LETTER O WITH DIAERESIS
		/*6b*/			(char)0x2c									, //;COMMA
		/*6c*/			(char)0x25									, //;PERCENT SIGN
		/*6d*/										(char)0x5f ,//;LOW LINE
		/*6e*/			(char)0x3e									, //;GREATER-THAN SIGN
		/*6f*/			(char)0x3f									, //;QUESTION MARK
		/*70*/											(char)0xF8, //;LATIN SMALL LETTER O WITH STROKE
		/*71*/			(char)0x5c									, //;REVERSE SOLIDUS
		/*72*/											(char)0xca, //;LATIN CAPITAL LETTER E WITH CIRCUMFLEX
		/*73*/											(char)0xcb, //;LATIN CAPITAL LETTER E WITH DIAERESIS
		/*74*/											(char)0xc8, //;LATIN CAPITAL LETTER E WITH GRAVE
		/*75*/											(char)0xcd, //;LATIN CAPITAL LETTER I WITH ACUTE
		/*76*/											(char)0xce, //;LATIN CAPITAL LETTER I WITH CIRCUMFLEX
		/*77*/											(char)0xcf, //;LATIN CAPITAL LETTER I WITH DIAERESIS
		/*78*/											(char)0xcc, //;LATIN CAPITAL LETTER I WITH GRAVE
		/*79*/			(char)0xe9									, //;LATIN SMALL LETTER E WITH ACUTE
		/*7a*/			(char)0x3a									, //;COLON
		/*7b*/			(char)0xc4									, //;LATIN CAPITAL LETTER A WITH DIAERESIS
		/*7c*/			(char)0xd6									, //;LATIN CAPITAL LETTER O WITH DIAERESIS
		/*7d*/			(char)0x27									, //;APOSTROPHE
		/*7e*/			(char)0x3d									, //;EQUALS SIGN
		/*7f*/			(char)0x22									, //;QUOTATION MARK
		/*80*/			(char)0xd8									, //;LATIN CAPITAL LETTER O WITH STROKE
		/*81*/											(char)0x61, //;SMALL A
		/*82*/											(char)0x62, //;SMALL B
		/*83*/											(char)0x63, //;SMALL C
		/*84*/											(char)0x64, //;SMALL D
		/*85*/											(char)0x65, //;SMALL E
		/*86*/											(char)0x66, //;SMALL F
		/*87*/											(char)0x67, //;SMALL G
		/*88*/											(char)0x68, //;SMALL H
		/*89*/											(char)0x69, //;SMALL I
		/*8a*/											(char)0xab, //;LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
		/*8b*/											(char)0xbb, //;RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK
		/*8c*/											(char)0xf0, //;LATIN SMALL LETTER ETH (ICELANDIC)
		/*8d*/											(char)0xfd, //;LATIN SMALL LETTER Y WITH ACUTE
		/*8e*/											(char)0xfe, //;LATIN SMALL LETTER THORN (ICELANDIC)
		/*8f*/											(char)0xb1, //;PLUS-MINUS SIGN
		/*90*/											(char)0xb0, //;DEGREE SIGN
		/*91*/											(char)0x6a, //;SMALL J
		/*92*/											(char)0x6b, //;SMALL K
		/*93*/											(char)0x6c, //;SMALL L
		/*94*/											(char)0x6d, //;SMALL M
		/*95*/											(char)0x6e, //;SMALL N
		/*96*/											(char)0x6f, //;SMALL O
		/*97*/											(char)0x70, //;SMALL P
		/*98*/											(char)0x71, //;SMALL Q
		/*99*/											(char)0x72, //;SMALL R
		/*9a*/											(char)0xaa, //;FEMININE ORDINAL INDICATOR
		/*9b*/											(char)0xba, //;MASCULINE ORDINAL INDICATOR
		/*9c*/											(char)0xe6, //;LATIN SMALL LETTER AE
		/*9d*/											(char)0xb8, //;CEDILLA
		/*9e*/											(char)0xc6, //;LATIN CAPITAL LETTER AE
		/*9f*/											(char)0x5d, //;RIGHT SQUARE BRACKET
		/*a0*/											(char)0xb5, //;MICRO SIGN
		/*a1*/											(char)0xFc, //;LATIN SMALL LETTER U WITH DIAERESIS
		/*a2*/											(char)0x73, //;SMALL S
		/*a3*/											(char)0x74, //;SMALL T
		/*a4*/											(char)0x75, //;SMALL U
		/*a5*/											(char)0x76, //;SMALL V
		/*a6*/											(char)0x77, //;SMALL W
		/*a7*/											(char)0x78, //;SMALL X
		/*a8*/											(char)0x79, //;SMALL Y
		/*a9*/											(char)0x7a, //;SMALL Z
		/*aa*/											(char)0xa1, //;INVERTED EXCLAMATION MARK
		/*ab*/											(char)0xbf, //;INVERTED QUESTION MARK
		/*ac*/											(char)0xd0, //;LATIN CAPITAL LETTER ETH (ICELANDIC)
		/*ad*/											(char)0xdd, //;LATIN CAPITAL LETTER Y WITH ACUTE
		/*ae*/											(char)0xde, //;LATIN CAPITAL LETTER THORN (ICELANDIC)
		/*af*/											(char)0xae, //;REGISTERED SIGN
		/*b0*/											(char)0xa2, //;CENT SIGN
		/*b1*/											(char)0xa3, //;POUND SIGN
		/*b2*/											(char)0xa5, //;YEN SIGN
		/*b3*/											(char)0xb7, //;MIDDLE DOT
		/*b4*/											(char)0xa9, //;COPYRIGHT SIGN
		/*b5*/										(char)0x5b ,//;LEFT SQUARE BRACKET
		/*b6*/											(char)0xb6, //;PILCROW SIGN
		/*b7*/											(char)0xbc, //;VULGAR FRACTION ONE QUARTER
		/*b8*/											(char)0xbd, //;VULGAR FRACTION ONE HALF
		/*b9*/											(char)0xbe, //;VULGAR FRACTION THREE QUARTERS
		/*ba*/											(char)0xac, //;NOT SIGN
		/*bb*/											(char)0x7c, //;VERTICAL LINE
		/*bc*/										(char)0xaf ,//;MACRON
		/*bd*/			(char)0xa8									, //;DIAERESIS
		/*be*/											(char)0xb4, //;ACUTE ACCENT
		/*bf*/											(char)0xd7, //;MULTIPLICATION SIGN
		/*c0*/											(char)0xE4, //;LATIN SMALL LETTER A WITH DIAERESIS
		/*c1*/										(char)0x41 ,//;CAPITAL A
		/*c2*/										(char)0x42 ,//;CAPITAL B
		/*c3*/										(char)0x43 ,//;CAPITAL C
		/*c4*/										(char)0x44 ,//;CAPITAL D
		/*c5*/										(char)0x45 ,//;CAPITAL E
		/*c6*/										(char)0x46 ,//;CAPITAL F
		/*c7*/										(char)0x47 ,//;CAPITAL G
		/*c8*/										(char)0x48 ,//;CAPITAL H
		/*c9*/										(char)0x49 ,//;CAPITAL I
		/*ca*/			(char)0xad									, //;SOFT HYPHEN
		/*cb*/											(char)0xf4, //;LATIN SMALL LETTER O WITH CIRCUMFLEX
		/*cc*/											(char)0xa6, //;BROKEN BAR
		/*cd*/			(char)0xf2									, //;LATIN SMALL LETTER O WITH GRAVE
		/*ce*/			(char)0xf3									, //;LATIN SMALL LETTER O WITH ACUTE
		/*cf*/			(char)0xf5									, //;LATIN SMALL LETTER O WITH TILDE
		/*d0*/			(char)0xe5									, //;LATIN SMALL LETTER A WITH RING ABOVE
		/*d1*/										(char)0x4a ,//;CAPITAL J
		/*d2*/										(char)0x4b ,//;CAPITAL K
		/*d3*/										(char)0x4c ,//;CAPITAL L
		/*d4*/										(char)0x4d ,//;CAPITAL M
		/*d5*/										(char)0x4e ,//;CAPITAL N
		/*d6*/										(char)0x4f ,//;CAPITAL O
		/*d7*/										(char)0x50 ,//;CAPITAL P
		/*d8*/										(char)0x51 ,//;CAPITAL Q
		/*d9*/										(char)0x52 ,//;CAPITAL R
		/*da*/			(char)0xb9									, //;SUPERSCRIPT ONE
		/*db*/		(char)0xfb										, //FB;LATIN SMALL LETTER U WITH CIRCUMFLEX
		/*dc*/			(char)0x7e									, //;TILDE
		/*dd*/			(char)0xf9									, //;LATIN SMALL LETTER U WITH GRAVE
		/*de*/			(char)0xfa									, //;LATIN SMALL LETTER U WITH ACUTE
		/*df*/			(char)0xff									, //;LATIN SMALL LETTER Y WITH DIAERESIS
		/*e0*/			(char)0xc9									, //;LATIN CAPITAL LETTER E WITH ACUTE
		/*e1*/			(char)0xf7									, //;DIVISION SIGN
		/*e2*/										(char)0x53 ,//;CAPITAL S
		/*e3*/										(char)0x54 ,//;CAPITAL T
		/*e4*/										(char)0x55 ,//;CAPITAL U
		/*e5*/										(char)0x56 ,//;CAPITAL V
		/*e6*/										(char)0x57 ,//;CAPITAL W
		/*e7*/										(char)0x58 ,//;CAPITAL X
		/*e8*/										(char)0x59 ,//;CAPITAL Y
		/*e9*/										(char)0x5a ,//;CAPITAL Z
		/*ea*/			(char)0xb2									, //;SUPERSCRIPT TWO
		/*eb*/			(char)0xd4									, //;LATIN CAPITAL LETTER O WITH CIRCUMFLEX
		/*ec*/			(char)0x40									, //;COMMERCIAL AT
		/*ed*/			(char)0xd2									, //;LATIN CAPITAL LETTER O WITH GRAVE
		/*ee*/			(char)0xd3									, //;LATIN CAPITAL LETTER O WITH ACUTE
		/*ef*/			(char)0xd5									, //;LATIN CAPITAL LETTER O WITH TILDE
		/*f0*/									(char)0x30, //DIGIT ZERO
		/*f1*/									(char)0x31, //DIGIT ONE
		/*f2*/									(char)0x32, //DIGIT TWO
		/*f3*/									(char)0x33, //DIGIT THREE
		/*f4*/									(char)0x34, //DIGIT FOUR
		/*f5*/									(char)0x35, //DIGIT FIVE
		/*f6*/									(char)0x36, //DIGIT SIX
		/*f7*/									(char)0x37, //DIGIT SEVEN
		/*f8*/									(char)0x38, //DIGIT EIGHT
		/*f9*/									(char)0x39, //DIGIT NINE
		/*fa*/			(char)0xb3									, //;SUPERSCRIPT THREE
		/*fb*/			(char)0xdb									, // DB;LATIN CAPITAL LETTER U WITH CIRCUMFLEX
		/*fc*/			(char)0xdc									, //;LATIN CAPITAL LETTER U WITH DIAERESIS
		/*fd*/			(char)0xd9									, //;LATIN CAPITAL LETTER U WITH GRAVE
		/*fe*/			(char)0xda									, //;LATIN CAPITAL LETTER U WITH ACUTE
		/*ff*/										(char)0x9f //;EO
	};

	/**
	 * Built once when the class loads, from the finished table, so it always mirrors theTable
	 * exactly. The field initializers run in textual order, which means this line has to stay
	 * below the table declaration. If it moved above, the helper would receive a null reference
	 * instead of the array.
	 */
	static final Hashtable theHash = initUnicodeHash(theTable);
	/**
	 * Second reverse structure, also derived from theTable and computed at class load in
	 * declaration order. Both derived fields are static and final, so every instance of this class
	 * shares the same three objects and none of them is ever rebuilt.
	 */
	static final byte[] theArray = initUnicodeArray(theTable);

    /**
     * Each new instance hands the shared, precomputed table and both reverse structures to the
     * base class. Construction therefore does no table building of its own, and creating many
     * translators costs no more than creating one.
     */
    public EbcdicCp1143()
    {
    	init(theTable, theHash, theArray);
    }
}
