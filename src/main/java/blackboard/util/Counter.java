/*
 * Adds up elapsed wall-clock milliseconds over start/stop intervals, and a _start of -1 means the
 * counter is not running.
 */
package blackboard.util;

public class Counter
{
  private long _total = 0;
  private long _start = NOT_STARTED;

  private static final long NOT_STARTED = -1;

  public void start()
  {
    _start = System.currentTimeMillis();
    return;
  }

  public void stop()
  {
    long end = System.currentTimeMillis();
    _total += end - _start;
    _start = NOT_STARTED;
  }

  public double getTotalSecs()
  {
    long l = getTotal();
    return l / 1000.0;
  }

  public long getTotal()
  {
    if ( _start == NOT_STARTED )
      return _total;

    // Reading while running adds the open interval to the total and restarts timing.
    stop();
    long r = _total;
    start();
    return r;
  }
}
