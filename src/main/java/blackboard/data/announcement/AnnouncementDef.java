package blackboard.data.announcement;

import blackboard.data.BbObjectDef;

/**
 * <p>Title: AnnouncementDef </p>
 * <p>Description: Definition of constants for name of attributes for class Announcement.
 */
public interface AnnouncementDef extends BbObjectDef {
      /**
       * These are the attribute keys Announcement reads and writes. They share one attribute set
       * with BbObjectDef's keys, so every name must stay distinct from the others and from those.
       */
      public final static String BODY = "Body";
      public final static String COURSE_ID = "CourseId";
      public final static String CREATOR_USER_ID = "CreatorUserId";
      public final static String IS_PERMANENT = "IsPermanent";
      public final static String RESTRICTION_END_DATE = "RestrictionEndDate";
      public final static String RESTRICTION_START_DATE = "RestrictionStartDate";
      public final static String TITLE = "Title";
      public final static String TYPE = "Type";
}
