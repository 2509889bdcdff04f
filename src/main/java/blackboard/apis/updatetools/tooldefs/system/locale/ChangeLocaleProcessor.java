/*
 * Switches the system default locale to the one stored in the system registry and rewrites
 * localized label columns in the database back to their bundle keys. go() sets the context for the
 * given virtual installation, opens the shared connection _con, and then calls
 * changeLocaleSetting() before changeDatabaseStrings(). The order matters because the first step
 * fills _strFromLocale, which the second uses to pick the current locale's files and bundles.
 * processDbFile() and changeLocaleSetting() work through _bbPm and _con. Each process* SQL method
 * opens and closes its own connection from the JDBC service.
 */
package blackboard.apis.updatetools.tooldefs.system.locale;

import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.persist.registry.SystemRegistryEntryDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.intl.BbLocaleDbPersister;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.log.LogService;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Makes the current locale the system default and resets the localized strings
 * stored in database tables such as application, navigation_item, etc. back to
 * their bundle keys.
 */
public class ChangeLocaleProcessor
{
    // members
    private VirtualInstallation _vi = null;
    /**
     * Persistence manager, set in go(); provides the registry loader and persister and runs the
     * per-property queries in processDbFile().
     */
    private BbPersistenceManager _bbPm = null;
    private LogService _logService = null;
    /**
     * Shared connection, opened in go() and closed in its finally block; only valid while go() is
     * running.
     */
    private Connection _con = null;

    /**
     * Locale name the system is switching from, set by changeLocaleSetting(); names the source
     * messages directory and the bundles used to match existing labels.
     */
    private String _strFromLocale = null;

    // constants
    private static final String STR_LOCALE_REG_KEY = "system_locale";


    /**
     * Only stores the installation; nothing else is looked up until go().
     */
    public ChangeLocaleProcessor(VirtualInstallation vi)
    {
        _vi = vi;
    }


    /**
     * Runs the whole change and leaves only FatalUpdateToolException to the caller: that exception
     * is rethrown as is, and any other exception is wrapped in one.
     */
    public void go()
        throws FatalUpdateToolException
    {
        ContextManager ctxMgr = null;
        try
        {
            ctxMgr = (ContextManager)BbServiceManager.safeLookupService(
                ContextManager.class);
            // The context has to be set before the services below are used, because they resolve
            // against the virtual installation.
            ctxMgr.setContext(_vi);

            _bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            _con = ((DatabaseContainer)_bbPm.getContainer()).getBbDatabase().getConnectionManager().getConnection();

            _logService = BbServiceManager.getLogService();

            // change the default locale setting.
            changeLocaleSetting();

            // change the strings used to create the embedded sample content.
            changeDatabaseStrings();
        }
        catch (FatalUpdateToolException fute)
        {
            throw fute;
        }
        catch (Exception e)
        {
            throw new FatalUpdateToolException("Unable to change locale.", e);
        }
        finally
        {
            // Runs on success and on failure, so the shared connection and the context are both
            // released; _con is cleared so a later call cannot reuse a closed connection.
            DbUtil.closeConnection(_con);
            _con = null;
            if (ctxMgr != null)
                ctxMgr.releaseContext();
        }
    }

