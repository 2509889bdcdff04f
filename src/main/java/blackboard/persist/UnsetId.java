package blackboard.persist;

/**
 * The UnsetId is used to indicate that a blackboard.persist.Id was not set.<BR>
 *
 */
public class UnsetId
    extends Id
{
    public static final String TO_STR = "{unset id}";

    public UnsetId()
    {
        // No container is attached, and the shared NULL_DATA_TYPE is used as the type.
        super( DataType.NULL_DATA_TYPE );

    }

    /**
     * this is the desired method for testing of an unset id.
     * @return false
     */
    public boolean isSet()
    {
        return false;
    }

    /**
     * Determines if this Id is equal() to another object.  All UnsetId
     * instances are considered equal to each other.
     * @param obj the object to be tested for equality.
     * @return true if obj is an UnsetId
     */
    public boolean equals( Object obj )
    {
        if ( this == obj ) {
            return true;
        } else if ( obj instanceof UnsetId ) {
            // Any two UnsetId instances are equal, whatever object they came from.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares two Ids; all UnsetId instances sort as equal.
     * @param obj the object to compare to
     * @exception ClassCastException the obj is not an UnsetId
     */
    public int compareTo( Object obj )
        throws ClassCastException
    {
        // The cast is the only check: any other Id throws ClassCastException, and every UnsetId
        // compares as 0.
        UnsetId target = (UnsetId) obj;
        return 0;
    }

    /**
     * Returns the hash code of the Id.
     * @return the hash code.
     */
    public int hashCode()
    {
        // The hash is constant, matching equals, which treats all UnsetIds as one.
        return -1;
    }

    /**
     * returns a string representation of the id that contains only enough information
     * to uniquely identify the object of its type.
     * @return TO_STR
     */
    public String toExternalString()
    {
        return TO_STR;
    }

    /**
     * returns the unset id marker string
     * @return TO_STR
     */
    public String toString()
    {
        return TO_STR;
    }

    public void setContainer( Container container )
    {
        // Both setters always throw so that the shared Id.UNSET_ID cannot be changed.
        throw new RuntimeException( "Can't set container on UnsetId" );
    }

    public void setDataType( DataType dataType )
    {
        throw new RuntimeException( "Can't set data type on UnsetId" );
    }

}
