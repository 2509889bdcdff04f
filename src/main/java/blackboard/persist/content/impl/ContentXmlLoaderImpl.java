/*
 * Builds a Content object, with its files, child files and file registries, from a CONTENT XML
 * element or from a stream holding such a document. The stream overload parses the document and
 * hands its root to the element overload. The element overload reads the scalar fields and flags
 * in turn, then calls loadFiles to attach each FILE element as a ContentFile with its registry and
 * nested child files. Enum fields are resolved through Class objects that are cached lazily in
 * static fields shared by all instances.
 */
package blackboard.persist.content.impl;

import blackboard.base.FormattedText;
import blackboard.data.content.ChildFile;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.data.registry.FileRegistryEntry;
import blackboard.data.registry.Registry;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.StringUtil;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the CONTENT element layout; ids come from loadId and the persistence helper _pm, both
 * inherited from BaseXmlLoader.
 */
public class ContentXmlLoaderImpl extends BaseXmlLoader implements ContentXmlLoader, ContentXmlDef
{
 /**
  * Each Class is resolved by classForName on first use and reused after that, so each lookup by
  * name happens only once per class.
  */
 static Class   renderTypeClass = null;
 static Class   contentFileActionClass = null;
 static Class   storageTypeClass = null;
 static Class   childFileActionClass = null;

