package blackboard.data.qti.results;

/**
 * Response form extension that keeps the order in which a shuffled question's answers were
 * presented: order[i] is the index of the answer shown at position i.
 */
public class AnswerOrderExtension implements ExtensionResponseFormElement
{
  private int[] _order = null;

  public int[] getOrder()
  {
    return _order;
  }

  public void setOrder(int[] order)
  {
    _order = order;
  }
}
