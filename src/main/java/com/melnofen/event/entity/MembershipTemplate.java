package com.melnofen.event.entity;

import java.util.BitSet;

/**
 * <p>Membership template used as search criteria.</p>
 *
 * <p>When toggling like usage, the appropriate bit will be set in the member variable which tracks this information</p>
 */
public class MembershipTemplate extends com.melnofen.event.entity.Membership 
{
    /**
     * Holds one LIKE flag per _POS index, parallel to the field update mask.
     */
    private BitSet _bUseLike = new BitSet(com.melnofen.event.entity.Membership.MAXFIELD_SIZE);

    /**
     * For serialization
     */
    static final long serialVersionUID = -6326144258099619776L;

    /**
     * Override for the person key to set the appropriate mask bit
     */
    public void setPersonKey(String val)
    {
	super.setPersonKey(val);
	// Repeats the bit set already made by the superclass setter. Setting a bit twice has no
	// further effect.
	_fieldUpdateMask.set(PERSONKEY_POS);
    }

    /**
     * Override for the group key to set the appropriate mask bit
     */
    public void setGroupKey(String val)
    {
	super.setGroupKey(val);
	_fieldUpdateMask.set(GROUPKEY_POS);
    }

    /**
     * Sets internal member variable which keeps track of what fields have LIKE
     * as a desired search criteria. 
     *
     * @param fieldType int This will take on the values of the fields populated
     *        in this object. These are the _POS values.
     */
    public void setLikeUsage(int fieldType)
    {
	// fieldType should be a _POS value. A negative value makes BitSet throw
	// IndexOutOfBoundsException, and a larger value grows the set.
	_bUseLike.set(fieldType);
    }

    /**
     * Obtains a reference to the internal member variable which keeps track of
     * what fields have LIKE as a desired search criteria. 
     */
    public BitSet getLikeUsage()
    {
	return _bUseLike;
    }

    public void toggleLikeUsage(boolean bToggle)
    {
	// true sets every bit up to size(), which is the allocated capacity (64 bits for 17
	// requested), not MAXFIELD_SIZE. false clears all bits by and-not with itself.
	if(bToggle == true)
	{
	    for(int cnt = 0; cnt < _bUseLike.size(); cnt++)
		_bUseLike.set(cnt);
	}
	else
	    _bUseLike.andNot(_bUseLike);
    }
}
