package blackboard.ecomm.transaction;

import com.melnofen.webcas.ecomm.Invoice;

/**
 * A store purchase paid by campus card.
 */
public class PurchaseCampusCard extends Purchase
{
  public PurchaseCampusCard(Invoice invoice) throws Exception
  {
    super(invoice);
    setType(Type.PURCHASE_CAMPUS_CARD);
  }
}
