package blackboard.portal.data;

import blackboard.base.BbList;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;

/**
 * Channel schema for the <code>Channel</code> type.
 */
public class Channel extends BbObject {

	/**
	 * ctor
	 */
	public Channel()
	{
		_bbAttributes.setString("ChannelUrl", null);
		_bbAttributes.setObject("ChannelItems");
		_bbAttributes.setString("DataUrl", null);
		_bbAttributes.setString("Description", null);
		// The default external reference is the creation time in milliseconds as text, e.g.
		// 1234567890123 becomes "1234567890123". Channels created in the same millisecond get
		// equal references, and Export matches channels on this value, ignoring case.
		_bbAttributes.setString("ExtRef", String.valueOf(System.currentTimeMillis()));
		_bbAttributes.setString("ImageUrl", null);
		_bbAttributes.setCalendar("LastUpdated", null);
		// A new channel belongs to no plug-in until setPlugInId is called.
		_bbAttributes.setId("PlugInId",Id.UNSET_ID);
		_bbAttributes.setString("Title", null);
		// A new channel starts with an update frequency of 12.
		_bbAttributes.setInteger("UpdateFrequency", 12);

	}

	/**
	 * Get portal extended plug-in id
	 * 
	 * @return PlugInId
	 */	
	public Id getPlugInId()
	{
		return _bbAttributes.getSafeId("PlugInId");
	}

	/**
	 * Set portal extended plug-in id
	 * 
	 * @param id portal extended plug-in id
	 */	
	public void setPlugInId(Id id)
	{
		_bbAttributes.setId("PlugInId",id);
	}

	/**
	 * Get channel external reference
	 * 
	 * @return external reference string
	 */	
	public String getExtRef()
	{
		return _bbAttributes.getSafeString("ExtRef");
	}

	/**
	 * Set channel external reference
	 * 
	 * @param {String} sExtRef - a channel external reference
	 */	
	public void setExtRef( String sExtRef )
	{
		_bbAttributes.setString( "ExtRef", sExtRef );
	}

	/**
	 * Get channel title
	 * 
	 * @return title string
	 */	
	public String getTitle()
	{
		return _bbAttributes.getSafeString("Title");
	}

	/**
	 * Set channel title
	 * 
	 * @param {String} strTitle - a channel title
	 */	
	public void setTitle( String strTitle )
	{
		_bbAttributes.setString( "Title", strTitle );
	}

	/**
	 * Get channel description
	 * 
	 * @return description string
	 */	
	public String getDescription()
	{
		return _bbAttributes.getSafeString("Description");
	}

	/**
	 * Set channel description
	 * 
	 * @param {String} strDescription - a channel description
	 */	
	public void setDescription( String strDescription )
	{
		_bbAttributes.setString( "Description", strDescription );
	}

	/**
	 * Get channel image URL
	 * 
	 * @return image URL string
	 */	
	public String getImageUrl()
	{
		return _bbAttributes.getSafeString("ImageUrl");
	}

	/**
	 * Set channel image URL
	 * 
	 * @param {String} strImageUrl - an image URL string
	 */	
	public void setImageUrl( String strImageUrl )
	{
		_bbAttributes.setString( "ImageUrl", strImageUrl );
	}

	/**
	 * Get Channel URL
	 * 
	 * @return channel URL string
	 */
	public String getChannelUrl()
	{
		return _bbAttributes.getSafeString("ChannelUrl");
	}

	/**
	 * Set Channel URL
	 * 
	 * @param {String} strChannelUrl - a channel URL string
	 */
	public void setChannelUrl( String strChannelUrl )
	{
		_bbAttributes.setString( "ChannelUrl", strChannelUrl );
	}


	/**
	 * Get data of RSS Data Feed Url
	 * 
	 * @return data feed URL string
	 */
	public String getDataUrl()
	{
		return _bbAttributes.getSafeString("DataUrl");
	}

	/**
	 * Set data of RSS Data Feed Url
	 * 
	 * @param {String} strDataUrl - a data feed URL string
	 */
	public void setDataUrl( String strDataUrl )
	{
		_bbAttributes.setString( "DataUrl", strDataUrl );
	}

	/**
	 * Get last update time for this RSS feed
	 * 
	 * @return <code>Calendar</code> - Calendar values of the last updated time
	 */
	public Calendar getLastUpdated()
	{
		return _bbAttributes.getCalendar("LastUpdated");
	}

	/**
	 * Set last update time for this RSS feed
	 * 
	 * @param {Calendar} cLastUpdated - The last update time of the RSS feed channel
	 */
	public void setLastUpdated( Calendar cLastUpdated )
	{
		_bbAttributes.setCalendar("LastUpdated", cLastUpdated );
	}

	/**
	 * Get update interval for this channel
	 * 
	 * @return integer - update interval value
	 */
	public int getUpdateFrequency()
	{
		return _bbAttributes.getSafeInteger("UpdateFrequency");
	}

	/**
	 * Set update interval for this channel
	 * 
	 * @param {int} nUpdateFrequency - the update frequency for this channel
	 */
	public void setUpdateFrequency( int nUpdateFrequency )
	{
		// No range check is made; any int is stored as given.
		_bbAttributes.setInteger("UpdateFrequency", nUpdateFrequency );
	}

	/**
	 * Get channel items, returning a list of ChannelItem objects
	 * 
	 * @return BbList - list of ChannelItem objects
	 */
	public BbList getChannelItems()
	{
		// The cast holds for values stored through setChannelItems, which accepts only a BbList;
		// any other object stored under this name fails here.
		return (BbList)_bbAttributes.getObject("ChannelItems");
	}

	/**
	 * Set item list for this channel
	 * 
	 * @param {BbList} cilChannelItemList - a channel item list
	 */
	public void setChannelItems( BbList cilChannelItemList )
	{
		_bbAttributes.setObject("ChannelItems", cilChannelItemList );
	}


  /**
   * @see blackboard.data.BbObject#getDataType()
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Wraps ClassNotFoundException in an Error so the static DATA_TYPE initializer needs no
   * checked-exception handling.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /** Data type */
  public static final DataType DATA_TYPE = new DataType(
      Channel.channelClass == null ? Channel.channelClass = loadClass("blackboard.portal.data.Channel")
          : Channel.channelClass);

  /**
   * Keep this field without an initializer. DATA_TYPE above is set up first and stores the loaded
   * class here, and an explicit "= null" would clear it afterwards.
   */
  static Class channelClass;
}
