package blackboard.data.gradebook.impl;

import blackboard.base.BbEnum;

/**
 * An attempt at a graded item (an assessment or assignment submission).
 */
public interface IAttempt
{
  /**
   * The state of an attempt. A new attempt is NOT_ATTEMPTED.
   */
  public static final class Status extends BbEnum
  {
    private Status(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static final Status NOT_ATTEMPTED = new Status("NOT_ATTEMPTED");
    public static final Status ABANDONED = new Status("ABANDONED");
    public static final Status IN_PROGRESS = new Status("IN_PROGRESS");
    public static final Status SUSPENDED = new Status("SUSPENDED");
    public static final Status CANCELED = new Status("CANCELED");
    public static final Status NEEDS_GRADING = new Status("NEEDS_GRADING");
    public static final Status COMPLETED = new Status("COMPLETED");
    public static final Status DEFAULT = (Status)BbEnum.defineDefault(NOT_ATTEMPTED);

    public static Status[] getValues()
    {
      return (Status[])BbEnum.getValues(Status.class);
    }
  }
}
