package blackboard.admin.persist.course.impl.clone;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.operator.GlossaryCloneOperator;
import blackboard.base.AppVersion;
import blackboard.base.InitializationException;
import blackboard.data.course.Course;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.impl.Bb5Util;
import blackboard.platform.BbServiceManager;
import blackboard.platform.log.LogService;
import blackboard.util.FileUtil;
import blackboard.util.TextFormat;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Common operations for clone implementation
 * 
 */
public abstract class CloneOperator
{
  /**
   * (no comment)
   */
  public static final String SOS_PK2 = "1";
	
  protected BbDatabase _bbDatabase;
  protected BbPersistenceManager _pm;
  protected AppVersion _appVersion;
  
  /**
   * Set only by the alternate constructor and null otherwise; both mapping methods return their
   * input unchanged when given a null map.
   */
  protected HashMap _dbBasedIdMap;

  /**
   * Source, target, session and callback stay null until init runs; executeCloneProcedure and
   * existsInTarget use the courses, so init must come first.
   */
  protected Course _srcSite;
  protected Course _tgtSite;
  protected CloneCallback _callback;
  protected String _sessionId;
  protected boolean _bDebug = false;

  ///////////////////////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////////////////////
  /**
   * Main Constructor
   *
   */
  public CloneOperator(BbPersistenceManager pm, AppVersion appVersion)
  {
    _pm = pm;
    _appVersion = appVersion;
    // The container must be a DatabaseContainer, otherwise this cast throws ClassCastException.
    _bbDatabase = ((DatabaseContainer)pm.getContainer())
                    .getBbDatabase();
    
    /**
     * Debug mode
     */
    if(BbServiceManager.getLogService()
                .getVerbosityLevel() == LogService.Verbosity.DEBUG)
    {
        // Verbosity is read once at construction; a later change to the log level does not alter
        // this flag.
        _bDebug = true;
    }
  }

  /**
   * Alternate constructor
   */
  public CloneOperator(BbPersistenceManager pm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    _pm = pm;
    _appVersion = appVersion;
    _bbDatabase = ((DatabaseContainer)pm.getContainer())
                    .getBbDatabase();
    _dbBasedIdMap = dbBasedIdMap;

    /**
     * Debug mode
     */
    if(BbServiceManager.getLogService()
                .getVerbosityLevel() == LogService.Verbosity.DEBUG)
    {
        _bDebug = true;
    }
  }
	
  /**
   * initialize convenience members
   * @param src The source Course
   * @param tgt The target Course
   * @param sessionId Id of the current request session
   * @param callback Optional call back.
   */
  protected void init(Course src, Course tgt, String sessionId, CloneCallback callback)	
  {
    _srcSite = src;
    _tgtSite = tgt;
    _sessionId = sessionId;
    _callback = callback;
  }
	
  /**
   * Perform database rename/re-allocation
   * @param config Configuration object
   * @throws Exception if the translation fails
   */
  public abstract void doDatabaseTranslation (CloneConfig config) throws Exception;
	
  /**
   * Id replacement within embedded database ids
   * @param config Configuration object
   * @throws Exception if the translation fails
   */
  public abstract void doEmbeddedDatabaseIdTranslation (CloneConfig config)  throws Exception;
  
  /**
   * Provides a directory path alias
   * @param source_directory
   * @return The alias
   */
  public abstract String getDirectoryTranslation(String source_directory);
  
  /**
   * Performs the directory clone
   * @param cfg Configuration object
   * @throws Exception if the clone fails
   */
  public abstract void doContentDirectoryTranslation(CloneConfig cfg) throws Exception;
  
  
  /**
   * Template for multiple callbacks
   * @param stage Current stage
   * @param message Message to report
   * @param lPrevious Time interval to report
   */
  protected void doCallbackSegment(CloneCallback.Stage stage,
                                   String message,
                                   long lPrevious)
  {
    // The callback is optional, so with none set every stage report does nothing.
    if(_callback == null)
    {
        return;
    }
    _callback.callback(stage,
                       message,
                       lPrevious);  
  }
  
