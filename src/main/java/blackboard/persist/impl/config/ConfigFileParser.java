/*
 * Turns an XML binding config, read from a file path or a stream, into DataObjectBindings entries
 * in a caller-supplied Hashtable keyed by each binding's kind attribute. Both entry points parse
 * to a DOM Document and pass it to addBindingsFromDocument. That method reads the root's app-name
 * once and calls addBinding for each binding element. addBinding requires the kind, types,
 * versions and impl attributes, splits the two comma lists, and appends to the kind's
 * DataObjectBindings, creating it on first sight.
 */
package blackboard.persist.impl.config;

import blackboard.base.InitializationException;
import blackboard.xml.XmlUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads xml config file and adds bindings to hashtable.
 *
 */
public class ConfigFileParser
	implements ConfigXmlDefs
{
        /**
         * FileNotFoundException must be caught before IOException because it is a subclass, or the
         * later catch would not compile.
         */
        static void addBindingsFromFile(String filePath, Hashtable dataObjects)
		throws InitializationException
	{
		Document doc = null;
		try {
			doc = XmlUtil.createDocFromFile(filePath);
		}
		catch (FileNotFoundException e)
		{
			throw new InitializationException("Can't find config file: " + filePath, e);
		}
		catch (IOException e)
		{
			throw new InitializationException("Exception while parsing config file: " + filePath, e);
		}
		catch (SAXException e)
		{
			throw new InitializationException("Exception while parsing config file: " + filePath, e);
		}

		addBindingsFromDocument(doc, dataObjects);
	}

	static void addBindingsFromInputStream(InputStream in, Hashtable dataObjects)
	throws InitializationException
	{

		Document doc = null;
                try {
		    doc = XmlUtil.createDocFromInputStream(in);
                }
                catch (IOException e)
                {
                    throw new InitializationException("Exception while parsing config file stream. ", e);
                }
                catch (SAXException e)
                {
                    throw new InitializationException("Exception while parsing config file stream. ", e);
                }

		addBindingsFromDocument(doc, dataObjects);
	}

	static void addBindingsFromDocument(Document doc, Hashtable dataObjects)
	throws InitializationException
	{
		// The root's app-name is applied to every binding in this document, and a missing
		// attribute is not reported here.
		String appName = doc.getDocumentElement().getAttribute("app-name");

		// getElementsByTagName searches at any depth in document order, so nested binding elements
		// are included too.
		NodeList list = doc.getElementsByTagName("binding"); // returns a NodeList
		for (int i = 0; i < list.getLength(); ++i) {
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
				addBinding(list.item(i), dataObjects, appName);
		}
	}

	private static void addBinding(Node node, Hashtable dataObjects, String appName)
		throws InitializationException
	{
		NamedNodeMap attrs = node.getAttributes();
		if (node.getNodeName().equals("binding")) {
			String kind = getStringAttr(attrs, "kind");
			String typeList = getStringAttr(attrs, "types");
			String versionList = getStringAttr(attrs, "versions");
			String impl = getStringAttr(attrs, "impl");

			Vector types = parseList(typeList);
			Vector versions = parseList(versionList);
			// Binding elements with the same kind, even from different files loaded into the same
			// table, share one DataObjectBindings and keep the order they were added.
			DataObjectBindings bindings = (DataObjectBindings)dataObjects.get(kind);
			if (bindings == null)
			{
				bindings = new DataObjectBindings(kind);
				dataObjects.put(kind, bindings);
			}
			bindings.addBinding(appName, types, versions, impl);
		}
	}

	private static String getStringAttr(NamedNodeMap map, String attr) throws InitializationException
	{
		Node n = map.getNamedItem(attr);
		if (n == null)
			throw new InitializationException("Undefined attribute in node: " + attr);

		return n.getNodeValue();
	}

	/**
	 * Example: " 6.0, 7.0 ," yields ["6.0", "7.0"]. StringTokenizer skips empty runs between
	 * commas, so ",," yields nothing and is rejected, while " , " keeps an empty string. The
	 * message says version list even when types are parsed.
	 */
	private static Vector parseList(String list) throws InitializationException
	{
		Vector v = new Vector();
		StringTokenizer t = new StringTokenizer(list, ",");
		while (t.hasMoreTokens())
			v.addElement(t.nextToken().trim());
		if (v.size()==0)
			throw new InitializationException("Bad version list: " + list);
		return v;
	}
}
