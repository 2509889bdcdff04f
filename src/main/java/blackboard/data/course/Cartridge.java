/*
 * Holds a cartridge's identifier, publisher name, title and description as string attributes in
 * the inherited attribute map. The constructor seeds all four keys with null, and the setters
 * overwrite them without any mutability check, unlike the frozen-after-complete pattern of
 * ButtonStyle. DATA_TYPE is built once during class initialisation from the class loaded by name.
 */
package blackboard.data.course;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

/**
 * Provides data about an imported package: its identifier, publisher name, title and description.
 *
 */
public class Cartridge extends BbObject
{

  /**
   * Creates a Cartridge object
   */
  public Cartridge()
  {
    // Seeding every key up front means the getters always read an existing attribute.
    _bbAttributes.setString("Identifier", null);
    _bbAttributes.setString("PublisherName", null);
    _bbAttributes.setString("Title", null);
    _bbAttributes.setString("Description", null);
  }

  public String getIdentifier()
  {
    return _bbAttributes.getSafeString("Identifier");
  }

  public void setIdentifier(String strIdentifier)
  {
    _bbAttributes.setString("Identifier", strIdentifier);
  }

  public String getPublisherName()
  {
    return _bbAttributes.getSafeString("PublisherName");
  }

  public void setPublisherName(String strPublisherName)
  {
    _bbAttributes.setString("PublisherName", strPublisherName);
  }

  public String getTitle()
  {
    return _bbAttributes.getSafeString("Title");
  }

  public void setTitle(String strTitle)
  {
    _bbAttributes.setString("Title", strTitle);
  }

  public String getDescription()
  {
    return _bbAttributes.getSafeString("Description");
  }

  public void setDescription(String strDescription)
  {
    _bbAttributes.setString("Description", strDescription);
  }

  public blackboard.persist.DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError so the static DATA_TYPE initializer needs
   * no try block.
   */
  static Class loadClass(String className)
  {
    Class clazz;
    try
    {
      clazz = Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return clazz;
  }

  static Class cartridgeClass;
  /**
   * cartridgeClass is still null when this runs, so the class is loaded and cached here.
   */
  public static final blackboard.persist.DataType DATA_TYPE = new DataType(cartridgeClass == null ? (cartridgeClass = loadClass("blackboard.data.course.Cartridge")) : cartridgeClass);
}
