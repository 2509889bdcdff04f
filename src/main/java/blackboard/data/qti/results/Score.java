package blackboard.data.qti.results;

import blackboard.base.BbEnum;
import blackboard.data.qti.asi.outcomes.DeclareVariable;
import blackboard.data.qti.asi.outcomes.Variables.VariableType;

/**
 * <p>
 * The representation of a 'score' in the context of an assessment 
 * result or assessment summary result.
 * </p>
 * <p>
 * When a score is built from a <i>declared variable</i>, its cut, minimum
 * and maximum values are copied onto the single score associated
 * with a particular assessment or section.
 * </p>
 */
public class Score
{
  //////////////////////////////////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////////////////////////////////
  /**
   * An enumeration of the possible values for the <code>varStatus</code>
   * field found on score objects.
   */
  public static final class Status extends BbEnum
  {
    /**
     * Private, so VALID, NOANSWER and ERROR are the only instances.
     */
    private Status(String strFieldName)
    {
      super(strFieldName);
    }

    public static Status[] getValues()
    {
      // The class is looked up by its binary name, with $ before the nested name, on the first
      // call and kept in statusClass, which fromFieldName and setStatusAsString share. Renaming or
      // moving Status breaks this only at run time, as a NoClassDefFoundError from classForName.
      return (Status [])BbEnum.getValues((statusClass == null) ? (statusClass = classForName("blackboard.data.qti.results.Score$Status")) : statusClass);
    }

    public static Status fromFieldName(String strFieldName) throws IllegalArgumentException
    {
      // Unlike setStatusAsString, this does not trim the name, so surrounding whitespace reaches
      // the lookup unchanged.
      return (Status)BbEnum.fromFieldName(strFieldName, (statusClass == null) ? (statusClass = classForName("blackboard.data.qti.results.Score$Status")) : statusClass);
    }

    // the possible values

    /**
     * A constant which indicates that the related score value was valid.
     */
    public static final Status VALID = new Status("Valid");
    /**
     * A constant which indicates that the related score was not provided in
     * an attempt.  For an outcome variable, this indicates that its value
     * is unknown.
     */
    public static final Status NOANSWER = new Status("Noanswer");
    /**
     * A constant which indicates that an error occurred in delivery.
     */
    public static final Status ERROR = new Status("Error");

    // default value
    public final static Status DEFAULT = (Status)defineDefault(VALID);
  }


  /**
   * The default constructor.
   */
  public Score()
  {
    // Only the value wrapper is created here. The field initializers leave the name "SCORE", the
    // type VariableType.DEFAULT and the status VALID. The cut, minimum, maximum and the other
    // wrappers stay null.
    _scoreValue = new ScoreValue();
  }

  /**
   * @param varName The name designated for the new score.
   * @param varType The type designated for the new score.  The varType may not
   * be <code>Variables.VariableType.ENUMERATED</code>.
   * @throws IllegalArgumentException If <code>varType</code> is set to
   * to <code>VariableType.ENUMERATED</code>.
   */
  public Score(String varName, VariableType varType)
  {
    // A null varType passes this check and is stored as is, unlike in setVariableType, which
    // rejects null. getVariableTypeAsString then throws NullPointerException.
    if (VariableType.ENUMERATED == varType)
      throw new IllegalArgumentException(
        "Variables used in Scores must not be of type 'Enumerated'.");

    _variableName = varName;
    _variableType = varType;
    _scoreValue = new ScoreValue();
  }

