/*
 * Writes bytes to a named output port. isOnline probes whether a name can be written. open picks
 * how the stream is opened, write sends one byte at a time, and close flushes and releases the
 * stream. When printToFile is set, options selects overwriting (1), appending (2, the default) or
 * a fresh numbered file (4); any other value makes open return false.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.util.Secure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**********************************************************************
 *  Class:         Port
 *  Interface:     ACL
 *
 *
 *  Description:   Handle an output port.
 *
 **********************************************************************/
final class Port
        implements ACL {

    private String name;

    /**
     * Holds 1, 2 or 4; see open.
     */
    private int options;

    private boolean printToFile;

    private FileOutputStream outputStream;


	Port(String name, boolean printToFile, int options){
		// name must not be null, since new String throws on null.
		this.name = new String(name);
		this.options = options;
		this.printToFile = printToFile;
	} //- Port()

	Port(String name, boolean printToFile){
		this(name, printToFile, 2);
	} //- Port()
	
	Port(String name) {
		this(name, false);
	} //- Port()


    /**
     * For printToFile, the last '*' is removed, so 'log*.txt' is probed as 'log.txt'. The parent
     * directory must be writable and an existing file must be writable. A missing file is tested
     * by creating it with one zero byte and deleting it again. Any exception gives false.
     */
    static boolean isOnline(String name, boolean printToFile) {

        if (printToFile) {
            /*
             * Allow for '*' as wild card
             *
             */
            int wildIndex = name.lastIndexOf('*');
            if (wildIndex >= 0)
                name = name.substring(0, wildIndex) + name.substring(wildIndex + 1);
            File f;
            try {
				f = new File(name);
                File r = new File(Secure.fileGetAbsolutePath(f));
                r = new File(Secure.fileGetParent(r));
                if (!Secure.fileCanWrite(r))
                    return false;
                else if (Secure.fileExists(f))
                    return Secure.fileCanWrite(f);
                else {
                    /*
                     * Try to make an empty file
                     *
                     */
                    FileOutputStream fout = Secure.newFileOutputStream(name);
                    fout.write((byte) 0);
                    fout.close();
                    Secure.fileDelete(f);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        } //- isOnline(printToFile)


        // Without printToFile, the name is just opened for output and closed again; failing to
        // open means offline.
        FileOutputStream fout = null;
        try {
            fout = Secure.newFileOutputStream(name);
        } catch (IOException ignore) {
            return false;
        }

        try {
            fout.close();
        } catch (IOException ignore)
		{}
        return true;

    } //- isOnline()


    boolean open() {

    	// Without printToFile, options is ignored.
    	if (!printToFile){
			return openStream();
		}
    	
        if (options == 1) {
            /*
             * Overwrite file
             *
             */
            return openStream();
        } else if (options == 2) {
            /*
             * Always append to file
             *
             */
            return openAppendStream();
        } else if (options == 4) {
            /*
             * New separate numbered file
             *
             */
            return openSeparateFileStream();
        }
        
        return false;
    } //- open()


    private boolean openStream() {
        try {
            outputStream = Secure.newFileOutputStream(name);
        } catch (IOException ignore) {
            return false;
        }
        return true;

    } //- openStream()


    private boolean openAppendStream() {
        try {
            outputStream = Secure.newFileOutputStream(name, true);
        } catch (IOException ignore) {
            // If appending fails, a plain open is tried instead.
            return openStream();
        }
        return true;

    } //- openAppendStream()


    /**
     * Examples: 'out*.prn' drops the star and tries 'out0.prn', 'out1.prn' and so on; 'report.txt'
     * tries 'report0.txt'; 'report' tries 'report.0'. The first name that does not exist is stored
     * in name, so a later call numbers from that stored name.
     */
    private boolean openSeparateFileStream() {

        /*
         * If name contains a '*', it is replaced by a number,
         * otherwise an index is inserted before end of filename,
         * or appended to the name if no '.' found.
         *
         */
        int i = 0;
        int lastIndex = name.lastIndexOf('*');
        if (lastIndex < 0)
            lastIndex = name.lastIndexOf('.');
        else
            name = name.substring(0, lastIndex) + name.substring(lastIndex + 1);

        // The loop ends only when an unused name is found.
        do {
            String newName;
            if (lastIndex < 0)
                newName = name + '.' + Integer.toString(i);
            else
                newName = name.substring(0, lastIndex)
                        + Integer.toString(i)
                        + name.substring(lastIndex);
            File f = new File(newName);
            if (!Secure.fileExists(f)) {
                name = newName;
                break;
            }
            i++;

        } while (true);

        return openStream();

    } //- openSeparateFileStream()


    /**
     * Flush and close errors are ignored, and outputStream is set to null, so a second call does
     * nothing.
     */
    void close() {
        if (outputStream != null) {
            try {
                outputStream.flush();
            } catch (IOException ignore) {
            }

            try {
                outputStream.close();
            } catch (IOException ignore) {
            }
            outputStream = null;
        }

    } //- close()


    /**
     * A closed port throws IOException, while a failed write is reported by returning false.
     */
    boolean write(byte b)
            throws IOException {
        if (outputStream == null)
            throw new IOException("Attempt to write to port when it's closed");
        try {
            outputStream.write((int) b);
        } catch (IOException ignore) {
            return false;        
        }
        return true;

    } //- write()

} //- class Port 

/********************<end of Port.java>************************/
