package com.fentaza.iConnect.acl;

/**
 * Interface that describes methods and properties for implementation.
 */

public interface ACL {
	/**
	 * Name of the property for user trace activation.
	 */
	public static final String PROPERTY_NAME_USERTRACEACTIVE                 = "UserTraceActive";
	/**
	 * Name of the property for emulator trace activation.
	 */
	public static final String PROPERTY_NAME_EMULTRACEACTIVE                 = "EmulTraceActive";
	/**
	 * Name of the property for TELNET trace activation.
	 */
	public static final String PROPERTY_NAME_TELNETTRACEACTIVE               = "TelnetTraceActive";
	/**
	 * Name of the property for log activation.
	 */
	public static final String PROPERTY_NAME_LOGACTIVE                       = "LogActive";

	/**
	 * Name of the property to activate and deactivate traces.
	 */
	public static final String PROPERTY_NAME_TRACEACTIVE                     = "TraceActive";
	/**
	 * Name of the property that enables output to the console.
	 */
	public static final String PROPERTY_NAME_TRACETOCONSOLE                  = "TraceToConsole";
	/**
	 * Name of the property that enables output to a file.
	 */
	public static final String PROPERTY_NAME_TRACETOFILE                     = "TraceToFile";
	/**
	 * Name of the property for the trace file name.
	 */
	public static final String PROPERTY_NAME_TRACEFILENAME                   = "TraceFileName";
	/**
	 * Name of the property that sets the trace file wrap size.
	 */
	public static final String PROPERTY_NAME_TRACEWRAPSIZE                   = "TraceWrapSize";
	/**
	 * Name of the property that specifies whether IO-commits should be
	 * immediately printed or - for performance reasons - cached if possible.
	 */
	public static final String PROPERTY_NAME_TRACEIOCOMMIT                   = "TraceIOCommit";
	/**
	 * Name of the property that specifies whether trace information shall be
	 * appended at the end of an existing trace file or just truncate the
	 * existing file and replace it.
	 */
	public static final String PROPERTY_NAME_TRACEAPPEND                     = "TraceAppend";

	/**
	 * Name of the property that specifies whether the short name feature
	 * shall be used.
	 */
	public static final String PROPERTY_NAME_SHORTNAME_IN_USE                = "ShortNameInUse";
	/**
	 * Name of the property that holds the short name to be associated with
	 * the session.
	 */
	public static final String PROPERTY_NAME_SHORTNAME                       = "ShortName";

	/**
	 * Name of the property that specifies whether HLLAPI support shall
	 * be enabled or not.
	 */
	public static final String PROPERTY_NAME_HLLAPISUPPORT                   = "HllapiSupport";

    /**
     * Name of the property that specifies whether to use the first available session or not.
     */
    public static final String PROPERTY_NAME_CHOOSEFIRSTAVAILABLE            = "ChooseFirstAvailable";

	/**
	 * Name of the property for port number.
	 */
	public static final String PROPERTY_NAME_PORTNUMBER                      = "PortNumber";

	/**
	 * Name of the property for host name.
	 */
	public static final String PROPERTY_NAME_HOSTNAME                        = "HostName";

	/**
	 * Name of the property for host port.
	 */
	public static final String PROPERTY_NAME_HOSTPORT                        = "HostPort";

	/**
	 * Name of the property for LU name.
	 */
	public static final String PROPERTY_NAME_LUNAME                          = "LuName";

	/**
	 * Name of the property for association table enable.
	 */
	public static final String PROPERTY_NAME_ASSOCIATIONENABLE               = "AssociationEnable";

	/**
	 * Name of the property for session type.
	 */
	public static final String PROPERTY_NAME_SESSION_TYPE                    = "SessionType";

    /**
     * Name of the property returning the device name if it is available.
     */
    public static final String PROPERTY_NAME_DEVICE_NAME                     = "DeviceName";

    /**
     * Name of the property used to query the time when the session started.
     */
    public static final String START_TIME = "StartTime";

    /**
     * Name of the property used to query the time when the session connected.
     */
    public static final String CONNECTION_TIME = "ConnectionTime";

    /**
     * Name of the property used to query the time when the session received last
     * activity.
     */
    public static final String LAST_ACTIVITY_TIME = "LastActivityTime";

    /**
     * Name of the property used to query the number of bytes sent.
     */
    public static final String BYTES_SENT = "BytesSent";

    /**
     * Name of the property used to query the number of bytes received.
     */
    public static final String BYTES_RECEIVED = "BytesReceived";

    /**
     * Name of the property used to query the number of transactions.
     */
    public static final String TRANSACTION_COUNT = "TransactionCount";

	/**
	 * Name of the property for terminal type.
	 */
	public static final String PROPERTY_NAME_TERMINALTYPE                    = "TerminalType";
	/**
	 * Name of the property for screen model.
	 */
	public static final String PROPERTY_NAME_SCREENMODEL                     = "ScreenModel";
	/**
	 * Name of the property for extended enable.
	 */
	public static final String PROPERTY_NAME_EXTENDEDENABLE                  = "ExtendedEnable";
	/**
	 * Name of the property for keep alive type.
	 */
	public static final String PROPERTY_NAME_KEEPALIVETYPE                   = "KeepAliveType";
	/**
	 * Name of the property for keep alive frequency.
	 */
	public static final String PROPERTY_NAME_KEEPALIVEFREQUENCY              = "KeepAliveFrequency";
	/**
	 * Name of the property for keep alive timer.
	 */
	public static final String PROPERTY_NAME_KEEPALIVETIMER                  = "KeepAliveTimer";
	/**
	 * Name of the property for code page.
	 */
	public static final String PROPERTY_NAME_CODEPAGE                        = "CodePage";
    /**
     * Name of the property for code page table.
     */
    public static final String PROPERTY_NAME_CODEPAGETABLE                   = "CodePageTable";
	/**
	 * Name of the property for num lock enable.
	 */
	public static final String PROPERTY_NAME_NUMLOCKENABLE                   = "NumLockEnable";
	/**
	 * Name of the property for APL enable.
	 */
	public static final String PROPERTY_NAME_APLENABLE                       = "APLEnable";
	/**
	 * Name of the property for type ahead enable.
	 */
	public static final String PROPERTY_NAME_TYPEAHEADENABLE                 = "TypeAheadEnable";
	/**
	 * Name of the property to enable the automatic reconnect function.
	 */
	public static final String PROPERTY_NAME_AUTORECONNECTENABLE             = "AutoReconnectEnable";
	/**
	 * Name of the property for auto sign on enable.
	 */
	public static final String PROPERTY_NAME_AUTOSIGNONENABLE                = "AutoSignOnEnable";
	/**
	 * Name of the property for user name.
	 */
	public static final String PROPERTY_NAME_USERNAME                        = "UserName";
	/**
	 * Name of the property for password.
	 */
	public static final String PROPERTY_NAME_PASSWORD                        = "Password";
	/**
	 * Name of the property for current library.
	 */
	public static final String PROPERTY_NAME_CURRENTLIBRARY                  = "CurrentLibrary";
	/**
	 * Name of the property for initial menu.
	 */
	public static final String PROPERTY_NAME_INITIALMENU                     = "InitialMenu";
	/**
	 * Name of the property for program.
	 */
	public static final String PROPERTY_NAME_PROGRAM                         = "Program";
	/**
	 * Name of the property for NPTUI enable.
	 */
	public static final String PROPERTY_NAME_NPTUIENABLE                     = "NPTUIEnable";
	/**
	 * Name of the property for message queue name.
	 */
	public static final String PROPERTY_NAME_MSGQUEUENAME                    = "MsgQueueName";
	/**
	 * Name of the property for message queue library.
	 */
	public static final String PROPERTY_NAME_MSGQUEUELIBRARY                 = "MsgQueueLibrary";
	/**
	 * Name of the property for form feed.
	 */
	public static final String PROPERTY_NAME_FORMFEED                        = "FormFeed";
	/**
	 * Name of the property for font ID.
	 */
	public static final String PROPERTY_NAME_FONTID                          = "FontID";
	/**
	 * Name of the property for font ID enable.
	 */
	public static final String PROPERTY_NAME_FONTID_ENABLE                   = "FontIDEnable";
	/**
	 * Name of the property for host print transform enable.
	 */
	public static final String PROPERTY_NAME_HOSTPRINTTRANSFORM_ENABLE       = "HostPrintTransformEnable";
	/**
	 * Name of the property for printer model.
	 */
	public static final String PROPERTY_NAME_PRINTERMODEL                    = "PrinterModel";
	/**
	 * Name of the property for customized object enable.
	 */
	public static final String PROPERTY_NAME_CUSTOMIZEDOBJECT_ENABLE         = "CustomizedObjectEnable";
	/**
	 * Name of the property for customizing object name.
	 */
	public static final String PROPERTY_NAME_CUSTOMIZINGOBJECT_NAME          = "CustomizingObjectName";
	/**
	 * Name of the property for customizing library.
	 */
	public static final String PROPERTY_NAME_CUSTOMIZINGLIBRARY              = "CustomizingLibrary";
	/**
	 * Name of the property for ASCII 899 enable.
	 */
	public static final String PROPERTY_NAME_ASCII899_ENABLE                 = "Ascii899Enable";
	/**
	 * Name of the property for host print transform paper_1.
	 */
	public static final String PROPERTY_NAME_HOSTPRINTTRANSFORM_PAPER1       = "HostPrintTransformPaper1";
	/**
	 * Name of the property for host print transform paper_2.
	 */
	public static final String PROPERTY_NAME_HOSTPRINTTRANSFORM_PAPER2       = "HostPrintTransformPaper2";
	/**
	 * Name of the property for host print transform envelope.
	 */
	public static final String PROPERTY_NAME_HOSTPRINTTRANSFORM_ENVELOPE     = "HostPrintTransformEnvelope";
	/**
	 * Name of the property for printer setup print to file enable.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_PRINTTOFILE_ENABLE = "PrintToFileEnable";
	/**
	 * Name of the property for printer setup send job to.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_SENDJOBTO          = "SendJobTo";
	/**
	 * Name of the property for printer setup system printer name.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_SYSPRTNAME         = "SysPrtName";
	/**
	 * Name of the property for printer setup system printer use PDT.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_SYSPRTUSEPDT       = "SysPrtUsePDT";
	/**
	 * Name of the property for printer setup printer name (in the OS area).
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_PRINTERNAME        = "PrinterName";
	/**
	 * Name of the property for printer setup system printer font type.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_SYSPRTFONTTYPE     = "SysPrtFontType";
	/**
	 * Name of the property for printer setup system printer font style.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_SYSPRTFONTSTYLE    = "SysPrtFontStyle";
	/**
	 * Name of the property for printer setup system printer left margin.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_SYSPRTMARGIN_LEFT	 = "SysPrtMarginLeft";
	/**
	 * Name of the property for printer setup system printer right margin.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_SYSPRTMARGIN_RIGHT = "SysPrtMarginRight";
	/**
	 * Name of the property for printer setup system printer top margin.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_SYSPRTMARGIN_TOP	 = "SysPrtMarginTop";
	/**
	 * Name of the property for printer setup system printer bottom margin.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_SYSPRTMARGIN_BOTTOM= "SysPrtMarginBottom";
	/**
	 * Name of the property for printer setup system printer media size.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_SYSPRTMEDIA_SIZE	 = "SysPrtMediaSize";
	/**
	 * Name of the property for printer setup printer inactivity timer.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_INACTIVITYTIMER    = "PrinterInactivityTimer";
	/**
	 * Name of the property for printer setup file name.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_FILENAME           = "FileName";
	/**
	 * Name of the property for printer setup file options.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_FILEOPTIONS        = "FileOptions";
	/**
	 * Name of the property for printer setup PDT.
	 */
	public static final String PROPERTY_NAME_PRINTERSETUP_PDT                = "PDT";
	/**
	 * Name of the property for job setup CPI.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_CPI                    = "CPI";
	/**
	 * Name of the property for job setup LPI.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_LPI                    = "LPI";
	/**
	 * Name of the property for job setup MPL.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_MPL                    = "MPL";
	/**
	 * Name of the property for job setup MPP.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_MPP                    = "MPP";
	/**
	 * Name of the property for job setup truncate text enable.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_TRUNCATETEXT           = "TruncateTextEnable";
	/**
	 * Name of the property for job setup inherit last job settings enable.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_ILASTJOBSETTINGS       = "InheritLastJobSettingsEnable";
	/**
	 * Name of the property for job setup ignore host commands enable.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_IHOSTCOMMANDS          = "IgnoreHostCommandEnable";
	/**
	 * Name of the property for job setup start job string.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_STARTJOBSTRING         = "StartJobString";
	/**
	 * Name of the property for job setup end job string.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_ENDJOBSTRING           = "EndJobString";
	/**
	 * Name of the property for job setup end job options.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_ENDJOBOPTIONS          = "EndJobOptions";
	/**
	 * Name of the property for job setup host inactivity timer.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_HOSTINACTIVITYTIMER    = "HostInactivityTimer";
	/**
	 * Name of the property for job setup SCS mode ANSI enable.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_SCSMODEANSI            = "ScsModeAnsiEnable";
	/**
	 * Name of the property for job setup invalid CHAR replace.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_INVALIDCHARREPLACE     = "InvalidCharReplace";
	/**
	 * Name of the property for job setup pass through support enable.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_PASSTHROUGHSUPPORT     = "PassThroughSupportEnable";
	/**
	 * Name of the property for job setup datastream pass through enable.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_DATASTREAMPASSTHROUGH	 = "DataStreamPassThroughEnable";
	/**
	 * Name of the property for job setup datastream options.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_DATASTREAMOPTIONS      = "DataStreamOptions";
	/**
	 * Name of the property for job setup hex data delimiter.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_HEXDATADELIMITER       = "HexDataDelimiter";
	/**
	 * Name of the property for job setup no space after ff enable.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_NOSPACEAFTERFF         = "NoSpaceAfterFFEnable";
	/**
	 * Name of the property for job setup initial ff enable.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_INITIALFF_ENABLE       = "InitialFFEnable";
	/**
	 * Name of the property for job setup paper source.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_PAPERSOURCE            = "PaperSource";
	/**
	 * Name of the property for job setup drawer_1 orientation.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_DRAWER1ORIENTATION     = "Drawer1Orientation";
	/**
	 * Name of the property for job setup drawer_2 orientation.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_DRAWER2ORIENTATION     = "Drawer2Orientation";
	/**
	 * Name of the property for job setup auto page orientation enable.
	 */
	public static final String PROPERTY_NAME_JOBSETUP_AUTOPAGEORIENTATION_ENABLE = "AutoPageOrientationEnable";
	/**
	 * Name of the property for proxy enable.
	 */
	public static final String PROPERTY_NAME_PROXYENABLE                     = "ProxyEnable";
	/**
	 * Name of the property for proxy name.
	 */
	public static final String PROPERTY_NAME_PROXYNAME                       = "ProxyName";
	/**
	 * Name of the property for proxy port.
	 */
	public static final String PROPERTY_NAME_PROXYPORT                       = "ProxyPort";
	/**
	 * Name of the property for security enable.
	 */
	public static final String PROPERTY_NAME_SECENABLE                       = "SecEnable";
	/**
	 * Name of the property for cipher suite.
	 */
	public static final String PROPERTY_NAME_CIPHERSUITE                     = "CipherSuite";
	/**
	 * Name of the property for client authentication enable.
	 */
	public static final String PROPERTY_NAME_CLIENT_AUTH_ENABLE              = "ClientAuthEnable";
	/**
	 * Name of the property for transfer packet size.
	 */
	public static final String PROPERTY_NAME_TRANSFERPACKETSIZE              = "TransferPacketSize";
	/**
	 * Name of the property for transfer time out.
	 */
	public static final String PROPERTY_NAME_TRANSFERTIMEOUT                 = "TransferTimeOut";
	/**
	 * Name of the property for transfer local encoding.
	 */
	public static final String PROPERTY_NAME_TRANSFERLOCALENCODING           = "TransferLocalEncoding";
	/**
	 * Name of the property for transfer host program.
	 */
	public static final String PROPERTY_NAME_TRANSFERHOSTPROGRAM             = "TransferHostProgram";
	/**
	 * Name of the property for VT backspace normal.
	 */
	public static final String PROPERTY_NAME_VT_BACKSPACE_NORMAL             = "VTBackspaceNormal";
	/**
	 * Name of the property for VT new line CR.
	 */
	public static final String PROPERTY_NAME_VT_NEWLINE_CR                   = "VTNewLineCR";
	/**
	 * Name of the property for VT cursor normal.
	 */
	public static final String PROPERTY_NAME_VT_CURSOR_NORMAL                = "VTCursorNormal";
	/**
	 * Name of the property for VT local echo enable.
	 */
	public static final String PROPERTY_NAME_VT_LOCAL_ECHO_ENABLE            = "VTLocalEchoEnable";
	/**
	 * Name of the property for VT auto wrap enable.
	 */
	public static final String PROPERTY_NAME_VT_AUTOWRAP_ENABLE              = "VTAutoWrapEnable";
	/**
	 * Name of the property for VT keypad numeric.
	 */
	public static final String PROPERTY_NAME_VT_KEYPAD_NUMERIC               = "VTKeypadNumeric";
	/**
	 * Name of the property for VT lock user feature enable.
	 */
	public static final String PROPERTY_NAME_VT_LOCKUSERFEATURE_ENABLE       = "VTLockUserFeatureEnable";
	/**
	 * Name of the property for VT lock user defined key enable.
	 */
	public static final String PROPERTY_NAME_VT_LOCKUSERDEFINEDKEY_ENABLE    = "VTLockUserDefinedKeyEnable";
	/**
	 * Name of the property for VT auto answerback enable.
	 */
	public static final String PROPERTY_NAME_VT_AUTOANSWERBACK_ENABLE        = "VTAutoAnswerBackEnable";
	/**
	 * Name of the property for VT auto answerback message.
	 */
	public static final String PROPERTY_NAME_VT_AUTOANSWERBACKMESSAGE        = "VTAutoAnswerBackMessage";
	/**
	 * Name of the property for VT tab stops.
	 */
	public static final String PROPERTY_NAME_VT_TABSTOPS                     = "VTTabStops";
	/**
	 * Name of the property for VT communication terminal type.
	 */
	public static final String PROPERTY_NAME_VT_COMMUNICATION_TERMINALTYPE   = "VTCommunicationTerminalType";
	/**
	 * Name of the property for VT ANSI colors enable.
	 */
	public static final String PROPERTY_NAME_VT_ANSI_COLORS_ENABLE           = "VTAnsiColorsEnable";
	/**
	 * Name of the property to associate a device controller with the session.
	 */
	public static final String PROPERTY_NAME_DEVICE_CONTROLLER_CLASS         = "DeviceControllerClass";
	/**
	 * Value for trace wrap size property that enables no wrap of the trace file.
	 */
	public static final int PROPERTY_VALUE_TRACEWRAPSIZE_NO_WRAP             = -1;
	/**
	 * Minimum value for trace wrap size property that enables the wrap of the trace file.
	 */
	public static final int PROPERTY_VALUE_TRACEWRAPSIZE_MIN_WRAP            = 4;

