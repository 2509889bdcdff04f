package blackboard.admin.persist.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.persist.impl.soap.IClientUtility;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.impl.RemoteResults;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.base.NestedException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseManager;
import blackboard.platform.soap.ServerResponse;
import blackboard.platform.soap.service.BbSoapClientService;
import blackboard.util.ObjectSerializer;

import java.util.ArrayList;

/**
 * <p>Description: Base class for the persistance strategy</p>
 */
public abstract class AdminPersister implements Persister
{
    /**
     * Message to detect when an attempt is made to access a non-existing
     * row in a table/view
     */
    protected final static String DOES_NOT_EXIST = "does not exist";

    /**
     * Exception message when integrity constraints are violated
     */
    protected final static String CONSTRAINT_VIOLATION = "ConstraintViolationException";

    /**
     * Exception message when attempting to access non-existing row
     * in a table/view
     */
    protected final static String KEYNOTFOUND_VIOLATION = "KeyNotFoundException";

    /**
     * Persistance Manager assigned to be working with
     */
    protected BbPersistenceManager _pm = null;

    /**
     * Application version currently being used
     */
    protected AppVersion _appVersion = null;

    /**
     * License Manager
     */
    protected LicenseManager _lMgr;

    /**
     * Conversion Utility
     */
    protected ConversionUtility _cvUtility;

    /**
     * The persister cannot be used until init has been called, because every field stays null
     * until then.
     */
    public AdminPersister()
    {
    }

    /**
     * Initializes the persistence manager and it's app version
     *
     * @param pm
     * @param appVersion
     */
    public void init(BbPersistenceManager pm, AppVersion appVersion)
    {
        // The license manager must be assigned before checkApiLicensing, because that check reads
        // _lMgr.
        _pm = pm;
        _appVersion = appVersion;
        _lMgr = BbServiceManager.getLicenseManager();
        // If the licensing check throws, init stops here and _cvUtility is never created.
        checkApiLicensing();
        _cvUtility = new ConversionUtility();
    }

    /**
     * Returns the Application version
     *
     * @return AppVersion
     */
    public AppVersion getAppVersion()
    {
        return _appVersion;
    }

    /**
     * Validates proper licensing for APIs
     */
    protected void checkApiLicensing()
    {
        _lMgr.runtimeAssertIsLicensed("integration.apis");
    }

    /**
     * Invokes the SOAP client with the specified API support object and
     * returns the ServerResponse object.
     *
     * @param request support object specifying the API request data
     * @return results from the SOAP request
     * @throws PersistenceException if an error occurred.
     */
    protected ServerResponse executeSoapCall(IClientUtility request)
            throws PersistenceException
    {
        // The class reference is resolved once by name and kept in the static field below, so
        // later calls skip the lookup.
        BbSoapClientService service =
                (BbSoapClientService) BbServiceManager.
                safeLookupService((bbSoapClientServiceClass == null ? (bbSoapClientServiceClass =
                                                                                                         classForName(
                                                                                                                 "blackboard.platform.soap.service.BbSoapClientService")) :
                                   bbSoapClientServiceClass));

        ServerResponse response = null;

        try {
            response = service.processRequest(null, request);
        } catch (NestedException ne) {
            // The whole nested trace is searched, so "does not exist" anywhere in it becomes a
            // KeyNotFoundException. Every other nested failure becomes a plain
            // PersistenceException.
            String message = ne.getFullMessageTrace();

            if (message.indexOf(DOES_NOT_EXIST) > -1) {
                throw new KeyNotFoundException(message);
            } else {
                throw new PersistenceException(message);
            }
        } catch (Exception exc) {
            // Any other exception is rethrown with only its message, and the original exception is
            // not attached as the cause.
            throw new PersistenceException(exc.getMessage());
        }

        return response;
    }

    /**
     * Validates that no ConstraintViolationException was thrown as part of the
     * string/message passed in
     *
     * @param exc error parsed
     * @throws ConstraintViolationException
     */
    protected void checkForConstraintViolationException(PersistenceException
            exc) throws ConstraintViolationException
    {
        // The test is a substring match on the text "ConstraintViolationException", so it catches
        // an exception name that was folded into the message.
        String message = exc.getMessage();

        if (message != null && message.indexOf(CONSTRAINT_VIOLATION) > -1) {
            throw new ConstraintViolationException(message);
        }
    }

