package blackboard.persist;

import blackboard.base.AppVersion;

/**
 * The container representing a remote database persistence layer.
 * The container also maintains the version of the application that
 * is generated for objects created in this container.
 */
public class RemoteDbContainer
    implements Container
{
  /** the default application version I am created in */
  private AppVersion _defaultAppVersion;
  
  /** the default remote db container */
  public final static RemoteDbContainer BB6X_CONTAINER = new RemoteDbContainer( new AppVersion("blackboard", "remote", "6.x") );
  
  /**
   * default constructor for remote db containers
   * @param defaultAppVersion the application version attached
  */
  public RemoteDbContainer( AppVersion defaultAppVersion )
  {
    _defaultAppVersion = defaultAppVersion;
  }
  
  /**
   * to get the application version object associated with this container.
   * @return the version of this database container
   */
  public AppVersion getAppVersion()
  {
    return _defaultAppVersion;
  }
  
  /**
   * to get an instance of the default database container object that
   * represents this remote database.
   * @see #getAppVersion()
   * @return the default database container object that
   *         represents this remote database
   */
  public static synchronized RemoteDbContainer getDefaultInstance()
  {
    // This always returns the same shared instance, built from the remote 6.x version.
    return BB6X_CONTAINER;
  }

  /** generate an Id.
     @param dataType the type of id which is being generated
     @param strKey the pk id
     @return a unique Id that is used to load the object of the specified type with the 
     corresponding key values in the default remote db container
     @exception PersistenceException thrown if there is a unable to generate the Id
   */
  public Id generateId( DataType dataType, String strKey )
    throws PersistenceException
  {
    try
    {
      // Uses the single-string PkId rule: only the first digit run counts and pk2 becomes 1, so
      // "_7_3" yields _7_1.
      return new PkId( this, dataType, strKey );
    }
    catch( IllegalArgumentException iae )
    { 
      // A string with no digits, or with a number too large for an int, surfaces as
      // PersistenceException.
      throw new PersistenceException( "Unable to generate id.  The provided key value is invalid", iae );
    }
  }

  /** generate a unique Id from the supplied keys 
     @param dataType the type of id which is being generated
     @param nKey1 an int to use as the primary key
     @param nKey2 an int to use as the secondary key
     @return a unique Id generated from the supplied keys
     @exception PersistenceException thrown if there is a unable to generate the Id
   */
  public Id generateId( DataType dataType, int nKey1, int nKey2 )
    throws PersistenceException
  {
    try
    {
      // Negative keys make PkId throw, and that is rethrown as PersistenceException. Zero is
      // accepted.
      return new PkId( this, dataType, nKey1, nKey2 );
    }
    catch( IllegalArgumentException iae )
    { 
      throw new PersistenceException( "Unable to generate id.  The provided key value(s) are invalid", iae );
    }
  }

  /** generate a unique Id from the supplied keys for the default Container container
     @param dataType the type of id which is being generated
     @param nKey1 an int to use as the primary key when looking up the id
     @return a unique Id generated from the supplied keys
     @exception PersistenceException thrown if there is a unable to generate the Id
   */
  public Id generateId( DataType dataType, int nKey1 )
    throws PersistenceException
  {
    // For example, nKey1 7 gives the PkId _7_1.
    return generateId( dataType, nKey1, PkId.DEFAULT_PK2 );
  }

  /** <CODE>isValidId</CODE> returns true if the id is non-null, is set and
      is of the correct type for this container.  This can be used by 
      loaders to determine if an id should be used to load an object.
      @param id the id which needs to be validated
      @return true if the id is non-null, is set and
      is of the correct type for this container
      */
  public boolean isValidId( Id id )
  {
    // Only the id's class is checked, not its container, so a PkId from another container also
    // passes.
    return( ( id != null ) && id.isSet() && ( id instanceof PkId ));
  }
}
