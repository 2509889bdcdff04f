package blackboard.collab.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

/**
 * Holds only a name, and is final so it cannot be subclassed. This name is what
 * CollabToolContainerTypeDbLoader.loadByName looks up.
 */
public final class CollabToolContainerType extends BbObject
{
  /**
   * DATA_TYPE is resolved by class name and cached in containerTypeClass.
   */
  public static final DataType DATA_TYPE = new DataType((CollabToolContainerType.containerTypeClass == null) ? (CollabToolContainerType.containerTypeClass = loadClass("blackboard.collab.data.CollabToolContainerType")) : CollabToolContainerType.containerTypeClass);
  static Class containerTypeClass;

  /**
   * Default constructor
   */
  public CollabToolContainerType()
  {
    this._bbAttributes.setString("Name", null);
  }

  /**
   * @return the name of this container type
   */
  public String getName()
  {
    return this._bbAttributes.getSafeString("Name");
  }

  /**
   * @param name The name to set.
   */
  public void setName(String name)
  {
    this._bbAttributes.setString("Name", name);
  }

  /**
   * @see blackboard.data.BbObject#getDataType()
   */
  @Override
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Loads the class specified in the given argument introducing it to the Java virtual machine if it has not already
   * been loaded.
   * 
   * @param className - name of the Class to be loaded
   * @return Class a newly loaded Class
   * @throws NoClassDefFoundError if class not found
   */
  static Class loadClass(String className)
  {
    // Wraps the checked ClassNotFoundException in an Error, because the DATA_TYPE initializer
    // cannot throw checked exceptions.
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnf)
    {
      throw new NoClassDefFoundError(cnf.getMessage());
    }
  }
}
