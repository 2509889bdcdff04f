/*
 * Replaces the installed license set with the contents of a given license file. init stores the
 * runtime, starts logging and loads the virtual installations, using an empty list when there are
 * none. The adapter resolves the file path against the tool working directory. It stops all
 * services unless a "norestart" argument is present and reads -FORCE from the second argument.
 * updateLicenses builds remove handlers for components the new file lacks and update handlers for
 * every component in it. Removal is refused without force. The tool then runs removes and then
 * updates on the system and on each virtual installation, backs up the old file and copies the new
 * one into place. Services restart only after success, and logging stops either way.
 */
package blackboard.apis.updatetools.tooldefs.system;

import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceTool;
import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.apis.updatetools.UpdateToolFactory;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.apis.updatetools.tooldefs.install.ServiceControllerTool;
import blackboard.apis.updatetools.tooldefs.system.license.LicenseConfigHandler;
import blackboard.apis.updatetools.tooldefs.system.license.LicenseConfigHandlerFactory;
import blackboard.base.InitializationException;
import blackboard.platform.License;
import blackboard.platform.LicenseManager;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/*
* A Update Tool responsible for
* replacing old licenses with new ones
* in the blackboard installation.
*/
public class LicenseReplaceTool implements SystemMaintenanceTool, CommandLineInvokable 
{
	private SystemMaintenanceToolRuntime _runtime;  
	private List _virtualInstalls;   
	/**
	 * Set while update handlers are built, when the new file has an "enterprise.portal" component.
	 * updateLicenses reads it only after instantiateAndInitUpdateHandlers has run.
	 */
	private boolean _isEnterprisePortal;

    public LicenseReplaceTool()
    {
    }

    public void init(UpdateToolRuntime runtime) throws ClassCastException, InitializationException, FatalUpdateToolException
    {
    	_runtime = (SystemMaintenanceToolRuntime)runtime;

    	LoggingOutput.start(_runtime.resolveBbFile("logs/update-tools/update-tool-log.txt", false));

    	// virtual installations we will work on
		_virtualInstalls = _runtime.getVirtualInstallationManager().getAllVirtualInstallations();
		// A null list becomes empty, so handlers then act on the system alone.
		if(_virtualInstalls == null)
		{
			_virtualInstalls = new ArrayList();
		} 
    }

	public UpdateToolRuntime getRuntime()
    {
    	return _runtime;
    }

    public void updateLicenses(File pathToNewLicenses, boolean isForceRemove) throws FatalUpdateToolException
    {
        System.out.println(getClass().getName() + " : runTool()");

		// The file is checked before LicenseManager.getInstance loads it, so a missing or
		// unreadable path fails with its absolute path in the message.
		if(!pathToNewLicenses.exists() || !pathToNewLicenses.canRead())
		{
			throw new FatalUpdateToolException("Can't read license file: "+pathToNewLicenses.getAbsolutePath());
		}

        try
        {
			LicenseManager newLicenses = LicenseManager.getInstance(pathToNewLicenses);
			
			// Both handler lists are built and initialized before any execute step, so a duplicate
			// component or an init failure aborts before the remove or update steps run.
			List removeList = instantiateAndInitRemoveHandlers(_runtime.getLicenceManager(), newLicenses);
			List updateList = instantiateAndInitUpdateHandlers(newLicenses);
			
			// For example, if the current licenses are a, b, c and the new file has a and c, the
			// remove list is [b]. Without -FORCE this throws the downgrade error before any
			// handler executes.
			if(removeList.size() > 0 && !isForceRemove)
			{
				throw new FatalUpdateToolException("Attempting to downgrade license from "+_runtime.getLicenceManager().getProductName()+" to "+newLicenses.getProductName()+".  Please use -FORCE option.");
			}
			
			// Removes run before updates. The license file is written only after both succeed.
			executeRemoveHandlers(removeList);
			executeUpdateHandlers(updateList, _isEnterprisePortal);

			try
			{
				//
				// first - see if there is a license file at the target
				// second - copy it to the backup dir
				// third - write the new file
				//        
				File toLicensedir = _runtime.getConfigurationService().resolveFile("config/license/blackboard-license.xml");
				File licDir = toLicensedir.getParentFile();
				FileUtil.assertExists(licDir);

				// A backup is made only when a license file already exists at the destination.
				if(toLicensedir.exists())
				{
					FileUtil.makeBackup(toLicensedir, "backups");
				}
				
				// When source and destination are the same path, the file is copied to a .tmp
				// sibling and moved back, so the copy never reads from the file it is writing.
				if(toLicensedir.getAbsolutePath().equals(pathToNewLicenses.getAbsolutePath()))
				{
					// don't overwrite the source with a copy at the destination.
					File tmp = _runtime.getConfigurationService().resolveFile("config/license/blackboard-license.xml.tmp");
					FileUtil.copyFile(pathToNewLicenses, tmp);
					FileUtil.moveFile(tmp, toLicensedir);
				}
				else
				{
					FileUtil.copyFile(pathToNewLicenses, toLicensedir);
				}
        	}
        	catch(FileNotFoundException fnfe)
        	{
				throw new FatalUpdateToolException("Error writing license file: "+fnfe, fnfe);        		
        	}
			catch(IOException ioe)
        	{
				throw new FatalUpdateToolException("Error writing license file: "+ioe, ioe);        		
        	}        
	} 
   	catch (InitializationException ie)
   	{
      throw new FatalUpdateToolException(ie);
   	}
	}
	
