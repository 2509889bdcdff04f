package blackboard.persist.impl;

import blackboard.persist.PersistenceException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Convenience abstract class that calls the <tt>DbUnmarshaller</tt>
 * interface to return objects constructed from mappings
 */
public abstract class UnmarshallSelectQuery extends SelectQuery
    {
    /////////////////////////////////////////////////////////////////////////////////
    //
    // Member variables
    //
    /////////////////////////////////////////////////////////////////////////////////
    /** unmarshaller mapped to this query */
    private DbUnmarshaller _um = null;
    
    
       
    /////////////////////////////////////////////////////////////////////////////////
    //
    // Protected methods
    //
    /////////////////////////////////////////////////////////////////////////////////
    /**
    * Processes a row from the results set.  Calls the database mapping's unmarshall
    * method to place the results in the member variable objects.  The sub-classes
    * of DbMapping should do the actual work of transfering data.
    * @param rst ResultSet to process
    */
    protected void processRow(ResultSet rst) 
        throws java.sql.SQLException, PersistenceException
        {
        // The unmarshaller is built on the first row, because init needs the ResultSet, and is
        // then reused for every later row. With no rows it is never created.
        if (_um == null)
            {
            // this is the first time. Create and init the unmarshaller
            _um = createUnmarshaller();
            _um.init(getContainer(), rst);
            }
        
        //call whatever created unmarshaller and get the objecy
        Object obj = _um.unmarshall();
        
        //add the object to the results vector        
        addResult(obj);
        }
        
        
    
    
    /**
     * create the unmarshaller, called by inherited methods
     */
    protected abstract DbUnmarshaller createUnmarshaller();

    }
