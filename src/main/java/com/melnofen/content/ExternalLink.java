package com.melnofen.content;

import com.melnofen.exceptions.ValidationException;

/**
 * This class represents an external link resource in a Blackboard course.
 */
public class ExternalLink extends CourseResource
{
    /**
     * These flags belong only to links. The folder flag comes from overriding getIsFolder.
     */
    boolean _bIsFromCartridge = false;
	boolean _bShouldLaunchInNewWindow = false;
    boolean _bIsTracked = false;

    /**
     * The URL defaults to null, not an empty string, so URL gets a null value until it is set.
     */
    String _strUrl = null;

    protected void validate() throws ValidationException {

        ValidationException ve = new ValidationException();

        if(ve.getWarnings().size() > 0 )
        {
            throw ve;
        }
    }

	/**
	 * Provides read access to the user description of the external link to this object.
	 * @return The external link user title/description.
	 */
	public String getDescription()
	{
		// Description is the inherited body field, shared with getBody and setBody.
		return _body;
	}

	/**
	 * Provides write access to the user description of the external link to this object.
	 * @param strDescription The external link user title/description.
	 */
	public void setDescription( String strDescription )
	{
		_body = strDescription;
    }

    /**
     * Provides read access to the cartridge origin flag.
     * @return Flag indicating whether or not this object originated in a cartridge.
     */
    public boolean getIsFromCartridge()
    {
        return _bIsFromCartridge;
    }

    /**
     * Provides write access to the cartridge origin flag.
     *
     * @param bIsFromCartridge Flag indicating whether or not this item originated in a cartridge.
     */
    protected void setIsFromCartridge( boolean bIsFromCartridge )
    {
        // The setter is protected, so outside this package only subclasses can mark a link as
        // coming from a cartridge.
        _bIsFromCartridge = bIsFromCartridge;
    }

    /**
     * Provides read access to the launch in new window flag.
     * @return Should we launch this item in a new browser window?
     */
    public boolean getShouldLaunchInNewWindow()
    {
        return _bShouldLaunchInNewWindow;
    }

    /**
     * Provides write access to the launch in new window flag.
     * @param bShouldLaunchInNewWindow Flag indicating whether or not this item should launch in a new window.
     */
    public void setShouldLaunchInNewWindow( boolean bShouldLaunchInNewWindow )
    {
        _bShouldLaunchInNewWindow = bShouldLaunchInNewWindow;
    }

    /**
     * Provides read access to the tracking flag.
     * @return Is this item tracked?
     */
    public boolean getIsTracked()
    {
        return _bIsTracked;
    }

    /**
     * Provides write access to the tracking flag.
     * @param bIsTracked Flag indicating whether or not this item is tracked.
     */
    public void setIsTracked( boolean bIsTracked )
    {
        _bIsTracked = bIsTracked;
    }

    /**
     * Provides read access to the link URI.
     * @return The URI to which this link should point.
     */
    public String getUrl()
    {
        return _strUrl;
    }

     /**
      * Provides write access to the link URI.
      * @param strUrl The URI to which this link should point.
      */
    public void setUrl( String strUrl )
    {
        _strUrl = strUrl;
    }
}
