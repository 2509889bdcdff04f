/*
 * Holds one payment method's key, display name, availability and convenience-fee setting, and
 * works out the fee charged on an amount. The fee type is a flat rate, a percentage or none, and
 * only the first two produce a fee. The rates are kept as Float values and shown through the
 * shared display formatters. A new bean starts with no fee and zero rates.
 */
package blackboard.ecomm.config;

import com.melnofen.webcas.util.Converter;

import java.io.Serializable;

public class OLCOPaymentMethodBean implements Serializable {
  public static final String RATE_FLAT = "F";
  public static final String RATE_PERCENT = "P";
  public static final String RATE_NONE = "N";
  private String _key;
  private String _name;
  private boolean _isAvailable;
  private String _feeType;
  private Float _percentageRate;
  private Float _flatRate;
  
  /**
   * Package-private, so instances are created by code in this package, such as the default set
   * built by the manager.
   */
  OLCOPaymentMethodBean ( String key, String name ) {
    _key = key;
    _name = name;
    _feeType = RATE_NONE;
    _percentageRate = new Float(0);
    _flatRate = new Float(0);
  }
  
  public String getKey() {
    return _key;
  }
  public void setKey( String key ) {
    _key = key;
  }
  public String getName() {
    return _name;
  }
  public void setName( String name ) {
    _name = name;
  }
  public boolean getIsAvailable() {
    return _isAvailable;
  }
  public void setIsAvailable( boolean isAvailable ) {
    _isAvailable = isAvailable;
  }
  public boolean getIsFee() {
    if ( RATE_FLAT.equals( _feeType ) || RATE_PERCENT.equals( _feeType ) )
      return true;
    return false;
  }
  public String getFeeType() {
    return _feeType;
  }
  public void setFeeType( String feeType ) {
    _feeType = feeType;
  }
  /**
   * Returns an empty string when the fee type is none or anything other than flat or percent.
   */
  public String getFormattedRate() {
    String rate = "";
    if (RATE_FLAT.equals(getFeeType())) {
      rate = getFormattedFlatRate();
    }
    if (RATE_PERCENT.equals(getFeeType())) {
      rate = getFormattedPercentageRate() + " %";
    }
    return rate;
  }
  public Float getPercentageRate() {
    return _percentageRate;
  }
  public String getFormattedPercentageRate() {
    return formatPercent( _percentageRate );
  }
  public void setPercentageRate( Float percentageRate ) {
    //Reduce the number of places to two after the decimal.
    float p = percentageRate.floatValue();
    // Rounds to two decimals, so 2.346 becomes 234.6, then 235, then 2.35. A null argument throws
    // when it is unboxed.
    p = (float) Math.round( p * 100 );
    p = p / 100;
    percentageRate = new Float( p );
    _percentageRate = percentageRate;
  }
  public Float getFlatRate() {
    return _flatRate;
  }
  public String getFormattedFlatRate() {
    return formatFlat( _flatRate );
  }
  public void setFlatRate( Float flatRate ) {
    _flatRate = flatRate;
  }
  /** 
   * formats percents for display 
   * */
  public static String formatPercent( Float f ) {
    return Converter.reformatPercentToString( f );
  }
  /** 
   * formats flats for display 
   * */
  public static String formatFlat( Float f ) {
    return Converter.reformatDollarToString(f);
  }
  /** 
   * calculate the fee, does not round
   * */
  private Float calculateFee( Float amount ) {
    if (null != _feeType) {
    if ( RATE_FLAT.equals( _feeType ) )
      return new Float( _flatRate.floatValue() * 100 );
    if ( RATE_PERCENT.equals( _feeType ) )
      return new Float( (_percentageRate.floatValue() / 100) * amount.floatValue() );
    }
    return new Float( 0 );
  }
  /** 
   * calculate the fee, round result if positive
   * */
  public String calculateFee( String amount ) {
    // A non-numeric amount makes Float.valueOf throw NumberFormatException.
    Float fAmount = Float.valueOf( amount );
    Float fee = calculateFee( fAmount );
    /* return null if the fee is zero or less */
    if ( fee > 0 ) {
      // ROUND
      return String.valueOf( java.lang.Math.round( fee ) );
    }
    // Reached when the fee is zero or negative, which includes every bean whose fee type is none.
    return null;
  }

}
