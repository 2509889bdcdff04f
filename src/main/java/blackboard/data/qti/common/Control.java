/*
 * Models a group of three independent yes/no switches (feedback, solution and hint), each typed by
 * its own BbEnum subclass so that a value of one switch cannot be passed where another is
 * expected. Each switch can be set from its typed constant, where null is refused, or from a
 * string that is trimmed and looked up through BbEnum. The constructor fills every field from the
 * switch's DEFAULT, so a fresh instance can be read, or written out as strings, before any setter
 * runs.
 */
package blackboard.data.qti.common;

import blackboard.base.BbEnum;

public class Control
{

  // ********************************************************************************
  // *                                                                              *
  // *                                Public Inner Classes                          *
  // *                                                                              *
  // ********************************************************************************
  public static final class FeedbackSwitch extends BbEnum
  {
    /**
     * Private, so the constants declared in this class are its only instances; the string is
     * passed on to BbEnum.
     */
    private FeedbackSwitch(String s)
    {
      super(s);
    }

    public static FeedbackSwitch[] getValues()
    {
      // The cast to FeedbackSwitch[] succeeds only if the array that BbEnum returns was created
      // with that element type.
      return (FeedbackSwitch[])BbEnum.getValues(FeedbackSwitch.class);
    }

    public static FeedbackSwitch fromFieldName(String s) throws IllegalArgumentException
    {
      // BbEnum does the lookup against this class's constants; IllegalArgumentException is the
      // failure this signature declares.
      return (FeedbackSwitch)BbEnum.fromFieldName(s, FeedbackSwitch.class);
    }

    public static final FeedbackSwitch YES = new FeedbackSwitch("Yes");
    public static final FeedbackSwitch NO = new FeedbackSwitch("No");
    /**
     * Must stay below YES and NO: static fields initialise in textual order, so moving this line
     * up would hand defineDefault a null NO.
     */
    public static final FeedbackSwitch DEFAULT = (FeedbackSwitch) defineDefault(NO);
  }
  
  public static final class SolutionSwitch extends BbEnum
  {
    private SolutionSwitch(String s)
    {
      super(s);
    }

    public static SolutionSwitch[] getValues()
    {
      return (SolutionSwitch[])BbEnum.getValues(SolutionSwitch.class);
    }

    public static SolutionSwitch fromFieldName(String s) throws IllegalArgumentException
    {
      return (SolutionSwitch)BbEnum.fromFieldName(s, SolutionSwitch.class);
    }

    public static final SolutionSwitch YES = new SolutionSwitch("Yes");
    public static final SolutionSwitch NO = new SolutionSwitch("No");
    /**
     * Declared after YES and NO for the same initialisation-order reason as
     * FeedbackSwitch.DEFAULT.
     */
    public static final SolutionSwitch DEFAULT = (SolutionSwitch) defineDefault(NO);
  }
  
  public static final class HintSwitch extends BbEnum
  {
    private HintSwitch(String s)
    {
      super(s);
    }

    public static HintSwitch[] getValues()
    {
      return (HintSwitch[])BbEnum.getValues(HintSwitch.class);
    }

    public static HintSwitch fromFieldName(String s) throws IllegalArgumentException
    {
      return (HintSwitch)BbEnum.fromFieldName(s, HintSwitch.class);
    }

    public static final HintSwitch YES = new HintSwitch("Yes");
    public static final HintSwitch NO = new HintSwitch("No");
    /**
     * Declared after YES and NO for the same initialisation-order reason as the other switches.
     */
    public static final HintSwitch DEFAULT = (HintSwitch)defineDefault(NO);
  }

  // ********************************************************************************
  // *                                                                              *
  // *                                Private Fields                                *
  // *                                                                              *
  // ********************************************************************************
  private FeedbackSwitch     _feedbackSwitch;
  private SolutionSwitch     _solutionSwitch;
  private HintSwitch         _hintSwitch;

