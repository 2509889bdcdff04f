/*
 * Holds the person key and the group key that together identify one membership. The two-argument
 * constructor takes the person key first and the group key second.
 */
package com.melnofen.event.entity;

/**
 * <p>Membership key defines a unique identifier for the Membership entity.</p>
 */
public class MembershipKey extends com.melnofen.event.entity.Key
{
    private String _groupKey;
    private String _personKey;
    
    public MembershipKey()
    {
    }

    public MembershipKey(String pVal, String cVal)
    {
	_personKey = pVal;
	_groupKey = cVal;
    }

    public void setPersonKey(String val)
    {
	_personKey = val;
    }

    public String getPersonKey()
    {
	return _personKey;
    }

    public void setGroupKey(String val)
    {
	_groupKey = val;
    }

    public String getGroupKey()
    {
	return _groupKey;
    }
}
