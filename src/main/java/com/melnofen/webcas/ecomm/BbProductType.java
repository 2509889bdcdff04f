/*
 * Holds the attributes of a product type as bean properties. The name and description are stored
 * as keys and returned as text looked up in the "product_type" resource bundle. The flags default
 * to false for download, protected and user-input price, and to true for auto key.
 */
package com.melnofen.webcas.ecomm;

import blackboard.platform.intl.LocalizationUtil;

import com.melnofen.webcas.BasicEntity;

/**
 *  Product type information.
 */
public class BbProductType extends BasicEntity
{
    private String description = "";
    private String name = "";
    private String productTypeId = "";
    private Boolean isDownload = Boolean.FALSE;
    private Boolean isProtected = Boolean.FALSE;
    private Boolean isAutoKey = Boolean.TRUE;
    private Boolean isUserInputPrice = Boolean.FALSE;

    //constants---------------------------------------------------------------
    public static final String GENERAL_PRODUCT_TYPE = "general";
    public static final String COURSE_PRODUCT_TYPE = "course";
    public static final String ORGANIZATION_PRODUCT_TYPE = "organization";
    //resource bundle----------------------------------------------------
    public static final String RESOURCE_BUNDLE = "product_type";

    //Java bean methods---------------------------------------------------------------
    public String getName()
    {
        // Uses the inherited stored name as the bundle key, so callers get localized text rather
        // than the persisted key.
        return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, super.getName());
    }


    public void setDescription( String description ) {
    	this.description = description;
    }


    public String getDescription() {
    	// The stored description is the lookup key here too; set a bundle key, not display text,
    	// if the description should be localized.
    	return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, this.getPersistentDescription());
    }

    /**
     * Returns the raw persisted value that is used as the bundle key.
     */
    private String getPersistentDescription(){
    	return description;
    }

    public void setIsDownload( Boolean isDownload ) {
    	this.isDownload = isDownload;
    }


    public Boolean getIsDownload() {
    	return isDownload;
    }


    public void setIsProtected( Boolean isProtected ) {
    	this.isProtected = isProtected;
    }


    public Boolean getIsProtected() {
    	return isProtected;
    }

    public void setIsAutoKey( Boolean isAutoKey ) {
    	this.isAutoKey = isAutoKey;
    }


    public Boolean getIsAutoKey() {
    	return isAutoKey;
    }

    public void setIsUserInputPrice( Boolean isUserInputPrice ) {
    	this.isUserInputPrice = isUserInputPrice;
    }


    public Boolean getIsUserInputPrice() {
    	return isUserInputPrice;
    }

    public void setProductTypeId( String productTypeId ) {
    	this.productTypeId = productTypeId;
    }


    public String getProductTypeId() {
    	return productTypeId;
    }
}
