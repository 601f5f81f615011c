package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * Extended highlight event.
 */

public final class ExtendedHilightEvent extends SunflareStateEvent {

  /**
   * The meaning of this value depends on the event's state.
   */
  private int detail;

  ExtendedHilightEvent( int state, int detail ) {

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
