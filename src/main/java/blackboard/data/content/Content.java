/*
 * Content stores a course content item's settings as named attributes in the inherited
 * _bbAttributes map, keyed by the ContentDef constants, and its typed getters and setters only
 * read and write those keys. The constructor seeds each key with a default, and subclasses such as
 * ContentFileRef then overwrite some of them. Next to the attributes it keeps two in-memory lists:
 * the attached ContentFile objects, and the ids of files taken out of that list so that removals
 * can be seen later. traverseContent walks a tree of items depth-first, descending into Folder
 * children. validate gathers every length and date-order problem into one ValidationException.
 */
package blackboard.data.content;

import blackboard.base.BbEnum;
import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.data.Available;
import blackboard.data.BbObject;
import blackboard.data.Positionable;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.content.impl.ContentUnmarshallingPostProcessing;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.LocalizationUtil;

import java.util.Calendar;

public class Content extends BbObject implements Available, Positionable
{
  /**
   * Returned by getDataType; subclasses declare their own DATA_TYPE and override getDataType, so
   * callers must go through the method rather than this field to learn the real type.
   */
  public static DataType DATA_TYPE = new DataType(Content.class);

  /**
   * Bundle name that getTitle uses to localize the stored title.
   */
  public static final String RESOURCE_BUNDLE = "design_template_item";

  // For child files classes.
  private BbList _contentFiles = null;

  // Keep track of files that have been removed.
  private BbList _removedFiles = null;

  /**
   * An enumeration of the Content.RenderType.
   */
  public static final class RenderType extends BbEnum
  {
    /**
     * The constructor is private, so the constants declared below are the only RenderType values.
     */
    private RenderType(String s)
    {
      super(s);
    }

    public static RenderType[] getValues()
    {
      return (RenderType[]) BbEnum.getValues(RenderType.class);
    }

    /**
     * Maps an external string such as "FILE" back to its constant; it is declared to throw
     * IllegalArgumentException.
     */
    public static RenderType fromExternalString(String s)
      throws IllegalArgumentException
    {
      return (RenderType) BbEnum.fromExternalString(s, RenderType.class);
    }

    /**
     * Each constant's string is its external form; REGULAR is written and read as "REG".
     */
    public static final RenderType REGULAR = new RenderType("REG");
    public static final RenderType FILE = new RenderType("FILE");
    public static final RenderType LINK = new RenderType("LINK");
    public static final RenderType URL = new RenderType("URL");
    /**
     * DEFAULT aliases REGULAR rather than adding a value; it must stay below REGULAR, because
     * static fields initialize in order and REGULAR would otherwise still be null here.
     */
    public final static RenderType DEFAULT = (RenderType) defineDefault(REGULAR);
  }

