package com.fentaza.iConnect.jehll;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * Mnemonics
 * 
 * Provides mapping between low-level mnemonics and their high-level action keys.
 * 
 */
public class Mnemonics
{
    public final static String HLL_RTAB     = "@B"; // previous tab
    public final static String HLL_CLEAR    = "@C"; // clear
    public final static String HLL_DELETE   = "@D"; // delete char
    public final static String HLL_ENTER    = "@E"; // enter / return key
    public final static String HLL_ERSEOF   = "@F"; // delete to end of field
    public final static String HLL_INSERT   = "@I"; // toggle insert mode
    public final static String HLL_CURLT    = "@L"; // cursor left
    public final static String HLL_NL       = "@N"; // new line
    public final static String HLL_PRINT    = "@P"; // print
    public final static String HLL_RESET    = "@R"; // reset
    public final static String HLL_TAB      = "@T"; // tab
    public final static String HLL_CURUP    = "@U"; // cursor up
    public final static String HLL_CURDN    = "@V"; // cursor down
    public final static String HLL_CURRT    = "@Z"; // cursor right
    public final static String HLL_HOME     = "@0"; // home
    public final static String HLL_PF1      = "@1"; // function key 1
    public final static String HLL_PF2      = "@2"; // function key 2
    public final static String HLL_PF3      = "@3"; // function key 3
    public final static String HLL_PF4      = "@4"; // function key 4
    public final static String HLL_PF5      = "@5"; // function key 5
    public final static String HLL_PF6      = "@6"; // function key 6
    public final static String HLL_PF7      = "@7"; // function key 7
    public final static String HLL_PF8      = "@8"; // function key 8
    public final static String HLL_PF9      = "@9"; // function key 9
    public final static String HLL_PF10     = "@a"; // function key 10
    public final static String HLL_PF11     = "@b"; // function key 11
    public final static String HLL_PF12     = "@c"; // function key 12
    public final static String HLL_PF13     = "@d"; // function key 13
    public final static String HLL_PF14     = "@e"; // function key 14
    public final static String HLL_PF15     = "@f"; // function key 15
    public final static String HLL_PF16     = "@g"; // function key 16
    public final static String HLL_PF17     = "@h"; // function key 17
    public final static String HLL_PF18     = "@i"; // function key 18
    public final static String HLL_PF19     = "@j"; // function key 19
    public final static String HLL_PF20     = "@k"; // function key 20
    public final static String HLL_PF21     = "@l"; // function key 21
    public final static String HLL_PF22     = "@m"; // function key 22
    public final static String HLL_PF23     = "@n"; // function key 23
    public final static String HLL_PF24     = "@o"; // function key 24
    public final static String HLL_PA1      = "@x"; // program attention key 1
    public final static String HLL_PA2      = "@y"; // program attention key 2
    public final static String HLL_PA3      = "@z"; // program attention key 3
    /**
     * Four-character mnemonics are single keys, looked up whole and not as two separate mnemonics.
     */
    public final static String HLL_ERSINP   = "@A@F"; // erase input
    public final static String HLL_SYSRQ    = "@A@H"; // system request
    public final static String HLL_CURSEL   = "@A@J"; // cursor select
    public final static String HLL_ATTN     = "@A@Q"; // attention
    public final static String HLL_EH_RV    = "@A@9"; // extended highlighting values
    public final static String HLL_EH_US    = "@A@b"; // extended highlighting values
    public final static String HLL_EH_DF    = "@A@c"; // extended highlighting values
    public final static String HLL_CO_RED   = "@A@d"; // color key
    public final static String HLL_CO_PIN   = "@A@e"; // color key
    public final static String HLL_CO_GRE   = "@A@f"; // color key
    public final static String HLL_CO_YEL   = "@A@g"; // color key
    public final static String HLL_CO_BLU   = "@A@h"; // color key
    public final static String HLL_CO_TUR   = "@A@i"; // color key
    public final static String HLL_CO_WHI   = "@A@j"; // color key
    public final static String HLL_CO_DF    = "@A@l"; // color key
    public final static String HLL_BS        = "@<"; // backspace
    public final static String HLL_DUP       = "@S@x"; // dup character
    public final static String HLL_FM        = "@S@y"; // field mark
    
