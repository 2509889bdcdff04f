/*
 * Builds a Content object from a CONTENT or EXTERNALLINK XML element in an older layout, mapping
 * its fields onto the current Content model. The element overload reads the title, the description
 * or main data, the flags, dates and offline data, and the URL. It then derives the render type
 * and content handler from these, and it loads files only when the handler starts with
 * "resource/x-bb-". In loadFiles, plain FILEREFs become ContentFiles at once, while those with a
 * PACKAGEPARENT are collected and attached afterwards to the parent file of that name. Embedded
 * files rewrite their reference text in the already-loaded body into a file id marker, so the
 * description must be read before files.
 */
package blackboard.persist.content.impl;

import blackboard.base.BbEnum;
import blackboard.base.FormattedText;
import blackboard.data.content.ChildFile;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.data.registry.FileRegistryEntry;
import blackboard.data.registry.Registry;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.TextFormat;
import blackboard.xml.XmlUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Unlike ContentXmlLoaderImpl, file ids here are always generated rather than read from the XML.
 */
public class ContentXmlLoaderImpl_Bb5x extends BaseXmlLoader implements ContentXmlLoader, ContentXmlDef_Bb5x
{
  /**
   * Resolved on first use through classForName and then reused.
   */
  static Class   contentFileActionClass = null;

