package blackboard.apps.cx.manifest;

import blackboard.apps.cx.util.CxUtil;
import blackboard.util.Base64Codec;
import blackboard.xml.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The ManifestReader class reads in an XML Manifest (imsmanifest.xml file).
 * It loads the data into the existing package structure.
 */

public class ManifestReader
{

  private Manifest _manifest = null;
  private File _packageDir = null;

  /**
   * _listResources keeps every resource in document order. _mapResources indexes them by
   * identifier and loses an entry each time an item claims one, so after getItems it holds only
   * unclaimed resources. When an identifier repeats, the map keeps the later resource.
   */
  private ArrayList _listResources = new ArrayList();
  private HashMap _mapResources = new HashMap();


  /**
   * Reads the Manifest XML file and loads its contents into a new Manifest.
   *
   * @param packageDir The base directory of the package.
   * @return The Manifest containing the items in the XML.
   * @throws ManifestException
   */
  public static Manifest open(File packageDir) throws ManifestException
  {
    if (packageDir == null)
      throw new ManifestException(
          CxUtil.getBundle().getString("manifestreader.invalid.package.dir"));

    Manifest manifest = new Manifest(packageDir);
    File manifestFile = new File(packageDir, "imsmanifest.xml");
    // A package without imsmanifest.xml is not an error; the caller gets an empty Manifest.
    if (manifestFile.exists())
    {
      ManifestReader reader = new ManifestReader();
      reader._packageDir = packageDir;
      reader.read(manifest, manifestFile.getAbsolutePath());
    }
    return manifest;
  }


  /**
   * Reads the Manifest XML and loads its contents into the Manifest instance.
   *
   * @param manifest Manifest instance.
   * @param strManifestFile File containingn the manifest XML.
   * @throws ManifestException
   */
  private void read(Manifest manifest, String strManifestFile)
      throws ManifestException
  {
    Document doc = null;
    _manifest = manifest;
    try {
      doc = XmlUtil.createDocFromFile(strManifestFile);
    }
    catch (Exception e) {
      throw new ManifestException(e.getMessage());
    }

    // The order matters. Resources must be loaded before paths are checked and before items are
    // built, because buildItem claims resources out of _mapResources. Paths are checked before any
    // item is added to the manifest.
    getResources(doc);
    checkResourcePaths();
    getItems(doc);

    // Any resources not linked to by an item are standalone resources.
    Resource res = null;
    Iterator itr = _listResources.iterator();
    while (itr.hasNext()) {
      res = (Resource)itr.next();
      // A resource is standalone when its identifier is still in the map, meaning no item claimed
      // it.
      if (_mapResources.get(res.getIdentifier()) != null)
        _manifest.addStandaloneResource(res);
    }
  }


  /**
   * Verifies that the data files, base urls and files of all resources
   * resolve to locations inside the package directory.
   *
   * @throws ManifestException
   */
  private void checkResourcePaths() throws ManifestException
  {
    if (_packageDir == null) return;
    try {
      String strBase = _packageDir.getCanonicalPath();
      Iterator itr = _listResources.iterator();
      while (itr.hasNext()) {
        Resource res = (Resource)itr.next();
        checkPath(strBase, res.getDataFileName(),
                  new File(_packageDir, res.getDataFileName()));
        // Resource files resolve against the base url directory, while the data file resolves
        // against the package directory itself.
        File resDir = new File(_packageDir, res.getBaseUrl());
        checkPath(strBase, res.getBaseUrl(), resDir);
        Iterator files = res.getFiles();
        while (files.hasNext()) {
          ResourceFile rf = (ResourceFile)files.next();
          checkPath(strBase, rf.getFileName(),
                    new File(resDir, rf.getFileName()));
        }
      }
    }
    catch (IOException ioe) {
      throw new ManifestException(ioe.getMessage());
    }
  }


