/*
 * A license handler runs a named target of an Ant script, license-handler.xml, for license updates
 * and removals, either system-wide or for one virtual installation. Both init methods resolve the
 * handler's data directory and autoinstall directory from the license component, so one of them
 * must run before any handler method. Each build first fills in the ".template" files of the data
 * directory from the build's properties plus database-specific SQL header and footer values, then
 * runs with the runtime attached to the thread. After an update for one installation, each package
 * file in the autoinstall directory is installed under that installation's context, and a plugin
 * that was already installed gets back the status it had.
 */
package blackboard.apis.updatetools.tooldefs.system.license.handlers;

import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.apis.updatetools.UpdateToolFactory;
import blackboard.apis.updatetools.tooldefs.system.license.LicenseConfigHandler;
import blackboard.base.InitializationException;
import blackboard.buildutils.BuildRunner;
import blackboard.buildutils.BuildUtils;
import blackboard.platform.BbServiceManager;
import blackboard.platform.License;
import blackboard.platform.context.ContextManager;
import blackboard.platform.plugin.BadPackageDefException;
import blackboard.platform.plugin.PackageInstaller;
import blackboard.platform.plugin.PlugIn;
import blackboard.platform.plugin.VersionException;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildException;

public class BaseLicenseHandlerImpl implements LicenseConfigHandler {

	/**
	 * These four fields are set by handleInit and stay null until initForUpdate or initForRemove
	 * runs.
	 */
	protected SystemMaintenanceToolRuntime _runtime;
	protected License _targetLicense;
	protected File _licenseDataDir;
	protected File _autoInstallDir;

	public void initForUpdate(SystemMaintenanceToolRuntime runtime,
			License targetLicense) throws InitializationException,
			FatalUpdateToolException {
		handleInit(runtime, targetLicense);
	}

	public void initForRemove(SystemMaintenanceToolRuntime runtime,
			License targetLicense) throws InitializationException,
			FatalUpdateToolException {
		handleInit(runtime, targetLicense);
	}

	private void handleInit(SystemMaintenanceToolRuntime runtime,
			License targetLicense) throws InitializationException,
			FatalUpdateToolException {
		_runtime = runtime;
		_targetLicense = targetLicense;
		// For component "x" this resolves to
		// system/tooldefs/system/LicenseUpdate/license-handlers/x. Whether it exists is not
		// checked here; if license-handler.xml is absent, instantiateDefaultAntBuild turns the
		// FileNotFoundException into a FatalUpdateToolException.
		_licenseDataDir = _runtime.getConfigurationService().resolveFile(
				"system/tooldefs/system/LicenseUpdate/license-handlers/"
						+ _targetLicense.getComponent());
		_autoInstallDir = _runtime.getConfigurationService().resolveFile(
				"system/autoinstall/" + _targetLicense.getComponent());
		log("license handler data dir: " + _licenseDataDir.getAbsolutePath());
	}

	public void systemHandlelLicenseUpdate() throws FatalUpdateToolException {
		runBuild("systemHandlelLicenseUpdate", null);
	}
	
	/**
	 * Returns the first installed plugin whose vendor id and handle both equal those in the
	 * package definition, or null if none matches; plugins with a null vendor id are skipped.
	 */
	private PlugIn findExistingPlugin(PackageInstaller pi)
	{
		PlugIn existingplugin=null;
		List plugins = _runtime.getPlugInManager().getPlugIns();
		
		Iterator it = plugins.iterator();
		while (it.hasNext()) {
			PlugIn aplugin = (PlugIn) it.next();
			if(aplugin.getVendorId()!=null&&
				aplugin.getVendorId().equals(pi.getPackageDef().getPlugIn().getVendorId()) && 
				aplugin.getHandle().equals( pi.getPackageDef().getPlugIn().getHandle()))
			{
				existingplugin=aplugin;
				break;
			}				
		}
		return existingplugin;
	}
	