  // Methods implemented from ContentXmlLoader interface
  public Content load(Element rootElement)
      throws IllegalArgumentException, PersistenceException
  {
    // Two root names are accepted; both go through the same field mapping.
    if(!rootElement.getNodeName().equals("CONTENT") &&
       !rootElement.getNodeName().equals("EXTERNALLINK") )
      throw new IllegalArgumentException();

    Content content = new Content();
    // mark the version of the input data
    Integer version = new Integer(1);
    // Every Content read by this loader is marked as DataVersion 1, whatever the input holds.
    content.getBbAttributes().setInteger("DataVersion", version);

    // ID
    content.setId(loadId(content.getDataType(), rootElement));

    // TITLE
    content.setTitle(XmlUtil.getValueElementValue(rootElement, "TITLE"));
    // if can not get string value, try to get cdata value
    if(content.getTitle() == null || content.getTitle().length()==0){
      // The title is read a second time with getElementValue only when the first read is null or
      // empty.
      content.setTitle(XmlUtil.getElementValue(rootElement, "TITLE"));
    }

    // Body, Title Color
    Element descElement = XmlUtil.getFirstNamedElement(rootElement, "DESCRIPTION", false);
    // MAINDATA is used only when there is no DESCRIPTION element.
    if (descElement == null)
      descElement = XmlUtil.getFirstNamedElement(rootElement, "MAINDATA", false);
    if(descElement!=null){
      content.setTitleColor(XmlUtil.getValueElementValue(descElement, "TEXTCOLOR"));
      // new Boolean(String) is true only for "true" in any case, so a missing ISHTML or
      // ISNEWLINELITERAL counts as false.
      content.setBody(new FormattedText(XmlUtil.getElementValue(descElement, "TEXT"),
                                        Bb5Util.flagsToFormatType(new Boolean(XmlUtil.getValueElementValue(descElement, "ISHTML")).booleanValue(),
                                                           new Boolean(XmlUtil.getValueElementValue(descElement, "ISNEWLINELITERAL")).booleanValue()) ));
    }

    // Flags
    Element flagsElement = XmlUtil.getFirstNamedElement(rootElement, "FLAGS", false);
    if(flagsElement!=null) {
      content.setIsAvailable(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISAVAILABLE"), content.getIsAvailable()));
      content.setIsFolder(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISFOLDER"), content.getIsFolder()));
      content.setIsTracked(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISTRACKED"), content.getIsTracked()));
      content.setIsDescribed(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISDESCRIBED"), content.getIsDescribed()));
      content.setIsSequential(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "ISSEQUENTIAL"), content.getIsSequential()));
      content.setLaunchInNewWindow(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagsElement, "LAUNCHINNEWWINDOW"), content.getLaunchInNewWindow()));
      String str = XmlUtil.getValueElementValue(flagsElement, "ISFROMCARTRIDGE");
      // The flag may be named ISFROMCARTRIDGE or FROMCARTRIDGE, and the first one takes precedence
      // when non-empty.
      if(str == null || str.length()==0){
        str = XmlUtil.getValueElementValue(flagsElement, "FROMCARTRIDGE");
      }
      content.setIsFromCartridge(XmlUtil.parseBoolean(str, content.getIsFromCartridge()));
      // figure out lesson and renderType
      boolean bIsLesson = false;
      // Lesson status and render type are set only when FLAGS exists; otherwise Content's own
      // defaults stay.
      Content.RenderType rType = Content.RenderType.REGULAR;
      str = XmlUtil.getValueElementValue(flagsElement, "LESSONTYPE");
      if(str != null && str.length()!=0){
        // "Y" gives a lesson with REGULAR rendering, "F" gives a lesson with FILE rendering, and
        // any other value gives a non-lesson with REGULAR rendering, all compared ignoring case.
        if(str.equalsIgnoreCase("Y") || str.equalsIgnoreCase("F"))
          bIsLesson = true;
        if(str.equalsIgnoreCase("F"))
          rType = Content.RenderType.FILE;
      }
      content.setIsLesson(bIsLesson);
      content.setRenderType(rType);
    }

    // Dates
    Element datesElement = loadDates(content, rootElement);
    // Each restriction date has two spellings, and the one without the underscore is tried first.
    if(datesElement != null) {
      String str = XmlUtil.getValueElementValue(datesElement, "RESTRICTSTART");
      if(str == null || str.length() == 0){
        str = XmlUtil.getValueElementValue(datesElement, "RESTRICT_START");
      }
      content.setStartDate(XmlUtil.parseDate(str, null));
      str = XmlUtil.getValueElementValue(datesElement, "RESTRICTEND");
      if(str == null || str.length() == 0){
        str = XmlUtil.getValueElementValue(datesElement, "RESTRICT_END");
      }
      content.setEndDate(XmlUtil.parseDate(str, null));
    }

    // Offline
    Element offlineElement = XmlUtil.getFirstNamedElement(rootElement, "OFFLINE", false);
    // Offline data comes either from an OFFLINE element or from root fields, never from a mix of
    // both.
    if(offlineElement!=null) {
      content.setOfflineName(XmlUtil.getValueElementValue(offlineElement, "NAME"));
      content.setOfflinePath(XmlUtil.getValueElementValue(offlineElement, "PATH"));
    } else {
      // no OFFLINE element: read offline name and path from the root
      content.setOfflineName(XmlUtil.getValueElementValue(rootElement, "OFFLINENAME"));
      content.setOfflinePath(XmlUtil.getValueElementValue(rootElement, "OFFLINEPATH"));
    }

    // URL
    // ContentHandler: has to be set after URL and renderType
    content.setUrl(XmlUtil.getValueElementValue(rootElement, "URL"));
    // This runs after the flags, so a non-empty URL overrides a FILE or REGULAR render type with
    // URL.
    if(content.getUrl()!=null && content.getUrl().length()!=0) // a URL implies a link
      content.setRenderType(Content.RenderType.URL);
    String str = XmlUtil.getValueElementValue(rootElement, "CONTENTHANDLER");
    // An explicit CONTENTHANDLER wins; otherwise the checks below run in order, so with no
    // handler, no URL and LESSONTYPE "F" the handler becomes "resource/x-bb-file", and a lesson
    // folder with LESSONTYPE "Y" becomes "resource/x-bb-lesson".
    if(str != null && str.length()!=0) {
      content.setContentHandler(str);
    } else {
      // set to appropriate contentHandler based on certain flags
      if(content.getRenderType() == Content.RenderType.URL) {
        content.setContentHandler("resource/x-bb-externallink");
      } else if(content.getRenderType() == Content.RenderType.FILE) {
        content.setContentHandler("resource/x-bb-file");
      } else if(content.getIsLesson() && content.getIsFolder()) {
        content.setContentHandler("resource/x-bb-lesson");
      } else if(content.getIsFolder()) {
        content.setContentHandler("resource/x-bb-folder");
      } else { // all possible display pages
        content.setContentHandler("resource/x-bb-document");
      }
    }

    // Load up the files
    if(content.getContentHandler().startsWith("resource/x-bb-"))
      loadFiles(rootElement, content);

    return(content);
  }

