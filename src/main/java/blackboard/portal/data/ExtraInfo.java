/*
 * Keeps a table of extra attributes keyed by String and converts it to and from XML. Each entry
 * becomes a property child of an ExtraInfo element, with key and type attributes. String values
 * are written as text with type String; any other value is Java-serialized, Base64-encoded and
 * given type Object. fromExternalString parses the text into a Document and passes its root to
 * fromElement, which reverses the mapping child by child. Failures in these conversions are
 * rethrown as RuntimeException carrying only the cause's message.
 */
package blackboard.portal.data;

import blackboard.util.Base64Codec;
import blackboard.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * management class for object attributes that are not defined in the base class
 * the implementation uses a hash table to store key/value pairs
 **/
public class ExtraInfo
{
	/**
	 * Hashtable rejects null keys and values, so storing null through either setter throws
	 * NullPointerException. Keys are cast to String while enumerating, so only String keys are
	 * expected.
	 */
	private Hashtable _htExtraInfo = new Hashtable();

	public String getValue(String key)
	{
		// Returns null for an absent key, but throws ClassCastException if the key holds a
		// non-String object stored through setObjectValue.
		return (String) getObjectValue(key);
	}

	public void setValue(String key, String value)
	{
		setObjectValue(key, value);
	}
	
	public Object getObjectValue(String key)
	{
		return _htExtraInfo.get(key);
	}
	
	public void setObjectValue(String key, Object value)
	{
		_htExtraInfo.put(key, value);
	}

	public void clearEntry(String key)
	{
		_htExtraInfo.remove(key);
	}
	
	public void clearAll()
	{
		String key = null;
		Enumeration e = _htExtraInfo.keys();
		
		while (e.hasMoreElements())
		{
			key = (String)e.nextElement();
			_htExtraInfo.remove(key);
		}
		
		return;
	}

	/**
	 * Stores three strings and one Hashtable, then round-trips them through toExternalString and
	 * fromExternalString. A failure ends the method by returning, and the rebuilt ei2 is not
	 * inspected.
	 */
	public static void main(String[] args)
	{
		ExtraInfo ei = new ExtraInfo();
		ExtraInfo ei2 = new ExtraInfo();
		Hashtable tmp = new Hashtable();
		tmp.put("itworks", "sogood");
		ei.setValue("blah", "blahvalue");
		ei.setValue("bambam1", "pebbles");
		ei.setValue("bambam2", "pebbles");
		ei.setObjectValue("objTest", tmp);
		String strOut = null;
		String strFrom = null;

		try
		{
			strOut = ei.toExternalString();
			strFrom = strOut;
		}
		catch (Exception exc)
		{
			return;
		}

		try
		{
			ei2 = ExtraInfo.fromExternalString(strFrom);
		}
		catch (Exception exc)
		{
			return;
		}
	}

	static public ExtraInfo fromElement(Element elem)
	{
		ExtraInfo ei = new ExtraInfo();
		// Reads from element children; the loop below skips whitespace text nodes because they
		// have no attributes.
		org.w3c.dom.NodeList nodeList = elem.getChildNodes();
		org.w3c.dom.Node node = null;

		for (int nLoop = 0; nLoop < nodeList.getLength(); nLoop++)
		{
			try
			{
				org.w3c.dom.Node theNode = nodeList.item(nLoop);

				if (theNode.hasAttributes())
				{
					org.w3c.dom.Element anElement = (org.w3c.dom.Element) theNode;
					String strKey = anElement.getAttribute("key");
					String strType = anElement.getAttribute("type");
					String strValue = XmlUtil.getElementValue(anElement);
					java.io.InputStream is;
					java.io.ObjectInputStream objInputStream;
					Object objValue;

					// Any type other than "string", compared ignoring case, is treated as a
					// Base64-encoded serialized object. A missing type attribute reads as "" and
					// so takes this path too.
					if (!strType.equalsIgnoreCase("string"))
					{
						is = new java.io.ByteArrayInputStream(Base64Codec.decodeString(strValue));
						objInputStream = new java.io.ObjectInputStream(is);
						objValue = objInputStream.readObject();
						ei._htExtraInfo.put(strKey, objValue);
					}
					else
						ei._htExtraInfo.put(strKey, strValue);
				}
			}
			catch (Exception e)
			{
				// The first child that fails aborts the whole load, and only the cause's message
				// is kept.
				throw new RuntimeException(e.getMessage());
			}

		}
		
		return ei;
	}
	
