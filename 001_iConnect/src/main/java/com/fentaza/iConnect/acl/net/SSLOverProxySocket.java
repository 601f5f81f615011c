/*
 * Tunnels an SSL session through a SOCKS4 proxy by chaining three sockets: a SOCKS socket reaches
 * the remote host, a loopback server socket on a random high port accepts one plain connection,
 * and an SSL socket connects to that loopback port. Two pump threads relay bytes: pumpOutbound
 * accepts the loopback connection and copies its reads to the SOCKS stream, then starts
 * pumpInbound, which copies SOCKS reads back to the loopback side. Callers see only the SSL
 * streams, so encryption happens locally and the encrypted bytes cross the proxy. Any pump failure
 * or end of stream calls close, which shuts down every socket.
 */
package com.fentaza.iConnect.acl.net;

import com.fentaza.iConnect.util.Secure;
import com.fentaza.iConnect.util.Secure_SSL;
import com.phaos.SSL.SSLCertificate;
import com.phaos.SSL.SSLParams;
import com.phaos.SSL.SSLSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Random;

import socks.Socks4Proxy;
import socks.SocksSocket;

public class SSLOverProxySocket extends Socket {
    private SSLSocket       sslSocket;
    /**
     * Loopback end accepted by pumpOutbound on its own thread, so it stays null until the SSL
     * socket has connected.
     */
    private Socket          plainSocket;
    private SocksSocket     socksSocket;

    private InputStream     sslInputStream;
    private InputStream     plainInputStream;
    private InputStream     socksInputStream;

    private OutputStream    sslOutputStream;
    private OutputStream    plainOutputStream;
    private OutputStream    socksOutputStream;

    /**
     * Set to null by pumpOutbound after its single accept, so a later close skips it.
     */
    private ServerSocket    serverSocket;
    private int             serverPort;
    
    
    
    /**
     * Order matters: the SOCKS leg and listening port must exist before the pump thread starts,
     * and the pump thread must be running before the SSL socket connects, so that its connection
     * is accepted and relayed.
     */
    public SSLOverProxySocket(InetAddress hostAddr, int hostPort, String proxyName, int proxyPort, SSLParams sslParams) throws IOException {
        //
        //  Connect through the Socks proxy to the SSL server.
        //
        socksSocket = Secure.newSocksSocket(
                            new Socks4Proxy(proxyName, proxyPort, Secure.systemGetProperty("user.name")), 
                            hostAddr, 
                            hostPort);
        socksInputStream = socksSocket.getInputStream();
        socksOutputStream = socksSocket.getOutputStream();
        
        //  Pick a free local port for the internal pump server socket.
        Random      r = new Random();
        for (int i = 0; i < 4096; i++) {
            // The mask keeps 0 to 4095, so ports fall in 61440 to 65535; for example a masked
            // value of 100 gives 65435.
            serverPort = (65535 - (r.nextInt() & 0x0fff));
            try {
                // getByName(null) yields the loopback address, and the backlog of 1 holds the
                // single connection the SSL socket makes.
                serverSocket = new ServerSocket(serverPort, 1, InetAddress.getByName(null));
            }
            catch(IOException e) {
                continue;
            }
            break;
        }
        // Reached when all 4096 random picks failed to bind; close releases the SOCKS socket
        // already opened.
        if(serverSocket == null) {
            close();
            throw new IOException("No internal port available");
        }
        
        //
        //  Initiate the data pump from the plain server socket to/from the Socks socket.
        //
        (new Thread() {
            // Runs on a separate thread because accept blocks until the SSL socket below connects.
            public void run() {
                pumpOutbound();
            };
        }).start();
        
        //
        //  Initiate the SSL connection to the pump socket.
        //

        sslSocket = Secure_SSL.newSSLSocket(InetAddress.getByName(null), serverPort, sslParams);
        // These SSL streams are the only ones handed to callers; the plain and SOCKS streams are
        // used only by the pumps.
        sslInputStream = sslSocket.getInputStream();
        sslOutputStream = sslSocket.getOutputStream();
    }

    public SSLCertificate getServerCert() {
        return sslSocket.getServerCert();
    }

