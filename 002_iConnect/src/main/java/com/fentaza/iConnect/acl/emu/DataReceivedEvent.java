package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * Data received state event.
 */
public final class DataReceivedEvent extends SunflareStateEvent {

  /**
   * Received data is not yet stable.
   */
  static final public int UNSTABLE = 0;

  /**
   * Received data is stable.
   */
  static final public int STABLE = 1;

  /**
   * state should be UNSTABLE or STABLE.
   */
  DataReceivedEvent( int state ) {
    super( state );
  }
}