    /**
     * Reads the "system_locale" registry value into _strFromLocale and marks that locale as
     * default; if anything fails, en_US is made default instead.
     */
    private void changeLocaleSetting()
        throws FatalUpdateToolException
    {
        _logService.logDebug("Starting system locale setting processing...");

        SystemRegistryEntry reg = null;
        try
        {
            SystemRegistryEntryDbLoader loader = (SystemRegistryEntryDbLoader)_bbPm.getLoader(
                "SystemRegistryEntryDbLoader");
            SystemRegistryEntryDbPersister persister = (SystemRegistryEntryDbPersister)_bbPm.getPersister(
                "SystemRegistryEntryDbPersister");

            BbLocale locale = null;

            try
            {
                reg = loader.loadByKey(STR_LOCALE_REG_KEY, _con);
                // Trimmed so that a padded registry value such as " fr_FR " still resolves and
                // builds a valid directory path.
                _strFromLocale = reg.getValue().trim();

                _logService.logDebug(
                    "Loaded current locale setting.  Value is: " + _strFromLocale);

                locale = BbServiceManager.getLocaleManager().getLocale(_strFromLocale);
                locale.setIsDefault(true);
            }
            catch (Exception le)
            {
                // Also reached when the registry value loaded but the locale lookup failed; in
                // that case _strFromLocale keeps the loaded value and only the default switches to
                // en_US.
                _logService.logDebug("Locale setting was not found.  Making en_US default value.");
                if (_strFromLocale == null)
                    _strFromLocale = "en_US";

                locale = BbServiceManager.getLocaleManager().getLocale("en_US");
                locale.setIsDefault(true);
            }

            // Persists whichever locale was chosen; a failure here aborts the tool through the
            // outer catch.
            BbLocaleDbPersister.Default.getInstance().persist(locale);
        }
        catch (Exception e)
        {
            throw new FatalUpdateToolException("Unable to change database locale setting.", e);
        }
    }

    /**
     * Three phases in sequence: per-table property files, then label columns of the embedded
     * tables, then system role names. A failure in either of the last two phases stops the run
     * with a FatalUpdateToolException.
     */
    private void changeDatabaseStrings()
        throws FatalUpdateToolException
    {
        _logService.logDebug("Starting database string processing...");

        // prep the locale file system for use and get filesystem paths.
        File toLocaleSetupDir = null;
        File fromLocaleSetupDir = null;
        try
        {
            ConfigurationService service = BbServiceManager.getConfigurationService();
            File rootLocaleDir = service.getLocaleDir();
            // The target is always en_US; its property files list the rows and keys to reset.
            toLocaleSetupDir = new File(rootLocaleDir, "en_US" +
                File.separator + "messages");
            fromLocaleSetupDir = new File(rootLocaleDir, _strFromLocale +
                File.separator + "messages");

            // These exceptions are caught by the catch below, so the caller sees them wrapped
            // under the generic "Unable to locate" message.
            if (!toLocaleSetupDir.exists())
                throw new FatalUpdateToolException(
                    "Unable to locate database property files for the target locale");
            if (!fromLocaleSetupDir.exists())
                throw new FatalUpdateToolException(
                    "Unable to locate database property files for the current locale");
        }
        catch (Exception e)
        {
            throw new FatalUpdateToolException(
                "Unable to locate locale database property files.", e);
        }

        // process each property file of the target locale that is in the list below,
        // looking up the matching file of the current locale.
        File file = null;
        // Only files named in bundleNames are processed; any other file in the en_US messages
        // directory is ignored.
        File[] files = toLocaleSetupDir.listFiles();
        String[] bundleNames = new String[]
        {
            "application_label.properties",
            "buttonstyles.properties",
            "collab_tool.properties",
            "content_handlers.properties",
            "course_roles.properties",
            "gradebook_translator.properties",
            "gradebook_type.properties",
            "predefined_gb_type.properties",
            "institution_roles.properties",
            "layout_ui_style.properties",
            "module.properties",
            "module_group.properties",
            "module_type.properties",
            "palette_item.properties",
            "score_provider_action.properties",
            "system_roles.properties",
            "tab.properties",
            "user_column_access.properties",
            "virtual_hosts.properties"
        };
        List bundleListing = Arrays.asList(bundleNames);
        for (int i = 0; i < files.length; i++)
        {
            file = files[i];
            // The current-locale file with the same name is passed as the lookup source. A missing
            // file only makes processDbFile() log an error and skip it.
            if (bundleListing.contains(file.getName()))
                processDbFile(file, new File(fromLocaleSetupDir, file.getName()));
        }

        // update the label columns of the embedded tables
        try
        {
            // These run in this order, and the first exception stops the rest.
            processDesignTemplateUid();
            processNavigationItems();
            processApplication();
            processCourseApplication();
            processCourseToc();
        }
        catch (Exception exc)
        {
            throw new FatalUpdateToolException("Failure updating embedded db tables.", exc);
        }

        // update the system role names
        try
        {
            processSystemRoles();
        }
        catch (Exception exc)
        {
            throw new FatalUpdateToolException("Failure updating system_roles.", exc);
        }
    }

