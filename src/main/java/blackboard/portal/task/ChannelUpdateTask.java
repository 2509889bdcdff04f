/*
 * Refreshes stored portal channels from their RSS data URLs on a timer. runTask loads every
 * channel, asks channelNeedsRefresh whether its update interval in hours has passed, and calls
 * refreshChannelData for each channel that is due. refreshChannelData downloads and parses the
 * feed, builds a ChannelItem from each item element, then replaces the channel's stored items and
 * saves the channel with a new last-updated time. A failed download or parse is logged and leaves
 * the stored items and timestamp as they were, so the channel is tried again on the next run.
 */
package blackboard.portal.task;

import blackboard.base.BbList;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.impl.services.task.VISpecificTimerTask;
import blackboard.portal.data.Channel;
import blackboard.portal.data.ChannelItem;
import blackboard.portal.persist.ChannelDbLoader;
import blackboard.portal.persist.ChannelDbPersister;
import blackboard.portal.persist.ChannelItemDbPersister;
import blackboard.portal.servlet.PortalUtil;
import blackboard.xml.XmlUtil;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ChannelUpdateTask extends VISpecificTimerTask {

   /**
    * check the hourly rate and update if needed
    */
   public void runTask() {
      try {
         // A failure loading the channel list ends the whole run at the outer catch, while a
         // failure refreshing one channel is logged and the loop goes on to the next.
         List channels = ChannelDbLoader.Default.getInstance().loadAll();
         for (int i=0; i<channels.size(); i++) {
            Channel channel = (Channel)channels.get(i);
            if (channelNeedsRefresh(channel)) {
               try {
                  refreshChannelData(channel);
               } catch (Throwable t) {
                  BbServiceManager.getLogService().logInfo("Error refreshing data for channel " + channel.getTitle() + " from url " + channel.getDataUrl(), t);
               }
            }
         }
      } catch (Throwable e) {
         BbServiceManager.getLogService().logError("Error loading Channels", e);
      }
   }

   /*
    * A channel needs a refresh when more hours than its update frequency have
    * passed since the last update, or when it has never been updated.
    * An update frequency of 0 disables refreshing.
    */
   public static boolean channelNeedsRefresh(Channel channel) {
      if (channel.getUpdateFrequency() == 0) {
         return false;
      }

      Calendar cLastUpdated = channel.getLastUpdated();
      Calendar cNow = Calendar.getInstance();
      // Example: a frequency of 6 gives 21,600,000 ms; a channel last updated 7 hours ago is
      // 25,200,000 ms old, which is greater, so it is refreshed.
      long maxMilliSeconds = 60L * 60 * 1000 * channel.getUpdateFrequency();
      // Starting one past the limit makes a null last-updated time always compare as due.
      long milliSecondsSinceUpdate = maxMilliSeconds + 1;
      if (cLastUpdated != null) {
         milliSecondsSinceUpdate = cNow.getTime().getTime() - cLastUpdated.getTime().getTime();
      }
      return (milliSecondsSinceUpdate > maxMilliSeconds);
   }

   public static void refreshChannelData(Channel channel) throws Exception {
      InputStream is = null;
      Id channelId = channel.getId();
      BbList cilNew = new BbList();
      boolean bEmptyItemList = false;
      Document docRss = null;

      try {
         is = PortalUtil.loadStreamForUrl(channel.getDataUrl());
         docRss = XmlUtil.createDocFromInputStream(is);
         // This collects every item element anywhere in the document, in document order.
         NodeList list = docRss.getElementsByTagName("item");
         for (int k = 0; k < list.getLength(); k++) {
            Element currentElement = (Element)list.item(k);
            ChannelItem ciNew = new ChannelItem();
            ciNew.setChannelId(channelId);
            
            String strTemp = XmlUtil.getElementValue(currentElement, "title");
            // A title of 100 or more characters is cut to its first 99; links and descriptions
            // below are cut the same way at 500 and 1000.
            if (strTemp != null && strTemp.length() >= 100) {
               ciNew.setTitle(strTemp.substring(0,99));
            } else {
               ciNew.setTitle(strTemp);
            }

            strTemp = XmlUtil.getElementValue(currentElement, "link");
            if (strTemp != null && strTemp.length() >= 500) {
               ciNew.setUrl(strTemp.substring(0,499));
            } else {
               ciNew.setUrl(strTemp);
            }

            strTemp = XmlUtil.getElementValue(currentElement, "description");
            if (strTemp != null && strTemp.length() >= 1000) {
               ciNew.setDescription(strTemp.substring(0,999));
            } else {
               ciNew.setDescription(strTemp);
            }

            cilNew.add(ciNew);
            bEmptyItemList = false;
         }
      } catch (Exception e) {
         BbServiceManager.getLogService().logError("An error occurred while trying to load data for the channel named \"" + channel.getTitle() + "\"", e);
         // This flag stops the replace step below, so a feed that cannot be loaded or parsed does
         // not wipe the channel's existing items.
         bEmptyItemList = true;
      } finally {
         if (is != null) {
            // An IOException from close is not caught here and reaches runTask, which logs it for
            // this channel.
            is.close();
         }
      }

      // A feed that parses but has no item elements still gets here, so the channel's stored items
      // are deleted and it is saved with an empty list and a new timestamp.
      if (!bEmptyItemList) {
         channel.setChannelItems(cilNew);
         channel.setLastUpdated(Calendar.getInstance());

         // replace the stored items: delete the old ones, then persist each new item individually
         ChannelItemDbPersister.Default.getInstance().deleteByChannelId(channelId);
         for (int i=0; i<cilNew.size(); i++) {
            ChannelItem ciNew = (ChannelItem)cilNew.get(i);
            ChannelItemDbPersister.Default.getInstance().persist(ciNew);
         }
         // The channel is saved after its items, so its new last-updated time is written only once
         // the item writes have not thrown.
         ChannelDbPersister.Default.getInstance().persist(channel);
      }
   }
}
