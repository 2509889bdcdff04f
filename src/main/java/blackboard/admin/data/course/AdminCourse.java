/*
 * Adds admin import fields to a course record: row and record status, plus batch uids that stand
 * beside the data source, template, classification and replacement ids, all kept in the inherited
 * _bbAttributes map. The constructor seeds these keys with null or DEFAULT values, and the
 * CourseSite and Organization constructors then fix ServiceLevelType and call reset. Each
 * batch-uid setter and its matching id setter clear each other's dirty flag, so of each pair only
 * the one set last stays dirty. validate checks every field in turn and collects all failures
 * before throwing one ValidationException.
 */
package blackboard.admin.data.course;

import blackboard.admin.data.FieldValidationUtility;
import blackboard.admin.data.IAdminObject;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.data.course.Classification;
import blackboard.data.course.Course;
import blackboard.persist.Id;

import java.text.MessageFormat;

/**
 * Specialization of Course, common functions, etc for an
 * AdminCourse.
 *
 */
public abstract class AdminCourse extends Course implements IAdminObject
{
  /**
   * Punctuation allowed in a course id besides letters and digits; validate warns on any other
   * character.
   */
  private static final char[] validChars = {
    '_', '.', '-'
  };

  /**
   * This is the default constructor.
   */
  public AdminCourse()
  {
    // RowStatus is dropped here and added again further down with IAdminObject.RowStatus.DEFAULT,
    // so whatever the key held before is replaced by the admin default.
    _bbAttributes.removeBbAttribute("RowStatus");
    _bbAttributes.setBbEnum("NavStyle", null);
    _bbAttributes.setString("DataSourceBatchUid", null);
    _bbAttributes.setString("ReplacementBatchUid", null);
    _bbAttributes.setBbEnum("RowStatus", IAdminObject.RowStatus.DEFAULT);
    _bbAttributes.setBbEnum("RecStatus", IAdminObject.RecStatus.DEFAULT);
    _bbAttributes.setString("TemplateBatchUid", null);
    _bbAttributes.setString("ClassificationBatchUid", null);
  }

  public void setServiceLevel(Course.ServiceLevel eLevel)
  {
    // ignored; the service level is fixed by the subclass constructors
  }

  public IAdminObject.RowStatus getRowStatus()
  {
    return (IAdminObject.RowStatus)_bbAttributes.getBbEnum("RowStatus");
  }

  public void setRowStatus(IAdminObject.RowStatus eRowStatus)
  {
    _bbAttributes.setBbEnum("RowStatus", eRowStatus);
  }

  public IAdminObject.RecStatus getRecStatus()
  {
    return (IAdminObject.RecStatus)_bbAttributes.getBbEnum("RecStatus");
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
    // mark id in-dirty and vice versa
    _bbAttributes.getBbAttribute(
        "DataSourceId").setIsDirty(
            false);
  }

  public void setDataSourceId(Id iDataSourceId)
  {
    _bbAttributes.setId(
        "DataSourceId",
        iDataSourceId);
    // mark batchUid in-dirty and vice versa
    _bbAttributes.getBbAttribute(
        "DataSourceBatchUid").setIsDirty(
            false);
  }

  public String getReplacementBatchUid()
  {
    return _bbAttributes.getSafeString("ReplacementBatchUid");
  }

  public void setReplacementBatchUid(String batchUid)
  {
    _bbAttributes.setString("ReplacementBatchUid", batchUid);
  }

  public String getTemplateBatchUid()
  {
    return _bbAttributes.getSafeString("TemplateBatchUid");
  }

  public void setTemplateBatchUid(String batchUid)
  {
    _bbAttributes.setString("TemplateBatchUid", batchUid);
  }

  public String getClassificationBatchUid()
  {
    return _bbAttributes.getSafeString("ClassificationBatchUid");
  }

  public void setClassificationBatchUid(String batchUid)
  {
    _bbAttributes.setString("ClassificationBatchUid", batchUid);
    // mark id in-dirty and vice versa
    _bbAttributes.getBbAttribute("ClassificationId")
        .setIsDirty(false);
  }

  public void setClassificationId(Id iClassificationId)
  {
    _bbAttributes.setId("ClassificationId", iClassificationId);
    // mark batchUid in-dirty and vice versa
    _bbAttributes.getBbAttribute(
        AdminCourseDef.CLASSIFICATION_BATCH_UID).setIsDirty(
            false);
  }

