/*
 * Runs one snapshot data-load operation from the command line. init parses the getopt options,
 * resolves -f to an Action constant, and loads the custom properties named by -C, with -d and -m
 * overriding two of them. execute opens the -t file and a sibling .invalid file, hands both
 * streams and the action's operation to an ApplicationAuthority, and maps its outcome to a
 * ResultCode. The fields are shared state, so init must run before execute, and abort acts only
 * while execute is in OPERATING status. The nested Action enum pairs each function name with a
 * parser class, a persister name and an Authority operation.
 */
package blackboard.apps.snapshot;

import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.admin.snapshot.serialize.IParser;
import blackboard.admin.snapshot.serialize.XmlParser;
import blackboard.admin.snapshot.serialize.category.CourseCategoryDelimitedParser;
import blackboard.admin.snapshot.serialize.category.CourseCategoryMembershipDelimitedParser;
import blackboard.admin.snapshot.serialize.category.OrganizationCategoryDelimitedParser;
import blackboard.admin.snapshot.serialize.category.OrganizationCategoryMembershipDelimitedParser;
import blackboard.admin.snapshot.serialize.course.CourseSiteDelimitedParser;
import blackboard.admin.snapshot.serialize.course.EnrollmentDelimitedParser;
import blackboard.admin.snapshot.serialize.course.OrganizationDelimitedParser;
import blackboard.admin.snapshot.serialize.course.OrganizationMembershipDelimitedParser;
import blackboard.admin.snapshot.serialize.course.StaffAssignmentDelimitedParser;
import blackboard.admin.snapshot.serialize.role.PortalRoleMembershipDelimitedParser;
import blackboard.admin.snapshot.serialize.user.PersonDelimitedParser;
import blackboard.apps.snapshot.config.SSLInitialization;
import blackboard.apps.snapshot.config.SnapshotConstants;
import blackboard.base.BbEnum;
import blackboard.base.InitializationException;
import blackboard.persist.PersistenceException;
import blackboard.platform.Application;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.ResultCode;
import blackboard.platform.StatusCode;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.util.FileUtil;

import gnu.getopt.Getopt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Properties;

/**
 * Main application class for performing snapshot operations. This class is
 * responsible for handling application parameters and invoking the 
 * appropriate {@link ApplicationAuthority} for each supported Snapshot
 * operation.
 */
public class SnapshotApplication implements Application
{

    /**
     * Set in init from -f, then read by execute, canRemove and getAction.
     */
    private Action applicationAction;

    /**
     * Path given by -t; execute opens it for reading and appends ".invalid" to it for the
     * rejected-records file.
     */
    private String snapshotFile;

    /**
     * Starts as the FAILURE code. Error messages and causes are stored on whichever ResultCode is
     * current, and execute replaces it with SUCCESS or SUCCESS_WITH_ERRORS once the authority
     * finishes.
     */
    private ResultCode rCode = ResultCode.FAILURE;

    /**
     * Moves from INITIALIZING in init to OPERATING in execute, ABORTING in abort, and EXITED at
     * the end. execute checks it after the authority returns to see whether abort ran meanwhile.
     */
    private StatusCode sCode;
    
    private BbResourceBundle _resBundle;
    
    /**
     * Custom properties loaded from -C, with the -d and -m overrides applied in init; returned by
     * getCustomProperties.
     */
    private Properties _props;

    /**
     * Opened in execute and closed both there and in abort, whichever reaches its finally block.
     */
    private FileInputStream dataFIS;

    /**
     * Output stream for the .invalid file; it shares the same open and close points as dataFIS.
     */
    private FileOutputStream invalidFOS;

    private boolean bRemote;
    
    /**
     * Created in execute; abort calls releaseResources on it.
     */
    private ApplicationAuthority _authority;

    /**
     * Bundle name looked up through BundleManager in init; every user-facing message here is read
     * from that bundle.
     */
    public static final String RESOURCE_BUNDLE = 
        "snapshot";

