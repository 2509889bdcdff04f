package blackboard.admin.persist.role.impl.soap.portalrolemembership;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.persist.impl.soap.IClientUtility;
import blackboard.admin.persist.role.PortalRoleMembershipXmlPersister;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.base.BbList;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.util.ObjectSerializer;
import blackboard.xml.XmlUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used by soap/axis as the client proxy to handle
 * all of the parameters that need to be passed back to the server.  This utility
 * allows for method name and arguments to be defined generally.  This makes
 * soap stubs on the client and on the server much simpler as they contain
 * no logic for the methods that they are exposing.
 * <p>
 * The method of conversion for objects into and out of a soap
 * string is to first convert them into XML documents then convert
 * the XML into a string.
 */
public class ClientUtility implements IClientUtility
{
      /** SOAP URN */
      private static final String SOAP_URN = "urn:PortalRoleMembershipServerUtility";

     /** Save object action */
     private static final String SAVE             = "save";

     /** Insert action */
     private static final String INSERT           = "insert";

     /** Update action */
     private static final String UPDATE           = "update";

     /** Remove action */
     private static final String REMOVE           = "remove";

     /** Remove list action */
     private static final String REMOVE_LIST      = "removeList";

     /** Create session */
     private static final String CREATE_SESSION   = "createSession";
    
     /** Close session */
     private static final String CLOSE_SESSION    = "closeSession";
    
     /** Load action */
     private static final String LOAD             = "load";
    
     /** Load by template action */           
     private static final String LOAD_BY_TEMPLATE = "loadByTemplate";
    
     /** 
      * Holds the method called on the object 
      */
     private String  _sMethod;

     /** 
      * Holds the arguments that need to be passed to the object 
      */
     private Vector  _vArgs = new Vector();

     /**
      * Return the name space that the object belongs to.
      *
      * @return Namespace name in {URI}NCName format
      */
    public String getObjectNameSpace()
	{
		return SOAP_URN;
	}

    /**
     * Inserts a PortalRoleMembership object. 
     *
     * @param obj PortalRoleMembership object to be inserted
     * @throws PersistenceException
     */
	public void insert(PortalRoleMembership obj)
        throws PersistenceException
	{
        _sMethod = INSERT;
        _vArgs.removeAllElements ();
        _vArgs.add ( convertToString ( obj ) );
	}
	/**
     * Updates a PortalRoleMembership object. Only modified fields are updated
     *
     * @param obj PortalRoleMembership object to be updated
     * @throws PersistenceException
     */
    public void update ( PortalRoleMembership obj )
        throws PersistenceException
    {
        _sMethod = UPDATE;
        _vArgs.removeAllElements();
        _vArgs.add( convertToString ( obj ) );
    }

     /**
      * Saves a PortalRoleMembership object.
      *
      * @param obj PortalRoleMembership object to be saved
      * @throws PersistenceException
      */
	public void save ( PortalRoleMembership obj )
         throws PersistenceException
	{
        _sMethod = SAVE;
        _vArgs.removeAllElements ();
        _vArgs.add ( convertToString ( obj ) );
	}

     /**
      * Saves a PortalRoleMembership object. Handles all saves to modify current state.
      *
      * @param obj
      * @param session
      * @throws PersistenceException
      */
    public void save ( IAdminObject obj, String session ) throws PersistenceException
    {
        save( ( PortalRoleMembership ) obj, session );
    }

    /**
     * Saves a PortalRoleMembership object. Handles all saves to modify current state.
     *
     * @param obj A PortalRoleMembership object
     * @param session The session id
     * @throws PersistenceException
     */
    public void save ( PortalRoleMembership obj, String session ) throws PersistenceException
	{
        _sMethod = SAVE;
        _vArgs.removeAllElements();
        _vArgs.add( convertToString ( obj ) );
        _vArgs.add( session );
        _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
	}

    /**
     * Saves a PortalRoleMembership object. Handles all saves to modify current state.
     *
     * @param list A list of PortalRoleMembership objects
     * @throws PersistenceException
     */
	public void save(BbList list)
		throws PersistenceException
	{
    _sMethod = SAVE;
    _vArgs.removeAllElements ();
    _vArgs.add ( convertToString ( list ) );
	}

    /**
     * Saves a list of PortalRoleMembership object. Handles all saves to modify current state of membership
     *
     * @param list A list of PortalRoleMembership object
     * @param session The session id
     * @throws PersistenceException
     */
	public void save ( BbList list, String session ) throws PersistenceException
	{
        _sMethod = SAVE;
        _vArgs.removeAllElements ();
        _vArgs.add ( convertToString ( list ) );
        _vArgs.add ( session );
        
        Authority.getSettings().setProperty( "encrypt.password", "N" );
        _vArgs.add(ObjectSerializer.serializeObject(Authority.getSettings()));
	}

