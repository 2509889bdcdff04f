package blackboard.persist;

/**
 * The SequenceId is intended to be used by objects intended to be persisted at
 * some indeterminate point in the future.  These often exist in an 'Action' object
 * which is constructed but never saved.  It serves to provide a unique identifier by which
 * a subdomain can track new objects.  However a SequenceId technically has no key fields
 * associated with it.
 * The SequenceId provides functionality to compare, construct and render the
 * string representation.  Unlike other ids, a SequenceId is not attached to a container
 * and its container can not be set.
 * A SequenceId will be set to a new integer increasing on each instantiation.
 *
 * @see Container
 * @see Id
 * @see PkId
 * @see XmlId
 */
class SequenceId
    extends Id
{
  /** the sequence Id */
  private int _sequenceId;
  
  /** the sequence counter, shared across the entire VM */
  private static int count = 0;
  
  /** object monitor lock */
  static private Object lock = new Object();
  
  /**
   * a SequenceId for the given data type
   * @param type the type of object
  */
  public SequenceId( DataType type )
  {
    // The one-argument Id constructor leaves the container null, and setContainer below keeps it
    // that way.
    super( type );
    // The increment runs under the shared lock so that concurrent constructions never receive the
    // same number. The first id in a VM gets 0.
    synchronized ( lock ) {
      _sequenceId = count++;
    }
  }
  
  /** returns true */
  public boolean isSet()
  {
    return true;
  }
  
  /** returns the sequence number 
   @return the sequence number for this Id
   */
  public int getKey(){
      return _sequenceId;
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
    if (this == obj) {
      return true;
    } else if ( obj instanceof SequenceId ) {
      SequenceId target = (SequenceId)obj;
      // The container check always compares null with null, so in effect only the type and the
      // number decide.
      return ( ( hasSameDataType( target ) && 
                 hasSameContainer( target ) &&
                 _sequenceId == target.getKey() ));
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
    // Sorts by creation order. A non-SequenceId argument throws ClassCastException.
    SequenceId anId = (SequenceId)obj;
    if (  _sequenceId < anId._sequenceId ) {
      return( -1 );
    } else if ( _sequenceId > anId._sequenceId ) {
      return( 1 );
    }
    return 0;
  }
  
  /**
   * Returns the hash code of the Id.
   * @return the hash code.
   */
  public int hashCode()
  {
    return _sequenceId;
  }
  
  /** returns a string representation of the id that contains only enough information
   to uniquely identify the object of its type.
  */
  public String toExternalString()
  {
    // Returns just the number, for example "42", without the underscores a PkId uses.
    return Integer.toString( _sequenceId );
  }
  
  /** returns a string representation of the id that contains as much information as
   is known about the id
   */
  public String toString()
  {
    return new StringBuffer( "SequenceId{key=" ).append( toExternalString() )
    .append( ", container=" ).append( getContainer() )
    .append( ", dataType=" ).append( getDataType() )
    .append( "}" ).toString();
  }
  
  public void setContainer( Container container )
  {
    // Always throws, so a SequenceId can never be attached to a container.
    throw new RuntimeException("Can't set container on a sequence id");
  }
}