    /**
     * Program name passed to Getopt when the arguments are parsed.
     */
    public static final String PARSE_TAG = "SnapshotParse";
    
    /**
     * Get the configuration service and resource bundle.  Get the input
     * parameters and validate that they are allowed.
     * 
     * @param args The command line arguments.
     * @throws InitializationException
     */
    public void init(ConfigurationService configService, String[] args)
            throws InitializationException
    {
        sCode = StatusCode.INITIALIZING;

        // get the resource bundle
        try
        {
            // The bundle is loaded first because each later validation message in init is read
            // from it. A lookup failure is wrapped with an empty message.
            BundleManager bMgr = (BundleManager) BbServiceManager.lookupService(BundleManager.class);
            _resBundle = bMgr.getBundle(RESOURCE_BUNDLE);
        }
        catch (Exception exc)
        {
            throw new InitializationException("", exc);
        }

        // get the command line parameters
        Getopt opt = 
            new Getopt(SnapshotApplication.PARSE_TAG, args, "S:A:C:V:P:B:L:t:f:d:m:");
        // Turns off Getopt's own error printing. An unknown option comes back as '?', which
        // matches no case below and is ignored.
        opt.setOpterr(false);

        snapshotFile = null;
        String sAction = null;
        String applicationConfig = null;
        String strDataSourceBatchUid = null;
        String strDelimter = null;

        // check for valid command line
        int c;
        // Records option characters already seen, indexed by the char value that getopt returns.
        BitSet bs = new BitSet();
        while ((c = opt.getopt()) != -1)
        {
            // A repeated option is skipped, so the first value wins: "-t a.txt -t b.txt" leaves
            // snapshotFile as "a.txt". S, A, V, P, B and L are accepted with an argument but have
            // no case, so their values are dropped.
            if (bs.get(c))
                continue; // duplicate...

            bs.set(c);
            switch (c)
            {
            // application configuration
            case 'C':
                applicationConfig = opt.getOptarg();
                break;

            // snapshot input file
            case 't':
                snapshotFile = opt.getOptarg();
                break;
            
            case 'f':
                sAction = opt.getOptarg();
                if (sAction != null)
                {
                    // Upper-casing lets "-f usr_snpsht" match the USR_SNPSHT constant name.
                    sAction = sAction.toUpperCase();
                }
                break;

            case 'd':
                // -d and -m are held until the properties are loaded, then override
                // data.source.key and data.delimeter.
                strDataSourceBatchUid = opt.getOptarg();
                break;

            case 'm':
                strDelimter = opt.getOptarg();
                break;
            }
        }

        // all of file, configuration and function are required, except for purge_session
        if ((snapshotFile == null || applicationConfig == null 
                || sAction == null) 
                && (sAction == null
                    || !sAction.equalsIgnoreCase("purge_session")))
        {
            // The check fails only when one of -t, -C or -f is missing and -f is not
            // purge_session. "-f purge_session" alone passes, while "-t x.txt -f usr_snpsht"
            // without -C reaches here. The message lists the required options and echoes what was
            // given, with null for each missing one.
            String req = "{-t:Snapshot File,"
                    + "-C:Application Configuration,-f:Function}";
            String optional = "";

            String provided = new StringBuffer().append(
                    "-t ").append(snapshotFile).append(
                    " -C ").append(applicationConfig).append(" -f ").append(sAction).toString();

            String[] msgArgs = { SnapshotConstants.MSG_CRLF, req,
                    optional, provided };
            String msg = MessageFormat.format(_resBundle.getString(
                    "app.parameter.invalid"), msgArgs);
            throw new InitializationException(msg);
        }

        try
        {
            // Joins the nested class name and the upper-cased function, e.g.
            // "blackboard.apps.snapshot.SnapshotApplication$Action:USR_SNPSHT", for
            // fromExternalString to look up. Any Throwable from the lookup, including one for an
            // unknown name, becomes an InitializationException that names the function.
            String strAction = Action.class.getName() + ":" + sAction;
            applicationAction = Action.fromExternalString(strAction);
        }
        catch (Throwable e)
        {
            String msg = MessageFormat.format(_resBundle.getString(
                    "app.action.invalid"), new String[] { sAction });
            throw new InitializationException(msg, e);
        }

        // The overrides below write into the object returned here, so they must come after this
        // call.
        _props = BbServiceManager.getConfigurationService()
               .getCustomProperties(applicationConfig, true);

        // The data source key given on the command line overrides the value
        // from the properties file.
        if(strDataSourceBatchUid != null && strDataSourceBatchUid.length()>0)
        {
            // An empty -d value is ignored, so the key from the properties file stays in force.
            _props.setProperty("data.source.key", strDataSourceBatchUid);
        }

        if(strDelimter != null && strDelimter.length()>0)
        {
        	// Writes the -m value under the key spelled exactly as data.delimeter; an empty value
        	// leaves the file's setting alone.
        	_props.setProperty("data.delimeter", strDelimter);
        }

        // init secure socket layer
        SSLInitialization.init();
    }

