/*
 * Ant task that counts the lines of every file included by its nested filesets and logs the
 * totals. execute first requires at least one fileset, then scans each fileset in turn. Each
 * file's line and blank-line counts are added into the instance totals, and one report is logged
 * at the end. Any read failure is rethrown as a BuildException.
 */
package blackboard.buildutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * Counts lines of source code.
 */
public class LineCountTask extends Task {
    
    private static final int READ_BUFFER_SIZE = 2048; // 2k
    
    private List _fileSets = new ArrayList();
    private boolean _verbose = false;
    
    /**
     * Running totals shared by both countLines methods and read by printReport; they add up over
     * all filesets of a run.
     */
    private int _totalLines = 0;
    private int _totalFiles = 0;
    private int _totalLinesWhitespace = 0;
    
    /**
     * Adds a fileset entry.
     * @param fileSet the fileset
     */
    public void addFileSet(FileSet fileSet) {
        _fileSets.add(fileSet);
    }
    
    public void setVerbose(boolean verbose) {
        _verbose = verbose;
    }
    
    protected void checkConfiguration() throws BuildException {
        if (_fileSets.size() == 0) {
            throw new BuildException("You must specify at least one file set");
        }
    }
    
    /* (non-Javadoc)
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        checkConfiguration();
        try {
            for (int i = 0; i < _fileSets.size(); i++) {
                FileSet fs = (FileSet) _fileSets.get(i);
                DirectoryScanner ds = fs.getDirectoryScanner(getProject());
                countLines(ds);
            }
            printReport();
        } catch (IOException e) {
           throw new BuildException("Error reading files", e);
        }
    }
    
    private void printReport() {
        StringBuffer report = new StringBuffer();
        report.append("Line count report:\n");
        report.append("\t total lines: " + _totalLines + "\n");
        report.append("\t total lines of whitespace: " + _totalLinesWhitespace + "\n");
        // The non-blank figure is derived, e.g. 120 total lines with 20 blank gives 100.
        report.append("\t total lines without whitespace: " + (_totalLines - _totalLinesWhitespace) + "\n");
        report.append("\t num files counted: " + _totalFiles + "\n");
        log(report.toString());
    }

    private void countLines(DirectoryScanner ds) throws IOException, BuildException {
        String[] srcFiles = ds.getIncludedFiles();
        for (int i = 0; i < srcFiles.length; i++) {
           File next = new File(ds.getBasedir(), srcFiles[i]);
           _totalLines += countLines(next);
           ++_totalFiles;
        }
    }
    
    /**
     * Returns the number of lines readLine produced, as tracked by LineNumberReader, and adds
     * blank lines to the task total as it goes; e.g. lines a, empty, two spaces, b give 4 lines, 2
     * of them blank.
     */
    private int countLines(File file) throws IOException, BuildException {
        LineNumberReader reader = null;
        try {
            reader = new LineNumberReader(new BufferedReader(new FileReader(file), READ_BUFFER_SIZE));
            int fileWhitespace = 0;
            String nextLine = reader.readLine();
            while (nextLine != null) {
                // A line counts as whitespace when trimming leaves nothing, so lines of only
                // spaces or tabs count too.
                if (nextLine.trim().equals("")) {
                    ++_totalLinesWhitespace;
                    ++fileWhitespace;
                }
                nextLine = reader.readLine();
            }
            if (_verbose) {
                // Per-file detail goes to standard output, not the Ant log.
                System.out.println("LINES: " + reader.getLineNumber() + 
                        " (" + fileWhitespace + " of whitespace) in file: " + file.getAbsolutePath());
            }
            return reader.getLineNumber();
        } finally {
            if (reader != null) {
                try {
                    // A failure on close is ignored so it cannot replace the count or an earlier
                    // exception.
                    reader.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }
    

}
