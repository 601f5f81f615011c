/*
 * Carries out file, network, system-property, locale, image, printing, clipboard and SOCKS
 * operations under whatever permission the running platform requires. Each static method asks
 * Environment.getPlatform() which branch to take. Platform 1 enables named PrivilegeManager
 * privileges, and platform 2 asserts one PolicyEngine permission. Any other value loads
 * com.fentaza.iConnect.util.j2.Secure by name and invokes its same-named static method through
 * reflection. The static Class fields are a lazily filled cache of parameter types that these
 * reflective lookups share. If the helper cannot be loaded, found or accessed, the trace is
 * printed and the operation runs directly; exceptions thrown by the helper are unwrapped and then
 * either rethrown as the declared checked type or replaced by a RuntimeException.
 */
package com.fentaza.iConnect.util;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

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
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Properties;

import netscape.security.PrivilegeManager;

import socks.CProxy;
import socks.SocksSocket;

/*
 * Privileged wrappers. Environment.getPlatform() 1 is Netscape (PrivilegeManager),
 * 2 is Internet Explorer (PolicyEngine); any other platform goes through
 * com.fentaza.iConnect.util.j2.Secure by reflection.
 */
public final class Secure {

    /**
     * Cache of String's Class object. The first Java 2 branch that needs it fills it, through the
     * assignment inside the conditional expression in a getMethod parameter array, and later calls
     * reuse it. It serves systemGetProperty, newRandomAccessFile, newFileOutputStream(String,
     * boolean), newSocket(String, int) and toolkitGetPrintJob. The Class.forName that fills it
     * runs inside each caller's try, so a failed lookup lands in that caller's
     * ClassNotFoundException handler.
     */
    static Class stringClass = null;
    /**
     * Parameter-type cache read only by the reflective lookup in localeSetDefault.
     */
    static Class localeClass = null;
    /**
     * Shared by urlOpenStream, urlOpenConnection and toolkitGetImage; whichever of them first
     * takes the Java 2 branch fills it.
     */
    static Class urlClass = null;
    /**
     * Shared by every wrapper that takes a File, including the File overloads of
     * newFileInputStream and newFileOutputStream.
     */
    static Class fileClass = null;
    /**
     * Shared by urlConnectionGetInputStream and urlConnectionGetOutputStream.
     */
    static Class urlConnectionClass = null;
    /**
     * Shared by newSocket(InetAddress, int) and newSocksSocket.
     */
    static Class inetAddressClass = null;
    /**
     * Read only by serverSocketAccept.
     */
    static Class serverSocketClass = null;
    /**
     * Shared by toolkitGetImage, toolkitGetPrintJob and toolkitGetSystemClipboard.
     */
    static Class toolkitClass = null;
    /**
     * This field and propertiesClass below are read only by toolkitGetPrintJob, whose
     * four-parameter lookup also uses toolkitClass and stringClass.
     */
    static Class frameClass = null;
    static Class propertiesClass = null;
    /**
     * socks.CProxy is looked up by name like the JDK classes. On the Java 2 path a missing SOCKS
     * library therefore appears as a ClassNotFoundException inside newSocksSocket, not while this
     * class loads.
     */
    static Class proxyClass = null;

    // Private constructor
    private Secure()
    {
    }

    /**
     * Enables, on platform 1 only, four PrivilegeManager privileges up front: terminal, file
     * access, connect with redirect and top-level window. On every other platform it returns
     * without doing anything. The wrappers below still enable their own privileges on each call,
     * so none of them relies on init having run first.
     */
    public static void init()
    {
        // This is the only method in the class with no branch for platform 2 or for the reflective
        // path.
        if (Environment.getPlatform() == 1) {
            PrivilegeManager.enablePrivilege("TerminalEmulator");
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            PrivilegeManager.enablePrivilege("UniversalConnectWithRedirect");
            PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
        }
    }

