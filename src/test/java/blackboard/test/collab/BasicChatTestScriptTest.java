/*
 * Launches BasicChatTestScript's main in a child JVM using this JVM's java binary and class path.
 * The child gets a properties file whose keys are all empty, plus the arguments "1" and "0". It
 * must end within 20 seconds with exit status 255. Its output is discarded, and a new temporary
 * folder serves as its working directory.
 */
package blackboard.test.collab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The load-test script as its own JVM runs it, in a folder of its own (it appends to
 * CollabTestResults.txt in the working folder).
 */
public class BasicChatTestScriptTest
{
  @Test
  public void noClientsEndsTheRunAsFailed() throws Exception
  {
    File dir = Files.createTempDirectory("chattest").toFile();
    // deleteOnExit removes entries in reverse order of registration. The two files registered
    // after the folder are therefore deleted first, leaving the folder empty when its turn comes.
    dir.deleteOnExit();
    File props = new File(dir, "CollabTestClient.properties");
    props.deleteOnExit();
    new File(dir, "CollabTestResults.txt").deleteOnExit();
    try (FileWriter w = new FileWriter(props))
    {
      w.write("moderators=\nstudents=\ngroupId=\ncourseId=\nsessionId=\nappName=\nbbHostname=\ncollabHostname=\n"
          + "viId=\ntcpPort=\nhttpPort=\nclientType=\nreturnBaseUrl=\n");
    }
    Process script = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), BasicChatTestScript.class.getName(), props.getPath(), "1", "0")
        .directory(dir).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    // waitFor with a timeout returns false if the child still runs. The child is then killed and
    // reaped before the assertion, so no stray JVM outlives the test.
    boolean ended = script.waitFor(20, TimeUnit.SECONDS);
    if (!ended)
      script.destroyForcibly().waitFor();
    assertTrue("the script still ran after 20 s", ended);
    assertEquals(255, script.exitValue());
  }
}
