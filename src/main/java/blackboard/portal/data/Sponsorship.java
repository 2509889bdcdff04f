package blackboard.portal.data;

import blackboard.base.BbEnum;
import blackboard.base.GenericFieldFilter;
import blackboard.base.ListFilter;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.filesystem.FileSystemService;

/**
 * This is a Sponsorship
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Sponsorship extends BbObject
{

  // Class objects cached after their first lookup through lookupClass. The check and the
  // assignment are not synchronized, so concurrent first calls may each run the lookup.
  static Class sponsorshipClass;  
  static Class fileSystemServiceClass;
  static Class sponsorshipTypeClass;
  
  public static final DataType DATA_TYPE = new DataType(Sponsorship.sponsorshipClass == null ? (Sponsorship.sponsorshipClass = Sponsorship.lookupClass("blackboard.portal.data.Sponsorship")) : Sponsorship.sponsorshipClass);

  /**
   * Create an empty Sponsorship object
   */
  public Sponsorship()
  {
    // A new sponsorship starts as Type.DEFAULT, which is NONE. All other attributes start as null,
    // not UNSET_ID or 0, so the int getters read an unset value through getSafeInteger.
    _bbAttributes.setBbEnum("SponsorshipType", Type.DEFAULT);
    _bbAttributes.setId("TabId", null);
    _bbAttributes.setString("Area", null);
    _bbAttributes.setString("Href", null);
    _bbAttributes.setString("ImageSrc", null);
    _bbAttributes.setString("Text", null);
    _bbAttributes.setString("ScreenShot", null);
    _bbAttributes.setInteger("Position", null);
    _bbAttributes.setInteger("ImageWidth", null);
    _bbAttributes.setInteger("ImageHeight", null);
  }


  /** 
   * Gets the area associated with with this Sponsorship
   *
   * @return the area
   */
  public String getArea()
  {
    return _bbAttributes.getSafeString("Area");
  }

  /**
   * Sets the area associated with with this Sponsorship
   *
   * 
   * @param area The new area value
   */
  public void setArea(String area)
  {
    _bbAttributes.setString("Area", area);
  }

  /**
   * Gets the href link of this Sponsorship
   *
   * @return link
   */
  public String getHref()
  {
    return _bbAttributes.getSafeString("Href");
  }

  /**
   * Sets the href link of this Sponsorship
   *
   * 
   * @param href The new href value
   */
  public void setHref(String href)
  {
    _bbAttributes.setString("Href", href);
  }

  /**
   * Gets the imageSrc url of this image
   *
   * @return imageSrc
   */
  public String getImageSrc()
  {
    return _bbAttributes.getSafeString("ImageSrc");
  }

  /**
   * Sets the imageSrc url of this image
   *
   * 
   * @param imageSrc The new imageSrc value
   */
  public void setImageSrc(String imageSrc)
  {
    _bbAttributes.setString("ImageSrc", imageSrc);
  }

  /**
   * Gets the link text
   *
   * @return text
   */
  public String getText()
  {
    return _bbAttributes.getSafeString("Text");
  }

  /**
   * Sets the link text
   *
   * 
   * @param text The new text value
   */
  public void setText(String text)
  {
    _bbAttributes.setString("Text", text);
  }

  /**
   * Get the screen shot url
   *
   * @return screenShot
   */
  public String getScreenShot()
  {
    return _bbAttributes.getSafeString("ScreenShot");
  }

  /**
   * Set the screen shot url
   *
   * 
   * @param screenShot The new screenShot value
   */
  public void setScreenShot(String screenShot)
  {
    _bbAttributes.setString("ScreenShot", screenShot);
  }

  /**
   * Get the id of the tab for which the sponsorship is valid.
   * 
   *
   * @return tab id
   */
  public Id getTabId()
  {
    return _bbAttributes.getSafeId("TabId");
  }

  /**
   * Set the tab id
   *
   * 
   * @param tabId The new tabId value
   */
  public void setTabId(Id tabId)
  {
    _bbAttributes.setId("TabId", tabId);
  }

  /**
   * Get the position of this Sponsorship within its tab
   * area
   *
   * @return position
   */
  public int getPosition()
  {
    return _bbAttributes.getSafeInteger("Position");
  }

  /**
   * Set the position of this Sponsorship
   * within its tab area
   *
   * 
   * @param position The new position value
   */
  public void setPosition(int position)
  {
    _bbAttributes.setInteger("Position", position);
  }

  /**
   * Gets the width of the Sponsorship image
   *
   * @return width in pixels
   */
  public int getImageWidth()
  {
    return _bbAttributes.getSafeInteger("ImageWidth");
  }

  /**
   * Sets the width of the Sponsorship image
   *
   * 
   * @param imageWidth The new imageWidth value
   */
  public void setImageWidth(int imageWidth)
  {
    _bbAttributes.setInteger("ImageWidth", imageWidth);
  }

  /**
   * Gets the height in pixels of this Sponsorship
   *
   * @return height the height in pixels
   */
  public int getImageHeight()
  {
    return _bbAttributes.getSafeInteger("ImageHeight");
  }

  /**
   * Sets the height of the Sponsorship image
   *
   * 
   * @param imageHeight The new imageHeight value
   */
  public void setImageHeight(int imageHeight)
  {
    _bbAttributes.setInteger("ImageHeight", imageHeight);
  }

  /**
   * Get the sponsorship type
   *
   * @return the type
   */
  public Type getSponsorshipType()
  {
    return(Type)_bbAttributes.getBbEnum("SponsorshipType");
  }

  /**
   * Set the sponsorship type
   *
   * 
   * @param eVal the new type
   */
  public void setSponsorshipType(Type eVal)
  {
    _bbAttributes.setBbEnum("SponsorshipType", eVal);
  }

  @Override
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /** 
   * Gets the html for this sponsorship.
   * This html includes the html for the link, image and link text
   * 
   * @return the html
   * @throws FileSystemException
   */
  public String getHtmlForSponsorship() throws FileSystemException
  {
    String html = "";
    // Only IMAGE and TEXT produce markup. NONE, the default, returns the empty string set above.
    if (getSponsorshipType() == Type.IMAGE)
    {
      // The service is located through the service manager on each call, and its interface class
      // is cached on first use.
      FileSystemService fileSysService = (FileSystemService)BbServiceManager.safeLookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = Sponsorship.lookupClass("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass);
      // The sponsor directory is keyed by this sponsorship's own id, so the object should already
      // have an id before it renders.
      String sponsorBaseUrl = fileSysService.getWebSponsorsDirectory(getId());
      String imgSrc = getImageSrc();
      // relative image paths are resolved against the sponsor directory
      if (!imgSrc.startsWith("/"))
      {
        imgSrc = sponsorBaseUrl + imgSrc;
      }
      // Values are concatenated as stored. With height 60 and width 120 the tag is <img src="..."
      // height="60" width="120"  border=0>, with two spaces before border.
      html = "<img src=\""+imgSrc+"\" ";
      html += "height=\""+getImageHeight()+"\" ";
      html += "width=\""+getImageWidth()+"\" ";
      html += " border=0>";
      
      String href = getHref();
      // An empty href leaves a bare image. Otherwise the image is wrapped in a link that opens in
      // the top-level frame.
      if (!href.equals(""))
      {
      html = "<a href=\""+ href +"\" target=_top>" + html + "</a>";
      }
      
    }
    
    
    else if (getSponsorshipType() == Type.TEXT)
    {
      // For TEXT the stored text is returned as the whole HTML, with no link or image.
      html = getText();
    }
    return html;
  }

  /**
   * <p>Creates a filter that will include <code>Sponsorship</code> objects for
   * which the sponsorship type does not equal NONE.</p>
   * @return The filter object.
   */
  public static final ListFilter createNotNoneFilter()
  {
    // Calls getSponsorshipType on each element and keeps those not equal to NONE, so both TEXT and
    // IMAGE sponsorships pass.
    return new GenericFieldFilter("getSponsorshipType", Sponsorship.sponsorshipClass == null ? (Sponsorship.sponsorshipClass = Sponsorship.lookupClass("blackboard.portal.data.Sponsorship")) : Sponsorship.sponsorshipClass, Type.NONE, GenericFieldFilter.Comparison.NOT_EQUALS);
  }

  /**
   * An internal class that represents the enum Sponsorship Types
   * 
   *
   */
  public static final class Type extends BbEnum
  {
    /**
     * No sponsor
     */
    public static final Type NONE = new Type("NONE");
    /**
     * No Image, just text
     */
    public static final Type TEXT = new Type("TEXT");
    /**
     * An Image / link
     */
    public static final Type IMAGE = new Type("IMAGE");
    
    /**
     * Default
     */
    public static final Type DEFAULT = (Type)defineDefault(NONE);


    private Type(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static Type[] getValues()
    {
      // The Type class is resolved lazily into the cache field on the outer class.
      return(Type[])BbEnum.getValues(Sponsorship.sponsorshipTypeClass == null ? (Sponsorship.sponsorshipTypeClass = Sponsorship.lookupClass("blackboard.portal.data.Sponsorship$Type")) : Sponsorship.sponsorshipTypeClass);
    }

    public static Type fromExternalString(String externalString) throws IllegalArgumentException
    {
      return(Type)BbEnum.fromExternalString(externalString, Sponsorship.sponsorshipTypeClass == null ? (Sponsorship.sponsorshipTypeClass = Sponsorship.lookupClass("blackboard.portal.data.Sponsorship$Type")) : Sponsorship.sponsorshipTypeClass);
    }
  }

  // Turns the checked ClassNotFoundException into NoClassDefFoundError so field initializers and
  // callers need no throws clause.
  static Class lookupClass(String className)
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
}