  /**
   * Checks that a path from the manifest stays inside the package directory.
   */
  private void checkPath(String strBase, String strName, File file)
      throws ManifestException, IOException
  {
    // Canonical paths resolve ".." segments and links, so "a/../../x" is caught. The separator
    // suffix stops a sibling such as "/pkg2" from passing as inside "/pkg", and the base directory
    // itself is allowed. Absolute names are refused even when they point inside.
    String strPath = file.getCanonicalPath();
    if ((strName != null && new File(strName).isAbsolute()) ||
        (!strPath.equals(strBase) &&
         !strPath.startsWith(strBase + File.separator))) {
      throw new ManifestException(CxUtil.getBundle().getString(
          "manifestreader.invalid.manifest", strName));
    }
  }


  /**
   * Reads the Items inside the Manifest XML file and creates the Manifest
   * structure.
   *
   * @param doc XML Document
   * @throws ManifestException
   */
  private void getItems(Document doc)
      throws ManifestException
  {
    NodeList rootOrgList = doc.getElementsByTagName("organizations");
    // Without an organizations wrapper, the first organization element serves as the root.
    if (rootOrgList.getLength() == 0) {
        rootOrgList = doc.getElementsByTagName("organization");
        if (rootOrgList.getLength() == 0) {
            String str = CxUtil.getBundle().getString(
                "manifestreader.invalid.manifest", "organizations");
            throw new ManifestException(str);
        }
    }
    Element rootOrgElement = (Element)rootOrgList.item(0);
    String strDefault = rootOrgElement.getAttribute("default");

    // getElementsByTagName searches all descendants in document order, not only direct children.
    // If no organization is found, tableofcontents entries are tried.
    NodeList orgList = "organization".equals(rootOrgElement.getTagName()) ?
        rootOrgList : rootOrgElement.getElementsByTagName("organization");
    if (orgList.getLength() == 0) {
        orgList = rootOrgElement.getElementsByTagName("tableofcontents");
    }
    Element tempElement;
    String strId;
    Element orgElement = null;
    for (int nLoop = 0; nLoop < orgList.getLength(); nLoop++) {
        tempElement = (Element)orgList.item(nLoop);
        strId = tempElement.getAttribute("identifier");
        // An empty default picks the first organization. If default names none of them, no root
        // items are read and no error is raised.
        if ( ("".equals(strDefault)) || (strId.equals(strDefault))) {
            orgElement = tempElement;
            break;
        }
    }

    if (orgElement != null) {
        NodeList itemList = orgElement.getChildNodes();
        Node node;
        // Only direct item children become root items; deeper ones are reached through
        // traverseItem. Recursion depth follows the nesting depth of the items.
        for (int nLoop = 0; nLoop < itemList.getLength(); nLoop++) {
            node = itemList.item(nLoop);
            if (node instanceof Element) {
                String localName = node.getLocalName();
                if ("item".equals(localName)) {
                    Element element = (Element)node;
                    Item item = buildItem(element);
                    _manifest.addRootItem(item);
                    traverseItem(element, item);
                }
            }
        }
    }
  }


