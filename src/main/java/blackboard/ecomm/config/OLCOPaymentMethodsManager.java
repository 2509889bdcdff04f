package blackboard.ecomm.config;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import com.melnofen.ecomm.common.OLCOMetaStoreManager;

import java.util.HashMap;
import java.util.List;

public class OLCOPaymentMethodsManager {
  
  /**
   * False if loading throws or no method is available.
   */
  public static boolean getPaymentMethodsAreConfigured() {
    try {
      OLCOPaymentMethods container = getOLCOPaymentMethods();
      if ( container == null )
        return false;
      List methodKeys = container.getAvailablePaymentMethodKeys();
      return ( null != methodKeys && !methodKeys.isEmpty() );
    }
    catch ( Exception e ) {
      return false;
    }
  }
  
  /**
   * Falls back to the defaults when the store returns null, and passes on any error it throws.
   * The defaults are not saved here.
   */
  public static OLCOPaymentMethods getOLCOPaymentMethods() throws Exception {
    OLCOMetaStoreManager osm = CardSystemSetting.loadOLCOMetaStoreManager();
    OLCOPaymentMethods paymentMethods = null;
    
    try {
      // The exception is passed on so stored settings are not replaced by the defaults.
      paymentMethods =
        osm.getPaymentMethods();
    } catch ( Exception ne ) {
      throw ne;
    }
    
    if ( paymentMethods == null ) {
      paymentMethods = initPaymentMethods();
    }
    
    return paymentMethods;
    
  }
  
  /* Persists the payment methods object */
  
  public static void setOLCOPaymentMethods( OLCOPaymentMethods paymentMethods ) throws Exception {
    OLCOMetaStoreManager osm = CardSystemSetting.loadOLCOMetaStoreManager();
    osm.setPaymentMethods( paymentMethods );
  }
  
  /* Create the default payment methods, none of them available yet */
  
  private static OLCOPaymentMethods initPaymentMethods() {
    // Defaults are visa, mastercard, amex and disc, with no bbcard. Names come from the ecommerce
    // bundle, using the method key as the resource key. All start unavailable with no fee.
    HashMap paymentMethods = new HashMap();
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle( "ecommerce" );
    OLCOPaymentMethodBean visa = new OLCOPaymentMethodBean( OLCOPaymentMethods.VISA, bundle.getString( OLCOPaymentMethods.VISA ) );
    OLCOPaymentMethodBean mastercard = new OLCOPaymentMethodBean( OLCOPaymentMethods.MASTERCARD, bundle.getString( OLCOPaymentMethods.MASTERCARD ) );
    OLCOPaymentMethodBean amex = new OLCOPaymentMethodBean( OLCOPaymentMethods.AMEX, bundle.getString( OLCOPaymentMethods.AMEX ) );
    OLCOPaymentMethodBean disc = new OLCOPaymentMethodBean( OLCOPaymentMethods.DISCOVER, bundle.getString( OLCOPaymentMethods.DISCOVER ) );
    paymentMethods.put( OLCOPaymentMethods.VISA, visa );
    paymentMethods.put( OLCOPaymentMethods.MASTERCARD, mastercard );
    paymentMethods.put( OLCOPaymentMethods.AMEX, amex );
    paymentMethods.put( OLCOPaymentMethods.DISCOVER, disc );
    return new OLCOPaymentMethods( paymentMethods );
  }
  
}
