/*
 * Builds, once when the class loads, the single shared map from ContentHandler properties to
 * columns of the content_handlers table. The loaders and the persister in this package pass this
 * map to their queries and to doPersist. Query filters refer to the property names given here,
 * such as Handle.
 */
package blackboard.platform.plugin.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.plugin.ContentHandler;
import blackboard.platform.plugin.PlugIn;

public class ContentHandlerDbMap
{
  public static DbBbObjectMap MAP;
  static Class contentHandlerClass;

  static
  {
    MAP = null;

    // The class is resolved by name once and cached in contentHandlerClass; if the class is
    // missing, classForName reports it as a NoClassDefFoundError.
    MAP = new DbBbObjectMap((contentHandlerClass == null) ? (contentHandlerClass = classForName("blackboard.platform.plugin.ContentHandler")) : contentHandlerClass, "content_handlers");

	// The id is the primary key on pk1; it is read back as output on insert and never written on
	// update.
	MAP.addMapping(new DbIdMapping("Id", ContentHandler.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbStringMapping("Name", "name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Handle", "handle", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("HttpActionCreate", "action_http_create", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("HttpActionModify", "action_http_modify", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("HttpActionRemove", "action_http_remove", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("Available", "available_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("CanCopy", "can_copy_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("IconList", "icon_list", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("IconToolbar", "icon_toolbar", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Links the handler to its plug-in through plugins_pk1, stored as an id of the PlugIn data
    // type.
    MAP.addMapping(new DbIdMapping("PlugInId", PlugIn.DATA_TYPE, "plugins_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("HttpActionView", "action_http_view", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("HttpActionCPView", "action_http_cpview", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));    
    MAP.addMapping(new DbStringMapping("Application", "application", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

  }

  /**
   * Turns the checked ClassNotFoundException into an error so it can be thrown from the static
   * initializer, keeping only the message.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage()); }
  }
}
