package com.fentaza.iConnect.acl.cnv;

/**
 * The buffered (non structured field) transfer protocol. FileTransfer3270 always selects the
 * structured field protocol, so this one is never made; it refuses every transfer.
 */
final class FileTransferDB3270 implements FileTransferHost3270
{
   FileTransferDB3270 (FileTransferPC3270 pc, Terminal3270 terminal)
   {
   }

   public int prepareToSend ()
   {
      // Any result other than 0 means not ready, so both directions are refused.
      return 1;
   }

   public int prepareToReceive ()
   {
      return 1;
   }

   public void abortTransfer ()
   {
   }
}
