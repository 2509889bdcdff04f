/*
 * Shared constants and helpers for outcome variables: the default name "SCORE", the default value
 * 0, suffix tokens for min, max, default and cut, and a VariableType enumeration with INTEGER as
 * default. The static token builders append a suffix to a DeclareVariable's name to form a derived
 * key, and the VariableType class is resolved by name once and cached.
 */
package blackboard.data.qti.asi.outcomes;

import blackboard.base.BbEnum;

public class Variables 
{

	public static String getMinToken(DeclareVariable declareVariable)
	{
		// Concatenates name and suffix: a variable named "SCORE" yields "SCORE.min", and the same
		// pattern in the three methods below gives "SCORE.max", "SCORE.default" and "SCORE.cut".
		return new StringBuffer().append(declareVariable.getVariableName()).append(MIN_TOKEN).toString();
	}

	public static String getMaxToken(DeclareVariable declareVariable)
	{
		return new StringBuffer().append(declareVariable.getVariableName()).append(MAX_TOKEN).toString();
	}
	
	public static String getDefaultToken(DeclareVariable declareVariable)
	{
		return new StringBuffer().append(declareVariable.getVariableName()).append(DEFAULT_TOKEN).toString();
	}
	
	public static String getCutToken(DeclareVariable declareVariable)
	{
		return new StringBuffer().append(declareVariable.getVariableName()).append(CUT_TOKEN).toString();
	}

	public static final class VariableType extends BbEnum
	{
		private VariableType(String fieldName)
		{
			super(fieldName);
		}

		public static VariableType[] getValues()
		{
			// The ternary caches the Class in variableTypeClass on first use, so Class.forName
			// runs only while that field is still null.
			return (VariableType[])BbEnum.getValues((variableTypeClass == null) ? (variableTypeClass = classForName("blackboard.data.qti.asi.outcomes.Variables$VariableType")) : variableTypeClass);
		}
				
		public static VariableType fromFieldName(String fieldName) throws IllegalArgumentException
		{
			return (VariableType)BbEnum.fromFieldName(fieldName, (variableTypeClass == null) ? (variableTypeClass = classForName("blackboard.data.qti.asi.outcomes.Variables$VariableType")) : variableTypeClass);
		}
		
		public static final VariableType INTEGER = new VariableType("Integer");
		public static final VariableType STRING = new VariableType("String");
		public static final VariableType DECIMAL = new VariableType("Decimal");
		public static final VariableType SCIENTIFIC = new VariableType("Scientific");
		public static final VariableType BOOLEAN = new VariableType("Boolean");
		/**
		 * Unlike ScoringVariable.Type, this set also offers Enumerated and Set.
		 */
		public static final VariableType ENUMERATED = new VariableType("Enumerated");
		public static final VariableType SET = new VariableType("Set");
		public static final VariableType DEFAULT = (VariableType)defineDefault(INTEGER);
	}
	
	public static final String DEFAULT_NAME = "SCORE";
	public static final String MIN_TOKEN = ".min"; 
	public static final String MAX_TOKEN = ".max";
	public static final String DEFAULT_TOKEN = ".default";
	public static final String CUT_TOKEN = ".cut";
	
	public static final Integer DEFAULT_VALUE = new Integer(0);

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

	static Class variableTypeClass;
	

}
