package com.fentaza.iConnect.acl.emu;

/**
 * Each callback receives a complete Query Reply structured field and returns the length to be
 * written back into its first two bytes, so an implementation may shrink or rewrite the field in
 * place.
 */
interface D3270QueryReplyListener
{
   /**
    * Callback for the 'Usable Area' Query Reply structured field.
    * On input the parameter buf contains the complete Query Reply structured field
    * (including the 2 length bytes and the ID byte)
    * The offset parameter points to the first byte of the structured field (the first length byte).
    * <code>buf[offset+2]</code> is the ID byte.
    *
    * @param buf buffer containing the structured field
    * @param offset offset of the first byte of the structured field
    * @return new length of the structured field (its first two bytes).
    */
   int queryReplyUsableArea(byte[] buf, int offset);

   /**
    * Callback for the 'Implicit Partition' Query Reply structured field.
    * @param buf buffer containing the structured field
    * @param offset offset of the first byte of the structured field
    * @return new length of the structured field (its first two bytes).
    */
   int queryReplyImplicitPartition(byte[] buf, int offset);

   /**
    * Callback for the 'Character Sets' Query Reply structured field.
    * @param buf buffer containing the structured field
    * @param offset offset of the first byte of the structured field
    * @return new length of the structured field (its first two bytes).
    */
   int queryReplyCharacterSets(byte[] buf, int offset);

   /**
    * Callback for the 'Reply Modes' Query Reply structured field.
    * @param buf buffer containing the structured field
    * @param offset offset of the first byte of the structured field
    * @return new length of the structured field (its first two bytes).
    */
   int queryReplyReplyMode(byte[] buf, int offset);

   /**
    * Callback for the 'Color' Query Reply structured field.
    * @param buf buffer containing the structured field
    * @param offset offset of the first byte of the structured field
    * @return new length of the structured field (its first two bytes).
    */
   int queryReplyColor(byte[] buf, int offset);

   /**
    * Callback for the 'Highlighting' Query Reply structured field.
    * @param buf buffer containing the structured field
    * @param offset offset of the first byte of the structured field
    * @return new length of the structured field (its first two bytes).
    */
   int queryReplyHilight(byte[] buf, int offset);

   /**
    * Callback for the 'Alphanumeric Partitions' Query Reply structured field.
    * @param buf buffer containing the structured field
    * @param offset offset of the first byte of the structured field
    * @return new length of the structured field (its first two bytes).
    */
   int queryReplyAlphaNumericPartition(byte[] buf, int offset);
}
