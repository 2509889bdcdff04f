package blackboard.data.gradebook.impl;

import blackboard.base.BbList;

public class OutcomeList extends BbList
{
  static Class class$blackboard$data$gradebook$impl$OutcomeList;

  public OutcomeList()
  {
    // The class handed to BbList is looked up once by name through class$ and then reused from the
    // static field.
    super( class$blackboard$data$gradebook$impl$OutcomeList == null ? ( class$blackboard$data$gradebook$impl$OutcomeList = class$( "blackboard.data.gradebook.impl.OutcomeList" ) ) : class$blackboard$data$gradebook$impl$OutcomeList );
  }

  static Class class$( String x0 )
  {
    try
    {
      return Class.forName( x0 );
    }
    catch ( ClassNotFoundException x1 )
    {
      throw new NoClassDefFoundError(x1.getMessage());
    }
  }

}
