package blackboard.data.qti.results;

import blackboard.base.BbEnum;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.outcomes.SetVariable;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the QTI Result outcomes element.
 *
 */
public class Outcomes
{

  /**
   * Accepts a setVariable action. This implementation does nothing.
   *
   * @param setVariable The setVariable action.
   */
  public void setVariable(SetVariable setVariable) throws IllegalArgumentException
  {
  }

  /**
   * Returns the status.
   * 
   * @return The status.
   */
  public IAttempt.Status getStatus()
  {
    return(_status);
  }
  
  /**
   * Returns the status as a string.
   *
   * @return The status as a String.
   */
  public String getStatusAsString()
  {
    // This relies on _status being non-null. The field starts at IAttempt.Status.DEFAULT and
    // setStatus refuses null, but setStatusAsString skips that check.
    return(_status.toFieldName());
  }
  
  /**
   * Sets the status.
   *
   * @param status The status.
   * @throws IllegalArgumentException if status is null.
   */
  public void setStatus(IAttempt.Status status)
  {
    if(null == status)
    {
      throw new IllegalArgumentException("The status attribute may not " +
                                          "be null.");
    }
    _status = status;
  }

  /**
   * Sets the value of status using a string.
   *
   * @param status The status as a String.
   */
  public void setStatusAsString(String status)
  {
    // The status held is IAttempt.Status, not the nested Status below. The cast goes through
    // Object so that it compiles whatever static type fromFieldName returns, and a mismatch fails
    // at run time with ClassCastException. Input is trimmed first, and null throws
    // NullPointerException.
    _status = (IAttempt.Status)(Object)BbEnum.fromFieldName(status.trim(),iAttemptStatusClass == null ? (iAttemptStatusClass = loadClass("blackboard.data.gradebook.impl.IAttempt$Status")) : iAttemptStatusClass);
  }

  /**
   * Returns a score, specified by name, from the object.
   *
   * @param name The name of the score.
   * @return The score.
   */
  public Score getScore(String name)
  {
    return((Score)_scores.get(name));
  }

  /**
   * Puts a score into the object, keyed by its variable name.
   *
   * @param score The score.
   */
  public void putScore(Score score)
  {
    // Scores are keyed by variable name, so a second score with the same name replaces the first.
    // A null score throws NullPointerException.
    _scores.put(score.getVariableName(),score);
  }

  /**
   * Removes a score from the object.
   *
   * @param name The name of the score.
   * @return The score removed from the object. Null is returned
   *         if the score was not in the object.
   */
  public Score removeScore(String name)
  {
    return((Score)_scores.remove(name));
  }

  /**
   * Returns an array of scores.
   *
   * @return The array of scores.
   */
  public Score[] getScores()
  {
    Score[] scores = new Score[_scores.size()];

    // HashMap values come back in no defined order, not in the order they were put.
    return((Score[])_scores.values().toArray(scores));
  }

  /**
   * Sets the scores on the object.
   *
   * @param scores The array of scores.
   */
  public void setScores(Score[] scores)
  {
    // The map is cleared first, so a null array leaves it empty. For duplicate names the later
    // score wins: two scores both named "SCORE" leave one entry, and getScores then returns length
    // 1.
    _scores.clear();

    for(int i=0; i < scores.length; i++)
      _scores.put(scores[i].getVariableName(),scores[i]);
  }

    /**
     * Returns a grade, specified by name, from the object.
     *
     * @param name The name of the grade.
     * @return The grade.
     */
    public Grade getGrade(String name)
    {
        return((Grade)_grades.get(name));
    }

    /**
     * Puts a grade into the object, keyed by its variable name.
     *
     * @param grade The grade.
     */
    public void putGrade(Grade grade)
    {
        // Grades are keyed by variable name, so a second grade with the same name replaces the
        // first. A null grade throws NullPointerException.
        _grades.put(grade.getVariableName(),grade);
    }

    /**
     * Removes a grade from the object.
     *
     * @param name The name of the grade.
     * @return The grade removed from the object. Null is returned
     *         if the grade was not in the object.
     */
    public Grade removeGrade(String name)
    {
        return((Grade)_grades.remove(name));
    }

    /**
     * Returns an array of grade.
     *
     * @return The array of grades.
     */
    public Grade[] getGrades()
    {
        Grade[] grades = new Grade[_grades.size()];

        // As with getScores, the order of the returned grades is not defined.
        return((Grade[])_grades.values().toArray(grades));
    }

    /**
     * Sets the grades on the object.
     *
     * @param grades The array of grades.
     */
    public void setGrades(Grade[] grades)
    {
        // Same rules as setScores: the map is cleared first, and the last grade with a given name
        // wins.
        _grades.clear();

        for(int i=0; i < grades.length; i++)
            _grades.put(grades[i].getVariableName(),grades[i]);
    }

  /**
   * This type-safe enumeration defines the status of the outcomes.
   */
  public static final class Status extends BbEnum
  {
    /**
     * Constructor.
     *
     * @param fieldName The field name.
     */
    private Status(String fieldName)
    {
      super(fieldName);
    }

    /**
     * Return an array of defined Status values.
     * 
     * @return The array of defined Status values.
     */
    public static Status[] getValues()
    {
      // Status.DEFAULT is defined from VALID and follows it, so VALID exists when defineDefault
      // runs.
      return((Status[])BbEnum.getValues(outcomesStatusClass == null ? (outcomesStatusClass = loadClass("blackboard.data.qti.results.Outcomes$Status")) : outcomesStatusClass));
    }

    /**
     * Gets the value of a Status instance from a field name.
     * 
     * @param fieldName The field name.
     * @return The Status instance.
     */
    public static Status fromFieldName(String fieldName) throws IllegalArgumentException
    {
      return((Status)BbEnum.fromFieldName(fieldName,outcomesStatusClass == null ? (outcomesStatusClass = loadClass("blackboard.data.qti.results.Outcomes$Status")) : outcomesStatusClass));
    }

    /**
     * Represents that the outcomes is valid.
     */
    public static final Status VALID = new Status("Valid");

    /**
     * Represents that there was no answer.
     */
    public static final Status NOANSWER = new Status("Noanswer");
    
    /**
     * Represents that the status is error. 
     */
    public static final Status ERROR = new Status("Error");

    /**
     * Represents the default status.
     */
    public static final Status DEFAULT = (Status)defineDefault(VALID);
  }

  /**
   * Constructor.
   */
  public Outcomes()
  {
    // Both maps are created here, so they start empty rather than null.
    _scores = new HashMap();
    _grades = new HashMap();
  }

  private IAttempt.Status _status = IAttempt.Status.DEFAULT;
  private Map _scores = null;
    private Map _grades = null;
    
    static Class iAttemptStatusClass;
    /**
     * This cache is used only by the nested Status lookups. iAttemptStatusClass serves
     * setStatusAsString.
     */
    static Class outcomesStatusClass;
    
    /**
     * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
     * 
     * @param c The class name.
     * @return The class.
     */
    static Class loadClass(String c)
    {
        try
        {
            return (Class.forName(c));
        } catch (ClassNotFoundException cnfe)
        {
            throw (new NoClassDefFoundError(cnfe.getMessage()));
        }
    }
}