  // ********************************************************************************
  // *                                                                              *
  // *                                Constructors                                  *
  // *                                                                              *
  // ********************************************************************************
  public Control()
  {
    // Starting each field from DEFAULT keeps it non-null, which the AsString getters need because
    // they call toFieldName on it.
    _feedbackSwitch = FeedbackSwitch.DEFAULT;
    _solutionSwitch = SolutionSwitch.DEFAULT;
    _hintSwitch = HintSwitch.DEFAULT;
  }

  // ********************************************************************************
  // *                                                                              *
  // *                                Public Methods                                *
  // *                                                                              *
  // ********************************************************************************
  // -----------------------------------------------------------------------------
  // FeedbackSwitch
  // -----------------------------------------------------------------------------
  public FeedbackSwitch getFeedbackSwitch()
  {
    return _feedbackSwitch;
  }

  public String getFeedbackSwitchAsString()
  {
    // Dereferences the field, so it needs the field to be non-null. The constructor and
    // setFeedbackSwitch ensure that, while setFeedbackSwitchAsString stores whatever BbEnum
    // returns.
    return _feedbackSwitch.toFieldName();
  }

  public void setFeedbackSwitch(FeedbackSwitch feedbackSwitch) throws IllegalArgumentException
  {
    // Null is refused here so that getFeedbackSwitchAsString always has an object to call.
    if (null == feedbackSwitch)
      throw new IllegalArgumentException("The feedbackSwitch attribute may not be null.");
    else
      _feedbackSwitch = feedbackSwitch;
  }

  public void setFeedbackSwitchAsString(String feedbackSwitch)
  {
    // Trimming lets text padded with spaces match a constant. A null argument fails at trim() with
    // NullPointerException rather than the IllegalArgumentException the typed setter throws.
    _feedbackSwitch = (FeedbackSwitch) BbEnum.fromFieldName(feedbackSwitch.trim(), FeedbackSwitch.class);
  }
  
  // -----------------------------------------------------------------------------
  // SolutionSwitch
  // -----------------------------------------------------------------------------
  public SolutionSwitch getSolutionSwitch()
  {
    return _solutionSwitch;
  }

  public String getSolutionSwitchAsString()
  {
    return _solutionSwitch.toFieldName();
  }

  public void setSolutionSwitch(SolutionSwitch solutionSwitch) throws IllegalArgumentException
  {
    // Same null rule as setFeedbackSwitch, which keeps getSolutionSwitchAsString from failing.
    if (null == solutionSwitch)
      throw new IllegalArgumentException("The solutionSwitch attribute may not be null.");
    else
      _solutionSwitch = solutionSwitch;
  }

  public void setSolutionSwitchAsString(String solutionSwitch)
  {
    // Trimmed before the lookup, as for feedback; a null string fails with NullPointerException.
    _solutionSwitch = (SolutionSwitch) BbEnum.fromFieldName(solutionSwitch.trim(), SolutionSwitch.class);
  }
  
  // -----------------------------------------------------------------------------
  // HintSwitch
  // -----------------------------------------------------------------------------
  public HintSwitch getHintSwitch()
  {
    return _hintSwitch;
  }

  public String getHintSwitchAsString()
  {
    return _hintSwitch.toFieldName();
  }

  public void setHintSwitch(HintSwitch hintSwitch) throws IllegalArgumentException
  {
    // Same null rule as the other typed setters, which protects getHintSwitchAsString.
    if (null == hintSwitch)
      throw new IllegalArgumentException("The hintSwitch attribute may not be null.");
    else
      _hintSwitch = hintSwitch;
  }

  public void setHintSwitchAsString(String hintSwitch)
  {
    // Trimmed before the lookup; a null string fails with NullPointerException.
    _hintSwitch = (HintSwitch) BbEnum.fromFieldName(hintSwitch.trim(), HintSwitch.class);
  }
}
