package blackboard.apis.assessment;

import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.results.Response;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

/**
 * Attempt at a file upload question. The response value holds the file's display name, and its URI
 * holds the file system name.
 */
public class FileUploadQuestionAttemptWrapper extends QuestionAttemptWrapper
{
  private FileUploadQuestionWrapper _fuqW;

  /**
   * Constructor called by QuestionWrapper. This class should never be
   * instantiated by end-user development.
   * @param fuqW the File Upload question associated with this attempt
   * @param ro
   */
  public FileUploadQuestionAttemptWrapper(FileUploadQuestionWrapper fuqW, ResultObject ro)
  {
    super(fuqW, ro);
    _fuqW = fuqW;
  }

  /**
   * Survey attempts complete at once. Others wait until manual points are set.
   */
  public void gradeAttempt()
  {
    if( _fuqW.isSurveyQuestion() )
      setStatus(IAttempt.Status.COMPLETED);
    else if(null == getManualPoints())
      setStatus(IAttempt.Status.NEEDS_GRADING);
    else
      setStatus(IAttempt.Status.COMPLETED);
  }

  /**
   * Sets the user's answer for this attempt.
   * @param file file to set as the answer to this attempt
   */
  public void setGivenAnswer(AttemptFile file)
  {
    // Display name and stored name are kept apart and read back separately by getGivenAnswerValue
    // and getGivenAnswerUri.
    ResponseValue value = getResponseValue();
    value.setValue(file.getLinkName());       // display name
    value.setUri(file.getName());             // file system name
  }

  /**
   * Removes the user's answer for this attempt.
   */
  public void removeGivenAnswer()
  {
    ResponseValue value = getResponseValue();
    // Clears by storing empty strings rather than removing the value. The stats then count the
    // attempt under the empty key, and getAnswerAsString sees an empty URI.
    value.setValue("");
    value.setUri("");
  }

  /**
   * Returns the user's answer for this attempt.
   *
   * @return the user's answer for this attempt
   */
  public String getGivenAnswerUri()
  {
    return getResponseValue().getUri();
  }

  /**
   * Returns the user's answer for this attempt.
   *
   * @return the user's answer for this attempt
   */
  public String getGivenAnswerValue()
  {
    return getResponseValue().getValue();   // original file name supplied by user
  }

  /**
   * Helper method to return the response value object. If the object does
   * not exist, this method will create one.
   */
  private ResponseValue getResponseValue()
  {
    // Checks the value count instead of catching an index exception, but still requires response 0
    // to exist.
    Response response = _itemResult.getResponse(0);
    if(0 == response.getResponseValueCount())
    {
      response.addResponseValue(new ResponseValue());
    }
    return response.getResponseValue(0);
  }

  public String getAnswerAsString() throws IllegalAccessException{
    // An empty URI means no file, whatever the display name holds.
    if(StringUtil.isEmpty(getGivenAnswerUri()))
      return BbServiceManager.getBundleManager().getBundle("assessment").getString("download.answer_none");
    return super.getAnswerAsString();
  }
}