  public Content()
  {
    super();

    // Generic document handler; ContentFileRef replaces it with the file handler after this
    // constructor runs.
    _bbAttributes.setString(ContentDef.CONTENT_HANDLER, "resource/x-bb-document");
    _bbAttributes.setBbEnum(ContentDef.RENDER_TYPE, RenderType.REGULAR);
    // Position stays -1 until setPosition assigns a real slot.
    _bbAttributes.setInteger(ContentDef.POSITION, -1);
    _bbAttributes.setString(ContentDef.TITLE_COLOR, "000000");
    // MAIN_DATA and TEXT_FORMAT are the two halves that getBody joins into one FormattedText.
    _bbAttributes.setString(ContentDef.MAIN_DATA, null);
    _bbAttributes.setBbEnum(ContentDef.TEXT_FORMAT,
      FormattedText.Type.DEFAULT);
    _bbAttributes.setString(ContentDef.OFFLINE_NAME, null);
    _bbAttributes.setString(ContentDef.OFFLINE_PATH, null);
    _bbAttributes.setCalendar(ContentDef.START_DATE, null);
    _bbAttributes.setId(ContentDef.COURSE_ID, Id.UNSET_ID);
    _bbAttributes.setCalendar(ContentDef.END_DATE, null);
    _bbAttributes.setBoolean(ContentDef.IS_LESSON, false);
    _bbAttributes.setBoolean(ContentDef.IS_SEQUENTIAL, false);
    _bbAttributes.setBoolean(ContentDef.LAUNCH_IN_NEW_WINDOW, false);
    _bbAttributes.setBoolean(ContentDef.IS_TRACKED, false);
    _bbAttributes.setBoolean(ContentDef.IS_FOLDER, false);
    _bbAttributes.setBoolean(ContentDef.IS_DESCRIBED, false);
    _bbAttributes.setBoolean(ContentDef.IS_FROM_CARTRIDGE, false);
    // Availability is the only flag here that starts true; a new item is available unless it is
    // turned off.
    _bbAttributes.setBoolean(ContentDef.IS_AVAILABLE, true);
    _bbAttributes.setBoolean(ContentDef.IS_REVIEWABLE, false);
    _bbAttributes.setString(ContentDef.URL, null);

    // Default allow guests and observers to true
    _bbAttributes.setBoolean(ContentDef.ALLOW_GUESTS, true);
    _bbAttributes.setBoolean(ContentDef.ALLOW_OBSERVERS, true);

    _bbAttributes.setString(ContentDef.TITLE, null);
    _bbAttributes.setId(ContentDef.PARENT_ID, Id.UNSET_ID);
    // Stamps the data version with ContentUnmarshallingPostProcessing.EXPECTED_VERSION; this class
    // offers no getter or setter for it.
    _bbAttributes.setInteger(ContentDef.DATA_VERSION, ContentUnmarshallingPostProcessing.EXPECTED_VERSION);
    _bbAttributes.setBbObject(ContentDef.STATUS, null);
    _bbAttributes.setBbObject(ContentDef.METADATA);

    // Each instance gets its own empty lists, so file changes on one item never show up on
    // another.
    _contentFiles = new BbList();
    _removedFiles = new BbList();
  }

  /**
   * Gets the course id.
   * @return course id
   */
  public Id getCourseId()
  {
    return _bbAttributes.getId(ContentDef.COURSE_ID);
  }

  /**
   * Sets the course id.
   * @param iCourseId
   */
  public void setCourseId(Id iCourseId)
  {
    _bbAttributes.setId(ContentDef.COURSE_ID, iCourseId);
  }

  /**
   * Gets the parent id.
   * @return parent id
   */
  public Id getParentId()
  {
    return _bbAttributes.getSafeId(ContentDef.PARENT_ID);
  }

  /**
   * Sets the parent id.
   * @param iParentId
   */
  public void setParentId(Id iParentId)
  {
    _bbAttributes.setId(ContentDef.PARENT_ID, iParentId);
  }

  public String getPersistentTitle()
  {
    // Returns the raw stored title, which getTitle then uses as a lookup key.
    return _bbAttributes.getSafeString(ContentDef.TITLE);
  }

  /**
   * Returns the localized title.
   * @return display title
   */
  public String getTitle()
  {
    // The stored title is passed to the design_template_item bundle through LocalizationUtil, so
    // the displayed text can differ from getPersistentTitle; validate checks the length of this
    // localized string.
    return LocalizationUtil.getBundleString(Content.RESOURCE_BUNDLE, getPersistentTitle());
  }

  /**
   * Sets the title.
   * @param strTitle
   */
  public void setTitle(String strTitle)
  {
    _bbAttributes.setString(ContentDef.TITLE, strTitle);
  }

  /**
   * Returns the formatted text of the body.
   * @return formatted text of the body
   */
  public FormattedText getBody()
  {
    // A new FormattedText is built on each call from the stored text and format, so edits to the
    // returned object are not kept unless they are passed back through setBody.
    return new FormattedText(_bbAttributes.getSafeString(ContentDef.MAIN_DATA),
                     (FormattedText.Type) _bbAttributes.getBbEnum(ContentDef.TEXT_FORMAT));
  }

  /**
   * Sets the formatted body.
   */
  public void setBody(FormattedText body)
  {
    // Text and format are stored as two separate attributes; a null body throws
    // NullPointerException here before either attribute changes.
    _bbAttributes.setString(ContentDef.MAIN_DATA, body.getText());
    _bbAttributes.setBbEnum(ContentDef.TEXT_FORMAT, body.getType());
  }

  /**
   * Gets the title color.
   * @return title color
   */
  public String getTitleColor()
  {
    return _bbAttributes.getSafeString(ContentDef.TITLE_COLOR);
  }

