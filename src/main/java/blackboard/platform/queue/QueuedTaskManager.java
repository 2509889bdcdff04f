/*
 * Runs database-queued background tasks for every virtual installation. serviceInit reads the
 * worker count, sleep timing, this node's machine name and the mail server setting; serviceStartup
 * must follow it, because it uses the worker count and node name. serviceStartup resets this
 * node's leftover RUNNING tasks to INCOMPLETE and its ASSIGNED tasks to WAITING, then starts the
 * workers. Each worker asks getNextTask for a task claimed through the get_next_task stored
 * procedure and hands it to processTask, or sleeps when none is found; processTask records the
 * outcome and notifyUser mails the initiator. serviceShutdown interrupts the workers.
 */
package blackboard.platform.queue;

import blackboard.base.BbList;
import blackboard.base.InitializationException;
import blackboard.data.ValidationException;
import blackboard.data.user.User;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.log.LogService;
import blackboard.platform.queue.data.QueueTask;
import blackboard.platform.queue.persist.QueueTaskDbLoader;
import blackboard.platform.queue.persist.QueueTaskDbPersister;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.util.BbMail;
import blackboard.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;

public class QueuedTaskManager implements CorePlatformService, SingletonService
{
	/**
	 * Worker count; this field and the next two start at their DEFAULT_ values and keep them when
	 * a setting fails to parse.
	 */
	private int _nTasks = 1;
	private int _nSleepInterval = 30 * 1000;
	/**
	 * Exclusive upper bound of the random extra sleep in milliseconds, added to _nSleepInterval on
	 * each idle poll.
	 */
	private int _nSleepVariation = 60 * 1000;
	private int _nAgeThreshold = 30; 
	/**
	 * Identifies this node: it is stamped as the entry node on new tasks, sent to get_next_task,
	 * and used to find this node's leftover tasks at startup. It stays null when unset.
	 */
	private String _strMachineName = null;
	/**
	 * SMTP host name, or the sendmail path when no host is set; notifyUser sends nothing while
	 * this is empty.
	 */
	private String _strSmtpServer = null;
	private ArrayList _listThreads = null;
	/**
	 * Filled by serviceStartup and walked by getNextTask and markXAsY, so both of those depend on
	 * startup having run.
	 */
	private ArrayList _listVIs = null;

	private ContextManager _ctxMgr = null;
	private LogService _logService = null;

	private final static String NUM_CONCURRENT_TASKS = "blackboard.service.queuedtaskmanager.param.num-concurrent-tasks";
	private final static int DEFAULT_NUM_CONCURRENT_TASKS = 1;

	private final static String THREAD_SLEEP_INTERVAL = "blackboard.service.queuedtaskmanager.param.thread-sleep-interval";
	private final static int DEFAULT_THREAD_SLEEP_INTERVAL = 30 * 1000;

	private final static String THREAD_SLEEP_VARIATION = "blackboard.service.queuedtaskmanager.param.thread-sleep-variation";
	private final static int DEFAULT_THREAD_SLEEP_VARIATION = 60 * 1000;
	
	private final static String TASK_AGE_THRESHOLD = "blackboard.service.queuedtaskmanager.param.task-age-threshold";
	private final static int DEFAULT_TASK_AGE_THRESHOLD = 30;
	public void serviceInit(ConfigurationService bbConfig) throws InitializationException, BbServiceException
	{

		try {
			// Math.abs turns a negative setting positive, so -3 starts 3 workers; a non-numeric
			// value throws NumberFormatException and leaves 1.
			_nTasks = Math.abs(Integer.parseInt(bbConfig.getBbProperty(NUM_CONCURRENT_TASKS, Integer.toString(DEFAULT_NUM_CONCURRENT_TASKS)).trim()));
		} catch ( NumberFormatException nfe1 ) {
			//@todo  Need to log this initialization failure
		}

		try {
			_nSleepInterval = Math.abs(Integer.parseInt(bbConfig.getBbProperty(THREAD_SLEEP_INTERVAL, Integer.toString(DEFAULT_THREAD_SLEEP_INTERVAL)).trim()));
		} catch ( NumberFormatException nfe2 ) {
			//@todo  Need to log this initialization failure
		}

		try {
			// Zero means no random variation; getSleepInterval only calls Random.nextInt, which
			// requires a positive bound, when this is above zero.
			_nSleepVariation = Math.abs(Integer.parseInt(bbConfig.getBbProperty(THREAD_SLEEP_VARIATION, Integer.toString(DEFAULT_THREAD_SLEEP_VARIATION)).trim()));
		} catch ( NumberFormatException nfe2 ) {
			//@todo  Need to log this initialization failure
		}


		try {
			_nAgeThreshold = Math.abs(Integer.parseInt(bbConfig.getBbProperty(TASK_AGE_THRESHOLD, Integer.toString(DEFAULT_TASK_AGE_THRESHOLD)).trim()));
		} catch ( NumberFormatException nfe2 ) {
			//@todo  Need to log this initialization failure
		}
	
		_strMachineName = bbConfig.getBbProperty("bbconfig.appserver.machinename", null);
		
		
		_strSmtpServer = bbConfig.getBbProperty("bbconfig.smtpserver.hostname", null);
		// The sendmail path serves only as a non-empty marker that mail is configured.
		if(StringUtil.isEmpty(_strSmtpServer))
			_strSmtpServer = bbConfig.getBbProperty("bbconfig.unix.sendmail.path", null);		
	}

