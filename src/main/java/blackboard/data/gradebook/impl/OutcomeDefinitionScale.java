package blackboard.data.gradebook.impl;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.intl.LocalizationUtil;
import blackboard.util.GradeFormat;
import blackboard.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Abstract base class representing a generic Scale that can be used to translate between raw and
 * scaled scores for {@link OutcomeDefinition}s.
 * 
 * <p>
 * The translation scheme can be a simple table lookup (like A,B,C, etc) 
 * or scheme with mathematical equation representing the translation between the two.
 * </p>
 */
public abstract class OutcomeDefinitionScale
  extends BbObject
{
  public static final DataType DATA_TYPE = new DataType(
      OutcomeDefinitionScale.class);

  /**
   * Bundle keys for the built-in scale titles. Title stores the key, and getTitle resolves it
   * through RESOURCE_BUNDLE.
   */
  public static final String SCORE = "Score.title";
  public static final String TEXT = "Text.title";
  public static final String PERCENTAGE = "Percentage.title";
  public static final String LETTER = "Letter.title";
  public static final String COMPLETE_INCOMPLETE = "Complete/Incomplete.title";
  
  protected GradeFormat _gf;
  
  /**
   * Constructs a default OutcomeDefinitionScale object.
   */
  public OutcomeDefinitionScale()
  {
    // A new scale belongs to no course and has no title until one is set.
    _bbAttributes.setId("CourseId", Id.UNSET_ID);
    _bbAttributes.setString("Title", null);
    _bbAttributes.setCalendar("ctime", Calendar.getInstance());
    _bbAttributes.setCalendar("mtime", Calendar.getInstance());

    //make the scale a tabular scale by default
    _bbAttributes.setBoolean("TableInd", true);

    //by default, the scale is always user defined
    _bbAttributes.setBoolean("UserDefined", true);
    // These defaults match the fallbacks used when the attributes are unset: not a percentage
    // scale, but numeric.
    _bbAttributes.setBoolean("percentageInd", false);
	_bbAttributes.setBoolean("numericInd", true);

    // DEFAULT is SCORE, so a new scale is of the numeric points type.
    _bbAttributes.setBbEnum("Type", Type.DEFAULT);
    // Each instance owns this list. The symbol methods change it in place, and setSymbols refills
    // it rather than replacing it.
    _bbAttributes.setObject("Symbols", new ArrayList());
  	
	// The grade format is fixed to the locale current at construction. A later locale change does
	// not reach existing scales.
	_gf = GradeFormat.getInstance(BbServiceManager.getLocaleManager().getLocale());
  }
  
  public String getExternalId() {
    return getId().toExternalString();
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Returns the course id associated with the scale
   */
  public Id getCourseId()
  {
    return _bbAttributes.getId("CourseId");
  }
  
  /**
   * Returns the type of scale.
   */
  public Type getType()
  {
    return (Type)_bbAttributes.getBbEnum("Type");
  }
  
  /**
   * Sets the course id associated with the scale
   * @param courseId
   */
  public void setCourseId(Id courseId)
  {
    _bbAttributes.setId("CourseId", courseId);
  }

  /**
   * Returns the persistent title
   */
  public String getPersistentTitle()
  {
    return _bbAttributes.getString("Title");
  }
  
  /**
   * Returns the localized title
   */
  public String getTitle()
  {
    // The stored title is a resource key, for example SCORE. An unlocalized title goes through the
    // same lookup.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentTitle());
  }

  /**
   * Sets the title of the scale
   * 
   * @param title
   */
  public void setTitle(String title)
  {
    _bbAttributes.setString("Title", title);
  }

  /**
   * Is the scale custom defined or system defined?
   * 
   * @return TRUE if the scale is defined by the instructor
   */
  public boolean isUserDefined()
  {
    return _bbAttributes.getBoolean("UserDefined");
  }
  
  /**
   * Sets whether scale is system or user defined
   * 
   * @param userDefined
   */
  public void setUserDefined(boolean userDefined)
  {
    _bbAttributes.setBoolean("UserDefined", userDefined);
  }

  /**
   * Is the scale a lookup table ?
   * 
   * @return TRUE if the scale was setup as a translation table
   */
  public boolean isTabularScale()
  {
	return _bbAttributes.getBoolean("TableInd");
  }
   
  /**
   * Sets whether or not this scale is tabular
   * @param tabular TRUE if this scale is a tabular type
   */
  public void setTabularScale(boolean tabular) {
    _bbAttributes.setBoolean("TableInd", tabular);
  }
  
  /**
   * Determines whether or not the return value of the getScaledScore should be interpreted as a 
   * percentage.
   * @return boolean value indicating whether or not getPercentScore is a percentage vs. a sigma equation.
   */
  public boolean isPercentageScale() {
    // An unset flag reads as null and counts as not a percentage scale.
    Boolean ret = _bbAttributes.getBoolean("percentageInd");
    return ret == null ? false : ret.booleanValue();
  }
  
  /**
   * Sets whether or not the return value of the getScaledScore should be interpreted as a 
   * percentage.
   */
  public void setPercentageScale(boolean percentageScale) {
    _bbAttributes.setBoolean("percentageInd", percentageScale);
  }
  
  /**
   * Determines whether or not the return value of the getScaledScore should be interpreted as a 
   * number.
   * @return boolean value indicating whether or not the scale is numeric; TRUE if unset.
   */
  public boolean isNumericScale() {
    Boolean ret = _bbAttributes.getBoolean("numericInd");
    // Unlike percentageInd, an unset numericInd counts as numeric.
    return ret == null ? true   : ret.booleanValue();
  }
  
  /**
   * Sets whether or not the return value of the getScaledScore should be interpreted as a 
   * number.
   */
  public void setNumericScale(boolean numericScale) {
    _bbAttributes.setBoolean("numericInd", numericScale);
  }

  /**
   * Adds a new symbol to the scale. Each symbol also defines a range of raw scores that are equivalent
   * to the symbol.  These raw scores are used to calculate the range of points possible for tabular scales.
   * The located of the symbol in the table is also defined.
   * 
   * @param symbol The symbol to add to the scale.
   */
  public void addSymbol(int loc, OutcomeDefinitionScaleSymbol symbol) 
  {
   ((List)_bbAttributes.getObject("Symbols")).add(loc, symbol);
  }
  
  /**
   * Adds a new symbol to the scale. The symbol is appended at the end of the scale
   * @param symbol Symbol to add
   * 
   * @see OutcomeDefinitionScaleSymbol
   */
  public void addSymbol(OutcomeDefinitionScaleSymbol symbol)
  {
    ((List)_bbAttributes.getObject("Symbols")).add(symbol);
  }

  /**
   * Get the nth symbol from the table
   * @param loc Index of symbol to return
   * @return
   * 
   * @see OutcomeDefinitionScaleSymbol
   */
  public OutcomeDefinitionScaleSymbol getSymbol(int loc) 
  {
    // An index outside 0 to getSymbolCount()-1 throws IndexOutOfBoundsException.
    return (OutcomeDefinitionScaleSymbol) ((List)_bbAttributes.getObject("Symbols")).get(loc);
  }

  /**
   * Remove the nth symbol from the table
   * @param loc Index of symbol to remove
   * @return Symbol that was removed
   */
  public OutcomeDefinitionScaleSymbol removeSymbol(int loc) 
  {
    return (OutcomeDefinitionScaleSymbol) ((List)_bbAttributes.getObject("Symbols")).remove(loc);
  }

  /**
   * Returns the number of symbols in the scale
   * @return
   */
  public int getSymbolCount()
  {
    return ((List)_bbAttributes.getObject("Symbols")).size();
  }
  
  /**
   * Returns an array containining all of the symbols in the scale
   * 
   * @return An array of symbols
   * 
   * @see OutcomeDefinitionScaleSymbol
   */
  public OutcomeDefinitionScaleSymbol[] getSymbols() 
  {
    OutcomeDefinitionScaleSymbol[] symbols = new OutcomeDefinitionScaleSymbol[getSymbolCount()];
    // The array is sized exactly, so toArray fills and returns it. Changing the array does not
    // change the scale's list.
    return (OutcomeDefinitionScaleSymbol[]) ((List)_bbAttributes.getObject("Symbols")).toArray(symbols);  
  }
  
  /**
   * Sets the symbols for this scale
   * @param symbols
   */
  public void setSymbols(OutcomeDefinitionScaleSymbol[] symbols)
  {
    ((List)_bbAttributes.getObject("Symbols")).clear();
    ((List)_bbAttributes.getObject("Symbols")).addAll(Arrays.asList(symbols));
  }
  
  /**
   * Given a raw score, this returns an appropriate html-formatted grade.
   * For table and text scales, a burst operation is done on the grade parameter
   * and translated in kind.
   * For non-tabular scales, the scaledScore parameter is interpreted as the final score.
   * 
   * If no grade is provided the formatted score is returned.
   * 
   * Any subclass of OutcomeDefinitionScale must implement this method to properly
   * interpret and format the grade for display to the user.
   * 
   * @param grade The character grade
   * @param scaledScore The scaled score
   * @param possible The number of points possible for this outcome.
   * 
   * @return Grade string formatted for HTML presentation
   */
  public abstract String getHTMLGrade(String grade, float scaledScore, float possible);
  
  /**
   * Returns the textual grade representation of this table.
   * For table and text scales, a burst operation is done on the grade parameter
   * and translated in kind.
   * For non-tabular scales, the scaledScore parameter is interpreted as the final score.
   * 
   * If no grade is provided the formatted score is returned.  
   * @param grade The character grade 
   * @param scaledScore The scaled score
   * @param possible The number of points possible for this outcome.
   * @return Grade string formatted as plain text
   */
  public abstract String getTextGrade(String grade, float scaledScore, float possible);
  
  /**
   * Translates a grade into a score.
   * The OutcomeDefinition object is used to determine all of the information regarding
   * how many points the score represents.  The function returns null to indicate no
   * score exists due to the lack of valid translation rules for the grade and outcome 
   * definition.
   * 
   * @param definition Outcome Definition under which this score is entered.
   * @param grade Grade A 93 Pass Fail 
   * 
   * @return Score The score corresponding to the grade
   */
  public Float getScoreForGrade(String grade, OutcomeDefinition definition) 
  {
    // Parsing uses the locale current at call time, which may differ from the one captured in _gf.
    BbLocale locale = BbServiceManager.getLocaleManager().getLocale();
    
    //No score without a grade
    if(isGradeSpecified(grade)) {
     
      try {   
        // A grade that parses as a number is taken as the raw score on every scale, even a tabular
        // one, before any symbol lookup. For example "93" scores 93.
        return new Float(locale.parseNumberAsFloat(grade));
      }
      catch (NumberFormatException nfe) 
      {
        //non-numeric scales score any non-numeric grade as zero
        if(!isNumericScale())
        {
          // A non-numeric scale scores any non-numeric grade as zero, so the table and percentage
          // rules below apply only to numeric scales.
          return new Float(0.0f);
        }
        
        // Tabular scales return from this branch whether or not a symbol matches, so they never
        // reach percentage parsing.
        if(isTabularScale())
        {
          //Lookup the grade in the table for the corresponding score range
          //Be forgiving of capitalizations
          OutcomeDefinitionScaleSymbol [] symbols = getSymbols();
          for(int i=0; i < symbols.length; i++) 
          {
            
            // Matching ignores case, so "b+" finds "B+", and the first matching symbol wins.
            if(symbols[i].getSymbol().equalsIgnoreCase(grade)) 
            {
              // The translation is a percentage of points possible. A translation of 90 with 50
              // possible gives 90 * 50 / 100 = 45.
              float rawScore = symbols[i].getAbsoluteTranslation() * definition.getPossible() / 100;
              return new Float(rawScore);
            }   
          }
          
          // A grade that matches no symbol yields no score.
          return null;
        }
        
        //try percentage parsing
        if(isPercentageScale() && grade.endsWith("%"))
        {
          //try to parse the number
          String fractional = grade.substring(0, grade.length()-1);
          try
          {
            float fGrade = locale.parseNumberAsFloat(fractional);
            // The text before the trailing "%" is parsed in the current locale, and the parsed
            // value is taken as a percentage of points possible.
            float rawScore = fGrade * definition.getPossible() / 100;
            return new Float(rawScore);
          }
          catch(NumberFormatException badNumber)
          {
            // A malformed percentage scores zero instead of null.
            return new Float(0.0f);
          }
        } 
        
        //Text Based Grade
        return null;
      }
    }
    
    // A missing, empty or "!" grade never has a score.
    return null;
  }
  
  private boolean isGradeSpecified(String grade)
  {
    // A lone "!" counts as no grade, the same as null or empty.
    return StringUtil.notEmpty(grade) && !grade.equals("!");
  }

  /**
   * Inner class for defining various outcome definition types of supported.
   *
   */
  public static abstract class Type extends BbEnum
  {
    /**
     * The private constructor keeps the set of types to the constants declared below.
     */
    private Type(String value)
    {
      super(value);
    }

    /**
     * The class returned here must match what newInstance builds for the same constant.
     */
    public abstract Class getObjectClass();

    public abstract OutcomeDefinitionScale newInstance();

    /**
     * Returns all the outcome definition types defined in this inner class.
     *
     * @return type array
     */
    public static Type[] getValues()
    {
      // Lists every constant declared below, DEFAULT included.
      return (Type[])getValues(Type.class);
    }

    /**
     * Returns the outcome definition type for the specified external string.
     *
     * @param externalString the external string
     * @throws IllegalArgumentException Thrown if the string does not represent a valid value for this enumeration.
     */
    public static Type fromExternalString(String externalString) throws IllegalArgumentException
    {
      // An unknown string throws IllegalArgumentException instead of returning null.
      return (Type)fromExternalString(externalString, Type.class);
    }

    public static final Type TABULAR = new Type("TABULAR")
    {
      public Class getObjectClass()
      {
        return OutcomeDefinitionScaleTabular.class;
      }

      public OutcomeDefinitionScale newInstance()
      {
        return new OutcomeDefinitionScaleTabular();
      }
    };
    public static final Type TEXT = new Type("TEXT")
    {
      public Class getObjectClass()
      {
        return OutcomeDefinitionScaleTextual.class;
      }

      public OutcomeDefinitionScale newInstance()
      {
        return new OutcomeDefinitionScaleTextual();
      }
    };
    public static final Type PERCENT = new Type("PERCENT")
    {
      public Class getObjectClass()
      {
        return OutcomeDefinitionScalePercent.class;
      }

      public OutcomeDefinitionScale newInstance()
      {
        return new OutcomeDefinitionScalePercent();
      }
    };
    public static final Type SCORE = new Type("SCORE")
   {
      public Class getObjectClass()
      {
        return OutcomeDefinitionScaleNumeric.class;
      }

      public OutcomeDefinitionScale newInstance()
      {
        return new OutcomeDefinitionScaleNumeric();
      }
    };
    public static final Type COMPLETE = new Type("COMPLETE")
    {
     public Class getObjectClass()
     {
       return OutcomeDefinitionScaleComplete.class;
     }  
     public OutcomeDefinitionScale newInstance()
     {
       return new OutcomeDefinitionScaleComplete();
     }  
    };
    /**
     * SCORE is the fallback type, and the OutcomeDefinitionScale constructor assigns it.
     */
    public static final Type DEFAULT = (Type)defineDefault(SCORE);
  }
  
  /**
   * Resource bundle holding the localized scale titles
   */
  public static final String RESOURCE_BUNDLE = "gradebook_translator";
}
