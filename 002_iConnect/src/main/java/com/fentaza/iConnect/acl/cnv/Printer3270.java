/*
 * Configures a 3270 printer session as a set of string-valued properties. init seeds
 * defaultProperties with each property's default text and registers the setter to call for it. The
 * constructor then builds currentProperties from those defaults and wires the rendering, emulator
 * and operator area together. Each getter reads text from currentProperties and converts it to a
 * boolean, a hex byte or a decimal int. Each setter converts the new text, calls validateChange,
 * stores the caller's original text and then calls propagateChange. All of these accessors are
 * synchronized on the instance, so a setter reads the old value, stores and notifies under one
 * lock.
 */
package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.emu.EmuPrinter;
import com.fentaza.iConnect.acl.emu.P3270Emu;
import com.fentaza.iConnect.acl.property.LuNamePropertyIF;
import com.fentaza.iConnect.acl.property.Printer3270PropertyIF;
import com.fentaza.iConnect.acl.property.PrinterAssociatePropertyIF;
import com.fentaza.iConnect.util.Cloner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Hashtable;

/**
 * Each property added here is kept only as text in currentProperties, with no separate field per
 * property.
 */
public final class Printer3270
    extends Printer
    implements LuNamePropertyIF,
               PrinterAssociatePropertyIF,
               Printer3270PropertyIF
{

  //
  // constructors
  //   

  public Printer3270()
  {
    // The value 1 passed up here matches the SessionType default "1" that init stores below.
    super(1);
    // The rendering receives this printer and both PDT tables before init runs; setDefaultPDT only
    // adds entries to defaultPDT during init.
    rendering = new Rendering3270(this);
    rendering.setPDT(defaultPDT);
    rendering.setCustomPDT(customUnicodePDT);
    // init must come before currentProperties is built from defaultProperties, since the duplicate
    // is taken from the defaults as they stand at that moment; swapping the two would leave the
    // keys added in init out of currentProperties.
    init();
    currentProperties = (Hashtable)Cloner.duplicate(defaultProperties);
    // The emulator is created only once currentProperties exists; rendering.init and the SCS table
    // follow, and the finished rendering is then handed to the emulator through its EmuPrinter
    // type.
    emu = new P3270Emu(this);
    rendering.init();
    rendering.setSCSTable(new SCS3187());
    ((EmuPrinter)emu).setRendering(rendering);
    ((OperatorInfoArea)oia).init();
  }

  //
  // private functions
  //

  private void init()
  {
    // The class is resolved once and cached in the static printer3270Class, so later instances
    // skip Class.forName; a ClassNotFoundException is rethrown as the unchecked
    // NoClassDefFoundError.
    Class propertiesClass;
    if (printer3270Class == null)
    {
      try
      {
        propertiesClass = printer3270Class = Class.forName(
            "com.fentaza.iConnect.acl.cnv.Printer3270");
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
    else
    {
      propertiesClass = printer3270Class;
    }

    // Each pair stores a default as text and registers, through setMethod, the setter name on this
    // class for that key. The keys must match the literals used by the accessors below; for
    // example, key "ScsModeAnsiEnable" pairs with a setter spelled setSCSModeAnsiEnable.
    defaultProperties.put("SessionType", "1");
    setMethod("SessionType",
              "setSessionType", propertiesClass);

    defaultProperties.put("LuName", "");
    setMethod("LuName", "setLuName",
              propertiesClass);

    defaultProperties.put("AssociationEnable", "false");
    setMethod("AssociationEnable",
              "setAssociationEnable", propertiesClass);
    
    defaultProperties.put("StartJobString","");
    setMethod("StartJobString",
              "setStartJobString", propertiesClass);

    defaultProperties.put("EndJobString","");
    setMethod("EndJobString",
              "setEndJobString", propertiesClass);

    defaultProperties.put("ScsModeAnsiEnable","true");
    setMethod("ScsModeAnsiEnable",
              "setSCSModeAnsiEnable", propertiesClass);

    // The default is hexadecimal text: "60" parses to 0x60, so getInvalidCharReplace returns 96.
    defaultProperties.put("InvalidCharReplace","60");
    setMethod("InvalidCharReplace",
              "setInvalidCharReplace", propertiesClass);

    defaultProperties.put("PassThroughSupportEnable", "false");
    setMethod("PassThroughSupportEnable", "setPassThroughSupportEnable",propertiesClass);

    defaultProperties.put("DataStreamPassThroughEnable", "true");
    setMethod("DataStreamPassThroughEnable", "setDataStreamPassThroughEnable",propertiesClass);

    // Unlike InvalidCharReplace, this value is decimal text, so "0" reads back as 0.
    defaultProperties.put("DataStreamOptions", "0");
    setMethod("DataStreamOptions", "setDataStreamOptions",propertiesClass);

    defaultProperties.put("HexDataDelimiter", "");
    setMethod("HexDataDelimiter", "setHexDataDelimiter",propertiesClass);

    defaultProperties.put("NoSpaceAfterFFEnable", "false");
    setMethod("NoSpaceAfterFFEnable", "setNoSpaceAfterFFEnable",propertiesClass);

    // The page-description defaults are filled after all properties are registered.
    setDefaultPDT();
  }

  private void setDefaultPDT()
  {
    // Both page-description entries default to empty strings.
    defaultPDT.put("PaperSource","");
    defaultPDT.put("PageOrientation","");
  }

  //
  // LuNamePropertyIF
  //

  public synchronized String getLuName()
  {
    // Returns the stored text as is; the key exists from construction because init seeds it with
    // an empty string.
    return (String)currentProperties.get("LuName");
  }

  public synchronized void setLuName(String luName)
      throws PropertyVetoException
  {
    // The old value is read first so validateChange and propagateChange both get the old and new
    // pair; if validateChange throws, the put below never runs and the stored name is unchanged.
    String oldValue = getLuName();
    validateChange("LuName", oldValue, luName);
    // Stores a new String built from the argument rather than the reference passed in.
    currentProperties.put("LuName", new String(luName));
    propagateChange("LuName", oldValue, luName);
  }

  //
  // PrinterAssociatePropertyIF
  //
  
  public synchronized boolean isAssociationEnable()
  {
    String str = (String)currentProperties.get(
        "AssociationEnable");
    // new Boolean(str) is true only for "true" in any letter case; "yes", "1" or null all give
    // false.
    return (new Boolean(str)).booleanValue();
  }

  public synchronized void setAssociationEnable(String association)
      throws PropertyVetoException
  {
    // oldValue is read outside the try, so only failures in converting, validating, storing or
    // propagating are caught below.
    boolean oldValue = isAssociationEnable();
    boolean newValue;
    try
    {
      // The boolean goes to validateChange and propagateChange, but the caller's own text is what
      // gets stored, so "TRUE" is kept as "TRUE" and still reads back as true.
      newValue = booleanValue(association);
      validateChange("AssociationEnable", oldValue, newValue);
      currentProperties.put("AssociationEnable",
                            new String(association));
      propagateChange("AssociationEnable", oldValue, newValue);
    }
    catch (NullPointerException npe)
    {
      // A NullPointerException from any step in the try becomes a veto; its event gives the old
      // value as "true" or "false" and the rejected text exactly as passed.
      throw new PropertyVetoException("Null value not accepted",
                                      new PropertyChangeEvent(this,
          "AssociationEnable", (new Boolean(oldValue)).toString(),
                                                              association));
    }
  }

  //
  // Printer3270PropertyIF
  //

  public synchronized String getStartJobString()
  {
    // Stored verbatim with no parsing; empty by default.
    return (String)currentProperties.get("StartJobString");
  }

  public synchronized void setStartJobString(String startJobString)
      throws PropertyVetoException
  {
    String oldValue = getStartJobString();
    validateChange("StartJobString", oldValue, startJobString);
    currentProperties.put("StartJobString", new String(startJobString));
    propagateChange("StartJobString", oldValue, startJobString);
  }

  public synchronized String getEndJobString()
  {
    return (String)currentProperties.get("EndJobString");
  }

  public synchronized void setEndJobString(String endJobString)
    throws PropertyVetoException
  {
    String oldValue = getEndJobString();
    validateChange("EndJobString", oldValue, endJobString);
    currentProperties.put("EndJobString", new String(endJobString));
    propagateChange("EndJobString", oldValue, endJobString);
  }

  public synchronized boolean isSCSModeAnsiEnable()
  {
    String str = (String)currentProperties.get(
        "ScsModeAnsiEnable");
    return (new Boolean(str)).booleanValue();
  }

  public synchronized void setSCSModeAnsiEnable(String scsModeAnsi)
      throws PropertyVetoException
  {
    boolean oldValue = isSCSModeAnsiEnable();
    boolean newValue;
    try
    {
      // Uses the same convert, validate, store and notify order as setAssociationEnable.
      newValue = booleanValue(scsModeAnsi);
      validateChange("ScsModeAnsiEnable", oldValue, newValue);
      currentProperties.put("ScsModeAnsiEnable", new String(scsModeAnsi));
      propagateChange("ScsModeAnsiEnable", oldValue, newValue);
    }
    catch (NullPointerException npe)
    {
      throw new PropertyVetoException("Null value not accepted",
                                      new PropertyChangeEvent(this,
          "ScsModeAnsiEnable", (new Boolean(oldValue)).toString(),
          scsModeAnsi));
    }
  }

  public synchronized byte getInvalidCharReplace()
  {
    // The stored text is parsed as hex, and anything outside 0 to 255 throws an unchecked
    // NumberFormatException to the caller. For example, "FF" gives 255, "100" gives 256 and is
    // rejected, and "-1" parses but is rejected.
    String str = (String)currentProperties.get(
        "InvalidCharReplace");
    //A hex value is expected, not a decimal one.
    short s = Short.parseShort(str, 16);
    if (s < 0 || s > 255)
      throw new NumberFormatException();
    // The cast keeps the low eight bits, so stored values 128 to 255 come back negative: "80"
    // becomes -128.
    return (byte)s;
  }

  public synchronized void setInvalidCharReplace(String invalidCharReplace)
      throws PropertyVetoException
  {
    // This read happens before the try, so an unparsable stored value would escape as
    // NumberFormatException rather than as a veto; the only text stored here has passed the same
    // check, and the default "60" passes too.
    byte oldValue=getInvalidCharReplace();
    byte newValue;
    try
    {
      //An hex value is expected, not a decimal one.
      short s = Short.parseShort(invalidCharReplace, 16);
      // The rule matches the getter, so any stored text parses again there; "0ff" is accepted and
      // stored as "0ff", not normalised.
      if (s < 0 || s > 255)
        throw new NumberFormatException();
      newValue=(byte)s;
      validateChange("InvalidCharReplace",
                     oldValue, newValue);
      currentProperties.put("InvalidCharReplace",
                            new String(invalidCharReplace));
      propagateChange("InvalidCharReplace",
                      oldValue, newValue);
    }
    catch (NumberFormatException nfe)
    {
      // Non-hex or out-of-range text ends here; the event carries the old value as a Byte object,
      // while the boolean setters pass it as text.
      throw new PropertyVetoException("Invalid value or license problem",
                                      new PropertyChangeEvent(this,
          "InvalidCharReplace",
          new Byte (oldValue), invalidCharReplace));
    }
    catch (NullPointerException npe)
    {
      throw new PropertyVetoException("Null value not accepted",
                                      new PropertyChangeEvent(this,
          "InvalidCharReplace",
          new Byte (oldValue), invalidCharReplace));
    }
  }

  public synchronized boolean isPassThroughSupportEnable()
  {
    String str = (String)currentProperties.get(
        "PassThroughSupportEnable");
    return (new Boolean(str)).booleanValue();
  }

  public synchronized void setPassThroughSupportEnable(
      String passThroughSupportEnable) throws PropertyVetoException
  {
    boolean oldValue = isPassThroughSupportEnable();
    boolean newValue;
    try
    {
      // Same order as setAssociationEnable, so a veto from validateChange leaves
      // PassThroughSupportEnable as it was.
      newValue = booleanValue(passThroughSupportEnable);
      validateChange("PassThroughSupportEnable",
                     oldValue, newValue);
      currentProperties.put("PassThroughSupportEnable",
                            new String(passThroughSupportEnable));
      propagateChange("PassThroughSupportEnable",
                      oldValue, newValue);
    }
    catch (NullPointerException npe)
    {
      throw new PropertyVetoException("Null value not accepted",
                                      new PropertyChangeEvent(this,
          "PassThroughSupportEnable",
          (new Boolean(oldValue)).toString(), passThroughSupportEnable));
    }
  }

  public synchronized boolean isDataStreamPassThroughEnable()
  {
    String str = (String)currentProperties.get(
        "DataStreamPassThroughEnable");
    return (new Boolean(str)).booleanValue();
  }

  public synchronized void setDataStreamPassThroughEnable(String
      dataStreamPassThroughEnable) throws PropertyVetoException
  {
    boolean oldValue = isDataStreamPassThroughEnable();
    boolean newValue;
    try
    {
      // Same convert, validate, store and notify order as the other boolean setters.
      newValue = booleanValue(dataStreamPassThroughEnable);
      validateChange("DataStreamPassThroughEnable",
                     oldValue, newValue);
      currentProperties.put("DataStreamPassThroughEnable",
                            new String(dataStreamPassThroughEnable));
      propagateChange("DataStreamPassThroughEnable",
                      oldValue, newValue);
    }
    catch (NullPointerException npe)
    {
      throw new PropertyVetoException("Null value not accepted",
                                      new PropertyChangeEvent(this,
          "DataStreamPassThroughEnable",
          (new Boolean(oldValue)).toString(), dataStreamPassThroughEnable));
    }
  }

  public synchronized int getDataStreamOptions()
  {
    String str = (String)currentProperties.get(
        "DataStreamOptions");
    // Parsed as signed decimal with no range check: "-5" and "2147483647" are accepted, while
    // "0x10" and "2147483648" throw NumberFormatException.
    return new Integer(str).intValue();
  }

  public synchronized void setDataStreamOptions(String options)
      throws PropertyVetoException
  {
    int oldValue=getDataStreamOptions();
    int newValue;
    try
    {
      // The setter applies the getter's decimal parse before validating, so any text stored here
      // reads back without error.
      newValue = new Integer(options).intValue();
      validateChange("DataStreamOptions", oldValue, newValue);
      currentProperties.put("DataStreamOptions", new String(options));
      propagateChange("DataStreamOptions", oldValue, newValue);
    }
    catch (NumberFormatException nfe)
    {
      // The event reports the old number as decimal text, alongside the rejected text as passed.
      throw new PropertyVetoException("Invalid value or license problem",
                                      new PropertyChangeEvent(this,
          "DataStreamOptions",
          Integer.toString(oldValue), options));
    }
    catch (NullPointerException npe)
    {
      throw new PropertyVetoException("Null value not accepted",
                                      new PropertyChangeEvent(this,
          "DataStreamOptions",
          Integer.toString(oldValue), options));
    }
  }

  public synchronized String getHexDataDelimiter()
  {
    // Stored verbatim with no parsing; empty by default.
    return (String)currentProperties.get("HexDataDelimiter");
  }

  public synchronized void setHexDataDelimiter(String delimiter)
    throws PropertyVetoException
  {
    String oldValue = getHexDataDelimiter();
    validateChange("HexDataDelimiter", oldValue, delimiter);
    currentProperties.put("HexDataDelimiter", new String(delimiter));
    propagateChange("HexDataDelimiter", oldValue, delimiter);
  }

  public synchronized boolean isNoSpaceAfterFFEnable()
  {
    String str = (String)currentProperties.get("NoSpaceAfterFFEnable");
    return (new Boolean(str)).booleanValue();
  }

  public synchronized void setNoSpaceAfterFFEnable(String noSpace)
      throws PropertyVetoException
  {
    boolean oldValue = isNoSpaceAfterFFEnable();
    boolean newValue;
    try
    {
      // Same convert, validate, store and notify order as the other boolean setters.
      newValue = booleanValue(noSpace);
      validateChange("NoSpaceAfterFFEnable", oldValue, newValue);
      currentProperties.put("NoSpaceAfterFFEnable", new String(noSpace));
      propagateChange("NoSpaceAfterFFEnable", oldValue, newValue);
    }
    catch (NullPointerException npe)
    {
      throw new PropertyVetoException("Null value not accepted",
                                      new PropertyChangeEvent(this,
          "NoSpaceAfterFFEnable", (new Boolean(oldValue)).toString(),
          noSpace));
    }
  }

  //
  // cached class object used by init() for setter lookup
  //

  static Class printer3270Class;

}
