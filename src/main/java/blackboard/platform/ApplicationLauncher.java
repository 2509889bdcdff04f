/*
 * Boots a Blackboard application from the command line. It parses flags with Getopt, initializes
 * BbServiceManager with the service configuration and optional remote-access settings, and creates
 * the Application class by reflection. It then sets an optional virtual-installation context,
 * calls the app's init and execute, and registers a shutdown hook that aborts the app. Every path
 * ends in the finally block, which reports any error, shuts down services and exits with the
 * result's status. The two static Class fields are shared by setRunningContext and
 * releaseRunningContext, so each service class is loaded once.
 */
package blackboard.platform;

import blackboard.base.InitializationException;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.impl.ContextManagerServerImpl;
import blackboard.platform.log.Log;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import gnu.getopt.Getopt;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The ApplicationLauncher is a generic boot strapping tool which follows 
 * Blackboard patterns for logging and virtualization.
 * 
 * <p>
 * Input parameter definitions.
 * <p>
 * -S [Application Service Configuration properties]<br>
 * -C [Configuration Properties] (optional)<br> 
 * -A [Foundation Framework Application class] <br> 
 * -V [VI - Host Target (optional) ] <br> 
 * -P [VI - Password (optional)] <br>
 * -B [VI - BBUID for Location (optional - used instead of the host lookup for -V)] <br>
 * -L [enable level checking on/off] <br>
 *
 */
public class ApplicationLauncher {
    
    /** <code>PARSE_ARGS</code> This is the parse string required for using the gnu.getopt.* classes*/
    public static final String  PARSE_ARGS = "S:A:C:V:P:B:L:";
    
    /* <code>ERROR_MSG</code> This is the text for the standard message thrown when it is detected that
     * the caller has provide a incorrect argument list.
     * @see    ApplicationLauncher#PARSE_ARGS
     */
    public static final String  ERROR_MSG = "Invalid parameter list provided.{0}Flags {1} required.{0}Flags {2} optional.{0}Provided {3}{0}Review documentation.";
    
    /**
     * Loaded lazily by loadClass the first time either context method needs the ContextManager
     * service, then reused.
     */
    static Class contextManagerClass;
    
    static Class virtualInstallationManagerClass;

    /**
     * Registered as a JVM shutdown hook. Because main always ends in System.exit, which runs
     * shutdown hooks, abort is also called after a run that finished normally.
     */
    private static class ManagedOSInterrupt implements Runnable {
    
        private boolean _bStop = false;
        private Application _app;
        
        protected ManagedOSInterrupt(Application app) {
            _app = app;
        }
        
        public void run() {
            _app.abort();
            
        }
        
    }
    
