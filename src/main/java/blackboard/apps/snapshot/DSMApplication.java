/*
 * Command-line tool, run through the platform's Application interface, that manages data source
 * records (each keyed by a batch uid) and the admin objects loaded under them. init turns getopt
 * options into a DataSource template, one Action and an optional date filter, and fails with a
 * localized message when they are incomplete. execute then checks the license, fetches the
 * DataSource persister and loader, and calls delegateAction, which runs exactly one handler for
 * the chosen Action. Each handler either calls the persister and prints a success message, or
 * reads through the loader and prints a two-column table via displayRow. The handlers read the
 * fields that init sets (ds, calFilter, _resBundle), so init must complete before execute is
 * called.
 */
package blackboard.apps.snapshot;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.data.course.CourseSite;
import blackboard.admin.data.course.Enrollment;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.data.datasource.DataSourceObjectCount;
import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.data.user.Person;
import blackboard.admin.persist.datasource.DataSourceLoader;
import blackboard.admin.persist.datasource.DataSourcePersister;
import blackboard.apps.snapshot.config.SSLInitialization;
import blackboard.apps.snapshot.config.SnapshotConstants;
import blackboard.base.BbEnum;
import blackboard.base.BbList;
import blackboard.base.InitializationException;
import blackboard.data.ValidationException;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.Application;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.ResultCode;
import blackboard.platform.StatusCode;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.util.TimeFormat;

import gnu.getopt.Getopt;

import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Iterator;

