/*
 * Ant task that prints a text file line by line between start and end banner lines. Ant calls the
 * setters from the task's attributes before execute runs. Each line goes through logLine, which
 * writes it to the task log when indent is set and to standard output otherwise. A missing or
 * unreadable file fails the build only when required, which defaults to true; otherwise only a
 * note is printed.
 */
package blackboard.buildutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 *  An ant task that outputs the contents of a file.
 */
public class CatFileTask extends Task
{
    public void setFile(File file)
    {
        _file = file;
    }
    
    public void setIndent(boolean val)
    {
        _indent = val;
    }
    
    public void setRequired(boolean val)
    {
        _required = val;
    }
    
    public void execute() throws BuildException
    {
        if (_file == null)
        {
            throw new BuildException("The file attribute is required.");
        }
        // A file that exists but can't be read is handled exactly like a missing one.
        if (!_file.exists() || !_file.canRead())
        {
            if (_required)
            {
                throw new BuildException("Can't find file: " + _file.getAbsolutePath());
            }
            else
            {
                logLine("not printing file since doesn't exist: " + _file.getAbsolutePath());
            }
        }
        else
        {
            BufferedReader in = null;
            try
            {
                in = new BufferedReader(new FileReader(_file));
                // The first line is read before the header is printed, so an empty file still gets
                // both banners with nothing between them.
                String line = in.readLine();
                logLine("printing file " + _file.getPath() + ":");
                logLine("-----------------------(start file)----------------------------");
                while (line != null)
                {
                    logLine(line);
                    line = in.readLine();
                }
                logLine("------------------------(end file)-----------------------------");
            }
            catch (Exception e)
            {
                // Any read failure becomes a BuildException, and the quiet close in finally keeps
                // a close error from hiding it.
                throw new BuildException("Error reading file: " + e, e);
            }
            finally
            {
                if (in != null) { try { in.close(); } catch (IOException e1) { } }
            } 
            
        }
    }
    
    protected void logLine(String line)
    {
        if (_indent)
        {
            // Warning priority lets the lines still appear when the logger is set to show only
            // warnings and errors.
            log(line, Project.MSG_WARN);
        }
        else
        {
            System.out.println(line);
        }
    }
    
    /// the file to output
    private File _file;
    
    /// specifies whether to call the Task's log method or
    /// to just print it to the screen.
    private boolean _indent = false;

    /// specifies whether the task should fail if the file can't be
    /// found
    private boolean _required = true;
}
