package blackboard.data.qti.asi.outcomes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * JavaBean implementation for the QTI 1.2 "outcomes" element. 
 */
public class Outcomes
{


  /**
   * Constructor
   */
  public Outcomes()
  {
    // create new map and list objects
    _declareVariables = new HashMap();
    // Declared variables are keyed by name, so each name holds at most one entry; interpreted
    // variables keep insertion order and may repeat.
    _interpretVariables = new ArrayList();
  }



  /**
   * Creates, registers and returns a new object of type DeclareVariable.
   */
  public DeclareVariable declareVariable()
  {
    DeclareVariable dv = new DeclareVariable();
    // The entry is keyed by the name the new object reports right now; if that name changes later,
    // the map entry stays under the old key.
    _declareVariables.put(dv.getVariableName(), dv);
    return dv;
  }



  /**
   * Creates, registers and returns a new object of type DeclareVariable
   * with the specified name.
   */
  public DeclareVariable declareVariable(String name)
  {
    DeclareVariable dv = new DeclareVariable(name);
    // A variable already registered under the same name is replaced in the map.
    _declareVariables.put(dv.getVariableName(), dv);
    return dv;
  }


  
  /**
   * Returns the DeclareVariable named "SCORE".
   */
  public DeclareVariable getDeclareVariable()
  {
    // Null when no variable is registered under "SCORE".
    return (DeclareVariable)_declareVariables.get("SCORE");
  }



  /**
   * Returns the DeclareVariable with the specified name.
   */
  public DeclareVariable getDeclareVariable(String name)
  {
    return (DeclareVariable)_declareVariables.get(name);
  }


  
  /**
   * Stores the DeclareVariable under its variable name.
   */
  public void putDeclareVariable(DeclareVariable declareVariable)
  {
    _declareVariables.put(declareVariable.getVariableName(), declareVariable);
  }



  /**
   * Removes the DeclareVariable named "SCORE".
   */
  public DeclareVariable removeDeclareVariable()
  {
    return (DeclareVariable)_declareVariables.remove("SCORE");
  }



  /**
   * Removes the DeclareVariable with the specified name.
   */
  public DeclareVariable removeDeclareVariable(String name)
  {
    return (DeclareVariable)_declareVariables.remove(name);
  }
  


  /**
   * Returns an array of objects of type DeclareVariable.
   */
  public DeclareVariable[] getDeclareVariables()
  {
    DeclareVariable[] declareVariables = new DeclareVariable[_declareVariables.size()];
    // The array is sized to the map, so toArray fills and returns this same array; element order
    // follows the hash map, not insertion order.
    return (DeclareVariable[])_declareVariables.values().toArray(declareVariables);
  }



  /**
   * Replaces the stored DeclareVariable objects with the ones in the array.
   */
  public void setDeclareVariables(DeclareVariable[] declareVariables)
  {
    // The map is emptied before the array is read, so a null array throws NullPointerException
    // with the map already empty. Later array entries with a repeated name override earlier ones.
    _declareVariables.clear();
    for (int i = 0; i < declareVariables.length; i ++)
      _declareVariables.put(declareVariables[i].getVariableName(), declareVariables[i]);

  }


  
  /**
   * Adds the specified object to the specified position in the list. 
   */
  public void addInterpretVariable(int index, InterpretVariable interpretVariable)
  {
    // index must be from 0 to the list size inclusive, otherwise IndexOutOfBoundsException.
    _interpretVariables.add(index, interpretVariable);
  }



  /**
   * Adds the specified object to the end of the list. 
   */
  public void addInterpretVariable(InterpretVariable interpretVariable)
  {
    _interpretVariables.add(interpretVariable);
  }


  
  /**
   * Retrieves the object at the specified position.
   */
  public InterpretVariable getInterpretVariable(int index)
  {
    return (InterpretVariable)_interpretVariables.get(index);
  }



  /**
   * Replaces the object at the specified index.
   */
  public InterpretVariable setInterpretVariable(int index, InterpretVariable interpretVariable)
  {
    return (InterpretVariable)_interpretVariables.set(index, interpretVariable);
  }



  /**
   * Removes the object at the specified position.
   */
  public InterpretVariable removeInterpretVariable(int index)
  {
    return (InterpretVariable)_interpretVariables.remove(index);
  }



  /**
   * Returns the number of objects in the list.
   */
  public int getInterpretVariableCount()
  {
    return _interpretVariables.size();
  }


  
  /**
   * Returns an array of objects of type InterpretVariable. 
   */
  public InterpretVariable[] getInterpretVariables()
  {
    InterpretVariable[] interpretVariables = new InterpretVariable[getInterpretVariableCount()]; 
    // A typed array is passed so the result can be cast to InterpretVariable[].
    return (InterpretVariable[])_interpretVariables.toArray(interpretVariables);
  }



  /**
   * Replaces the list elements with the elements in the array.
   */
  public void setInterpretVariables(InterpretVariable[] interpretVariables)
  {
    _interpretVariables.clear();
    // addAll copies the references, so later changes to the array itself do not reach this list.
    _interpretVariables.addAll(Arrays.asList(interpretVariables));
  }


  
  // instance data members
  private HashMap _declareVariables = null;
  private List _interpretVariables = null;


} // Outcomes
