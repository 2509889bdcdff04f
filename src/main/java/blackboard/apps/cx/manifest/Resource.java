package blackboard.apps.cx.manifest;

import blackboard.util.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Resource class represents a Content Package Resource. It has a unique
 * identifier, a title, type, base url and files. The type specifies the type of
 * the resource (resource/x-bb-document, resource/x-bb-staffinfo, ... etc).
 * A Resource also has Dependencies, which reference other Resources by
 * identifier.
 */

public class Resource
{

  private String _strId = null;
  private String _strTitle = null;
  private String _strBaseUrl = null;
  private String _strDataFile = null;

  // Resource type.
  private int _nType = X_BB_INVALID;

  private Manifest _manifest = null;
  private DataFile _dataFile = null;

  // Resource files.
  private List _listFiles = new ArrayList();

  // Dependencies of this resource.
  private List _listDepends = new ArrayList();

  /**
   * Type constants are 1-based positions in _aStringTypes; for example, X_BB_QUIZ = 6 maps to
   * _aStringTypes[5], "assessment/x-bb-quiz". A new type must be appended to both lists at the
   * same position, and X_BB_MAX moved to it.
   */
  public static final int X_BB_MIN = 1;

  public static final int X_BB_DOCUMENT = 1;
  public static final int X_BB_STAFFINFO = 2;
  public static final int X_BB_ANNOUNCEMENT = 3;
  public static final int X_BB_TASK = 4;
  public static final int X_BB_EVENT = 5;
  public static final int X_BB_QUIZ = 6;
  public static final int X_BB_POOL = 7;
  public static final int X_BB_SURVEY = 8;
  public static final int X_BB_COURSESETTING = 9;
  public static final int X_BB_USER = 10;
  public static final int X_BB_GROUP = 11;
  public static final int X_BB_DISCUSSIONBOARD = 12;
  public static final int X_BB_CALENDAR = 13;
  public static final int X_BB_TRACKINGINFO = 14;
  public static final int X_BB_EXTERNALLINK = 15;
  public static final int X_BB_COURSEMEMBERSHIP = 16;
  public static final int X_BB_GROUPMEMBERSHIP = 17;
  public static final int X_BB_COURSETOC = 18;
  public static final int X_BB_LINK = 19;
  public static final int X_BB_QTI_POOL = 20;
  public static final int X_BB_QTI_TEST = 21;
  public static final int X_BB_QTI_SURVEY = 22;
  public static final int X_BB_GRADEBOOK = 23;
  public static final int X_BB_COURSEASSESSMENT = 24;
  public static final int X_BB_GROUPUPLOAD = 25;
  public static final int X_BB_COLLABSESSION = 26;
  public static final int X_BB_COURSEAPPSETTING = 27;
  public static final int X_BB_COURSENAVSETTING = 28;
  public static final int X_BB_COURSEUPLOAD = 29;
  public static final int X_BB_ATTEMPTFILES = 30;
  public static final int X_BB_CONFERENCE = 31;
  public static final int X_BB_TASKPROGRESS = 32;
  public static final int X_BB_QTI_ATTEMPT = 33;
  public static final int X_BB_TRACKINGEVENT = 34;
  public static final int X_BB_REVIEW_STATUS = 35;
  public static final int X_BB_AVAILABILITY_RULE = 36;
  public static final int X_BB_CATEGORY = 37;
  public static final int X_BB_ITEMCATEGORY = 38;
  public static final int X_BB_COURSEASSESSMENTCREATIONSETTINGS = 39;
  public static final int X_BB_USERFORUMSETTINGS = 40;
  public static final int X_BB_CONTENTHANDLER = 41;

  public static final int X_BB_MAX = X_BB_CONTENTHANDLER;


  /**
   * Stands for null, unknown or out-of-range types. STR_X_BB_INVALID is not in _aStringTypes, so a
   * written "invalid" reads back as X_BB_INVALID.
   */
  public static final int X_BB_INVALID = -1;
  public static final String STR_X_BB_INVALID = "invalid";

  protected static final String []_aStringTypes = {
    "resource/x-bb-document",
    "resource/x-bb-staffinfo",
    "resource/x-bb-announcement",
    "resource/x-bb-task",
    "resource/x-bb-event",
    "assessment/x-bb-quiz",
    "assessment/x-bb-pool",
    "assessment/x-bb-survey",
    "course/x-bb-coursesetting",
    "course/x-bb-user",
    "course/x-bb-group",
    "resource/x-bb-discussionboard",
    "resource/x-bb-calendar",
    "course/x-bb-trackinginfo",
    "resource/x-bb-externallink",
    "membership/x-bb-coursemembership",
    "membership/x-bb-groupmembership",
    "course/x-bb-coursetoc",
    "resource/x-bb-link",
    "assessment/x-bb-qti-pool",
    "assessment/x-bb-qti-test",
    "assessment/x-bb-qti-survey",
    "course/x-bb-gradebook",
    "course/x-bb-courseassessment",
    "course/x-bb-groupupload",
    "course/x-bb-collabsession",
    "course/x-bb-courseappsetting",
    "course/x-bb-coursenavsetting",
    "course/x-bb-courseupload",
    "course/x-bb-attemptfiles",
    "resource/x-bb-conference",
    "resource/x-bb-taskprogress",
    "assessment/x-bb-qti-attempt",
    "course/x-bb-trackingevent",
    "course/x-bb-review-status",
    "course/x-bb-availability-rule",
    "course/x-bb-category",
    "course/x-bb-itemcategory",
    "course/x-bb-courseassessmentcreationsettings",
    "discussionboard/x-bb-userforumsettings",
    "course/x-bb-contenthandler"
  };


