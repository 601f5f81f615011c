/*
 * Empty bean descriptor for Rendering3270; SimpleBeanInfo defaults leave introspection to
 * reflection.
 */
package com.fentaza.iConnect.acl.cnv;

import java.beans.SimpleBeanInfo;

public class Rendering3270BeanInfo extends SimpleBeanInfo {
    public Rendering3270BeanInfo() {
    }
}
