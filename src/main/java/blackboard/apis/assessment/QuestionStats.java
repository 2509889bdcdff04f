package blackboard.apis.assessment;

import blackboard.platform.intl.LocalizationUtil;

import java.text.NumberFormat;

/**
 * Score statistics for one question, collected across attempts.
 */
public abstract class QuestionStats
{
  // fields ----------------------------------------------------------

  protected QuestionWrapper _qw; // the wrapped question
  protected ResponseStats _scoreStats; // the stats object
  protected boolean _isSurvey;          // true if this is a survey question

  // constructors ----------------------------------------------------

  protected QuestionStats( QuestionWrapper qw )
  {
    _qw = qw;
    _scoreStats = new ResponseStats();
    // The question's point value is registered as the correct response.
    _scoreStats.registerCorrectResponse( _qw.getPointValue() );
    _isSurvey = _qw.isSurveyQuestion();
  }

  // Accessors -------------------------------------------------------

  // return the underlying question wrapper
  public QuestionWrapper getQuestionWrapper()
  {
    return _qw;
  }

  // methods ---------------------------------------------------------

  // update the stats for the given attempt
  public void addAttempt( QuestionAttemptWrapper qaw )
  {
    try
    {
      // Attempts that are not graded are still added, as null responses.
      _scoreStats.addResponse( qaw.getPoints() );
    }
    catch( NotGradedException nge )
    {
      _scoreStats.addResponse( null );
    }
  }

  // return the number of attempts put in this object
  public int getNumberAttempts()
  {
    return _scoreStats.getTotalCount();
  }

  // return the average score across all attempts
  public float getAverageScore()
  {
    return _scoreStats.getAverageValue();
  }

  public final static String getPercent( double intPart, double wholeNumber )
  {
    // A zero whole gives 0%. For example, 1 of 3 is about 0.3333.
    return formatPercent( wholeNumber == 0.0 ? 0.0f : (float)(intPart / wholeNumber) );
  }

  //given a fraction in float format return a percent with at most three fraction digits
  public final static String formatPercent( float perc )
  {
    NumberFormat nf = LocalizationUtil.getPercentFormat();
    // The percent format scales by 100, so 0.12345f prints as about "12.345%".
    nf.setMaximumFractionDigits( 3 );
    return nf.format( perc );
  }
}
