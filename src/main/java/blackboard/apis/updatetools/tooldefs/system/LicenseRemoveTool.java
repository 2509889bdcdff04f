/*
 * Removes one licensed component from the installation, driven from the command line. init must
 * run first: it stores the runtime, starts logging and loads the virtual installations, and it
 * fails when there are none. The adapter built from the arguments then calls removeLicense. That
 * method builds a handler for the component, runs its remove step on the system and then on each
 * virtual installation, and rewrites the license file with every license except the target,
 * keeping the current manager's product name, client id, owned id and key. Logging stops when the
 * adapter's work method ends, whether it succeeds or throws.
 */
package blackboard.apis.updatetools.tooldefs.system;

import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceTool;
import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.apis.updatetools.tooldefs.system.license.LicenseConfigHandler;
import blackboard.apis.updatetools.tooldefs.system.license.LicenseConfigHandlerFactory;
import blackboard.apis.updatetools.tooldefs.system.license.LicenseFileWriter;
import blackboard.base.InitializationException;
import blackboard.platform.License;
import blackboard.platform.LicenseManager;
import blackboard.platform.LicenseNotFoundException;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.util.Iterator;
import java.util.List;

/*
* A Update Tool responsible for
* removing a license from the blackboard installation.
*/
public final class LicenseRemoveTool implements SystemMaintenanceTool, CommandLineInvokable 
{
	private SystemMaintenanceToolRuntime _runtime;
	/**
	 * Raw list of VirtualInstallation objects; init fills it and executeHandler walks it.
	 */
	private List _virtualInstalls;


    public LicenseRemoveTool()
    {
    }

    public void init(UpdateToolRuntime runtime) throws ClassCastException, InitializationException, FatalUpdateToolException
    {
    	// A runtime that is not a SystemMaintenanceToolRuntime fails here with ClassCastException.
    	_runtime = (SystemMaintenanceToolRuntime)runtime;

    	LoggingOutput.start(_runtime.resolveBbFile("logs/update-tools/update-tool-log.txt", false));

		_virtualInstalls = _runtime.getVirtualInstallationManager().getAllVirtualInstallations();
		// A null or empty list is fatal, so removal never runs unless at least one virtual
		// installation exists.
		if(_virtualInstalls == null ||_virtualInstalls.size() < 1)
		{
			throw new FatalUpdateToolException("No virtual installations found");
		}
    }
    
    public UpdateToolRuntime getRuntime()
    {
    	return _runtime;
    }
    
	public CommandLineAdapter instantiateCommandLineAdapter(String [] args) throws InitializationException, FatalUpdateToolException
    {
    	return new Adapter(args);
    }
    
    public String getCommandLineUsage()
    {
        return Adapter.USAGE;
    }

     public void removeLicense(String targetComponentName) throws FatalUpdateToolException
     {
        System.out.println(getClass().getName() + " : runTool()");

        try
        {

			// A component with no current license makes lookupLicense throw
			// LicenseNotFoundException, which is wrapped as fatal before any handler step runs or
			// the file is rewritten.
			LicenseConfigHandler configHandler = instantiateAndInitRemoveHandler(targetComponentName);

			executeHandler(configHandler);

			LicenseManager lm = _runtime.getLicenceManager();

			// The manager still lists the target at this point; buildLicenseList returns a copy
			// without it.
			License [] newLicenseList = buildLicenseList(targetComponentName, lm.listLicenses());

        	LicenseFileWriter.rewriteLicenseFile(_runtime.getConfigurationService().resolveFile("config/license/blackboard-license.xml"),
             	newLicenseList, lm.getProductName(), lm.getClientId(), lm.getProductOwnedId(), lm.getKey());

    	}
    	catch (InitializationException ie)
    	{
    	    throw new FatalUpdateToolException(ie);
    	}
    }

    private LicenseConfigHandler instantiateAndInitRemoveHandler(String componentName) throws InitializationException, FatalUpdateToolException
    {
		LicenseConfigHandler handler = LicenseConfigHandlerFactory.newInstance(componentName, _runtime);
		try
		{
			License targetLicense = _runtime.getLicenceManager().lookupLicense(componentName);
			handler.initForRemove(_runtime, targetLicense);
			
			return handler;
		}
		catch (LicenseNotFoundException lnfe)
		{
			throw new FatalUpdateToolException(lnfe);
		}
    }


    /**
     * Only the first license whose component matches is dropped. For example, components [a, b, c]
     * with target b give idx 1 and the result [a, c]. A target that is not found is fatal.
     */
    private License [] buildLicenseList(String targetComponent, License oldLicenses[]) throws FatalUpdateToolException
    {
		int idx = -1;
		for(int ij = 0; ij < oldLicenses.length; ++ij)
		{
			if(oldLicenses[ij].getComponent().equals(targetComponent))
			{
				idx = ij;
				break;
			}
		}
		if(idx == -1)
		{
			throw new FatalUpdateToolException("Target component '"+targetComponent+"' not found in licese file.");
		}
	
		License newList[] = new License[oldLicenses.length - 1];
		removeFromArray(oldLicenses, idx, newList);
		return newList;
    }

    /**
     * The destination must be exactly one element shorter than the source. For source length 4 and
     * index 2, the general branch copies elements 0–1 to dest 0–1 and then 4-2-1 = 1 element from
     * source 3 into dest 2. Removing the first or last element needs only one copy.
     */
    private void removeFromArray(Object [] source, int indexToRemove, Object [] dest) throws FatalUpdateToolException
    {
		if(dest.length != source.length - 1)
		{
			throw new FatalUpdateToolException("internal error: bad size for license array");
		}
	
		if(indexToRemove == 0)
		{
			System.arraycopy(source, 1, dest, 0, dest.length);
		}
		else if (indexToRemove == source.length - 1)
		{
			System.arraycopy(source, 0, dest, 0, dest.length);
		}
		else
		{
			System.arraycopy(source, 0 , dest, 0, indexToRemove);
			System.arraycopy(source, indexToRemove + 1, dest, indexToRemove, source.length - indexToRemove - 1);
		}
    }


    /*
    * call remove on system and all VIs.
    */
    private void executeHandler(LicenseConfigHandler handler) throws FatalUpdateToolException
    {
    	// system   
    	handler.systemHandlelLicenseRemove();
		// vis
		Iterator itr = _virtualInstalls.iterator();
		// The system step above runs first, and then each virtual installation gets the same
		// remove call in list order.
		while(itr.hasNext())
		{
			VirtualInstallation next = (VirtualInstallation)itr.next();
			handler.viHandleLicenseRemove(next);
		}
    }
    
    private class Adapter implements CommandLineAdapter
    {
		String _targetComponentName;


        Adapter(String args[]) throws InitializationException, FatalUpdateToolException
        {			
			// Only args[0] is read; any further arguments are ignored.
			if(args.length < 1)
			{
				throw new InitializationException("LicenseUpdateTool requires an argument of name of licensed component to remove.");
			}
			_targetComponentName = args[0];
        }


    	public void runTargetWorkMethod() throws FatalUpdateToolException
		{
			try
			{
				// An argument of "*" only calls listLicenses and discards the result, so nothing
				// is removed.
				if(_targetComponentName.equals("*"))
				{	
					_runtime.getLicenceManager().listLicenses();
				}
				else
				{
					removeLicense(_targetComponentName);
				}
			}
			finally
			{
				// Stops the logging that init started, on both the normal and the exception path.
				LoggingOutput.stop();
			}
		}

        static final String USAGE = "run-tool {component name}";
    }
}
