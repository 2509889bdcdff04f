/*
 * Describes one content item's metadata: ids for the content and its format, descriptive and
 * licensing fields, a nested Format object, and lists of catalog entries and contributors.
 * Everything lives in the inherited attribute set under keys the constructor registers, and each
 * accessor reads or writes one key.
 */
package blackboard.data.content.metadata;

import blackboard.base.BbList;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class Metadata extends BbObject
{

	/**
	 * Sets the defaults a new record starts with: language English-US, not free of cost, and
	 * restrictions present, with a null restriction description.
	 */
	public Metadata()
	{
		_bbAttributes.setId("ContentId", Id.UNSET_ID);
		_bbAttributes.setId("FormatId", Id.UNSET_ID);
		_bbAttributes.setInteger("RowStatus", 0);
		_bbAttributes.setString("Description", null);
		_bbAttributes.setString("Language", "English-US");
		_bbAttributes.setBoolean("IsNoCost", false);
		_bbAttributes.setBoolean("HasRestrictions", true);
		_bbAttributes.setString("RestrictionDescription", null);
		// Format is registered as a nested BbObject while the two lists are plain objects, which
		// is why getFormat and the list getters read them through different calls.
		_bbAttributes.setBbObject("Format");
		_bbAttributes.setObject("CatalogEntries");
		_bbAttributes.setObject("Contributors");
	}


	public Id getContentId()
	{
		return _bbAttributes.getId("ContentId");
	}


	public void setContentId(Id iContentId)
	{
		_bbAttributes.setId("ContentId", iContentId);
	}


	/**
	 * FormatId and the nested Format are kept separately; setting one does not update the other.
	 */
	public Id getFormatId()
	{
		return _bbAttributes.getId("FormatId");
	}


	public void setFormatId(Id iFormatId)
	{
		_bbAttributes.setId("FormatId", iFormatId);
	}


	public String getDescription()
	{
		return _bbAttributes.getSafeString("Description");
	}


	public void setDescription(String strDescription)
	{
		_bbAttributes.setString("Description", strDescription);
	}


	public String getLanguage()
	{
		return _bbAttributes.getSafeString("Language");
	}


	public void setLanguage(String strLanguage)
	{
		_bbAttributes.setString("Language", strLanguage);
	}


	public boolean getIsNoCost()
	{
		return _bbAttributes.getSafeBoolean("IsNoCost");
	}


	public void setIsNoCost(boolean bIsNoCost)
	{
		_bbAttributes.setBoolean("IsNoCost", bIsNoCost);
	}


	public boolean getHasRestrictions()
	{
		return _bbAttributes.getSafeBoolean("HasRestrictions");
	}


	public void setHasRestrictions(boolean bHasRestrictions)
	{
		_bbAttributes.setBoolean("HasRestrictions", bHasRestrictions);
	}


	public String getRestrictionDescription()
	{
		return _bbAttributes.getSafeString("RestrictionDescription");
	}


	public void setRestrictionDescription(String strRestrictionDescription)
	{
		_bbAttributes.setString("RestrictionDescription", strRestrictionDescription);
	}


	public Format getFormat()
	{
		return (Format)_bbAttributes.getBbObject("Format");
	}


	public void setFormat(Format format)
	{
		_bbAttributes.setBbObject("Format", format);
	}


	/**
	 * Catalog entries and contributors are set only as whole lists, with no per-item add here, so
	 * callers build the BbList first.
	 */
	public BbList getCatalogEntries()
	{
		return (BbList)_bbAttributes.getObject("CatalogEntries");
	}


	public void setCatalogEntries(BbList entries)
	{
		_bbAttributes.setObject("CatalogEntries", entries);
	}


	public BbList getContributors()
	{
		return (BbList)_bbAttributes.getObject("Contributors");
	}


	public void setContributors(BbList contribs)
	{
		_bbAttributes.setObject("Contributors", contribs);
	}


	public DataType getDataType()
	{
		return DATA_TYPE;
	}


	public static DataType DATA_TYPE = new DataType(Metadata.class);
}
