package blackboard.platform.intl;

import blackboard.base.BbEnum;

/**
 *  Specifies the type of a formatted object. MessageArgument objects are
 *  passed to MessageArgList objects.
 *
 */
public class MessageArgument
{
   	private Object			_object = null;
   	private MessageArgument.Type	_objType = null;
   	private String			_style = null;

	/**
	 * Style names written after the type in a message argument tag. MessageArgList writes a style
	 * only when the type has a non-empty argument value.
	 */
	public static final String SHORT_STYLE = "short";
	public static final String MEDIUM_STYLE = "medium";
	public static final String LONG_STYLE = "long";
	public static final String FULL_STYLE = "full";
	public static final String CURRENCY_STYLE = "currency";
	public static final String PERCENT_STYLE = "percent";
	public static final String INTEGER_STYLE = "integer";

	/**
	 *  Creates a message argument of the given type without a style.
	 *
	 *@param  obj	    the argument object.
	 *@param  objType  the type of the argument object.
	 */
	public MessageArgument( Object obj, MessageArgument.Type objType)
	{
	    this( obj, objType, null );
	}
	
  	/**
  	 * style may be null, in which case it is left out of the tag.
  	 */
  	public MessageArgument( Object obj, MessageArgument.Type objType, String style )
	{
		_object = obj;
		_objType = objType;
		_style = style;
	}

   	public Object getObject()
   	{
		return _object;
   	}
   
   	public MessageArgument.Type	getObjectType()
   	{
		return _objType;
   	}
   
   	public String getObjectStyle()
	{
		return _style;
	}		
   
   	/**
   	 * The constructor is private, so the five constants below are the only instances. STRING's
   	 * argument value is empty, so its tags carry neither a type nor a style.
   	 */
   	public static final class Type extends BbEnum
   	{
  		private final String _argValue;

      /**
       *  Specifies the type of object passed as a message argument
       *
       *@param  enumFieldName  The name of the field to get.
       *@param  argValue       The argument value of the object type
       */
      private Type(final String enumFieldName, final String argValue)
      {
         super(enumFieldName);
         _argValue = argValue;
      }

      /**
       *  Gets the argument value of the object type represented by this constant field.
       * This value is used to create the additional argument info when the message
       * string is constructed from a list of MessageArguments.
       *
       *@return    The argument value
       */
      public String getArgumentValue()
      {
         return _argValue;
      }

      /**
       *  Gets all defined argument types.
       *
       *@return    The defined argument types
       */
      public static MessageArgument.Type[] getValues()
      {
         // The Type class is looked up by name only while typeClass is unset, then reused.
         return (MessageArgument.Type[])BbEnum.getValues(typeClass == null ? (typeClass = classForName("blackboard.platform.intl.MessageArgument$Type")) : typeClass);
      }

      public static MessageArgument.Type fromExternalString(final String externalString) throws IllegalArgumentException
      {
         return (MessageArgument.Type)BbEnum.fromExternalString(externalString, typeClass == null ? (typeClass = classForName("blackboard.platform.intl.MessageArgument$Type")) : typeClass);
      }

      /**
       *  MessageArgument type constant for String arguments
       */
      public static final Type STRING = new MessageArgument.Type("STRING", "");

      /**
       *  MessageArgument type constant for Number arguments
       */
      public static final Type NUMBER = new MessageArgument.Type("NUMBER", "number");

      /**
       *  MessageArgument type constant for Date arguments
       */
      public static final Type DATE = new MessageArgument.Type("DATE", "date");

      /**
       *  MessageArgument type constant for Time arguments
       */
      public static final Type TIME = new MessageArgument.Type("TIME", "time");

      /**
       *  MessageArgument type constant for Choice arguments
       */
      public static final Type CHOICE = new MessageArgument.Type("CHOICE", "choice");

   }
   /**
    * Filled lazily by getValues and fromExternalString.
    */
   static Class typeClass;
   static Class classForName(final String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // A missing class is rethrown as an Error, so callers have no checked exception to
         // handle.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
