package blackboard.persist;

import blackboard.platform.BbServiceManager;

/**
 * The XmlId is based on a String.  It is a key for objects that are persisted from xml
 * storage; as a result the XmlId is specific only to one object type.  It is not a
 * candidate to be a foreign key the way a PkId is.<BR>
 *
 * The XmlId provides functionality to compare, construct and render the
 * string representation.  Each id is associated with a container which is the application
 * that loads and persists an object using that id.  It should never be set outside of
 * the persistence manager - objects themselves should never know where they came from or
 * how they got there, because object persistence should be location independent.
 * A XmlId is uniquely characterized by its container, its object type and its String key.<BR>
 *
 * <P>There is one constructor to build an XmlId, which requires the container, type and key.<OL>
 * <LI>How ids could be used with string keys:
 * <UL><LI><CODE>_SOURCEA_SID_123abc</CODE> - likely to be User Ids</LI></UL>
 * <LI>How ids could be used to hold internal strings or references:
 * <UL><LI><CODE>_5001_ACC.Assignments.Assignment Tool Text</CODE> - an entity name for
 * example</LI></UL>
 * </OL>
 * @see Container
 * @see Id
 * @see PkId
 * @see SequenceId
 */
public class XmlId
    extends Id
{
    /** the string key */
    private String _strKey = null;

    /**
     * an XmlId from string data
     * @param container the container for this data object
     * @param dataType the type of object
     * @param strKey the key
     * @exception IllegalArgumentException if the key is null
     */
    public XmlId( Container container, DataType dataType, String strKey )
        throws IllegalArgumentException
    {
        super( container, dataType );
        // Only null is rejected, and any other key is kept as given. The error message comes from
        // the platform resource bundle.
        _strKey = strKey;
        if ( _strKey == null ) {
            String errMsg = BbServiceManager.getBundleManager().getBundle( "platform" )
                    .getString( "db.container.err.id.null" );
            throw new IllegalArgumentException( errMsg );
        }
    }

    /** returns true */
    public boolean isSet()
    {
        return true;
    }

    /** returns the String key
     @return the key for this Id
     */
    public String getKey()
    {
        return _strKey;
    }

    /**
     * Determines if this Id is equal() to another object.  If the two objects
     * are both Ids than the equality is based on their contents - all fields
     * must match for two ids to be considered equal.  Otherwise equality
     * means that two different variable refer to the same object.
     * @param obj the object to be tested for equality.
     * @return true if obj is an Id with the same field values for all fields
     */
    public boolean equals( Object obj )
    {
        if ( this == obj ) {
            return true;
        } else if ( obj instanceof XmlId ) {
            XmlId target = (XmlId) obj;
            // Keys compare case-sensitively with String.equals, and type and container must match
            // too.
            return ( ( hasSameDataType( target ) &&
                    hasSameContainer( target ) &&
                    _strKey.equals( target.getKey() ) ) );
        }
        return false;
    }

    /**
     * Compares two Ids and returns an integer that is less than, equal to,
     * or greater than zero if this Id with an earlier sorting order will
     * be less than, equal to, or later than the other object's for use in
     * a sorted collection.  The ordering of the Ids is defined by the
     * behavior of the fields of the Id
     * @param obj the object to compare to
     * @exception ClassCastException the obj is not an Id
     */
    public int compareTo( Object obj )
        throws ClassCastException
    {
        XmlId anId = (XmlId) obj;
        // Orders lexicographically by key only, so "_10_1" sorts before "_9_1", and container and
        // type are ignored. A non-XmlId argument throws ClassCastException.
        return _strKey.compareTo( anId.getKey() );
    }

    /**
     * Returns the hash code of the Id.
     * @return the hash code.
     */
    public int hashCode()
    {
        // Hashes only the key, which agrees with equals because equal ids always have equal keys.
        return _strKey.hashCode();
    }

    /** returns a string representation of the id that contains only enough information
     to uniquely identify the object of its type
     @return the external string for this id
     */
    public String toExternalString()
    {
        // Returns the raw key with no prefix, so an XmlId built from "_7_1" renders exactly like
        // the PkId _7_1.
        return _strKey;
    }

    /**
     * returns a string representation of the id that contains as much information as
     * is known about the id
     * @return a string representation of this Id
     */
    public String toString()
    {
        return new StringBuffer( "XmlId{key=" )
                .append( toExternalString() )
                .append( ", container=" )
                .append( getContainer() )
                .append( ", dataType=" )
                .append( getDataType() )
                .append( "}" ).toString();
    }

}
