/*
 * Locale-aware helpers built on the locale that the locale manager reports as current: collation,
 * case conversion, number formatting and parsing, and resource-bundle lookups, including the
 * "bundle|key|a,b" embedded form. negotiateLocale picks a request's locale from the browser,
 * guest-session, user and course locales. It finds the course from the query string, from the
 * "url" parameter nested in it, or from discussion-board primary keys resolved through nested SQL
 * queries. A context attribute marks negotiation in progress, and all failures fall back to the
 * default locale.
 */
package blackboard.platform.intl;

import blackboard.data.course.Course;
import blackboard.data.discussionboard.Conference;
import blackboard.data.discussionboard.Forum;
import blackboard.db.BbSelectQuery;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.util.UrlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

public class LocalizationUtil
{
  /**
   * Context attribute key set while negotiateLocale runs on a context; any call that finds it
   * already set returns the default locale instead of negotiating again.
   */
  private static final String	LOCALE_LOCK	= "locale.lock";

  public static Collator getStringCollator()
  {
    // A new collator is built on each call, so it follows whatever locale is current at that
    // moment.
    return (Collator.getInstance(getLocale().getLocaleObject()));		
  }

  public static int compareStrings(String str1, String str2, boolean bIgnoreCase)
  {
    if (bIgnoreCase)
    {
      Locale locale = getLocale().getLocaleObject();
      // Both strings are lowercased with the same locale before collating, so they must be
      // non-null; the case-sensitive branch compares them unchanged.
      return Collator.getInstance(locale).compare(str1.toLowerCase(locale), str2.toLowerCase(locale));
    }
    else
      return (getStringCollator().compare(str1, str2));	  
  }

  public static String toLowerCase(String value)
  {
    // Null and empty input come back as they are; the same rule holds for toUpperCase.
    return (value == null || value.length() == 0) ? value : value.toLowerCase(getLocale().getLocaleObject());
  }

  public static String toUpperCase(String value)
  {
    return (value == null || value.length() == 0) ? value : value.toUpperCase(getLocale().getLocaleObject());
  }
  
  public static NumberFormat getNumberFormat()
  {
    return (getLocale().getNumberFormat());
  }

  public static NumberFormat getPercentFormat()
  {
    return (getLocale().getPercentFormat());
  }

  /**
   * With a '.' decimal separator, formatting 1234.5 with maxint 3, minint 1, maxfraction 2,
   * minfraction 2 drops the high-order integer digit and pads the fraction, giving "234.50".
   */
  public static String formatNumberWithSpecifiedDigits(double num, int maxintdigits, int minintdigits, int maxfractiondigits, int minfractiondigits)
  {
    NumberFormat numberformat = getLocale().getNumberFormat();

    numberformat.setMaximumIntegerDigits(maxintdigits);
    numberformat.setMinimumIntegerDigits(minintdigits);
    numberformat.setMaximumFractionDigits(maxfractiondigits);
    numberformat.setMinimumFractionDigits(minfractiondigits);

    return numberformat.format(num);
  }

  public static double parseNumber(String str)
  {
    return getLocale().parseNumber(str);
  }

  public static String getBundleString(String strBundle, String key)
  {
    // A null or empty key is returned directly without touching the bundle manager.
    if (key == null || key.length() == 0) return key;

    BundleManager bundleMgr = BbServiceManager.getBundleManager();
    BbResourceBundle bundle = bundleMgr.getBundle(strBundle);
    return (bundle.getStringWithDefault(key));
  }

  public static String getEmbeddedBundleString(String value)
  {
    // Text without a '|' is not an embedded reference and is returned as plain text.
    if (value == null || value.length() == 0 || value.indexOf('|') == -1) return value;

    // Example: "msgs|greet|Ann,Bob" gives bundle "msgs", key "greet" and args ["Ann","Bob"];
    // adjacent delimiters are collapsed, and tokens after the third are ignored.
    StringTokenizer tkn = new StringTokenizer(value, "|");
    int tokenCnt = tkn.countTokens();
    // Input such as "x|" or "|x" yields a single token and is returned unchanged.
    if (tokenCnt < 2) return value;

    String strBundle = tkn.nextToken();
    String key = tkn.nextToken();
    String[] args = null;

    if (tokenCnt > 2)
    {
      String txt = tkn.nextToken();
      tkn = new StringTokenizer(txt, ",");

      ArrayList aList = new ArrayList();
      while (tkn.hasMoreElements()) aList.add((String)tkn.nextElement());

      args = new String[aList.size()];
      aList.toArray(args);
    }

    BundleManager bundleMgr = BbServiceManager.getBundleManager();
    BbResourceBundle bundle = bundleMgr.getBundle(strBundle);
    // With args the bundle formats them into the string; otherwise the default-aware lookup is
    // used.
    if (args != null) return (bundle.getString(key, args));
    return (bundle.getStringWithDefault(key));
  }

