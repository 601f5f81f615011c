package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

/**
 * General Inbound/Outbound data event.
 */
public final class DataTrafficEvent extends SunflareStateEvent {

  /**
   * Data has been sent from the client
   */
  static final public int INBOUND = 0;

  /**
   * Data has been received by the client.
   */
  static final public int OUTBOUND = 1;

  /**
   * state is INBOUND when data is sent to the host and OUTBOUND when it is received.
   */
  DataTrafficEvent( int state ) {
    super( state );
  }
}
