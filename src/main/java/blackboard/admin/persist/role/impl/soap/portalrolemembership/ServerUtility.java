package blackboard.admin.persist.role.impl.soap.portalrolemembership;

import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.persist.impl.soap.IServerUtility;
import blackboard.admin.persist.role.PortalRoleMembershipLoader;
import blackboard.admin.persist.role.PortalRoleMembershipPersister;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.authority.RuntimeAuthority;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.impl.RemoteResults;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.util.ObjectSerializer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class is used on the server by axis and soap as the service implementation class.
 * This service will handle taking the persisted string representations of objects and converting
 * them back into objects to then be passed to the actual implementation of the service.  Once
 * the method of the implementation is run the results are passed back to the service and then on
 * to axis to pass the result back to the client.
 * <p>
 * The method of conversion for objects into and out of a soap 
 * string is to first convert them into xml documents then convert 
 * the xml into a string.
 */
public class ServerUtility implements IServerUtility
{
	//	Sharable Constants
	public static final String	ID_LIST								= "portalrolemembership.id.list";

	/**
	 * Inserts all the PortalRoleMembership in the xml string
	 * 
	 * @param obj XML string of the memberships
	 * @throws PersistenceException
	 * @throws ConstraintViolationException
	 * @throws ValidationException
	 */
	public static String insert(String obj)
		throws PersistenceException, ConstraintViolationException, ValidationException
	{
		PortalRoleMembershipPersister persister = (PortalRoleMembershipPersister) ServerUtility.getPersister();
		BbList list = ServerUtility.unMarshallObjects(obj);
		Iterator iter = list.iterator();
		ArrayList aList = new ArrayList ( list.size () );

		while (iter.hasNext())
		{
			PortalRoleMembership tmp = (PortalRoleMembership) iter.next();

			persister.insert(tmp);
			aList.add ( tmp.getId ().toExternalString () );
		} // while (iter.hasNext())

      return ObjectSerializer.serializeObject( aList );
	}

	/**
	 * Updates all the PortalRoleMembership in the xml string
	 * 
	 * @param obj XML string of the memberships
	 * @throws PersistenceException
	 * @throws ConstraintViolationException
	 * @throws ValidationException
	 */
	public static String update(String obj)
		throws PersistenceException, ConstraintViolationException, ValidationException
	{
		PortalRoleMembershipPersister persister = (PortalRoleMembershipPersister) ServerUtility.getPersister();
		BbList list = ServerUtility.unMarshallObjects(obj);
		ArrayList aList = new ArrayList ( list.size () );
		Iterator iter = list.iterator();
		while (iter.hasNext())
		{
			PortalRoleMembership tmp = (PortalRoleMembership) iter.next();
			persister.update(tmp);
			aList.add ( tmp.getId ().toExternalString () );
		}

      return ObjectSerializer.serializeObject( aList );
	}

    /**
     * Saves all the PortalRoleMembership in the xml string
     * 
     * @param obj XML string of the memberships
     * @throws PersistenceException
     * @throws ConstraintViolationException
     * @throws ValidationException
     */
	public static String save(String obj)
		throws PersistenceException, ConstraintViolationException, ValidationException
	{
		PortalRoleMembershipPersister persister = (PortalRoleMembershipPersister) ServerUtility.getPersister();
		BbList list = ServerUtility.unMarshallObjects(obj);
		ArrayList aList = new ArrayList ( list.size () );

		Iterator iter = list.iterator();
		while (iter.hasNext())
		{
			PortalRoleMembership tmp = (PortalRoleMembership) iter.next();
			persister.save(tmp);
			aList.add ( tmp.getId ().toExternalString () );
		}

      return ObjectSerializer.serializeObject( aList );
	}

    /**
     * Saves all the membership set in the xml string
     * 
     * @param obj xml string of a list of PortalRoleMemberships
     * @param session session id
     * @param strProps serialized settings
     * @throws PersistenceException
     * @throws ConnectionNotAvailableException
     */
	public static String save(String obj, String session,
							  String strProps)
		throws PersistenceException, ConnectionNotAvailableException
	{

		PortalRoleMembershipPersister persister = (PortalRoleMembershipPersister) ServerUtility.getPersister();

        BbPersistenceManager persistenceManager = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        Properties props = ( Properties ) ObjectSerializer.deSerializeObject( strProps );
		BbList list = ServerUtility.unMarshallObjects( props, obj );
		Results results = persister.save( list, session );

		Iterator iter = list.iterator();

        // Create the new Id list
		ArrayList aList = new ArrayList ( list.size () );
		while (iter.hasNext())
		{
			PortalRoleMembership tmp = (PortalRoleMembership) iter.next();
            if( persistenceManager.isValidId( tmp.getId() ) )
            {
                aList.add ( tmp.getId().toExternalString() );
            }//if
			else
			{
                aList.add( "" );
            }//else
		}

		((RemoteResults)results).setAttribute(ID_LIST, aList);

		return ObjectSerializer.serializeObject(results);
	}

