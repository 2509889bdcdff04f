/*
 * Wraps a QTI item as a numeric-answer question. createResponse declares a single decimal fill-in
 * response named "response". Each answer is a response condition holding three checks on that
 * response, in fixed order: at least a lower bound, at most an upper bound, and equal to the exact
 * value. NumericResponseAnswer reads such a condition or builds a new one, and its setters store a
 * value and tolerance and then rewrite all three checks through updateCondition.
 */
package blackboard.apis.assessment;

import blackboard.data.ValidationWarning;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.RenderFib;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseNum;
import blackboard.data.qti.asi.outcomes.ConditionVariable;
import blackboard.data.qti.asi.outcomes.DeclareVariable;
import blackboard.data.qti.asi.outcomes.DisplayFeedback;
import blackboard.data.qti.asi.outcomes.ResponseCondition;
import blackboard.data.qti.asi.outcomes.ResponseProcessing;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.asi.outcomes.conditions.VarEqualCondition;
import blackboard.data.qti.asi.outcomes.conditions.VarGteCondition;
import blackboard.data.qti.asi.outcomes.conditions.VarLteCondition;
import blackboard.data.qti.results.ResultObject;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.StringUtil;
import blackboard.util.UuidFactory;

import java.math.BigDecimal;

public class NumericQuestionWrapper extends QuestionWrapper
{
  protected NumericQuestionWrapper(Item qtiItem)
  {
    super(qtiItem);
  }

