/*
 * Adds no bean metadata, so introspecting Terminal5250 falls back to reflection of its methods.
 */
package com.fentaza.iConnect.acl.cnv;

import java.beans.SimpleBeanInfo;

public class Terminal5250BeanInfo extends SimpleBeanInfo {
}
