/*
 * Holds one string attribute, EventClassName, as a persistable BbObject whose getDataType returns
 * this class's own DATA_TYPE.
 */
package blackboard.collab.vc.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

public class ArchiveEventType extends BbObject
{
  /** The DataType associated with this class. */
  public static final DataType DATA_TYPE = new DataType(
      ArchiveEventType.archiveEventTypeClass == null ? ArchiveEventType.archiveEventTypeClass = 
          loadClass("blackboard.collab.vc.data.ArchiveEventType")
          : ArchiveEventType.archiveEventTypeClass);
  static Class archiveEventTypeClass;

  public ArchiveEventType()
  {
    super();
    // Starts null; the class offers no setter of its own for this attribute.
    _bbAttributes.setString("EventClassName", null);
  }

  public String getEventClassName()
  {
    return _bbAttributes.getSafeString("EventClassName");
  }

  /**
   * {@inheritDoc}
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Loads the class with the given name.
   */
  static Class loadClass(final String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      // Turns a missing class into an error, so the failure surfaces while DATA_TYPE is being
      // initialised instead of as a checked exception.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}// public class
