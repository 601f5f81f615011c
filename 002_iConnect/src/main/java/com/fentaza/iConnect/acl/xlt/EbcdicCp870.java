package com.fentaza.iConnect.acl.xlt;

import java.util.Hashtable;

public final class EbcdicCp870 extends TranslateAbstract {
  // Translate map Ebcdic <--> Unicode
  static final char[] theTable = new char[256];
  static {
    int i = 1;
    theTable[i++] = '\u0001'; theTable[i++] = '\u0002'; theTable[i++] = '\u0003'; theTable[i++] = '\u009C'; theTable[i++] = '\t';
    theTable[i++] = '\u0086'; theTable[i++] = '\u007F'; theTable[i++] = '\u0097'; theTable[i++] = '\u008D'; theTable[i++] = '\u008E';
    theTable[i++] = '\u000B'; theTable[i++] = '\f'; theTable[i++] = '\r'; theTable[i++] = '\u000E'; theTable[i++] = '\u000F';
    theTable[i++] = '\u0010'; theTable[i++] = '\u0011'; theTable[i++] = '\u0012'; theTable[i++] = '\u0013'; theTable[i++] = '\u009D';
    theTable[i++] = '\u0085'; theTable[i++] = '\b'; theTable[i++] = '\u0087'; theTable[i++] = '\u0018'; theTable[i++] = '\u0019';
    theTable[i++] = '\u0092'; theTable[i++] = '\u008F'; theTable[i++] = '\u001C'; theTable[i++] = '\u001D'; theTable[i++] = '\u001E';
    theTable[i++] = '\u001F'; theTable[i++] = '\u0080'; theTable[i++] = '\u0081'; theTable[i++] = '\u0082'; theTable[i++] = '\u0083';
    theTable[i++] = '\u0084'; theTable[i++] = '\n'; theTable[i++] = '\u0017'; theTable[i++] = '\u001B'; theTable[i++] = '\u0088';
    theTable[i++] = '\u0089'; theTable[i++] = '\u008A'; theTable[i++] = '\u008B'; theTable[i++] = '\u008C'; theTable[i++] = '\u0005';
    theTable[i++] = '\u0006'; theTable[i++] = '\u0007'; theTable[i++] = '\u0090'; theTable[i++] = '\u0091'; theTable[i++] = '\u0016';
    theTable[i++] = '\u0093'; theTable[i++] = '\u0094'; theTable[i++] = '\u0095'; theTable[i++] = '\u0096'; theTable[i++] = '\u0004';
    theTable[i++] = '\u0098'; theTable[i++] = '\u0099'; theTable[i++] = '\u009A'; theTable[i++] = '\u009B'; theTable[i++] = '\u0014';
    theTable[i++] = '\u0015'; theTable[i++] = '\u009E'; theTable[i++] = '\u001A'; theTable[i++] = ' '; theTable[i++] = '\u00A0';
    theTable[i++] = '\u00E2'; theTable[i++] = '\u00E4'; theTable[i++] = '\u0163'; theTable[i++] = '\u00E1'; theTable[i++] = '\u0103';
    theTable[i++] = '\u010D'; theTable[i++] = '\u00E7'; theTable[i++] = '\u0107'; theTable[i++] = '['; theTable[i++] = '.';
    theTable[i++] = '<'; theTable[i++] = '('; theTable[i++] = '+'; theTable[i++] = '!'; theTable[i++] = '&';
    theTable[i++] = '\u00E9'; theTable[i++] = '\u0119'; theTable[i++] = '\u00EB'; theTable[i++] = '\u016F'; theTable[i++] = '\u00ED';
    theTable[i++] = '\u00EE'; theTable[i++] = '\u013E'; theTable[i++] = '\u013A'; theTable[i++] = '\u00DF'; theTable[i++] = ']';
    theTable[i++] = '$'; theTable[i++] = '*'; theTable[i++] = ')'; theTable[i++] = ';'; theTable[i++] = '^';
    theTable[i++] = '-'; theTable[i++] = '/'; theTable[i++] = '\u00C2'; theTable[i++] = '\u00C4'; theTable[i++] = '\u02DD';
    theTable[i++] = '\u00C1'; theTable[i++] = '\u0102'; theTable[i++] = '\u010C'; theTable[i++] = '\u00C7'; theTable[i++] = '\u0106';
    theTable[i++] = '|'; theTable[i++] = ','; theTable[i++] = '%'; theTable[i++] = '_'; theTable[i++] = '>';
    theTable[i++] = '?'; theTable[i++] = '\u02C7'; theTable[i++] = '\u00C9'; theTable[i++] = '\u0118'; theTable[i++] = '\u00CB';
    theTable[i++] = '\u016E'; theTable[i++] = '\u00CD'; theTable[i++] = '\u00CE'; theTable[i++] = '\u013D'; theTable[i++] = '\u0139';
    theTable[i++] = '`'; theTable[i++] = ':'; theTable[i++] = '#'; theTable[i++] = '@'; theTable[i++] = '\'';
    theTable[i++] = '='; theTable[i++] = '"'; theTable[i++] = '\u02D8'; theTable[i++] = 'a'; theTable[i++] = 'b';
    theTable[i++] = 'c'; theTable[i++] = 'd'; theTable[i++] = 'e'; theTable[i++] = 'f'; theTable[i++] = 'g';
    theTable[i++] = 'h'; theTable[i++] = 'i'; theTable[i++] = '\u015B'; theTable[i++] = '\u0148'; theTable[i++] = '\u0111';
    theTable[i++] = '\u00FD'; theTable[i++] = '\u0159'; theTable[i++] = '\u015F'; theTable[i++] = '\u00B0'; theTable[i++] = 'j';
    theTable[i++] = 'k'; theTable[i++] = 'l'; theTable[i++] = 'm'; theTable[i++] = 'n'; theTable[i++] = 'o';
    theTable[i++] = 'p'; theTable[i++] = 'q'; theTable[i++] = 'r'; theTable[i++] = '\u0142'; theTable[i++] = '\u0144';
    theTable[i++] = '\u0161'; theTable[i++] = '\u00B8'; theTable[i++] = '\u02DB'; theTable[i++] = '\u00A4'; theTable[i++] = '\u0105';
    theTable[i++] = '~'; theTable[i++] = 's'; theTable[i++] = 't'; theTable[i++] = 'u'; theTable[i++] = 'v';
    theTable[i++] = 'w'; theTable[i++] = 'x'; theTable[i++] = 'y'; theTable[i++] = 'z'; theTable[i++] = '\u015A';
    theTable[i++] = '\u0147'; theTable[i++] = '\u0110'; theTable[i++] = '\u00DD'; theTable[i++] = '\u0158'; theTable[i++] = '\u015E';
    theTable[i++] = '\u02D9'; theTable[i++] = '\u0104'; theTable[i++] = '\u017C'; theTable[i++] = '\u0162'; theTable[i++] = '\u017B';
    theTable[i++] = '\u00A7'; theTable[i++] = '\u017E'; theTable[i++] = '\u017A'; theTable[i++] = '\u017D'; theTable[i++] = '\u0179';
    theTable[i++] = '\u0141'; theTable[i++] = '\u0143'; theTable[i++] = '\u0160'; theTable[i++] = '\u00A8'; theTable[i++] = '\u00B4';
    theTable[i++] = '\u00D7'; theTable[i++] = '{'; theTable[i++] = 'A'; theTable[i++] = 'B'; theTable[i++] = 'C';
    theTable[i++] = 'D'; theTable[i++] = 'E'; theTable[i++] = 'F'; theTable[i++] = 'G'; theTable[i++] = 'H';
    theTable[i++] = 'I'; theTable[i++] = '\u00AD'; theTable[i++] = '\u00F4'; theTable[i++] = '\u00F6'; theTable[i++] = '\u0155';
    theTable[i++] = '\u00F3'; theTable[i++] = '\u0151'; theTable[i++] = '}'; theTable[i++] = 'J'; theTable[i++] = 'K';
    theTable[i++] = 'L'; theTable[i++] = 'M'; theTable[i++] = 'N'; theTable[i++] = 'O'; theTable[i++] = 'P';
    theTable[i++] = 'Q'; theTable[i++] = 'R'; theTable[i++] = '\u011A'; theTable[i++] = '\u0171'; theTable[i++] = '\u00FC';
    theTable[i++] = '\u0165'; theTable[i++] = '\u00FA'; theTable[i++] = '\u011B'; theTable[i++] = '\\'; theTable[i++] = '\u00F7';
    theTable[i++] = 'S'; theTable[i++] = 'T'; theTable[i++] = 'U'; theTable[i++] = 'V'; theTable[i++] = 'W';
    theTable[i++] = 'X'; theTable[i++] = 'Y'; theTable[i++] = 'Z'; theTable[i++] = '\u010F'; theTable[i++] = '\u00D4';
    theTable[i++] = '\u00D6'; theTable[i++] = '\u0154'; theTable[i++] = '\u00D3'; theTable[i++] = '\u0150'; theTable[i++] = '0';
    theTable[i++] = '1'; theTable[i++] = '2'; theTable[i++] = '3'; theTable[i++] = '4'; theTable[i++] = '5';
    theTable[i++] = '6'; theTable[i++] = '7'; theTable[i++] = '8'; theTable[i++] = '9'; theTable[i++] = '\u010E';
    theTable[i++] = '\u0170'; theTable[i++] = '\u00DC'; theTable[i++] = '\u0164'; theTable[i++] = '\u00DA'; theTable[i++] = '\u009F';
  }
  // Translate hashtable Unicode --> Ebcdic
  static final Hashtable theHash = initUnicodeHash(theTable);
  // Translate array Unicode --> Ebcdic
  static final byte[] theArray = initUnicodeArray(theTable);
  // Initialization of our table object
  public EbcdicCp870() {
    init(theTable, theHash, theArray);
  }
}
