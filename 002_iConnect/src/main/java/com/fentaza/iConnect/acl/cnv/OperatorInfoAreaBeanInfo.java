package com.fentaza.iConnect.acl.cnv;

import java.beans.SimpleBeanInfo;

/**********************************************************************
 *  Class:         <code>OperatorInfoAreaBeanInfo</code>
 *  Superclasses:  <code>SimpleBeanInfo</code>
 **********************************************************************/
public class OperatorInfoAreaBeanInfo
    extends SimpleBeanInfo {

} //- OperatorInfoAreaBeanInfo()

/********************<end of OperatorInfoAreaBeanInfo.java>************************/
