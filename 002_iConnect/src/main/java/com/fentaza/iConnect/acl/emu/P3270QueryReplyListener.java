package com.fentaza.iConnect.acl.emu;

/**
 * The two Query Reply structured fields of a 3270 printer that depend on its buffer sizes. Each
 * callback receives the complete structured field at offset (its two length bytes, then the ID
 * byte) and returns the length to be written back into its first two bytes.
 */
interface P3270QueryReplyListener
{
   /**
    * buf already holds the whole field at offset when this is called, its two length bytes
    * included.
    */
   int queryReplyUsableArea(byte[] buf, int offset);

   /**
    * Same contract as queryReplyUsableArea, for the Implicit Partition query reply.
    */
   int queryReplyImplicitPartition(byte[] buf, int offset);
}
