/*
 * Builds an UploadedFile from a <FILE> element. It first checks the element name, then creates the
 * object and fills one property at a time through private helpers, called in a fixed order with
 * dates loaded near the end. The Action enum class is loaded by name on first use and cached in a
 * static field for later calls.
 */
package blackboard.persist.content.impl;

import blackboard.data.content.UploadedFile;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.UploadedFileXmlLoader;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.xml.XmlUtil;

import org.w3c.dom.Element;

/**
 * UploadedFileXmlLoader populates {@link UploadedFile} attributes based
 * on <FILE> nodes from an UploadedFile-based XML document.
 *
 * @see blackboard.persist.impl.BaseXmlLoader
 * @see blackboard.persist.content.UploadedFileXmlLoader
 * @see blackboard.persist.content.impl.UploadedFileXmlDef
 *
 */
public class UploadedFileXmlLoaderImpl
    extends BaseXmlLoader
    implements UploadedFileXmlLoader, UploadedFileXmlDef
{
  /**
   * Stays null until loadFileAction first needs the Action class, then holds it for later calls.
   */
  static Class uploadedFileActionClassCache;

  /**
   * {@inheritDoc}
   *
   * @see blackboard.persist.content.UploadedFileXmlLoader#load(org.w3c.dom.Element)
   */
  public UploadedFile load(Element uploadedFileElement)
  throws PersistenceException
  {
    assertIsFileElement(uploadedFileElement);

    UploadedFile uploadedFile = new UploadedFile();

    loadId(uploadedFile, uploadedFileElement);
    loadFileName(uploadedFile, uploadedFileElement);
    loadFileSize(uploadedFile, uploadedFileElement);
    loadFileAction(uploadedFile, uploadedFileElement);
    loadLinkName(uploadedFile, uploadedFileElement);
    loadDates(uploadedFile, uploadedFileElement);
    loadRegistry(uploadedFile, uploadedFileElement);

    return uploadedFile;
  }

  /**
   * Asserts that the given element is a legitimate <FILE> XML node.
   *
   * @param element the element to assert
   * @throws IllegalArgumentException if element is not a <FILE> node.
   */
  private void assertIsFileElement(Element element)
  throws IllegalArgumentException
  {
    // The name check is exact and case-sensitive; any other element name raises
    // IllegalArgumentException before any object is built.
    if (!element.getNodeName().equals("FILE")) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Wraps the inherited loadId(dataType, element), which has the same name but different
   * parameters.
   */
  private void loadId(UploadedFile uploadedFile, Element fileElement)
  throws PersistenceException
  {
    uploadedFile.setId(loadId(uploadedFile.getDataType(), fileElement));
  }

  private void loadFileName(UploadedFile uploadedFile, Element fileElement)
  {
    // NAME is read as the element's own text, while the other fields use the value-element form.
    String fileName = XmlUtil.getElementValue(fileElement, "NAME");
    uploadedFile.setFileName(fileName);
  }

  private void loadFileSize(UploadedFile uploadedFile, Element fileElement)
  {
    // SIZE is parsed as an int and passed to setFileSize.
    int fileSize = XmlUtil.parseInteger(XmlUtil.getValueElementValue(fileElement, "SIZE"));
    uploadedFile.setFileSize(fileSize);
  }

  private void loadFileAction(UploadedFile uploadedFile, Element fileElement)
  {
    String fileActionString = XmlUtil.getValueElementValue(fileElement, "FILEACTION");
    // The FILEACTION text is turned into an UploadedFile.Action constant by parseBbEnum, using the
    // cached Action class.
    UploadedFile.Action fileAction = (UploadedFile.Action)XmlUtil.parseBbEnum(fileActionString, uploadedFileActionClassCache == null ? (uploadedFileActionClassCache = loadClass("blackboard.data.content.UploadedFile$Action")) : uploadedFileActionClassCache);
    uploadedFile.setFileAction(fileAction);
  }

  private void loadLinkName(UploadedFile uploadedFile, Element fileElement)
  {
    String linkName = XmlUtil.getValueElementValue(fileElement, "LINKNAME");
    uploadedFile.setLinkName(linkName);
  }

  /**
   * Has an empty body, so calling it from load has no effect.
   */
  private void loadRegistry(UploadedFile uploadedFile, Element fileElement)
  {
    // noop
  }

  static Class loadClass (String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException err)
    {
      // A missing class surfaces as an unchecked NoClassDefFoundError, so callers need no checked
      // exception handling.
      throw new NoClassDefFoundError(err.getMessage());
    }
  }

}
