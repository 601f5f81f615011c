/*
 * Empty bean descriptor for Rendering; SimpleBeanInfo defaults leave introspection to reflection.
 */
package com.fentaza.iConnect.acl.cnv;

import java.beans.SimpleBeanInfo;

public class RenderingBeanInfo extends SimpleBeanInfo {
    public RenderingBeanInfo() {
    }
}
