package blackboard.platform.log.impl;

import blackboard.base.InitializationException;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.log.Log;
import blackboard.platform.log.LogService;
import blackboard.util.PropertiesReader;
import blackboard.util.Queue;

/**
 * Base logger intended to be used by loggers that use the log "sink" service.
 * The sink class is responsible for delivering logged message to the
 * place where they are stored (file, database, etc).  This logger stores
 * messages in a queue where the sink pluggin can get the messages.
 */
public class QueuedLogger extends BaseLogger implements Log
{
  private Queue _logQueue;
  private LogSink _sink;
  private PropertiesReader _logDefProps;
  private boolean _copyToConsole;

  private boolean _closed;

  /**
   * The sink is initialised last, after verbosity and file name are set. It is not started until
   * open().
   */
  public QueuedLogger(String name, LogSink sink, PropertiesReader logDefProps, ConfigurationService configService)
    throws InitializationException
  {
    super(name);

    _sink = sink;
    _logDefProps = logDefProps;
    _logQueue = new Queue();

    // Read the console copy flag and verbosity level used by this log.
    _copyToConsole = _logDefProps.getBooleanProperty("copyToConsole");
    // A missing verbosity falls back to DEFAULT; surrounding whitespace is trimmed before parsing.
    String verbosityParam = _logDefProps.getProperty("verbosity", LogService.Verbosity.DEFAULT.toExternalString()).trim();
    super.setVerbosityLevel(LogService.Verbosity.fromExternalString(verbosityParam));

    // Read the log file name.
    String logFile = _logDefProps.getProperty("logFile");
    super.setLogFileName(logFile);

    _closed = false;

    _sink.initLogSink(this, _logDefProps, configService);
  }

  protected void doLogMessage(String message)
  {
    LogEntry entry = new LogEntry(message, null);

    // After close, entries are printed to stdout tagged "(log closed)" and never queued. While
    // open, copyToConsole echoes each entry as well as queueing it.
    if( _closed )
      System.out.println( entry.toString() + " (log closed)" );
    else if( _copyToConsole )
      System.out.println( entry.toString() );

    if( !_closed)
      _logQueue.put(entry);
  }

  protected void doLogMessage(String message, Throwable error)
  {
    LogEntry entry = new LogEntry(message, error);

    if( _closed )
      System.out.println( entry.toString() + " (log closed)" );
    else if( _copyToConsole )
      System.out.println( entry.toString() );

    if( !_closed )
      _logQueue.put(entry);
  }

  public void flush()
  {
    _sink.flush();
  }

  public boolean isOpen()
  {
    return !_closed;
  }

  public void open()
      throws InitializationException
  {
    // Only a closed logger is refused; once closed, it cannot be started again.
    if(_closed)
      throw new InitializationException("Log implementation doesn't support being reopened");
    _sink.start();
  }

  /**
   * Flush and stop run before _closed is set, so messages logged while stop() drains the queue are
   * still queued.
   */
  public void close()
  {
    _sink.flush();
    _sink.stop();
    _closed = true;
  }

  /**
   * Get the number of messages currently waiting in the log's queue.
   * This is useful for sink plugins that want to wait until the log has
   * filled up and then do a bulk write.
   */
  public int numMessagesInQueue() { return _logQueue.size(); }

  /**
   * Get the next message out of the queue.  This should be called by the log
   * sink whenever it needs more things to write out to the final storage location.
   * @param block True if we should block until something is available.
   * @return LogEntry if one is available, or null if none is available and we're not blocking.
   */
  public LogEntry removeNextMessage(boolean block) throws InterruptedException
  {
    return block
          ? (LogEntry)_logQueue.doRemove()
          : (LogEntry)_logQueue.nonBlockingRemove();
  }
}
