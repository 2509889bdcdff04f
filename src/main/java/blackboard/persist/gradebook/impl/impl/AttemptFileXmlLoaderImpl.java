/*
 * Turns an ATTEMPTFILES XML stream into a BbList of AttemptFile objects. The public method parses
 * the stream into a DOM document and passes its root element to the private list loader. That
 * loader checks the root tag and builds one attempt file from each child element. Each attempt
 * file takes its id, attempt id and file type from its own tags. Its name, size, action, link name
 * and dates come from a nested FILE element, which the shared uploaded-file loader reads and
 * setFromFile copies across.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.base.BbList;
import blackboard.data.content.UploadedFile;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.UploadedFileXmlLoader;
import blackboard.persist.gradebook.impl.AttemptFileXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AttemptFileXmlLoaderImpl extends BaseXmlLoader implements AttemptFileXmlLoader, AttemptFileXmlDef
{

  public BbList loadList(InputStream inStream) throws PersistenceException
  {
    try
    {
      // The catch below takes every exception, not only parse errors. An IllegalArgumentException
      // from a wrong tag name and any PersistenceException from a nested load both reach the
      // caller wrapped as "Unable to parse provided InputStream."
      return loadList(XmlUtil.createDocFromInputStream(inStream).getDocumentElement());
    }
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }

  private BbList loadList(Element rootElement) throws PersistenceException
  {
    assertIsAttemptFilesElement(rootElement);

    BbList list = new BbList();
    NodeList childList = rootElement.getChildNodes();

    for (int nLoop = 0; nLoop < childList.getLength(); nLoop++)
    {
      Node childNode = childList.item(nLoop);
      // Text and whitespace nodes between tags are skipped. Every element child is loaded as an
      // attempt file, so an element with any other name makes load throw.
      if (childNode instanceof Element)
      {
        list.add(load((Element)childNode));
      }
    }

    return list;
  }

  private AttemptFile load(Element rootElement) throws PersistenceException
  {
    assertIsAttemptFileElement(rootElement);

    AttemptFile attemptFile = new AttemptFile();
    // Uses the inherited loadId overload keyed by the attempt file's data type. The four steps
    // below only fill separate fields, so their order has no effect on the result.
    loadId(attemptFile, rootElement);
    loadAttemptId(attemptFile, rootElement);
    loadFileType(attemptFile, rootElement);
    loadFile(attemptFile, rootElement);

    return attemptFile;
  }

  private void loadId(AttemptFile attemptFile, Element rootElement) throws PersistenceException
  {
    attemptFile.setId(loadId(attemptFile.getDataType(), rootElement));
  }

  private void loadAttemptId(AttemptFile attemptFile, Element rootElement) throws PersistenceException
  {
    String attemptId = XmlUtil.getValueElementValue(rootElement, STR_XML_ATTEMPTID);
    // The ATTEMPTID text is parsed as an Attempt id against the container of the inherited
    // persistence manager.
    attemptFile.setAttemptId(XmlUtil.parseId(_pm.getContainer(), Attempt.DATA_TYPE, attemptId));
  }

  private void loadFileType(AttemptFile attemptFile, Element rootElement) throws PersistenceException
  {
    String status = XmlUtil.getValueElementValue(rootElement, STR_XML_FILETYPE);
    // The cast is needed because parseBbEnum gives back a general type rather than
    // AttemptFile.FileType.
    AttemptFile.FileType fileType = (AttemptFile.FileType)XmlUtil.parseBbEnum(status, AttemptFile.FileType.class);
    attemptFile.setFileType(fileType);

  }

  private void loadFile(AttemptFile attemptFile, Element rootElement) throws PersistenceException
  {
    // The loader is looked up by name through the inherited getLoader. Only the first FILE child
    // of the element is read.
    UploadedFileXmlLoader loader = (UploadedFileXmlLoader) getLoader("UploadedFileXmlLoader");

    Element fileElement = XmlUtil.getFirstNamedElement(rootElement, "FILE");
    UploadedFile uploadedFile = loader.load(fileElement);

    setFromFile(attemptFile, uploadedFile);
  }

  private void assertIsAttemptFilesElement(Element element) throws IllegalArgumentException
  {
    assertElementNameEquals(element, STR_XML_ATTEMPTFILES);
  }

  private void assertIsAttemptFileElement(Element element) throws IllegalArgumentException
  {
    assertElementNameEquals(element, STR_XML_ATTEMPTFILE);
  }

  /**
   * The check uses String.equals, so it is exact and case-sensitive. The exception it throws
   * carries no message.
   */
  private void assertElementNameEquals(Element element, String name) throws IllegalArgumentException
  {
    if (!element.getNodeName().equals(name))
    {
      throw new IllegalArgumentException();
    }
  }

  private void setFromFile(AttemptFile attemptFile, UploadedFile uploadedFile) throws PersistenceException
  {
    attemptFile.setName(uploadedFile.getFileName());
    attemptFile.setSize(uploadedFile.getFileSize());
    // The action has to be converted between the two enum types. It cannot be assigned directly.
    attemptFile.setAction(translateAction(uploadedFile.getFileAction()));
    attemptFile.setLinkName(uploadedFile.getLinkName());
    attemptFile.setCreatedDate(uploadedFile.getCreatedDate());
    attemptFile.setModifiedDate(uploadedFile.getModifiedDate());
  }

  private AttemptFile.Action translateAction(UploadedFile.Action action) throws PersistenceException
  {
    // Only EMBED, LINK and PACKAGE map across. Any other action stops the whole load with a
    // PersistenceException that names the action's field name.
    if (action == UploadedFile.Action.EMBED)
    {
      return AttemptFile.Action.EMBED;
    }
    else if (action == UploadedFile.Action.LINK)
    {
      return AttemptFile.Action.LINK;
    }
    else if (action == UploadedFile.Action.PACKAGE)
    {
      return AttemptFile.Action.PACKAGE;
    }

    throw new PersistenceException("Unknown file action type: " + action.toFieldName());
  }

}