    /**
     * Resets design_template_item labels to their bundle keys. Each bundle key of the current
     * locale is split on '.'. Example: key "T.X.Y" with value "Home" updates rows where
     * template_uid = "T", target_type = "Y" and label = "Home", setting their label to "T.X.Y".
     * The middle part is not used in the match.
     */
    private void processDesignTemplateUid()
        throws Exception
    {
        String sqlUpdate = "update design_template_item set label = ? where template_uid = ? and target_type = ? and label = ?";
        // Uses the current locale's bundle, because existing labels hold text in that language.
        BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("design_template_item", _strFromLocale);

        Connection con = null;
        PreparedStatement stmtUpdate = null;

        try
        {
            con = BbServiceManager.getJdbcService().getDefaultDatabase().getConnectionManager().getConnection();

            // prepare the statement
            stmtUpdate = con.prepareStatement(sqlUpdate);

            Iterator iterObj = bundle.getKeys().iterator();
            while (iterObj.hasNext())
            {
                String key = (String)iterObj.next();
                String value = bundle.getString(key);
                StringTokenizer tkn = new StringTokenizer(key, ".");
                // the key needs at least three parts: template_uid, a skipped part and target_type
                if (tkn.countTokens() < 3)
                    continue;

                String template_uid = tkn.nextToken();
                // Skips the second part of the key, which is not used in the WHERE clause; any
                // parts after the third are ignored too.
                tkn.nextToken();
                String target_type = tkn.nextToken();

                DbUtil.setString(stmtUpdate, 1, key);
                DbUtil.setString(stmtUpdate, 2, template_uid);
                DbUtil.setString(stmtUpdate, 3, target_type);
                DbUtil.setString(stmtUpdate, 4, value);
                stmtUpdate.execute();
            }
        }
        finally
        {
            DbUtil.closeStatement(stmtUpdate);
            DbUtil.closeConnection(con);
        }
    }

    /**
     * Picks the SQL dialect by database type: Oracle uses '||', MySQL uses concat(), and every
     * other database gets the '+' form.
     */
    private void processSystemRoles()
        throws Exception
    {
        // No where clause, so every row is reset. A role "R" gets name "R.name" and default_name
        // "R.default_name". The SQL Server form uses its '+' string concatenation.
        String mssqlUpdate = "update system_roles set name=system_role+'.name', default_name=system_role+'.default_name'";
        String oracleUpdate = "update system_roles set name=system_role || '.name', default_name=system_role || '.default_name'";
        String mysqlUpdate = "update system_roles set name=concat(system_role, '.name'), default_name=concat(system_role, '.default_name')";


        Connection con = null;
        PreparedStatement stmtUpdate = null;

        try
        {
            con = BbServiceManager.getJdbcService().getDefaultDatabase().getConnectionManager().getConnection();

            // prepare and execute the statements
            if(BbServiceManager.getJdbcService().getDefaultDatabase().isOracle())
                stmtUpdate = con.prepareStatement(oracleUpdate);
            else if(BbServiceManager.getJdbcService().getDefaultDatabase().isMySql())
                stmtUpdate = con.prepareStatement(mysqlUpdate);
            else
                stmtUpdate = con.prepareStatement(mssqlUpdate);

            stmtUpdate.execute();
        }
        finally
        {
            DbUtil.closeStatement(stmtUpdate);
            DbUtil.closeConnection(con);
        }
    }

