/*
 * Base runtime handed to tools. It anchors file lookups to a tool working directory that is
 * checked at construction, resolves Blackboard-relative files and config properties, builds
 * BuildRunner instances, and keeps a string-keyed map of context values that tools can share.
 * Service getters fetch from BbServiceManager on every call instead of keeping references. File
 * and property lookup failures are rethrown as FatalUpdateToolException carrying the path or key.
 */
package blackboard.apis.updatetools;

import blackboard.base.InitializationException;
import blackboard.buildutils.BuildRunner;
import blackboard.buildutils.BuildUtils;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.log.Log;
import blackboard.platform.log.LogService;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

class DefaultSystemInstallToolRuntimeImpl
  implements SystemInstallToolRuntime
{
  private File _toolWorkingDir;
  private Hashtable _contextArgKeyToVal;


  public DefaultSystemInstallToolRuntimeImpl (File toolWorkingDir)
    throws InitializationException,
           FatalUpdateToolException
  {
    // A missing path or a plain file is rejected here, so every later relative lookup has an
    // existing directory to resolve against; a null argument throws NullPointerException.
    if (toolWorkingDir.exists() && toolWorkingDir.isDirectory())
    {
      _toolWorkingDir = toolWorkingDir;
      _contextArgKeyToVal = new Hashtable();
    }
    else
    {
      throw new InitializationException("can't find tool working " +
        "directory: " + toolWorkingDir.getAbsolutePath());
    }
  }

  public File getToolWorkingDir ()
  { return _toolWorkingDir; }

  public File resolveFile (String path, boolean mustExist)
    throws FatalUpdateToolException
  {
    // Relative paths resolve against _toolWorkingDir; the FileNotFoundException from FileUtil is
    // wrapped with both the path and the directory.
    try
    { return FileUtil.resolveFile(_toolWorkingDir, path, mustExist); }
    catch (FileNotFoundException e)
    {
      throw new FatalUpdateToolException("Can't resolve " +
        "file '" + path + "' from tool dir '" + _toolWorkingDir.getAbsolutePath() + "'", e);
    }
  }

  public File resolveBbFile (String path, boolean mustExist)
    throws FatalUpdateToolException
  {
    try
    {
      return FileUtil.resolveFile(getConfigurationService().getBlackboardDir(),
        path, mustExist);
    }
    catch (FileNotFoundException e)
    {
      throw new FatalUpdateToolException("Can't resolve " +
        "file '" + path + "' from blackboard dir.", e);
    }
  }

  public String getBbProperty (String key, boolean mustExist)
    throws FatalUpdateToolException
  {
    String val = getConfigurationService().getBbProperty(key);
    // With mustExist false a missing property comes back as null, so callers must handle null
    // themselves.
    if (val == null && mustExist)
    {
      throw new FatalUpdateToolException("Required bb config property not found: " +
        key);
    }
    return val;
  }

  public LogService getLogService ()
  { return BbServiceManager.getLogService(); }

  public Log getToolLog ()
  { return BbServiceManager.getLogService().getDefaultLog(); }

  public ConfigurationService getConfigurationService()
  { return BbServiceManager.getConfigurationService(); }

  public LicenseManager getLicenceManager ()
  { return BbServiceManager.getLicenseManager(); }

  public BuildRunner instantiateBuildRunner(String antProjectXmlPath, String target, Properties definedProps)
      throws FileNotFoundException
  {
    // The XML path is localized with BuildUtils before being joined to the tool working directory,
    // which also becomes the build's working directory.
    File antProjectFile = new  File(getToolWorkingDir(), BuildUtils.localizeFilePath(antProjectXmlPath));
    return new BuildRunner(antProjectFile, getToolWorkingDir(), target, definedProps);
  }

  public BuildRunner instantiateBuildRunner (File antProjectXml, File workingDir,
    Vector buildTargets, Properties definedProps, int msgOutputLevel, boolean emacsMode)
    throws FileNotFoundException
  {
    return new BuildRunner(antProjectXml, workingDir, buildTargets,
      definedProps, msgOutputLevel, emacsMode);
  }

  /**
   * Hashtable rejects null keys and values with NullPointerException; a second put under the same
   * key replaces the earlier value, and getContextArg returns null for unknown keys.
   */
  public void setContextArg (String key, Object arg)
  { _contextArgKeyToVal.put(key, arg); }

  public Object getContextArg (String key)
  { return _contextArgKeyToVal.get(key); }
}
