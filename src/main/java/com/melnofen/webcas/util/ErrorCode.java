/*
 * Maps error-code strings to user-facing messages held in a static table. The codes can be looked
 * up directly or from a request's "ec" parameter.
 */
package com.melnofen.webcas.util;

import java.util.Hashtable;

import javax.servlet.ServletRequest;

public class ErrorCode 
{
  private static Hashtable ht = new Hashtable();

  static {
    ht.put("NOT_VALID_USER", "Not a valid user, please contact the administrator to set up a login");
    ht.put("NOT_VALID_PASS", "Not a valid password, please enter again");
  }

	static public String getEC(String ec)
	{
		return (String) ht.get(ec);
	}
	
	/**
	 * Returns null when the request has no "ec" parameter; an unknown code such as "X" yields
	 * "Unknown Error CodeX", with no space.
	 */
	static public String getEC(ServletRequest req)
	{
		String ec = req.getParameter("ec");
		String msg = null;
		if (ec != null)
		{			
			msg = (String) ht.get(ec);
			if (msg == null)
			{
				msg = "Unknown Error Code" + ec;
			}
			return msg;
		}
		return null;
	}
	
}
