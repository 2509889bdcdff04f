package blackboard.data.transaction;

/**
 * A transaction that runs its own processing (deposit, purchase, fulfillment).
 */
public interface TransactionProcessor
{
  /**
   * Runs the transaction and logs it.
   */
  public void process() throws Exception;
}
