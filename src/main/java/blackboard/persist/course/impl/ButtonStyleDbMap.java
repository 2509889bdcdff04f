package blackboard.persist.course.impl;

import blackboard.data.course.ButtonStyle;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Mapping of the ButtonStyle object to the ButtonStyles table
 */
public class ButtonStyleDbMap
{
  /** The mapping object to be used for mapping the ButtonStyle data object */
  public static DbBbObjectMap MAP = null;
  /** Enum to string mapping for ButtonStyle type property*/
  public static DbBbEnumMapping TYPE_MAPPING = null;
  /** Enum to string mapping for ButtonStyle shape property*/
  public static DbBbEnumMapping SHAPE_MAPPING = null;

  /**
   * Static call to initialize map
   */
  static
  {
    // The static block fills MAP, TYPE_MAPPING and SHAPE_MAPPING when the class is first
    // initialized, before any other code can read them.
    MAP = new DbBbObjectMap(ButtonStyle.class, "buttonstyles");

    MAP.addMapping(new DbIdMapping("Id", ButtonStyle.DATA_TYPE,
      "pk1", DbMapping.Use.OUTPUT,
      DbMapping.Use.NONE, true));

    TYPE_MAPPING = new DbBbEnumMapping("Type", "bttnstyls_type",
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // These strings are the values stored in bttnstyls_type. The 'solid' literal in
    // LoadButtonStyleQuery depends on the SOLID binding.
    TYPE_MAPPING.bind(ButtonStyle.Type.PATTERN, "pattern");
    TYPE_MAPPING.bind(ButtonStyle.Type.SOLID, "solid");
    TYPE_MAPPING.bind(ButtonStyle.Type.STRIPED, "striped");
    TYPE_MAPPING.setDefault(ButtonStyle.Type.DEFAULT);
    MAP.addMapping(TYPE_MAPPING);

    SHAPE_MAPPING = new DbBbEnumMapping("Shape", "shape",
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // These codes are stored in the shape column and are also the text of the XML SHAPE element.
    // For example, RECTANGULAR is stored as "sq".
    SHAPE_MAPPING.bind(ButtonStyle.Shape.RECTANGULAR, "sq");
    SHAPE_MAPPING.bind(ButtonStyle.Shape.ROUNDED_CORNERS, "rc");
    SHAPE_MAPPING.bind(ButtonStyle.Shape.ROUNDED_ENDS, "re");
    SHAPE_MAPPING.setDefault(ButtonStyle.Shape.DEFAULT);
    MAP.addMapping(SHAPE_MAPPING);

    MAP.addMapping(new DbStringMapping("TextColor", "textcolor",
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // The Name property is kept in the style column.
    MAP.addMapping(new DbStringMapping("Name", "style",
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Description", "description",
      DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }
}
