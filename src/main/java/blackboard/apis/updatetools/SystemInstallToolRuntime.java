package blackboard.apis.updatetools;

import blackboard.buildutils.BuildRunner;
import blackboard.platform.LicenseManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.log.Log;
import blackboard.platform.log.LogService;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Properties;
import java.util.Vector;

/**
 * Services for install tools; the default runtime resolves relative paths against the tool working
 * directory.
 */
public interface SystemInstallToolRuntime
  extends UpdateToolRuntime
{
      public File getToolWorkingDir ();

      /**
       *
       * @param path : to be resolved, may be absolute (must not be null)
       * @param mustExist : indicates whether a File descriptor
       * to a non-existent File should throw an exception
       * @return File: the resolved file
       * @throws FatalUpdateToolException : if 'path' is not absolute, and
       * cannot be resolved, or 'mustExist' is true and the File Name cannot
       * be matched to an existing file.
       */
      public File resolveFile (String path, boolean mustExist)
        throws FatalUpdateToolException;

      /**
       * Like resolveFile, but relative to the configured Blackboard directory.
       */
      public File resolveBbFile (String path, boolean mustExist)
        throws FatalUpdateToolException;

      /**
       * Returns null for a missing property unless mustExist is true, in which case it throws.
       */
      public String getBbProperty (String property, boolean mustExist)
        throws FatalUpdateToolException;

      public LogService getLogService ();

      public Log getToolLog ();

      public ConfigurationService getConfigurationService();

      public LicenseManager getLicenceManager ();

      public BuildRunner instantiateBuildRunner(String antProjectXmlPath, String target, Properties definedProps)
              throws FileNotFoundException;

      public BuildRunner instantiateBuildRunner (File antProjectXml, File workingDir,
        Vector buildTargets, Properties definedProps, int msgOutputLevel, boolean emacsMode)
        throws FileNotFoundException;

      /**
       * Context args let code sharing one runtime exchange values by key; the default runtime
       * rejects null keys or values.
       */
      public void setContextArg (String key, Object arg);

      public Object getContextArg (String key);
}