    /** Runs the target Framework app with the provided parameters. 
     * 
     * @param    args  Command line arguments used to run the foundation application. 
     */
    public static void main(String[] args)
    {   
        // Getopt works on a copy so its parsing cannot disturb args, which the pass-through loop
        // below rescans.
        Getopt opt = new Getopt("ParseArgs", getArrayCopy(args), PARSE_ARGS);
        // Getopt prints no messages of its own; an unknown flag returns a character that matches
        // no case and is ignored.
        opt.setOpterr(false);
        int c = 0;
        // Level checking stays on unless -L is given "off" in any letter case; any other value
        // leaves it on.
        Boolean doLevelChecking = new Boolean(true);
        
        System.out.println();
        
        String  applicationConfig = null;
        String  applicationClass = null;
        String  serviceConfig = null;
        String  bbuid = null;
        String  pwd = null;
        String  host = null;
        
        // If a flag repeats, the later value overwrites the earlier one.
        while ((c = opt.getopt()) != -1)
            switch(c)
        {
            case 'C': applicationConfig = opt.getOptarg(); break;
            case 'A': applicationClass = opt.getOptarg(); break;
            case 'S': serviceConfig = opt.getOptarg(); break;
            case 'V': host = opt.getOptarg(); break;
            case 'P': pwd = opt.getOptarg(); break;
            case 'B': bbuid = opt.getOptarg(); break;
            case 'L':   // check level priority
            {
                String state = opt.getOptarg();
                if  (state.equalsIgnoreCase("off"))
                    doLevelChecking = new Boolean(false);
            }
        }
        
        //store arguments to be passed thru to the application
        //(excluding the '-L' argument and the value following it)
        ArrayList passThruArgs = new ArrayList();
        
        // Only an exact "-L" token is dropped, together with the token after it. For example,
        // {"-S","svc.properties","-L","off","-A","x.App"} becomes
        // {"-S","svc.properties","-A","x.App"}, while an attached form such as "-Loff" is passed
        // through.
        for(int i=0; i<args.length;i++){
           
            if(args[i].equals("-L")){
                i++;
                continue;
            }

            passThruArgs.add(args[i]);
        }
       
        // Starts as FAILURE, so any exception before execute returns leaves a failure exit status
        // with the error attached.
        ResultCode  rCode = ResultCode.FAILURE;
        Log                     log = null;
        String                  logFileName = "";
         
        try
        {
            // -S and -A are both required. In ERROR_MSG, {0} is the line separator, {1} the
            // required flags, {2} the optional flags and {3} what was provided.
            if  ((serviceConfig == null) || (applicationClass == null))
            {
                String req = "{-S:Service Configuration File,-A:Application class}";
                String optional = "{-V:Virtual Host,-B:BbUid Key,-C:Application Configuration File,-P:Password,-L:on/off}";
                String  provided = "-S " + serviceConfig + " -A " + applicationClass + " -V " + host + " -B " + bbuid 
                        + " -C " + applicationConfig + " -P " + pwd;
                
                String[] msgVals = {System.getProperty("line.separator"), req, optional, provided};
                
                String  msg = MessageFormat.format(ERROR_MSG, msgVals);
                throw new InitializationException(msg);
            }
            
            Properties  bbprops = new Properties();
            // addSetting skips null values, so an absent -V or -P leaves the property unset;
            // Properties.setProperty would throw on a null value.
            addSetting(bbprops, "remote.access.domain", host);
            addSetting(bbprops, "remote.access.password", pwd);
            
            // Must run before any getConfigurationService or lookupService call below, since they
            // rely on initialized services.
            BbServiceManager.init(serviceConfig, bbprops, doLevelChecking.booleanValue());
            
            File    aConfig = null;
            
            if  (applicationConfig != null)
            {
                aConfig = new File(applicationConfig);
            }
                                                
            // The class needs an accessible no-argument constructor; a class that is not an
            // Application fails the cast and is caught by the Throwable handler.
            Application app = (Application)Class.forName(applicationClass).newInstance();
            
            if  (aConfig != null)
            {
                BbServiceManager.getConfigurationService().addCustomProperties(applicationConfig, aConfig, false);
            }
            
            // The context is set before init, so the app is initialized under the chosen virtual
            // host or installation.
            setRunningContext(host, bbuid);
            // The app receives every original flag, including -S and -A, with only -L and its
            // value removed.
            app.init(BbServiceManager.getConfigurationService(), (String[])passThruArgs.toArray(new String[0]));
            
            
            
            // The hook is registered only after init succeeds, so failures before this point never
            // trigger abort.
            ManagedOSInterrupt mi = new ManagedOSInterrupt(app);
            Thread lInterrupt = new Thread(mi);
            Runtime.getRuntime().addShutdownHook(lInterrupt);
            
            
            rCode = app.execute();
            // Runs only when execute returns without throwing.
            releaseRunningContext(host, bbuid);
        }
        catch(InitializationException ie)
        {
            rCode.setError(ie);
        }
        catch(Throwable t)
        {
            rCode.setError(t);
        }
        finally
        {
           
            try
            {
                // A RuntimeException here leaves log null, which sends any error to the
                // console-only branch below.
                log = BbServiceManager.getLogService();
                logFileName = log.getLogFileName();
            }
            catch(RuntimeException rb)
            {
                //no output logging service
            }
            
            // When a log service exists, the error goes both to the console and to the log;
            // otherwise only its message is printed.
            if  ((rCode != ResultCode.SUCCESS) && (log != null) && (rCode.getError() != null))
            {
                System.out.println(rCode.getError().getLocalizedMessage());
                System.out.println("Review log " + logFileName + " for details");
                log.logError(rCode.getError().getLocalizedMessage(), rCode.getError());
            }
            else if (rCode.getError() != null)
            {
                System.out.println("Error running app: " + rCode.getError().getLocalizedMessage());
            }
            
            // System.exit in finally means main always ends the JVM with the result's exit status,
            // even if shutdown throws.
            try
            {
                // Shutdown failures are swallowed so that the exit below is still reached.
                BbServiceManager.shutdown();
            }
            catch(RuntimeException rb)
            {
                //no services to stop
            }
            System.exit(rCode.getExitStatus());
        }
    }
    
