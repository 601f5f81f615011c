/*
 * Carries an int state to SunflareStateEvent; only this package can construct it.
 */
package com.fentaza.iConnect.acl.emu;

import com.fentaza.iConnect.acl.util.SunflareStateEvent;

public final class OwnershipEvent extends SunflareStateEvent {

   // Constructor
   OwnershipEvent(int state) {
      super(state);
   }
}
