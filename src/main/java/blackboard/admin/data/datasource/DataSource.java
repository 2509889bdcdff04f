/*
 * Represents a data source as an admin object whose values live in the inherited _bbAttributes
 * map, under the string keys that DataSourceDef also lists. The constructor seeds Id, BatchUid,
 * Description and ReplacementBatchUid, and the accessors read and write those keys. validate
 * checks the fields and collects one localized warning per bad field before throwing. The data
 * source id is the object's own inherited Id, and DATA_TYPE tags every instance with this class.
 */
package blackboard.admin.data.datasource;

import blackboard.admin.data.AdminObject;
import blackboard.admin.data.FieldValidationUtility;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.text.MessageFormat;

/**
 * The data source administration object representation.
 * 
 *
 * @see DataSourceDef
 */
public class DataSource extends AdminObject
{
  public DataSource()
  {
    super();
    // Override attributes from AdminObject type
    _bbAttributes.setId("Id", Id.UNSET_ID);
    _bbAttributes.setString("BatchUid", null);
    _bbAttributes.setString("Description", null);
    _bbAttributes.setString("ReplacementBatchUid", null);
    // validate checks ReplacementBatchUid only when that attribute reports dirty, so where this
    // call sits relative to the defaults and to later setter calls affects what validate examines.
    _bbAttributes.reset();
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public String getReplacementBatchUid()
  {
    return _bbAttributes.getString("ReplacementBatchUid");
  }

  public void setReplacementBatchUid(String batchUid)
  {
    _bbAttributes.setString("ReplacementBatchUid", batchUid);
  }

  public String getBatchUid()
  {
    return _bbAttributes.getString("BatchUid");
  }

  public void setBatchUid(String batchUid)
  {
    _bbAttributes.setString("BatchUid", batchUid);
  }

  public String getDescription()
  {
    return _bbAttributes.getString("Description");
  }

  public void setDescription(String desc)
  {
    _bbAttributes.setString("Description", desc);
  }

  public Id getDataSourceId()
  {
    return super.getId();
  }

  public void setDataSourceId(Id iDataSourceId)
  {
    super.setId(iDataSourceId);
  }

  public void validate() throws ValidationException
  {
    ValidationException ve = new ValidationException();
    String colName = "";
    Object arg[] = new Object[1];
    arg[0] = colName;
    String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
    MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));

    // Reassigning colName does not change arg[0], so each check copies the field name into arg[0]
    // again before formatting the message.
    colName = "BatchUid";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getBatchUid(), false, 64))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    // A replacement uid is validated only once its attribute is marked dirty, while BatchUid and
    // Description are checked on every call.
    if (getBbAttributes().getBbAttribute("ReplacementBatchUid").getIsDirty())
    {
      colName = "ReplacementBatchUid";
      arg[0] = colName;
      if (!FieldValidationUtility.isValidString(getReplacementBatchUid(), false, 64))
      {
        ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
      }
    }
    colName = "Description";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getDescription(), true, 128))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }

    // Warnings pile up across all fields, so one throw reports every failing field; with none, the
    // method returns normally.
    if (ve.getWarnings().size() > 0)
    {
      throw ve;
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an error so the static DATA_TYPE initializer can
   * call it.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Caches the Class loaded for DATA_TYPE; the initializer loads the class only when this field is
   * still null.
   */
  static Class dataSourceClass;
  /**
   * DataType for data source administration object.
   */
  public static final DataType DATA_TYPE = new DataType((dataSourceClass == null) ? (dataSourceClass = classForName("blackboard.admin.data.datasource.DataSource")) : dataSourceClass);
}
