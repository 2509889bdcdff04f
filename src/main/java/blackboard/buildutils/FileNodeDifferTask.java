/*
 * Ant task that compares a source and a destination directory tree and writes three plain-text
 * lists. The lists hold paths found only under the source, paths found only under the destination,
 * and source files whose bytes differ from the same-named file under the destination. execute
 * checks the five required attributes, builds root nodes with
 * FilesystemFileNodeImpl.createRootNode and makes sure the list files exist, then runs
 * FileNodeDiffer once per list. Each IOException is rethrown as a BuildException whose message is
 * the full stack trace text.
 */
package blackboard.buildutils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class FileNodeDifferTask extends Task
{
  /**
   * Set from the srcDir, destDir, addFileList, delFileList and replFileList attributes through the
   * setters below; checkParams requires all five.
   */
  private File _srcDir;
  private File _destDir;
  private File _addFileList;
  private File _delFileList;
  private File _replFileList;
  
  /**
   * Root nodes built by initialize; execute calls initialize before using them.
   */
  private FileNode _srcDirFileNode;
  private FileNode _destDirFileNode;
  
  public void setSrcDir(File sourceDir)
  {
    _srcDir = sourceDir;
  }
  
  public void setDestDir(File destDir)
  {
    _destDir = destDir;
  }
  
  public void setAddFileList(File fName)
  {
    _addFileList = fName;
  }
  
  public void setDelFileList(File fName)
  {
    _delFileList = fName;
  }
  
  public void setReplFileList(File fName)
  {
    _replFileList = fName;
  }
  
  public void execute()
          throws BuildException
  {
    try
    {
      /*
       * 1.  Check parameters.
       */
      checkParams();
      
      /*
       * 2.  Initialize task.
       */
      initialize();
      
      /*
       * 3.  Do diff between source and destination.
       */
      FileNodeDiffer differ = new FileNodeDiffer(_srcDirFileNode, _destDirFileNode);
      
      /*
       * 4.  Get list of added files and write them out to file.
       */
      List l = differ.listFilesOnlyUnderSourceRoot();
      // Entries found only under the source are written relative to the source root.
      writeFile(l, _addFileList, _srcDirFileNode);
      
      /*
       * 5.  Get list of deleted files and write them out to file.
       */
      l = differ.listFilesOnlyUnderDestRoot();
      // Entries found only under the destination are written relative to the destination root, not
      // the source root.
      writeFile(l, _delFileList, _destDirFileNode);
      
      /*
       * 6.  Get list of modified files and write them out to file.
       */
      l = differ.listFilesModifiedInSourceRoot();
      writeFile(l, _replFileList, _srcDirFileNode);
    }
    catch (IOException ioe)
    {
      // The stack trace text becomes the BuildException message, so Ant's output shows where the
      // IOException came from.
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      ioe.printStackTrace(pw);
      String stackTrace = sw.getBuffer().toString();
      
      pw.close();
      
      throw new BuildException(stackTrace, ioe);
    }
  }
  
  private void initialize()
  {
    try
    {
      _srcDirFileNode = FilesystemFileNodeImpl.createRootNode(_srcDir);
      _destDirFileNode = FilesystemFileNodeImpl.createRootNode(_destDir);
      
      // create files/directories if not already exists.
      File parent;
      // When the parent directory is missing, create it and then the empty list file.
      if (!(parent = _addFileList.getParentFile()).exists()) {
        parent.mkdirs();
        _addFileList.createNewFile();
      }
      if (!(parent = _delFileList.getParentFile()).exists()) {
        parent.mkdirs();
        _delFileList.createNewFile();
      }
      if (!(parent = _replFileList.getParentFile()).exists()) {
        parent.mkdirs();
        _replFileList.createNewFile();
      }
      
      // Covers a parent that already existed with a file that did not, so writeFile's canWrite
      // check, which fails for a missing file, can pass.
      if (!_addFileList.exists())
        _addFileList.createNewFile();
      
      if (!_delFileList.exists())
        _delFileList.createNewFile();
      
      if (!_replFileList.exists())
        _replFileList.createNewFile();
    }
    catch (IOException ioe)
    {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      ioe.printStackTrace(pw);
      String stackTrace = sw.getBuffer().toString();
      
      pw.close();
      
      throw new BuildException(stackTrace, ioe);
    }
  }
  
  private void writeFile(List dataList, File fileToWrite, FileNode rootNode)
                         throws BuildException
  {
    // Fails early when the file is missing or not writable.
    if (fileToWrite.canWrite() == false)
      throw new BuildException("Unable to write to file " + fileToWrite.getAbsolutePath() + "--possible permission problem");
    
    BufferedWriter bWriter = null;
    
    try
    {
      // FileWriter replaces any earlier contents; an empty list yields an empty file.
      bWriter = new BufferedWriter(new FileWriter(fileToWrite));
      
      for (int i = 0; i < dataList.size(); i ++)
      {
        FileNode next = (FileNode) dataList.get(i);
        // One path per line, relative to the given root.
        bWriter.write(next.getRelativePathFromNode(rootNode));
        bWriter.newLine();
      }
      
      bWriter.flush();
    }
    catch (IOException ioe)
    {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      ioe.printStackTrace(pw);
      String stackTrace = sw.getBuffer().toString();
      pw.close();
      
      throw new BuildException(stackTrace, ioe);
    }
    finally
    {
      try
      {
        // Closing in finally releases the file even when a write failed; a failure to close also
        // becomes a BuildException.
        if (bWriter != null) bWriter.close();
      }
      catch (IOException ioe)
      {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ioe.printStackTrace(pw);
        String stackTrace = sw.getBuffer().toString();
        pw.close();
        throw new BuildException(stackTrace, ioe);
      }
    }
  }
  
  private void checkParams()
                           throws BuildException
  {
    if (_srcDir == null)
      throw new BuildException("Required parameter 'srcDir' missing");
    
    if (_destDir == null)
      throw new BuildException("Required parameter 'destDir' missing");
    
    if (_addFileList == null)
      throw new BuildException("Required parameter 'addFileList' missing");
    
    if (_delFileList == null)
      throw new BuildException("Required parameter 'delFileList' missing");
    
    if (_replFileList == null)
      throw new BuildException("Required parameter 'replFileList' missing");
    
    // Both trees must be existing directories; the list files need not exist, since initialize
    // creates them.
    if (_srcDir.isDirectory() == false)
      throw new BuildException("Unable to find source directory: " + _srcDir.getAbsolutePath());
    
    if (_destDir.isDirectory() == false)
      throw new BuildException("Unable to find destination directory: " + _destDir.getAbsolutePath());
  }
}
