/*
 * Declares a loader contract that reads an assessment attempt's QTI results from an input stream
 * into an AssessmentResult.
 */
package blackboard.persist.assessment;

import blackboard.persist.Loader;

import java.io.InputStream;

public interface AssessmentAttemptXmlLoader extends Loader
{
  public static final String TYPE = "AssessmentAttemptXmlLoader";

  public blackboard.data.qti.results.AssessmentResult load(InputStream inputStream)
      throws IllegalArgumentException, blackboard.persist.PersistenceException;

}
