/*
 * Ties a person to a portal role as an admin object built on UserRole, adding row and record
 * status enums and batch uids for the data source, person and portal role to the inherited
 * attribute map. The person id is UserRole's user id under another name. The data source can be
 * given either by Id or by batch uid, and each setter clears the dirty flag of the other form, so
 * only the most recently set one stays dirty. validate checks the three batch uids and throws one
 * exception carrying every failing field.
 */
package blackboard.admin.data.role;

import blackboard.admin.data.FieldValidationUtility;
import blackboard.admin.data.IAdminObject;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.data.user.UserRole;
import blackboard.persist.Id;

import java.text.MessageFormat;

/**
 * Portal Role Membership administration object representation. A class 
 * extending UserRole
 */
public class PortalRoleMembership extends UserRole implements IAdminObject
{
  /**
   * Default constructor.
   */
  public PortalRoleMembership()
  {
    super();
    // Override attributes from UserRole type
    _bbAttributes.removeBbAttribute("RowStatus");
    _bbAttributes.setBbEnum("RowStatus", IAdminObject.RowStatus.DEFAULT);
    _bbAttributes.setString("DataSourceBatchUid", null);
    _bbAttributes.setBbEnum("RecStatus", IAdminObject.RecStatus.DEFAULT);
    _bbAttributes.setString("PersonBatchUid", null);
    _bbAttributes.setString("PortalRoleBatchUid", null);
    _bbAttributes.reset();
  }

  public IAdminObject.RowStatus getRowStatus()
  {
    return (IAdminObject.RowStatus) _bbAttributes.getBbEnum("RowStatus");
  }

  public void setRowStatus(IAdminObject.RowStatus eRowStatus)
  {
    _bbAttributes.setBbEnum("RowStatus", eRowStatus);
  }

  public Id getDataSourceId()
  {
    return _bbAttributes.getSafeId("DataSourceId");
  }

  public void setDataSourceId(Id iDataSourceId)
  {
    _bbAttributes.setId("DataSourceId", iDataSourceId);
    // Clears the batch uid's dirty flag so the Id just set is the only dirty way of naming the
    // data source.
    _bbAttributes.getBbAttribute("DataSourceBatchUid").setIsDirty(false);
  }

  public IAdminObject.RecStatus getRecStatus()
  {
    return (IAdminObject.RecStatus) _bbAttributes.getBbEnum("RecStatus");
  }

  public void setRecStatus(IAdminObject.RecStatus eRecStatus)
  {
    _bbAttributes.setBbEnum("RecStatus", eRecStatus);
  }

  public String getDataSourceBatchUid()
  {
    return _bbAttributes.getSafeString("DataSourceBatchUid");
  }

  public void setDataSourceBatchUid(String batchUid)
  {
    _bbAttributes.setString("DataSourceBatchUid", batchUid);
    // Mirrors setDataSourceId: after this call, only the batch uid is marked dirty.
    _bbAttributes.getBbAttribute("DataSourceId").setIsDirty(false);
  }

  public String getPersonBatchUid()
  {
    return _bbAttributes.getSafeString("PersonBatchUid");
  }

  public void setPersonBatchUid(String batchUid)
  {
    _bbAttributes.setString("PersonBatchUid", batchUid);
  }

  public String getPortalRoleBatchUid()
  {
    return _bbAttributes.getSafeString("PortalRoleBatchUid");
  }

  public void setPortalRoleBatchUid(String batchUid)
  {
    _bbAttributes.setString("PortalRoleBatchUid", batchUid);
  }

  public Id getPersonId()
  {
    return getUserId();
  }

  public void setPersonId(Id id)
  {
    setUserId(id);
  }

  public void validate() throws ValidationException
  {
    ValidationException ve = new ValidationException();
    String colName = "";
    Object arg[] = new Object[1];
    arg[0] = colName;
    String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
    MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));

    colName = "DataSourceBatchUid";
    // arg[0] is set again before each check because reassigning colName does not update the array.
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getDataSourceBatchUid(), true, 64))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "PersonBatchUid";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getPersonBatchUid(), true, 64))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "PortalRoleBatchUid";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getPortalRoleBatchUid(), true, 64))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }

    // Warnings from all three fields are gathered before the single throw; with no warnings, the
    // method returns normally.
    if (ve.getWarnings().size() > 0)
    {
      throw ve;
    }
  }
}
