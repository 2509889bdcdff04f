/*
 * Rebuilds a Metadata object from XML in the layout that MetadataXmlPersisterImpl writes. The
 * Element overload reads the scalar fields, the FLAGS booleans and the dates, then builds catalog
 * entries and contributors. Each of these gets a newly generated id and the parent Metadata's id.
 * The InputStream overload parses the stream into a document and hands its root element to the
 * Element overload.
 */
package blackboard.persist.content.metadata.impl;

import blackboard.base.BbList;
import blackboard.data.content.metadata.CatalogEntry;
import blackboard.data.content.metadata.Contributor;
import blackboard.data.content.metadata.Format;
import blackboard.data.content.metadata.Metadata;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.metadata.MetadataXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implementation of loader for Metadata which loads the Metadata and 
 * related Format, Catalog Entries and Contributors from xml.
 * 
 */
public class MetadataXmlLoaderImpl extends BaseXmlLoader implements MetadataXmlLoader, MetadataXmlDef
{

  /**
   * Loads and returns the specified Metadata, along with its Format, 
   * CatalogEntries and Contributors, from an xml Element.
   */
  public Metadata load(Element rootElement) throws IllegalArgumentException, PersistenceException
  {
    // Only a METADATA root is accepted; any other root raises an IllegalArgumentException with no
    // message.
    if (!rootElement.getNodeName().equals(STR_XML_METADATA))
    {
      throw new IllegalArgumentException();
    }

    Metadata obj = new Metadata();

    // Id
    obj.setId(loadId(obj.getDataType(), rootElement));

    // Language
    obj.setLanguage(XmlUtil.getElementValue(rootElement, STR_XML_LANGUAGE));

    // Description
    obj.setDescription(XmlUtil.getElementValue(rootElement, STR_XML_DESCRIPTION));

    // Format String
    String strFormat = XmlUtil.getElementValue(rootElement, STR_XML_FORMAT);

    // An absent or empty FORMAT leaves the Metadata's format untouched rather than storing an
    // empty Format.
    if ((strFormat != null) && (strFormat.length() != 0))
    {
      Format format = new Format();

      format.setValue(strFormat);

      obj.setFormat(format);
    }

    // Restriction Description
    obj.setRestrictionDescription(XmlUtil.getElementValue(rootElement,
                                                          STR_XML_RESTRICTIONDESCRIPTION));

    // Flags
    Element flagsElement = XmlUtil.getFirstNamedElement(rootElement, "FLAGS", false);

    if (flagsElement != null)
    {
      // The current value is passed as the fallback to parseBoolean, so a missing or unreadable
      // flag keeps the Metadata's own default; the persister writes these flags as true or false.
      obj.setIsNoCost(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement,
                                                                        STR_XML_ISNOCOST),
              obj.getIsNoCost()));

      obj.setHasRestrictions(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement,
                                                                               STR_XML_HASRESTRICTIONS),
              obj.getHasRestrictions()));
    }

    // Dates
    loadDates(obj, rootElement);

    // Catalog Entries
    Element catElement = XmlUtil.getFirstNamedElement(rootElement, STR_XML_CATALOG, false);

    // Without a CATALOG element the catalog entries are never set, while an empty CATALOG stores
    // an empty list.
    if (catElement != null)
    {
      BbList list = new BbList();
      CatalogEntry catEntry = null;
      int nLoop = 0;
      Element entry = null;
      NodeList entryList = catElement.getElementsByTagName(STR_XML_ENTRY);

      // getElementsByTagName matches ENTRY descendants at any depth, and item returns null past
      // the end, which stops the loop; two entries give item(0), item(1), then null at item(2).
      while ((entry = (Element) entryList.item(nLoop++)) != null)
      {
        catEntry = new CatalogEntry();

        catEntry.setValue(entry.getAttribute(STR_XML_ATTR_VALUE));
        catEntry.setSource(entry.getAttribute(STR_XML_ATTR_SOURCE));

        // Generate a new id
        catEntry.setId(_pm.generateId(CatalogEntry.DATA_TYPE, XmlUtil.createKey()));

        // Maintain the relationship
        catEntry.setMetadataId(obj.getId());

        // Each entry gets a fresh id rather than one read from the XML, because the persister
        // writes no entry ids. Its metadata id comes from obj, whose id was set at the top, before
        // any children are built.
        list.add(catEntry);
      }

      obj.setCatalogEntries(list);
    }

    // Contributors
    Element conElement = XmlUtil.getFirstNamedElement(rootElement, STR_XML_CONTRIBUTORS, false);

    if (conElement != null)
    {
      BbList list = new BbList();
      Contributor contrib = null;
      int nLoop = 0;
      Element elt = null;
      NodeList eltList = conElement.getElementsByTagName(STR_XML_CONTRIBUTOR);

      // Same end-of-list loop as the catalog entries, over CONTRIBUTOR elements.
      while ((elt = (Element) eltList.item(nLoop++)) != null)
      {
        contrib = new Contributor();

        // NAME is read as a plain element value, while ROLE, ORGANIZATION and DATE use the
        // value-element form, matching how the persister writes each one.
        contrib.setName(XmlUtil.getElementValue(elt, STR_XML_NAME));
        contrib.setRole(XmlUtil.getValueElementValue(elt, STR_XML_ROLE));
        contrib.setOrganization(XmlUtil.getValueElementValue(elt, STR_XML_ORGANIZATION));
        contrib.setDate(XmlUtil.getValueElementValue(elt, STR_XML_DATE));

        // Generate a new id
        contrib.setId(_pm.generateId(Contributor.DATA_TYPE, XmlUtil.createKey()));

        // Maintain the relationship
        contrib.setMetadataId(obj.getId());

        list.add(contrib);
      }

      obj.setContributors(list);
    }

    // Return the fully loaded object
    return obj;
  }

  /**
   * Loads and returns the specified Metadata, along with its Format, 
   * CatalogEntries and Contributors, from an xml InputStream.
   */
  public Metadata load(InputStream inputStream) throws IllegalArgumentException,
                                               PersistenceException
  {
    try
    {
      return load(XmlUtil.createDocFromInputStream(inputStream)
        .getDocumentElement());
    }
    catch (Exception e)
    {

      // Any failure, including the IllegalArgumentException for a wrong root, is rethrown as a
      // PersistenceException with the parse-error message from the common bundle, and the original
      // exception is kept as the cause.
      BbResourceBundle bundle =
        BbServiceManager.getBundleManager().getBundle("common");
      throw new PersistenceException(bundle.getString("common.error.parse.input.stream"), e);
    }
  }
}
