/*
 * Checks how BbServiceManager reads service entries from a properties set. Services must
 * initialize in ascending init level. A level of 16 must leave the service unregistered. A name
 * entry without its other entries must make init fail. main builds the properties from the shipped
 * file's config and log entries plus two recorder services, changes them according to the case
 * name in args[0], and prints the init order or the error. Each test runs main in a separate JVM
 * through runJava and inspects the printed text.
 */
package blackboard.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blackboard.platform.config.ConfigurationService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * BbServiceManager keeps its state in statics and initializes once per JVM, so every case runs
 * the manager in its own JVM (main below) and reads what it prints.
 */
public class BbServiceManagerTest
{
  /**
   * Filled by serviceInit in call order. main prints the simple class names it holds.
   */
  static final List INIT_ORDER = new ArrayList();

  /**
   * A minimal service that records when it is initialized. getServiceInterface returns the
   * object's own class, so each subclass registers under itself and can be looked up by that
   * class.
   */
  public static class Recorder implements CorePlatformService, SingletonService
  {
    public Class getServiceInterface()
    {
      return getClass();
    }

    public void serviceInit(ConfigurationService configService)
    {
      // Keeps the part after the last '$', so BbServiceManagerTest$LowService is recorded as
      // LowService.
      INIT_ORDER.add(getClass().getName().substring(getClass().getName().lastIndexOf('$') + 1));
    }

    public void serviceStartup()
    {
    }

    public void serviceShutdown()
    {
    }
  }

  public static class LowService extends Recorder
  {
  }

  public static class HighService extends Recorder
  {
  }

  /**
   * Writes the three entries one service needs, all under the same key: its name, its
   * implementation class and its init level.
   */
  static void addService(Properties props, String key, Class impl, String level)
  {
    props.setProperty("blackboard.service.name." + key, impl.getName());
    props.setProperty("blackboard.service.impl." + key, impl.getName());
    props.setProperty("blackboard.service." + key + ".initlevel", level);
  }

  /**
   * Initializes the services named by the case in args[0] over the shipped installation tree and
   * prints the order of serviceInit calls, or the error.
   */
  public static void main(String[] args)
  {
    // The configuration and log services of the shipped services file, and the two recorders.
    Properties shipped = new Properties();
    Properties props = new Properties();
    try
    {
      shipped.load(new java.io.FileInputStream(ApplicationLauncherTest.SERVICES));
    }
    catch (java.io.IOException e)
    {
      throw new RuntimeException(e);
    }
    for (java.util.Iterator i = shipped.keySet().iterator(); i.hasNext();)
    {
      String key = (String) i.next();
      // Only the config implementation and the log entries are kept, so those are the only shipped
      // services set up alongside the recorders.
      if (key.equals("blackboard.service.impl.config") || key.endsWith(".log")
          || key.startsWith("blackboard.service.log."))
      {
        props.setProperty(key, shipped.getProperty(key));
      }
    }
    addService(props, "high", HighService.class, "7");
    // The low level is written with spaces around it. The expected order shows it is still read as
    // 2.
    addService(props, "low", LowService.class, " 2 ");
    if ("incomplete".equals(args[0]))
    {
      // Adds a name entry with no matching impl or initlevel entry.
      props.setProperty("blackboard.service.name.broken", LowService.class.getName());
    }
    if ("outofrange".equals(args[0]))
    {
      // Replaces the high service's level of 7 with 16.
      props.setProperty("blackboard.service.high.initlevel", "16");
    }
    try
    {
      BbServiceManager.init(new File("blackboard"), props, false);
      System.out.println("init order " + INIT_ORDER);
      try
      {
        // Lookup is by the class, which matches what getServiceInterface returns for a registered
        // service.
        BbServiceManager.lookupService(HighService.class);
        System.out.println("high registered");
      }
      catch (BbServiceException e)
      {
        System.out.println("high not registered: " + e.getMessage());
      }
    }
    catch (Exception e)
    {
      System.out.println("init failed: " + e.getMessage());
    }
    // System.exit ends the child JVM even if started services leave non-daemon threads running.
    System.exit(0);
  }

  static String run(String testCase) throws Exception
  {
    // main exits with 0 once it has printed, so the tests check only the output.
    return ApplicationLauncherTest.runJava(BbServiceManagerTest.class.getName(), new String[] { testCase }).output;
  }

  @Test
  public void servicesInitializeByLevel() throws Exception
  {
    String output = run("levels");
    // LowService, at level 2, must come before HighService, at level 7, even though high was added
    // first.
    assertTrue(output, output.contains("init order [LowService, HighService]"));
    assertTrue(output, output.contains("high registered"));
  }

  @Test
  public void levelOutsideZeroToFifteenIsNeverRegistered() throws Exception
  {
    String output = run("outofrange");
    assertTrue(output, output.contains("init order [LowService]"));
    assertTrue(output, output.contains("high not registered: Can't find service implementation for: "
                                       + HighService.class.getName()));
  }

  @Test
  public void incompleteServiceEntryFailsInit() throws Exception
  {
    String output = run("incomplete");
    assertTrue(output, output.contains("init failed: Error initializing Blackboard services:"));
    assertTrue(output, output.contains("Error in services config file with key: broken"));
    // init threw, so the order line after it was never printed.
    assertEquals(output, -1, output.indexOf("init order"));
  }
}
