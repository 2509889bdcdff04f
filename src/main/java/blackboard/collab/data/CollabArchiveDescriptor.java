package blackboard.collab.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;

public class CollabArchiveDescriptor extends BbObject
{
  /**
   * DATA_TYPE is built from this class, resolved by name and cached in archiveDescriptorClass. If
   * the lookup fails, it surfaces as NoClassDefFoundError while the class is initializing.
   */
  public static final DataType DATA_TYPE = new DataType((CollabArchiveDescriptor.archiveDescriptorClass == null) ? (CollabArchiveDescriptor.archiveDescriptorClass = loadClass("blackboard.collab.data.CollabArchiveDescriptor")) : CollabArchiveDescriptor.archiveDescriptorClass);
  /**
   * This field has no initializer, so nothing resets the value that the DATA_TYPE initializer
   * above stores here.
   */
  static Class archiveDescriptorClass;

  /**
   * Default constructor.
   */
  public CollabArchiveDescriptor()
  {
    this._bbAttributes.setId("CollabSessionId", Id.UNSET_ID);
    this._bbAttributes.setCalendar("CreateDate", null);

    this._bbAttributes.setCalendar("EndDate", null);

    this._bbAttributes.setString("Title", null);

    // Starts at -1, not 0, so getFileSizeBytes returns -1 until a size is set.
    this._bbAttributes.setInteger("FileSizeBytes", -1);

    // A new descriptor is available by default, unlike a new CollabSession.
    this._bbAttributes.setBoolean("IsAvailable", true);
  }

  /**
   * Gets the id of CourseCollabSession that this archive descriptor is associated with.
   * 
   * @return CollabSessionId collabSessionId
   */
  public Id getCollabSessionId()
  {
    return this._bbAttributes.getSafeId("CollabSessionId");
  }

  /**
   * Sets the id of CourseCollabSession that this archive descriptor is associated with.
   * 
   * @param collabSessionId The collabSessionId to set
   */
  public void setCollabSessionId(Id collabSessionId)
  {
    this._bbAttributes.setId("CollabSessionId", collabSessionId);
  }

  /**
   * Gets the Date and time archive was created.
   * 
   * @return CreateDate createDate
   */
  public Calendar getCreateDate()
  {
    return this._bbAttributes.getCalendar("CreateDate");
  }

  /**
   * Sets the Date and time archive was created.
   * 
   * @param createDate The createDate to set
   */
  public void setCreateDate(Calendar createDate)
  {
    this._bbAttributes.setCalendar("CreateDate", createDate);
  }

  /**
   * Gets the Date and time archive recording was ended.
   * 
   * @return EndDate endDate
   */
  public Calendar getEndDate()
  {
    return this._bbAttributes.getCalendar("EndDate");
  }

  /**
   * Sets the Date and time archive recording was ended.
   * 
   * @param endDate The endDate to set
   */
  public void setEndDate(Calendar endDate)
  {
    this._bbAttributes.setCalendar("EndDate", endDate);
  }

  /**
   * Gets the Title of this archive.
   * 
   * @return String strTitle
   */
  public String getTitle()
  {
    return this._bbAttributes.getSafeString("Title");
  }

  /**
   * Sets the Title of this archive.
   * 
   * @param strTitle the title
   */
  public void setTitle(String strTitle)
  {
    this._bbAttributes.setString("Title", strTitle);
  }

  /**
   * Gets the file size of archive in bytes.
   * 
   * @return FileSizeBytes
   */
  public int getFileSizeBytes()
  {
    return this._bbAttributes.getSafeInteger("FileSizeBytes");
  }

  /**
   * Sets the file size of archive in bytes
   * 
   * @param bytes FileSize in bytes
   */
  public void setFileSizeBytes(int bytes)
  {
    this._bbAttributes.setInteger("FileSizeBytes", bytes);
  }

  /**
   * Gets boolean indicating if archive is available. Default is true.
   * 
   * @return IsAvailable isAvailable
   */
  public boolean getIsAvailable()
  {
    return this._bbAttributes.getSafeBoolean("IsAvailable");
  }

  /**
   * Sets boolean indicating if archive is available.
   * 
   * @param isAvailable The isAvailable to set.
   */
  public void setIsAvailable(boolean isAvailable)
  {
    this._bbAttributes.setBoolean("IsAvailable", isAvailable);
  }

  /**
   * Gets the Duration as string a day: hours: minutes: seconds: millis, ex: 14:7:20:52:300.
   * Returns an empty string if no end date is set.
   */
  public String getDuration()
  {
    String duration = "";
    // Only a set end date triggers the calculation. The create date must then be set too, or
    // getTime is called on null and throws NullPointerException.
    if (this.getEndDate() != null)
    {
      long endDate = this.getEndDate().getTime().getTime();
      long startDate = this.getCreateDate().getTime().getTime();
      // If the end is before the create date, the difference is negative and drops to the final
      // else, giving "0:00:00:00:" followed by the negative millis.
      long durationMillis = endDate - startDate;
      long temp1 = 0;
      long temp2 = 0;
      long millis = 0;
      long secs = 0;
      long mins = 0;
      long hours = 0;
      long days = 0;

      // Each level divides by the next unit and splits off a remainder only when the quotient is
      // at least 1; otherwise the whole value stays in the current field. For example,
      // 1,236,052,300 ms gives 14 days, 7 h, 20 min, 52 s and 300 ms.
      temp1 = durationMillis / 1000;
      if (temp1 >= 1)
      {
        millis = durationMillis % 1000;
        temp2 = temp1 / 60;
        if (temp2 >= 1)
        {
          secs = temp1 % 60;
          temp1 = temp2 / 60;
          if (temp1 >= 1)
          {
            mins = temp2 % 60;
            temp2 = temp1 / 24;
            if (temp2 >= 1)
            {
              hours = temp1 % 24;
              days = temp2;
            }
            else
            {
              hours = temp1;
            }
          }
          else
          {
            mins = temp2;
          }
        }
        else
        {
          secs = temp1;
        }
      }
      else
      {
        millis = durationMillis;
      }

      // Only zero fields are padded ("00", "000"). Non-zero fields and days print unpadded, so
      // 61,000 ms gives "0:00:1:1:000".
      duration = new StringBuffer().append(days).append(":").append(hours == 0 ? "00" : String.valueOf(hours))
          .append(":").append(mins == 0 ? "00" : String.valueOf(mins)).append(":")
          .append(secs == 0 ? "00" : String.valueOf(secs)).append(":")
          .append(millis == 0 ? "000" : String.valueOf(millis)).toString();
    }

    return duration;
  }

  /**
   * @see blackboard.data.BbObject#getDataType()
   */
  @Override
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /*
   * Loads the class specified in the given argument introducing it to the Java virtual machine if
   * it has not already been loaded.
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
