package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLTransferStatEvent;
import com.fentaza.iConnect.acl.ACLTransferStatListener;

/**
 * Starts a transfer for the *AndWait forms of FileTransfer3270 and tells whether it is under
 * way: a transfer that fails at once (missing file, screen not ready ...) has already ended
 * with its stop event. The caller then waits for the screen to be ready again, which is when
 * the transfer ends.
 */
final class FileTransferWait3270 implements ACLTransferStatListener
{
   private FileTransfer3270 fileTransfer;
   /**
    * Set by a stop event that comes while sendFile or receiveFile runs. It is never cleared, so
    * one instance serves one transfer.
    */
   private boolean stopped;

   FileTransferWait3270 (Terminal3270 terminal, FileTransfer3270 fileTransfer)
   {
      this.fileTransfer = fileTransfer;
   }

   boolean send (String pcFile, String hostFile, String parameters)
   {
      // The listener is attached only while the start call runs, so a stop after the transfer is
      // under way is not seen here.
      fileTransfer.addACLTransferStatListener (this);
      boolean started = fileTransfer.sendFile (pcFile, hostFile, parameters);
      fileTransfer.removeACLTransferStatListener (this);
      return started && !stopped;
   }

   boolean receive (String hostFile, String pcFile, String parameters)
   {
      fileTransfer.addACLTransferStatListener (this);
      boolean started = fileTransfer.receiveFile (hostFile, pcFile, parameters);
      fileTransfer.removeACLTransferStatListener (this);
      return started && !stopped;
   }

   public void transfer (ACLTransferStatEvent e)
   {
      if (e.getId () == 2)
         stopped = true;
   }
}