	/**
	 * Creates an ExtraInfo object from an xml string.
	 *
	 * @param str   an xml string.
	 */
	static public ExtraInfo fromExternalString(String str)
	{
		try
		{
			org.w3c.dom.Document document = null;

			// we pass the string of xmldata and get a Document object from the
			// passed in string
			document = XmlUtil.createDocFromString(str);

			// The root's name is not checked; fromElement reads whatever children it has.
			Element docElement = document.getDocumentElement();

			return ExtraInfo.fromElement(docElement);
		}
		catch (Exception exception)
		{
			throw new RuntimeException(exception.getMessage());
		}
	}

	/**
	 * Creates an xml representation of an ExtraInfo object.
	 *
	 * @return   the generated xml as a string.
	 */
	public String toExternalString()
	{
		try
		{
			return XmlUtil.createEncodedStringFromDoc(toXmlDocument(), "UTF-8");
		}
		catch (Exception exc)
		{
			throw new RuntimeException(exc.getMessage());
		}
	}

	/**
	 * Returns an ExtraInfo element, created with the supplied Document,
	 * holding one property child per entry.
	 * @param document
	 * @return
	 */
	public Element toXmlElement(Document document)
	{
		try
		{
			// Builds the same structure as toXmlDocument, but the root is created with the
			// caller's document and is not appended to it; the caller must place it.
			String strRootElement = "ExtraInfo";
			Element rootElement = document.createElement(strRootElement);
			String key = null;
			Object value = null;
			String strEncodedValue = null;
			String strTypeAttribute = null;

			Enumeration e = _htExtraInfo.keys();
			while (e.hasMoreElements())
			{
				key = (String)e.nextElement();
				value = _htExtraInfo.get(key);

				strEncodedValue = "";
				// Written as "String"; fromElement compares ignoring case, so this matches its
				// "string" test.
				strTypeAttribute = "String";

				// A non-String value must be Serializable, or writeObject throws
				// NotSerializableException, which surfaces as a RuntimeException.
				if (!(value instanceof String))
				{
					strTypeAttribute = "Object";
					java.io.ByteArrayOutputStream bytOstream = new java.io.ByteArrayOutputStream();
					java.io.ObjectOutputStream objOstream = new java.io.ObjectOutputStream(bytOstream);

					objOstream.writeObject(value);
					objOstream.flush();
					// Closing flushes the stream, so the byte array holds the complete serialized
					// form before it is encoded.
					objOstream.close();

					try
					{
						strEncodedValue = Base64Codec.encode(bytOstream.toByteArray());
					}
					catch (Exception exc)
					{
						throw new RuntimeException(exc.getMessage());
					}
				}
				else
					strEncodedValue = value.toString();

				Element currentElement = XmlUtil.buildChildElement(document, rootElement, "property", strEncodedValue);
				currentElement.setAttribute("key", key);
				currentElement.setAttribute("type", strTypeAttribute);
			}
			

			return rootElement;
		}
		catch (Exception exc)
		{
			throw new RuntimeException(exc.getMessage());
		}
	}
	
	/**
	 * Returns an XmlDocument representation for this object.  The document's
	 * ExtraInfo root element holds one property child per entry.
	 * @return
	 */
	public Document toXmlDocument()
	{
		String strRootElement = "ExtraInfo";
		
		try
		{
			// Creates the document with no namespace and no doctype; the ExtraInfo root element is
			// created along with it.
			Document document = DOMImplementationImpl.getDOMImplementation().createDocument(null, strRootElement, null);
			Element rootElement = document.getDocumentElement();
			String key = null;
			Object value = null;
			String strEncodedValue = null;
			String strTypeAttribute = null;

			// Properties are emitted in the Hashtable's enumeration order, not insertion order.
			Enumeration e = _htExtraInfo.keys();
			while (e.hasMoreElements())
			{
				key = (String)e.nextElement();
				value = _htExtraInfo.get(key);

				strEncodedValue = "";
				strTypeAttribute = "String";

				if (!(value instanceof String))
				{
					strTypeAttribute = "Object";
					java.io.ByteArrayOutputStream bytOstream = new java.io.ByteArrayOutputStream();
					java.io.ObjectOutputStream objOstream = new java.io.ObjectOutputStream(bytOstream);

					objOstream.writeObject(value);
					objOstream.flush();
					objOstream.close();

					try
					{
						strEncodedValue = Base64Codec.encode(bytOstream.toByteArray());
					}
					catch (Exception exc)
					{
						throw new RuntimeException(exc.getMessage());
					}
				}
				else
					strEncodedValue = value.toString();

				Element currentElement = XmlUtil.buildChildElement(document, rootElement, "property", strEncodedValue);
				currentElement.setAttribute("key", key);
				currentElement.setAttribute("type", strTypeAttribute);

			}

			return document;
		}
		catch (Exception exc)
		{
			throw new RuntimeException(exc.getMessage());
		}
	}
	
	public Enumeration getKeys()
	{
		// Returns the table's own key enumeration, without making a copy.
		return _htExtraInfo.keys();
	}

}
