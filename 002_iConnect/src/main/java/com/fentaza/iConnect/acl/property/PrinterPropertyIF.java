package com.fentaza.iConnect.acl.property;

/**
 * Read access to the printer and job setup properties of a printer device (implemented by
 * Printer).
 */
public interface PrinterPropertyIF {
    /** 1 = system printer, 2 = port, 3 = file. */
    public int getSendJobTo();
    public String getPrinterName();
    public String getFileName();
    /** 1 = overwrite, 2 = append, 4 = numbered files. */
    public int getFileOptions();
    /** In seconds. */
    public int getPrinterInactivityTimer();
    public String getSysPrtName();
    public boolean isSysPrtUsePDT();
    public String getSysPrtFontType();
    public String getSysPrtFontStyle();
    /** Margins in twips. */
    public int getSysPrtMarginLeft();
    public int getSysPrtMarginRight();
    public int getSysPrtMarginTop();
    public int getSysPrtMarginBottom();
    public String getSysPrtMediaSize();
    /** 0 means the default. */
    public int getCPI();
    public int getLPI();
    public int getMPL();
    public int getMPP();
    public boolean isTruncateTextEnable();
    public boolean isIgnoreHostCommandsEnable();
    public boolean isInheritLastJobSettingsEnable();
    public int getEndJobOptions();
    public int getHostInactivityTimer();
    public int getDrawer1Orientation();
}
