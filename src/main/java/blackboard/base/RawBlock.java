package blackboard.base;

/**
 * One embedded block of a StructuredContent. Its id and name are written into a placeholder in the
 * template, so the id must stay unique within one StructuredContent.
 */
public class RawBlock
{
	/** identifier to map to orignial location in data template */
	private int _blockId;

	/** optional name for block, client can use this as a key */
	private String _name = null;

	/** type of data (plain, smart, html, etc.) */
	private String _type = null;

	/** content of the block as raw data (string) */
	private String _rawData = null;

	/** content of the block as display data (html) */
	private String _displayData = null;

	/** xml:lang that was in effect when storing this data */
	private String _xmlLang = null;

	/**
	 * Protected so that blocks are made within this package, e.g. by
	 * StructuredContent.createRawBlock, which supplies the next id.
	 */
	protected RawBlock(int blockId)
	{
		_blockId = blockId;
	}

	/**
	 * @return Returns the blockId.
	 */
	public int getBlockId()
	{
		return _blockId;
	}

	private void setBlockId(int blockId)
	{
		_blockId = blockId;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName()
	{
		return _name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name)
	{
		// The name is written into the placeholder as is, and into the match pattern used on
		// removal.
		_name = name;
	}

	/**
	 * @return Returns the type.
	 */
	public String getType()
	{
		return _type;
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(String type)
	{
		_type = type;
	}

	/**
	 * @return Returns the rawData.
	 */
	public String getRawData()
	{
		return _rawData;
	}

	/**
	 * @param rawData
	 *            The rawData to set.
	 */
	public void setRawData(String rawData)
	{
		_rawData = rawData;
	}

	/**
	 * @return Returns the displayData.
	 */
	public String getDisplayData()
	{
		return _displayData;
	}

	/**
	 * @param displayData
	 *            The displayData to set.
	 */
	public void setDisplayData(String displayData)
	{
		_displayData = displayData;
	}

}