	/**
	 * Value for terminal type property.
	 */
	public static final String PROPERTY_VALUE_TERMINALTYPE_IBM3278           = "IBM-3278";
	/**
	 * Value for terminal type property.
	 */
	public static final String PROPERTY_VALUE_TERMINALTYPE_IBM3279           = "IBM-3279";
	/**
	 * Value for terminal type property.
	 */
	public static final String PROPERTY_VALUE_TERMINALTYPE_IBM3179           = "IBM-3179";
	/**
	 * Value for terminal type property.
	 */
	public static final String PROPERTY_VALUE_TERMINALTYPE_VT220_7           = "VT220_7";
	/**
	 * Value for terminal type property.
	 */
	public static final String PROPERTY_VALUE_TERMINALTYPE_VT220_8           = "VT220_8";
	/**
	 * Value for terminal type property.
	 */
	public static final String PROPERTY_VALUE_TERMINALTYPE_VT100             = "VT100";
	/**
	 * Value for terminal type property.
	 */
	public static final String PROPERTY_VALUE_TERMINALTYPE_VT52              = "VT52";

	/**
	 * Value for screen model property.
	 */
	public static final String PROPERTY_VALUE_SCREENMODEL_2                  = "2";
	/**
	 * Value for screen model property.
	 */
	public static final String PROPERTY_VALUE_SCREENMODEL_3                  = "3";
	/**
	 * Value for screen model property.
	 */
	public static final String PROPERTY_VALUE_SCREENMODEL_4                  = "4";
	/**
	 * Value for screen model property.
	 */
	public static final String PROPERTY_VALUE_SCREENMODEL_5                  = "5";
	/**
	 * Value for screen model property.
	 */
	public static final String PROPERTY_VALUE_SCREENMODEL_6                  = "6";
	/**
	 * Value for screen model property.
	 */
	public static final String PROPERTY_VALUE_SCREENMODEL_NORMAL             = "Normal";
	/**
	 * Value for screen model property.
	 */
	public static final String PROPERTY_VALUE_SCREENMODEL_ALTERNATE          = "Alternate";

	/**
	 * Value for keep alive type property.
	 */
	public static final int PROPERTY_VALUE_KEEPALIVETYPE_DISABLE             = 0;
	/**
	 * Value for keep alive type property.
	 */
	public static final int PROPERTY_VALUE_KEEPALIVETYPE_NOP                 = 1;
	/**
	 * Value for keep alive type property.
	 */
	public static final int PROPERTY_VALUE_KEEPALIVETYPE_TIMINGMARK          = 2;

	/**
	 * Minimum value for keep alive timer property.
	 */
	public static final int PROPERTY_VALUE_KEEPALIVETIMER_MIN                = 5;
	/**
	 * Maximum value for keep alive timer property.
	 */
	public static final int PROPERTY_VALUE_KEEPALIVETIMER_MAX                = 32767;
	/**
	 * Default value for keep alive timer property.
	 */
	public static final int PROPERTY_VALUE_KEEPALIVETIMER_DEFAULT            = 60;

	/**
	 * Minimum value for keep alive frequency property.
	 */
	public static final int PROPERTY_VALUE_KEEPALIVEFREQUENCY_MIN            = 5;
	/**
	 * Maximum value for keep alive frequency property.
	 */
	public static final int PROPERTY_VALUE_KEEPALIVEFREQUENCY_MAX            = 32767;
	/**
	 * Default value for keep alive frequency property.
	 */
	public static final int PROPERTY_VALUE_KEEPALIVEFREQUENCY_DEFAULT        = 600;

	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_AUSTRALIAN               = 2424933;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_AUSTRALIAN_EURO          = 74711141;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_AUSTRIAN                 = 17891593;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_AUSTRIAN_EURO            = 74776677;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_BELGIAN                  = 32769114;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_BELGIAN_EURO             = 75236442;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_BOSNIANHERZEGOV          = 67175550;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_BRAZILIAN                = 2425946;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_BRAZILIAN_EURO           = 74712154;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_BULGARIAN                = 67175550;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_CANADIAN                 = 2425737;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_CANADIAN_EURO            = 74711945;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_CROATIAN                 = 57017279;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_CYRILLIC                 = 57672805;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_CZECH                    = 57017279;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_DANISH                   = 18153753;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_DANISH_EURO              = 74842393;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_ENGLISHUK                = 18678073;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_ENGLISHUK_EURO           = 75104569;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_ENGLISHUS                = 2424933;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_ENGLISHUS_EURO           = 74711141;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_FINNISH                  = 18219293;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_FINNISH_EURO             = 74907933;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_FRENCH                   = 19465321;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_FRENCH_EURO              = 75170921;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_GERMAN                   = 17892236;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_GERMAN_EURO              = 74777484;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_GREEK                    = 57345159;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_HUNGARIAN                = 57017279;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_ICELANDIC                = 57082982;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_ICELANDIC_EURO           = 75301990;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_INTERNATIONAL            = 32768103;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_INTERNATIONAL_EURO       = 75235431;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_IRISH                    = 18678073;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_IRISH_EURO               = 75104569;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_ITALIAN                  = 18350373;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_ITALIAN_EURO             = 74973477;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_LATIN2                   = 57017279;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_LATINAMERICAN            = 18612874;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_LATINAMERICAN_EURO       = 75039370;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_MACEDONIANFYR            = 67175550;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_NETHERLANDS              = 2424933;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_NETHERLANDS_EURO         = 74711141;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_NORWEGIAN                = 18153753;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_NORWEGIAN_EURO           = 74842393;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_POLISH                   = 57016601;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_PORTUGUESE               = 2425946;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_PORTUGUESE_EURO          = 74712154;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_ROMANIAN                 = 57017279;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_RUSSIAN                  = 67175266;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_SERBIANCYRILLIC          = 67175550;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_SERBIANLATIN             = 57017279;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_SLOVAK                   = 57017279;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_SLOVENIAN                = 57017279;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_SPANISH                  = 18612874;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_SPANISH_EURO             = 75039370;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_SWEDISH                  = 18219293;
	/**
	 * Value for code page property.
	 */
	public static final int PROPERTY_VALUE_CODEPAGE_SWEDISH_EURO             = 74907933;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_SWISS                    = 32768908;
    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_SWISS_EURO               = 75236236;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_THAI                     = 54920106;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_TURKISH                  = 67241088;

    /**
     * Value for code page property.
     */
    public static final int PROPERTY_VALUE_CODEPAGE_YUGOSLAV                 = 57017448;

	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_DEC_MULTINATIONAL     = 655360;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_7BIT_ASCII            = 720896;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_DEC_SUPPLEMENTAL      = 786432;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_ISOLATIN              = 851968;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_DEC_SPECIAL_GRAPHICS  = 917504;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_UK                    = 983040;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_FINNISH               = 1048576;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_FRENCH                = 1114112;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_FRENCH_CANADIAN       = 1179648;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_GERMAN                = 1245184;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_ITALIAN               = 1310720;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_NORWEGIAN             = 1376256;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_DANISH                = 1441792;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_PORTUGESE             = 1507328;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_SPANISH               = 1572864;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_SWEDISH               = 1638400;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_SWISS                 = 1703936;
	/**
	 * Value for code page property for VT sessions.
	 */
	public static final int PROPERTY_VALUE_VT_CODEPAGE_LATIN2                = 1769472;

	/**
	 * Value for printer setup send job to property.
	 */
	public static final int PROPERTY_VALUE_SENDJOBTO_SYSPRT                  = 1;
	/**
	 * Value for printer setup send job to property.
	 */
	public static final int PROPERTY_VALUE_SENDJOBTO_PORT                    = 2;
	/**
	 * Value for printer setup send job to property.
	 */
	public static final int PROPERTY_VALUE_SENDJOBTO_FILE                    = 3;

	/**
	 * Value for printer setup print to file property.
	 */
	public static final int PROPERTY_VALUE_PRINTTOFILE_OVERWRITE             = 1;
	/**
	 * Value for printer setup print to file property.
	 */
	public static final int PROPERTY_VALUE_PRINTTOFILE_APPEND                = 2;
	/**
	 * Value for printer setup print to file property.
	 */
	public static final int PROPERTY_VALUE_PRINTTOFILE_SEPARATE              = 4;

	/**
	 * Value for printer setup end job options property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_ENDJOB_UNBIND            = 1;
	/**
	 * Value for printer setup end job options property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_ENDJOB_PRINTEOJ          = 2;
	/**
	 * Value for printer setup end job options property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_ENDJOB_EM                = 4;
	/**
	 * Value for printer setup end job options property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_ENDJOB_TIMEOUT           = 8;
	/**
	 * Value for printer setup end job options property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_ENDJOB_FF                = 16;

	/**
	 * Value for printer setup datastream options property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_DATASTREAM_LU3ESC        = 1;
	/**
	 * Value for printer setup datastream options property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_DATASTREAM_HEXDATA       = 2;

	/**
	 * Value for printer setup CPI property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_CPI10                    = 10;
	/**
	 * Value for printer setup CPI property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_CPI12                    = 12;
	/**
	 * Value for printer setup CPI property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_CPI17                    = 17;

	/**
	 * Value for printer setup LPI property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_LPI3                     = 3;
	/**
	 * Value for printer setup LPI property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_LPI4                     = 4;
	/**
	 * Value for printer setup LPI property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_LPI6                     = 6;
	/**
	 * Value for printer setup LPI property.
	 */
	public static final int PROPERTY_VALUE_JOBSETUP_LPI8                     = 8;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_NULL_WITH_NULL_NULL             = 0;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_RSA_WITH_NULL_MD5               = 1;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_RSA_WITH_NULL_SHA               = 2;

	/**
	 * Values for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_RSA_EXPORT_WITH_AV4_40_MD5      = 3;
	/**
	 * This has the same value as the AV4 spelling above. Either name selects suite 3, so a switch
	 * may use only one of them.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_RSA_EXPORT_WITH_RC4_40_MD5      = 3;

	/**
	 * Values for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_RSA_WITH_AV4_128_MD5            = 4;
	/**
	 * This has the same value as the AV4 spelling above. Both names select suite 4.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_RSA_WITH_RC4_128_MD5            = 4;

	/**
	 * Values for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_RSA_WITH_AV4_128_SHA            = 5;
	/**
	 * This has the same value as the AV4 spelling above. Both names select suite 5.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_RSA_WITH_RC4_128_SHA            = 5;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_RSA_EXPORT_WITH_DES_40_CBC_SHA = 8;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_RSA_WITH_DES_CBC_SHA           = 9;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_RSA_WITH_3DES_EDE_CBC_SHA      = 10;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA = 17;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_DHE_DSS_WITH_DES_CBC_SHA          = 18;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_DHE_DSS_WITH_3DES_EDE_CBC_SHA     = 19;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA = 20;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_DHE_RSA_WITH_DES_CBC_SHA          = 21;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_DHE_RSA_WITH_3DES_EDE_CBC_SHA     = 22;

	/**
	 * Values for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_DH_ANON_EXPORT_WITH_AV4_40_MD5    = 23;
	/**
	 * This has the same value as the AV4 spelling above. Both names select suite 23.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_DH_ANON_EXPORT_WITH_RC4_40_MD5    = 23;
	/**
	 * Values for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_DH_ANON_WITH_AV4_128_MD5          = 24;
	/**
	 * This has the same value as the AV4 spelling above. Both names select suite 24.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_DH_ANON_WITH_RC4_128_MD5          = 24;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_DH_ANON_EXPORT_WITH_DES_40_CBC_SHA = 25;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_DH_ANON_WITH_DES_CBC_SHA          = 26;

	/**
	 * Value for cipher suite property.
	 */
	public static final int PROPERTY_VALUE_CIPHERSUITE_DH_ANON_WITH_3DES_EDE_CBC_SHA     = 27;

	/**
	 * Minimum value for transfer packet size property.
	 */
	public static final int PROPERTY_VALUE_TRANSFERPACKETSIZE_MIN            = 256;
	/**
	 * Maximum value for transfer packet size property.
	 */
	public static final int PROPERTY_VALUE_TRANSFERPACKETSIZE_MAX            = 32752;
	/**
	 * Default value for transfer packet size property.
	 */
	public static final int PROPERTY_VALUE_TRANSFERPACKETSIZE_DEFAULT        = 8192;

