package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

/**
 * This class defines how to translate EBCDIC Cp1145 into unicode and
 * vice versa.
 */
public final class EbcdicCp1145 extends TranslateAbstract {

  // constructor
  public EbcdicCp1145() {
    // All three tables are static and are filled during class initialization, which the JVM
    // finishes before any constructor runs. So init always receives the completed theTable,
    // theHash and theArray, and every instance passes the same three objects.
    super();
    // nothing to be done besides using the initialization data
    super.init(theTable,theHash,theArray);
  } // ctor


  // theTable:  maps ebcdic to unicode
  // Note mappings not defined are treated as undefined characters
  static final char[] theTable
      = new char[256];
  static {
    // The index is the EBCDIC byte as an unsigned value from 0x00 to 0xFF. Java bytes are signed,
    // so a raw byte must be masked first: (byte) 0x9F is -97, and -97 & 0xFF gives back 0x9F.
    // Every one of the 256 slots is assigned below.
    theTable[ 0x00 ] = (char) 0x0000; // NUL
    theTable[ 0x01 ] = (char) 0x0001; // SOH
    theTable[ 0x02 ] = (char) 0x0002; // STX
    theTable[ 0x03 ] = (char) 0x0003; // ETX
    // Bytes 0x00 to 0x3F hold exactly the 32 C0 controls, 31 of the C1 controls (U+0080 to U+009E)
    // and DEL, which makes 32 + 31 + 1 = 64. Byte 0xFF takes the last C1 code, U+009F. Keep this
    // set whole when editing so that every control still has a byte.
    theTable[ 0x04 ] = (char) 0x009C; // CONTROL
    theTable[ 0x05 ] = (char) 0x0009; // TAB
    theTable[ 0x06 ] = (char) 0x0086; // CONTROL
    theTable[ 0x07 ] = (char) 0x007F; // DEL
    theTable[ 0x08 ] = (char) 0x0097; // CONTROL
    theTable[ 0x09 ] = (char) 0x008D; // CONTROL
    theTable[ 0x0A ] = (char) 0x008E; // CONTROL
    theTable[ 0x0B ] = (char) 0x000B; // VT
    theTable[ 0x0C ] = (char) 0x000C; // FF
    theTable[ 0x0D ] = (char) 0x000D; // CR
    theTable[ 0x0E ] = (char) 0x000E; // SO
    theTable[ 0x0F ] = (char) 0x000F; // SI
    theTable[ 0x10 ] = (char) 0x0010; // DLE
    theTable[ 0x11 ] = (char) 0x0011; // DC1
    theTable[ 0x12 ] = (char) 0x0012; // DC2
    theTable[ 0x13 ] = (char) 0x0013; // DC3
    theTable[ 0x14 ] = (char) 0x009D; // CONTROL
    // 0x15 (NEL, U+0085) and 0x25 (LF, U+000A) are different characters here. Host text that ends
    // its lines with 0x15 therefore decodes to U+0085, not to '\n'.
    theTable[ 0x15 ] = (char) 0x0085; // NEL
    theTable[ 0x16 ] = (char) 0x0008; // BS
    theTable[ 0x17 ] = (char) 0x0087; // CONTROL
    theTable[ 0x18 ] = (char) 0x0018; // CAN
    theTable[ 0x19 ] = (char) 0x0019; // EM
    theTable[ 0x1A ] = (char) 0x0092; // CONTROL
    theTable[ 0x1B ] = (char) 0x008F; // CONTROL
    theTable[ 0x1C ] = (char) 0x001C; // FS
    theTable[ 0x1D ] = (char) 0x001D; // GS
    theTable[ 0x1E ] = (char) 0x001E; // RS
    theTable[ 0x1F ] = (char) 0x001F; // US
    theTable[ 0x20 ] = (char) 0x0080; // CONTROL
    theTable[ 0x21 ] = (char) 0x0081; // CONTROL
    theTable[ 0x22 ] = (char) 0x0082; // CONTROL
    theTable[ 0x23 ] = (char) 0x0083; // CONTROL
    theTable[ 0x24 ] = (char) 0x0084; // CONTROL
    theTable[ 0x25 ] = (char) 0x000A; // LF
    theTable[ 0x26 ] = (char) 0x0017; // ETB
    theTable[ 0x27 ] = (char) 0x001B; // ESC
    theTable[ 0x28 ] = (char) 0x0088; // CONTROL
    theTable[ 0x29 ] = (char) 0x0089; // CONTROL
    theTable[ 0x2A ] = (char) 0x008A; // CONTROL
    theTable[ 0x2B ] = (char) 0x008B; // CONTROL
    theTable[ 0x2C ] = (char) 0x008C; // CONTROL
    theTable[ 0x2D ] = (char) 0x0005; // ENQ
    theTable[ 0x2E ] = (char) 0x0006; // ACK
    theTable[ 0x2F ] = (char) 0x0007; // BEL

    theTable[ 0x30 ] = (char) 0x0090; // CONTROL
    theTable[ 0x31 ] = (char) 0x0091; // CONTROL
    theTable[ 0x32 ] = (char) 0x0016; // SYN
    theTable[ 0x33 ] = (char) 0x0093; // CONTROL
    theTable[ 0x34 ] = (char) 0x0094; // CONTROL
    theTable[ 0x35 ] = (char) 0x0095; // CONTROL
    theTable[ 0x36 ] = (char) 0x0096; // CONTROL
    theTable[ 0x37 ] = (char) 0x0004; // EOT
    theTable[ 0x38 ] = (char) 0x0098; // CONTROL
    theTable[ 0x39 ] = (char) 0x0099; // CONTROL
    theTable[ 0x3A ] = (char) 0x009A; // CONTROL
    theTable[ 0x3B ] = (char) 0x009B; // CONTROL
    theTable[ 0x3C ] = (char) 0x0014; // DC4
    theTable[ 0x3D ] = (char) 0x0015; // NAK
    theTable[ 0x3E ] = (char) 0x009E; // CONTROL
    theTable[ 0x3F ] = (char) 0x001A; // SUB
    theTable[ 0x40 ] = (char) 0x0020; // SPACE
    // 0x41 is the no-break space U+00A0, which is distinct from the ordinary space at 0x40.
    // Trimming that tests only for ' ' will leave it in place.
    theTable[ 0x41 ] = (char) 0x00A0; // NBSP
    theTable[ 0x42 ] = (char) 0x00E2; // a^
    theTable[ 0x43 ] = (char) 0x00E4; // a:
    theTable[ 0x44 ] = (char) 0x00E0; // a`
    theTable[ 0x45 ] = (char) 0x00E1; // a'
    theTable[ 0x46 ] = (char) 0x00E3; // a~
    theTable[ 0x47 ] = (char) 0x00E5; // a*
    theTable[ 0x48 ] = (char) 0x00E7; // c.
    theTable[ 0x49 ] = (char) 0x00A6; // broken bar
    theTable[ 0x4A ] = (char) 0x005B; // [
    theTable[ 0x4B ] = (char) 0x002E; // .
    theTable[ 0x4C ] = (char) 0x003C; // <
    theTable[ 0x4D ] = (char) 0x0028; // (
    theTable[ 0x4E ] = (char) 0x002B; // +
    theTable[ 0x4F ] = (char) 0x007C; // |

    theTable[ 0x50 ] = (char) 0x0026; // &
    theTable[ 0x51 ] = (char) 0x00E9; // e'
    theTable[ 0x52 ] = (char) 0x00EA; // e^
    theTable[ 0x53 ] = (char) 0x00EB; // e:
    theTable[ 0x54 ] = (char) 0x00E8; // e`
    theTable[ 0x55 ] = (char) 0x00ED; // i'
    theTable[ 0x56 ] = (char) 0x00EE; // i^
    theTable[ 0x57 ] = (char) 0x00EF; // i:
    theTable[ 0x58 ] = (char) 0x00EC; // i`
    theTable[ 0x59 ] = (char) 0x00DF; // sharp s
    theTable[ 0x5A ] = (char) 0x005D; // ]
    theTable[ 0x5B ] = (char) 0x0024; // $
    theTable[ 0x5C ] = (char) 0x002A; // *
    theTable[ 0x5D ] = (char) 0x0029; // )
    theTable[ 0x5E ] = (char) 0x003B; // ;
    theTable[ 0x5F ] = (char) 0x00AC; // not

    theTable[ 0x60 ] = (char) 0x002D; // -
    theTable[ 0x61 ] = (char) 0x002F; // /
    theTable[ 0x62 ] = (char) 0x00C2; // A^
    theTable[ 0x63 ] = (char) 0x00C4; // A:
    theTable[ 0x64 ] = (char) 0x00C0; // A`
    theTable[ 0x65 ] = (char) 0x00C1; // A'
    theTable[ 0x66 ] = (char) 0x00C3; // A~
    theTable[ 0x67 ] = (char) 0x00C5; // A*
    theTable[ 0x68 ] = (char) 0x00C7; // C.
    theTable[ 0x69 ] = (char) 0x0023; // #
    theTable[ 0x6A ] = (char) 0x00F1; // n~
    theTable[ 0x6B ] = (char) 0x002C; // ,
    theTable[ 0x6C ] = (char) 0x0025; // %
    theTable[ 0x6D ] = (char) 0x005F; // _
    theTable[ 0x6E ] = (char) 0x003E; // >
    theTable[ 0x6F ] = (char) 0x003F; // ?

    theTable[ 0x70 ] = (char) 0x00F8; // o/
    theTable[ 0x71 ] = (char) 0x00C9; // E'
    theTable[ 0x72 ] = (char) 0x00CA; // E^
    theTable[ 0x73 ] = (char) 0x00CB; // E:
    theTable[ 0x74 ] = (char) 0x00C8; // E`
    theTable[ 0x75 ] = (char) 0x00CD; // I'
    theTable[ 0x76 ] = (char) 0x00CE; // I^
    theTable[ 0x77 ] = (char) 0x00CF; // I:
    theTable[ 0x78 ] = (char) 0x00CC; // I`
    theTable[ 0x79 ] = (char) 0x0060; // `
    theTable[ 0x7A ] = (char) 0x003A; // :
    theTable[ 0x7B ] = (char) 0x00D1; // N~
    theTable[ 0x7C ] = (char) 0x0040; // @
    theTable[ 0x7D ] = (char) 0x0027; // '
    theTable[ 0x7E ] = (char) 0x003D; // =
    theTable[ 0x7F ] = (char) 0x0022; // "

    theTable[ 0x80 ] = (char) 0x00D8; // O/
    theTable[ 0x81 ] = (char) 0x0061; // a
    theTable[ 0x82 ] = (char) 0x0062; // b
    theTable[ 0x83 ] = (char) 0x0063; // c
    theTable[ 0x84 ] = (char) 0x0064; // d
    theTable[ 0x85 ] = (char) 0x0065; // e
    theTable[ 0x86 ] = (char) 0x0066; // f
    theTable[ 0x87 ] = (char) 0x0067; // g
    theTable[ 0x88 ] = (char) 0x0068; // h
    theTable[ 0x89 ] = (char) 0x0069; // i
    theTable[ 0x8A ] = (char) 0x00AB; // <<
    theTable[ 0x8B ] = (char) 0x00BB; // >>
    theTable[ 0x8C ] = (char) 0x00F0; // eth
    theTable[ 0x8D ] = (char) 0x00FD; // y'
    theTable[ 0x8E ] = (char) 0x00FE; // thorn
    theTable[ 0x8F ] = (char) 0x00B1; // +-
    theTable[ 0x90 ] = (char) 0x00B0; // 0^
    theTable[ 0x91 ] = (char) 0x006A; // j
    theTable[ 0x92 ] = (char) 0x006B; // k
    theTable[ 0x93 ] = (char) 0x006C; // l
    theTable[ 0x94 ] = (char) 0x006D; // m
    theTable[ 0x95 ] = (char) 0x006E; // n
    theTable[ 0x96 ] = (char) 0x006F; // o
    theTable[ 0x97 ] = (char) 0x0070; // p
    theTable[ 0x98 ] = (char) 0x0071; // q
    theTable[ 0x99 ] = (char) 0x0072; // r
    theTable[ 0x9A ] = (char) 0x00AA; // a.
    theTable[ 0x9B ] = (char) 0x00BA; // o.
    theTable[ 0x9C ] = (char) 0x00E6; // ae
    theTable[ 0x9D ] = (char) 0x00B8; // cedilla
    theTable[ 0x9E ] = (char) 0x00C6; // AE
    // 0x9F carries the euro sign U+20AC, the only value in this table above U+00FF. U+00A4 has no
    // byte in this table.
    theTable[ 0x9F ] = (char) 0x20AC; // euro

    theTable[ 0xA0 ] = (char) 0x00B5; // mu
    theTable[ 0xA1 ] = (char) 0x00A8; // diaeresis
    theTable[ 0xA2 ] = (char) 0x0073; // s
    theTable[ 0xA3 ] = (char) 0x0074; // t
    theTable[ 0xA4 ] = (char) 0x0075; // u
    theTable[ 0xA5 ] = (char) 0x0076; // v
    theTable[ 0xA6 ] = (char) 0x0077; // w
    theTable[ 0xA7 ] = (char) 0x0078; // x
    theTable[ 0xA8 ] = (char) 0x0079; // y
    theTable[ 0xA9 ] = (char) 0x007A; // z
    theTable[ 0xAA ] = (char) 0x00A1; // inverted !
    theTable[ 0xAB ] = (char) 0x00BF; // inverted ?
    theTable[ 0xAC ] = (char) 0x00D0; // capital eth
    theTable[ 0xAD ] = (char) 0x00DD; // Y'
    theTable[ 0xAE ] = (char) 0x00DE; // capital thorn
    theTable[ 0xAF ] = (char) 0x00AE; // registered

    theTable[ 0xB0 ] = (char) 0x00A2; // cent
    theTable[ 0xB1 ] = (char) 0x00A3; // sterling
    theTable[ 0xB2 ] = (char) 0x00A5; // yen
    theTable[ 0xB3 ] = (char) 0x00B7; // mid-dot
    theTable[ 0xB4 ] = (char) 0x00A9; // copyright
    theTable[ 0xB5 ] = (char) 0x00A7; // section
    theTable[ 0xB6 ] = (char) 0x00B6; // para
    theTable[ 0xB7 ] = (char) 0x00BC; // 1/4
    theTable[ 0xB8 ] = (char) 0x00BD; // 1/2
    theTable[ 0xB9 ] = (char) 0x00BE; // 3/4
    theTable[ 0xBA ] = (char) 0x005E; // ^
    theTable[ 0xBB ] = (char) 0x0021; // !
    theTable[ 0xBC ] = (char) 0x00AF; // macron
    theTable[ 0xBD ] = (char) 0x007E; // ~
    theTable[ 0xBE ] = (char) 0x00B4; // acute
    theTable[ 0xBF ] = (char) 0x00D7; // multiply

    theTable[ 0xC0 ] = (char) 0x007B; // {
    theTable[ 0xC1 ] = (char) 0x0041; // A
    theTable[ 0xC2 ] = (char) 0x0042; // B
    theTable[ 0xC3 ] = (char) 0x0043; // C
    theTable[ 0xC4 ] = (char) 0x0044; // D
    theTable[ 0xC5 ] = (char) 0x0045; // E
    theTable[ 0xC6 ] = (char) 0x0046; // F
    theTable[ 0xC7 ] = (char) 0x0047; // G
    theTable[ 0xC8 ] = (char) 0x0048; // H
    theTable[ 0xC9 ] = (char) 0x0049; // I
    theTable[ 0xCA ] = (char) 0x00AD; // soft hyphen
    theTable[ 0xCB ] = (char) 0x00F4; // o^
    theTable[ 0xCC ] = (char) 0x00F6; // o:
    theTable[ 0xCD ] = (char) 0x00F2; // o`
    theTable[ 0xCE ] = (char) 0x00F3; // o'
    theTable[ 0xCF ] = (char) 0x00F5; // o~
    theTable[ 0xD0 ] = (char) 0x007D; // }
    theTable[ 0xD1 ] = (char) 0x004A; // J
    theTable[ 0xD2 ] = (char) 0x004B; // K
    theTable[ 0xD3 ] = (char) 0x004C; // L
    theTable[ 0xD4 ] = (char) 0x004D; // M
    theTable[ 0xD5 ] = (char) 0x004E; // N
    theTable[ 0xD6 ] = (char) 0x004F; // O
    theTable[ 0xD7 ] = (char) 0x0050; // P
    theTable[ 0xD8 ] = (char) 0x0051; // Q
    theTable[ 0xD9 ] = (char) 0x0052; // R
    theTable[ 0xDA ] = (char) 0x00B9; // 1^
    theTable[ 0xDB ] = (char) 0x00FB; // u^
    theTable[ 0xDC ] = (char) 0x00FC; // u:
    theTable[ 0xDD ] = (char) 0x00F9; // u`
    theTable[ 0xDE ] = (char) 0x00FA; // u'
    theTable[ 0xDF ] = (char) 0x00FF; // y:

    theTable[ 0xE0 ] = (char) 0x005C; // \
    theTable[ 0xE1 ] = (char) 0x00F7; // divide
    theTable[ 0xE2 ] = (char) 0x0053; // S
    theTable[ 0xE3 ] = (char) 0x0054; // T
    theTable[ 0xE4 ] = (char) 0x0055; // U
    theTable[ 0xE5 ] = (char) 0x0056; // V
    theTable[ 0xE6 ] = (char) 0x0057; // W
    theTable[ 0xE7 ] = (char) 0x0058; // X
    theTable[ 0xE8 ] = (char) 0x0059; // Y
    theTable[ 0xE9 ] = (char) 0x005A; // Z
    theTable[ 0xEA ] = (char) 0x00B2; // ^2
    theTable[ 0xEB ] = (char) 0x00D4; // O^
    theTable[ 0xEC ] = (char) 0x00D6; // O:
    theTable[ 0xED ] = (char) 0x00D2; // O`
    theTable[ 0xEE ] = (char) 0x00D3; // O'
    theTable[ 0xEF ] = (char) 0x00D5; // O~

    // Digits are contiguous, so the digit value is the byte minus 0xF0; for example, 0xF7 - 0xF0 =
    // 7.
    theTable[ 0xF0 ] = (char) 0x0030; // 0
    theTable[ 0xF1 ] = (char) 0x0031; // 1
    theTable[ 0xF2 ] = (char) 0x0032; // 2
    theTable[ 0xF3 ] = (char) 0x0033; // 3
    theTable[ 0xF4 ] = (char) 0x0034; // 4
    theTable[ 0xF5 ] = (char) 0x0035; // 5
    theTable[ 0xF6 ] = (char) 0x0036; // 6
    theTable[ 0xF7 ] = (char) 0x0037; // 7
    theTable[ 0xF8 ] = (char) 0x0038; // 8
    theTable[ 0xF9 ] = (char) 0x0039; // 9
    theTable[ 0xFA ] = (char) 0x00B3; // ^3
    theTable[ 0xFB ] = (char) 0x00DB; // U^
    theTable[ 0xFC ] = (char) 0x00DC; // U:
    theTable[ 0xFD ] = (char) 0x00D9; // U`
    theTable[ 0xFE ] = (char) 0x00DA; // U'
    // 0xFF decodes to the control U+009F, not to y-diaeresis. U+00FF sits at 0xDF.
    theTable[ 0xFF ] = (char) 0x009F; // CONTROL


  } // static


  // theHash will be initialized by the superclass
  static final Hashtable theHash;
  static {
    // Static blocks run in textual order, so this block must stay below the one that fills
    // theTable; otherwise the hash would be built from an unfilled array. initUnicodeHash is a
    // static helper inherited from TranslateAbstract. The final modifier fixes only the array
    // reference, so entries could still be changed later, but this hash is computed once and would
    // not follow such a change.
    theHash = initUnicodeHash(theTable);
  } // static

  // theArray will be initialized by the superclass
  static final byte[] theArray;
  static {
    // The same ordering rule applies here: theArray is computed from theTable at this point, once
    // per class load, so edits to the table entries above are reflected in both theHash and
    // theArray.
    theArray = initUnicodeArray(theTable);
  } // static


} // end class EbcdicCp1145
