/*
 * Writes a Metadata object into a new METADATA element built on the given Document, in the layout
 * that MetadataXmlLoaderImpl reads back. Scalar fields come first, then a FLAGS block, then the
 * dates. After that come CATALOG and CONTRIBUTORS containers built from the object's lists. The
 * finished element is returned to the caller.
 */
package blackboard.persist.content.metadata.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.content.metadata.CatalogEntry;
import blackboard.data.content.metadata.Contributor;
import blackboard.data.content.metadata.Format;
import blackboard.data.content.metadata.Metadata;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.metadata.MetadataXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * Implementation of persister interface for Metadata which persists the 
 * Metadata, Format, CatalogEntries and Contributors to an xml Element.
 * </p>
 * 
 */
public class MetadataXmlPersisterImpl extends BaseXmlPersister implements MetadataXmlPersister,
                                                                          MetadataXmlDef
{
  /**
   * <p>
   * Persists the specified Metadata, along with its Format, 
   * CatalogEntries and Contributors, to an xml Element.
   * </p>
   */
  public Element persist(Metadata obj, Document doc) throws ValidationException,
                                                    PersistenceException
  {
    // Create the root element
    Element rootElement = XmlUtil.buildElement(doc, STR_XML_METADATA, null);

    // Id
    persistId(obj, rootElement);

    // Language
    XmlUtil.buildChildElement(doc, rootElement, STR_XML_LANGUAGE, obj.getLanguage());

    // Description
    XmlUtil.buildChildElement(doc, rootElement, STR_XML_DESCRIPTION, obj.getDescription());

    // Format String
    Format format = obj.getFormat();

    // FORMAT is written only when a Format is set; the loader mirrors this by skipping an absent
    // or empty FORMAT.
    if (format != null)
    {
      XmlUtil.buildChildElement(doc, rootElement, STR_XML_FORMAT, format.getValue());
    }

    // Restriction Description
    XmlUtil.buildChildElement(doc, rootElement, STR_XML_RESTRICTIONDESCRIPTION,
                              obj.getRestrictionDescription());

    // Flags
    Element flagsElement = XmlUtil.buildChildElement(doc, rootElement, "FLAGS", null);

    // FLAGS is always written. String.valueOf gives true or false, which the loader parses back
    // with parseBoolean.
    XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_ISNOCOST, String.valueOf(obj.getIsNoCost
      ()));

    XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_HASRESTRICTIONS,
                                   String.valueOf(obj.getHasRestrictions()));

    // Dates
    persistDates(obj, doc, rootElement);

    // Catalog Entries
    BbList list = obj.getCatalogEntries();

    // A null list writes no CATALOG element, while an empty list writes an empty one. The loader
    // keeps that difference, leaving the list unset in the first case and storing an empty list in
    // the second.
    if (list != null)
    {
      Element catElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_CATALOG, null);
      CatalogEntry entry;
      Iterator itr = list.iterator();

      while (itr.hasNext())
      {
        // Every list item is cast to CatalogEntry, so the list must hold only that type.
        entry = (CatalogEntry) itr.next();

        Element entryElement = XmlUtil.buildChildElement(doc, catElement, STR_XML_ENTRY, null);

        // Only value and source are written; entry ids are not, and the loader generates new ones
        // when reading.
        entryElement.setAttribute(STR_XML_ATTR_VALUE, entry.getValue());
        entryElement.setAttribute(STR_XML_ATTR_SOURCE, entry.getSource());
      }
    }

    //Contributors
    list = obj.getContributors();

    // The same null-versus-empty rule as for the catalog entries applies to CONTRIBUTORS.
    if (list != null)
    {
      Element conElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_CONTRIBUTORS, null);
      Contributor contrib;
      Iterator itr = list.iterator();

      while (itr.hasNext())
      {
        contrib = (Contributor) itr.next();

        Element contribElement = XmlUtil.buildChildElement(doc, conElement, STR_XML_CONTRIBUTOR,
                                                          null);

        // NAME is a plain child element, while ROLE, ORGANIZATION and DATE use the value-element
        // form. The loader reads each with the matching call, so changing one side requires
        // changing the other.
        XmlUtil.buildChildElement(doc, contribElement, STR_XML_NAME, contrib.getName());

        XmlUtil.buildChildValueElement(doc, contribElement, STR_XML_ROLE, contrib.getRole());

        XmlUtil.buildChildValueElement(doc, contribElement, STR_XML_ORGANIZATION,
                                       contrib.getOrganization());

        XmlUtil.buildChildValueElement(doc, contribElement, STR_XML_DATE, contrib.getDate());
      }
    }

    // Return the root element
    return rootElement;
  }
}