  public void setClassification(Classification classif)
  {
    // also sets the classification id
    _bbAttributes.setBbObject("Classification", classif);
    // classif must not be null, because its id is read right after the object is stored.
    // setClassificationId then clears the dirty flag of ClassificationBatchUid.
    setClassificationId(classif.getId());
  }

  /**
   * @throws blackboard.data.ValidationException if any field is invalid
   *
   */
  @Override
  public void validate()
      throws ValidationException
  {
    String colName;
    // One reusable argument slot: each check writes its column name here before mf.format builds
    // that field's message.
    Object [] args = new Object[1];

    ValidationException ve = new ValidationException();
    colName = "";
    args[0] = colName;

    // cstr is the shared constraint text attached to every warning; only the formatted field part
    // differs between warnings.
    String cstr =
        ConfigurationManager.getGlobalLocaleExceptionMessage(
            "data.validation.constraint");
    MessageFormat mf = new MessageFormat(
        ConfigurationManager.getGlobalLocaleExceptionMessage(
            "data.validation.field"));

    colName = "DataSourceBatchUid";
    args[0] = colName;
    // DataSourceBatchUid, Title, Description and InstitutionName pass true as the second argument,
    // while BatchUid and ReplacementBatchUid pass false; each check passes its own numeric limit.
    if (!FieldValidationUtility.isValidString(
            getDataSourceBatchUid(), true, 64))
    {
      ve.addWarning(new ValidationWarning(
          mf.format(args), cstr));
    }

    colName = "Title";
    args[0] = colName;
    if (!FieldValidationUtility.isValidString(getTitle(), true, 255))
    {
      ve.addWarning(new ValidationWarning(
          mf.format(args), cstr));
    }

    colName = "BatchUid";
    args[0] = colName;
    if (!FieldValidationUtility.isValidString(getBatchUid(), false, 64))
    {
      ve.addWarning(new ValidationWarning(
          mf.format(args), cstr));
    }

    // only check the replacement batch uid if it was set
    if (getBbAttributes().getBbAttribute(AdminCourseDef.REPLACEMENT_BATCH_UID).getIsDirty())
    {
      colName = AdminCourseDef.REPLACEMENT_BATCH_UID;
      args[0] = colName;
      if (!FieldValidationUtility.isValidString(getReplacementBatchUid(), false, 64))
      {
        ve.addWarning(new ValidationWarning(
            mf.format(args), cstr));
      }
    }

    colName = "CourseId";
    args[0] = colName;
    // For any service level other than FULL (Organization sets COMMUNITY), the warning label comes
    // from AdminCourseDef.X_ORGANIZATION_ID.
    if (super.getServiceLevelType() != Course.ServiceLevel.FULL)
    {
      colName = AdminCourseDef.X_ORGANIZATION_ID;
      args[0] = colName;
    }

    if (!FieldValidationUtility.isValidString(
        getCourseId(), true, 50))
    {
      ve.addWarning(new ValidationWarning(
          mf.format(args), cstr));
    }

    // A null course id skips the character scan. Otherwise the scan stops at the first character
    // that is not a letter, a digit or one of validChars, and adds one warning. For example,
    // "BIO-101" passes, while "BIO 101" fails at the space. A course id can therefore collect two
    // warnings: one from the check above and one from this scan.
    if (getCourseId() != null)
    {
      char [] charBuffer = getCourseId().toCharArray();
      for (int pos=0; pos < charBuffer.length; pos++)
      {
        if (!Character.isLetterOrDigit(charBuffer[pos]))
        {
          boolean bCheck = false;
          for (int val=0; val < validChars.length; val++)
          {
            if (charBuffer[pos] == validChars[val])
            {
              bCheck = true;
              break;
            }
          }
          if (!bCheck)
          {
            ve.addWarning(new ValidationWarning(
                mf.format(args), cstr));
            break;
          }
        }
      }
    }

    colName = "Description";
    args[0] = colName;
    if (!FieldValidationUtility.isValidString(getDescription(), true, 4000))
    {
      ve.addWarning(new ValidationWarning(
          mf.format(args), cstr));
    }

    colName = "InstitutionName";
    args[0] = colName;
    if (!FieldValidationUtility.isValidString(getInstitutionName(), true, 255))
    {
      ve.addWarning(new ValidationWarning(
          mf.format(args), cstr));
    }

    // got some warnings??? throw the exception!
    if (ve.getWarnings().size() > 0)
    {
      // Thrown only after every field has been checked, so the caller sees all failures together;
      // with no warnings validate returns normally.
      throw ve;
    }
  }
}
