/*
 * Builds two shared maps in one static block. MAP ties score provider objects to the
 * score_provider table, and ACTION_MAP ties score provider actions to score_provider_action.
 * Action rows point back to their provider through score_provider_pk1, which is how the loader
 * fetches a provider's actions.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.gradebook.impl.ScoreProvider;
import blackboard.data.gradebook.impl.ScoreProviderAction;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class ScoreProviderDbMap
{
  /**
   * Provider map; its property names, such as "handle", are what queries pass to addWhere.
   */
  public static DbBbObjectMap MAP = null;
  /**
   * Action map, filled after MAP in the same static block.
   */
  public static DbBbObjectMap ACTION_MAP = null;

  /**
   * Cached classes for the two maps; each one is loaded only while its field is still null.
   */
  static Class scoreProviderClass;
  static Class scoreProviderActionClass;
  
  static
  {
    MAP = new DbBbObjectMap((scoreProviderClass==null) ? (scoreProviderClass = loadClass("blackboard.data.gradebook.impl.ScoreProvider")) : scoreProviderClass, "score_provider");
    // Only the pk1 mappings pass true as the last argument and use OUTPUT and NONE; every other
    // column takes INPUT both ways.
    MAP.addMapping(new DbIdMapping("Id", ScoreProvider.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbStringMapping("name", "name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("handle", "handle", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("gradeAction", "grade_action", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("reviewAction", "review_action", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // allowMultiple is held in a boolean column.
    MAP.addMapping(new DbBooleanMapping("allowMultiple", "allow_multiple", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
   
    ACTION_MAP = new DbBbObjectMap((scoreProviderActionClass==null) ? (scoreProviderActionClass = loadClass("blackboard.data.gradebook.impl.ScoreProviderAction")) : scoreProviderActionClass, "score_provider_action");
    ACTION_MAP.addMapping(new DbIdMapping("Id", ScoreProviderAction.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    ACTION_MAP.addMapping(new DbStringMapping("name", "name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    ACTION_MAP.addMapping(new DbStringMapping("description", "description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    ACTION_MAP.addMapping(new DbStringMapping("actionUrl", "action_url", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Foreign key back to score_provider, typed with the provider's data type rather than the
    // action's.
    ACTION_MAP.addMapping(new DbIdMapping("scoreProviderId", ScoreProvider.DATA_TYPE, "score_provider_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    
  }

  /**
   * Utility method used to safely load classes used by the static initializer. If the
   * class is not found, generate an appropriate error.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns a missing class into an Error, so initialisation of this class fails and neither map
      // can be used.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
