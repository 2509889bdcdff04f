package blackboard.data.gradebook.impl;

import blackboard.base.BbList;

public class OutcomeList extends BbList
{
  static Class outcomeListClass;

  public OutcomeList()
  {
    // The class handed to BbList is looked up once by name through classForName and then reused from the
    // static field.
    super( outcomeListClass == null ? ( outcomeListClass = classForName( "blackboard.data.gradebook.impl.OutcomeList" ) ) : outcomeListClass );
  }

  static Class classForName( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch ( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
