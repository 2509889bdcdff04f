package blackboard.data.qti.asi.outcomes;

import blackboard.base.BbEnum;
import blackboard.data.qti.results.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JavaBean implementation for the QTI 1.2 "responsecondition" element. 
 */
public class ResponseCondition
{


  /**
   * Constructor
   */
  public ResponseCondition()
  {
    // Both lists exist from construction; title and condition variable start null, and continue
    // starts at its default.
    _setVariables = new ArrayList();
    _displayFeedback = new ArrayList();
  }



  /**
   * Constructor
   */
  public ResponseCondition(ConditionVariable conditionVariable)
  {
    // this() must run first so the lists exist; a null condition variable is accepted.
    this();
    _conditionVariable = conditionVariable;
  }



  /**
   * Returns the title.
   */
  public String getTitle()
  {
    return _title;
  }



  /**
   * Sets the title.
   */
  public void setTitle(String title)
  {
    _title = title;
  }



  /**
   * Returns the continue setting.
   */
  public Continue getContinue()
  {
    return _continue;
  }



  /**
   * Returns the field name of the continue setting.
   */
  public String getContinueAsString()
  {
    // Throws NullPointerException if the setting is null; it starts at DEFAULT, and setContinue
    // refuses null.
    return _continue.toFieldName();
  }
  
  

  /**
   * Sets the continue setting.
   * @throws IllegalArgumentException if continueProcessing parameter is null
   */
  public void setContinue(Continue continueProcessing)
    throws IllegalArgumentException
  {
    if (null == continueProcessing)
      throw new IllegalArgumentException("The continue attribute may not be null.");

    _continue = continueProcessing;
  }
  
  

  /**
   * Sets the continue setting from its field name.
   */
  public void setContinueAsString(String continueProcessing)
  {
    // Surrounding whitespace is trimmed before lookup, so " Yes " finds YES; a null string throws
    // NullPointerException. The class object is loaded on first use and cached in continueClass.
    _continue = (Continue)BbEnum.fromFieldName(continueProcessing.trim(), 
      continueClass != null ? continueClass :
        (continueClass = loadClass("blackboard.data.qti.asi.outcomes.ResponseCondition$Continue")));
  }
  
  

  /**
   * Returns the condition variable.
   */
  public ConditionVariable getConditionVariable()
  {
    return _conditionVariable;
  }



  /**
   * Sets the condition variable.
   */
  public void setConditionVariable(ConditionVariable conditionVariable)
  {
    // Null is accepted here, unlike the continue setting.
    _conditionVariable = conditionVariable;
  }



  /**
   * Adds the specified object to the specified position in the list. 
   */
  public void addSetVariable(int index, SetVariable setVariable)
  {
    // index must be from 0 to the list size inclusive, otherwise IndexOutOfBoundsException.
    _setVariables.add(index, setVariable);
  }



  /**
   * Adds the specified object to the end of the list. 
   */
  public void addSetVariable(SetVariable setVariable)
  {
    _setVariables.add(setVariable);
  }



  /**
   * Retrieves the object at the specified position.
   */
  public SetVariable getSetVariable(int index)
  {
    // index must be from 0 to size minus 1, otherwise IndexOutOfBoundsException.
    return (SetVariable)_setVariables.get(index);
  }



  /**
   * Replaces the object at the specified index.
   */
  public SetVariable setSetVariable(int index, SetVariable setVariable)
  {
    return (SetVariable)_setVariables.set(index, setVariable);
  }



  /**
   * Removes the object at the specified position.
   */
  public SetVariable removeSetVariable(int index)
  {
    return (SetVariable)_setVariables.remove(index);
  }



  /**
   * Returns the number of objects in the list 
   */
  public int getSetVariableCount()
  {
    return _setVariables.size();
  }



  /**
   * Returns an array of objects of type SetVariable
   */
  public SetVariable[] getSetVariables()
  {
    SetVariable[] setVariables = new SetVariable[getSetVariableCount()];
    // A typed array is needed for the cast; elements keep list order.
    return (SetVariable[])_setVariables.toArray(setVariables);
  }



  /**
   * Replaces the list elements with the elements in the array.
   */
  public void setSetVariables(SetVariable[] setVariables)
  {
    // Clearing comes first, so a null array throws NullPointerException with the list already
    // empty.
    _setVariables.clear();
    _setVariables.addAll(Arrays.asList(setVariables));
  }

  