    /**
     * Stores the setting only when a value was given.
     */
    private static void    addSetting(Properties props, String label, String value)
    {
        if  (value == null)
            return;
        
        props.setProperty(label, value);
    }
    
    /**
     * Applies the same empty-host rule as setRunningContext, so a release happens only when a
     * context could have been set.
     */
    private static void releaseRunningContext(String host, String bbuid) throws BbServiceException, InitializationException
    {
        ContextManager    cMgr = null;
        
        // No context was set for this run when no host was given, or when it is empty.
        if  ((host == null) || (host.length() == 0))
        {
            return;
        }
        
        // The ternary loads and caches the class on first use.
        cMgr = (ContextManager)BbServiceManager.
                    lookupService((contextManagerClass != null) ? contextManagerClass :                    
                        (contextManagerClass = loadClass(ContextManager.class.getName())));

     
        cMgr.releaseContext();
    }

    /**
     * Sets a context only when a host name was given, so -B has no effect without -V. With a bbuid
     * the installation is looked up by bbuid, otherwise by host name. If any lookup throws, the
     * bare host name is set as the context instead.
     */
    private static void    setRunningContext(String hostName, String bbuid) throws InitializationException, BbServiceException
    {
        VirtualInstallationManager  vMgr = null;
        VirtualHost                 vHost = null;
        VirtualInstallation         vInst = null;
        ContextManagerServerImpl    cMgr = null;
        
        if  ((hostName == null) || (hostName.length() == 0))
        {
            return;
        }
        
        // The registered ContextManager must be a ContextManagerServerImpl, or this cast throws
        // ClassCastException.
        cMgr = (ContextManagerServerImpl)BbServiceManager.lookupService((contextManagerClass != null) ? contextManagerClass :                    
            (contextManagerClass = loadClass(ContextManager.class.getName())));

        try
        {
            vMgr = (VirtualInstallationManager)BbServiceManager.
                        lookupService((virtualInstallationManagerClass != null) ? virtualInstallationManagerClass :                    
                            (virtualInstallationManagerClass = loadClass(VirtualInstallationManager.class.getName())));

            if  (bbuid != null)
            {
                vInst = vMgr.getVirtualInstallationByBbuid(bbuid);
            }
            else
            {
                vHost = vMgr.getVirtualHost(hostName);
            }
        }
        catch(Throwable exc)
        {
            // This fallback also covers a failure to find the VirtualInstallationManager service
            // itself.
            cMgr.setContext(hostName);
            return;
        }
        
        // When no installation was found by bbuid, the host must be known to the manager, or
        // initialization fails.
        if  (((vInst == null) && (!vMgr.hasVirtualHost(hostName))))
        {
            throw new InitializationException("Host provided is invalid."+" [ " + hostName + " ]");
        }
        
        if  (vInst != null)
        {   
            cMgr.setContext(vInst);
        }
        else
        {
            cMgr.setContext(vHost);
        }
    }
    /**
     * Runs execute as a Runnable and keeps its result. An Exception is attached to the FAILURE
     * result, but an Error is not caught.
     */
    private static class ApplicationWrapper implements Runnable {

        Application _app;
        ResultCode  _rCode = ResultCode.FAILURE;
        
        ApplicationWrapper(Application app) {
            _app = app;
        }
        public void run() {
                try
                {
                    _rCode = _app.execute();
                }
                catch(Exception exc)
                {
                    _rCode.setError(exc);
                }
            
        }
        
        ResultCode getResultCode() {
            return _rCode;
        }
    }

    /**
     * A shallow copy, which is enough because String elements are immutable.
     */
    private static String[] getArrayCopy(String args[]) {
        
        String[] tmp = new String[args.length];
        System.arraycopy(args,0,tmp,0,args.length);
        return tmp;
    }
    
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * lookups can call it inline within an expression.
	 */
	static Class loadClass(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
