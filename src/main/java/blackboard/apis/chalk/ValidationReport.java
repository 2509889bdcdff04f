/*
 * Collects validation warnings and, being itself an exception, can be thrown whole once any
 * warning is present. Warnings render as a numbered list, with each constraint word-wrapped on
 * indented lines. Here open, close and addTimestamp do nothing, so callers can drive a plain
 * report and the file-backed log the same way.
 */
package blackboard.apis.chalk;

import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.StringTokenizer;

public class ValidationReport
	extends ValidationException
{
	private static final String INDENT = "     ";
	private static int LINE_WIDTH = 60;
	
	/**
	 * Returns ok unchanged, so checks can be tested inline while failures accumulate.
	 */
	public boolean assertTrue(boolean ok, String error, String constraint)
	{
		if (!ok)
		{
			addWarning(error, constraint);
		}
		return ok;
	}
	
	public void addThrowable(String message, Throwable details)
	{
		addWarning(message, details.getMessage());
	}
	
	public void assertIsValid()
		throws ValidationReport
	{
		if (!getWarnings().isEmpty())
		{
			throw this;
		}
	}
	
	public boolean isEmpty()
	{
		return getWarnings().isEmpty();
	}
	
	public String getWarningMessages()
	{
		StringWriter buffer = new StringWriter();
		PrintWriter out = new PrintWriter(buffer);
		List list = getWarnings();
		
		if (list != null)
		{
			int count = list.size();
			for (int i = 0 ; i < count ; i++)
			{
				ValidationWarning warning = (ValidationWarning) list.get(i);
				String error = warning.getError();
				String constraint = warning.getConstraint();
				beginListItem(out, i);
				out.println(error);
				printConstraint(out, constraint);
				out.println();
			}
		}
		out.flush();
		return buffer.toString();
	}
	
	private void beginListItem(PrintWriter out, int index)
	{
		// Pads the number to the indent width: index 0 gives "1." plus three spaces, and index 9
		// gives "10." plus two, matching the five-space continuation indent.
		String word = Integer.toString(index + 1) + ".";
		out.print(word);
		for (int i = word.length() ; i < INDENT.length() ; i++)
		{
			out.print(' ');
		}
	}
	
	public void addTimestamp(String message)
	{
		// NOOP -- this is interface to support the
		// detailed work log
	}
	
	public boolean open()
	{
		// NOOP -- this is interface to support the
		// detailed work log
		
		return true;
	}
	
	public void close()
	{
		// NOOP -- this is interface to support the
		// detailed work log
	}
	
	protected int printConstraint(PrintWriter out, String constraint)
	{
		int lineCount = 0;
		StringTokenizer tokens = new StringTokenizer(constraint == null ? "" : constraint, " \t\r\n");
		// Starting at the limit forces the first word onto a new indented line. For "must be set",
		// "must" raises the width to 65, breaks the line and resets it to 9; then "be" makes 12
		// and stays on that line.
		int lineWidth = LINE_WIDTH;

		while (tokens.hasMoreTokens())
		{
			String word = tokens.nextToken();
			lineWidth += word.length() + 1;
			
			if (lineWidth > LINE_WIDTH)
			{
				lineCount += 1;
				out.println();
				out.print(INDENT);
				lineWidth = INDENT.length() + word.length();
			}
			else
			{
				out.print(' ');
			}
			out.print(word);
		}
		return lineCount;
	}
}
