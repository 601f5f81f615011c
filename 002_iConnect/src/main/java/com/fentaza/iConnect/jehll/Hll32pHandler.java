/*
 * Printer-session handler that passes an ACLPrinter to HllPrtHandler and adds nothing.
 */
package com.fentaza.iConnect.jehll;

import com.fentaza.iConnect.acl.ACLPrinter;

public class Hll32pHandler extends HllPrtHandler
{
  public Hll32pHandler (ACLPrinter aclPrt)
  {
    super (aclPrt);
  }
}
