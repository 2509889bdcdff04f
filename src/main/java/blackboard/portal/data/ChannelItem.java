package blackboard.portal.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * Channel Item schema for the <code>ChannelItem</code> type.
 */
public class ChannelItem extends BbObject
{

  /**
   * ctor
   */
  public ChannelItem()
  {
    // A new item is tied to no channel until setChannelId is called.
    _bbAttributes.setId("ChannelId", Id.UNSET_ID);
    // Text fields start null and are read back through getSafeString.
    _bbAttributes.setString("Description", null);
    _bbAttributes.setString("SearchField", null);
    _bbAttributes.setString("Title", null);
    _bbAttributes.setString("Url", null);

  }

  /**
   * Get channel item title
   * 
   * @return    title string
   */
  public String getTitle()
  {
    return _bbAttributes.getSafeString("Title");
  }

  /**
   * Set channel item title
   * 
   * @param {String}    strTitle   - a channel item title
   */
  public void setTitle(String strTitle)
  {
    _bbAttributes.setString("Title", strTitle);
  }

  /**
   * Get channel item URL
   * 
   * @return    url string
   */
  public String getUrl()
  {
    return _bbAttributes.getSafeString("Url");
  }

  /**
   * Set channel item URL
   * 
   * @param {String}    strUrl - a channel item URL
   */
  public void setUrl(String strUrl)
  {
    _bbAttributes.setString("Url", strUrl);
  }

  /**
   * Get channel item description
   * 
   * @return    description string
   */
  public String getDescription()
  {
    return _bbAttributes.getSafeString("Description");
  }

  /**
   * Set channel item description
   * 
   * @param {String}    strDescription - a channel item description
   */
  public void setDescription(String strDescription)
  {
    _bbAttributes.setString("Description", strDescription);
  }

  /**
   * Get channel item search field
   * 
   * @return    search field string
   */
  public String getSearchField()
  {
    return _bbAttributes.getSafeString("SearchField");
  }

  /**
   * Set channel item search field
   * 
   * @param {String}    strSearchField - a channel item search field
   */
  public void setSearchField(String strSearchField)
  {
    _bbAttributes.setString("SearchField", strSearchField);
  }

  /**
   * Get channel id
   * 
   * @return    channel id
   */
  public Id getChannelId() 
  {
    return _bbAttributes.getSafeId("ChannelId");
  }

  /**
   * Set channel id
   * 
   * @param {Id}    iChannelId    A channel id
   */
  public void setChannelId(Id iChannelId)
  {
    _bbAttributes.setId("ChannelId", iChannelId);
  }
  
  /**
   * @see blackboard.data.BbObject#getDataType()
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError so the static DATA_TYPE initializer can
   * call it without checked-exception handling.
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

  /**
   * Data type
   */
  public static final DataType DATA_TYPE = new DataType(
      ChannelItem.channelItemClass == null ? ChannelItem.channelItemClass = loadClass("blackboard.portal.data.ChannelItem")
          : ChannelItem.channelItemClass);

  /**
   * Keep this field without an initializer. DATA_TYPE, declared above, is set up first and stores
   * the loaded class here, and an explicit "= null" would then clear it.
   */
  static Class channelItemClass;
}
