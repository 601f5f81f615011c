package com.fentaza.iConnect.acl.cnv;

/**
 * The host side of a 3270 file transfer: the protocol the host program speaks.
 */
interface FileTransferHost3270
{
   /** Gets ready for the host to read a PC file; 0 when ready. */
   int prepareToSend ();

   /** Gets ready for the host to write a PC file; 0 when ready. */
   int prepareToReceive ();

   /** Drops the transfer in progress. */
   void abortTransfer ();
}
