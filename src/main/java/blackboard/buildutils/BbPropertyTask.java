package blackboard.buildutils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Mapper;

/**
 * A replacement task for ant's property task. The nested
 * Mapper elements allow the nifty util of ant's mappers
 * to appear for property values.
 * <ul>The following tags can be used:
 * <li>name - the name of the property
 * <li>value - the value of the property
 * <li>userProperty - if true, set this property as user property (default is false)
 * </ul>
 * <p>
 * Note: at least one nested Mapper is required.
 */

public class BbPropertyTask extends Task
{
    protected String _name;
    protected String _value;
    protected List   _mapperElementList;
    protected boolean _isUserProperty;

    public void setName(String name)
    {
        _name = name;
    }
    
    public String getName() {
        return _name;
    }

    /**
     * A location is stored as its absolute path, so it replaces any value given.
     */
    public void setLocation(File location) {
        this.setValue(location.getAbsolutePath());
    }

    public void setValue(String value)
    {
        _value = value;
    }
    
    public String getValue() {
        return _value;
    }

    public void setUserProperty(boolean userProperty) {
        _isUserProperty = userProperty;
    }
    

    public Mapper createMapper() throws BuildException
    {
        if (_mapperElementList == null)
            _mapperElementList = new LinkedList();
        Mapper mapperElement = new Mapper(this.getProject());
        _mapperElementList.add(mapperElement);
        return mapperElement;
    }
    
    public void execute() throws BuildException {
        // A mapper is required even when a value is set. Without one the task fails.
        if (_mapperElementList == null)
            throw new BuildException("at least one nested mapper element must be provided");
        try {
            // Any failure from mapping or setting the property is rethrown as a BuildException.
            String mappedValue = BuildUtils.mapValue(_value, _mapperElementList, false);
            this.addProperty(_name, mappedValue);
        }
        catch (Exception e) {
            throw new BuildException(e);
        }
    }
    
    /**
     * The first writer wins: an existing property is left unchanged and a warning is logged.
     * User-property mode checks only user properties, and normal mode checks all properties.
     */
    protected void addProperty(String n, String v) throws BuildException {
        if (_isUserProperty) {
            if (this.getProject().getUserProperty(n) == null) {
                this.getProject().setUserProperty(n, v);
            }
            else {
                this.log("BbPropertyTask: Override ignored for " + n, Project.MSG_WARN);
            }
        }
        else {
            if (this.getProject().getProperty(n) == null) {
                this.getProject().setProperty(n, v);
            }
            else {
                this.log("BbPropertyTask: Override ignored for " + n, Project.MSG_WARN);
            }
        }
    }
    
}