  /**
   * Sets the title color.
   * @param strTitleColor
   */
  public void setTitleColor(String strTitleColor)
  {
    _bbAttributes.setString(ContentDef.TITLE_COLOR, strTitleColor);
  }

  public boolean getIsAvailable()
  {
    return _bbAttributes.getSafeBoolean(ContentDef.IS_AVAILABLE);
  }

  public void setIsAvailable(boolean bIsAvailable)
  {
    _bbAttributes.setBoolean(ContentDef.IS_AVAILABLE, bIsAvailable);
  }

  public boolean getIsFromCartridge()
  {
    return _bbAttributes.getSafeBoolean(ContentDef.IS_FROM_CARTRIDGE);
  }

  public void setIsFromCartridge(boolean bIsFromCartridge)
  {
    _bbAttributes.setBoolean(ContentDef.IS_FROM_CARTRIDGE, bIsFromCartridge);
  }

  public boolean getIsTracked()
  {
    return _bbAttributes.getSafeBoolean(ContentDef.IS_TRACKED);
  }

  public void setIsTracked(boolean bIsTracked)
  {
    _bbAttributes.setBoolean(ContentDef.IS_TRACKED, bIsTracked);
  }

  public boolean getIsReviewable()
  {
    return _bbAttributes.getSafeBoolean(ContentDef.IS_REVIEWABLE);
  }

  public void setIsReviewable(boolean bIsReviewable)
  {
    _bbAttributes.setBoolean(ContentDef.IS_REVIEWABLE, bIsReviewable);
  }

  public boolean getIsDescribed()
  {
    return _bbAttributes.getSafeBoolean(ContentDef.IS_DESCRIBED);
  }

  public void setIsDescribed(boolean bIsDescribed)
  {
    _bbAttributes.setBoolean(ContentDef.IS_DESCRIBED, bIsDescribed);
  }

  public String getOfflineName()
  {
    return _bbAttributes.getSafeString(ContentDef.OFFLINE_NAME);
  }

  public void setOfflineName(String strOfflineName)
  {
    _bbAttributes.setString(ContentDef.OFFLINE_NAME, strOfflineName);
  }

  public String getOfflinePath()
  {
    return _bbAttributes.getSafeString(ContentDef.OFFLINE_PATH);
  }

  public void setOfflinePath(String strOfflinePath)
  {
    _bbAttributes.setString(ContentDef.OFFLINE_PATH, strOfflinePath);
  }

  public int getPosition()
  {
    return _bbAttributes.getSafeInteger(ContentDef.POSITION);
  }

  public void setPosition(int nPos)
  {
    _bbAttributes.setInteger(ContentDef.POSITION, nPos);
  }

  public boolean getIsFolder()
  {
    return _bbAttributes.getSafeBoolean(ContentDef.IS_FOLDER);
  }

  public void setIsFolder(boolean isFolder)
  {
    _bbAttributes.setBoolean(ContentDef.IS_FOLDER, isFolder);
  }

  public boolean getIsLesson()
  {
    return _bbAttributes.getSafeBoolean(ContentDef.IS_LESSON);
  }

  public void setIsLesson(boolean isLesson)
  {
    _bbAttributes.setBoolean(ContentDef.IS_LESSON, isLesson);
  }

  public boolean getIsSequential()
  {
    return _bbAttributes.getSafeBoolean(ContentDef.IS_SEQUENTIAL);
  }

  public void setIsSequential(boolean sequential)
  {
    _bbAttributes.setBoolean(ContentDef.IS_SEQUENTIAL, sequential);
  }

  public boolean getLaunchInNewWindow()
  {
    return _bbAttributes.getSafeBoolean(ContentDef.LAUNCH_IN_NEW_WINDOW);
  }

  public void setLaunchInNewWindow(boolean newWindow)
  {
    _bbAttributes.setBoolean(ContentDef.LAUNCH_IN_NEW_WINDOW, newWindow);
  }

  /**
   * Returns the URL.
   * @return url
   */
  public String getUrl()
  {
    return _bbAttributes.getSafeString(ContentDef.URL);
  }

