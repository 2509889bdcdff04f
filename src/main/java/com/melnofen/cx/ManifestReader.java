package com.melnofen.cx;

import com.melnofen.util.Base64;
import com.melnofen.util.archive.ArchiveHandler;
import com.melnofen.util.log.OutputHandler;
import com.melnofen.util.log.OutputReceiver;

import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Builds a Manifest from the imsmanifest.xml in an archive. Messages go to the registered
 * receivers, or to the console when none are registered.
 */
public
class ManifestReader implements OutputHandler 
{
	private Manifest 	_manifest		= null;
	private HashMap 	_mapResources 	= new HashMap();
	private Vector 		_vectReceivers	= new Vector();
	
	public static Manifest 
	open(ArchiveHandler hArchive) 
		throws ManifestException
	{
		if (hArchive == null) 
		{
			throw new ManifestException("Invalid archive handle provided");
		}
		
		Manifest manifest = new Manifest(hArchive);
		// A missing manifest file is not an error. An empty Manifest bound to the archive is
		// returned instead.
		String strImsManifest = hArchive.getActualFilename(ManifestParser.STR_MANIFEST_FILE_NAME);
		if (strImsManifest != null) 
		{
			ManifestReader reader = new ManifestReader();
			reader.read(manifest, strImsManifest);
		}
		
		return manifest;
	}
	
	private void 
	read(Manifest manifest, String strManifestFile) 
		throws ManifestException
	{
		// Read the Manifest file
		Document doc = null;
		ManifestParser parser = null;
		_manifest = manifest;
		
		try 
		{
			parser = new ManifestParser();
			doc = parser.parse(new InputSource(new FileReader(strManifestFile)));
		}
		catch(Exception e) {
			throw new ManifestException(e.getMessage());
		}
		finally
		{
			// Parser problems are reported even when parsing failed.
			Enumeration problems = parser.getProblems();
			while (problems.hasMoreElements())
				println((String)problems.nextElement());
		}
		
		// Retrieve the resources definitions first. They will be needed
		// to determine if an item references one of them.
		getResources(doc);
		
		// Next retrieve the items and create a hierarchy based upon
		// their definitions in the Manifest file.
		getItems(doc);
		
		// Finally, add any orphaned resources to the manifest - just in
		// case they want to be referenced later.
		Iterator itr = _mapResources.values().iterator();
		// HashMap order is unspecified, so standalone resources do not keep their order from the
		// file.
		while (itr.hasNext()) 
		{
			_manifest.addStandaloneResource((Resource)itr.next());
		}
	}
	
	private void 
	getItems(Document doc) 
		throws ManifestException	
	{
		// The plural <organizations> is preferred and the singular form is the fallback. Only the
		// first match is used.
		NodeList orgList = doc.getElementsByTagName(ManifestParser.STR_XML_ORGANIZATIONS);
		if (orgList.getLength() == 0) {
			orgList = doc.getElementsByTagName(ManifestParser.STR_XML_ORGANIZATION);
		}
		
		if (orgList.getLength() == 0) 
		{
			throw new ManifestException(
			  	"The manifest file is not a valid IMS Manifest file, it does not contain the mandatory element <" + ManifestParser.STR_XML_ORGANIZATION + ">.");
		}
		
		// The first one should be what we're after if there are multiple <organization> tags.
		Element orgElement = (Element)orgList.item(0);
		
		// Read the <default> attribute, but it may be empty, meaning we only have
		// one <tableofcontents>.
		String strDefault = orgElement.getAttribute(ManifestParser.STR_XML_DEFAULT);
		
		Element tcElement = null;
		NodeList tcList = orgElement.getElementsByTagName(ManifestParser.STR_XML_TABLEOFCONTENTS);
		// There is only one here if there is no default attribute (signified
		// by a zero-length string)
		for (int nLoop = 0; nLoop < tcList.getLength(); nLoop++) 
		{
			Element tempElement = (Element)tcList.item(nLoop);
			String strId = tempElement.getAttribute(ManifestParser.STR_XML_IDENTIFIER);
			// getAttribute returns an empty string for a missing attribute, so with no default the
			// first <tableofcontents> is taken. A default that names no table leaves tcElement
			// null, and the manifest then has no items.
			if (strDefault.length() == 0 || strId.equals(strDefault)) 
			{
				tcElement = tempElement;
				break;
			}
		}
		
		if (tcElement != null) // Could be null if someone takes out the <tableofcontents> where they shouldn't have!
		{
			NodeList itemList = tcElement.getChildNodes();
			for (int nLoop = 0; nLoop < itemList.getLength(); nLoop++) 
			{
				Node node = itemList.item(nLoop);
				// Only element children become items, so whitespace text between them is skipped.
				// Tag names are not checked.
				if (node instanceof Element) 
				{
					Element element = (Element)node;
					Item item = buildItem(element);
					_manifest.addRootItem(item);
					traverseItem(element, item);
				}
			}
		}
		
	}
	
