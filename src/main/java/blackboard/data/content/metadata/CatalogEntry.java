/*
 * Holds one catalog entry of a content item's metadata: a source and value pair linked to its
 * metadata record by id, stored as BbObject attributes.
 */
package blackboard.data.content.metadata;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class CatalogEntry extends BbObject
{

	/**
	 * Registers the keys with an unset id and null strings.
	 */
	public CatalogEntry()
	{
		_bbAttributes.setId("MetadataId", Id.UNSET_ID);
		_bbAttributes.setString("Source", null);
		_bbAttributes.setString("Value", null);
	}


	public Id getMetadataId()
	{
		// Reads through getId, where the rule class uses getSafeId, while both strings here go
		// through getSafeString.
		return _bbAttributes.getId("MetadataId");
	}


	public void setMetadataId(Id iMetadataId)
	{
		_bbAttributes.setId("MetadataId", iMetadataId);
	}


	public String getSource()
	{
		return _bbAttributes.getSafeString("Source");
	}


	public void setSource(String strSource)
	{
		_bbAttributes.setString("Source", strSource);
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


	public static DataType DATA_TYPE = new DataType(CatalogEntry.class);
}