     /**
      * Remove a PortalRoleMembership object.
      *
      * @param obj PortalRoleMembership object to be removed
      * @throws PersistenceException
      */
     public void remove( PortalRoleMembership obj ) throws PersistenceException
     {
        _sMethod = REMOVE;
        _vArgs.removeAllElements();
        _vArgs.add(convertToString ( obj ) );
     }

     /**
      * Removes the objects given in the list
      *
	  * @param list - PortalRoleMemberships to be removed
 	  * @throws PersistenceException
      */
	public void remove ( BbList list )
        throws PersistenceException
	{
        _sMethod = REMOVE_LIST;
        _vArgs.removeAllElements ();
        _vArgs.add ( convertToString ( list ) );
	}

     /**
      * Creates a session on the server.
      * @param dataSourceBatchUid
      */
     public void createSession( String dataSourceBatchUid )
     {
          _sMethod = CREATE_SESSION;
          _vArgs.removeAllElements();
          _vArgs.add( dataSourceBatchUid );         
     }

     /**
      * Creates a session with the given session id.
      * @param dataSourceBatchUid
      * @param session
      */
     public void createSession( String dataSourceBatchUid, String session )
     {
        _sMethod = CREATE_SESSION;
        _vArgs.removeAllElements();
        _vArgs.add( dataSourceBatchUid );
        _vArgs.add( session );
     }

     /**
      * Closes a session on the server.
      * @param strSessionId
      */
     public void closeSession( String strSessionId )
     {
          _sMethod = CLOSE_SESSION;
          _vArgs.removeAllElements();
          _vArgs.add( strSessionId );          
     }

     /** Load a PortalRoleMembership by PersonBatchUid and PortalRoleBatchUid
      * @param personBatchUid
      * @param roleBatchUid
      */
     public void load(String personBatchUid, String roleBatchUid)
     {
        _sMethod = LOAD;
        _vArgs.removeAllElements();
        _vArgs.add( personBatchUid );
        _vArgs.add( roleBatchUid );
     }

     /** Loads the object data matching the template
      * @param template
      * @throws PersistenceException
      */
    public void load(PortalRoleMembership template)throws PersistenceException
    {
        _sMethod = LOAD_BY_TEMPLATE;
        _vArgs.removeAllElements();
        _vArgs.add ( convertToString ( template ) );
    }

     /**
      * Returns the method name to be passed to the server.
      *
      * @return method name
      */
    public String getMethodName()
	{
		return _sMethod;
	}

    /**
     * Returns the arguments to be passed to the called method on the server.
     *
     * @return argument list
     */
    public Vector getArguments ()
	{
		return _vArgs;
	}

    /**
     * Shared by both ClientUtility and ServerUtility.
     *
     * Converts object to an XML document, then converts the document to string
     *
     * @param obj
     * @return XML string representation of the object
     * @throws PersistenceException
     */
	protected static String convertToString(PortalRoleMembership obj)
	throws PersistenceException
	{
		PortalRoleMembershipXmlPersister persist = (PortalRoleMembershipXmlPersister) BbServiceManager.getPersistenceService().getXmlPersistenceManager().getPersister("PortalRoleMembershipXmlPersister");

		Document doc;
		try
		{
			doc = XmlUtil.buildDocument();
		}
		catch (Exception e)
		{
			throw new PersistenceException(e);
		}
		Element element = persist.persist(obj, doc);
		doc.appendChild(element);
		
		String tmp = null;
		try
		{
			tmp = XmlUtil.createStringFromDoc(doc, false);
		}
		catch (IOException io)
		{
			throw new PersistenceException(io);
		}
		catch (Exception e)
		{
			throw new PersistenceException(e);
		}
		
	    return tmp;
	}
	
	/**
	 * Wraps the XML of each PortalRoleMembership in the list in an enterprise element.
	 * 
	 * @param list
	 * @return String
	 * @throws PersistenceException
	 */
	protected static String convertToString(BbList list)
	throws PersistenceException
	{
		StringBuffer	sb = new StringBuffer();
		Iterator		iter = null;
		
		iter = list.iterator();
		sb.append("<enterprise>");
		while (iter.hasNext())
		{
			sb.append(ClientUtility.convertToString((PortalRoleMembership)iter.next()));
		}
		sb.append("</enterprise>");

		return sb.toString();
	}
}