  /**
   * Iterates through the children of an item node and sets up the Item
   * structuring.
   *
   * @param itemElement Current Item element.
   * @param item Current Item element object.
   */
  private void traverseItem(Element itemElement, Item item)
  {
    NodeList childList = itemElement.getChildNodes();
    Node childNode;
    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++) {
        childNode = childList.item(nLoop);
        if (childNode instanceof Element) {
            String childLocalName = childNode.getLocalName();
            if ("item".equals(childLocalName)) {
                Element childElement = (Element)childNode;
                Item childItem = buildItem(childElement);
                item.addItem(childItem);
                traverseItem(childElement, childItem);
            }
        }
    }
  }


  /**
   * Creates an Item from an XML element.
   *
   * @param element Item XML element.
   * @return Item object.
   */
  private Item buildItem(Element element)
  {
    String identifier = element.getAttribute("identifier");
    String identifierref = element.getAttribute("identifierref");
    String title = element.getAttribute("title");
    // The title attribute wins. The title child element, which ManifestWriter writes, is the
    // fallback.
    if (title == null || title.length() == 0) {
        Element titleElement;
        titleElement = XmlUtil.getFirstNamedElement(
            element, "title", false);
        if (titleElement != null) {
            title = XmlUtil.getElementValue(titleElement);
        }
    }

    Item item = new Item(_manifest, identifier, title);
    if (identifierref != null && identifierref.length() > 0) {
      // remove, not get: each resource goes to the first item that references it in document
      // order, and later items with the same identifierref get none. An unknown identifierref also
      // leaves the item without a resource.
      Resource res = (Resource)_mapResources.remove(identifierref);
      if (res != null)
        item.setResource(res);
    }
    return item;
  }


  /**
   * Reads the Resources inside the Manifest XML file and creates the Manifest
   * structure.
   *
   * @param doc XML Document
   */
  private void getResources(Document doc)
  {
    NodeList resourcesList = doc.getElementsByTagName("resources");
    if (resourcesList.getLength() > 0) {

      // Only the first resources element is read, but every resource below it at any depth.
      Element resourcesElement = (Element)resourcesList.item(0);
      NodeList nodeList = resourcesElement.
          getElementsByTagName("resource");

      Element element;
      Resource res;
      Element depends;
      NodeList dependencies;
      for (int nLoop = 0; nLoop < nodeList.getLength(); nLoop++) {
        element = (Element)nodeList.item(nLoop);
        res = buildResource(element);
        dependencies = element.getElementsByTagName("dependency");
        // Add the dependency references to the resource.
        for (int j = 0; j < dependencies.getLength(); j++) {
          depends = (Element)dependencies.item(j);
          // Nothing checks that dependId names a loaded resource.
          String dependId = depends.getAttribute("identifierref");
          Dependency dep = new Dependency(dependId);
          res.addDependency(dep);
        }
        _listResources.add(res);
        _mapResources.put(res.getIdentifier(), res);
      }
    }
  }


  /**
   * Creates a Resource from an XML element.
   *
   * @param element Resource XML element.
   * @return Resource object.
   */
  private Resource buildResource(Element element)
  {
    String identifier = element.getAttribute("identifier");
    String type = element.getAttribute("type");
    String baseUrl = element.getAttribute("baseurl");
    String file = element.getAttribute("file");
    // The title is read only from the bb-namespaced attribute, the form ManifestWriter writes.
    String title = element.getAttributeNS(
        "http://www.melnofen.com/content-packaging/", "title");

    // Fall back to the namespaced attributes when the plain ones are missing.
    if (baseUrl == null || baseUrl.length() == 0) {
      baseUrl = element.getAttributeNS("http://www.w3.org/XML/1998/namespace",
          "base");
    }
    if (file == null || file.length() == 0) {
      file = element.getAttributeNS(
          "http://www.melnofen.com/content-packaging/", "file");
    }

    // A missing or unrecognised type becomes X_BB_INVALID.
    Resource res = new Resource(_manifest, identifier, title,
                                Resource.convertStringTypeToInt(type));
    // The base url must be set before addFile, because each ResourceFile takes the resource's base
    // url at the moment it is added. setBaseUrl also strips trailing slashes.
    res.setBaseUrl(baseUrl);
    res.setDataFileName(file);

    // Get the file elements inside this resource.
    NodeList elementList = element.getElementsByTagName("file");
    Element fileElement;
    for (int nLoop = 0; nLoop < elementList.getLength(); nLoop++) {
      fileElement = (Element)elementList.item(nLoop);
      String href = fileElement.getAttribute("href");
      // file elements without an href are skipped.
      if (href != null && href.length() > 0) {
        ResourceFile resFile = res.addFile(href);
        if (fileElement.hasChildNodes()) {
          NodeList children = fileElement.getChildNodes();
          for (int childLoop = 0; childLoop < children.getLength(); childLoop++)
          {
            Node node = children.item(childLoop);
            // Only the first CDATA child is decoded as the file attributes. Plain text children
            // are ignored, and without a CDATA child the attributes stay null.
            if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
              String str = null;
              str = Base64Codec.decode(node.getNodeValue());
              resFile.setFileAttributes(str);
              break;
            }
          }
        }

      }
    }

    return res;
  }


}
