package blackboard.admin.persist.impl;

import blackboard.admin.persist.impl.soap.IClientUtility;
import blackboard.base.AppVersion;
import blackboard.base.NestedException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseManager;
import blackboard.platform.soap.ServerResponse;
import blackboard.platform.soap.service.BbSoapClientService;

/**
 * This is the abstract base Loader for loaders in this package. It enforces API licensing
 * on initialization.
 *
 * @see blackboard.persist.Loader
 */
public abstract class AdminLoader implements Loader
{
    /** Persistence manager to use. */
    protected BbPersistenceManager _pm = null;

    /** Configuration information for the tool registering this Loader. */
    protected AppVersion _appVersion = null;

    /** License manager for enforcing licensing requirements. */
    protected LicenseManager _lMgr;

    /** For processing exceptions thrown by calls through the service interface*/
    protected static final String DOES_NOT_EXIST = "does not exist";

    public void init(BbPersistenceManager pm, AppVersion appVersion)
    {
        // _lMgr must be set before checkApiLicensing, which uses it.
        _pm = pm;
        _appVersion = appVersion;
        _lMgr = BbServiceManager.getLicenseManager();
        // Per its own comment, the check throws when "integration.apis" is not licensed, so init
        // does not complete normally for an unlicensed installation.
        checkApiLicensing();
    }

    public AppVersion getAppVersion() {
        return _appVersion;
    }

    /**
     * At runtime, asserts that the "integration.apis" feature is licensed. If not an exception is thrown.
     */
    protected void checkApiLicensing() {
        _lMgr.runtimeAssertIsLicensed("integration.apis");
    }
    
    /**
     * Used to process SOAP-enabled requests
     * @param request the request to send
     * @return the server response
     * @throws PersistenceException the call failed
     */
    protected ServerResponse executeSoapCall(IClientUtility request) throws PersistenceException
    {
        // look up the SOAP client service
         BbSoapClientService service = (BbSoapClientService) BbServiceManager.safeLookupService(BbSoapClientService.class);
        
        ServerResponse response = null;
        
        // process request
        try
        {
            // Errors from the SOAP call surface as exceptions and are mapped below.
            response = service.processRequest(null, request);
        }
        catch (NestedException ne)
        {
            // The whole nested message trace is searched. Any cause containing "does not exist"
            // turns the failure into a KeyNotFoundException, so callers can tell a missing key
            // from other failures.
            String message = ne.getFullMessageTrace();

            // key not found
            if (message.indexOf(DOES_NOT_EXIST) > -1)
                throw new KeyNotFoundException(message);

            throw new PersistenceException(ne);
        }
        catch (Exception exc)
        {
            // Any other failure is wrapped. This catch must stay after NestedException so the
            // key-not-found mapping still applies.
            throw new PersistenceException(exc);
        }

        return response;
    }
}
