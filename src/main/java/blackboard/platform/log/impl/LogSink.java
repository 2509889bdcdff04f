package blackboard.platform.log.impl;

import blackboard.base.InitializationException;
import blackboard.platform.config.ConfigurationService;
import blackboard.util.PropertiesReader;

/**
 * Interface implemented by plugins to a log that actually do the
 * work of delivering the logged information.
 */
public interface LogSink
{
  /**
   * Initializes the log sink.  Should do whatever sync is needed for initialization.
   *  This might include creating files, reading URL connections, etc.
   * @param logger Logger to use when getting log entries out of the queue.
   * @param logDefProps Properties object containing the definition of the log.
   * @param configService Configuration service used to resolve settings.
   * @throws InitializationException if something goes wrong.
   */
  public void initLogSink( QueuedLogger logger, PropertiesReader logDefProps, ConfigurationService configService ) throws InitializationException;

  /**
   * Starts this logging sink, including any threads needed to do async writing, etc.
   */
  public void start();

  /**
   * Signals the sink that the logger is shutting down.  Should make sure any async
   *   writing is flushed to completion.  May be called from any thread.
   */
  public void stop();

  /**
   * Flush any buffers.  May be called from any thread.
   */
  public void flush();
}
