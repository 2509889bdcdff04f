/*
 * Writes one Windows registry value by running a Perl script through Ant's exec task, not by
 * touching the registry from Java. Ant fills keyPath, name, value and the optional type through
 * the setters, and may add nested mapper elements via createMapper. execute then checks the
 * required attributes and runs the value through any mappers. It passes key, name, value and type
 * as arguments to InstallRegistryKey.pl. Both the working directory and the perl.exe path are
 * resolved under the directory held in the BbConfig.BASEDIR property.
 */
package blackboard.buildutils;

import java.util.LinkedList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.ExecTask;
import org.apache.tools.ant.types.Mapper;

public class AddWin32RegistryValTask extends Task {
    private String _keyPath;
    private String _name;
    private String _value;
    /**
     * Registry type sent as the script's last argument; when left null, execute sends DEFAULT_TYPE
     * instead.
     */
    private String _type;
    //possible types:
    // REG_NONE (0x00000000),// no value type
    // REG_SZ  (0x00000001), //sz = string
    // REG_EXPAND_SZ  (0x00000002), // expand sz = expandable string
    // REG_BINARY  (0x00000003), // binary format
    // REG_DWORD  (0x00000004), // here comes two words
    // REG_DWORD_LITTLE_ENDIAN (0x00000004), // little endian format
    // REG_DWORD_BIG_ENDIAN (0x00000005), // big endian format
    // REG_LINK (0x00000006), // symbolic link pointing to a place in the tre
    // REG_MULTI_SZ (0x00000007), // array

    private static final String DEFAULT_TYPE = "REG_EXPAND_SZ";
    /**
     * Stays null until the first createMapper call; execute treats null as "no mapping".
     */
    protected List _mapperElementList;

    public void execute() throws BuildException{
        checkParameters();
        String mappedValue = _value;
        // The value is rewritten by BuildUtils.mapValue only when at least one mapper was added;
        // otherwise the raw value is passed as is.
        if (_mapperElementList != null){
            mappedValue = BuildUtils.mapValue(_value, _mapperElementList, false);
        }
        ExecTask task = (ExecTask) super.getProject().createTask("exec");
        // The script is passed by bare name, so it is found relative to this working directory.
        task.setDir(super.getProject().resolveFile(super.getProject().getProperty(BbConfig.BASEDIR)
                + "/system/tooldefs/install/CoreClientInstall"));
        task.setExecutable(super.getProject().resolveFile(super.getProject().getProperty(BbConfig.BASEDIR)
                + "/apps/PerlEx/bin/perl.exe").getAbsolutePath());
        task.createArg().setValue("InstallRegistryKey.pl");
        task.createArg().setValue(_keyPath);
        task.createArg().setValue(_name);
        task.createArg().setValue(mappedValue);
        // Type is the one optional attribute, so it is defaulted here rather than checked in
        // checkParameters.
        task.createArg().setValue( (_type == null) ? DEFAULT_TYPE : _type);

        // A failing exit code from the script then fails the build with a BuildException instead
        // of only being logged.
        task.setFailonerror(true);
        task.execute();
    }

    public void checkParameters() throws BuildException {
        if (_keyPath == null || _name == null || _value == null){
            throw new BuildException("the following parameters are required: keyPath, name, and value");
        }
    }

    public void setName (String name){
        _name = name;
    }

    public void setValue (String value){
        _value = value;
    }

    public void setKeyPath (String keyPath){
        _keyPath = keyPath;
    }



    public void setType (String type){
        _type = type;
    }

    /**
     * Ant calls this once per nested mapper element and then configures the returned object, so
     * several mappers collect in the list in declaration order.
     */
    public Mapper createMapper() throws BuildException {
        if (_mapperElementList == null){
            _mapperElementList = new LinkedList();
        }
        Mapper mapperElement = new Mapper(getProject());
        _mapperElementList.add(mapperElement);
        return mapperElement;
    }

}