  /**
   * A constructor used to initialize a Score, using a DeclareVariable object.
   * @param dv the DeclareVariable object used to initialize the state of the
   * Score.
   * <p>
   * If the <code>VariableType</code> of the <code>DeclareVariable</code> is 
   * set to <code>VariableType.ENUMERATED</code>, this constructor will throw
   * an <code>IllegalArgumentException</code>.
   * </p>
   * @throws IllegalArgumentException If <code>dv</code> is of type
   * <code>VariableType.ENUMERATED</code>.
   */
  public Score(DeclareVariable dv)
  {
    // A null dv fails here with NullPointerException. A dv whose type is null passes the check,
    // and that null type is stored.
    if (VariableType.ENUMERATED == dv.getVariableType())
      throw new IllegalArgumentException(
        "Variables used in Scores must not be of type 'Enumerated'.");

    _variableName = dv.getVariableName();
    _variableType = dv.getVariableType();
    _scoreValue = new ScoreValue();

    // copy values of the DeclareVariable attributes present at runtime.
    _scoreCut = new ScoreCut((String)dv.getCutValue());
    // Like the cut above, each value is cast to String, so a value of another type throws
    // ClassCastException. A null value still yields a wrapper. After this constructor,
    // getScoreCut, getScoreMinimum and getScoreMaximum return non-null wrappers whose getValue may
    // be null.
    _scoreMinimum = new ScoreMinimum((String)dv.getMinimumValue());
    _scoreMaximum = new ScoreMaximum((String)dv.getMaximumValue());
  }

  /**
   * @return the name of the variable represented by this <code>Score</code> 
   * object.
   */
  public String getVariableName() { return _variableName; }

  /**
   * Sets the name of the variable represented by this <code>Score</code> 
   * object.
   *
   * @param strVariableName the <code>String</code> value to set as the
   * variable name.
   */
  public void setVariableName(String strVariableName)
  {
    // No null check here, unlike the type and status setters.
    _variableName = strVariableName;
  }

  /**
   * Gets the <code>VariableType</code> of the variable repesented by this
   * <code>Score</code> object.
   * @return A <code>VariableType</code> enum constant describing the type of
   * the variable represented by this <code>Score</code> object.
   */
  public VariableType getVariableType() { return _variableType; }
  
  /**
   * Gets the value of the variable repesented by this
   * <code>Score</code> object as a <code>String</code> instance.
   * @return A String value of a <code>VariableType</code> enum constant
   * describing the type of the variable represented by this <code>Score</code>
   * object.
   */
  public String getVariableTypeAsString()
  {
    // Throws NullPointerException when the type is null, which either constructor can store when
    // given a null type.
    return _variableType.toFieldName();
  }

  /**
   * Sets the <code>VariableType</code> of the variable repesented by this
   * <code>Score</code> object.
   *
   * @param type The <code>VariableType</code> enum constant describing the type
   * of the variable represented by this <code>Score</code> object.
   * @throws IllegalArgumentException When <code>type</code> is null.
   */
  public void setVariableType(VariableType type) throws IllegalArgumentException
  {
    // ENUMERATED is accepted here, unlike in the constructors, so a Score can reach that type
    // through this setter.
    if (null == type)
      throw new IllegalArgumentException(
        "The varType attribute may not be null.");
    _variableType = type;
  }

  /**
   * Sets the <code>VariableType</code> of the variable repesented by this
   * <code>Score</code> object.
   *
   * @param strType the <code>String</code> value to set as the variable type.
   * Valid values to use are the field names of the
   * <code>VariableType</code> constants.
   * @throws IllegalArgumentException When <code>strType</code> is null.
   */
  public void setVariableTypeAsString(String strType) throws IllegalArgumentException
  {
    if (null == strType)
      throw new IllegalArgumentException(
        "The varType attribute may not be null.");
    
    // Surrounding whitespace is ignored before the lookup, and ENUMERATED is not rejected. A null
    // strType is refused above with IllegalArgumentException rather than failing in trim. The
    // lookup class is cached in variableTypeClass on first use.
    _variableType = (blackboard.data.qti.asi.outcomes.Variables.VariableType)
      blackboard.base.BbEnum.fromFieldName(strType.trim(),
        (variableTypeClass == null) ? (variableTypeClass = classForName("blackboard.data.qti.asi.outcomes.Variables$VariableType")) : variableTypeClass);
  }

  /**
   * Gets the status object for this <code>Score</code> object.
   *
   * @return the status of the variable represented by this
   * <code>Score</code> object.
   */
  public Status getStatus() { return _status; }
  
  /**
   * Gets the status object for this <code>Score</code> object in the form
   * of a <code>String</code>.
   *
   * @return a <code> String</code> value representing a
   * <code>Score.Status</code> value for the status of the variable
   * represented by this <code>Score</code> object.
   */
  public String getStatusAsString()
  {
    // _status starts as Status.DEFAULT, and setStatus rejects null.
    return _status.toFieldName();
  }

