/*
 * Maps scale symbol objects onto the gradebook_symbol table through one shared map built in a
 * static block. Each symbol points at its owning scale through the gradebook_translator_pk1
 * column.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.data.gradebook.impl.OutcomeDefinitionScaleSymbol;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbFloatMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class OutcomeDefinitionScaleSymbolDbMap
{
  /**
   * Shared map, null only until the static block runs; the scale persister uses it to save symbols
   * and to delete them by "Id".
   */
  public static DbBbObjectMap MAP = null;

  static Class outcomeDefinitionScaleSymbolClass;

  static
  {
    MAP = new DbBbObjectMap((outcomeDefinitionScaleSymbolClass==null) ? (outcomeDefinitionScaleSymbolClass = loadClass("blackboard.data.gradebook.impl.OutcomeDefinitionScaleSymbol")) : outcomeDefinitionScaleSymbolClass,"gradebook_symbol");

    MAP.addMapping(new DbIdMapping("Id", OutcomeDefinitionScaleSymbol.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // ScaleId links each symbol row to the pk1 of its scale in gradebook_translator.
    MAP.addMapping(new DbIdMapping("ScaleId", OutcomeDefinitionScale.DATA_TYPE, "gradebook_translator_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Symbol", "symbol", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // The absolute translation and its lower and upper bounds are all stored as floats.
    MAP.addMapping(new DbFloatMapping("AbsoluteTranslation", "absolute_translation", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbFloatMapping("LowerBound", "lower_bound", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbFloatMapping("UpperBound", "upper_bound", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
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
      // Carries the class-not-found message into an Error, so initialisation of this class fails
      // outright.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
