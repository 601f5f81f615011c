/*
 * Creates an SSLSocket from the imported SSL package inside AccessController.doPrivileged, kept
 * apart from Secure but following its pattern. An IOException wrapped in PrivilegedActionException
 * is rethrown as is. Any other checked exception is printed and replaced by a RuntimeException
 * with a fixed message.
 */
package com.fentaza.iConnect.util.j2;

import com.phaos.SSL.SSLParams;
import com.phaos.SSL.SSLSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Privileged wrappers specific to the SSL package, kept in a separate file
 * from the other privileged wrappers.
*/
public class Secure_SSL
{   
   public static SSLSocket newSSLSocket( final InetAddress addr,
         final int port, final SSLParams params) throws IOException
   {
      try
      {
         // addr, port and params are final so the anonymous action can capture them.
         return (SSLSocket) AccessController.doPrivileged(
               new PrivilegedExceptionAction() {
                  public Object run() throws IOException
                  {
                     return new SSLSocket(addr, port, params);
                  }
               });
      }
      catch(PrivilegedActionException ex)
      {
         // Unwraps the checked exception thrown inside run so callers see the same IOException the
         // constructor raised.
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
