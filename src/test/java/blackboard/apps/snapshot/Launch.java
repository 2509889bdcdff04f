package blackboard.apps.snapshot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts an application through ApplicationLauncher as the README says, in its own JVM, with the
 * shipped services file and snapshot configuration, and keeps what it prints and its exit status.
 */
class Launch
{
  /** Exit status of ResultCode.FAILURE (-1) as the operating system reports it. */
  static final int FAILURE_STATUS = 255;

  int status;
  String output;

  static Launch run(String application, String... args) throws Exception
  {
    List command = new ArrayList();
    command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    command.add("blackboard.platform.ApplicationLauncher");
    command.add("-S");
    command.add("blackboard/config/service-config-standalone.properties");
    command.add("-A");
    command.add(application);
    command.add("-V");
    command.add("localhost");
    command.addAll(Arrays.asList(args));
    ProcessBuilder builder = new ProcessBuilder(command);
    builder.redirectErrorStream(true);
    Process process = builder.start();
    InputStream in = process.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int count;
    while ((count = in.read(buffer)) != -1)
    {
      out.write(buffer, 0, count);
    }
    Launch launch = new Launch();
    launch.status = process.waitFor();
    launch.output = out.toString();
    return launch;
  }
}
