/*
 * Static wrappers around single file, URL, socket, locale, system-property and AWT toolkit calls.
 * Each wrapper runs its call inside AccessController.doPrivileged, so the permission check stops
 * at this class's frame instead of also checking the callers above it. All follow one pattern.
 * Parameters are final so the anonymous PrivilegedExceptionAction can capture them, and primitive
 * results are boxed to pass through run's Object return and then unboxed. Checked exceptions come
 * back wrapped in PrivilegedActionException and are unwrapped and rethrown with their declared
 * type. Unchecked exceptions from the wrapped call pass through doPrivileged unchanged. No state
 * is shared between methods.
 */
package com.fentaza.iConnect.util.j2;

import java.awt.Frame;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Locale;
import java.util.Properties;

import socks.CProxy;
import socks.SocksSocket;

/**
 * Provides hooks for access control checking on secure sessions.  Each call
 * is made from an anonymous class run as a privileged action, so access
 * control checking is done for it.
 */
public class Secure
{
   public static String systemGetProperty( final String name )
   {
      try
      {
         // Returns null for a property that is not set. A SecurityException from the property
         // check is unchecked and reaches the caller directly.
         return (String) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  return System.getProperty(name);
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         // The wrapped exception is only printed to standard error; the RuntimeException carries a
         // fixed message and no cause.
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Changes the JVM-wide default, which SunflareResourceBundle.getBundle reads through
    * Locale.getDefault() on its next lookup.
    */
   public static void localeSetDefault( final Locale loc )
   {
      try
      {
         AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  Locale.setDefault(loc);
                  return null;
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Opening the stream connects to the resource, so name resolution and connection both happen
    * under privilege.
    */
   public static InputStream urlOpenStream( final URL url ) throws IOException
   {
      try
      {
         return (InputStream) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws IOException
               {
                  return url.openStream();
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         // Rethrowing the unwrapped IOException lets callers handle the same type a direct
         // openStream call would throw.
         if(oex instanceof IOException)
         {
            throw (IOException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * openConnection does not connect yet. The actual connect happens later in getInputStream or
    * getOutputStream, which have their own privileged wrappers below.
    */
   public static URLConnection urlOpenConnection( final URL url )
      throws IOException
   {
      try
      {
         return (URLConnection) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws IOException
               {
                  return url.openConnection();
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         if(oex instanceof IOException)
         {
            throw (IOException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * File.delete reports failure as false rather than throwing, and the result is boxed to travel
    * through run's Object return.
    */
   public static boolean fileDelete( final File file )
   {
      try
      {
         Boolean result = (Boolean) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  return new Boolean(file.delete());
               }
            });
         return result.booleanValue();
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Boxed and unboxed as in fileDelete; false also when the file is missing.
    */
   public static boolean fileExists( final File file )
   {
      try
      {
         Boolean result = (Boolean) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  return new Boolean(file.exists());
               }
            });
         return result.booleanValue();
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Returns false for directories and for paths that do not exist.
    */
   public static boolean fileIsFile( final File file )
   {
      try
      {
         Boolean result = (Boolean) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  return new Boolean(file.isFile());
               }
            });
         return result.booleanValue();
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * File.length gives 0 for a missing file, and a Long is used to carry the primitive through
    * run.
    */
   public static long fileLength( final File file )
   {
      try
      {
         Long length = (Long) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  return new Long(file.length());
               }
            });
         return length.longValue();
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Resolves a relative path against the current working directory; the file does not need to
    * exist.
    */
   public static String fileGetAbsolutePath( final File file )
   {
      try
      {
         return (String) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  return file.getAbsolutePath();
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Works only on the path string and returns null when it has no parent component, for example
    * "a.txt".
    */
   public static String fileGetParent( final File file )
   {
      try
      {
         return (String) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  return file.getParent();
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Creates every missing parent directory. It returns false if the directory already exists or
    * creation fails, and in that case some parents may still have been created.
    */
   public static boolean fileMkdirs( final File file )
   {
      try
      {
         Boolean result = (Boolean) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  return new Boolean(file.mkdirs());
               }
            });
         return result.booleanValue();
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Returns false when the file is missing or not readable.
    */
   public static boolean fileCanRead( final File file )
   {
      try
      {
         Boolean result = (Boolean) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  return new Boolean(file.canRead());
               }
            });
         return result.booleanValue();
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Returns false when the file is missing or not writable.
    */
   public static boolean fileCanWrite( final File file )
   {
      try
      {
         Boolean result = (Boolean) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  return new Boolean(file.canWrite());
               }
            });
         return result.booleanValue();
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Connects first if the connection is not open yet, so connection failures surface here as
    * IOException.
    */
   public static InputStream urlConnectionGetInputStream(
      final URLConnection conn) throws IOException
   {
      try
      {
         return (InputStream) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws IOException
               {
                  return conn.getInputStream();
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         if(oex instanceof IOException)
         {
            throw (IOException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * The caller must call setDoOutput(true) on conn beforehand. Otherwise the connection throws an
    * IOException subtype, which is rethrown unchanged.
    */
   public static OutputStream urlConnectionGetOutputStream(
      final URLConnection conn) throws IOException
   {
      try
      {
         return (OutputStream) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws IOException
               {
                  return conn.getOutputStream();
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         if(oex instanceof IOException)
         {
            throw (IOException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * The mode uses RandomAccessFile's strings such as "r" or "rw". An invalid mode throws
    * IllegalArgumentException, which is unchecked and passes through.
    */
   public static RandomAccessFile newRandomAccessFile( final String file,
         final String mode) throws IOException
   {
      try
      {
         return (RandomAccessFile) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws IOException
               {
                  return new RandomAccessFile(file, mode);
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         if(oex instanceof IOException)
         {
            throw (IOException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * FileInputStream's constructor declares only FileNotFoundException, so the catch narrows to
    * that type to match the signature.
    */
   public static FileInputStream newFileInputStream( final File file )
      throws FileNotFoundException
   {
      try
      {
         return (FileInputStream) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws FileNotFoundException
               {
                  return new FileInputStream(file);
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         if(oex instanceof FileNotFoundException)
         {
            throw (FileNotFoundException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Creates the file or truncates an existing one to zero length.
    */
   public static FileOutputStream newFileOutputStream( final File file )
      throws IOException
   {
      try
      {
         return (FileOutputStream) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws IOException
               {
                  return new FileOutputStream(file);
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         if(oex instanceof IOException)
         {
            throw (IOException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * With append true, writes go to the end of the existing file instead of truncating it.
    */
   public static FileOutputStream newFileOutputStream( final String name,
         final boolean append) throws IOException
   {
      try
      {
         return (FileOutputStream) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws IOException
               {
                  return new FileOutputStream(name, append);
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         if(oex instanceof IOException)
         {
            throw (IOException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Port 0 lets the system pick any free port, and the socket binds on all local addresses.
    */
   public static ServerSocket newServerSocket( final int port )
      throws IOException
   {
      try
      {
         return (ServerSocket) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws IOException
               {
                  return new ServerSocket(port);
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         if(oex instanceof IOException)
         {
            throw (IOException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * The constructor resolves the host and connects, so both steps run privileged.
    * UnknownHostException is an IOException and is rethrown as such.
    */
   public static Socket newSocket( final String host, final int port )
      throws IOException
   {
      try
      {
         return (Socket) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws IOException
               {
                  return new Socket(host, port);
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         if(oex instanceof IOException)
         {
            throw (IOException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * The address is already resolved, so only the connect is done here.
    */
   public static Socket newSocket( final InetAddress addr, final int port )
      throws IOException
   {
      try
      {
         return (Socket) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws IOException
               {
                  return new Socket(addr, port);
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         if(oex instanceof IOException)
         {
            throw (IOException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Blocks until a client connects. The check on the accepted peer happens inside the privileged
    * block.
    */
   public static Socket serverSocketAccept( final ServerSocket ss )
      throws IOException
   {
      try
      {
         return (Socket) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws IOException
               {
                  return ss.accept();
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         if(oex instanceof IOException)
         {
            throw (IOException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * UnknownHostException is the only checked exception expected, and it is rethrown with that
    * type.
    */
   public static InetAddress inetAddressGetLocalHost() throws UnknownHostException
   {
      try
      {
         return (InetAddress) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws UnknownHostException
               {
                  return InetAddress.getLocalHost();
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         if(oex instanceof UnknownHostException)
         {
            throw (UnknownHostException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Returns at once; image data is loaded asynchronously when the image is prepared or drawn.
    */
   public static Image toolkitGetImage( final Toolkit toolkit, final URL url )
   {
      try
      {
         return (Image) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  return toolkit.getImage(url);
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Shows the platform print dialog and returns null if the user cancels it.
    */
   public static PrintJob toolkitGetPrintJob( final Toolkit toolkit,
         final Frame frame, final String title, final Properties props )
   {
      try
      {
         return (PrintJob) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  return toolkit.getPrintJob(frame, title, props);
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * Gives the shared system clipboard, which normally requires clipboard permission.
    */
   public static Clipboard toolkitGetSystemClipboard( final Toolkit toolkit )
   {
      try
      {
         return (Clipboard) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run()
               {
                  return toolkit.getSystemClipboard();
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }

   /**
    * The socket is constructed through the given proxy. An IOException from the constructor is
    * rethrown unchanged.
    */
   public static SocksSocket newSocksSocket( final CProxy proxy,
         final InetAddress addr, final int port) throws IOException
   {
      try
      {
         return (SocksSocket) AccessController.doPrivileged(
            new PrivilegedExceptionAction()
            {
               public Object run() throws IOException
               {
                  return new SocksSocket(proxy, addr, port);
               }
            });
      }
      catch(PrivilegedActionException ex)
      {
         Exception oex = ex.getException();
         if(oex instanceof IOException)
         {
            throw (IOException) oex;
         }
         oex.printStackTrace();
         throw new RuntimeException("Cannot happen");
      }
   }
}
