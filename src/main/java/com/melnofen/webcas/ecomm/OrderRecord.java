/*
 * Holds one order line, with product identity, quantity, unit price, tax rate in percent, note,
 * ffcenter and vendor ids, key and a raw status string, and works out its money values from them.
 * getSubtotal and getTaxAmount both read paid, numberOfProduct and taxRate. The nested Status
 * class supplies the three known status codes, which getRecordStatus and setRecordStatus translate
 * to and from the raw status string.
 */
package com.melnofen.webcas.ecomm;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import com.melnofen.webcas.BasicEntity;

import java.math.BigDecimal;

/**
 * This class encapsulates the information in an order record.
 **/
public class OrderRecord extends BasicEntity
{

  private String productId          = null;
  private String productName        = null;
  /**
   * Starts at 0 rather than null, so getSubtotal can multiply by it before any quantity is set;
   * passing null to setNumberOfProduct removes that guarantee.
   */
  private Integer numberOfProduct   = new Integer(0);
  private Float paid                = null;  //unit price
  /**
   * A percentage, not a fraction: 8 means 8%, and both money methods divide it by 100.
   */
  private Float taxRate             = null;
  /**
   * Starts empty and cannot become null through setNote, because setNote ignores null.
   */
  private String note               = "";
  private Integer ffcenter          = null;
  private Integer vendor            = null;
  private String productSku         = null;
  private String key                = null;
  private String status             = null;


  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public String getProductName() {
    return productName;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  public void setProductSku(String productSku) {
    this.productSku = productSku;
  }

  public String getProductSku() {
    return productSku;
  }

  public void setNote(String note) {
    if ( note != null )
    this.note = note;
  }

  public String getNote() {
    return note;
  }

  public void setNumberOfProduct(Integer numberOfProduct) {
    this.numberOfProduct = numberOfProduct;
  }

  public Integer getNumberOfProduct() {
    return numberOfProduct;
  }

  public void setFfcenter(Integer ffcenter) {
    this.ffcenter = ffcenter;
  }

  public Integer getFfcenter() {
    return ffcenter;
  }

  public void setVendor(Integer vendor) {
    this.vendor = vendor;
  }

  public Integer getVendor() {
    return vendor;
  }
  public void setPaid(Float paid) {
    this.paid = paid;
  }

  public Float getPaid() {
    return paid;
  }

  public void setTaxRate(Float taxRate) {
    this.taxRate = taxRate;
  }

  public Float getTaxRate() {
    return taxRate;
  }

  /**
   * Returns unit price times quantity times (1 + taxRate/100), passed through
   * Converter.reformatDollar, or NaN when paid is null. For example, paid 10, quantity 3 and
   * taxRate 8 give 10 * 3 * 1.08 = 32.4 before reformatting.
   */
  public float getSubtotal() {
    if ( paid == null  )
       return Float.NaN;

    // A null rate is written back as 0, so after this call getTaxRate returns 0 instead of null.
    if ( taxRate == null )
       taxRate = new Float(0);

    float fTaxRateAsDec = taxRate.floatValue() / 100;

    float tmp = paid.floatValue()*numberOfProduct.intValue()*(1 + fTaxRateAsDec );
    return com.melnofen.webcas.util.Converter.reformatDollar(new Float(tmp)).floatValue();
  }

  /**
   * Computes the tax alone with BigDecimal. Price and rate are each rounded half-up to two places,
   * the rate is shifted two places left into a fraction, and the product of price, rate and
   * quantity is rounded only at the end. For example, paid 19.99, rate 8.25 and quantity 2 give
   * 19.99 * 0.0825 = 1.649175, times 2 is 3.29835, rounded to 3.30. A null or zero rate returns 0
   * without reading paid; otherwise paid and numberOfProduct must be non-null.
   */
  public Float getTaxAmount( ) {
        float fTaxRate = 0;
        if ( getTaxRate() != null )
                fTaxRate = getTaxRate();

        if ( fTaxRate == 0 )
                return new Float(0);

        BigDecimal bdListPrice = new BigDecimal(getPaid().floatValue());
        bdListPrice = bdListPrice.setScale(2,BigDecimal.ROUND_HALF_UP);

        BigDecimal bdTaxRate = new BigDecimal(fTaxRate);
        bdTaxRate = bdTaxRate.setScale(2,BigDecimal.ROUND_HALF_UP);

        bdTaxRate = bdTaxRate.movePointLeft(2);
        BigDecimal taxAmt = bdListPrice.multiply(bdTaxRate);

        taxAmt = taxAmt.multiply(new BigDecimal(getNumberOfProduct().doubleValue()));

        // Round to 2 decimal places
        taxAmt = taxAmt.setScale(2,BigDecimal.ROUND_HALF_UP);
        return new Float(taxAmt.floatValue());
  }


  public void setStatus(String status) {
    this.status = status;
    }
  public String getStatus() {
    return status;
  }

  /**
   * Maps the stored code to one of the three Status constants; null or any other code yields null.
   */
  public Status getRecordStatus()
  {
    if ( status == null )
    {
        return null;
    }
    else if ( status.equals(Status.STATUS_OPEN.getStatusCode()) )
    {
        return  Status.STATUS_OPEN;
    }
    else if ( status.equals(Status.STATUS_CANCELLED.getStatusCode()) )
    {
        return Status.STATUS_CANCELLED;
    }
    else if ( status.equals(Status.STATUS_FULFILLED.getStatusCode()) )
    {
        return Status.STATUS_FULFILLED;
    }
    return null;
  }

  /**
   * Stores only the code, and recordStatus must not be null.
   */
  public void setRecordStatus(Status recordStatus)
  {
      status = recordStatus.getStatusCode();
  }

  /**
   * You should use the constants defined in the Status class for
   * any status information sent to the database.  To check the
   * identity of a status, use the equals() method instead of
   * ==.
   **/

  public static final class Status
  {
     /**
      * The status code defined here can be saved directly into the
      * database.
      **/

     private String _code = null;

     /**
      * This string can be i18n'ed.
      *
      **/
     private String _display = null;

     /**
      * Private, so the three constants below are the only Status instances.
      */
     private Status(String code, String display)
     {
         _code = code;
         _display = display;
     }

     public static final Status STATUS_OPEN = new Status("O", "orderrecord.status.open");

     public static final Status STATUS_CANCELLED = new Status("C", "orderrecord.status.cancelled");

     public static final Status STATUS_FULFILLED = new Status("F", "orderrecord.status.fulfilled");



     public String getStatusCode()
     {
         return _code;
     }

     /**
      * Resolves _display as a key in the bbmarket bundle from the Blackboard bundle manager and
      * returns that bundle's string.
      */
     public String getDisplayStatus()
     {
         BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("bbmarket");
         return bundle.getString(_display);
     }

     /**
      * Compares codes, so two Status objects with the same code are equal; returns false when this
      * code or the argument is null.
      */
     public boolean equals(Status status)
     {
         if ( _code == null || status == null )
             return false;

         return _code.equals(status.getStatusCode());
     }
  }
}
