/*
 * Holds one collaboration user's address, role, client type and a set of name and contact strings
 * as plain mutable fields with simple getters and setters that do no checking. The user's identity
 * comes only from the address's user guid: getUserId, equals, hashCode and the name fallback in
 * getFirstLastName all read it. Storage goes through Externalizable, with writeExternal and
 * readExternal handling every field as an object in one fixed order, so the two methods together
 * define the stream layout. Any field except the address may be null without harm.
 */
package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Fields are transient because Externalizable writes and reads them explicitly. The public
 * no-argument constructor is needed so the object can be recreated when read.
 */
public class CollabUser implements Externalizable
{
	/**
	 * The only source of the user id. While it is null, getUserId, equals, hashCode and
	 * getFirstLastName with both names null throw NullPointerException.
	 */
	private transient UserAddress    _address;
	/**
	 * Holds whatever Role object was last given. The sorter casts it to StudentRole or
	 * ModeratorRole, so its concrete class decides how this user is ordered.
	 */
	private transient Role           _role;
	/**
	 * Set only by the three-argument constructor or by readExternal, because no setter exists for
	 * it.
	 */
	private transient String         _clientType;
	/**
	 * The remaining string fields start null and stay null until their setter or readExternal
	 * assigns them. writeExternal writes each one even when it is null.
	 */
	private transient String         _strTitle = null;
	private transient String         _strFirstName = null;
	private transient String         _strMiddleName = null;
	private transient String         _strLastName = null;
	private transient String         _strEmailAddress = null;
	private transient String         _strJobTitle = null;
	private transient String         _strDepartment = null;
	private transient String         _strCompany = null;
	private transient String         _strStreet1 = null;
	private transient String         _strStreet2 = null;
	private transient String         _strCity = null;
	private transient String         _strState = null;
	private transient String         _strZipCode = null;
	private transient String         _strCountry = null;
	private transient String         _strBusinessPhone1 = null;
	private transient String         _strBusinessPhone2 = null;
	private transient String         _strHomePhone1 = null;
	private transient String         _strHomePhone2 = null;
	private transient String         _strMobilePhone = null;
	private transient String         _strBusinessFax = null;
	private transient String         _strHomeFax = null;
	private transient String         _strWebPage = null;

    /**
     * Changing this value makes previously written streams of this class unreadable.
     */
    static final long serialVersionUID = 4384656298629711267L;

	/**
	 * Leaves every field null, including the address, so readExternal must run before any id-based
	 * method is used.
	 */
	public CollabUser()
	{
	}

	/**
	 * The arguments are stored as given, with no null checks. A null address shows up only later,
	 * when the id is first needed.
	 */
	public CollabUser( UserAddress address, Role initialRole, String clientType )
	{
		_address = address;
		_role = initialRole;
		_clientType = clientType;
	}

	public UserAddress getAddress()
	{
		// Returns the stored reference, so changes made through the returned address affect this
		// user.
		return _address;
	}

	/**
	 * Requires an address. A user made with the no-argument constructor and never read in throws
	 * NullPointerException here.
	 */
	public String getUserId()
	{
		return _address.getUserGuid();
	}

	public Role getRole()
	{
		return _role;
	}

	public void setRole( Role role )
	{
		// The role is replaced outright, with no check on its type. A non-student role here makes
		// the sorter's numberRequests cast fail for this user.
		_role = role;
	}

	public String getClientType()
	{
		return _clientType;
	}

	public String getFirstName()
	{
		return _strFirstName;
	}

	public void setFirstName( String firstName )
	{
		_strFirstName = firstName;
	}

	public String getLastName()
	{
		return _strLastName;
	}

	public void setLastName( String lastName )
	{
		_strLastName = lastName;
	}

	/**
	 * With both names null, the user id is returned. If only one name is null, StringBuffer
	 * inserts the text "null", so first name "Ann" with no last name gives "Ann null".
	 */
	public String getFirstLastName()
	{
		if( _strFirstName == null && _strLastName == null )
		{
			// The name fallback uses the same guid that getUserId returns.
			return _address.getUserGuid();
		}
		// Goes through the getters, so a subclass that overrides getFirstName or getLastName
		// changes this text too.
		return new StringBuffer().append( getFirstName() ).append( " " ).append( getLastName() ).toString();
	}

