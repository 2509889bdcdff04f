/*
 * Holds one logged message, its optional error and the time it was created, and renders them as a
 * single text line for a sink to write. toString joins the timestamp, the message and the error's
 * stack trace with " - ", leaving out any part that is switched off or null. The timestamp is
 * either raw milliseconds or a SimpleDateFormat pattern, chosen per entry through
 * setTimestampFormat.
 */
package blackboard.platform.log.impl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;

/**
 * Represents a single logged item.
 */
public class LogEntry
{
  public LogEntry( String message, Throwable error )
  {
    _message = message;
    _error = error;
    // Captured at construction, so the text shows when the message was logged, not when a sink
    // wrote it.
    _timestamp = System.currentTimeMillis();
  }
  
  public String toString()
  {
    StringBuffer val = new StringBuffer();
    if (_useTimestamps)
    {
      formatTimestamp(_timestamp, val);
      val.append(" - ");
    }

    if (_message != null)
      val.append(_message);

    if (_error != null)
    {
      val.append(" - ");
      val.append(throwableToString(_error));
    }
    return val.toString();
  }

  private static String throwableToString(Throwable t)
  {
    if (t == null)
      return "<no exception>";
    else
    {
      StringWriter sw = new StringWriter();
      PrintWriter w = new PrintWriter(sw);
      // The trace, plus any ServletException root cause, ends up as a multi-line string inside the
      // entry's text.
      t.printStackTrace(w);

      // If we're formatting a servlet exception, also print the stack
      // trace of its root cause.
      if (t instanceof ServletException)
      {
        Throwable cause = ((ServletException) t).getRootCause();
        if (cause != null)
        {
          String rootmsg = "Root cause of ServletException:";
          w.println(rootmsg);
          cause.printStackTrace(w);
        }
      }
      w.flush();
      return sw.toString();
    }
  }
  
  public void setTimestampFormat(String value)
  {
    // "msec" matches in any case and keeps the old pattern; any other value must be a valid
    // SimpleDateFormat pattern or the constructor throws.
    if (value.equalsIgnoreCase("msec"))
    {
      _timestampRaw = true;
    }
    else
    {
      _timestampRaw = false;
      _timestampFormat = value;
      _timestampFormatter = new SimpleDateFormat(_timestampFormat);
    }
  }

  public String getTimestampFormat()
  {
    if (_timestampRaw)
      return "msec";
    else
      return _timestampFormat;
  }

  protected String formatTimestamp(long msec)
  {
    StringBuffer buf = new StringBuffer();
    formatTimestamp(msec, buf);
    return buf.toString();
  }

  static FieldPosition position = new FieldPosition(1);

  protected void formatTimestamp(long msec, StringBuffer buf)
  {
    if (!_useTimestamps) return;

    if (_timestampRaw)
    {
      // For example, 1500 becomes "1500".
      buf.append(Long.toString(msec));
    }
    else
    {
      Date d = new Date(msec);
      _timestampFormatter.format(d, buf, position);
    }
  }


  public boolean _custom = true;
  public boolean _useTimestamps = true;
  private String _message;
  private Throwable _error;
  private long _timestamp;

  public boolean _timestampRaw = false;
  public String _timestampFormat = "yyyy-MM-dd HH:mm:ss";
  public SimpleDateFormat _timestampFormatter =  new SimpleDateFormat(_timestampFormat);
}
