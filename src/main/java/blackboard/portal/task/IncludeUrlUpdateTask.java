/*
 * Re-fetches the page body for include-URL portal modules on a timer and caches it in each
 * module's extra info. runTask heavy-loads the modules of type portal/includeurl. For each one,
 * urlNeedsRefresh compares the age of the url.strlastupdated epoch-millisecond string against
 * url.hourscached, and refreshUrlData downloads the url and saves the body with a fresh timestamp.
 * The two methods share state only through these extra-info keys.
 */
package blackboard.portal.task;

import blackboard.base.BbList;
import blackboard.platform.BbServiceManager;
import blackboard.platform.impl.services.task.VISpecificTimerTask;
import blackboard.portal.data.Module;
import blackboard.portal.data.PortalExtraInfo;
import blackboard.portal.persist.ModuleDbLoader;
import blackboard.portal.servlet.PortalUtil;

import java.util.Calendar;

public class IncludeUrlUpdateTask extends VISpecificTimerTask {

   public void runTask() {
      try {
         // If this load fails, the error is logged and no module is checked in this run.
         BbList modules = ModuleDbLoader.Default.getInstance().heavyLoadByModuleType("portal/includeurl");
         for (int i=0; i<modules.size(); i++) {
            Module module = (Module)modules.get(i);
            // This check sits inside the inner try, so a non-numeric cache setting or timestamp
            // affects only this module.
            try {
               if (urlNeedsRefresh(module)) {
                  refreshUrlData(module);
               }
            } catch (Throwable t) {
               BbServiceManager.getLogService().logInfo("Error refreshing data for module " + module.getTitle() + " ", t);
            }
         }
      } catch (Throwable e) {
         BbServiceManager.getLogService().logError("Error loading IncludeUrls", e);
      }
   }

   public static boolean urlNeedsRefresh(Module m) {
      PortalExtraInfo pei = m.getPortalExtraInfo();
      String strHoursCached = pei.getExtraInfo().getValue("url.hourscached");
      if (strHoursCached == null) {
         // A module with no url.hourscached setting is cached for 24 hours, and a value of 0 turns
         // refreshing off.
         strHoursCached = "24";
      }
      int intHoursCached = Integer.parseInt(strHoursCached);
      if (intHoursCached == 0) {
         return false;
      }
      String strLastUpdated = pei.getExtraInfo().getValue("url.strlastupdated");

      // a missing timestamp is treated as a very old update, so the url gets refreshed
      if (strLastUpdated == null || strLastUpdated.equals("")) {
         strLastUpdated = "1";
      }
      long longLastUpdated = Long.parseLong(strLastUpdated);
      Calendar cNow = Calendar.getInstance();

      boolean bNeedCache = false;
      // Example: 24 hours gives 86,400,000 ms, and a timestamp 25 hours old is 90,000,000 ms old,
      // so the module is refreshed.
      long maxMilliSeconds = 60L*60*1000*intHoursCached;
      long milliSecondsSinceUpdate = cNow.getTime().getTime()-longLastUpdated;
      
      return (milliSecondsSinceUpdate > maxMilliSeconds);
   }

   public static void refreshUrlData(Module m) throws Exception {
      PortalExtraInfo pei = m.getPortalExtraInfo();
      String strUrl = parseUrl(pei.getExtraInfo().getValue("url.url"));
      String strText = PortalUtil.loadUrlBody(strUrl);
      pei.getExtraInfo().setValue("url.html", strText);
      Calendar cNow = Calendar.getInstance();
      // The time is stored as a decimal string of epoch milliseconds, the form urlNeedsRefresh
      // reads back with Long.parseLong.
      pei.getExtraInfo().setObjectValue("url.strlastupdated", Long.toString(cNow.getTime().getTime()));
      // Any url.lastupdated entry is removed, because the refresh check reads only
      // url.strlastupdated.
      pei.getExtraInfo().clearEntry("url.lastupdated");
      PortalUtil.savePortalExtraInfo(pei);
   }

   /**
    * placeholder for manipulating the url
    */
   public static String parseUrl(String url) {
      // The url comes back unchanged, so refreshUrlData fetches exactly the configured address.
      return url;
   }
}
