package blackboard.buildutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * PackageListGenerator writes the names of the packages that contain .java files
 * within a src directory to an output file, one package per line.
 */
public class PackageListGenerator extends FileVisitor {

    private File _outputFile;
    private PrintWriter _out;
    private List _packages = new ArrayList();
    
    /**
     * Constructor. 
     * @param baseDir the base dir to start from.
     * @param outputFile the output file that will hold the list of packages found.
     * @throws IOException if baseDir is invalid.
     */
    public PackageListGenerator(File baseDir, File outputFile) throws IOException {
        // The output file is not touched here. It is created only in startVisit.
        super(baseDir);
        _outputFile = outputFile;
    }
    
    /* (non-Javadoc)
     * @see blackboard.buildutils.FileVisitor#startVisit()
     */
    public void startVisit() throws IOException {
        // createNewFile does not fail when the file already exists, and FileOutputStream then
        // truncates it.
        _outputFile.createNewFile();
        _out = new PrintWriter(new FileOutputStream(_outputFile));
    }

    /* (non-Javadoc)
     * @see blackboard.buildutils.FileVisitor#visitFile(java.io.File, int)
     */
    public void visitFile(File file, int index) throws IOException {
        // _out is set only in startVisit, so visits must not start before it.
        if (file.getName().endsWith(".java")) {
            String pkgName = BuildUtils.directoryPathToPackage(file.getParentFile(), getBaseDir());
            // Each package is written once, in the order first seen. The contains check is linear
            // in the packages found so far.
            if (! _packages.contains(pkgName)) {
                _out.println(pkgName);
                _packages.add(pkgName);
            }
        }
    }

    /* (non-Javadoc)
     * @see blackboard.buildutils.FileVisitor#endVisit()
     */
    public void endVisit() throws IOException {
        // Guards an endVisit that runs when startVisit never opened the writer.
        if (_out != null) {
            _out.close();
        }
    }

}
