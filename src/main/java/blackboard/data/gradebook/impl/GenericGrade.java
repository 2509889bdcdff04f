/*
 * Base for grades that pair a raw score with an outcome scale, where each subclass names the
 * single scale type it accepts. toViewString and getScaledScore run checkGrade before handing the
 * score to the scale. A missing scale, a wrong scale type or an unset score becomes a
 * GradeUndefinedException. The as-methods convert by copying scale and score into another
 * subclass, whose constructor filters the scale by type again.
 */
package blackboard.data.gradebook.impl;

import blackboard.persist.DataType;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BundleManager;

/**
 * Generic Grade Implementation.
 * 
 */

public abstract class GenericGrade implements Grade
{
  public GenericGrade(IOutcomeDefinitionScale scale, float score)
  {
    // A null or mismatched scale is dropped along with the score, so _scale stays null and _score
    // stays UNSET_SCORE; a non-GPA scale passed to a GpaGrade gives an undefined grade.
    if (scale != null && getValidScaleType().equals(scale.getDataType()))
    {
      setScale(scale);
      setRawScore(score);
    }
  }

  public GenericGrade(Grade source)
  {
    this(source.getScale(), source.getRawScore());
  }

  /** {@inheritDoc} */
  public IOutcomeDefinitionScale getScale()
  {
    return this._scale;
  }

  /** {@inheritDoc} */
  public void setScale(IOutcomeDefinitionScale scale)
  {
    this._scale = scale;
  }

  public float getRawScore()
  {
    return _score;
  }

  public void setRawScore(float score)
  {
    _score = score;
  }

  /** {@inheritDoc} */
  public String toViewString() throws GradeUndefinedException
  {
    checkGrade();
    return this._scale.getViewString(this._score);
  }

  /** {@inheritDoc} */
  public float getScaledScore() throws GradeUndefinedException
  {
    checkGrade();
    return this._scale.getScaledScore(this._score);
  }

  /**
   * create a numeric Grade object corresponding to the calling grade object
   */
  public Grade asNumber()
  {
    // If the source scale's type is not the one NumericGrade accepts, the copy keeps no scale, and
    // its toViewString throws with UNDEFINED_SCALE.
    return new NumericGrade(this);
  }

  /** {@inheritDoc} */
  public Grade asPercentage()
  {
    return new PercentageGrade(this);
  }

  public Grade asGpa()
  {
    return new GpaGrade(this);
  }

  public Grade asTabular()
  {
    return new GpaGrade(this);
  }

  abstract public DataType getValidScaleType();

  protected float _score = UNSET_SCORE;
  protected IOutcomeDefinitionScale _scale = null;

  private void checkGrade() throws GradeUndefinedException
  {
    // The scale is checked for null first, so getDataType is never called on a null scale.
    if (getScale() == null)
    {
      throw new GradeUndefinedException(UNDEFINED_SCALE);
    }

    if (!getValidScaleType().equals(getScale().getDataType()))
    {
      throw new GradeUndefinedException(INVALID_SCALE_TYPE);
    }

    // A score of exactly -1 counts as unset, whether it came from the default or from setRawScore.
    if (getRawScore() == UNSET_SCORE)
    {
      throw new GradeUndefinedException(UNDEFINED_SCORE);
    }
  }

  /**
   * Instance initialisers run before the constructor body, so the three messages below exist by
   * the time checkGrade runs; the service class is cached in bundleManagerClass.
   */
  private BundleManager _bundleManager = (BundleManager) BbServiceManager.safeLookupService(bundleManagerClass==null
  ? (bundleManagerClass=classForName("blackboard.platform.intl.BundleManager"))
  : bundleManagerClass);

  public final String UNDEFINED_SCALE = _bundleManager.getBundle("gradebook").getString("genericgrade.undefined.scale");
  public final String INVALID_SCALE_TYPE = _bundleManager.getBundle("gradebook").getString("genericgrade.undefined.scale.type");
  public final String UNDEFINED_SCORE = _bundleManager.getBundle("gradebook").getString("genericgrade.undefined.score");
  
  public static final float UNSET_SCORE = -1.0f;

  static Class bundleManagerClass;
  /**
   * Returns the Class object for the class with the specified name.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
