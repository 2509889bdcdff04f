package blackboard.apis.updatetools.tooldefs.system.license;

import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.base.InitializationException;
import blackboard.platform.License;
import blackboard.platform.vxi.data.VirtualInstallation;

/**
 * Implementations are created by LicenseConfigHandlerFactory through Class.newInstance(), so each
 * needs a public no-argument constructor. Per the docs below, each system-level call comes before
 * its per-VI calls.
 */
public interface LicenseConfigHandler
{
	public void initForUpdate(SystemMaintenanceToolRuntime runtime,License license) throws InitializationException,FatalUpdateToolException;
	public void initForRemove(SystemMaintenanceToolRuntime runtime,License license) throws InitializationException,FatalUpdateToolException;

	/**
	 * Notification that the system-level license has been (or is being) updated.  (prior to viHandleLicenseUpdate() calls.)
	 * @throws FatalUpdateToolException
	 */
	public void systemHandlelLicenseUpdate() throws FatalUpdateToolException;

	/**
	 * Notification that a single VI's license has been (or is being) updated.
	 * @param vi
	 * @param isLicensedByDefault
	 * @throws FatalUpdateToolException
	 */
	public void viHandleLicenseUpdate(VirtualInstallation vi, boolean isLicensedByDefault) throws FatalUpdateToolException;

	
	/**
	 * Notification that this component's license has been (or is being) removed. (prior to viHandleLicenseRemove() calls.)
	 * @throws FatalUpdateToolException
	 */
	public void systemHandlelLicenseRemove() throws FatalUpdateToolException;

	/**
	 * Notification that the license for a specific VI is being removed.
	 * @param vi
	 * @throws FatalUpdateToolException
	 */
	public void viHandleLicenseRemove(VirtualInstallation vi) throws FatalUpdateToolException;
	
	
} // interface LicenseConfigHandler