    /**
     * Resets label and description to "<internal_handle>.label" and
     * "<internal_handle>.description". Example: handle "h" gets "h.label" and "h.description".
     */
    private void processNavigationItems()
        throws Exception
    {
        String mssqlUpdate = "update navigation_item set label = internal_handle + '.label', description = internal_handle + '.description'";
        String oracleUpdate = "update navigation_item set label = internal_handle || '.label', description = internal_handle || '.description'";
        String mysqlUpdate = "update navigation_item set label = concat(internal_handle, '.label'), description = concat(internal_handle, '.description')";
        // Limits the reset to items with no application, or with an application whose plugins_pk1
        // is null; items of plugin applications keep their labels.
        String whereClause = " where application is null or application in (select application from application where plugins_pk1 is null)";


        Connection con = null;
        PreparedStatement stmtUpdate = null;

        try
        {
            con = BbServiceManager.getJdbcService().getDefaultDatabase().getConnectionManager().getConnection();

            // prepare and execute the statements
            if(BbServiceManager.getJdbcService().getDefaultDatabase().isOracle())
                stmtUpdate = con.prepareStatement(oracleUpdate + whereClause);
            else if(BbServiceManager.getJdbcService().getDefaultDatabase().isMySql())
                stmtUpdate = con.prepareStatement(mysqlUpdate + whereClause);
            else
                stmtUpdate = con.prepareStatement(mssqlUpdate + whereClause);

            stmtUpdate.execute();
        }
        finally
        {
            DbUtil.closeStatement(stmtUpdate);
            DbUtil.closeConnection(con);
        }
    }

    /**
     * Resets label and description of applications with null plugins_pk1 to "<application>.label"
     * and "<application>.description".
     */
    private void processApplication()
        throws Exception
    {
        String mssqlUpdate = "update application set label = application + '.label', description = application + '.description' where plugins_pk1 is null";
        String oracleUpdate = "update application set label = application || '.label', description = application || '.description' where plugins_pk1 is null";
        String mysqlUpdate = "update application set label = concat(application, '.label'), description = concat(application, '.description') where plugins_pk1 is null";

        Connection con = null;
        PreparedStatement stmtUpdate = null;

        try
        {
            con = BbServiceManager.getJdbcService().getDefaultDatabase().getConnectionManager().getConnection();

            // prepare and execute the statements
            if(BbServiceManager.getJdbcService().getDefaultDatabase().isOracle())
                stmtUpdate = con.prepareStatement(oracleUpdate);
            else if(BbServiceManager.getJdbcService().getDefaultDatabase().isMySql())
                stmtUpdate = con.prepareStatement(mysqlUpdate);
            else
                stmtUpdate = con.prepareStatement(mssqlUpdate);

            stmtUpdate.execute();
        }
        finally
        {
            DbUtil.closeStatement(stmtUpdate);
            DbUtil.closeConnection(con);
        }
    }

    /**
     * Resets course_application labels to "<application>.label", except rows whose application has
     * a non-null plugins_pk1.
     */
    private void processCourseApplication()
        throws Exception
    {
        String mssqlUpdate = "update course_application set label = application + '.label' where application not in (select application from application where plugins_pk1 is not null)";
        String oracleUpdate = "update course_application set label = application || '.label' where application not in (select application from application where plugins_pk1 is not null)";
        String mysqlUpdate = "update course_application set label = concat(application, '.label') where application not in (select application from application where plugins_pk1 is not null)";
        Connection con = null;
        PreparedStatement stmtUpdate = null;

        try
        {
            con = BbServiceManager.getJdbcService().getDefaultDatabase().getConnectionManager().getConnection();

            // prepare and execute the statements
            if(BbServiceManager.getJdbcService().getDefaultDatabase().isOracle())
                stmtUpdate = con.prepareStatement(oracleUpdate);
            else if(BbServiceManager.getJdbcService().getDefaultDatabase().isMySql())
                stmtUpdate = con.prepareStatement(mysqlUpdate);
            else
                stmtUpdate = con.prepareStatement(mssqlUpdate);

            stmtUpdate.execute();
        }
        finally
        {
            DbUtil.closeStatement(stmtUpdate);
            DbUtil.closeConnection(con);
        }
    }

