package blackboard.data.discussionboard;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * This data class represents user settings for browsing the discussion board. Entries for this
 * table are not automatically created. While an entry can contain default values, there is nothing
 * inherent in the definition of this class that automatically creates default values.
 */

public class UserForumSettings extends BbObject
{

  /**
   * Constructor. Initializes default values for a new object (including primitives).
   */
  public UserForumSettings()
  {
    // Every attribute gets a value here, so a new object has an entry under each key that the
    // getters read. An entry is not created in storage just by constructing this object.
    super();
    // All six flags start false. Callers must set admin, lockout, navigation, extra-option,
    // custom-settings and search-message behaviour themselves.
    _bbAttributes.setBoolean( UserForumSettingsDef.ADMIN_IND, false );
    _bbAttributes.setBoolean( UserForumSettingsDef.ADVANCED_NAVIGATION_IND, false );
    _bbAttributes.setBoolean( UserForumSettingsDef.EXT_OPTIONS_IND, false );
    _bbAttributes.setBoolean( UserForumSettingsDef.IS_LOCKED_OUT, false );
    _bbAttributes.setBoolean( UserForumSettingsDef.CUSTOM_SETTINGS_IND, false );
    _bbAttributes.setBoolean( UserForumSettingsDef.SEARCH_EXP_MESSAGE, false );
    // The user, forum and last-message IDs start as Id.UNSET_ID rather than null. Callers should
    // test them with isSet() rather than compare them with null.
    _bbAttributes.setId( UserForumSettingsDef.USER_ID, Id.UNSET_ID );
    _bbAttributes.setId( UserForumSettingsDef.FORUM_ID, Id.UNSET_ID );
    _bbAttributes.setId( UserForumSettingsDef.LAST_MSGMAIN_ID, Id.UNSET_ID );
    // The search display limit defaults to 5. This is the only numeric default in the constructor
    // that is not zero.
    _bbAttributes.setInteger( UserForumSettingsDef.SEARCH_DISPLAY_LIMIT, 5 );
    _bbAttributes.setInteger( UserForumSettingsDef.SUBJECT_WIDTH, 0 );
    // The display, sort and search strings and all the colour strings start as null. No default
    // display style, sort order or colour is supplied here.
    _bbAttributes.setString( UserForumSettingsDef.MESSAGE_DISPLAY, null );
    _bbAttributes.setString( UserForumSettingsDef.MESSAGE_SORT, null );
    _bbAttributes.setString( UserForumSettingsDef.SEARCH_LIMIT_CONTEXT, null );
    _bbAttributes.setString( UserForumSettingsDef.SEARCH_SCOPE, null );
    _bbAttributes.setString( UserForumSettingsDef.SEARCH_SORT, null );
    _bbAttributes.setString( UserForumSettingsDef.COLOR_LAST_VIEWED_BG, null );
    _bbAttributes.setString( UserForumSettingsDef.COLOR_LAST_VIEWED_FG, null );
    _bbAttributes.setString( UserForumSettingsDef.COLOR_LISTING_NEW_MESSAGE, null );
    _bbAttributes.setString( UserForumSettingsDef.COLOR_LISTING_OLD_MESSAGE, null );
    _bbAttributes.setString( UserForumSettingsDef.COLOR_MSG_BODY_BG, null );
    _bbAttributes.setString( UserForumSettingsDef.COLOR_MSG_BODY_FG, null );
    _bbAttributes.setString( UserForumSettingsDef.COLOR_MSG_HEADER_BG, null );
    _bbAttributes.setString( UserForumSettingsDef.COLOR_MSG_HEADER_FG, null );
    _bbAttributes.setString( UserForumSettingsDef.COLOR_MSG_MAILTO_FG, null );
    // Row status is written only here, to 0. This class offers no getter or setter for it.
    _bbAttributes.setInteger( UserForumSettingsDef.ROW_STATUS, 0 );

  }

  /**
   * Gets the data type.
   * 
   * @return The data type.
   */
  public DataType getDataType()
  {
    // Every instance returns the same static DATA_TYPE, which is built from this class.
    return DATA_TYPE;
  }

  /**
   * The ID for the user settings entry.
   * 
   * @return The ID for the user settings entry
   */
  public Id getUserId()
  {
    // Each getter reads through the matching getSafe* method of _bbAttributes, using the key
    // constant from UserForumSettingsDef.
    return _bbAttributes.getSafeId( UserForumSettingsDef.USER_ID );
  }

  /**
   * Sets the user ID for the user settings entry.
   * 
   * @param val
   *          The user ID.
   */
  public void setUserId( Id val )
  {
    // Each setter passes its argument straight to the attribute map under its key. No range or
    // format check is made.
    _bbAttributes.setId( UserForumSettingsDef.USER_ID, val );
  }

