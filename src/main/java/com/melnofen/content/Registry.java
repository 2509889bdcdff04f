package com.melnofen.content;

import com.melnofen.exceptions.ValidationException;
import com.melnofen.exceptions.ValidationWarning;
import com.melnofen.util.DataValidation;

import java.util.Enumeration;
import java.util.Properties;

/**
* This class represents a Registry.  A Registry stores data that is specific
* to the level of the Registry (Course, File, User).
*
* A Registry has a type and a dictionary of key/value pairs.  Types are enumerated
* in RegistryType.java.
*/
public class Registry
{

	/**
	 * The type is not checked here. An out-of-range value such as 5 is accepted and is only
	 * reported when validate() runs.
	 */
	public Registry(int nType) { _nType = nType; }

	/**
	* Verifies that the object is correctly formed.
	* Throws a ValidationException with the appropriate warnings if the verification fails.
	* @throws ValidationException
	*/
	public void validate() throws ValidationException {

		// Warnings are collected first so that every failed check can be reported together in one
		// exception.
		ValidationException ve = new ValidationException();

		// Type must be a valid RegistryType
		if (!DataValidation.isValidInteger(_nType, RegistryType.MIN_TYPE, RegistryType.MAX_TYPE)) {
			// The range is RegistryType.MIN_TYPE to MAX_TYPE, which is 0 to 2. INVALID (-1), as
			// returned by a failed parseType, falls outside it.
			ve.addWarning(new ValidationWarning(
				"Field required range exceeded.",
				"Registry Type must be a valid RegistryType field"));
		}

		// if we logged any warnings then throw the exception
		if (ve.getWarnings().size() > 0) {
			throw ve;
		}
	}


	/* ------------- Registry Accessor Methods ---------------------------- */
	/** Returns the type of the Registry */
	public int getType() { return _nType; }

	/** Returns the value of the specified key */
	public String getKey(String key) { return _props.getProperty(key); }

	/** Sets the value of the specified key */
	public void setKey(String key, String val) { _props.put(key, val); }

	/** Return an enumeration of the keys in the Registry */
	public Enumeration keys() { return _props.keys(); }

	/**
	* Returns all keys and values as a String
	*/
	public String toString() {
		StringBuffer strMessage = new StringBuffer();
		String strLineSep = System.getProperty("line.separator");

		// Keys come out in the hash table's order, not the order in which they were set.
		Enumeration keys = keys();
		while (keys.hasMoreElements()) {
			// The cast relies on every key being a String, which is how setKey stores them.
			String strKey = (String) keys.nextElement();
			strMessage.append("key: " + strKey + " value: " + getKey(strKey) + strLineSep);
		}
		return strMessage.toString();
	}

	/* ----------- Registry Attributes ---------- */
	Properties _props = new Properties();
	int _nType = RegistryType.DEFAULT;

	/* ---------- Registry Keys ------------- */
	public static final String ALIGNMENT = "alignment";
	public static final String ALTTEXT = "alttext";
	public static final String AUTO_START = "autostart";
	public static final String BORDER = "border";
	public static final String CONTROLS = "controls";
	public static final String ENTRY_POINT = "entry_point";
	public static final String HEIGHT = "height";
	public static final String HYPERLINK = "hyperlink";
	public static final String LAUNCH_IN_NEW_WINDOW = "launchinnewwindow";
	public static final String LINK_NAME = "link_name";
	public static final String LOOP = "loop";
	public static final String PATH_TO_CONTENT = "pathtocontent";
	public static final String PLACEMENT = "placement";
	public static final String WIDTH = "width";
}