  protected Resource(Manifest manifest,
                     String strId,
                     String strTitle,
                     int nType)
  {
    _manifest = manifest;
    _strId = strId;
    _strTitle = strTitle;
    _nType = nType;
    // The base url defaults to the identifier until setBaseUrl replaces it; this default is not
    // slash-stripped.
    _strBaseUrl = strId;
  }


  public String getIdentifier()
  {
    return _strId;
  }


  public String getTitle()
  {
    return _strTitle;
  }


  public void setTitle(String strTitle)
  {
    _strTitle = strTitle;
  }


  public int getType()
  {
    return _nType;
  }


  public void setType(int nType)
  {
    _nType = nType;
  }


  public String getBaseUrl()
  {
    return _strBaseUrl;
  }


  protected void setBaseUrl(String strBaseUrl)
  {
    // Strip any trailing slashes or backslashes.
    StringBuffer strBuf = new StringBuffer(strBaseUrl);
    // For example, "res1/" and "res1\\" both become "res1", and "/" becomes empty. strBaseUrl must
    // not be null.
    for (int nLoop = strBuf.length() - 1; nLoop >= 0; nLoop--) {
      char ch = strBuf.charAt(nLoop);
      if (ch != '\\' && ch != '/') break;
      strBuf.deleteCharAt(nLoop);
    }
    _strBaseUrl = strBuf.toString();
  }


  /**
   * Obtains the resource's data file.
   *
   * @return The data file name (relative to the package directory).
   */
  public String getDataFileName()
  {
    // Defaults lazily to the identifier plus ".dat", so "res00001" gives "res00001.dat". Setting
    // null brings the default back.
    if (_strDataFile == null) {
      _strDataFile = new StringBuffer().append(_strId).append(".dat").toString();
    }
    return _strDataFile;
  }


  /**
   * Sets the resource's data file.
   *
   * @param strDataFile The data file name.
   */
  protected void setDataFileName(String strDataFile)
  {
    _strDataFile = strDataFile;
  }


  /**
   * Obtains the resource's data file.
   *
   * @return The data file.
   */
  public DataFile getDataFile()
  {
    // Built once; a later setDataFileName does not change the cached DataFile.
    if (_dataFile == null) {
      _dataFile = new DataFile(_manifest, this, getDataFileName(), "");
    }
    return _dataFile;
  }


  /**
   * Adds a resource file to the resource. The file is created "blank".
   *
   * @param strRelPath File relative path.
   * @return The ResourceFile added.
   */
  public ResourceFile addFile(String strRelPath)
  {
    // The file keeps the base url current at this call, so a later setBaseUrl does not reach files
    // already added.
    ResourceFile rf = new ResourceFile(_manifest, this, strRelPath, _strBaseUrl);
    _listFiles.add(rf);
    return rf;
  }


  /**
   * Adds a resource file to the resource populating the file with data from the
   * source file.
   *
   * @param strRelPath File relative path.
   * @param strSource The path to the source file.
   * @return The ResourceFile created and added.
   * @throws java.io.IOException
   */
  public ResourceFile addFile(String strRelPath, String strSource) throws IOException
  {
    // The relative path goes through FileUtil.encodeFilePath only when it does not contain the
    // name FileUtil.getFileName gives for the source.
    if (strRelPath.indexOf(FileUtil.getFileName(strSource)) == -1) {
      strRelPath = FileUtil.encodeFilePath(strRelPath);
    }
    ResourceFile rf = new ResourceFile(_manifest, this, strRelPath, _strBaseUrl, strSource);
    _listFiles.add(rf);
    return rf;
  }


  /**
   * Obtains a pre-existing resource file in this resource.
   *
   * @param strRelPath The file relative path to find.
   * @return The ResourceFile or null if none found.
   */
  public ResourceFile getFile(String strRelPath)
  {
    // Only the argument goes through FileUtil.formatPath; stored names are compared as they are,
    // case-sensitively. The first match wins.
    strRelPath = FileUtil.formatPath(strRelPath);
    for (int nLoop = 0; nLoop < _listFiles.size(); nLoop++) {
      ResourceFile rf = (ResourceFile)_listFiles.get(nLoop);
      if (rf.getFileName().equals(strRelPath)) return rf;
    }
    return null;
  }


  /**
   * Obtains all the files for this resource.
   *
   * @return An Iterator of ResourceFiles.
   */
  public Iterator getFiles()
  {
    return _listFiles.iterator();
  }


  /**
   * Adds a dependency to this resource.
   *
   * @param dep The dependency to add.
   */
  public void addDependency(Dependency dep)
  {
    _listDepends.add(dep);
  }


  /**
   * Obtains all the dependencies of this resource.
   *
   * @return An Iterator of Dependencies.
   */
  public Iterator getDependencies()
  {
    return _listDepends.iterator();
  }


  protected static String convertIntTypeToString(int type)
  {
    // type - 1 turns the 1-based constant into the array index.
    if (type >= X_BB_MIN && type <= X_BB_MAX)
      return _aStringTypes[type - 1];
    return Resource.STR_X_BB_INVALID;
  }


  protected static int convertStringTypeToInt(String strType)
  {
    if (strType == null)
      return X_BB_INVALID;

    int nLoop;
    for (nLoop = 0; nLoop < _aStringTypes.length; nLoop++) {
      // Exact, case-sensitive match; the index is shifted back to the 1-based constant.
      if (strType.equals(_aStringTypes[nLoop]))
        return (nLoop + 1);
    }
    return X_BB_INVALID;
  }


}