  public Content load(InputStream is)
    throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // Any exception raised while parsing or loading is wrapped in a PersistenceException with
      // the localized message.
      return load(XmlUtil.createDocFromInputStream(is).getDocumentElement());
    }
    catch(Exception e)
    {
      BbResourceBundle bundle =
        BbServiceManager.getBundleManager().getBundle("common"); //$NON-NLS-1$
      throw new PersistenceException(
        bundle.getString("common.error.parse.input.stream"), //$NON-NLS-1$
        e);
    }
  }

  // helper methods
  private void loadFiles(Element rootElement, Content content)
    throws PersistenceException
  {
    // Load up the files
    Element filesElement = XmlUtil.getFirstNamedElement(rootElement, "FILES", false);

    if (filesElement!=null)
    {
      // parentMap maps a file name to a ContentFile that can have children; childFiles holds
      // children until every FILEREF has been seen, so a child may come before its parent.
      HashMap parentMap = new HashMap();
      ArrayList childFiles = new ArrayList();

      NodeList childList = ((Node)filesElement).getChildNodes();
      for (int nLoop=0; nLoop < childList.getLength(); ++nLoop)
      {
        Node childNode = childList.item(nLoop);
        // Only direct FILEREF children of FILES are read.
        if (childNode instanceof Element && childNode.getNodeName().equals("FILEREF"))
        {
          Element fileElement = (Element)childNode;

          Element parentElement = null;
          parentElement = XmlUtil.getFirstNamedElement(fileElement, "PACKAGEPARENT", false);

          // A FILEREF with no PACKAGEPARENT element is a top-level file; one whose PACKAGEPARENT
          // is empty is skipped entirely.
          if (parentElement == null)
          {
            // No parent element, must be normal ContentFile

            ContentFile contentFile = new ContentFile();
            // ID
            contentFile.setId(_pm.generateId(ContentFile.DATA_TYPE, XmlUtil.createKey()));
            // Name
            contentFile.setName(XmlUtil.getValueElementValue(fileElement, "RELFILE"));
            // LinkName
            contentFile.setLinkName(XmlUtil.getValueElementValue(fileElement, "LINKNAME"));

            // Size
            contentFile.setSize(XmlUtil.parseLong(XmlUtil.getValueElementValue(fileElement, "FILESIZE"), contentFile.getSize()));
            // Action
            String strAction = XmlUtil.getValueElementValue(fileElement, "FILEACTION");
            if(strAction != null && strAction.length() != 0) {
              try {
                // The action text is upper-cased and matched to a field name; an unknown name
                // throws IllegalArgumentException, which is swallowed, so the file keeps its
                // default action.
                contentFile.setAction((ContentFile.Action)BbEnum.fromFieldName(strAction.toUpperCase(), contentFileActionClass == null ?
                  contentFileActionClass = classForName("blackboard.data.content.ContentFile$Action") : contentFileActionClass));
              } catch(IllegalArgumentException iae) {  }
              // embedded file: replace its reference text in the body with a file id marker
              if(contentFile.getAction()==ContentFile.Action.EMBED) {
                // REFTEXT is tried first with getElementValue and then with getValueElementValue.
                String strRefText = XmlUtil.getElementValue(fileElement, "REFTEXT");
                if(strRefText == null || strRefText.length()==0){
                  strRefText = XmlUtil.getValueElementValue(fileElement, "REFTEXT");
                }
                // The body is read earlier in load, so the replacement works on the final
                // description text.
                if(strRefText != null && strRefText.length()!=0)
                  repairEmbeddedFileRefs(content, contentFile, strRefText);
              }
            }

            // Registry
            Element regElement = XmlUtil.getFirstNamedElement(fileElement, "REGISTRY", false);
            if (regElement!=null)
            {
              Registry reg = new Registry();
              FileRegistryEntry regEntry = null;
              int i = 0;
              Element entry = null;
              // item returns null past the end, which stops the loop; each entry gets a newly
              // generated id and this file's id.
              for(NodeList entryList = regElement.getElementsByTagName("REGISTRYENTRY");
                (entry = (Element)entryList.item(i++)) != null; )
              {
                regEntry = new FileRegistryEntry(entry.getAttribute("key"), entry.getAttribute("value") );

                // Obtain Id for the newly created FileRegistryEntry.
                regEntry.setId(_pm.generateId(FileRegistryEntry.DATA_TYPE, XmlUtil.createKey()));
                // Now set the fileId for the newly created FileRegistryEntry.
                regEntry.setFileId(contentFile.getId());

                // Add the FileRegistryEntry to our newly created Registry
                reg.addEntry(regEntry);
              }
              contentFile.setRegistry(reg);
            }

            // files with path offsets can be parents of child files
            Element pathElement = XmlUtil.getFirstNamedElement(fileElement, "PATHOFFSETS", false);
            // Only files with a PATHOFFSETS element are registered as possible parents, keyed by
            // RELFILE name; a later file with the same name replaces an earlier one in the map.
            if (pathElement != null)
            {
              parentMap.put(contentFile.getName(), contentFile);
            }

            content.addContentFile(contentFile);
          }
          else
          {
            // The PACKAGEPARENT text is the parent's RELFILE name, used later as the key into
            // parentMap.
            String strParent = XmlUtil.getValueElementValue(parentElement);

            if (strParent!=null && strParent.length()!=0) // has a parent
            {
              // ChildFile
              ChildFile childFile = new ChildFile();
              // ID
              childFile.setId( _pm.generateId(ChildFile.DATA_TYPE, XmlUtil.createKey()));
              // Name
              childFile.setName(XmlUtil.getValueElementValue(fileElement, "RELFILE"));
              // The link name is copied from the name because the child's LINKNAME is not read.
              childFile.setLinkName(childFile.getName());

              childFiles.add(new ChildFileWithParent(strParent, childFile));
            }
          }
        }
      }

      //  --- handle child files
      if(childFiles.size() > 0)
      {
        // Children are attached only after every FILEREF has been read, so document order does not
        // matter.
        ContentFile parentFile = null;
        ChildFileWithParent childFileWP = null;
        for(Iterator itr = childFiles.iterator(); itr.hasNext();)
        {
          childFileWP = (ChildFileWithParent)itr.next();

          parentFile = (ContentFile)parentMap.get(childFileWP.getParent());

          // A child whose parent name has no entry in parentMap, whether the parent is missing or
          // has no PATHOFFSETS, is dropped.
          if(parentFile != null)
          {
            parentFile.addChildFile(childFileWP.getChildFile());
          }
        }
      }
    }
  }

  /**
   * Replaces the reference text of an embedded file in the content body
   * with a file id marker.
   *
   * @param content Content
   * @param contentFile ContentFile
   * @param strReplaceText String
   */
  private void repairEmbeddedFileRefs(Content content, ContentFile contentFile, String strReplaceText)
  {
    FormattedText ftBody = content.getBody();
    // For a file id whose external form is X, the marker is "@X@file_id(X)@X@".
    String strAtXAtFile = new StringBuffer().append("@X@file_id(").append(contentFile.getId().toExternalString()).append(")@X@").toString();
    // The reference text is swapped for the marker with TextFormat.noRegExReplace, and the
    // original format type is kept for the new body.
    String strNewBody = TextFormat.noRegExReplace(ftBody.getText(), strReplaceText, strAtXAtFile);
    content.setBody(new FormattedText(strNewBody, ftBody.getType()));
  }

  /**
   * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   *
   * @param className String
   * @return Class
   */
  static Class classForName(String className)
  {
    // Missing classes become NoClassDefFoundError, an unchecked Error, so the enum lookups need no
    // checked-exception handling.
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Class to help with storing parent association
   * for child files
   *
   */
  protected class ChildFileWithParent
  {

    /**
     * _strParent holds the name of the parent file, matched against the keys of parentMap.
     */
    private String _strParent = null;
    private ChildFile _childFile = null;

    /**
     * As a non-static inner class, each instance is tied to its enclosing loader.
     */
    public ChildFileWithParent(String strParent, ChildFile childFile)
    {
      _strParent = strParent;
      _childFile = childFile;
    }

    public String getParent()
    {
      return(_strParent);
    }

    public ChildFile getChildFile()
    {
      return(_childFile);
    }

  }
}
