/*
 * Turns a Content object into a DOM element tree rooted at CONTENT. persist writes the scalar
 * fields, body, dates, flags, links and version in a fixed sequence. It then passes the file list
 * to persistFiles and, when one is present, hands the Metadata attribute to a MetadataXmlPersister
 * looked up by name. Children are appended in call order, so moving a step also moves its element
 * in the output. The inherited persistId and persistDates helpers are shared by the content root,
 * each file and each child file.
 */
package blackboard.persist.content.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.content.ChildFile;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.data.content.metadata.Metadata;
import blackboard.data.registry.RegistryEntry;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentXmlPersister;
import blackboard.persist.content.metadata.MetadataXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.persist.impl.mapping.DbFormattedTextMapping;
import blackboard.xml.XmlUtil;

import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The goal is to create xml documents of the form:
 * 
 * <CONTENT>
 *   <ID value="_17_1"/>
 *   <TITLE value="Introduction"/>
 *   <TITLECOLOR value="000000"/>
 *   <BODY>
 *     <TEXT>This is my content item</TEXT>
 *     <TYPE value="H"/>
 *   </BODY>
 *   <DATES>
 *     <START value="20030718T023000"/>
 *     <END value="20030730T023000"/>
 *   </DATES>
 *   <FLAGS>
 *     <ISAVAILABLE value="false"/>
 *     <ISFROMCARTRIDGE value="false"/>
 *     <ISFOLDER value="true"/>
 *     <ISDESCRIBED value="false"/>
 *     <ISTRACKED value="false"/>
 *     <ISLESSON value="false"/>
 *     <ISSEQUENTIAL value="false"/>
 *     <ALLOWGUESTS value="false"/>
 *     <ALLOWOBSERVERS value="false"/>
 *     <LAUNCHINNEWWINDOW value="false"/>
 *     <ISREVIEWABLE value="false"/>
 *   </FLAGS>
 *   <CONTENTHANDLER value="resource/x-bb-folder"/>
 *   <RENDERTYPE value="Default"/>  
 *   <URL value="..."/>
 *   <OFFLINENAME/>
 *   <OFFLINEPATH/>
 *   <PARENTID value="_18_1"/>
 *   <VERSION value="3"/>
 *   <FILES>
 *     <FILE>
 *       <ID value="_123_1"/>
 *       <NAME>foo.txt</NAME>
 *       <SIZE value="100"/>
 *       <FILEACTION value="Link"/>
 *       <LINKNAME value="blah blah"/>
 *       <STORAGETYPE value="UNKNOWN"/>
 *       <DATES>
 *         <MODIFIEDDATE value="123456789"/>
 *       </DATES>
 *       <REGISTRY>
 *         <REGISTRYENTRY key="foo" value="bar"/>
 *       </REGISTRY>
 *     </FILE>
 *     <FILE>
 *       <ID value="_234_1"/>
 *       <NAME>bar.txt</NAME>
 *       <SIZE value="999"/>
 *       <FILEACTION value="Link"/>
 *       <LINKNAME value="blah blah"/>
 *       <STORAGETYPE value="UNKNOWN"/>
 *       <DATES>
 *         <MODIFIEDDATE value="23242424"/>
 *       </DATES>
 *       <REGISTRY>
 *         <REGISTRYENTRY key="foo" value="bar2"/>
 *       </REGISTRY>
 *     </FILE>
 *   </FILES>
 *   <METADATA>...</METADATA>
 * </CONTENT>
 */