	private List instantiateAndInitUpdateHandlers(LicenseManager newLicenses) throws InitializationException, FatalUpdateToolException
	{
		License licArray[] = newLicenses.listLicenses();
		List handlerList = new ArrayList();
		// The table only detects repeated component names. Note that the factory creates the
		// handler before the duplicate check throws.
		Hashtable componentNameToHandler = new Hashtable(licArray.length);
		// Reset on each call so a previous run's value cannot carry over.
		_isEnterprisePortal = false;
		for (int ij = 0; ij < licArray.length; ++ij)
		{
			LicenseConfigHandler handler = LicenseConfigHandlerFactory.newInstance(licArray[ij].getComponent(), _runtime);
			if(componentNameToHandler.containsKey(licArray[ij].getComponent()))
			{
				throw new FatalUpdateToolException("License file contains duplicate entries for components: " + licArray[ij].getComponent());
			}
			componentNameToHandler.put(licArray[ij].getComponent(), handler);
			handler.initForUpdate(_runtime, licArray[ij]);
			handlerList.add(handler);
			if(licArray[ij].getComponent().equals("enterprise.portal"))
			{
				_isEnterprisePortal = true;
			}
		}
		return handlerList;
	}

	private List instantiateAndInitRemoveHandlers(LicenseManager oldLicenses, LicenseManager newLicenses) throws InitializationException, FatalUpdateToolException
	{
		License licArray[] = oldLicenses.listLicenses();
		List handlerList = new ArrayList();
		Hashtable componentNameToHandler = new Hashtable();
		for (int ij = 0; ij < licArray.length; ++ij)
		{
			// Only components the new file does not license get a remove handler.
			if(!newLicenses.isLicensed(licArray[ij].getComponent()))
			{
				LicenseConfigHandler handler = LicenseConfigHandlerFactory.newInstance(licArray[ij].getComponent(), _runtime);
				
				if(componentNameToHandler.containsKey(licArray[ij].getComponent()))
				{
					throw new FatalUpdateToolException("License file contains duplicate entries for components: " + licArray[ij].getComponent());
				}
				componentNameToHandler.put(licArray[ij].getComponent(), handler);
				handler.initForRemove(_runtime, licArray[ij]);
				handlerList.add(handler);
			}
		}
		return handlerList;
	}

	private void executeUpdateHandlers(List componentNameToHandler, boolean isEnterprisePortal) throws FatalUpdateToolException
	{
		Iterator itr = componentNameToHandler.iterator();
		while(itr.hasNext())
		{
			LicenseConfigHandler handler = (LicenseConfigHandler)itr.next();
			executeUpdateHandler(handler, isEnterprisePortal);
		}
	}

	private void executeRemoveHandlers(List componentNameToHandler) throws FatalUpdateToolException
	{
		Iterator itr = componentNameToHandler.iterator();
		while(itr.hasNext())
		{
			LicenseConfigHandler handler = (LicenseConfigHandler)itr.next();
			executeRemoveHandler(handler);
		}
	}

