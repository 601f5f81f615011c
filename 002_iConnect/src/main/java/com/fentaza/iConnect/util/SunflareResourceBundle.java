/*
 * Finds localized ListResourceBundle subclasses by class name and formats their strings. getBundle
 * builds the name "<package>.res.<SimpleName>_<lang>" from a class and tries the default locale's
 * language first. If that fails, it tries each code in supportedLocales in turn. The static
 * getString overloads load a bundle on every call. When arguments are given, they run the text
 * through MessageFormat after doubling single quotes so those quotes come out literally. The
 * getStringFromName variants first load the class from its name and return null when that fails.
 */
package com.fentaza.iConnect.util;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Locale;

public abstract class SunflareResourceBundle extends ListResourceBundle
{
    /**
     * Order matters: getBundleFromSupportedLocale returns the first of these that loads, so the
     * first entry has the highest fallback priority. The array is public and not final.
     */
    public static String [] supportedLocales = {"en", "fr", "de", "it", "es"};
    public static final SunflareResourceBundle getBundle( Class cls )
    {
        try
        {
            // First, attempt to get the bundle for the 2 character language code of the default locale.
            String clsStr = cls.getName();
            int idx = clsStr.lastIndexOf('.');
            // Worked example: class com.x.Foo with default language "fr" gives "com.x" + ".res" +
            // ".Foo" + "_fr" = com.x.res.Foo_fr. substring(idx) keeps the leading dot.
            clsStr = clsStr.substring(0, idx) + ".res" + clsStr.substring(idx) + "_" + Locale.getDefault().getLanguage();

            cls = Class.forName(clsStr);
            return (SunflareResourceBundle)cls.newInstance();
        }
        catch ( Exception e )
        {
            // Any failure to load or instantiate the default-language bundle ends up here. The
            // exception goes to Debug.assert_ only when no supported-language bundle exists
            // either, and then null is returned.
            SunflareResourceBundle b = getBundleFromSupportedLocale(cls);
            if( b == null )
            {
                Debug.assert_(e);
            }
            return b;
        }
    }
    
    // Bundles are looked up as <package>.res.<ClassName>_zz 
    // where zz is the 2 character language code.
    
    // try looking for each of the supported language codes.
    private static final SunflareResourceBundle getBundleFromSupportedLocale( Class cls )
    {
        String clsStr = cls.getName();

        int idx = clsStr.lastIndexOf('.');
        // The name ends in "_" so each loop pass only appends a two-letter code.
        clsStr = clsStr.substring(0, idx) + ".res" + clsStr.substring(idx) + "_";

        Class c;
        
        for( int i = 0;i < supportedLocales.length;i++ )
        {
            try
            {
                c = Class.forName(clsStr + supportedLocales[i]);
                return (SunflareResourceBundle)c.newInstance();
            }
            catch( Exception e )
            {
                // No bundle for this language code.  Let's try another
            }
        }
        return null;
    }
        
    /**
     * No caching: each call runs the full class lookup and creates a new bundle instance.
     */
    public static final String getString( String id, Class cls )
    {
        SunflareResourceBundle bndl = getBundle(cls);;
        return bndl.getString(id);
    }

    public final String getString( String s, Object[] messageArguments)
    {
		String rettVal = getString( s );
		// With null arguments the raw text comes back untouched, so braces and quotes are not
		// interpreted.
		if( messageArguments == null )
		{
		    return rettVal;
		}
		return substituteMsg( rettVal, messageArguments );
    }

    public static final String getString( String id, Class cls, Object[] messageArguments )
    {
        SunflareResourceBundle bndl = getBundle(cls);;
        String rettVal = bndl.getString(id);
        if( messageArguments == null )
        {
            return rettVal;
        }
        return substituteMsg( rettVal, messageArguments );
    }

    /**
     * Returns null after reporting to Debug.assert_ if clsName cannot be loaded or the lookup
     * throws.
     */
    public static final String getStringFromName( String id, String clsName, Object[] messageArguments )
    {
        try
        {
            Class cls = Class.forName( clsName );
            
            return getString(id, cls, messageArguments);
        }
        catch ( Exception e )
        {
            Debug.assert_(e);
        }
        return null;
    }

    public static final String getStringFromName( String id, String clsName )
    {
        try 
        {
            Class cls = Class.forName( clsName );
            return getString(id, cls);
        }
        catch ( Exception e )
        {
            Debug.assert_(e);
        }
        return null;
    }

    private static String substituteMsg( String msg, Object arguments[] )
    {
        // Text without any apostrophe needs no escaping and goes straight to MessageFormat.
        if( msg.indexOf('\'') == -1 )
        {
            return MessageFormat.format( msg, arguments );
        }

        // automatically substitute ' with '' so MessageFormat keeps it literally
        StringBuffer newString = new StringBuffer(msg);
        int lastIndex = msg.length();
        int i;
        do
        {
            // The scan runs backwards so each insertion only shifts characters after it, which the
            // scan has already passed. Worked example: "it's {0}" finds the quote at 2, inserts to
            // give "it''s {0}", and sets lastIndex to 1. The next search finds none, so
            // MessageFormat prints "it's" plus the argument. An existing "''" becomes "''''",
            // which also prints literally.
            i = msg.lastIndexOf('\'', lastIndex);
            if (i != -1)
            {
                newString = newString.insert(i, '\'');
                // Skipping one position past the found quote avoids finding it again. A quote at
                // index 0 sets lastIndex to -1 and ends the loop.
                lastIndex = i - 1;
            }
        }
        while (i != -1 && lastIndex >= 0);
        return MessageFormat.format( newString.toString(), arguments );
    }
}