  /**
   * @param strStatus the <code>String</code> representation of 
   * the <code>Score.Status</code> value to set as for the status of the 
   * variable represented by this <code>Score</code> object.
   */
  public void setStatusAsString(String strStatus)
  {
    // A null strStatus throws NullPointerException from trim, not the IllegalArgumentException
    // that setStatus gives. Whitespace around the name is ignored.
    _status = (blackboard.data.qti.results.Score.Status)
      blackboard.base.BbEnum.fromFieldName(strStatus.trim(),
        (statusClass == null) ? (statusClass = classForName("blackboard.data.qti.results.Score$Status")) : statusClass);
  }

  /**
   * @param status The <code>Score.Status</code> value to set as for the 
   * status of the variable represented by this <code>Score</code> object.
   * @throws IllegalArgumentException when <code>status</code> is null.
   */
  public void setStatus(Status status) 
  {
    if (null == status)
      throw new IllegalArgumentException(
        "The status attribute may not be null.");
    _status = status; 
  }

  /**
   * @return the value of this <code>Score</code> in the form of a 
   * <code>ScoreValue</code> object.
   */
  public ScoreValue getScoreValue() { return _scoreValue; }
  
  /** 
   * Specifies the score value of this score object.
   * 
   * @param scoreValue the <code>ScoreValue</code> value to set as the 
   * value of the variable represented by this <code>Score</code> object.
   */
  public void setScoreValue(ScoreValue scoreValue)
  {
    // Null is accepted, so getScoreValue may return null even though every constructor sets a
    // wrapper.
    _scoreValue = scoreValue;
  }

  /**
   * @return the interpretation of this <code>Score</code> object in
   * the context of the question (item) that it represents.
   */
  public ScoreInterpretation getScoreInterpretation()
  {
    return _scoreInterpretation;
  }
 
  /** 
   * @param scoreInterpretation the interpretation value of this 
   * <code>Score</code> object in the context of the question (item) 
   * that it represents. 
   */
  public void setScoreInterpretation(ScoreInterpretation scoreInterpretation)
  {
    _scoreInterpretation = scoreInterpretation;
  }
  
   /**
   * Get the min value of this score object.
   * @return the minimum value that this score may take on in the context of 
   * the question that generated it.
   */
  public ScoreMinimum getScoreMinimum() { return _scoreMinimum; }

  /**
   * @param scoreMinimum the minimum value that this score may take on in 
   * the context of the question that generated it.
   */
  public void setScoreMinimum(ScoreMinimum scoreMinimum)
  {
    _scoreMinimum = scoreMinimum;
  }
  
  /**
   * Get the max value of this score object.
   *
   * @return the maximum value that the <code>Score</code> may take on in the
   * context of the question that generated it.
   */
  public ScoreMaximum getScoreMaximum() { return _scoreMaximum; }
  
  /**
   * Set the max value of this score object.
   *
   * @param scoreMaximum the maximum value that this score may take on in 
   * the context of the question that generated it.
   */
  public void setScoreMaximum(ScoreMaximum scoreMaximum)
  {
    _scoreMaximum = scoreMaximum;
  }
  /**
   * Get the normalized value of this score object.
   *
   * @return the normalized value this score in the range between 0 or -1 and
   * 1 that is used to apply an equitable score to questions (items) with
   * disparate ranges.
   */
  public ScoreNormalized getScoreNormalized() { return _scoreNormalized; }

  /**
   * Set the normalized value of this score object.
   *
   * @param scoreNormalized The normalized value this score in the range between
   * 0 or -1 and 1 that is used to apply an equitable score to questions (items)
   * with disparate ranges.
   */
  public void setScoreNormalized(ScoreNormalized scoreNormalized)
  {
    _scoreNormalized = scoreNormalized;
  }
  
  /**
   * Get the average of this score object.
   *
   * @return the mean value for this <code>Score</code> object as it applies to
   * the group of assessment instances to which it applies.
   */
  public ScoreAverage getScoreAverage() { return _scoreAverage; }

  /**
   * @param scoreAverage the mean value for this <code>Score</code> object as
   * it applies to the group of assessment instances to which it applies.
   */
  public void setScoreAverage(ScoreAverage scoreAverage)
  {
    _scoreAverage = scoreAverage;
  }
  
