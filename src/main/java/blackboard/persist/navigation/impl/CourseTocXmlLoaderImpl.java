package blackboard.persist.navigation.impl;

import blackboard.data.navigation.CourseToc;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlLoader;
import blackboard.persist.navigation.CourseTocXmlLoader;
import blackboard.xml.XmlUtil;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * Performs blackboard.persist.impl.XmlLoader operations for CourseToc data objects
 */
public class CourseTocXmlLoaderImpl extends BaseXmlLoader implements CourseTocXmlLoader, CourseTocXmlDef
{
  /**
   * Load CourseToc data object from the provided Element object
   *
   * @param in
   *                   Element object representing the XML document.  The root Element node as well as the default Element
   *                   node label is "COURSETOC"
   * @return data object located in the XML document
   * @throws blackboard.persist.PersistenceException
   *                   Error processing XML document
   * @throws java.lang.IllegalArgumentException
   *                   Invalid Element object.
   */
  public CourseToc load(Element in)
              throws IllegalArgumentException, PersistenceException
  {
    CourseToc obj;
    Element flagElement;
    String strTemp;

    // The root must be named exactly COURSETOC, otherwise an IllegalArgumentException with no
    // message is thrown.
    if (!in.getNodeName().equals("COURSETOC"))
      throw new IllegalArgumentException();

    obj = new CourseToc();
    obj.setId(loadId(obj.getDataType(), in));

    obj.setLabel(XmlUtil.getValueElementValue(in, "LABEL"));
    obj.setUrl(XmlUtil.getValueElementValue(in, "URL"));

    strTemp = XmlUtil.getValueElementValue(in, "TARGETTYPE");
    // A missing or unrecognized TARGETTYPE falls back to Target.DEFAULT. The nested enum is loaded
    // by its binary name, with $, and cached in courseTocTargetClass.
    obj.setTargetType((CourseToc.Target)XmlUtil.parseBbEnum(strTemp, ((courseTocTargetClass != null) ? courseTocTargetClass : (courseTocTargetClass = loadClass("blackboard.data.navigation.CourseToc$Target"))), CourseToc.Target.DEFAULT));

    strTemp = XmlUtil.getValueElementValue(in, "INTERNALHANDLE");
    // An absent or empty INTERNALHANDLE is stored as null, never as an empty string.
    if (strTemp != null && strTemp.length() > 0)
      obj.setInternalHandle(strTemp);
    else 
      obj.setInternalHandle(null);

    // FLAGS is optional. When it is absent, all five flags keep the defaults of the new CourseToc.
    flagElement = XmlUtil.getFirstNamedElement(in, "FLAGS", false);
    if (flagElement != null)
    {
      // Each flag uses its current value as the parseBoolean fallback, so a missing child element
      // leaves only that flag at its default.
      obj.setLaunchInNewWindow(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagElement, "LAUNCHINNEWWINDOW"), obj.getLaunchInNewWindow()));
      obj.setIsEnabled(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagElement, "ISENABLED"), obj.getIsEnabled()));
      obj.setIsEntryPoint(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagElement, "ISENTYRPOINT"), obj.getIsEntryPoint()));
      obj.setAllowObservers(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagElement, "ALLOWOBSERVERS"), obj.getAllowObservers()));
      obj.setAllowGuests(XmlUtil.parseBoolean(XmlUtil.getValueElementValue(flagElement, "ALLOWGUESTS"), obj.getAllowGuests()));
    }

    return (obj);
  }

  /**
   * Load CourseToc data object from the provided InputStream object
   *
   * @param in
   *                   InputStream object representing the XML document.
   * @return data object located in the XML document
   * @throws blackboard.persist.PersistenceException
   *                   Error processing XML document
   * @throws java.lang.IllegalArgumentException
   *                   Invalid InputStream object.
   */
  public CourseToc load(InputStream in)
              throws IllegalArgumentException, PersistenceException
  {
    try
    {
      // catch (Exception) also turns a wrong root name into a PersistenceException.
      return (load(XmlUtil.createDocFromInputStream(in).getDocumentElement()));
    }
    catch (Exception e)
    {
      throw new PersistenceException("Unable to parse provided InputStream.", e);
    }
  }

  /**
   * Converts ClassNotFoundException into NoClassDefFoundError, so the lazy lookup in load needs no
   * checked-exception handling.
   */
  static Class loadClass(String strClass)
  {
    try
    {
      return (Class.forName(strClass));
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class courseTocTargetClass;
}
