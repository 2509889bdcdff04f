/*
 * Holds one contributor to a content item's metadata: name, role, organization and date, all kept
 * as strings, plus the id of the metadata record it belongs to. All of them are BbObject
 * attributes read back through the keys registered in the constructor.
 */
package blackboard.data.content.metadata;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class Contributor extends BbObject
{

	public Contributor()
	{
		_bbAttributes.setId("MetadataId", Id.UNSET_ID);
		_bbAttributes.setString("Name", null);
		_bbAttributes.setString("Role", null);
		_bbAttributes.setString("Organization", null);
		// The date is stored as a plain string, so nothing here checks or parses its format.
		_bbAttributes.setString("Date", null);
	}


	public Id getMetadataId()
	{
		return _bbAttributes.getId("MetadataId");
	}


	public void setMetadataId(Id iMetadataId)
	{
		_bbAttributes.setId("MetadataId", iMetadataId);
	}


	public String getName()
	{
		return _bbAttributes.getSafeString("Name");
	}


	public void setName(String strName)
	{
		_bbAttributes.setString("Name", strName);
	}


	public String getRole()
	{
		return _bbAttributes.getSafeString("Role");
	}


	public void setRole(String strRole)
	{
		_bbAttributes.setString("Role", strRole);
	}


	public String getOrganization()
	{
		return _bbAttributes.getSafeString("Organization");
	}


	public void setOrganization(String strOrganization)
	{
		_bbAttributes.setString("Organization", strOrganization);
	}


	public String getDate()
	{
		return _bbAttributes.getSafeString("Date");
	}


	public void setDate(String strDate)
	{
		_bbAttributes.setString("Date", strDate);
	}


	public DataType getDataType()
	{
		return DATA_TYPE;
	}


	public static DataType DATA_TYPE = new DataType(Contributor.class);
}
