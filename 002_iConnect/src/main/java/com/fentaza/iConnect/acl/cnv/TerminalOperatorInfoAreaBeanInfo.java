/*
 * Bean info for the terminal OIA class; it adds nothing, so introspection uses the SimpleBeanInfo
 * defaults and reflection.
 */
package com.fentaza.iConnect.acl.cnv;

import java.beans.SimpleBeanInfo;

public class TerminalOperatorInfoAreaBeanInfo extends SimpleBeanInfo
{
}
