package blackboard.persist;

import blackboard.data.BbObject;

import gnu.regexp.RE;
import gnu.regexp.REMatch;

import java.lang.reflect.Method;

/**
 * The PkId is based on a PK1,PK2 key pair.  It is a key for objects that are
 * persisted from a relational db.  
 * Objects using this Id have a primary key that can either be a key to an object, or an
 * object may have a composite key, or a compound key.  It can also exist where an 
 * object passes the primary key (PK1) to another object for its key, and has a 
 * secondary key (PK2) numeric to differentiate objects.<BR>
 *
 * The PkId provides functionality to compare, construct and render the
 * string representation.  Each id is associated with a container which is the application
 * that loads and persists an object using that id.  It should never be set outside of
 * the persistence manager - objects themselves should never know where they came from or
 * how they got there, because object persistence should be location independent.
 * A PkId is uniquely characterized by its container, its object type and its keys.<BR>
 *
 * A PkId built from a single key string will have a secondary key set to 1.<BR>
 *
 * <P>Examples:<OL>
 * <LI>How ids would be used with two PK's:
 * <UL><LI><CODE>_1_4</CODE> - possibly because the person object has two keys</LI></UL>
 * <LI>How ids could be used to hold internal keys or references:
 * <UL><LI><CODE>_101_200</CODE> - a course and a reference to another course object (for example)</LI></UL>
 * </OL>
 * @see Container
 * @see Id
 * @see XmlId
 * @see SequenceId
 */
