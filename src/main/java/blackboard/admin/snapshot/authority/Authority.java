package blackboard.admin.snapshot.authority;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.data.course.AdminCourse;
import blackboard.admin.data.course.CourseSite;
import blackboard.admin.data.course.Enrollment;
import blackboard.admin.data.course.Organization;
import blackboard.admin.data.course.OrganizationMembership;
import blackboard.admin.data.course.StaffAssignment;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.data.user.Person;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.CourseSiteLoader;
import blackboard.admin.persist.course.CourseSitePersister;
import blackboard.admin.persist.course.OrganizationPersister;
import blackboard.admin.persist.datasource.DataSourceLoader;
import blackboard.admin.snapshot.SnapshotException;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.admin.snapshot.config.MsgConstants;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.admin.snapshot.persist.impl.RemoteResults;
import blackboard.admin.snapshot.serialize.IParser;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.base.BbEnum;
import blackboard.base.BbList;
import blackboard.base.InitializationException;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.StatusCode;
import blackboard.platform.log.LogService;
import blackboard.util.ThreadContextManager;
import blackboard.util.UuidFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class implements administrative object aggregation, commit and rollback. 
 *
 */

public abstract class Authority 
{
	private static ThreadContextManager _threadContext = new ThreadContextManager(true);
	private OutputStream _logStream;
	protected IParser _parser;
    protected long _lCount;
    protected long _lSuccessCount;
    private long _lMaxErrorCount;
    protected long _lErrorCount;
    protected long _lWarningCount;
	protected String _strSessionId;
    protected long _lStart;
    private String _stdOutMessage = "";
    private DataSource _dataSrc;
    private DataSource _membershipDataSrc;
    protected SnapshotPersister _activePersister;
    private ConfigurationManager _cfgMgr;
    private StatusCode _sCode;
    protected BbList _list;
    protected InputStream _in;
    private Operation _operation;
    private BitSet _bSet;
    
    /**
     * These values are both bit positions in _bSet and case labels in getPersister, so the two
     * must stay in step.
     */
    private static final int PERSON = 0;
    private static final int COURSE = 1;
    private static final int STAFF = 2;
    private static final int ENROLLMENT = 3;
    private static final int ORG_MEM = 4;
    private static final int CRS_CATEGORY = 5;
    private static final int ORG_CATEGORY = 6;
    private static final int CRS_CAT_MEM = 7;
    private static final int ORG_CAT_MEM = 8;
    private static final int PORTAL_ROLE_MEM = 9;
    
    /**
     * Batch uid used only as the fallback data source for CLONE.
     */
    private static final String BB_DEFAULT_DATASOURCE = "SYSTEM";

