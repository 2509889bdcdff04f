/*
 * Stores a result object in a single CLOB column as XML, using a Castor mapping that is loaded
 * from a classpath resource when the column mapping is built. Reading pulls the CLOB text from a
 * result set and unmarshals it into an object. Writing marshals the object to a string and places
 * it in a statement parameter or an updatable result set column. Castor failures come out as
 * PersistenceException. The container passed in must be a DatabaseContainer.
 */
package blackboard.persist.qti.results.impl;

import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbClobMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.platform.RuntimeBbServiceException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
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

/**
 * Maps the result data CLOB column to and from objects using a Castor mapping.
 */
public class ResultDataMapping extends DbClobMapping
{
	/**
	 * Resolved with Class.getResource, and the leading slash makes it an absolute classpath path
	 * rather than one relative to this package.
	 */
	private static final String PATH_TO_RESULT_MAPPING = "/blackboard/persist/qti/asi/properties/result-mapping.xml";
	/**
	 * Loaded once per instance and shared by every marshal and unmarshal call on that instance.
	 */
	private final Mapping _mapping;
	
	public ResultDataMapping(String name, String columnName, DbMapping.Use eInsertUse, DbMapping.Use eUpdateUse, boolean primaryKey)
	{
		super(name, columnName, eInsertUse, eUpdateUse, primaryKey);
		
		// Looks the class up once and keeps it in the static field, so later instances reuse it.
		Class clazz = resultDataMappingClass == null ? (resultDataMappingClass = classForName("blackboard.persist.qti.results.impl.ResultDataMapping"))
				: resultDataMappingClass;
		URL mappingUrl = clazz.getResource(PATH_TO_RESULT_MAPPING);
		// Any exception thrown while loading the mapping file aborts construction with an
		// unchecked RuntimeBbServiceException, so a malformed mapping fails when the column map is
		// built and not on the first read or write.
		_mapping = loadMapping(mappingUrl);
	}

	// For DbMapping
	/**
	 * @return ResultObjectData object based on the XML in the DB
	 */
	public Object unmarshall(Container container, ResultSet rst, String tableAlias)
		throws SQLException, PersistenceException
	{
		try
		{
		    // The cast requires a DatabaseContainer; any other container type throws
		    // ClassCastException before anything is read.
		    String mfbClob = DbUtil.getClob(((DatabaseContainer)container).getBbDatabase(), rst, 
		        getFullColumnName(tableAlias));
		    StringReader mfbReader = new StringReader(mfbClob);

			// Each call creates a new Unmarshaller from the shared mapping. The type of the
			// returned object is whatever the mapping binds the XML root element to.
			Unmarshaller unmarshaller = new Unmarshaller(_mapping);
		    Object resultObject = unmarshaller.unmarshal(mfbReader);
		    
		    return resultObject;
		}
		catch(MappingException e)
		{
			throw new PersistenceException(e);
		}
		catch(MarshalException e)
		{
			throw new PersistenceException(e);
		}
		catch(ValidationException e)
		{
			throw new PersistenceException(e);
		}
	}
	
	// For DbMapping
	public Object unmarshall(Container container, CallableStatement stmt, int nStartPos) throws SQLException,
			PersistenceException
	{
		throw new UnsupportedOperationException("Unmarshalling from a CallableStatement is not implemented yet");
	}
	
	// For DbMapping
	/**
	 * @return the number of columns used
	 * @throws SQLException
	 * @throws KeyNotFoundException
	 */
	public int marshall(Container container, PreparedStatement stmt, int nStartPos, Object resultObject)
			throws KeyNotFoundException, PersistenceException, SQLException
	{
		try
		{
			StringWriter mfbWriter = new StringWriter();
			
		    // The whole object is marshalled to an in-memory string before any database call, so a
		    // Castor failure leaves the statement parameter unset.
		    Marshaller marshaller = new Marshaller(mfbWriter);
		    marshaller.setMapping(_mapping);
		    marshaller.marshal(resultObject);
		    
		    String mfbClob = mfbWriter.toString();
		    DbUtil.setClob(((DatabaseContainer)container).getBbDatabase(), stmt, nStartPos, mfbClob);
			// Returns 1 because the object fills only the single parameter slot at nStartPos.
			return 1;
		}
		catch(IOException e)
		{
			throw new PersistenceException(e);
		}
		catch(MappingException e)
		{
			throw new PersistenceException(e);
		}
		catch(MarshalException e)
		{
			throw new PersistenceException(e);
		}
		catch(ValidationException e)
		{
			throw new PersistenceException(e);
		}
	}

	// For DbMapping
	public int marshall(Container container, ResultSet rst, int nStartPos, Object resultObject) throws SQLException, PersistenceException
	{
		try
		{
			// Uses the same serialization as the PreparedStatement variant, but writes into column
			// nStartPos of an updatable result set.
			StringWriter mfbWriter = new StringWriter();
		    Marshaller marshaller = new Marshaller(mfbWriter);
		    marshaller.setMapping(_mapping);
		    marshaller.marshal(resultObject);
		    
		    String mfbClob = mfbWriter.toString();
		    DbUtil.setClob(rst, nStartPos, mfbClob);
		    
			return 1;
		}
		catch(IOException e)
	    {
	      throw new PersistenceException(e);
	    }
	    catch(MappingException e)
	    {
	      throw new PersistenceException(e);
	    }
	    catch(MarshalException e)
	    {
	      throw new PersistenceException(e);
	    }
	    catch(ValidationException e)
	    {
	      throw new PersistenceException(e);
	    }
	}

	public void registerOutParameter(CallableStatement stmt, int nStartPos) throws SQLException, PersistenceException
	{
		throw new UnsupportedOperationException("Output parameter handling for a CallableStatement is not implemented yet");
	}

	private Mapping loadMapping(URL mappingUrl)
	{
		Mapping mapping = new Mapping();
		try
		{
			mapping.loadMapping(mappingUrl);
			return mapping;
		}
		catch(Exception e)
		{
			throw new RuntimeBbServiceException(e);
		}
	}

	
	static Class resultDataMappingClass;
	
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
