/*
 * Wraps a raw Vector of CategoryData. getList returns the live vector, so changes a caller makes
 * to it change this list, and setList replaces the vector entirely.
 */
package com.melnofen.webcas.ecomm;

import java.util.Vector;

// ----------------------------------------------------------------
/**
 *  Container for a list of categories
 *
 */
public class CategoryList {
  private Vector list = new Vector();
  public void add(CategoryData categoryData){
     list.add(categoryData);
  }
  public Vector getList() {
    return list;
  }
  public void setList( Vector newList ) {
    list = newList;
  }
}
