/*
 * Moves Java objects over FTP as serialized bytes, optionally inside a single-entry zip archive.
 * The constructor splits a URL into host, port, user and password, then logs in at once, so an
 * instance is usable as soon as it is built. write, read and getOutputStream all share the one Ftp
 * connection held in ftpc and are synchronized so only one transfer uses it at a time. close ends
 * the session and drops the connection.
 */
package com.fentaza.iConnect.util.net.io;

import com.fentaza.iConnect.util.Debug;
import com.fentaza.iConnect.util.net.ftp.Ftp;
import com.fentaza.iConnect.util.net.ftp.FtpLoginException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Helper Class for Read/Write over FTP
 */
public class FtpIOHelper  {
    
    /**
     * Placeholder only: the constructor always overwrites it from the URL.
     */
    private int port = 21;
    private String userid;
    private String password;
    private String hostname;
    private String filename;
    /**
     * Session created by login and set to null by close.
     */
    private Ftp ftpc;
    private boolean isCompressed = false;

    /**
     * Construct a FtpIOHelper from a URL
     * @param url the URL
     * @exception IOException
     */
    public FtpIOHelper(URL url, boolean isCompressed) throws IOException,
        LoginException {
        this.isCompressed = isCompressed ;

        // URL.getPort returns -1 when the URL names no port, hence the fallback.
        port = url.getPort();
        if (port == -1) port = 21;   // default port for FTP

        String host = url.getHost();
	// if reminicent of IPv6
	if (host.startsWith("[") && host.endsWith("]"))
	{
		host = host.substring(1,host.length()-1);  // strip off the leading and trailing square brakets from address
	}
        // Rejoins user info with the host so both forms are parsed below by position of '@'.
        if (url.getUserInfo() != null) host = url.getUserInfo() + "@" + host;
        filename = url.getFile();
        int atIndex = host.indexOf("@");

        if (atIndex != -1) {
            int colonIndex = host.indexOf(":");
            // A colon after '@' belongs to the host (such as an IPv6 address), so the user part
            // ends at '@'. For "user:pw@host", at=7 and colon=4, giving user "user" and password
            // "pw"; for "user@host", colon becomes 4, giving user "user" and an empty password.
            if (colonIndex == -1 || colonIndex > atIndex) colonIndex = atIndex;
            hostname = host.substring(atIndex + 1);
            userid = host.substring(0, colonIndex);
            password = (colonIndex < atIndex) ? host.substring(colonIndex + 1, atIndex) : "";
        } else {
            hostname = new String(host);
            userid = new String("anonymous");
            password = new String("guest@mail.example");
        }
        // Loopback names are swapped for this machine's own address; if that lookup fails the name
        // is kept.
        if ( hostname.equalsIgnoreCase("localhost") || hostname.equalsIgnoreCase("127.0.0.1") ) {
            try {
                hostname = InetAddress.getLocalHost().getHostAddress() ;
            } catch (Exception e) {
                e.printStackTrace() ;
            }
        }

        // Connects during construction, so a bad host or login fails here rather than on first
        // use.
        login();
    }


    public synchronized void write(Serializable s, String filename)
        throws IOException {

        ObjectOutputStream oos = null;
        if ( isCompressed ) {
            // The entry is named after the target file and holds the serialized object.
            ZipOutputStream zos = new ZipOutputStream(ftpc.put(filename)) ;
            try {
                ZipEntry z = new ZipEntry( filename ) ;
                zos.putNextEntry( z ) ;
            } catch (ZipException e) {
                Debug.myAssert( e ) ;
            }
            oos = new ObjectOutputStream(zos);
        } else {
            oos = new ObjectOutputStream(ftpc.put(filename));
        }
        try {
            oos.writeObject(s);
            oos.flush();
        } finally {
            // Closing the object stream also closes the zip and FTP streams beneath it, which
            // completes the upload.
            oos.close();
        }
    }


    public synchronized Serializable read(String filename) throws IOException {
        Serializable s = null;
        ObjectInputStream ois ;
        if ( isCompressed ) {
            ZipInputStream zis = new ZipInputStream( ftpc.get(filename) ) ;
            try {
                // Only the first zip entry is read; any later ones are ignored.
                zis.getNextEntry() ;
            } catch (ZipException e) {
                Debug.myAssert( e ) ;
            }
            ois = new ObjectInputStream(zis);
        } else {
            ois = new ObjectInputStream(ftpc.get(filename));
        }
        // Only the classes of Java and of this library are read from the server.
        ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;com.fentaza.iConnect.**;!*"));
        try {
            s = (Serializable) ois.readObject();
        } catch (ClassNotFoundException e) {
            // A class that cannot be resolved is reported as an IOException, so callers handle one
            // exception type.
            throw new IOException("Wrong class");
        }
        finally {
            ois.close();
        }
        return s;
    }

    /**
     * Writes to the file path taken from the constructor's URL, not a caller-given name. The
     * caller must close the returned stream to finish the transfer.
     */
    public synchronized OutputStream getOutputStream() throws IOException {
        OutputStream os = null;
        if ( isCompressed ) {
            ZipOutputStream zos = new ZipOutputStream(ftpc.put(filename)) ;
            try {
                ZipEntry z = new ZipEntry( filename ) ;
                zos.putNextEntry( z ) ;
            } catch (ZipException e) {
                Debug.myAssert( e ) ;
            }
            os = new BufferedOutputStream(zos);
        } else {
            os = new BufferedOutputStream(ftpc.put(filename));
        }
        return os;
    }

    /**
     * Calling again after the connection is gone does nothing, and errors while closing are
     * dropped.
     */
    public synchronized void close() {
        if (ftpc != null) {
            try {
                ftpc.closeServer();
            } catch (IOException e) {
                // Ignore
            } finally {
                ftpc = null;
            }
        }
    }


    private void login() throws IOException,
        LoginException {
        try {
            // An existing connection is reused instead of opening a new one.
            if (ftpc == null) {
                ftpc = new Ftp(hostname, port);
            }
            ftpc.login(userid, password);
            // Binary mode keeps serialized and zipped bytes unchanged in transit.
            ftpc.binary() ;
        } catch (FtpLoginException e) {
            // Turns the FTP-specific failure into the LoginException this class declares.
            throw (new LoginException());
        }
    }
}
