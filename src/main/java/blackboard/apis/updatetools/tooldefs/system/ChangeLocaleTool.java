package blackboard.apis.updatetools.tooldefs.system;

import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceTool;
import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.apis.updatetools.tooldefs.system.locale.ChangeLocaleProcessor;
import blackboard.base.InitializationException;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.platform.vxi.service.VirtualSystemException;

import java.util.Iterator;

/**
 * This tool changes the locale of a virtual installation.
 *
 */
public class ChangeLocaleTool implements SystemMaintenanceTool, CommandLineInvokable
{
	/**
	 * Set only by init; the lookup and adapter methods need it first.
	 */
	private SystemMaintenanceToolRuntime _runtime;
	private String _toolName = "ChangeLocaleTool";

	public void changeLocale(String strViName, String strLocale) throws FatalUpdateToolException
	{
		//locate the virtual installation
		//  try to use a bbuid (vi id) or hostname
		VirtualInstallation vi = getVirtualInstallation(strViName);
		// Thrown when neither a bbuid nor a host name matched.
		if (vi == null)
			throw new FatalUpdateToolException("The specified virtual host could not be located");
		changeLocale(vi);

	}//end changeLocale


	private void changeLocale(VirtualInstallation vi) throws FatalUpdateToolException
	{
		ChangeLocaleProcessor processor = new ChangeLocaleProcessor(vi);
		processor.go();
		
	}//end changeLocale



	/**
	 * Returns null when nothing matches, or when any exception occurs during the lookup.
	 */
	private VirtualInstallation getVirtualInstallation(String strViName)
	{
		VirtualInstallation vi = null;
		VirtualInstallationManager vm = _runtime.getVirtualInstallationManager();

		try
		{
			//try to use a bbuid (vi id) or hostname
			try
			{
				// The input is tried as a bbuid first. Host names are searched only if this call
				// throws VirtualSystemException.
				vi = vm.getVirtualInstallationByBbuid(strViName);
			}
			catch (VirtualSystemException vse)
			{
				//on to trying to specify a hostname
				Iterator itr = vm.getAllVirtualHosts().iterator();
				while (itr.hasNext())
				{
					VirtualHost host = (VirtualHost)itr.next();
					// The host name match is case-insensitive, and the first matching host wins.
					if (host.getHostname().equalsIgnoreCase(strViName))
					{
						vi = vm.getVirtualInstallationById(host.getVirtualInstallationId());
						break;
					}//end if we found the correct vi
				}//end while over hosts
			}//end catch VirtualSystemException
		}//end try
		catch (Exception e)
		{
			//no - op - in case the virtual installation isn't there -- continue on and throw exception
		}//end catch

		return vi;
	}//end getVirtualInstallation


	/**
	 * @see blackboard.apis.updatetools.UpdateTool#init(blackboard.apis.updatetools.UpdateToolRuntime)
	 */
	public void init(UpdateToolRuntime runtime) throws ClassCastException, InitializationException, FatalUpdateToolException
	{
		_runtime = (SystemMaintenanceToolRuntime) runtime;
		LoggingOutput.start(_runtime.resolveBbFile("logs/update-tools/update-tool-log.txt", false));
	}//end init


    /**
     * @see blackboard.apis.updatetools.UpdateTool#getRuntime()
     */
	public UpdateToolRuntime getRuntime()
	{
		return _runtime;
	}//end getRuntime


	private class Adapter implements CommandLineAdapter
	{
		private VirtualInstallation _vi = null;
		private String _strLocale = null;

		static final String USAGE = "run-tool {vi bbuid or hostname}";

		/**
		 * The installation is resolved here, so an unknown name fails before any change is made.
		 */
		Adapter(String[] args) throws InitializationException, FatalUpdateToolException
		{
			if (args.length < 1)
				throw new InitializationException(_toolName + " requires one argument");

			String strViName = args[0];
			_vi = getVirtualInstallation(strViName);
			if (_vi == null)
				throw new InitializationException("The specified virtual host could not be located");
			
		}


		public void runTargetWorkMethod() throws FatalUpdateToolException
		{
			try
			{
				changeLocale(_vi);
			}
			finally
			{
			    LoggingOutput.stop();
			}
		}

	}//end Adapter



    public CommandLineAdapter instantiateCommandLineAdapter(final String[] args)
		throws InitializationException, FatalUpdateToolException
	{
		return new Adapter(args);

	}//end instantiateCommandLineAdapter


    public String getCommandLineUsage()
	{
		return Adapter.USAGE;
	}//end getCommandLineUsage


}//end ChangeLocaleTool
