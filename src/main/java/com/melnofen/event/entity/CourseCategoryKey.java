/*
 * Concrete course category key that adds only a no-argument constructor to CategoryKey.
 */
package com.melnofen.event.entity;

public class CourseCategoryKey extends CategoryKey  {
  
  //--------------------------------------------------------------------------------------------
  // constructor
  public CourseCategoryKey () {
    super();
  }  
}