	/**
	 * Minimum value for transfer time out property.
	 */
	public static final int PROPERTY_VALUE_TRANSFERTIMEOUT_MIN               = 20;
	/**
	 * Maximum value for transfer time out property.
	 */
	public static final int PROPERTY_VALUE_TRANSFERTIMEOUT_MAX               = 65535;
	/**
	 * Default value for transfer time out property.
	 */
	public static final int PROPERTY_VALUE_TRANSFERTIMEOUT_DEFAULT           = 60;

	/**
	 * Default value for transfer local encoding property.
	 */
	public static final String PROPERTY_VALUE_TRANSFERLOCALENCODING_DEFAULT  = "";

	/**
	 * Value for transfer host program property.
	 */
	public static final String PROPERTY_VALUE_TRANSFERHOSTPROGRAM            = "IND$FILE";

    //
    // Printer form feed descriptions
    //
    public static final String PROPERTY_VALUE_FORMFEED_CONTINUOUS           = "C";
    /**
     * Form feed modes are one-letter strings, not ints. Compare them with equals, not ==, when
     * they come from stored properties.
     */
    public static final String PROPERTY_VALUE_FORMFEED_CUTSHEET             = "U";
    /**
     * The set is C, U and A. Any other letter matches none of these constants.
     */
    public static final String PROPERTY_VALUE_FORMFEED_AUTOCUT              = "A";

	/**
	 * Values for paper format.
	 */
	public static final int PROPERTY_VALUE_PAPERFORMAT_DEFAULT               = 0;
	/**
	 * Paper formats 0 to 13 are consecutive, and NONE sits apart at 255. Code that sizes a table
	 * by the highest format must treat 255 separately.
	 */
	public static final int PROPERTY_VALUE_PAPERFORMAT_LETTER                = 1;
	/**
	 * Consecutive with LETTER. An array indexed by format needs 14 entries, 0 to 13.
	 */
	public static final int PROPERTY_VALUE_PAPERFORMAT_LEGAL                 = 2;
	public static final int PROPERTY_VALUE_PAPERFORMAT_EXECUTIVE             = 3;
	/**
	 * Value 4. It is shared by no other paper format.
	 */
	public static final int PROPERTY_VALUE_PAPERFORMAT_A4                    = 4;
	public static final int PROPERTY_VALUE_PAPERFORMAT_A5                    = 5;
	public static final int PROPERTY_VALUE_PAPERFORMAT_B5                    = 6;
	/**
	 * The continuous formats 7 and 8 follow the cut-sheet sizes.
	 */
	public static final int PROPERTY_VALUE_PAPERFORMAT_CONTINUOUS80          = 7;
	public static final int PROPERTY_VALUE_PAPERFORMAT_CONTINUOUS132         = 8;
	/**
	 * The envelope formats run 9 to 13.
	 */
	public static final int PROPERTY_VALUE_PAPERFORMAT_MONARCH               = 9;
	public static final int PROPERTY_VALUE_PAPERFORMAT_NUMBER9               = 10;
	public static final int PROPERTY_VALUE_PAPERFORMAT_NUMBER10              = 11;
	public static final int PROPERTY_VALUE_PAPERFORMAT_C5                    = 12;
	public static final int PROPERTY_VALUE_PAPERFORMAT_DL                    = 13;
	/**
	 * 255 lies outside the 0 to 13 run. It still fits in one unsigned byte.
	 */
	public static final int PROPERTY_VALUE_PAPERFORMAT_NONE                  = 255;

    //
    // Printer paper source descriptions
    //
    public static final int PROPERTY_VALUE_PAPERSOURCE_DRAWER1              = 0;
    /**
     * Paper source values are 0 based. DRAWER1 is 0, so an unset int field reads as drawer 1.
     */
    public static final int PROPERTY_VALUE_PAPERSOURCE_DRAWER2              = 1;
    /**
     * Value 2 is the last paper source. Any code that validates the source should accept 0 to 2.
     */
    public static final int PROPERTY_VALUE_PAPERSOURCE_ENVELOPE             = 2;

    //
    // Printer paper orientation descriptions
    //
    public static final int PROPERTY_VALUE_ORIENTATION_PORTRAIT             = 0;
    /**
     * Orientation values are 0 based. An unset int reads as portrait.
     */
    public static final int PROPERTY_VALUE_ORIENTATION_LANDSCAPE            = 1;
    /**
     * Value 2 is the last orientation. Any code that validates orientation should accept 0 to 2.
     */
    public static final int PROPERTY_VALUE_ORIENTATION_OUTPUTREDUCTION      = 2;

	/**
	 * Connection states.
	 */
	public static final int CONNECTIONSTATE_DISCONNECTED = 0;
	/**
	 * The states run 0 to 3 in the order of a connect and disconnect cycle. Disconnected is 0, so
	 * a fresh int field starts disconnected.
	 */
	public static final int CONNECTIONSTATE_CONNECTING = 1;
	/**
	 * Value 1. It sits between disconnected and connected.
	 */
	public static final int CONNECTIONSTATE_CONNECTED = 2;
	/**
	 * Value 3 is the last connection state.
	 */
	public static final int CONNECTIONSTATE_DISCONNECTING = 3;

    //
    // Sound event ids
    //
    public static final int SOUND_BEEP                                      = 2;
    /**
     * Sound ids start at 2. Values 0 and 1 are not sound events here.
     */
    public static final int SOUND_BELL                                      = 3;

    //
    // Arrow keys
    //
    public static final int KEY_CURRIGHT                                    = 65;
    /**
     * The cursor keys use consecutive codes 65 to 68 in the order right, left, down, up, not in
     * screen order.
     */
    public static final int KEY_CURLEFT                                     = 66;
    public static final int KEY_CURDOWN                                     = 67;
    /**
     * Value 68 closes the cursor block. KEY_BACKTAB sits at 64 and KEY_INSERT at 69 on either side
     * of it.
     */
    public static final int KEY_CURUP                                       = 68;

    //
    // Other keys
    //
    public static final int KEY_BACKSP                                      = 61;
    /**
     * Codes 61 to 64 and 69 to 70 share one range with the cursor keys. KEY_NEWLINE at 12 lies
     * outside that range.
     */
    public static final int KEY_TAB                                         = 62;
    public static final int KEY_BACKTAB                                     = 64;
    /**
     * 12 lies inside the low block beside RESET (10) and ENTER (11), not with the other editing
     * keys.
     */
    public static final int KEY_NEWLINE                                     = 12;
    public static final int KEY_HOME                                        = 63;
    public static final int KEY_INSERT                                      = 69;
    public static final int KEY_DELCHAR                                     = 70;

    //
    // Terminal control keys
    //
    public static final int KEY_RESET                                       = 10;   // Reset key
    /**
     * Enter is 11. The numeric-keypad Enter has its own code, 187.
     */
    public static final int KEY_ENTER                                       = 11;   // Enter key
    /**
     * PF1 to PF24 run consecutively from 15 to 38. PFn is therefore 14 + n, so PF12 is 26.
     */
    public static final int KEY_PF1                                         = 15;
    public static final int KEY_PF2                                         = 16;
    public static final int KEY_PF3                                         = 17;
    public static final int KEY_PF4                                         = 18;
    public static final int KEY_PF5                                         = 19;
    public static final int KEY_PF6                                         = 20;
    public static final int KEY_PF7                                         = 21;
    public static final int KEY_PF8                                         = 22;
    public static final int KEY_PF9                                         = 23;
    public static final int KEY_PF10                                        = 24;
    public static final int KEY_PF11                                        = 25;
    /**
     * PF12 is 26, consistent with 14 + 12.
     */
    public static final int KEY_PF12                                        = 26;
    public static final int KEY_PF13                                        = 27;
    public static final int KEY_PF14                                        = 28;
    public static final int KEY_PF15                                        = 29;
    public static final int KEY_PF16                                        = 30;
    public static final int KEY_PF17                                        = 31;
    public static final int KEY_PF18                                        = 32;
    public static final int KEY_PF19                                        = 33;
    public static final int KEY_PF20                                        = 34;
    public static final int KEY_PF21                                        = 35;
    public static final int KEY_PF22                                        = 36;
    public static final int KEY_PF23                                        = 37;
    /**
     * PF24 is 38, and PA3 follows at 39.
     */
    public static final int KEY_PF24                                        = 38;

    //
    // Program attention keys
    //
    public static final int KEY_PA1                                         = 0;
    /**
     * PA1 and PA2 take codes 0 and 1, so a zero key code means PA1, not "no key". Use KEY_NOOP
     * (255) for no key.
     */
    public static final int KEY_PA2                                         = 1;
    /**
     * PA3 is 39, not 2, because 2 to 9 are taken by DUP and the other editing and AID keys.
     */
    public static final int KEY_PA3                                         = 39;

    //
    // Editing keys
    //
    public static final int KEY_DUP                                         = 2;    // Dup key
    /**
     * Codes 2 to 9 are split between editing and AID keys. For example, 6 is CLEAR and 8 is
     * CURSEL, between the editing codes.
     */
    public static final int KEY_FLDMRK                                      = 3;    // Field mark key
    public static final int KEY_ERASEEOF                                    = 7;    // Erase end of field key
    public static final int KEY_ERASEINPUT                                  = 9;    // Erase input key

    //
    // AID keys
    //
    public static final int KEY_ATTN                                        = 4;    // Attn key
    public static final int KEY_SYSREQ                                      = 5;    // Sys Request key
    public static final int KEY_CLEAR                                       = 6;
    public static final int KEY_CURSEL                                      = 8;
    /**
     * KEY_SELFLDTAB has the same code, 86, as KEY_PRINT. A key code of 86 cannot be told apart,
     * and a switch cannot list both as case labels.
     */
    public static final int KEY_SELFLDTAB                                   = 86;

    //
    // Highlight and color keys
    //
    public static final int KEY_HI_DF                                       = 41;
    public static final int KEY_HI_BL                                       = 42;
    public static final int KEY_HI_RV                                       = 43;
    public static final int KEY_HI_UL                                       = 44;
    public static final int KEY_CO_DF                                       = 45;
    public static final int KEY_CO_BLU                                      = 46;
    public static final int KEY_CO_RED                                      = 47;
    public static final int KEY_CO_PIN                                      = 48;
    public static final int KEY_CO_GRE                                      = 49;
    public static final int KEY_CO_TUR                                      = 50;
    public static final int KEY_CO_YEL                                      = 51;
    public static final int KEY_CO_WHI                                      = 52;

    //
    // Further special keys
    //
    public static final int KEY_SHIFTDOWN                                   = 80;
    public static final int KEY_SHIFTUP                                     = 81;
    /**
     * 255 is outside every key block here (the highest other code is 187), so it can stand for "no
     * key".
     */
    public static final int KEY_NOOP                                        = 255;
    public static final int KEY_RECADV                                      = 82;
    public static final int KEY_HELP                                        = 83;
    public static final int KEY_ROLLUP                                      = 84;
    public static final int KEY_ROLLDOWN                                    = 85;
    /**
     * This shares code 86 with KEY_SELFLDTAB. See the note there.
     */
    public static final int KEY_PRINT                                       = 86;
    public static final int KEY_TESTMODE                                    = 87;
    public static final int KEY_TABWORD                                     = 88;
    public static final int KEY_REVERSETABWORD                              = 89;
    public static final int KEY_FIELDEXIT                                   = 90;
    public static final int KEY_FIELDPLUS                                   = 91;
    public static final int KEY_FIELDMINUS                                  = 92;
    /**
     * Codes 80 to 95 run without gaps except where 86 is shared.
     */
    public static final int KEY_END                                         = 93;
    public static final int KEY_ALTCUR                                      = 94;
    public static final int KEY_BREAK                                       = 95;

    //
    // Function keys 6-20
    //
    public static final int KEY_F6                                          = 96;
    public static final int KEY_F7                                          = 97;
    public static final int KEY_F8                                          = 98;
    public static final int KEY_F9                                          = 99;
    public static final int KEY_F10                                         = 100;
    public static final int KEY_F11                                         = 101;
    public static final int KEY_F12                                         = 102;
    public static final int KEY_F13                                         = 103;
    public static final int KEY_F14                                         = 104;
    /**
     * 105 is taken by DO. F17 follows at 106, not at 107.
     */
    public static final int KEY_DO                                          = 105;
    public static final int KEY_F17                                         = 106;
    public static final int KEY_F18                                         = 107;
    public static final int KEY_F19                                         = 108;
    public static final int KEY_F20                                         = 109;

    //
    // User-defined keys
    //
    public static final int KEY_UDK6                                        = 110;
    public static final int KEY_UDK7                                        = 111;
    public static final int KEY_UDK8                                        = 112;
    public static final int KEY_UDK9                                        = 113;
    public static final int KEY_UDK10                                       = 114;
    public static final int KEY_UDK11                                       = 115;
    public static final int KEY_UDK12                                       = 116;
    public static final int KEY_UDK13                                       = 117;
    public static final int KEY_UDK14                                       = 118;
    public static final int KEY_UDK15                                       = 119;
    public static final int KEY_UDK16                                       = 120;
    public static final int KEY_UDK17                                       = 121;
    public static final int KEY_UDK18                                       = 122;
    public static final int KEY_UDK19                                       = 123;
    public static final int KEY_UDK20                                       = 124;

    //
    // Editing and numeric keypad keys
    //
    public static final int KEY_INSHERE                                     = 125;
    public static final int KEY_SELECT                                      = 126;
    public static final int KEY_PREVSCR                                     = 127;
    public static final int KEY_REMOVE                                      = 128;
    public static final int KEY_FIND                                        = 129;
    public static final int KEY_NEXTSCR                                     = 130;
    public static final int KEY_NKMINUS                                     = 131;
    /**
     * NUMKEY0 is 132, and each higher digit adds one.
     */
    public static final int KEY_NUMKEY0                                     = 132;
    public static final int KEY_NUMKEY1                                     = 133;
    public static final int KEY_NUMKEY2                                     = 134;
    public static final int KEY_NUMKEY3                                     = 135;
    public static final int KEY_NUMKEY4                                     = 136;
    public static final int KEY_NUMKEY5                                     = 137;
    public static final int KEY_NUMKEY6                                     = 138;
    public static final int KEY_NUMKEY7                                     = 139;
    public static final int KEY_NUMKEY8                                     = 140;
    public static final int KEY_NUMKEY9                                     = 141;
    public static final int KEY_NKPERIOD                                    = 142;
    public static final int KEY_NKCOMMA                                     = 143;

    //
    // Control codes
    //
    public static final int KEY_ESC                                         = 144;
    public static final int KEY_CAN                                         = 145;
    public static final int KEY_ETX                                         = 146;
    public static final int KEY_SYN                                         = 147;
    public static final int KEY_STX                                         = 148;
    public static final int KEY_SO                                          = 149;
    public static final int KEY_CR                                          = 150;
    public static final int KEY_NULL                                        = 151;
    public static final int KEY_RS                                          = 152;
    public static final int KEY_US                                          = 153;
    public static final int KEY_HT                                          = 154;
    public static final int KEY_DC1                                         = 155;
    public static final int KEY_DC2                                         = 156;
    public static final int KEY_DC3                                         = 157;
    public static final int KEY_DC4                                         = 158;
    public static final int KEY_ETB                                         = 159;
    public static final int KEY_ENQ                                         = 160;
    public static final int KEY_EM                                          = 161;
    public static final int KEY_NAK                                         = 162;
    public static final int KEY_SI                                          = 163;
    public static final int KEY_DLE                                         = 164;
    public static final int KEY_GS                                          = 165;
    public static final int KEY_FS                                          = 166;
    public static final int KEY_SOH                                         = 167;
    public static final int KEY_EOT                                         = 168;
    public static final int KEY_ACK                                         = 169;
    public static final int KEY_BEL                                         = 170;
    public static final int KEY_BS                                          = 171;
    public static final int KEY_LF                                          = 172;
    public static final int KEY_VT                                          = 173;
    public static final int KEY_FF                                          = 174;
    public static final int KEY_SUB                                         = 175;
    public static final int KEY_COMPOSECHAR                                 = 176;

