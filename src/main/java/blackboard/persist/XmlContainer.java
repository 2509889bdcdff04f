package blackboard.persist;

import blackboard.base.AppVersion;
import blackboard.platform.BbServiceManager;

/**
 * The container representing blackboards own xml persistence layer.
 * The container also maintains the version of the application that
 * is generated for objects created in this container.
 */
public class XmlContainer
    implements Container
{
    /** the default application version I am created in */
    private AppVersion _defaultAppVersion;

    /** the 5.x application version */
    public final static AppVersion BB5X_APPVERSION = new AppVersion( "blackboard", "bb", "5.x" );

    /**
     * The 6.x application version, used by BB6X_CONTAINER.
     */
    public final static AppVersion BB6X_APPVERSION = new AppVersion( "blackboard", "bb", "6.x" );

    /** the container for the 5.x application version */
    public final static XmlContainer BB5X_CONTAINER = new XmlContainer( BB5X_APPVERSION );

    /**
     * This is the instance that getDefaultInstance() returns.
     */
    public final static XmlContainer BB6X_CONTAINER = new XmlContainer( BB6X_APPVERSION );

    /**
     * default constructor for xml containers
     * @param defaultAppVersion the application version attached
     */
    public XmlContainer( AppVersion defaultAppVersion )
    {
        _defaultAppVersion = defaultAppVersion;
    }

    /**
     * to get the application version object associated with this container.
     * @return the version of this xml container
     */
    public AppVersion getAppVersion()
    {
        return _defaultAppVersion;
    }

    /**
     * to get an instance of the default xml container object that
     * represents this b2 data.
     * @see #getAppVersion()
     * @return the default xml container object
     */
    public static synchronized XmlContainer getDefaultInstance()
    {
        return BB6X_CONTAINER;
    }

    /** generate a unique Id from the supplied keys
     @param dataType the type of id which is being generated
     @param strKey the Id String to use
     @return a unique Id generated from the supplied keys
     @exception PersistenceException thrown if there is a unable to generate the Id
     */
    public Id generateId( DataType dataType, String strKey )
        throws PersistenceException
    {
        try {
            // XmlId throws only for a null key; any other string, including an empty one, is
            // accepted as is.
            return new XmlId( this, dataType, strKey );
        } catch ( IllegalArgumentException iae ) {
            // The bundle message takes three arguments. The string form has no second key, so the
            // last argument is empty.
            Object[] args = new String[]
            {
                dataType.toString(), strKey, ""
            };
            String errMsg = BbServiceManager.getBundleManager().getBundle( "platform" )
                    .getString( "db.container.err.generate.id", args );
            throw new PersistenceException( errMsg, iae );
        }
    }

    /** generate a unique Id from the supplied keys
     @param dataType the type of id which is being generated
     @param nKey1 an int to use as the primary key
     @param nKey2 an int to use as the secondary key
     @return a unique Id generated from the supplied keys
     @exception PersistenceException thrown if there is a unable to generate the Id
     */
    public Id generateId( DataType dataType, int nKey1, int nKey2 )
        throws PersistenceException
    {
        try {
            // Keys are formatted like a PkId external string, so 7 and 3 give the key "_7_3".
            // Negative numbers are not checked, so -2 and 1 give "_-2_1".
            String strId = new StringBuffer( "_" )
                    .append( Integer.toString( nKey1 ) ).append( "_" )
                    .append( Integer.toString( nKey2 ) ).toString();
            return new XmlId( this, dataType, strId );
        } catch ( IllegalArgumentException iae ) {
            Object[] args = new String[]
            {
                dataType.toString(), Integer.toString( nKey1 ),
                Integer.toString( nKey2 )
            };
            String errMsg = BbServiceManager.getBundleManager().getBundle( "platform" )
                    .getString( "db.container.err.generate.id", args );
            throw new PersistenceException( errMsg, iae );
        }
    }

    /** generate a unique Id from the supplied keys for the default Container container
     @param dataType the type of id which is being generated
     @param nKey1 an int to use as the primary key when looking up the id
     @return a unique Id generated from the supplied keys
     @exception PersistenceException thrown if there is a unable to generate the Id
     */
    public Id generateId( DataType dataType, int nKey1 )
        throws PersistenceException
    {
        // For example, nKey1 7 gives the key "_7_1".
        return generateId( dataType, nKey1, PkId.DEFAULT_PK2 );
    }

    /** <CODE>isValidId</CODE> returns true if the id is non-null, is set and
     is of the correct type for this container.  This can be used by
     loaders to determine if an id should be used to load an object.
     @param id the id which needs to be validated
     @return true if the id is non-null, is set and
     is of the correct type for this container
     */
    public boolean isValidId( Id id )
    {
        // The container is compared by identity, so an XmlId from any other XmlContainer instance
        // fails.
        return ( ( id != null ) && id.isSet() && ( id.getContainer() == this && ( id instanceof XmlId ) ) );
    }
}
