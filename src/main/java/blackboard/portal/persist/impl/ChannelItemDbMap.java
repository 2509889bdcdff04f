/*
 * Maps ChannelItem objects onto the channel_item table, with ChannelId linking each item to its
 * channel through channel_pk1.
 */
package blackboard.portal.persist.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.portal.data.Channel;
import blackboard.portal.data.ChannelItem;

public class ChannelItemDbMap
{
  /**
   * The class field is read here before its declaration, which Java allows only through the
   * qualified name ChannelItemDbMap.channelItemClass; because that field has no initializer, the
   * value assigned here is kept.
   */
  public static DbBbObjectMap MAP = new DbBbObjectMap(ChannelItemDbMap.channelItemClass == null ? ChannelItemDbMap.channelItemClass = loadClass("blackboard.portal.data.ChannelItem") : ChannelItemDbMap.channelItemClass, "channel_item");
  static Class channelItemClass;
  
  static
  {
    MAP.addMapping(new DbIdMapping("Id", ChannelItem.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));

    // ChannelId is the field that ChannelItemDbLoaderImpl filters on and
    // ChannelItemDbPersisterImpl deletes by.
    MAP.addMapping(new DbIdMapping("ChannelId", Channel.DATA_TYPE, "channel_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    
    MAP.addMapping(new DbStringMapping("Title", "title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Url", "url", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("SearchField", "search_field", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    
    MAP.addMapping(new DbStringMapping("Description", "description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }
  
  /**
   * Loads the class with the specified name. If the class is not found a NoClassDefFoundError is thrown.
   * @param className The name of the class to load
   * @return The specified class, if successful.
   */  
  static Class loadClass(String className) {
  	try {
	  return Class.forName(className);
  	} catch (ClassNotFoundException e) {
	  // Rethrown as an Error because a checked exception cannot leave the static initializer that
	  // builds MAP.
	  throw new NoClassDefFoundError(e.getMessage());
  	}
  }
  
}
