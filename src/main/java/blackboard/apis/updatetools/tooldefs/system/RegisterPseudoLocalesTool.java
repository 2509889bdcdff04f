package blackboard.apis.updatetools.tooldefs.system;

import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceTool;
import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.base.BbList;
import blackboard.base.InitializationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.intl.BbLocaleDbPersister;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.platform.vxi.service.VirtualSystemException;

import java.util.Iterator;

/**
 * Registers or removes the pseudo locales en_SA and en_SM for one or all virtual installations.
 */

public class RegisterPseudoLocalesTool implements SystemMaintenanceTool, CommandLineInvokable
{
  /**
   * Set by init(). The work methods and the adapter's lookup read it, so init() must run before
   * any of them.
   */
  private SystemMaintenanceToolRuntime _runtime;
  private String _toolName = "RegisterPseudoLocalesTool";

  /**
   * UpdateTool API impl.  The initialized runtime will be an instance of SystemMaintenanceToolRuntime.
   */
  public void init(UpdateToolRuntime runtime)
      throws ClassCastException, InitializationException, FatalUpdateToolException

  {
    // This cast throws ClassCastException, as init() declares, when the runtime is of another
    // kind.
    _runtime = (SystemMaintenanceToolRuntime) runtime;
    // The log path is resolved through the runtime. The adapter's work method stops this logging
    // once the work returns or throws.
    LoggingOutput.start(_runtime.resolveBbFile("logs/update-tools/update-tool-log.txt", false));
  } // init()


  public UpdateToolRuntime getRuntime()
  {
    return _runtime;
  } // getRuntime()


  /**
   * Registers the pseudo locales in the given virtual installation, or in all of them if vi is null.
   *
   * @param vi - the virtual installation, or null for all
   * @throws FatalUpdateToolException
   */
  public void registerLocales(VirtualInstallation vi)
      throws FatalUpdateToolException
  {
    // A given installation is handled alone. Only null fans out to every installation.
    if(vi != null)
    {
      _registerLocales(vi);
      return;
    } // if

    VirtualInstallationManager vm = _runtime.getVirtualInstallationManager();
    BbList list = vm.getAllVirtualInstallations();
    Iterator iter = list.iterator();
    // Each installation gets its own context. The first one that throws ends the loop, and later
    // installations are not visited.
    while(iter.hasNext())
    {
      VirtualInstallation vix = (VirtualInstallation) iter.next();
      _registerLocales(vix);
    } // while

  } // registerLocales()


