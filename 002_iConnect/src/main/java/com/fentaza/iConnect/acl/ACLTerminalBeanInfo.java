package com.fentaza.iConnect.acl;

import java.beans.SimpleBeanInfo;

/**
 * This class provides property descriptions and other information for ACLTerminal.
 */
public class ACLTerminalBeanInfo extends SimpleBeanInfo {
}
