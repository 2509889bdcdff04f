package blackboard.buildutils;

import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * INTERIM HACK CLASS.
 * 
 * Not used; constructing an instance always fails.
 */
public class BbConfigFileConverter6
{
    /**
     * INTERIM HACK. DO NOT USE.
     */
    public BbConfigFileConverter6(String mappingsFilePath, Task caller) 
        throws IOException, BuildException
    {
        // Every call throws, so nothing can be built from this class.
        throw new BuildException("NOT USED");
    }
}
