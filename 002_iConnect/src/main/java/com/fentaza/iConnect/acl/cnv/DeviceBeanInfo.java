/*
 * Supplies no bean metadata of its own; the inherited SimpleBeanInfo methods return null, so
 * introspection falls back to reflection.
 */
package com.fentaza.iConnect.acl.cnv;

import java.beans.SimpleBeanInfo;

public class DeviceBeanInfo extends SimpleBeanInfo {
}