	//@override
	public Class getServiceInterface()
 	{
		// Resolves the Class object once and caches it in a static field.
		return (queuedTaskManagerClass == null ? (queuedTaskManagerClass = classForName("blackboard.platform.queue.QueuedTaskManager")) : queuedTaskManagerClass);
	}

	//@override
	public void serviceShutdown() throws BbServiceException
	{        
		// Null if startup never reached the thread loop. A worker that is inside processTask stops
		// only after that call returns and its loop checks the interrupt flag.
		if(_listThreads != null)
		{
			for(int i = 0; i < _listThreads.size(); i++)
			{
				((WorkerThread)_listThreads.get(i)).interrupt();
			}
		}
	}

	//@override
	public void serviceStartup() throws BbServiceException 
	{
		try {

			// If any lookup fails, a BbServiceException is thrown and no worker threads start.
			this._ctxMgr= (ContextManager)BbServiceManager.lookupService(contextManagerClass == null ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager")) : contextManagerClass);
			_logService = BbServiceManager.getLogService();
			VirtualInstallationManager viMgr = (VirtualInstallationManager)BbServiceManager.lookupService(virtualInstallationManagerClass == null ? (virtualInstallationManagerClass = classForName("blackboard.platform.vxi.service.VirtualInstallationManager")) : virtualInstallationManagerClass);
			_listVIs = viMgr.getAllVirtualInstallations();
		}
		catch(InitializationException ie)
		{
			throw new BbServiceException("The QueuedTaskManager was unable to properly startup.", ie);
		}

		// Runs before any worker starts, so these status resets cannot race with this node's own
		// polling.
		markXAsY(QueueTask.Status.RUNNING, QueueTask.Status.INCOMPLETE);
		markXAsY(QueueTask.Status.ASSIGNED, QueueTask.Status.WAITING);

		// Workers are numbered from 1; the number goes into the thread name and the random seed.
		_listThreads = new ArrayList(_nTasks);
		for(int i = 0; i < _nTasks; i++)
		{

			WorkerThread worker = new WorkerThread(this, i + 1);
			_listThreads.add(worker);
			worker.start();
		}
	}

	/**
	 * This method gives the developer a hook into adding a Batch Task. 
	 * The developer can create a Task and call upon this method which 
	 * will add the task to the table as waiting, so that a worker thread
	 * picks it up on its next poll.
	 */
	public void addTask(QueueTask task) throws PersistenceException, ValidationException
	{
		//New tasks always start out waiting and are entered from this node.

		task.setStatus(QueueTask.Status.WAITING);
		task.setEntryNode(_strMachineName);

		BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
		QueueTaskDbPersister persister = (QueueTaskDbPersister)bbPm.getPersister("QueueTaskDbPersister");  
		persister.persist(task);
	}

	/**
	 * Checks the installations in list order and returns the first task that get_next_task hands
	 * to this node, paired with its installation, or null when none yields one. An error in one
	 * installation is logged and the loop moves on, so earlier installations are always served
	 * first.
	 */
	private InternalQueueTask getNextTask()
	{
		BbPersistenceManager bbPm = null;
		VirtualInstallation vInst = null;


		Iterator i = _listVIs.iterator();
		while(i.hasNext())
		{
			try {

				vInst = (VirtualInstallation)i.next();
				bbPm = BbPersistenceManager.getInstance(vInst);

				//Pop the next task from the queue
				GetNextTaskQuery query = new GetNextTaskQuery();
				bbPm.runDbQuery(query);
				// An unset Id means the procedure returned no task for this node.
				if(query.getTaskId() != null && query.getTaskId().isSet())
				{

					QueueTaskDbLoader loader = (QueueTaskDbLoader)bbPm.getLoader("QueueTaskDbLoader");
					return(new InternalQueueTask(vInst, loader.loadById(query.getTaskId())));
				}

			} catch(Exception e) {
				_logService.logError("Failure occurred trying to retrieve next queued task.", e);
			}
		}

		return(null);
	}


	/**
	 * Runs one task under its installation's context. It persists RUNNING with a start time,
	 * builds the QueuedOperation named by the task type, and executes it with the task's
	 * arguments. It then stores the operation's status, an end time and the trimmed results, and
	 * mails the initiator. Any exception in those steps records COMPLETE_ERRORS with the stack
	 * trace instead.
	 */
	private void processTask(InternalQueueTask intTask)
	{
		String strResults = null;
		QueueTaskDbPersister persister = null;

		try 
		{
			// The context is set first so that the persister fetched next belongs to this task's
			// installation; if this fails, the method returns without changing the task.
			_ctxMgr.setContext( intTask._vInst );
			BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
			persister = (QueueTaskDbPersister)bbPm.getPersister("QueueTaskDbPersister");
		} 
		catch ( Exception e ) 
		{
			_logService.logError("Failure occurred trying to process a queued task.", e);
			return;
		}

		QueueTask task = intTask._task;

		try
		{			
			//Update the task to reflect that processing has started
			task.setStatus(QueueTask.Status.RUNNING);
			task.setStartDate(Calendar.getInstance());
			persister.persist(task);

			//Load the QueuedOperation class
			// before dynamically creating it.
			Thread t = Thread.currentThread();
			ClassLoader cl = t.getContextClassLoader();
			// The type's field name is used as a fully qualified class name. newInstance needs an
			// accessible no-argument constructor, and the cast below fails unless the class
			// implements QueuedOperation.
			Class qco = cl.loadClass( task.getType().toFieldName() );

			//So we can process it
			QueuedOperation op = (QueuedOperation)qco.newInstance();
			strResults = op.execute(task.getArguments());

			//Update the task once to reflect completion
			task.setStatus(op.getStatus());
			task.setEndDate(Calendar.getInstance());
			task.setResults(trimResults(strResults));
			persister.persist(task);

			// The mail goes out only after the completed state has been saved.
			notifyUser(intTask, true);

		} catch (Exception e) {

				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				pw.println("An error occurred during process execution.");
				e.printStackTrace(pw);
								
				task.setStatus(QueueTask.Status.COMPLETE_ERRORS);
				task.setEndDate(Calendar.getInstance());
				task.setResults(trimResults(sw.toString()));
				// If even this failure write fails, only a warning is logged and no mail is sent.
				try{
					persister.persist(task);
				}
				catch(Exception ee){
					_logService.logWarning("Unable to update queued task to reflect failed status.", ee);
					return;
				}
				notifyUser(intTask, false);
				return;
		} finally {
			// Runs on every exit from the second try, including both returns in the catch, so the
			// context set above is always released.
			_ctxMgr.releaseContext();
		}
	}

	/**
	 * For every installation, loads the tasks this node entered with status x and saves them as y.
	 * When y is COMPLETE or INCOMPLETE, each task also gets an end date, a fixed results string
	 * and a failure mail. A failed save is logged and the remaining tasks continue; a failure
	 * loading an installation skips only that installation.
	 */
	private void markXAsY(QueueTask.Status x, QueueTask.Status y)
	{
		BbPersistenceManager bbPm = null;
		VirtualInstallation vInst = null;
		QueueTaskDbLoader loader = null;
		QueueTaskDbPersister persister = null;
		final boolean bIsFinal = (y == QueueTask.Status.COMPLETE || y == QueueTask.Status.INCOMPLETE);

		Iterator i = _listVIs.iterator();
		while(i.hasNext())
		{
			try {
				vInst = (VirtualInstallation)i.next();
				bbPm = BbPersistenceManager.getInstance(vInst);
				loader = (QueueTaskDbLoader)bbPm.getLoader("QueueTaskDbLoader");
				persister = (QueueTaskDbPersister)bbPm.getPersister("QueueTaskDbPersister");

				BbList list = loader.loadByEntryNodeAndStatus(_strMachineName, x);			
				Iterator j = list.iterator();			
				while(j.hasNext())
				{			
					QueueTask task = (QueueTask)j.next();
					task.setStatus(y);
					if(bIsFinal)
					{
						task.setEndDate(Calendar.getInstance());
						Object[] args = new String[0];
						task.setResults("platform|platform.queuetask.msg.incomplete");
					}
					try{ 
						persister.persist(task); 

						if(bIsFinal)
							notifyUser(new InternalQueueTask(vInst, task), false);							

					} catch(Exception e1) {
						_logService.logWarning("Unable to update queued task from " + x.toExternalString() + " to " + y.toExternalString() + ".", e1);
					}
				}
		
			} catch(Exception e) {
				_logService.logWarning("Unable to perform markXasY processing.", e);
			}
		}
	}

	/**
	 * Looks up a message key in the platform resource bundle for the given locale; the overload
	 * below also fills placeholders from args.
	 */
	private String buildString(String locale, String key)
	{
		return(BbServiceManager.getBundleManager().getBundle("platform", locale).getString(key));
	}

	private String buildString(String locale, String key, Object[] args)
	{
		return(BbServiceManager.getBundleManager().getBundle("platform", locale).getString(key, args));
	}

	/**
	 * Mails the task's initiator about success or failure. It returns quietly when no mail server
	 * is configured, when the task has no initiator or when the user's address is empty; lookup
	 * and send errors are logged as warnings. The sender address comes from the user loaded with
	 * generated id 1.
	 */
	private void notifyUser(InternalQueueTask intTask, boolean bCompleted)
	{
		User user = null;
		User admin = null;
		String strEmail = null;
		QueueTask task = null;
		String szTitle = null;

		if(StringUtil.isEmpty(_strSmtpServer))
			return;
					
		try {

			BbPersistenceManager bbPm = BbPersistenceManager.getInstance(intTask._vInst);
			UserDbLoader loader = (UserDbLoader)bbPm.getLoader("UserDbLoader");			

			task = intTask._task;
			szTitle = task.getTitle();
			if(!task.getInitiatorUserId().isSet())
			{
				_logService.logInfo("Skipping notification: no user associated with task: " + szTitle);
				return;
			}
			
			user = loader.loadById(task.getInitiatorUserId());
			admin = loader.loadById(bbPm.generateId(User.DATA_TYPE, 1));

			strEmail = user.getEmailAddress();
			_logService.logInfo("Getting email address to send notification to userx: "+szTitle +" address: "+strEmail);
			if(strEmail == null || strEmail.length() == 0)  
				return;
		
		} catch(Exception e) {
			_logService.logWarning("Failed to retrieve user email address for notification.", e);
			return;
		}

		try {
			
			BbMail bbmail = new BbMail();
			bbmail.setFrom(admin.getEmailAddress());
			bbmail.addTo(strEmail);
			
			// The name is formatted by the current locale manager, while the message text uses the
			// user's own locale.
			String name = BbServiceManager.getLocaleManager().getLocale().formatName(user,  BbLocale.Name.SHORT); //will take into account lastname,firstname etc
			StringBuffer messagebody=new StringBuffer("");			
			
			messagebody.append(buildString(user.getLocale(),  "platform.queuetask.notify.to",new Object[]{name})+"\n\n");			
			// Only the COURSE_COPY and CCWIZARD types get a subject and a message line; other
			// types still get the greeting and the results, but no subject.
			if(bCompleted)
			{
				if(task.getType().equals(QueueTask.Type.COURSE_COPY))
				{
					bbmail.setSubject(buildString(user.getLocale(), "platform.queuetask.notify.subject.course-copy"));
					messagebody.append(buildString(user.getLocale(),  "platform.queuetask.notify.message.course-copy",new Object[]{szTitle}));
				}
				else if(task.getType().equals(QueueTask.Type.CCWIZARD))
				{
					bbmail.setSubject(buildString(user.getLocale(),  "platform.queuetask.notify.subject.cc-wizard"));
					messagebody.append(buildString(user.getLocale(),  "platform.queuetask.notify.message.cc-wizard",new Object[]{szTitle}));
				}
			}
			else
			{				
				if(task.getType().equals(QueueTask.Type.COURSE_COPY))
				{
					bbmail.setSubject(buildString(user.getLocale(),  "platform.queuetask.notify.subject.failed.course-copy"));
					messagebody.append(buildString(user.getLocale(),  "platform.queuetask.notify.message.failed.course-copy",new Object[]{szTitle}));
				}
				else if(task.getType().equals(QueueTask.Type.CCWIZARD))
				{
					bbmail.setSubject(buildString(user.getLocale(),  "platform.queuetask.notify.subject.failed.cc-wizard"));
					messagebody.append(buildString(user.getLocale(),  "platform.queuetask.notify.message.failed.cc-wizard",new Object[]{szTitle}));
				}					
			}		
			messagebody.append("\n\n");		
			messagebody.append(buildString(user.getLocale(),  "platform.queuetask.notify.results"));
			messagebody.append("\n\n");		
			// For failures these results are the stack trace or the fixed incomplete string set by
			// markXAsY.
			messagebody.append(task.getResults());		
			bbmail.setBody(messagebody.toString());
			bbmail.send();
		
		} catch(Exception ioe) {
			_logService.logWarning("Unable to send email notification to user.", ioe);
		}		
	}

	/**
	 * Caps results at 4000 characters: a 5000-character text keeps its first 3997 characters plus
	 * "...", which makes exactly 4000. A null argument throws NullPointerException, which
	 * processTask catches and routes to COMPLETE_ERRORS.
	 */
	private String trimResults(String strResults)
	{
		if(strResults.length() > 4000)
			return(strResults.substring(0, 3997) + "...");
		return(strResults);
	}

	static Class classForName(String className) {
            try {

                return Class.forName( className );

            } catch ( ClassNotFoundException e ) {

                throw new NoClassDefFoundError( e.getMessage() );

            }
        }

        /**
         * Pairs a task with its installation so that processing and notification use that
         * installation's context and loaders.
         */
        private class InternalQueueTask {
            public InternalQueueTask(VirtualInstallation vInst, QueueTask task) {
                super();
                _vInst = vInst;
                _task = task;
            }

            public VirtualInstallation _vInst = null;
            public QueueTask _task = null;
        }

        /**
         * Static nested class that reaches the manager only through its explicit reference.
         * Seeding with the time multiplied by the thread number gives threads started in the same
         * millisecond different sleep sequences.
         */
        private static class WorkerThread extends Thread {
            private int _nThreadNum = 1;
            private Random _random = null;
            private final QueuedTaskManager manager;

            public WorkerThread(QueuedTaskManager manager, int nThreadNum) {
                super("QueuedTaskManager Worker Thread #" + nThreadNum);
                this.manager = manager;
                _nThreadNum = nThreadNum;
                _random = new Random(System.currentTimeMillis() * nThreadNum);
            }

            /**
             * Tasks are processed back to back without sleeping while any are found.
             * InterruptedException from sleep clears the interrupt flag, so the break in the catch
             * is what ends the thread in that case.
             */
            public void run() {
                while (true) {
                    try {
                        if (isInterrupted()) {
                            break;
                        }

                        InternalQueueTask task = manager.getNextTask();
                        if (task != null) {
                            manager.processTask(task);
                        } else {
                            sleep(getSleepInterval());
                        }
                    } catch (InterruptedException ie) {
                        //Just the way things work
                        break;
                    }
                }
            }

            private int getSleepInterval() {
                if (manager._nSleepVariation <= 0) {
                    return manager._nSleepInterval;
                }
                // With the defaults, 30000 + nextInt(60000) gives a sleep of 30000 to 89999 ms.
                return manager._nSleepInterval + _random.nextInt(manager._nSleepVariation);
            }
        }

        /**
         * Inner, not static, so it can read the outer _strMachineName. It calls get_next_task with
         * the node name and receives pk1 either as an OUT parameter or as a result-set column,
         * depending on getUseResultSet.
         */
        private class GetNextTaskQuery extends StoredProcedureQuery {
            private Id _id = Id.UNSET_ID;

            public GetNextTaskQuery() {
                super("get_next_task");

                addInputParameter("node_name");
                addOutputParameter("pk1");
            }

            protected void marshallParams(CallableStatement stmt) throws SQLException {
                DbUtil.setString(stmt, getColumnPosition("node_name"), _strMachineName);

                if (!this.getUseResultSet()) {
                    // The OUT parameter is registered only in the case where no result set is
                    // used, matching the processResults overload that will read it.
                    stmt.registerOutParameter(getColumnPosition("pk1"), java.sql.Types.INTEGER);
                }
            }

            public void processResults(CallableStatement stmt) throws SQLException, PersistenceException {
                _id = Bb5Util.unmarshallId(stmt, getColumnPosition("pk1"), QueueTask.DATA_TYPE, getContainer());
            }

            public void processResults(ResultSet rst) throws SQLException, PersistenceException {
                _id = Bb5Util.unmarshallId(rst, "pk1", QueueTask.DATA_TYPE, getContainer());
            }

            public Id getTaskId() {
                return _id;
            }
        }

        /**
         * Lazy Class caches, filled by classForName on first use and reused after.
         */
        static Class queuedTaskManagerClass;

        static Class contextManagerClass;

        static Class virtualInstallationManagerClass;      
}