  /**
   * @return the standard error of this <code>Score</code> object as
   * it applies to the group of assessment instances to which it applies.
   * For example:  The standard deviation of a distribution divided by
   * the square root of the number used to calculate the mean of that 
   * distribution. 
   */
  public ScoreStandardError getScoreStandardError()
  {
    return _scoreStandardError;
  }

  /**
   * @param scoreStandardError The standard error of this score object as
   * it applies to the group of assessment instances to which it applies.
   */
  public void setScoreStandardError(ScoreStandardError scoreStandardError)
  {
    _scoreStandardError = scoreStandardError;
  }
   
  /**
   * @return the scoreReliability value of this score as it applies to 
   * the group of assessment instance to which it applies.
   */
  public ScoreReliability getScoreReliability() { return _scoreReliability; }
  
  /**
   * @param scoreReliability the scoreReliability value of this score 
   * as it applies to the group of assessment instance to which it applies.
   */
  public void setScoreReliability(ScoreReliability scoreReliability)
  {
    _scoreReliability = scoreReliability;
  }
  
  /**
   * @return the Score cut value set on this question (item).
   */
  public ScoreCut getScoreCut() { return _scoreCut; }

  /**
   * @param scoreCut the Score cut value set on this question (item).
   */
  public void setScoreCut(ScoreCut scoreCut)
  {
    // Replacing the wrapper drops any cut copied from a DeclareVariable. The new one is stored as
    // given, null included; the minimum and maximum setters behave the same way.
    _scoreCut = scoreCut;
  }

  /**
   * An object to contain grade information. Typically, grades 
   * assigned and stored by the survey and test tool can be found here.
   */
  public static class ScoreValue
  {
    /**
     * Default constructor.
     */
    public ScoreValue()
    {
      
    }
    
    /**
     * Constructor to create a ScoreValue object.
     * @param gradeValue The grade value.
     */
    public ScoreValue(String gradeValue)
    {
      _value = gradeValue;
    }
    
    /**
     * @return The value of the grade.
     */
    public String getValue()
    {
      return _value;
    }

    /**
     * Sets the value of the grade.
     * @param value the value of the grade.
     */
    public void setValue(String value)
    {
      _value = value;
    }

    /**
     * Null until set. The grade is kept as text, and nothing checks its format.
     */
    private String _value = null;
  }

  /**
   * A complex type to hold the interpretation of a rating objective 
   * given to a student.
   */
  public static class ScoreInterpretation
  {
    public ScoreInterpretation()
    {
      
    }
    
    public ScoreInterpretation(String scoreInterpretationValue)
    {
      _value = scoreInterpretationValue;
    }
    
    public String getUri()
    {
      return _uri;
    }
    
    public void setUri(String uri)
    {
      _uri = uri;
    }
    
    public String getEntityReference()
    {
      return _entityReference;
    }
    
    public void setEntityReference(String entityReference)
    {
      _entityReference = entityReference;
    }
    
    public String getValue()
    {
      return _value;
    }
    
    public void setValue(String value)
    {
      _value = value;
    }
    
    private String _entityReference = null;
    private String _uri = null;
    private String _value = null;
  }

  /**
   * A complex type to hold the minimum value that this score may take on 
   * in the context of the question (item) that generated it.
   */
  public static class ScoreMinimum
  {
    public ScoreMinimum()
    {
      
    }
    
    public ScoreMinimum(String scoreMinimumValue)
    {
      _value = scoreMinimumValue;
    }

    public String getValue() { return _value; }

    public void setValue(String value) { _value = value; }

    /**
     * Kept as text exactly as given. Nothing checks that it is numeric or compares it with the
     * maximum.
     */
    private String _value = null;
  }

  /**
   * A complex type to hold the maximum assessment score this score may 
   * take on in the context of the assessment that generated it.
   */
  public static class ScoreMaximum
  {
    public ScoreMaximum()
    {
      
    }
    
    public ScoreMaximum(String scoreMaximumValue)
    {
      _value = scoreMaximumValue;
    }

    public String getValue() { return _value; }

    public void setValue(String value) { _value = value; }
    
