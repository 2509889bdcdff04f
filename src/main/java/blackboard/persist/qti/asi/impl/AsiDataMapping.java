/*
 * Stores an object as XML text in a single CLOB column using Castor. On a read, the CLOB text is
 * taken from the current result-set row and handed to an Unmarshaller. On a write, the object is
 * marshalled into a StringWriter, and the string is bound to a statement parameter or written to a
 * result-set column. Both directions share one Mapping, loaded from a classpath resource on first
 * use and cached per instance; reads also share one cached Unmarshaller, and validation is
 * switched off in both directions. Every Castor or I/O failure is rethrown as
 * PersistenceException, while SQLException passes through unchanged.
 */
package blackboard.persist.qti.asi.impl;

import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbClobMapping;
import blackboard.persist.impl.mapping.DbMapping;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

public class AsiDataMapping extends DbClobMapping
{

  public AsiDataMapping(String name, String columnName, DbMapping.Use eInsertUse, DbMapping.Use eUpdateUse, boolean isPrimaryKey)
  {
    super(name, columnName, eInsertUse, eUpdateUse, isPrimaryKey);
  }


  /**
   * Reads the column whose full name is built from the prefix plus this mapping's column name. The
   * container must be a DatabaseContainer, or the cast throws ClassCastException before any
   * reading happens.
   */
  public Object unmarshall(Container container, ResultSet rst, String prefix) throws SQLException, PersistenceException
  {
    Object     asiObject;
    try {

      String         mfbClob  = DbUtil.getClob(((DatabaseContainer)container).getBbDatabase(), rst, getFullColumnName(prefix));
      StringReader   mfbReader = new StringReader(mfbClob);
      // The Unmarshaller, and the Mapping it depends on, are built only on the first read through
      // this instance; later reads reuse both.
      Unmarshaller   unmarshaller = getUnmarshaller();
      asiObject  = unmarshaller.unmarshal(mfbReader);

    } catch (IOException e) {
      throw new PersistenceException(e);
    } catch (MappingException e) {
      throw new PersistenceException(e);
    } catch (MarshalException e) {
      throw new PersistenceException(e);
    } catch (ValidationException e) {
      throw new PersistenceException(e);
    }

    return asiObject;
  }

  public Object unmarshall(Container container, CallableStatement stmt, int nStartPos) throws SQLException, PersistenceException
  {
    throw new RuntimeException("Unmarshalling from a CallableStatement is not implemented yet");
  }


  /**
   * Binds the XML at parameter index nStartPos and returns 1, since this mapping fills exactly one
   * statement position.
   */
  public int marshall(Container container, PreparedStatement stmt, int nStartPos, Object asiObject) throws SQLException, PersistenceException
  {
    try
    {
      StringWriter mfbWriter    = new StringWriter();
      // A fresh Marshaller is built on each call because it is bound to this call's writer; only
      // the parsed Mapping is reused.
      Marshaller   marshaller   = new Marshaller(mfbWriter);
      marshaller.setMapping(getMapping());
      marshaller.setValidation(false);

      marshaller.marshal(asiObject);
      String         mfbClob  = mfbWriter.toString();
      DbUtil.setClob(((DatabaseContainer)container).getBbDatabase(), stmt, nStartPos, mfbClob);
      return 1;
    } catch (IOException e) {
      throw new PersistenceException(e);
    } catch (MappingException e) {
      throw new PersistenceException(e);
    } catch (MarshalException e) {
      throw new PersistenceException(e);
    } catch (ValidationException e) {
      throw new PersistenceException(e);
    }
  }


  /**
   * Works like the statement variant but writes into column nStartPos of the result set. It calls
   * setClob without the database handle, so the container argument is not used here.
   */
  public int marshall(Container container, ResultSet rst, int nStartPos, Object value) throws SQLException, PersistenceException
  {
    try
    {
      StringWriter mfbWriter    = new StringWriter();
      Marshaller   marshaller   = new Marshaller(mfbWriter);
      marshaller.setMapping(getMapping());
      marshaller.setValidation(false);

      marshaller.marshal(value);
      String         mfbClob  = mfbWriter.toString();
      DbUtil.setClob(rst, nStartPos, mfbClob);
      return 1;
    } catch (IOException e) {
      throw new PersistenceException(e);
    } catch (MappingException e) {
      throw new PersistenceException(e);
    } catch (MarshalException e) {
      throw new PersistenceException(e);
    } catch (ValidationException e) {
      throw new PersistenceException(e);
    }
  }

  public void registerOutParameter(CallableStatement stmt, int nStartPos) throws SQLException, PersistenceException
  {
    throw new RuntimeException("Output parameter handling for a CallableStatement is not implemented yet");
  }

  /**
   * Synchronized so that two first calls cannot both parse the mapping file. If the resource is
   * not on the classpath, getResource returns null and toString throws NullPointerException.
   */
  private synchronized Mapping getMapping() throws IOException, MappingException
  {
    if (_mapping == null)
    {

      // Looks up this class by name once and caches it in the static field, then resolves the
      // mapping resource through it.
      String mappingUrl = (asiDataMappingClass == null ? (asiDataMappingClass = loadClass("blackboard.persist.qti.asi.impl.AsiDataMapping")) : asiDataMappingClass)
    	.getResource(PATH_TO_ASI_MAPPING).toString();
      Mapping mapping = new Mapping();
      mapping.loadMapping(mappingUrl);
      _mapping = mapping;
    }
    return _mapping;
  }

  /**
   * Calls getMapping while holding the same instance lock, which is allowed because Java monitors
   * are reentrant.
   */
  private synchronized Unmarshaller getUnmarshaller() throws MappingException, IOException
  {
    if (_unmarshaller == null)
    {
      _unmarshaller = new Unmarshaller(getMapping());
      _unmarshaller.setValidation(false);
    }
    return _unmarshaller;
  }


  /**
   * The leading slash makes Class.getResource resolve the path from the classpath root rather than
   * relative to this class's package.
   */
  private static final String PATH_TO_ASI_MAPPING = "/blackboard/persist/qti/asi/properties/asi-mapping.xml";

  /**
   * Held per instance, so separate AsiDataMapping objects each parse their own copy; stays null
   * until getMapping first runs.
   */
  private Mapping       _mapping = null;
  private Unmarshaller  _unmarshaller;


  // lazily resolved class, used to locate the mapping resource
  static Class asiDataMappingClass;
  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so static-field
   * initialization needs no checked-exception handling.
   */
  static Class loadClass(String c) {
    try {
      return Class.forName(c);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
