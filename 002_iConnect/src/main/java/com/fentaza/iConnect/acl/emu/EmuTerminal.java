package com.fentaza.iConnect.acl.emu;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Queries and input for one terminal session. Positions are offsets into the presentation space
 * unless a row and column are given.
 */
public interface EmuTerminal {

  /**
   * Input keyboard data.
   *
   * @param key key that was pressed
   */

  public void inputKeyboard(Key key, Object source);

  /**
   * Input a new selected position from the user
   * request to the emulator upon a user defined
   * position on the host screen.  This allows
   * the cursor to be moved around the screen.
   *
   * @param curRow row to move cursor to
   * @param curCol column to move cursor to
   */

  public void inputCursorMove( int curRow, int curCol, Object source );

  /**
   * Lightpen select data.
   */

  public void inputSelLightPen( int curRow, int curCol, Object source );

  /**
   * Query current screen size.
   *
   * @return dimensions of actual current screen
   */

  public Dimension queryCurrentScreenSize();

  /**
   * Query cursor position.
   *
   * @return location of cursor in current presentation space
   */

  public Point queryCursorPos();

  /**
   * Query cursor style.
   *
   * @return style of cursor presently active
   */

  public int queryCursorStyle();

  /**
   * Query field attribute position.
   *
   * @param pos position to query field attribute
   *
   * @return field attribute position
   */

  public int queryFldAttrPos( int pos ) throws UnformattedException;

  /**
   * Retrieve presentation space data.
   *
   * @param offset lower bound offset
   * @param length number of bytes to retrieve
   *
   * @return PS data in the range offset...offset + length - 1
   */

  public byte[] retrievePSData( int offset, int length );

  /**
   * Retrieve out of screen attribute.
   */

  public byte retrieveOutOfScrAttr();

  /**
   * Retrieve VT presentation space data.
   *
   * @param offset lower bound offset
   * @param length number of bytes to retrieve
   *
   * @return VTPS data in the range offset...offset + length - 1
   */

  public char[] retrieveVTPSData( int offset, int length );

  /**
   * Retrieve presentation space attributes.
   *
   * @param offset lower bound offset
   * @param length number of bytes to retrieve
   *
   * @return PS attributes in the range offset...offset + length - 1
   *	 The caller will have to decode these.
   */

  public int[] retrievePSAttributes( int offset, int length );

  /**
   * Retrieve operator information area (OIA) data.
   *
   * @param offset lower bound offset
   * @param length number of bytes to retrieve
   *
   * @return OIA data in the range offset...offset + length - 1
   */

  public byte[] retrieveOIAData( int offset, int length );

  /**
   * Retrieve operator information area (OIA) attributes.
   *
   * @param offset lower bound offset
   * @param length number of bytes to retrieve
   *
   * @return OIA attributes in the range offset...offset + length - 1
   *	 The caller will have to decode these.
   */

  public int[] retrieveOIAAttributes( int offset, int length );

  /**
   * Print the presentation space.
   */

  public void screenPrintResponse( boolean flag );

  /**
   * Copy string to the presentation space.
   *
   * @param offset lower bound offset
   * @param data data to copy in
   * @param length length of data
   * @param updateToo if true then mark buffer as dirty
   */

  public int copyStringToPS( int offset,
                             byte[] data,
                             int length,
                             boolean updateToo );

  /**
   * Copy string to the VT presentation space.
   *
   * @param offset lower bound offset
   * @param data data to copy in
   * @param length length of data
   * @param updateToo if true then mark buffer as dirty
   */

  public int copyStringToVTPS( int offset,
                               char[] data,
                               int length,
                               boolean updateToo );

  /**
   * Query field characteristic at indicated position.
   */

  public boolean isProtected( int pos );

  /**
   * Each query looks at the field that holds pos.
   */
  public boolean isNumeric( int pos );

  public boolean isAutoTab( int pos );

  public boolean isLightPenSelectable( int pos );

  public boolean isModified( int pos );

  /**
   * Get position continuous field grouping from indicated position.
   */

  public int getPrevContinuousFieldPos( int pos );

  /**
   * These follow a group of continuous fields from pos in either direction.
   */
  public int getNextContinuousFieldPos( int pos );
}
