/*
 * Turns a tool class name into a ready UpdateTool. The class is loaded and created through its
 * no-argument constructor. It is given a runtime whose type and working directory under
 * system/tooldefs follow from which marker interface it declares directly: SystemInstallTool,
 * SystemMaintenanceTool or VirtualInstallationMaintenanceTool. It is then initialized with that
 * runtime. The marker classes are loaded by name on first use and cached in static fields. A
 * ThreadContextManager holds a runtime attached by attachRuntimeToThread, read back by
 * getRuntimeFromThread and dropped by releaseContextFromThread.
 */
package blackboard.apis.updatetools;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.util.ThreadContextManager;

import java.io.File;

public class UpdateToolFactory
{
  private static ThreadContextManager _threadContexts = new ThreadContextManager(true);

  /**
   * instantiate a specified UpdateTool
   * WARNING: the fully qualified name should be used here.
   */
  public static UpdateTool instantiateUpdateTool (String targetToolClassName)
    throws InitializationException, FatalUpdateToolException
  {
    Class toolClass = null;
    // Any failure to load the class, not only ClassNotFoundException, becomes an
    // InitializationException naming the class; a bare name such as 'FooTool' loads only if the
    // class is in the unnamed package.
    try
    { toolClass = Class.forName(targetToolClassName); }
    catch (Exception e)
    {
      throw new InitializationException("Can't find tool: " +
          targetToolClassName, e);
    }
    return instantiateUpdateTool(toolClass);
  }

  public static UpdateTool instantiateUpdateTool (Class targetToolClass)
    throws InitializationException, FatalUpdateToolException
  {
    UpdateTool tool = null;
    // newInstance needs an accessible no-argument constructor; a class that is not an UpdateTool
    // fails the cast and is reported as an InitializationException.
    try
    { tool = (UpdateTool)targetToolClass.newInstance(); }
    catch (ClassCastException e)
    { throw new InitializationException("Target tool is not a SystemInstallTool: " + targetToolClass.getName(), e); }
    catch (IllegalAccessException e)
    { throw new InitializationException("Can't instantiate tool: " + targetToolClass.getName() + " : " + e, e); }
    catch (InstantiationException e)
    { throw new InitializationException("Can't instantiate tool: " + targetToolClass.getName() + " : " + e, e); }

    try
    {
      // The runtime is chosen from the class, not the instance; a ClassCastException thrown by
      // init, which the UpdateTool contract declares, becomes a 'Tool/Runtime Mismatch' error.
      UpdateToolRuntime runtime = instantiateDefaultRuntime(targetToolClass);
      tool.init(runtime);
    }
    catch (ClassCastException e)
    { throw new InitializationException("Tool/Runtime Mismatch. " +
        targetToolClass.getName(), e); }

    return tool;
  }

  private static UpdateToolRuntime instantiateDefaultRuntime(Class targetToolClass)
    throws InitializationException, FatalUpdateToolException
  {
    // Tests run in the same order as in findToolDir, so a class declaring several markers gets the
    // first match for both runtime and directory; e.g. a class declaring SystemInstallTool and
    // SystemMaintenanceTool gets DefaultSystemInstallToolRuntimeImpl and the install directory.
    if (isSystemInstallTool(targetToolClass))
    { return new DefaultSystemInstallToolRuntimeImpl(findToolDir(targetToolClass)); }
    else if (isSystemMaintenanceTool(targetToolClass))
    { return new DefaultSystemMaintenanceToolRuntimeImpl(findToolDir(targetToolClass)); }
    else if (isVirtualInstallationMaintenanceTool(targetToolClass))
    { return new DefaultVirtualInstallationMaintenanceToolRuntimeImpl(findToolDir(targetToolClass)); }
    else
    {
      throw new InitializationException("target class is not a tool: " +
        targetToolClass.getName());
    }
  }

