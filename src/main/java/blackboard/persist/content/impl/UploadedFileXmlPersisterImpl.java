/*
 * Builds a DOM element describing one uploaded file: a FILE root carrying the file's id, with
 * child elements for name, size, file action, link name, dates and an empty registry. The public
 * persist method creates the root first. It then runs each helper in turn against the same
 * document and root, so every child lands under the one element that persist returns.
 */
package blackboard.persist.content.impl;

import blackboard.data.content.UploadedFile;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.UploadedFileXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UploadedFileXmlPersisterImpl extends BaseXmlPersister
  implements UploadedFileXmlPersister, UploadedFileXmlDef
{
  /**
   * The helpers run in this fixed order and the children appear in the same order, so moving a
   * call changes the element order in the XML. The root must come first because every helper needs
   * it as the parent.
   */
  public Element persist (UploadedFile uploadedFile, Document doc)
      throws PersistenceException
  {
    Element rootElement = createRootElement (uploadedFile, doc);

    persistName (uploadedFile, doc, rootElement);
    persistSize (uploadedFile, doc, rootElement);
    persistFileAction (uploadedFile, doc, rootElement);
    persistLinkName (uploadedFile, doc, rootElement);
    persistDates (uploadedFile, doc, rootElement);
    persistRegistry (uploadedFile, doc, rootElement);

    return rootElement;
  }

  /**
   * Creates the FILE element from the given document and stamps it with the file's id before any
   * child is added.
   */
  private Element createRootElement (UploadedFile uploadedFile, Document doc)
  throws PersistenceException
  {
    Element rootElement = doc.createElement ("FILE");
    persistId (uploadedFile, rootElement);
    return rootElement;
  }

  private void persistName (UploadedFile uploadedFile, Document doc,
                            Element rootElement)
  {
    XmlUtil.buildChildElement (doc, rootElement, "NAME",
                               uploadedFile.getFileName());
  }

  private void persistSize (UploadedFile uploadedFile, Document doc,
                            Element rootElement)
  {
    // Concatenating with an empty string turns the numeric size into its decimal text; for
    // example, a size of 2048 is written as the value 2048.
    XmlUtil.buildChildValueElement (doc, rootElement, "SIZE",
                                    "" + uploadedFile.getFileSize());
  }

  private void persistFileAction (UploadedFile uploadedFile, Document doc,
                                  Element rootElement)
  {
    // The file action is stored as the text that XmlUtil.writeBbEnum produces for the enum value.
    XmlUtil.buildChildValueElement (doc, rootElement, "FILEACTION",
                                    XmlUtil.writeBbEnum (uploadedFile.getFileAction()));
  }

  private void persistLinkName (UploadedFile uploadedFile, Document doc,
                                Element rootElement)
  {
    XmlUtil.buildChildValueElement (doc, rootElement, "LINKNAME",
                                    uploadedFile.getLinkName());
  }

  private void persistRegistry (UploadedFile uploadedFile, Document doc,
                                Element rootElement)
  {
    // Writes an empty registry element
    XmlUtil.buildChildElement (doc, rootElement, "REGISTRY", null);
  }
}