    public OutputStream getOutputStream() throws IOException {
        return sslOutputStream;     // Stream for the entire connection.
    }
    public InputStream getInputStream() throws IOException {
        return sslInputStream;      // Stream for the entire connection.
    }
    /**
     * Tries to close each socket even if an earlier one fails, keeps the first exception and
     * rethrows it at the end; synchronized because the caller and both pump threads may call it.
     */
    public synchronized void close() throws IOException {
        IOException ex = null;
        try {
            if(sslSocket != null)
                sslSocket.close();
        }
        catch(IOException e) {
            ex = e;
        }
        try {
            if(socksSocket != null)
                socksSocket.close();
        }
        catch(IOException e) {
            if(ex == null)
                ex = e;
        }
        try {
            if(plainSocket != null)
                plainSocket.close();
        }
        catch(IOException e) {
            if(ex == null)
                ex = e;
        }
        try {
            if(serverSocket != null)
                serverSocket.close();
        }
        catch(IOException e) {
            if(ex == null)
                ex = e;
        }
        if(ex != null)
            throw ex;
    }

    /**
     * The remote address and port come from the SOCKS leg, while local address and port come from
     * the SSL socket, which is the loopback end.
     */
    public InetAddress getInetAddress() {
        return socksSocket.getInetAddress();
    }

    public InetAddress getLocalAddress() {
        return sslSocket.getLocalAddress();
    }
    public int getLocalPort() {
        return sslSocket.getLocalPort();
    }
    public int getPort() {
        return socksSocket.getPort();
    }
    /**
     * All socket options read and write the SSL socket on the loopback leg, not the proxy
     * connection.
     */
    public int getSoLinger() throws SocketException { 
        return sslSocket.getSoLinger();
    }
    public synchronized int getSoTimeout() throws SocketException { 
        return sslSocket.getSoTimeout();
    }
    public boolean getTcpNoDelay() throws SocketException {     
        return sslSocket.getTcpNoDelay();
    }
    public void setSoLinger(boolean on, int val) throws SocketException {   
        sslSocket.setSoLinger(on, val);
    }
    public synchronized void setSoTimeout(int timeout) throws SocketException { 
        sslSocket.setSoTimeout(timeout);
    }
    public void setTcpNoDelay(boolean on) throws SocketException {  
        sslSocket.setTcpNoDelay(on);
    }
    public String toString() {
        return new StringBuffer(sslSocket.toString()).
                        append("\n").
                        append(plainSocket.toString()).append("\n").
                        append(socksSocket.toString()).append("\n").
                        toString();
    }
    /**
     * Accepts exactly one connection, then closes the listener so no other local process can
     * attach to the tunnel.
     */
    final void pumpOutbound() {
        //  Accept socket from the SSL socket and create the pump sockets and streams.
        try {
            plainSocket = serverSocket.accept();
            plainInputStream = plainSocket.getInputStream();
            plainOutputStream = plainSocket.getOutputStream();
            
            //  Only accept a single connection.
            serverSocket.close();
            serverSocket = null;
        }
        catch(IOException ex) {
            try {
                close();
            }
            catch(IOException e) {
            }
        }

        //  Activate the process for pulling data from the proxy for delivery on the plain socket.
        (new Thread() {
            public void run() {
                pumpInbound();
            };
        }).start();
        
        // Each read copies at most 512 bytes, written straight through without buffering.
        byte[] buf = new byte[512];
        try {
            while(true) {
                // read returns -1 at end of stream; this is turned into an IOException so end of
                // stream and errors share one shutdown path.
                int bytes = plainInputStream.read(buf);
                if(bytes >= 0)
                    socksOutputStream.write(buf, 0, bytes);
                else
                    throw(new IOException("Cannot read from SSL socket"));
            }
        }
        catch (IOException ex) {
            // Closing all sockets also unblocks the other pump's read with an exception, so both
            // threads end.
            try {
                close();
            }
            catch(IOException e) {
            }
        }
    }
    /**
     * Mirror of the outbound loop: reads from the proxy leg and writes to the loopback socket
     * until either fails.
     */
    final void pumpInbound() {
        byte[] buf = new byte[512];
        try {
            while(true) {
                int bytes = socksInputStream.read(buf);
                if(bytes >= 0)
                    plainOutputStream.write(buf, 0, bytes);
                else
                    throw(new IOException("Cannot read from Socks socket"));
            }
        }
        catch (IOException ex) {
            try {
                close();
            }
            catch(IOException e) {
            }
        }
    }
    
    
    
}