    //
    // 8-bit control codes
    //
    public static final int KEY_CSI                                         = 177;
    public static final int KEY_DCS                                         = 178;
    public static final int KEY_ST                                          = 179;
    public static final int KEY_IND                                         = 180;
    public static final int KEY_NEL                                         = 181;
    public static final int KEY_HTS                                         = 182;
    public static final int KEY_RI                                          = 183;
    public static final int KEY_SS2                                         = 184;
    public static final int KEY_SS3                                         = 185;
    public static final int KEY_SENDANSWERBACK                              = 186;
    /**
     * 187 is the largest ordinary key code. Tables sized by key code need 188 entries plus
     * handling for 255.
     */
    public static final int KEY_NKENTER                                     = 187;  // Enter key on numeric keypad

    /**
     * The mask for the visual foreground and background colors (0-7).
     */
    public static final short VISUAL_FOREGROUND             = 0x000F; // 0Fh
    /**
     * The foreground color is the low nibble, so (visual & VISUAL_FOREGROUND) >> 0 gives 0 to 15.
     * For example, visual 0x0123 gives foreground 3, background 2 and blink 1.
     */
    public static final int VISUAL_FOREGROUND_SHIFT         = 0;
    /**
     * The background color is the second nibble. Extract it with (visual & 0x00F0) >> 4, so 0x00A7
     * gives 10. Only 16 codes fit, so COLOR_ values above 15 cannot be stored in either nibble.
     */
    public static final short VISUAL_BACKGROUND             = 0x00F0; // F0h
    /**
     * This shift must match the mask. Changing one without the other moves the background into the
     * foreground nibble.
     */
    public static final int VISUAL_BACKGROUND_SHIFT         = 4;

    /**
     * The mask for the visual blink bit (0-1).
     */
    public static final short VISUAL_BLINK                  = 0x0100; // 100h
    /**
     * A single-bit field. (visual & 0x0100) >> 8 is always 0 or 1.
     */
    public static final int VISUAL_BLINK_SHIFT              = 8;

    /**
     * The mask for the visual underscore bit (0-1).
     */
    public static final short VISUAL_UNDERSCORE             = 0x0200; // 200h
    /**
     * A single-bit field. (visual & 0x0200) >> 9 is always 0 or 1.
     */
    public static final int VISUAL_UNDERSCORE_SHIFT         = 9;

    /**
     * The mask for the visual invisible bit (0-1).
     */
    public static final short VISUAL_INVISIBLE              = 0x0400; // 400h
    /**
     * A single-bit field. (visual & 0x0400) >> 10 is always 0 or 1.
     */
    public static final int VISUAL_INVISIBLE_SHIFT          = 10;

    /**
     * The mask for the visual column separator bit (0-1).
     */
    public static final short VISUAL_COLUMNSEPARATOR        = 0x0800; // 800h
    /**
     * A single-bit field. (visual & 0x0800) >> 11 is always 0 or 1.
     */
    public static final int VISUAL_COLUMNSEPARATOR_SHIFT    = 11;

    /**
     * The mask for the character set (0-7).
     */
    public static final short VISUAL_CHARSET                = 0x7000; // 7000h
    /**
     * Three bits give a character-set code from 0 to 7. For example, 0x2000 >> 12 is 2, which
     * matches CHARSET_NPTUI.
     */
    public static final int VISUAL_CHARSET_SHIFT            = 12;

    /**
     * The mask for the visual high intensity bit (0-1).
     */
    public static final short VISUAL_HIGHINTENSITY          = (short)0x8000; // 8000h
    /**
     * Integer copy of the high-intensity mask. Widening the short mask to int sign-extends it to
     * 0xFFFF8000, which would also match bits 16 to 31 where the double-width, double-height,
     * ANSI-color, reverse and border flags live. Use this constant whenever the visual value is
     * held in an int.
     */
    public static final int VISUAL_HIGHINTENSITY_INT        = 0x8000; // 8000h
    /**
     * Bit 15 is the top bit of a 16-bit visual word. Shifting a short value right with >> keeps
     * the sign bit, so mask first or use >>> on the int form. For example, ((short)0x8000 >> 15)
     * is -1, while ((0x8000 & 0xFFFF) >> 15) is 1.
     */
    public static final int VISUAL_HIGHINTENSITY_SHIFT      = 15;

    /**
     * Double width bit.
     */
    public static final int VISUAL_DBLWIDTH                 = 0x00010000;
    /**
     * Bits from 16 upward exist only in an int visual value. Storing the value in a short silently
     * drops double width, double height, ANSI color, reverse and the border flags.
     */
    public static final int VISUAL_DBLWIDTH_SHIFT           = 16;
    /**
     * Double height bits.
     */
    public static final int VISUAL_DBLHEIGHTTOP             = 0x00020000;
    /**
     * Top and bottom halves of double height are separate bits. A cell carries at most one of them
     * if the two halves are drawn on adjacent rows.
     */
    public static final int VISUAL_DBLHEIGHTTOP_SHIFT       = 17;
    /**
     * Bit 18. (visual & 0x00040000) >> 18 is 0 or 1.
     */
    public static final int VISUAL_DBLHEIGHTBOTTOM          = 0x00040000;
    public static final int VISUAL_DBLHEIGHTBOTTOM_SHIFT    = 18;

    /**
     * ANSI color bit.
     */
    public static final int VISUAL_ANSICOLOR                = 0x00080000;
    /**
     * Bit 19. It is independent of the 4-bit color fields in the low byte.
     */
    public static final int VISUAL_ANSICOLOR_SHIFT          = 19;
    
    /**
     * Reverse bit.
     */
    public static final int VISUAL_REVERSED                = 0x00100000;
    /**
     * Bit 20 is an int-only flag. Keep visual values in int when it is used.
     */
    public static final int VISUAL_REVERSED_SHIFT          = 20;
    /**
     * Border bits.
     */
    public static final int VISUAL_TOP                     = 0x00200000;
    /**
     * The four border flags occupy consecutive bits 21 to 24 and may be combined. For example, a
     * boxed cell has 0x01E00000 set.
     */
    public static final int VISUAL_TOP_SHIFT               = 21;
    /**
     * Bit 22. The mask equals 1 << 22.
     */
    public static final int VISUAL_BOTTOM                  = 0x00400000;
    public static final int VISUAL_BOTTOM_SHIFT            = 22;
    /**
     * Bit 23. The mask equals 1 << 23.
     */
    public static final int VISUAL_LEFT                    = 0x00800000;
    public static final int VISUAL_LEFT_SHIFT              = 23;
    /**
     * Bit 24 is the highest visual bit defined here. Bits 25 to 31 are unused by these constants.
     */
    public static final int VISUAL_RIGHT                   = 0x01000000;
    public static final int VISUAL_RIGHT_SHIFT             = 24;

    /**
     * Color definitions.
     */
    public static final int COLOR_TRANSPARENT = 0;
    public static final int COLOR_BLUE = 1;
    public static final int COLOR_RED = 2;
    public static final int COLOR_PINK = 3;
    public static final int COLOR_GREEN = 4;
    public static final int COLOR_TURQUOISE = 5;
    public static final int COLOR_YELLOW = 6;
    public static final int COLOR_WHITE = 7;
    public static final int COLOR_BLACK = 8;
    public static final int COLOR_DEEPBLUE = 9;
    public static final int COLOR_ORANGE = 10;
    public static final int COLOR_PURPLE = 11;
    public static final int COLOR_PALEGREEN = 12;
    public static final int COLOR_PALETURQUOISE = 13;
    public static final int COLOR_GRAY = 14;
    public static final int COLOR_DARKGRAY = 15;
    public static final int COLOR_BROWN = 16;
    public static final int COLOR_MAGENTA = 17;
    public static final int COLOR_CYAN = 18;
    public static final int COLOR_LIGHT_PINK = 19;
    public static final int COLOR_DARK_BROWN = 20;
    public static final int COLOR_DEEP_PURPLE = 21;
    public static final int COLOR_OFF_WHITE = 22;

    /**
     * Character set codes.
     */
    public static final int CHARSET_NORMAL = 0;
    public static final int CHARSET_APL    = 1;
    /**
     * CHARSET_OIA has the same value as CHARSET_APL. A charset code of 1 alone cannot tell the two
     * apart, and a switch cannot use both as case labels.
     */
    public static final int CHARSET_OIA    = 1;
    /**
     * This matches the charset field shifted out by VISUAL_CHARSET_SHIFT. For example, a visual
     * value with 0x2000 set selects this set.
     */
    public static final int CHARSET_NPTUI  = 2;

    /**
     * Characters of the NPTUI character set.
     */
    public static final char    CHARSET_NPTUI_SEPARATOR = 0x0050; // Separator
    /**
     * The pull-down glyphs run 0x51 to 0x57 in the order S, W, E, NW, NE, SW, SE. Code that
     * computes a glyph by offset from 0x51 depends on this order.
     */
    public static final char    CHARSET_NPTUI_PULLDOWN_S = 0x0051; // S pull-down
    public static final char    CHARSET_NPTUI_PULLDOWN_W = 0x0052; // W pull-down
    public static final char    CHARSET_NPTUI_PULLDOWN_E = 0x0053; // E pull-down
    public static final char    CHARSET_NPTUI_PULLDOWN_NW = 0x0054; // NW pull-down
    public static final char    CHARSET_NPTUI_PULLDOWN_NE = 0x0055; // NE pull-down
    public static final char    CHARSET_NPTUI_PULLDOWN_SW = 0x0056; // SW pull-down
    public static final char    CHARSET_NPTUI_PULLDOWN_SE = 0x0057; // SE pull-down
    /**
     * The window glyphs run 0x60 to 0x67 in the order N, S, W, E, NW, NE, SW, SE.
     */
    public static final char    CHARSET_NPTUI_WINDOW_N = 0x0060; // N window
    public static final char    CHARSET_NPTUI_WINDOW_S = 0x0061; // S window
    public static final char    CHARSET_NPTUI_WINDOW_W = 0x0062; // W window
    public static final char    CHARSET_NPTUI_WINDOW_E = 0x0063; // E window
    public static final char    CHARSET_NPTUI_WINDOW_NW = 0x0064; // NW window
    public static final char    CHARSET_NPTUI_WINDOW_NE = 0x0065; // NE window
    public static final char    CHARSET_NPTUI_WINDOW_SW = 0x0066; // SW window
    public static final char    CHARSET_NPTUI_WINDOW_SE = 0x0067; // SE window
    /**
     * The scroll-arrow glyphs run 0x70 to 0x73 in the order N, S, W, E. This matches the first
     * four window offsets.
     */
    public static final char    CHARSET_NPTUI_SCROLL_N = 0x0070; // Scroll bar N
    public static final char    CHARSET_NPTUI_SCROLL_S = 0x0071; // Scroll bar S
    public static final char    CHARSET_NPTUI_SCROLL_W = 0x0072; // Scroll bar W
    public static final char    CHARSET_NPTUI_SCROLL_E = 0x0073; // Scroll bar E
    /**
     * The shaft and slider are adjacent, at 0x78 and 0x79. The horizontal pair repeats the pattern
     * at 0x7C and 0x7D.
     */
    public static final char    CHARSET_NPTUI_VERTICAL_SHAFT = 0x0078; // Vertical scroll bar shaft
    public static final char    CHARSET_NPTUI_VERTICAL_SLIDER = 0x0079; // Vertical scroll bar slider
    public static final char    CHARSET_NPTUI_HORIZONTAL_SHAFT = 0x007C; // Horizontal scroll bar shaft
    public static final char    CHARSET_NPTUI_HORIZONTAL_SLIDER = 0x007D; // Horizontal scroll bar slider
    /**
     * In the radio and check glyphs, the low bit separates empty from selected. For example, 0x84
     * | 1 gives 0x85.
     */
    public static final char    CHARSET_NPTUI_RADIO_EMPTY = 0x0080; // Radio button (Empty)
    public static final char    CHARSET_NPTUI_RADIO_SELECT = 0x0081; // Radio button (Select)
    public static final char    CHARSET_NPTUI_CHECK_EMPTY = 0x0084; // Check box    (Empty)
    public static final char    CHARSET_NPTUI_CHECK_SELECT = 0x0085; // Check box    (Select)


    /**
     * Behavior bit mask used to query/set properties.
     */
    public static final short BEHAVIOR_ATTRIBUTE        = (short)0x8000;
    /**
     * BEHAVIOR_ATTRIBUTE is a negative short like the high-intensity mask. Widen it with & 0xFFFF
     * before shifting, or the result of >> 15 is -1 rather than 1.
     */
    public static final int BEHAVIOR_ATTRIBUTE_SHIFT    = 15;
    /**
     * Each behavior flag is one bit of a 16-bit word. Flags combine with |, so a protected numeric
     * field is 0x4000 | 0x1000 = 0x5000.
     */
    public static final short BEHAVIOR_PROTECTED        = 0x4000;
    public static final int BEHAVIOR_PROTECTED_SHIFT    = 14;
    public static final short BEHAVIOR_LIGHTPEN_SELECTABLE  = 0x2000;
    public static final int BEHAVIOR_LIGHTPEN_SELECTABLE_SHIFT  = 13;
    public static final short BEHAVIOR_NUMERIC          = 0x1000;
    public static final int BEHAVIOR_NUMERIC_SHIFT      = 12;
    public static final short BEHAVIOR_MODIFIED         = 0x0800;
    public static final int BEHAVIOR_MODIFIED_SHIFT     = 11;

    /**
     * AUTOTAB and AUTO_ENTER share bit 10 (0x0400). A set bit cannot be told apart by mask alone,
     * and a switch cannot list both as separate cases.
     */
    public static final short BEHAVIOR_AUTOTAB          = 0x0400;
    public static final int BEHAVIOR_AUTOTAB_SHIFT      = 10;
    /**
     * This has the same value and shift as BEHAVIOR_AUTOTAB above. Reading either name tests the
     * same bit.
     */
    public static final short BEHAVIOR_AUTO_ENTER        = 0x0400;
    public static final int BEHAVIOR_AUTO_ENTER_SHIFT  = 10;

    /**
     * Bit 9. (behavior & 0x0200) >> 9 is 0 or 1.
     */
    public static final short BEHAVIOR_BYPASS           = 0x0200;
    public static final int BEHAVIOR_BYPASS_SHIFT       = 9;

    /**
     * Bit 8. (behavior & 0x0100) >> 8 is 0 or 1.
     */
    public static final short BEHAVIOR_FIELD_EXIT_REQUIRED = 0x0100;
    public static final int BEHAVIOR_FIELD_EXIT_REQUIRED_SHIFT = 8;

    /**
     * Bit 7. (behavior & 0x0080) >> 7 is 0 or 1.
     */
    public static final short BEHAVIOR_ALPHABETIC_ONLY  = 0x0080;
    public static final int BEHAVIOR_ALPHABETIC_ONLY_SHIFT = 7;

    /**
     * Bit 6. (behavior & 0x0040) >> 6 is 0 or 1.
     */
    public static final short BEHAVIOR_SIGNED_NUMERIC   = 0x0040;
    public static final int BEHAVIOR_SIGNED_NUMERIC_SHIFT = 6;

