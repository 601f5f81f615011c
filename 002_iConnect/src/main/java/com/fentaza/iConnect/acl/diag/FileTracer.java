package com.fentaza.iConnect.acl.diag;

import com.fentaza.iConnect.acl.util.ProductInfo;
import com.fentaza.iConnect.util.Secure;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Package-private class providing file tracing capability.
 */

class FileTracer {

  /**
   * All state is static, so the whole JVM shares a single trace file.
   */
  private static RandomAccessFile fOut = null;
  /**
   * Next write position. A value of 0 means "not known yet", and write() then re-reads it from the
   * file length.
   */
  private static long filePtr = 0;
  /**
   * Offset inside the header where the wrap count digits are overwritten on each wrap.
   */
  private static long filePtrWrapCount = 0;
  private static int  wrapCount = 0;
  private static int fileHeaderLen = 0;
  private static boolean initialized = false;

  private static final String DIAGNOSTICS_FILEHDR = ";   Aviva Solutions Diagnostics, ";
  private static final String OPERATINGSYSTEM_FILEHDR = ";   Operating Environment: ";
  private static final String JAVAMACHINE_FILEHDR = ";   Java virtual machine: ";
  private static final String FILECREATION_FILEHDR = ";   File Creation: ";
  private static final String FILEWRAP_FILEHDR = ";   File Wrap  0     time(s)";
  private static final String COMMENT_FILEHDR = ";   Comments:___________________________________________________________________";
  private static final String DELIMITER_FILEHDR = ";   ----------";

  private static final String eofMessage = new String("**** End of File ****\r\n");

  private static String traceFileName = "aviva.etr";
  /**
   * Size limit in KB. A value of -1 means the file grows without wrapping.
   */
  private static int traceWrapSize = -1;		   // no wrap is default [-1]
  private static boolean traceIOCommit = false;
  private static boolean traceAppend = true;


  /**
  * Disable the constructor from being used. All FileTracer methods are static.
  *
  * @see         Tracer
  */
  private FileTracer() {
  }


  /**
  * Initializes the FileTracer class. This method will automatically
  * be called when outputting the first trace record information!
  *
  * @see    Tracer
  */
  static synchronized void init() {
    // Runs only once until deinit() is called. A wrapping trace, or one with TraceAppend off,
    // always starts from a fresh file; otherwise an existing file is appended to.
    if (!initialized)
    {
      Tracer tracer = Tracer.getInstance();

      // Get trace parameters from the Tracer.
      setTraceFileName(tracer.getTraceFileName());
      setTraceIOCommit(tracer.isTraceIOCommit());
      setTraceWrapSize(tracer.getTraceWrapSize());
      traceAppend = tracer.isTraceAppend();

      // Set up the relevant file objects
      File file = new File(traceFileName);
      // The absolute path is needed so getParent() yields a directory even for bare file names.
      File path = new File(file.getAbsolutePath());
      File dir  = new File(path.getParent());

      // If in wrap mode or not appending, and the file exists and we can write, delete
      // the file.
      if ((traceWrapSize != -1 || !traceAppend) &&
          Secure.fileExists(file) &&
          Secure.fileCanWrite(dir))
	Secure.fileDelete(file);

      // If we need to create a new trace and we can write, then create a new
      // trace.
      if (!Secure.fileExists(file) && Secure.fileCanWrite(dir))
	newTrace();

      initialized = true;
    } // if (!initialized)

  }


  /**
   * Resets the state so the next init() reopens the file. The flag is cleared even if the close
   * fails.
   */
  final static synchronized void deinit() {
    try {
      filePtr = 0;
      if( fOut != null ) { fOut.close(); fOut = null; }
      initialized = false;
    } catch (IOException err3) {
      initialized = false;
    }
  }


  final static synchronized void setTraceFileName(String fileName)
  {
    traceFileName = adaptFileToLocalSystem(fileName);
  }


  final static synchronized void setTraceIOCommit(boolean ioCommit)
  {
    traceIOCommit = ioCommit;
  }


  final static synchronized void setTraceWrapSize(int wrapSize)
  {
    traceWrapSize = wrapSize;
  }