    /*
    * call update on system and all VIs.
    */
	private void executeUpdateHandler(LicenseConfigHandler handler, boolean isEnterprisePortal) throws FatalUpdateToolException
	{
		// system   
		handler.systemHandlelLicenseUpdate();
		// vis
		Iterator itr = _virtualInstalls.iterator();
		// Each virtual installation is updated after the system step, with the enterprise portal
		// flag passed through.
		while(itr.hasNext())
		{
			VirtualInstallation next = (VirtualInstallation)itr.next();
			handler.viHandleLicenseUpdate(next, isEnterprisePortal);
		}
	}

    /*
    * call remove on system and all VIs.
    */
	private void executeRemoveHandler(LicenseConfigHandler handler) throws FatalUpdateToolException
	{
		// system   
		handler.systemHandlelLicenseRemove();
		// vis
		Iterator itr = _virtualInstalls.iterator();
		while(itr.hasNext())
		{
			VirtualInstallation next = (VirtualInstallation)itr.next();
			handler.viHandleLicenseRemove(next);
		}
	}

    public CommandLineAdapter instantiateCommandLineAdapter(String [] args) throws InitializationException, FatalUpdateToolException
    {
    	return new Adapter(args);
    }

    public String getCommandLineUsage()
    {
        return Adapter.USAGE;
    }

    private class Adapter implements CommandLineAdapter
    {
		File _pathToNewLicenses;  
		boolean _forceRemove = false;
		boolean _restartServices = true;

        /**
         * Building the adapter already has side effects. Unless "norestart" is given, all services
         * are stopped here, before runTargetWorkMethod is called.
         */
        Adapter(String args[]) throws InitializationException, FatalUpdateToolException
        {
			if(args.length < 1)
			{
				throw new InitializationException("LicenseReplaceTool requires an argument for path to new licenses");
			}
			String relativePathToLicenseFile = args[0];

			try
			{
				_pathToNewLicenses = FileUtil.resolveFile(_runtime.getToolWorkingDir(), relativePathToLicenseFile);
			}
			catch(FileNotFoundException fne)
			{
				throw new InitializationException("Unable to find target license file: "+relativePathToLicenseFile);
			}
			
			// "norestart" is matched case-insensitively against every argument, including args[0].
			_restartServices = !doesArgumentExist( args, "norestart" );
			if( _restartServices )
			{
				System.out.println("------- STOPPING ALL SERVICES... -----------");
				ServiceControllerTool serviceControllerStopService = null;
				try {
				   serviceControllerStopService = (ServiceControllerTool) UpdateToolFactory.instantiateUpdateTool( ServiceControllerTool.class );
					 serviceControllerStopService.stopAllServics();
				} catch(InitializationException e) {
						throw new FatalUpdateToolException( "Error stopping services", e);
				}
			}
			
			// Only the second argument is checked for -FORCE, ignoring case. For example,
			// [lic.xml, norestart, -FORCE] leaves force false because args[1] is "norestart".
			if(args.length >= 2) 
			{
				_forceRemove = args[1].equalsIgnoreCase("-FORCE");
			}
        }


    	public void runTargetWorkMethod() throws FatalUpdateToolException
		{
			try
			{
		    	// A failure here propagates before the restart below, so services stay stopped.
		    	updateLicenses(_pathToNewLicenses, _forceRemove);
		    	
		    	// Reached only when updateLicenses returned normally. It restarts services only
		    	// when this constructor stopped them.
		    	if( _restartServices ) 
		    	{
			    		System.out.println("------- STARTING ALL SERVICES... -----------");
			    		ServiceControllerTool serviceControllerStartService = null;
			    		try 
			    		{
			    		    serviceControllerStartService = (ServiceControllerTool) UpdateToolFactory.instantiateUpdateTool( ServiceControllerTool.class);
			    				serviceControllerStartService.startAllServices();
			    		} 
			    		catch(InitializationException e) 
			    		{
			    				throw new FatalUpdateToolException( "Error starting services", e);
			    		}
		    	}
			}
			finally
			{
				// Runs even when the update or the restart throws, closing the log that init
				// opened.
				LoggingOutput.stop();
			}
		}
        
        /**
         * Returns false for a null array; otherwise it returns true at the first argument equal to
         * value, ignoring case.
         */
        private boolean doesArgumentExist( String args[], String value )
        {
            if( args == null ) return false;
            
            for( int cnt = 0; cnt < args.length; cnt ++ )
            {
                if( args[cnt].equalsIgnoreCase( value ) )
                {
                    return true;
                }
            }
            return false;
        }

        static final String USAGE = "run-tool {path-to-license-file} [-FORCE]";
    }
}
