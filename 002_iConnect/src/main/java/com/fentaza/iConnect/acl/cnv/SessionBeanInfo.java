/*
 * Empty BeanInfo for Session, so introspection falls back to SimpleBeanInfo defaults.
 */
package com.fentaza.iConnect.acl.cnv;

import java.beans.SimpleBeanInfo;

public class SessionBeanInfo extends SimpleBeanInfo {
}