  public static boolean hasEmbeddedCourseContext(Context ctx)
  {
    // Only a non-empty course_id parameter in the stored query string counts; the context's own
    // course is not consulted.
    String queryString = (String)ctx.getAttribute("query.string");
    String course_id = UrlUtil.getRequestParameter(queryString, "course_id");
    if (course_id == null || course_id.length() == 0) return false;

    return true;
  }  

  public static BbLocale negotiateLocale(String queryString)
  {
    Context ctx = BbServiceManager.getContextManager().getContext();

    // A re-entrant call on the same context skips negotiation and gets the default locale.
    if (ctx.getAttribute(LOCALE_LOCK) != null)
      return (BbServiceManager.getLocaleManager().getDefaultLocale());

    ctx.setAttribute(LOCALE_LOCK, "Y");
    try
    {
       //negotiate locale
       String course_id = extractCourseId(queryString);

       BbLocale userLocale = null;
       BbLocale courseLocale = null;

       if (ctx.hasRequestContext())
       {
          // The browser locale is taken first, and a guest session locale replaces it when one is
          // set.
          userLocale = getLocale(ctx.getBrowserLocale());
          if (ctx.getGuestSessionLocale() != null)
             userLocale = getLocale(ctx.getGuestSessionLocale());
       }

       // A signed-in user other than "guest" has their own locale setting override both
       // request-derived locales.
       if (ctx.hasUserContext() && !ctx.getUser().getUserName().equals("guest")) //override with user setting
          userLocale = getLocale(ctx.getUser().getLocale());

       // Without any course to consult, the user locale is used only if it is available and
       // user-enabled; otherwise the default is returned.
       if (!ctx.hasCourseContext() && (course_id == null || course_id.length() == 0)) //org context
       {
          if (userLocale != null && userLocale.getIsAvailable() && userLocale.getIsUserEnabled()) return userLocale;
          return (BbServiceManager.getLocaleManager().getDefaultLocale());
       }

       // A null or empty course_id never equals the context course's id, so in that case the
       // context course decides; the code falls through to loading by id only when the two ids
       // match.
       if (ctx.hasCourseContext() && !ctx.getCourseId().toExternalString().equals(course_id)) //use the context course
       {
          Course crs = ctx.getCourse();
          if (crs != null)
             courseLocale = getLocale(crs.getLocale());

          return(negotiateLocale(courseLocale, userLocale, (ctx.getCourse().getServiceLevelType() == Course.ServiceLevel.FULL), ctx.getCourse().getIsLocaleEnforced()));
       }

       // The extracted id string is turned into an Id and the course is loaded; load failures
       // reach the catch block and yield the default locale.
       Id crsId =
          BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(Course.DATA_TYPE, course_id);
       Course crs = CourseDbLoader.Default.getInstance().loadById(crsId);
       courseLocale = getLocale(crs.getLocale());

       // Without a resolvable course locale, the rules for the user locale alone apply.
       if (courseLocale == null)
       {
          if (userLocale == null) return (BbServiceManager.getLocaleManager().getDefaultLocale());

          if (userLocale.getIsAvailable() && userLocale.getIsUserEnabled()) return userLocale;

          return (BbServiceManager.getLocaleManager().getDefaultLocale());
       }

       if (isCourseLocaleNeeded(courseLocale, userLocale, (crs.getServiceLevelType() == Course.ServiceLevel.FULL), crs.getIsLocaleEnforced()))
       {
          return courseLocale;
       }
       else
       {
          if (userLocale == null) return (BbServiceManager.getLocaleManager().getDefaultLocale());

          if (userLocale.getIsAvailable() && userLocale.getIsUserEnabled()) return userLocale;

          return (BbServiceManager.getLocaleManager().getDefaultLocale());
       }
    }
    catch(Exception exc)
    {
       // Any exception is logged at debug level only, and the method then ends with the default
       // locale.
       BbServiceManager.getLogService().logDebug("negotiateLocale", exc);
    }
    finally
    {
       // The lock is cleared whether negotiation returned or failed, so the next call on this
       // context negotiates normally.
       ctx.removeAttribute(LOCALE_LOCK);
    }

    return (BbServiceManager.getLocaleManager().getDefaultLocale());
  }
  
  /**
   * Course locale wins only when it is available, the course enforces it or the user has no
   * locale, and it is enabled for the course's kind. FULL service level checks the course flag;
   * any other level checks the organization flag. Example: available, not enforced, user locale
   * present gives false.
   */
  private static boolean isCourseLocaleNeeded(BbLocale courseLocale, BbLocale userLocale, boolean bIsCourse, boolean bLocaleEnforced)
  {
    if (courseLocale.getIsAvailable() &&
        (bLocaleEnforced || userLocale == null) &&
        ((bIsCourse && courseLocale.getIsCourseEnabled()) ||
         (!bIsCourse && courseLocale.getIsOrganizationEnabled())))
    {
      return true;
    }
    else
      return false;
  }  

