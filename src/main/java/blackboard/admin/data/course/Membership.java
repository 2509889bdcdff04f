/*
 * Base for enrollments, staff assignments and organization memberships: it adds status fields and
 * batch uids to CourseMembership, all stored in _bbAttributes. Subclasses reach the group through
 * the protected group methods, which store the group id under CourseId. Each batch-uid setter
 * clears the dirty flag of its paired id, and the reverse. The numbered link setters all go
 * through getBbLinkAtPos, which grows the favorite links list as needed, and validate collects
 * every failure before throwing.
 */
package blackboard.admin.data.course;

import blackboard.admin.data.FieldValidationUtility;
import blackboard.admin.data.IAdminObject;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.BbList;
import blackboard.data.BbLink;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.data.course.CourseMembership;
import blackboard.persist.Id;

import java.text.MessageFormat;

/**
 * The Membership class is the base for course and organization memberships
 * in the BB Admin Framework
 */
public abstract class Membership
    extends CourseMembership
    implements IAdminObject
{
  /**
   * This is the default constructor.
   */
  protected Membership()
  {
    // RowStatus is removed here and added again at the end with IAdminObject.RowStatus.DEFAULT;
    // the subclass constructors then call reset.
    _bbAttributes.removeBbAttribute(MembershipDef.ROW_STATUS);
    _bbAttributes.setString(MembershipDef.GROUP_BATCH_UID, null);
    _bbAttributes.setString(MembershipDef.PERSON_BATCH_UID, null);
    _bbAttributes.setString("DataSourceBatchUid", null);
    _bbAttributes.setBbEnum("RecStatus", IAdminObject.RecStatus.DEFAULT);
    _bbAttributes.setBbEnum(MembershipDef.ROW_STATUS, IAdminObject.RowStatus.DEFAULT);
  }

  public IAdminObject.RowStatus getRowStatus()
  {
    return (IAdminObject.RowStatus)_bbAttributes.getBbEnum(MembershipDef.ROW_STATUS);
  }

  public void setRowStatus(IAdminObject.RowStatus eRowStatus)
  {
    _bbAttributes.setBbEnum(MembershipDef.ROW_STATUS, eRowStatus);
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
        "DataSourceId").setIsDirty(false);
  }

  public void setDataSourceId(Id iDataSourceId)
  {
    _bbAttributes.setId("DataSourceId", iDataSourceId);
    // mark batchUid in-dirty and vice versa
    _bbAttributes.getBbAttribute(
        "DataSourceBatchUid").setIsDirty(false);
  }

  public String getPersonBatchUid()
  {
    return _bbAttributes.getSafeString(MembershipDef.PERSON_BATCH_UID);
  }

  public void setPersonBatchUid(String batchUid)
  {
    _bbAttributes.setString(MembershipDef.PERSON_BATCH_UID, batchUid);
    // mark id in-dirty and vice versa
    _bbAttributes.getBbAttribute(
        "UserId").setIsDirty(false);
  }

  public void setUserId(Id iUserId)
  {
    _bbAttributes.setId("UserId", iUserId);
    // mark batchUid in-dirty and vice versa
    _bbAttributes.getBbAttribute(MembershipDef.PERSON_BATCH_UID).setIsDirty(
        false);
  }

  protected String getGroupBatchUid()
  {
    return _bbAttributes.getSafeString(MembershipDef.GROUP_BATCH_UID);
  }

  /**
   * There is no separate group id key: the group id is the inherited course id, which setGroupId
   * writes under CourseId.
   */
  protected Id getGroupId()
  {
    return super.getCourseId();
  }

  protected void setGroupBatchUid(String batchUid)
  {
    _bbAttributes.setString(MembershipDef.GROUP_BATCH_UID, batchUid);
    // mark id in-dirty and vice versa
    _bbAttributes.getBbAttribute("CourseId").setIsDirty(
        false);
  }

  protected void setGroupId(Id iGroupId)
  {
    // yes, we're mapping groupId into CourseId
    _bbAttributes.setId("CourseId", iGroupId);
    // mark batchUid in-dirty and vice versa
    _bbAttributes.getBbAttribute(MembershipDef.GROUP_BATCH_UID).setIsDirty(
        false);
  }

  /**
   * Each numbered link setter fills one field of the link at position 1, 2 or 3, and creates that
   * link first if the list has none there.
   */
  public void setLinkUrl1(String val)
  {
    setLinkUrl(1, val);
  }

  public void setLinkDescription1(String val)
  {
    setLinkDescription(1, val);
  }

  public void setLinkName1(String val)
  {
    setLinkName(1, val);
  }

  public void setLinkName2(String val)
  {
    setLinkName(2, val);
  }

  public void setLinkUrl2(String val)
  {
    setLinkUrl(2, val);
  }

  public void setLinkDescription2(String val)
  {
    setLinkDescription(2, val);
  }

  public void setLinkName3(String val)
  {
    setLinkName(3, val);
  }

  public void setLinkUrl3(String val)
  {
    setLinkUrl(3, val);
  }

  public void setLinkDescription3(String val)
  {
    setLinkDescription(3, val);
  }

  public void validate()
      throws ValidationException
  {
    String colName;
    Object [] args = new Object[1];

    ValidationException ve = new ValidationException();
    colName = "";
    args[0] = colName;

    String cstr =
        ConfigurationManager.getGlobalLocaleExceptionMessage(
            "data.validation.constraint");
    MessageFormat mf = new MessageFormat(
        ConfigurationManager.getGlobalLocaleExceptionMessage(
            "data.validation.field"));

    colName = "DataSourceBatchUid";
    args[0] = colName;
    // Checks run in a fixed order, and a failure adds a warning instead of returning early, so one
    // bad field does not hide another.
    if (!FieldValidationUtility.isValidString(
            getDataSourceBatchUid(), true, 64))
      ve.addWarning(new ValidationWarning(
          mf.format(args), cstr));

    // PersonBatchUid is checked with a limit of 50, while DataSourceBatchUid and GroupBatchUid use
    // 64.
    colName = MembershipDef.PERSON_BATCH_UID;
    args[0] = colName;
    if (!FieldValidationUtility.isValidString(
            getPersonBatchUid(), false, 50))
      ve.addWarning(new ValidationWarning(
          mf.format(args), cstr));


    colName = MembershipDef.GROUP_BATCH_UID;
    args[0] = colName;
    if (!FieldValidationUtility.isValidString(
            getGroupBatchUid(), false, 64))
      ve.addWarning(new ValidationWarning(
          mf.format(args), cstr));


    // got some warnings??? throw the exception!
    if (ve.getWarnings().size() > 0)
      throw ve;
  }

  /**
   * pos is 1-based, so pos 2 reads index 1 when the list holds at least 2 entries. When no link is
   * found there, a new BbLink is put at that index and returned.
   */
  public BbLink getBbLinkAtPos(int pos)
  {
    // Links are added to the list that getFavoriteLinks returns; no copy is made here.
    BbList bList = super.getFavoriteLinks();
    // Converts the 1-based position to a list index. Positions start at 1, because 0 would give
    // index -1.
    pos -= 1;
    BbLink bLink = null;

    // The size check keeps get within bounds; an index past the end leaves bLink null.
    if (bList.size() >= (pos + 1))
    {
      bLink = (BbLink)bList.get(pos);
    }

    if (bLink == null)
    {
      bLink = new BbLink();
      // Pads with empty links until index pos exists. For pos 3 (index 2) on an empty list, two
      // fillers are added, the size becomes 2, and add(2, bLink) appends the new link as the third
      // entry.
      while (bList.size() < pos)
      {
        bList.add(new BbLink());
      }
      // If the slot exists but holds null, set replaces it in place; otherwise the list is exactly
      // pos long and add appends.
      if (bList.size() > pos)
        bList.set(pos, bLink);
      else
        bList.add(pos, bLink);
    }

    return bLink;
  }

  private void setLinkDescription(int pos, String val)
  {
    getBbLinkAtPos(pos).setDescription(val);
  }

  private void setLinkName(int pos, String val)
  {
    getBbLinkAtPos(pos).setName(val);
  }

  private void setLinkUrl(int pos, String val)
  {
    getBbLinkAtPos(pos).setUrl(val);
  }
}
