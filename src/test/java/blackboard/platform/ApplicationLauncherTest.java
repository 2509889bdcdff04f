/*
 * Runs ApplicationLauncher in a child JVM that gets this JVM's class path. runJava captures the
 * child's combined stdout and stderr and its exit status. The tests check a missing-argument
 * error, a normal start that runs a system-info tool through the command-line tool invoker, the -B
 * option, an unknown application class, and the release check against the database. The release
 * tests first copy the installation tree into a temporary folder and edit its release number
 * there, so the blackboard tree under the working directory is left as it is. BbServiceManagerTest
 * also uses runJava to run its own main.
 */
package blackboard.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Starts ApplicationLauncher as a user does, in its own JVM, and reads what it prints and the exit
 * status it ends with.
 */
public class ApplicationLauncherTest
{
  /** Exit status of ResultCode.FAILURE (-1) as the operating system reports it. */
  public static final int FAILURE_STATUS = 255;

  /**
   * The services configuration file, relative to the working directory. The launches use it, and
   * BbServiceManagerTest reads its entries.
   */
  public static final String SERVICES = "blackboard/config/service-config-standalone.properties";

  /**
   * The result of one child run: its exit status and everything it printed.
   */
  public static class Run
  {
    public int status;
    public String output;
  }

  static Run launch(String... args) throws Exception
  {
    return runJava("blackboard.platform.ApplicationLauncher", args);
  }

  /**
   * Runs the main of the class in a new JVM with this JVM's class path, from the working directory.
   */
  public static Run runJava(String mainClass, String[] args) throws Exception
  {
    List command = new ArrayList();
    // The java binary of the running JVM, so the child runs the same Java.
    command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    command.add(mainClass);
    command.addAll(Arrays.asList(args));
    ProcessBuilder builder = new ProcessBuilder(command);
    // Merging stderr into stdout leaves one stream to drain. With separate pipes, reading only one
    // could let the other fill up and block the child.
    builder.redirectErrorStream(true);
    Process process = builder.start();
    InputStream in = process.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int count;
    // The output is drained to end of stream before waitFor. Otherwise a child that writes more
    // than the pipe buffer holds would block, and waitFor would never return.
    while ((count = in.read(buffer)) != -1)
    {
      out.write(buffer, 0, count);
    }
    Run run = new Run();
    run.status = process.waitFor();
    // Decoded with the platform default charset.
    run.output = out.toString();
    return run;
  }

  @Test
  public void withoutServicesAndApplicationReportsInvalidParametersAndFails() throws Exception
  {
    Run run = launch();
    // Passing run.output as the message shows the child's whole output when an assertion fails.
    assertTrue(run.output, run.output.contains("Invalid parameter list provided."));
    assertTrue(run.output, run.output.contains("Flags {-S:Service Configuration File,-A:Application class} required."));
    assertEquals(run.output, FAILURE_STATUS, run.status);
  }

  static final String INVOKER = "blackboard.apis.updatetools.CommandLineToolInvokerApp";
  static final String SYSTEM_INFO = "blackboard.apis.updatetools.tooldefs.install.SystemInfoTool";

  static String readLog(File root) throws Exception
  {
    // The services log is written under logs in the installation root, so a test can read what the
    // child logged.
    return new String(Files.readAllBytes(new File(root, "logs/bb-services.log").toPath()));
  }

  @Test
  public void startsServicesAgainstTheDatabaseAndRunsTheApplication() throws Exception
  {
    // -S names the services file and -A the application class. The next argument names the tool
    // class for the invoker.
    Run run = launch("-S", SERVICES, "-A", INVOKER, SYSTEM_INFO);
    assertEquals(run.output, 0, run.status);
    assertTrue(run.output, run.output.contains("Release: 6.0.0.0"));
    // Reads the log of the shared tree, named blackboard, under the working directory.
    String log = readLog(new File("blackboard"));
    assertTrue(log.contains("Finished initializing Blackboard services"));
    assertTrue(log.contains("Version Info - Db version = 6.0.0.0 - File Version = 6.0.0.0"));
  }

  @Test
  public void bbuidWithoutHostRunsTheApplication() throws Exception
  {
    // -B with a bbuid that has no host part must still run the application and print no "Error
    // running app".
    Run run = launch("-S", SERVICES, "-A", INVOKER, SYSTEM_INFO, "-B", "bb_bb60");
    assertEquals(run.output, 0, run.status);
    assertTrue(run.output, run.output.contains("Release: 6.0.0.0"));
    assertFalse(run.output, run.output.contains("Error running app"));
  }

  @Test
  public void unknownApplicationClassIsReported() throws Exception
  {
    Run run = launch("-S", SERVICES, "-A", "blackboard.platform.NoSuchApplication");
    assertEquals(run.output, FAILURE_STATUS, run.status);
    assertTrue(run.output, run.output.contains("blackboard.platform.NoSuchApplication"));
    // The failure output must name the missing class and point the user to the log.
    assertTrue(run.output, run.output.contains("Review log"));
  }

  /**
   * Copies the installation tree to a new folder named blackboard, with another release number in
   * bb-config.properties.
   */
  public static File copyTreeWithRelease(String release) throws Exception
  {
    // The source is the blackboard folder under the working directory. Anything under logs or
    // webapps is skipped.
    final Path from = new File("blackboard").toPath();
    final Path to = Files.createTempDirectory("release").resolve("blackboard");
    // Files.walk visits a directory before its contents, so each parent folder is created before
    // files are copied into it.
    Files.walk(from).filter(p -> !p.startsWith(from.resolve("logs")) && !p.startsWith(from.resolve("webapps")))
        .forEach(p -> {
          try
          {
            Path target = to.resolve(from.relativize(p).toString());
            if (Files.isDirectory(p))
              Files.createDirectories(target);
            else
              Files.copy(p, target);
          }
          catch (Exception e)
          {
            // Checked exceptions are wrapped because the forEach lambda cannot throw them.
            throw new RuntimeException(e);
          }
        });
    Path config = to.resolve("config/bb-config.properties");
    String text = new String(Files.readAllBytes(config)).replace("bbconfig.version.number=6.0.0.0",
                                                                    "bbconfig.version.number=" + release);
    Files.write(config, text.getBytes());
    return to.toFile();
  }

  @Test
  public void releaseOtherThanTheDatabaseStopsTheStartUnlessLevelCheckingIsOff() throws Exception
  {
    File root = copyTreeWithRelease("5.5.0.0");
    String services = new File(root, "config/service-config-standalone.properties").getPath();
    Run run = launch("-S", services, "-A", INVOKER, SYSTEM_INFO);
    assertEquals(run.output, FAILURE_STATUS, run.status);
    assertTrue(run.output, run.output.contains("Blackboard versions incompatible - AppServer version = 5.5.0 - Db version = 6.0.0"));

    // -L off turns level checking off, so the same mismatched tree starts and reports its own
    // release.
    run = launch("-L", "off", "-S", services, "-A", INVOKER, SYSTEM_INFO);
    assertEquals(run.output, 0, run.status);
    assertTrue(run.output, run.output.contains("Release: 5.5.0.0"));
  }

  @Test
  public void onlyTheLastPartOfTheReleaseMayDiffer() throws Exception
  {
    File root = copyTreeWithRelease("6.0.0.7");
    Run run = launch("-S", new File(root, "config/service-config-standalone.properties").getPath(), "-A", INVOKER, SYSTEM_INFO);
    assertEquals(run.output, 0, run.status);
  }
}