    /**
     * Bit 5. Bits 3 and 4 have no behavior flag here, so the next mask jumps to 0x0004.
     */
    public static final short BEHAVIOR_MONOCASE         = 0x0020;
    public static final int BEHAVIOR_MONOCASE_SHIFT     = 5;

    /**
     * Bit 2. (behavior & 0x0004) >> 2 is 0 or 1.
     */
    public static final short BEHAVIOR_MANDATORY_ENTRY  = 0x0004;
    public static final int BEHAVIOR_MANDATORY_ENTRY_SHIFT = 2;

    /**
     * Bit 1. (behavior & 0x0002) >> 1 is 0 or 1.
     */
    public static final short BEHAVIOR_MANDATORY_FILL   = 0x0002;
    public static final int BEHAVIOR_MANDATORY_FILL_SHIFT = 1;
    /**
     * Bit 0 needs no shift. The shift of 0 is kept for symmetry with the other pairs.
     */
    public static final short BEHAVIOR_TRIGGER   = 0x0001;
    public static final int BEHAVIOR_TRIGGER_SHIFT  = 0;

    /**
     * OIA states.
     */
    public static final int OIASTATE_SYSAVAILABLE           = 1;
    /**
     * OIA state ids start at 1, while every sub-state set below starts at 0. A zero id is not a
     * valid OIA state.
     */
    public static final int OIASTATE_PUAVAILABLE            = 2;
    public static final int OIASTATE_OWNERSHIP              = 3;
    public static final int OIASTATE_INPUTINHIBIT           = 4;
    public static final int OIASTATE_REMINDER               = 5;
    public static final int OIASTATE_INSERT                 = 6;
    public static final int OIASTATE_EXTENDEDHILIGHT        = 7;
    public static final int OIASTATE_EXTENDEDCOLOR          = 8;
    public static final int OIASTATE_SHIFT                  = 9;

    /**
     * Ids 10 to 13 continue 1 to 9 without a gap.
     */
    public static final int OIASTATE_MSGWAITING             = 10;
    public static final int OIASTATE_KBDBUFFERING           = 11;
    public static final int OIASTATE_CLEARRESET             = 12;
    /**
     * CLEARRESETCODE has no value set of its own below.
     */
    public static final int OIASTATE_CLEARRESETCODE         = 13;

    /**
     * Set states for OIASTATE_SYSAVAILABLE
     */
    public static final int SYSAVAILABLE_DOWN               = 0;
    /**
     * Values 0 and 1. DOWN is 0.
     */
    public static final int SYSAVAILABLE_READY              = 1;

    /**
     * Set states for OIASTATE_PUAVAILABLE
     */
    public static final int PUAVAILABLE_OFFLINE             = 0;
    /**
     * ONLINE_A and ONLINE_B are distinct values. A test for "online" must accept both 1 and 2.
     */
    public static final int PUAVAILABLE_ONLINE_A            = 1;
    public static final int PUAVAILABLE_ONLINE_B            = 2;

    /**
     * Set states for OIASTATE_OWNERSHIP
     */
    public static final int OWNERSHIP_NONE                  = 0;
    /**
     * Ownership values run 0 to 4. NONE (0) and UNOWNED (1) are separate states.
     */
    public static final int OWNERSHIP_UNOWNED               = 1;
    public static final int OWNERSHIP_SSCPLU                = 2;
    public static final int OWNERSHIP_LULU                  = 3;
    public static final int OWNERSHIP_NVT                   = 4;

    /**
     * Set states for OIASTATE_INPUTINHIBIT
     */
    public static final int INPUTINHIBIT_CANTYPE            = 0;
    /**
     * CANTYPE is 0, and every nonzero value means input is inhibited. This lets callers test for
     * != 0.
     */
    public static final int INPUTINHIBIT_WAIT               = 1;
    public static final int INPUTINHIBIT_SYSTEM             = 2;
    public static final int INPUTINHIBIT_PROG               = 3;
    public static final int INPUTINHIBIT_WHAT               = 4;
    public static final int INPUTINHIBIT_MINUSF             = 5;
    public static final int INPUTINHIBIT_MINUSFNOOP         = 6;
    public static final int INPUTINHIBIT_GOELSEWHERE        = 7;
    public static final int INPUTINHIBIT_MORETHAN           = 8;
    public static final int INPUTINHIBIT_NUM                = 9;
    public static final int INPUTINHIBIT_MINUSS             = 10;
    /**
     * Values run 0 to 11 without gaps.
     */
    public static final int INPUTINHIBIT_LOCALERR           = 11;

    /**
     * Set states for OIASTATE_INSERT
     */
    public static final int INSERT_OVERWRITE                = 0;
    /**
     * Values 0 and 1. OVERWRITE is the default when the field is zero.
     */
    public static final int INSERT_INSERT                   = 1;

    /**
     * Set states for OIASTATE_EXTENDEDCOLOR
     */
    public static final int EXTENDEDCOLOR_DEFAULT           = 0;
    /**
     * The extended colors run 0 to 15 and fit in four bits. Neither the names nor the values match
     * COLOR_ beyond 6: here 7 is NEUTRAL and 15 is WHITE, while COLOR_ has WHITE at 7.
     */
    public static final int EXTENDEDCOLOR_BLUE              = 1;
    public static final int EXTENDEDCOLOR_RED               = 2;
    public static final int EXTENDEDCOLOR_PINK              = 3;
    public static final int EXTENDEDCOLOR_GREEN             = 4;
    public static final int EXTENDEDCOLOR_TURQUOISE         = 5;
    public static final int EXTENDEDCOLOR_YELLOW            = 6;
    /**
     * This differs from COLOR_WHITE, which is also 7. Do not convert between the two sets by value
     * alone.
     */
    public static final int EXTENDEDCOLOR_NEUTRAL           = 7;
    public static final int EXTENDEDCOLOR_BLACK             = 8;
    public static final int EXTENDEDCOLOR_DEEPBLUE          = 9;
    public static final int EXTENDEDCOLOR_ORANGE            = 10;
    public static final int EXTENDEDCOLOR_PURPLE            = 11;
    public static final int EXTENDEDCOLOR_PALEGREEN         = 12;
    public static final int EXTENDEDCOLOR_PALETURQUOISE     = 13;
    public static final int EXTENDEDCOLOR_GRAY              = 14;
    /**
     * WHITE is 15 here. COLOR_DARKGRAY also uses 15.
     */
    public static final int EXTENDEDCOLOR_WHITE             = 15;

    /**
     * Set states for OIASTATE_EXTENDEDHILIGHT
     */
    public static final int EXTENDEDHILIGHT_DEFAULT         = 0;
    /**
     * Highlight values run 0 to 3. DEFAULT is 0.
     */
    public static final int EXTENDEDHILIGHT_BLINK           = 1;
    public static final int EXTENDEDHILIGHT_REVERSE         = 2;
    public static final int EXTENDEDHILIGHT_UNDERLINE       = 3;

    /**
     * Extended detail values for extended highlight and color states.
     */
    public static final int EXTENDED_DETAIL_NONE            = 0;
    /**
     * The detail values tell where a highlight or color came from. NONE is 0.
     */
    public static final int EXTENDED_DETAIL_FLD             = 1;
    public static final int EXTENDED_DETAIL_USER            = 2;

    /**
     * Shift states.
     */
    public static final int SHIFT_UP                        = 0;
    /**
     * UP is 0, so a zeroed shift field reads as unshifted.
     */
    public static final int SHIFT_DOWN                      = 1;

    /**
     * Set states for OIASTATE_CLEARRESET
     */
    public static final int CLEARRESET_NONE                 = 0;
    /**
     * The clear and reset values run 0 to 2.
     */
    public static final int CLEARRESET_CLEAR                = 1;
    public static final int CLEARRESET_RESET                = 2;

    /**
     * Set states for OIASTATE_MSGWAITING
     */
    public static final int MSGWAITING_OFF                  = 0;
    /**
     * Values 0 and 1.
     */
    public static final int MSGWAITING_ON                   = 1;

    /**
     * Set states for OIASTATE_KBDBUFFERING
     */
    public static final int KBDBUFFERING_OFF                = 0;
    /**
     * Values 0 and 1.
     */
    public static final int KBDBUFFERING_ON                 = 1;

    /**
     * Input ready states.
     */
    public static final int INPUT_READY_STATE_IGNORED       = 0;
    /**
     * IGNORED is 0, so an unset field does not read as ready.
     */
    public static final int INPUT_READY_STATE_READY         = 1;
    public static final int INPUT_READY_STATE_NOT_READY     = 2;
    /**
     * STABLE is a separate value, 3, not a flag combined with READY.
     */
    public static final int INPUT_READY_STATE_STABLE        = 3;

    /**
     * Attribute masks.
     */
    public static final short ATTRIBUTE_MASK                = (short)0xF7C0;
    /**
     * Like ATTRIBUTE_MASK, this is a negative short because bit 15 is set. Masking an int with it
     * sign-extends to 0xFFFFF600 unless it is first masked with 0xFFFF.
     */
    public static final short APL_MASK                      = (short)0xF600;

    /**
     * Attribute masks.
     */
    public static final short ATTRIBUTE_PROTECTED           = 0x20; // Protected attribute
    /**
     * The attribute byte keeps protected in bit 5 and numeric in bit 4. For example, 0x30 is a
     * protected numeric field.
     */
    public static final short ATTRIBUTE_NUMERIC             = 0x10; // Numeric attribute
    /**
     * Two bits give the display mode. (attr & 0x0C) >> 2 yields a DD_ value from 0 to 3, so attr
     * 0x2C is protected and DD_INVISIBLE.
     */
    public static final short ATTRIBUTE_DD                  = 0x0C; // Display attribute
    /**
     * This shift must stay 2 for the result to line up with the DD_ values below.
     */
    public static final int ATTRIBUTE_DD_SHIFT              = 2;

    /**
     * Bit 1 has no behavior of its own. Code that compares whole attribute bytes should mask it
     * out.
     */
    public static final short ATTRIBUTE_RESERVED            = 0x02; // Reserved bit
    /**
     * Bit 0 marks the field as modified. Clearing it does not touch the DD bits.
     */
    public static final short ATTRIBUTE_MODIFIED            = 0x01; // Modified bit

    /**
     * Display attributes.
     */
    public static final int DD_DISPLAY                      = 0x00;
    /**
     * These are the decoded 2-bit values, not masks. Compare them after shifting, never with the
     * raw attribute byte.
     */
    public static final int DD_DISPLAY_DETECT               = 0x01;
    public static final int DD_INTENS_DETECT                = 0x02;
    /**
     * The value 3 is the largest value the two DD bits can hold.
     */
    public static final int DD_INVISIBLE                    = 0x03;

    /**
     * Printer information
     */
    public static final int PRINTER_OFFLINE                 = 0;
    /**
     * Values 0 and 1.
     */
    public static final int PRINTER_ONLINE                  = 1;

    /**
     * PrintJob begin/end codes.
     */
    public static final int PRINTJOB_START                  = 0;
    /**
     * Print job codes run 0 to 6. START is 0 and END is 1, and DATA (2) falls between them in
     * value, not in sequence.
     */
    public static final int PRINTJOB_END                    = 1;
    public static final int PRINTJOB_DATA                   = 2;
    public static final int PRINTJOB_ABORT                  = 3;
    public static final int PRINTJOB_NEWPAGE                = 4;
    public static final int PRINTJOB_PAUSED                 = 5;
    /**
     * RESUMED (6) pairs with PAUSED (5).
     */
    public static final int PRINTJOB_RESUMED                = 6;

    /**
     * Print job types
     */
    public static final int PRINTJOB_LU1                    = 1;
    /**
     * Job types use 1 and 3. Value 2 is not defined.
     */
    public static final int PRINTJOB_LU3                    = 3;

    /**
     * Session types
     */
    public static final int SESSIONTYPE_D3270               = 0;
    /**
     * Session types run 0 to 4. Display and printer sessions alternate, so within 0 to 3 an odd
     * value is a printer session.
     */
    public static final int SESSIONTYPE_P3270               = 1;
    public static final int SESSIONTYPE_D5250               = 2;
    public static final int SESSIONTYPE_P5250               = 3;
    /**
     * VT is 4. It has no display and printer pair.
     */
    public static final int SESSIONTYPE_VT                  = 4;

    /**
     * Property names for security certificates.
     */
    public static final String CERT_PROPERTY_NAME_FORMAT    = "Format";
    /**
     * These names are keys in a certificate property set, alongside the CERT_NAME_ keys below.
     */
    public static final String CERT_PROPERTY_NAME_CONTENT   = "Content";

    /**
     * Property values for security certificates.
     */
    public static final String CERT_PROPERTY_VALUE_FORMAT_AVIVA = "Aviva";

    /**
     * Property names for printer definition tables (PDT).
     */
    public static final String PDT_NAME_PDTNAME             = "PdtName";
    /**
     * The PDT_NAME_ values are lookup keys into a printer definition table. The key text, not the
     * constant name, must match stored entries, so renaming a string breaks existing tables.
     */
    public static final String PDT_NAME_BACKSPACE           = "BackSpace";
    /**
     * Each control-code key names one entry in the printer definition table.
     */
    public static final String PDT_NAME_CARRIAGERETURN	     = "CarriageReturn";
    public static final String PDT_NAME_LINEFEED            = "LineFeed";
    public static final String PDT_NAME_FORMFEED            = "FormFeed";
    public static final String PDT_NAME_HORIZONTALSKIP      = "HorizontalSkip";
    public static final String PDT_NAME_VERTICALSKIP        = "VerticalSkip";
    public static final String PDT_NAME_HORIZONTALPELS      = "HorizontalPELS";
    public static final String PDT_NAME_VERTICALPELS        = "VerticalPELS";
    public static final String PDT_NAME_LINESPACINGRATIO     = "LineSpacingRatio";

    /**
     * The line-density keys carry the LPI in the text. The job LPI values 3, 4, 6 and 8 above each
     * have a matching key here, plus 2LPI and Variable.
     */
    public static final String PDT_NAME_LINEDENSITY_VARIABLE = "LineDensity_Variable";
    public static final String PDT_NAME_LINEDENSITY_2LPI     = "LineDensity_2LPI";
    public static final String PDT_NAME_LINEDENSITY_3LPI	 = "LineDensity_3LPI";
    public static final String PDT_NAME_LINEDENSITY_4LPI 	 = "LineDensity_4LPI";
    public static final String PDT_NAME_LINEDENSITY_6LPI	 = "LineDensity_6LPI";
    public static final String PDT_NAME_LINEDENSITY_8LPI	 = "LineDensity_8LPI";

    /**
     * The character-density keys include 5CPI and 15CPI, which have no PROPERTY_VALUE_JOBSETUP_CPI
     * constant. The CPI values 10, 12 and 17 do match keys.
     */
    public static final String PDT_NAME_CHARDENSITY_5CPI     = "CharDensity_5CPI";
    public static final String PDT_NAME_CHARDENSITY_10CPI    = "CharDensity_10CPI";
    public static final String PDT_NAME_CHARDENSITY_12CPI    = "CharDensity_12CPI";
    public static final String PDT_NAME_CHARDENSITY_15CPI    = "CharDensity_15CPI";
    public static final String PDT_NAME_CHARDENSITY_17CPI    = "CharDensity_17CPI";

    /**
     * The key text is "MaxPageLength" while the job property is "MPL". The two strings differ, so
     * they are not interchangeable.
     */
    public static final String PDT_NAME_MPL                  = "MaxPageLength";

    /**
     * The key text is "MaxPrintPosition" while the job property is "MPP". The two strings differ.
     */
    public static final String PDT_NAME_MPP                  = "MaxPrintPosition";

