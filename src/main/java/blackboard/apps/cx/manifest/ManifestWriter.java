package blackboard.apps.cx.manifest;

import blackboard.apps.cx.util.CxUtil;
import blackboard.util.Base64Codec;
import blackboard.xml.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The ManifestWriter creates the XML Manifest document for export.
 */

public class ManifestWriter
{

  private Manifest _manifest = null;
  private Document _doc = null;
  private Vector _vectResources = new Vector();


  /**
   * Saves the specified Manifest to the underlying file system.
   *
   * @param manifest The Manifest to save.
   * @throws ManifestException
   */
  public static void save(Manifest manifest) throws ManifestException
  {
    if (manifest == null)
      throw new ManifestException(
          CxUtil.getBundle().getString("manifestwriter.invalid.manifest"));

    // This is the same file name that ManifestReader.open looks for in the package directory.
    File manifestFile = new File(manifest.getPackageDir(), "imsmanifest.xml");
    ManifestWriter writer = new ManifestWriter();
    writer.write(manifest, manifestFile.getAbsolutePath());
  }



  /**
   * Writes the given Manifest to the specified XML document file.
   *
   * @param manifest Manifest instance.
   * @param strManifestFile Output file (XML document)
   * @throws ManifestException
   */
  private void write(Manifest manifest, String strManifestFile)
      throws ManifestException
  {
    _manifest = manifest;

    // The toc id also goes into the organizations default attribute, which is how ManifestReader
    // picks this organization.
    String strManId = _manifest.createUniqueId("man");
    String strTocId = _manifest.createUniqueId("toc");

    // Set up the xml document with the manifest items.
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();
      DOMImplementation domImpl = builder.getDOMImplementation();
      _doc = domImpl.createDocument(
          "http://www.imsproject.org/content-packaging/", "manifest", null);
    }
    catch (ParserConfigurationException pce) {
      String str = CxUtil.getBundle().getString(
          "manifestwriter.xml.parser.config.error",
          pce.getMessage());
      throw new ManifestException(str);
    }

