/*
 * Formats trace records and sends them to the console, the trace file, or both, as the Tracer
 * singleton's settings decide. Each write method builds a fixed-width command column from up to
 * four padded or truncated fields, puts a header with a six-digit sequence number and clock time
 * in front, and appends either text or a hex dump. All output passes through traceOut, which
 * initializes FileTracer before the first file write. A single shared instance is created lazily
 * by getInstance, and destroyTracerEngine releases the file so a new one can be built.
 */
package com.fentaza.iConnect.acl.diag;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.util.Translator;

import java.text.SimpleDateFormat;
import java.util.Date;

class TracerEngine implements ACL {

  /**
   * Lazily created singleton; volatile so a thread that sees it non-null also sees the state set
   * by initTracerEngine.
   */
  private static volatile TracerEngine teInstance = null;
  /**
   * Source of the console and file switches, read on every traceOut.
   */
  private static Tracer tInstance = null;

  /**
   * Sequence number of the record headers, incremented once per header and printed as at least six
   * digits.
   */
  private int traceBlockNumber = 0;

  private static final String USER_TEXT = " User text:   ";
  private static final String DATA = " Data:        ";
  private static final String CR = "\r\n";
  private static final String SAMEASABOVE_MSG = " ...same as above...";

  /**
   * Static, so it records whether FileTracer.init has run in this process; destroyTracerEngine
   * clears it so the next file write initializes again.
   */
  private static boolean initialized = false;

  // translator
  protected static Translator xlt = null;

  static Class traceEngineClass;

  private TracerEngine() {}

  /**
   * Must run before the instance is published, because traceOut uses tInstance and buildByteRecord
   * uses xlt.
   */
  private void initTracerEngine(){
    xlt = new Translator(2424933);
    tInstance = Tracer.getInstance();
  }

  /**
   * Double-checked locking on the class object: the outer test skips the lock once the instance
   * exists, and the inner test keeps two threads from both building one.
   */
  public static TracerEngine getInstance() {
    if (teInstance == null) {
      Class c = traceEngineClass;
      if (c == null) {
        try {
  	     c = Class.forName("com.fentaza.iConnect.acl.diag.TracerEngine");
  	     } catch (ClassNotFoundException e) {
  	     throw new NoClassDefFoundError(e.getMessage());
        }
        traceEngineClass = c;
      }
      synchronized(c) {
        if (teInstance == null) {
          TracerEngine te = new TracerEngine();
          te.initTracerEngine();
          teInstance = te;
  	     }
      }
    }
    return teInstance;
  }

 /**
  * Closes the trace file through FileTracer.deinit and clears both the init flag and the
  * singleton, so the next getInstance builds a fresh engine and the next file write reads the
  * Tracer settings again.
  */
 public void destroyTracerEngine() {
    FileTracer.deinit();
    initialized = false;
    teInstance = null;
 }

 /**
  * Tears down only if this object is still the current singleton, so a collected stale engine
  * cannot reset the shared file state a newer engine uses.
  */
 protected void finalize() throws Throwable
  {
        if( teInstance == this ) {
            destroyTracerEngine();
        }
  }

  /**
   * Writes a header plus a hex dump decoded as ASCII; writeEbcdic does the same with EBCDIC
   * decoding.
   */
  protected void write(String command1, int len1,
                       String command2, int len2,
                       String command3, int len3,
                       String command4, int len4,
                       byte[] data, int offset, int length)
  {
    write(command1, len1, command2, len2,
          command3, len3, command4, len4,
          data, offset, length, false);
  }


  protected void writeEbcdic(String command1, int len1,
                       String command2, int len2,
                       String command3, int len3,
                       String command4, int len4,
                       byte[] data, int offset, int length)
  {
    write(command1, len1, command2, len2,
          command3, len3, command4, len4,
          data, offset, length, true);
  }

  //------------------------------------
  // Outputs a message after the standard
  // trace record header.
  //------------------------------------
  protected void writeMessage(String command1, int len1,
                    String command2, int len2,
                    String command3, int len3,
                    String command4, int len4,
                    String userMessage)
  {

    // Here command4 is part of the column, whereas writeString and writeByteArray pass an empty
    // zero-width fourth field and print command4 as a user text label instead.
    String recordCommand = buildTraceRecordCommand(command1, len1,  command2, len2,
                                                   command3, len3, command4, len4);

    String recordHeader = buildTraceRecordHeader(recordCommand);

    String traceBuf = new StringBuffer(recordHeader)
                        .append(" ").append(userMessage).append(CR).toString();

    traceOut(traceBuf);
  }