    /**
     * Replaces course_toc labels written in any installed locale with the matching
     * design_template_item key. It builds a reverse map from key to all known translations, then
     * runs one update per key.
     */
    private void processCourseToc()
        throws Exception
    {
        String sqlUpdate = "update course_toc set label = ? where label in ";
        String crsFilter = " and crsmain_pk1 in (select pk1 from course_main where service_level='F')";
        String orgFilter = " and crsmain_pk1 in (select pk1 from course_main where service_level='C')";

        Connection con = null;
        PreparedStatement stmtUpdate = null;

        try
        {
            // Build a reverse map from each design_template_item key to the values it
            // has in every installed locale, so that a label in any of those languages
            // can be replaced by its key.
            File localeDir = BbServiceManager.getConfigurationService().getLocaleDir();
            File[] localeList = localeDir.listFiles();
            // listFiles() returns null when the path is not a readable directory; in that case no
            // course_toc label is changed.
            if (localeList == null)
                return;

            HashMap reverseMap = new HashMap();
            for (int cnt=0; cnt<localeList.length; cnt++)
            {
                File bundleFile = new File(localeList[cnt], "messages" + File.separator +
                    "design_template_item.properties");
                // Entries in the locale directory without this file, including plain files, are
                // skipped.
                if (bundleFile.exists())
                {
                    Properties props = new Properties();
                    FileInputStream fis = new FileInputStream(bundleFile);
                    try
                    {
                        props.load(fis);
                    }
                    finally
                    {
                        fis.close();
                    }
                    Enumeration enumObj = props.keys();
                    while (enumObj.hasMoreElements())
                    {
                        String enumKey = (String)enumObj.nextElement();
                        // Keys containing OVERRIDE or MIGRATION are left out, so their values
                        // never match a course_toc label.
                        if (enumKey.indexOf("OVERRIDE") >= 0 || enumKey.indexOf("MIGRATION") >= 0)
                            continue;

                        String enumValue = (String)props.get(enumKey);
                        ArrayList aList = null;
                        if (reverseMap.containsKey(enumKey))
                        {
                            aList = (ArrayList)reverseMap.get(enumKey);
                            // The same key seen in another locale appends that locale's value.
                            // Example: key "k" with "Home" in one locale and "Accueil" in another
                            // gives ["Home", "Accueil"].
                            aList.add(enumValue);
                        }
                        else
                        {
                            aList = new ArrayList();
                            aList.add(enumValue);
                            reverseMap.put(enumKey, aList);
                        }
                    }
                }
            }

            // also match these additional labels for the following keys
            ArrayList bList = null;
            // Extra labels are added only when the key was found in at least one locale file.
            bList = (ArrayList)reverseMap.get("ORGANIZATION_DEFAULT.Information.CONTENT_LINK.label");
            if (bList != null)
                bList.add("Organization Information");

            bList = (ArrayList)reverseMap.get("ORGANIZATION_DEFAULT.Documents.CONTENT_LINK.label");
            if (bList != null)
                bList.add("Organization Documents");

            bList =  (ArrayList)reverseMap.get("content.Content.label");
            if (bList != null)
                bList.add("Organization Materials");

            con = BbServiceManager.getJdbcService().getDefaultDatabase().getConnectionManager().getConnection();

            // get the reverse key set
            Set reverseKeys = reverseMap.keySet();
            Iterator setIter = reverseKeys.iterator();
            while (setIter.hasNext())
            {
                String reverseKey = (String)setIter.next();
                ArrayList aList = (ArrayList)reverseMap.get(reverseKey);
                // should never be null but who knows
                if (aList == null || aList.isEmpty())
                    continue;

                // Builds one placeholder per value. Example: three values give "(?,?,?)".
                // Parameter 1 is the key and values go to positions 2 to 4.
                String loop = "(";
                for (int cnt=0; cnt<aList.size(); cnt++)
                {
                    if (cnt>0)
                        loop += ",";
                    loop += "?";
                }
                loop += ")";

                String queryStatement = sqlUpdate + loop;
                // add the service levels
                if (reverseKey.indexOf("COURSE") >= 0)
                    queryStatement += crsFilter;

                if (reverseKey.indexOf("ORGANIZATION") >= 0)
                    queryStatement += orgFilter;

                stmtUpdate = con.prepareStatement(queryStatement);

                DbUtil.setString(stmtUpdate, 1, reverseKey);
                for (int cnt=0; cnt<aList.size(); cnt++)
                    DbUtil.setString(stmtUpdate, cnt+2, (String)aList.get(cnt));
                // A failed update for one key is logged as a warning and the loop moves on to the
                // next key.
                try
                {
                    stmtUpdate.execute();
                }
                catch (SQLException sql)
                {
                    // we expect a failure for duplicates.  Being over-sensitive to warnings,
                    // we catch and log.
                    BbServiceManager.getLogService().logWarning(
                        "Could not update " + reverseKey + ". Possible duplicates.", sql);
                }
                // Closes each statement inside the loop, because a new one is prepared for every
                // key.
                stmtUpdate.close();
            }
        }
        finally
        {
            DbUtil.closeStatement(stmtUpdate);
            DbUtil.closeConnection(con);
        }
    }