  /**
   * Sets the URL.
   * @param strUrl
   */
  public void setUrl(String strUrl)
  {
    _bbAttributes.setString(ContentDef.URL, strUrl);
  }

  public boolean getAllowGuests()
  {
    return _bbAttributes.getSafeBoolean(ContentDef.ALLOW_GUESTS);
  }

  public void setAllowGuests(boolean bAllowGuests)
  {
    _bbAttributes.setBoolean(ContentDef.ALLOW_GUESTS, bAllowGuests);
  }

  public boolean getAllowObservers()
  {
    return _bbAttributes.getSafeBoolean(ContentDef.ALLOW_OBSERVERS);
  }

  public void setAllowObservers(boolean bAllowObservers)
  {
    _bbAttributes.setBoolean(ContentDef.ALLOW_OBSERVERS, bAllowObservers);
  }

  /**
   * Gets the start date of the content item.
   * @return start date
   */
  public Calendar getStartDate()
  {
    return _bbAttributes.getCalendar(ContentDef.START_DATE);
  }

  /**
   * Sets start date of the content item.
   * @param cal
   */
  public void setStartDate(Calendar cal)
  {
    _bbAttributes.setCalendar(ContentDef.START_DATE, cal);
  }

  /**
   * Gets the end date of the content item.
   * @return end date
   */
  public Calendar getEndDate()
  {
    return _bbAttributes.getCalendar(ContentDef.END_DATE);
  }

  /**
   * Sets end date of the content item.
   * @param cal
   */
  public void setEndDate(Calendar cal)
  {
    _bbAttributes.setCalendar(ContentDef.END_DATE, cal);
  }

  /**
   * Returns the render type.
   * @return render type
   */
  public Content.RenderType getRenderType()
  {
    return ((Content.RenderType) _bbAttributes.getBbEnum(ContentDef.RENDER_TYPE));
  }

  /**
   * Sets the render type.
   * @param eRenderType
   */
  public void setRenderType(Content.RenderType eRenderType)
  {
    _bbAttributes.setBbEnum(ContentDef.RENDER_TYPE, eRenderType);
  }

  public String getContentHandler()
  {
    return _bbAttributes.getSafeString(ContentDef.CONTENT_HANDLER);
  }

  /**
   * Sets the content handler.
   * @param handler
   */
  public void setContentHandler(String handler)
  {
    _bbAttributes.setString(ContentDef.CONTENT_HANDLER, handler);
  }

  public ContentStatus getContentStatus()
  {
    // STATUS is seeded as null and this class has no setter, so the result is null unless
    // something else stores a status.
    return ((ContentStatus) _bbAttributes.getBbObject(ContentDef.STATUS));
  }

  /**
   * Adds a child file to the content item.
   * @param cf
   */
  public void addContentFile(ContentFile cf)
  {
    // The file takes this item's id as it is at the time of the call. There is no duplicate check,
    // so adding the same file twice lists it twice.
    cf.setContentId(getId());
    _contentFiles.add(cf);
  }

  /**
   * Gets the list of removed files.
   * @return removed files
   */
  public BbList getRemovedFiles()
  {
    // Returns the live list of removed ids, not a copy.
    return _removedFiles;
  }

  /**
   * Removes a child file from the content item.
   * @param cf
   */
  public void removeContentFile(ContentFile cf)
  {
    // Matching is by id alone, so a different ContentFile object with the same id removes the
    // listed one.
    removeContentFile(cf.getId());
  }

  /**
   * Removes a child file from the content item.
   * @param id
   */
  public void removeContentFile(Id id)
  {
    ContentFile file = null;
    // Linear search that removes only the first match; if no file has this id, neither list
    // changes.
    for (int i = 0; i < _contentFiles.size(); i++)
    {
      file = (ContentFile) _contentFiles.get(i);
      if (file.getId().equals(id))
      {
        // The loop breaks right after remove(i), so the index shift caused by the removal is never
        // read.
        _contentFiles.remove(i);
        // The id passed in is what gets recorded, so getRemovedFiles shows which ids left the
        // list.
        _removedFiles.add(id);
        break;
      }
    }
  }

  /**
   * Return a list of child files associated with the item.
   * @return child files
   */
  public BbList getContentFiles()
  {
    // Live list: adding to it directly skips the content id stamping that addContentFile performs.
    return _contentFiles;
  }

