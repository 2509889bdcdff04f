/*
 * Declares how Channel objects map onto the channel table: ten fields, each tying a property name
 * used by the loaders and persisters to a column. The map is built once in the static initializer,
 * which loads the Channel class by name and then adds the mappings.
 */
package blackboard.portal.persist.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.plugin.PlugIn;
import blackboard.portal.data.Channel;

public class ChannelDbMap
{
  public static DbBbObjectMap MAP = null;

  static Class channelClass = null;

  static
  {
    // channelClass is still null here, because its own initializer runs just before this block, so
    // loadClass always runs when the class is first initialized.
    MAP = new DbBbObjectMap((channelClass != null ? channelClass : (channelClass = loadClass("blackboard.portal.data.Channel"))), "channel");

    // Id alone uses the OUTPUT/NONE pair and the true flag; every other mapping here uses
    // INPUT/INPUT and false.
    MAP.addMapping(new DbIdMapping("Id", Channel.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));      
    MAP.addMapping(new DbIdMapping("PlugInId", PlugIn.DATA_TYPE, "plugins_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    
    MAP.addMapping(new DbStringMapping("Title", "title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ChannelUrl", "channel_url", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("DataUrl", "data_url", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    
    MAP.addMapping(new DbStringMapping("ExtRef", "ext_ref", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Description", "description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ImageUrl", "image_url", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("UpdateFrequency", "update_frequency", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("LastUpdated", "update_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  static Class loadClass(String className) {
  	try
      {
  	  // Class.forName's checked ClassNotFoundException cannot escape a static initializer, so it
  	  // is rethrown as NoClassDefFoundError, an unchecked Error that fails class initialization.
  	  return Class.forName(className);
      }
  	catch (ClassNotFoundException e)
      {
  	  throw new NoClassDefFoundError(e.getMessage());
      }
  }

}