  private static File findToolDir (Class targetToolClass)
    throws InitializationException, FatalUpdateToolException
  {
    String dirName = toolClassToDirName(targetToolClass);
    File toolDir = null;
    ConfigurationService config = BbServiceManager.getConfigurationService();
    // The resolved File goes to the runtime constructor, which throws InitializationException
    // unless it is an existing directory.
    if (isSystemInstallTool(targetToolClass))
    { toolDir = config.resolveFile("system/tooldefs/install/" + dirName); }
    else if (isSystemMaintenanceTool(targetToolClass))
    { toolDir = config.resolveFile("system/tooldefs/system/" + dirName); }
    else if (isVirtualInstallationMaintenanceTool(targetToolClass))
    { toolDir = config.resolveFile("system/tooldefs/vi/" + dirName); }
    else
    {
      throw new InitializationException("target class is not a tool: " +
        targetToolClass.getName());
    }
    return toolDir;
  }

  private static String toolClassToDirName (Class targetToolClass)
  {
    // Strips the package and one trailing 'Tool': 'com.x.UpgradeDbTool' gives 'UpgradeDb',
    // 'Cleaner' stays 'Cleaner', and a nested class keeps its '$' part, so 'Outer$InnerTool' gives
    // 'Outer$Inner'.
    String name = targetToolClass.getName();
    name = name.substring(name.lastIndexOf(".") + 1);
    if (name.endsWith("Tool")) name = name.substring(0, name.length() - "Tool".length());
    return name;
  }


  /**
   * Each marker class is loaded by name on the first call through loadClass and reused afterwards;
   * e.g. a class that extends another tool class without redeclaring the marker tests false.
   */
  static Class systemInstallToolClass;
  public static boolean isSystemInstallTool(Class targetToolClass)
  { return isClassDescendantOf((systemInstallToolClass == null ?
    systemInstallToolClass = loadClass("blackboard.apis.updatetools.SystemInstallTool") :
    systemInstallToolClass), targetToolClass);
  }

  static Class systemMaintenanceToolClass;
  public static boolean isSystemMaintenanceTool(Class targetToolClass)
  { return isClassDescendantOf((systemMaintenanceToolClass == null ?
    systemMaintenanceToolClass = loadClass("blackboard.apis.updatetools.SystemMaintenanceTool") :
    systemMaintenanceToolClass), targetToolClass);
  }

  static Class virtualInstallationMaintenanceToolClass;
  public static boolean isVirtualInstallationMaintenanceTool(Class targetToolClass)
  { return isClassDescendantOf((virtualInstallationMaintenanceToolClass == null ?
    virtualInstallationMaintenanceToolClass = loadClass("blackboard.apis.updatetools.VirtualInstallationMaintenanceTool") :
    virtualInstallationMaintenanceToolClass), targetToolClass);
  }

  static Class commandLineInvokableClass;
  /**
   * Unlike the three class tests, this uses isInstance on the object, so CommandLineInvokable
   * inherited from a superclass or superinterface also counts, and null gives false.
   */
  public static boolean isCommandLineInvokable (UpdateTool toolInstance)
  { return (commandLineInvokableClass == null ? commandLineInvokableClass =
      loadClass("blackboard.apis.updatetools.CommandLineInvokable") :
      commandLineInvokableClass).isInstance(toolInstance); }

  // only the interfaces declared directly by the class are checked
  private static boolean isClassDescendantOf (Class ansestorInterface, Class descendantClass)
  {
    Class[] classes = descendantClass.getInterfaces();
    for (int i = 0; i < classes.length; i++)
    { if (classes[i].equals(ansestorInterface)) return true; }
    return false;
  }

  /**
   * Stores the runtime in the shared _threadContexts; releaseContextFromThread drops it again once
   * the tool's work is finished.
   */
  public static void attachRuntimeToThread (SystemInstallToolRuntime runtime)
  { _threadContexts.attachThreadContext(runtime); }

  /**
   * The cast always holds for values stored through attachRuntimeToThread, which only accepts
   * SystemInstallToolRuntime, the parent of all three default runtimes.
   */
  public static SystemInstallToolRuntime getRuntimeFromThread()
  { return (SystemInstallToolRuntime)_threadContexts.getThreadContext(); }

  public static void releaseContextFromThread()
  { _threadContexts.releaseThreadContext(); }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the marker
   * tests need no throws clause and a missing class reaches the caller unchecked.
   */
  static Class loadClass (String className)
  {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e)
    { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
