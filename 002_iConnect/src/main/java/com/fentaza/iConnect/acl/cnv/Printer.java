/*
 * Holds the state that every printer session shares: printer and job properties, the printer
 * definition table (PDT), the operator information area and the rendering shown as the printer
 * panel. The constructor rejects any session type other than 1 or 3, then init registers each
 * property's default string and the name of its setter, and fills a plain PDT. Every property
 * setter takes a string and passes it to setString, setBoolean or setInt. Each of these checks the
 * value, calls validateChange, stores the value in currentProperties and then calls
 * propagateChange. The PDT is split between defaultPDT (keywords of two or more characters) and
 * customUnicodePDT (one-character keywords); setPDT checks every entry before it writes to either
 * table, and getPDT merges the two into a new Properties.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLOIA;
import com.fentaza.iConnect.acl.ACLPSTag;
import com.fentaza.iConnect.acl.ACLPrinter;
import com.fentaza.iConnect.acl.ACLPrinterPanel;
import com.fentaza.iConnect.acl.property.PrinterPropertyIF;
import com.fentaza.iConnect.util.SunflareResourceBundle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This class is subclassed to provide common printer functionality: the
 * printer and job setup properties, the printer definition table (PDT)
 * that turns print controls into the printer's own codes, the operator
 * information area and the printer panel (the rendering).
 */
public abstract class Printer extends Device implements ACLPrinter, PrinterPropertyIF {

    /** The rendering of the print data; it is also the printer panel. */
    protected transient Rendering rendering;

    /**
     * The PDT, by keyword. The rendering holds this table, so it is changed in place and never
     * replaced.
     */
    protected Hashtable defaultPDT = new Hashtable();

    /** Characters printed as other text, by the character (a one-character keyword of the PDT). */
    protected Hashtable customUnicodePDT = new Hashtable();

    /** Operator Information Area for this printer */
    protected transient OperatorInfoArea oia;

    /** PDT keywords whose value is a number of PELs or a ratio, not printer codes. */
    private static final String[] NUMERIC_PDT = { "HorizontalPELS", "VerticalPELS", "LineSpacingRatio" };

    /**
     * This constructor is called from a subclass constructor to
     * validate the session type.
     *
     * @param sessionType Value defined for the session type
     */
    Printer(int sessionType) {
        // The superclass constructor runs first, as Java requires, so a bad session type is
        // rejected only after Device has been built.
        super(sessionType);

        // Only 1 and 3 pass; any other value throws, and no OIA or defaults are set up.
        if (sessionType != 1 && sessionType != 3) {
            throw new IllegalArgumentException("Invalid session type");
        }

        // The OIA is bound to this printer before init runs. rendering is not set here, so
        // getPrinterPanel returns whatever a subclass stores, and null until then.
        oia = new OperatorInfoArea(this);
        init();
    }

