/*
 * Serializes a Manifest into the archive's manifest entry as XML. A fresh DOM is built with a
 * manifest element holding an organizations (or legacy organization) element whose default points
 * at one tableofcontents. The item tree is written beneath it depth-first, and every resource
 * attached to an item is collected along the way. Only after the items are done is the resources
 * element filled, with standalone resources first and then the collected ones. The document and
 * the collected resources live in fields, so each writer instance serves a single write.
 */
package com.melnofen.cx;

import blackboard.xml.XmlUtil;

import com.melnofen.util.Base64;
import com.melnofen.util.archive.ArchiveHandler;
import com.melnofen.util.log.OutputHandler;
import com.melnofen.util.log.OutputReceiver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public
class ManifestWriter implements OutputHandler 
{
	/**
	 * Set at the start of write and read by every build method.
	 */
	private Manifest 	_manifest		= null;
	/**
	 * Created in write before any build method runs, since they all create their elements from it.
	 */
	private Document	_doc			= null;
	/**
	 * Holds the resources met while building items, in depth-first item order; buildResources
	 * emits them after the standalone ones.
	 */
	private Vector 		_vectResources	= new Vector();
	/**
	 * Receivers for print and println; when it is empty, output goes to the standard streams.
	 */
	private Vector 		_vectReceivers	= new Vector();
	
	public static void save(Manifest manifest)
		throws ManifestException
	{
		save(manifest, false);
	}
	
	/**
	 * When the flag is true, the legacy singular organization element is written instead of
	 * organizations; the reader accepts either.
	 */
	public static void save(Manifest manifest, boolean writeOldOrganizationElement)
		throws ManifestException
	{
		if (manifest == null) 
		{
			throw new ManifestException("Invalid manifest provided");
		}
		
		ArchiveHandler hArchive = manifest.getArchiveHandle();
		String strImsManifest = hArchive.getActualFilename(ManifestParser.STR_MANIFEST_FILE_NAME);
		// A missing manifest entry is first created empty so there is a real file to write into.
		if (strImsManifest == null) 
		{
			strImsManifest = hArchive.createEmptyElement(ManifestParser.STR_MANIFEST_FILE_NAME);
		}
		
		ManifestWriter writer = new ManifestWriter();
		writer.write(manifest, strImsManifest, writeOldOrganizationElement);
	}
	
	private void 
	write(Manifest manifest, String strManifestFile) 
		throws ManifestException
	{
		write(manifest, strManifestFile, false);
	}
	
	private void 
	write(Manifest manifest, String strManifestFile, boolean writeOldOrganizationElement) 
		throws ManifestException
	{
		_manifest = manifest;
		
		// Generate IDs for the <manifest> and the <tableofcontents> elements
		String strManId = _manifest.createUniqueId("man");
		String strTocId = _manifest.createUniqueId("toc");
		DOMImplementationImpl domImpl = new DOMImplementationImpl();
		
		_doc = domImpl.createDocument(null, ManifestParser.STR_XML_MANIFEST, null);
		
		// Add the <manifest> element
		Element manElement = _doc.getDocumentElement();
		manElement.setAttribute(ManifestParser.STR_XML_IDENTIFIER, strManId);
		Element orgElement = _doc.createElement(
			(writeOldOrganizationElement ? ManifestParser.STR_XML_ORGANIZATION : ManifestParser.STR_XML_ORGANIZATIONS));
		// The reader picks the tableofcontents whose identifier matches this default, so both must
		// carry the same id.
		orgElement.setAttribute(ManifestParser.STR_XML_DEFAULT, strTocId);
		manElement.appendChild(orgElement);
		
		Element tocElement = _doc.createElement(ManifestParser.STR_XML_TABLEOFCONTENTS);
		tocElement.setAttribute(ManifestParser.STR_XML_IDENTIFIER, strTocId);
		orgElement.appendChild(tocElement);
		
		// Get all the items (this will also retrieve any resources)
		buildItems(tocElement);
		
		// Use the catalogued resources from the item recursion to build 
		// them as XML
		Element resElement = _doc.createElement(ManifestParser.STR_XML_RESOURCES);
		// The item pass above must run first, because it fills the vector of resources that
		// buildResources writes here.
		manElement.appendChild(resElement);
		buildResources(resElement);
		
		try {
			// Any IOException while writing the file is rethrown as a ManifestException that
			// carries only its message.
			XmlUtil.createFileFromDoc(strManifestFile, _doc);
		}
		catch (IOException ioe) {
			throw new ManifestException(ioe.getMessage());
		}
	}
	