public class PkId
    extends Id
{
    /** the first key */
    private int _nPk1 = ID_NOT_SET;
    /** the secondary key */
    private int _nPk2 = ID_NOT_SET;
    /** the internal marker if the attribute has not been set or is invalid */
    private static final int ID_NOT_SET = -1;
    /** the default Pk2 value; this is the key to use for a PK1 */
    public static final int DEFAULT_PK2 = 1;

    /**
     * a PkId with two keys
     * @param container the container for this data object
     * @param dataType the type of object
     * @param nPk1 an int to use as the primary key
     * @param nPk2 an int to use as the secondary key
     * @exception IllegalArgumentException if one of the key values is < 0
    */
    public PkId( Container container, DataType dataType, int nPk1, int nPk2 )
        throws IllegalArgumentException
    {
        super( container, dataType );
        _nPk1 = nPk1;
        _nPk2 = nPk2;
        // A key of zero is accepted, and any negative key throws.
        validateKeyValues();
    }

    /**
     * a PkId from string data
     * @param container the container for this data object
     * @param dataType the type of object
     * @param strPk1 an String to use as the primary key
     * @param strPk2 an String to use as the secondary key
     * @exception IllegalArgumentException if an int is expected and String data does not have
     * this format or if one of the key values is < 0
    */
    public PkId( Container container, DataType dataType, String strPk1, String strPk2 )
        throws IllegalArgumentException
    {
        super( container, dataType );
        try {
            // A null string leaves that key at ID_NOT_SET (-1), which validateKeyValues then
            // rejects, so both strings are effectively required. For example, ("12", "3") gives
            // _12_3.
            if ( strPk1 != null ) {
                _nPk1 = Integer.parseInt( strPk1 );
            }
            if ( strPk2 != null ) {
                _nPk2 = Integer.parseInt( strPk2 );
            }
        } catch ( NumberFormatException nfe ) {
            // Non-numeric text and numbers outside the int range are reported as
            // IllegalArgumentException.
            throw new IllegalArgumentException( nfe.toString() );
        }
        validateKeyValues();
    }

    /**
     * a PkId from string data; this constructor will search the string to find the first occurrence
     * of a number and uses that as the primary key; the secondary key set to 1
     * @param container the container for this data object
     * @param dataType the type of object
     * @param strPk the string to use to construct a PK1 and PK2 (with PK2 being set to 1)
     * @exception IllegalArgumentException if an int is expected and String data does not match regex/has 
     * this format or if one of the key values is < 0
    */
    public PkId( Container container, DataType dataType, String strPk )
        throws IllegalArgumentException
    {
        super( container, dataType );
        try {
            // This takes the first run of digits anywhere in the string. "_101_200" gives pk1 101
            // and pk2 1, not 200, and "-5" gives 5 because the minus sign is not matched.
            RE re = new RE( "\\d+" );
            REMatch match = re.getMatch( strPk );
            if ( match == null ) {
                throw new IllegalArgumentException( "Invalid PkId string provided ["
                                                                + strPk + "]." );
            }
            // A digit run too large for an int fails here. That case and the no-match case both
            // leave through the catch below with the "Unable to parse" message.
            _nPk1 = Integer.parseInt( match.toString() );
            _nPk2 = DEFAULT_PK2;
        } catch ( Exception e ) {
            throw new IllegalArgumentException( "Unable to parse provided PkId string ["
                                                            + strPk + "]." );
        }
        validateKeyValues();
    }

    /** 
    * this method is used to validate the key values; PkId constructors call it
    * after the key values have been assigned
    */ 
    private void validateKeyValues()
        throws IllegalArgumentException
    {
        if (  _nPk1 < 0 || _nPk2 < 0 ) {
            throw new IllegalArgumentException( "PkId key values must be non-negative." );
        }
    }

    /** returns true */
    public boolean isSet()
    {
        // Every constructor either sets both keys to non-negative values or throws, so a
        // constructed PkId is always set.
        return true;
    }

  /** returns the primary key 
      @return the first key for this Id
   */
    public int getPk1()
    {
        return _nPk1;
    }

    /** returns the secondary key 
        @return the second key for this Id
    */
    public int getPk2()
    {
        return _nPk2;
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
        } else if ( obj instanceof PkId ) {
            PkId target = (PkId) obj;
            // Container and data type count toward equality as well as both keys.
            return ( hasSameDataType( target ) && hasSameContainer( target )
                    && _nPk1 == target.getPk1() && _nPk2 == target.getPk2() );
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
        // Orders by pk1, then pk2, and container and data type play no part. A non-PkId argument
        // throws ClassCastException.
        PkId anId = (PkId) obj;
        if ( _nPk1 < anId._nPk1 ) {
            return ( -1 );
        } else if ( _nPk1 > anId._nPk1 ) {
            return ( 1 );
        } else if ( _nPk2 < anId._nPk2 ) {
            return ( -1 );
        } else if ( _nPk2 > anId._nPk2 ) {
            return ( 1 );
        }
        return 0;
    }

    /**
     * Returns the hash code of the Id.
     * @return the hash code.
     */
    public int hashCode()
    {
        // Equal ids share pk1, so this agrees with equals. Ids that differ only in pk2, type or
        // container share a hash.
        return _nPk1;
    }

    /** returns a string representation of the id that contains only enough information
        to uniquely identify the object of its type, in the form <CODE>_PK1_PK2</CODE>
        @return the external string for this id
    */
    public String toExternalString()
    {
        // For example, pk1 101 and pk2 200 give "_101_200". Parsing that back with the
        // single-string constructor keeps only 101 and sets pk2 to 1.
        String strValue = new StringBuffer( "_" )
        .append( Integer.toString( _nPk1 ) ).append( "_" )
        .append( Integer.toString( _nPk2 ) ).toString();
        return strValue;
    }


    /** 
    * returns a string representation of the id that contains as much information as
    * is known about the id
    * @return a string representation of this Id
    */
    public String toString()
    {
        return new StringBuffer( "PkId{key=" )
                .append( toExternalString() )
                .append( ", container=" ).append( getContainer() )
                .append( ", dataType=" ).append( getDataType() )
                .append( "}" ).toString();
    }


    /** loads the object that this id references */
    public BbObject load()
        throws PersistenceException
    {
        try {
            BbPersistenceManager bbPm = BbPersistenceManager.getInstance( getContainer() );
            // The loader is chosen from the data type and from the persistence manager of this
            // id's container.
            String strLoaderType = DataType.toDbLoaderType( getDataType() );
            Loader loader = bbPm.getLoader( strLoaderType );
            Class loaderClass = loader.getClass();
            // loadById(Id) is called reflectively, so any loader with that public method works.
            // Any failure, including an exception thrown inside loadById, is rethrown as
            // PersistenceException.
            Method method = loaderClass.getMethod( "loadById", new Class[]{ Id.class } );
            return (BbObject) method.invoke( loader, new Object[]{this} );
        } catch ( Exception e ) {
            throw new PersistenceException( "Unable to invoke \"loadById\" method on loader.", e );
        }
    }

}
