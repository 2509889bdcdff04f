package blackboard.persist;

import blackboard.data.BbObject;
import blackboard.platform.BbServiceManager;

/**
 * The base class for object IDs.  There are three different Id types:
 * <OL><LI><B>PkId</B> which is intended to be used by objects persisted from the relational
 * management system.  The PkId is based on a PK1,PK2 key pair.
 * <LI><B>XmlId</B> which is intended to be used by objects persisted from the xml
 * management system.  The XmlId is based on a String.
 * <LI><B>SequenceId</B> which is intended to be used by objects intended to be persisted
 * at some indeterminate point in the future.  These often exist in an 'Action' object
 * which is constructed but never saved.  It serves to provide a unique identifier by which
 * a subdomain can track new objects.
 * </OL>
 * <BR>The abstract class provides functionality to compare, construct and render the
 * string representation.  Each id is associated with a container which is the application
 * that loads and persists an object using that id.  It should never be set outside of
 * the persistence manager - objects themselves should never know where they came from or
 * how they got there, because object persistence should be location independent.
 * @see PkId
 * @see XmlId
 * @see SequenceId
 */
public abstract class Id
    implements Comparable
{

    /** the container which owns this id -- should be set only by the persistence manager */
    private Container _container = null;
    /** the type of object referenced by this id */
    private DataType _dataType = null;
    /** the shared unset id, equal to all other UnsetId(s) */
    static public final Id UNSET_ID = new UnsetId();

    /**
     * an object attached to a container
     * @param container the container for this data object
     * @param dataType the type of object
    */
    protected Id( Container container, DataType dataType )
    {
        // Both are required here; ids meant to live without a container use the one-argument
        // constructor instead.
        if ( container == null || dataType == null ) {
            throw new NullPointerException( "Container and DataType are required values and can not be null" );
        }
        _container = container;
        _dataType = dataType;
    }

    /**
     * an object explicitly attached to no container
     * @param dataType the type of object
    */
    protected Id( DataType dataType )
    {
        // Only the data type is checked. The container stays null, and matchesContainer treats
        // that as matching only another container-less id. SequenceId and UnsetId are built this
        // way.
        if ( dataType == null ) {
            throw new NullPointerException( "DataType is a required value and can not be null" );
        }
        _container = null;
        _dataType = dataType;
    }

    /** returns true if the id objects are comparable - has been fully
        initialized by the right subid (PkId, etc) */
    public abstract boolean isSet();

    /** throws an exception if the id objects are not comparable - has not been fully
        initialized by the right subid (PkId, etc) */
    public final void assertIsSet()
        throws KeyNotFoundException
    {
        // Among the id types here, only UnsetId returns false; PkId, XmlId and SequenceId always
        // report themselves as set.
        if ( !this.isSet() ) {
            throw new KeyNotFoundException( "Id not set" );
        }
    }

    /** throws an exception if the id objects are not comparable - has not been fully 
        initialized by the right subid (PkId, etc)
     * @param targetDataType the expected datatype
     * @exception KeyNotFoundException thrown if the ids are not of type <CODE>targetDataType</CODE>
     */
    public final void assertMatchesDataType( DataType targetDataType )
        throws KeyNotFoundException
    {
        // A null target never matches, so passing null always throws.
        if ( !this.matchesDataType( targetDataType ) ) {
            throw new KeyNotFoundException( "Id of type " + _dataType
                                            + " does not match expected type: " + targetDataType );
        }
    }

    /** throws an exception if the id objects are not comparable - container does not match 
        passed container
     * @param targetContainer the expected container
     * @exception KeyNotFoundException thrown if the ids are not of type <CODE>targetContainer</CODE>
     */
    public final void assertMatchesContainer( Container targetContainer )
        throws KeyNotFoundException
    {
        // A container-less id passes only when targetContainer is null, and an id that has a
        // container always fails against null.
        if ( !this.matchesContainer( targetContainer ) ) {
            throw new KeyNotFoundException( "Id with container " + _container
                                            + " does not match expected container: " + targetContainer );
        }
    }

    /** returns true if the two ids being compared are of the same data type 
        @param id the id which we are testing
        @return true if this Id has the same dataType
    */
    public boolean hasSameDataType( Id id )
    {
        // The argument must not be null, because its getDataType() is called directly.
        return matchesDataType( id.getDataType() );
    }

    /** returns true if the two ids being compared are of the same container 
        @param id the id which we are testing
        @return true if this Id has the same container
    */
    public boolean hasSameContainer( Id id )
    {
        // The argument must not be null, because its getContainer() is called directly.
        return matchesContainer( id.getContainer() );
    }

    /** returns true if the two ids being compared are of the same data type 
        @param targetDataType the data type on the id we want to test
        @return true if this Id is of type <CODE>dataType</CODE>
    */
    public boolean matchesDataType( DataType targetDataType )
    {
        // A null target returns false without comparing. Constructors and setDataType refuse null,
        // so _dataType is never null either.
        if ( targetDataType != null ) {
            return targetDataType.equals( _dataType );
        }
        return false;
    }

    /** returns true if the two ids being compared are of the same container 
        @param targetContainer the container on the id we want to test
        @return true if this Id is in <CODE>container</CODE>
    */
    public boolean matchesContainer( Container targetContainer )
    {
        // ids without a container (e.g. SequenceId) match only other container-less ids
        if ( _container == null ) {
            return targetContainer == null;
        }
        // Whether two containers match is decided by the container's own equals.
        return _container.equals( targetContainer );
    }

    /** returns the container which owns this id -- should be set only by the persistence manager 
        @return the container on this Id
    */
    public Container getContainer()
    {
        return _container;
    }

    /** sets the container which owns this id -- should be set only by the persistence
        manager - objects themselves should never know where they came from or how they
        got there, because object persistence should be location independent
        @param container the container to set on this Id
    */
    public void setContainer( Container container )
    {
        // Null is refused, so once a container is set it can only be replaced, never cleared.
        // SequenceId and UnsetId override this to always throw.
        if ( container == null ) {
            throw new NullPointerException( "Container is a required value and can not be null" );
        }
        _container = container;
    }

    /** returns the type of object - should be set only by objects themselves
        @return the dataType on this Id
    */
    public DataType getDataType()
    {
        return _dataType;
    }

    /** sets the type of object - should be set only by objects themselves
        @param dataType the dataType to set on this Id
    */
    public void setDataType( DataType dataType )
    {
        // UnsetId overrides this to always throw, which keeps the shared UNSET_ID unchanged.
        if ( dataType == null ) {
            throw new NullPointerException( "DataType is a required value and can not be null" );
        }
        _dataType = dataType;
    }

    /**
     * Determines if this Id is equal() to another object.  If the two objects
     * are both Ids than the equality is based on their contents - all fields
     * must match for two ids to be considered equal.  Otherwise equality
     * means that two different variable refer to the same object.
     * @param obj the object to be tested for equality.
     * @return true if obj is an Id with the same field values for all fields
     */
    public abstract boolean equals( Object obj );

    /**
     * Compares two Ids and returns an integer that is less than, equal to,
     * or greater than zero if this Id with an earlier sorting order will
     * be less than, equal to, or later than the other object's for use in
     * a sorted collection.  The ordering of the Ids is defined by the
     * behavior of the fields of the Id
     * @param obj the object to compare to
     * @exception ClassCastException the obj is not an Id
     */
    public abstract int compareTo( Object obj )
        throws ClassCastException;

    /**
     * Returns the hash code of the Id.
     * @return the hash code.
     */
    public abstract int hashCode();

    /** returns a string representation of the id that contains only enough information
        to uniquely identify the object of its type.
        @return the external string for this Id
    */
    public abstract String toExternalString();

    /** returns a string representation of the id that contains as much information as
        is known about the Id
        @return a string representation of this Id
    */
    public abstract String toString();

    /** generate a new or unique Id from the supplied data type */
    public static Id newId( DataType dataType )
    {
        // Each call yields a fresh SequenceId with the next number from a VM-wide counter and no
        // container. It is not tied to any stored object.
        return new SequenceId( dataType );
    }

    /** generate a unique Id from the supplied keys
     @param dataType the type of id which is being generated
     @param strKey the Id String to use
     @return a unique Id generated from the supplied keys
     @exception PersistenceException thrown if there is a unable to generate the Id
     */
    public static Id generateId( DataType dataType, String strKey )
        throws PersistenceException
    {
        // The id is built by the database persistence manager, so its concrete type and container
        // come from that manager rather than from this class.
        BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        return bbPm.generateId( dataType, strKey );
    }

    /** generate a unique Id from the supplied keys
     @param dataType the type of id which is being generated
     @param nKey1 an int to use as the primary key
     @param nKey2 an int to use as the secondary key
     @return a unique Id generated from the supplied keys
     @exception PersistenceException thrown if there is a unable to generate the Id
     */
    public static Id generateId( DataType dataType, int nKey1, int nKey2 )
        throws PersistenceException
    {
        // Same delegation as the string form, so any key validation happens in the manager's
        // generateId.
        BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        return bbPm.generateId( dataType, nKey1, nKey2 );
    }

    /** generate a unique Id from the supplied keys for the default Container container
     @param dataType the type of id which is being generated
     @param nKey1 an int to use as the primary key when looking up the id
     @return a unique Id generated from the supplied keys
     @exception PersistenceException thrown if there is a unable to generate the Id
     */
    public static Id generateId( DataType dataType, int nKey1 )
        throws PersistenceException
    {
        // The secondary key is left to the persistence manager to supply.
        BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        return bbPm.generateId( dataType, nKey1 );
    }


    /** loads the object that this id references - this should only be used if it is
        not know what type of loader needs to be used to load the BbObject. */
    public BbObject load()
        throws PersistenceException
    {
        // This is the default for id types that cannot load themselves. It throws an unchecked
        // RuntimeException rather than the declared PersistenceException. PkId overrides it.
        throw new RuntimeException( "The current Id type can not be directly loaded." );
    }

}