  //-------------------------------------
  // Outputs a label and a String after the
  // standard trace record header.
  //------------------------------------
  protected void writeString(String command1, int len1,
                    String command2, int len2,
                    String command3, int len3,
                    String command4, String data_string )
  {
    String recordCommand = buildTraceRecordCommand(command1, len1,  command2, len2,
                                                   command3, len3, "", 0);

    String recordHeader = buildTraceRecordHeader(recordCommand);

    String traceBuf = new StringBuffer(recordHeader)
                        .append(USER_TEXT).append(command4).append(CR)
                        .append(DATA).append(CR).append(data_string).append(CR).toString();
    traceOut(traceBuf);
  }

  //------------------------------------
  // Outputs a label and a hex dump of bytes
  // after the standard trace record header.
  //------------------------------------
  protected void writeByteArray(String command1, int len1,
                    String command2, int len2,
                    String command3, int len3,
                    String command4, byte[] data)
  {

    String recordCommand = buildTraceRecordCommand(command1, len1,  command2, len2,
                                                   command3, len3, "", 0);

    String recordHeader = buildTraceRecordHeader(recordCommand);
    // A null array becomes length 0, for which buildByteRecord returns an empty string, so only
    // the header and labels are written.
    String recordData = buildByteRecord(data, 0, ((data == null) ? 0 : data.length), false);
    String traceBuf = new StringBuffer(recordHeader)
                        .append(USER_TEXT).append(command4).append(CR)
                        .append(DATA).append(CR).append(recordData).toString();
    traceOut(traceBuf);
  }

  /**
   * offset and length select the bytes to dump; data[offset] through data[offset+length-1] must
   * exist.
   */
  protected void write(String command1, int len1,
                       String command2, int len2,
                       String command3, int len3,
                       String command4, int len4,
                       byte[] data, int offset, int length,
                       boolean is_ebcdic)
  {

    String recordCommand = buildTraceRecordCommand(command1, len1,  command2, len2,
                                                   command3, len3, command4, len4);

    String recordHeader = buildTraceRecordHeader(recordCommand);
    String recordData = buildByteRecord(data, offset, length, is_ebcdic);
    String traceBuf = new StringBuffer(recordHeader)
                        .append(recordData).toString();
    traceOut(traceBuf);
  }

  /**
   * Unlike the other writes, no record header or sequence number is added; the command string is
   * used as given.
   */
  private void write(String command, byte[] data, int offset, int length,
                       boolean is_ebcdic)
  {
    String recordData = buildByteRecord(data, offset, length, is_ebcdic);
    String traceBuf = new StringBuffer(command)
                        .append(CR).append(recordData).toString();
    traceOut(traceBuf);
  }


  /**
   * Joins the four fields, each forced to its exact width by formatString, with a null field
   * turned into blanks of that width. For example, ("AB",3), (null,2) and two empty zero-width
   * fields give "AB " followed by "  ", five characters in all.
   */
  private final String buildTraceRecordCommand(String command1, int len1,
                                  String command2, int len2,
                                  String command3, int len3,
                                  String command4, int len4)
  {
    String cmd = new String();
    cmd = new StringBuffer((command1==null) ? formatString(" ", len1) : formatString(command1, len1))
              .append((command2==null) ? formatString(" ", len2) : formatString(command2, len2))
              .append((command3==null) ? formatString(" ", len3) : formatString(command3, len3))
              .append((command4==null) ? formatString(" ", len4) : formatString(command4, len4)).toString();
    return cmd;

  }


  /**
   * Builds CR LF, a dot, the sequence number, a space, the command column, two spaces, the time as
   * hh:mm:ss.SSS and CR LF, giving a line such as ".000007 ABC  10:15:02.123". Each call uses up
   * one sequence number.
   */
  private final String buildTraceRecordHeader(String recordCommand)
  {
    String hdr = new String();
    traceBlockNumber++;
    // get the date and time
    long lMillis = System.currentTimeMillis();
    Date theTime = new Date(lMillis);
    SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss.SSS");
    String timeString = formatter.format(theTime);
    hdr = new StringBuffer(CR).append(".")
                              .append(decInt(traceBlockNumber))
                              .append(" ").append(recordCommand)
                              .append("  ").append(timeString)
                              .append(CR).toString();
    return hdr;
  }


  /**
   * Synchronized on the engine, so whole records from different threads do not interleave in the
   * console or file output.
   */
  private final synchronized void traceOut(String trace) {

    if (tInstance.isTraceToConsole())
      consoleOut(trace);
    if (tInstance.isTraceToFile()) {
      // FileTracer.init runs here once, before the first file write; FileTracer.write does not
      // initialize on its own.
      if (!initialized ) {
        FileTracer.init();
        initialized = true;
      }
      FileTracer.write(trace.getBytes());
    }
   }