    /**
     * Validates that no KeyNotFoundException was thrown as part of the
     * string/message passed in
     *
     * @param exc error parsed
     * @throws KeyNotFoundException
     */
    protected void checkForKeyNotFoundException(PersistenceException
            exc) throws KeyNotFoundException
    {
        String message = exc.getMessage();

        // This is a substring match on the text "KeyNotFoundException" inside the message.
        if (message != null && message.indexOf(KEYNOTFOUND_VIOLATION) > -1) {
            throw new KeyNotFoundException(message);
        }
    }

    /**
     * Parses the internal_id string(s) from the SOAP response to be prepped to
     * update the tagged BbList of AdminObjects retunred from the
     * client instance
     *
     * @param objList BbList of IAdminObjects to be updated with the internal id
     * @param response response from sent request
     * @param idList string from the SOAP response with the list of internal ids
     * @return results Results object packaged from the integration service
     * @throws PersistenceException an error occured
     */
    protected Results resolveInternalId(BbList objList,
                                        ServerResponse response, String idList) throws
            PersistenceException
    {
        // Results passed back from the remote implementation
        RemoteResults results = null;

        Object obj = response.getResults();

        // If no information was returned, just return, object(s) internal_id has been processed
        if (obj == null) {
            // With no results this returns null, so callers must accept a null Results.
            return results;
        }

        // The response payload must be a String that deserializes to a RemoteResults, or the cast
        // fails.
        results = (RemoteResults) ObjectSerializer.deSerializeObject((String) obj);

        // List of serialized internal ids as strings, and must be deserialized to be utilized.
        ArrayList aList = (ArrayList) results.getAttribute(idList);

        // if the array is null, just return, internal_id(s) don't need to be updated
        if (aList == null) {
            return results;
        }

        // Ids are matched to objects by position: the id at index cnt goes to the object at index
        // cnt. objList must therefore hold at least as many entries as aList.
        for (int cnt = 0; cnt < aList.size(); cnt++) {
            // Resolve the internal id IF necessary
            resolveInternalId((IAdminObject) objList.get(cnt), aList, cnt);
        }

        return results;
    }

    /**
     * Updates the internal_id from the response passed back, knowing full well that
     * only one object exists to be processed.
     *
     * @param objToUpdate IApiObject retrieved from the client system, and needs the
     *                    internal id processed
     * @param response response flag that was sent from the Single Method
     * @throws PersistenceException an error occurred.
     */
    protected void resolveInternalId(IAdminObject objToUpdate,
                                     ServerResponse response) throws PersistenceException
    {
        // Response passed back from the remote implementation
        Object obj = response.getResults();

        // If no information was returned, just return, object(s) internal_id has been processed
        if (obj == null) {
            return;
        }

        // List of serialized internal ids as strings, and must be deserialized to be utilized.
        ArrayList aList = (ArrayList) ObjectSerializer.
                deSerializeObject((String) obj);

        // A single-object response carries its id at position 0.
        resolveInternalId(objToUpdate, aList, 0);
    }

    /**
     * Parses the internal_id string(s) and applies it to the IAdminObject being passed in.
     *
     * @param objToUpdate IAdminObject to be processed, and that will have it's id set.
     * @param aList ArrayList of serialized internal_ids
     * @param pos position to search for internal_id in the list
     * @throws PersistenceException an error occurred.
     */
    protected void resolveInternalId(IAdminObject objToUpdate, ArrayList aList, int pos)
            throws PersistenceException
    {
        // if the array is null, just return, internal_id(s) don't need to be updated
        if (aList == null || aList.isEmpty()) {
            return;
        }

        // pos must be a valid index into aList, and the entry must be a String.
        String idString = (String) aList.get(pos);

        // don't attempt to create an id if not provided
        if (!(idString.length() == 0 || idString.indexOf("_") == -1)) {
            objToUpdate.setId(_pm.generateId(objToUpdate.getDataType(), idString));
        }
    }

    /***************************************************************************
     * Static Utilities
     **************************************************************************/

    static Class classForName(String s) {
        // Looks a class up by fully qualified name. A missing class surfaces as
        // NoClassDefFoundError, an Error, not a checked exception.
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * This stays null until the first executeSoapCall. Two threads making that first call together
     * both resolve the same Class, so either write leaves the same reference.
     */
    static Class bbSoapClientServiceClass;
}
