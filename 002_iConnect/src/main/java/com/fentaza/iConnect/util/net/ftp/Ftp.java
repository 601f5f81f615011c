package com.fentaza.iConnect.util.net.ftp;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A thin FTP client: one connection, passive transfers, one file at a time. A stream from put
 * or get ends its transfer when it is closed.
 */
public class Ftp {

    private FTPClient client = new FTPClient();

    /**
     * Connects to the server; the host may be an IPv6 literal.
     */
    public Ftp(String host, int port) throws IOException {
        client.connect(host, port);
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            client.disconnect();
            throw new IOException(client.getReplyString());
        }
        client.enterLocalPassiveMode();
        client.setUseEPSVwithIPv4(host.indexOf(':') != -1);
    }

    public void login(String user, String password) throws IOException {
        if (!client.login(user, password)) {
            throw new FtpLoginException(client.getReplyString());
        }
    }

    public void binary() throws IOException {
        if (!client.setFileType(FTP.BINARY_FILE_TYPE)) {
            throw new IOException(client.getReplyString());
        }
    }

    /**
     * Stores a file; what is written to the stream becomes its content.
     */
    public OutputStream put(String name) throws IOException {
        OutputStream out = client.storeFileStream(name);
        if (out == null) {
            throw new IOException(client.getReplyString());
        }
        return new FilterOutputStream(out) {
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            public void close() throws IOException {
                super.close();
                complete();
            }
        };
    }

    /**
     * Retrieves a file.
     */
    public InputStream get(String name) throws IOException {
        InputStream in = client.retrieveFileStream(name);
        if (in == null) {
            throw new IOException(client.getReplyString());
        }
        return new FilterInputStream(in) {
            public void close() throws IOException {
                super.close();
                complete();
            }
        };
    }

    private void complete() throws IOException {
        if (!client.completePendingCommand()) {
            throw new IOException(client.getReplyString());
        }
    }

    public void closeServer() throws IOException {
        try {
            client.logout();
        } finally {
            client.disconnect();
        }
    }
}