    /**
     * Loads an en_US property file and its current-locale counterpart, then runs one query per
     * en_US property on the shared connection. Each property's value is first replaced by its own
     * key. A load failure skips the whole file; a failure on one property is logged and processing
     * continues.
     */
    private void processDbFile(File toDbFile, File fromDbFile)
    {
        _logService.logDebug("----------------------------------------------------------------------");
        _logService.logDebug("Processing database property file: " + toDbFile.getName());
        _logService.logDebug("----------------------------------------------------------------------");

        // Load the properties for both the new and current files.
        DbPropertiesFile toDbPropFile = null;
        DbPropertiesLookupFile fromDbPropFile = null;

        try
        {
            toDbPropFile = new DbPropertiesFile(toDbFile);
            // The lookup form gives key-based access to the current locale's values for the query.
            fromDbPropFile = new DbPropertiesLookupFile(fromDbFile);
        }
        catch (Exception e)
        {
            String str = "An error occurred while trying to load the database property file named \"" +
                toDbFile.getName() + "\".  Skipping this file.";

            _logService.logError(str, e);
            return;
        }

        // loop through the properties of the target locale.
        DbPropertiesFile.Iterator   itr = toDbPropFile.getPropertyIterator();
        if (itr.hasNext())
        {
            DbPropertiesFile.Property   toProp = null;
            QueryFactory.ClQuery        query = null;

            while (itr.hasNext())
            {
                // get the property for the new target locale
                toProp = itr.next();
                // set the value to be the key passed in from file by default
                toProp.setValue(toProp.getKey());

                _logService.logDebug("<========>");
                _logService.logDebug("Processing database property. Key=\"" + toProp.getKey() +
                    "\" Value=\"" + toProp.getValue() + "\"");

                // create the query and run it for the new value; retry if necessary
                try
                {
                    query = QueryFactory.createQuery(toProp, fromDbPropFile);
                    _bbPm.runDbQuery(query, _con);

                    // Zero modified rows triggers at most one retry, and only for queries that
                    // report handlesRetry(); otherwise a warning is logged.
                    if (query.getRowsModified() == 0)
                    {
                        if (query.handlesRetry())
                        {
                            query.setIsRetry();
                            _bbPm.runDbQuery(query, _con);

                            if (query.getRowsModified() == 0)
                            {
                                StringBuffer strBuf = new StringBuffer( tableAndKey(toDbPropFile, toProp) );
                                strBuf.append("The value could not be updated in the database.  This may");
                                strBuf.append(" be the result of previous customization for the value.");

                                _logService.logWarning(strBuf.toString());
                            }
                        }
                        else
                        {
                            StringBuffer strBuf = new StringBuffer( tableAndKey(toDbPropFile, toProp) );
                            strBuf.append("The value could not be updated in the database.");

                            _logService.logWarning(strBuf.toString());
                        }
                    }
                }
                catch (Exception e)
                {
                    // we want to continue and process the next entry instead of stopping the process
                    _logService.logError(tableAndKey(toDbPropFile, toProp) +
                        "An error occurred during processing.", e);
                }
            }
        }
    }

    /**
     * Builds a log prefix. Example: table "tab" and key "k" give: Table: "tab": Key: "k":
     */
    private static String tableAndKey(DbPropertiesFile dbFile, DbPropertiesFile.Property toProp)
    {
        StringBuffer strBuf = new StringBuffer("Table: \"");
        strBuf.append(dbFile.getTableName());
        strBuf.append("\": Key: \"");
        strBuf.append(toProp.getKey());
        strBuf.append("\": ");

        return strBuf.toString();
    }
}
