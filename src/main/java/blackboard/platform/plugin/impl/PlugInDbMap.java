/*
 * Builds the database mapping between PlugIn object properties and columns of the plugins table,
 * once, when the class is first used. The static block fills the shared MAP in order: the key
 * column, plain string properties, a version spread over three columns, a CLOB of permissions, and
 * two enum properties stored as one-letter codes. Persisters such as PlugInDbPersisterImpl pass
 * MAP to the base persister, so this mapping is the only description of the table that they see.
 */
package blackboard.platform.plugin.impl;

import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbClobMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.plugin.PlugIn;

public class PlugInDbMap {

    /**
     * Public and non-final; it is null only until the static block below runs, which happens on
     * first use of the class.
     */
    public static DbBbObjectMap MAP = null;

    /**
     * Lazy cache for the PlugIn Class object, filled through classForName the first time the
     * static block needs it.
     */
    static Class plugInClass;

    static {
        MAP = new DbBbObjectMap(plugInClass == null ? (plugInClass = classForName("blackboard.platform.plugin.PlugIn")) : plugInClass, "plugins");

        // The key is the only mapping here given OUTPUT and NONE uses and a true last flag; every
        // other mapping is INPUT, INPUT, false.
        MAP.addMapping(new DbIdMapping("Id", PlugIn.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));

        MAP.addMapping(new DbStringMapping("Name", "name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("Handle", "handle", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        MAP.addMapping(new DbStringMapping("VendorId", "vendor_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("VendorName", "vendor_name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("VendorURL", "vendor_url", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("VendorDescription", "vendor_description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("Description", "description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        MAP.addMapping(new DbStringMapping("HttpActionConfig", "action_http_config", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("HttpActionRemove", "action_http_remove", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        // One Version property spans three columns for the major, minor and patch parts, so a
        // change to the version layout touches all three column names.
        MAP.addMapping(new DbVersionMapping("Version", "version_major", "version_minor", "version_patch", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        // Permissions use the CLOB mapping, unlike the other text properties, which use string
        // mappings.
        MAP.addMapping(new DbClobMapping("PermissionsString", "permissions", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        // Each Status value is bound to a distinct one-letter code in available_flag, and
        // setDefault names PlugIn.Status.DEFAULT as this mapping's default.
        DbBbEnumMapping STATUS_MAPPING = new DbBbEnumMapping("Status", "available_flag", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
        STATUS_MAPPING.bind(PlugIn.Status.AVAILABLE, "Y");
        STATUS_MAPPING.bind(PlugIn.Status.UNAVAILABLE, "N");
        STATUS_MAPPING.bind(PlugIn.Status.INACTIVE, "I");
        STATUS_MAPPING.setDefault(PlugIn.Status.DEFAULT);
        MAP.addMapping(STATUS_MAPPING);

        // The code "N" also appears in the status mapping, but the two bind different columns, so
        // the codes do not clash.
        DbBbEnumMapping DEPLOY_TYPE_MAPPING = new DbBbEnumMapping("DeployType", "deploy_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
        DEPLOY_TYPE_MAPPING.bind(PlugIn.DeployType.JAVA_WEBAPP, "J");
        DEPLOY_TYPE_MAPPING.bind(PlugIn.DeployType.NET_WEBAPP, "N");
        DEPLOY_TYPE_MAPPING.setDefault(PlugIn.DeployType.DEFAULT);
        MAP.addMapping(DEPLOY_TYPE_MAPPING);
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so it can be called
     * inside the static block and inside conditional expressions without a try block.
     */
    static Class classForName(String className) {
        try {

            return Class.forName(className);

        } catch (ClassNotFoundException e) {

            throw new NoClassDefFoundError(e.getMessage());

        }
    }
}
