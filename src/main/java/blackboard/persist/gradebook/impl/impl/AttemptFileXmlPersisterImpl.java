/*
 * Writes a list of AttemptFile objects as an ATTEMPTFILES element, mirroring the attempt-file
 * loader. Each attempt file becomes an ATTEMPTFILE element holding its id, an ATTEMPTID child and
 * a FILETYPE child. It also gets a nested FILE element, written by the shared uploaded-file
 * persister from a temporary UploadedFile built from the attempt file's fields. Elements are
 * created on the caller's Document, and the caller must attach the returned root.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.base.BbList;
import blackboard.data.content.UploadedFile;
import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.UploadedFileXmlPersister;
import blackboard.persist.gradebook.impl.AttemptFileXmlPersister;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.xml.XmlUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AttemptFileXmlPersisterImpl extends BaseXmlPersister implements AttemptFileXmlPersister, AttemptFileXmlDef
{
  /**
   * Children keep the list's iteration order. An empty list gives an empty ATTEMPTFILES element.
   */
  public Element persistList(BbList attemptFiles, Document doc) throws PersistenceException
  {
    Element rootElement = doc.createElement(STR_XML_ATTEMPTFILES);

    Iterator i = attemptFiles.iterator();

    while (i.hasNext())
    {
      rootElement.appendChild(persist((AttemptFile) i.next(), doc));
    }

    return rootElement;
  }

  private Node persist(AttemptFile attemptFile, Document doc) throws PersistenceException
  {
    // Children are appended in the order attempt id, file type, file.
    Element rootElement = createRootElement(attemptFile, doc);
    persistAttemptId(attemptFile, doc, rootElement);
    persistFileType(attemptFile, doc, rootElement);
    persistFile(attemptFile, doc, rootElement);

    return rootElement;
  }

  private Element createRootElement(AttemptFile attemptFile, Document doc) throws PersistenceException
  {
    Element rootElement = doc.createElement(STR_XML_ATTEMPTFILE);
    persistId(attemptFile, rootElement);
    return rootElement;
  }

  private void persistAttemptId(AttemptFile attemptFile, Document doc, Element rootElement) throws PersistenceException
  {
    Element aiElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_ATTEMPTID, null);
    // The id returned by the inherited persistMappedId replaces the attempt file's attempt id.
    // Persisting can therefore change the object passed in. The id is written to an attribute
    // named "value".
    attemptFile.setAttemptId(persistMappedId(attemptFile.getAttemptId(), aiElement, "value"));
  }

  private void persistFileType(AttemptFile attemptFile, Document doc, Element rootElement)
  {
    AttemptFile.FileType fileType = attemptFile.getFileType();
    XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_FILETYPE, XmlUtil.writeBbEnum(fileType));
  }

  private void persistFile(AttemptFile attemptFile, Document doc, Element rootElement) throws PersistenceException
  {
    // Gets the uploaded-file persister by name, the same way the loader gets its uploaded-file
    // loader.
    UploadedFileXmlPersister persister = (UploadedFileXmlPersister)getPersister("UploadedFileXmlPersister");

    Element fileElement = persister.persist(createFile(attemptFile), doc);

    rootElement.appendChild(fileElement);

  }

  private UploadedFile createFile(AttemptFile attemptFile) throws PersistenceException
  {
    UploadedFile uploadedFile = new UploadedFile();

    // The temporary UploadedFile reuses the attempt file's own id, so the FILE element carries
    // that id as well.
    uploadedFile.setId(attemptFile.getId());

    uploadedFile.setFileName(attemptFile.getName());
    uploadedFile.setFileSize(attemptFile.getSize());
    uploadedFile.setFileAction(translateAction(attemptFile.getAction()));
    uploadedFile.setLinkName(attemptFile.getLinkName());

    uploadedFile.setCreatedDate(attemptFile.getCreatedDate());
    uploadedFile.setModifiedDate(attemptFile.getModifiedDate());

    return uploadedFile;
  }

  /**
   * This is the reverse of the loader's mapping. Only EMBED, LINK and PACKAGE convert, and any
   * other action throws a PersistenceException.
   */
  private UploadedFile.Action translateAction(AttemptFile.Action action) throws PersistenceException
  {
    if (action == AttemptFile.Action.EMBED)
    {
      return UploadedFile.Action.EMBED;
    }
    else if (action == AttemptFile.Action.LINK)
    {
      return UploadedFile.Action.LINK;
    }
    else if (action == AttemptFile.Action.PACKAGE)
    {
      return UploadedFile.Action.PACKAGE;
    }

    throw new PersistenceException("Unknown file action type: " + action.toFieldName());
  }
}
