package com.melnofen.event.entity;

/**
 * This represents the key of a course category membership.
 */
public class CourseLinkKey extends com.melnofen.event.entity.LinkKey {
  
  //--------------------------------------------------------------------------------------------
  // constructor
  public CourseLinkKey () {
    super();
  }
  
  /**
   * Passes both values to LinkKey unchanged; their meaning and order are LinkKey's.
   */
  public CourseLinkKey (final String pVal, final String cVal) {
    super (pVal, cVal);
  }
  
}
