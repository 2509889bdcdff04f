package blackboard.buildutils;

import java.io.File;
import java.io.IOException;

/**
  * A simple file visitor. Provides a public method 'go' to visit
  * all the files and directories under a given path. Specialized
  * classes of FileVisitor can override 'startVisit', 'visitDirectory',
  * 'visitFile' and 'endVisit' to do some extra processing like
  * collecting visited files etc.
  */
public abstract class FileVisitor
{
  private File _baseDir;

  /**
    * The constructor. You need to provide your base directory here.
    * Base directory itself won't be sent to visitDirectory.
    */
  public FileVisitor(File baseDir)
  {
    _baseDir = baseDir;
  }

  public final File getBaseDir() { return( _baseDir); }

  /**
    * Starts the file visit.
    */
  public final void go()
    throws IOException
  {
    boolean completed = false;
    try
    {
      startVisit();
      doVisit(_baseDir);
      completed = true;
    }
    finally
    {
      try
      {
        endVisit();
      }
      catch( IOException ignored)
      {
        if( completed)
        {
          throw ignored;
        }
        ignored.printStackTrace();
      }
    }
  }

  private final void doVisit(File subDir)
    throws IOException
  {
    File[] files = subDir.listFiles();
    if( files == null)
    {
      return;
    }
    int dirCount = 0;
    for( int i = 0; i < files.length; i ++)
    {
      if( files[i].isDirectory())
      {
        visitDirectory(subDir, dirCount ++);
        doVisit(files[i]);
      }
    }
    int fileCount = 0;
    for( int i = 0; i < files.length; i ++)
    {
      if( files[i].isFile())
      {
        visitFile(files[i], fileCount ++);
      }
    }
  }

  /**
    * You can implement this method to create other files or
    * load some resources needed for visitDirectory etc.
    */
  public void startVisit() throws IOException {}

  /**
    * dir is the parent directory of the directory being visited.
    * index is the number of the directory being visited within its parent
    * (0 at the first call, incremented for each further subdirectory)
    *
    * Called for a directory before its subdirectories are visited.
    */
  public void visitDirectory(File dir, int index) throws IOException {}

  public void visitFile(File f, int index) throws IOException {}

  /**
    * Called at the end.
    */
  public void endVisit() throws IOException {}
}