    /**
     * Begin and end keys come in pairs. A table that defines one of a pair usually needs the
     * other.
     */
    public static final String PDT_NAME_BEGINBOLD            = "BeginBold";
    public static final String PDT_NAME_ENDBOLD              = "EndBold";
    public static final String PDT_NAME_BEGINUNDERSCORE      = "BeginUnderscore";
    public static final String PDT_NAME_ENDUNDERSCORE	     = "EndUnderscore";
    public static final String PDT_NAME_BEGINSUBSCRIPT       = "BeginSubscript";
    public static final String PDT_NAME_ENDSUBSCRIPT         = "EndSubscript";
    public static final String PDT_NAME_BEGINSUPERSCRIPT     = "BeginSuperscript";
    public static final String PDT_NAME_ENDSUPERSCRIPT       = "EndSuperscript";
    /**
     * These keys are prefixed "SpecialCodes_" in the text, unlike the constant names.
     */
    public static final String PDT_NAME_SPECIALCODES_GRAPHICESC  ="SpecialCodes_GraphicEscape";
    public static final String PDT_NAME_SPECIALCODES_BELL        ="SpecialCodes_Bell";

	/**
	 * The text is longer than the constant name. Match on the string value.
	 */
	public static final String PDT_NAME_PRINTERINITSTRING ="PrinterInitializationString";
	public static final String PDT_NAME_PRINTERENDSTRING ="PrinterEndJobString";
	public static final String PDT_NAME_PAGESIZE ="PageSize";
	/**
	 * The key "PaperSource" is the same text as PROPERTY_NAME_JOBSETUP_PAPERSOURCE. Keep the two
	 * maps separate.
	 */
	public static final String PDT_NAME_PAPERSOURCE ="PaperSource";
	/**
	 * Per-source keys. Together with the base key "PaperSource" above they form four distinct
	 * keys.
	 */
	public static final String PDT_NAME_PAPERSOURCE_DRAWER1 ="PaperSourceDrawer1";
	public static final String PDT_NAME_PAPERSOURCE_DRAWER2 ="PaperSourceDrawer2";
	public static final String PDT_NAME_PAPERSOURCE_ENVELOPE ="PaperSourceEnvelope";
	/**
	 * The orientation key plus its portrait and landscape variants. There is no key for output
	 * reduction.
	 */
	public static final String PDT_NAME_PAGEORIENTATION ="PageOrientation";
	public static final String PDT_NAME_PAGEORIENTATION_PORTRAIT ="PageOrientationPortrait";
	public static final String PDT_NAME_PAGEORIENTATION_LANDSCAPE ="PageOrientationLandscape";
	public static final String PDT_NAME_RESETPRINTER     ="ResetPrinter";

    /**
     * Font id keys are zero-padded to four digits in the text. Building a key from an int needs
     * padding, for example SetGFID_0003 for 3.
     */
    public static final String PDT_NAME_SETGFID_0003 ="SetGFID_0003";
    public static final String PDT_NAME_SETGFID_0005 ="SetGFID_0005";
    public static final String PDT_NAME_SETGFID_0011 ="SetGFID_0011";
    public static final String PDT_NAME_SETGFID_0012 ="SetGFID_0012";
    public static final String PDT_NAME_SETGFID_0013 ="SetGFID_0013";
    public static final String PDT_NAME_SETGFID_0018 ="SetGFID_0018";
    public static final String PDT_NAME_SETGFID_0019 ="SetGFID_0019";
    public static final String PDT_NAME_SETGFID_0020 ="SetGFID_0020";
    public static final String PDT_NAME_SETGFID_0030 ="SetGFID_0030";
    public static final String PDT_NAME_SETGFID_0038 ="SetGFID_0038";
    public static final String PDT_NAME_SETGFID_0039 ="SetGFID_0039";
    public static final String PDT_NAME_SETGFID_0040 ="SetGFID_0040";
    public static final String PDT_NAME_SETGFID_0041 ="SetGFID_0041";
    public static final String PDT_NAME_SETGFID_0042 ="SetGFID_0042";
    public static final String PDT_NAME_SETGFID_0043 ="SetGFID_0043";
    public static final String PDT_NAME_SETGFID_0044 ="SetGFID_0044";
    public static final String PDT_NAME_SETGFID_0045 ="SetGFID_0045";
    public static final String PDT_NAME_SETGFID_0046 ="SetGFID_0046";
    public static final String PDT_NAME_SETGFID_0050 ="SetGFID_0050";
    public static final String PDT_NAME_SETGFID_0066 ="SetGFID_0066";
    public static final String PDT_NAME_SETGFID_0068 ="SetGFID_0068";
    public static final String PDT_NAME_SETGFID_0069 ="SetGFID_0069";
    public static final String PDT_NAME_SETGFID_0070 ="SetGFID_0070";
    public static final String PDT_NAME_SETGFID_0071 ="SetGFID_0071";
    public static final String PDT_NAME_SETGFID_0072 ="SetGFID_0072";
    public static final String PDT_NAME_SETGFID_0080 ="SetGFID_0080";
    public static final String PDT_NAME_SETGFID_0084 ="SetGFID_0084";
    public static final String PDT_NAME_SETGFID_0085 ="SetGFID_0085";
    public static final String PDT_NAME_SETGFID_0086 ="SetGFID_0086";
    public static final String PDT_NAME_SETGFID_0087 ="SetGFID_0087";
    public static final String PDT_NAME_SETGFID_0091 ="SetGFID_0091";
    public static final String PDT_NAME_SETGFID_0107 ="SetGFID_0107";
    public static final String PDT_NAME_SETGFID_0110 ="SetGFID_0110";
    public static final String PDT_NAME_SETGFID_0111 ="SetGFID_0111";
    public static final String PDT_NAME_SETGFID_0112 ="SetGFID_0112";
    public static final String PDT_NAME_SETGFID_0115 ="SetGFID_0115";
    public static final String PDT_NAME_SETGFID_0155 ="SetGFID_0155";
    public static final String PDT_NAME_SETGFID_0158 ="SetGFID_0158";
    public static final String PDT_NAME_SETGFID_0159 ="SetGFID_0159";
    public static final String PDT_NAME_SETGFID_0160 ="SetGFID_0160";
    public static final String PDT_NAME_SETGFID_0162 ="SetGFID_0162";
    public static final String PDT_NAME_SETGFID_0163 ="SetGFID_0163";
    public static final String PDT_NAME_SETGFID_0168 ="SetGFID_0168";
    public static final String PDT_NAME_SETGFID_0173 ="SetGFID_0173";
    public static final String PDT_NAME_SETGFID_0175 ="SetGFID_0175";
    public static final String PDT_NAME_SETGFID_0176 ="SetGFID_0176";
    public static final String PDT_NAME_SETGFID_0177 ="SetGFID_0177";
    public static final String PDT_NAME_SETGFID_0193 ="SetGFID_0193";
    public static final String PDT_NAME_SETGFID_0198 ="SetGFID_0198";
    public static final String PDT_NAME_SETGFID_0204 ="SetGFID_0204";
    public static final String PDT_NAME_SETGFID_0221 ="SetGFID_0221";
    public static final String PDT_NAME_SETGFID_0222 ="SetGFID_0222";
    public static final String PDT_NAME_SETGFID_0225 ="SetGFID_0225";
    public static final String PDT_NAME_SETGFID_0229 ="SetGFID_0229";
    public static final String PDT_NAME_SETGFID_0230 ="SetGFID_0230";
    public static final String PDT_NAME_SETGFID_0245 ="SetGFID_0245";
    public static final String PDT_NAME_SETGFID_0252 ="SetGFID_0252";
    public static final String PDT_NAME_SETGFID_0253 ="SetGFID_0253";
    public static final String PDT_NAME_SETGFID_0254 ="SetGFID_0254";
    public static final String PDT_NAME_SETGFID_0280 ="SetGFID_0280";
    public static final String PDT_NAME_SETGFID_0281 ="SetGFID_0281";
    /**
     * This is the highest font id key. The ids are not contiguous, so look each one up rather than
     * looping over a range.
     */
    public static final String PDT_NAME_SETGFID_0290 ="SetGFID_0290";

