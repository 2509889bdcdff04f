/*
 * Keeps the inherited JSP rendering but changes shouldDisplay so that the module appears only for
 * the user named "guest", compared case-insensitively, and only when more than one locale is both
 * available and enabled for users.
 */
package blackboard.portal.servlet;

import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbLocale;

import java.util.Iterator;
import java.util.List;

/**
 * This module class implementation displays the appropriate JSP associated with a system module type
 * to the guest user, if more than one locale is available and enabled.
 */
public class LocaleModuleClass extends JspModuleClass
{
  public boolean shouldDisplay()
  {
    ContextManager cm = (ContextManager) BbServiceManager.safeLookupService(contextManagerClass == null ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager")) : contextManagerClass);
    Context bbCtx = cm.getContext();
    List list = BbServiceManager.getLocaleManager().getAll();
    Iterator iterObj = list.iterator();
    // Any other user is rejected before the locale list is scanned.
    if (!bbCtx.getUser().getUserName().equalsIgnoreCase("guest"))
    {
      return false;
    }
    int hasOptions = 0;
    while(iterObj.hasNext())
    {
      BbLocale locale = (BbLocale) iterObj.next();
      if(locale.getIsAvailable() && locale.getIsUserEnabled())
      {
        hasOptions++;
      }
    }
    // Two qualifying locales give true and a single one gives false, since there would be nothing
    // to choose between.
    return hasOptions > 1;
  }
  static Class classForName(String className) {
    Class cls = null;
    try {
      cls = Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return cls;
  }

  static Class contextManagerClass;
}