  /**
   * Gets the Message Display property.
   * 
   * @return The Message Display property.
   */
  public String getMessageDisplay()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.MESSAGE_DISPLAY );
  }

  /**
   * Sets the Message Display property
   * 
   * @param val
   *          The Message Display to set.
   */
  public void setMessageDisplay( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.MESSAGE_DISPLAY, val );
  }

  /**
   * Gets the Message Sort property.
   * 
   * @return The Message Sort property.
   */
  public String getMessageSort()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.MESSAGE_SORT );
  }

  /**
   * Sets the Message Sort property
   * 
   * @param val
   *          The Message Sort to set.
   */
  public void setMessageSort( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.MESSAGE_SORT, val );
  }

  /**
   * Gets the Search Display Limit property.
   * 
   * @return The Search Display Limit property.
   */
  public int getSearchDisplayLimit()
  {
    // This is a primitive int. It reads 5 unless changed, because of the constructor default.
    return _bbAttributes.getSafeInteger( UserForumSettingsDef.SEARCH_DISPLAY_LIMIT );
  }

  /**
   * Sets the Search Display Limit property
   * 
   * @param val
   *          The Search Display Limit to set.
   */
  public void setSearchDisplayLimit( int val )
  {
    // Any int is accepted, including zero and negative values.
    _bbAttributes.setInteger( UserForumSettingsDef.SEARCH_DISPLAY_LIMIT, val );
  }

  /**
   * Gets the Search Expression Message property.
   * 
   * @return The Search Expression Message property.
   */
  public boolean getSearchExpressionMessage()
  {
    return _bbAttributes.getSafeBoolean( UserForumSettingsDef.SEARCH_EXP_MESSAGE );
  }

  /**
   * Sets the Search Expression Message property
   * 
   * @param val
   *          The Search Expression Message to set.
   */
  public void setSearchExpressionMessage( boolean val )
  {
    _bbAttributes.setBoolean( UserForumSettingsDef.SEARCH_EXP_MESSAGE, val );
  }

  /**
   * Gets the Search Limit Context property.
   * 
   * @return The Search Limit Context property.
   */
  public String getSearchLimitContext()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.SEARCH_LIMIT_CONTEXT );
  }

  /**
   * Sets the Search Limit Context property
   * 
   * @param val
   *          The Search Limit Context to set.
   */
  public void setSearchLimitContext( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.SEARCH_LIMIT_CONTEXT, val );
  }

  /**
   * Gets the Search Scope property.
   * 
   * @return The Search Scope property.
   */
  public String getSearchScope()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.SEARCH_SCOPE );
  }

  /**
   * Sets the Search Scope property
   * 
   * @param val
   *          The Search Scope to set.
   */
  public void setSearchScope( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.SEARCH_SCOPE, val );
  }

  /**
   * Gets the Search Sort property.
   * 
   * @return The Search Sort property.
   */
  public String getSearchSort()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.SEARCH_SORT );
  }

  /**
   * Sets the Search Sort property
   * 
   * @param val
   *          The Search Sort to set.
   */
  public void setSearchSort( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.SEARCH_SORT, val );
  }

  /**
   * Gets the Subject Width property.
   * 
   * @return The Subject Width property.
   */
  public int getSubjectWidth()
  {
    // This is a primitive int. It reads 0 unless changed.
    return _bbAttributes.getSafeInteger( UserForumSettingsDef.SUBJECT_WIDTH );
  }

  /**
   * Sets the Subject Width property
   * 
   * @param val
   *          The Subject Width to set.
   */
  public void setSubjectWidth( int val )
  {
    _bbAttributes.setInteger( UserForumSettingsDef.SUBJECT_WIDTH, val );
  }

  /**
   * Gets the Color Last Viewed - Background property.
   * 
   * @return The Color Last Viewed - Background property.
   */
  public String getColorLastViewedBg()
  {
    // The colour values are plain strings. No format is checked when they are set or read.
    return _bbAttributes.getSafeString( UserForumSettingsDef.COLOR_LAST_VIEWED_BG );
  }

  /**
   * Sets the Color Last Viewed - Background property
   * 
   * @param val
   *          The Color Last Viewed - Background to set.
   */
  public void setColorLastViewedBg( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.COLOR_LAST_VIEWED_BG, val );
  }

  /**
   * Gets the Color Last Viewed - Foreground property.
   * 
   * @return The Color Last Viewed - Foreground property.
   */
  public String getColorLastViewedFg()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.COLOR_LAST_VIEWED_FG );
  }

  /**
   * Sets the Color Last Viewed - Foreground property
   * 
   * @param val
   *          The Color Last Viewed - Foreground to set.
   */
  public void setColorLastViewedFg( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.COLOR_LAST_VIEWED_FG, val );
  }

  /**
   * Gets the Color Message - Body Background property.
   * 
   * @return The Color Message - Body Background property.
   */
  public String getColorMessageBodyBg()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.COLOR_MSG_BODY_BG );
  }

  /**
   * Sets the Color Message - Body Background property
   * 
   * @param val
   *          The Color Message - Body Background to set.
   */
  public void setColorMessageBodyBg( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.COLOR_MSG_BODY_BG, val );
  }

  /**
   * Gets the Color Message - Body Foreground property.
   * 
   * @return The Color Message - Body Foreground property.
   */
  public String getColorMessageBodyFg()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.COLOR_MSG_BODY_FG );
  }

  /**
   * Sets the Color Message - Body Foreground property
   * 
   * @param val
   *          The Color Message - Body Foreground to set.
   */
  public void setColorMessageBodyFg( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.COLOR_MSG_BODY_FG, val );
  }

  /**
   * Gets the Color Message - Header Background property.
   * 
   * @return The Color Message - Header Background property.
   */
  public String getColorMessageHeaderBg()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.COLOR_MSG_HEADER_BG );
  }

  /**
   * Sets the Color Message - Header Background property
   * 
   * @param val
   *          The Color Message - Header Background to set.
   */
  public void setColorMessageHeaderBg( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.COLOR_MSG_HEADER_BG, val );
  }

  /**
   * Gets the Color Message - Header Foreground property.
   * 
   * @return The Color Message - Header Foreground property.
   */
  public String getColorMessageHeaderFg()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.COLOR_MSG_HEADER_FG );
  }

  /**
   * Sets the Color Message - Header Foreground property
   * 
   * @param val
   *          The Color Message - Header Foreground to set.
   */
  public void setColorMessageHeaderFg( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.COLOR_MSG_HEADER_FG, val );
  }

  /**
   * Gets the Color Old Message Listing Foreground property.
   * 
   * @return The Color Old Message Listing Foreground property.
   */
  public String getColorOldMessageListingFg()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.COLOR_LISTING_OLD_MESSAGE );
  }

  /**
   * Sets the Color Old Message Listing Foreground property
   * 
   * @param val
   *          The Color Old Message Listing Foreground to set.
   */
  public void setColorOldMessageListingFg( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.COLOR_LISTING_OLD_MESSAGE, val );
  }

  /**
   * Gets the Color Message - Header Foreground property.
   * 
   * @return The Color Message - Header Foreground property.
   */
  public String getColorOldMessageHeaderFg()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.COLOR_MSG_HEADER_FG );
  }

  /**
   * Sets the Color Message - Header Foreground property
   * 
   * @param val
   *          The Color Message - Header Foreground to set.
   */
  public void setColorOldMessageHeaderFg( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.COLOR_MSG_HEADER_FG, val );
  }

  /**
   * Gets the Color Message - MailTo Foreground property.
   * 
   * @return The Color Message - MailTo Foreground property.
   */
  public String getColorMessageMailToFg()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.COLOR_MSG_MAILTO_FG );
  }

  /**
   * Sets the Color Message - MailTo Foreground property
   * 
   * @param val
   *          The Color Message - MailTo Foreground to set.
   */
  public void setColorMessageMailToFg( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.COLOR_MSG_MAILTO_FG, val );
  }

  /**
   * Gets the Color Listing New Message property.
   * 
   * @return The Color Listing New Message property.
   */
  public String getColorListingNewMessage()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.COLOR_LISTING_NEW_MESSAGE );
  }

  /**
   * Sets the Color Listing New Message property
   * 
   * @param val
   *          The Color Listing New Message to set.
   */
  public void setColorListingNewMessage( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.COLOR_LISTING_NEW_MESSAGE, val );
  }

  /**
   * Gets the Color Listing Old Message property.
   * 
   * @return The Color Listing Old Message property.
   */
  public String getColorListingOldMessage()
  {
    return _bbAttributes.getSafeString( UserForumSettingsDef.COLOR_LISTING_OLD_MESSAGE );
  }

  /**
   * Sets the Color Listing Old Message property
   * 
   * @param val
   *          The Color Listing Old Message to set.
   */
  public void setColorListingOldMessage( String val )
  {
    _bbAttributes.setString( UserForumSettingsDef.COLOR_LISTING_OLD_MESSAGE, val );
  }

  /**
   * Gets the ID of the Forum of the most recently viewed message.
   * 
   * @return The ID of the forum of the most recently viewed message.
   */
  public Id getForumId()
  {
    // The forum ID and the last message ID together record the most recently viewed message. Each
    // has its own setter, and nothing here keeps the two consistent.
    return _bbAttributes.getSafeId( UserForumSettingsDef.FORUM_ID );
  }

  /**
   * Sets the Forum ID for the Most Recently Read message.
   * 
   * @param val
   *          The ID of the forum of the most recently read message.
   */
  public void setForumId( Id val )
  {
    _bbAttributes.setId( UserForumSettingsDef.FORUM_ID, val );
  }

  /**
   * Gets the ID for the most recently viewed message.
   * 
   * @return The ID for the most recently viewed message.
   */
  public Id getLastMsgId()
  {
    // This reads the LAST_MSGMAIN_ID key, whose stored key string is "LastMsgId".
    return _bbAttributes.getSafeId( UserForumSettingsDef.LAST_MSGMAIN_ID );
  }

  /**
   * Sets the ID for the most recently viewed message.
   * 
   * @param val
   *          The ID for the most recently viewed message.
   */
  public void setLastMsgId( Id val )
  {
    _bbAttributes.setId( UserForumSettingsDef.LAST_MSGMAIN_ID, val );
  }

  /**
   * Gets whether or not the user is locked out of editing the message board.
   * 
   * @return True if the user is locked out of editing the message board; otherwise, false.
   */
  public boolean getIsLockedOut()
  {
    // The lockout flag reads false unless set, so a new entry never starts locked out.
    return _bbAttributes.getSafeBoolean( UserForumSettingsDef.IS_LOCKED_OUT );
  }

  /**
   * Sets whether or not the user is locked out of editing the message board.
   * 
   * @param val
   *          True if the user is locked out of editing the message board; otherwise, false.
   */
  public void setIsLockedOut( boolean val )
  {
    _bbAttributes.setBoolean( UserForumSettingsDef.IS_LOCKED_OUT, val );
  }

  /**
   * The administrator indicator.
   * 
   * @return True if the user is an administrator; otherwise, false.
   */
  public boolean getAdminInd()
  {
    // The administrator flag is stored per settings entry and reads false unless set.
    return _bbAttributes.getSafeBoolean( UserForumSettingsDef.ADMIN_IND );
  }

  /**
   * Sets indicating whether the user is an administrator.
   * 
   * @param val
   *          The administrator indicator.
   */
  public void setAdminInd( boolean val )
  {
    _bbAttributes.setBoolean( UserForumSettingsDef.ADMIN_IND, val );
  }

  /**
   * Checks to see if the advanced navigation is indicated.
   * 
   * @return TRUE if advanced navigation is indicated; otherwise, FALSE
   */
  public boolean getAdvancedNavigationInd()
  {
    // This reads the ADVANCED_NAVIGATION_IND key, whose stored key string is
    // "AdvanceNavigationInd".
    return _bbAttributes.getSafeBoolean( UserForumSettingsDef.ADVANCED_NAVIGATION_IND );
  }

  /**
   * Sets the boolean indicating advanced navigation should be used.
   * 
   * @param val
   *          True to indicate advanced navigation; otherwise, FALSE.
   */
  public void setAdvancedNavigationInd( boolean val )
  {
    _bbAttributes.setBoolean( UserForumSettingsDef.ADVANCED_NAVIGATION_IND, val );
  }

  /**
   * Gets the custom settings indicator.
   * 
   * @return The custom settings indicator.
   */
  public boolean getCustomSettingsInd()
  {
    return _bbAttributes.getSafeBoolean( UserForumSettingsDef.CUSTOM_SETTINGS_IND );
  }

  /**
   * Sets the custom settings indicator
   * 
   * @param val
   *          The custom settings indicator
   */
  public void setCustomSettingsInd( boolean val )
  {
    _bbAttributes.setBoolean( UserForumSettingsDef.CUSTOM_SETTINGS_IND, val );
  }

  /**
   * Gets the extra options indicator
   * 
   * @return The extra options indicator
   */
  public boolean getExtraOptionsInd()
  {
    return _bbAttributes.getSafeBoolean( UserForumSettingsDef.EXT_OPTIONS_IND );
  }

  /**
   * Sets the extra options indicator
   * 
   * @param val
   *          The extra options indicator
   */
  public void setExtraOptionsInd( boolean val )
  {
    _bbAttributes.setBoolean( UserForumSettingsDef.EXT_OPTIONS_IND, val );
  }

  /**
   * This is initialised when the class is initialised, before any instance exists, so getDataType
   * never sees it unset.
   */
  public static final DataType DATA_TYPE = new DataType(
      UserForumSettings.class );

}
