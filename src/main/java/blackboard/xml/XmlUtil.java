package blackboard.xml;

import blackboard.base.BbEnum;
import blackboard.persist.Container;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtil
{
  static SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
/** The XML version.*/
  public static final String XML_VERSION   = "1.0";

  /** The XML encoding name.*/
  public static final String XML_ENCODING = "UTF-8";

  public static final String STR_XML_ATTR_VALUE = "value";

  public static final String XML_ATTR_PARAM = "property";
  public static final String XML_ATTR_NAME = "name";

    private static final String UNSET_ID_STR = Id.UNSET_ID.toExternalString();
  /**
    Creates a new Element node for the given Document object.  Any text that
    is specified will be made the child of the element
    @param doc The Document to attach this element to.
    @param strName The tag name of the element to create.
    @param strValue The text value for this element.
    @return The new Element object that may or may not have been attached to the
    given <code>Document</code> object.
  */
  public static final Element buildElement(Document doc, String strName, String strValue)
  {
    if ((strName != null) && (strName.length() != 0))
    {
      Element element = doc.createElement(strName);
      if ((strValue != null) && (strValue.length() > 0))
      {
        element.appendChild(doc.createTextNode(strValue));
      }

      return element;
    }

    return null;
  }

  /**
    Builds and returns a new empty Document ready for use.
    @return The new Document object that has no children.
  */
  public static final Document buildDocument()
  {
    return new DocumentImpl();
  }

  /**
    Creates a new Element node for the given Document object and child of the
    given element.  Any text that is specified will be made the child of the element
    @param doc The Document to attach this element to.
    @param parent The Element to attach this element to.
    @param strName The tag name of the element to create.
    @param strValue The text value for this element.
    @return The new Element object that may or may not have been attached to the
    given <code>Document</code> object.
  */
  public static final Element buildChildElement(Document doc, Element parent, String strName, String strValue)
  {
    Element child = buildElement(doc, strName, strValue);
    if (child != null)
    {
      parent.appendChild(child);
    }

    return child;
  }

  /**
    Builds an element that is has a 'value' attribute to store the value
    for known name value pairs.
    @param doc The Document to attach this element to
    @param strName The tag name to use for this element.
    @param strValue The value of the 'value' attribute for this element.
    @return The new Element
  */
  public static final Element buildValueElement(Document doc, String strName, String strValue)
  {
    if ((strName != null) && (strName.length() != 0))
    {
      Element element = doc.createElement(strName);

      if (strValue != null)
      {
        element.setAttribute(STR_XML_ATTR_VALUE, strValue);
      }
      else
      {
        element.setAttribute(STR_XML_ATTR_VALUE, "");
      }

      return element;
    }

    return null;
  }

  /**
    Builds a child value element using the given parent.
    @param doc The Document to attach this element to
    @param parent The parent the element to attach the child to.
    @param strName The tag name to use for this element.
    @param strValue The value of the 'value' attribute for this element.
    @return The new Element
    @see #buildValueElement
  */
  public static final Element buildChildValueElement(Document doc, Element parent, String strName, String strValue)
  {
    Element child = buildValueElement(doc, strName, strValue);
    if (child != null)
    {
      parent.appendChild(child);
    }

    return child;
  }

  /**
    Returns the first occurance of a child element by name using a recursive
    algorithm.
    @param element The parent to search.
    @param strName The tag name to search for.
    @return The first occurance of the named element if found or null.
  */
  public static final Element getFirstNamedElement(Element element, String strName)
  {
    NodeList nodeList = element.getElementsByTagName(strName);
    return (Element)nodeList.item(0);
  }

  /**
    Returns the first occurance of a child element by name.
    @param recurse When true will return the same data as
    getFirstNamedElement(Element,String) otherwise will only return children.
    @see #getFirstNamedElement(Element,String)
    @param element The parent to search.
    @param strName The tag name to search for.
    @return The first occurance of the named element if found or null.
  */
  public static final Element getFirstNamedElement(Element element, String strName, boolean recurse)
  {
    if (recurse == true)
    {
      return getFirstNamedElement(element, strName);
    }

    NodeList nodeList = element.getChildNodes();

    Node node = null;
    for (int i = 0; i < nodeList.getLength(); i++)
    {
      node = nodeList.item(i);
      if (node.getNodeType() == Node.ELEMENT_NODE)
      {
        if (node.getNodeName().equals(strName))
          return (Element)node;
      }
    }

    return null;
  }

  /**
    Concatenates the values of the Text and entity reference child nodes of an Element.
    @param element The Element object that contains the values
    @return The String representation of the values, trimmed
  */
  public static final String getElementValue(Element element)
  {
    StringBuffer strValue = new StringBuffer();
    Node node = null;
    Node tempNode = null;

    // Loop through all of the sub-nodes of the element node and process
    // the values that we are interested in.
    NodeList nodeList = element.getChildNodes();
    for (int nLoop = 0; nLoop < nodeList.getLength(); nLoop++)
    {
      node = nodeList.item(nLoop);

      switch (node.getNodeType())
      {
        case Node.TEXT_NODE:
          strValue.append(node.getNodeValue());
          break;

        case Node.ENTITY_REFERENCE_NODE:
          tempNode = node.getChildNodes().item(0);
          strValue.append(tempNode.getNodeValue());
          break;
      }
    } // for loop

    return strValue.toString().trim();
  }

  /**
    Retrieves the text value of the first named element found below the given parent.
    @param element The parent element that contains the named element.
    @param strName The element to find
    @return The first element's text value or "".
  */
  public static final String getElementValue(Element element, String strName)
  {
    Element findElement = getFirstNamedElement(element, strName);

    if (findElement != null)
    {
      return getElementValue(findElement);
    }

    return "";
  }

  /**
    Returns the first value element value.  This is used for value elements with the value
    attribute.  <br>
    Example:<br>
    &lt;MyElement value="MyValue"/&gt;
    @param element The element that contains the 'value' attribute value.
    @return The attribute value element value or "".
  */
  public static final String getValueElementValue(Element element)
  {
    String tmp = element.getAttribute(STR_XML_ATTR_VALUE);
    if (tmp != null)
    {
      tmp = tmp.trim();
    }
    else
    {
      tmp = "";
    }

    return tmp;
  }

  /**
    Retrieves the first Value element value.  This is used for value elements with the value
    attribute.  <br>
    Example:<br>
    &lt;MyElement value="MyValue"/&gt;
    @param element The parent element that contains the value element.
    @param strName The element to find
    @return The first element value or "".
  */
  public static final String getValueElementValue(Element element, String strName)
  {
    Element findElement = getFirstNamedElement(element, strName);

    if (findElement != null)
    {
      return getValueElementValue(findElement);
    }

    return "";
  }

  /**
    Retrieves all the 'value' attributes values for the named value
    elements in the given parent element.<br>
    Example:<br>
    -----------------<br>
    &lt;MyElement value="MyValue2"/&gt;<br>
    &lt;MyElement value="My Value1"/&gt;<br>
    &lt;MyElement value="MyValue"/&gt;<br>
    --------------------<br>
    Thei would return String[0] = MyValue2, String[1] = My Value1, etc
    NOTE:  This is used for value elements with the value
    attribute.

    @param element The parent element that contains the value element.
    @param childNodeName The element to find
    @return The 'value' attribute values of all matching elements.
   */
  public static final String[] getValueElementValues(Element element, String childNodeName)
  {

    NodeList list = element.getElementsByTagName(childNodeName);
    String[] vals = new String[list.getLength()];

    for (int i=0; i<list.getLength(); i++)
    {
      if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
      {
        Element l = (Element)list.item(i);
        vals[i] = l.getAttribute(STR_XML_ATTR_VALUE);
      }
    }

    return vals;
  }



  /**
    Will parse the attributes from an Element object and return
    them in a Properties object.<br>
    Example:<br>
    Here is what you might store for a set of property elements<br><br>
    &lt;property name="xyz" value="12"/&gt;<br>
    &lt;property name="xyz1" value="qwert"/&gt;<br>
    <br>
    Then you use this method to retrieve their values like this.<br><br>
    getProperties(element,"property")<br><br>
    Then you would be external to the values 'xyz' and '12', 'xyz1' and 'qwert'.  You can
    optionally pass the actual tag name of the value element as another parameter
    if you choose.<br><br>

    @param element The XML tag element that contains all the individual 'property' elements.
    @param childNodeName A tag name to use instead of the default(property).
    @return A Properties object with the loaded properties/values.
  */
  public static final Properties getProperties(Element element, String childNodeName)
  {
    Properties props = new Properties();

    NodeList list = element.getElementsByTagName(childNodeName);

    for (int i=0; i<list.getLength(); i++)
    {
      if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
      {
        Element l = (Element)list.item(i);
        String name = l.getAttribute(XML_ATTR_NAME);
        String value = l.getAttribute(STR_XML_ATTR_VALUE);
        props.setProperty(name, value);
      }
    }

    return props;
  }

  /**
    Will parse the attributes of the 'property' elements below an Element object
    and return them in a Properties object.
  */
  public static final Properties getProperties(Element element)
  {
    return getProperties(element, XML_ATTR_PARAM);
  }

  /**
    Utility routine that will "mege" two NodeList objects into a
    single Vector.
    @param nl1 The first NodeList object
    @param nl2 The second NodeList object
    @return The Vector with both NodeList objects node values.
  */
  public static final Vector mergeNodeLists(NodeList nl1, NodeList nl2)
  {
    Vector vectNodes = new Vector();
    for (int nLoop = 0; nLoop < nl1.getLength(); nLoop++)
    {
      vectNodes.addElement(nl1.item(nLoop));
    }

    for (int nLoop = 0; nLoop < nl2.getLength(); nLoop++)
    {
      vectNodes.addElement(nl2.item(nLoop));
    }

    return vectNodes;
  }

  /**
    Gets a standard collection of properties used to create the
    serialized XML Document.
    @return A common and suggested OutputFormat object.
  */
  public static final OutputFormat getStandardOutputFormat()
  {
    OutputFormat of = new OutputFormat();
    of.setIndenting(true);
    of.setLineWidth(0);
    of.setPreserveSpace(true);
    return of;
  }

  /**
    Creates a file given a filename and the XML Document object to serialize out
    to the file.
    @param strFileName The file name to create.
    @param document The Document object to serialize.
  */
  public static final void createFileFromDoc(String strFileName, Document document)
    throws IOException
  {
    OutputFormat of = getStandardOutputFormat();

    FileOutputStream fos = new FileOutputStream(new File(strFileName));
    XMLSerializer xmlSerial = new XMLSerializer(fos, of);
    xmlSerial.serialize(document);
    fos.close();
  }

  /**
    Creates a string from a Document object.  This method will also include
    the XML header.
    @param document The Document object to serialize.
  */
  public static final String createStringFromDoc(Document document)
    throws IOException
  {
    return createStringFromDoc(document, true);
  }

  /**
    Takes a Document object and creates a String from it.
    @param document The Document object to serialize.
    @param bWithHeader true if you are adding the XML Header. false otherwise.
   */
  public static final String createStringFromDoc(Document document, boolean bWithHeader)
    throws IOException
  {
    OutputFormat of = getStandardOutputFormat();
    of.setOmitXMLDeclaration(!bWithHeader);

    ByteArrayOutputStream os = new ByteArrayOutputStream();
    XMLSerializer xmlSerial = new XMLSerializer(os, of);
    xmlSerial.serialize(document);
    return os.toString();
  }

  /**
    Takes a Document object and creates an encoded String from it.
    @param document The Document object to serialize.
    @param bWithHeader true if you are adding the XML Header. false otherwise.
    @param enc The encoding to use for the string creation.
   */
  public static final String createEncodedStringFromDoc(Document document, boolean bWithHeader, String enc)
    throws IOException
  {
    OutputFormat of = getStandardOutputFormat();
    of.setOmitXMLDeclaration(!bWithHeader);

    ByteArrayOutputStream os = new ByteArrayOutputStream();
    XMLSerializer xmlSerial = new XMLSerializer(os, of);
    xmlSerial.serialize(document);
    return os.toString(enc);
  }

  /**
    Takes a Document object and creates an encoded String from it.  This method
    will create the XML header.
    @param document The Document object to serialize.
    @param enc The encoding to use for the string creation.
   */
  public static final String createEncodedStringFromDoc(Document document, String enc)
    throws IOException
  {
    return createEncodedStringFromDoc(document, true, enc);
  }

  /**
    Creates a Document object from the given file.  Non-validating parsing
    is used.
    @param strFileName The name of the file to parse.
    @return The new Document object.
  */
  public static final Document createDocFromFile(String strFileName)
    throws FileNotFoundException, IOException, SAXException
  {
    NonValidatingDOMParser parser = null;
    Document document = null;

    parser = new NonValidatingDOMParser();
    document = parser.parse(new InputSource("file:///" + strFileName));

    return document;
  }

  /**
    Creates a Document object from the given inputstream.  Non-validating parsing
    is used.

    @param is The name InputStream to parse.
    @return The new Document object.
  */
  public static final Document createDocFromInputStream(InputStream is)
    throws IOException, SAXException
  {
    NonValidatingDOMParser parser = null;
    Document document = null;

    parser = new NonValidatingDOMParser();
    document = parser.parse(new InputSource(is));

    return document;
  }

  public static final Document createDocFromString(String value)
    throws IOException, SAXException
  {
    NonValidatingDOMParser parser = null;
    Document document = null;

    parser = new NonValidatingDOMParser();

    InputSource inputSrc = new InputSource(new StringReader(value));
    document = parser.parse(inputSrc);

    return document;
  }

  public static String formatDate(Calendar cal)
  {
    if (cal != null)
    {
      return _sdf.format(cal.getTime());
    }

    return "";
  }

  public static Calendar parseDate(String strCal, Calendar defValue)
  {
    try
    {
      Calendar cal = Calendar.getInstance();
      Date date = _sdf.parse(strCal);
      cal.setTime(date);
      return cal;
    }

    catch (Exception e)
    {
      return defValue;
    }
  }

  public static Calendar parseDate(String strCal)
  {
    return parseDate(strCal, Calendar.getInstance());
  }

  public static int parseInteger(String val, int defValue)
  {
    try
    {
      return Integer.parseInt(val);
    }

    catch (Exception e)
    {
      return defValue;
    }
  }

  public static int parseInteger(String val)
  {
    return parseInteger(val, 0);
  }

  public static long parseLong(String val, long defValue)
  {
    try
    {
      return Long.parseLong(val);
    }

    catch (Exception e)
    {
      return defValue;
    }
  }

  public static long parseLong(String val)
  {
    return parseLong(val, 0);
  }

  public static float parseFloat(String val, float defValue)
  {
    try
    {
      return Float.parseFloat(val);
    }

    catch (Exception e)
    {
      return defValue;
    }
  }

  public static float parseFloat(String val)
  {
    return parseFloat(val, 0.0f);
  }

  public static boolean parseBoolean(String val, boolean defValue)
  {
    if (null != val)
    {
      if (val.equalsIgnoreCase("true"))
      {
        return true;
      }

      else if (val.equalsIgnoreCase("false"))
      {
        return false;
      }
    }

    return defValue;
  }

  public static boolean parseBoolean(String val)
  {
    return parseBoolean(val, false);
  }

  public static String getAttributeValue(Attributes atts, String strName)
  {
    return getAttributeValue(atts,strName,"");
  }

  public static String getAttributeValue(Attributes atts, String strName, String strDefValue)
  {
    String value = strDefValue;
    int pos = atts.getIndex(strName);
    if(pos > -1)
    {
      value = atts.getValue(pos);
    }
    return value;
  }

  public static Id parseId(Container container, DataType dataType, String val, Id defValue)
    throws PersistenceException
  {
    if (null != val && 0 != val.length())
    {
            if(val.equals(UNSET_ID_STR))
            {
              return Id.UNSET_ID;
            }
            else
            {
              return container.generateId(dataType, val);
            }
    }

    return defValue;
  }

  public static Id parseId(Container container, DataType dataType, String val)
    throws PersistenceException
  {
    return parseId(container, dataType, val, Id.UNSET_ID);
  }

  public static BbEnum parseBbEnum(String val, Class enumClass, BbEnum defValue)
  {
    if (val != null && val.length() != 0)
    {
      try
      {
        return (BbEnum)(enumClass.getField(val).get(null));
      }

      catch (Exception e)
      {
        return defValue;
      }
    }

    return defValue;
  }

  public static BbEnum parseBbEnum(String val, Class enumClass)
  {
    return parseBbEnum(val, enumClass, null);
  }

  public static String writeBbEnum(BbEnum val)
  {
    if (val != null)
    {
      try
      {
        Field[] fields = val.getClass().getFields();
        for (int i = 0; i < fields.length; i++)
        {
          if (fields[i].get(val) == val)
          {
            return fields[i].getName();
          }
        }

        return "";

      }

      catch (Exception e)
      {
        return "";
      }
    }

    return "";
  }

  private static int count = 10000;
  private static Object lock = new Object();

  public static String createKey()
  {
    synchronized(lock)
    {
      return Integer.toString(count++);
    }
  }
}