  private void consoleOut(String s) {
    System.out.print(s);
  }

  /**
   * Masking after the shift drops the sign extension: (byte)0xA5 shifts to -6, masks to 10 and
   * yields "A5".
   */
  private final String hexByte(byte b) {
    char[] s = new char[2];
    s[0] = "0123456789ABCDEF".charAt((b>>4) & 0x0F);
    s[1] = "0123456789ABCDEF".charAt(b & 0x0F);

    return new String(s);
  }

  /**
   * Gives four uppercase hex digits with the high byte first, e.g. 0x0130 gives "0130".
   */
  private final String hexShort(short s) {
    String first, second;
    first = hexByte((byte)(s>>8));
    second = hexByte((byte)(s & 0x0FF));
    return new StringBuffer(first).append(second).toString();
  }

  /**
   * Left-pads with zeros to six characters, e.g. 42 gives "000042"; values of six or more digits
   * are returned unchanged.
   */
  private final String decInt(int i) {

    //trace 6 digit max
    String s = Integer.toString(i);
    if (s.length()<6) {
      // pad string with 0
      String s2 = new String("000000".toCharArray(),0,6-s.length());
      s = new StringBuffer(s2).append(s).toString();
    }

    return s;
  }

  /**
   * Returns exactly length characters: "ABCDE" with 3 gives "ABC", and "AB" with 4 gives "AB  ".
   */
  private final String formatString(String str, int length) {

      if (str.length() == length)
        return str;
      else
        if (str.length() > length)
          return new String(str.toCharArray(), 0, length);
      else {
          String fStr = new String(str);
          for (int i=str.length(); i < length; i++)
            fStr = new StringBuffer(fStr).append(" ").toString();
          return fStr;
      }
  }

  static void debug(String s) {
    if(s != null) System.out.println("TracerEngine: "+s);
  }

  //-------------------------------------------------------------------
  // buildByteRecord
  // Formats "length" bytes of "data", starting at "offset", as a hex
  // dump of 16 bytes per line with a character column. Each line ends
  // with <CR><LF>; runs of identical lines are condensed.
  //-------------------------------------------------------------------

