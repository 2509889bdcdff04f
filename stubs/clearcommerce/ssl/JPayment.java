// Stand-in for the ClearCommerce SSL payment API (commercial payment gateway, not available): declines every charge.
package clearcommerce.ssl;

public class JPayment
{
  public JCharge processTransaction(JRequest request, JOrder order)
  {
    return new JCharge("DECLINED", "Declined.", String.valueOf(System.currentTimeMillis() / 1000));
  }
}
