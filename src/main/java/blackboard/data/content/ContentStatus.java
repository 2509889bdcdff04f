package blackboard.data.content;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;

/**
 * The review state of a content item for one user (table course_contents_reviewed), and whether
 * the item's availability rules let that user see it.
 */
public class ContentStatus extends BbObject
{
  public static final DataType DATA_TYPE = new DataType(ContentStatus.class);

  public ContentStatus()
  {
    super();
    _bbAttributes.setId("UserId", Id.UNSET_ID);
    _bbAttributes.setId("ContentId", Id.UNSET_ID);
    _bbAttributes.setCalendar("ReviewedDate", null);
    _bbAttributes.setBoolean("PassesRule", true);
    // filled by the status load of a content item with the user and his membership
    _bbAttributes.setBbObject("User", null);
    _bbAttributes.setBbObject("Membership", null);
  }

  public Id getUserId()
  {
    return _bbAttributes.getSafeId("UserId");
  }

  public void setUserId(Id userId)
  {
    _bbAttributes.setId("UserId", userId);
  }

  public Id getContentId()
  {
    return _bbAttributes.getSafeId("ContentId");
  }

  public void setContentId(Id contentId)
  {
    _bbAttributes.setId("ContentId", contentId);
  }

  /**
   * @return the date the user reviewed the item, or null when not reviewed
   */
  public Calendar getReviewedDate()
  {
    return _bbAttributes.getCalendar("ReviewedDate");
  }

  public void setReviewedDate(Calendar reviewedDate)
  {
    _bbAttributes.setCalendar("ReviewedDate", reviewedDate);
  }

  public boolean getPassesRule()
  {
    return _bbAttributes.getSafeBoolean("PassesRule").booleanValue();
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }
}
