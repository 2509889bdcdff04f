/*
 * Drives the build-utility Ant tasks and mappers through BuildRunner against one build file, one
 * target per test. Each test checks the files its target leaves in a fresh temporary work
 * directory, which reaches the build as the property work. Two tests go beyond a plain target. One
 * runs FileNodeDiffer in a separate JVM through the launcher test's helper. The other runs the
 * update-tool target against the installation tree under blackboard/ and reads the system-info log
 * it writes.
 */
package blackboard.buildutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs the Ant tasks and mappers of this package from a small build file through BuildRunner,
 * the way the update tools run their tool.xml files.
 */
public class BuildUtilsAntTest
{
  /**
   * Relative to the working directory, so the tests must run from the project root; the build
   * file's own directory serves as the build's base directory.
   */
  static final File BUILD_FILE = new File("src/test/resources/blackboard/buildutils/tasks-build.xml");

  private File _work;

  @Before
  public void makeWorkDir() throws Exception
  {
    // A new directory before each test, so files left by earlier tests never reach later
    // assertions.
    _work = Files.createTempDirectory("buildutils").toFile();
  }

  private void run(String target) throws Exception
  {
    Properties props = new Properties();
    props.setProperty("work", _work.getAbsolutePath());
    new BuildRunner(BUILD_FILE, BUILD_FILE.getParentFile(), target, props).runBuild();
  }

  private String read(String name) throws Exception
  {
    // Reads with the default charset and trims, so trailing newlines or spaces in the output files
    // do not affect the comparisons.
    return new String(Files.readAllBytes(new File(_work, name).toPath())).trim();
  }

  @Test
  public void filterTokenReplacesInCopiedFiles() throws Exception
  {
    run("filter");
    assertEquals("host=web01.example.edu", read("filtered.txt"));
  }

  @Test
  public void propertyValueGoesThroughMapper() throws Exception
  {
    run("property");
    assertEquals("setup-mysql.sql", read("property.txt"));
  }

  @Test
  public void baseMapperKeepsFilesOfTheTargetSystemOnly() throws Exception
  {
    run("mappers");
    assertTrue(new File(_work, "linux/setup.sql").exists());
    // Only the one file for the target system arrives in linux/, so files marked for other systems
    // were dropped by the mapper.
    assertEquals(1, new File(_work, "linux").list().length);
    assertTrue(new File(_work, "upgrade/template_6_0_to_6_1.txt").exists());
  }

  @Test
  public void differListsAddedDeletedAndReplacedFiles() throws Exception
  {
    run("differ");
    assertEquals("Gone.java", read("add.txt"));
    // Checks containment rather than equality, as del.txt may list more than this one file.
    assertTrue(read("del.txt"), read("del.txt").contains("a/b/One.java"));
    assertEquals("a/Two.java", read("repl.txt"));
  }

  @Test
  public void packageListNamesEachSourcePackage() throws Exception
  {
    run("packagelist");
    String packages = read("packages.txt");
    assertTrue(packages, packages.contains("a.b"));
    assertTrue(packages, packages.contains("a"));
  }

  @Test
  public void validateHostComparesShortNamesOnly() throws Exception
  {
    run("validatehost");
    // A property the task did not set is left as the literal ${host.other} in the written text.
    assertEquals("same=true other=${host.other}", read("hosts.txt"));
  }

  @Test
  public void fileNodeDifferMainReportsBothSidesAndChanges() throws Exception
  {
    File a = new File(_work, "a");
    File b = new File(_work, "b");
    new File(a, "sub").mkdirs();
    new File(b, "sub").mkdirs();
    Files.write(new File(a, "onlyA.txt").toPath(), "x".getBytes());
    Files.write(new File(b, "onlyB.txt").toPath(), "x".getBytes());
    Files.write(new File(a, "sub/changed.txt").toPath(), "old".getBytes());
    Files.write(new File(b, "sub/changed.txt").toPath(), "new".getBytes());
    String output = blackboard.platform.ApplicationLauncherTest.runJava(FileNodeDiffer.class.getName(),
        new String[] { a.getPath(), b.getPath() }).output;
    assertTrue(output, output.contains("<<onlyA.txt"));
    assertTrue(output, output.contains(">>onlyB.txt"));
    assertTrue(output, output.contains("<>sub/changed.txt"));
    // No Usage text in the output means both directory arguments were accepted.
    assertFalse(output, output.contains("Usage"));
  }

  @Test
  public void updateToolTaskForksTheLauncherWithTheTool() throws Exception
  {
    File root = new File("blackboard").getAbsoluteFile();
    File info = new File(root, "logs/system-info.txt");
    // Deleting any earlier log first makes sure the text read below was written by this run.
    info.delete();
    Properties props = new Properties();
    props.setProperty("bbconfig.basedir", root.getPath());
    props.setProperty("bbconfig.java.home", System.getProperty("java.home"));
    // the forked JVM gets this JVM's class path in place of the installation's systemlib jars
    props.setProperty("build.sysclasspath", "last");
    new BuildRunner(BUILD_FILE, BUILD_FILE.getParentFile(), "updatetool", props).runBuild();
    String text = new String(Files.readAllBytes(info.toPath()));
    assertTrue(text, text.contains("Release: 6.0.0.0"));
  }

  @Test
  public void installerStagesRunOnceInOrderAndRollBackTheRunningOne() throws Exception
  {
    run("stages");
    assertTrue(new File(_work, "stage1.txt").exists());
    assertFalse(new File(_work, "stage3.txt").exists());
    assertTrue(new File(_work, "rollback2.txt").exists());
    String state = read("state.properties");
    assertTrue(state, state.contains("stage=2"));
    assertTrue(state, state.contains("state=start"));
  }

  @Test
  public void calledProjectsBuildTheirDependenciesFirst() throws Exception
  {
    run("projects");
    // Canonical path, to match the form in which the build writes project paths.
    String root = new File(_work, "root").getCanonicalPath();
    String core = root + "/projects/core []";
    String web = root + "/projects/web [" + root + "/lib/util.jar]";
    // the group "web" holds only web, whose build again needs core
    assertEquals(core + "\n" + web + "\n--\n" + core + "\n" + web, read("built.txt"));
  }

  @Test
  public void aProjectGroupCanBeCalledAgain() throws Exception
  {
    run("groupagain");
    // Counts pieces after a split: three occurrences of /projects/web followed by a space give
    // four pieces, so length minus one is 3.
    assertEquals(3, read("built.txt").split("/projects/web ").length - 1);
  }

  @Test
  public void configTemplatesAreFilledFromTheMapFile() throws Exception
  {
    run("configfile");
    assertEquals("host=web01.example.edu", read("conf/sub/app.properties"));
  }

  @Test
  public void configTemplatesDeployWithoutTheBaseDir() throws Exception
  {
    run("configfilenobase");
    assertEquals("host=web01.example.edu", read("conf/app.properties"));
  }

  @Test
  public void productionMapperMovesOsAndDatabaseMarkersToTheFolder() throws Exception
  {
    run("productionmapper");
    assertTrue(new File(_work, "staged/blackboard.os-unix.db-oracle/setup.sql").exists());
    assertTrue(new File(_work, "staged/blackboard.os-windows.db-oracle/setup.sql").exists());
  }
}
