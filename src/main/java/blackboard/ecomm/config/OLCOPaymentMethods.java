/*
 * Wraps a map of payment method beans by key and offers views of it, including the subset marked
 * available. The available methods, their keys and their labels are built together on first
 * request into three parallel lists in the same order. After that the lists are cached, so later
 * changes to a bean's availability do not show up in them. The list order follows the map's value
 * iteration.
 */
package blackboard.ecomm.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OLCOPaymentMethods implements Serializable {
  
  private Map _paymentMethods = null;
  private List _availablePaymentMethods;
  private List _availablePaymentMethodKeys;
  private List _availablePaymentMethodLabels;
  
  OLCOPaymentMethods () {
  }
  
  OLCOPaymentMethods ( HashMap paymentMethods ) {
    _paymentMethods = paymentMethods;
  }
  
  public OLCOPaymentMethodBean getPaymentMethod ( String key ) {
    return ( OLCOPaymentMethodBean ) _paymentMethods.get( key );
  }
  
  public List getPaymentMethods () {
    return new ArrayList( _paymentMethods.values() );
  }
  
  /**
   * The three lists are filled in one pass, so index i of the keys and labels lists belongs to the
   * bean at index i.
   */
  public List getAvailablePaymentMethods () {
    if ( _availablePaymentMethods == null ) {
      List pm = getPaymentMethods ();
      _availablePaymentMethods = new ArrayList();
      _availablePaymentMethodKeys = new ArrayList();
      _availablePaymentMethodLabels = new ArrayList();
      Iterator itr = pm.iterator();
      while( itr.hasNext() ) {
        OLCOPaymentMethodBean pmb = ( OLCOPaymentMethodBean ) itr.next(); 
        if ( pmb.getIsAvailable() ) {
          _availablePaymentMethods.add( pmb );
          _availablePaymentMethodKeys.add( pmb.getKey() );
          _availablePaymentMethodLabels.add( pmb.getName() );
        }
      }
    }
    return _availablePaymentMethods;
  }
  
  /**
   * Calls the builder first, because the labels list stays null until the available methods have
   * been computed.
   */
  public List getAvailablePaymentMethodLabels () {
    getAvailablePaymentMethods();
    return _availablePaymentMethodLabels;
  }
  
  public List getAvailablePaymentMethodKeys () {
    getAvailablePaymentMethods();  
    return _availablePaymentMethodKeys;
  }
  
  public static final String VISA = "visa";
  public static final String MASTERCARD = "mastercard";
  public static final String AMEX = "amex";
  public static final String DISCOVER = "disc";
  public static final String BBCARD = "bbcard";

  
}
