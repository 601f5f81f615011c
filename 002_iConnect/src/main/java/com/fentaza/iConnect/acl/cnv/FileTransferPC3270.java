package com.fentaza.iConnect.acl.cnv;

/**
 * The PC side of a 3270 file transfer, as the host-side protocol calls it.
 */
interface FileTransferPC3270
{
   /**
    * Reads data to send to the host: the number of bytes read, 0 to stop the transfer, or -1 at
    * the end of the file.
    */
   int readFile (byte[] readBuffer, int bufferOffset, int maxReadLength);

   /**
    * Writes data received from the host; false stops the transfer.
    */
   boolean writeFile (byte[] writeBuffer, int bufferOffset, int length);

   /**
    * The host has ended the transfer with this status (0 done, 9 host error) and message.
    */
   void closeFile (int statusCode, String hostMessage);

   /**
    * The host is still there: restarts the transfer timeout.
    */
   void pulse ();
}
