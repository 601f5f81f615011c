/*
 * Holds the settings of a 5250 printer session and wires that session to its renderer and
 * emulator. The constructor runs init, which registers each property's default string and the name
 * of its setter, and only then builds currentProperties from those defaults and creates the
 * emulator. Every property is kept as a String in currentProperties. Each setter reads the old
 * value, checks the new one, calls validateChange, stores the string and then calls
 * propagateChange; getters parse the stored string back into a boolean or int. All accessors are
 * synchronized on the instance, so a setter's read-check-write runs as one step with respect to
 * the other accessors.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.emu.EmuPrinter;
import com.fentaza.iConnect.acl.emu.P5250Emu;
import com.fentaza.iConnect.acl.property.LuNamePropertyIF;
import com.fentaza.iConnect.acl.property.Printer5250PropertyIF;
import com.fentaza.iConnect.acl.property.PrinterAssociatePropertyIF;
import com.fentaza.iConnect.util.Cloner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Hashtable;

/**
 * This class is for 5250 printer.<p>
 *
 * <h2>Property list for 5250 printer</h2>
 * <ul>
 * <li>SessionType:String		<i>default:"3"</i>
 * <li>LuName:String		<i>default:""</i>
 * <li>AssociationEnable:String		<i>default:"false"</i>
 * <li>StartJobString:String		<i>default:""</i>
 * <li>EndJobString:String		<i>default:""</i>
 * <li>MsgQueueName:String		<i>default:"QSYSOPR"</i>
 * <li>MsgQueueLibrary:String		<i>default:"*LIBL"</i>
 * <li>FormFeed:String		<i>default:"U"</i>
 * <li>FontID:String		<i>default:"11"</i>
 * <li>FontIDEnable:String		<i>default:"true"</i>
 * <li>HostPrintTransformEnable:String		<i>default:"false"</i>
 * <li>PrinterModel:String		<i>default:"*IBM2380"</i>
 * <li>CustomizedObjectEnable:String		<i>default:"false"</i>
 * <li>CustomizingObjectName:String		<i>default:"QWPDEFAULT"</i>
 * <li>CustomizingLibrary:String		<i>default:"*LIBL"</i>
 * <li>Ascii899Enable:String		<i>default:"false"</i>
 * <li>HostPrintTransformPaper1:String		<i>default:"0"</i>
 * <li>HostPrintTransformPaper2:String		<i>default:"0"</i>
 * <li>HostPrintTransformEnvelope:String		<i>default:"0"</i>
 * <li>InitialFFEnable:String		<i>default:"true"</i>
 * <li>PaperSource:String		<i>default:"0"</i>
 * <li>Drawer2Orientation:String		<i>default:"0"</i>
 * <li>AutoPageOrientationEnable:String		<i>default:"false"</i>
 * </ul>
 *
 * <h2>Default PDT</h2>
 * The entries LineSpacingRatio, LineDensity_Variable, CharDensity_5CPI,
 * CharDensity_15CPI, PaperSourceDrawer2, PaperSourceEnvelope and the
 * SetGFID_nnnn entries all default to "".
 *
 * <h3>Accepted values</h3>
 * <ul>
 * <li>FormFeed: "C", "U" or "A"
 * <li>PrinterModel: one of the Host Print Transform model names listed in
 *     {@link #setPrinterModel(String)}
 * <li>HostPrintTransformPaper1: 0 to 8, 255
 * <li>HostPrintTransformPaper2: 0 to 6, 255
 * <li>HostPrintTransformEnvelope: 0, 6, 9 to 13, 255
 * <li>PaperSource: 0, 1, 2
 * <li>Drawer2Orientation: 0, 1, 2
 * </ul>
 * Other values are vetoed with a PropertyVetoException.
 *
 * @see com.fentaza.iConnect.acl.cnv.Printer
 */ 

