package blackboard.portal.data;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * This is a PortalViewer
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PortalViewer extends BbObject
{

  // Class objects cached after their first lookup through lookupClass. The null check and the
  // assignment are not synchronized, so two threads may both run the lookup; each stores the
  // result of Class.forName for the same name.
  static Class portalViewerClass;
  static Class portalViewerTypeClass;
  
  // Built once during class initialization; every PortalViewer returns this same instance from
  // getDataType.
  public static final DataType DATA_TYPE = new DataType(PortalViewer.portalViewerClass == null ? (PortalViewer.portalViewerClass = PortalViewer.lookupClass("blackboard.portal.data.PortalViewer")) : PortalViewer.portalViewerClass);


  /**
   * Creates an empty PortalViewer
   */
  public PortalViewer()
  {
    // A new viewer starts as Type.DEFAULT, which is USER, with both ids set to Id.UNSET_ID rather
    // than null.
    _bbAttributes.setBbEnum("PortalViewerType", Type.DEFAULT);
    _bbAttributes.setId("UserId", Id.UNSET_ID);
    _bbAttributes.setId("CourseId", Id.UNSET_ID);
  }


  /**
   * Gets the id of the user associated with this portalViewer
   *
   * @return the user id
   */
  public Id getUserId()
  {
    return _bbAttributes.getSafeId("UserId");
  }

  /**
   * Sets the id of the user associated with this portalViewer
   *
   * @param id The new userId value
   */
  public void setUserId(Id id)
  {
    _bbAttributes.setId("UserId", id);
  }

  /**
   * Get the id of the course associated with this portalViewer
   *
   * @return the course id
   */
  public Id getCourseId()
  {
    return _bbAttributes.getSafeId("CourseId");
  }

  /**
   * Set the id of the course associated with this portalViewer
   *
   * @param id The new courseId value
   */
  public void setCourseId(Id id)
  {
    _bbAttributes.setId("CourseId", id);
  }

  /**
   * Get the portal viewer type
   *
   * @return the type
   */
  public Type getPortalViewerType()
  {
    return(Type)_bbAttributes.getBbEnum("PortalViewerType");
  }

  /**
   * Set the portal viewer type
   *
   * @param eVal the new type
   */
  public void setPortalViewerType(Type eVal)
  {
    _bbAttributes.setBbEnum("PortalViewerType", eVal);
  }

  @Override
  public DataType getDataType()
  {
    return DATA_TYPE;
  }


  /**
   * An internal class that represents the enum PortalViewer Types
   * 
   *
   */
  public static final class Type extends BbEnum
  {
    /**
     * Course
     */
    public static final Type COURSE = new Type("COURSE");
    /**
     * User
     */
    public static final Type USER = new Type("USER");
    
    /**
     * DEFAULT is the same object as USER, registered through defineDefault, so DEFAULT == USER
     * holds.
     */
    public static final Type DEFAULT = (Type)defineDefault(USER);

    private Type(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static Type[] getValues()
    {
      // The Type class is resolved lazily into the shared cache field on the outer class.
      return(Type[])BbEnum.getValues(PortalViewer.portalViewerTypeClass == null ? (PortalViewer.portalViewerTypeClass = PortalViewer.lookupClass("blackboard.portal.data.PortalViewer$Type")) : PortalViewer.portalViewerTypeClass);
    }

    public static Type fromExternalString(String externalString) throws IllegalArgumentException
    {
      return(Type)BbEnum.fromExternalString(externalString, PortalViewer.portalViewerTypeClass == null ? (PortalViewer.portalViewerTypeClass = PortalViewer.lookupClass("blackboard.portal.data.PortalViewer$Type")) : PortalViewer.portalViewerTypeClass);
    }
  }

  // Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so field
  // initializers and callers need no throws clause.
  static Class lookupClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
