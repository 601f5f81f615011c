/*
 * Printer3270 bean info that keeps SimpleBeanInfo's defaults, so introspection falls back to
 * reflection.
 */
package com.fentaza.iConnect.acl.cnv;

import java.beans.SimpleBeanInfo;

public class Printer3270BeanInfo
    extends SimpleBeanInfo
{

  public Printer3270BeanInfo()
  {
  }
}
