/*
 * Describes a named scoring variable: a name that reads back as "SCORE" when null, a value Type
 * from a fixed set of BbEnum constants with INTEGER as default, and untyped min, max and cut
 * values. The type is set either as a constant or parsed from its field name, and the Type class
 * is resolved by name once and cached in the shared static typeClass.
 */
package blackboard.data.qti.asi.outcomes;

import blackboard.base.BbEnum;

public class ScoringVariable 
{
	protected ScoringVariable() 
	{
		// Delegating stores the default name explicitly instead of leaving the field null.
		this(_nameDefault);
	}
	
	protected ScoringVariable(String name) 
	{
		_name = name;
	}
	
	public String getName() 
	{
		if (null == _name) {
			return _nameDefault;
		}
		return _name;
	}
	
	public void setName(String name) 
	{
		_name = name;
	}
	
	public Type getType() 
	{
		return _type;
	}
	
	public String getTypeAsString()
	{
		return _type.toFieldName();
	}
	
	public void setType(Type type) throws IllegalArgumentException 
	{
		// Refusing null keeps getTypeAsString, which dereferences _type, from failing on a value
		// set here.
		if (null == type) {
			throw new IllegalArgumentException("The type attribute may not be null.");
		}			
		_type = type;
	}
	
	public void setTypeAsString(String type)
	{
		// The text is trimmed before lookup, so " Decimal " maps to DECIMAL; a null argument
		// throws NullPointerException at trim. The Type class is fetched only while typeClass is
		// still null.
		_type = (Type)BbEnum.fromFieldName(type.trim(), (typeClass == null) ? (typeClass = classForName("blackboard.data.qti.asi.outcomes.ScoringVariable$Type")) : typeClass);
	}
	
	public Object getMinValue() 
	{
		return _minValue;
	}
	
	public void setMinValue(Object minValue) 
	{
		_minValue = minValue;
	}
	
	public Object getMaxValue() 
	{
		return _maxValue;
	}
	
	public void setMaxValue(Object maxValue) 
	{
		_maxValue = maxValue;
	}
	
	public Object getCutValue() 
	{
		return _cutValue;
	}
	
	public void setCutValue(Object cutValue) 
	{
		_cutValue = cutValue;
	}
	
	public static final class Type extends BbEnum
	{
		private Type(String fieldName)
		{
			super(fieldName);
		}

		public static Type[] getValues()
		{
			return (Type[])BbEnum.getValues((typeClass == null) ? (typeClass = classForName("blackboard.data.qti.asi.outcomes.ScoringVariable$Type")) : typeClass);
		}
				
		public static Type fromFieldName(String fieldName) throws IllegalArgumentException
		{
			return (Type)BbEnum.fromFieldName(fieldName, (typeClass == null) ? (typeClass = classForName("blackboard.data.qti.asi.outcomes.ScoringVariable$Type")) : typeClass);
		}
		
		public static final Type INTEGER = new Type("Integer");
		public static final Type STRING = new Type("String");
		public static final Type DECIMAL = new Type("Decimal");
		public static final Type SCIENTIFIC = new Type("Scientific");
		public static final Type BOOLEAN = new Type("Boolean");
		/**
		 * Declared after INTEGER because static fields initialise in textual order; placed
		 * earlier, Type.INTEGER would still be null here.
		 */
		public static final Type DEFAULT = (Type)defineDefault(Type.INTEGER);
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

	static Class typeClass;
	
	private static String _nameDefault = "SCORE";
	private String _name = null;
	private Type _type = Type.DEFAULT;
	private Object _defaultValue;
	private Object _minValue;
	private Object _maxValue;
	private Object _cutValue;
	private static Integer _defaultValueDefault = new Integer(0);
	
	
}
