/*
 * Extends the in-memory validation report with an append-mode text log, and open must succeed
 * before anything is written. Each warning or throwable is kept in the report and, while the log
 * is open, written as a numbered entry and flushed. After close, later additions still reach the
 * report but not the file.
 */
package blackboard.apis.chalk;

import blackboard.data.ValidationWarning;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ValidationLog
	extends ValidationReport
{
	private File _logfile;
	private PrintWriter _out;
	
	public ValidationLog(File logfile)
	{
		super();
		_logfile = logfile;
	}
	
	public boolean open()
	{
		boolean ok = false;
		_logfile.getParentFile().mkdirs();
		try
		{
			// The true flag appends, so entries from earlier runs stay in the file.
			_out = new PrintWriter(new FileWriter(_logfile.getAbsolutePath(), true));
			ok = true;
		}
		catch (IOException oops)
		{
			// failure is reported through the return value
		}
		return ok;
	}
	
	public void addTimestamp(String message)
	{
		if (_out == null)
		{
			return;
		}
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm a z");
		String timestamp = format.format(now);
		_out.print(timestamp);
		_out.print("   ");
		_out.println(message);
	}
	
	public void close()
	{
		if (_out != null)
		{
			_out.close();
		}
		_out = null;
	}
	
	public File getLogFile()
	{
		return _logfile;
	}
	
	public void addWarning(ValidationWarning warning)
	{
		super.addWarning(warning);
		
		if (_out != null)
		{
			// Counted after the superclass adds the warning, so the first entry is numbered 1.
			int index = getWarnings().size();
	
			_out.print(index);
			_out.print(".  ");
			_out.println(warning.getError());
	
			printConstraint(_out, warning.getConstraint());
			_out.println();
			_out.flush();
		}
	}
	
	public void addThrowable(String message, Throwable details)
	{
		super.addWarning(new ValidationWarning(message, details.getMessage()));
		
		if (_out != null)
		{
			int index = getWarnings().size();
	
			_out.print(index);
			_out.print(".  ");
			_out.println(message);
	
			_out.println();
			// Writes the full stack trace, where the report itself keeps only the throwable's
			// message.
			details.printStackTrace(_out);
			_out.flush();
		}
	}
}
