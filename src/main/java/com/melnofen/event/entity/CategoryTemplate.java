package com.melnofen.event.entity;

import java.util.BitSet;

/**
 * Search template. _bUseLike holds per-field flags, indexed by the Category *_POS constants.
 */
public class CategoryTemplate extends Category {

  // bitset to indicate the template fields are to be used to search upon
  private BitSet _bUseLike = new BitSet (MAXFIELD_SIZE);   
  //----------------------------------------------------------------------------------------------------
  // constructor
  public CategoryTemplate () {
    super ();
  }
  
  public void setKey (String val) {
    super.setKey (val);
		_fieldUpdateMask.set (CATEGORYKEY_POS);				
  }
  
  
  /**
   * fieldType should be a *_POS constant. A negative value throws IndexOutOfBoundsException.
   */
  public void setLikeUsage (int fieldType) {
    _bUseLike.set (fieldType);
  }
  
  public BitSet getLikeUsage () {
    return _bUseLike;
  }
   //---------------------------------------------------------------------------------------------------
  // other methods
  //----------------------------------------------------------------------------------------------------
  /** toggleLikeUsage
   *   This method enables the like use for all the fields. make the parameter as false, if it 
   *   needs to be disabled.
   */     
  public void toggleLikeUsage (boolean bToggle) {
    if (bToggle) {
      // size() is the allocated bit capacity, which can exceed MAXFIELD_SIZE, so bits past the
      // last field position are set too.
      for (int cnt=0; cnt<_bUseLike.size(); cnt++) {
            _bUseLike.set(cnt);
      }      
    }
    else {
      // andNot with itself clears every bit.
      _bUseLike.andNot(_bUseLike);
    }
  } 
  
}
