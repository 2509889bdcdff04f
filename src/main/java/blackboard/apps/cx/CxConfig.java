package blackboard.apps.cx;

import blackboard.base.BbEnum;
import blackboard.base.InitializationException;
import blackboard.platform.Application;
import blackboard.platform.ApplicationLauncher;
import blackboard.platform.BbServiceException;
import blackboard.platform.ResultCode;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.log.LogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The settings of one content exchange run: the operation, the course, the package, the areas to
 * include, the features switched on and the logs to write. It is the Application the
 * ApplicationLauncher starts with the platform services: it is built from the command line and
 * runs an Exporter for the outgoing operations or an Importer for the incoming ones.
 * <p>
 * Command line:
 * <pre>
 * ApplicationLauncher -S servicesConfig -A blackboard.apps.cx.CxConfig -V host
 *          export|archive|import|restore courseId packageName
 *          [-area AREA[:key,...]]... [-feature NAME]... [-log NAME[:verbosity]]...
 * </pre>
 * Without -area every area is included. An area given with keys (persistent labels or external
 * ids) includes only the objects of that area with one of those keys.
 */
public class CxConfig implements Application
{
  ////////////////
  // Attributes //
  ////////////////

  private Operation _operation   = null;
  private String    _courseId    = null;
  private String    _packageName = null;
  private Set       _areas       = new HashSet();
  private Map       _areaKeys    = new HashMap();
  private Set       _features    = new TreeSet();
  private List      _logs        = new ArrayList();

  //////////////////
  // Constructors //
  //////////////////

  /**
   * For the ApplicationLauncher, which then calls init with the command line.
   */
  public CxConfig()
  {
  }

  public CxConfig(Operation operation, String courseId, String packageName)
  {
    _operation = operation;
    _courseId = courseId;
    _packageName = packageName;
  }

  /**
   * Builds a configuration from the command line.
   *
   * @throws IllegalArgumentException if the arguments do not form a valid configuration.
   */
  public static CxConfig fromArguments(String[] args)
  {
    if (args.length < 3)
    {
      throw new IllegalArgumentException("Operation, course id and package name are required.");
    }
    Operation operation = (Operation)BbEnum.fromFieldName(args[0].toUpperCase(), Operation.class);
    CxConfig config = new CxConfig(operation, args[1], args[2]);

    for (int i = 3; i < args.length; i++)
    {
      if (i + 1 >= args.length)
      {
        throw new IllegalArgumentException("Missing value for " + args[i]);
      }
      String strOption = args[i];
      String strValue = args[++i];
      int nColon = strValue.indexOf(':');
      String strName = (nColon < 0) ? strValue : strValue.substring(0, nColon);
      String strRest = (nColon < 0) ? null : strValue.substring(nColon + 1);

      if (strOption.equals("-area"))
      {
        Area area = (Area)BbEnum.fromFieldName(strName.toUpperCase(), Area.class);
        List keys = new ArrayList();
        if (strRest != null)
        {
          String[] strKeys = strRest.split(",");
          for (int k = 0; k < strKeys.length; k++)
          {
            keys.add(strKeys[k]);
          }
        }
        config.include(area, keys);
      }
      else if (strOption.equals("-feature"))
      {
        config.setFeature(strValue);
      }
      else if (strOption.equals("-log"))
      {
        config.addLog(new Log(strName, (strRest == null) ? null : LogService.Verbosity.fromExternalString(strRest)));
      }
      else
      {
        throw new IllegalArgumentException("Unknown option " + strOption);
      }
    }

    if (config._areas.isEmpty())
    {
      BbEnum[] areas = BbEnum.getValues(Area.class);
      for (int i = 0; i < areas.length; i++)
      {
        config._areas.add(areas[i]);
      }
    }
    return config;
  }

  /**
   * Reads the command line the ApplicationLauncher passes on, without the launcher's own flags.
   */
  public void init(ConfigurationService configService, String[] args)
    throws InitializationException
  {
    List ownArgs = new ArrayList();
    for (int i = 0; i < args.length; i++)
    {
      if (args[i].length() == 2 && args[i].charAt(0) == '-'
          && ApplicationLauncher.PARSE_ARGS.indexOf(args[i].charAt(1)) >= 0)
      {
        i++;
        continue;
      }
      ownArgs.add(args[i]);
    }
    try
    {
      CxConfig config = fromArguments((String[])ownArgs.toArray(new String[ownArgs.size()]));
      _operation = config._operation;
      _courseId = config._courseId;
      _packageName = config._packageName;
      _areas = config._areas;
      _areaKeys = config._areaKeys;
      _features = config._features;
      _logs = config._logs;
    }
    catch (IllegalArgumentException iae)
    {
      throw new InitializationException(iae.getMessage() + " Usage: export|archive|import|restore courseId packageName"
                                        + " [-area AREA[:key,...]]... [-feature NAME]... [-log NAME[:verbosity]]...");
    }
  }

