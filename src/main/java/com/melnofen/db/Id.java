package com.melnofen.db;

import com.melnofen.util.TextFormat;

import gnu.regexp.RE;
import gnu.regexp.REMatch;

import java.io.Serializable;

 /**
 * Identifies an entity by a pair of integer primary key parts.
 */
public class Id implements Comparable, Serializable
{
	
	/**
	 * Both parts start at ID_NOT_SET, so new Id() is unset and toString returns an empty string.
	 */
	private int _nPk1 = ID_NOT_SET;
	private int _nPk2 = ID_NOT_SET;
	
	/**
	 * Indicates that this Id is no set properly.
	 */
	public static final int ID_NOT_SET = -1;
    
	/**
	 * update this value for any incompatible serializable changes
	 */
	static final long serialVersionUID = -1457763301659422080L;
	
	/**
	 * Default constructor.
	 */
	public Id() {}
	
	/**
	 * Id defined with two integers.
	 */
	public Id( int nPk1, int nPk2)
	{
		_nPk1 = nPk1;
		_nPk2 = nPk2;
	}
	
	/**
	 * Id defined with two integers in String format.
	 */
	public Id( String strPk1, String strPk2)
	{
		// A null string leaves its part at ID_NOT_SET; a non-numeric one fails with
		// IllegalArgumentException, not NumberFormatException.
		try
		{
			if( strPk1 != null )
				_nPk1 = Integer.parseInt( strPk1 );
			if( strPk2 != null )
				_nPk2 = Integer.parseInt( strPk2 );
		}
		catch( NumberFormatException nfe )
		{
			throw new IllegalArgumentException( nfe.toString() );
		}
	}
	
	/**
	 * isSet.  Checks to see if this Id is set yet.
	 * @return true if both key parts are set, false if not.
	 */
	public boolean isSet()
	{
		// Either part at -1 makes the Id unset, so new Id(5, -1) is not set.
		if( (_nPk1 != Id.ID_NOT_SET) && (_nPk2 != Id.ID_NOT_SET))
			return true;
		else
			return false;
	}
	
	/**
	 * getPk1.
	 * @return Primary key.
	 */
	public int getPk1()
	{
		return _nPk1;
	}
	
	/**
	 * getPk2.
	 * @return Primary key.
	 */
	public int getPk2()
	{
		return _nPk2;
	}
	
	/**
	 * Equivalence operator based on Id members.
	 */
	protected boolean equals( Id anId )
	{
		if( _nPk1 == anId._nPk1 && _nPk2 == anId._nPk2 )
			return true;
		else
			return false;
	}
	
	/**
	 * Equivalence operator for Object type.
	 * @param obj Descendant object of this class type.
	 */
	public boolean equals(Object obj) throws ClassCastException
	{
		return (obj instanceof Id) && equals((Id)obj);
	}
	
       /**
       * Get a hash code with the Id.
       * @return The int hashcode.
       */
       public int hashCode()
       {
	    // Uses only pk1, which keeps it consistent with equals; Ids that share pk1 but differ in
	    // pk2 get the same hash.
	    return _nPk1;
       }
	
	/**
	 * Ordinal operator based on Id members.
	 */
	protected int compareTo( Id anId )
	{
		// Orders by pk1, then pk2, so _1_9 sorts before _2_0.
		if( _nPk1 < anId._nPk1 ) return -1;
		else if( _nPk1 > anId._nPk1 ) return 1;
		else if( _nPk2 < anId._nPk2 ) return -1;
		else if( _nPk2 > anId._nPk2 ) return 1; 
		else
			return 0;
	}
	
	/**
	 * Ordinal operator for the Comparable class.
	 * @param obj The descendant class type, Id.class.
	 */
	public int compareTo( Object obj )
	{
		return compareTo( (Id)obj );
	}
	
	/**
	 * toString converts this object to a String.
	 */
	public String toString()
	{
		if( isSet() )
			return new StringBuffer( "_" ).append( Integer.toString( _nPk1 ) ).append( "_" ).append( Integer.toString( _nPk2 ) ).toString();
		else 
			return "";
	}
	
	/**
	 * parseId.  Parses a format such as "_123_1" into an Id.
	 * @param idText Text such as "_123_1".
	 */
	public static Id parseId( String idText )
	{
		int pk1;
		int pk2;
		try
		{
			// Runs of underscores are allowed, so "__12__3" parses as Id(12, 3).
			RE re = new RE( "_+(\\d+)_+(\\d+)" );
			REMatch match = re.getMatch( idText );
			if( match == null )
				throw new IllegalArgumentException( "No matches found." );
			
			pk1 = Integer.parseInt( TextFormat.getSubstring( match, idText, 1 ) );
			pk2 = Integer.parseInt( TextFormat.getSubstring( match, idText, 2 ) );
		}
		catch( Exception e )
		{
			// Every failure, including digits beyond int range, becomes an
			// IllegalArgumentException with no message.
			throw new IllegalArgumentException(); 
		}
		
		return new Id( pk1, pk2 );
	}

}
