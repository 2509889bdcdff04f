/*
 * Describes a step that changes a named variable: the name and value start as
 * Variables.DEFAULT_NAME and Variables.DEFAULT_VALUE, and an Action from set, add, subtract,
 * multiply or divide starts as SET. The action is given as a constant or parsed from its trimmed
 * field name, with the Action class looked up by name once and cached in actionClass.
 */
package blackboard.data.qti.asi.outcomes;

import blackboard.base.BbEnum;

public class SetVariable 
{

	public SetVariable() 
	{
	}
	
	public String getVariableName()
	{
		return _variableName;
	}

	public void setVariableName(String variableName)
	{
		_variableName = variableName;
	}

	public Object getVariableValue()
	{
		return _variableValue;
	}

	public void setVariableValue(Object variableValue)
	{
		_variableValue = variableValue;
	}
	public Action getAction() 
	{
		return _action;
	}
	
	public String getActionAsString()
	{
		return _action.toFieldName();
	}
	
	public void setAction(Action action) throws IllegalArgumentException 
	{
		// Refusing null keeps getActionAsString, which dereferences _action, from failing on a
		// value set here.
		if (null == action) {
			throw new IllegalArgumentException("The action attribute may not be null.");
		}			
		_action = action;
	}

	public void setActionAsString(String action)
	{
		// Trims before lookup, so " Add " resolves to ADD; a null string throws
		// NullPointerException at trim.
		_action = (Action)BbEnum.fromFieldName(action.trim(), (actionClass == null) ? (actionClass = classForName("blackboard.data.qti.asi.outcomes.SetVariable$Action")) : actionClass);
	}
	
	public static final class Action extends BbEnum
	{
		private Action(String fieldName)
		{
			super(fieldName);
		}

		public static Action[] getValues()
		{
			return (Action[])BbEnum.getValues((actionClass == null) ? (actionClass = classForName("blackboard.data.qti.asi.outcomes.SetVariable$Action")) : actionClass);
		}
				
		public static Action fromFieldName(String fieldName) throws IllegalArgumentException
		{
			return (Action)BbEnum.fromFieldName(fieldName, (actionClass == null) ? (actionClass = classForName("blackboard.data.qti.asi.outcomes.SetVariable$Action")) : actionClass);
		}
		
		public static final Action SET = new Action("Set");
		public static final Action ADD = new Action("Add");
		public static final Action SUBTRACT = new Action("Subtract");
		public static final Action MULTIPLY = new Action("Multiply");
		public static final Action DIVIDE = new Action("Divide");
		/**
		 * SET must be assigned before this line, since static fields initialise in textual order.
		 */
		public static final Action DEFAULT = (Action)defineDefault(SET);
	}

	// Loads a class by name, reporting a missing class as NoClassDefFoundError.
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException exception)
		{
			// make our own error and throw it...
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}

	static Class actionClass;
	
	/**
	 * A new instance therefore targets the variable "SCORE" with the Integer value 0 until the
	 * setters change it.
	 */
	private String _variableName = Variables.DEFAULT_NAME;	
	private Object _variableValue = Variables.DEFAULT_VALUE;
	private Action _action = Action.DEFAULT;
	
}
