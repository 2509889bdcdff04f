/*
 * Pairs a Calendar with a text form and an optional type label for a QTI datetime. Only the
 * constructors that receive a non-null Calendar create the formatter, with pattern
 * yyyy:MM:dd'T':HH:mm:ss. Once the formatter exists, setCalendar keeps the text in step. Otherwise
 * the text stays null until it is set directly or formatted with a supplied DateFormat.
 */
package blackboard.data.qti.asi.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTime
{
/*
 * qtidatetime.cont: {datelabel} QTI datetime
 * attribute
 *    type              CDATA         #REQUIRED
 * [XHTMLCALENDAR]
*/
    private String _typeLabel             = null;  // attribute {label}
    private Calendar _calendar              = null;
    private String _dateTimeStr            = null;  // qtidatetime.cont
    private SimpleDateFormat _dateFormatter        = null;
    
    public DateTime() {}
    
    public DateTime(String typeLabel)
    {
        // A null or empty label leaves _typeLabel null.
        if ((null != typeLabel) && (0 < typeLabel.length()))
        {
            setTypeLabel(typeLabel);
        }
    }
    
    public DateTime(String typeLabel, Calendar calendar)
    {
        this(typeLabel);
        if (null != calendar)
        {
            setCalendar(calendar);
            // setCalendar runs before the formatter exists, so setDateTimeString produces the text
            // just after. The formatter is bound to the same Calendar object.
            _dateFormatter = new SimpleDateFormat("yyyy:MM:dd'T':HH:mm:ss");
            _dateFormatter.setCalendar(_calendar);
            setDateTimeString();
        }
    }
    
    public DateTime(Calendar calendar)
    {
        this(null, calendar);
    }
    
    public String getTypeLabel() { return _typeLabel; }
    
    public void setTypeLabel(String typeLabel) { _typeLabel = typeLabel; }
    
    public Calendar getCalendar() { return _calendar; }
    
    public void setCalendar(Calendar calendar)
    {
        // An equal calendar changes nothing, so text set by hand survives until a different
        // calendar arrives.
        if ((null == _calendar) || !_calendar.equals(calendar))
        {
            _calendar = calendar;
            if (null != _dateFormatter)
            {
                _dateTimeStr = _dateFormatter.format(_calendar.getTime());
            }
        }
    }
    
    public void setDateTimeString() { setDateTimeString(_dateFormatter); }
    
    public void setDateTimeString(String aStr) { _dateTimeStr = aStr; }
    
    public void setDateTimeString(DateFormat aDFormat)
    { 
        if (null != aDFormat)
        {
            // This requires _calendar to be set; the result replaces whatever text was there.
            _dateTimeStr = aDFormat.format(_calendar.getTime());
        }
    }
    
    public String getDateTimeString() { return _dateTimeStr; }
}