    /**
     * Each property pairs a default string in defaultProperties with the name of the setter on
     * Printer that setMethod records for it. The defaults must parse the way their setters check
     * them. For example, "1" for FileOptions lies in setFileOptions' range 1..2.
     */
    private void init() {
        Class metaClass = com.fentaza.iConnect.acl.cnv.Printer.class;

        // 1 sends jobs to the system printer, per setSendJobTo's value list.
        defaultProperties.put("SendJobTo", "1");
        setMethod("SendJobTo", "setSendJobTo", metaClass);
        defaultProperties.put("PrinterName", "");
        setMethod("PrinterName", "setPrinterName", metaClass);
        defaultProperties.put("FileName", "");
        setMethod("FileName", "setFileName", metaClass);
        // 1 overwrites the file, per setFileOptions' value list.
        defaultProperties.put("FileOptions", "1");
        setMethod("FileOptions", "setFileOptions", metaClass);
        defaultProperties.put("PrinterInactivityTimer", "0");
        setMethod("PrinterInactivityTimer", "setPrinterInactivityTimer", metaClass);
        defaultProperties.put("SysPrtName", "");
        setMethod("SysPrtName", "setSysPrtName", metaClass);
        defaultProperties.put("SysPrtUsePDT", "false");
        setMethod("SysPrtUsePDT", "setSysPrtUsePDT", metaClass);
        defaultProperties.put("SysPrtFontType", "Monospaced");
        setMethod("SysPrtFontType", "setSysPrtFontType", metaClass);
        defaultProperties.put("SysPrtFontStyle", "PLAIN");
        setMethod("SysPrtFontStyle", "setSysPrtFontStyle", metaClass);
        defaultProperties.put("SysPrtMarginLeft", "0");
        setMethod("SysPrtMarginLeft", "setSysPrtMarginLeft", metaClass);
        defaultProperties.put("SysPrtMarginRight", "0");
        setMethod("SysPrtMarginRight", "setSysPrtMarginRight", metaClass);
        defaultProperties.put("SysPrtMarginTop", "0");
        setMethod("SysPrtMarginTop", "setSysPrtMarginTop", metaClass);
        defaultProperties.put("SysPrtMarginBottom", "0");
        setMethod("SysPrtMarginBottom", "setSysPrtMarginBottom", metaClass);
        // a name of javax.print.attribute.standard.MediaSizeName
        defaultProperties.put("SysPrtMediaSize", "na-letter");
        setMethod("SysPrtMediaSize", "setSysPrtMediaSize", metaClass);
        // CPI, LPI, MPL and MPP default to 0, which setCPI and setLPI accept as the default
        // density.
        defaultProperties.put("CPI", "0");
        setMethod("CPI", "setCPI", metaClass);
        defaultProperties.put("LPI", "0");
        setMethod("LPI", "setLPI", metaClass);
        defaultProperties.put("MPL", "0");
        setMethod("MPL", "setMPL", metaClass);
        defaultProperties.put("MPP", "0");
        setMethod("MPP", "setMPP", metaClass);
        defaultProperties.put("TruncateTextEnable", "false");
        setMethod("TruncateTextEnable", "setTruncateTextEnable", metaClass);
        // The key has no "s"; the getter and setter have one.
        defaultProperties.put("IgnoreHostCommandEnable", "false");
        setMethod("IgnoreHostCommandEnable", "setIgnoreHostCommandsEnable", metaClass);
        defaultProperties.put("InheritLastJobSettingsEnable", "false");
        setMethod("InheritLastJobSettingsEnable", "setInheritLastJobSettingsEnable", metaClass);
        // the host ends a job by unbinding or at the end of a bracket
        defaultProperties.put("EndJobOptions", "3");
        setMethod("EndJobOptions", "setEndJobOptions", metaClass);
        // Lies within setHostInactivityTimer's range of 0 to Integer.MAX_VALUE / 1000.
        defaultProperties.put("HostInactivityTimer", "30");
        setMethod("HostInactivityTimer", "setHostInactivityTimer", metaClass);
        defaultProperties.put("Drawer1Orientation", "0");
        setMethod("Drawer1Orientation", "setDrawer1Orientation", metaClass);
        // An empty PDT file name makes setPDT(String) leave both PDT tables unchanged.
        defaultProperties.put("PDT", "");
        setMethod("PDT", "setPDT", metaClass);

        // A plain printer: line ends and form feeds as ASCII controls, everything else empty
        // (an empty entry sends nothing).
        defaultPDT.put("CarriageReturn", "0D");
        defaultPDT.put("LineFeed", "0A");
        defaultPDT.put("FormFeed", "0C");
        defaultPDT.put("BackSpace", "08");
        defaultPDT.put("SpecialCodes_Bell", "07");
        // These keywords start as empty strings; validPDT treats a blank value as valid, so setPDT
        // can later set any of them back to empty.
        String[] empty = { "CharDensity_10CPI", "CharDensity_12CPI", "CharDensity_17CPI",
            "LineDensity_3LPI", "LineDensity_4LPI", "LineDensity_6LPI", "LineDensity_8LPI",
            "MaxPageLength", "MaxPrintPosition", "PrinterInitializationString",
            "PrinterEndJobString", "ResetPrinter", "PageSize", "PaperSourceDrawer1",
            "PageOrientationPortrait", "PageOrientationLandscape", "SpecialCodes_GraphicEscape",
            "HorizontalSkip", "VerticalSkip", "BeginBold", "EndBold", "BeginUnderscore",
            "EndUnderscore", "BeginSubscript", "EndSubscript", "BeginSuperscript", "EndSuperscript" };
        // put replaces nothing here because each keyword is new, and the empty list shares no
        // keyword with the five control codes above.
        for (int i = 0; i < empty.length; i++) {
            defaultPDT.put(empty[i], "");
        }
    }

