/*
 * A Link used as a template. A second BitSet records which fields are flagged for like usage,
 * sized by the same five field positions.
 */
package com.melnofen.event.entity;

import java.util.BitSet;

public class LinkTemplate extends Link {
	
	private BitSet _bUseLike = new BitSet(MAXFIELD_SIZE);
	
	public LinkTemplate() {
		super();
	}
	
	public void setCategoryKey(String val) {
		super.setCategoryKey(val);
		
		// The inherited setter sets this bit as well, so it is set however the key is assigned.
		_fieldUpdateMask.set(CATEGORYKEY_POS);
	}
	
	public void setGroupKey(String val) {
		super.setGroupKey(val);
		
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
		    // size() is the BitSet's allocated capacity, not the five field positions, so turning
		    // usage on also sets bits beyond the last field.
		    for (int cnt = 0; cnt < _bUseLike.size(); cnt++)
		        _bUseLike.set(cnt);
	    }
	    else {
	        // Removing the set's own bits from itself empties it, so every like flag is cleared.
	        _bUseLike.andNot(_bUseLike);
	    }
	}
}