//------------------------------------------------------------------------------
public class DSMApplication
	implements Application
	{
	//------------------------------------------------------------------------------
	private StatusCode sCode;
	/**
	 * Set in init from the -f option; delegateAction compares it by identity against the Action
	 * constants. It stays null when the -f value could not be parsed.
	 */
	private Action applicationAction;
	/**
	 * Starts as ResultCode.FAILURE and is what execute returns; only execute's catch block sets a
	 * message and an error on it, and checkResultCode throws as soon as an error is present.
	 */
	private ResultCode rCode = ResultCode.FAILURE;
	/**
	 * Loaded first in init so that every later error and success message, including the option
	 * errors, can be looked up by key.
	 */
	private BbResourceBundle _resBundle;
	/**
	 * Looked up in execute before dispatch; every create, modify, remove, purge and disable
	 * handler goes through it.
	 */
	private DataSourcePersister _dPersister;
	/**
	 * Looked up alongside the persister; only the list and count handlers read from it.
	 */
	private DataSourceLoader _dLoader;
	/**
	 * Optional date from -t, parsed with the pattern yyyy/MM/dd; it stays null when -t is absent
	 * and is passed unchanged to every purge and disable call.
	 */
	private Calendar calFilter;
	
	/**
	 * Character width of each column printed by displayRow; fixLength pads shorter text to it and
	 * cuts longer text at it.
	 */
	private final static int COL_WIDTH = 35;
	/**
	 * Template built in init from -b, -d and -r; listDataSources overwrites it with each record it
	 * prints.
	 */
	private DataSource ds;
	
	/**
	 * Bundle name passed to BundleManager.getBundle in init.
	 */
	public final static String RESOURCE_BUNDLE = "snapshot";
	/**
	 * Program name Getopt uses for its own messages, which are switched off below.
	 */
	public final static String PARSE_TAG = "DSMParse";
	
	//------------------------------------------------------------------------------
	public DSMApplication()
		{
		}
	
	//------------------------------------------------------------------------------
	public void init(ConfigurationService configService, String[] arguments) throws InitializationException
		{
		// Update the Status
		sCode = StatusCode.INITIALIZING;
		
		// load bundle
		try
			{
			// Any failure while finding the bundle is wrapped in an InitializationException with
			// an empty message, because no localized text is available yet.
			BundleManager bMgr = (BundleManager) BbServiceManager.lookupService( BundleManager.class );
			_resBundle = bMgr.getBundle( RESOURCE_BUNDLE );
    		}
		catch( Exception exc )
			{
			throw new InitializationException( "", exc );
			}
		
		// parse arguments
		Getopt opt = new Getopt( DSMApplication.PARSE_TAG, arguments, "b:d:r:t:f:" );
		// With error printing off, an unknown option or a missing argument produces no Getopt
		// output; getopt returns a marker character that no case below handles, so it is skipped.
		opt.setOpterr( false ); // Default to false - using custom error message
		int c;
		String sAction = null;
		String applicationConfig = null;
		String sDesc = null;
		String sCal = null;
		String sReplacementBatchUid = null;
		String sBatchUid = null;

		configService.getBbProperties();
		// Indexed by option character, so each option letter is handled once; for "-b A -b B" the
		// batch uid stays A.
		BitSet bs = new BitSet();
        while( ( c = opt.getopt() ) != -1 ) // while there are more opts.
			{
			// only the first occurrence of each option is used
			if ( bs.get( c ) )
				{
				continue;
				}
			bs.set( c );
			switch ( c )
				{
				case 'b':
					sBatchUid = opt.getOptarg();
					break;
                case 'd':
                     sDesc = opt.getOptarg();
                     break;
                case 'f':
                    sAction = opt.getOptarg();
                    // Upper-casing makes the value case-insensitive, so "-f purge_person" matches
                    // PURGE_PERSON.
                    if (sAction != null) sAction = sAction.toUpperCase();
                    break;
                case 'r':
                    sReplacementBatchUid = opt.getOptarg();
                    break;
                case 't':
                    sCal = opt.getOptarg();
                    break;
				}
			}
    
        IllegalArgumentException actionParseError = null;
        
        // Parse action
        try
            {
            // Builds the "<class name>:<constant name>" form that fromExternalString expects, e.g.
            // the nested class name followed by ":LIST". The exception is held, not thrown, so the
            // batch uid check below is reported first.
            applicationAction = Action.fromExternalString( Action.class.getName() + ":" + sAction );
            }
        catch( IllegalArgumentException exc )
            {
            // If parsing fails, applicationAction stays null, so the check below also demands -b;
            // a bad -f without -b therefore reports the parameter message instead of the action
            // message.
            actionParseError = exc;
            }
		
        // a batch uid is required unless listing or purging sessions
        if(sBatchUid == null && applicationAction != Action.LIST && applicationAction != Action.PURGE_SESSION)
            {
            // Usage text that fills the message placeholders: required options first, then the
            // optional ones on a new line.
            String req = "{-b:External Key,-f:Function}";
            String optional = SnapshotConstants.MSG_CRLF + "{-d:Description,-r:New External Key,-t:Calendar}";
            
            // Echoes what was given; string concatenation turns an absent option into the text
            // "null".
            String provided = "-b " + sBatchUid +
                " -f " + sAction +
                " -d " + sDesc +
                " -r " + sReplacementBatchUid +
                " -t " + sCal;
                
            // Fills placeholders {0} to {3} of the "app.parameter.invalid" pattern with a line
            // break, the required options, the optional options and the echo.
            Object[] args = new Object[]{ SnapshotConstants.MSG_CRLF, req, optional, provided };
            String msg = MessageFormat.format( _resBundle.getString( "app.parameter.invalid" ), args );
            throw new InitializationException( msg );
            }
        
        // For LIST and PURGE_SESSION the batch uid may be null here, since those handlers do not
        // use it.
        ds = new DataSource();
        ds.setBatchUid(sBatchUid);
        
        // set optional attributes if provided
        if(sDesc != null) ds.setDescription(sDesc);
        // Setters run only for supplied options, so an absent -d or -r leaves the DataSource's own
        // default.
        if(sReplacementBatchUid != null) ds.setReplacementBatchUid(sReplacementBatchUid);
        if(sCal != null)
            {
            // A value that does not match the year/month/day slash pattern yields null and stops
            // init with the "dsm.parsetime.invalid" message.
            calFilter = TimeFormat.stringToCalendar(sCal, "yyyy/MM/dd");
            if(calFilter == null)
                {
                // This check runs before the held action error, so a bad date is reported ahead of
                // a bad -f value.
                throw new InitializationException(_resBundle.getString("dsm.parsetime.invalid"));
                }
            }
        // Handle action parse errors
        if( actionParseError != null )
            {
            // The raw upper-cased -f value goes into the message; the original parse exception is
            // chained as the cause.
            Object[] args = new Object[]{ sAction };
            String msg = MessageFormat.format( _resBundle.getString( "app.action.invalid" ), args );
            throw new InitializationException( msg, actionParseError );
            }
        
        // initialize SSL settings
        SSLInitialization.init();
		}
	
	//------------------------------------------------------------------------------
	public StatusCode getStatusCode()
		{
		// Moves from INITIALIZING in init to OPERATING and then EXITED in execute; it stays
		// OPERATING if execute throws.
		return this.sCode;
		}
	
	//------------------------------------------------------------------------------
	public void abort()
		{
		// Only records the status; none of the handlers here read sCode, so an operation that is
		// already running still completes.
		this.sCode = StatusCode.ABORTING;
		}
	
	//------------------------------------------------------------------------------
	public ResultCode execute() throws BbServiceException
		{
		// Verify that the integration APIs are licensed before running
		BbServiceManager.getLicenseManager().assertIsLicensed( "integration.apis" );

		// System is operating
		sCode = StatusCode.OPERATING;
		
		// Check the prereq result - do not execute if failure
		checkResultCode();
		
		// Catches any Throwable. delegateAction already handles Exceptions thrown by the handlers,
		// so this block mainly sees failures while obtaining the persister or loader, and Errors.
		try
			{
			// grab the loader and persister
			_dPersister = (DataSourcePersister) BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("DataSourcePersister");
			// The persister and loader are fetched by name from the database persistence manager
			// and cast to their concrete types.
			_dLoader = (DataSourceLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("DataSourceLoader");
			
	        // delegate the action to the respective methods
            delegateAction();
			}
		catch( Throwable e )
			{
			// General failure
			rCode.setMessage( _resBundle.getString( "general.app.failure" ) );
			// Storing the error makes the second checkResultCode throw a BbServiceException
			// carrying this message and cause.
			rCode.setError( e );
			}
        
        // print a blank line in return output
        System.out.println();
		
		// Check the result code - throw exception if there is a failure
		checkResultCode();
		
		// System has exited
		sCode = StatusCode.EXITED;
		// Reached only when no error was recorded; the returned object is the field as
		// initialized, with no message or error added by this method.
		return rCode;
		}
    
    /**
     * Runs only the handler that matches applicationAction, comparing by identity because each
     * Action is a single shared instance. For a null action nothing runs, and only the trailing
     * blank line is printed.
     */
    public void delegateAction()
        {
        // A handler exception is logged as fatal and printed here, not rethrown, so execute
        // returns normally and no error is recorded on rCode.
        try
            {
            // delegate the action parsed from the arguments
            if(applicationAction == Action.LIST) listDataSources();
            else if(applicationAction == Action.CREATE) createDataSource();
            else if(applicationAction == Action.MODIFY) modifyDataSource();
            else if(applicationAction == Action.REMOVE) removeDataSource();
            else if(applicationAction == Action.DISABLE_ALL) disableAll();
            else if(applicationAction == Action.DISABLE_PERSON) disablePerson();
            else if(applicationAction == Action.DISABLE_GROUP) disableGroup();
            else if(applicationAction == Action.DISABLE_MEMBERSHIP) disableMembership();
            else if(applicationAction == Action.DISABLE_COURSE_CATEGORIES) disableCourseCategories();
            else if(applicationAction == Action.DISABLE_ORGANIZATION_CATEGORIES) disableOrganizationCategories();
            else if(applicationAction == Action.DISABLE_COURSE_CATEGORY_MEMBERSHIP) disableCourseCategoryMembership();
            else if(applicationAction == Action.DISABLE_ORGANIZATION_CATEGORY_MEMBERSHIP) disableOrganizationCategoryMembership();
            else if(applicationAction == Action.DISABLE_INSTITUTION_ROLE_MEMBERSHIP) disablePortalRoleMembership();
            else if(applicationAction == Action.PURGE_ALL) purgeAll();
            else if(applicationAction == Action.PURGE_PERSON) purgePerson();
            else if(applicationAction == Action.PURGE_GROUP) purgeGroup();
            else if(applicationAction == Action.PURGE_MEMBERSHIP) purgeMembership();
            else if(applicationAction == Action.PURGE_COURSE_CATEGORIES) purgeCourseCategories();
            else if(applicationAction == Action.PURGE_ORGANIZATION_CATEGORIES) purgeOrganizationCategories();
            else if(applicationAction == Action.PURGE_COURSE_CATEGORY_MEMBERSHIP) purgeCourseCategoryMembership();
            else if(applicationAction == Action.PURGE_ORGANIZATION_CATEGORY_MEMBERSHIP) purgeOrganizationCategoryMembership();
            else if(applicationAction == Action.PURGE_INSTITUTION_ROLE_MEMBERSHIP) purgePortalRoleMembership();
            else if(applicationAction == Action.PURGE_SESSION) purgeSession();
            else if(applicationAction == Action.COUNTS_ALL) listObjectCounts(null);
            else if(applicationAction == Action.COUNTS_DISABLED) listObjectCounts(IAdminObject.RowStatus.DISABLED);
            else if(applicationAction == Action.COUNTS_ENABLED) listObjectCounts(IAdminObject.RowStatus.ENABLED);
            }
        catch( Exception exc )
            {
            // The pattern takes no arguments, but it still goes through MessageFormat so that
            // quoting in the bundle text is processed the same way as in the other messages.
            Object[] args = new Object[]{};
            String msg = MessageFormat.format( _resBundle.getString( "dsm.general.failure" ), args );
            BbServiceManager.getLogService().logFatal( msg, exc );
            displayError( msg );
            }
		// Printed on both success and failure, after the handler's output.
		System.out.println();
        }
	
	//------------------------------------------------------------------------------
	private void checkResultCode() throws BbServiceException
		{
		// A non-null error means execute's catch block ran; the first call in execute finds none,
		// because nothing has set one yet.
		if( rCode.getError() != null )
			{
			// Errors encountered will be contained in the ResultCode object
			throw new BbServiceException( rCode.getMessage(), rCode.getError() );
			}
		}
    
    //------------------------------------------------------------------------------
	private void createDataSource() throws PersistenceException, ConnectionNotAvailableException, ValidationException
		{
        // The success message is printed only after create returns; if create throws, the
        // exception reaches delegateAction's catch and no success line appears.
        _dPersister.create(ds);
        // A missing description is shown as an empty string rather than "null" in the message.
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.creation.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void modifyDataSource() throws PersistenceException, ConnectionNotAvailableException, ValidationException
		{
        // The arguments are taken from ds before modify, and the DataSource's toString output is
        // printed before the change is written.
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        System.out.println(ds);
        _dPersister.modify(ds);
        String msg = MessageFormat.format( _resBundle.getString( "dsm.modify.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void removeDataSource() throws PersistenceException, ConnectionNotAvailableException
		{
        // Removal uses only the batch uid; the description placeholder is filled with an empty
        // string.
        _dPersister.removeByBatchUid(ds.getBatchUid());
        Object[] args = new Object[]{ds.getBatchUid(), ""};        
        String msg = MessageFormat.format( _resBundle.getString( "dsm.remove.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void purgeSession() throws PersistenceException, ConnectionNotAvailableException
		{
        // Purges snapshot sessions without a batch uid, which is why PURGE_SESSION is exempt from
        // the -b requirement in init.
        _dPersister.purgeSnapshotSessions();
        String msg = _resBundle.getString( "dsm.purge.sessions.success" );
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void purgeAll() throws PersistenceException, ConnectionNotAvailableException
		{
        // Purges admin objects of every data type for this batch uid, passing calFilter through to
        // the persister.
        _dPersister.purgeAllAdminObjects(ds.getBatchUid(), calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.purgeall.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void purgePerson() throws PersistenceException, ConnectionNotAvailableException
		{
        // Each single-type purge calls the persister with the batch uid, one DATA_TYPE constant
        // (Person here) and calFilter, then prints its own message with the batch uid and
        // description.
        _dPersister.purgeAdminObjectsByDataType(ds.getBatchUid(), Person.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.purgeperson.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void purgeMembership() throws PersistenceException, ConnectionNotAvailableException
        {
        // The membership purge uses the Enrollment data type.
        _dPersister.purgeAdminObjectsByDataType(ds.getBatchUid(), Enrollment.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.purgemembership.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void purgeGroup() throws PersistenceException, ConnectionNotAvailableException
        {
        // The group purge uses the CourseSite data type.
        _dPersister.purgeAdminObjectsByDataType(ds.getBatchUid(), CourseSite.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.purgegroup.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void purgeCourseCategories() throws PersistenceException, ConnectionNotAvailableException
        {
        // Course categories are purged through the CourseCategory data type.
        _dPersister.purgeAdminObjectsByDataType(ds.getBatchUid(), CourseCategory.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.purgecategory.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void purgeOrganizationCategories() throws PersistenceException, ConnectionNotAvailableException
        {
        // Organization categories use the same message key as course categories, so both print the
        // same success text.
        _dPersister.purgeAdminObjectsByDataType(ds.getBatchUid(), OrganizationCategory.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.purgecategory.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void purgeCourseCategoryMembership() throws PersistenceException, ConnectionNotAvailableException
        {
        // Course category memberships use the CourseCategoryMembership data type.
        _dPersister.purgeAdminObjectsByDataType(ds.getBatchUid(), CourseCategoryMembership.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.purgecategorymembership.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void purgeOrganizationCategoryMembership() throws PersistenceException, ConnectionNotAvailableException
        {
        // Shares the message key of the course category membership purge.
        _dPersister.purgeAdminObjectsByDataType(ds.getBatchUid(), OrganizationCategoryMembership.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.purgecategorymembership.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void purgePortalRoleMembership() throws PersistenceException, ConnectionNotAvailableException
        {
        // Institution role memberships are purged through the PortalRoleMembership data type.
        _dPersister.purgeAdminObjectsByDataType(ds.getBatchUid(), PortalRoleMembership.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.purgeportalrolemembership.success" ), args);
        System.out.println(msg);
        }
	
	//----------------
    private void disableAll() throws PersistenceException, ConnectionNotAvailableException
		{
        // Disables admin objects of every data type for this batch uid, passing calFilter through
        // to the persister.
        _dPersister.disableAllAdminObjects(ds.getBatchUid(), calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.disableall.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void disablePerson() throws PersistenceException, ConnectionNotAvailableException
		{
        // Each single-type disable calls the persister with the batch uid, one DATA_TYPE constant
        // (Person here) and calFilter, then prints its own message.
        _dPersister.disableAdminObjectsByDataType(ds.getBatchUid(), Person.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.disableperson.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void disableMembership() throws PersistenceException, ConnectionNotAvailableException
        {
        // The membership disable uses the Enrollment data type.
        _dPersister.disableAdminObjectsByDataType(ds.getBatchUid(), Enrollment.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.disablemembership.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void disableGroup() throws PersistenceException, ConnectionNotAvailableException
        {
        // The group disable uses the CourseSite data type.
        _dPersister.disableAdminObjectsByDataType(ds.getBatchUid(), CourseSite.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.disablegroup.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void disableCourseCategories() throws PersistenceException, ConnectionNotAvailableException
        {
        // Course categories are disabled through the CourseCategory data type.
        _dPersister.disableAdminObjectsByDataType(ds.getBatchUid(), CourseCategory.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.disablecategory.success" ), args);
        System.out.println(msg);
        }

    //------------------------------------------------------------------------------
	private void disableOrganizationCategories() throws PersistenceException, ConnectionNotAvailableException
        {
        // Shares the message key of the course category disable.
        _dPersister.disableAdminObjectsByDataType(ds.getBatchUid(), OrganizationCategory.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.disablecategory.success" ), args);
        System.out.println(msg);
        }

    //------------------------------------------------------------------------------
	private void disableCourseCategoryMembership() throws PersistenceException, ConnectionNotAvailableException
        {
        // Course category memberships use the CourseCategoryMembership data type.
        _dPersister.disableAdminObjectsByDataType(ds.getBatchUid(), CourseCategoryMembership.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.disablecategorymembership.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void disableOrganizationCategoryMembership() throws PersistenceException, ConnectionNotAvailableException
        {
        // Shares the message key of the course category membership disable.
        _dPersister.disableAdminObjectsByDataType(ds.getBatchUid(), OrganizationCategoryMembership.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.disablecategorymembership.success" ), args);
        System.out.println(msg);
        }
    
    //------------------------------------------------------------------------------
	private void disablePortalRoleMembership() throws PersistenceException, ConnectionNotAvailableException
        {
        // Institution role memberships are disabled through the PortalRoleMembership data type.
        _dPersister.disableAdminObjectsByDataType(ds.getBatchUid(), PortalRoleMembership.DATA_TYPE, calFilter);
        String desc = ds.getDescription() == null ? "" : ds.getDescription();
        Object[] args = new Object[]{ds.getBatchUid(), desc};
        String msg = MessageFormat.format( _resBundle.getString( "dsm.disableportalrolemembership.success" ), args);
        System.out.println(msg);
        }
	
    //------------------------------------------------------------------------------
	private void listDataSources() throws PersistenceException, ConnectionNotAvailableException
		{
        // Loads every data source. The header and dash rows are printed even when the list is
        // empty.
        BbList dList = _dLoader.loadAll();
        Iterator iter = dList.iterator();
        displayRow(_resBundle.getString( "dsm.datasourcekey.header" ),_resBundle.getString( "dsm.description.header" ));
        // display fixed line of dashes - hardcoded
        displayRow("---------------", "-----------");
        
        while(iter.hasNext())
            {
            // Reuses the ds field as the loop variable, so after listing it holds the last record
            // printed, or the init template when no records were loaded.
            ds = (DataSource) iter.next();
            String desc = ds.getDescription() == null ? "" : ds.getDescription();            
            displayRow(ds.getBatchUid(), desc);
            }
        }
        
    //------------------------------------------------------------------------------
	private void listObjectCounts(IAdminObject.RowStatus status) throws PersistenceException, ConnectionNotAvailableException, KeyNotFoundException
		{
        // Counts admin objects for the -b batch uid. COUNTS_ALL passes null here, while the other
        // two count actions pass ENABLED or DISABLED.
        BbList bList = _dLoader.loadAllAdminObjectCounts(ds.getBatchUid(), status);
        displayRow(_resBundle.getString( "dsm.entity.header" ),_resBundle.getString( "dsm.count.header" ));
        // display fixed line of dashes - hardcoded
        displayRow("---------------", "-----------");
        
        Iterator iter = bList.iterator();
        while(iter.hasNext())
            {
            DataSourceObjectCount dCount = (DataSourceObjectCount)iter.next();
            // Each table name is turned into a readable label by DsmNameMap, and the count is
            // printed as decimal text.
            displayRow(DsmNameMap.getMappedName(dCount.getObjectDataTable()), String.valueOf(dCount.getObjectCount()));
            }
        }
    
    // displays a formatted row of output
    //------------------------------------------------------------------------------
	private void displayRow(String left, String right)
		{
        // Null cells become empty; if both cells are empty, the loop below never runs and no row
        // is printed.
        if(left == null) left = "";
        if(right == null) right = "";
        String leftRest, rightRest;
		// Wraps long cells over several lines: each pass prints up to COL_WIDTH characters of each
		// side and carries the rest. For a 50-character left cell and a 10-character right cell,
		// the first line shows 35 left characters plus "-" and the right text padded to 35; the
		// second line shows the last 15 left characters padded and a blank right cell.
		while( left.length() > 0 || right.length() > 0 )
			{
			// trim down left and right strings
			leftRest = left.length() > COL_WIDTH ? left.substring( COL_WIDTH ) : "";
			rightRest = right.length() > COL_WIDTH ? right.substring( COL_WIDTH ) : "";
			// The two cells are separated by two spaces.
			System.out.println( fixLength( left, COL_WIDTH ) + "  " + fixLength( right, COL_WIDTH ) );
			left = leftRest;
			right = rightRest;
			}
		}
	
	// Pad the passed text with spaces to meet the length, or cut it and mark the break with a dash
    //------------------------------------------------------------------------------
	private String fixLength( String text, int len )
		{
		// Text longer than len characters is cut to len, and a dash marks the cut unless the kept
		// part ends in a space. Such a cell is len + 1 wide, e.g. 40 characters become the first
		// 35 plus "-", 36 in all.
		if( text.length() > len )
			{
			text = text.substring(0, len );
			
			if( !text.endsWith( " " ) )
				{
				text += "-";
				}
			return text;
			}
            
		// Shorter text is right-padded with spaces to exactly len characters; for example, "abc"
		// with len 35 gets 32 spaces.
		int val = len - text.length();
		String rStr = new String( text );
		for( int i = 0; i < val; i++ )
			{
			rStr += " ";
			}
		return rStr;
		}
    
    //------------------------------------------------------------------------------
    private void displayError(String message)
        {
        // The message goes to standard output, followed by a blank line, and is then logged at
        // error level.
        System.out.println(message);
        System.out.println();
        BbServiceManager.getLogService().logError(message);
        }
	
    //------------------------------------------------------------------------------
	private static class DsmNameMap
		{
		/**
		 * Maps the table names reported with the object counts to readable labels. Each *_IN value
		 * is compared case-insensitively, and the matching *_OUT label is returned.
		 */
		private static final String COURSE_IN = "course_main";
		private static final String COURSE_OUT = "course(s)/organization(s)";
		private static final String MEMBERSHIP_IN = "course_users";
		private static final String MEMBERSHIP_OUT = "course/organization memberships";
		private static final String CRS_CATEGORY_IN = "gateway_categories";
		private static final String CRS_CATEGORY_OUT = "course categories";
		private static final String ORG_CATEGORY_IN = "community_categories";
		private static final String ORG_CATEGORY_OUT = "organization categories";
		private static final String CRS_CATEGORY_MEMBERSHIP_IN = "gateway_course_categories";
		private static final String CRS_CATEGORY_MEMBERSHIP_OUT = "course category memberships";
		private static final String ORG_CATEGORY_MEMBERSHIP_IN = "community_course_categories";
		private static final String ORG_CATEGORY_MEMBERSHIP_OUT = "organization category memberships";
		private static final String INSTITUTION_ROLE_MEMBERSHIP_IN = "user_roles";
		private static final String INSTITUTION_ROLE_MEMBERSHIP_OUT = "institution role memberships";
		
		//------------------------------------------------------------------------------
		public static String getMappedName( String val )
			{
			// Tests each known table name in turn; val must not be null, because equalsIgnoreCase
			// is called on it.
			if( val.equalsIgnoreCase( COURSE_IN ) )
				{
				return COURSE_OUT;
				}
			else if( val.equalsIgnoreCase( MEMBERSHIP_IN ) )
				{
				return MEMBERSHIP_OUT;
				}
			else if( val.equalsIgnoreCase( CRS_CATEGORY_IN ) )
				{
				return CRS_CATEGORY_OUT;
				}
			else if( val.equalsIgnoreCase( ORG_CATEGORY_IN ) )
				{
				return ORG_CATEGORY_OUT;
				}
			else if( val.equalsIgnoreCase( CRS_CATEGORY_MEMBERSHIP_IN ) )
				{
				return CRS_CATEGORY_MEMBERSHIP_OUT;
				}
			else if( val.equalsIgnoreCase( ORG_CATEGORY_MEMBERSHIP_IN ) )
				{
				return ORG_CATEGORY_MEMBERSHIP_OUT;
				}
			else if( val.equalsIgnoreCase( INSTITUTION_ROLE_MEMBERSHIP_IN ) )
				{
				return INSTITUTION_ROLE_MEMBERSHIP_OUT;
				}
			
			// An unknown table name is printed as given.
			return val;
			}
		}
		
	/**
	 * Class used for multi-ton pattern.  Each instance names one function
	 * the application can perform.
	 */
	public final static class Action extends BbEnum
		{
        /**
         * Each constant's name string equals its field name, which is the part after the colon
         * that fromExternalString matches; the -f option values are these names.
         */
        public final static Action LIST = new Action("LIST");
        public final static Action CREATE = new Action("CREATE");
        public final static Action REMOVE = new Action("REMOVE");
        public final static Action MODIFY = new Action("MODIFY");
        
        public final static Action COUNTS_ALL = new Action("COUNTS_ALL");
        public final static Action COUNTS_DISABLED = new Action("COUNTS_DISABLED");
        public final static Action COUNTS_ENABLED = new Action("COUNTS_ENABLED");
        
        public final static Action DISABLE_ALL = new Action("DISABLE_ALL");
        public final static Action DISABLE_PERSON = new Action("DISABLE_PERSON");
        public final static Action DISABLE_GROUP = new Action("DISABLE_GROUP");
        public final static Action DISABLE_MEMBERSHIP = new Action("DISABLE_MEMBERSHIP");
        public final static Action DISABLE_COURSE_CATEGORIES = new Action("DISABLE_COURSE_CATEGORIES");
        public final static Action DISABLE_ORGANIZATION_CATEGORIES = new Action("DISABLE_ORGANIZATION_CATEGORIES");
        public final static Action DISABLE_COURSE_CATEGORY_MEMBERSHIP = new Action("DISABLE_COURSE_CATEGORY_MEMBERSHIP");
        public final static Action DISABLE_ORGANIZATION_CATEGORY_MEMBERSHIP = new Action("DISABLE_ORGANIZATION_CATEGORY_MEMBERSHIP");
        public final static Action DISABLE_INSTITUTION_ROLE_MEMBERSHIP = new Action("DISABLE_INSTITUTION_ROLE_MEMBERSHIP");
        
        public final static Action PURGE_ALL = new Action("PURGE_ALL");
        public final static Action PURGE_PERSON = new Action("PURGE_PERSON");
        public final static Action PURGE_GROUP = new Action("PURGE_GROUP");
        public final static Action PURGE_MEMBERSHIP = new Action("PURGE_MEMBERSHIP");
        public final static Action PURGE_COURSE_CATEGORIES = new Action("PURGE_COURSE_CATEGORIES");
        public final static Action PURGE_COURSE_CATEGORY_MEMBERSHIP = new Action("PURGE_COURSE_CATEGORY_MEMBERSHIP");
        public final static Action PURGE_ORGANIZATION_CATEGORIES = new Action("PURGE_ORGANIZATION_CATEGORIES");
        public final static Action PURGE_ORGANIZATION_CATEGORY_MEMBERSHIP = new Action("PURGE_ORGANIZATION_CATEGORY_MEMBERSHIP");
        public final static Action PURGE_INSTITUTION_ROLE_MEMBERSHIP = new Action("PURGE_INSTITUTION_ROLE_MEMBERSHIP");
        
        public final static Action PURGE_SESSION = new Action("PURGE_SESSION");
		/**
		 * Constructs a new Action.
		 * 
		 * @param enumFieldName
		 *			The name of the field that was used to reference this object.
		 */
		private Action( String enumFieldName )
			{
			super( enumFieldName );
			}
			
		/**
		 * Retrieve an array of values defined for this enum type.
		 */
		public static Action[] getValues()
			{
			// Casts the BbEnum lookup result to this class's array type.
			return (Action[]) BbEnum.getValues( Action.class );
			}
			
		/**
		 * Returns the Action associated with the name of the Action, typically
		 * represented by a static, final field.
		 * 
		 * @param externalString
		 * 			Must be in the form '&lt;Action class name&gt;:&lt;name of the declared Action&gt;'
		 * @return
		 * 			The <code>Action</code> associated with the provided name.
		 * @throws IllegalArgumentException
		 *			Indicates that an error occurred reading the string.
		 * @see blackboard.base.BbEnum#fromExternalString(java.lang.String)
		 */
		public static Action fromExternalString( String externalString )
			throws IllegalArgumentException
			{
			// Casts the BbEnum result; a name that matches no constant ends in the
			// IllegalArgumentException that init catches.
			return (Action) BbEnum.fromExternalString( externalString, Action.class );
			}
		}
	}
