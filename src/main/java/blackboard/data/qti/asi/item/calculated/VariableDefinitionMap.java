/*
 * Keeps variable definitions in a TreeMap keyed by name, so getVariables returns them in name
 * order and a repeated name keeps only the last definition.
 */
package blackboard.data.qti.asi.item.calculated;

import java.util.TreeMap;

public class VariableDefinitionMap extends TreeMap
{

  public void put(VariableDefinition variable)
  {
    super.put(variable.getName(), variable);
  }

  public void setVariables(VariableDefinition[] variables)
  {
    this.clear();
    for (int i = 0; i < variables.length; i++)
    {
      this.put(variables[i]);
    }
  }

  public VariableDefinition[] getVariables()
  {
    return (VariableDefinition[]) super.values().toArray(new VariableDefinition[this.size()]);
  }

}
