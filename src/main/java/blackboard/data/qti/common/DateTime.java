/*
 * Holds one timestamp both as text and as a java.util.Date, and keeps the two in step through a
 * per-instance SimpleDateFormat. Its pattern is year, month and day separated by colons, a literal
 * T, then hour, minute and second. Setting either form derives the other, and both stay null until
 * a setter runs.
 */
package blackboard.data.qti.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTime
{

  // ********************************************************************************
  // *                                                                              *
  // *                                Private Fields                                *
  // *                                                                              *
  // ********************************************************************************
  private SimpleDateFormat _format;
  private String           _value;
  private Date             _date;

  // ********************************************************************************
  // *                                                                              *
  // *                                Constructors                                  *
  // *                                                                              *
  // ********************************************************************************
  public DateTime()
  {
    // Each instance builds its own formatter because SimpleDateFormat keeps mutable state and
    // cannot be shared between threads.
    _format = new SimpleDateFormat("yyyy:MM:dd'T'HH:mm:ss");
  }

  public DateTime(Date date)
  {
    _format = new SimpleDateFormat("yyyy:MM:dd'T'HH:mm:ss");
    
    if(null != date)
      setValue(date);
  }

  // ********************************************************************************
  // *                                                                              *
  // *                                Public Methods                                *
  // *                                                                              *
  // ********************************************************************************
  public String getValue()
  {
    return _value;
  }

  public Date getValueAsDate()
  {
    return _date;
  }
  
  public void setValue(String value) throws ParseException
  {
    // Parsing comes first, so a ParseException leaves both fields unchanged. The formatter is
    // lenient by default, and parse(String) may stop before the end of the text, while _value
    // keeps the full input string.
    _date = _format.parse(value);
    _value = value;
  }
  
  public void setValue(Date date)
  {
    _date = date;
    _value = _format.format(_date);
  }
}
