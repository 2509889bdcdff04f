package com.melnofen.webcas.ecomm;

import java.util.Vector;

/**
 * Strongly-typed wrapper around a vector of products.
 *
 **/

public class ProdList {
  /**
   * add admits only BbProductData, but setList takes any Vector.
   */
  private Vector list = new Vector();

  public void add(BbProductData product) {
    list.add(product);
  }

  /**
   * This is the live vector, not a copy.
   */
  public Vector getList(){return(list);}

  public void setList(Vector list){this.list = list;}

}