  /**
   * Traverses the content tree from the given source content item using the
   * provided visitor.
   * @param visitor
   *            The visitor to use
   * @param item
   *            The starting item
   */
  public static final void traverseContent(ContentVisitor visitor, Content item)
  {
    // visitContent is called before any children and leaveContent after all of them. For folder F
    // with children A and B the order is: visit F, visit A, leave A, visit B, leave B, leave F.
    visitor.visitContent(item);

    if (item instanceof Folder)
    {
      BbList children = ((Folder) item).getChildren();
      // Only Folder instances are descended into, and the recursion depth equals the depth of the
      // tree.
      for (int i = 0, len = children.size(); i < len; i++)
        traverseContent(visitor, (Content) children.get(i));
    }

    visitor.leaveContent(item);
  }

  /**
   * Prints out the tree beginning at the current item.
   */
  public final void printTree()
  {
    // Walks this item's subtree with a DebugContentVisitor.
    traverseContent(new DebugContentVisitor(), this);
  }

  /**
   * Returns the data type.
   * @return data type
   */
  public DataType getDataType()
  {
    return Content.DATA_TYPE;
  }

  private BbResourceBundle getDataValidationBundle()
  {
    // Looks up the data_validation bundle on every call; validate calls it twice for each warning
    // it adds.
    return BbServiceManager.getBundleManager().getBundle("data_validation");
  }

  /**
   * Validates the content of the bb object.
   * @exception ValidationException
   */
  public void validate() throws ValidationException
  {
    // Warnings are collected here rather than thrown one at a time, so a single call reports every
    // problem.
    ValidationException ve = new ValidationException();

    // Limits are 255 characters for the title, offline path and offline name, 1024 for the URL, 65
    // for the handler and 10 for the title color. A 300-character title adds the maxlength warning
    // with the title.length detail.
    if ((getTitle() != null) && (getTitle().length() > 255))
    {
      ve.addWarning(new ValidationWarning(
        getDataValidationBundle().getString("maxlength"),
        getDataValidationBundle().getString("title.length")));
    }
    if ((getOfflinePath() != null) && (getOfflinePath().length() > 255))
    {
      ve.addWarning(new ValidationWarning(
        getDataValidationBundle().getString("maxlength"),
        getDataValidationBundle().getString("offlinepath.length")));
    }
    if ((getOfflineName() != null) && (getOfflineName().length() > 255))
    {
      ve.addWarning(new ValidationWarning(
        getDataValidationBundle().getString("maxlength"),
        getDataValidationBundle().getString("offlinename.length")));
    }
    if ((getUrl() != null) && (getUrl().length() > 1024))
    {
      ve.addWarning(new ValidationWarning(
        getDataValidationBundle().getString("maxlength"),
        getDataValidationBundle().getString("url.length")));
    }
    if ((getContentHandler() != null) && (getContentHandler().length() > 65))
    {
      ve.addWarning(new ValidationWarning(
        getDataValidationBundle().getString("maxlength"),
        getDataValidationBundle().getString("contenthandler.length")));
    }

    // Validate dates, start before end
    Calendar calStartDate = _bbAttributes.getCalendar("StartDate");
    // The keys are the literals "StartDate" and "EndDate", which match the ContentDef.START_DATE
    // and END_DATE values; renaming those constants would not change these lookups.
    Calendar calEndDate = _bbAttributes.getCalendar("EndDate");

    // The check runs only when both dates are set. Because after is strict, a start equal to the
    // end passes.
    if ((calStartDate != null) &&
        (calEndDate != null) &&
        (calStartDate.after(calEndDate)))
    {
      ve.addWarning(new ValidationWarning(
        getDataValidationBundle().getString("invalid.dates"),
        getDataValidationBundle().getString("dates.order")));
    }

    if ((getTitleColor() != null) && (getTitleColor().length() > 10))
    {
      ve.addWarning(new ValidationWarning(
        getDataValidationBundle().getString("maxlength"),
        getDataValidationBundle().getString("titlecolor.length")));
    }

    // Throws only when at least one warning was added; otherwise validate returns normally.
    if (ve.getWarnings().size() > 0)
      throw ve;
  }

}