	public void viHandleLicenseUpdate(VirtualInstallation vi,
			boolean isEnterprisePortal) throws FatalUpdateToolException {
		runBuild("viHandleLicenseUpdate", vi);

		ContextManager cm = (ContextManager) BbServiceManager
				.safeLookupService(ContextManager.class);

		// now check for any auto installs that need to be done
		if (_autoInstallDir.exists() && _autoInstallDir.isDirectory()) {

			log("Autoinstalling extensions for license " + _targetLicense.getComponent());

			File[] files = _autoInstallDir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					log("Autoinstalling extension: " + files[i].getAbsolutePath());
					try {
						// The context is set for every file before the installer is built, so
						// lookup and install apply to this installation; the finally block
						// releases it after each file, even on failure.
						cm.setContext(vi);
						PackageInstaller pi = new PackageInstaller(files[i],
								isEnterprisePortal);
						
						// The existing plugin is captured before install so its earlier status can
						// be reapplied afterwards.
						PlugIn existingplugin=findExistingPlugin(pi);
												
						pi.install();
						
						// Only the AVAILABLE, UNAVAILABLE and INACTIVE statuses are restored; a
						// plugin with any other status keeps whatever install left.
						if(existingplugin!=null)
						{
							// restore the status the plugin had before reinstalling
							if(existingplugin.getStatus().equals(PlugIn.Status.AVAILABLE))
							{
								_runtime.getPlugInManager().enablePlugIn(pi.getPackageDef().getPlugIn().getId());
							}
							else if(existingplugin.getStatus().equals(PlugIn.Status.UNAVAILABLE))
							{
								_runtime.getPlugInManager().disablePlugIn(pi.getPackageDef().getPlugIn().getId());
							}
							else if(existingplugin.getStatus().equals(PlugIn.Status.INACTIVE))
							{
								_runtime.getPlugInManager().deactivatePlugIn(pi.getPackageDef().getPlugIn().getId());
							}
						}
						else
						{
							// A package that had no matching plugin is enabled after install.
							_runtime.getPlugInManager().enablePlugIn(pi.getPackageDef().getPlugIn().getId());							
						}
					} catch (BadPackageDefException e) {
						log("Error trying to install system extension: "
								+ files[i].getAbsolutePath(), e);
					} catch (VersionException e) {
					}
					catch (Exception e) {
						throw new FatalUpdateToolException(e);
					}
					finally {
						cm.releaseContext();
					}
				}
			}
		}

	}

	public void systemHandlelLicenseRemove() throws FatalUpdateToolException {
		runBuild("systemHandlelLicenseRemove", null);
	}

	public void viHandleLicenseRemove(VirtualInstallation vi)
			throws FatalUpdateToolException {
		runBuild("viHandleLicenseRemove", vi);
	}

	/**
	 * Logs the call, builds the runner (which also fixes its properties and context arg), deploys
	 * templates, then runs the target.
	 */
	private void runBuild(String target, VirtualInstallation vi)
			throws FatalUpdateToolException {
		if (vi != null) {
			log(getClass().getName() + "." + target + "() called on vi: "
					+ vi.getId().toExternalString());
		} else {
			log(getClass().getName() + "." + target + "()"	 + " called");
		}

		BuildRunner build = instantiateDefaultAntBuild(target, vi);
		try {
			// in order to deploy the templates
			Properties props = new Properties();
			// Templates are filled from a separate Properties object, so the sql.header and
			// sql.footer keys do not enter the build's own defined properties.
			props.putAll(build.getDefinedProps());

			String sqlHeader = "";

			// An Oracle database gives the footer "EXIT;", any other type gives "GO"; the header
			// is always empty.
			boolean isOracle = _runtime.getBbProperty(
					"bbconfig.database.type", true).equals("oracle");
			String sqlFooter;
			if (isOracle) {
				sqlFooter = "EXIT;";
			} else {
				sqlFooter = "GO";
			}

			props.setProperty("sql.header", sqlHeader);
			props.setProperty("sql.footer", sqlFooter);

			// Template tokens are delimited by "@@" on both sides, and only files ending in
			// ".template" are deployed, before the build runs.
			BuildUtils.deployAllTemplates(_licenseDataDir, true, false, "@@",
					"@@", props, true, ".template");

			// The finally block releases the thread context even when template deployment throws
			// before this attach.
			UpdateToolFactory.attachRuntimeToThread(_runtime);
			build.runBuild();

		} catch (IOException e) {
			throw new FatalUpdateToolException(
					"Error running license handler: " + e.getMessage(), e);
		} catch (BuildException e) {
			throw new FatalUpdateToolException(
					"Error running license handler: " + e.getMessage(), e);
		} finally {
			UpdateToolFactory.releaseContextFromThread();
		}
	}

	private BuildRunner instantiateDefaultAntBuild(String buildTarget)
			throws FatalUpdateToolException {
		return instantiateDefaultAntBuild(buildTarget, null);
	}

	private BuildRunner instantiateDefaultAntBuild(String buildTarget,
			VirtualInstallation vi) throws FatalUpdateToolException {

		// Set Ant params to be passed through Context
		Properties definedProps = prepareAntProperties(buildTarget, vi);

		attachContextArgs(buildTarget, vi);

		BuildRunner buildRunner;
		try {
			// 2 is Ant's info message level
			buildRunner = _runtime.instantiateBuildRunner(new File(
					_licenseDataDir, "license-handler.xml"), _licenseDataDir,
					BuildRunner.stringToVector(buildTarget), definedProps,
					2, false);
		} catch (FileNotFoundException e) {
			throw new FatalUpdateToolException(
					"License handler xml not found: license-handler.xml", e);
		}

		return buildRunner;
	}

	/**
	 * Takes the bb properties of the configuration service and adds the
	 * target license's properties
	 * 
	 * @param buildTarget
	 *            the Ant target to run
	 * @param vi
	 *            if provided, will set invokeargs.virtual.install.id with the
	 *            vi's id
	 * @return the properties to pass to the build
	 */
	protected Properties prepareAntProperties(String buildTarget,
			VirtualInstallation vi) {
		// The virtual installation id and the license fields are written into the object returned
		// by getBbProperties.
		Properties definedProps = _runtime.getConfigurationService()
				.getBbProperties();

		if (vi != null) {
			definedProps.setProperty("invokeargs.virtual.install.id", vi
					.getId().toExternalString());
		}
		// The license's fields go in under the prefix "invokeargs.targetlicense.".
		_targetLicense.serializeAsProperties(definedProps,
				"invokeargs.targetlicense.");
		return definedProps;
	}

	protected void attachContextArgs(String buildTarget,
			VirtualInstallation vi) {
		// The parameters are ignored; the License object itself is published as a context arg,
		// while prepareAntProperties passes its fields as flat properties.
		_runtime.setContextArg("invokeargs.targetlicense", _targetLicense);
	}

	protected void log(String message) {
		// Every message, informational ones included, is logged at fatal level and also echoed to
		// standard output.
		_runtime.getToolLog().logFatal(message);
	    System.out.println(message);
	}	

	protected void log(String message, Throwable t) {
		// Only the message is echoed to standard output; the throwable goes to the tool log alone.
		_runtime.getToolLog().logFatal(message, t);
	    System.out.println(message);
	}
}
