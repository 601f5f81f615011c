package com.fentaza.iConnect.util;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Locale;

/**
*  Resource bundle looked up in the "res" subpackage of a class, with
*  MessageFormat substitution support.
**/

public abstract class SunflareResourceBundle extends ListResourceBundle {

  /** Each out-of-the-box bundle should support the following locales.
  */
	public static String[] supportedLocales = {"en", "fr", "de", "it", "es"};

  /** Returns a bundle corresponding to the requested locale. If one
  is not found return the first available supported locale (English first). 
  @param cl takes the package where class is and resource bundles
  are assumed to be in a subpackage named res.
  @exception RuntimeException if no bundle exists.  
  */
  public static final SunflareResourceBundle getBundle(Class cl)
  { 
    try
    {
      String className = cl.getName();
      int i = className.lastIndexOf('.');
      // For example, a.b.Msgs with default language "fr" becomes a.b.res.Msgs_fr. A class in the
      // default package has no dot, so the substring call throws and the fallback path is taken.
      className = className.substring(0,i)+".res"+className.substring(i)+
                  "_"+Locale.getDefault().getLanguage();

      cl =  Class.forName(className);  
      return (SunflareResourceBundle)(cl.newInstance());
    }
    catch (Exception e) {
	    // If no bundle can be loaded for any supported locale, myAssert throws with the first
	    // exception.
	    SunflareResourceBundle srb = getBundleFromSupportedLocale(cl);
	    if (srb == null)
	      Debug.myAssert(e);
	    return srb;
		}
  }

  private static final SunflareResourceBundle getBundleFromSupportedLocale(
    Class cl)
  {
    String className = cl.getName();
    int i = className.lastIndexOf('.');
    className = className.substring(0,i)+".res"+className.substring(i)+
                "_";

    Class cl2;
    // Locales are tried in the order of supportedLocales, so English wins when several exist.
    for (i=0; i<supportedLocales.length; i++)
	  {
	    try
	    {
        cl2 =  Class.forName(className+supportedLocales[i]);  
        return (SunflareResourceBundle)(cl2.newInstance());
      }
      catch (Exception e)
      {
      }
	  }
	  return null;

  }

  /** Gets a string for a key. If the bundle does not exist throws
  * a RuntimeException
  @param key string identifer
  @param cl Finds the bundle out of the package hierachy.
  */
  public static final String getString(String key, Class cl) 
  { 
    SunflareResourceBundle b = getBundle(cl);
    return b.getString(key);
  }
  
  public final String getString(String key, Object[] subs) 
  { 
    String msg = getString(key);
	// With null subs the raw string is returned unformatted, so its quotes and braces are not
	// processed.
	return (subs==null ? msg : substituteMsg(msg, subs));
  }

   public static final String getString(String key, Class cl, Object[] subs)
  { 
    SunflareResourceBundle b = getBundle(cl);
    String msg = b.getString(key);
	return (subs==null ? msg : substituteMsg(msg, subs));
  }

  public static final String getStringFromName(String key, String className, Object[] subs)
  {
    try
    {
      Class cl = Class.forName(className);
	  return SunflareResourceBundle.getString(key, cl, subs);
	}
	catch (Exception e)
	{
	  Debug.myAssert(e);
	  return null;
	}
  }

 public static final String getStringFromName(String key, String className)
  {
    try
    {
      Class cl = Class.forName(className);
	  return SunflareResourceBundle.getString(key, cl);
	}
	catch (Exception e)
	{
	  Debug.myAssert(e);
	  return null;
	}
  }

  // doubles every single quote so that MessageFormat keeps it literally
  private static String substituteMsg(String messagePattern, Object[] subs)
  {
	// Without quotes the pattern is formatted unchanged; otherwise each quote is doubled so
	// MessageFormat prints it literally and does not start a quoted section.
	if (messagePattern.indexOf('\'') == -1)
	{
	   return (MessageFormat.format(messagePattern, subs));
	}
	else
	{
	  StringBuffer sbMsgPat = new StringBuffer(messagePattern);
	  
	  int pos = messagePattern.length();
	  do
	  {
	    // Scanning from the end backwards means that inserting a quote does not shift positions
	    // still to be visited.
	    pos = messagePattern.lastIndexOf('\'', pos);
	    if (pos != -1)
	    {
	      sbMsgPat = sbMsgPat.insert(pos, '\'');
	    }
	    pos -= 1;
	  } while (pos != -1 && pos >= 0);

	  return (MessageFormat.format(sbMsgPat.toString(), subs));
	}
  }

}