    /**
     * Reads a system property under the platform's permission and returns what System.getProperty
     * gives, which is null for an unset name. Every later wrapper repeats this same three-branch
     * shape and the same failure handling.
     */
    public static String systemGetProperty(String name)
    {
        // getPlatform() is called again for each comparison, so any value other than 1 or 2 ends
        // in the reflective branch.
        if (Environment.getPlatform() == 1) {

            // A property read on this platform is covered by the file-access privilege; no
            // property-specific privilege is enabled.
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return System.getProperty(name);

        } else if (Environment.getPlatform() == 2) {

            // Platform 2 asserts the single broad SYSTEM permission, here and in every other
            // wrapper, whatever the operation.
            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return System.getProperty(name);

        } else {    // Java 2

            // Naming the helper as a string keeps this class free of any compile-time link to it.
            // The class is therefore resolved only when this branch actually runs.
            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                // getMethod finds only a public method whose parameter list is exactly (String).
                // The class and method lookups are repeated on every call; only the parameter
                // Class objects are cached.
                Method systemGetPropertyMethod
                        = java2SecureClass.getMethod(
                                "systemGetProperty",
                                new Class[]{
                                    stringClass == null
                                    ? stringClass = Class.forName("java.lang.String")
                                    : stringClass
                                });
                // The null receiver invokes the helper's method as a static method. The Object
                // array carries the single argument, and the result is cast back to String, so a
                // null property value passes through unchanged.
                return (String) systemGetPropertyMethod.invoke(null,
                        new Object[]{name});

            } catch (ClassNotFoundException ex) {

                // Each of these three lookup failures is only printed. Control then leaves the try
                // and reaches the direct call at the end of the branch.
                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                // An exception thrown inside the helper's method arrives wrapped.
                // getTargetException recovers the original, for example a SecurityException from a
                // denied property read.
                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                // The new RuntimeException carries only this message and no cause. The original is
                // reported solely through the printed trace, and no direct retry follows.
                throw new RuntimeException("Cannot happen");
            }

            // Reached only after a lookup failure. The property is then read with no privilege
            // step at all, so an installed security manager still decides whether the read is
            // allowed.
            return System.getProperty(name);
        }
    }

    /**
     * This sets the JVM default locale. On Java 2 the locale is set directly, outside any
     * privilege block, only when the reflective call failed.
     */
    public static void localeSetDefault(Locale loc)
    {
        // On this platform the default locale is changed under the file-access privilege.
        if (Environment.getPlatform() == 1) {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            Locale.setDefault(loc);
        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            Locale.setDefault(loc);

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                // Looked up with the exact parameter type Locale; the loc object itself is passed
                // through untouched.
                Method localeSetDefaultMethod
                        = java2SecureClass.getMethod(
                                "localeSetDefault",
                                new Class[]{
                                    localeClass == null
                                    ? localeClass = Class.forName("java.util.Locale")
                                    : localeClass
                                });
                localeSetDefaultMethod.invoke(null, new Object[]{loc});
                // Returning here stops the direct Locale.setDefault after the try from running a
                // second time once the helper has succeeded.
                return;

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                // A failure inside the helper is not retried directly. It ends the call with the
                // RuntimeException below, so the default locale is left as the helper left it.
                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            // The default locale is set directly only when the reflective call failed.
            Locale.setDefault(loc);
        }
    }

    /**
     * Opens a read stream on the URL. Platform 1 enables both connect and file-access rights, so
     * network URLs and file: URLs can both be read. The caller receives the stream and is
     * responsible for closing it.
     */
    public static InputStream urlOpenStream(URL url)
            throws IOException
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalConnectWithRedirect");
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return url.openStream();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return url.openStream();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method urlOpenStreamMethod
                        = java2SecureClass.getMethod(
                                "urlOpenStream",
                                new Class[]{
                                    urlClass == null
                                    ? urlClass = Class.forName("java.net.URL")
                                    : urlClass
                                });
                // The helper's InputStream is handed back as it is, without any wrapping.
                return (InputStream) urlOpenStreamMethod.invoke(null,
                        new Object[]{url});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                // IOException and its subclasses, such as FileNotFoundException or
                // UnknownHostException, are rethrown unchanged, so callers see the same exception
                // the direct call would raise. Anything else becomes the RuntimeException below.
                if (oex instanceof IOException) {
                    throw (IOException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            // Reached only after a lookup failure; the stream is opened with no privilege step.
            return url.openStream();
        }
    }

    /**
     * Returns a URLConnection for the URL. Java usually makes the real connection later, for
     * example when a stream is first requested, and urlConnectionGetInputStream and
     * urlConnectionGetOutputStream run that step under privilege too.
     */
    public static URLConnection urlOpenConnection(URL url)
            throws IOException
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalConnectWithRedirect");
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return url.openConnection();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return url.openConnection();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method urlOpenConnectionMethod
                        = java2SecureClass.getMethod(
                                "urlOpenConnection",
                                new Class[]{
                                    urlClass == null
                                    ? urlClass = Class.forName("java.net.URL")
                                    : urlClass
                                });
                return (URLConnection) urlOpenConnectionMethod.invoke(null,
                        new Object[]{url});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                // As in urlOpenStream, only IOException types pass through unchanged.
                if (oex instanceof IOException) {
                    throw (IOException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return url.openConnection();
        }
    }

    /**
     * Deletes the file, or the directory if it is empty, and returns File.delete's result. That
     * result is true on success and false when the path is missing or cannot be removed.
     */
    public static boolean fileDelete(File file)
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return file.delete();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return file.delete();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method fileDeleteMethod
                        = java2SecureClass.getMethod(
                                "fileDelete",
                                new Class[]{
                                    fileClass == null
                                    ? fileClass = Class.forName("java.io.File")
                                    : fileClass
                                });
                // The helper's boolean comes back boxed, and booleanValue unwraps it, so
                // Boolean.TRUE becomes true.
                Boolean result
                        = (Boolean) fileDeleteMethod.invoke(null, new Object[]{file});
                return result.booleanValue();

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                // File.delete declares no checked exception, so every exception from the helper, a
                // SecurityException included, ends in the RuntimeException below rather than in a
                // false result.
                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            // Reached only after a lookup failure; the delete runs with no privilege step.
            return file.delete();
        }
    }

    /**
     * Reports whether the path exists. A failure inside the helper surfaces as a RuntimeException,
     * not as false.
     */
    public static boolean fileExists(File file)
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return file.exists();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return file.exists();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method fileExistsMethod
                        = java2SecureClass.getMethod(
                                "fileExists",
                                new Class[]{
                                    fileClass == null
                                    ? fileClass = Class.forName("java.io.File")
                                    : fileClass
                                });
                // Unboxes the helper's Boolean the same way fileDelete does.
                Boolean result
                        = (Boolean) fileExistsMethod.invoke(null, new Object[]{file});
                return result.booleanValue();

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return file.exists();
        }
    }

    /**
     * Returns true only for an existing regular file. It returns false both for directories and
     * for paths that do not exist.
     */
    public static boolean fileIsFile(File file)
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return file.isFile();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return file.isFile();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method fileIsFileMethod
                        = java2SecureClass.getMethod(
                                "fileIsFile",
                                new Class[]{
                                    fileClass == null
                                    ? fileClass = Class.forName("java.io.File")
                                    : fileClass
                                });
                Boolean result
                        = (Boolean) fileIsFileMethod.invoke(null, new Object[]{file});
                return result.booleanValue();

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return file.isFile();
        }
    }

    /**
     * Returns the file's size in bytes, or 0 when the file does not exist, as File.length defines.
     */
    public static long fileLength(File file)
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return file.length();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return file.length();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method fileLengthMethod
                        = java2SecureClass.getMethod(
                                "fileLength",
                                new Class[]{
                                    fileClass == null
                                    ? fileClass = Class.forName("java.io.File")
                                    : fileClass
                                });
                // The helper returns a boxed Long. For example, a 2048-byte file yields Long 2048,
                // and longValue gives 2048.
                Long length
                        = (Long) fileLengthMethod.invoke(null, new Object[]{file});
                return length.longValue();

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return file.length();
        }
    }

    /**
     * Returns an absolute form of the path. A relative path such as logs/a.txt is resolved against
     * the current user directory, and an already absolute path comes back unchanged.
     */
    public static String fileGetAbsolutePath(File file)
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return file.getAbsolutePath();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return file.getAbsolutePath();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method fileGetAbsolutePathMethod
                        = java2SecureClass.getMethod(
                                "fileGetAbsolutePath",
                                new Class[]{
                                    fileClass == null
                                    ? fileClass = Class.forName("java.io.File")
                                    : fileClass
                                });
                return (String) fileGetAbsolutePathMethod.invoke(null,
                        new Object[]{file});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return file.getAbsolutePath();
        }
    }

    /**
     * Returns the parent part of the path string. The result is null when there is none, as for a
     * bare name like a.txt, and the file system is not consulted.
     */
    public static String fileGetParent(File file)
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return file.getParent();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return file.getParent();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method fileGetParentMethod
                        = java2SecureClass.getMethod(
                                "fileGetParent",
                                new Class[]{
                                    fileClass == null
                                    ? fileClass = Class.forName("java.io.File")
                                    : fileClass
                                });
                // A null parent from the helper passes through the String cast unchanged.
                return (String) fileGetParentMethod.invoke(null, new Object[]{file});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return file.getParent();
        }
    }

    /**
     * Creates the directory together with any missing parent directories. It returns false when
     * nothing was created, which includes the case where the directory already exists.
     */
    public static boolean fileMkdirs(File file)
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return file.mkdirs();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return file.mkdirs();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method fileMkdirsMethod
                        = java2SecureClass.getMethod(
                                "fileMkdirs",
                                new Class[]{
                                    fileClass == null
                                    ? fileClass = Class.forName("java.io.File")
                                    : fileClass
                                });
                Boolean result
                        = (Boolean) fileMkdirsMethod.invoke(null, new Object[]{file});
                return result.booleanValue();

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return file.mkdirs();
        }
    }

    /**
     * Reports whether the application may read the file. It returns false when the file does not
     * exist.
     */
    public static boolean fileCanRead(File file)
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return file.canRead();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return file.canRead();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method fileCanReadMethod
                        = java2SecureClass.getMethod(
                                "fileCanRead",
                                new Class[]{
                                    fileClass == null
                                    ? fileClass = Class.forName("java.io.File")
                                    : fileClass
                                });
                Boolean result
                        = (Boolean) fileCanReadMethod.invoke(null, new Object[]{file});
                return result.booleanValue();

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return file.canRead();
        }
    }

    /**
     * Reports whether the application may write the file. It returns false when the file does not
     * exist.
     */
    public static boolean fileCanWrite(File file)
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return file.canWrite();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return file.canWrite();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method fileCanWriteMethod
                        = java2SecureClass.getMethod(
                                "fileCanWrite",
                                new Class[]{
                                    fileClass == null
                                    ? fileClass = Class.forName("java.io.File")
                                    : fileClass
                                });
                Boolean result
                        = (Boolean) fileCanWriteMethod.invoke(null, new Object[]{file});
                return result.booleanValue();

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return file.canWrite();
        }
    }

    /**
     * This gets the input stream with both the connect and file-access privileges on Netscape, so
     * file: connections as well as network connections can be read.
     */
    public static InputStream
            urlConnectionGetInputStream(URLConnection conn)
            throws IOException
    {
        // Both privileges are enabled because the same call serves network connections and file:
        // connections.
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalConnectWithRedirect");
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return conn.getInputStream();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return conn.getInputStream();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                // getMethod matches the declared type URLConnection exactly. A subclass instance
                // such as an HttpURLConnection can still be passed to invoke, because only the
                // lookup type has to match.
                Method urlConnectionGetInputStreamMethod
                        = java2SecureClass.getMethod(
                                "urlConnectionGetInputStream",
                                new Class[]{
                                    urlConnectionClass == null
                                    ? urlConnectionClass = Class.forName("java.net.URLConnection")
                                    : urlConnectionClass
                                });
                return (InputStream) urlConnectionGetInputStreamMethod.invoke(null,
                        new Object[]{conn});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                // Connection failures, including the FileNotFoundException that an HTTP 404
                // produces, reach the caller here as the original IOException.
                if (oex instanceof IOException) {
                    throw (IOException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return conn.getInputStream();
        }
    }

    /**
     * Returns the stream that carries the request body. The connection must allow output, through
     * setDoOutput(true), before this call, or the connection raises an IOException.
     */
    public static OutputStream
            urlConnectionGetOutputStream(URLConnection conn)
            throws IOException
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalConnectWithRedirect");
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return conn.getOutputStream();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return conn.getOutputStream();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method urlConnectionGetOutputStreamMethod
                        = java2SecureClass.getMethod(
                                "urlConnectionGetOutputStream",
                                new Class[]{
                                    urlConnectionClass == null
                                    ? urlConnectionClass = Class.forName("java.net.URLConnection")
                                    : urlConnectionClass
                                });
                return (OutputStream) urlConnectionGetOutputStreamMethod.invoke(null,
                        new Object[]{conn});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                // As with the input stream, IOException types pass through and anything else
                // becomes a RuntimeException.
                if (oex instanceof IOException) {
                    throw (IOException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return conn.getOutputStream();
        }
    }

    /**
     * Opens name with the given mode string, for example "r" for read-only or "rw" for read and
     * write. In "rw" mode the file is created when it is absent.
     */
    public static RandomAccessFile
            newRandomAccessFile(String name, String mode)
            throws IOException
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return new RandomAccessFile(name, mode);

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return new RandomAccessFile(name, mode);

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                // Both entries of this array come from the same cache. Evaluating the first fills
                // stringClass when it is null, so the second reads the cached value, and the
                // lookup signature becomes (String, String).
                Method newRandomAccessFileMethod
                        = java2SecureClass.getMethod(
                                "newRandomAccessFile",
                                new Class[]{
                                    stringClass == null
                                    ? stringClass = Class.forName("java.lang.String")
                                    : stringClass,
                                    stringClass == null
                                    ? stringClass = Class.forName("java.lang.String")
                                    : stringClass
                                });
                // Name and mode are passed in the same order as the signature; swapping them would
                // hand the mode string to the helper as the file name.
                return (RandomAccessFile) newRandomAccessFileMethod.invoke(null,
                        new Object[]{name, mode});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                if (oex instanceof IOException) {
                    throw (IOException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return new RandomAccessFile(name, mode);
        }
    }

    /**
     * Wraps the name in a File and defers to the File overload, so both overloads reach the same
     * reflective target, the one that takes a File.
     */
    public static FileInputStream newFileInputStream(String name)
            throws FileNotFoundException
    {
        return newFileInputStream(new File(name));
    }

    public static FileInputStream newFileInputStream(File file)
            throws FileNotFoundException
    {
        // Platform 1 needs only file access to open a file for reading.
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return new FileInputStream(file);

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return new FileInputStream(file);

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method newFileInputStreamMethod
                        = java2SecureClass.getMethod("newFileInputStream",
                        new Class[]{
                            fileClass == null
                            ? fileClass = Class.forName("java.io.File")
                            : fileClass
                        });
                return (FileInputStream) newFileInputStreamMethod.invoke(null,
                        new Object[]{file});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                // Only FileNotFoundException passes through unchanged, matching this method's
                // throws clause. Any other exception from the helper becomes the RuntimeException
                // below.
                if (oex instanceof FileNotFoundException) {
                    throw (FileNotFoundException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return new FileInputStream(file);
        }
    }

    /**
     * Wraps the name in a File and defers to the File overload, so writing by name and writing by
     * File share one path.
     */
    public static FileOutputStream newFileOutputStream(String name)
            throws IOException
    {
        return newFileOutputStream(new File(name));
    }

    /**
     * Opens the file for writing from its start, so any existing content is truncated. The
     * helper's File overload is the reflective target.
     */
    public static FileOutputStream newFileOutputStream(File file)
            throws IOException
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return new FileOutputStream(file);

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return new FileOutputStream(file);

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method newFileOutputStreamMethod
                        = java2SecureClass.getMethod("newFileOutputStream",
                        new Class[]{
                            fileClass == null
                            ? fileClass = Class.forName("java.io.File")
                            : fileClass
                        });
                return (FileOutputStream) newFileOutputStreamMethod.invoke(null,
                        new Object[]{file});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                if (oex instanceof IOException) {
                    throw (FileNotFoundException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return new FileOutputStream(file);
        }
    }

    /**
     * Unlike the one-argument String overload, this one does not pass through a File. It has its
     * own reflective lookup, keyed on the signature (String, boolean).
     */
    public static FileOutputStream
            newFileOutputStream(String name, boolean append)
            throws IOException
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return new FileOutputStream(name, append);

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return new FileOutputStream(name, append);

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                // boolean.class names the primitive type, which must match the helper's parameter
                // exactly; a lookup with Boolean.class would fail with NoSuchMethodException.
                Method newFileOutputStreamMethod
                        = java2SecureClass.getMethod("newFileOutputStream",
                        new Class[]{
                            stringClass == null
                            ? stringClass = Class.forName("java.lang.String")
                            : stringClass,
                            boolean.class
                        });
                // invoke unwraps the Boolean to the primitive. With append true, writes go to the
                // end of an existing file; with false, the file is truncated first.
                return (FileOutputStream) newFileOutputStreamMethod.invoke(null,
                        new Object[]{name, new Boolean(append)});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                if (oex instanceof IOException) {
                    throw (IOException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return new FileOutputStream(name, append);
        }
    }

    /**
     * Opens a listening socket on port. Port 0 lets the system pick a free port, which can then be
     * read from getLocalPort. On platform 1 listening uses its own privilege, separate from the
     * accept privilege in serverSocketAccept.
     */
    public static ServerSocket newServerSocket(int port)
            throws IOException
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalListen");
            return new ServerSocket(port);

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return new ServerSocket(port);

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method newServerSocketMethod
                        = java2SecureClass.getMethod("newServerSocket",
                        new Class[]{
                            int.class
                        });
                // The int port is boxed for invoke and unboxed again to fit the int.class
                // parameter; for example, 2323 becomes Integer 2323 and then 2323.
                return (ServerSocket) newServerSocketMethod.invoke(null,
                        new Object[]{new Integer(port)});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                if (oex instanceof IOException) {
                    throw (IOException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return new ServerSocket(port);
        }
    }

    /**
     * Resolves host and connects before returning. A name that cannot be resolved raises
     * UnknownHostException, and a refused connection raises another IOException.
     */
    public static Socket newSocket(String host, int port)
            throws IOException
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalConnectWithRedirect");
            return new Socket(host, port);

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return new Socket(host, port);

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                // The (String, int) signature selects this overload in the helper, apart from the
                // InetAddress form below.
                Method newSocketMethod
                        = java2SecureClass.getMethod("newSocket",
                        new Class[]{
                            stringClass == null
                            ? stringClass = Class.forName("java.lang.String")
                            : stringClass,
                            int.class
                        });
                return (Socket) newSocketMethod.invoke(null, new Object[]{host, new Integer(port)});


            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                if (oex instanceof IOException) {
                    throw (IOException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return new Socket(host, port);
        }
    }

    /**
     * Same as the String form, except that the address is already resolved, so this call does no
     * name lookup of its own.
     */
    public static Socket newSocket(InetAddress addr, int port)
            throws IOException
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalConnectWithRedirect");
            return new Socket(addr, port);

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return new Socket(addr, port);

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                // The first parameter type InetAddress is what separates this lookup from the
                // (String, int) overload of the same name.
                Method newSocketMethod
                        = java2SecureClass.getMethod("newSocket",
                        new Class[]{
                            inetAddressClass == null
                            ? inetAddressClass = Class.forName("java.net.InetAddress")
                            : inetAddressClass,
                            int.class
                        });
                return (Socket) newSocketMethod.invoke(null,
                        new Object[]{addr, new Integer(port)});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                if (oex instanceof IOException) {
                    throw (IOException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return new Socket(addr, port);
        }
    }

    /**
     * Blocks until a client connects to ss and then returns the connected socket, so the calling
     * thread waits for as long as no client arrives. Platform 1 enables a dedicated accept
     * privilege here.
     */
    public static Socket serverSocketAccept(ServerSocket ss)
            throws IOException
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalAccept");
            return ss.accept();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return ss.accept();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                // ss must be the ServerSocket type itself at lookup time; only the declared
                // parameter type is matched.
                Method serverSocketAcceptMethod
                        = java2SecureClass.getMethod("serverSocketAccept",
                        new Class[]{
                            serverSocketClass == null
                            ? serverSocketClass = Class.forName("java.net.ServerSocket")
                            : serverSocketClass
                        });
                return (Socket) serverSocketAcceptMethod.invoke(null,
                        new Object[]{ss});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                if (oex instanceof IOException) {
                    throw (IOException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return ss.accept();
        }
    }

    /**
     * Returns the address of the local host. On platform 1 this is gated by the connect privilege,
     * not by a separate one.
     */
    public static InetAddress inetAddressGetLocalHost()
            throws UnknownHostException
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalConnectWithRedirect");
            return InetAddress.getLocalHost();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return InetAddress.getLocalHost();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                // A null parameter-type array selects the no-argument method, and the null
                // argument array passed to invoke matches it.
                Method inetAddressGetLocalHostMethod
                        = java2SecureClass.getMethod("inetAddressGetLocalHost", null);
                return (InetAddress) inetAddressGetLocalHostMethod.invoke(null, null);

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                // Only UnknownHostException passes through, matching the throws clause; any other
                // exception becomes a RuntimeException.
                if (oex instanceof UnknownHostException) {
                    throw (UnknownHostException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return InetAddress.getLocalHost();
        }
    }

    /**
     * Returns an Image for the URL, which may be a network URL or a file: URL, hence both
     * privileges on platform 1. Toolkit.getImage returns at once and may fetch the pixel data
     * later.
     */
    public static Image toolkitGetImage(Toolkit toolkit, URL url)
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalConnectWithRedirect");
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
            return toolkit.getImage(url);

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return toolkit.getImage(url);

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                // The lookup signature is (Toolkit, URL), and the same order is used for the
                // arguments passed to invoke.
                Method toolkitGetImageMethod
                        = java2SecureClass.getMethod("toolkitGetImage",
                        new Class[]{
                            toolkitClass == null
                            ? toolkitClass = Class.forName("java.awt.Toolkit")
                            : toolkitClass,
                            urlClass == null
                            ? urlClass = Class.forName("java.net.URL")
                            : urlClass
                        });
                return (Image) toolkitGetImageMethod.invoke(null,
                        new Object[]{toolkit, url});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return toolkit.getImage(url);
        }
    }

    /**
     * Asks the toolkit for a print job titled title on frame. Toolkit.getPrintJob returns null
     * when the user cancels the print dialog, and that null is passed back unchanged. Platform 1
     * adds file access to the print-job privilege.
     */
    public static PrintJob toolkitGetPrintJob(
            Toolkit toolkit, Frame frame,
            String title, Properties props)
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
            PrivilegeManager.enablePrivilege("UniversalFileAccess");

            return toolkit.getPrintJob(frame, title, props);

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return toolkit.getPrintJob(frame, title, props);

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                // The four parameter types must appear in the helper's exact order: Toolkit,
                // Frame, String, Properties. A different order fails the lookup and sends control
                // to the direct call.
                Method toolkitGetPrintJobMethod
                        = java2SecureClass.getMethod("toolkitGetPrintJob",
                        new Class[]{
                            toolkitClass == null
                            ? toolkitClass = Class.forName("java.awt.Toolkit")
                            : toolkitClass,
                            frameClass == null
                            ? frameClass = Class.forName("java.awt.Frame")
                            : frameClass,
                            stringClass == null
                            ? stringClass = Class.forName("java.lang.String")
                            : stringClass,
                            propertiesClass == null
                            ? propertiesClass = Class.forName("java.util.Properties")
                            : propertiesClass
                        });
                // Arguments follow the same order as the lookup, so a null title or null props is
                // forwarded to the helper as it is.
                return (PrintJob) toolkitGetPrintJobMethod.invoke(null,
                        new Object[]{toolkit, frame, title, props});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return toolkit.getPrintJob(frame, title, props);
        }
    }

    /**
     * Returns the system clipboard. Platform 1 uses a clipboard-specific privilege rather than
     * file or network rights.
     */
    public static Clipboard toolkitGetSystemClipboard(Toolkit toolkit)
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalSystemClipboardAccess");
            return toolkit.getSystemClipboard();

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return toolkit.getSystemClipboard();

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                Method toolkitGetSystemClipboardMethod
                        = java2SecureClass.getMethod("toolkitGetSystemClipboard",
                        new Class[]{
                            toolkitClass == null
                            ? toolkitClass = Class.forName("java.awt.Toolkit")
                            : toolkitClass
                        });
                // Any exception from the helper becomes a RuntimeException, because this method
                // declares no checked exception.
                return (Clipboard) toolkitGetSystemClipboardMethod.invoke(null,
                        new Object[]{toolkit});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            return toolkit.getSystemClipboard();
        }
    }

    /**
     * Connects to hostAddr and hostPort through the SOCKS proxy that proxy describes. Platform 1
     * enables only the connect privilege for this.
     */
    public static SocksSocket
            newSocksSocket(CProxy proxy, InetAddress hostAddr, int hostPort)
            throws IOException
    {
        if (Environment.getPlatform() == 1) {

            PrivilegeManager.enablePrivilege("UniversalConnectWithRedirect");
            return new SocksSocket(proxy, hostAddr, hostPort);

        } else if (Environment.getPlatform() == 2) {

            PolicyEngine.assertPermission(PermissionID.SYSTEM);
            return new SocksSocket(proxy, hostAddr, hostPort);

        } else {    // Java 2

            try {

                Class java2SecureClass
                        = Class.forName("com.fentaza.iConnect.util.j2.Secure");
                // The parameter types must be socks.CProxy, InetAddress and a primitive int for the
                // lookup to find the helper's method.
                Method newSocksSocketMethod
                        = java2SecureClass.getMethod("newSocksSocket",
                        new Class[]{
                            proxyClass == null
                            ? proxyClass = Class.forName("socks.CProxy")
                            : proxyClass,
                            inetAddressClass == null
                            ? inetAddressClass = Class.forName("java.net.InetAddress")
                            : inetAddressClass,
                            int.class
                        });
                // hostPort is boxed to an Integer for invoke; the proxy and address objects pass
                // through as they are.
                return (SocksSocket) newSocksSocketMethod.invoke(null,
                        new Object[]{proxy, hostAddr, new Integer(hostPort)});

            } catch (ClassNotFoundException ex) {

                ex.printStackTrace();

            } catch (NoSuchMethodException ex) {

                ex.printStackTrace();

            } catch (IllegalAccessException ex) {

                ex.printStackTrace();

            } catch (InvocationTargetException ex) {

                Throwable oex = ex.getTargetException();

                // Proxy handshake failures and connection failures that arrive as IOException
                // reach the caller unchanged.
                if (oex instanceof IOException) {
                    throw (IOException) oex;
                }

                oex.printStackTrace();
                throw new RuntimeException("Cannot happen");
            }

            // Reached only after a lookup failure, including a ClassNotFoundException for
            // socks.CProxy; the socket is then opened with no privilege step.
            return new SocksSocket(proxy, hostAddr, hostPort);
        }
    }
}
