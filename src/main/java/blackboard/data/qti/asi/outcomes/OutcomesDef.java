/*
 * Extends BbObjectDef with a single string constant, "OutcomesProcessings".
 */
package blackboard.data.qti.asi.outcomes;

import blackboard.data.BbObjectDef;

public interface OutcomesDef
  extends BbObjectDef
{

  public static final String OUTCOMES_PROCESSINGS = "OutcomesProcessings";


} // OutcomesDef