	public void setFirstLastName( String firstName, String lastName )
	{
		// Both names are assigned unconditionally, so passing null clears a name instead of
		// keeping the old one.
		setFirstName( firstName );
		setLastName( lastName );
	}

	public String getTitle()
	{
	   return _strTitle;
	}	
	
	public void setTitle( String strTitle)
	{
		_strTitle = strTitle;
	}	
	
	public String getMiddleName()
	{
	   return _strMiddleName;
	}	
	
	public void setMiddleName(String strMiddleName)
	{
		_strMiddleName = strMiddleName;
	}

	public String getEmailAddress()
	{
	   return _strEmailAddress;
	}	

	public void setEmailAddress(String strEmailAddress)
	{
		_strEmailAddress = strEmailAddress;
	}
	
	public String getJobTitle()
	{
	   return _strJobTitle;
	}	
	
	public void setJobTitle(String strJobTitle)
	{
		_strJobTitle = strJobTitle;
	}		
	
	public String getDepartment()
	{
	   return _strDepartment;
	}	

	public void setDepartment(String strDepartment)
	{
		_strDepartment = strDepartment;
	}	

	public String getCompany()
	{
	   return _strCompany;
	}	
	
	public void setCompany(String strCompany)
	{
		_strCompany = strCompany;
	}	
	
	public String getStreet1()
	{
	   return _strStreet1;
	}	
	
	public void setStreet1(String strStreet1)
	{
		_strStreet1 = strStreet1;
	}
	
	public String getStreet2()
	{
	   return _strStreet2;
	}	
	
	public void setStreet2(String strStreet2)
	{
		_strStreet2 = strStreet2;
	}
	
	public String getCity()
	{
	   return _strCity;
	}	
	
	public void setCity(String strCity)
	{
		_strCity = strCity;
	}
	
	public String getState()
	{
	   return _strState;
	}	
	
	public void setState(String strState)
	{
		_strState = strState;
	}
	
	public String getZipCode()
	{
	   return _strZipCode;
	}	
	
	public void setZipCode(String strZipCode)
	{
		_strZipCode = strZipCode;
	}
	
	public String getCountry()
	{
	   return _strCountry;
	}	
	
	public void setCountry(String strCountry)
	{
		_strCountry = strCountry;
	}
	
	public String getBusinessPhone1()
	{
	   return _strBusinessPhone1;
	}	
	
	public void setBusinessPhone1(String strBusinessPhone1)
	{
		_strBusinessPhone1 = strBusinessPhone1;
	}
	
	public String getBusinessPhone2()
	{
	   return _strBusinessPhone2;
	}	
	
	public void setBusinessPhone2(String strBusinessPhone2)
	{
		_strBusinessPhone2 = strBusinessPhone2;
	}		

	public String getHomePhone1()
	{
	   return _strHomePhone1;
	}	
	
	public void setHomePhone1(String strHomePhone1)
	{
		_strHomePhone1 = strHomePhone1;
	}	
	
	public String getHomePhone2()
	{
	   return _strHomePhone2;
	}	
	
	public void setHomePhone2(String strHomePhone2)
	{
		_strHomePhone2 = strHomePhone2;
	}	
	
	public String getMobilePhone()
	{
	   return _strMobilePhone;
	}	
	
	public void setMobilePhone(String strMobilePhone)
	{
		_strMobilePhone = strMobilePhone;
	}
	
	public String getBusinessFax()
	{
	   return _strBusinessFax;
	}	
	
	public void setBusinessFax(String strBusinessFax)
	{
		_strBusinessFax = strBusinessFax;
	}

	public String getHomeFax()
	{
	   return _strHomeFax;
	}	
	
	public void setHomeFax(String strHomeFax)
	{
		_strHomeFax = strHomeFax;
	}

