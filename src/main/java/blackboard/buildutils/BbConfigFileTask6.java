/*
 * Ant task that checks its attributes, loads a properties map from the map file and hands either a
 * directory or a single file, with those properties, to one of four BuildUtils deploy methods. The
 * backup variants are chosen when a backup base dir is set, and they also receive a base dir
 * resolved from the project property "bbconfig.basedir". Validation must run before anything else
 * because it also supplies the default extension. Read and deploy IOExceptions are rethrown as
 * BuildException.
 */
package blackboard.buildutils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class BbConfigFileTask6 extends Task {
	
    /*----------------------------------------------------------------
      Attributes 
      ----------------------------------------------------------------*/
    private static String DEFAULT_EXTENSION = ".bb";

    private File _file;
    private File _dir;
    private String _extension;
    private File _mapfile;

    // base dir for backup files.
    private File _backupBaseDir;
    
    public void setBackupBaseDir(File dir) {
        _backupBaseDir = dir;
    }
    
    public void setFile(File file) {
        _file = file;
    }
    public void setDir(File dir) {
        _dir = dir;
    }
    public void setMapfile(File mapfile) {
        _mapfile = mapfile;
    }
    public void setExtension(String extension) {
        _extension = extension;
    }
	
		
    /*----------------------------------------------------------------
      Ant Task Methods
      ----------------------------------------------------------------*/
    public void execute() throws BuildException {
        // Must come first: it guarantees _mapfile is non-null before the catch blocks dereference
        // it, and it fills in the default extension used for a directory deploy.
        this.validateAttributes();

        // Load filter params from map file
        Properties filters = null;
        try {
            filters = BuildUtils.loadProperties(_mapfile);
        }
        catch (FileNotFoundException e) {
            // FileNotFoundException has to be caught before its superclass IOException, or this
            // more specific message would never be reached.
            throw new BuildException("Can't find template map file: " + _mapfile.getAbsolutePath());
        }
        catch (IOException e) {
            throw new BuildException("Error reading template map file: " + _mapfile.getAbsolutePath());
        }
        // Resolved only when backup is requested, so "bbconfig.basedir" is read only in that case;
        // otherwise it stays null and is passed to no method.
        File BbBaseDir = _backupBaseDir != null ? this.getProject().resolveFile(this.getProject().getProperty("bbconfig.basedir")) : null;

        // Deploy a single template or an entire directory of templates,
        // backing them up first when a backup dir is set.
        try {
            // Validation allows exactly one of dir and file, so only one branch can run; the
            // extension filter applies to directory deploys only.
            if (_dir != null) {
                if (_backupBaseDir != null) {
                    BuildUtils.backupAndDeployAllTemplates(_dir, true, false, "@@", "@@", filters, true, _extension, BbBaseDir, _backupBaseDir);
                }
                else {
                    BuildUtils.deployAllTemplates(_dir, true, false, "@@", "@@", filters, true, _extension);
                }
                
            }
            else if (_file != null) {
                if (_backupBaseDir != null) {
                    BuildUtils.backupAndDeployTemplate(_file, true, false, "@@", "@@", filters, true, BbBaseDir, _backupBaseDir);
                }
                else {
                    BuildUtils.deployTemplate(_file, true, false, "@@", "@@", filters, true);
                }
                
            }
        }
        catch (IOException e) {
            // The original exception is kept as the cause, so the build log still shows where the
            // deploy failed.
            throw new BuildException("Error deploying template: " + e.getMessage(), e);
        }
    }
    
    /**
     *  Subclasses may override this method to do additional attribute validation.
     */
    protected void validateAttributes() throws BuildException {
        // Checks run in order and the first failure wins; for example, with neither file nor dir
        // set, the missing-mapfile error is never reported. The extension rule is reached only
        // when all other checks pass: null becomes ".bb", and "xml" fails because it lacks the
        // leading dot.
        if (_file == null && _dir == null) {
            throw new BuildException("Specify either a target file or directory.");
        }
        else if (_file != null && _dir != null) {
            throw new BuildException("Only one of file and dir may be set.");
        }
        else if (_file != null && (!_file.exists() || !_file.isFile())) {
            throw new BuildException("Invalid file: " + _file.getAbsolutePath());
        }
        else if (_dir != null && (!_dir.exists() || !_dir.isDirectory())) {
            throw new BuildException("Invalid directory: " + _dir.getAbsolutePath());
        }
        else if (_mapfile == null) {
            throw new BuildException("You must specify a mappings file with the 'mapfile' param.");
        }
        else {
            if (_extension == null) {
                _extension = DEFAULT_EXTENSION;
            }
            if (!_extension.startsWith(".")) {
                throw new BuildException("template extension '" + _extension + "' must start with a dot");
            }
        }
    }

}