	private void
	buildItems(Element tocElement)
	{
		Enumeration items = _manifest.getRootItems();
		while (items.hasMoreElements())
		{
			Item item = (Item)items.nextElement();
			// Each root item becomes a direct child of tableofcontents, and its descendants are
			// then appended recursively beneath it.
			Element rootElement = buildItem(item);
			tocElement.appendChild(rootElement);
			traverseItem(rootElement, item);
		}
	}
	
	private void
	traverseItem(Element itemElement, Item item)
	{
		Enumeration items = item.getItems();
		while (items.hasMoreElements()) 
		{
			Item childItem = (Item)items.nextElement();
			Element childElement = buildItem(childItem);
			itemElement.appendChild(childElement);
			// The recursion depth equals the depth of the item tree.
			traverseItem(childElement, childItem);
		}
	}
	
	private Element
	buildItem(Item item)
	{
		Element itemElement = _doc.createElement(ManifestParser.STR_XML_ITEM);
		itemElement.setAttribute(ManifestParser.STR_XML_IDENTIFIER, item.getIdentifier());
		itemElement.setAttribute(ManifestParser.STR_XML_TITLE, item.getTitle());
		
		Resource resource = item.getResource();
		if (resource != null) 
		{
			// Links the item to its resource by identifier; the reader resolves this identifierref
			// against the resources section.
			itemElement.setAttribute(ManifestParser.STR_XML_IDENTIFIERREF, resource.getIdentifier());
			
			// Add the resource to a vector for future processing
			_vectResources.addElement(resource);
		}
		
		return itemElement;
	}
	
	private void
	buildResources(Element resElement)
	{
		// First, add any standalone resources
		Enumeration resources = _manifest.getStandaloneResources();
		// Standalone resources are written before item-attached ones, so the order inside the
		// resources element follows this sequence.
		while (resources.hasMoreElements()) 
		{
			Resource resource = (Resource)resources.nextElement();
			resElement.appendChild(buildResource(resource));
		}
		
		// Iterate over the resources assigned to items
		for (int nLoop = 0; nLoop < _vectResources.size(); nLoop++) 
		{
			Resource resource = (Resource)_vectResources.elementAt(nLoop);
			resElement.appendChild(buildResource(resource));
		}
	}
	
	private Element
	buildResource(Resource resource)
	{
		Element resElement = _doc.createElement(ManifestParser.STR_XML_RESOURCE);
		resElement.setAttribute(ManifestParser.STR_XML_IDENTIFIER, resource.getIdentifier());
		// The numeric type is turned back into its string form here, and the reader converts it to
		// an int again with convertStringTypeToInt.
		resElement.setAttribute(ManifestParser.STR_XML_TYPE, Resource.convertIntTypeToString(resource.getType()));
		resElement.setAttribute(ManifestParser.STR_XML_BASEURL, resource.getBaseUrl());
		resElement.setAttribute(ManifestParser.STR_XML_FILE, resource.getDataFileName());
		
		Enumeration files = resource.getFiles();
		while (files.hasMoreElements()) 
		{
			ResourceFile file = (ResourceFile)files.nextElement();
			Element fileElement = _doc.createElement(ManifestParser.STR_XML_FILE);
			fileElement.setAttribute(ManifestParser.STR_XML_HREF, file.getFileName());
			
			// Store the attributes Base64-encoded in a CDATA section
			String strAttributes = file.getFileAttributes();
			// A file without attributes gets no CDATA child, and the reader then leaves its
			// attributes unset.
			if (strAttributes != null) 
			{
				String str = null;
				try {
					// Encodes the UTF-8 bytes of the attributes, falling back to the platform
					// default charset if UTF-8 is reported as unsupported; the reader decodes the
					// CDATA the same way.
					str = new String(Base64.encode(strAttributes.getBytes("UTF-8")), "UTF-8");
				} catch (UnsupportedEncodingException uee) {
					str = new String(Base64.encode(strAttributes.getBytes()));
				}
				CDATASection cdata = _doc.createCDATASection(str);
				fileElement.appendChild(cdata);
			}
			
			resElement.appendChild(fileElement);
		}
		
		return resElement;
	}
	
	/**
	 * 
	 * Implementation of OutputHandler
	 * 
	 */
	public void
	addOutputReceiver(OutputReceiver receiver) 
	{
		// Duplicate registrations, as judged by equals, are ignored, so each receiver gets a given
		// message once.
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
		if (nSize == 0) {
			// With no receivers, print goes to standard output while println goes to standard
			// error.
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
