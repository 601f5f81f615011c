/*
 * A state event that also carries an int detail, fixed at construction and read back through
 * getDetail; the class names sixteen color values numbered 0 through 15.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * Extended color event.
 */
public final class ExtendedColorEvent extends SunflareStateEvent {

  /**
   * Color values.
   */

  static final public int DEFAULT = 0;
  static final public int BLUE = 1;
  static final public int RED = 2;
  static final public int PINK = 3;
  static final public int GREEN = 4;
  static final public int TURQUOISE = 5;
  static final public int YELLOW = 6;
  static final public int NEUTRAL = 7;
  static final public int BLACK = 8;
  static final public int DEEPBLUE = 9;
  static final public int ORANGE = 10;
  static final public int PURPLE = 11;
  static final public int PALEGREEN = 12;
  static final public int PALETURQUOISE = 13;
  static final public int GRAY = 14;
  static final public int WHITE = 15;

  /**
   * Never changed after construction, as the class has no setter.
   */
  private int detail;

  /**
   * Package-private, so only code in this package can create these events.
   */
  ExtendedColorEvent( int state, int detail ) {
    super( state );
    this.detail = detail;
  }

  /**
   * Getter for property detail.
   *
   * @return value of property detail.
   *
   */
  public int getDetail() {
    return this.detail;
  }

}