  protected NumericQuestionWrapper(SectionWrapper section)
  {
    super(section);
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // Non-particular methods.
  //
  ///////////////////////////////////////////////////////////////////////////

  protected QuestionAttemptWrapper createAttempt(ResultObject resultObject)
  {
    return(new NumericQuestionAttemptWrapper(this, resultObject));
  }

  public AsiMetadata.BbmdQuestionType getQuestionType()
  {
    return AsiMetadata.BbmdQuestionType.NUMERIC;
  }

  protected Response createResponse()
  {
    ResponseNum rn = new ResponseNum();
    rn.setIdent("response");
    rn.setCardinality(Response.Cardinality.SINGLE);

    RenderFib fib = new RenderFib();
    fib.setType(RenderFib.Type.DECIMAL);
    rn.setRendering(fib);

    return(rn);
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // Answer-specific methods.
  //
  ///////////////////////////////////////////////////////////////////////////

  protected ResponseCondition createCorrectResponseCondition(DeclareVariable dvar)
  {
    // No single correct-response condition is built here; numeric answers are carried by the
    // conditions that NumericResponseAnswer creates.
    return(null);
  }

  protected Condition createCorrectCondition()
  {
    return(null);
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // Sub-answer methods
  //
  ///////////////////////////////////////////////////////////////////////////

  public NumericResponseAnswer addNumericResponseAnswer()
  {
    NumericResponseAnswer nra =
      new NumericResponseAnswer(UuidFactory.createUuid());

    // Without response processing the new answer is still returned, but its condition is attached
    // to nothing.
    ResponseProcessing rp = getResponseProcessing();

    // Make sure to insert the new answer before any "no answer" / default
    // answer that should fire for no answer given.
    if(rp != null)
      rp.addResponseCondition(0, nra._condition);

    return(nra);
  }

  /**
   * Requires getResponseProcessing to return non-null here. With no conditions present, it creates
   * a first answer instead of failing.
   */
  public NumericResponseAnswer getNumericResponseAnswer()
  {
    ResponseProcessing rp = getResponseProcessing();
    if(rp.getResponseConditionCount() == 0)
      return(addNumericResponseAnswer());
    // Index 0 is where addNumericResponseAnswer inserts, so this returns the most recently added
    // answer.
    return(new NumericResponseAnswer(rp.getResponseCondition(0)));
  }

  /**
   * Keeps a condition together with its three checks (lower bound, upper bound, equality) and the
   * value and tolerance they derive from.
   */
  public class NumericResponseAnswer implements AnswerList.Answer
  {
    ResponseCondition _condition;
    VarGteCondition _gteCondition;
    VarLteCondition _lteCondition;
    VarEqualCondition _varEqual;

    BigDecimal _tolerance;
    BigDecimal _value;

    protected NumericResponseAnswer(ResponseCondition condition)
    {
      _condition = condition;

      // Depends on the checks sitting at positions 0, 1 and 2 in the order the String constructor
      // adds them; any other layout fails the casts.
      _gteCondition = (VarGteCondition)_condition.getConditionVariable().getCondition(0);
      _lteCondition = (VarLteCondition)_condition.getConditionVariable().getCondition(1);
      _varEqual = (VarEqualCondition)_condition.getConditionVariable().getCondition(2);

      // If either the exact value or the upper bound is unset, _value and _tolerance stay null.
      if(_varEqual.getValue() == null || _lteCondition.getValue() == null)
        return;

      _value = new BigDecimal(_varEqual.getValue());
      BigDecimal lte = new BigDecimal(_lteCondition.getValue());

      // The tolerance is recovered from the upper bound alone, e.g. equal "10" and upper "10.5"
      // give 0.5; the lower bound is not consulted.
      _tolerance = lte.subtract(_value);
    }

    /**
     * Builds a new condition titled with the given ident, with all three checks aimed at
     * "response" and feedback linked to "correct". The check values stay unset until setValue or
     * setTolerance runs.
     */
    protected NumericResponseAnswer(String ident)
    {
      _condition = new ResponseCondition();
      _condition.setTitle(ident);

      ConditionVariable var = new ConditionVariable();
      _condition.setConditionVariable(var);

      _gteCondition = new VarGteCondition();
      _gteCondition.setRespIdent("response");
      var.addCondition(_gteCondition);

      _lteCondition = new VarLteCondition();
      _lteCondition.setRespIdent("response");
      var.addCondition(_lteCondition);

      _varEqual = new VarEqualCondition();
      _varEqual.setRespIdent("response");
      var.addCondition(_varEqual);

      DisplayFeedback feedback = new DisplayFeedback();
      feedback.setLinkRefId("correct");
      _condition.addDisplayFeedback(feedback);
    }

    public QuestionWrapper getQuestion()
    {
      return(NumericQuestionWrapper.this);
    }

    /**
     * The value must be non-null, because updateCondition computes every bound from it.
     */
    public void setValue(BigDecimal value)
    {
      _value = value;
      updateCondition();
    }

    /**
     * Returns one warning for empty input, one for unparseable input, and an empty array on
     * success. Input is trimmed first, so " 3.50 " stores 3.50.
     */
    public ValidationWarning[] setValueAsString(String value)
    {
      BbResourceBundle bundle =
        BbServiceManager.getBundleManager().getBundle("assessment");

      try
      {
        if(StringUtil.isEmpty(value))
        {
          return(new ValidationWarning[] { new ValidationWarning(
            bundle.getString("answer.correct_answer"),
            bundle.getString("question.numeric.required"))});
        }
        else
        {
          value = value.trim();
          setValue(new BigDecimal(value));
        }
      }
      catch(NumberFormatException nfe)
      {
        String label = bundle.getString("question.numeric.answer");
        String text = bundle.getString("inputNumberInvalid");

        return(new ValidationWarning[] { new ValidationWarning(label, text)});
      }

      return(new ValidationWarning[0]);
    }

    public BigDecimal getValue()
    {
      return(_value);
    }

    public String getValueAsString()
    {
      if(_value != null)
        return(String.valueOf(_value));
      return("");
    }

    /**
     * Call only once a value is set, since updateCondition subtracts from and adds to _value.
     */
    public void setTolerance(BigDecimal tolerance)
    {
      _tolerance = tolerance;
      updateCondition();
    }

    /**
     * An empty string is accepted and leaves any earlier tolerance in place. A negative number is
     * rejected with a warning. Zero is accepted and makes both bounds equal to the value.
     */
    public ValidationWarning[] setToleranceAsString(String tolerance)
    {
      BbResourceBundle bundle =
        BbServiceManager.getBundleManager().getBundle("assessment");
      try
      {
        if(! StringUtil.isEmpty(tolerance))
        {
          tolerance = tolerance.trim();
          BigDecimal val = new BigDecimal(tolerance);
          
          if(val.compareTo(new BigDecimal("0")) < 0)
          {
            return(new ValidationWarning[] { new ValidationWarning(
              bundle.getString("question.numeric.tolerance"),
              bundle.getString("question.numeric.invalid")) });
          }
          else
          {
            setTolerance(val);
          }
        }
      }
      catch(NumberFormatException nfe)
      {
        String label = bundle.getString("question.numeric.tolerance");
        String text = bundle.getString("inputNumberInvalid");
        return(new ValidationWarning[] { new ValidationWarning(label, text) });
      }

      return(new ValidationWarning[0]);
    }

    public BigDecimal getTolerance()
    {
      return(_tolerance);
    }

    public String getToleranceAsString()
    {
      if(_tolerance != null)
        return(_tolerance.toString());
      return("");
    }

    /**
     * The bound is read from the stored check, not from _value and _tolerance. It throws if that
     * check has no value yet.
     */
    public BigDecimal getUpperBound()
    {
      return(new BigDecimal(_lteCondition.getValue()));
    }

    public String getUpperBoundAsString()
    {
      return(getUpperBound().toString());
    }

    public BigDecimal getLowerBound()
    {
      return(new BigDecimal(_gteCondition.getValue()));
    }

    public String getLowerBoundAsString()
    {
      return(getLowerBound().toString());
    }

    /**
     * Rewrites all three checks from _value and _tolerance, e.g. value 10 and tolerance 0.5 give
     * lower 9.5, upper 10.5 and equal 10.
     */
    private void updateCondition()
    {
      BigDecimal gte;
      BigDecimal lte;

      if(_tolerance != null)
      {
        gte = _value.subtract(_tolerance);
        lte = _value.add(_tolerance);
      }
      else
      {
        // With no tolerance, both bounds collapse to the exact value, so only that number falls
        // inside the range.
        gte = _value;
        lte = _value;
      }

      _gteCondition.setValue(gte.toString());
      _lteCondition.setValue(lte.toString());
      _varEqual.setValue(_value.toString());
    }
  }
}