	/**
	 * Constructor that loads the configured data sources and attaches the settings to the thread context.
	 * 
	 * @param settings properties used for configuration
	 * @param persist snapshot persister. May be null if snapshot is not requested
	 * @param parser execution engine for enabling autonomous instances to declaratively
	 * dispatch remote object persistence requests
	 * @param in stream used for reading input stream
	 * @param errorLog stream used for logging errors
	 * @param operation requested operation
	 * @exception InitializationException if unable to initialize underlying components
	 */
	protected Authority(Properties settings, SnapshotPersister persist, IParser parser,
						InputStream in, OutputStream errorLog, Operation operation) throws InitializationException
	{
        if ( settings == null )
        {
            settings = new Properties();
        }
        //merge the system properties into the settings
        settings.putAll(System.getProperties());

		this._bSet = new BitSet(9);
    	this._sCode = StatusCode.INITIALIZING;
    	this._logStream = errorLog;
        this._in = in;

        this._cfgMgr = ConfigurationManager.getInstance(settings);
        this._lStart = System.currentTimeMillis();
        this._logService = (LogService)BbServiceManager.safeLookupService( Authority.logServiceClass == null ? Authority.logServiceClass = classForName("blackboard.platform.log.LogService") : Authority.logServiceClass );
    	this._lMaxErrorCount =  this._cfgMgr.getNumericSetting("max.error.count");
    	
		this._activePersister = persist;
		DataSourceLoader dLoader = null;
		try 
		{
			String dKey = this._cfgMgr.getSetting("data.source.key");
			dLoader =
				(DataSourceLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("DataSourceLoader");
			this._parser = parser;
			this._dataSrc = dLoader.loadByBatchUid(dKey);
                        // The membership data source stays null when this key is absent or empty.
                        dKey = this._cfgMgr.getSetting("membership.datasource.key");
                        if (dKey != null && dKey.length() > 0)
                        {
                    	    this._membershipDataSrc = dLoader.loadByBatchUid(dKey);
                        }
		} 
		catch (Exception exc) 
		{
		    // Only CLONE tolerates an unloadable data source, and it falls back to the SYSTEM
		    // batch uid. If the loader lookup itself failed, dLoader is null, and the nested catch
		    // turns the resulting exception into the same InitializationException.
		    if ( operation != Operation.CLONE )
		    {
			    this._sCode = StatusCode.ABORTING;
				throw new InitializationException(this._cfgMgr.getLocaleExceptionMessage("controller.init.failure"), 
										exc);
		    }
		    else
		    {
		        try
		        {
			    	this._dataSrc = dLoader.loadByBatchUid(BB_DEFAULT_DATASOURCE);
		        }
		        catch(Exception nest)
		        {
				this._sCode = StatusCode.ABORTING;
				throw new InitializationException(this._cfgMgr.getLocaleExceptionMessage("controller.init.failure"), 
										nest);		        
		        }
		    }
		}
		this._list = new BbList();
		this._operation = operation;
		
                //attach the settings to the current thread context
	        Authority._threadContext.attachThreadContext(settings);
	    this._strSessionId =  UuidFactory.createUuid();
	}
	
	/**
	 * The snapshot configuration properties passed to the constructor are attached<br>
	 * to the thread context of the thread from which it was originated.<p>
	 * @return properties attached to the the thread context of the thread from<br> 
	 * which this method is invoked, return an empty properties collection if<br>
	 * none are attached
	 */
	public static Properties getSettings() {
		Properties props = (Properties) Authority._threadContext
				.getThreadContext();
		if (props == null) {
			props = new Properties();
		}
		return props;
	}
	
	/**
	 * Constructor that neither loads data sources nor attaches the settings to the thread context.
	 * 
	 * @param settings
	 * @param persist
	 * @param parser
	 * @param in
	 * @param operation
	 */
	protected Authority(Properties settings, SnapshotPersister persist, IParser parser,
						InputStream in, Operation operation) 
	{

		if ( settings == null )
    	{
    		settings = new Properties();
    	}

		settings.putAll(System.getProperties());
		this._bSet = new BitSet(5);
    	this._sCode = StatusCode.INITIALIZING;
    	this._logStream = null;
        this._in = in;    	
        this._cfgMgr = ConfigurationManager.getInstance(settings);
        
        this._lStart = System.currentTimeMillis();
        this._logService = (LogService)BbServiceManager.safeLookupService( Authority.logServiceClass == null ? Authority.logServiceClass = classForName("blackboard.platform.log.LogService") : Authority.logServiceClass );
    	this._lMaxErrorCount =  this._cfgMgr.getNumericSetting("max.error.count");
    	
		this._activePersister = persist;
		this._parser = parser;
		this._list = new BbList();
		this._operation = operation;

		this._strSessionId =  UuidFactory.createUuid();
	}
	
	
    
    /**
    * Retrieves the snapshot configuration manager.
    * @return the snapshot <code>ConfigurationManager</code> object.
    */
	public ConfigurationManager getConfigurationManager()
	{
		return this._cfgMgr;
	}


	
    /**
    * Retrieves the configured operation.
    * @return the <code>Operation</code> value associated to this controller.
    */   
    public Operation getOperation()
    {
    	return this._operation;
    }    
    
	
    /**
    * Performs snapshot sychronization by delegating administrative object persistence via the <code>SnapshotPersister</code>
    * associated to this <code>Authority</code> instance. Initializes a session, converts native Snapshot SIS format<br>
    * to in-memory administrative objects then commits the persistence requests through the underlying API. 
    * @throws <code>PersistenceException</code> if unable to instantiate or save framework components during persistence. 
    * @see SnapshotPersister    
    * @see PersistenceException    
    */	
	public void execute() throws SnapshotException, PersistenceException
	{
        this._sCode = StatusCode.OPERATING;
        try
        {
            if ( this._activePersister != null && this.getOperation() == Operation.SNAPSHOT )
            {
            	stdOutWriteMessage( this._cfgMgr.getLocaleExceptionMessage("snapshot.session.initialization.start") );
            	this._activePersister.createSession(this._dataSrc.getBatchUid(), this._strSessionId );
            	stdOutWriteMessage( this._cfgMgr.getLocaleExceptionMessage("snapshot.session.initialization.end") );            	
            }
			this._parser.init(this, this._in);
            this._parser.execute();
        }
        finally
        {
        	releaseResources();
        }
    	this._sCode = StatusCode.EXITED;
	}
	
    
    /**
    * Defines this object's internal status.
    * @param arg new status for this object.
    */
    public void setStatus(StatusCode arg)
    {
    	this._sCode = arg;
    }
        

    /**
    * Returns a value indicating this object's current status.
    * @return status of this object.
    */
    public StatusCode getStatus()
    {
    	return this._sCode;
    }    
    

    /**
    * Increments the success count.
    * @param val amount to increase successful <code>AdminObject</code> instances.
    */  
    public void incrementSuccessCount(int val)
    {
    	this._lSuccessCount += val;
    }
    
    
    /**
    * Writes a string value to the configured error stream. 
    * @param text string to write to error stream.
    */
	public void writeToErrorStream(String text)
	{
		try
		{
				this._logStream.write(text.getBytes());
		}
		catch (Exception exc)
		{
			//silent exception
		}
	}
	

    /**
    * Writes text directly to std out in a manner that <br>
    * does not create line feed characters. 
    * @param msg text to write to std out.
    */
    public void stdOutWriteMessage( String msg )
    {
    	flushMessageBuffer(msg.length() < this._stdOutMessage.length() );
    	this._stdOutMessage = msg;
    	System.out.print(this._stdOutMessage);
    }

    
    /**
    * Counts a processed entity unless <code>bIncrementCount</code> is set, and reports<br>
    * the count on the first entity, every multiple of ten, or when <code>bIncrementCount</code> is set.
    * @param bIncrementCount true to report the current count without counting.
    */
    public void stdOutLogCount( boolean bIncrementCount )
    {
        if ( ! bIncrementCount )
        {
            ++this._lCount;
        }
    	String val = String.valueOf(this._lCount);
    	if ( val.equals("1") || val.endsWith("0") || bIncrementCount )
    	{
        	stdOutWriteMessage( val + " " +  this._cfgMgr.getLocaleExceptionMessage("status.entity.processed") );
    	}
    }
	/**
	 * Logs a warning via the <code>LogService</code>.
	 * @param msg custom message to write to std out.
	 * @param exc <code>Exception</code> that caused the warning.
	 * @see LogService
	 */
	public void logWarning(String msg, Exception exc) 
	{
    	// The warning is counted even when the verbosity level suppresses its output.
    	++this._lWarningCount;
        if ( this._logService.getVerbosityLevel().getLevelAsInt() < LogService.Verbosity.WARNING.getLevelAsInt() ) {
            return;
        }
    	if (  this._cfgMgr.getSetting("log.stdout").equalsIgnoreCase("y")  )
    	{
    		stdOutLogWarning(msg,exc);
    	}
        this._logService.logWarning(this._cfgMgr.getLocaleExceptionMessage("warning.log.header"), exc);
	}

	
    
	/**
	 * Logs an error to the error stream and via the <code>LogService</code>.
	 * @param msg custom message to write to error log.
	 * @param e <code>Exception</code> that caused the error.
	 * @see LogService
	 */
	public void logError(String msg, Exception e)  throws SnapshotException
	{
		incrementErrorCount(1);
    	StringBuffer sb = new StringBuffer(msg);
		sb.append(this._cfgMgr.getSetting("error.delimeter") );
    	if ( e != null ) {
    		sb.append(e.getMessage());
    	}
    	try
    	{
    		sb.append(MsgConstants.MSG_CRLF);
    		writeToErrorStream(sb.toString());
    	}
    	catch (Exception exc)
    	{
    	}
        if ( this._logService.getVerbosityLevel().getLevelAsInt() < LogService.Verbosity.ERROR.getLevelAsInt() ) {
            return;
        }
    	if (  this._cfgMgr.getSetting("log.stdout").equalsIgnoreCase("y")  ) 
		{
			stdOutWriteMessage( this._cfgMgr.getLocaleExceptionMessage("entity.processing.failure") + ": " + msg + MsgConstants.MSG_CRLF);
		}
        this._logService.logError(msg, e);
	}
	
	
    /**
    * Retrieves the session id associated to this instance.
    * @return parser session identifier.
    */
    public String getSessionId()
    {
    	return this._strSessionId;
    }

    /**
     * Retrieves the <code>DataSource</code> associated with the data import.
     * @return <code>DataSource</code> configured to the data import.
     */
    public DataSource getDataSource()
    {
    	return this._dataSrc;
    }

    
    /**
    * Handles the deallocation of resources held by this Object.
    */
    public void releaseResources()
    {
    	if ( this.getOperation() != Operation.SNAPSHOT ) {
    		return;
    	}

    	stdOutWriteMessage( this._cfgMgr.getLocaleExceptionMessage("snapshot.session.finalization.start") );
    	//allow for clients to instantiate Authority directly
    	if ( this._activePersister != null ) {
    		closeSession( this._activePersister );
    	}
    	else {
    		for ( int pos = 0; pos < this._bSet.length(); pos++ ) {
    			if ( this._bSet.get(pos) ) {
    				closeSession(pos);
    			}
    		}
    	}
    	stdOutWriteMessage( this._cfgMgr.getLocaleExceptionMessage("snapshot.session.finalization.end") );
    }
    
	/**
	 * A failure to close one session is logged as a warning and does not stop the others from
	 * being closed.
	 */
	private void closeSession( int pos ) {
		try {
			closeSession( getPersister(pos) );
		}
		catch (PersistenceException pe) {
			Object[] args = new Object[] { getSessionId() };
			logWarning( 
					MessageFormat.format( 
							getConfigurationManager().getLocaleExceptionMessage("snapshot.persister.stop"), 
							args ), 
					pe );
		}
	}
	
	private void closeSession( SnapshotPersister persister ) {
		try {
			persister.closeSession( getSessionId() );
		}
		catch (PersistenceException pe) {
			Object[] args = new Object[] { getSessionId() };
			logWarning( 
					MessageFormat.format( 
							getConfigurationManager().getLocaleExceptionMessage("snapshot.persister.stop"), 
							args ), 
					pe );
		}
	}
	
	private Results delegatePersistence() throws PersistenceException, ConnectionNotAvailableException {
       	SnapshotPersister myPersister = (this._activePersister != null ) ? this._activePersister : getActivePersister() ;
       	Results myResults = null;
       	// Course and organization persisters get clone handling after the save. Other persisters
       	// just save. REMOVE removes the list instead.
       	if (  this._operation == Operation.SNAPSHOT || this._operation == Operation.MANUAL || this._operation == Operation.CLONE  ) {
            if ( myPersister instanceof CourseSitePersister ) {
               	myResults = delegateAdminCoursePersistence( _list, (CourseSitePersister)myPersister, getSessionId(), this._membershipDataSrc );
            }
            else if ( myPersister instanceof OrganizationPersister ) {
                myResults = delegateOrganizationPersistence( _list, (OrganizationPersister)myPersister, getSessionId(), this._membershipDataSrc );
            }
            else {
               	myResults = myPersister.save( _list, getSessionId() );
            }
        }
       	else if ( this._operation == Operation.REMOVE ) {
       		myResults= myPersister.remove( this._list );
       	}
  		return myResults;
	}
	
	/**
	 * Abstraction layer for external entities to initiate course persistence.<br>
	 * This method firsts determines whether or not a clone operation is required.<br>
	 * If a template id has been assigned to the passed in aggregate then a call<br>
	 * to the API's clone component is dispatched.<p>
	 * @param list the iterated course aggregate.
	 * @param persist the <code>CourseSitePersister</code> used to persist the incomming data.
	 * @param session the snapshot session id.
	 * @param membershipDataSrc the configured membership <code>DataSource</code>, may be null.
	 * @return the post-save persistence <code>Results</code> object.
	 * @throws PersistenceException if unable to instantiate or persist framework objects.
	 */
	public static Results delegateAdminCoursePersistence( BbList list,
				CourseSitePersister persist, String session,
				DataSource membershipDataSrc) throws PersistenceException
	{
		// The clone candidates are picked before the save on purpose. The existence test in
		// _cloneCheck must see the database as it was, so a course created by this save still
		// counts as new and gets cloned from its template.
		BbList cloneList = cloneCheck( list );
		Results results = persist.save( list, session );
    	if (  ! cloneList.isEmpty() ) 
		{
    		Results cloneResults = doClone( cloneList, membershipDataSrc );
    		ConversionUtility.appendResults(cloneResults, results);
		}
		return results;
	}

	/**
	 * Saves the organization aggregate, then clones those with a template id assigned.
	 * @param list the iterated organization aggregate.
	 * @param persist the <code>OrganizationPersister</code> used to persist the data.
	 * @param session the snapshot session id.
	 * @param membershipDataSrc the configured membership <code>DataSource</code>, may be null.
	 * @return the post-save persistence <code>Results</code> object.
	 * @throws PersistenceException if unable to instantiate or persist framework objects.
	 */
    public static Results delegateOrganizationPersistence( BbList list,
                OrganizationPersister persist, String session, DataSource membershipDataSrc ) throws PersistenceException
    {
        BbList cloneList = cloneCheck( list );
        Results results = persist.save( list, session );
        if ( ! cloneList.isEmpty() ) 
        {
            Results cloneResults = doClone( cloneList, membershipDataSrc );
            ConversionUtility.appendResults(cloneResults, results);
        }
        return results;
    }

	/**
	 * Every element of the list must be an AdminCourse, or the cast throws ClassCastException.
	 * Elements come back in list order.
	 */
	private static BbList cloneCheck( BbList list ) throws PersistenceException
	{
		Iterator iter = list.iterator();
		BbList aList = new BbList();
		while ( iter.hasNext() ) 
		{
			AdminCourse course = (AdminCourse)iter.next();
			if ( _cloneCheck(course) ) 
			{
				aList.add(course);
			}
		}
		return aList;
	}
	
	/**
	 * A failed clone is recorded in the returned results against its course, and the remaining
	 * courses are still cloned. When no membership data source is passed in, the
	 * membership.datasource.key from the calling thread's settings is loaded instead. If the key
	 * is empty, no membership data source id is set on the config.
	 */
	private static Results doClone( BbList list, DataSource membershipDataSrc) throws PersistenceException
	{
        CloneConfig cfg = ConfigurationManager.getCloneConfiguration( getSettings() );
        String dKey = getSettings().getProperty("membership.datasource.key", "");
        if (membershipDataSrc == null && dKey.length() > 0)
        {
                DataSourceLoader l =
                    (DataSourceLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("DataSourceLoader");
            
                membershipDataSrc = l.loadByBatchUid(dKey);
        }
        if (membershipDataSrc != null)
        {
    	    cfg.setMembershipDataSourceId(membershipDataSrc.getId());

        }
		Iterator iter = list.iterator();
		Results results = new RemoteResults();
		while ( iter.hasNext() ) 
		{
			AdminCourse course = (AdminCourse)iter.next();
			try
			{
				_doClone(course, cfg);
			}
			catch(PersistenceException pe)
			{
				results.addError(course, pe);
			}
		}
		return results;
	}

	/**
	 * Validation and constraint failures are wrapped as PersistenceException so that doClone
	 * records them per course rather than letting them escape.
	 */
	private static void _doClone( AdminCourse crs, CloneConfig cfg) throws PersistenceException
	{
		CourseSitePersister cPersister = (CourseSitePersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("CourseSitePersister");
		try
		{
			cPersister.clone( crs.getTemplateBatchUid(), crs.getBatchUid(), cfg );
		}
		catch(ValidationException ve)
		{
			throw new PersistenceException(ve);
		}
		catch(ConstraintViolationException cve)
		{
			throw new PersistenceException(cve);			
		}
	}

	/**
	 * Returns true only when the course has a template batch uid and either does not exist yet or
	 * its TemplateBatchUid attribute is dirty. An existing course whose template is unchanged is
	 * not cloned again.
	 */
	private static boolean _cloneCheck( AdminCourse crs ) throws PersistenceException
	{
		if ( crs.getTemplateBatchUid() == null || 
				crs.getTemplateBatchUid().length() == 0 ) 
		{
			return false;
		}
		CourseSiteLoader loader = (CourseSiteLoader)
			BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("CourseSiteLoader");
		
		boolean exists = false;
		try 
		{
			loader.load(crs.getBatchUid());
			exists = true;
		}
		catch (PersistenceException pe)
		{			 
			StringWriter sw = new StringWriter();
			
			PrintWriter pw = new PrintWriter(sw, true);
			pe.printStackTrace(pw);
			String msg = sw.getBuffer().toString();
			// A missing course is recognised by finding "KeyNotFoundException" anywhere in the
			// printed stack trace, causes included. Any other load failure is rethrown and aborts
			// the whole batch.
			if ( msg.indexOf("KeyNotFoundException") != -1 ) 
            {
			    exists = false;
            }
			else {
			    throw pe;
			}
		}
		
		if ( exists && ! crs.getBbAttributes().getBbAttribute("TemplateBatchUid").getIsDirty() ) {
			return false;
		}
		return true;
	}
	
	/**
	 * The type of the first queued object picks the persister, so the list is expected to hold a
	 * single entity type. commit never calls this with an empty list. Organizations share the
	 * COURSE bit and so the CourseSitePersister. The bit set makes sure createSession runs at most
	 * once per entity type, and releaseResources later closes exactly those sessions.
	 */
	private SnapshotPersister getActivePersister() throws PersistenceException
	{
		SnapshotPersister persister = null;
		int entity = 0;
		Object obj = _list.get(0);
		if ( obj instanceof Person ) {
			entity = PERSON;
		}	
		else if ( obj instanceof CourseSite ) {
			entity = COURSE;
		}	
        else if ( obj instanceof Organization ) {
            entity = COURSE;
        }   
		else if ( obj instanceof StaffAssignment ) {
			entity = STAFF;
		}	
		else if ( obj instanceof Enrollment ) {
			entity = ENROLLMENT;
		}	
		else if ( obj instanceof OrganizationMembership ) {
			entity = ORG_MEM;
		}	
		else if ( obj instanceof CourseCategory ) {
			entity = CRS_CATEGORY;
		}	
		else if ( obj instanceof OrganizationCategory ) {
			entity = ORG_CATEGORY;
		}				
		else if ( obj instanceof CourseCategoryMembership ) {
			entity = CRS_CAT_MEM;
		}
		else if ( obj instanceof OrganizationCategoryMembership ) {
			entity = ORG_CAT_MEM;
		}
		else if ( obj instanceof PortalRoleMembership ) {
			entity = PORTAL_ROLE_MEM;
		}
		
		persister = getPersister(entity);
		
		if ( ! this._bSet.get(entity) )
		{
			initPersistence(persister);
			this._bSet.set(entity);
		}
		return persister;
	}    

	private SnapshotPersister getPersister( int entityBit ) throws PersistenceException {
		SnapshotPersister persister = null;
		switch(entityBit) {
			case PERSON:
				persister =
					(SnapshotPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
							.getPersister("PersonPersister");	
				break;
			case COURSE:
				persister =
					(SnapshotPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
							.getPersister("CourseSitePersister");	
				break;				
			case STAFF:
				persister =
					(SnapshotPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
							.getPersister("StaffAssignmentPersister");	
				break;	
			case ENROLLMENT:
				persister =
					(SnapshotPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
							.getPersister("EnrollmentPersister");	
				break;					
			case ORG_MEM:
				persister =
					(SnapshotPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
							.getPersister("OrganizationMembershipPersister");	
				break;				
			case CRS_CATEGORY:
				persister =
					(SnapshotPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
							.getPersister("CourseCategoryPersister");	
				break;				
			case ORG_CATEGORY:
				persister =
					(SnapshotPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
							.getPersister("OrganizationCategoryPersister");	
				break;	
			case CRS_CAT_MEM:
				persister =
					(SnapshotPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
							.getPersister("CourseCategoryMembershipPersister");	
				break;	
			case ORG_CAT_MEM:
				persister =
					(SnapshotPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
							.getPersister("OrganizationCategoryMembershipPersister");	
				break;	
			case PORTAL_ROLE_MEM:
				persister =
					(SnapshotPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
							.getPersister("PortalRoleMembershipPersister");	
				break;
			default:
				break;
		}
		return persister;
	}
	
	private void initPersistence( SnapshotPersister persister) 
    								throws PersistenceException
    {
		if ( this.getOperation() == Operation.SNAPSHOT )
    	{
			persister.createSession(this._dataSrc.getBatchUid(), this._strSessionId);
    	}
    }
	
    /**
    * Method which drives the queue and AdminObject management methods.
    * Dispatches <code>List</code> content to the backend service for persistence and resets the in-memory collection.
     * @throws SnapshotException if unable to aggregate the command line entity.
    */    
    public void commit() throws SnapshotException
    {
    	Results myResults = null; 
    	if ( this._list.size() == 0 ) {
    		//nothing to commit
            return;
    	}
    	
        try
        {
           	myResults = delegatePersistence();
			logErrorsFromCommit(myResults);
        }
        //a failed batch is logged as an error for each queued object
        catch(PersistenceException pe)
        {
        	Iterator iter = _list.iterator();
			while ( iter.hasNext() ) 
			{
				BbObject obj = (BbObject)iter.next();
				logError(obj.getBbAttributes().getSafeString("embed"), pe );
			} 
        }
        catch(ConnectionNotAvailableException dna)
        {
        	Iterator iter = _list.iterator();
			while ( iter.hasNext() ) 
			{
				BbObject obj = (BbObject)iter.next();
				logError(obj.getBbAttributes().getSafeString("embed"), dna );
			} 
        }
        finally 
        {
        	this._list.clear();
        }
    }
    
    /**
     * The success count is taken from the list size before commit clears it. For example, 50
     * queued objects with 3 errors adds 47.
     */
    private void logErrorsFromCommit( Results results ) throws SnapshotException
    {
		incrementSuccessCount( this._list.size() - results.getErrorCount() );
		if ( results.getErrorCount() == 0 ) {
			return;
		}
        ArrayList list = results.getList();
        Iterator iter = list.iterator();
		while ( iter.hasNext() ) {
			Results.Error err = (Results.Error)iter.next();
			String embeddedText = err.getEmbeddedText();
			logError(embeddedText, err.getException() );
		}
    }
    
    
    /**
    * Instance control mechanism for queuing processed administrative objects.
    * @param eObject instance of a recently processed administrative object.
    */
	public void queue(IAdminObject eObject) 
	{
		this._list.add(eObject);
	}

	
	/**
	 * Validates whether or not the number of aggregated errors exceeds the<br>
	 * configured error tolerance.
	 * @return true if maximum error was exceeded, false otherwise.
	 */
	protected boolean maxErrorExceeded() {
		boolean bVal = false;
		if ( this._lMaxErrorCount >= 0 && this._lErrorCount > this._lMaxErrorCount ) {
			bVal  = true;
		}
		return bVal;
	}
	
    private void incrementErrorCount(int val) throws SnapshotException
    {
    	this._lErrorCount += val;
    	if ( maxErrorExceeded() )
    	{
        	throw new SnapshotException(this.getConfigurationManager().getLocaleExceptionMessage
        			("parser.maxerr.exceeded"));
        }
    }
    
    private void stdOutLogWarning(String msg, Exception ve)
    {
		msg = msg + " : " + ve.getMessage();
    	stdOutWriteMessage( this._cfgMgr.getLocaleExceptionMessage("warning.report.msg") + 
                " { " + msg + " }" + 
                MsgConstants.MSG_CRLF);
		   	
    }

    
    /**
     * Backspaces move the cursor back over the previous message so the next one overwrites it in
     * place. When the new message is shorter, the old text is blanked first. For example, with a
     * 5-character previous message this prints 5 backspaces, 5 spaces and 5 backspaces. A message
     * ending in CRLF is left on screen.
     */
    private void flushMessageBuffer(boolean bEmptyFirst)
    {
    	if ( this._stdOutMessage.endsWith(MsgConstants.MSG_CRLF) ) {
    		return;
    	}
    	StringBuffer sb_back = new StringBuffer();
    	StringBuffer sb_space = new StringBuffer();
    	StringBuffer sb_clear = new StringBuffer();
		for ( long cnt = 0 ; cnt < this._stdOutMessage.length(); cnt++)
		{
			sb_back.append("\b");
			if ( bEmptyFirst )
			{
				sb_space.append(" ");
			}
		}
		sb_clear.append(sb_back.toString());
		if ( bEmptyFirst )
		{
			sb_clear.append(sb_space.toString());
			sb_clear.append(sb_back.toString());
		}
		
		System.out.print( sb_clear.toString() );    		
    }
    
    
    /**
     * Left-pads with zeros up to numPlaces and leaves longer values unchanged. For example, 7 with
     * 3 places gives 007.
     */
    private String formatNumber(long val, int numPlaces)
    {
    	String ret = String.valueOf(val);
    	for ( int cnt = ret.length(); cnt < numPlaces; cnt++)
    	{
    		ret = "0" + ret;
    	}
    	return ret;
    }

    /**
    * Deconstructs a millisecond time interval into discrete time units.
    * @param lDifference time value as determined by a <i>System.currentTimeInMillis()</i> invocation.
    * @return millisecond value represented as a string time interval.
    */
	protected String getInterval(long lDifference) 
    {
    	MessageFormat mf = new MessageFormat("{0}:{1}:{2}.{3}");
    	String sMilli = "";
    	String sSec = "";
    	String sMin = "";
    	String sHours = "";
    	long held = lDifference;
    	//hours
    	long hours = held / 60L/60L/1000L;
    	if ( hours > 0 )
    	{
    		held = held - hours * 60L * 60L * 1000L;
    	}
    	sHours = formatNumber(hours, 2);
    	
    	//minutes
    	long min = held / 60L/1000L;
    	if ( min > 0 )
    	{
    		held = held - min *  60L * 1000L;
    	}
    	sMin = formatNumber(min, 2);
    	
    	//sec
    	long sec = held / 1000;
    	if ( sec > 0 )
    	{
    		held = held - sec * 1000L;
    	}
    	sSec = formatNumber(sec, 2);
    	
    	//milliseconds
    	long milli = held;
    	sMilli = formatNumber(milli, 3);
    	
    	Object[] messageArgs = { sHours, sMin, sSec, sMilli };
    	return mf.format(messageArgs);
    }    	

    /**
     *  Writes status message to std out and logs it via the <code>LogService</code>.
     * @param msg Status message.
     */
    protected void writeStdOutReport(String msg)
    {
        stdOutWriteMessage( this._cfgMgr.getLocaleExceptionMessage("status.report.msg") +
        		" " + msg + MsgConstants.MSG_CRLF);
        this._logService.logInfo(msg);
    }

    private LogService _logService;

    static Class logServiceClass;

    /**
     * A missing class is reported as NoClassDefFoundError, which callers need not declare.
     */
    static Class classForName( String className )
    {
        try
        {
            return Class.forName(className);
        }
        catch( ClassNotFoundException cnfe )
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }    
  
    /**
    * Java enumeration for implemented data operation. Typesafe enumerations <br>
    * prevent against incomming constants outside range of specified values.
    */     
    public static final class Operation extends BbEnum 
    {
		/** assimilate new data */
    	public static final Operation SNAPSHOT  = new Operation("SNAPSHOT");
    	
		/** assimilate transient data */
    	public static final Operation MANUAL = new Operation("MANUAL");
    	
		/** define data objects to remove */
    	public static final Operation REMOVE = new Operation("REMOVE");
    	
		/** clone data objects from templates */
    	public static final Operation CLONE = new Operation("CLONE");
    	
        private Operation(String enumFieldName) 
        {
            super(enumFieldName);
        }    
    }
    
}