    private String _value = null;
  }

  /**
   * A complex type to hold the normalized value of a score in the 
   * range between zero or negative one and one.  This is used to 
   * apply an equitable score to questions (items) with disparate ranges.
   */
  public static class ScoreNormalized
  {
    public ScoreNormalized()
    {
      
    }
    
    public ScoreNormalized(String scoreNormalizedValue)
    {
      // Stored as text. The 0 or -1 to 1 range described above is not enforced.
      _value = scoreNormalizedValue;
    }

    public String getValue() { return _value; }

    public void setValue(String value) { _value = value; }

    private String _value = null;
  }

  /**
   * A complex type to hold the average value of how this assessment 
   * has been taken by students; typically a score.
   */
  public static class ScoreAverage
  {
    public ScoreAverage()
    {
      
    }
    
    public ScoreAverage(String scoreAverageValue)
    {
      _value = scoreAverageValue;
    }
    
    public String getValue() { return _value; }

    public void setValue(String value) { _value = value; }
    
    private String _value = null;
  }

  /**
   * A complex type to hold the standard error of an assessment.  
   * The Standard Error is calculated by dividing the standard 
   * deviation of a sampling distribution by the square root of 
   * the number used to calculate the mean of that distribution.
   */
  public static class ScoreStandardError
  {
    public ScoreStandardError()
    {
      
    }
    
    public ScoreStandardError(String scoreStandardErrorValue)
    {
      // Only stores the text; the standard error described above is not computed here.
      _value = scoreStandardErrorValue;
    }
    
    public String getValue() { return _value; }

    public void setValue(String value) { _value = value; }
    
    private String _value = null;
  }

  /**
   * A complex type to hold a scoreReliability value of an assessment.  
   * The scoreReliability value is associated with a particular score 
   * and is clearly contingent on a group of such scores (that is scores 
   * related to a group of individuals are used to calculate the score 
   * in question). Under CTT, reliability estimates are based on the 
   * repeatability of measurements. 
   */
  public static class ScoreReliability
  {
    public ScoreReliability()
    {
      
    }
    
    public ScoreReliability(String scoreReliabilityValue)
    {
      _value = scoreReliabilityValue;
    }
    
    public String getValue() { return _value; }

    public void setValue(String value) { _value = value; }
    
    private String _value = null;
  }

  /**
   * A complex type to hold the Score cut value set on questions (items).  
   * It is used to support systems and services which make a decision 
   * based on scoreCutVariable.
   */
  public static class ScoreCut
  {
    public ScoreCut()
    {
      
    }
    
    public ScoreCut(String scoreCutValue)
    {
      _value = scoreCutValue;
    }
    
    public String getValue() { return _value; }

    public void setValue(String value) { _value = value; }
    
    private String _value = null;
  }

  // resolves a class by name for the lazily cached enum classes below
  static Class classForName(String className)
  {
    try
    {
      // Class.forName uses this class's loader and initializes the class it loads.
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      // The checked ClassNotFoundException becomes an Error so the enum accessors need no throws
      // clause. Only the message is kept, not the cause.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Filled lazily on first use and never reset. Access is unsynchronized and the fields are not
   * volatile, so concurrent first calls may each perform the lookup.
   */
  static Class variableTypeClass = null;
  static Class statusClass = null;
  
  /**
   * The name a Score has when the default constructor is used and setVariableName is never called.
   */
  private String _variableName = "SCORE";
  private VariableType _variableType = VariableType.DEFAULT;
  /**
   * Status here is the nested Score.Status, which shadows the package's top-level Status class
   * throughout this file.
   */
  private Status _status = Status.DEFAULT;
  private ScoreValue _scoreValue = null;
  /**
   * These stay null until set, except that the DeclareVariable constructor fills the cut, minimum
   * and maximum.
   */
  private ScoreInterpretation _scoreInterpretation;
  private ScoreMinimum _scoreMinimum;
  private ScoreMaximum _scoreMaximum;
  private ScoreNormalized _scoreNormalized;
  private ScoreAverage _scoreAverage;
  private ScoreStandardError _scoreStandardError;
  private ScoreReliability _scoreReliability;
  private ScoreCut _scoreCut;
}