  /**
   * Resolves a forum primary key to its course primary key through conference_main, returning it
   * as an Integer.
   */
  static class LoadCourseByForum extends BbSelectQuery
  {
    public LoadCourseByForum(String key) { _key = key; }

    protected Object unmarshall() throws SQLException
    { return new Integer(umInt("crsmain_pk1")); }

    public PreparedStatement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      PreparedStatement stmt = con.prepareStatement(SQL);
      DatabaseContainer dc = DatabaseContainer.getDefaultInstance();

      // If the key cannot be converted to an Id, the statement is closed before the
      // KeyNotFoundException is raised, so it is not left open.
      try
      { Bb5Util.setId(stmt, 1, dc.generateId(Forum.DATA_TYPE, _key)); }
      catch (Exception exc)
      { stmt.close(); throw new KeyNotFoundException("", exc); }

      return stmt;
    }

    public Integer getValue()
    { return (Integer)getResult(); }

    private String _key;
    private static final String SQL = "select crsmain_pk1 from conference_main where pk1 = (select confmain_pk1 from forum_main where pk1 = ?)";
  }

  /**
   * Walks archive to forum to conference to course; the archive key is bound with the forum data
   * type.
   */
  static class LoadCourseByArchive extends BbSelectQuery
  {
    public LoadCourseByArchive(String key) { _key = key; }

    protected Object unmarshall() throws SQLException
    { return new Integer(umInt("crsmain_pk1")); }

    public PreparedStatement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      PreparedStatement stmt = con.prepareStatement(SQL);
      DatabaseContainer dc = DatabaseContainer.getDefaultInstance();

      try
      { Bb5Util.setId(stmt, 1, dc.generateId(Forum.DATA_TYPE, _key)); }
      catch (Exception exc)
      { stmt.close(); throw new KeyNotFoundException("", exc); }

      return stmt;
    }

    public Integer getValue()
    { return (Integer)getResult(); }

    private String _key;
    private static final String SQL = "select crsmain_pk1 from conference_main where pk1 = (select confmain_pk1 from forum_main where pk1 = (select forummain_pk1 from archive_main where pk1 = ?))";
  }

  /**
   * Resolves a conference primary key directly to its course primary key.
   */
  static class LoadCourseByConference extends BbSelectQuery
  {
    public LoadCourseByConference(String key) { _key = key; }

    protected Object unmarshall() throws SQLException
    { return new Integer(umInt("crsmain_pk1")); }

    public PreparedStatement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      PreparedStatement stmt = con.prepareStatement(SQL);
      DatabaseContainer dc = DatabaseContainer.getDefaultInstance();

      try
      { Bb5Util.setId(stmt, 1, dc.generateId(Conference.DATA_TYPE, _key)); }
      catch (Exception exc)
      { stmt.close(); throw new KeyNotFoundException("", exc); }

      return stmt;
    }

    public Integer getValue()
    { return (Integer)getResult(); }

    private String _key;
    private static final String SQL = "select crsmain_pk1 from conference_main where pk1 = ?";
  }

  /**
   * Walks message to forum to conference to course; the message key is bound with the forum data
   * type.
   */
  static class LoadCourseByMessage extends BbSelectQuery
  {
    public LoadCourseByMessage(String key) { _key = key; }

    protected Object unmarshall() throws SQLException
    { return new Integer(umInt("crsmain_pk1")); }

    public PreparedStatement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      PreparedStatement stmt = con.prepareStatement(SQL);
      DatabaseContainer dc = DatabaseContainer.getDefaultInstance();

      try
      { Bb5Util.setId(stmt, 1, dc.generateId(Forum.DATA_TYPE, _key)); }
      catch (Exception exc)
      { stmt.close(); throw new KeyNotFoundException("", exc); }

      return stmt;
    }

    public Integer getValue()
    { return (Integer)getResult(); }

    private String _key;
    private static final String SQL = "select crsmain_pk1 from conference_main where pk1 = (select confmain_pk1 from forum_main where pk1 = (select forummain_pk1 from msg_main where pk1 = ?))";
  }

  /**
   * Applies only to the three discussion-board nav values; otherwise it returns null. Checks run
   * in a fixed order: mode forum, mode archive, forummain_pk1, confmain_pk1, forum_list.pl, and
   * finally message. The course primary key is returned as its decimal string.
   */
  private static String extractDiscussionBoardCourseId(String queryString) throws PersistenceException
  {
    String nav = UrlUtil.getRequestParameter(queryString, "nav");
    if (nav == null ||
        !(nav.equalsIgnoreCase("discussion_board") || nav.equalsIgnoreCase("discussion_board_entry") || nav.equalsIgnoreCase("cp_discussion_board")))
      return null;

    String pk1Value = UrlUtil.getRequestParameter(queryString, "pk1");
    String modeKey = UrlUtil.getRequestParameter(queryString, "mode");
    String conf = UrlUtil.getRequestParameter(queryString, "confmain_pk1");
    String forumPk1 = UrlUtil.getRequestParameter(queryString, "forummain_pk1");

    String courseId = null;
    DatabaseContainer.getDefaultInstance();

    // Check for forum
    if("forum".equals(modeKey))
    {
      LoadCourseByForum query = new LoadCourseByForum(pk1Value);
      BbServiceManager.getPersistenceService().getDbPersistenceManager().runDbQuery(query);
      courseId = query.getValue().toString();
    }
    else // Check for archive
      if("archive".equals(modeKey))
          {
            LoadCourseByArchive query = new LoadCourseByArchive(pk1Value);
            BbServiceManager.getPersistenceService().getDbPersistenceManager().runDbQuery(query);
            courseId = query.getValue().toString();
          }
    else // Check for forummain_pk1
          if(forumPk1 != null && forumPk1.length() > 0)
          {
            LoadCourseByForum query = new LoadCourseByForum(forumPk1);
            BbServiceManager.getPersistenceService().getDbPersistenceManager().runDbQuery(query);
            courseId = query.getValue().toString();
          }
    else // Check for conference
              if(conf != null && conf.length() > 0)
              {
                LoadCourseByConference query = new LoadCourseByConference(conf);
                BbServiceManager.getPersistenceService().getDbPersistenceManager().runDbQuery(query);
                courseId = query.getValue().toString();
              }
    else // Check for old forum_list.pl calls
              if (queryString.indexOf("forum_list.pl") > -1)
              {
                LoadCourseByConference query = new LoadCourseByConference(pk1Value);
                BbServiceManager.getPersistenceService().getDbPersistenceManager().runDbQuery(query);
                courseId = query.getValue().toString();
              }
    else
              {
                // Any other discussion-board request treats pk1 as a message key.
                LoadCourseByMessage query = new LoadCourseByMessage(pk1Value);
                BbServiceManager.getPersistenceService().getDbPersistenceManager().runDbQuery(query);
                courseId = query.getValue().toString();
              }

    return courseId;
  }

  /**
   * Tries the direct course_id parameter, then a course_id inside the url parameter's value, then
   * the discussion-board lookup; lookup errors are logged and give null.
   */
  private static String extractCourseId(String queryString)
  {
    String course_id = UrlUtil.getRequestParameter(queryString, "course_id");
    if (course_id != null && course_id.length() > 0) return course_id;

    String url = UrlUtil.getRequestParameter(queryString, "url");
    course_id = UrlUtil.getRequestParameter(url, "course_id");
    if (course_id != null && course_id.length() > 0) return course_id;

    //check discussion board
    try
    {  return (extractDiscussionBoardCourseId(queryString)); }
    catch(Exception exc)
    { BbServiceManager.getLogService().logDebug("extractCourseId", exc); }

    return null;
  }

  /**
   * Applies the same decision as the tail of the public negotiateLocale, here to the course
   * already held by the context.
   */
  private static BbLocale negotiateLocale(BbLocale courseLocale, BbLocale userLocale, boolean bIsCourse, boolean bIsLocaleEnforced)
  {
     if (courseLocale == null)
     {
       if (userLocale == null) return (BbServiceManager.getLocaleManager().getDefaultLocale());

       if (userLocale.getIsAvailable() && userLocale.getIsUserEnabled()) return userLocale;

       return (BbServiceManager.getLocaleManager().getDefaultLocale());
     }

     if (isCourseLocaleNeeded(courseLocale, userLocale, bIsCourse, bIsLocaleEnforced))
     {
       return courseLocale;
     }
     else
     {
       if (userLocale == null) return (BbServiceManager.getLocaleManager().getDefaultLocale());
       if (userLocale.getIsAvailable() && userLocale.getIsUserEnabled()) return userLocale;

        return (BbServiceManager.getLocaleManager().getDefaultLocale());
      }
  }

  public static float parseNumberAsFloat(String str)
  {
    return getLocale().parseNumberAsFloat(str);
  }

  /**
   * Locale that the locale manager reports as current; used by every formatting and comparison
   * helper above.
   */
  private static BbLocale getLocale()
  {
    return BbServiceManager.getLocaleManager().getLocale();
  }

  /**
   * Any lookup failure becomes null, which callers treat as having no locale for that source.
   */
  private static BbLocale getLocale(String strLocale)
  {
     try
     {
        return (BbServiceManager.getLocaleManager().getLocale(strLocale));
     }
     catch (Exception exc)
     {
        return null;
     }
  }
}
