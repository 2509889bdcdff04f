package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Not condition class extends BooleanCondition. For a Not condition to evaluate to true, its
 * subconditions must evaluate to false.
 */
public class NotCondition
    extends BooleanCondition
{

  /**
   * Subconditions are kept in this AndCondition. Every list method below forwards to it, so the
   * inherited list stays empty.
   */
  private AndCondition _conditions = null;

  /**
   * Default constructor.
   */
  public NotCondition()
  {
    _conditions = new AndCondition();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean evaluate()
  {
    // True only when every subcondition evaluates to false. With no subconditions it returns true.
    for ( Condition condition : _conditions.getConditions() )
    {
      if ( condition.evaluate() )
      {
        return false;
      }
    }
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addCondition(int index, Condition condition)
  {
    _conditions.addCondition(index, condition);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addCondition(Condition condition)
  {
    _conditions.addCondition(condition);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Condition getCondition(int index)
  {
    return _conditions.getCondition(index);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Condition setCondition(int index, Condition condition)
  {
    return _conditions.setCondition(index, condition);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Condition removeCondition(int index)
  {
    return _conditions.removeCondition(index);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getConditionCount()
  {
    return _conditions.getConditionCount();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Condition[] getConditions()
  {
    return _conditions.getConditions();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setConditions(Condition[] conditions)
  {
    _conditions.setConditions(conditions);
  }
}
