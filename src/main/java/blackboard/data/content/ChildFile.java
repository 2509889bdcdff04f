package blackboard.data.content;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 *The ChildFile class represents discrete elements (files or folders) that are packaged inside the ZIP archive of a Package.
 * 
 */
public class ChildFile extends BbObject
{

  /**
   * Default Ctor, initializes the attributes.
   */
  public ChildFile()
  {
    // A new ChildFile starts as not recycled, zero bytes in size, with the default action and no
    // name, link name or parent.
    _bbAttributes.setBoolean("IsRecycled", false);
    _bbAttributes.setLong("Size", 0L);
    // DEFAULT is BROKEN_IMAGE, which is the only action defined.
    _bbAttributes.setBbEnum( "Action", Action.DEFAULT);
    _bbAttributes.setString("Name", null);
    _bbAttributes.setString("LinkName", null);
    // ParentId starts as null rather than Id.UNSET_ID, so code testing for an unset parent has to
    // handle null.
    _bbAttributes.setId("ParentId", null);
  }
  
  /**
   * Sets the action indicating what to do with the ChildFile a file exists already in the same folder by the same name.
   *@param enumAction The ChildFile.Action value.
   */
  public void setAction(Action enumAction)
  {
    _bbAttributes.setBbEnum("Action", enumAction);
  }
  
  /**
   * Get the action indicating what to do with the ChildFile a file exists already in the same folder by the same name.
   *@return The ChildFile.Action value.
   */
  public Action getAction()
  {
  	return (Action)_bbAttributes.getBbEnum("Action");
  }  
  
  /**
   * Sets the size (in bytes) of the resource reference.
   * @param nSize The size (in bytes) of the resource reference.
   */
  public void setSize(long nSize)
  {
    _bbAttributes.setLong("Size", nSize);
  }
  
  /**
   * Gets the size (in bytes) of the resource reference.
   * @return The size (in bytes) of the resource reference.
   */
  public long getSize()
  {
    return _bbAttributes.getSafeLong("Size");
  }
  
  /**
   * Sets the name of the resource reference.  This corresponds to the file basename.
   *@param strName The name of the resource reference.
   */
  public void setName(String strName)
  {
    _bbAttributes.setString("Name", strName);
  }
  
  /**
   * Gets the name of the resource reference.  This corresponds to the file basename.
   *@return The name of the resource reference.
   */
  public String getName()
  {
    return _bbAttributes.getSafeString("Name");
  }
  
  /**
   * Sets the file pathname, used when the ChildFile represents a symbolic link file.
   *@param strLinkName The file pathname, used when the ChildFile represents a symbolic link file.
   */
  public void setLinkName(String strLinkName)
  {
    // The link name only has meaning when the ChildFile stands for a symbolic link. For other
    // entries it stays null.
    _bbAttributes.setString("LinkName", strLinkName);
  }
  
  /**
   * Gets the file pathname, used when the ChildFile represents a symbolic link file.
   *@return The file pathname, used when the ChildFile represents a symbolic link file.
   */
  public String getLinkName()
  {
    return _bbAttributes.getSafeString("LinkName");
  }

  /**
   * Sets the resource id of the ChildFile's parent resource reference.  In the resource tree, the content object represented by this resource reference
   * should be a folder (otherwise it can't be a parent folder).
   *@param iParentId The iParentId of the ChildFile's parent resource reference.
   */
  public void setParentId(Id iParentId)
  {
    _bbAttributes.setId("ParentId", iParentId);
  }
  
  /**
   * Gets the resource id of the ChildFile's parent resource reference.  In the resource tree, the content object represented by this resource reference
   * should be a folder (otherwise it can't be a parent folder).
   *@return The id of the ChildFile's parent resource reference.
   */
  public Id getParentId()
  {
    return _bbAttributes.getSafeId("ParentId");
  }
  
  /**
   * @see blackboard.data.BbObject#getDataType().
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }
  
 /**
  * Action has one value, BROKEN_IMAGE. DEFAULT must stay declared after BROKEN_IMAGE, since static
  * fields initialize in order and defineDefault would otherwise receive null.
  */
 public static final class Action extends BbEnum
  {
      /** BROKEN_IMAGE */
      public static final Action BROKEN_IMAGE = new Action("BROKEN_IMAGE");
      /** DEFAULT */
      public static final Action DEFAULT = (Action)defineDefault(BROKEN_IMAGE);

    private Action(String s)
    {
       super(s);
    }

    public static Action[] getValues()
    {
       return (Action[])BbEnum.getValues(Action.class);
    }

    /**
     * Declared to throw IllegalArgumentException when the string does not name an Action.
     */
    public static Action fromExternalString(String s)         throws IllegalArgumentException
    {
       return (Action)BbEnum.fromExternalString(s, Action.class);
    }

  } 

/** ChildFile datatype */
 public static final DataType DATA_TYPE = new DataType(ChildFile.class);
}
