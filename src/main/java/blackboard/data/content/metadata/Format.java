/*
 * Wraps a single string value as a BbObject so that Metadata can hold it as a nested object
 * attribute.
 */
package blackboard.data.content.metadata;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

public class Format extends BbObject
{

	public Format()
	{
		_bbAttributes.setString("Value", null);
	}


	public String getValue()
	{
		return _bbAttributes.getSafeString("Value");
	}


	public void setValue(String strValue)
	{
		_bbAttributes.setString("Value", strValue);
	}


	public DataType getDataType()
	{
		return DATA_TYPE;
	}


	public static DataType DATA_TYPE = new DataType(Format.class);
}
