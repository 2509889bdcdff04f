/*
 * Ant file name mapper that keeps only the platform- and database-specific file variants for one
 * target and strips their markers. setTo reads the target OS and database from marker substrings
 * in the 'to' attribute. mapFileName returns null for any file marked for another OS or database,
 * and removes the matching markers from the rest. Both targets must be set before mapping. For
 * example, with to="x.os-linux.db-oracle", "setup.os-unix.sql" maps to "setup.sql", while
 * "setup.db-mssql.sql" gets null.
 */
package blackboard.buildutils;

import org.apache.tools.ant.util.FileNameMapper;

public class BbBaseFileNameMapper implements FileNameMapper {

  private static final int UNKNOWN_ID = -1;
  private static final int ID_OS_WINDOWS = 10;
  private static final int ID_OS_LINUX = 11;
  private static final int ID_OS_SOLARIS = 12;
  private static final int ID_OS_DARWIN = 13;

  private static final String OS_WINDOWS = ".os-windows";
  private static final String OS_LINUX = ".os-linux";
  private static final String OS_DARWIN = ".os-darwin";
  private static final String OS_SOLARIS = ".os-solaris";
  private static final String OS_UNIX = ".os-unix";

  private static final int ID_DB_MSSQL = 100;
  private static final int ID_DB_ORACLE = 101;

  private static final String DB_MSSQL = ".db-mssql";
  private static final String DB_ORACLE = ".db-oracle";

  /**
   * Both types stay UNKNOWN_ID until setTo finds a matching marker; mapFileName refuses to run
   * while either is still unknown.
   */
  private int _osType = UNKNOWN_ID;
  private int _dbType = UNKNOWN_ID;
  /**
   * Marker text matching the chosen type, cut out of mapped names later.
   */
  private String _osTypeStr = null;
  private String _dbTypeStr = null;

  public void setFrom(String from) {

  }

  /**
   * Markers match as substrings anywhere in the value; if several OS markers appear, the first in
   * the order windows, linux, solaris, darwin wins. ".os-unix" is not checked here, so it cannot
   * set the OS by itself. A later call changes only the types whose markers it contains.
   */
  public void setTo(String to) {
    if (to.indexOf(OS_WINDOWS) != -1 ) { _osType = ID_OS_WINDOWS; _osTypeStr = OS_WINDOWS;}
    else if (to.indexOf(OS_LINUX) != -1) { _osType = ID_OS_LINUX; _osTypeStr = OS_LINUX;}
    else if (to.indexOf(OS_SOLARIS) != -1) { _osType = ID_OS_SOLARIS; _osTypeStr = OS_SOLARIS;}
    else if (to.indexOf(OS_DARWIN) != -1) {_osType = ID_OS_DARWIN; _osTypeStr = OS_DARWIN;}

    if (to.indexOf(DB_MSSQL) != -1) { _dbType = ID_DB_MSSQL; _dbTypeStr = DB_MSSQL; }
    else if (to.indexOf(DB_ORACLE) != -1) {_dbType = ID_DB_ORACLE; _dbTypeStr = DB_ORACLE; }
  }

  public String[] mapFileName(String sourceFileName) {
    if (_osType == UNKNOWN_ID || _dbType == UNKNOWN_ID){
      throw new RuntimeException("os and db type must be set using the 'to' attribute");
    }
    int start;




    StringBuffer file = new StringBuffer(sourceFileName);

    //if the file needs to be excluded (based on os type or db type),
    // then just return null as the file list.
    if (excludeByOs(sourceFileName)){
      return null;
    }
    if (excludeByDb(sourceFileName)){
      return null;
    }


    // Only the first occurrence of the marker is removed; e.g. "a.os-linux.sh" becomes "a.sh".
    start = sourceFileName.indexOf(_osTypeStr); //will be -1 if the file has no os type designator, e.g "foo.js"
    if (start != -1){
      file.replace(start, start + _osTypeStr.length(), "");
    }

    // For unix-like targets, ".os-unix" files pass excludeByOs and lose their marker here. For a
    // Windows target they were already rejected above.
    if ((_osType == ID_OS_LINUX) || (_osType == ID_OS_SOLARIS) || (_osType == ID_OS_DARWIN)) {
      // if target is non-windows, then treat OS_UNIX files as matching the target os
      start = sourceFileName.indexOf(OS_UNIX);
      if (start != -1){
        file.replace(start, start + OS_UNIX.length(), "");
      }
    }

    // Searched in the already shortened buffer, so the index stays correct after the OS marker was
    // cut.
    start = file.toString().indexOf(_dbTypeStr); //will be -1 if the file has no db type designator, e.g "foo.sql"
    if (start != -1){
      file.replace(start, start + _dbTypeStr.length(), "");
    }

    return new String[] {file.toString()};
  }

  /**
   * True when the name carries a marker for a different OS; names with no OS marker always pass. A
   * Windows target also rejects ".os-unix", while every unix-like target accepts it.
   */
  protected boolean excludeByOs (String sourceFileName){
    switch (_osType){
      case ID_OS_WINDOWS:
        return (sourceFileName.indexOf(OS_SOLARIS) != -1) ||
               (sourceFileName.indexOf(OS_LINUX) != -1) ||
               (sourceFileName.indexOf(OS_DARWIN) != -1) ||
               (sourceFileName.indexOf(OS_UNIX) != -1);
      case ID_OS_LINUX:
        return (sourceFileName.indexOf(OS_WINDOWS) != -1) ||
                (sourceFileName.indexOf(OS_DARWIN) != -1) ||
                (sourceFileName.indexOf(OS_SOLARIS) != -1);
      case ID_OS_SOLARIS:
        return (sourceFileName.indexOf(OS_WINDOWS) != -1) ||
               (sourceFileName.indexOf(OS_DARWIN) != -1) ||
               (sourceFileName.indexOf(OS_LINUX) != -1);
      case ID_OS_DARWIN:
        return (sourceFileName.indexOf(OS_WINDOWS) != -1) ||
               (sourceFileName.indexOf(OS_SOLARIS) != -1)  ||
               (sourceFileName.indexOf(OS_LINUX) != -1);
      default:
        throw new RuntimeException("Unknown OS Type: " + _osType);
    }
  }

  /**
   * True only when the name carries the other database's marker; unmarked names always pass.
   */
  protected boolean excludeByDb (String sourceFileName){
    switch (_dbType){
      case ID_DB_MSSQL:
        return (sourceFileName.indexOf(DB_ORACLE) != -1);
      case ID_DB_ORACLE:
        return (sourceFileName.indexOf(DB_MSSQL) != -1);
      default:
        throw new RuntimeException("Unknown DB Type: " + _osType);
    }
  }
}
