package blackboard.apis.updatetools.tooldefs.system;

import blackboard.apis.updatetools.FatalUpdateToolException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * PrintStream subclass for redirecting System.out and System.err to both a log stream
 * and to the old System.out and System.err output streams.
 * This allows appending the output of the update process to a specific log file.
 *
 * <p>Example usage:
 * <pre>
 *  LoggingOutput.start(_runtime.resolveBbFile("logs/update-tool.txt", false));
 *  // Do some logging..
 *  LoggingOutput.stop();
 * </pre>
 *
 * @see java.lang.System
 */
public class LoggingOutput extends PrintStream
{
  /**
   * The output stream writer
   */
  private static OutputStream _logStream;
  
  /**
   * Null while not started; stop restores whatever these hold and clears them.
   */
  private static PrintStream _oldStdout = null;
  private static PrintStream _oldStderr = null;
  
  LoggingOutput(PrintStream ps)
  {
    super(ps);
  }
  
  public static void start(File logFile) throws FatalUpdateToolException {
    try {
      // Opened in append mode, so earlier runs stay in the file. Buffered, so the content reaches
      // the file when stop closes it.
      // The log folder is made when missing (logs/ is created by the first run).
      logFile.getAbsoluteFile().getParentFile().mkdirs();
      start(new PrintStream(new BufferedOutputStream(new FileOutputStream(logFile.getAbsolutePath(), true))));
    } catch (IOException e) {
      throw new FatalUpdateToolException(e.getMessage(), e);
    }
  }
  
  public static void start(PrintStream logPStream) throws FatalUpdateToolException
  {
    if (_oldStdout != null || _oldStderr != null) {
      // Already started; restore the original streams and close the earlier log first
      stop();
    }
    
    // Save out the previous System.out and System.err
    _oldStdout = System.out;
    _oldStderr = System.err;
    
    // Create the stream writer
    _logStream = logPStream;
    // Set the new System.out and System.err emit to the log file writer
    System.setOut(new LoggingOutput(_oldStdout));
    // Each wrapper forwards to its own original stream but shares the single static _logStream, so
    // stdout and stderr interleave in one log file.
    System.setErr(new LoggingOutput(_oldStderr));
  }
  
  public static void stop()
  {
    // Restore the System.out and System.err
    System.setOut(_oldStdout);
    System.setErr(_oldStderr);
    _oldStdout = _oldStderr = null;
    
    // Close the log stream, which flushes it
    try {
      _logStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public void write(int b)
  {
    try {
      _logStream.write(b);
    } catch (Exception e) {
      e.printStackTrace();
      // A failed log write only marks this stream's error flag; the bytes still go to the original
      // stream below.
      setError();
    }
    super.write(b);
  }
  
  public void write(byte[] buf, int off, int len)
  {
    try{
      _logStream.write(buf, off, len);
    } catch (Exception e) {
      e.printStackTrace();
      setError();
    }
    super.write(buf, off, len);
  }
}
