/*
 * Read-only getters for the settings of a 5250 printer session: job start and end strings, form
 * feed, fonts, paper drawers, host print transform and message queue; the interface only reads
 * values and neither sets nor checks them.
 */
package com.fentaza.iConnect.acl.property;

/**
 * Read access to the Printer5250 properties of a device (implemented by Printer5250).
 */
public interface Printer5250PropertyIF {
    public String getCustomizingLibrary();
    public String getCustomizingObjectName();
    public int getDrawer2Orientation();
    public String getEndJobString();
    public int getFontID();
    public String getFormFeed();
    public int getHostPrintTransformEnvelope();
    public int getHostPrintTransformPaper1();
    public int getHostPrintTransformPaper2();
    public String getMsgQueueLibrary();
    public String getMsgQueueName();
    public int getPaperSource();
    public String getPrinterModel();
    public String getStartJobString();
    public boolean isAscii899Enable();
    public boolean isAutoPageOrientationEnable();
    public boolean isCustomizedObjectEnable();
    public boolean isFontIDEnable();
    public boolean isHostPrintTransformEnable();
    public boolean isInitialFFEnable();
}
