/*
 * Holds the slider rendering settings of a response: an orientation choice and a step-label
 * choice, each kept as a non-null enum constant, plus four floats for lower bound, upper bound,
 * step and start value. Each enum setting can be set from a constant or from its field name. The
 * string setters trim the text and resolve it through BbEnum, using a Class object that loadClass
 * fetches on first use and caches in a static field. The render type is one static SLIDER value
 * shared by every instance.
 */
package blackboard.data.qti.asi.item;

import blackboard.base.BbEnum;

public class RenderSlider extends Render
{
  public RenderSlider()
  {
    super();
  }

  public Render.Type getRenderType()
  {
    return _renderType;
  }

  public String getRenderTypeAsString()
  {
    return _renderType.toFieldName();
  }

  public Orientation getOrientation()
  {
    return _orientation;
  }

  public String getOrientationAsString()
  {
    return _orientation.toFieldName();
  }

  /**
   * Rejects null, so getOrientationAsString can call toFieldName without a check; the field starts
   * at Orientation.DEFAULT.
   */
  public void setOrientation(Orientation orientation)
    throws IllegalArgumentException
  {
    if(null == orientation)
    {
      throw new IllegalArgumentException("The orientation attribute may not be null.");
    } else
    {
      _orientation = orientation;
      return;
    }
  }

  /**
   * Trims first, so " Vertical " is looked up as "Vertical"; a null argument throws
   * NullPointerException from trim before any lookup. The Class object is loaded once and then
   * reused from orientationClass.
   */
  public void setOrientationAsString(String orientation)
  {
    _orientation = (Orientation)Orientation.fromFieldName(orientation.trim(), orientationClass != null ? orientationClass : (orientationClass = loadClass("blackboard.data.qti.asi.item.RenderSlider$Orientation")));
  }

  public StepLabel getStepLabel()
  {
    return _stepLabel;
  }

  public String getStepLabelAsString()
  {
    return _stepLabel.toFieldName();
  }

  /**
   * Rejects null for the same reason as setOrientation, keeping getStepLabelAsString from failing.
   */
  public void setStepLabel(StepLabel stepLabel)
    throws IllegalArgumentException
  {
    if(null == stepLabel)
    {
      throw new IllegalArgumentException("The stepLabel attribute may not be null.");
    } else
    {
      _stepLabel = stepLabel;
      return;
    }
  }

  public void setStepLabelAsString(String stepLabel)
  {
    _stepLabel = (StepLabel)StepLabel.fromFieldName(stepLabel.trim(), stepLabelClass != null ? stepLabelClass : (stepLabelClass = loadClass("blackboard.data.qti.asi.item.RenderSlider$StepLabel")));
  }

  public float getLowerBound()
  {
    return _lowerBound;
  }

  /**
   * The four float setters store values as given; no ordering between bounds, step and start value
   * is enforced here, and an unset value reads as 0.0.
   */
  public void setLowerBound(float lowerBound)
  {
    _lowerBound = lowerBound;
  }

  public float getUpperBound()
  {
    return _upperBound;
  }

  public void setUpperBound(float upperBound)
  {
    _upperBound = upperBound;
  }

  public float getStep()
  {
    return _step;
  }

  public void setStep(float step)
  {
    _step = step;
  }

  public float getStartVal()
  {
    return _startVal;
  }

  public void setStartVal(float startVal)
  {
    _startVal = startVal;
  }

  private Orientation _orientation = Orientation.DEFAULT;
  private StepLabel _stepLabel = StepLabel.DEFAULT;
  private float _lowerBound;
  private float _upperBound;
  private float _step;
  private float _startVal;
  private static Render.Type _renderType;
  /**
   * Lazily filled caches of the nested enum classes, shared by the outer setters and the nested
   * lookups.
   */
  static Class orientationClass;
  static Class stepLabelClass;

/**
 * Turns a missing class into NoClassDefFoundError, an unchecked error, so the setters and lookups
 * need no checked-exception handling.
 */
static Class loadClass(String className)
  {
    try {
		return Class.forName(className);
	} catch (ClassNotFoundException cnfe) {
		throw new NoClassDefFoundError(cnfe.getMessage());
	}
  }

  static
  {
    _renderType = Render.Type.SLIDER;
  }

  public static final class StepLabel extends BbEnum
  {

    private StepLabel(String fieldName)
    {
      super(fieldName);
    }

    public static StepLabel[] getValues()
    {
      return (StepLabel[])BbEnum.getValues(stepLabelClass != null ? stepLabelClass : (stepLabelClass = loadClass("blackboard.data.qti.asi.item.RenderSlider$StepLabel")));
    }

    public StepLabel fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (StepLabel)BbEnum.fromFieldName(fieldName, stepLabelClass != null ? stepLabelClass : (stepLabelClass = loadClass("blackboard.data.qti.asi.item.RenderSlider$StepLabel")));
    }

    public static final StepLabel YES = new StepLabel("Yes");
    public static final StepLabel NO = new StepLabel("No");
    /**
     * Assigned in the static block below, after YES and NO exist, so defineDefault receives an
     * already built NO.
     */
    public static final StepLabel DEFAULT;

    static 
    {
      DEFAULT = (StepLabel)StepLabel.defineDefault(NO);
    }
  }


  public static final class Orientation extends BbEnum
  {

    private Orientation(String fieldName)
    {
      super(fieldName);
    }

    public static Orientation[] getValues()
    {
      return (Orientation[])BbEnum.getValues(orientationClass != null ? orientationClass : (orientationClass = loadClass("blackboard.data.qti.asi.item.RenderSlider$Orientation")));
    }

    public Orientation fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (Orientation)BbEnum.fromFieldName(fieldName, orientationClass != null ? orientationClass : (orientationClass = loadClass("blackboard.data.qti.asi.item.RenderSlider$Orientation")));
    }

    public static final Orientation HORIZONTAL;
    public static final Orientation VERTICAL;
    public static final Orientation DEFAULT;

    static 
    {
      HORIZONTAL = new Orientation("Horizontal");
      VERTICAL = new Orientation("Vertical");
      // HORIZONTAL and VERTICAL must be built before this line, because assigning DEFAULT first
      // would hand defineDefault a null.
      DEFAULT = (Orientation)defineDefault(HORIZONTAL);
    }
  }

}