  //----------------------------------------------
  // Writes data to the trace file, wrapping back
  // to the end of the header when the size limit
  // is reached.
  //----------------------------------------------
  static synchronized void write (byte[] bs) {
    try {
      /*************************************
      * check file can write
      **************************************/

      // Set up the relevant file objects
      File file = new File(traceFileName);
      File path = new File(file.getAbsolutePath());
      File dir  = new File(path.getParent());

      // Silently drops the record if either the file or its directory is not writable, so nothing
      // is created or truncated there.
      if (!Secure.fileCanWrite(file) || !Secure.fileCanWrite(dir))
      {
      	// Don't write to the file if we can't write, so that we don't delete what we should not
      	return;
      }

      file = null;

      if (fOut == null)
      {
        fOut = Secure.newRandomAccessFile(traceFileName,"rw");
      }


      /**************************************
       * initialize variable refering to file length
       * *************************************/

      if (filePtr == 0)
        filePtr = fOut.length();


      /************************************
      * check wrap file case
      * **********************************/
      if( traceWrapSize!=-1 && traceWrapSize*1024 <= (filePtr + bs.length) ) {

        wrapCount++;

	String str = Integer.toString(wrapCount);

	fOut.seek(filePtrWrapCount);
	fOut.write(str.getBytes());

        if (fOut.length()>filePtr) {
          byte[] nullBytes = new byte[ (int) (fOut.length() - filePtr) ];
          fOut.seek(filePtr);
          fOut.write(nullBytes,0,nullBytes.length);
        }

        filePtr = fileHeaderLen;
      }

      fOut.seek(filePtr);
      fOut.write(bs);
      fOut.write("\r\n".getBytes());
      // Once the file has wrapped, an end marker follows the newest record. The next write starts
      // at filePtr and overwrites it.
      if (wrapCount > 0) fOut.write(eofMessage.getBytes());

      filePtr += bs.length + 2;

      // With IO commit on, the file is closed after every record so the data reaches disk. The
      // next write reopens it.
      if (traceIOCommit) {
         fOut.close();
         fOut = null;
       }

    } catch (IOException err7) {
    }
  }

  /**
   * Writes a new header at the start of the file and records its length, which is the position
   * writes return to after a wrap.
   */
  private final static synchronized void newTrace()
  {
    String sOut = new String();

    filePtr = 0;
    try {

      String OperatingSystem,
             OSVersion,
             JavaMachine,
             JMachVersion,
             Architecture;

      // catch exception in case security restrictions prevent these operations
      try
      {
        OperatingSystem = Secure.systemGetProperty("os.name");
        OSVersion       =  Secure.systemGetProperty("os.version");
        Architecture    = Secure.systemGetProperty("os.arch");
        JMachVersion	=  Secure.systemGetProperty("java.version");
        JavaMachine	=  Secure.systemGetProperty("java.vendor");
      }
      catch (Exception e)
      {
  	OperatingSystem = "";
  	OSVersion= "";
  	Architecture= "";
  	JMachVersion= "";
  	JavaMachine= "";
      }

      String Heading = new String();

      // get the date and time
      long lMillis = System.currentTimeMillis();
      Date theTime = new Date(lMillis);
      SimpleDateFormat formatter = new SimpleDateFormat("EEEE MMM dd HH:mm:ss z yyyy");
      String timeString = formatter.format(theTime);
      ProductInfo prod = new ProductInfo();

      sOut = new StringBuffer(DIAGNOSTICS_FILEHDR).append("Build ").
             append(prod.getBuildNumber()).append(".").
             append(prod.getMaintNumber()).append("\r\n").
             append(";\r\n").
             append(FILECREATION_FILEHDR).append(timeString).append("\r\n").
             append(OPERATINGSYSTEM_FILEHDR).append(OperatingSystem).append(" ").
                  append(OSVersion).append(" ").append(Architecture).append("\r\n").
             append(JAVAMACHINE_FILEHDR).append(JMachVersion).append(" ").
                  append(JavaMachine).append("\r\n").
             append(FILEWRAP_FILEHDR).append("\r\n").
      toString();

      // Counted back from the end of the wrap line, including its CRLF. Any change to the
      // FILEWRAP_FILEHDR text or its line ending moves this position.
      filePtrWrapCount = sOut.length() - 15;	// position in the header where the wrap count is written

      sOut = new StringBuffer(sOut).
             append(COMMENT_FILEHDR).append("\r\n").
             append(DELIMITER_FILEHDR).append("\r\n").
      toString();

      // Measured in chars but used as a byte offset, so the header must stay single-byte text.
      fileHeaderLen = sOut.length();

      fOut = Secure.newRandomAccessFile(traceFileName,"rw");

      fOut.seek(filePtr);
      fOut.write(sOut.getBytes());

      filePtr = fileHeaderLen;

      fOut.close();
      fOut = null;
    } catch (IOException err1) {}
  }

  /**
   * Both slash styles are accepted. A relative name ends up under the user's home directory, so
   * "aviva.etr" becomes "<home>/aviva.etr".
   */
  private synchronized final static String adaptFileToLocalSystem(String fileSpec)
  {
    // Switch slash-separators to platform specific separator char.
    fileSpec = fileSpec.replace('\\', File.separatorChar).replace('/', File.separatorChar);

    // If file path is not an absolute pathname, relocate file to user's home directory.
    File file = new File(fileSpec);
    if (!file.isAbsolute())
    {
      fileSpec = new StringBuffer(Secure.systemGetProperty("user.home")).
      append(File.separatorChar).
      append(fileSpec).toString();
    }

    return fileSpec;
  }

} // class FileTracer
