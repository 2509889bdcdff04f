/*
 * Builds the single mapping between ApplicationLabel objects and the application_label table,
 * which the loader and persister in this package share. The static initializer runs once, when the
 * class is first used. It registers three fields: Id on pk1, and the strings Application and Label
 * on columns of the same names.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.navigation.ApplicationLabel;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class ApplicationLabelDbMap
{
  public static DbBbObjectMap MAP = null;

  static
  {
    // The class is looked up by name and cached in applicationLabelClass; that field is still null
    // on this first run, so classForName is always called here.
    MAP = new DbBbObjectMap(ApplicationLabelDbMap.applicationLabelClass == null ? (applicationLabelClass = classForName("blackboard.data.navigation.ApplicationLabel")) : ApplicationLabelDbMap.applicationLabelClass,
        "application_label");

    MAP.addMapping(new DbIdMapping("Id",
                                   ApplicationLabel.DATA_TYPE,
                                   "pk1",
                                   DbMapping.Use.OUTPUT,
                                   DbMapping.Use.NONE,
                                   true));

    MAP.addMapping(new DbStringMapping("Application",
                                       "application",
                                       DbMapping.Use.INPUT,
                                       DbMapping.Use.INPUT,
                                       false));
    MAP.addMapping(new DbStringMapping("Label",
                                       "label",
                                       DbMapping.Use.INPUT,
                                       DbMapping.Use.INPUT,
                                       false));
  }

//// INTERNALS

//// Class Loading Crap

  static Class applicationLabelClass;

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException ex)
    {
      // A missing class becomes a NoClassDefFoundError, which aborts initialization of this map
      // class instead of leaving MAP half built.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
