package blackboard.platform.log.impl;

import blackboard.base.InitializationException;
import blackboard.platform.config.BbConfig;
import blackboard.platform.config.ConfigurationService;
import blackboard.util.PropertiesReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Log sink that writes messages to a file specified in the log config.
 */
public class FileLogSinkImpl
  implements LogSink, Runnable
{
  private QueuedLogger _logger;
  private Thread _thread;
  private File _logFile;

  /**
   * Volatile because stop() writes these flags on the caller's thread while run() reads them on
   * the sink thread.
   */
  private volatile boolean _closed = false;
  /**
   * True only while the sink thread is blocked on the queue or sleeping. stop() therefore
   * interrupts only those waits and never a file write.
   */
  private volatile boolean _canInterrupt = false;

  private static final int BUFFER_SIZE_BYTES = 2048;
  private static final int MAX_MESSAGE_FLUSH_PER_REV = 100;
  private static final int MIN_SLEEP_BETWEEN_WRITES_MILLIS = 500;

  /**
   * Example: with 1500 queued, one pass writes max(99, 500) = 500 extra entries, bringing the
   * queue back down to 1000.
   */
  private static final int MAX_QUEUE_SIZE = 1000;  // Queue length above which the excess is flushed in one pass.

  private static char[] _newline;
  static
  {
    // Falls back to "\n" when the property is absent.
    String separator = System.getProperty("line.separator", "\n");
    _newline = separator.toCharArray();
  }

  public void initLogSink(QueuedLogger logger, PropertiesReader logDefProps, ConfigurationService configService)
      throws InitializationException
  {
    _logger = logger;

    _logFile = configService.resolveFile(logDefProps.getProperty("logFile"));

    // Get the install UNIXUSER
    PropertiesReader reader = new PropertiesReader(configService.getBbProperties());
    String unixUserName = reader.getProperty("bbconfig.unix.username");

    try
    {
      createLogFile( unixUserName );
    }
    catch(Exception e)
    {
      throw new InitializationException("Error creating log file: " + e, e );
    }

    // Built here but only started by start(). It is not a daemon, so the JVM stays up until run()
    // returns.
    _thread = new Thread(this, "FileLogSinkImpl Daemon");
    _thread.setPriority(Thread.NORM_PRIORITY);
    _thread.setDaemon(false);
  }

  public void start()
  {
    _thread.start();
  }

  public void flush()
  {
  }

  public void stop()
  {
    // Set before the interrupt, so an interrupted wait in run() re-checks the loop condition and
    // sees the close.
    _closed = true;  // signal to kill run() method below.

    try
    {
      if( _canInterrupt )
        _thread.interrupt();  // Bulldoze in case we were in a blocking call.

      // Blocks the caller until run() has drained the queue and returned.
      if( _thread.isAlive() )
        _thread.join();
    }
    catch(InterruptedException e)
    {
      e.printStackTrace();
    }
  }

  public void run()
  {
    // Starts at the current time, so even the first write is delayed by up to 500 ms.
    long lastFileAccess = System.currentTimeMillis();

    // Keep looping until we're closed and the queue is drained.
    while( !_closed || (_closed && _logger.numMessagesInQueue() > 0) )
    {
      Writer writer = null;
      LogEntry logEntry = null;

      try
      {
        // Wait for a message to be available.  Only an interrupt during this
        //  wait is allowed to skip the pass.
        try
        {
          _canInterrupt = true;    // Can bail on interrupt while sleeping.
          // stop() may have closed the sink without seeing the flag above; never block then.
          if( _closed && _logger.numMessagesInQueue() == 0 )
          {
            _canInterrupt = false;
            continue;
          }
          // Blocks until an entry arrives. If interrupted, continue re-tests the loop, which ends
          // once the sink is closed and the queue is empty.
          logEntry = _logger.removeNextMessage(true);
          _canInterrupt = false;   // Don't bail on interrupt while writing to file.
        }
        catch(InterruptedException ignored)
        {
          // The interrupt was probably done as part of the stop() method --
          //   just try again.
          _canInterrupt = false;
          continue;
        }

        // Delay a little before hitting the disk to help things be more bunched up.
        // Only do this as long as we're not closing (need to flush it all then ASAP).
        long timeSinceLastWrite = System.currentTimeMillis() - lastFileAccess;
        // Example: a last write 200 ms ago gives a 300 ms sleep. Skipped once closing, so the
        // remaining entries go out at once.
        if( timeSinceLastWrite < MIN_SLEEP_BETWEEN_WRITES_MILLIS && !_closed )
        {
          try
          {
            _canInterrupt = true;
            // An interrupt here only cuts the sleep short; the entry already taken is still
            // written.
            Thread.sleep(MIN_SLEEP_BETWEEN_WRITES_MILLIS - timeSinceLastWrite );
            _canInterrupt = false;
          }
          catch(InterruptedException ignored)
          {
            _canInterrupt = false;
          }
        }

        // Open up an appending output stream writer with a buffer.
        writer = new BufferedWriter( new OutputStreamWriter(new FileOutputStream(_logFile.getAbsolutePath(), true), BbConfig.ENCODING), BUFFER_SIZE_BYTES );

        // Write the first line of the message to the writer.
        writer.write( logEntry.toString() );
        writer.write( _newline );

        // Now, go through the queue of any additional messages, and append them.
        // Limit to the smaller of the number present in the queue and the max
        //  messages per revolution.
        int numToFlush = Math.min( _logger.numMessagesInQueue(), MAX_MESSAGE_FLUSH_PER_REV-1 );
        // Normally at most 99 more entries are written, 100 per pass including the first. Example:
        // 40 queued gives 40, and 300 queued gives 99.
        if( _logger.numMessagesInQueue() > MAX_QUEUE_SIZE )
        {
          System.out.println("WARNING: LOG QUEUE REACHED MAX -- NEED TO ADJUST CONFIG.  SIZE: " + _logger.numMessagesInQueue() );
          numToFlush = Math.max( numToFlush, _logger.numMessagesInQueue()-MAX_QUEUE_SIZE );
          System.out.println("FLUSHING: " + numToFlush );
        }
        for(int i=0; i<numToFlush; i++ )
        {
          logEntry = _logger.removeNextMessage( true );
          writer.write( logEntry.toString() );
          writer.write( _newline );
        }

        // Now flush it out!
        writer.flush();
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
        // Any failure marks the sink closed. The loop then runs only while entries remain in the
        // queue.
        _closed = true;
      }
      finally
      {
        // Always remember to flush/close the file appropriately.
        if( writer != null )
        {
          try
          {
            writer.flush();
          }
          catch(IOException ignored)
          {
            ignored.printStackTrace();
          }
          try
          {
            writer.close();
            // Updated only after a successful close, so it marks the end of the last completed
            // write.
            lastFileAccess = System.currentTimeMillis();
          }
          catch(IOException ignored)
          {
            ignored.printStackTrace();
          }
        }
      }
    }

    // Signal we're done.
    _closed = true;
  }

  private String resolveToLocalPath(String path)
  {
    if (File.separatorChar == '/')
    {
      path = path.replace('\\', '/');
    }
    else if (File.separatorChar == '\\')
    {
      path = path.replace('/', '\\');
    }
    return path;
  }

  //
  // Private helpers
  //

  private void createLogFile(String unixUserName)
    throws IOException, InterruptedException
  {
    // Only a missing file is created and chowned; an existing file is appended to as it is.
    if(!_logFile.exists())
    {
      _logFile.getParentFile().mkdirs();
      _logFile.createNewFile();

      // On Linux and SunOS, hand ownership of the new file to the configured install user.
      String os = System.getProperty("os.name");
      // Ownership is changed only on Linux and SunOS.
      if(os.equalsIgnoreCase("Linux") || os.equalsIgnoreCase("SunOS"))
        chownFile(_logFile, unixUserName);
    }
  }

  private void chownFile(File logFile, String unixUserName)
    throws IOException, InterruptedException
  {
    String cmd = "chown " + unixUserName + " " + logFile.getAbsolutePath();
    System.out.println(cmd);

    Runtime rt = Runtime.getRuntime();
    // Passed as separate arguments, so a path containing spaces stays a single argument.
    Process proc = rt.exec(new String[] { "chown", String.valueOf(unixUserName), logFile.getAbsolutePath() });

    BufferedReader err = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
    BufferedReader out = new BufferedReader(new InputStreamReader(proc.getInputStream()));
    String line;

    proc.waitFor();

    String buffer = "";

    while((line = err.readLine()) != null)
      buffer += line;
    while((line = out.readLine()) != null)
      buffer += line;

    err.close();
    out.close();

    System.out.println(buffer);
  }
}