  // Methods implemented from ContentXmlLoader interface
  public Content load(Element rootElement)
    throws IllegalArgumentException, PersistenceException
  {
    // Any other root name is rejected before any field is read.
    if(!rootElement.getNodeName().equals("CONTENT"))
      throw new IllegalArgumentException();

    Content content = new Content();

    // ID
    content.setId(loadId(content.getDataType(), rootElement));

    // TITLE and TITLECOLOR
    content.setTitle(XmlUtil.getValueElementValue(rootElement, "TITLE"));
    content.setTitleColor(XmlUtil.getValueElementValue(rootElement, "TITLECOLOR"));

    // Body
    Element bodyElement = XmlUtil.getFirstNamedElement(rootElement, "BODY", false);
    // The body is left unset when there is no BODY element; its TYPE string is mapped to a format
    // type by DbFormattedTextMapping.
    if(bodyElement!=null)
      content.setBody(new FormattedText(XmlUtil.getElementValue(bodyElement, "TEXT"),
      DbFormattedTextMapping.stringToType(XmlUtil.getValueElementValue(bodyElement, "TYPE"))));

    // Dates
    Element datesElement = loadDates(content, rootElement);
    // START and END are read only from the element that loadDates returns, so with no dates
    // element both stay unset.
    if(datesElement != null)
    {
      content.setStartDate(XmlUtil.parseDate(XmlUtil.getValueElementValue(datesElement, "START"), null));
      content.setEndDate(XmlUtil.parseDate(XmlUtil.getValueElementValue(datesElement, "END"), null));
    }

    // Flags

    Element flagsElement = XmlUtil.getFirstNamedElement(rootElement, "FLAGS", false);

    if (flagsElement!=null)
    {
      // Each flag passes the Content's current value as the fallback for XmlUtil.parseBoolean, so
      // the default comes from Content itself.
      content.setIsAvailable(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISAVAILABLE"), content.getIsAvailable()));

      content.setIsFromCartridge(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISFROMCARTRIDGE"), content.getIsFromCartridge()));

      content.setIsFolder(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISFOLDER"), content.getIsFolder()));

      content.setIsDescribed(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISDESCRIBED"), content.getIsDescribed()));

      content.setIsTracked(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISTRACKED"), content.getIsTracked()));

      content.setIsLesson(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISLESSON"), content.getIsLesson()));

      content.setIsSequential(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISSEQUENTIAL"), content.getIsSequential()));

      content.setAllowGuests(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWGUESTS"), content.getAllowGuests()));

      content.setAllowObservers(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ALLOWOBSERVERS"), content.getAllowObservers()));

      content.setLaunchInNewWindow(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "LAUNCHINNEWWINDOW"), content.getLaunchInNewWindow()));

      content.setIsReviewable(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISREVIEWABLE"), content.getIsReviewable()));
    }

    // Handler and version
    content.setContentHandler(XmlUtil.getValueElementValue(rootElement, "CONTENTHANDLER"));

    String strTemp = XmlUtil.getValueElementValue(rootElement, "RENDERTYPE");
    // RENDERTYPE is looked up against the cached Content$RenderType class, falling back to
    // RenderType.DEFAULT.
    content.setRenderType((Content.RenderType)XmlUtil.parseBbEnum(strTemp,  renderTypeClass == null ? renderTypeClass =
    	classForName("blackboard.data.content.Content$RenderType"): renderTypeClass, Content.RenderType.DEFAULT));

    strTemp = XmlUtil.getValueElementValue(rootElement, "VERSION");
    // A missing or empty VERSION counts as version 1, so VERSION absent gives DataVersion 1 and
    // VERSION "3" gives 3.
    if(strTemp == null || strTemp.length() == 0) {
      strTemp = "1";
    }
    Integer version = new Integer(strTemp);
    // The Integer constructor throws NumberFormatException for text such as "v2"; the stream
    // overload turns that into a PersistenceException.
    content.getBbAttributes().setInteger("DataVersion", version);

    // URL and offline info
    content.setUrl(XmlUtil.getValueElementValue(rootElement, "URL"));
    content.setOfflineName(XmlUtil.getValueElementValue(rootElement, "OFFLINENAME"));
    content.setOfflinePath(XmlUtil.getValueElementValue(rootElement, "OFFLINEPATH"));

    // ContentParentId
    String strparentId = XmlUtil.getValueElementValue(rootElement, "PARENTID");
    // A parent id is set only for a non-empty PARENTID that does not contain the external form of
    // Id.UNSET_ID; otherwise no parent id is set.
    if (StringUtil.notEmpty(strparentId) &&  strparentId.indexOf(Id.UNSET_ID.toExternalString()) < 0)
    {
      Id parentId = Id.generateId(Content.DATA_TYPE, strparentId);
      content.setParentId(parentId);
    }

    // Load up the files
    loadFiles(rootElement, content);

    return(content);
  }

  public Content load(InputStream is)
    throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // Every failure, whether in parsing or in the element overload, is caught and rethrown as a
      // PersistenceException with the localized "common.error.parse.input.stream" message and the
      // cause attached.
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    }
    catch(Exception e)
    {
      BbResourceBundle bundle =
        BbServiceManager.getBundleManager().getBundle("common"); //$NON-NLS-1$
      throw new PersistenceException(
        bundle.getString(
          "common.error.parse.input.stream"), //$NON-NLS-1$
        e);
    }
  }

  // helper methods
  private void loadFiles(Element rootElement, Content content)
    throws PersistenceException
  {
    // Load up the files
    Element filesElement = XmlUtil.getFirstNamedElement(rootElement, "FILES", false);

    // With no FILES element the Content gets no files.
    if (filesElement!=null)
    {
      NodeList childList = ((Node)filesElement).getChildNodes();
      for (int nLoop=0; nLoop < childList.getLength(); ++nLoop)
      {
        Node childNode = childList.item(nLoop);
        // Only direct FILE children of FILES become ContentFiles; text nodes and other elements
        // are skipped.
        if (childNode instanceof Element && childNode.getNodeName().equals("FILE"))
        {
          Element fileElement = (Element)childNode;
          ContentFile contentFile = new ContentFile();
          // ID and Name
          contentFile.setId(loadId(contentFile.getDataType(), fileElement));
          // NAME is read with getElementValue rather than getValueElementValue, unlike most fields
          // here.
          contentFile.setName(XmlUtil.getElementValue(fileElement, "NAME"));
          // Size
          contentFile.setSize(XmlUtil.parseLong(XmlUtil.getValueElementValue(fileElement, "SIZE"), contentFile.getSize()));

          String strTemp = XmlUtil.getValueElementValue(fileElement, "FILEACTION");
          // The action falls back to ContentFile.Action.DEFAULT, looked up through the cached
          // ContentFile$Action class.
          contentFile.setAction((ContentFile.Action)XmlUtil.parseBbEnum(strTemp,
                                                            contentFileActionClass == null ? contentFileActionClass = classForName("blackboard.data.content.ContentFile$Action") : contentFileActionClass,
                                                            ContentFile.Action.DEFAULT));
          // Linkname
          contentFile.setLinkName(XmlUtil.getValueElementValue(fileElement, "LINKNAME"));

          // Storage type
          strTemp = XmlUtil.getValueElementValue(fileElement, "STORAGETYPE");
          contentFile.setStorageType((ContentFile.StorageType)XmlUtil.parseBbEnum(strTemp,
                                                                      storageTypeClass == null ? storageTypeClass = classForName("blackboard.data.content.ContentFile$StorageType") : storageTypeClass,
                                                                      ContentFile.StorageType.DEFAULT));
          // Date
          loadDates(contentFile, fileElement);

          // Registry
          Element regElement = XmlUtil.getFirstNamedElement(fileElement, "REGISTRY", false);
          // The id must already be loaded here, because every registry entry copies it as its file
          // id.
          if (regElement!=null)
          {
            Registry reg = new Registry();
            FileRegistryEntry regEntry = null;
            int i = 0;
            Element entry = null;
            // item returns null once the index passes the list length, which ends the loop; i++
            // means the first call reads index 0, so a REGISTRYENTRY anywhere under REGISTRY
            // becomes one entry with a newly generated id.
            for(NodeList entryList = regElement.getElementsByTagName("REGISTRYENTRY");
                (entry = (Element)entryList.item(i++)) != null; )
            {
              regEntry = new FileRegistryEntry(entry.getAttribute("key"),
                                              entry.getAttribute("value") );

              // Obtain Id for the newly created FileRegistryEntry.
              regEntry.setId(_pm.generateId(FileRegistryEntry.DATA_TYPE, XmlUtil.createKey()));
              // Now set the fileId for the newly created FileRegistryEntry.
              regEntry.setFileId(contentFile.getId());

              // Add the FileRegistryEntry to our newly created Registry
              reg.addEntry(regEntry);
            }
            contentFile.setRegistry(reg);
          }

          // ChildFiles
          int i = 0;
          Element childFileElement = null;
          // getElementsByTagName searches all descendants, so every FILE nested at any depth under
          // this FILE becomes a child file of it.
          NodeList childFileList = fileElement.getElementsByTagName("FILE");
          // The loop runs until item returns null past the last index.
          while ((childFileElement = (Element)childFileList.item(i++)) != null)
        	{
        			// New child file.
        			ChildFile childFile = new ChildFile();
        			// id
                    childFile.setId(loadId(childFile.getDataType(), childFileElement));

        			// Name.
        			childFile.setName(XmlUtil.getElementValue(childFileElement, "NAME"));

        			// Size.
        			childFile.setSize(XmlUtil.parseLong(XmlUtil.getValueElementValue(childFileElement, "SIZE"), childFile.getSize()));

        			// Action
                  strTemp = XmlUtil.getValueElementValue(childFileElement, "FILEACTION");
                  ChildFile.Action cfAction = (ChildFile.Action)XmlUtil.parseBbEnum(strTemp,
                                                                                    childFileActionClass == null ? childFileActionClass = classForName("blackboard.data.content.ChildFile$Action") : childFileActionClass,
                                                                                    ChildFile.Action.DEFAULT);
        			// The child action falls back to ChildFile.Action.DEFAULT when FILEACTION does
        			// not resolve.
        			childFile.setAction(cfAction);

        			// Link name
        			childFile.setLinkName(XmlUtil.getValueElementValue(childFileElement, "LINKNAME"));

        			// Dates
        			loadDates(childFile, childFileElement);

        			// Assign
        			contentFile.addChildFile(childFile);
        	}

          // Add the file to the content
          content.addContentFile(contentFile);
        }
      }
    }
  }

  /**
   * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   *
   * @param className String
   * @return Class
   */
  static Class classForName(String className)
  {
      // Turning a missing class into an Error means callers need no checked-exception handling for
      // these fixed enum class names.
      try
      {
          return  Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }

}
