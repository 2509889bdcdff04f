/*
 * Ant task that writes a plain-text list of paths: three fixed entries first, then each file
 * included by the nested filesets, one per line. checkConfiguration runs first and refuses an
 * existing target, so the list is always written to a new file.
 */
package blackboard.buildutils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * Writes the files included by the given filesets to a target export list,
 * one per line.
 */
public class ListFileSetTask extends Task {
    
    private File _targetFile;
    private List _fileSets = new ArrayList();
    /**
     * Paths are absolute by default; false writes each path as the scanner reports it, relative to
     * its fileset's base directory.
     */
    private boolean _useAbsolute = true;
    
    /**
     * Path to target export list.  Required.
     * @param targetFile the target file path
     */
    public void setTargetFile(File targetFile) {
        _targetFile = targetFile;
    }
    
    /**
     * Adds a fileset entry.
     * @param fileSet the fileset
     */
    public void addFileSet(FileSet fileSet) {
        _fileSets.add(fileSet);
    }
    
    public void setUseAbsolute(boolean useAbsolute) {
        _useAbsolute = useAbsolute;
    }
    
    protected void checkConfiguration() throws BuildException {
        if (_fileSets.size() == 0) {
            throw new BuildException("You must specify at least one file set");
        }
        if (_targetFile == null) {
            throw new BuildException("You must specify a target export file");
        }
        if (_targetFile.exists()) {
            throw new BuildException("Target export file already exists");
        }
    }
    
    /* (non-Javadoc)
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        checkConfiguration();
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(_targetFile));
            // These fixed lines always come first, so the output holds them even when no file
            // matches.
            out.write("blackboard.data\n");
            out.write("blackboard.base\n");
            out.write("blackboard.db.BbDatabase\n");
            for (int i = 0; i < _fileSets.size(); i++) {
                FileSet fs = (FileSet) _fileSets.get(i);
                DirectoryScanner ds = fs.getDirectoryScanner(getProject());
                dumpFileList(ds, out);
            }
            // Closing inside the try lets a flush failure surface as a BuildException; the close
            // in finally then matters only on the error path.
            out.close();
        } catch (IOException e) {
           throw new BuildException("Error writing to export file.", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                   // do nothing
                }
            }
        }
    }
    
    private void dumpFileList(DirectoryScanner ds, BufferedWriter out) throws IOException, BuildException {
        String[] srcFiles = ds.getIncludedFiles();
        for (int i = 0; i < srcFiles.length; i++) {
            if (_useAbsolute) {
                File next = new File(ds.getBasedir(), srcFiles[i]);
                // Example: base directory /src with included file x/Y.java writes /src/x/Y.java.
                out.write(next.getAbsolutePath() + "\n");
            } else {
               out.write(srcFiles[i] + "\n");
            }
        }
    }
    

}
