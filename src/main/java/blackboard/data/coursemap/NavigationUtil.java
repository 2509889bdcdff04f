package blackboard.data.coursemap;

import blackboard.collab.data.CollabSession;
import blackboard.data.course.Group;
import blackboard.data.discussionboard.Forum;
import blackboard.persist.PkId;

/**
 *
 * Set of utilities for use with coursemap interfaces
 * 
 */
public class NavigationUtil
{

  /**
   * Obtain forum's url
   * @param forum Forum to get URl for
   * @return Forum URL
   */
  public static String getForumUrl(Forum forum)
  {
    // The id is cast to PkId and its raw pk1 is written, not the external string form. An id of
    // any other Id type throws ClassCastException. sos_id_pk2 is always 1.
    return new StringBuffer().append("/bin/common/msg_list.pl?pk1=").append(((PkId)forum.getId()).getPk1()).append("&sos_id_pk2=1&mode=forum&context=default").toString();
  }

  /**
   * Obtain a collaboration session's url
   * @param collabSes Collaboration session to get URl for
   * @return Collaboration session URL
   */
  public static String getCollabSessionUrl(CollabSession collabSes)
  {
    // Default to view
    String strMode = "view";
    // Return full collab URl uniquely focused on this session
    return new StringBuffer().append("/webapps/collab/session/springboard.jsp?collab_session_id=").append(collabSes.getId().toExternalString()).append("&course_id=").append(collabSes.getCourseId().toExternalString()).append("&type=vc&mode=").append(strMode).toString();
  }

  /**
   * Obtain group's url
   * @param group Group to get URl for
   * @return Group URL
   */
  public static String getGroupUrl(Group group)
  {
    // Both the course id and the group id are written in external string form.
    return new StringBuffer().append("/bin/common/group.pl?course_id=").append(group.getCourseId().toExternalString()).append("&group_id=").append(group.getId().toExternalString()).append("&operation=PAGEVIEW").toString();
  }

  /**
   * Choose an appropriate icon based on application name.  Use default icon
   * @param strApplication Application name to lookup icon for
   * @return Icon for tool
   */
  public static String doLookupIconByApplicationname(String strApplication)
  {
    // This falls back to the generic tools icon. NavigationTocItem uses the two-argument overload
    // to fall back to the folder icon instead.
    return doLookupIconByApplicationname(strApplication, "/images/ci/icons/tools_ti.gif");
  }

  /**
   * Choose an appropriate icon based on application name.  Use specified
   * default icon.
   * @param strApplication Application name to lookup icon for
   * @param strDefaultIcon Icon to use if no icon found
   * @return Icon for tool
   */
  public static String doLookupIconByApplicationname(String strApplication, String strDefaultIcon)
  {
    // The default is returned unchanged when no name matches. Matching is exact and
    // case-sensitive. A null application throws NullPointerException at the first equals.
    String iconUrl = strDefaultIcon;

    if (strApplication.equals("announcements"))
    {
      iconUrl = "/images/ci/icons/announcement_ti.gif";
    }
    else if (strApplication.equals("course_email"))
    {
      iconUrl = "/images/ci/icons/email_ti.gif";
    }
    else if (strApplication.equals("collaboration"))
    {
      // This is listed even though it equals the one-argument default. Callers that pass a
      // different default still get the tools icon for collaboration.
      iconUrl = "/images/ci/icons/tools_ti.gif";
    }
    else if (strApplication.equals("course_roster"))
    {
      iconUrl = "/images/ci/icons/roster_ti.gif";
    }
    else if (strApplication.equals("groups"))
    {
      iconUrl = "/images/ci/icons/group2_ti.gif";
    }
    else if (strApplication.equals("messages"))
    {
      iconUrl = "/images/ci/icons/message_ti.gif";
    }
    else if (strApplication.equals("discussion_board"))
    {
      iconUrl = "/images/ci/icons/discussionboard_ti.gif";
    }
    else if (strApplication.equals("calendar"))
    {
      iconUrl = "/images/ci/icons/calendar_ti.gif";
    }
    else if (strApplication.equals("student_gradebook"))
    {
      iconUrl = "/images/ci/icons/grades_ti.gif";
    }
    else if (strApplication.equals("personal_info"))
    {
      iconUrl = "/images/ci/icons/profile_ti.gif";
    }
    else if (strApplication.equals("tasks"))
    {
      iconUrl = "/images/ci/icons/task_ti.gif";
    }
    else if (strApplication.equals("address_book"))
    {
      iconUrl = "/images/ci/icons/addressbook_ti.gif";
    }
    else if (strApplication.equals("dropbox"))
    {
      iconUrl = "/images/ci/icons/dropbox_ti.gif";
    }
    else if (strApplication.equals("electric_blackboard"))
    {
      iconUrl = "/images/ci/icons/electiricBb_ti.gif";
    }
    else if (strApplication.equals("bb-glossary"))
    {
      iconUrl = "/images/ci/icons/glossary_ti.gif";
    }
    else if (strApplication.equals("edit_homepage"))
    {
      iconUrl = "/images/ci/icons/homepage_ti.gif";
    }
    else if (strApplication.equals("manual"))
    {
      iconUrl = "/images/ci/icons/manual_ti.gif";
    }
    else if (strApplication.equals("messages"))
    {
      iconUrl = "/images/ci/icons/message_ti.gif";
    }
    else if (strApplication.equals("bb-cntplayer"))
    {
      iconUrl = "/images/ci/icons/scorm_ti.gif";
    }
    else if (strApplication.equals("bbcms-portfolio"))
    {
      iconUrl = "/images/ci/icons/portfolio_ti.gif";
    }

    return iconUrl;
  }
}