  /**
   * Stored procedure based clone execution
   * @param procedureName Name of the procedure to call
   * @param commitFrequency Commit freq
   */
  protected void executeCloneProcedure(String procedureName, int commitFrequency)
  throws SQLException,
         ConnectionNotAvailableException
  {
    // The procedure gets commitFrequency as a parameter; here one commit follows the call, and any
    // SQLException rolls back before being rethrown.
    CallableStatement stmt = null;
    Connection con = null;
    try
    {
      con = _bbDatabase.getConnectionManager()
              .getConnection();
      stmt = CloneQuery.getCloneQuery(procedureName, con);
      CloneQuery.marshallParams(_srcSite, _tgtSite, _sessionId, commitFrequency, stmt);
      stmt.execute();
      con.commit();
    }
    catch(SQLException sqe)
    {
      DbUtil.rollbackConnection(con);
      throw sqe;
    }
    finally
    {
      // Runs on every path, including when getConnection failed and con is still null.
      DbUtil.closeStatement(stmt);
      _bbDatabase.getConnectionManager()
              .releaseConnection(con);
    }    
  }
 
 
  /**
   * Renames the directories below the given directory to their translated paths
   * @param strDirectory
   * @throws Exception
   */
  protected void doDirectoryPathTranslation(String strDirectory)
  throws Exception
  {
    File sourceDir = new File(strDirectory);
    String[] straAllFiles = FileUtil.getDirectoryListing(sourceDir);

    /**
     * Small sanity check
     */
    if(straAllFiles == null ||
       straAllFiles.length == 0)
    {
      // A missing or empty directory is not an error; nothing is renamed.
      return;
    }

    for(int i = 0; i < straAllFiles.length; i++)
    {
      // Only entries whose source-course counterpart exists are moved, and plain files are
      // skipped, so only directories get renamed.
      if(!existsInTarget(straAllFiles[i]))
      {
        continue;
      }

      /**
       * ok to move
       */
      File sourceFile = new File(straAllFiles[i]);
      if(sourceFile.isFile())
      {
        continue;
      }

      String strDestinationFile = getDirectoryTranslation(sourceFile.getPath());

      /**
       * Rename path
       */
      renameFile(sourceFile,
                 new File(strDestinationFile));
    }
  }
  
  /**
   * Utility Method to rename a path
   * @param orig
   * @param target
   * @throws Exception
   */
  protected void renameFile(File orig, File target)
  throws Exception
  {
    // File.renameTo can fail, for example across file systems; the fallback then moves the
    // directory or file through FileUtil.
    if(!orig.renameTo(target))
    {
      if(orig.isDirectory())
      {
        FileUtil.moveDirectory(orig, target);
      }
      else
      {
        FileUtil.moveFile(orig, target);
      }
    }
  }
  
  /**
   * Utility Method to determine renaming
   * @param strPath
   * @return true if the matching source course path exists
   */
  protected boolean existsInTarget(String strPath)
  {
    // Maps a path back to the source course by swapping course ids, e.g. ".../TGT1/x" becomes
    // ".../SRC1/x" when the target id is "TGT1" and the source id "SRC1".
    String origPath = TextFormat.replace(strPath,
                                         _tgtSite.getCourseId(),
                                         _srcSite.getCourseId());
    File origFile = new File(origPath);
    return origFile.exists();
  }
 
  /**
   * retrieve matching ids for replacement in a standard format
   * id pattern with one or more underscores before each number
   * ----------- Examples ---------------
   * 
   * /inlinefile/_12233_345322/lorel.jpg
   * This is _12_3452_some texts
   * This is: _1_2 
   *  
   * @param textStr the text to search
   * @return Array of all matches
   */
  protected REMatch[] getIdMatches(String textStr)
  {
    REMatch[] matches = new REMatch[0];
    try
    {
      // Matches two digit runs, each preceded by underscores, e.g. "_12233_345322" in
      // "/inlinefile/_12233_345322/lorel.jpg" and "_12_3452" in "_12_3452_some"; a trailing
      // underscore is not part of the match. The matched text, leading underscores included, is
      // the map key.
      RE re = new RE("_+(\\d+)_+(\\d+)");
      matches = re.getAllMatches(textStr);
    }
    /**
     * Just return an empty array if parsing fails.
     */
    catch(REException re)
    {
    }
    // The pattern is constant; an REException yields an empty array, meaning no replacements
    // rather than an error to the caller.
    return matches;
  }
  
