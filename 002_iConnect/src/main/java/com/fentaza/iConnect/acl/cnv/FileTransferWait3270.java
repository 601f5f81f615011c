package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLTransferStatEvent;
import com.fentaza.iConnect.acl.ACLTransferStatListener;

/**
 * Runs one transfer of a FileTransfer3270 and waits for its end (its stop event). The
 * transfer's own timeout ends a transfer the host does not answer.
 */
final class FileTransferWait3270 implements ACLTransferStatListener
{
   private Terminal3270 terminal;
   private FileTransfer3270 fileTransfer;
   private ACLTransferStatEvent stopEvent;

   FileTransferWait3270 (Terminal3270 terminal, FileTransfer3270 fileTransfer)
   {
      this.terminal = terminal;
      this.fileTransfer = fileTransfer;
   }

   /** true when the PC file reached the host (status 0). */
   boolean send (String pcFile, String hostFile, String parameters)
   {
      fileTransfer.addACLTransferStatListener (this);
      boolean started = fileTransfer.sendFile (pcFile, hostFile, parameters);
      return waitForStop (started);
   }

   /** true when the host file reached the PC (status 0). */
   boolean receive (String hostFile, String pcFile, String parameters)
   {
      fileTransfer.addACLTransferStatListener (this);
      boolean started = fileTransfer.receiveFile (hostFile, pcFile, parameters);
      return waitForStop (started);
   }

   private boolean waitForStop (boolean started)
   {
      try {
         synchronized (terminal) {
            while (started && stopEvent == null)
               terminal.abortableWait (-1);
         }
      }
      catch (InterruptedException e) {
      }
      fileTransfer.removeACLTransferStatListener (this);
      return stopEvent != null && stopEvent.getStatus () == 0;
   }

   public void transfer (ACLTransferStatEvent e)
   {
      if (e.getId () == 2) {
         synchronized (terminal) {
            stopEvent = e;
            terminal.notifyAll ();
         }
      }
   }
}
