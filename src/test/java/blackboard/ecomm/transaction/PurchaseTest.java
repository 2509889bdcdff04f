/*
 * Checks that Purchase.getPurchase returns a campus-card purchase for payment type bbcard and a
 * credit-card purchase for visa, and that processing each one writes an ecomm_transaction row of
 * the matching type. Setup boots the platform services and persists one buyer. The purchase helper
 * builds an invoice for that buyer, and loggedType reads back the newest row for that buyer and
 * amount.
 */
package blackboard.ecomm.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blackboard.data.transaction.Transaction;
import blackboard.data.user.User;
import blackboard.persist.user.UserDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import com.melnofen.webcas.ecomm.Invoice;
import com.melnofen.webcas.ecomm.OrderInfo;
import com.melnofen.webcas.ecomm.PaymentInfo;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A store purchase logged through Purchase.getPurchase, which picks the campus-card or credit-card
 * purchase from the invoice's payment type.
 */
public class PurchaseTest
{
  private static User _buyer;

  @BeforeClass
  public static void start() throws Exception
  {
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    BbServiceManager.getContextManager().setContext(((VirtualInstallationManager) BbServiceManager
        .lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
    _buyer = new User();
    // nanoTime makes the user name unique, so repeated runs against the same database do not
    // collide.
    _buyer.setUserName("ecomm_buyer_" + System.nanoTime());
    _buyer.setPassword("secret");
    _buyer.setGivenName("Bo");
    _buyer.setFamilyName("Buyer");
    _buyer.setBatchUid(_buyer.getUserName());
    UserDbPersister.Default.getInstance().persist(_buyer);
  }

  private static Purchase purchase(String paymentType, float total) throws Exception
  {
    PaymentInfo payment = new PaymentInfo();
    payment.setPaymentType(paymentType);
    OrderInfo order = new OrderInfo();
    order.setUsername(_buyer.getUserName());
    Invoice invoice = new Invoice();
    invoice.setPaymentInfo(payment);
    invoice.setOrderInfo(order);
    invoice.setTotalAmount(Float.valueOf(total));
    return Purchase.getPurchase(invoice);
  }

  private static String loggedType(float amount) throws Exception
  {
    try (Connection con = DriverManager.getConnection("jdbc:mariadb://localhost:3306/test", "root", "");
         PreparedStatement st = con.prepareStatement(
             "SELECT type FROM ecomm_transaction WHERE users_pk1 = ? AND amount = ? ORDER BY pk1 DESC LIMIT 1"))
    {
      // Turns the external id, e.g. _42_1, into the bare key 42 that users_pk1 holds, by stripping
      // the leading underscore and the trailing _1.
      st.setString(1, _buyer.getId().toExternalString().replaceAll("^_|_1$", ""));
      // Matching on the amount tells the two purchases apart, 12.50 and 7.25, and both values are
      // exact in float.
      st.setFloat(2, amount);
      ResultSet row = st.executeQuery();
      // Returns null when no row was logged, so the assertion shows the type as missing.
      return row.next() ? row.getString(1) : null;
    }
  }

  @Test
  public void paymentTypeChoosesThePurchaseThatIsLogged() throws Exception
  {
    Purchase byCard = purchase("bbcard", 12.5f);
    assertTrue(byCard instanceof PurchaseCampusCard);
    byCard.process();
    assertEquals("PURCHASE_CAMPUS_CARD", loggedType(12.5f));

    Purchase byCredit = purchase("visa", 7.25f);
    assertTrue(byCredit instanceof PurchaseCreditCard);
    byCredit.process();
    assertEquals(Transaction.Type.PURCHASE_CREDIT_CARD, byCredit.getType());
    assertEquals("PURCHASE_CREDIT_CARD", loggedType(7.25f));
  }

  /**
   * An invoice whose payment type is null makes getPurchase throw NullPointerException, so no
   * purchase object is returned.
   */
  @Test(expected = NullPointerException.class)
  public void invoiceWithoutPaymentTypeIsRefused() throws Exception
  {
    purchase(null, 1f);
  }
}