    Element manElement = _doc.getDocumentElement();
    manElement.setAttribute("identifier", strManId);
    // Declares the bb prefix used by the bb:title and bb:file attributes in buildResource.
    manElement.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:bb",
                              "http://www.melnofen.com/content-packaging/");

    // Build the organizations element holding the table-of-contents.
    Element orgElement = _doc.createElementNS(
        "http://www.imsproject.org/content-packaging/", "organizations");
    orgElement.setAttribute("default", strTocId);
    manElement.appendChild(orgElement);

    Element tocElement = _doc.createElement("organization");
    tocElement.setAttribute("identifier", strTocId);
    orgElement.appendChild(tocElement);

    // buildItems must run before buildResources, because buildItem collects the linked resources
    // into _vectResources as it goes.
    buildItems(tocElement);

    // Build the resources element.
    Element resElement = _doc.createElement("resources");
    manElement.appendChild(resElement);

    buildResources(resElement);

    try {
      XmlUtil.createFileFromDoc(strManifestFile, _doc);
    }
    catch (IOException ioe) {
      throw new ManifestException(ioe.getMessage());
    }
  }


  /**
   * Iterates through the Root Items in the manifest and sets up the Item
   * structuring.
   *
   * @param tocElement Table of contents.
   */
  private void buildItems(Element tocElement)
  {
    Iterator itr = _manifest.getRootItems();
    Item item = null;
    Element rootElement;
    while (itr.hasNext()) {
      item = (Item)itr.next();
      rootElement = buildItem(item);
      tocElement.appendChild(rootElement);
      traverseItem(rootElement, item);
    }
  }


  /**
   * Iterates through the children of an item and sets up the Item structuring.
   *
   * @param itemElement Current Item element.
   * @param item Current Item object.
   */
  private void traverseItem(Element itemElement, Item item)
  {
    Iterator itr = item.getItems();
    Item childItem;
    Element childElement;
    while (itr.hasNext()) {
      childItem = (Item)itr.next();
      childElement = buildItem(childItem);
      itemElement.appendChild(childElement);
      traverseItem(childElement, childItem);
    }
  }


  /**
   * Creates an Item element for the given Item.
   *
   * @param item Item object.
   * @return Item element.
   */
  private Element buildItem(Item item)
  {
    // The title is written as a child element, not an attribute; ManifestReader reads it through
    // its title element fallback.
    Element itemElement = _doc.createElementNS(
        "http://www.imsproject.org/content-packaging/", "item");
    Element titleElement = _doc.createElementNS(
        "http://www.imsproject.org/content-packaging/", "title");
    titleElement.appendChild(_doc.createTextNode(item.getTitle()));
    itemElement.setAttributeNS("http://www.imsproject.org/content-packaging/",
                               "identifier", item.getIdentifier());
    itemElement.appendChild(titleElement);

    Resource resource = item.getResource();
    if (resource != null) {
      itemElement.setAttributeNS("http://www.imsproject.org/content-packaging/",
                                 "identifierref", resource.getIdentifier());
      // Linked resources are collected in depth-first item order and written after the standalone
      // ones.
      _vectResources.addElement(resource);
    }

    return itemElement;
  }


  /**
   * Iterates through the resources in the Manifest and builds the XML.
   * Both the standalone resources and those linked by items are saved.
   *
   * @param resElement The resources element.
   */
  private void buildResources(Element resElement)
  {
    // Standalone resources come first, then those linked from items, in the order buildItem met
    // them.
    Iterator itr = _manifest.getStandaloneResources();
    Resource resource = null;
    while (itr.hasNext()) {
      resource = (Resource)itr.next();
      resElement.appendChild(buildResource(resource));
    }
    for (int nLoop = 0; nLoop < _vectResources.size(); nLoop++) {
      resource = (Resource)_vectResources.elementAt(nLoop);
      resElement.appendChild(buildResource(resource));
    }
  }


  /**
   * Creates an Resource element for the given Resource.
   *
   * @param resource Resource object.
   * @return Resource element.
   */
  private Element buildResource(Resource resource)
  {
    Element resElement = _doc.createElement("resource");

    resElement.setAttribute("identifier", resource.getIdentifier());
    resElement.setAttributeNS("http://www.melnofen.com/content-packaging/",
                              "bb:title", resource.getTitle());
    resElement.setAttribute("type", Resource.convertIntTypeToString(resource.getType()));
    // xml:base and bb:file are the namespaced forms ManifestReader falls back to when the plain
    // baseurl and file attributes are absent.
    resElement.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:base",
                              resource.getBaseUrl());
    // getDataFileName supplies the identifier plus ".dat" when no data file name was set.
    resElement.setAttributeNS("http://www.melnofen.com/content-packaging/",
                              "bb:file", resource.getDataFileName());

    Iterator itr1 = resource.getDependencies();
    Dependency depends;
    Element dependsElement;
    while (itr1.hasNext()) {
      depends = (Dependency)itr1.next();
      dependsElement = _doc.createElementNS(
          "http://www.imsproject.org/content-packaging/", "dependency");
      dependsElement.setAttributeNS("http://www.imsproject.org/content-packaging/",
                                    "identifierref", depends.getResourceIdentifier());
      resElement.appendChild(dependsElement);
    }
    Iterator itr2 = resource.getFiles();
    ResourceFile file;
    Element fileElement;
    while (itr2.hasNext()) {
      file = (ResourceFile)itr2.next();
      fileElement = _doc.createElementNS(
          "http://www.imsproject.org/content-packaging/", "file");
      fileElement.setAttributeNS("http://www.imsproject.org/content-packaging/",
                                 "href", file.getFileName());
      String strAttributes = file.getFileAttributes();
      // Null attributes produce no CDATA section, so the reader leaves them null. Any other string
      // is Base64 encoded before it becomes CDATA content.
      if (strAttributes != null) {
        String str = null;
        str = Base64Codec.encode(strAttributes);
        CDATASection cdata = _doc.createCDATASection(str);
        fileElement.appendChild(cdata);
      }
      resElement.appendChild(fileElement);
    }

    return resElement;
  }


}
