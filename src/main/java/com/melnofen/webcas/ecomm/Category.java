/*
 * A product category with a description, an active status, tree availability, a parent id and a
 * header with a header type. Its UI name and description are looked up in the "product_category"
 * bundle, using the stored values as keys.
 */
package com.melnofen.webcas.ecomm;

import blackboard.platform.intl.LocalizationUtil;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.Converter;

public class Category extends BasicEntity { 
  private String description = null;
  private Boolean status = Boolean.TRUE;
  private Boolean treeAvailability = Boolean.TRUE;
  /**
   * The parent id defaults to -1 until setParent is called.
   */
  private Integer parent = new Integer(-1);
  /**
   * The header type defaults to "S", while the header itself starts null.
   */
  private String headerType = "S";
  private String header = null;

  // resource bundle
  public static final String RESOURCE_BUNDLE = "product_category";

  /**
   * Copies through the getters, so the copied description is the localized, slash-stripped text
   * rather than the raw stored key. The id is not copied, and cat must not be null.
   */
  public void copyFrom(Category cat) {
    this.name = cat.getName();
    this.description = cat.getDescription();
    this.status = cat.getStatus();
    this.treeAvailability = cat.getTreeAvailability();
    this.parent = cat.getParent();
    this.header = cat.getHeader();
    this.headerType = cat.getHeaderType();
  }

  public String getUIName() {
    // The inherited getName still returns the raw stored name; only this method localizes it.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, super.getName());
  }

  public void setDescription( String cDescription ) {
	 description = cDescription;
  }

  public String getDescription() {
	return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, this.getPersistentDescription());
  }

  private String getPersistentDescription(){
	// Slashes are removed before the value is used as the bundle key.
	return Converter.removeSlash(description);
  }

  public void setStatus( Boolean cStatus ) {
	 status = cStatus;
  }

  public Boolean getStatus() {
	return status;
  }

  public void setParent( Integer iParent ) {
	 parent = iParent;
  }

  public Integer getParent() {
	return parent;
  }

  public String getHeader() {
    return header;
  }

  public void setHeader(String str) {
    header = str;
  }

  public String getHeaderType() {
    return headerType;
  }

  public void setHeaderType(String str) {
    headerType = str;
  }

  public Boolean getTreeAvailability() {
    return treeAvailability;
  }

  public void setTreeAvailability(Boolean bbool) {
    treeAvailability = bbool;
  }

}
