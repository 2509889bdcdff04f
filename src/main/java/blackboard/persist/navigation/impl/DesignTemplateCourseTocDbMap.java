/*
 * Holds the static table mapping between DesignTemplateCourseToc objects and the
 * design_template_item table, which the loader and persister in this package use. The static block
 * builds MAP once at class load, adding one mapping per property with its column name. It also
 * keeps the target-type enum mapping in the public TARGET_TYPE_MAPPING field. Both fields stay
 * null until that block has run.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.navigation.DesignTemplateCourseToc;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbPositionMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class DesignTemplateCourseTocDbMap
{
  public static DbBbObjectMap MAP = null;

  public static DbBbEnumMapping TARGET_TYPE_MAPPING = null;

  /**
   * Caches the Class object looked up by name, so the ternary below calls classForName only while
   * this field is still null.
   */
  static Class designTemplateCourseTocClass;

  static
  {
    MAP = new DbBbObjectMap((designTemplateCourseTocClass == null) ? (designTemplateCourseTocClass = classForName("blackboard.data.navigation.DesignTemplateCourseToc")) : designTemplateCourseTocClass,"design_template_item");

    // Id is the only mapping flagged as primary key, and the only one whose insert and update uses
    // are OUTPUT and NONE rather than INPUT.
    MAP.addMapping(new DbIdMapping("Id",DesignTemplateCourseToc.DATA_TYPE,"pk1",DbMapping.Use.OUTPUT,DbMapping.Use.NONE,true));
    MAP.addMapping(new DbStringMapping("Label","label",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false)); 
    MAP.addMapping(new DbStringMapping("Url","href",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbStringMapping("TemplateUid","template_uid",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
	MAP.addMapping(new DbBooleanMapping("RelabelInd", "relabel_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    TARGET_TYPE_MAPPING = new DbBbEnumMapping("TargetType","target_type",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false);
    // Each bind pairs an enum value with the text stored in target_type. The stored codes do not
    // always match the constant names: CONTENT is stored as CONTENT_LINK, STAFF_INFO as STAFF and
    // URL as HREF.
    TARGET_TYPE_MAPPING.bind(DesignTemplateCourseToc.Target.APPLICATION,"APPLICATION");  
    TARGET_TYPE_MAPPING.bind(DesignTemplateCourseToc.Target.CONTENT,"CONTENT_LINK");  
    TARGET_TYPE_MAPPING.bind(DesignTemplateCourseToc.Target.LINK,"LINK");  
    TARGET_TYPE_MAPPING.bind(DesignTemplateCourseToc.Target.STAFF_INFO,"STAFF");  
    TARGET_TYPE_MAPPING.bind(DesignTemplateCourseToc.Target.URL,"HREF");  
    // Registers Target.DEFAULT as this mapping's default value.
    TARGET_TYPE_MAPPING.setDefault(DesignTemplateCourseToc.Target.DEFAULT);
    MAP.addMapping(TARGET_TYPE_MAPPING);

    MAP.addMapping(new DbPositionMapping("Position", "position", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("LaunchInNewWindow","launch_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbBooleanMapping("IsEnabled","enabled_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbBooleanMapping("AllowObservers","allow_observer_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));

    MAP.addMapping(new DbStringMapping("InternalHandle","internal_handle",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbBooleanMapping("AllowGuests","allow_guest_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
  }

  /**
   * Wraps Class.forName and rethrows ClassNotFoundException as the unchecked NoClassDefFoundError,
   * so the static initializer needs no checked-exception handling.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
