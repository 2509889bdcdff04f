package blackboard.platform.impl.services.task;

import blackboard.base.InitializationException;
import blackboard.data.registry.AdminSystemRegistryEntry;
import blackboard.db.BbDatabase;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.AdminSystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.log.LogService;
import blackboard.util.TimeFormat;

import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Reads the task configuration at init and schedules every task on one daemon Timer.
 */
public class TaskManagerService
	implements CorePlatformService, SingletonService {

    /**
     * constructor.
     */
    public TaskManagerService() {}

    /**
     *  Initialize task service.
     *
     *  @param config is service context object
     */
    public void serviceInit(ConfigurationService config)
	    throws InitializationException, BbServiceException
    {
	    _log = BbServiceManager.getLogService();
        _taskTable = new Hashtable();
        File taskConfig = config
                          .getConfiguredFile(
                              "blackboard.service.taskmanager.param.config", true);
        // A configuration error stops init here, before the timer is created.
        Vector v = TaskDescriptor.parseConfigFile(taskConfig);
        // The daemon flag keeps the timer thread from holding the JVM open.
        _timer = new Timer(true);
        try {
            // The first failing task stops registration. Tasks registered before it are
            // cancelled with the timer.
            registerTimerTasks(v);
        } catch(TaskException exc) {
            _timer.cancel();
            throw new InitializationException(
                      "Failed to initialize TaskManagerService.", exc);
        }
    }

    /**
     * registerTimerTasks.
     *
     * @param taskList task list
     * @throws TaskException
     */
    private void registerTimerTasks(Vector taskList) throws TaskException {
        TaskDescriptor t;
        for (Enumeration e = taskList.elements(); e.hasMoreElements(); ) {
            t = (TaskDescriptor) e.nextElement();
            registerTask(t);
        }
    }
    /**
     * Registers a task to schedule execution.
     *
     * @param t task not null
     * @throws TaskException
     */
    public void registerTask(TaskDescriptor t) throws TaskException {
        TimerTask task = null;
        // The descriptor is stored before its task is created, so an entry whose task fails still
        // stays in the table. A duplicate key replaces the table entry, but the earlier task stays
        // scheduled.
        _taskTable.put(t.getKey(), t);
        // A TaskException from task creation propagates directly. Only failures after this point
        // are wrapped.
        task = t.getTimerTask();
        try {
            Properties props = t.getTaskProperties();
            // The db.* keys take precedence. If either one is present, the xml.* keys are ignored.
            if(props.containsKey(TaskManagerService.SYSTEM_REGISTERED_DELAY)
                || props.containsKey(TaskManagerService.SYSTEM_REGISTERED_PERIOD))
            {
                // The db.* property values are registry keys, not timings. The timings are the
                // registry values loaded for those keys.
                reviewDbScheduleProperties(t);
            } else if(props.containsKey(TaskManagerService.XML_REGISTERED_DELAY)
                      || props.containsKey(TaskManagerService.XML_REGISTERED_PERIOD))
            {
                reviewXmlScheduleProperties(t);
            }
            scheduleTask(t, task);
        } catch(Exception exc) {
            throw new TaskException(exc);
        }
    }

    /**
     * Retrieves persisted task scheduling properties from the database.
     *
     * @param td task descriptor not null
     * @throws PersistenceException
     */
    private void reviewDbScheduleProperties(TaskDescriptor td)
        throws PersistenceException
    {
        DatabaseContainer container = new
            DatabaseContainer(BbDatabase.getInstance(BbDatabase.SYSTEM_ADMIN_DATABASE));
        BbPersistenceManager dbPm  = null;
        try {
            dbPm = BbPersistenceManager.getInstance(container);
        } catch(InitializationException ie) {
            throw new PersistenceException("Failed to retrieve PersistenceManager", ie);
        }
        AdminSystemRegistryEntryDbLoader loader =
            (AdminSystemRegistryEntryDbLoader) dbPm.getLoader("AdminSystemRegistryEntryDbLoader");

        // registered.period is in hours
        // registered.delay is a time of day in 24 hour format
        Properties props = td.getTaskProperties();
        AdminSystemRegistryEntry entry = null;
        String value = null;
        // The period is resolved before the delay, because the delay computation below reads it.
        if(props.containsKey(TaskManagerService.SYSTEM_REGISTERED_PERIOD)) {
            value = props.getProperty(TaskManagerService.SYSTEM_REGISTERED_PERIOD);
            entry = loader.loadByKey(value);
            value = entry.getValue();
            if(value == null || value.length() == 0) {
                td.setPeriod(null);
            } else {
                // value is in hours, timer task needs milliseconds
                td.setPeriod(new Long(Long.parseLong(value) * 60 * 60 * 1000));
            }
        }
        if(props.containsKey(TaskManagerService.SYSTEM_REGISTERED_DELAY)) {
            value = props.getProperty(TaskManagerService.SYSTEM_REGISTERED_DELAY);
            entry = loader.loadByKey(value);
            value = entry.getValue();
            if(value == null || value.length() == 0) {
                td.setDelay(new Long(0));
            } else {
                // First convert the value into the starting time of day
                Calendar now = Calendar.getInstance();
                // A value of "2:30" becomes 02:30 on today's date.
                Calendar cal = TimeFormat.stringToCalendar(value, "H:mm");
                cal.set(Calendar.YEAR, now.get(Calendar.YEAR));
                cal.set(Calendar.MONTH, now.get(Calendar.MONTH));
                cal.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
                // Then push the first run forward by the period's whole days
                Integer days = new Integer(td.getPeriod() == null ? 0 : (int)((td.getPeriod().longValue()
                                                  / 1000L / 60 / 60 / 24)));
                // A period of 24 hours adds 1 day, so the first run is tomorrow at 02:30. A
                // 12-hour period adds 0 days, so the first run is today at 02:30. A time already
                // past makes Timer run the task immediately. Without a period, no days are
                // added and the task runs once at that time.
                cal.add(Calendar.DAY_OF_YEAR, days);
                td.setCalendar(cal);
            }
        }
    }

    /**
     * Retrieves task scheduling properties from the task's XML properties.
     *
     * @param td task descriptor not null
     * @throws PersistenceException
     */
    private void reviewXmlScheduleProperties(TaskDescriptor td)
        throws PersistenceException
    {
        Properties props = td.getTaskProperties();
        String value = null;
        if(props.containsKey(TaskManagerService.XML_REGISTERED_PERIOD)) {
            value = props.getProperty(TaskManagerService.XML_REGISTERED_PERIOD);
            if(value == null || value.length() == 0) {
                td.setPeriod(null);
            } else {
                // value is in hours, timer task needs milliseconds
                td.setPeriod(new Long(Long.parseLong(value) * 60 * 60 * 1000));
            }
        }
        if(props.containsKey(TaskManagerService.XML_REGISTERED_DELAY)) {
            value = props.getProperty(TaskManagerService.XML_REGISTERED_DELAY);
            if(value == null || value.length() == 0) {
                td.setDelay(new Long(0));
            } else {
                // First convert the value into the starting time of day
                Calendar now = Calendar.getInstance();
                Calendar cal = TimeFormat.stringToCalendar(value, "H:mm");
                cal.set(Calendar.YEAR, now.get(Calendar.YEAR));
                cal.set(Calendar.MONTH, now.get(Calendar.MONTH));
                cal.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
                // Then push the first run forward by the period's whole days
                Integer days = new Integer(td.getPeriod() == null ? 0 : (int)((td.getPeriod().longValue()
                                                  / 1000L / 60 / 60 / 24)));
                // The same day offset applies as for registry values: a 24-hour period moves the
                // first run to tomorrow, and a period under 24 hours keeps it today.
                cal.add(Calendar.DAY_OF_YEAR, days);
                td.setCalendar(cal);
            }
        }
    }

    /**
     * Precedence is: a negative period skips the task, then a calendar start time is used, then
     * the delay.
     */
    private void scheduleTask(TaskDescriptor td, TimerTask task) {
        // A negative period signals that this timer entry should not run
        if(td.getPeriod() != null && td.getPeriod().longValue() < 0) {
            return;
        } else if(td.getCalendar() != null && td.getPeriod() == null) {
            // Without a period, the task runs once at the calendar time.
            _timer.schedule(task, td.getCalendar().getTime());
        } else if(td.getCalendar() != null && td.getPeriod() != null) {
            // schedule() uses fixed-delay timing, so a late run pushes later runs back.
            _timer.schedule(task, td.getCalendar().getTime(), td.getPeriod().longValue());
        } else {
            // Run the timer entry after a delay (periodically if a period is set)
            if(td.getPeriod() == null) {
                _timer.schedule(task, td.getDelay().longValue());
            }
            else {
                _timer.schedule(task, td.getDelay().longValue(), td.getPeriod().longValue());
            }
        }
    }
    /**
     * <code>getServiceInterface</code> returns the class this service is published under.
     *
     * @return service interface
     */
    public Class getServiceInterface()
    {
        if (taskManagerServiceClass == null)
            taskManagerServiceClass =
                classForName("blackboard.platform.impl.services.task.TaskManagerService");
        return taskManagerServiceClass;
    }

    /**
     * <code>serviceShutdown</code> cancels the timer.
     * @throws BbServiceException
     */
    public void serviceShutdown() throws BbServiceException
    {
         // Cancelling discards all scheduled tasks. A task that is already running is allowed to
         // finish.
         _timer.cancel();
    }

    /**
     * <code>serviceStartup</code> does nothing.
     * @throws BbServiceException
     */
    public void serviceStartup() throws BbServiceException
    {
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName (className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class taskManagerServiceClass = null;
    /**
     * Static, so all instances share the most recently created Timer.
     */
    private static Timer _timer;
    private        Hashtable       _taskTable;
    private LogService _log;

    public static final String SYSTEM_REGISTERED_DELAY = "db.registered.delay";
    public static final String SYSTEM_REGISTERED_PERIOD = "db.registered.period";
    public static final String XML_REGISTERED_DELAY = "xml.registered.delay";
    public static final String XML_REGISTERED_PERIOD = "xml.registered.period";
}
