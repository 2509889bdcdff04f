/*
 * Wraps a NavigationItem with its optional NavigationApplication and Tab to produce display text,
 * URLs, icons and access decisions for one navigation link. The createInstance factories load the
 * application record when the item names one and, for handles starting with "lf_", look up a Tab
 * when none is given. Label, description and URL methods all pass the item's template text through
 * encodeParameters, which fills @X@...@X@ tokens from the application, course, user, group and
 * tab. getFullUrl adds an SSL decision read from the system registry, and getMode caches the quick
 * edit mode in the current Context. Ancestor and child lists are loaded on first request and
 * cached on the instance.
 */
package blackboard.data.navigation;

import blackboard.base.BbList;
import blackboard.data.course.Course;
import blackboard.data.course.Group;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.data.user.User;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.navigation.CourseNavigationApplicationDbLoader;
import blackboard.persist.navigation.NavigationApplicationDbLoader;
import blackboard.persist.navigation.NavigationItemDbLoader;
import blackboard.persist.navigation.TabDbLoader;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.security.AccessManagerService;
import blackboard.platform.security.SecurityUtil;
import blackboard.platform.session.BbSession;
import blackboard.util.TextFormat;
import blackboard.util.UrlUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class NavigationItemControl
{

  /**
   * The wrapped item; nearly every method dereferences it, and createInstance calls its getters
   * before construction, so it is never null here.
   */
  private NavigationItem _ni = null;
  /**
   * Null when the item's application string is empty; then icons come from the item's src, and the
   * application masks in isAvailable and the observer checks are skipped.
   */
  private NavigationApplication _na = null;
  /**
   * Filled by loadAncestors with the root first and this control last; null until the first call.
   */
  private BbList _ancestors = null;
  /**
   * Filled by loadChildren; null until the first call.
   */
  private BbList _children = null;
  private AccessManagerService _accessMgrSvc = null;
  private Tab _tab = null;
  /**
   * Appended only to URLs that already contain "?", so it always extends an existing query string.
   */
  public static final String QUICK_MODE = "&mode=quick";
  /**
   * Context attribute holding the cached mode; QUICK_MODE_SET marks that the lookup ran, so a null
   * mode is cached too.
   */
  public static final String QUICK_MODE_ATTR = "quick_mode";
  public static final String QUICK_MODE_SET = "quick_mode_set";

  
  /**
   * Private; instances come only from the createInstance factories, which resolve the application
   * and tab first.
   */
  private NavigationItemControl(NavigationItem ni,
                                NavigationApplication na,
                                AccessManagerService accessMgrSvc,
                                Tab tab)
  {
    _ni = ni;
    _na = na;
    _accessMgrSvc = accessMgrSvc;
    _tab = tab;
  }

  public NavigationItem getNavigationItem()
  {
    return(_ni);
  }

  public String getLabel()
  {
    return(encodeParameters(_ni.getLabel(), null, null, null));
  }
  
  public String getLabel(Course crs, User usr, Group grp)
  {
    return(encodeParameters(_ni.getLabel(), crs, usr, grp));
  }

  public String getFullUrl(String host)
  {
    return(getFullUrl(host, null, null, null));
  }
  
  public String getFullUrl(String host, Course crs, User usr, Group grp)
  {
    // Starts from the application's SSL rule; a javascript: URL skips host calculation entirely,
    // so the SSL choice does not affect it.
    boolean useSSL = applicationRequiresSSL(_na);

    // If the user is going to the admin pages and admin SSL is enabled
    // then use SSL and disregard the application's SSL setting.
    if (!useSSL)
    {
      // Only the admin entry item is promoted to SSL, and only when the application rule did not
      // already choose SSL.
      if (_ni.getInternalHandle().equals("lf_enter_admin"))
      {
        if (UrlUtil.isAdminSSL())
          useSSL = true;
      }
    }
    
    String url = getUrl(crs, usr, grp);
    // A host prefix would break a javascript: pseudo-URL, so it is returned exactly as getUrl
    // built it.
    if(!url.startsWith("javascript:"))
    {
      url = UrlUtil.calculateFullUrl(host, useSSL, url);
    }
    return url;
  }

  public static boolean applicationRequiresSSL(String application)
  {
    NavigationApplication na = null;
    try
    {
      // A failed lookup is treated as no application, which then gives SSL only when the registry
      // forces it.
      na = NavigationApplicationDbLoader.Default.getInstance().loadByApplication(application);
    } 
    catch (PersistenceException pe)
    {
      na = null;
    }
    return applicationRequiresSSL(na);
  }
  public static boolean applicationRequiresSSL(NavigationApplication na)
  {
    // Decision by the ssl_ind registry value: "f" gives true for any application; "y" gives the
    // application's own setting, or false when na is null; any other value or a missing key gives
    // false.
    boolean useSSL = false;
    boolean sslEnabled = false;
    boolean sslForced = false;

    try
    {
      SystemRegistryEntry sreSSLInd =
          SystemRegistryEntryDbLoader.Default.getInstance()
              .loadByKey("ssl_ind");
      if (sreSSLInd.getValue().equalsIgnoreCase("y"))
        sslEnabled = true;
      else if (sreSSLInd.getValue().equalsIgnoreCase("f"))
        sslForced = true;
    }
    catch (KeyNotFoundException knfe)
    {
      sslEnabled = false;
    }
    catch (PersistenceException pe)
    {
      // Other persistence failures are not turned into a false result; they surface as an
      // unchecked exception.
      throw new RuntimeBbServiceException(pe);
    }

    if (sslForced)
      useSSL = true;
    else if (sslEnabled)
    {
      // Figure out if this needs to use SSL
      if (na != null)
        useSSL = na.getUseSsl();
    }
    return useSSL;
  }
  
  /**
   * Computes the edit mode once per Context; later calls return the cached attribute, even when it
   * is null.
   */
  public static String getMode()
  {
    String mode = null;
    ContextManager cm = (ContextManager)BbServiceManager.safeLookupService(contextManagerClass == null ? contextManagerClass = loadClass("blackboard.platform.context.ContextManager") : contextManagerClass);
    Context ctx = cm.getContext();
    mode = (String)ctx.getAttribute(QUICK_MODE_ATTR);
    
    Boolean isSet = (Boolean)ctx.getAttribute(QUICK_MODE_SET);
    if( isSet == null || !isSet.booleanValue() )
    {
      // The session may be null, leaving mode as the attribute value read above.
      BbSession bbSession = ctx.getSession();      
      try
      {
        if( bbSession != null )
          mode = bbSession.getGlobalKey("content.edit.mode");
        // Keeps the value only when it starts with q or Q: "quick" is kept, "normal" becomes null.
        if (mode != null && mode.indexOf("q") != 0 && mode.indexOf("Q") != 0)
            mode = null;
      } 
      catch( PersistenceException p){}
      
      ctx.setAttribute(QUICK_MODE_ATTR, mode);
      ctx.setAttribute(QUICK_MODE_SET, new Boolean(true));
    }
    
    return mode;
  }
   
  public String getUrl()
  {
    String _encoded = encodeParameters(_ni.getHref(), null, null, null);
    // Unlike the overloads with a course argument, this one does not exclude javascript: URLs;
    // "/x?a=1" becomes "/x?a=1&mode=quick" and "/x" stays unchanged.
    if(null != getMode() && _encoded.indexOf("?") > -1)
      _encoded += QUICK_MODE;

    return _encoded;
  }
  
  public String getUrl(Course crs, User usr, Group grp)
  {
    String _encoded = encodeParameters(_ni.getHref(), crs, usr, grp);      
    // Quick mode is added only to non-javascript URLs that already have a query string.
    if(null != getMode() && !_encoded.startsWith("javascript:") && _encoded.indexOf("?") > -1)
      _encoded += QUICK_MODE;
    return _encoded;
  }

  // This function is used when the content id is needed, but not the content object.
  
  public String getUrl(Course crs, User usr, Group grp, String content_id)
  {
      // The content id token is not handled by encodeParameters, so it is replaced here after the
      // quick mode suffix is added.
      String tempUrl = encodeParameters(_ni.getHref(), crs, usr, grp);
      if(null != getMode() && !tempUrl.startsWith("javascript:") && tempUrl.indexOf("?") > -1)
      tempUrl += QUICK_MODE;
    String url= TextFormat.replace(tempUrl, "@X@content.pk_string@X@", content_id);
    return url;         
}

  public String getDescription()
  {
    return(encodeParameters(_ni.getDescription(), null, null, null));
  }
  
  public String getDescription(Course crs, User usr, Group grp)
  {
    return(encodeParameters(_ni.getDescription(), crs, usr, grp));
  }

  public String getHandle()
  {
    return(_ni.getInternalHandle());
  }

  /**
   * Without an application, the small icon name is derived from the item's src, e.g. "tab_u.gif"
   * becomes "tab_li.gif".
   */
  public String getSmallIcon()
  {
    String icon = null;

    if (_na != null)
    {
      icon = _na.getSmallIcon();
    } 
    else {
      icon = TextFormat.replace(_ni.getSrc(), "_u", "_li");
    }
    return(icon);
  }
  
  public String getLargeIcon()
  {
    String icon = null;

    if (_na != null)
    {
      icon = _na.getLargeIcon();
    } else {
      icon = _ni.getSrc();
    }
    return(icon);
  }

  /**
   * Both masks must allow the item: for an ORG request the item's mask is read at position 2 while
   * the application's mask is read at Mask.ORG itself.
   */
  public boolean isAvailable(int maskType)
  {
    boolean val = true;

    // The item's own mask is checked as system (1) or, for community (4), as course (2)
    int itemMaskType = 1;
    if (maskType == Mask.ORG)
    {
      itemMaskType = 2;
    }

    // Always use the IsEnabledMask of the NavigationItem
    val &= _ni.getIsEnabledMask().getValue(itemMaskType);

    if (_na != null)
    {
      val &= _na.getIsEnabledMask().getValue(maskType);
    }

    return(val);
  }

  /**
   * The request is not used; the course and user come from the current Context.
   */
  public boolean userHasAccess(HttpServletRequest req)
  {
    return(userHasAccess());
  }

  public boolean userHasAccess()
  {
    ContextManager cm = (ContextManager)BbServiceManager.safeLookupService(contextManagerClass == null ? contextManagerClass = loadClass("blackboard.platform.context.ContextManager") : contextManagerClass);
    Context ctx = cm.getContext();
    Course crs = ctx.getCourse();
    User user = ctx.getUser();
          
    return userHasAccess(user, crs);
  }
  
  /**
   * Checks run in order: availability, entitlement, then observer rules; any failing check returns
   * false at once, otherwise the result is true.
   */
  public boolean userHasAccess(User user, Course crs)
  {   
    boolean hasAccess = true;

    int mask;
    // If this is a system item, then treat it like a system link
    // Otherwise, figure out if this is a course or community
    if(_ni.getNavigationType() == NavigationItem.NavigationType.SYSTEM)
      mask = Mask.SYSTEM;
    else
    {
      // For non-system items crs is dereferenced here, so callers must pass a course in that case;
      // system items accept a null course.
      if(crs.getServiceLevelType() == Course.ServiceLevel.COMMUNITY)
        mask = Mask.ORG;
      else
        mask = Mask.COURSE;
    }

    boolean isAvailable = isAvailable(mask);

    if (!isAvailable)
    {
      return false;
    }

    // if a request has an entitlement, and the user doesn't have it, deny!
    if ((!_ni.getEntitlementUid().equals("")))
    {
      boolean hasEntitlement = SecurityUtil.userHasEntitlement(_ni.getEntitlementUid());
      if (!hasEntitlement)
      {
        return false;
      }
    }

    // if the user is an observer, do some further looks
    if ((user != null) && user.getSystemRole().equals(User.SystemRole.OBSERVER))
    {
      // if the application is not available to observers, deny!
      if (_na != null)
      {
        boolean systemAllowObserverAccess = _na.getAllowObserverMask().getValue(mask);

        if (!systemAllowObserverAccess)
        {
          return false;
        }

        if (crs != null)
        {
          boolean courseAllowsObserver = crs.getAllowObservers();
          if (!courseAllowsObserver)
          {
            return false;
          }
          else
          {
            CourseNavigationApplicationDbLoader cniLoader = null;
            try
            {
              cniLoader = CourseNavigationApplicationDbLoader.Default.getInstance();
            }
            catch (PersistenceException pe)
            {
              // If the loader cannot be obtained, the check gives up and grants access.
              BbServiceManager.getLogService().logWarning("Unable to load CourseNavigationApplicationDbLoader implementation", pe);
              return(hasAccess);
            }
            try
            {
              // When a per-course application record exists, its observer flag decides the result
              // outright.
              CourseNavigationApplication cni =
                cniLoader.loadByCourseIdAndApplication(crs.getId(), _na.getApplication());
              boolean courseAppAllowsObserver = cni.getAllowObservers();
              if (!courseAppAllowsObserver)
              {
                return false;
              }
              else
              {
                return true;
              }
            }
            catch (KeyNotFoundException ke)
            {
              // CourseNavigationApplication does not exist, so move on
              BbServiceManager.getLogService().logInfo("No such CourseNavigationApplication object exists", ke);
            }
            catch (PersistenceException pe)
            {
              BbServiceManager.getLogService().logWarning("An error occurred while attempting to load this CourseNavigationApplication object", pe);
            }

          }
        }
      }
    }

    // Reached for non-observers, items without an application, a null course, or when the
    // per-course record is missing or failed to load.
    return(hasAccess);
  }

  public NavigationItemControl loadParent()
  {
    try
    {
      BbList ancestors = loadAncestors();
      // The ancestor list ends with this control, so a list of one means a top-level item with no
      // parent.
      if(ancestors.size() < 2)
      {
        return(null);
      }
      else
      {
        // The parent is the entry just before this control, at size minus two.
        return((NavigationItemControl)ancestors.get(ancestors.size()-2));
      }
    }
    catch(PersistenceException pe)
    {
      throw new RuntimeBbServiceException(pe);
    }
  }

  /**
   * Walks family handles upward, inserting each ancestor at index 0 so the root ends up first;
   * e.g. item C with family B, B with family A, A with family "0" gives [A, B, C].
   */
  public BbList loadAncestors() throws PersistenceException, KeyNotFoundException
  {
    if(_ancestors != null)
    {
      return(_ancestors);
    }
    else
    {
      NavigationItemDbLoader niDbLdr = NavigationItemDbLoader.Default.getInstance();

      BbList lst = new BbList(navigationItemControlClass == null ? navigationItemControlClass = loadClass("blackboard.data.navigation.NavigationItemControl") : navigationItemControlClass);
    
      // add me
      lst.add(0, this);

      // add my parents
      String family = _ni.getFamily();

      // Null, empty and "0" all mark the top of the hierarchy.
      while((family != null) && (!family.equals("")) && (!family.equals("0")))
      {
        // A missing handle throws KeyNotFoundException before anything is cached, so a later call
        // retries the whole walk.
        NavigationItem ni = niDbLdr.loadByInternalHandle(family);
        // Ancestors share this control's tab instead of looking up their own.
        lst.add(0, createInstance(ni, _tab));
   
        family = ni.getFamily();
      }

      // reference for reuse
      _ancestors = lst;
    
      return(lst);
    }
  }

  public BbList loadChildren() throws PersistenceException, KeyNotFoundException
  {
    if(_children != null)
    {
      return(_children);
    }
    else
    {
      NavigationItemDbLoader niDbLdr = NavigationItemDbLoader.Default.getInstance();

      BbList lst = new BbList(navigationItemControlClass == null ? navigationItemControlClass = loadClass("blackboard.data.navigation.NavigationItemControl") : navigationItemControlClass);
    
      // add my children
      Iterator niItr = niDbLdr.loadByFamily(_ni.getInternalHandle()).iterator();
      while(niItr.hasNext())
      {
	  lst.add(createInstance((NavigationItem)niItr.next(), _tab));
      }

      // reference for reuse
      _children = lst;
    
      return(lst);
    }
  }

  /**
   * Create a new NavigationItemControl given the navigation item handle.
   */
  public static NavigationItemControl createInstance(String handle)
    throws PersistenceException, KeyNotFoundException
  {
    NavigationItem ni = NavigationItemDbLoader.Default.getInstance().loadByInternalHandle(handle);
    return(createInstance(ni, null));
  }

  /**
   * Create a new NavigationItemControl given the navigation item handle
   * and the Tab id.
   */
  public static NavigationItemControl createInstance(String handle, String tabId)
    throws PersistenceException, KeyNotFoundException
  {
    NavigationItem ni = NavigationItemDbLoader.Default.getInstance().loadByInternalHandle(handle);
    Tab tab = null;
    
    if(tabId != null)
    {
      // The tab id string is turned into a Tab id before loading; an unknown id raises
      // KeyNotFoundException to the caller.
      tab = TabDbLoader.Default.getInstance().loadById(BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(Tab.DATA_TYPE, tabId));
    }
    return(createInstance(ni, tab));
  }
  
  /**
   * Create a new NavigationItemControl given the @see blackboard.data.navigation.NavigationItem
   */
  public static NavigationItemControl createInstance(NavigationItem ni)
    throws PersistenceException, KeyNotFoundException
  {
    return(createInstance(ni, null));
  }

  
  /**
   * Create a new NavigationItemControl given the @see blackboard.data.navigation.NavigationItem
   * and its Tab; if no Tab is given, it is looked up for "lf_" handles.
   */
  public static NavigationItemControl createInstance(NavigationItem ni, Tab t)
    throws PersistenceException, KeyNotFoundException
  {
    NavigationApplication na = null;
    // An empty application string means no application; a failed application lookup propagates out
    // of the factory.
    if(!ni.getApplication().equals(""))
    {
      na = NavigationApplicationDbLoader.Default.getInstance().loadByApplication(ni.getApplication());
    }

    // The tab lookup runs only when none was passed and the handle has the "lf_" prefix; a missing
    // tab is tolerated and leaves it null.
    if((t == null) && ni.getInternalHandle().startsWith("lf_"))
    {
      try
      {
        t = TabDbLoader.Default.getInstance().loadByNavigationItem(ni.getInternalHandle());
      }
      catch(KeyNotFoundException knfe)
      {
        t = null;
      }
    }
    
    AccessManagerService accessMgrSvc = (AccessManagerService)BbServiceManager.safeLookupService(accessManagerServiceClass == null ? accessManagerServiceClass = loadClass("blackboard.platform.security.AccessManagerService") : accessManagerServiceClass);
    
    return(new NavigationItemControl(ni, na, accessMgrSvc, t));
  }

  private String encodeParameters(String str, Course crs, User usr, Group grp)
  {
    if(_na != null)
    {
      str = TextFormat.replace(str, "@X@application.label@X@", _na.getLabel());
    }
    if(crs != null)
    {
      str = TextFormat.replace(str, "@X@course.pk_string@X@", crs.getId().toExternalString());
      str = TextFormat.replace(str, "@X@course.course_id@X@", crs.getCourseId());
      // The breadcrumb token uses the title, or the course id when the title is null or empty.
      if(crs.getTitle() != null && !crs.getTitle().equals(""))
      {
        str = TextFormat.replace(str, "@X@course.crumb_id@X@", crs.getTitle());
      }
      else
      {
        str = TextFormat.replace(str, "@X@course.crumb_id@X@", crs.getCourseId());
      }
      
      /* hack for different types of course naming */
      BundleManager bundleMgr = BbServiceManager.getBundleManager();
      BbResourceBundle bundle = bundleMgr.getBundle("common");
      
      // Community courses take the organization wording from the "common" bundle; all others take
      // the course wording.
      if(crs.getServiceLevelType() == Course.ServiceLevel.COMMUNITY)
      {
        str = TextFormat.replace(str, "@X@course.service_level_label@X@", bundle.getString("common.service_level_label.organization"));
        str = TextFormat.replace(str, "@X@course.service_level_label_lc@X@", bundle.getString("common.service_level_label_lc.organization"));
      }
      else
      {
        str = TextFormat.replace(str, "@X@course.service_level_label@X@", bundle.getString("common.service_level_label.course"));
        str = TextFormat.replace(str, "@X@course.service_level_label_lc@X@", bundle.getString("common.service_level_label_lc.course"));      
      }
    }

    // The locale token is always replaced: with the user's locale when set, otherwise the platform
    // default.
    String locale = BbServiceManager.getLocaleManager().getDefaultLocale().getLocale();
    if(usr != null)
    {
      str = TextFormat.replace(str, "@X@user.pk_string@X@", usr.getId().toExternalString());
      str = TextFormat.replace(str, "@X@user.user_id@X@", usr.getUserName());
      
      if(usr.getLocale() != null)
      {
          locale = usr.getLocale();
      }
    }
    str = TextFormat.replace(str, "@X@user.locale@X@", locale);
    
    if(grp != null)
    {
      str = TextFormat.replace(str, "@X@group.pk_string@X@", grp.getId().toExternalString());
      str = TextFormat.replace(str, "@X@group.title@X@", grp.getTitle());
      // Both group tokens are filled with the group's title.
      str = TextFormat.replace(str, "@X@group.group_name@X@", grp.getTitle());
    }
    
    if(_tab != null)
    {
      str = TextFormat.replace(str, "@X@tab.pk_string@X@", _tab.getId().toExternalString());
      str = TextFormat.replace(str, "@X@tab.label@X@", _tab.getLabel());
      str = TextFormat.replace(str, "@X@tab.links_label@X@", _tab.getLinksLabel());
      str = TextFormat.replace(str, "@X@tab.sponsors_label@X@", _tab.getSponsorsLabel());
    } 
    
    return(str);
  }

  // Cached class objects for service lookups and lists
  static Class contextManagerClass;
  static Class navigationItemControlClass;
  static Class accessManagerServiceClass;

  // Loads a class by name
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
