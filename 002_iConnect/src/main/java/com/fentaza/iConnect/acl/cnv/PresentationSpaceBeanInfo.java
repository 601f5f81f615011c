package com.fentaza.iConnect.acl.cnv;

import java.beans.SimpleBeanInfo;

/**********************************************************************
 *  Class:         PresentationSpaceBeanInfo
 *  Superclasses:  SimpleBeanInfo
 **********************************************************************/
public class PresentationSpaceBeanInfo
        extends SimpleBeanInfo {

} //- class PresentationSpaceBeanInfo

/********************<end of PresentationSpaceBeanInfo.java>************************/
