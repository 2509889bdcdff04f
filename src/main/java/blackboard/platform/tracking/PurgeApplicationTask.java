/*
 * Launches a separate purge command for each virtual installation, built from the task's base
 * command line, a purge target, the installation's BbUid and a retention count in days, with
 * output redirected to a configured sink. init must run before run: it reads days_to_keep (default
 * 3) and target (default "live"), and fails if dev_null is missing. run goes through
 * processVIExecution, and any throwable from it is logged rather than rethrown.
 */
package blackboard.platform.tracking;

import blackboard.base.BbList;
import blackboard.platform.BbServiceManager;
import blackboard.platform.impl.services.task.ApplicationTask;
import blackboard.platform.impl.services.task.TaskDescriptor;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.util.StringUtil;

import java.util.Iterator;

public class PurgeApplicationTask extends ApplicationTask {
    
    static final String DAYS_TO_KEEP = "days_to_keep";
    static final String PURGE_TARGET = "target";
    static final String DEFAULT_TARGET_VALUE = "live";
    static final String DEV_NULL = "dev_null";  

    /**
     * Set by init; a non-numeric days_to_keep makes Integer.parseInt throw NumberFormatException
     * out of init.
     */
    int    _idaysToKeep;
    String  _purgeTarget;
    String  _devNull;
    
    public PurgeApplicationTask() {
        _purgeTarget = null;
        _devNull = null;
    }

    public void init(TaskDescriptor td) {
        super.init(td);
        _idaysToKeep = Integer.parseInt(_taskProps.getProperty(DAYS_TO_KEEP, "3"));
        _purgeTarget = _taskProps.getProperty(PURGE_TARGET);
        // A missing or empty target falls back to "live", so the command word becomes
        // "purge-live".
        if (StringUtil.isEmpty(_purgeTarget)) {
            _purgeTarget = DEFAULT_TARGET_VALUE;
        }
        _devNull = _taskProps.getProperty(DEV_NULL);
        // The task refuses to initialise without an output sink, because every command it builds
        // ends with a redirect to this value.
        if (StringUtil.isEmpty(_devNull)) {
            throw new RuntimeException (
            "ERROR: The \"" + DEV_NULL + "\" property for this task is not defined.  To safely " +
            "execute stand-alone application tasks that attempt to print to stdout or stderr, " +
            "the command-line output must be piped to the equivalent of /dev/null on Unix."         
            );
        }
    }
    
    /**
     * Catching Throwable keeps any failure, including errors, from escaping to the caller; it is
     * logged under this class's name.
     */
    public void run() {
        try {
            processVIExecution();
        } catch (Throwable t) {
            BbServiceManager.getLogService().logError(this.getClass().getName(), t);
        }
    }
    
    public void processVIExecution() {
        VirtualInstallationManager vMgr = (VirtualInstallationManager) 
        BbServiceManager.safeLookupService(VirtualInstallationManager.class);
        BbList viList = vMgr.getAllVirtualInstallations();
        Iterator iter = viList.iterator();
        while (iter.hasNext()) {
            VirtualInstallation vi = (VirtualInstallation)iter.next();
            // With base command "cmd", target "live", BbUid "u1", 3 days and sink "/dev/null", the
            // result is "cmd purge-live u1 3 > /dev/null".
            StringBuffer sb = new StringBuffer(_szCmdLine);
            sb.append(" ");
            sb.append("purge-" + _purgeTarget);
            sb.append(" ");
            sb.append(vi.getBbUid());
            sb.append(" ");
            sb.append(String.valueOf(_idaysToKeep));
            sb.append(" ");  
            sb.append("> ");
            sb.append(_devNull);
            // One thread per installation is started and never joined, so the commands run
            // concurrently and this method returns without waiting.
            Thread thread = new Thread(new ApplicationTask.TaskThread(sb.toString()));
            thread.start();
        }
    }
}
