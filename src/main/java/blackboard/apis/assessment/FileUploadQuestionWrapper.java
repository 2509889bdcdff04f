/*
 * Models a file upload question. It reports the file upload question type, creates attempts bound
 * to itself, and defines a single-value string response whose fill-in rendering holds a file name.
 */
package blackboard.apis.assessment;

import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.RenderFib;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseStr;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.results.ResultObject;

public class FileUploadQuestionWrapper extends QuestionWrapper
{
  public FileUploadQuestionWrapper(Item qtiItem)
  {
    super(qtiItem);
  }


  public FileUploadQuestionWrapper(SectionWrapper section)
  {
    super(section);
  }

  public AsiMetadata.BbmdQuestionType getQuestionType()
  {
    return AsiMetadata.BbmdQuestionType.FILE_UPLOAD;
  }

  protected final QuestionAttemptWrapper createAttempt(ResultObject resultObject)
  {
    return new FileUploadQuestionAttemptWrapper(this, resultObject);
  }

  /**
   * Returning null gives no automatic correct condition; the attempt's gradeAttempt instead
   * completes only once manual points are set, unless the question is a survey.
   */
  protected Condition createCorrectCondition()
  {
    // doesn't have correct/incorrect
    return null;
  }

  protected Response createResponse()
  {
    ResponseStr responseStr = new ResponseStr();
    responseStr.setIdent("response");
    // Single cardinality matches the attempt wrapper, which reads and writes only the first
    // response value.
    responseStr.setCardinality(Response.Cardinality.SINGLE);
    RenderFib fib = new RenderFib();
    fib.setType(RenderFib.Type.STRING); // really a filename
    responseStr.setRendering(fib);
    return responseStr;
  }
}