public class ContentXmlPersisterImpl
extends BaseXmlPersister
implements ContentXmlPersister, ContentXmlDef
  {
  /* (non-Javadoc)
   * @see blackboard.persist.content.ContentXmlPersister#persist(blackboard.data.content.Content, org.w3c.dom.Document)
   */
  public Element persist(Content parmContent, Document parmDoc)
  throws ValidationException, PersistenceException
    {
    // The root is created with no text; every later element hangs off it or off one of its
    // sub-elements.
    Element rootElement = XmlUtil.buildElement(parmDoc, "CONTENT", null);

    persistId(parmContent, rootElement);
    
    // Title                                                                     
    XmlUtil.buildChildValueElement(parmDoc, rootElement, "TITLE", parmContent.getPersistentTitle());

    // Title Color                            
    XmlUtil.buildChildValueElement(parmDoc, rootElement, "TITLECOLOR", parmContent.getTitleColor());

    // Body
    Element bodyElement = XmlUtil.buildChildElement(parmDoc, rootElement, "BODY", null);
    // TEXT holds the body as element content, while TYPE stores the formatted-text type as the
    // string DbFormattedTextMapping.typeToString gives for it.
    XmlUtil.buildChildElement(parmDoc, bodyElement, "TEXT", parmContent.getBody().getText());                            
    XmlUtil.buildChildValueElement(parmDoc, bodyElement, "TYPE", DbFormattedTextMapping.typeToString(parmContent.getBody().getType()));

    // Dates
    Element datesElement = persistDates(parmContent, parmDoc, rootElement);
    // persistDates returns the DATES element, so START and END are appended to it after anything
    // the helper has already put there.
    XmlUtil.buildChildValueElement(parmDoc, datesElement, "START", XmlUtil.formatDate(parmContent.getStartDate()));
    XmlUtil.buildChildValueElement(parmDoc, datesElement, "END", XmlUtil.formatDate(parmContent.getEndDate()));

    // Flags
    Element flagsElement = XmlUtil.buildChildElement(parmDoc, rootElement, "FLAGS", null);                            
    // Each flag getter's result is turned into text with String.valueOf, and all eleven flags go
    // under the single FLAGS element in this fixed order.
    XmlUtil.buildChildValueElement(parmDoc, flagsElement, "ISAVAILABLE", String.valueOf(parmContent.getIsAvailable()));
    XmlUtil.buildChildValueElement(parmDoc, flagsElement, "ISFROMCARTRIDGE", String.valueOf(parmContent.getIsFromCartridge()));
    XmlUtil.buildChildValueElement(parmDoc, flagsElement, "ISFOLDER", String.valueOf(parmContent.getIsFolder()));
    XmlUtil.buildChildValueElement(parmDoc, flagsElement, "ISDESCRIBED", String.valueOf(parmContent.getIsDescribed()));
    XmlUtil.buildChildValueElement(parmDoc, flagsElement, "ISTRACKED", String.valueOf(parmContent.getIsTracked()));
    XmlUtil.buildChildValueElement(parmDoc, flagsElement, "ISLESSON", String.valueOf(parmContent.getIsLesson()));
    XmlUtil.buildChildValueElement(parmDoc, flagsElement, "ISSEQUENTIAL", String.valueOf(parmContent.getIsSequential()));
    XmlUtil.buildChildValueElement(parmDoc, flagsElement, "ALLOWGUESTS", String.valueOf(parmContent.getAllowGuests()));
    XmlUtil.buildChildValueElement(parmDoc, flagsElement, "ALLOWOBSERVERS", String.valueOf(parmContent.getAllowObservers()));
    XmlUtil.buildChildValueElement(parmDoc, flagsElement, "LAUNCHINNEWWINDOW", String.valueOf(parmContent.getLaunchInNewWindow()));
    XmlUtil.buildChildValueElement(parmDoc, flagsElement, "ISREVIEWABLE", String.valueOf(parmContent.getIsReviewable()));

    // Content Handler
    XmlUtil.buildChildValueElement(parmDoc, rootElement, "CONTENTHANDLER", parmContent.getContentHandler());

    // Render Type
    XmlUtil.buildChildValueElement(parmDoc, rootElement, "RENDERTYPE", XmlUtil.writeBbEnum(parmContent.getRenderType()));

    // Url
    XmlUtil.buildChildValueElement(parmDoc, rootElement, "URL", parmContent.getUrl());

    // OfflineName     
    XmlUtil.buildChildValueElement(parmDoc, rootElement, "OFFLINENAME", parmContent.getOfflineName());

    // OfflinePath
    XmlUtil.buildChildValueElement(parmDoc, rootElement, "OFFLINEPATH", parmContent.getOfflinePath());

    // Parent Id  
    XmlUtil.buildChildValueElement(parmDoc, rootElement, "PARENTID", parmContent.getParentId().toExternalString());

    // Version
    Integer version = parmContent.getBbAttributes().getInteger("DataVersion");
    // A stored DataVersion attribute takes precedence; without one, the value falls back to
    // ContentUnmarshallingPostProcessing.EXPECTED_VERSION, so VERSION is always written.
    if (version == null)
      {
      version = new Integer(ContentUnmarshallingPostProcessing.EXPECTED_VERSION);
      }
    // intValue plus String.valueOf gives plain decimal text, e.g. a version of 3 becomes "3".
    XmlUtil.buildChildValueElement(parmDoc, rootElement, "VERSION", String.valueOf(version.intValue()));

    // Files
    persistFiles(parmDoc, rootElement, parmContent);

    // Metadata
    Metadata metadata = (Metadata)parmContent.getBbAttributes().getBbObject("Metadata");
    // METADATA is optional: when there is no Metadata attribute, CONTENT simply ends after FILES.
    if (metadata != null)
      {
      // The metadata serializer comes from the inherited getPersister by name rather than being
      // created here.
      MetadataXmlPersister persister = (MetadataXmlPersister)getPersister("MetadataXmlPersister");
      // The metadata persister builds its own element, which is appended last as a direct child of
      // CONTENT.
      rootElement.appendChild(persister.persist(metadata, parmDoc));
      }      
      
    return(rootElement);
    }
    
  /*
    <FILES>
      <FILE>
        <ID value="_123_1"/>
        <NAME>foo.txt</NAME>
        <SIZE value="100"/>
        <FILEACTION value="Link"/>
        <LINKNAME value="blah blah"/>
        <STORAGETYPE value="UNKNOWN"/>
        <DATES>
          <MODIFIEDDATE value="123456789"/>
        </DATES>
        <REGISTRY>
          <REGISTRYENTRY key="foo" value="bar"/>
        </REGISTRY>
      </FILE>
      ...
   */
  private void persistFiles(Document parmDoc, Element parmContent, Content parmCnt)
    throws PersistenceException
    {
    // FILES is written even when the content has no files, giving an empty element in that case.
    Element filesElement = XmlUtil.buildChildElement(parmDoc, parmContent, "FILES", null);

    ContentFile cFile = null;
    // Each entry is cast to ContentFile, so the list must hold only ContentFile objects or the
    // cast throws ClassCastException.
    BbList files = parmCnt.getContentFiles();
    for (int i=0; i<files.size(); i++)
      {
      cFile = (ContentFile)files.get(i);

      Element fileElement = XmlUtil.buildChildElement(parmDoc, filesElement, "FILE", null);

      // Each FILE gets its ID first, through the same inherited helper used for the content root.
      persistId(cFile, fileElement);                                
      // NAME is element text, while SIZE, FILEACTION, LINKNAME and STORAGETYPE are value elements;
      // SIZE comes from Long.toString, so a 100-byte file gives "100".
      XmlUtil.buildChildElement(parmDoc, fileElement, "NAME", cFile.getName());
      XmlUtil.buildChildValueElement(parmDoc, fileElement, "SIZE", Long.toString(cFile.getSize()));
      XmlUtil.buildChildValueElement(parmDoc, fileElement, "FILEACTION", XmlUtil.writeBbEnum(cFile.getAction()));
      XmlUtil.buildChildValueElement(parmDoc, fileElement, "LINKNAME", cFile.getLinkName());
      XmlUtil.buildChildValueElement(parmDoc, fileElement, "STORAGETYPE", XmlUtil.writeBbEnum(cFile.getStorageType()));

      // The file's dates block lands after STORAGETYPE and before REGISTRY.
      persistDates(cFile, parmDoc, fileElement);

      // REGISTRY is left out entirely when the file has no registry, but an empty registry still
      // yields an empty REGISTRY element.
      if (cFile.getRegistry() != null)
        {
        Element regElement = XmlUtil.buildChildElement(parmDoc, fileElement, "REGISTRY", null);
        // Every registry entry becomes one REGISTRYENTRY carrying key and value attributes, in the
        // order the enumeration yields them.
        for (Enumeration keys = cFile.getRegistry().entries(); keys.hasMoreElements(); )
          {
          RegistryEntry entry = (RegistryEntry)keys.nextElement();
          
          Element entryElement = XmlUtil.buildChildElement(parmDoc, regElement, "REGISTRYENTRY", null);
          entryElement.setAttribute("key", entry.getKey());
          entryElement.setAttribute("value", entry.getValue());
          }
        }        

      // add in any child files
      BbList children = cFile.getChildFiles();
      // This continue skips only the child-file section; a new per-file step added below it would
      // be missed for files without children.
      if (children == null || children.size() == 0)
        continue;
        
      ChildFile cf = null;
      for (int j=0; j<children.size(); j++)
        {
        cf = (ChildFile)children.get(j);

        // Child files are nested as FILE elements inside their parent's FILE, not under FILES, so
        // a reader must look inside each FILE to find them.
        Element cfElement = XmlUtil.buildChildElement(parmDoc, fileElement, "FILE", null);                              

        // Child entries carry ID, NAME, SIZE, FILEACTION, LINKNAME and dates, but no STORAGETYPE
        // or REGISTRY.
        persistId(cf, cfElement);                                
        XmlUtil.buildChildElement(parmDoc, cfElement, "NAME", cf.getName());
        XmlUtil.buildChildValueElement(parmDoc, cfElement, "SIZE", Long.toString(cf.getSize()));
        XmlUtil.buildChildValueElement(parmDoc, cfElement, "FILEACTION", XmlUtil.writeBbEnum(cf.getAction()));
        XmlUtil.buildChildValueElement(parmDoc, cfElement, "LINKNAME", cf.getLinkName());

        persistDates(cf, parmDoc, cfElement);
        }
      }
    }
  }