  /**
   * Utility for searching through text for id's and
   * replacing them with a mapped value
   * @param map
   * @param src
   * @return
   */
  protected String resolveFileBasedMapping(HashMap map,
                                           String src)
  {
    String orig = src;
    if(map == null ||
       src == null)
    {
      return src;
    }
    
    REMatch[] matches = getIdMatches(src);                                       
    String value = null;
    String key = null;
    File srcFile = new File(src);
    // Matches are taken from the original text up front; replacements are then applied one after
    // another to the updated string.
    for(int cnt = 0; cnt < matches.length; cnt++)
    {
      /**
       * Found in the map; replace the id as a path segment
       */
      value = (String)map.get(matches[cnt].toString());
      if(value != null)
      {
        // Only ids that begin a path segment are replaced: the key is the match prefixed with
        // separators, two when FileUtil.os is 0 or 1 and one otherwise. With separator "/" and
        // "_12_34" mapped to "_56_78", "/_12_34" becomes "/_56_78" while "a_12_34" is left alone.
        if(FileUtil.os == 1 ||
           FileUtil.os == 0)
        {
          key = (new StringBuffer(File.separator)
            .append(File.separator)
            .append(matches[cnt].toString())).toString();
          value = (new StringBuffer(File.separator)
             .append(File.separator)
             .append(value)).toString();
        }
        else
        {
          key = (new StringBuffer(File.separator)
                .append(matches[cnt].toString())).toString();
          value = (new StringBuffer(File.separator)
                .append(value)).toString();
        }
        src = TextFormat.replace(src, key, value);
      }
    }
    return src;
  }
  
  /**
   * 
   * @param in
   * @param out
   * @throws IOException
   * @throws InitializationException
   */
  protected static void copyCourseGlossaryAndSettings(File in,
                                                      File out,
                                                      CloneConfig cfg)
  throws IOException,
         InitializationException
  {
    /**
     * Nothing to copy if the source directory is missing
     */
    if(!in.exists())
    {
      // A missing source directory leaves the target untouched and not even created.
      return;
    }
    /**
     * Copy 'em
     */
    if(!out.exists())
    {
        // The target directory is created before the listing check, so it exists even when the
        // source is empty.
        out.mkdirs();  
    }
    String [] fileList = in.list();
    if(fileList.length == 0)
    {
      return;
    }
    File srcFile;
    for(int cnt = 0; cnt < fileList.length; cnt++)
    {
      srcFile = new File(in,
                         fileList[cnt]);
      /**
       * Skip subdirectories
       */
      if(!srcFile.exists() ||
         srcFile.isDirectory())
      {
        // Only plain files at the top level are handled; subdirectories are not copied.
        continue;
      }
      /**
       * Glossary entries are merged into the target's
       * properties file when the glossary area is included
       */
      if(fileList[cnt].equalsIgnoreCase(GlossaryCloneOperator.GLOSSARY_PROPERTIES))
      {
        if(cfg.isAreaIncluded(CloneConfig.Area.GLOSSARY))
        {
          Properties tgt = new Properties();
          File tgtFile = new File(out,
                                  fileList[cnt]);
          // createNewFile does nothing if the file exists; it ensures the target can be read.
          // Target and source properties are then loaded into one set and written back over the
          // target file.
          tgtFile.createNewFile();
          FileUtil.addPropertiesFromFile(tgt,
                                         tgtFile,
                                         true);
          FileUtil.addPropertiesFromFile(tgt,
                                         srcFile,
                                         true);
          FileUtil.writePropertyFile(tgtFile,
                                     tgt);
        }
      }
      /**
       * Other files are copied when the settings area is included
       */
      else
      {
        // The glossary properties file never takes this branch, even when only SETTING is
        // included.
        if(cfg.isAreaIncluded(CloneConfig.Area.SETTING))
        {
        File destFile = new File(out,
                                 fileList[cnt]);
          FileUtil.copyFile(srcFile,
                            destFile);
        }
      }
    }
  }
  