  /**
   * Runs an Exporter for an outgoing operation, an Importer for an incoming one.
   */
  public ResultCode execute()
    throws BbServiceException
  {
    CxControl cxControl = null;
    try
    {
      if (_operation.isIncoming())
      {
        Importer importer = new Importer(this);
        importer.execute();
        cxControl = importer._cxControl;
      }
      else
      {
        Exporter exporter = new Exporter(this);
        exporter.execute();
        cxControl = exporter._cxControl;
      }
    }
    catch (CxException cxe)
    {
      throw new BbServiceException(cxe.getMessage(), cxe);
    }
    if (cxControl.getStatus() == CxControl.Status.SUCCESS)
    {
      return ResultCode.SUCCESS;
    }
    if (cxControl.getStatus() == CxControl.Status.FAILURE)
    {
      return ResultCode.FAILURE;
    }
    return ResultCode.SUCCESS_WITH_ERRORS;
  }

  /**
   * An operation runs to its end: its steps write the course or the package as they go.
   */
  public void abort()
  {
  }

  ///////////////
  // Accessors //
  ///////////////

  public Operation getOperation()
  {
    return _operation;
  }

  public String getCourseId()
  {
    return _courseId;
  }

  /**
   * Takes the case of the course id as stored, when it names the same course.
   */
  public void updateCourseIdCase(String courseId)
  {
    if (courseId != null && courseId.equalsIgnoreCase(_courseId))
    {
      _courseId = courseId;
    }
  }

  public String getPackageName()
  {
    return _packageName;
  }

  public List getLogs()
  {
    return _logs;
  }

  public void addLog(Log log)
  {
    _logs.add(log);
  }

  public boolean getFeature(String strFeature)
  {
    return _features.contains(strFeature);
  }

  public void setFeature(String strFeature)
  {
    _features.add(strFeature);
  }

  /**
   * Includes an area; with keys only the objects of the area with one of those keys.
   */
  public void include(Area area, List keys)
  {
    _areas.add(area);
    if (!keys.isEmpty())
    {
      Set set = (Set)_areaKeys.get(area);
      if (set == null)
      {
        set = new HashSet();
        _areaKeys.put(area, set);
      }
      set.addAll(keys);
    }
  }

  public boolean shouldInclude(Area area)
  {
    return _areas.contains(area);
  }

  /**
   * @param key the persistent label or the external id of the object
   */
  public boolean shouldInclude(Area area, String key)
  {
    Set keys = (Set)_areaKeys.get(area);
    if (keys == null)
    {
      return shouldInclude(area);
    }
    return keys.contains(key);
  }

  public String toString()
  {
    Set areas = new TreeSet();
    for (Iterator itr = _areas.iterator(); itr.hasNext();)
    {
      Area area = (Area)itr.next();
      Set keys = (Set)_areaKeys.get(area);
      areas.add(area.toFieldName() + (keys == null ? "" : ":" + new TreeSet(keys)));
    }
    return "operation=" + _operation.toFieldName() + " courseId=" + _courseId + " packageName="
           + _packageName + " areas=" + areas + " features=" + _features + " logs=" + _logs;
  }

  /**
   * The operations: EXPORT and ARCHIVE write a package from a course, IMPORT and RESTORE read one
   * into a course.
   */
  public static final class Operation extends BbEnum
  {
    private boolean _bIncoming = false;

    public static final Operation EXPORT  = new Operation("EXPORT",  false);
    public static final Operation ARCHIVE = new Operation("ARCHIVE", false);
    public static final Operation IMPORT  = new Operation("IMPORT",  true);
    public static final Operation RESTORE = new Operation("RESTORE", true);

    private Operation(String enumFieldName, boolean bIncoming)
    {
      super(enumFieldName);
      _bIncoming = bIncoming;
    }

    public boolean isIncoming()
    {
      return _bIncoming;
    }
  }

  /**
   * The areas of a course that a run may include.
   */
  public static final class Area extends BbEnum
  {
    public static final Area ANNOUNCEMENT      = new Area("ANNOUNCEMENT");
    public static final Area ASSESSMENT        = new Area("ASSESSMENT");
    public static final Area CALENDAR          = new Area("CALENDAR");
    public static final Area COLLABORATION     = new Area("COLLABORATION");
    public static final Area CONTENT           = new Area("CONTENT");
    public static final Area COURSESETTING     = new Area("COURSESETTING");
    public static final Area COURSETOC         = new Area("COURSETOC");
    public static final Area DISCUSSION        = new Area("DISCUSSION");
    public static final Area GLOSSARY          = new Area("GLOSSARY");
    public static final Area GRADEBOOK         = new Area("GRADEBOOK");
    public static final Area GROUP             = new Area("GROUP");
    public static final Area POOL              = new Area("POOL");
    public static final Area STAFFINFORMATION  = new Area("STAFFINFORMATION");
    public static final Area TASK              = new Area("TASK");

    private Area(String enumFieldName)
    {
      super(enumFieldName);
    }
  }

  /**
   * A log the run writes to: a file name, or STDOUT or STDERR. A null verbosity takes the
   * default log's.
   */
  public static final class Log
  {
    private String               _logName   = null;
    private LogService.Verbosity _verbosity = null;

    public Log(String logName, LogService.Verbosity verbosity)
    {
      _logName = logName;
      _verbosity = verbosity;
    }

    public String getLogName()
    {
      return _logName;
    }

    public LogService.Verbosity getVerbosity()
    {
      return _verbosity;
    }

    public String toString()
    {
      return (_verbosity == null) ? _logName : _logName + ":" + _verbosity.toExternalString();
    }
  }
}
