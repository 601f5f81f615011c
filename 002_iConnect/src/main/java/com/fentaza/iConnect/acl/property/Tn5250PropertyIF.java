package com.fentaza.iConnect.acl.property;

/**
 * Read access to the Tn5250 properties of a device (implemented by Terminal5250).
 */
public interface Tn5250PropertyIF {
    public String getCurrentLibrary();
    public String getInitialMenu();
    public String getPassword();
    public String getProgram();
    public String getUserName();
    public boolean isAutoSignOnEnable();
    public boolean isNPTUIEnable();
}
