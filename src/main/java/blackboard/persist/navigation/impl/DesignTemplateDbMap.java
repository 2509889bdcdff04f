/*
 * Defines the static mapping between DesignTemplate objects and the design_template table, which
 * DesignTemplateDbLoaderImpl uses. Unlike the TOC map, this class extends DbBbObjectMap, and MAP
 * is an instance of it created through the public constructor in the static block. The block then
 * adds one mapping per property. It also keeps the four enum mappings in public static fields, so
 * other code can reach their bindings directly. All of these fields stay null until the static
 * block has run at class load.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.course.ButtonStyle;
import blackboard.data.navigation.DesignTemplate;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbFileMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFloatMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbLongMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class DesignTemplateDbMap extends DbBbObjectMap
{
  /**
   * Declared as DbBbObjectMap but holds a DesignTemplateDbMap, filled once by the static block.
   */
  public static DbBbObjectMap MAP = null;

  public static DbBbEnumMapping DURATION_TYPE_MAPPING = null;

  public static DbBbEnumMapping ENROLLMENT_TYPE_MAPPING = null;

  public static DbBbEnumMapping NAV_STYLE_MAPPING = null;
  
  public static DbBbEnumMapping PACE_TYPE_MAPPING = null;

  /**
   * Caches the DesignTemplate class object; the ternary in the static block calls classForName
   * only while this is null.
   */
  static Class designTemplateClass;

  static
  {
    MAP = new DesignTemplateDbMap((designTemplateClass == null) ? (designTemplateClass = classForName("blackboard.data.navigation.DesignTemplate")) : designTemplateClass, "design_template");

    // pk1 is the sole primary key, and Id is the only mapping with OUTPUT on insert and NONE on
    // update.
    MAP.addMapping(new DbIdMapping("Id",DesignTemplate.DATA_TYPE,"pk1",DbMapping.Use.OUTPUT,DbMapping.Use.NONE,true));
    // ButtonStyleId stores an Id typed with ButtonStyle.DATA_TYPE in buttonstyles_pk1, so it
    // refers to a button style rather than to a design template.
    MAP.addMapping(new DbIdMapping("ButtonStyleId",ButtonStyle.DATA_TYPE,"buttonstyles_pk1",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbStringMapping("TemplateName","template_name",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbStringMapping("TemplateUid","template_uid",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbStringMapping("PropertyType","property_type",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbStringMapping("TemplateDescription","template_description",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));

    // Enrollment codes are single letters: INSTRUCTOR_LED is stored as I, SELF_ENROLLMENT as S and
    // EMAIL_ENROLLMENT as E, and Enrollment.DEFAULT is set as the mapping's default.
    ENROLLMENT_TYPE_MAPPING = new DbBbEnumMapping("EnrollmentType","enroll_option",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false);
    ENROLLMENT_TYPE_MAPPING.bind(DesignTemplate.Enrollment.INSTRUCTOR_LED,"I");  
    ENROLLMENT_TYPE_MAPPING.bind(DesignTemplate.Enrollment.SELF_ENROLLMENT,"S");  
    ENROLLMENT_TYPE_MAPPING.bind(DesignTemplate.Enrollment.EMAIL_ENROLLMENT,"E");  
    ENROLLMENT_TYPE_MAPPING.setDefault(DesignTemplate.Enrollment.DEFAULT);
    MAP.addMapping(ENROLLMENT_TYPE_MAPPING);

    // Duration codes are CONTINUOUS as C, DATE_RANGE as R and FIXED_NUM_DAYS as D, with
    // Duration.DEFAULT as the default.
    DURATION_TYPE_MAPPING = new DbBbEnumMapping("DurationType","duration",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false);
    DURATION_TYPE_MAPPING.bind(DesignTemplate.Duration.CONTINUOUS,"C");  
    DURATION_TYPE_MAPPING.bind(DesignTemplate.Duration.DATE_RANGE,"R");  
    DURATION_TYPE_MAPPING.bind(DesignTemplate.Duration.FIXED_NUM_DAYS,"D");  
    DURATION_TYPE_MAPPING.setDefault(DesignTemplate.Duration.DEFAULT);
    MAP.addMapping(DURATION_TYPE_MAPPING);

    PACE_TYPE_MAPPING = new DbBbEnumMapping("PaceType","pace",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false);
    PACE_TYPE_MAPPING.bind(DesignTemplate.Pace.INSTRUCTOR_LED,"I");  
    PACE_TYPE_MAPPING.bind(DesignTemplate.Pace.SELF_PACED,"S");  
    PACE_TYPE_MAPPING.setDefault(DesignTemplate.Pace.DEFAULT);
    MAP.addMapping(PACE_TYPE_MAPPING);

    // The three limits use long mappings, whereas days_of_use and the two max area counts below
    // use integer mappings.
    MAP.addMapping(new DbLongMapping("AbsoluteLimit","abs_limit",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbLongMapping("SoftLimit","soft_limit",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbLongMapping("UploadLimit","upload_limit",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));

    // Four Calendar properties map to four date columns: one start and end pair for the template
    // and a separate pair for enrollment.
    MAP.addMapping(new DbCalendarMapping("StartDate","start_date",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbCalendarMapping("EndDate","end_date",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbCalendarMapping("EnrollmentStartDate","enroll_start_date",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbCalendarMapping("EnrollmentEndDate","enroll_end_date",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbIntegerMapping("NumDaysOfUse","days_of_use",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));

    MAP.addMapping(new DbIntegerMapping("MaxContentAreas","max_content_areas",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbIntegerMapping("MaxTocAreas","max_toc_areas",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    // Fee is the only floating-point mapping in this map.
    MAP.addMapping(new DbFloatMapping("Fee","fee",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbStringMapping("EnrollmentAccessCode","enroll_access_code",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    // Unlike the other mappings, the file mapping takes an extra argument, passed here as null,
    // between the column name and the insert use.
    MAP.addMapping(new DbBbFileMapping("BannerImageFile","banner_url",null,DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbStringMapping("Locale","locale",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbBooleanMapping("IsLocaleEnforced","is_locale_enforced",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));

    // Navigation style stores BUTTON and TEXT under the same text as the constant names, with
    // NavStyle.DEFAULT as the default.
    NAV_STYLE_MAPPING = new DbBbEnumMapping("NavStyle","navigation_style",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false);
    NAV_STYLE_MAPPING.bind(DesignTemplate.NavStyle.BUTTON,"BUTTON");  
    NAV_STYLE_MAPPING.bind(DesignTemplate.NavStyle.TEXT,"TEXT");  
    NAV_STYLE_MAPPING.setDefault(DesignTemplate.NavStyle.DEFAULT);
    MAP.addMapping(NAV_STYLE_MAPPING);
    
    // Foreground and background navigation colours are plain strings, stored in textcolor and
    // background_color.
    MAP.addMapping(new DbStringMapping("NavColorFg","textcolor",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbStringMapping("NavColorBg","background_color",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));

    // Every remaining property is a boolean, each in its own indicator column.
    MAP.addMapping(new DbBooleanMapping("IsNavCollapsible","collapsible_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbBooleanMapping("AllowGuests","allow_guest_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbBooleanMapping("ShowInCatalog","catalog_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbBooleanMapping("IsLockedOut","lockout_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbBooleanMapping("HasDescriptionPage","desc_page_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbBooleanMapping("IsAvailable","available_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbBooleanMapping("AllowObservers","allow_observer_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbBooleanMapping("AllowExternalLinks","allow_external_links",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbBooleanMapping("AllowInternalLinks","allow_internal_links",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
  }

  /**
   * The constructor only forwards to DbBbObjectMap; it is what lets the static block create MAP as
   * this subclass.
   */
  public DesignTemplateDbMap(Class objectClass,String tableName)
  {
    super(objectClass, tableName);
  }

  /**
   * Wraps Class.forName and turns ClassNotFoundException into the unchecked NoClassDefFoundError,
   * so a missing class surfaces as an error during static initialization.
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