    public ACLOIA getOIA() {
        return oia;
    }

    /**
     * The rendering is returned as the panel; this field is transient and is not set in this
     * class.
     */
    public ACLPrinterPanel getPrinterPanel() {
        return rendering;
    }

    /**
     * Waits until the printer is connected: a printer has no screen to settle, so the settle
     * time runs once the connection is up.
     */
    boolean waitConnectedConditions(long settle, long timeout, ACLPSTag[] trigger) {
        // The flag stays set for the whole wait and is cleared in finally, so it is reset on
        // success, on timeout and on interrupt alike.
        waitingConditions = true;
        // A timeout of 0 means no deadline, so end is only read when timeout is non-zero.
        long end = System.currentTimeMillis() + timeout;
        try {
            // Loops until the connection reports state 2. Each wake-up rechecks the state and the
            // time left.
            while (connection.getConnectionState() != 2) {
                long left = end - System.currentTimeMillis();
                // With timeout 5000 and 5100 ms gone, left is -100 and the wait gives up. With
                // timeout 0 this branch never returns.
                if (timeout != 0 && left <= 0) {
                    return false;
                }
                // Passes 0 when there is no deadline, otherwise only the time left. For example,
                // 200 ms left waits at most 200 ms more.
                waitTimeout(timeout == 0 ? 0 : left);
            }
            // The settle time starts only once the connection is up. The state is then read again
            // because it can change during the settle wait.
            waitSettleTime(settle);
            return connection.getConnectionState() == 2;
        } catch (InterruptedException exc) {
            return false;
        } finally {
            waitingConditions = false;
        }
    }

    //
    // PDT
    //

    /**
     * Sets entries of the PDT. A value is a list of two-digit hex codes, quoted text and %
     * parameters, separated by commas or blanks; HorizontalPELS, VerticalPELS and
     * LineSpacingRatio take a number from 1 to 1440. A one-character keyword gives the text
     * printed for that character. Nothing is changed when an entry is wrong.
     */
    public synchronized void setPDT(Properties pdt) throws PropertyVetoException {
        // The first pass only checks entries, so one bad entry vetoes the whole set before either
        // table changes. One-character keywords are not checked, so any text is accepted for a
        // character.
        for (Enumeration keys = pdt.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            String value = pdt.getProperty(key);
            if (key.length() > 1 && !validPDT(key, value)) {
                boolean numeric = isNumericPDT(key);
                // A numeric keyword reports a range error; every other keyword reports a code
                // error. The keyword is appended so the message names the bad entry.
                String message = SunflareResourceBundle.getString(numeric ? "INVALIDPDTCODERANGE" : "INVALIDPDTCODE", Printer.class);
                // The event carries no old value and the whole Properties as the new value.
                throw new PropertyVetoException(message + " " + key,
                        new PropertyChangeEvent(this, "PDT", null, pdt));
            }
        }
        // The second pass merges entries into the tables. Keywords that are missing from pdt keep
        // their current values, so nothing is removed.
        for (Enumeration keys = pdt.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            // The key's length alone picks the table. A single character goes to customUnicodePDT;
            // any other key goes to defaultPDT.
            if (key.length() == 1) {
                customUnicodePDT.put(key, pdt.getProperty(key));
            } else {
                defaultPDT.put(key, pdt.getProperty(key));
            }
        }
    }

