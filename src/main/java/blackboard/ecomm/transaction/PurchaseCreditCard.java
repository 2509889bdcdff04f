package blackboard.ecomm.transaction;

import com.melnofen.webcas.ecomm.Invoice;

/**
 * A store purchase paid by credit card.
 */
public class PurchaseCreditCard extends Purchase
{
  public PurchaseCreditCard(Invoice invoice) throws Exception
  {
    super(invoice);
    setType(Type.PURCHASE_CREDIT_CARD);
  }
}
