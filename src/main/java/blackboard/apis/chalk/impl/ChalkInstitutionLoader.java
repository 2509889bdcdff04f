/*
 * Builds a ChalkInstitution for the current installation, taking its display name from the system
 * registry entry register_name and forming an external key that joins the license client id and
 * the virtual installation's uid. Any failure along the way, runtime errors included, surfaces as
 * a ChalkException.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.data.ChalkInstitution;
import blackboard.apis.chalk.service.ChalkException;
import blackboard.data.registry.Registry;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.vxi.data.VirtualInstallation;

/**
 * Load info for registered institution.
 */
public class ChalkInstitutionLoader {
	public ChalkInstitution load() throws ChalkException {
		try {
			// The virtual installation comes from the current context, so the result depends on
			// which installation the caller is running in.
			ContextManager cman = (ContextManager)BbServiceManager.lookupService(ContextManager.class);
			Context context = cman.getContext();
			VirtualInstallation vinstall = context.getVirtualInstallation();
			String bbuid = vinstall.getBbUid();
			LicenseManager license = BbServiceManager.getLicenseManager();
			String clientId = license.getClientId();
			SystemRegistryEntryDbLoader loader = (SystemRegistryEntryDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("SystemRegistryEntryDbLoader");
			Registry registry = loader.loadRegistry();
			// For client id abc and uid xyz the key is abc:xyz; a null part appears as the text
			// null, since StringBuffer.append writes it that way.
			String key = new StringBuffer().append(clientId).append(":").append(bbuid).toString();
			String displayName = registry.getValue("register_name");
			ChalkInstitution institution = new ChalkInstitution();
			
			institution.setDisplayName(displayName);
			institution.setExternalInstitutionKey(key);
			
		    return institution;
		} catch (Throwable oops) {
			throw new ChalkException(oops);
		}
	}
}
