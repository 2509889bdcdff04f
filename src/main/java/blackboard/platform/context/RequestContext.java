package blackboard.platform.context;

/**
 * Locale sources for a request: the browser's locale, and one kept under SESSION_LOCALE in the
 * session of a user who is not logged in.
 */
public interface RequestContext
{
  /**
   * Key of the locale stored in an anonymous (guest) user session
   */
  public static final String  SESSION_LOCALE        = "guest.session.locale";


  /**
   * This is the requesting client's locale.
   *
   * @return String browser locale
   */
  public String getBrowserLocale();

  /**
   * Public user session locale, applicable where there is no authenticated
   * user session.
   *
   * @return Stored request locale
   */
  public String getGuestSessionLocale();

  /**
   * Returns the fully qualified request URL enclosed by the request context instance.
   *
   * @return String
   */
  public String getRequestUrl();




}
