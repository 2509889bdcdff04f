/*
 * Pairs a tab with its navigation item control and its institution role links, and decides the
 * tab's URL and whether a given user or role may see it. createInstance assembles all three,
 * reading role links from the database only when the tab's id is a PkId. The checks are layered:
 * isAvailable combines the enabled flag with the application's system availability, the role
 * variants add a match against the role links when the tab is restricted to roles, and
 * userHasAccess also needs a ContextManager context, returning false when certain service or
 * context exceptions occur. getTabsByUser and getTabsByRoleId load every tab, build a control for
 * each and keep the Tab objects that pass.
 */
package blackboard.data.navigation;

import blackboard.base.BbList;
import blackboard.base.InitializationException;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.persist.navigation.TabDbLoader;
import blackboard.persist.navigation.TabInstitutionRoleDbLoader;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public class TabControl {

  private Tab _tab;
  /**
   * TabInstitutionRole rows linking this tab to roles; an empty typed list when the tab's id is
   * not a PkId.
   */
  private BbList _tabInstRoles;
  private NavigationItemControl _nic;

  static Class contextManagerClass;
  static Class tabInstitutionRoleClass;
  
  private TabControl(Tab tab, NavigationItemControl nic, BbList tabInstRoles) {
    _tab = tab;
    _nic = nic;
    _tabInstRoles = tabInstRoles;
  }

  public String getLabel() {
    return _tab.getLabel();
  }

  /**
   * getUrl() - returns the application url, the module tab page or the tab's own url
   * 
   */
  public String getUrl() {
    if (_tab.getType() == Tab.Type.APPLICATION)
      return _nic.getUrl();
    else if (_tab.getType() == Tab.Type.MODULES) {
      StringBuffer tabId = new StringBuffer();
      tabId.append(_tab.getId().toExternalString());
      return "/webapps/portal/tab/" + tabId + "/index.jsp";
    }
    else {
      return _tab.getUrl();
    }
  }

  /**
   * getFullUrl() - returns the application url including the host, the module tab page or the tab's own url
   * 
   */
  public String getFullUrl(String host) {
    // The host is used only for APPLICATION tabs; MODULES tabs get the same relative page path as
    // getUrl and other types return their stored URL.
    if (_tab.getType() == Tab.Type.APPLICATION)
      return _nic.getFullUrl(host);

    else if (_tab.getType() == Tab.Type.MODULES) {
      StringBuffer tabId = new StringBuffer();
      tabId.append(_tab.getId().toExternalString());
      return "/webapps/portal/tab/" + tabId + "/index.jsp";
    }
    else {
      return (_tab.getUrl());
    }
  }

  public boolean isAvailable() {
    boolean value = _tab.getIsEnabled();
    if (_tab.getType() == Tab.Type.APPLICATION)
      value &= _nic.isAvailable(Mask.SYSTEM);
    return value;
  }
  
  public boolean isAvailableToRole(User user) {
    
    boolean value = isAvailable();
    // The role check, which may query the database, runs only for restricted tabs; unrestricted
    // tabs depend on isAvailable alone.
    if (_tab.getRestrictToRoles())
      value &= isRoleSelected(user);
    return value;

  }

  public boolean isAvailableToRoleId(Id roleId) {
    boolean value = false;

    if (isAvailable()) {
      // A restricted tab is visible only if one of its role links carries this portal role id, and
      // a restricted tab with no links is hidden from every role; unrestricted tabs need only
      // isAvailable.
      if (_tab.getRestrictToRoles()) {
        // look through list
        for (int x = 0; x < _tabInstRoles.size(); x++) {
          TabInstitutionRole tir = (TabInstitutionRole)_tabInstRoles.get(x);

          if (roleId.equals(tir.getPortalRoleId())) {
            value = true;
            break;
          }
        }

      }
      else {
        value = true;
      }
    }

    return value;
  }

  public boolean isAvailableToRoles(Collection rolePkIds) {
    boolean value = false;

    if (isAvailable()) {
      if (_tab.getRestrictToRoles()) {
        // look through list
        for (int x = 0; x < _tabInstRoles.size(); x++) {
          TabInstitutionRole tir = (TabInstitutionRole)_tabInstRoles.get(x);

          // Same rule as isAvailableToRoleId, but any id in the collection matches; an empty
          // collection hides every restricted tab.
          if (rolePkIds.contains(tir.getPortalRoleId())) {
            value = true;
            break;
          }
        }

      }
      else {
        value = true;
      }
    }

    return value;
  }

  public boolean isAvailableToRole(User.InstRole role) {
    boolean value = isAvailable();
    if (_tab.getRestrictToRoles())
      value &= isRoleSelected(role);
     return value;
  }
  
  public boolean isRoleSelected(User.InstRole role) {
     boolean bRoleCheck = false;
    
    
    for (int i = 0; i < _tabInstRoles.size(); i++) {
      TabInstitutionRole tir = (TabInstitutionRole)_tabInstRoles.get(i);
      // Matches on each link's institution role rather than its portal role id; the first match
      // ends the loop.
      if (role.equals(tir.getInstitutionRole())) {
        bRoleCheck = true;
        break;
      } 
    }
    
    return bRoleCheck;
  }
  
  public boolean isRoleSelected(User user) {
    
    boolean bRoleCheck = false;
    // Guests are never matched, and no roles are loaded for them.
    if (user.getSystemRole().equals(User.SystemRole.GUEST)) {
      return false;
    }
    try {
     // Collects the ids of all the user's portal roles, then tests each of the tab's links against
     // that set.
     BbList portalRoles = PortalRoleDbLoader.Default.getInstance().loadAllByUserId(user.getId());
     BbList rolePks = new BbList();
     for (int x=0; x < portalRoles.size();x++) {
       PortalRole role = (PortalRole)portalRoles.get(x);
       rolePks.add(role.getId());
     }

     for (int i = 0; i < _tabInstRoles.size(); i++) {
      TabInstitutionRole tir = (TabInstitutionRole)_tabInstRoles.get(i);
      if (rolePks.contains(tir.getPortalRoleId())) {
        bRoleCheck = true;
        break;
      } 
    }

    }
    catch (Exception e) {
      // Any failure while loading roles is logged and the user is treated as not matching, so the
      // restricted tab stays hidden.
      BbServiceManager.getLogService().logError("Could not load user roles", e);
    }
         
    return bRoleCheck;
  }

  public boolean userHasAccess(HttpServletRequest req) {
    boolean value = _tab.getIsEnabled();
    if (_tab.getType() == Tab.Type.APPLICATION)
      value &= _nic.userHasAccess();
     
     ContextManager ctxMgr = null;
     try {
       // Resolved on each call; the ContextManager class is loaded once and cached in
       // contextManagerClass.
       ctxMgr = (ContextManager)BbServiceManager.lookupService((null == contextManagerClass) ? contextManagerClass = loadClass("blackboard.platform.context.ContextManager") : contextManagerClass);
       Context ctx = ctxMgr.getContext();
       // The context's current user goes through isAvailableToRole, which applies the enabled flag
       // and, for restricted tabs, the role match.
       value &= isAvailableToRole(ctx.getUser());
     }
     catch (BbServiceException bbse) {
       // If the lookup or context access throws either caught exception, access is denied even
       // when the checks above passed.
       return false;
     }
     catch (InitializationException ie) {
       return false;
     }
    return value;
  }

  public boolean userHasAccess(HttpServletRequest req, Id roleId) {
    boolean value = _tab.getIsEnabled();
    if (_tab.getType() == Tab.Type.APPLICATION)
      value &= _nic.userHasAccess();
    
    try {
      ContextManager ctxMgr = null;
      ctxMgr = (ContextManager)BbServiceManager.lookupService((null == contextManagerClass) ? contextManagerClass
          = loadClass("blackboard.platform.context.ContextManager") : contextManagerClass);
      // The returned context is not used here; if this block throws BbServiceException or
      // InitializationException, the method returns false.
      ctxMgr.getContext();
      value &= isAvailableToRoleId(roleId);
    }
    catch (BbServiceException bbse) {
      return false;
    }
    catch (InitializationException ie) {
      return false;
    }

    return value;
  }

  public static BbList getTabsByUser(HttpServletRequest req)
      throws PersistenceException, KeyNotFoundException {
    TabDbLoader tbDbL = TabDbLoader.Default.getInstance();
    // Every tab is loaded and wrapped, so each tab with a PkId id costs a role-link query; the
    // result holds Tab objects, not controls, in loader order.
    BbList tabs = tbDbL.loadAll();
    BbList tabsForUser = new BbList();

    for (int i = 0; i < tabs.size(); i++) {
      Tab tab = (Tab)tabs.get(i);
      TabControl tc = TabControl.createInstance(tab);

      if (tc.userHasAccess(req)) {
        tabsForUser.add(tab);
      }
    }
    return tabsForUser;
  }

  public static BbList getTabsByRoleId(HttpServletRequest req, Id roleId)
      throws PersistenceException, KeyNotFoundException {
    TabDbLoader tbDbL = TabDbLoader.Default.getInstance();
    // Same loop as getTabsByUser, but filtered by the given role id instead of the current context
    // user.
    BbList tabs = tbDbL.loadAll();
    BbList tabsForUser = new BbList();

    for (int i = 0; i < tabs.size(); i++) {
      Tab tab = (Tab)tabs.get(i);
      TabControl tc = TabControl.createInstance(tab);

      if (tc.userHasAccess(req, roleId)) {
        tabsForUser.add(tab);
      }
    }
    return tabsForUser;
  }
  
  public static TabControl createInstance(Tab tab) throws PersistenceException,
      KeyNotFoundException {
    NavigationItemControl nic = null;
    BbList tabInstRoles = null;

    // An empty handle leaves nic null; the APPLICATION branches above read it without a check.
    if (!tab.getNavigationItemHandle().equals(""))
      nic = NavigationItemControl.createInstance(tab.getNavigationItemHandle());

    // create an empty list if this is a new tab
    if (tab.getId() instanceof PkId) {
      // A PkId id means the tab is stored, so its role links are read by that id.
      TabInstitutionRoleDbLoader tirDb = TabInstitutionRoleDbLoader.Default.getInstance();
      tabInstRoles = tirDb.loadByTabId(tab.getId());
    } else {
      tabInstRoles = new BbList((null == tabInstitutionRoleClass) ? tabInstitutionRoleClass 
      = loadClass("blackboard.data.navigation.TabInstitutionRole") : tabInstitutionRoleClass);
    }

    return new TabControl(tab, nic, tabInstRoles);
  }
  
  /**
   * Loads a class by name. Throws NoClassDefFoundError if the class is not found.
   * 
   * @param className fully qualified name of the class to be loaded.
   * @return Class instance
   */
  static Class loadClass(String className)
  {
    try
    {
      // Converts ClassNotFoundException into an unchecked error so the inline lazy loads above
      // need no try block.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
