/*
 * Empty bean descriptor for Rendering5250; SimpleBeanInfo defaults leave introspection to
 * reflection.
 */
package com.fentaza.iConnect.acl.cnv;

import java.beans.SimpleBeanInfo;

public class Rendering5250BeanInfo extends SimpleBeanInfo {
    public Rendering5250BeanInfo() {
    }
}
