/*
 * Declares a persister contract that renders a QTI AssessmentResult as a DOM Element created
 * within the supplied Document.
 */
package blackboard.persist.assessment;

import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

public interface AssessmentAttemptXmlPersister extends Persister
{
  public static final String TYPE = "AssessmentAttemptXmlPersister";

  public org.w3c.dom.Element persist(blackboard.data.qti.results.AssessmentResult assessAtt, org.w3c.dom.Document doc)
      throws PersistenceException;

}