	public String getWebPage()
	{
	   return _strWebPage;
	}	
	
	public void setWebPage(String strWebPage)
	{
		_strWebPage = strWebPage;
	}
			
	/**
	 * Equality depends only on the user id, so two users with the same id but different roles or
	 * names are equal.
	 */
	public boolean equals( Object obj )
	{
		if( obj instanceof CollabUser )
		{
			CollabUser user = (CollabUser)obj;
			// This user's own id must be non-null or the call throws NullPointerException. A null
			// id on the other user simply gives false, because String.equals returns false for
			// null.
			if(getUserId().equals(user.getUserId()))
			{
				return true;
			}
		}
		return false;
	}

	public int hashCode()
	{
		String userId = getUserId();
		// Equal ids give equal hash codes, which matches equals. A null id hashes to 0.
		return userId == null ? 0 : userId.hashCode();
	}

	/**
	 * <p>for externalizable
	 *
	 */
	public void writeExternal( ObjectOutput out )
		throws IOException
	{
		// The write order is the stream format and must match readExternal field for field. A new
		// field has to go at the same position in both methods.
		out.writeObject( _address );
		// The role is written as an object, so readExternal gets back the same role class that was
		// written and then casts it to Role.
		out.writeObject( _role );
		// Client type follows role. No count or version marker is written, so the reader relies
		// purely on position.
		out.writeObject( _clientType );
		out.writeObject( _strTitle );
		out.writeObject( _strFirstName );
		out.writeObject( _strMiddleName );
		out.writeObject( _strLastName );
		out.writeObject( _strEmailAddress );
		out.writeObject( _strJobTitle );
		out.writeObject( _strDepartment );
		out.writeObject( _strCompany );
		out.writeObject( _strStreet1 );
		out.writeObject( _strStreet2 );
		out.writeObject( _strCity );
		out.writeObject( _strState );
		out.writeObject( _strZipCode );
		out.writeObject( _strCountry );
		out.writeObject( _strBusinessPhone1 );
		out.writeObject( _strBusinessPhone2 );
		out.writeObject( _strHomePhone1 );
		out.writeObject( _strHomePhone2 );
		out.writeObject( _strMobilePhone );
		out.writeObject( _strBusinessFax );
		out.writeObject( _strHomeFax );
		out.writeObject( _strWebPage );
	}

	/**
	 * <p>for externalizable
	 *
	 */
	public void readExternal( ObjectInput in )
		throws IOException, ClassNotFoundException
	{
		// Reads follow exactly the order used by writeExternal.
		_address = (UserAddress)(in.readObject());
		// A stream whose order differs from writeExternal puts some other object here, and the
		// cast throws ClassCastException.
		_role = (Role)(in.readObject());
		// The string casts accept null, so fields that were null when written come back null.
		_clientType = (String)(in.readObject());
		_strTitle = (String)(in.readObject());
		_strFirstName = (String)(in.readObject());
		_strMiddleName = (String)(in.readObject());
		// The last name read here is the one the sorter compares. When it is null, the sorter
		// falls back to the user id from the address read first.
		_strLastName = (String)(in.readObject());
		_strEmailAddress = (String)(in.readObject());
		_strJobTitle = (String)(in.readObject());
		_strDepartment = (String)(in.readObject());
		_strCompany = (String)(in.readObject());
		_strStreet1 = (String)(in.readObject());
		_strStreet2 = (String)(in.readObject());
		_strCity = (String)(in.readObject());
		_strState = (String)(in.readObject());
		_strZipCode = (String)(in.readObject());
		_strCountry = (String)(in.readObject());
		_strBusinessPhone1 = (String)(in.readObject());
		_strBusinessPhone2 = (String)(in.readObject());
		_strHomePhone1 = (String)(in.readObject());
		_strHomePhone2 = (String)(in.readObject());
		_strMobilePhone = (String)(in.readObject());
		_strBusinessFax = (String)(in.readObject());
		_strHomeFax = (String)(in.readObject());
		_strWebPage = (String)(in.readObject());
	}
}
