package blackboard.buildutils;

import java.io.File;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * An Ant instance of the PackageListGenerator class (see documentation
 * on that class for more details).
 */
public class PackageListTask extends Task {
    
    private File _srcDir;
    private File _targetFile;
    
    /**
     * Path to target package list.  Required.
     * @param targetFile the target file path
     */
    public void setTargetFile(File targetFile) {
        _targetFile = targetFile;
    }
    
    /**
     * Path to src directory root.  Required.
     * @param srcDir the src dir
     */
    public void setSrcDir(File srcDir) {
        _srcDir = srcDir;
    }
    
    /* (non-Javadoc)
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        validateAttributes();
        try {
            PackageListGenerator visitor = new PackageListGenerator(_srcDir, _targetFile);
            visitor.go();
        } catch (IOException e) {
            // The IOException message and cause are kept in the BuildException.
            throw new BuildException(e.getMessage(), e);
        }
    }
    
    /**
     * Checks that srcDir is not a file and that targetFile does not exist yet.
     */
    protected void validateAttributes() throws BuildException {
        if (_srcDir == null || _targetFile == null) {
            throw new BuildException("Must specify both a srcDir and a targetFile.");
        }
        // A srcDir that does not exist passes this check; only an existing plain file is rejected.
        if (_srcDir.exists() && _srcDir.isFile()) {
            throw new BuildException("srcDir must be a valid directory.");
        }
        // Refuses to overwrite an existing package list.
        if (_targetFile.exists()) {
            throw new BuildException("targetFile already exists.");
        }
    }

}
