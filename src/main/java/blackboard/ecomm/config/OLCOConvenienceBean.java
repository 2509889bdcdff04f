package blackboard.ecomm.config;

import java.io.Serializable;

/**
 * bean that models a convenience fee.
 * The convenience fee will be modeled one of two ways:
 *        1) flat amount or 2) percentage of the payment amount.
 */
public class OLCOConvenienceBean implements Serializable {

  /**
   * Values for useType. They are Integer objects, so compare with equals.
   */
  public static final Integer USE_FLAT = new Integer(0);
  public static final Integer USE_PERCENT = new Integer(1);
  
  private Boolean hasConvenience = Boolean.FALSE;
  /**
   * useType and value stay null until set, and hasConvenience starts false.
   */
  private Integer useType = null;
  private Float value = null;

  
  public void setHasConvenience( Boolean hasConvenience ) {
    this.hasConvenience = hasConvenience;
  }
  
  public Boolean getHasConvenience() {
    return hasConvenience;
  }

  public void setUseType( Integer useType ) {
    this.useType = useType;
  }
  
  public Integer getUseType() {
    return useType;
  }

  public void setValue( Float value ) {
    this.value = value;
  }
  
  public Float getValue() {
    return value;
  }

}
