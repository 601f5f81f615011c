package com.fentaza.iConnect.acl.property;

/**
 * Read access to the Printer3270 properties of a device (implemented by Printer3270).
 */
public interface Printer3270PropertyIF {
    public int getDataStreamOptions();
    public String getEndJobString();
    public String getHexDataDelimiter();
    public byte getInvalidCharReplace();
    public String getStartJobString();
    public boolean isDataStreamPassThroughEnable();
    public boolean isNoSpaceAfterFFEnable();
    public boolean isPassThroughSupportEnable();
    public boolean isSCSModeAnsiEnable();
}
