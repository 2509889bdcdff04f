/*
 * Opens the webcasdb database configured in database.xml through Castor JDO, reads every BTSUser
 * in one transaction, and logs each user's admin role and the elapsed time.
 */
package com.melnofen.webcas.data;

import com.melnofen.webcas.user.BTSUser;
import com.melnofen.webcas.util.LogWriter;

import java.util.Date;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.JDO;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.Query;
import org.exolab.castor.jdo.QueryResults;

public class TestTableObject
{
    public TestTableObject()
    {
    }

    public void loadTable()
	throws PersistenceException
    {
	JDO jdo;
	jdo=new JDO();
	jdo.setDatabaseName("webcasdb");
	jdo.setConfiguration("database.xml");
	Database db;
	db=jdo.getDatabase();
	Date now=null;
	try
	{
	db.begin();
	Query oql;
	QueryResults results;
	oql=db.getOQLQuery("select c from com.melnofen.webcas.user.BTSUser c");
	results=oql.execute();
	BTSUser t;
	// The timer starts after the query runs, so the logged time covers iteration, commit and close
	// only.
	now=new Date();
	try
	{
	while(results.hasMore())
	{
	    t=(BTSUser)results.next();
	    LogWriter.logInfo("BTSUser"+t.getAdminRole());
	}
	}
	finally
	{
	    results.close();
	}
	db.commit();
	}
	finally
	{
	    // Also reached when begin, the query or commit throws; an unfinished transaction is rolled
	    // back before close.
	    if(db.isActive())
		db.rollback();
	    db.close();
	}
	LogWriter.logInfo("** Time for the trasaction :"+(new Date().getTime()-now.getTime()));
    }
}