  private void _registerLocales(VirtualInstallation vi) throws FatalUpdateToolException
  {
    // Declared outside the try so the finally block releases a context only when one was looked
    // up.
    ContextManager ctxMgr = null;
    try
    {
      // Establish a context by setting the virtual installation
      ctxMgr = (ContextManager)BbServiceManager.safeLookupService(contextManagerClass == null ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager")) : contextManagerClass);
      // The locale rows below are written under this installation's context, so this must come
      // before persist.
      ctxMgr.setContext(vi);

      BbLocale pseudo1 = new BbLocale();
      pseudo1.setLocale("en_SA");
      pseudo1.setName("en_SA.name");
      pseudo1.setAlias("en_SA.alias");

      BbLocale pseudo2 = new BbLocale();
      pseudo2.setLocale("en_SM");
      pseudo2.setName("en_SM.name");
      pseudo2.setAlias("en_SM.alias");

      // Any exception here, including from the lookup, is wrapped as FatalUpdateToolException. The
      // finally block still releases the context.
      BbLocaleDbPersister.Default.getInstance().persist(pseudo1);
      BbLocaleDbPersister.Default.getInstance().persist(pseudo2);
    }
    catch(Exception exc)
    {
      throw new FatalUpdateToolException("registerLocales", exc);
    }
    finally
    {
      if(ctxMgr != null)
      {
        ctxMgr.releaseContext();
      }
    }
  } // _registerLocales()

  /**
   * Removes the pseudo locales from the given virtual installation, or from all of them if vi is null.
   *
   * @param vi - the virtual installation, or null for all
   * @throws FatalUpdateToolException
   */
  public void deRegisterLocales(VirtualInstallation vi)
      throws FatalUpdateToolException
  {
    if(vi != null)
    {
      _deRegisterLocales(vi);
      return;
    } // if

    VirtualInstallationManager vm = _runtime.getVirtualInstallationManager();
    BbList list = vm.getAllVirtualInstallations();
    Iterator iter = list.iterator();
    while(iter.hasNext())
    {
      VirtualInstallation vix = (VirtualInstallation) iter.next();
      _deRegisterLocales(vix);
    } // while

  } // deRegisterLocales()


  private void _deRegisterLocales(VirtualInstallation vi) throws FatalUpdateToolException
  {
    ContextManager ctxMgr = null;
    try
    {
      ctxMgr = (ContextManager)BbServiceManager.safeLookupService(contextManagerClass == null ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager")) : contextManagerClass);
      ctxMgr.setContext(vi);
      try
      {
        // Each locale is deleted in its own try, so a missing en_SA row does not stop the en_SM
        // delete. A missing row counts as already removed.
        BbLocaleDbPersister.Default.getInstance().deleteByLocale("en_SA");
      }
      catch(KeyNotFoundException knf)
      {
        // not an error
      }
      try
      {
        BbLocaleDbPersister.Default.getInstance().deleteByLocale("en_SM");
      }
      catch(KeyNotFoundException knf)
      {
        // not an error
      }



    }
    catch(Exception exc)
    {
      throw new FatalUpdateToolException("registerLocales", exc);
    }
    finally
    {
      if(ctxMgr != null)
      {
        ctxMgr.releaseContext();
      }
    }
  } // _deRegisterLocales()


  public CommandLineAdapter instantiateCommandLineAdapter(String[] args)
  throws InitializationException, FatalUpdateToolException
  {
    return new Adapter(args);
  } // instantiateCommandLineAdapter()


  private class Adapter implements CommandLineAdapter
  {
    /**
     * Also returned by getCommandLineUsage(). The second argument is optional and picks one
     * installation.
     */
    static final String USAGE = "run-tool action {vi bbuid or hostname}\nCheck blackboard\\logs\\update-tools\\update-tool-log.txt for more info.";


    private VirtualInstallation _vi = null;
    boolean _bRegisterLocales = false;

    Adapter(String[] args)
        throws InitializationException, FatalUpdateToolException
    {
      // args[0] is the action and args[1], if present, names the installation. Any further
      // arguments are ignored.
      if (args.length < 1)
        throw new InitializationException("RegisterPseudoLocalesTool requires at least 1 arguments");

      String action = args[0];
      String strViName = null;
      if (args.length > 1)
        strViName = args[1];

      // The action is matched case-insensitively. Any other value fails construction before any
      // lookup.
      if(action.equalsIgnoreCase("register"))
      {
        _bRegisterLocales = true;
      }
      else if(action.equalsIgnoreCase("unregister"))
      {
        _bRegisterLocales = false;
      }
      else
      {
        throw new InitializationException("Invalid action provided.  Valid actions are (register|unregister)");
      }
      // Null when no name was given, which makes the work method act on every installation.
      _vi = getVirtualInstallation(strViName);

    } // Adapter()


    /**
     * Looks up the virtual installation by bbuid, falling back to a host name match.
     * Returns null when no name is given.
     */
    private VirtualInstallation getVirtualInstallation(String strViName)
    throws  InitializationException
    {
      // An empty name is treated the same as no name.
      if ((strViName == null) || (strViName.length() == 0))
        return null;

      VirtualInstallation vi = null;

      VirtualInstallationManager vm = _runtime.getVirtualInstallationManager();
      try
      {
        // If the bbuid lookup throws VirtualSystemException, the name is matched
        // case-insensitively against host names. The first matching host wins.
        try
        {
          vi = vm.getVirtualInstallationByBbuid(strViName);
        }
        catch (VirtualSystemException vse)
        {
          Iterator itr = vm.getAllVirtualHosts().iterator();
          while (itr.hasNext())
          {
            VirtualHost host = (VirtualHost)itr.next();
            if (host.getHostname().equalsIgnoreCase(strViName))
            {
              vi = vm.getVirtualInstallationById(host.getVirtualInstallationId());
              break;
            }
          }
        }
      }
      catch (Exception e)
      {
        // a failed lookup is reported below
      }

      // Any other exception during the lookup leaves vi null, so it ends in the same error as
      // finding no match.
      if (vi == null)
        throw new InitializationException("The specified virtual host could not be located");

      return vi;
    }


    public void runTargetWorkMethod() throws FatalUpdateToolException
    {
      // Fixed by the constructor's action argument.
      try
      {
        if(_bRegisterLocales)
        {
          registerLocales(_vi);
        }
        else
        {
          deRegisterLocales(_vi);
        }
      }
      finally
      {
        // Reached whether the work method returns normally or throws.
        LoggingOutput.stop();
      }
    } // runTargetWorkMethod()

  } // class Adapter


  public String getCommandLineUsage()
  {
    return Adapter.USAGE;
  } // getCommandLineUsage()


  /**
   * Loads a class by name, rethrowing a ClassNotFoundException as NoClassDefFoundError.
   */
  static Class classForName(String className)
  {
      // The exception is rethrown as an unchecked error so this can be called inline inside the
      // lookup expressions.
      try
      {
          return Class.forName(className);
      }
      catch(ClassNotFoundException cnfe)
      {
          throw new NoClassDefFoundError(cnfe.getMessage());
      }
  } // classForName()

  /**
   * Null until the first context lookup fills it.
   */
  static Class contextManagerClass;

} // class RegisterPseudoLocalesTool
