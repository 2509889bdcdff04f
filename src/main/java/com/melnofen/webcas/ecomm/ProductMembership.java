package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

/**
 * This class keeps track of which products belong to which categories.
 */
public class ProductMembership extends BasicEntity {

  /**
   * One record links one product to one category. Both are null until set.
   */
  private BbProduct product = null;
  private Category category = null;

  public void setCategory(Category category) {
    this.category = category;
  }

  public Category getCategory() {
    return category;
  }

  public void setProduct(BbProduct product) {
    this.product = product;
  }

  public BbProduct getProduct() {
    return product;
  }
}
