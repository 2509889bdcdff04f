/*
 * Ant task that adds entries to the project's global filter set, either one token/value pair or
 * every property read from a filters file. Each value first passes through the nested mappers,
 * when any exist, via BuildUtils.mapValue. Ant calls createMapper for each nested mapper element
 * before execute, so the mapper list is complete when values are mapped.
 */
package blackboard.buildutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Mapper;

/**
 * This class mimic ant's filter task. In addition, you can put multiple
 * value per filter by using nested mapper(s) or/and you can read filters
 * from a file.
 */

public class BbFilterTask extends Task
{
    // Direct way to enter filter
    private String _token;
    private String _value;

    // Way to enter filter from a file
    private File _filtersFile; 

    // List of nested mapper(s)
    protected List _mapperElementList;

    public void setToken(String token)
    {
        _token = token;
    }

    public void setValue(String value)
    {
        _value = value;
    }

    /**
     * Stores the file's absolute path as the value; with both location and value given, whichever
     * setter runs last wins.
     */
    public void setLocation(File location) {
        this.setValue(location.getAbsolutePath());
    }

    public void setFiltersfile(File filtersFile)
    {
        _filtersFile = filtersFile;
    }

    public void execute() throws BuildException
    {
        // The two modes exclude each other. Token plus value with no file gives a single filter,
        // and a file alone gives file mode; a token without a value, or a file together with a
        // token, fails the check below.
        boolean isFiltersFromFile = (_filtersFile != null && _token == null && _value == null);
        boolean isSingleFilter = (_filtersFile == null && _token != null && _value != null);

        if (!(isFiltersFromFile || isSingleFilter))
            throw new BuildException("both token and value parameters, or only a filtersFile parameter is required", getLocation());

        if (isSingleFilter)
            addFilterEntry(_token, _value);

        if (isFiltersFromFile)
            addFiltersFromFile();
    }

    protected void addFilterEntry(String token, String value)
    {
        String mappedValue = value;
        // A null list means no nested mapper was declared, and the value is then used unchanged.
        if (_mapperElementList != null)
            mappedValue = BuildUtils.mapValue(mappedValue, _mapperElementList, false);
        getProject().getGlobalFilterSet().addFilter(token, mappedValue);
    }

    protected void addFiltersFromFile() throws BuildException {
        log("Reading filters from " + _filtersFile, Project.MSG_VERBOSE);
        FileInputStream in = null;
        try {
            Properties props = new Properties();
            in = new FileInputStream(_filtersFile);
            props.load(in);
            // propertyNames also yields names from default properties, and its order is not fixed,
            // so filters are added in no set order.
            Enumeration names = props.propertyNames();
            while(names.hasMoreElements()) {
                String strPropName = (String)names.nextElement();
                String strValue = props.getProperty(strPropName);
                addFilterEntry(strPropName, strValue);
            }

        } catch(Exception e) {
            // Any exception, including one thrown while mapping a value, ends up as this single
            // message.
            throw new BuildException("Could not read filters from file: " + _filtersFile);
        } finally {
            // Closing in finally releases the stream on both paths; a close error is ignored so
            // that a completed read is not turned into a failure.
            if(in != null) {
                try {
                    in.close();
                } catch(IOException ioex) {}
            }
        }
    }

    public Mapper createMapper() throws BuildException
    {
        // Created lazily, so a null list tells addFilterEntry that no mapper was declared.
        if (_mapperElementList == null)
            _mapperElementList = new LinkedList();
        Mapper mapperElement = new Mapper(getProject());
        _mapperElementList.add(mapperElement);
        return mapperElement;
    }
}