    /**
     * Application properties obtained from the properties file and/or
     * command line interface.
     *
     * @return Properties The application properties for this instance.
     *
     */
    public Properties getCustomProperties()
    {
        return _props;
    }

    /**
     * Bundle resources for internationalization support.
     *
     * @return BbResourceBundle The resource bundle for this application.
     *
     */
    public BbResourceBundle getResourceBundle()
    {
        return _resBundle;
    }

    /**
     * Execute the appropriate method based on the Action passed into the
     * application.  The execute method is responsible for allocating
     * the appropriate {@link ApplicationAuthority} and verifying
     * license authorization to perform the operation.
     * 
     * @returns ResultCode The result code from the execute operation.
     */
    public ResultCode execute() throws BbServiceException
    {
        // if not a copyinto operation go ahead and check the license
        if(applicationAction != Action.CRS_COPYINTO && 
                applicationAction != Action.ORG_COPYINTO)
        {
            // Both copy-into actions of the course and organization kinds skip this integration
            // license check. Every other action, XML_COPYINTO included, is checked before any file
            // is opened.
            BbServiceManager.getLicenseManager()
                    .assertIsLicensed("integration.apis");
        }
        
        // Set before the streams open, so abort can act from this point on.
        sCode = StatusCode.OPERATING;

        // get the input streams
        File fInvalid = null;
        try
        {
            // set dataFIS to point to the data input file
            dataFIS = new FileInputStream(new File(snapshotFile));
            // set invalidFOS to point to a new file for list of invalid records,
            // e.g. ./data/territory/territories.dat.invalid
            fInvalid = new File(snapshotFile + ".invalid"); 
            // The invalid-records file sits next to the input, so users.txt gives
            // users.txt.invalid. FileOutputStream truncates any earlier copy.
            invalidFOS = new FileOutputStream(fInvalid);
        }
        catch (FileNotFoundException e)
        {
            // A failed open is recorded on the current ResultCode rather than thrown, and
            // checkResultCode below reports it.
            rCode.setMessage(_resBundle.getString("stream.msg.io"));
            rCode.setError(e);
        }
        catch (IOException e)
        {
            rCode.setMessage(_resBundle.getString("stream.err.io"));
            rCode.setError(e);
        }
        // Closes the input stream if it did open, before checkResultCode throws a
        // BbServiceException carrying the stored message and cause.
        if (rCode.getError() != null) closeStream(dataFIS);
        checkResultCode();
        
        try
        {
            // The authority is handed this application, both streams and the action's Authority
            // operation. Its hasError result afterwards chooses between SUCCESS_WITH_ERRORS and
            // SUCCESS.
            _authority = new ApplicationAuthority(this, dataFIS, invalidFOS, applicationAction.getOperation());
            _authority.execute();
            
            if(_authority.hasError())
            {
                rCode = ResultCode.SUCCESS_WITH_ERRORS;
            }
            else
            {
                rCode = ResultCode.SUCCESS;
            }
        }
        catch (Throwable e)
        {
            // Catching Throwable lets the finally block close the streams, and checkResultCode
            // below then turns the stored cause into a BbServiceException.
            rCode.setMessage(_resBundle.getString("general.app.failure"));
            rCode.setError(e);
            // no need to rethrow, caller of this method checks resultCode
        }
        // NEED TO CLOSE INPUT STREAM BEFORE THROWING EXCEPTION
        finally
        {
            // Both streams are closed whatever happened. closeStream ignores null and logs close
            // failures instead of throwing them.
            closeStream(dataFIS);
            closeStream(invalidFOS);
        }

        // if abort was called, no need to continue
        if (sCode != StatusCode.OPERATING) {
            // Any status other than OPERATING means abort ran meanwhile. The current code is
            // returned without throwing, and the invalid file is kept.
            return rCode;
        }
        
        // Print the expected thread postmortem exceptions (IE: our threads
        // are originated through IO.out)
        System.out.println();

        // check result code for a thread error
        checkResultCode();
        // remove the invalid records file after a clean run
        if(rCode == ResultCode.SUCCESS)
        {
            try {
                // Only a plain SUCCESS deletes the .invalid file; with SUCCESS_WITH_ERRORS it
                // stays on disk. Any failure to delete is ignored.
                FileUtil.delete(fInvalid);
            } catch (Exception exc) {
                // swallow it
            } 
        }

        // OK, no exception here, set status to EXITED
        sCode = StatusCode.EXITED;
        // Reached only after a run without a stored error and without an abort.
        return rCode;
    }

