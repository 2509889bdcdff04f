/*
 * Checks how CxConfig reads a command line and answers queries about it. The command line is an
 * operation, a course id and a package name, followed by repeatable "-area", "-feature" and "-log"
 * options. Each test parses arguments or builds a config directly, then asks about its areas,
 * keys, features, logs and course id. The last three tests expect bad input to be refused with
 * IllegalArgumentException.
 */
package blackboard.apps.cx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blackboard.platform.log.LogService;

import org.junit.Test;

public class CxConfigTest
{
  @Test
  public void commandLineWithoutAreasIncludesEveryArea()
  {
    // With no -area option, every area is included, whether or not a key is asked about.
    CxConfig config = CxConfig.fromArguments(new String[] { "export", "CRS101", "/tmp/crs101.zip" });
    assertEquals(CxConfig.Operation.EXPORT, config.getOperation());
    assertFalse(config.getOperation().isIncoming());
    assertEquals("CRS101", config.getCourseId());
    assertEquals("/tmp/crs101.zip", config.getPackageName());
    assertTrue(config.shouldInclude(CxConfig.Area.CONTENT));
    assertTrue(config.shouldInclude(CxConfig.Area.POOL));
    assertTrue(config.shouldInclude(CxConfig.Area.ASSESSMENT, "_12_1"));
  }

  @Test
  public void areasGivenLimitTheRunAndKeysLimitTheArea()
  {
    // "content" matches Area.CONTENT, so area names are read without regard to case. In
    // "ASSESSMENT:_5_1,_6_1" a colon separates the area from a comma list of keys.
    CxConfig config = CxConfig.fromArguments(new String[] { "import", "CRS102", "pkg.zip",
        "-area", "content", "-area", "ASSESSMENT:_5_1,_6_1", "-feature", "CreateOrg",
        "-log", "STDOUT", "-log", "cx.log:warning" });
    assertTrue(config.getOperation().isIncoming());
    assertTrue(config.shouldInclude(CxConfig.Area.CONTENT));
    // An area given without keys admits any key.
    assertTrue(config.shouldInclude(CxConfig.Area.CONTENT, "COURSE_DEFAULT.Content"));
    assertFalse(config.shouldInclude(CxConfig.Area.ANNOUNCEMENT));
    // An area that is not listed stays out even when a key is asked about.
    assertFalse(config.shouldInclude(CxConfig.Area.COURSETOC, "Syllabus"));
    assertTrue(config.shouldInclude(CxConfig.Area.ASSESSMENT, "_6_1"));
    // "_7_1" is not in the ASSESSMENT key list "_5_1,_6_1", so it is excluded.
    assertFalse(config.shouldInclude(CxConfig.Area.ASSESSMENT, "_7_1"));
    assertTrue(config.getFeature("CreateOrg"));
    assertFalse(config.getFeature("Bb5LinkToBrokenImageFix"));
    assertEquals(2, config.getLogs().size());
    // Logs are kept in the order given. The second, "cx.log:warning", is split at the colon into a
    // name and a verbosity.
    CxConfig.Log log = (CxConfig.Log)config.getLogs().get(1);
    assertEquals("cx.log", log.getLogName());
    assertEquals(LogService.Verbosity.WARNING, log.getVerbosity());
    // "STDOUT" has no colon part, so its verbosity is left null.
    assertEquals(null, ((CxConfig.Log)config.getLogs().get(0)).getVerbosity());
  }

  @Test
  public void restoreAndImportAreIncomingArchiveIsNot()
  {
    assertTrue(CxConfig.Operation.RESTORE.isIncoming());
    assertTrue(CxConfig.Operation.IMPORT.isIncoming());
    assertFalse(CxConfig.Operation.ARCHIVE.isIncoming());
  }

  @Test
  public void courseIdTakesTheStoredCaseOfTheSameCourseOnly()
  {
    CxConfig config = new CxConfig(CxConfig.Operation.ARCHIVE, "crs101", "a.zip");
    // The stored id changes only to a value equal to it ignoring case. "OTHER" is then ignored.
    config.updateCourseIdCase("CRS101");
    assertEquals("CRS101", config.getCourseId());
    config.updateCourseIdCase("OTHER");
    assertEquals("CRS101", config.getCourseId());
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownOperationIsRefused()
  {
    CxConfig.fromArguments(new String[] { "copy", "CRS101", "a.zip" });
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownAreaIsRefused()
  {
    CxConfig.fromArguments(new String[] { "export", "CRS101", "a.zip", "-area", "WIKI" });
  }

  @Test(expected = IllegalArgumentException.class)
  public void optionWithoutValueIsRefused()
  {
    // "-area" is the last argument and has no value after it.
    CxConfig.fromArguments(new String[] { "export", "CRS101", "a.zip", "-area" });
  }
}
