/*
 * Holds one generated assignment of values to variables, keyed by variable name, along with the
 * answer computed from them and an identifier that VariableSetMap uses as its key.
 */
package blackboard.data.qti.asi.item.calculated;

import blackboard.util.UuidFactory;

import java.util.TreeMap;

public class VariableSet extends TreeMap
{

  private String _ident;
  private VariableValue _answer;

  public VariableSet()
  {
  }

  public VariableValue getAnswer()
  {
    return this._answer;
  }

  public void setAnswer(VariableValue answer)
  {
    this._answer = answer;
  }

  public String getIdent()
  {
    // The identifier is created from UuidFactory on first request and then kept, so repeated calls
    // return the same value unless setIdent replaces it.
    if (this._ident == null)
    {
      this._ident = UuidFactory.createUuid();
    }
    return this._ident;
  }

  public void setIdent(String ident)
  {
    this._ident = ident;
  }

  public VariableValue getVariable(String name)
  {
    VariableValue variable = (VariableValue) super.get(name);
    // A missing name is not an error: a new empty VariableValue is created and stored, so this
    // lookup changes the set. Use hasVariable to test for a name without adding it.
    if (variable == null)
    {
      variable = new VariableValue();
      variable.setName(name);
      this.addVariable(variable);
    }
    return variable;
  }

  public void addVariable(VariableValue variable)
  {
    super.put(variable.getName(), variable);
  }

  public boolean hasVariable(String name)
  {
    return super.containsKey(name);
  }

  public void setVariables(VariableValue[] variables)
  {
    this.clear();
    for (int i = 0; i < variables.length; i++)
    {
      this.addVariable(variables[i]);
    }
  }

  public VariableValue[] getVariables()
  {
    return (VariableValue[]) super.values().toArray(new VariableValue[this.size()]);
  }

  public String toString()
  {
    return new StringBuffer().
            append("[ Ident = '").append(this._ident).
            append("'; Answer = '").append(this._answer).
            append("'; Variables = ").append(super.toString()).
            append("' ]").
            toString();
  }

}