public final class Printer5250 extends Printer 
  	   implements LuNamePropertyIF, PrinterAssociatePropertyIF, Printer5250PropertyIF {

    /** 
     * Default constructor.
     */
    public Printer5250() {
	// Passes 3 to the superclass, the same value init later registers as the SessionType default.
	super(3);
	// The renderer gets this printer as its owner and must exist before the PDT tables and, later,
	// the SCS table are handed to it.
	rendering = new Rendering5250(this);
        // defaultPDT is handed to the renderer here, before init fills it through setDefaultPDT.
        rendering.setPDT(defaultPDT);
        rendering.setCustomPDT(customUnicodePDT);
	// init must run before the clone below, because it is what puts the default values into
	// defaultProperties.
	init();

	// currentProperties is built from defaultProperties through Cloner.duplicate, so every key
	// registered in init is present when the first getter or setter runs.
	currentProperties = (Hashtable)Cloner.duplicate((Object)defaultProperties);
	// The emulator is created only after currentProperties exists, so it can read settings from
	// this printer from the start.
	emu = new P5250Emu(this);
	// Renderer initialisation runs before the SCS table is set and before the emulator is given
	// this renderer.
	rendering.init();
        rendering.setSCSTable(new SCS3812());
	((EmuPrinter)emu).setRendering(rendering);
	((OperatorInfoArea)oia).init();
    }

    /** 
     * Registers the default property values and their setter methods.
     */
    private void init() {

	// Class object passed to every setMethod call, so each setter name is tied to this class.
	Class metaClass = null;

	try {
	    // The class is looked up by its full name, which must match this class's package and name.
	    metaClass = Class.forName("com.fentaza.iConnect.acl.cnv.Printer5250");
	} catch (ClassNotFoundException e) {
	    // The checked ClassNotFoundException is turned into an unchecked NoClassDefFoundError, so
	    // init and the constructor declare no checked exception.
	    throw new NoClassDefFoundError(e.getMessage());
	}

	// Each property gets its default as a String, followed by the name of the setter that handles
	// it; the setters below expect exactly these string forms.
	defaultProperties.put("SessionType", "3");
	setMethod("SessionType", "setSessionType", metaClass);

	// The default LuName is the empty string, not null, so getLuName returns a non-null value
	// until it is set.
	defaultProperties.put("LuName", "");
	setMethod("LuName", "setLuName", metaClass);
        defaultProperties.put("AssociationEnable", "false");
        setMethod("AssociationEnable", "setAssociationEnable", metaClass);
	defaultProperties.put("StartJobString", "");
	setMethod("StartJobString", "setStartJobString", metaClass);
	defaultProperties.put("EndJobString", "");
	setMethod("EndJobString", "setEndJobString", metaClass);
	defaultProperties.put("MsgQueueName", "QSYSOPR");
	setMethod("MsgQueueName", "setMsgQueueName", metaClass);
	defaultProperties.put("MsgQueueLibrary", "*LIBL");
	setMethod("MsgQueueLibrary", "setMsgQueueLibrary", metaClass);
	// "U" is one of the three codes setFormFeed accepts, so the default passes the setter's own
	// check.
	defaultProperties.put("FormFeed", "U");
	setMethod("FormFeed", "setFormFeed", metaClass);
	// "11" parses as an integer, which getFontID relies on before any setter has run.
	defaultProperties.put("FontID", "11");
	setMethod("FontID", "setFontID", metaClass);
	defaultProperties.put("FontIDEnable", "true");
	setMethod("FontIDEnable", "setFontIDEnable", metaClass);
	defaultProperties.put("HostPrintTransformEnable", "false");
	setMethod("HostPrintTransformEnable", "setHostPrintTransformEnable", metaClass);
	// "*IBM2380" is in the model list that setPrinterModel accepts.
	defaultProperties.put("PrinterModel", "*IBM2380");
	setMethod("PrinterModel", "setPrinterModel", metaClass);
	defaultProperties.put("CustomizedObjectEnable", "false");
	setMethod("CustomizedObjectEnable", "setCustomizedObjectEnable", metaClass);
	defaultProperties.put("CustomizingObjectName", "QWPDEFAULT");
	setMethod("CustomizingObjectName", "setCustomizingObjectName", metaClass);
	defaultProperties.put("CustomizingLibrary", "*LIBL");
	setMethod("CustomizingLibrary", "setCustomizingLibrary", metaClass);
	defaultProperties.put("Ascii899Enable", "false");
	setMethod("Ascii899Enable", "setAscii899Enable", metaClass);
	// "0" lies inside the accepted ranges of all three host print transform setters and both
	// drawer setters.
	defaultProperties.put("HostPrintTransformPaper1", "0");
	setMethod("HostPrintTransformPaper1", "setHostPrintTransformPaper1", metaClass);
	defaultProperties.put("HostPrintTransformPaper2", "0");
	setMethod("HostPrintTransformPaper2", "setHostPrintTransformPaper2", metaClass);
	defaultProperties.put("HostPrintTransformEnvelope", "0");
	setMethod("HostPrintTransformEnvelope", "setHostPrintTransformEnvelope", metaClass);
	defaultProperties.put("InitialFFEnable", "true");
	setMethod("InitialFFEnable", "setInitialFFEnable", metaClass);
	defaultProperties.put("PaperSource", "0");
	setMethod("PaperSource", "setPaperSource", metaClass);
	defaultProperties.put("Drawer2Orientation", "0");
	setMethod("Drawer2Orientation", "setDrawer2Orientation", metaClass);
	// This is the last entry that gets a setter; the SysPrtUsePDT entry below is registered with
	// no setMethod call.
	defaultProperties.put("AutoPageOrientationEnable", "false");
	setMethod("AutoPageOrientationEnable", "setAutoPageOrientationEnable", metaClass);
	// The system printer takes a 5250 job raw, with the PDT's codes (SysRendering5250 draws none).
	defaultProperties.put("SysPrtUsePDT", "true");
	// The PDT defaults are filled last, after all session properties are registered.
	setDefaultPDT();
    }

    /**
     * Fills the default PDT with empty entries.
     */
    private void setDefaultPDT() {

        // Every PDT entry starts as the empty string, so a lookup by any of these keys finds a
        // value rather than null.
        defaultPDT.put("LineSpacingRatio", "");
        defaultPDT.put("LineDensity_Variable", "");
        defaultPDT.put("CharDensity_5CPI", "");
        defaultPDT.put("CharDensity_15CPI", "");
        defaultPDT.put("PaperSourceDrawer2", "");
        defaultPDT.put("PaperSourceEnvelope", "");
        // The SetGFID keys are kept in ascending order of their four-digit suffix.
        defaultPDT.put("SetGFID_0003", "");
        defaultPDT.put("SetGFID_0005", "");
        defaultPDT.put("SetGFID_0011", "");
        defaultPDT.put("SetGFID_0012", "");
        defaultPDT.put("SetGFID_0013", "");
        defaultPDT.put("SetGFID_0018", "");
        defaultPDT.put("SetGFID_0019", "");
        defaultPDT.put("SetGFID_0020", "");
        defaultPDT.put("SetGFID_0030", "");
        defaultPDT.put("SetGFID_0038", "");
        defaultPDT.put("SetGFID_0039", "");
        defaultPDT.put("SetGFID_0040", "");
        defaultPDT.put("SetGFID_0041", "");
        defaultPDT.put("SetGFID_0042", "");
        defaultPDT.put("SetGFID_0043", "");
        defaultPDT.put("SetGFID_0044", "");
        defaultPDT.put("SetGFID_0045", "");
        defaultPDT.put("SetGFID_0046", "");
        defaultPDT.put("SetGFID_0050", "");
        defaultPDT.put("SetGFID_0066", "");
        defaultPDT.put("SetGFID_0068", "");
        defaultPDT.put("SetGFID_0069", "");
        defaultPDT.put("SetGFID_0070", "");
        defaultPDT.put("SetGFID_0071", "");
        defaultPDT.put("SetGFID_0072", "");
        defaultPDT.put("SetGFID_0080", "");
        defaultPDT.put("SetGFID_0084", "");
        defaultPDT.put("SetGFID_0085", "");
        defaultPDT.put("SetGFID_0086", "");
        defaultPDT.put("SetGFID_0087", "");
        defaultPDT.put("SetGFID_0091", "");
        defaultPDT.put("SetGFID_0107", "");
        defaultPDT.put("SetGFID_0110", "");
        defaultPDT.put("SetGFID_0111", "");
        defaultPDT.put("SetGFID_0112", "");
        defaultPDT.put("SetGFID_0115", "");
        defaultPDT.put("SetGFID_0155", "");
        defaultPDT.put("SetGFID_0158", "");
        defaultPDT.put("SetGFID_0159", "");
        defaultPDT.put("SetGFID_0160", "");
        defaultPDT.put("SetGFID_0162", "");
        defaultPDT.put("SetGFID_0163", "");
        defaultPDT.put("SetGFID_0168", "");
        defaultPDT.put("SetGFID_0173", "");
        defaultPDT.put("SetGFID_0175", "");
        defaultPDT.put("SetGFID_0176", "");
        defaultPDT.put("SetGFID_0177", "");
        defaultPDT.put("SetGFID_0193", "");
        defaultPDT.put("SetGFID_0198", "");
        defaultPDT.put("SetGFID_0204", "");
        defaultPDT.put("SetGFID_0221", "");
        defaultPDT.put("SetGFID_0222", "");
        defaultPDT.put("SetGFID_0225", "");
        defaultPDT.put("SetGFID_0229", "");
        defaultPDT.put("SetGFID_0230", "");
        defaultPDT.put("SetGFID_0245", "");
        defaultPDT.put("SetGFID_0252", "");
        defaultPDT.put("SetGFID_0253", "");
        defaultPDT.put("SetGFID_0254", "");
        defaultPDT.put("SetGFID_0280", "");
        defaultPDT.put("SetGFID_0281", "");
        defaultPDT.put("SetGFID_0290", "");
    }

  // LuName
  public synchronized String getLuName() { 
    // Returns the stored string itself, with no parsing.
    return (String)currentProperties.get("LuName");
  }
  /**
   * Setter pattern shared by all string properties: the old value is read first so that
   * validateChange and propagateChange both get the old and new pair. Because validateChange runs
   * before the put, the stored value stays unchanged if it throws. A null luName passes to
   * validateChange and, if that returns, fails at new String with a NullPointerException, so
   * nothing is stored or propagated.
   */
  public synchronized void setLuName(String luName) throws PropertyVetoException {
    String oldValue = getLuName();
    validateChange("LuName", oldValue, luName);
    currentProperties.put("LuName", new String(luName));
    propagateChange("LuName", oldValue, luName);
  }

  // AssociationEnable
  public synchronized boolean isAssociationEnable() {
    // The stored string is converted with Boolean, so only "true" in any letter case gives true;
    // for example "yes" or a missing value gives false.
    String association = (String)currentProperties.get("AssociationEnable");
    return new Boolean(association).booleanValue();
  }
  /**
   * Unlike the other boolean setters, this one turns a NullPointerException raised anywhere in the
   * try block into a PropertyVetoException.
   */
  public synchronized void setAssociationEnable(String association) throws PropertyVetoException {
    boolean oldValue = isAssociationEnable();
    try{
      // booleanValue converts the argument before validation; the boolean pair, not the strings,
      // goes to validateChange and propagateChange.
      boolean newValue = booleanValue(association);
      validateChange("AssociationEnable", oldValue, newValue);
      currentProperties.put("AssociationEnable", new String(association));
      propagateChange("AssociationEnable", oldValue, newValue);
    }catch(NullPointerException ne){
      // The veto event carries the old value as the string form of the boolean and the rejected
      // argument unchanged, for example "false" and null.
      throw new PropertyVetoException("Null value not accepted",
				      new PropertyChangeEvent(this, "AssociationEnable",
							      new Boolean(oldValue).toString(),
							      association));
    }
  }
  // StartJobString
  public synchronized String getStartJobString() {
    // Returns the raw stored string, the empty string by default.
    return (String)currentProperties.get("StartJobString");
  }
  /**
   * Same read, validate, store, propagate order as setLuName, so a null argument fails at new
   * String only after validateChange has seen it.
   */
  public synchronized void setStartJobString(String startJobString) throws PropertyVetoException {
    String oldValue = getStartJobString();
    validateChange("StartJobString", oldValue, startJobString);
    currentProperties.put("StartJobString", new String(startJobString));
    propagateChange("StartJobString", oldValue, startJobString);
  }
  // EndJobString
  public synchronized String getEndJobString() {
    return (String)currentProperties.get("EndJobString");
  }
  public synchronized void setEndJobString(String endJobString) throws PropertyVetoException {
    String oldValue = getEndJobString();
    validateChange("EndJobString", oldValue, endJobString);
    currentProperties.put("EndJobString", new String(endJobString));
    propagateChange("EndJobString", oldValue, endJobString);
  }

  // MessageQueue name
  public synchronized void setMsgQueueName(String message) throws PropertyVetoException {
    // Same order of steps as the other string setters; the stored default before any call is
    // "QSYSOPR".
    String oldValue = getMsgQueueName();
    validateChange("MsgQueueName", oldValue, message);
    currentProperties.put("MsgQueueName", new String(message));
    propagateChange("MsgQueueName", oldValue, message);
  }
  public synchronized String getMsgQueueName() {
    return (String)currentProperties.get("MsgQueueName");
  }
  // MessageQueue Library
  public synchronized void setMsgQueueLibrary(String msg) throws PropertyVetoException {
    // Same pattern; the default is "*LIBL".
    String oldValue = getMsgQueueLibrary();
    validateChange("MsgQueueLibrary", oldValue, msg);
    currentProperties.put("MsgQueueLibrary", new String(msg));
    propagateChange("MsgQueueLibrary", oldValue, msg);
  }
  public synchronized String getMsgQueueLibrary() {
    return (String)currentProperties.get("MsgQueueLibrary");
  }

  //FormFeed
  public synchronized void setFormFeed(String formfeed) throws PropertyVetoException {
    // The old value is read before the check so the veto event can report it.
    String oldValue = getFormFeed();
    // The code check is case sensitive and exact: "C", "U" and "A" pass, while "c" or "UA" are
    // vetoed. A null argument skips this check, reaches validateChange, and then fails at new
    // String with a NullPointerException.
    if(formfeed!=null &&
       !(formfeed.equals("C") || formfeed.equals("U") || formfeed.equals("A")) )
      throw new PropertyVetoException("Invalid value or license problem",
				      new PropertyChangeEvent(this, "FormFeed", oldValue, formfeed));
    else validateChange("FormFeed", oldValue, formfeed);
    // The if/else governs only the veto and the validateChange call; the store and the propagation
    // run after either branch that did not throw.
    currentProperties.put("FormFeed", new String(formfeed));
    propagateChange("FormFeed", oldValue, formfeed);
  }
  public synchronized String getFormFeed() {
    return (String)currentProperties.get("FormFeed");
  }

  //FontID
  public synchronized void setFontID(String id) throws PropertyVetoException {
    // getFontID parses the stored string, so the old value is an int such as 11.
    int oldValue = getFontID();
    int newValue = 0;
    try{
      // Any string that Integer parses is accepted, including negatives, for example "-5". A null
      // or non-numeric string throws NumberFormatException, which the catch turns into a veto. The
      // original string is stored, so "011" is kept as "011" and read back as 11.
      newValue=(new Integer(id)).intValue();
      validateChange("FontID", oldValue, newValue);
      currentProperties.put("FontID", new String(id));
      propagateChange("FontID", oldValue, newValue);
    }catch(NumberFormatException ne){
        // The veto event holds the old value as a decimal string and the rejected argument as
        // given.
        throw new PropertyVetoException("Invalid value or license problem",
				      new PropertyChangeEvent(this, "FontID", Integer.toString(oldValue), id));
    }
  }
  public synchronized int getFontID() {
    // Parsing without a guard relies on setFontID storing only strings that Integer accepted.
    return (new Integer((String)currentProperties.get("FontID"))).intValue();
  }

  //FontIDEnable
  public synchronized void setFontIDEnable(String enable) throws PropertyVetoException {
    // The old value comes from the stored string, read as a boolean.
    boolean oldValue = isFontIDEnable();
    try{
      // Boolean's string constructor gives true only for "true" in any case; every other string,
      // including null, gives false. The raw string is stored, so isFontIDEnable later reads it
      // the same way.
      boolean newValue = (new Boolean(enable)).booleanValue();
      validateChange("FontIDEnable", oldValue, newValue);
      currentProperties.put("FontIDEnable", new String(enable));
      propagateChange("FontIDEnable", oldValue, newValue);
    }catch(NumberFormatException ne){
      throw new PropertyVetoException("Invalid value or license problem",
				      new PropertyChangeEvent(this, "FontIDEnable", new Boolean(oldValue).toString(), enable));
    }
  }
  public synchronized boolean isFontIDEnable() {
    // Same conversion as the setter uses, so a stored "TRUE" reads back as true.
    return (new Boolean((String)currentProperties.get("FontIDEnable"))).booleanValue();
  }

  // HPTEnable
  public synchronized void setHostPrintTransformEnable(String Enable) throws PropertyVetoException {
    // Boolean setter pattern: old boolean, converted new boolean, validate, store the raw string,
    // then propagate.
    boolean oldValue = isHostPrintTransformEnable();
    // Conversion goes through booleanValue, as in setAssociationEnable, but there is no
    // NullPointerException handler here.
    boolean newValue = booleanValue(Enable);
    validateChange("HostPrintTransformEnable", oldValue, newValue);
    // The argument string, not its boolean form, is what is stored; the getter converts it again
    // on each read.
    currentProperties.put("HostPrintTransformEnable", new String(Enable));
    propagateChange("HostPrintTransformEnable", oldValue, newValue);
  }
  public synchronized boolean isHostPrintTransformEnable() {
    String hptEnable = (String)currentProperties.get("HostPrintTransformEnable");
    // Reads through Boolean, so anything other than "true" in any case counts as false.
    return (new Boolean(hptEnable)).booleanValue();
  }

  // PrinterModel
  public synchronized void setPrinterModel(String model) throws PropertyVetoException {
    // A null model fails here with a NullPointerException, before the model check, so it is never
    // reported as a veto.
    String newValue = new String(model);
    String oldValue = getPrinterModel();
    // The match is exact and case sensitive against the listed Host Print Transform model names;
    // for example "*ibm2380" or "*IBM2380 " with a trailing space is vetoed.
    if(newValue.equals("*IBM2380") || newValue.equals("*IBM2381") || 
     newValue.equals("*IBM2390") || newValue.equals("*IBM2391") || 
     newValue.equals("*IBM3812") || newValue.equals("*IBM3816") || 
     newValue.equals("*IBM3912HP") || newValue.equals("*IBM3916HP") || 
     newValue.equals("*IBM39302") || newValue.equals("*IBM39302%1") || 
     newValue.equals("*IBM39303") || newValue.equals("*IBM39303%1") || 
     newValue.equals("*IBM4019") || newValue.equals("*IBM4019%1") || 
     newValue.equals("*IBM4019HP") || newValue.equals("*IBM4019HP%1") || 
     newValue.equals("*IBM4029") || newValue.equals("*IBM4029%1") || 
     newValue.equals("*IBM4029%2") || newValue.equals("*IBM4029%3") || 
     newValue.equals("*IBM4029HP") || newValue.equals("*IBM4029HP%1") || 
     newValue.equals("*IBM4029HP%2") || newValue.equals("*IBM4029HP%3") || 
     newValue.equals("*IBM4037") || newValue.equals("*IBM4039HP") || 
     newValue.equals("*IBM4039HP%1") || newValue.equals("*IBM4039HP%2") || 
     newValue.equals("*IBM4039HP%3") || newValue.equals("*IBM4039HP%4") || 
     newValue.equals("*IBM4039HP%5") || newValue.equals("*IBM4039HP%6") || 
     newValue.equals("*IBM4039HP%7") || newValue.equals("*IBM4039HP%8") || 
     newValue.equals("*IBM4039HP%9") || newValue.equals("*IBM4070") || 
     newValue.equals("*IBM4070EP") || newValue.equals("*IBM4072") || 
     newValue.equals("*IBM4076") || newValue.equals("*IBM42011") || 
     newValue.equals("*IBM42012") || newValue.equals("*IBM42013") || 
     newValue.equals("*IBM42021") || newValue.equals("*IBM42022") || 
     newValue.equals("*IBM42023") || newValue.equals("*IBM42071") || 
     newValue.equals("*IBM42072") || newValue.equals("*IBM42081") || 
     newValue.equals("*IBM42082") || newValue.equals("*IBM4212") || 
     newValue.equals("*IBM4216") || newValue.equals("*IBM4226") || 
     newValue.equals("*IBM4230") || newValue.equals("*IBM4230%1") || 
     newValue.equals("*IBM4232") || newValue.equals("*IBM47121") || 
     newValue.equals("*IBM47122") || newValue.equals("*IBM47221") || 
     newValue.equals("*IBM47222") || newValue.equals("*IBM4770") || 
     newValue.equals("*IBM5152") || newValue.equals("*IBM5201") || 
     newValue.equals("*IBM5202") || newValue.equals("*IBM5204") || 
     newValue.equals("*IBM5216") || newValue.equals("*IBM6408") || 
     newValue.equals("*IBM6408%1") || newValue.equals("*IBM6408EP") || 
     newValue.equals("*IBM6408EP%1") || newValue.equals("*IBM6412") || 
     newValue.equals("*IBM6412%1") || newValue.equals("*IBM6412EP") || 
     newValue.equals("*IBM6412EP%1") || newValue.equals("*CPQPM15") || 
     newValue.equals("*CPQPM20") || newValue.equals("*HPII") || 
     newValue.equals("*HPIID") || newValue.equals("*HPIIP") || 
     newValue.equals("*HPIII") || newValue.equals("*HPIIID") || 
     newValue.equals("*HPIIIP") || newValue.equals("*HPIIISI") || 
     newValue.equals("*HP4") || newValue.equals("*HP310") || 
     newValue.equals("*HP500") || newValue.equals("*HP520") || 
     newValue.equals("*HP550C") || newValue.equals("*HP560C") || 
     newValue.equals("*HPPAINT") || newValue.equals("*HPPAINT%1") || 
     newValue.equals("*HPPAINT%2") || newValue.equals("*EPAP2250") || 
     newValue.equals("*EPAP3250") || newValue.equals("*EPAP5000") || 
     newValue.equals("*EPAP5500") || newValue.equals("*EPDFX5000") || 
     newValue.equals("*EPDFX8000") || newValue.equals("*EPFX850") || 
     newValue.equals("*EPFX870") || newValue.equals("*EPFX1170") || 
     newValue.equals("*EPLQ510") || newValue.equals("*EPLQ570") || 
     newValue.equals("*EPLQ860") || newValue.equals("*EPLQ870") || 
     newValue.equals("*EPLQ1070") || newValue.equals("*EPLQ1170") || 
     newValue.equals("*EPLQ2550") || newValue.equals("*EPLX810") || 
     newValue.equals("*EPSQ870") || newValue.equals("*EPSQ1170") || 
     newValue.equals("*EPEPL7000") || newValue.equals("*EPEPL8000") || 
     newValue.equals("*NECP2") || newValue.equals("*NECP2200") || 
     newValue.equals("*NECP2200XE") || newValue.equals("*NECP5200") || 
     newValue.equals("*NECP5300") || newValue.equals("*NECP6200") || 
     newValue.equals("*NECP6300") || newValue.equals("*OKI184IBM") || 
     newValue.equals("*OKI320IBM") || newValue.equals("*OKI321IBM") || 
     newValue.equals("*OKI390IBM") || newValue.equals("*OKI391IBM") || 
     newValue.equals("*OKI393IBM") || newValue.equals("*OKI590IBM") || 
     newValue.equals("*OKI591IBM") || newValue.equals("*OKI400") || 
     newValue.equals("*OKI800") || newValue.equals("*OKI810") || 
     newValue.equals("*OKI820") || newValue.equals("*OKI3410") || 
     newValue.equals("*PAN1123EP") || newValue.equals("*PAN1124EP") || 
     newValue.equals("*PAN1124IEP") || newValue.equals("*PAN1180EP") || 
     newValue.equals("*PAN1180IEP") || newValue.equals("*PAN1191EP") || 
     newValue.equals("*PAN1624EP") || newValue.equals("*PAN1654EP") || 
     newValue.equals("*PAN1695EP") || newValue.equals("*PAN2123EP") || 
     newValue.equals("*PAN2124EP") || newValue.equals("*PAN2180EP") || 
     newValue.equals("*PAN2624EP") || newValue.equals("*PAN4410HP") || 
     newValue.equals("*PAN4420HP") || newValue.equals("*PAN4430HP") || 
     newValue.equals("*PAN4450IHP") || newValue.equals("*PAN4451HP") || 
     newValue.equals("*XRX4215MRP") || newValue.equals("*XRX4219MRP") || 
     newValue.equals("*XRX4220MRP") || newValue.equals("*XRX4230MRP") || 
     newValue.equals("*XRX4235") || newValue.equals("*XRX4700II") || 
     newValue.equals("*IBM2380%1") || newValue.equals("*IBM2381%1") || 
     newValue.equals("*IBM2390%1") || newValue.equals("*IBM2391%1") || 
     newValue.equals("*IBM3112") || newValue.equals("*IBM3116") ||
     newValue.equals("*IBM3130") || newValue.equals("*IBM4244ASF") || 
     newValue.equals("*IBM4244DUAL") || newValue.equals("*IBM4244MAN") || 
     newValue.equals("*IBM4247ASF") || newValue.equals("*IBM4247DUAL") ||
     newValue.equals("*IBM4247MAN") || newValue.equals("*IBMPAGES300") ||
     newValue.equals("*IBMPAGES300%1") ||
     newValue.equals("*HP5SI") || newValue.equals("*HP6") || newValue.equals("*HPCOLORLJ") ||
     newValue.equals("*HP320") || newValue.equals("*HP5") || newValue.equals("*HP540") ||
     newValue.equals("*IBM6400") || newValue.equals("*IBM6400EP")){
      // Only a listed model reaches validateChange, so listeners never see a value outside the
      // list.
      validateChange("PrinterModel", oldValue, newValue);
      currentProperties.put("PrinterModel", newValue);
      propagateChange("PrinterModel", oldValue, newValue);
    }else
      throw new PropertyVetoException("Invalid value or license problem",
				      new PropertyChangeEvent(this, "PrinterModel", oldValue, model));
  }
  public synchronized String getPrinterModel() {
    // Returns the stored model string, which is always one that passed the list check or the
    // default.
    return (String)currentProperties.get("PrinterModel");
  }

  // CustomizedObjectEnable
  public synchronized void setCustomizedObjectEnable(String Enable) throws PropertyVetoException {
    // Same boolean pattern as setHostPrintTransformEnable.
    boolean oldValue = isCustomizedObjectEnable();
    boolean newValue = booleanValue(Enable);
    validateChange("CustomizedObjectEnable", oldValue, newValue);
    currentProperties.put("CustomizedObjectEnable", new String(Enable));
    propagateChange("CustomizedObjectEnable", oldValue, newValue);
  }
  public synchronized boolean isCustomizedObjectEnable() {
    String customizingObjectEnable = (String)currentProperties.get("CustomizedObjectEnable");
    // The property key is "CustomizedObjectEnable" in both this getter and its setter.
    return (new Boolean(customizingObjectEnable)).booleanValue();
  }


  // CustomizingObjectName
  public synchronized void setCustomizingObjectName(String name) throws PropertyVetoException {
    // String setter with no format check; any non-null name passes to validateChange.
    String oldValue = getCustomizingObjectName();
    validateChange("CustomizingObjectName", oldValue, name);
    currentProperties.put("CustomizingObjectName", new String(name));
    propagateChange("CustomizingObjectName", oldValue, name);
  }
  public synchronized String getCustomizingObjectName() {
    return (String)currentProperties.get("CustomizingObjectName");
  }
  // CustomizingLibrary
  public synchronized void setCustomizingLibrary(String libraly) throws PropertyVetoException {
    // Same pattern as setCustomizingObjectName; the default library is "*LIBL".
    String oldValue = getCustomizingLibrary();
    validateChange("CustomizingLibrary", oldValue, libraly);
    currentProperties.put("CustomizingLibrary", new String(libraly));
    propagateChange("CustomizingLibrary", oldValue, libraly);
  }
  public synchronized String getCustomizingLibrary() {
    return (String)currentProperties.get("CustomizingLibrary");
  }

  // ASCII899Enable
  public synchronized void setAscii899Enable(String ascii) throws PropertyVetoException {
    // Same boolean pattern; the raw string is stored and converted again on each read.
    boolean oldValue = isAscii899Enable();
    boolean newValue = booleanValue(ascii);
    validateChange("Ascii899Enable", oldValue, newValue);
    currentProperties.put("Ascii899Enable", new String(ascii));
    propagateChange("Ascii899Enable", oldValue, newValue);
  }
  public synchronized boolean isAscii899Enable() {
    String Enable = (String)currentProperties.get("Ascii899Enable");
    return (new Boolean(Enable)).booleanValue();
  }

  // HostPrintTransformPaper1 
  public synchronized void setHostPrintTransformPaper1(String source) throws PropertyVetoException {
    // The old value is the parsed int, so the veto events below turn it back into a string with
    // Integer.toString.
    int oldValue = getHostPrintTransformPaper1();
    try{
      // Parsing happens inside the try so that a null or non-numeric source becomes a veto, not an
      // unchecked exception.
      int newValue = (new Integer(source)).intValue();
      // Accepted values are 0 to 8 and 255; for example "4" and "255" pass, while "9" and "-1"
      // fall to the default branch.
      switch(newValue){
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 255:
           validateChange("HostPrintTransformPaper1", oldValue, newValue);
           currentProperties.put("HostPrintTransformPaper1", new String(source));
           propagateChange("HostPrintTransformPaper1", oldValue, newValue);
           break;
         // The PropertyVetoException thrown here is not a NumberFormatException, so it leaves the
         // method without passing through the catch below.
         default:
           throw new PropertyVetoException("Invalid value or license problem",
	         new PropertyChangeEvent(this, "HostPrintTransformPaper1", Integer.toString(oldValue), source));
      }
    }catch(NumberFormatException ne){
      // A parse failure, for example "A4" or null, is reported with the same message as an
      // out-of-range number.
      throw new PropertyVetoException("Invalid value or license problem",
	        new PropertyChangeEvent(this, "HostPrintTransformPaper1", Integer.toString(oldValue), source));
    }
  }

  public synchronized int getHostPrintTransformPaper1() {
    // Parsing without a guard relies on the setter storing only strings that parsed to an accepted
    // value.
    return (new Integer((String)currentProperties.get("HostPrintTransformPaper1"))).intValue();
  }

  // HostPrintTransformPaper2
  public synchronized void setHostPrintTransformPaper2(String source) throws PropertyVetoException {
    // Same parse, range check and veto scheme as setHostPrintTransformPaper1, with a narrower
    // range.
    int oldValue = getHostPrintTransformPaper2();
    try{
      int newValue = (new Integer(source)).intValue();
      // Accepted values are 0 to 6 and 255; "7" and "8", which Paper1 accepts, are vetoed here.
      switch(newValue){
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 255:
           validateChange("HostPrintTransformPaper2", oldValue, newValue);
           currentProperties.put("HostPrintTransformPaper2", new String(source));
           propagateChange("HostPrintTransformPaper2", oldValue, newValue);
           break;
         default:
           throw new PropertyVetoException("Invalid value or license problem",
	         new PropertyChangeEvent(this, "HostPrintTransformPaper2", Integer.toString(oldValue), source));
      }
    }catch(NumberFormatException ne){
      throw new PropertyVetoException("Invalid value or license problem",
	        new PropertyChangeEvent(this, "HostPrintTransformPaper2", Integer.toString(oldValue), source));
    }
  }

  public synchronized int getHostPrintTransformPaper2() {
    // Reads back a value that the setter limited to 0 to 6 or 255.
    return (new Integer((String)currentProperties.get("HostPrintTransformPaper2"))).intValue();
  }

  // HostPrintTransformEnvelope
  public synchronized void setHostPrintTransformEnvelope(String env) throws PropertyVetoException {
    // Same scheme as the paper setters, but the accepted set has gaps.
    int oldValue = getHostPrintTransformEnvelope();
    try{
      int newValue = (new Integer(env)).intValue();
      // Accepted values are 0, 6, 9 to 13 and 255; for example "6" and "12" pass, while "1" to
      // "5", "7" and "8" are vetoed.
      switch(newValue){
         case 0:
         case 6:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 255:
           validateChange("HostPrintTransformEnvelope", oldValue, newValue);
           currentProperties.put("HostPrintTransformEnvelope", new String(env));
           propagateChange("HostPrintTransformEnvelope", oldValue, newValue);
           break;
         default:
           throw new PropertyVetoException("Invalid value or license problem",
	         new PropertyChangeEvent(this, "HostPrintTransformEnvelope", Integer.toString(oldValue), env));
      }
    }catch(NumberFormatException ne){
      throw new PropertyVetoException("Invalid value or license problem",
	        new PropertyChangeEvent(this, "HostPrintTransformEnvelope", Integer.toString(oldValue), env));
    }
  }

  public synchronized int getHostPrintTransformEnvelope() {
    // The stored string is one of the accepted envelope codes or the default "0".
    return (new Integer((String)currentProperties.get("HostPrintTransformEnvelope"))).intValue();
  }

  // InitialFFEnable
  public synchronized void setInitialFFEnable(String ff) throws PropertyVetoException {
    // Same boolean pattern as the other enable setters; the default "true" makes isInitialFFEnable
    // true before any call.
    boolean oldValue = isInitialFFEnable();
    boolean newValue = booleanValue(ff);
    validateChange("InitialFFEnable", oldValue, newValue);
    currentProperties.put("InitialFFEnable", new String(ff));
    propagateChange("InitialFFEnable", oldValue, newValue);
  }
  public synchronized boolean isInitialFFEnable() {
    String Enable = (String)currentProperties.get("InitialFFEnable");
    // Only a stored "true" in any case reads as true.
    return (new Boolean(Enable)).booleanValue();
  }

  // PaperSource
  public synchronized void setPaperSource(String source) throws PropertyVetoException {
    // Parsed-int setter limited to three values, using the same veto paths as the paper setters.
    int oldValue = getPaperSource();
    try{
      int newValue = (new Integer(source)).intValue();
      // Only 0, 1 and 2 are accepted; "3" goes to the default branch and a non-number goes to the
      // catch.
      switch(newValue){
         case 0:
         case 1:
         case 2:
           validateChange("PaperSource", oldValue, newValue);
           currentProperties.put("PaperSource", new String(source));
           propagateChange("PaperSource", oldValue, newValue);
           break;
         default:
           throw new PropertyVetoException("Invalid value or license problem",
	         new PropertyChangeEvent(this, "PaperSource", Integer.toString(oldValue), source));
      }
    }catch(NumberFormatException ne){
      throw new PropertyVetoException("Invalid value or license problem",
	        new PropertyChangeEvent(this, "PaperSource", Integer.toString(oldValue), source));
    }
  }

  public synchronized int getPaperSource() {
    // Returns 0, 1 or 2, since the default is "0" and the setter stores nothing else.
    return (new Integer((String)currentProperties.get("PaperSource"))).intValue();
  }

  // Drawer2Orientation
  public synchronized void setDrawer2Orientation(String source) throws PropertyVetoException {
    // Same scheme and range as setPaperSource, under its own property key.
    int oldValue = getDrawer2Orientation();
    try{
      int newValue = (new Integer(source)).intValue();
      // Only 0, 1 and 2 are accepted; anything else is vetoed with the old value in the event.
      switch(newValue){
         case 0:
         case 1:
         case 2:
           validateChange("Drawer2Orientation", oldValue, newValue);
           currentProperties.put("Drawer2Orientation", new String(source));
           propagateChange("Drawer2Orientation", oldValue, newValue);
           break;
         default:
           throw new PropertyVetoException("Invalid value or license problem",
	         new PropertyChangeEvent(this, "Drawer2Orientation", Integer.toString(oldValue), source));
      }
    }catch(NumberFormatException ne){
      throw new PropertyVetoException("Invalid value or license problem",
	        new PropertyChangeEvent(this, "Drawer2Orientation", Integer.toString(oldValue), source));
    }
  }

  public synchronized int getDrawer2Orientation() {
    // Returns 0, 1 or 2 for the same reason as getPaperSource.
    return (new Integer((String)currentProperties.get("Drawer2Orientation"))).intValue();
  }

  // AutoPageOrientationEnable
  public synchronized void setAutoPageOrientationEnable(String enable) throws PropertyVetoException {
    // Same boolean pattern as the other enable setters, with default "false".
    boolean oldValue = isAutoPageOrientationEnable();
    boolean newValue = booleanValue(enable);
    validateChange("AutoPageOrientationEnable", oldValue, newValue);
    currentProperties.put("AutoPageOrientationEnable", new String(enable));
    propagateChange("AutoPageOrientationEnable", oldValue, newValue);
  }
  public synchronized boolean isAutoPageOrientationEnable() {
    // Read through Boolean, so the default "false" and any string other than "true" give false.
    String Enable = (String)currentProperties.get("AutoPageOrientationEnable");
    return (new Boolean(Enable)).booleanValue();
  }
}
