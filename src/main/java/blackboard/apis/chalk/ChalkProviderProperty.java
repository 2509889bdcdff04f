/*
 * A named string value that belongs to a view through `_viewId`. Validation limits the name's
 * characters and length and the value's length.
 */
package blackboard.apis.chalk;

import blackboard.persist.DataType;
import blackboard.persist.Id;

/*
**  The property of a chalk provider instance
*/

public class ChalkProviderProperty extends ChalkObject
	{
	public static final DataType DATA_TYPE=new DataType(ChalkProviderProperty.class);
	private Id _id;
	private Id _viewId;
	private String _localName;
	private String _value;
	private String _qName;

	public ChalkProviderProperty()
		{
		
		}

	public Id getId()
		{
		return _id;
		}
		
	public void setId(Id id)
		{
		_id=id;
		}

	public Id getViewId()
		{
		return _viewId;
		}
		
	public void setViewId(Id id)
		{
		_viewId=id;
		}

	public String getLocalName()
		{return _localName;}

	public void setLocalName(String name)
		{
		_localName=name;
		}

	public String getValue()
		{
		return _value;
		}

	public void setValue(String value)
		{
		_value=value;
		}

	public void validate(ValidationReport report, boolean deep)
		{
		boolean nameOk=report.assertTrue(isDefined(_localName),"property name not defined.","ChalkProviderProperty must have a well-defined LocalName");
		// The `&&` chain stops at the first failed name check, so at most one name problem is
		// reported, and `length()` is never called on a null name.
		nameOk=nameOk&&report.assertTrue(isValidName(_localName),"Invalid propery name: "+_localName,"The name of a Chalk Title Property must consist of only the following characters: letters, numbers, underscore, dash, period");
		nameOk=nameOk&&report.assertTrue(_localName.length()<=40,"Property name too long: "+_localName,"Property names cannot exceed 40 characters");
		boolean valueOK=report.assertTrue(isDefined(_value),"value for property "+_localName+" is not defined.","Chalk properties must have a well-defined value");
		// A value of 256 characters reports "too long"; the length is checked only after the value
		// is known to be non-null.
		valueOK=valueOK&&report.assertTrue(_value.length()<=255,"value for property "+_localName+" is too long", "property values cannot exceed 255 characters");
		}
	
	}
