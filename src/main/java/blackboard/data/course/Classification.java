package blackboard.data.course;

import blackboard.data.BbObject;
import blackboard.data.ImmutableException;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.intl.LocalizationUtil;

/**
 * Classifications group courses; each may have a parent classification.
 *
 */
public class Classification extends BbObject
  implements blackboard.data.Immutable
{

  /**
   * Creates an Classification object
   */
  public Classification()
  {
    // A new classification has no data source or parent, and its RowStatus is 0.
    _bbAttributes.setId("DataSourceId", Id.UNSET_ID);
    _bbAttributes.setString("Title", null);
    _bbAttributes.setString("BatchUid", null);
    _bbAttributes.setInteger("RowStatus", 0);
    _bbAttributes.setId("ParentId", Id.UNSET_ID);
    // Parent is registered by name only; getParent casts whatever is stored later.
    _bbAttributes.setBbObject("Parent");
  }

  /**
   * Unique identifier for associating this Classification as used by batch loads. Optional
   *
   * @return The string value.
   */
  public String getBatchUid()
  {
    return _bbAttributes.getSafeString("BatchUid");
  }

  /**
   * Unique identifier for associating this Classification as used by batch loads. Optional
   *
   * @param strBatchUid The new BatchUid
   */
  public void setBatchUid(String strBatchUid)
  {
    assertIsNotComplete();
    _bbAttributes.setString("BatchUid", strBatchUid);
  }

  /**
   * Id of the data source of this Classification
   *
   * @return The Id value.
   */
  public Id getDataSourceId()
  {
    return _bbAttributes.getSafeId("DataSourceId");
  }

  /**
   * Id of the data source of this Classification
   *
   * @param iDataSourceId The new DataSourceId
   */
  public void setDataSourceId(Id iDataSourceId)
  {
    assertIsNotComplete();
    _bbAttributes.setId("DataSourceId", iDataSourceId);
  }

  /**
   * Id of this classification's parent classification (unset if there is none)
   *
   * @return The Id value.
   */
  public Id getParentId()
  {
    return _bbAttributes.getSafeId("ParentId");
  }

  /**
   * Id of this classification's parent classification (unset if there is none)
   *
   * @param iParentId The new ParentId
   */
  public void setParentId(Id iParentId)
  {
    // Changes only the id, so afterwards getParent can refer to a different classification than
    // getParentId.
    assertIsNotComplete();
    _bbAttributes.setId("ParentId", iParentId);
  }

  /**
   * Get the title of the classification as stored
   *
   * @return The stored title of the classification
   */
  public String getPersistentTitle()
  {
    return _bbAttributes.getSafeString("Title");
  }

  /**
   * Get the localized title of the classification.
   *
   * @return The localized title of the classification
   * @see blackboard.platform.intl.LocalizationUtil
   */
  public String getTitle() 
  {
    // The stored title is used as a key into the "classifications" bundle; getPersistentTitle
    // returns the key.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentTitle());
  }

  /**
   * set title string of this classification
   *
   * @param strTitle The new Title
   */
  public void setTitle(String strTitle)
  {
    assertIsNotComplete();
    _bbAttributes.setString("Title", strTitle);
  }

  public Classification getParent()
  {
    return (Classification) _bbAttributes.getBbObject("Parent");
  }

  /**
   * set parent of this classification (null OK)
   *
   * @param parent The new Parent
   */
  public void setParent(Classification parent)
  {
    // Checked before any change, so a completed object throws without touching ParentId or Parent.
    assertIsNotComplete();
    // Keeps ParentId in step with Parent; a null parent clears the id to UNSET_ID instead of
    // leaving the old one.
    if (parent != null)
    {
      setParentId(parent.getId());
    }
    else
    {
      setParentId(Id.UNSET_ID);
    }
    _bbAttributes.setBbObject("Parent", parent);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public void setComplete()
  {
    _bIsComplete = true;
  }

  private final void assertIsNotComplete()
      throws ImmutableException
  {
    if (_bIsComplete)
    {
      throw new ImmutableException();
    }
    else
    {
      return;
    }
  }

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

  /**
   * Package-visible rather than private, so code in the same package can read or reset it
   * directly.
   */
  boolean _bIsComplete;
  static Class classificationClass;
  public static final String RESOURCE_BUNDLE = "classifications";
  public static final DataType DATA_TYPE = new DataType(classificationClass == null ? (classificationClass = loadClass("blackboard.data.course.Classification")) : classificationClass);

  {
    // Runs before the constructor body, so every new object starts out editable.
    _bIsComplete = false;
  }
}
