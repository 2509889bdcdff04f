/*
 * Bundles the whole catalog structure: categories, vendors, ffc data, products and product types,
 * each in its own typed list. Every list is null until it is set or until the first matching add
 * call creates it, so getters can return null on a fresh object.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

/**
 * Class with the entire product structure encapsulated
 *
 *
 **/

public class ProductCatalogData extends BasicEntity {
  private CategoryList categoryList = null;
  private VendorList vendorList = null;
  private FfcList ffcList = null;
  private ProdList prodList = null;
  private ProdTypeList prodTypeList = null;

  public void setCategoryList(CategoryList catList) {
    this.categoryList = catList;
  }

  public CategoryList getCategoryList() {
    return categoryList;
  }

  /**
   * Creates the category list on first use, so adding works whether or not setCategoryList was
   * called; the other add methods below follow the same pattern.
   */
  public void addCategoryData(CategoryData cd)
  {
    if(categoryList == null)
    {
      categoryList = new CategoryList();
    }
    categoryList.add(cd);
  }


  public void setVendorList(VendorList Vendorlist) {
    this.vendorList = Vendorlist;
  }

  public VendorList getVendorList() {
    return vendorList;
  }

  public void addVendorData(VendorData cd)
  {
    if(vendorList == null)
    {
      vendorList = new VendorList();
    }
    vendorList.add(cd);
  }

  public void setffcList(FfcList ffcList) {
    this.ffcList = ffcList;
  }
  public FfcList getFfcList() {
    return ffcList;
  }
  public void addFfcData(FulfillmentCenterData cd)
  {
    if(ffcList == null)
    {
      ffcList = new FfcList();
    }
    ffcList.add(cd);
  }


  public void setProdList(ProdList prodList) {
    this.prodList = prodList;
  }

  public ProdList getProdList() {
    return prodList;
  }

  public void addProdData(BbProductData cd)
  {
    if(prodList == null)
    {
      prodList = new ProdList();
    }
    prodList.add(cd);
  }

  public void setProdTypeList(ProdTypeList prodTypeList) {
    this.prodTypeList = prodTypeList;
  }

  public ProdTypeList getProdTypeList() {
    return prodTypeList;
  }

  public void addProdTypeData(BbProductTypeData cd)
  {
    if(prodTypeList == null)
    {
      prodTypeList = new ProdTypeList();
    }
    prodTypeList.add(cd);
  }

}