    // use hash table to provide association between mnemonic values
    // and their action key values
    private static Hashtable actionKeys = new Hashtable();
    /**
     * The table fills once when the class loads; each mnemonic maps to one action key value.
     */
    static
    {
        // clear hash table
        actionKeys.clear();
        // populate mapping mnemonic / action key values
        actionKeys.put(HLL_RTAB,   new Integer(64));
        // Every action key value appears once, so the reverse lookup in getMnemonicValue finds a
        // single mnemonic.
        actionKeys.put(HLL_CLEAR,  new Integer(6));
        actionKeys.put(HLL_DELETE, new Integer(70));
        actionKeys.put(HLL_ENTER,  new Integer(11));
        actionKeys.put(HLL_ERSEOF, new Integer(7));
        actionKeys.put(HLL_INSERT, new Integer(69));
        actionKeys.put(HLL_CURLT,  new Integer(66));
        actionKeys.put(HLL_NL,  new Integer(12));
        actionKeys.put(HLL_PRINT,  new Integer(86));
        actionKeys.put(HLL_RESET,  new Integer(10));
        actionKeys.put(HLL_TAB,  new Integer(62));
        actionKeys.put(HLL_CURUP,  new Integer(68));
        actionKeys.put(HLL_CURDN,  new Integer(67));
        actionKeys.put(HLL_CURRT,  new Integer(65));
        actionKeys.put(HLL_HOME,  new Integer(63));
        actionKeys.put(HLL_PF1,  new Integer(15));
        actionKeys.put(HLL_PF2,  new Integer(16));
        actionKeys.put(HLL_PF3,  new Integer(17));
        actionKeys.put(HLL_PF4,  new Integer(18));
        actionKeys.put(HLL_PF5,  new Integer(19));
        actionKeys.put(HLL_PF6,  new Integer(20));
        actionKeys.put(HLL_PF7,  new Integer(21));
        actionKeys.put(HLL_PF8,  new Integer(22));
        actionKeys.put(HLL_PF9,  new Integer(23));
        actionKeys.put(HLL_PF10,  new Integer(24));
        actionKeys.put(HLL_PF11,  new Integer(25));
        actionKeys.put(HLL_PF12,  new Integer(26));
        actionKeys.put(HLL_PF13,  new Integer(27));
        actionKeys.put(HLL_PF14,  new Integer(28));
        actionKeys.put(HLL_PF15,  new Integer(29));
        actionKeys.put(HLL_PF16,  new Integer(30));
        actionKeys.put(HLL_PF17,  new Integer(31));
        actionKeys.put(HLL_PF18,  new Integer(32));
        actionKeys.put(HLL_PF19,  new Integer(33));
        actionKeys.put(HLL_PF20,  new Integer(34));
        actionKeys.put(HLL_PF21,  new Integer(35));
        actionKeys.put(HLL_PF22,  new Integer(36));
        actionKeys.put(HLL_PF23,  new Integer(37));
        actionKeys.put(HLL_PF24,  new Integer(38));
        actionKeys.put(HLL_PA1,  new Integer(0));
        actionKeys.put(HLL_PA2,  new Integer(1));
        actionKeys.put(HLL_PA3,  new Integer(39));
        actionKeys.put(HLL_ERSINP,  new Integer(9));
        actionKeys.put(HLL_SYSRQ,  new Integer(5));
        actionKeys.put(HLL_CURSEL,  new Integer(8));
        actionKeys.put(HLL_ATTN,  new Integer(4));
        actionKeys.put(HLL_EH_RV,  new Integer(43));
        actionKeys.put(HLL_EH_US,  new Integer(44));
        actionKeys.put(HLL_EH_DF,  new Integer(41));
        actionKeys.put(HLL_CO_RED,  new Integer(47));
        actionKeys.put(HLL_CO_PIN,  new Integer(48));
        actionKeys.put(HLL_CO_GRE,  new Integer(49));
        actionKeys.put(HLL_CO_YEL,  new Integer(51));
        actionKeys.put(HLL_CO_BLU,  new Integer(46));
        actionKeys.put(HLL_CO_TUR,  new Integer(50));
        actionKeys.put(HLL_CO_WHI,  new Integer(52));
        actionKeys.put(HLL_CO_DF,  new Integer(45));
        actionKeys.put(HLL_BS,  new Integer(61));
        actionKeys.put(HLL_DUP,  new Integer(2));
        actionKeys.put(HLL_FM,  new Integer(3));
    }
    
    /**
     * getActionKeyValue
     * 
     * Retrieves the high-level action key equivalent for the specified low-level mnemonic.
     * 
     * @param strMnemonic low-level mnemonic to retrieve its corresponding action key value for
     * @return action key value, or -1 if the mnemonic is unknown
     */
    public static int getActionKeyValue(String strMnemonic)
    {
        int rc;
        
        //  retrieve corresponding action key value from hash table
        Integer objInt = (Integer) actionKeys.get(strMnemonic);
        // A null or unknown mnemonic returns -1 rather than throwing, since Hashtable.get with a
        // missing key returns null.
        if(objInt == null)
        {
            //bad mnemonic... can't find it in the hashtable
            rc = -1;
        }
        else
        {
            rc = objInt.intValue();
        }
        
        return rc;
    }
    
    /**
     * getMnemonicValue
     * 
     * Retrieves the low-level mnemonic equivalent for the specified high-level action key value.
     * 
     * @param actionKey action key value to retrieve its corresponding mnemonic for
     * @return mnemonic, or an empty string if the action key is unknown
     */
    public static String getMnemonicValue(int actionKey)
    {
        // use enumeration to locate value and corresponding mnemonic in hash table
        Enumeration enumeration = Mnemonics.actionKeys.keys();
        // Linear scan of about 60 entries; the first match is returned, and Hashtable gives no
        // guaranteed order.
        while(enumeration.hasMoreElements())
        {
            String key = (String)enumeration.nextElement();
            Integer objInt = (Integer) Mnemonics.actionKeys.get(key);
            if (objInt.intValue() == actionKey)
            {
                //the action key passed in is found in hash table
                return new String(key);
            }
        }
        
        //action key value parameter is not found in the hashtable
        return new String();
    }
    
}
