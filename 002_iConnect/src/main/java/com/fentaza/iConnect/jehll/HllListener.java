/*
 * Runs one process-wide server socket on its own thread and hands each accepted client connection
 * to a new ClientAgent thread. All state is static. startListener creates and starts at most one
 * listener. closeListener shuts it only when STable has no short name allocated. An accept failure
 * calls closeListener and ends the thread.
 */
package com.fentaza.iConnect.jehll;

import com.fentaza.iConnect.util.Secure;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 
 * HllListener
 * 
 * Provides socket listener between low-level clients and JHll program.
 * 
 */
public class HllListener extends Thread
{
    private static boolean instanced = false;
    private static int portNo = 0;
    private static ServerSocket ss = null;
    
    /**
     * Only startListener calls this, while holding the class lock. It sets the static ss and
     * instanced, so the caller reads success from instanced rather than from the object.
     */
    private HllListener()
    {
        try
        {
            ss = Secure.newServerSocket(portNo);
            instanced = true;
        }
        
        catch (IOException e)
        {
            // Error for serverSocket not valid
            System.out.println ("Failed to create ServerSocket at port " + Integer.toString(portNo) + "!");
            instanced = false;
        }
    }
    
    public static synchronized int getPortInUse()
    {
        return portNo;
    }
    
    public static synchronized boolean startListener(int portNo)
    {
        // While a listener is running, a later call ignores its port argument and just returns
        // true.
        if (!instanced)
        {
            // The port is stored first because the constructor reads the static portNo. On failure
            // it is reset to 0, so getPortInUse reports no port.
            HllListener.portNo = portNo;
            HllListener listener = new HllListener();
            
            if (instanced)
            {
                listener.start();
            }
            else
            {
                HllListener.portNo = 0;
            }
        }
        
        return instanced;
    }
    
    public static synchronized void closeListener()
    {
        if (null != ss)
        {
            // Closing is skipped while any handler still holds a short name.
            if (STable.isNullSTable())
            {
                try
                {
                    ss.close();
                }
                
                catch (Throwable e)
                {
                    ; // ignore any error while closing
                }
                
                ss = null;
                instanced = false;
                portNo = 0;
            }
        }
    }
    
    public void run()
    {
      while (true)
      {
          Socket socketToClient;
                
          try
          {
              // Wait for a low-level client to request a connection
              socketToClient = Secure.serverSocketAccept(ss);
          }
                
          catch (IOException e)
          {
              closeListener();
              return;
          }
          
          // Each connection gets its own thread, so the loop goes straight back to accepting.
          new ClientAgent(socketToClient).start();
        } // end while (true)
    }
    
}