    public ResultCode getResultCode()
    {
        return rCode;
    }

    public SnapshotApplication.Action getAction()
    {
        return applicationAction;
    }

    private void checkResultCode() throws BbServiceException
    {
        // Throws only when an error cause was stored; a message alone, with no cause, does not
        // trigger it.
        if (rCode.getError() != null)
            throw new BbServiceException(rCode.getMessage(), rCode.getError());
    }

    /**
     * Determine if the current operation is a remove.
     * 
     * @return bool True if the action is a remove.
     */
    private boolean canRemove()
    {
        // Returns true for each REMOVE action except XML_REMOVE, which is not in this list. Every
        // SNPSHT, MANUAL and COPYINTO action gives false.
        if ((applicationAction != Action.CRS_CATEGORY_MEM_REMOVE
                && applicationAction != Action.CRS_CATEGORY_REMOVE
                && applicationAction != Action.CRS_REMOVE
                && applicationAction != Action.ENR_REMOVE
                && applicationAction != Action.ORGMEM_REMOVE
                && applicationAction != Action.ORG_CATEGORY_MEM_REMOVE
                && applicationAction != Action.ORG_CATEGORY_REMOVE
                && applicationAction != Action.ORG_REMOVE
                && applicationAction != Action.STAFF_REMOVE
                && applicationAction != Action.USR_REMOVE
                && applicationAction != Action.INSTITUTION_ROLE_MEM_REMOVE))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public StatusCode getStatusCode()
    {
        return sCode;
    }

    public void abort()
    {
        // nothing to do if not executing
        if (sCode != StatusCode.OPERATING)
            return;

        // Switching to ABORTING first is what execute detects after the authority returns, so it
        // skips its final result checks.
        sCode = StatusCode.ABORTING;

        try
        {
            // A failure here is stored on the result code rather than thrown, because abort
            // declares no checked exception.
            _authority.releaseResources();
        }
        catch (Throwable e)
        {
            rCode.setMessage(_resBundle.getString("general.app.failure"));
            rCode.setError(e);
            // no need to rethrow, caller of this method checks resultCode
        }
        // NEED TO CLOSE INPUT STREAM BEFORE THROWING EXCEPTION
       finally
       {
           closeStream(dataFIS);
           closeStream(invalidFOS);
       }
       
       // Print the expected thread postmortem exceptions (IE: our threads
       // are originated through IO.out)
       System.out.println();
       // abort ends in EXITED, so a second abort call returns at the guard above.
       sCode = StatusCode.EXITED;
    }

    private void closeStream(OutputStream os)
    {
        if (os == null) return;
        try{
            // Flushes and then closes the stream. An IOException from either step is logged as a
            // warning and not rethrown.
            os.flush();
            os.close();
        }
        catch(IOException io){
            BbServiceManager.getLogService().logWarning(_resBundle.getString("stream.err.io"), io);
        }
    }

    private void closeStream(InputStream is)
    {
        if (is == null) return;
        try{
            // Same policy as the output overload: null is ignored and close failures are only
            // logged.
            is.close();
        }
        catch(IOException io){
            BbServiceManager.getLogService().logWarning(_resBundle.getString("stream.err.io"), io);
        }
    }

    /**
     * Constants that specify the application parsers and persisters for the
     * requested Action.
     *
     */
    public final static class Action extends BbEnum
    {

        /**
         * Each constant binds an upper-case function name, as given to -f, to a parser class, a
         * persister name and an Authority operation. SNPSHT constants use SNAPSHOT.
         */
        public static final Action CRS_SNPSHT = new Action("CRS_SNPSHT",
                CourseSiteDelimitedParser.class, "CourseSitePersister",
                Authority.Operation.SNAPSHOT);

        /**
         * Constants built without an operation, the MANUAL ones, get Authority.Operation.MANUAL
         * from the three-argument constructor.
         */
        public static final Action CRS_MANUAL = new Action("CRS_MANUAL",
                CourseSiteDelimitedParser.class, "CourseSitePersister");

        /**
         * REMOVE constants map to Authority.Operation.REMOVE. All of them except XML_REMOVE are
         * listed in canRemove.
         */
        public static final Action CRS_REMOVE = new Action("CRS_REMOVE",
                CourseSiteDelimitedParser.class, "CourseSitePersister",
                Authority.Operation.REMOVE);

        /**
         * COPYINTO constants map to CLONE. This one and ORG_COPYINTO are the two that execute
         * exempts from the license check.
         */
        public static final Action CRS_COPYINTO = new Action("CRS_COPYINTO",
                CourseSiteDelimitedParser.class, "CourseSitePersister",
                Authority.Operation.CLONE);

        public static final Action ORG_SNPSHT = new Action("ORG_SNPSHT",
                OrganizationDelimitedParser.class, "OrganizationPersister",
                Authority.Operation.SNAPSHOT);

        public static final Action ORG_MANUAL = new Action("ORG_MANUAL",
                OrganizationDelimitedParser.class, "OrganizationPersister");

        public static final Action ORG_REMOVE = new Action("ORG_REMOVE",
                OrganizationDelimitedParser.class, "OrganizationPersister",
                Authority.Operation.REMOVE);

        public static final Action ORG_COPYINTO = new Action("ORG_COPYINTO",
                OrganizationDelimitedParser.class, "OrganizationPersister",
                Authority.Operation.CLONE);

        public static final Action ENR_SNPSHT = new Action("ENR_SNPSHT",
                EnrollmentDelimitedParser.class, "EnrollmentPersister",
                Authority.Operation.SNAPSHOT);

        public static final Action ENR_MANUAL = new Action("ENR_MANUAL",
                EnrollmentDelimitedParser.class, "EnrollmentPersister");

        public static final Action ENR_REMOVE = new Action("ENR_REMOVE",
                EnrollmentDelimitedParser.class, "EnrollmentPersister",
                Authority.Operation.REMOVE);
        
        public static final Action USR_SNPSHT = new Action("USR_SNPSHT",
                PersonDelimitedParser.class, "PersonPersister",
                Authority.Operation.SNAPSHOT);

        public static final Action USR_MANUAL = new Action("USR_MANUAL",
                PersonDelimitedParser.class, "PersonPersister");

        public static final Action USR_REMOVE = new Action("USR_REMOVE",
                PersonDelimitedParser.class, "PersonPersister",
                Authority.Operation.REMOVE);

        public static final Action CRS_CATEGORY_MEM_SNPSHT = new Action(
                "CRS_CATEGORY_MEM_SNPSHT", CourseCategoryMembershipDelimitedParser.class,
                "CourseCategoryMembershipPersister",
                Authority.Operation.SNAPSHOT);

        public static final Action CRS_CATEGORY_MEM_MANUAL = new Action(
                "CRS_CATEGORY_MEM_MANUAL", CourseCategoryMembershipDelimitedParser.class,
                "CourseCategoryMembershipPersister");

        public static final Action CRS_CATEGORY_MEM_REMOVE = new Action(
                "CRS_CATEGORY_MEM_REMOVE", CourseCategoryMembershipDelimitedParser.class,
                "CourseCategoryMembershipPersister",
                Authority.Operation.REMOVE);

        public static final Action ORG_CATEGORY_MEM_SNPSHT = new Action(
                "ORG_CATEGORY_MEM_SNPSHT", OrganizationCategoryMembershipDelimitedParser.class,
                "OrganizationCategoryMembershipPersister",
                Authority.Operation.SNAPSHOT);

        public static final Action ORG_CATEGORY_MEM_MANUAL = new Action(
                "ORG_CATEGORY_MEM_MANUAL", OrganizationCategoryMembershipDelimitedParser.class,
                "OrganizationCategoryMembershipPersister");

        public static final Action ORG_CATEGORY_MEM_REMOVE = new Action(
                "ORG_CATEGORY_MEM_REMOVE", OrganizationCategoryMembershipDelimitedParser.class,
                "OrganizationCategoryMembershipPersister",
                Authority.Operation.REMOVE);

        public static final Action ORGMEM_SNPSHT = new Action("ORGMEM_SNPSHT",
                OrganizationMembershipDelimitedParser.class, "OrganizationMembershipPersister",
                Authority.Operation.SNAPSHOT);

        public static final Action ORGMEM_MANUAL = new Action("ORGMEM_MANUAL",
                OrganizationMembershipDelimitedParser.class, "OrganizationMembershipPersister");

        public static final Action ORGMEM_REMOVE = new Action("ORGMEM_REMOVE",
                OrganizationMembershipDelimitedParser.class, "OrganizationMembershipPersister",
                Authority.Operation.REMOVE);

        /**
         * XML constants pass a null persister name, so getPersisterImplementation returns null for
         * them.
         */
        public static final Action XML_SNPSHT = new Action("XML_SNPSHT",
                XmlParser.class, null,
                Authority.Operation.SNAPSHOT);

        public static final Action XML_REMOVE = new Action("XML_REMOVE",
                XmlParser.class, null,
                Authority.Operation.REMOVE);

        /**
         * No persister is specified for this operation.
         */
        public static final Action XML_MANUAL = new Action("XML_MANUAL",
                XmlParser.class, null);

        public static final Action XML_COPYINTO = new Action("XML_COPYINTO",
                XmlParser.class, null,
                Authority.Operation.CLONE);

        public static final Action STAFF_SNPSHT = new Action("STAFF_SNPSHT",
                StaffAssignmentDelimitedParser.class, "StaffAssignmentPersister",
                Authority.Operation.SNAPSHOT);

        public static final Action STAFF_MANUAL = new Action("STAFF_MANUAL",
                StaffAssignmentDelimitedParser.class, "StaffAssignmentPersister");

        public static final Action STAFF_REMOVE = new Action("STAFF_REMOVE",
                StaffAssignmentDelimitedParser.class, "StaffAssignmentPersister",
                Authority.Operation.REMOVE);

        public static final Action ORG_CATEGORY_SNPSHT = new Action(
                "ORG_CATEGORY_SNPSHT", OrganizationCategoryDelimitedParser.class,
                "OrganizationCategoryPersister", Authority.Operation.SNAPSHOT);

        public static final Action ORG_CATEGORY_MANUAL = new Action(
                "ORG_CATEGORY_MANUAL", OrganizationCategoryDelimitedParser.class,
                "OrganizationCategoryPersister");

        public static final Action ORG_CATEGORY_REMOVE = new Action(
                "ORG_CATEGORY_REMOVE", OrganizationCategoryDelimitedParser.class,
                "OrganizationCategoryPersister",
                Authority.Operation.REMOVE);

        public static final Action CRS_CATEGORY_SNPSHT = new Action(
                "CRS_CATEGORY_SNPSHT", CourseCategoryDelimitedParser.class,
                "CourseCategoryPersister", Authority.Operation.SNAPSHOT);

        public static final Action CRS_CATEGORY_MANUAL = new Action(
                "CRS_CATEGORY_MANUAL", CourseCategoryDelimitedParser.class,
                "CourseCategoryPersister");

        public static final Action CRS_CATEGORY_REMOVE = new Action(
                "CRS_CATEGORY_REMOVE", CourseCategoryDelimitedParser.class,
                "CourseCategoryPersister",
                Authority.Operation.REMOVE);


        public static final Action INSTITUTION_ROLE_MEM_SNPSHT = new Action(
                "INSTITUTION_ROLE_MEM_SNPSHT", PortalRoleMembershipDelimitedParser.class,
                "PortalRoleMembershipPersister",
                Authority.Operation.SNAPSHOT);
        
        public static final Action INSTITUTION_ROLE_MEM_MANUAL = new Action(
                "INSTITUTION_ROLE_MEM_MANUAL", PortalRoleMembershipDelimitedParser.class,
                "PortalRoleMembershipPersister");
        
        public static final Action INSTITUTION_ROLE_MEM_REMOVE = new Action(
                "INSTITUTION_ROLE_MEM_REMOVE", PortalRoleMembershipDelimitedParser.class,
                "PortalRoleMembershipPersister",
                Authority.Operation.REMOVE);



        /**
         * Parser class; getParserImplementation instantiates it on each call.
         */
        private Class _parser;

        /**
         * Name handed to the database persistence manager, or null for the XML constants.
         */
        private String _persisterType;
        
        /**
         * Operation that execute passes to ApplicationAuthority.
         */
        private Authority.Operation _operation;

        private Action(String enumFieldName, Class impl, String type)
        {
            super(enumFieldName);
            this._parser = impl;
            this._persisterType = type;
            // The default that makes each MANUAL constant's operation MANUAL.
            this._operation = Authority.Operation.MANUAL;
        }
        
        private Action(String enumFieldName, Class impl, String type, Authority.Operation operation)
        {
            super(enumFieldName);
            this._parser = impl;
            this._persisterType = type;
            this._operation = operation;
        }

        public IParser getParserImplementation() throws Exception
        {
            // Creates a new parser on each call through Class.newInstance, so the class needs an
            // accessible no-argument constructor. Any failure to instantiate surfaces as a checked
            // Exception.
            return (IParser) _parser.newInstance();
        }

        public SnapshotPersister getPersisterImplementation()
                throws PersistenceException
        {
            // Returns null without a lookup when no name was given. Otherwise the name is resolved
            // by the database persistence manager and cast.
            if (_persisterType == null) return null;
            return (SnapshotPersister)BbServiceManager
                    .getPersistenceService().getDbPersistenceManager()
                    .getPersister(_persisterType);
        }
        
        public Authority.Operation getOperation()
        {
            return _operation;
        }

        public static Action[] getValues()
        {
            // Casts BbEnum's values for this class to an Action array.
            return (Action[]) BbEnum.getValues(Action.class);
        }

        public static Action fromExternalString(String externalString)
                throws IllegalArgumentException
        {
            // Takes the class-name-colon-constant form that init builds. An unknown name reaches
            // init's catch as a Throwable.
            return (Action) BbEnum.fromExternalString(externalString,
                    Action.class);
        }
    }
}