    /**
     * The character keys have the same text as their constant suffix, in upper case with
     * underscores.
     */
    public static final String PDT_NAME_SPACE ="SPACE";
    public static final String PDT_NAME_EXCLAMATION_POINT ="EXCLAMATION_POINT";
    public static final String PDT_NAME_QUOTATION_MARKS ="QUOTATION_MARKS";
    public static final String PDT_NAME_NUMBER_SIGN ="NUMBER_SIGN";
    public static final String PDT_NAME_DOLLAR_SIGN ="DOLLAR_SIGN";
    public static final String PDT_NAME_PERCENT_SIGN ="PERCENT_SIGN";
    public static final String PDT_NAME_AMPERSAND ="AMPERSAND";
    public static final String PDT_NAME_APOSTROPHE ="APOSTROPHE";
    public static final String PDT_NAME_LEFT_PARENTHESIS ="LEFT_PARENTHESIS";
    public static final String PDT_NAME_RIGHT_PARENTHESIS ="RIGHT_PARENTHESIS";
    public static final String PDT_NAME_ASTERISK ="ASTERISK";
    public static final String PDT_NAME_PLUS_SIGN ="PLUS_SIGN";
    public static final String PDT_NAME_COMMA ="COMMA";
    public static final String PDT_NAME_HYPHEN ="HYPHEN";
    public static final String PDT_NAME_PERIOD ="PERIOD";
    public static final String PDT_NAME_SLASH ="SLASH";
    /**
     * The digit keys are spelled out (ZERO to NINE), not given as numerals.
     */
    public static final String PDT_NAME_ZERO ="ZERO";
    public static final String PDT_NAME_ONE ="ONE";
    public static final String PDT_NAME_TWO ="TWO";
    public static final String PDT_NAME_THREE ="THREE";
    public static final String PDT_NAME_FOUR ="FOUR";
    public static final String PDT_NAME_FIVE ="FIVE";
    public static final String PDT_NAME_SIX ="SIX";
    public static final String PDT_NAME_SEVEN ="SEVEN";
    public static final String PDT_NAME_EIGHT ="EIGHT";
    public static final String PDT_NAME_NINE ="NINE";
    public static final String PDT_NAME_COLON ="COLON";
    public static final String PDT_NAME_SEMICOLON ="SEMICOLON";
    public static final String PDT_NAME_LESS_THAN_SIGN ="LESS_THAN_SIGN";
    public static final String PDT_NAME_EQUAL_SIGN ="EQUAL_SIGN";
    public static final String PDT_NAME_GREATER_THAN_SIGN ="GREATER_THAN_SIGN";
    public static final String PDT_NAME_QUESTION_MARK ="QUESTION_MARK";
    public static final String PDT_NAME_AT_SIGN ="AT_SIGN";
    /**
     * Letters use the form X_CAPITAL and X_SMALL, so a key for a letter c can be built as c +
     * "_CAPITAL".
     */
    public static final String PDT_NAME_A_CAPITAL ="A_CAPITAL";
    public static final String PDT_NAME_B_CAPITAL ="B_CAPITAL";
    public static final String PDT_NAME_C_CAPITAL ="C_CAPITAL";
    public static final String PDT_NAME_D_CAPITAL ="D_CAPITAL";
    public static final String PDT_NAME_E_CAPITAL ="E_CAPITAL";
    public static final String PDT_NAME_F_CAPITAL ="F_CAPITAL";
    public static final String PDT_NAME_G_CAPITAL ="G_CAPITAL";
    public static final String PDT_NAME_H_CAPITAL ="H_CAPITAL";
    public static final String PDT_NAME_I_CAPITAL ="I_CAPITAL";
    public static final String PDT_NAME_J_CAPITAL ="J_CAPITAL";
    public static final String PDT_NAME_K_CAPITAL ="K_CAPITAL";
    public static final String PDT_NAME_L_CAPITAL ="L_CAPITAL";
    public static final String PDT_NAME_M_CAPITAL ="M_CAPITAL";
    public static final String PDT_NAME_N_CAPITAL ="N_CAPITAL";
    public static final String PDT_NAME_O_CAPITAL ="O_CAPITAL";
    public static final String PDT_NAME_P_CAPITAL ="P_CAPITAL";
    public static final String PDT_NAME_Q_CAPITAL ="Q_CAPITAL";
    public static final String PDT_NAME_R_CAPITAL ="R_CAPITAL";
    public static final String PDT_NAME_S_CAPITAL ="S_CAPITAL";
    public static final String PDT_NAME_T_CAPITAL ="T_CAPITAL";
    public static final String PDT_NAME_U_CAPITAL ="U_CAPITAL";
    public static final String PDT_NAME_V_CAPITAL ="V_CAPITAL";
    public static final String PDT_NAME_W_CAPITAL ="W_CAPITAL";
    public static final String PDT_NAME_X_CAPITAL ="X_CAPITAL";
    public static final String PDT_NAME_Y_CAPITAL ="Y_CAPITAL";
    public static final String PDT_NAME_Z_CAPITAL ="Z_CAPITAL";
    public static final String PDT_NAME_LEFT_BRACKET ="LEFT_BRACKET";
    public static final String PDT_NAME_BACKSLASH ="BACKSLASH";
    public static final String PDT_NAME_RIGHT_BRACKET ="RIGHT_BRACKET";
    public static final String PDT_NAME_CIRCUMFLEX_ACCENT ="CIRCUMFLEX_ACCENT";
    public static final String PDT_NAME_UNDERLINE ="UNDERLINE";
    public static final String PDT_NAME_GRAVE_ACCENT ="GRAVE_ACCENT";
    /**
     * The small letters mirror the capitals with the suffix "_SMALL".
     */
    public static final String PDT_NAME_A_SMALL ="A_SMALL";
    public static final String PDT_NAME_B_SMALL ="B_SMALL";
    public static final String PDT_NAME_C_SMALL ="C_SMALL";
    public static final String PDT_NAME_D_SMALL ="D_SMALL";
    public static final String PDT_NAME_E_SMALL ="E_SMALL";
    public static final String PDT_NAME_F_SMALL ="F_SMALL";
    public static final String PDT_NAME_G_SMALL ="G_SMALL";
    public static final String PDT_NAME_H_SMALL ="H_SMALL";
    public static final String PDT_NAME_I_SMALL ="I_SMALL";
    public static final String PDT_NAME_J_SMALL ="J_SMALL";
    public static final String PDT_NAME_K_SMALL ="K_SMALL";
    public static final String PDT_NAME_L_SMALL ="L_SMALL";
    public static final String PDT_NAME_M_SMALL ="M_SMALL";
    public static final String PDT_NAME_N_SMALL ="N_SMALL";
    public static final String PDT_NAME_O_SMALL ="O_SMALL";
    public static final String PDT_NAME_P_SMALL ="P_SMALL";
    public static final String PDT_NAME_Q_SMALL ="Q_SMALL";
    public static final String PDT_NAME_R_SMALL ="R_SMALL";
    public static final String PDT_NAME_S_SMALL ="S_SMALL";
    public static final String PDT_NAME_T_SMALL ="T_SMALL";
    public static final String PDT_NAME_U_SMALL ="U_SMALL";
    public static final String PDT_NAME_V_SMALL ="V_SMALL";
    public static final String PDT_NAME_W_SMALL ="W_SMALL";
    public static final String PDT_NAME_X_SMALL ="X_SMALL";
    public static final String PDT_NAME_Y_SMALL ="Y_SMALL";
    public static final String PDT_NAME_Z_SMALL ="Z_SMALL";
    public static final String PDT_NAME_LEFT_BRACE ="LEFT_BRACE";
    public static final String PDT_NAME_VERTICAL_BAR="VERTICAL_BAR";
    public static final String PDT_NAME_RIGHT_BRACE="RIGHT_BRACE";
    public static final String PDT_NAME_TILDE_ACCENT="TILDE_ACCENT";
    /**
     * The accented-letter keys follow letter_ACCENT_case. Note that the text "DIPTHONG" is spelled
     * as written and must match stored entries exactly.
     */
    public static final String PDT_NAME_C_CEDILLA_CAPITAL="C_CEDILLA_CAPITAL";
    public static final String PDT_NAME_U_DIAERESIS_SMALL="U_DIAERESIS_SMALL";
    public static final String PDT_NAME_E_ACUTE_SMALL="E_ACUTE_SMALL";
    public static final String PDT_NAME_A_CIRCUMFLEX_SMALL="A_CIRCUMFLEX_SMALL";
    public static final String PDT_NAME_A_DIAERESIS_SMALL="A_DIAERESIS_SMALL";
    public static final String PDT_NAME_A_GRAVE_SMALL="A_GRAVE_SMALL";
    public static final String PDT_NAME_A_OVERCIRCLE_SMALL="A_OVERCIRCLE_SMALL";
    public static final String PDT_NAME_C_CEDILLA_SMALL="C_CEDILLA_SMALL";
    public static final String PDT_NAME_E_CIRCUMFLEX_SMALL="E_CIRCUMFLEX_SMALL";
    public static final String PDT_NAME_E_DIAERESIS_SMALL="E_DIAERESIS_SMALL";
    public static final String PDT_NAME_E_GRAVE_SMALL="E_GRAVE_SMALL";
    public static final String PDT_NAME_I_DIAERESIS_SMALL="I_DIAERESIS_SMALL";
    public static final String PDT_NAME_I_CIRCUMFLEX_SMALL="I_CIRCUMFLEX_SMALL";
    public static final String PDT_NAME_I_GRAVE_SMALL="I_GRAVE_SMALL";
    public static final String PDT_NAME_A_DIAERESIS_CAPITAL="A_DIAERESIS_CAPITAL";
    public static final String PDT_NAME_A_OVERCIRCLE_CAPITAL="A_OVERCIRCLE_CAPITAL";
    public static final String PDT_NAME_E_ACUTE_CAPITAL="E_ACUTE_CAPITAL";
    /**
     * The key text is spelled "DIPTHONG". Tables must use this exact spelling.
     */
    public static final String PDT_NAME_AE_DIPTHONG_SMALL="AE_DIPTHONG_SMALL";
    public static final String PDT_NAME_AE_DIPTHONG_CAPITAL="AE_DIPTHONG_CAPITAL";
    public static final String PDT_NAME_O_CIRCUMFLEX_SMALL="O_CIRCUMFLEX_SMALL";
    public static final String PDT_NAME_O_DIAERESIS_SMALL="O_DIAERESIS_SMALL";
    public static final String PDT_NAME_O_GRAVE_SMALL="O_GRAVE_SMALL";
    public static final String PDT_NAME_U_CIRCUMFLEX_SMALL="U_CIRCUMFLEX_SMALL";
    public static final String PDT_NAME_U_GRAVE_SMALL="U_GRAVE_SMALL";
    public static final String PDT_NAME_Y_DIAERESIS_SMALL="Y_DIAERESIS_SMALL";
    public static final String PDT_NAME_O_DIAERESIS_CAPITAL="O_DIAERESIS_CAPITAL";
    public static final String PDT_NAME_U_DIAERESIS_CAPITAL="U_DIAERESIS_CAPITAL";
    public static final String PDT_NAME_O_SLASH_SMALL="O_SLASH_SMALL";
    public static final String PDT_NAME_POUND_SIGN="POUND_SIGN";
    public static final String PDT_NAME_O_SLASH_CAPITAL="O_SLASH_CAPITAL";
    public static final String PDT_NAME_MULTIPLY_SIGN="MULTIPLY_SIGN";
    public static final String PDT_NAME_A_ACUTE_SMALL="A_ACUTE_SMALL";
    public static final String PDT_NAME_I_ACUTE_SMALL="I_ACUTE_SMALL";
    public static final String PDT_NAME_O_ACUTE_SMALL="O_ACUTE_SMALL";
    public static final String PDT_NAME_U_ACUTE_SMALL="U_ACUTE_SMALL";
    public static final String PDT_NAME_N_TILDE_SMALL="N_TILDE_SMALL";
    public static final String PDT_NAME_N_TILDE_CAPITAL="N_TILDE_CAPITAL";
    public static final String PDT_NAME_ORDINAL_INDICATOR_FEMININE="ORDINAL_INDICATOR_FEMININE";
    public static final String PDT_NAME_ORDINAL_INDICATOR_MASCULINE="ORDINAL_INDICATOR_MASCULINE";
    public static final String PDT_NAME_QUESTION_MARK_INVERTED="QUESTION_MARK_INVERTED";
    public static final String PDT_NAME_REGISTERED_TRADEMARK_SYMBOL="REGISTERED_TRADEMARK_SYMBOL";
    public static final String PDT_NAME_LOGICAL_NOT="LOGICAL_NOT";
    public static final String PDT_NAME_ONE_HALF="ONE_HALF";
    public static final String PDT_NAME_ONE_QUARTER="ONE_QUARTER";
    public static final String PDT_NAME_EXCLAMATION_POINT_INVERTED="EXCLAMATION_POINT_INVERTED";
    public static final String PDT_NAME_LEFT_ANGLE_QUOTES="LEFT_ANGLE_QUOTES";
    public static final String PDT_NAME_RIGHT_ANGLE_QUOTES="RIGHT_ANGLE_QUOTES";
    public static final String PDT_NAME_A_ACUTE_CAPITAL="A_ACUTE_CAPITAL";
    public static final String PDT_NAME_A_CIRCUMFLEX_CAPITAL="A_CIRCUMFLEX_CAPITAL";
    public static final String PDT_NAME_A_GRAVE_CAPITAL="A_GRAVE_CAPITAL";
    public static final String PDT_NAME_COPYRIGHT_SYMBOL="COPYRIGHT_SYMBOL";
    public static final String PDT_NAME_CENT_SIGN="CENT_SIGN";
    public static final String PDT_NAME_YEN_SIGN="YEN_SIGN";
    public static final String PDT_NAME_A_TILDE_SMALL="A_TILDE_SMALL";
    public static final String PDT_NAME_A_TILDE_CAPITAL="A_TILDE_CAPITAL";
    public static final String PDT_NAME_INTERNATIONAL_CURRENCY_SYMBOL="INTERNATIONAL_CURRENCY_SYMBOL";
    public static final String PDT_NAME_ETH_ICELANDIC_SMALL="ETH_ICELANDIC_SMALL";
    public static final String PDT_NAME_ETH_ICELANDIC_CAPITAL="ETH_ICELANDIC_CAPITAL";
    public static final String PDT_NAME_E_CIRCUMFLEX_CAPITAL="E_CIRCUMFLEX_CAPITAL";
    public static final String PDT_NAME_E_DIAERESIS_CAPITAL="E_DIAERESIS_CAPITAL";
    public static final String PDT_NAME_E_GRAVE_CAPITAL="E_GRAVE_CAPITAL";
    public static final String PDT_NAME_I_DOTLESS_SMALL="I_DOTLESS_SMALL";
    public static final String PDT_NAME_I_ACUTE_CAPITAL="I_ACUTE_CAPITAL";
    public static final String PDT_NAME_I_CIRCUMFLEX_CAPITAL="I_CIRCUMFLEX_CAPITAL";
    public static final String PDT_NAME_I_DIAERESIS_CAPITAL="I_DIAERESIS_CAPITAL";
    public static final String PDT_NAME_VERTICAL_LINE_BROKEN="VERTICAL_LINE_BROKEN";
    public static final String PDT_NAME_I_GRAVE_CAPITAL="I_GRAVE_CAPITAL";
    public static final String PDT_NAME_O_ACUTE_CAPITAL="O_ACUTE_CAPITAL";
    public static final String PDT_NAME_SHARP_S_SMALL="SHARP_S_SMALL";
    public static final String PDT_NAME_O_CIRCUMFLEX_CAPITAL="O_CIRCUMFLEX_CAPITAL";
    public static final String PDT_NAME_O_GRAVE_CAPITAL="O_GRAVE_CAPITAL";
    public static final String PDT_NAME_O_TILDE_SMALL="O_TILDE_SMALL";
    public static final String PDT_NAME_O_TILDE_CAPITAL="O_TILDE_CAPITAL";
    public static final String PDT_NAME_MICRO_SYMBOL="MICRO_SYMBOL";
    public static final String PDT_NAME_THORN_ICELANDIC_SMALL="THORN_ICELANDIC_SMALL";
    public static final String PDT_NAME_THORN_ICELANDIC_CAPITAL="THORN_ICELANDIC_CAPITAL";
    public static final String PDT_NAME_U_ACUTE_CAPITAL="U_ACUTE_CAPITAL";
    public static final String PDT_NAME_U_CIRCUMFLEX_CAPITAL="U_CIRCUMFLEX_CAPITAL";
    public static final String PDT_NAME_U_GRAVE_CAPITAL="U_GRAVE_CAPITAL";
    public static final String PDT_NAME_Y_ACUTE_SMALL="Y_ACUTE_SMALL";
    public static final String PDT_NAME_Y_ACUTE_CAPITAL="Y_ACUTE_CAPITAL";
    public static final String PDT_NAME_OVERLINE="OVERLINE";
    public static final String PDT_NAME_ACUTE_ACCENT="ACUTE_ACCENT";
    public static final String PDT_NAME_SYLLABLE_HYPHEN="SYLLABLE_HYPHEN";
    public static final String PDT_NAME_PLUS_OR_MINUS_SIGN="PLUS_OR_MINUS_SIGN";
    public static final String PDT_NAME_THREE_QUARTERS="THREE_QUARTERS";
    public static final String PDT_NAME_PARAGRAPH_SYMBOL="PARAGRAPH_SYMBOL";
    public static final String PDT_NAME_SECTION_SYMBOL="SECTION_SYMBOL";
    public static final String PDT_NAME_DIVIDE_SIGN="DIVIDE_SIGN";
    public static final String PDT_NAME_CEDILLA="CEDILLA";
    public static final String PDT_NAME_DEGREE_SYMBOL="DEGREE_SYMBOL";
    public static final String PDT_NAME_DIAERESIS="DIAERESIS";
    public static final String PDT_NAME_MIDDLE_DOT_ACCENT="MIDDLE_DOT_ACCENT";
    public static final String PDT_NAME_ONE_SUPERSCRIPT="ONE_SUPERSCRIPT";
    public static final String PDT_NAME_THREE_SUPERSCRIPT="THREE_SUPERSCRIPT";
    public static final String PDT_NAME_TWO_SUPERSCRIPT="TWO_SUPERSCRIPT";
    /**
     * REQUIRED_SPACE is separate from SPACE. The two keys are distinct entries.
     */
    public static final String PDT_NAME_REQUIRED_SPACE="REQUIRED_SPACE";
    /**
     * This is the last character key.
     */
    public static final String PDT_NAME_EURO_SYMBOL="EURO_SYMBOL";

    /**
     * Property names for security certificate data.
     */
    public static final String CERT_NAME_ISSUERCOMMONNAME   = "IssuerCommonName";
    /**
     * Issuer and subject fields mirror each other with the same suffixes. Fingerprint and the
     * validity bounds stand alone.
     */
    public static final String CERT_NAME_ISSUERORGANIZATION = "IssuerOrganization";
    public static final String CERT_NAME_ISSUERORGUNIT      = "IssuerOrgUnit";
    public static final String CERT_NAME_ISSUERCOUNTRY      = "IssuerCountry";
    public static final String CERT_NAME_ISSUERPROVINCE     = "IssuerProvince";
    public static final String CERT_NAME_ISSUERLOCALITY     = "IssuerLocality";
    /**
     * The subject keys repeat the issuer set with a "Subject" prefix.
     */
    public static final String CERT_NAME_SUBJECTCOMMONNAME	= "SubjectCommonName";
    public static final String CERT_NAME_SUBJECTORGANIZATION= "SubjectOrganization";
    public static final String CERT_NAME_SUBJECTORGUNIT     = "SubjectOrgUnit";
    public static final String CERT_NAME_SUBJECTCOUNTRY     = "SubjectCountry";
    public static final String CERT_NAME_SUBJECTPROVINCE    = "SubjectProvince";
    public static final String CERT_NAME_SUBJECTLOCALITY    = "SubjectLocality";
    public static final String CERT_NAME_FINGERPRINT	    = "Fingerprint";
    /**
     * Validity bounds are stored under these keys. How the bound is formatted is not fixed by
     * these constants.
     */
    public static final String CERT_NAME_NOTBEFORE          = "NotBefore";
    public static final String CERT_NAME_NOTAFTER           = "NotAfter";

    /**
     * Transfer event constants.
     */
    public static final int TRANSFER_EVENT_INITIATED= 1;
    /**
     * Event ids start at 1 and run to 4. BUFFER (3) may occur between INITIATED and COMPLETED.
     */
    public static final int TRANSFER_EVENT_COMPLETED= 2;
    public static final int TRANSFER_EVENT_BUFFER   = 3;
    /**
     * ABORTED is a separate end event from COMPLETED. The reason is in the TRANSFER_STATUS_ codes.
     */
    public static final int TRANSFER_EVENT_ABORTED  = 4;

    /**
     * Transfer status codes.
     */
    public static final int TRANSFER_STATUS_OK              = 0;
    /**
     * OK is 0, and every nonzero status is a failure or an abort in progress. This lets callers
     * test for != 0.
     */
    public static final int TRANSFER_STATUS_ABORTING        = 1;
    /**
     * ABORTING (1) precedes ABORT (2). The first is an in-progress state, not a final one.
     */
    public static final int TRANSFER_STATUS_ABORT           = 2;
    public static final int TRANSFER_STATUS_TIMEOUT         = 3;
    /**
     * File errors occupy 4 to 7.
     */
    public static final int TRANSFER_STATUS_FILE_IO         = 4;
    public static final int TRANSFER_STATUS_FILE_NOTFOUND   = 5;
    public static final int TRANSFER_STATUS_FILE_DIR        = 6;
    public static final int TRANSFER_STATUS_FILE_ACCESS     = 7;
    public static final int TRANSFER_STATUS_INVHOSTDATA     = 8;
    public static final int TRANSFER_STATUS_HOSTERR         = 9;
    public static final int TRANSFER_STATUS_NOTREADY        = 10;
    public static final int TRANSFER_STATUS_INVPARM         = 11;
    public static final int TRANSFER_STATUS_DISCONNECT      = 12;
    public static final int TRANSFER_STATUS_NOTRANSLATE     = 13;
    public static final int TRANSFER_STATUS_INVALID_ENCODING= 14;
    public static final int TRANSFER_STATUS_NEGRESP         = 15;
    public static final int TRANSFER_STATUS_NO_URL_APPEND   = 16;
    public static final int TRANSFER_STATUS_URL_NO_WRITE    = 17;
    /**
     * Statuses run 0 to 18 without gaps.
     */
    public static final int TRANSFER_STATUS_NO_SF_SUPPORT   = 18;

