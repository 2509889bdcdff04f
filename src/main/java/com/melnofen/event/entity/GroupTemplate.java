/*
 * A Group used as a template. A second BitSet records which fields are flagged for like usage, and
 * setKey also marks the key position in the inherited update mask.
 */
package com.melnofen.event.entity;

import java.util.BitSet;

public class GroupTemplate extends Group
{
    
    private BitSet _bUseLike = new BitSet(MAXFIELD_SIZE);
	
	public GroupTemplate() {
		super();
	}
	
	public void setKey(String val) {
		super.setKey(val);
		
		// key field position
		_fieldUpdateMask.set(GROUPKEY_POS);
	}
	
	public void setLikeUsage(int fieldType) {
		_bUseLike.set(fieldType);
	}
	
	public BitSet getLikeUsage() {
	    return _bUseLike;
	}
	
	public void toggleLikeUsage(boolean bToggle) {
	    if (bToggle) {
		    // size() is the BitSet's allocated capacity, which can be larger than MAXFIELD_SIZE,
		    // so bits past the last field position may also be set.
		    for (int cnt = 0; cnt < _bUseLike.size(); cnt++)
		        _bUseLike.set(cnt);
	    }
	    else {
	        // A set minus itself is empty, so this clears every like flag.
	        _bUseLike.andNot(_bUseLike);
	    }
	}
	
	
	
    static final long serialVersionUID = 8934928263915462566L;

}