  private final String buildByteRecord(byte[] data, int offset, int length, boolean is_ebcdic) {

    String traceBuf = new String();

    // Zero or negative length yields an empty string.
    if (length > 0) {
      // Raw bytes of the line being built, compared against lastLine to find repeats.
      byte[] thisLine = new byte[16];
      // Last line that differed from its predecessor; it stays the same across a run of repeats,
      // so every line in the run is compared with that original.
      byte[] lastLine = null;			// Used for de-duping duplicates
      int thisLineNumber = 0;
      // Offset of the first repeated line in the open run; 0 means no run is open, which works
      // because the line at offset 0 has no predecessor and can never be a repeat.
      int beginDupl = 0;

      StringBuffer sPrev = new StringBuffer();
      StringBuffer sOut  = new StringBuffer();
      StringBuffer s     = new StringBuffer(16);
      StringBuffer sDuplOut;

      // Each line's text is finished and flushed only when the next line starts, so whether it
      // repeats is decided one step late; the last line is handled after the loop.
      for (int i=0; i < length; i++) {
      	byte b;
      	int j;

	if( (i % 16) == 0)   {
	  if (s.length()>0) {
            // Closes the finished line with its character column between asterisks, followed by CR
            // LF.
            sOut.append(new StringBuffer("*").append(s).append("*").append(CR).toString());

            //----------------------------------------------------
            // This part of the transaction is to condense the
            // output of trace data by only displaying non-duplcating
            // lines in full, e.g. lines of data *not* the same as
	    // their predecessors. Lines of identical data are saved
	    // up and output as a single range line, followed by
	    // " ...same as above..." for information value.
            //----------------------------------------------------
	    if (lastLine != null) {
              // j reaches 16 only if all sixteen bytes match lastLine.
              for (j=0; (j<16) && (lastLine[j] == thisLine[j]) ; j++);
	      if (j < 16) {
	        lastLine = thisLine;			// i.e. text content is different than previous trace line captured

                if( (beginDupl != 0) ) {		// Was there a 'dupl' suppress bulk?

                  // thisLineNumber is still the offset of the line being flushed, so
                  // thisLineNumber - 16 is the last repeat. With repeats at 0x10 and 0x20 and a
                  // new line at 0x30, the test 0x20 > 0x10 holds and one line " - 0010-0020
                  // ...same as above..." replaces both.
                  if( (thisLineNumber - 16) > beginDupl ) {
                                                        // multi-line dupl?
                    sDuplOut = new StringBuffer();
                    sDuplOut.append(new StringBuffer(" - ").append(hexShort((short) beginDupl))
                                                    .append("-").append(hexShort((short)(thisLineNumber - 16)))
                                                    .append(SAMEASABOVE_MSG).append(CR).toString());
                    beginDupl = 0;
                    traceBuf = new StringBuffer(traceBuf).append(sDuplOut).toString();

                  } else {				// single line dupl?
	            // With exactly one repeated line, that line is printed in full from sPrev instead
	            // of as a range.
	            beginDupl = 0;
		    traceBuf = new StringBuffer(traceBuf).append(sPrev).toString();
		    sPrev = null;
                  }

                } // beginDupl != 0?
                // The differing line is appended after any pending run output, which keeps offsets
                // in order.
                traceBuf = new StringBuffer(traceBuf).append(sOut).toString();	// NB: non-duplicate data
              } // non dupl!?

              else { // i.e.j >= 16, i.e. they're all the same data
                // Repeated lines are not appended; only the first one's text is kept in sPrev.
                if( beginDupl == 0 ) {			// first dupl?
                  beginDupl = thisLineNumber;		// that's the lowest line, that is truly the duplicated one
                  sPrev = sOut;				// kept in case only a single line is duplicated
	        } // beginDupl == 0?
	      }

	    } else { // lastLine == null
	      // The first line is always printed in full and becomes the first reference for
	      // comparison.
	      lastLine = thisLine;
	      traceBuf = new StringBuffer(traceBuf).append(sOut).toString();
	    }
	    //-------------------------------------------
            // Zero out next line ready for new processing
	    //-------------------------------------------
	    thisLine = new byte[16];
	    // New buffers rather than cleared ones, because lastLine and sPrev may still refer to the
	    // old ones.
	    sOut = new StringBuffer();
	    s = new StringBuffer(16);
	  } // s.length()>0?

          //---------------------
          // Start new line
          //---------------------

	  thisLineNumber = i;
	  // Each line starts with its offset into the dumped range, not into data, as four hex digits.
	  sOut.append(" - ");			/*start of new line*/
	  sOut.append(hexShort((short) i));
	  sOut.append(" ");
	} // (i % 16) == 0?
	b = thisLine[ i%16] = data[i+offset];
	sOut.append(hexByte(b));
	sOut.append(" ");

	// An extra space after every fourth byte groups the hex column in fours.
	if  ( (i % 4) == 3) {
	  //--------------------------------------------
	  // on every 4 characters, pause for visability
	  //--------------------------------------------
	  sOut.append(" ");
	}
        // Characters from space to tilde, and the euro sign, are shown as decoded; every other
        // character becomes a dot.
        char c;
	if (is_ebcdic)
	  c = xlt.ebcdicToUnicode(b);
	else
	  c = xlt.asciiToUnicode(b);

        // Only visible characters appear in the character portion
        // of the dump; anything else shows up as a "."
	if(!((c < ' ') || (c > '~')) || (c == '\u20ac'))
	  s.append(c);
	else
	  s.append('.');

      } // for S

      //------------------------------------------------------
      // Drop through here means end of string was reached
      //------------------------------------------------------
      if (s.length()>0) {
	// Any open run is closed before the final line, the same way as inside the loop; the final
	// line is never compared and is always printed.
	if ( beginDupl != 0)	{			// came out of a loop
	  if( (thisLineNumber - 16) > beginDupl ) {

	    sDuplOut = new StringBuffer();
            sDuplOut.append(new StringBuffer(" - ").append(hexShort((short) beginDupl))
                                                    .append("-").append(hexShort((short)(thisLineNumber - 16)))
                                                    .append(SAMEASABOVE_MSG).append(CR).toString());
            beginDupl = 0;
            traceBuf = new StringBuffer(traceBuf).append(sDuplOut).toString();

          } else { // single line dupl?
	    beginDupl = 0;
	    traceBuf = new StringBuffer(traceBuf).append(sPrev).toString();
	    sPrev = null;
          }
	} // beginDupl != 0?

        // A short last line gets three spaces per missing byte plus the group spaces, and blanks
        // in the character column, so its asterisks line up with full lines. For 20 bytes the
        // second line holds 4 bytes and gets 12 padded slots.
        for( int j = s.length(); (j<16); j++) {
          //---------------------------------------------------------
	  // Add spaces to make-up for lack of bytes for full line
          //---------------------------------------------------------
	  sOut.append("   ");
	  if ( (j % 4) == 3) {
	    sOut.append(" ");
	  }
	  s.append(" ");
        }
        sOut.append(new StringBuffer("*").append(s).append("*").append(CR).toString());
	traceBuf = new StringBuffer(traceBuf).append(sOut).toString();

      } // s.length()>0?
    } // Length>0?
    return traceBuf;
  } /* BuildByteRecord */

}