    /**
     * iConnect printer models.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_2380_PERSONAL_PRINTER_SERIES_II = "*IBM2380";
    /**
     * Model ids with a "%n" suffix are variants of the base id without it. For example, "%1" and
     * "%3" select variants of one model family. The full string, suffix included, is the stored
     * value.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_2380_PLUS_PRINTER = "*IBM2380%1";
    /**
     * Base id without a suffix. The "%1" form on the next line is a distinct model.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_2381_PERSONAL_PRINTER_SERIES_II = "*IBM2381";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_2381_PLUS_PRINTER = "*IBM2381%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_2390_PERSONAL_PRINTER_SERIES_II = "*IBM2390";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_2390_PLUS_PRINTER = "*IBM2390%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_2391_PERSONAL_PRINTER_SERIES_II = "*IBM2391";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_2391_PLUS_PRINTER = "*IBM2391%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_3112_PAGE_PRINTER = "*IBM3112";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_3116_PAGE_PRINTER = "*IBM3116";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_3130_ADVANCED_FUNCTION_PRINTER = "*IBM3130";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_3812_PAGEPRINTER = "*IBM3812";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_3816_PAGEPRINTER = "*IBM3816";
    /**
     * Ids ending "HP" are a separate base from the id without it. "%n" may follow the mode suffix,
     * as in the lines below.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_3912_PAGE_PRINTER_HPMODE = "*IBM3912HP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_3916_PAGE_PRINTER_HPMODE = "*IBM3916HP";
    /**
     * The digit after the model number is part of the base id, not a variant suffix. Variants
     * still use "%1".
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_3930_02S_PAGE_PRINTER = "*IBM39302";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_3930_02D_PAGE_PRINTER = "*IBM39302%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_3930_03S_PAGE_PRINTER = "*IBM39303";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_3930_03D_PAGE_PRINTER = "*IBM39303%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4019_LASERPRINTER = "*IBM4019";
    /**
     * The variant suffix follows the base id directly.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4019E_LASERPRINTER_E = "*IBM4019%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4019_LASERPRINTER_HPMODE = "*IBM4019HP";
    /**
     * The mode suffix comes before the variant suffix, giving the order base, mode, then "%n".
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4019E_LASERPRINTER_E_HPMODE = "*IBM4019HP%1";
    /**
     * One base id with variants "%1" to "%3". The matching mode forms repeat the same numbering.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4029_010_LASERPRINTER_5E = "*IBM4029";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4029_020_LASERPRINTER_6 = "*IBM4029%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4029_030_LASERPRINTER_10 = "*IBM4029%2";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4029_040_LASERPRINTER_10L = "*IBM4029%3";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4029_010_LASERPRINTER_5E_HPMODE = "*IBM4029HP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4029_020_LASERPRINTER_6_HPMODE = "*IBM4029HP%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4029_030_LASERPRINTER_10_HPMODE = "*IBM4029HP%2";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4029_040_LASERPRINTER_10L_HPMODE = "*IBM4029HP%3";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4037_5E_PRINTER = "*IBM4037";
    /**
     * Variants "%1" to "%9" on one base. A single-digit suffix is the largest used.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4039_LASERPRINTER_10D_HPMODE = "*IBM4039HP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4039_LASERPRINTER_10D_PLUS_HPMODE = "*IBM4039HP%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4039_LASERPRINTER_10R_HPMODE = "*IBM4039HP%2";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4039_LASERPRINTER_10R_PLUS_HPMODE = "*IBM4039HP%3";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4039_LASERPRINTER_12R_HPMODE = "*IBM4039HP%4";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4039_LASERPRINTER_12R_PLUS_HPMODE = "*IBM4039HP%5";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4039_LASERPRINTER_12L_HPMODE = "*IBM4039HP%6";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4039_LASERPRINTER_12L_PLUS_HPMODE = "*IBM4039HP%7";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4039_LASERPRINTER_16L_HPMODE = "*IBM4039HP%8";
    /**
     * "%9" is the highest variant number in the list.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4039_LASERPRINTER_16L_PLUS_HPMODE = "*IBM4039HP%9";
    /**
     * Ids ending "EP" mark a separate mode variant of the same model number.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4070_IJ = "*IBM4070";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4070_IJ_EPSONMODE = "*IBM4070EP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4072_EXECJET = "*IBM4072";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4076_EXECJET_II_PRINTER_HPMODE = "*IBM4076";
    /**
     * Here the trailing digit is part of the id, not a "%n" variant.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4201_1_PROPRINTER = "*IBM42011";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4201_2_PROPRINTER_II = "*IBM42012";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4201_3_PROPRINTER_III = "*IBM42013";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4202_1_PROPRINTER_XL = "*IBM42021";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4202_2_PROPRINTER_II_XL = "*IBM42022";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4202_3_PROPRINTER_III_XL = "*IBM42023";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4207_1_PROPRINTER_X24 = "*IBM42071";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4207_2_PROPRINTER_X24E = "*IBM42072";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4208_1_PROPRINTER_XL24 = "*IBM42081";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4208_2_PROPRINTER_XL24E = "*IBM42082";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4212_PROPRINTER_24P = "*IBM4212";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4216_10_PERSONAL_PAGEPRINTER = "*IBM4216";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4226_302_PRINTER = "*IBM4226";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4230_4S3_PRINTER_IBMMODE = "*IBM4230";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4230_4I3_PRINTER_IBMMODE = "*IBM4230%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4232_302_PRINTER_IBMMODE = "*IBM4232";
    /**
     * The feed option is a text suffix on the id, so three distinct ids share one model number.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4244_SINGLE_TRACTOR_AND_ASF = "*IBM4244ASF";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4244_DUAL_TRACTOR_FEEDS = "*IBM4244DUAL";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4244_SINGLE_TRACTOR_OR_MANUAL = "*IBM4244MAN";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4247_SINGLE_TRACTOR_AND_ASF = "*IBM4247ASF";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4247_DUAL_TRACTOR_FEEDS = "*IBM4247DUAL";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4247_SINGLE_TRACTOR_OR_MANUAL = "*IBM4247MAN";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4712_1_TRANSACTION_PRINTER = "*IBM47121";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4712_2_TRANSACTION_PRINTER = "*IBM47122";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4722_1_DOCUMENT_PRINTER = "*IBM47221";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4722_2_DOCUMENT_PRINTER = "*IBM47222";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_4770_INKJET_TRANSACTION_PRINTER = "*IBM4770";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_5152_GRAPHICS_PRINTER = "*IBM5152";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_5201_2_QUIETWRITER = "*IBM5201";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_5202_1_QUIETWRITER_III = "*IBM5202";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_5204_1_QUIETWRITER = "*IBM5204";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_5216_WHEELPRINTER = "*IBM5216";
    /**
     * "EP" versions follow the plain id. Both may also take "%1".
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_6400_PRINTERS_IBMMODE = "*IBM6400";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_6400_PRINTERS_EPSONMODE = "*IBM6400EP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_6408_A00_PRINTER_IBMMODE = "*IBM6408";
    /**
     * The "%1" variant of the plain id.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_6408_CTA_PRINTER_IBMMODE = "*IBM6408%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_6408_A00_PRINTER_EPSONMODE = "*IBM6408EP";
    /**
     * The mode suffix followed by the variant suffix.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_6408_CTA_PRINTER_EPSONMODE = "*IBM6408EP%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_6412_A00_PRINTER_IBMMODE = "*IBM6412";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_6412_CTA_PRINTER_IBMMODE = "*IBM6412%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_6412_A00_PRINTER_EPSONMODE = "*IBM6412EP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_6412_CTA_PRINTER_EPSONMODE = "*IBM6412EP%1";
    /**
     * The id text does not contain the model number. The "%1" form is the second model.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_NETWORK_PRINTER_12 = "*IBMPAGES300";
    public static final String PROPERTY_VALUE_PRINTERMODEL_IBM_NETWORK_PRINTER_17 = "*IBMPAGES300%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_COMPAQ_PAGEMARK_15_HPMODE = "*CPQPM15";
    public static final String PROPERTY_VALUE_PRINTERMODEL_COMPAQ_PAGEMARK_20_HPMODE = "*CPQPM20";
    /**
     * Ids without a digit suffix are single models. Match the full string.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_LASERJET_SERIES_II = "*HPII";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_LASERJET_IID = "*HPIID";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_LASERJET_IIP = "*HPIIP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_LASERJET_III = "*HPIII";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_LASERJET_IIID = "*HPIIID";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_LASERJET_IIIP = "*HPIIIP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_LASERJET_IIISI = "*HPIIISI";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_LASERJET_4 = "*HP4";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_LASERJET_5_SERIES = "*HP5";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_LASERJET_5SI = "*HP5SI";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_LASERJET_6_SERIES = "*HP6";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_COLOR_LASERJET_5_SERIES = "*HPCOLORLJ";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_DESKJET_310_BLACKPRINTONLY = "*HP310";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_DESKJET_320 = "*HP320";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_DESKJET_500 = "*HP500";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_DESKJET_520 = "*HP520";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_DESKJET_540 = "*HP540";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_DESKJET_550C = "*HP550C";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_DESKJET_560C = "*HP560C";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_PAINTJET = "*HPPAINT";
    /**
     * "%1" and "%2" are variants of the base id above.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_PAINTJET_XL = "*HPPAINT%1";
    public static final String PROPERTY_VALUE_PRINTERMODEL_HP_PAINTJET_XL300 = "*HPPAINT%2";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_ACTIONPRINTER_2250 = "*EPAP2250";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_ACTIONPRINTER_3250 = "*EPAP3250";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_ACTIONPRINTER_5000 = "*EPAP5000";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_ACTIONPRINTER_5500 = "*EPAP5500";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_DFX_5000 = "*EPDFX5000";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_DFX_8000 = "*EPDFX8000";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_FX_850 = "*EPFX850";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_FX_870 = "*EPFX870";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_FX_1170 = "*EPFX1170";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_LQ_510 = "*EPLQ510";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_LQ_570 = "*EPLQ570";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_LQ_860 = "*EPLQ860";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_LQ_870 = "*EPLQ870";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_LQ_1070 = "*EPLQ1070";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_LQ_1170 = "*EPLQ1170";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_LQ_2550 = "*EPLQ2550";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_LX_810 = "*EPLX810";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_SQ_870 = "*EPSQ870";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_SQ_1170 = "*EPSQ1170";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_EPL_7000 = "*EPEPL7000";
    public static final String PROPERTY_VALUE_PRINTERMODEL_EPSON_EPL_8000 = "*EPEPL8000";
    /**
     * Each id is unique in this list. Compare with equals, since values may come from stored
     * properties.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_NEC_P2_PINWRITER = "*NECP2";
    public static final String PROPERTY_VALUE_PRINTERMODEL_NEC_P2200_PINWRITER = "*NECP2200";
    public static final String PROPERTY_VALUE_PRINTERMODEL_NEC_P2200_XE_PINWRITER = "*NECP2200XE";
    public static final String PROPERTY_VALUE_PRINTERMODEL_NEC_P5200_PINWRITER = "*NECP5200";
    public static final String PROPERTY_VALUE_PRINTERMODEL_NEC_P5300_PINWRITER = "*NECP5300";
    public static final String PROPERTY_VALUE_PRINTERMODEL_NEC_P6200_PINWRITER = "*NECP6200";
    public static final String PROPERTY_VALUE_PRINTERMODEL_NEC_P6300_PINWRITER = "*NECP6300";
    /**
     * The mode is written as a text suffix inside the id, not as a "%n" variant.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_OKIDATA_MICROLINE_184_TURBO_IBMMODE = "*OKI184IBM";
    public static final String PROPERTY_VALUE_PRINTERMODEL_OKIDATA_MICROLINE_320_IBMMODE = "*OKI320IBM";
    public static final String PROPERTY_VALUE_PRINTERMODEL_OKIDATA_MICROLINE_321_IBMMODE = "*OKI321IBM";
    public static final String PROPERTY_VALUE_PRINTERMODEL_OKIDATA_MICROLINE_390_PLUS_IBMMODE = "*OKI390IBM";
    public static final String PROPERTY_VALUE_PRINTERMODEL_OKIDATA_MICROLINE_391_PLUS_IBMMODE = "*OKI391IBM";
    public static final String PROPERTY_VALUE_PRINTERMODEL_OKIDATA_MICROLINE_393_PLUS_IBMMODE = "*OKI393IBM";
    public static final String PROPERTY_VALUE_PRINTERMODEL_OKIDATA_MICROLINE_590_IBMMODE = "*OKI590IBM";
    public static final String PROPERTY_VALUE_PRINTERMODEL_OKIDATA_MICROLINE_591_IBMMODE = "*OKI591IBM";
    public static final String PROPERTY_VALUE_PRINTERMODEL_OKIDATA_OL400_LED_PAGE_PRINTER = "*OKI400";
    public static final String PROPERTY_VALUE_PRINTERMODEL_OKIDATA_OL800_LED_PAGE_PRINTER = "*OKI800";
    public static final String PROPERTY_VALUE_PRINTERMODEL_OKIDATA_OL810_LED_PAGE_PRINTER = "*OKI810";
    public static final String PROPERTY_VALUE_PRINTERMODEL_OKIDATA_OL820_LED_PAGE_PRINTER = "*OKI820";
    public static final String PROPERTY_VALUE_PRINTERMODEL_OKIDATA_PACEMARK_3410 = "*OKI3410";
    /**
     * The "EP" suffix ends the id.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P1123_EPSONMODE = "*PAN1123EP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P1124_EPSONMODE = "*PAN1124EP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P1124I_EPSONMODE = "*PAN1124IEP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P1180_EPSONMODE = "*PAN1180EP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P1180I_EPSONMODE = "*PAN1180IEP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P1191_EPSONMODE = "*PAN1191EP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P1624_EPSONMODE = "*PAN1624EP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P1654_EPSONMODE = "*PAN1654EP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P1695_EPSONMODE = "*PAN1695EP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P2123_EPSONMODE = "*PAN2123EP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P2124_EPSONMODE = "*PAN2124EP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P2180_EPSONMODE = "*PAN2180EP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P2624_EPSONMODE = "*PAN2624EP";
    /**
     * The "HP" suffix ends the id.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P4410_HPMODE = "*PAN4410HP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P4420_HPMODE = "*PAN4420HP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P4430_HPMODE = "*PAN4430HP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P4450I_HPMODE = "*PAN4450IHP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_PANASONIC_KX_P4451_HPMODE = "*PAN4451HP";
    /**
     * The feature is part of the id text.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_XEROX_4215_MRP_HPMODE = "*XRX4215MRP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_XEROX_4219_MRP_HPMODE = "*XRX4219MRP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_XEROX_4220_MRP_HPMODE = "*XRX4220MRP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_XEROX_4230_MRP_HPMODE = "*XRX4230MRP";
    public static final String PROPERTY_VALUE_PRINTERMODEL_XEROX_4235_LASER_PRINTING_HPMODE = "*XRX4235";
    /**
     * This is the last model id.
     */
    public static final String PROPERTY_VALUE_PRINTERMODEL_XEROX_4700_II_COLOR_DOCUMENT_PRINTER_HPMODE = "*XRX4700II";

    /**
      * FeatureID
      */
    public static final int FEATUREID_NPTUI  = 1;

    /**
     * Mouse event types, used for mouse capture.
     */
    public static final int MOUSE_PRESSED = 1;
    /**
     * Event types run 1 to 3. Zero is not a mouse event.
     */
    public static final int MOUSE_DRAGGED = 2;
    public static final int MOUSE_RELEASED = 3;

    /**
     * Modifier masks, used for mouse capture.
     */
    public static final int MODIFIERS_LEFT_MASK = 1;
    /**
     * The masks are distinct powers of two and may be combined. For example, a shift plus left
     * press is 8 | 1 = 9.
     */
    public static final int MODIFIERS_MIDDLE_MASK = 2;
    /**
     * Value 4. Test with (modifiers & MODIFIERS_RIGHT_MASK) != 0, not ==, because other bits may
     * be set.
     */
    public static final int MODIFIERS_RIGHT_MASK = 4;
    /**
     * Shift sits above the three button bits. A value of 8 alone means shift with no button.
     */
    public static final int MODIFIERS_SHIFT_MASK = 8;

}
