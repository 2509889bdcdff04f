package blackboard.data.content;

import blackboard.base.BbEnum;
import blackboard.base.BbList;
import blackboard.data.BbFile;
import blackboard.data.BbObject;
import blackboard.data.registry.Registry;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import java.io.File;

/**
 * Class representing a CourseContent file.
 */
public class ContentFile extends BbObject
{
  public final static DataType DATA_TYPE =
    new DataType(ContentFile.class);

  /**
   * An enumeration of the ContentFile.StorageType.
   */
  public static final class StorageType extends BbEnum
  {
    private StorageType(String s)
    {
      super(s);
    }

    public static StorageType[] getValues()
    {
      return (StorageType[]) BbEnum.getValues(StorageType.class);
    }

    public static StorageType fromExternalString(String s) throws IllegalArgumentException
    {
      return (StorageType) BbEnum.fromExternalString(s, StorageType.class);
    }

    public static StorageType fromFieldName(String s)
    {
      return (StorageType) BbEnum.fromFieldName(s, StorageType.class);
    }

    /**
     * LOCAL is the default storage type that the constructor assigns.
     */
    public static final StorageType LOCAL = new StorageType("LOCAL");
    public static final StorageType CS = new StorageType("CS");
    public final static StorageType DEFAULT = (StorageType) defineDefault(LOCAL);

  }

  /**
   * This enumeration represents the possible actions when associating a file
   * with an item.
   */
  public static final class Action extends BbEnum
  {
    private Action(String s)
    {
      super(s);
    }

    public static Action[] getValues()
    {
      return (Action[]) BbEnum.getValues(Action.class);
    }

    public static Action fromExternalString(String s) throws IllegalArgumentException
    {
      return (Action) BbEnum.fromExternalString(s, Action.class);
    }

    public static Action fromFieldName(String s)
    {
      return (Action) BbEnum.fromFieldName(s, Action.class);
    }

    public static final Action BROKEN_IMAGE = new Action("BROKEN_IMAGE");

    public static final Action EMBED = new Action("EMBED");

    public static final Action LINK = new Action("LINK");

    public static final Action PACKAGE = new Action("PACKAGE");

    /**
     * LINK is the default action given to every new ContentFile.
     */
    public final static Action DEFAULT = (Action) defineDefault(LINK);
  }

  /**
   * These keys are private, so only this class reads or writes these attributes.
   */
  private static class Fields
  {
    public static final String ACTION = "Action";
    public static final String CHILD_FILES = "ChildFiles";
    public static final String CONTENT_ID = "ContentId";
    public static final String IS_RECYCLED = "IsRecycled";
    public static final String LINK_NAME = "LinkName";
    public static final String NAME = "Name";
    public static final String REGISTRY = "Registry";
    public static final String SIZE = "Size";
    public static final String STORAGE_TYPE = "StorageType";

    private Fields()
    {}
  }

  /**
   * Defaults are not recycled, size 0, LOCAL storage, LINK action and unset content id. Registry
   * and child files are created as keys with no value, so getChildFiles can return null until a
   * list is set.
   */
  public ContentFile()
  {
    super();
    _bbAttributes.setBoolean(ContentFile.Fields.IS_RECYCLED, false);
    _bbAttributes.setLong(ContentFile.Fields.SIZE, 0L);
    _bbAttributes.setBbEnum(ContentFile.Fields.STORAGE_TYPE, StorageType.DEFAULT);
    _bbAttributes.setBbEnum(ContentFile.Fields.ACTION, Action.DEFAULT);
    _bbAttributes.setString(ContentFile.Fields.NAME, null);
    _bbAttributes.setString(ContentFile.Fields.LINK_NAME, null);
    _bbAttributes.setId(ContentFile.Fields.CONTENT_ID, Id.UNSET_ID);
    _bbAttributes.setObject(ContentFile.Fields.REGISTRY);
    _bbAttributes.setObject(ContentFile.Fields.CHILD_FILES);
  }

  public ContentFile(BbFile bbFile)
  {
    this();

    // The BbFile path, not just its last component, is stored as the name.
    setName(bbFile.getPath());
    setSize(bbFile.getSize());
  }

  public ContentFile(File file)
  {
    this();

    // Check the file exists
    if (!file.exists())
    {
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("common");

      throw new IllegalArgumentException(bundle.getString("common.error.file.does.not.exist"));
    }

    // Note we set the name, but not the path
    setName(file.getName());
    // The size is taken once here; later changes to the file on disk are not reflected.
    setSize(file.length());
  }