  /**
   * Utility for searching through text for id's and
   * replacing them with a mapped value
   * @param map
   * @param src
   * @return
   */
  protected String resolveTextBasedMapping(HashMap map,
                                           String src)
  {
    String orig = src;
    if(map == null ||
       src == null)
    {
      return src;
    }
    
    REMatch[] matches = getIdMatches(src);                                       
    String value = null;
    StringBuffer sb = new StringBuffer();
    int last = 0;
    for(int cnt = 0; cnt < matches.length; cnt++)
    {
      /**
       * Found in the map
       */
      value = (String)map.get(matches[cnt].toString());
      if(value != null)
      {
        // Unlike resolveFileBasedMapping, the match is replaced wherever it occurs, not only at a
        // path segment, e.g. "see _12_34" becomes "see _56_78".
        sb.append(orig.substring(last, matches[cnt].getStartIndex()));
        sb.append(value);
        last = matches[cnt].getEndIndex();
      }
    }
    sb.append(orig.substring(last));
    return sb.toString();
  }

  static class CloneQuery
  {
    /**
     * Builds the JDBC escape "{ call name ( ?, ?, ?, ? ) }"; the name is inserted as given, and
     * the four placeholders must match marshallParams.
     */
    public static CallableStatement getCloneQuery(String procedureName, Connection con)
    throws SQLException
    {
      StringBuffer sqlStmt = new StringBuffer();
      sqlStmt.append((new StringBuffer("{ call ")).append(procedureName).toString());
      sqlStmt.append(" ( ?, ?, ?, ? ) } ");
      
      return con.prepareCall(sqlStmt.toString());
    }
    
    public static void marshallParams(Course srcCourse, Course tgtCourse, String sessionId, int commitFrequency, CallableStatement stmt)
    throws SQLException
    {
        // Parameter order is fixed: source course id, target course id, commit frequency, session
        // id.
        Bb5Util.setId(stmt, 1, srcCourse.getId());
        Bb5Util.setId(stmt, 2, tgtCourse.getId());
        stmt.setInt(3, commitFrequency);
        stmt.setString(4, sessionId);
    }
  }
  /**
   * Thread based directory clone operation
   */
  protected class AsynchronousDirectoryClone
       extends     Thread
  {
    
    /**
     * Keyed by source path, so adding the same source twice keeps only the last target; HashMap
     * iteration leaves the copy order unspecified.
     */
    private HashMap _map;
    StringBuffer _sb;
    
    public AsynchronousDirectoryClone()
    {
      _map = new HashMap();
      _sb = new StringBuffer();
    }
    
    public void addPaths(File srcPath,
                         File tgtPath)
    {
      _map.put(srcPath,
               tgtPath);
    }
   
    /**
     * A failing copy does not stop the rest; its message is collected for getException.
     */
    public void run()
    {
      Iterator iter = _map.keySet().iterator();
      while(iter.hasNext())
      {
        File srcPath = (File)iter.next();
        File tgtPath = (File)_map.get(srcPath);
        try
        {
          FileUtil.jCopyDirectory(srcPath,
                                  tgtPath);
        }
        catch(Exception exc)
        {
          _sb.append(exc.getLocalizedMessage());
          _sb.append(" ");
        }
      }
    }
    
    /**
     * Returns null when every copy succeeded; call it after join so the run has finished writing
     * messages.
     */
    public Exception getException()
    {
      if(_sb.length() > 0)
      {
        return new Exception(_sb.toString());
      }
      return null;
    }
    
  }
}