  /**
   * Adds the specified object to the specified position in the list. 
   */
  public void addDisplayFeedback(int index, DisplayFeedback displayFeedback)
  {
    // Same index range as addSetVariable, 0 to the list size inclusive.
    _displayFeedback.add(index, displayFeedback);
  }



  /**
   * Adds the specified object to the end of the list. 
   */
  public void addDisplayFeedback(DisplayFeedback displayFeedback)
  {
    _displayFeedback.add(displayFeedback);
  }



  /**
   * Retrieves the object at the specified position.
   */
  public DisplayFeedback getDisplayFeedback(int index)
  {
    return (DisplayFeedback)_displayFeedback.get(index);
  }



  /**
   * Replaces the object at the specified index.
   */
  public DisplayFeedback setDisplayFeedback(int index, DisplayFeedback displayFeedback)
  {
    return (DisplayFeedback)_displayFeedback.set(index, displayFeedback);
  }



  /**
   * Removes the object at the specified position.
   */
  public DisplayFeedback removeDisplayFeedback(int index)
  {
    return (DisplayFeedback)_displayFeedback.remove(index);
  }



  /**
   * Returns the number of objects in the list 
   */
  public int getDisplayFeedbackCount()
  {
    return _displayFeedback.size();
  }


  
  /**
   * Returns an array of objects of type DisplayFeedback
   */
  public DisplayFeedback[] getDisplayFeedback()
  {
    DisplayFeedback[] displayFeedback = new DisplayFeedback[getDisplayFeedbackCount()];
    return (DisplayFeedback[])_displayFeedback.toArray(displayFeedback);
  }



  /**
   * Replaces the list elements with the elements in the array.
   */
  public void setDisplayFeedback(DisplayFeedback[] displayFeedback)
  {
    _displayFeedback.clear();
    // addAll copies the references; later changes to the array do not reach the list.
    _displayFeedback.addAll(Arrays.asList(displayFeedback));
  }  
  
  

  /**  
   * Evaluates whether this <code>ResponseCondition</code> should be used to 
   * process the specified response. Always returns false.
   * @param response the <code>Response</code>
   */ 
  public boolean evaluate(Response response)
  {    
    return false;
  }



  /*
   * The type-safe enumeration for ResponseCondition_continue values
   */
  public static final class Continue
    extends BbEnum
  {
  
    // enumeration class for values 
    private Continue(String fieldName)
    {
      super(fieldName);
    } // Continue
  
  
    // returns all of the values of the enumeration
    public static Continue[] getValues()
    {
      // The name uses '$' for the nested class, so renaming this class or its package fails only
      // at run time, in loadClass.
      return (Continue[])BbEnum.getValues((continueClass != null) ? continueClass : 
        (continueClass = loadClass("blackboard.data.qti.asi.outcomes.ResponseCondition$Continue")));
    }
  
  
    // returns the enumeration with the field name specified
    public static Continue fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (Continue)BbEnum.fromFieldName(fieldName, (continueClass != null) ? continueClass :
        (continueClass = loadClass("blackboard.data.qti.asi.outcomes.ResponseCondition$Continue")));
    }
  
  
    // the value definitions
    /** "Yes" */
    public static final Continue YES = new Continue("Yes"); 
    /** "No" */
    public static final Continue NO = new Continue("No"); 


    /** default value */    	
    public static final Continue DEFAULT = (Continue)defineDefault(NO);
    
  
  } // Continue  
  

  // the class object for the enumerated attributes
  static Class continueClass = null;


  
  /**
   * Loads the class with the specified name.
   * @param className the fully qualified class name
   * @return the loaded class
   */
  static Class loadClass(String className)
  {
    try
    {
      // Class.forName also initializes the loaded class, which creates the YES and NO constants.
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)    
    {
      // Rethrown as an Error so the static callers need not declare a checked exception.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  
  
  // instance data members
  private String _title = null;
  /**
   * Starting at DEFAULT keeps getContinueAsString working on a bean built with no arguments.
   */
  private Continue _continue = Continue.DEFAULT;
  private ConditionVariable _conditionVariable = null;
  private List _setVariables = null;
  private List _displayFeedback = null;
  
    
} // ResponseCondition
