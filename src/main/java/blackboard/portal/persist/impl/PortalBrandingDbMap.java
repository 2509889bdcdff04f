/*
 * Builds the static DbBbObjectMap that links PortalBranding properties to columns of the
 * virtual_hosts table, and PortalBrandingDbPersisterImpl reads and writes through it. Static
 * members initialize in source order: first the class-cache field, then MAP, then the static block
 * that registers each property-to-column mapping. The map is filled in once, during class
 * initialization, before any caller can read MAP through ordinary access.
 */
package blackboard.portal.persist.impl;

import blackboard.data.role.PortalRole;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.portal.data.PortalBranding;

public class PortalBrandingDbMap
{
  /**
   * Caches the Class that classForName resolves. It is still null when MAP's initializer runs, so
   * the lookup branch of the conditional is always taken during class loading.
   */
  static Class portalBrandingClass;

  /**
   * Must stay above the static block, which calls addMapping on it. Static initializers run in
   * source order, and a read of MAP placed before this declaration would not compile.
   */
  public static DbBbObjectMap MAP = new DbBbObjectMap(portalBrandingClass == null ? (portalBrandingClass = classForName("blackboard.portal.data.PortalBranding")) : portalBrandingClass, "virtual_hosts");

  static
  {
    // Id is the only entry whose last argument is true and whose uses are OUTPUT and NONE rather
    // than INPUT and INPUT. deleteById in PortalBrandingDbPersisterImpl adds its parameter under
    // this same "Id" name.
    MAP.addMapping(new DbIdMapping("Id", PortalBranding.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbStringMapping("VirtualHost", "vhost", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("BackgroundColor", "bgcolor", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("BannerImage", "portal_options_banner_src", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("BannerText", "portal_options_banner_name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("BannerUrl", "portal_options_banner_link", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("CustomTopFrameUrl", "portal_src", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // DisplayHotLinks and DefaultInd are the two boolean mappings, and IconSet, TopFrameHeight and
    // CourseFrameHeight are the integer ones. Apart from Id and PDEInstitutionRole, every other
    // property maps as a string.
    MAP.addMapping(new DbBooleanMapping("DisplayHotLinks", "display_hot_links", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("HelpUrl", "portal_options_support_link", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("HomeUrl", "homepage", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("IconSet", "portal_options_icon_set", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // This id is typed with PortalRole.DATA_TYPE, not the branding's own type, and is stored in
    // institution_roles_pk1.
    MAP.addMapping(new DbIdMapping("PDEInstitutionRole", PortalRole.DATA_TYPE, "institution_roles_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("PageTitle", "page_title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("TabActiveTextColor", "tab_active_text_color", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("TabAlignment", "tab_alignment", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("TabColor", "tab_color", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("TabDisplayStyle", "tab_display_style", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("TabTextColor", "tab_text_color", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("TextColor", "portal_options_text_color", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("TopFrameHeight", "portal_row_height", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("DefaultInd", "default_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbStringMapping("BackgroundImage", "background_image_src", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("CourseFrameHeight", "courses_row_height", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Name", "name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("GatewaySrc", "gateway_src", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  /**
   * Resolves a class by its fully qualified name for the initializers above. A
   * ClassNotFoundException is rethrown as NoClassDefFoundError. Because that is an Error, it
   * leaves the static initializer unwrapped and leaves the class in an erroneous state. Only the
   * message of the original exception is kept, not the exception itself.
   */
  static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
