package blackboard.buildutils;

import java.io.File;

import org.apache.tools.ant.util.FileNameMapper;

/**
 * File name mapper class that inserts the current time in milliseconds into a
 * filename.
 */

public class UniqueFileNameMapper implements FileNameMapper {

  /**
   * Not used
   */
  public void setFrom(String from) {}

  /**
   * Not used
   */
  public void setTo(String to) {}

  /**
   * @input String filename to modify; only the filename (farthest right
   * component separated by file separator) is modified
   *
   * @return modified string (filename with time in millis inserted at the
   * start of the filename)
   */
  public String[] mapFileName(String sourceFileName) {
    // With no separator in the name, lastIndexOf gives -1 and the prefix goes at position 0, e.g.
    // "a.txt" at millis 1000 becomes "1000_a.txt", and "dir/a.txt" on a '/' system becomes
    // "dir/1000_a.txt". Names mapped within the same millisecond get the same prefix.
    StringBuffer file = new StringBuffer(sourceFileName);
    
    //
    // find last file separator
    int lastSlash = sourceFileName.lastIndexOf(File.separator);

    //
    // insert the millis after the last separator
    file.insert(lastSlash + 1, System.currentTimeMillis()+"_");

    return new String[]{file.toString()};
  }

}