	private void
	traverseItem(Element itemElement, Item item)
	{
		NodeList childList = itemElement.getChildNodes();
		// Recurses once per nesting level. Every element child becomes a child Item, whatever its
		// tag.
		for (int nLoop = 0; nLoop < childList.getLength(); nLoop++) {
			Node childNode = childList.item(nLoop);
			if (childNode instanceof Element) 
			{
				Element childElement = (Element)childNode;
				Item childItem = buildItem(childElement);
				item.addItem(childItem);
				traverseItem(childElement, childItem);
			}
		}
	}
	
	private Item 
	buildItem(Element element) 
	{
		String identifier = element.getAttribute(ManifestParser.STR_XML_IDENTIFIER);
		String identifierref = element.getAttribute(ManifestParser.STR_XML_IDENTIFIERREF);
		String title = element.getAttribute(ManifestParser.STR_XML_TITLE);
		Item item = new Item(_manifest, identifier, title);
		// Removing the resource from the map means each resource attaches to at most one item. A
		// second item naming the same identifier gets only the message below.
		if (identifierref.length() != 0) 
		{
			// The item refers to a resource; take it out of the map of
			// unreferenced resources and attach it to the item.
			Resource res = (Resource)_mapResources.remove(identifierref);
			if (res != null) 
			{
				item.setResource(res);
			}
			else // could possibly be a group of items
			{
				println("Unable to locate resource \"" + identifierref + "\" identified by " +
					  	"item \"" + identifier + "\".  Ignoring resource definition...");
			}
		}
		return item;
	}
	
	private void 
	getResources(Document doc) 
	{
		NodeList resourcesList = doc.getElementsByTagName(ManifestParser.STR_XML_RESOURCES);
		
		// Not required to have the <resources> defined in the Manifest file unless
		// items then contain references to an <identifierref>.
		if (resourcesList.getLength() > 0) 
		{
			Element resourcesElement = (Element)resourcesList.item(0);
			// getElementsByTagName searches all descendants, and only the first <resources>
			// element is read. A repeated identifier replaces the earlier resource in the map.
			NodeList nodeList = resourcesElement.getElementsByTagName(ManifestParser.STR_XML_RESOURCE);
			for (int nLoop = 0; nLoop < nodeList.getLength(); nLoop++) 
			{
				Element element = (Element)nodeList.item(nLoop);
				Resource res = buildResource(element);
				_mapResources.put(res.getIdentifier(), res);
			}
		}
	}
	
	private Resource 
	buildResource(Element element) 
	{
		String identifier = element.getAttribute(ManifestParser.STR_XML_IDENTIFIER);
		String type = element.getAttribute(ManifestParser.STR_XML_TYPE);
		String baseUrl = element.getAttribute(ManifestParser.STR_XML_BASEURL);
		String file = element.getAttribute(ManifestParser.STR_XML_FILE);
		Resource res = new Resource(_manifest, identifier, Resource.convertStringTypeToInt(type));
		res.setBaseUrl(baseUrl);
		res.setDataFileName(file);
		
		NodeList elementList = element.getElementsByTagName(ManifestParser.STR_XML_FILE);
		for (int nLoop = 0; nLoop < elementList.getLength(); nLoop++) {
			// Add each <file> tag to the resource
			Element fileElement = (Element)elementList.item(nLoop);
			String href = fileElement.getAttribute(ManifestParser.STR_XML_HREF);
			if (href.length() != 0) {
				ResourceFile resFile = res.addFile(href);
				// Now run through the tag to see if we can find attributes
				if (fileElement.hasChildNodes()) {
					NodeList children = fileElement.getChildNodes();
					for (int childLoop = 0; childLoop < children.getLength(); childLoop++) {
						Node node = children.item(childLoop);
						// Only the first CDATA section is read. It holds Base64 of UTF-8 text,
						// which mirrors ManifestWriter. The fallback uses the platform charset.
						if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
							String str = null;
							try {
								str = new String(Base64.decode(node.getNodeValue().getBytes("UTF-8")), "UTF-8");
							} catch (UnsupportedEncodingException uee) {
								str = new String(Base64.decode(node.getNodeValue().getBytes()));
							}
							resFile.setFileAttributes(str);
							break;
						}
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * 
	 * Implementation of OutputHandler
	 * 
	 */
	public void
	addOutputReceiver(OutputReceiver receiver) 
	{
		// Receivers are compared by equals, so a receiver added twice is held once.
		if (!_vectReceivers.contains(receiver))
			_vectReceivers.addElement(receiver);
	}

	public void
	removeOutputReceiver(OutputReceiver receiver)
	{
		_vectReceivers.removeElement(receiver);
	}
	
	public void 
	print(String strText) 
	{
		int nSize = _vectReceivers.size();
		// With no receivers, print writes to standard output but println writes to standard error.
		if (nSize == 0) {
			System.out.print(strText);
		} else {
			for (int nLoop = 0; nLoop < nSize; nLoop++) {
				OutputReceiver or = (OutputReceiver)_vectReceivers.elementAt(nLoop);
				or.print(strText);
			}
		}		
	}
	
	public void 
	println(String strText) 
	{
		int nSize = _vectReceivers.size();
		if (nSize == 0) {
			System.err.println(strText);
		} else {
			for (int nLoop = 0; nLoop < nSize; nLoop++) {
				OutputReceiver or = (OutputReceiver)_vectReceivers.elementAt(nLoop);
				or.println(strText);
			}
		}
	}
}
