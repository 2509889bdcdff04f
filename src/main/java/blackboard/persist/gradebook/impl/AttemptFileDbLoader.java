package blackboard.persist.gradebook.impl;

import blackboard.base.BbList;
import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.data.gradebook.impl.AttemptFile.FileType;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Loads AttemptFile rows by id, by attempt, by attempt and FileType, by attempt, FileType and file
 * name, or by outcome definition. Binary content is loaded only by the forms that take a richData
 * flag set to true. Every form without that flag returns files without content, so code that reads
 * the bytes must use a richData form and pass true. Where a Connection and the flag both appear,
 * the Connection comes first. The outcome-definition lookup exists only with a Connection
 * argument, so callers must already hold one, and it never loads content. The lookups by attempt
 * return a BbList even when a file name is given, since several files of that name and type may
 * match. FileType is AttemptFile.FileType, documented as source or result. Each lookup can throw
 * KeyNotFoundException as well as PersistenceException.
 */
public interface AttemptFileDbLoader extends Loader
{
  /**
   * Key string that Default.getInstance passes to getLoader. The implementation must be held under
   * exactly this value.
   */
  public static final String TYPE = "AttemptFileDbLoader";

  /**
   * Load an attempt file without the content (binary data)
   *
   * @param attemptFileId
   * @return AttemptFile without rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public AttemptFile loadById(Id attemptFileId) throws KeyNotFoundException, PersistenceException;

  /**
   * Load an attempt file without the content (binary data)
   *
   * @param attemptFileId
   * @param db
   * @return AttemptFile without rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public AttemptFile loadById(Id attemptFileId, Connection db) throws KeyNotFoundException, PersistenceException;

  /**
   * Load an attempt file, optionally with the content (binary data)
   *
   * @param attemptFileId
   * @param richData true to load the content (binary data).
   * @return AttemptFile with rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public AttemptFile loadById(Id attemptFileId, boolean richData) throws KeyNotFoundException, PersistenceException;

  /**
   * Load an attempt file, optionally with the content (binary data)
   *
   * @param attemptFileId
   * @param db
   * @param richData true to load the content (binary data).
   * @return AttemptFile with rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public AttemptFile loadById(Id attemptFileId, Connection db, boolean richData) throws KeyNotFoundException, PersistenceException;

  /**
   * Load all the attempt files for an attempt.
   *
   * @param attemptId
   * @return BbList of AttemptFiles without rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public BbList loadByAttemptId(Id attemptId) throws KeyNotFoundException, PersistenceException;

  /**
   * Load all the attempt files for an attempt.
   *
   * @param attemptId
   * @param db
   * @return BbList of AttemptFiles without rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public BbList loadByAttemptId(Id attemptId, Connection db) throws KeyNotFoundException, PersistenceException;

  /**
   * Load all the attempt files for an attempt.
   *
   * @param attemptId
   * @param richData true for rich data.
   * @return BbList of AttemptFiles with rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public BbList loadByAttemptId(Id attemptId, boolean richData) throws KeyNotFoundException, PersistenceException;

  /**
   * Load all the attempt files for an attempt.
   *
   * @param attemptId
   * @param db
   * @param richData true for rich data.
   * @return BbList of AttemptFiles with rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public BbList loadByAttemptId(Id attemptId, Connection db, boolean richData) throws KeyNotFoundException, PersistenceException;

  /**
   * Load attempt files for an attempt that are a specific type (source or result).
   *
   * @param attemptId
   * @param fileType
   * @return BbList of AttemptFiles without rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public BbList loadByAttemptIdAndFileType(Id attemptId, FileType fileType) throws KeyNotFoundException, PersistenceException;

  /**
   * Load attempt files for an attempt that are a specific type (source or result).
   *
   * @param attemptId
   * @param fileType
   * @param db
   * @return BbList of AttemptFiles without rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public BbList loadByAttemptIdAndFileType(Id attemptId, FileType fileType, Connection db) throws KeyNotFoundException, PersistenceException;

  /**
   * Load attempt files for an attempt that are a specific type (source or result)
   *
   * @param attemptId
   * @param fileType
   * @param richData true for rich data.
   * @return BbList of AttemptFiles with rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public BbList loadByAttemptIdAndFileType(Id attemptId, FileType fileType, boolean richData) throws KeyNotFoundException, PersistenceException;

  /**
   * Load attempt files for an attempt that are a specific type (source or result)
   *
   * @param attemptId
   * @param fileType
   * @param db
   * @param richData true for rich data.
   * @return BbList of AttemptFiles with rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public BbList loadByAttemptIdAndFileType(Id attemptId, FileType fileType, Connection db, boolean richData) throws KeyNotFoundException, PersistenceException;

  /**
   * Load all the attempt files associated to a System-Computer-Graded outcome definition.
   *
   * @param outcomeDefinitionId
   * @param db
   * @return BbList of AttemptFiles without rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public BbList loadByOutcomeDefinitionId(Id outcomeDefinitionId, Connection db) throws KeyNotFoundException, PersistenceException;

  /**
   * Load all the attempt files for a specific file name and file type (source or result), e.g. 'block of code' file and source FileType
   *
   * @param attemptId
   * @param fileType
   * @param fileName
   * @return BbList of AttemptFiles without rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public BbList loadByAttemptIdFileTypeAndFileName(Id attemptId, FileType fileType, String fileName) throws KeyNotFoundException, PersistenceException;

  /**
   * Load all the attempt files for a specific file name and file type (source or result), e.g. 'block of code' file and source FileType
   *
   * @param attemptId
   * @param fileType
   * @param fileName
   * @param db
   * @return BbList of AttemptFiles without rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public BbList loadByAttemptIdFileTypeAndFileName(Id attemptId, FileType fileType, String fileName, Connection db) throws KeyNotFoundException,
                                                                                                                    PersistenceException;

  /**
   * Load all the attempt files for a specific file name and file type (source or result), e.g. 'block of code' file and source FileType
   *
   * @param attemptId
   * @param fileType
   * @param fileName
   * @param richData true for rich data.
   * @return BbList of AttemptFiles with rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public BbList loadByAttemptIdFileTypeAndFileName(Id attemptId, FileType fileType, String fileName, boolean richData) throws KeyNotFoundException, PersistenceException;

  /**
   * Load all the attempt files for a specific file name and file type (source or result), e.g. 'block of code' file and source FileType
   *
   * @param attemptId
   * @param fileType
   * @param fileName
   * @param db
   * @param richData true for rich data.
   * @return BbList of AttemptFiles with rich data.
   * @exception KeyNotFoundException
   * @exception PersistenceException
   */
  public BbList loadByAttemptIdFileTypeAndFileName(Id attemptId, FileType fileType, String fileName, Connection db, boolean richData) throws KeyNotFoundException,
                                                                                                                                             PersistenceException;

  /**
   * Provide access to the default instance associated with this interface
   */
  public final static class Default
  {
    /**
     * Looks the loader up afresh on each call, because no instance is kept in this class. If the
     * object held under TYPE is not an AttemptFileDbLoader, the cast throws ClassCastException. A
     * null result is returned as is.
     */
    public static AttemptFileDbLoader getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      return (AttemptFileDbLoader)pm.getLoader(TYPE);
    }
  }
}