    /**
     * The PDT property: the name of a file of "keyword=value" lines, read into the PDT as
     * setPDT(Properties) does; empty keeps the PDT as it is.
     */
    public synchronized void setPDT(String fileName) throws PropertyVetoException {
        // Null and empty both skip the file, but null is then vetoed by setString, while empty is
        // stored and leaves the PDT as it is.
        if (fileName != null && !fileName.equals("")) {
            Properties p = new Properties();
            FileInputStream in = null;
            try {
                in = new FileInputStream(fileName);
                p.load(in);
            } catch (IOException e) {
                throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                        new PropertyChangeEvent(this, "PDT", currentProperties.get("PDT"), fileName));
            } finally {
                // The stream is closed on every path, including the veto thrown above.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    // nothing was written
                }
            }
            // Runs after the stream is closed. If it vetoes, setString is never reached, so the
            // PDT property keeps its old file name and both tables stay unchanged.
            setPDT(p);
        }
        // The file name is recorded only after its entries are in the tables.
        setString("PDT", fileName);
    }

    public synchronized Properties getPDT() {
        // A new table, so callers can change the result without touching the PDT. customUnicodePDT
        // is copied last, so it would win on a shared keyword.
        Properties p = new Properties();
        p.putAll(defaultPDT);
        p.putAll(customUnicodePDT);
        return p;
    }

    private static boolean isNumericPDT(String key) {
        // Exact, case-sensitive match against the three numeric keywords.
        for (int i = 0; i < NUMERIC_PDT.length; i++) {
            if (NUMERIC_PDT[i].equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static boolean validPDT(String key, String value) {
        // A value of only blanks is always valid, for numeric keywords too.
        if (value.trim().equals("")) {
            return true;
        }
        if (isNumericPDT(key)) {
            try {
                // Numeric keywords accept one trimmed decimal int from 1 to 1440. For example, "
                // 720 " passes, while "0" and "1441" fail.
                int n = Integer.parseInt(value.trim());
                return n >= 1 && n <= 1440;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        // Scans the value token by token. Commas and blanks separate tokens; a quote starts text
        // that runs to the same quote character; any other token is exactly two characters long.
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            if (c == ',' || c == ' ') {
                i++;
            } else if (c == '"' || c == '\'') {
                // An opening quote with no matching close makes the value invalid. For example,
                // "'abc" fails, while "'a\"b'" passes because only a single quote ends it.
                int close = value.indexOf(c, i + 1);
                if (close < 0) {
                    return false;
                }
                // Skips past the closing quote. Text inside quotes is never checked.
                i = close + 1;
            } else if (i + 1 < value.length() && (c == '%' || Character.digit(c, 16) >= 0)
                    && (c == '%' || Character.digit(value.charAt(i + 1), 16) >= 0)) {
                // Either two hex digits or % followed by any one character. For example, "1B0D" is
                // read as two tokens without a separator, while "1B4" fails because the trailing
                // "4" has no partner.
                i += 2;
            } else {
                return false;
            }
        }
        return true;
    }

    //
    // Property helpers: the value is kept as given, checked as its getter reads it.
    //

    private void setString(String key, String value) throws PropertyVetoException {
        // The old value is read before any check so that both the veto and the change event can
        // report it.
        String oldValue = (String) currentProperties.get(key);
        if (value == null) {
            // Null is vetoed here, before validateChange, so listeners never see a null.
            throw new PropertyVetoException(PROPERTY_VETO_NONULL, new PropertyChangeEvent(this, key, oldValue, value));
        }
        validateChange(key, oldValue, value);
        // Stored as a new String, after validateChange has passed and before listeners hear of the
        // change.
        currentProperties.put(key, new String(value));
        propagateChange(key, oldValue, value);
    }

    private void setBoolean(String key, String value) throws PropertyVetoException {
        // The old value is compared as a boolean, so changing "TRUE" to "true" still reaches
        // validateChange with equal old and new values.
        boolean oldValue = getPropertyBoolean(key);
        if (value == null) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, key, new Boolean(oldValue).toString(), value));
        }
        // booleanValue decides what counts as true; the raw string is what gets stored, and the
        // getter reads it back through getPropertyBoolean.
        boolean newValue = booleanValue(value);
        validateChange(key, oldValue, newValue);
        currentProperties.put(key, new String(value));
        propagateChange(key, oldValue, newValue);
    }

    /** An int from min to max, or one of the values of allowed when it is given. */
    private void setInt(String key, String value, int min, int max, int[] allowed) throws PropertyVetoException {
        // The old value is read as an int for the event, before the new value is parsed.
        int oldValue = getPropertyInt(key);
        int newValue;
        try {
            // A null value throws NullPointerException at trim, which the second catch turns into
            // a no-null veto.
            newValue = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID_1 + min + PROPERTY_VETO_INVALID_2 + max
                    + PROPERTY_VETO_INVALID_3, new PropertyChangeEvent(this, key, Integer.toString(oldValue), value));
        } catch (NullPointerException e) {
            throw new PropertyVetoException(PROPERTY_VETO_NONULL,
                    new PropertyChangeEvent(this, key, Integer.toString(oldValue), value));
        }
        // Values from min to max pass, and so does any value in allowed. For example, setCPI("12")
        // fails the range 0..0 but matches 12 in allowed, while "11" matches neither and is
        // vetoed.
        boolean ok = newValue >= min && newValue <= max;
        for (int i = 0; allowed != null && i < allowed.length; i++) {
            ok = ok || newValue == allowed[i];
        }
        if (!ok) {
            throw new PropertyVetoException(PROPERTY_VETO_INVALID,
                    new PropertyChangeEvent(this, key, Integer.toString(oldValue), value));
        }
        validateChange(key, oldValue, newValue);
        // The trimmed text is stored, so " 12 " is kept as "12".
        currentProperties.put(key, value.trim());
        propagateChange(key, oldValue, newValue);
    }

    //
    // PrinterPropertyIF and the setters
    //

    public synchronized int getSendJobTo() {
        return getPropertyInt("SendJobTo");
    }

    /** 1 the system printer, 2 a port, 3 a file. */
    public synchronized void setSendJobTo(String value) throws PropertyVetoException {
        setInt("SendJobTo", value, 1, 3, null);
    }

    public synchronized String getPrinterName() {
        return (String) currentProperties.get("PrinterName");
    }

    public synchronized void setPrinterName(String value) throws PropertyVetoException {
        setString("PrinterName", value);
    }

    public synchronized String getFileName() {
        return (String) currentProperties.get("FileName");
    }

    public synchronized void setFileName(String value) throws PropertyVetoException {
        setString("FileName", value);
    }

    public synchronized int getFileOptions() {
        return getPropertyInt("FileOptions");
    }

    /** 1 overwrite, 2 append, 4 a numbered file for each job. */
    public synchronized void setFileOptions(String value) throws PropertyVetoException {
        // 3 is rejected: the range stops at 2 and 4 is the only extra value.
        setInt("FileOptions", value, 1, 2, new int[] { 4 });
    }

    public synchronized int getPrinterInactivityTimer() {
        return getPropertyInt("PrinterInactivityTimer");
    }

    public synchronized void setPrinterInactivityTimer(String value) throws PropertyVetoException {
        // Integer.MAX_VALUE / 1000 is 2147483, the largest value whose product with 1000
        // (2147483000) still fits in an int.
        setInt("PrinterInactivityTimer", value, 0, Integer.MAX_VALUE / 1000, null);
    }

    public synchronized String getSysPrtName() {
        return (String) currentProperties.get("SysPrtName");
    }

    public synchronized void setSysPrtName(String value) throws PropertyVetoException {
        setString("SysPrtName", value);
    }

    public synchronized boolean isSysPrtUsePDT() {
        return getPropertyBoolean("SysPrtUsePDT");
    }

    public synchronized void setSysPrtUsePDT(String value) throws PropertyVetoException {
        setBoolean("SysPrtUsePDT", value);
    }

    public synchronized String getSysPrtFontType() {
        return (String) currentProperties.get("SysPrtFontType");
    }

    public synchronized void setSysPrtFontType(String value) throws PropertyVetoException {
        setString("SysPrtFontType", value);
    }

    public synchronized String getSysPrtFontStyle() {
        return (String) currentProperties.get("SysPrtFontStyle");
    }

    public synchronized void setSysPrtFontStyle(String value) throws PropertyVetoException {
        setString("SysPrtFontStyle", value);
    }

    public synchronized int getSysPrtMarginLeft() {
        return getPropertyInt("SysPrtMarginLeft");
    }

    public synchronized void setSysPrtMarginLeft(String value) throws PropertyVetoException {
        setInt("SysPrtMarginLeft", value, 0, Integer.MAX_VALUE, null);
    }

    public synchronized int getSysPrtMarginRight() {
        return getPropertyInt("SysPrtMarginRight");
    }

    public synchronized void setSysPrtMarginRight(String value) throws PropertyVetoException {
        setInt("SysPrtMarginRight", value, 0, Integer.MAX_VALUE, null);
    }

    public synchronized int getSysPrtMarginTop() {
        return getPropertyInt("SysPrtMarginTop");
    }

    public synchronized void setSysPrtMarginTop(String value) throws PropertyVetoException {
        setInt("SysPrtMarginTop", value, 0, Integer.MAX_VALUE, null);
    }

    public synchronized int getSysPrtMarginBottom() {
        return getPropertyInt("SysPrtMarginBottom");
    }

    public synchronized void setSysPrtMarginBottom(String value) throws PropertyVetoException {
        setInt("SysPrtMarginBottom", value, 0, Integer.MAX_VALUE, null);
    }

    public synchronized String getSysPrtMediaSize() {
        return (String) currentProperties.get("SysPrtMediaSize");
    }

    public synchronized void setSysPrtMediaSize(String value) throws PropertyVetoException {
        setString("SysPrtMediaSize", value);
    }

    public synchronized int getCPI() {
        return getPropertyInt("CPI");
    }

    /** 0 for the default, else 10, 12 or 17. */
    public synchronized void setCPI(String value) throws PropertyVetoException {
        setInt("CPI", value, 0, 0, new int[] { 10, 12, 17 });
    }

    public synchronized int getLPI() {
        return getPropertyInt("LPI");
    }

    /** 0 for the default, else 3, 4, 6 or 8. */
    public synchronized void setLPI(String value) throws PropertyVetoException {
        setInt("LPI", value, 0, 0, new int[] { 3, 4, 6, 8 });
    }

    public synchronized int getMPL() {
        return getPropertyInt("MPL");
    }

    public synchronized void setMPL(String value) throws PropertyVetoException {
        // MPL and MPP take a count from 0 to 255.
        setInt("MPL", value, 0, 255, null);
    }

    public synchronized int getMPP() {
        return getPropertyInt("MPP");
    }

    public synchronized void setMPP(String value) throws PropertyVetoException {
        setInt("MPP", value, 0, 255, null);
    }

    public synchronized boolean isTruncateTextEnable() {
        return getPropertyBoolean("TruncateTextEnable");
    }

    public synchronized void setTruncateTextEnable(String value) throws PropertyVetoException {
        setBoolean("TruncateTextEnable", value);
    }

    public synchronized boolean isIgnoreHostCommandsEnable() {
        // The key has no "s", unlike the method name; it must match the key init registered.
        return getPropertyBoolean("IgnoreHostCommandEnable");
    }

    public synchronized void setIgnoreHostCommandsEnable(String value) throws PropertyVetoException {
        setBoolean("IgnoreHostCommandEnable", value);
    }

    public synchronized boolean isInheritLastJobSettingsEnable() {
        return getPropertyBoolean("InheritLastJobSettingsEnable");
    }

    public synchronized void setInheritLastJobSettingsEnable(String value) throws PropertyVetoException {
        setBoolean("InheritLastJobSettingsEnable", value);
    }

    public synchronized int getEndJobOptions() {
        return getPropertyInt("EndJobOptions");
    }

    /** The sum of 1 unbind, 2 end of bracket, 4 end of media, 8 host inactivity, 16 form feed. */
    public synchronized void setEndJobOptions(String value) throws PropertyVetoException {
        // 0 to 31 covers every sum of the five flags. For example, the default 3 is unbind plus
        // end of bracket, and 31 sets all five.
        setInt("EndJobOptions", value, 0, 31, null);
    }

    public synchronized int getHostInactivityTimer() {
        return getPropertyInt("HostInactivityTimer");
    }

    public synchronized void setHostInactivityTimer(String value) throws PropertyVetoException {
        setInt("HostInactivityTimer", value, 0, Integer.MAX_VALUE / 1000, null);
    }

    public synchronized int getDrawer1Orientation() {
        return getPropertyInt("Drawer1Orientation");
    }

    /** 0 portrait, 1 landscape, 2 output reduction. */
    public synchronized void setDrawer1Orientation(String value) throws PropertyVetoException {
        // Any value outside 0 to 2 is vetoed.
        setInt("Drawer1Orientation", value, 0, 2, null);
    }
}
