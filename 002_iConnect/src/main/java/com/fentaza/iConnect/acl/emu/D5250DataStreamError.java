package com.fentaza.iConnect.acl.emu;

/**
 * D5250DataStreamError describes a datastream error.
 */
final class D5250DataStreamError implements Cloneable
{
   /**
    * Public constructor.
    */
   public D5250DataStreamError(int pcategory, int pdetail)
   {
      // Both values are stored as given; no range check is made on category or detail.
      category = pcategory;
      detail = pdetail;
   }


   public int category;
   public int detail;
}