    /**
     * Removes the first PortalRoleMembership in the xml string
     *
     * @param obj xml string to be removed
     * @throws PersistenceException
     * @throws ValidationException
	 */
	public static void remove(String obj)
		throws PersistenceException, ValidationException
	{
		PortalRoleMembershipPersister persister = (PortalRoleMembershipPersister) ServerUtility.getPersister();
		BbList list = ServerUtility.unMarshallObjects( obj );
		PortalRoleMembership membership = (PortalRoleMembership) list.get( 0 );
      persister.remove ( membership );
	}

    /**
     * Removes all the PortalRoleMembership in the xml string
     *
     * @param obj xml string to be removed
     * @throws PersistenceException
     * @throws ValidationException
	 */
	public static String removeList(String obj)
        throws PersistenceException, ValidationException
	{

      PortalRoleMembershipPersister persister = (PortalRoleMembershipPersister) ServerUtility.getPersister();
		BbList list = ServerUtility.unMarshallObjects ( obj );

      return ObjectSerializer.serializeObject( persister.remove( list ) );
	}

    /**
     * Creates the session on the server.
     * @param dataSourceBatchUid 
     * @return session id
     * @throws PersistenceException
     */
	public static String createSession( String dataSourceBatchUid ) throws PersistenceException
	{
		PortalRoleMembershipPersister persister = (PortalRoleMembershipPersister) ServerUtility.getPersister();

		return persister.createSession( dataSourceBatchUid );
	}

    /**
     * Creates the session on the server with the given session id
     * @param dataSourceBatchUid
     * @param sessionId
     * @throws PersistenceException
     */
    public static void createSession( String dataSourceBatchUid, String sessionId ) throws PersistenceException
    {
        PortalRoleMembershipPersister persister = (PortalRoleMembershipPersister) ServerUtility.getPersister();
   
        persister.createSession( dataSourceBatchUid, sessionId );
    }
    
    /**
     * Closes the persister session
     * @param strSessionId
     * @throws PersistenceException
     */
	public static void closeSession( String strSessionId ) throws PersistenceException
	{
		PortalRoleMembershipPersister persister = (PortalRoleMembershipPersister) ServerUtility.getPersister();
		persister.closeSession( strSessionId );
	}

	/**
	 * Loads a PortalRoleMembership based on the PersonBatchUid and PortalRoleBatchUid
	 * 
	 * @param personBatchUid
	 * @param roleBatchUid
	 * @return String The membership as an XML string
	 * @throws PersistenceException
	 * @throws KeyNotFoundException
	 */
	public static String load( String personBatchUid, String roleBatchUid)  throws PersistenceException, KeyNotFoundException
	{
	   PortalRoleMembershipLoader loader = (PortalRoleMembershipLoader) ServerUtility.getLoader();
	   PortalRoleMembership personrole = loader.load( personBatchUid, roleBatchUid );
		
      return ClientUtility.convertToString(personrole);
	}
	
	/**
	 * Loads PortalRoleMemberships by a template
	 * 
	 * @param template A template of a membership to load
	 * @return String The loaded memberships as an XML string, or an empty string if no template was given
	 * @throws PersistenceException
	 */
	public static String loadByTemplate(String template) throws PersistenceException
    {
		PortalRoleMembershipLoader loader = (PortalRoleMembershipLoader) ServerUtility.getLoader();
		BbList list = ServerUtility.unMarshallObjects(template);
		if (list.size() != 0 )
		{
			list = loader.load( (PortalRoleMembership) list.get(0) );
			
	      return ClientUtility.convertToString(list);
		}
		else
         return "";
	}

    /**
     * Returns a PortalRoleMembership persister
     * 
     * @return blackboard.persist.Persister
     * @throws PersistenceException
     */
	private static Persister getPersister() throws PersistenceException
	{
		return BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("PortalRoleMembershipPersister");
	}
	
    /**
     * Returns a PortalRoleMembership loader
     * 
     * @return blackboard.persist.Loader
     * @throws PersistenceException
     */
	private static Loader getLoader() throws PersistenceException
	{
		return BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("PortalRoleMembershipLoader");
	}

	/**
	 * Unmarshalls the objects from their xml representation by running them
	 * through a runtime authority and returns the resulting list of objects.
	 * 
	 * @param props settings for the runtime authority
	 * @param src xml string of the PortalRoleMemberships
	 * @return BbList
	 * @throws PersistenceException
	 */
	public static BbList unMarshallObjects (Properties props, String src)
		throws PersistenceException
	{
		try {
		    RuntimeAuthority runtimeAuthority = new RuntimeAuthority ( props, new ByteArrayInputStream ( src.getBytes ( "UTF-8" ) ), Authority.Operation.MANUAL );
		    runtimeAuthority.execute ( );
			
		    return runtimeAuthority.getObjectList ( );
		} catch (Exception exc)	{
			throw new PersistenceException ( exc );
		}
	}
	
	public static BbList unMarshallObjects (String src)
		throws PersistenceException
	{
		return unMarshallObjects( null, src );
	}
}
