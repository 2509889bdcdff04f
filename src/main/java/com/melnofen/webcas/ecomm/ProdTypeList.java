package com.melnofen.webcas.ecomm;

import java.util.Vector;

/**
 * Strongly-typed wrapper around a vector of product types.
 *
 **/

public class ProdTypeList {
  /**
   * add admits only BbProductTypeData, but setList takes any Vector.
   */
  private Vector list = new Vector();

  public void add(BbProductTypeData product_type) {
    list.add(product_type);
  }

  /**
   * This is the live vector, not a copy.
   */
  public Vector getList(){return(list);}

  public void setList(Vector list){this.list = list;}

}
