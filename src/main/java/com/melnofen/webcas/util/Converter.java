/*
 * Static helpers that convert values for display or parsing. They format floats to two decimals,
 * parse non-negative integers with -1 as the failure value, hash strings to MD5 hex, strip
 * backslashes, replace substrings and split strings into tokens.
 */
package com.melnofen.webcas.util;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Converter 
{
	static public Float reformatDollar(Float value)
	{
		if ( value == null )
		{
			return null;
		}
	
		// US symbols keep the decimal separator a '.', so `Float.valueOf` can parse the result;
		// for example 3.14159 gives "3.14", then 3.14f.
		DecimalFormat dformat = new DecimalFormat("0.00", new java.text.DecimalFormatSymbols(java.util.Locale.US));
		return Float.valueOf(dformat.format(value));
	}

	static public String reformatDollarToString(Float value)
	{
		if ( value == null )
		{
			return null;
		}
	
		// Uses the default locale's symbols, so the separator depends on the JVM's locale.
		DecimalFormat dformat = new DecimalFormat("0.00");
		return dformat.format(value);
	}

	static public String reformatPercentToString(Float value)
	{
		if ( value == null )
		{
			return null;
		}
	
		DecimalFormat dformat = new DecimalFormat("0.00");
		return dformat.format(value);
	}


	/**
	 * Returns -1 for null, non-numeric or negative input, since `parseInt(null)` also throws
	 * `NumberFormatException`; "0" gives 0 and "-5" gives -1.
	 */
	static public int parsePositiveNumber(String str_num)
	{
		int num = -1;
		try
		{
			num = Integer.parseInt(str_num);
			if ( num < 0 )
			{
				num = -1;
			}
		} catch (NumberFormatException e) {
			num = -1;
		}

		return num;
	}

	static public String toHexString(String in)
	{
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance("MD5");
		} catch( Exception e ) {
			LogWriter.logError("Error getting MessageDigest MD5 " + e);
			return null;
		}
		// `getBytes()` uses the platform's default charset, so non-ASCII input can hash
		// differently between machines.
		md.update( in.getBytes() );
    byte[] output = md.digest();
    StringBuffer hexString = new StringBuffer();
    for ( int i=0; i < output.length; i++)
    {
      String tmp = Long.toHexString(0xFF & output[i]).toUpperCase();
      // Pads single-digit bytes so each byte takes two characters; byte 0x0A gives "A", which
      // becomes "0A", and the whole digest becomes 32 uppercase hex characters.
      if ( tmp != null && tmp.length() == 1)
      {
      	hexString.append("0");
      }
      hexString.append(tmp);				
    }
    return hexString.toString();
	}
	
	static public String removeSlash(String s)
	{	
		if (s == null)
		{
			return s;
		}
		
		String r = "";
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) != '\\')
			{
				r = r + s.charAt(i);
			}
		}
		
		return r;
	}

	/**
	 * Replaces each occurrence of `tok` with `rep`, rebuilding the string each time. It moves
	 * `idx` past the inserted text so a `rep` containing `tok` is not matched again; for example,
	 * replace("a.b", "..", ".") gives "a..b". It stops after 10000 replacements.
	 */
	static public String replace(String source, String rep, String tok)
	{
		if((rep == null) || rep.equals(tok))
		{
			return source;
		}

		int safty = 0;
		StringBuffer sb = null;
		int idx = 0;
		while(true)
		{
			sb = new StringBuffer();
			idx = source.indexOf(tok, idx);
			if((idx == -1) || safty > 10000)
			{
				break;
			}
			sb.append(source.substring(0, idx));
			sb.append(rep);
			sb.append(source.substring(idx + tok.length(), source.length()));
			source = sb.toString();
			idx += rep.length();
			safty++;
		}

		return source;
	}
	
	static public Enumeration split(String source, String tok)
	{
		if ( source == null )
		{
			return null;
		}
		
		if ( tok == null )
		{
			tok = " ";
		}
		Vector result = new Vector();
		// `StringTokenizer` treats each character of `tok` as a delimiter and drops empty tokens,
		// so "a..b" split on "." yields "a" and "b".
		StringTokenizer st = new StringTokenizer(source, tok);
		while (st.hasMoreTokens()) 
		{
			result.add(st.nextToken(tok));
		}
		return result.elements();
	}

}
