package blackboard.data.qti.asi.outcomes.conditions;

/**
 * An unrecognized condition. Because item output that comes from other systems may be valid, even
 * if it does not adhere to strict QTI specification, it is desirable to preserve that data in an
 * uninterpreted form.
 * 
 * 
 */
public class OtherCondition
    extends Condition
{

  // TODO: More than just a placeholder
  @Override
  public boolean evaluate()
  {
    // This is always false, so this condition alone never makes an enclosing And or Or true.
    return false;
  }
}
