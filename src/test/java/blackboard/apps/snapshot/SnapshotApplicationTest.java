/*
 * Launches the snapshot tools in their own JVM through Launch and checks what they print and their
 * exit status. Three tests write an input file into a JUnit temporary folder and pass it with -t,
 * with the shipped configuration via -C and an action via -f. The XML test application runs with
 * no arguments and is checked only for the licence message.
 */
package blackboard.apps.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the snapshot tools from their start. This installation holds no integration.apis licence,
 * so every run that loads data stops at the licence check: that is the result expected here.
 */
public class SnapshotApplicationTest
{
  static final String CONFIG = "blackboard/apps/snapshot/config/snapshot.properties";
  static final String NOT_LICENSED = "License for component 'integration.apis' not found.";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Creates the named file in the per-test temporary folder, which JUnit removes after each test,
   * so tests may reuse names such as users.txt.
   */
  File file(String name, String text) throws Exception
  {
    File file = folder.newFile(name);
    FileWriter writer = new FileWriter(file);
    writer.write(text);
    writer.close();
    return file;
  }

  @Test
  public void aManualUserLoadStopsAtTheLicenceCheck() throws Exception
  {
    File users = file("users.txt", "external_person_key|user_id|passwd|firstname|lastname|email\n"
        + "sa1|sauser1|secret|Ann|Lee|ann@example.com\n");

    Launch run = Launch.run(SnapshotApplication.class.getName(), "-C", CONFIG, "-t", users.getPath(), "-f", "usr_manual");

    assertTrue(run.output, run.output.contains(NOT_LICENSED));
    assertEquals(run.output, Launch.FAILURE_STATUS, run.status);
    // Stopping at the licence check must leave no .invalid file next to the input.
    assertFalse(new File(users.getPath() + ".invalid").exists());
  }

  @Test
  public void anXmlSnapshotStopsAtTheLicenceCheck() throws Exception
  {
    File xml = file("enterprise.xml", "<enterprise><person><sourcedid><id>sa2</id></sourcedid><userid>sauser2</userid></person></enterprise>");

    Launch run = Launch.run(SnapshotApplication.class.getName(), "-C", CONFIG, "-t", xml.getPath(), "-f", "XML_SNPSHT");

    assertTrue(run.output, run.output.contains(NOT_LICENSED));
    assertEquals(run.output, Launch.FAILURE_STATUS, run.status);
  }

  @Test
  public void anUnknownActionIsRefusedBeforeAnyLoad() throws Exception
  {
    File users = file("users.txt", "external_person_key\nsa3\n");

    // USR_COPY is not an action the tool knows, so the run ends with that name in the refusal
    // rather than with the licence message.
    Launch run = Launch.run(SnapshotApplication.class.getName(), "-C", CONFIG, "-t", users.getPath(), "-f", "USR_COPY");

    assertTrue(run.output, run.output.contains("Invalid action: USR_COPY"));
    assertEquals(run.output, Launch.FAILURE_STATUS, run.status);
  }

  @Test
  public void theXmlTestApplicationStopsAtTheLicenceCheck() throws Exception
  {
    Launch run = Launch.run(XMLTestApplication.class.getName());

    assertTrue(run.output, run.output.contains(NOT_LICENSED));
  }
}
