/*
 * Maps a possibly URL-encoded path with mixed separators to a local file, resolving relative
 * directories against the user's home, then stores or loads one serialized object there,
 * optionally inside a single zip entry. The constructor fixes dir and file once; write creates dir
 * when absent and overwrites file, while read returns null when the file cannot be opened.
 * Filesystem access goes through Secure. isValidName is a standalone 8.3 name check.
 */
package com.fentaza.iConnect.util.net.io;

import com.fentaza.iConnect.util.Debug;
import com.fentaza.iConnect.util.Secure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Helper Class for Read/Write local Disk
 *
 */
public class LocalIOHelper {

    File file ;
    File dir ;

    private boolean isCompressed = false ;

    /**
     * Construct a LocalIOHelper from a file name
     * @param fn the file name, possibly URL-encoded
     */
    public LocalIOHelper(String fn, boolean isCompressed) {

        // If decoding throws, the raw name is kept unchanged.
        try {
            fn = URLDecoder.decode( fn ) ;
        } catch (Throwable e) {

        }
        // Example: "/C|/data/x.ser" on Windows becomes "\C:\data\x.ser", and the check below
        // strips the leading separator to give "C:\data\x.ser".
        fn = fn.replace('\\', File.separatorChar).replace('/', File.separatorChar).replace('|', ':');
        if (fn.length() >= 3 &&
        fn.charAt(0) == File.separatorChar &&
        fn.charAt(2) == ':') {
            // remove initial separator
            fn = fn.substring(1);
        }

        dir = new File(getDir(fn));

        // relative directories are resolved against the user's home
        if (!dir.isAbsolute()) {
            String userHome = Secure.systemGetProperty("user.home");
            // A relative dir such as "data" becomes the home path plus "data"; checking for a
            // trailing separator avoids doubling it.
            if (userHome.endsWith(File.separator))  {
                dir = new File(userHome + dir);
            } else {
                dir = new File(userHome + File.separator + dir);
            }
        }
        // With no separator in the name, dir is "" and so resolves to the home directory itself.
        this.file = new File(dir, getFile(fn));
        this.isCompressed = isCompressed ;
    }

    public File getFile() {
        return file;
    }

    public void write(Serializable s) throws IOException {

        // The directory is created on first write, and a failed mkdirs surfaces as an IOException.
        if (!Secure.fileExists(dir)) {
            if (!Secure.fileMkdirs(dir)) {
                throw (new IOException("Bad dir"));
            }
        }

        ObjectOutputStream oos ;
        if ( isCompressed ) {
            // A ZipException from putNextEntry is only reported through Debug.myAssert, and the
            // object is still written to the stream.
            ZipOutputStream zos = new ZipOutputStream( Secure.newFileOutputStream( file )) ;
            try {
                ZipEntry z = new ZipEntry( file.getName() ) ;
                zos.putNextEntry( z ) ;
            } catch (ZipException e) {
                Debug.myAssert( e ) ;
            }
            oos = new ObjectOutputStream( zos ) ;
        } else {
            oos = new ObjectOutputStream(Secure.newFileOutputStream(file));
        }
        oos.writeObject(s);
        oos.flush() ;
        // Closing the outer stream also closes the file stream, and in the compressed case
        // finishes the zip entry and archive.
        oos.close() ;
    }

    public Serializable read() throws IOException {
        Serializable s = null;

        // An existing but unreadable file is an error, while a missing file yields null below.
        if (Secure.fileExists(file) && !Secure.fileCanRead(file)) {
            throw (new IOException("Can't read class"));
        }
        FileInputStream fis ;
        try {
            fis =  Secure.newFileInputStream(file);
        } catch (java.lang.SecurityException e) {
            return  null;
        } catch (FileNotFoundException e) {
            return  null;
        }
        ObjectInputStream ois ;
        if ( isCompressed ) {
            ZipInputStream zis = new ZipInputStream( fis ) ;
            try {
                // Only the first entry is read, whatever its name.
                zis.getNextEntry() ;
            } catch (ZipException e) {
                Debug.myAssert( e ) ;
            }
            ois = new ObjectInputStream( zis ) ;
        } else {
            ois = new ObjectInputStream(fis);
        }
        try {
            // The finally block closes the stream chain whether the cast or readObject succeeds or
            // fails.
            s = (Serializable) ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException("Wrong class");
        }
        finally {
            ois.close();
        }
        return s;
    }

    // checks for a valid 8.3 (FAT) file name
    public static final boolean isValidName(String fn) {
        // Accepts names of at most 12 characters, not starting with a dot, with a base of up to 8
        // letters or digits and an optional extension of up to 3. "README.TXT" passes; "ABC." also
        // passes, since an empty extension leaves j at 0.
        int i = 0;
        int j = 0;
        if ((fn.length() > 12) ||
        (fn.equals("")) ||
        (fn.indexOf('.') > 8) ||
        (fn.startsWith("."))) {
            return false;
        }
        while (i < fn.length()) {
            char car = fn.charAt(i);
            if (car == '.') {
                break;
            }
            if (!Character.isLetterOrDigit(car)) {
                // Setting i to 10 makes the i > 8 check reject a base with any non-alphanumeric
                // character.
                i = 10;
                break;
            }
            i++;
        }
        if (i > 8) {
            return false;
        }
        if (i == fn.length()) {
            return true;
        }
        i++;
        while (i < fn.length()) {
            char car = fn.charAt(i);
            if (!Character.isLetterOrDigit(car)) {
                // Setting j to 5 rejects a second dot or a symbol in the extension.
                j = 5;
                break;
            }
            i++;
            j++;
        }
        if (j > 3) {
            return false;
        }
        return true;
    }

    private static String getDir(String dirFileName) {
        // Splits at the last separator, so "a/b/c" gives dir "a/b" and file "c".
        int indexOf = dirFileName.lastIndexOf(File.separator);
        return (indexOf < 0) ? "" : dirFileName.substring(0, indexOf);
    }

    private static String getFile(String dirFileName) {
        int indexOf = dirFileName.lastIndexOf(File.separator);
        return (indexOf < 0) ? dirFileName : dirFileName.substring(indexOf + 1);
    }
}