  /**
   * Get the action.
   *
   * @return The action
   */
  public Action getAction()
  {
    return (Action) _bbAttributes.getBbEnum(ContentFile.Fields.ACTION);
  }

  /**
   * Set the action.
   *
   * @param action
   *          The new value
   */
  public void setAction(Action action)
  {
    _bbAttributes.setBbEnum(ContentFile.Fields.ACTION, action);
  }

  /**
   * Gets the storageType attribute.
   *
   * @return The storageType attribute
   */
  public StorageType getStorageType()
  {
    return (StorageType) _bbAttributes.getBbEnum(ContentFile.Fields.STORAGE_TYPE);
  }

  /**
   * Sets the storageType attribute.
   *
   * @param storageType
   *          The new storageType attribute
   */
  public void setStorageType(StorageType storageType)
  {
    _bbAttributes.setBbEnum(ContentFile.Fields.STORAGE_TYPE, storageType);
  }

  /**
   * Gets the size attribute.
   *
   * @return The size attribute
   */
  public long getSize()
  {
    return _bbAttributes.getSafeLong(ContentFile.Fields.SIZE);
  }

  /**
   * Sets the size attribute.
   *
   * @param size
   *          The new size
   */
  public void setSize(long size)
  {
    _bbAttributes.setLong(ContentFile.Fields.SIZE, size);
  }

  /**
   * Gets the name attribute.
   *
   * @return The name value
   * @see #setName
   */
  public String getName()
  {
    return _bbAttributes.getSafeString(ContentFile.Fields.NAME);
  }

  /**
   * Sets the name attribute.
   *
   * @param strName
   *          The new name value
   * @see #getName
   */
  public void setName(String strName)
  {
    _bbAttributes.setString(ContentFile.Fields.NAME, strName);
  }

  /**
   * Get the link name.
   *
   * @return String
   */
  public String getLinkName()
  {
    return _bbAttributes.getSafeString(ContentFile.Fields.LINK_NAME);
  }

  /**
   * Sets the link name of the file.
   *
   * @param strLinkName
   *          The new value
   */
  public void setLinkName(String strLinkName)
  {
    _bbAttributes.setString(ContentFile.Fields.LINK_NAME, strLinkName);
  }

  public Id getContentId()
  {
    return _bbAttributes.getId(ContentFile.Fields.CONTENT_ID);
  }

  /**
   * Sets the content id of the content.
   * @param iContentId
   */
  public void setContentId(Id iContentId)
  {
    _bbAttributes.setId(ContentFile.Fields.CONTENT_ID, iContentId);
  }

  /**
   * Get the registry.
   *
   * @return Registry
   */
  public Registry getRegistry()
  {
    return (Registry) _bbAttributes.getObject(ContentFile.Fields.REGISTRY);
  }

  /**
   * Sets the registry of the content item.
   *
   * @param reg
   *          The new value
   */
  public void setRegistry(Registry reg)
  {
    _bbAttributes.setObject(ContentFile.Fields.REGISTRY, reg);
  }

  /**
   * Return the child files of the content file.
   *
   * @return The child files.
   */
  public BbList getChildFiles()
  {
    // Can be null until setChildFiles or addChildFile runs.
    return (BbList) _bbAttributes.getObject(ContentFile.Fields.CHILD_FILES);
  }

  /**
   * Sets the child files of the content item.
   *
   * @param files
   *          The new value
   */
  public void setChildFiles(BbList files)
  {
    _bbAttributes.setObject(ContentFile.Fields.CHILD_FILES, files);
  }

  /**
   * Adds a child file to the content item.
   * The parent ID is automatically set from this object.
   *
   * @param file
   *          The child file to add.
   */
  public void addChildFile(ChildFile file)
  {
    // The parent id is read from this file at call time. The child list is created on first use
    // because the constructor leaves it unset.
    file.setParentId(getId());

    BbList files = getChildFiles();
    if (files == null)
    {
      files = new BbList();
      setChildFiles(files);
    }

    files.add(file);
  }

  /**
   * Returns the data type.
   *
   * @return data type
   */
  public DataType getDataType()
  {
    return ContentFile.DATA_TYPE;
  }

}
