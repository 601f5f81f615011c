/*
 * Fetches one serialized Java object from a URL, optionally unwrapping it from the first entry of
 * a zip archive. Each read opens a new connection, so the only state kept is the URL and the
 * compression flag. write does nothing.
 */
package com.fentaza.iConnect.util.net.io;

import com.fentaza.iConnect.util.Debug;
import com.fentaza.iConnect.util.Secure;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Helper Class for Read over HTTP
 */
public class HttpIOHelper  {

    private URL url;
    private boolean isCompressed = false ;

    /**
     * Construct a HttpIOHelper from a URL
     * @param url the URL
     */
    public HttpIOHelper(URL url, boolean isCompressed) {
        this.url = url;
        this.isCompressed = isCompressed ;
    }

    public void write(Serializable s) throws IOException {

    }

    public Serializable read() throws IOException {
        Serializable s = null;

        // The connection is opened through Secure rather than directly on the URL.
        URLConnection urlConnection = Secure.urlOpenConnection(url);

        // Caching is off so each read returns the server's current object.
        urlConnection.setUseCaches(false);

        ObjectInputStream ois ;
        if ( isCompressed ) {
            ZipInputStream zis = new ZipInputStream( urlConnection.getInputStream() ) ;
            try {
                // Positions the stream at the first entry's data; later entries are never read.
                zis.getNextEntry() ;
            } catch (ZipException e) {
                Debug.myAssert( e ) ;
            }
            ois = new ObjectInputStream(zis);
        } else {
            ois = new ObjectInputStream(urlConnection.getInputStream());
        }
        // Only the classes of Java and of this library are read from the server.
        ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;com.fentaza.iConnect.**;!*"));
        try {
            s = (Serializable) ois.readObject();
        } catch (ClassNotFoundException e) {
            // An unresolvable class is reported as an IOException with a fixed message.
            throw new IOException("Wrong class");
        }
        finally {
            ois.close();
        }
        return s;
    }
}
