/*
 * Describes one indicator: its offset and length in the status buffers, plus byte and attribute
 * rows indexed by state.
 */
package com.fentaza.iConnect.acl.emu;

final class OiaInd implements Cloneable {

   int offset;
   int length;
   byte[][] data;
   int[][] attributes;

   OiaInd(int offset, int length, byte[][] data, int[][] attributes) {
      this.offset = offset;
      this.length = length;
      this.data = data;
      this.attributes = attributes;
   }
}
