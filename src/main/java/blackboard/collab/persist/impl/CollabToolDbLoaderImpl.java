/*
 * Reads collaboration tools in one of two ways: a single tool by id, through a query generated
 * from CollabToolDbMap, or every tool a container type supports, through a hand-written join. The
 * join lives in the inner LoadByContainerIdQuery, which the base loader's loadList runs on the
 * given Connection. Each row it returns is unmarshalled with the same map. The one-argument
 * overloads forward with a null Connection.
 */
package blackboard.collab.persist.impl;

import blackboard.collab.data.CollabTool;
import blackboard.collab.persist.CollabToolDbLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class CollabToolDbLoaderImpl extends NewBaseDbLoader 
  implements CollabToolDbLoader {
  String _query = "SELECT pk1,title,icon_url,webapp_context_path FROM collab_tool,collab_tool_supported_ctr ";

  public final CollabTool loadById(Id toolId)
	throws KeyNotFoundException, PersistenceException {
	return loadById(toolId, null);
  }

  public final CollabTool loadById(Id toolId, Connection con)
  	throws KeyNotFoundException, PersistenceException {
	CollabTool tool = null;
	SimpleSelectQuery query = new SimpleSelectQuery(CollabToolDbMap.MAP);
	query.addWhere("Id", toolId);
	
	return (CollabTool)super.loadObject(query, con);
  }
  
  public final List loadByContainerId(Id containerId)
	throws KeyNotFoundException, PersistenceException {
	return loadByContainerId(containerId, null);
  }
  
  public final List loadByContainerId(Id containerId, Connection con)
	throws KeyNotFoundException, PersistenceException {
	LoadByContainerIdQuery query = new LoadByContainerIdQuery(containerId);
	
	return super.loadList(query, con);
  }
  
  public class LoadByContainerIdQuery extends UnmarshallSelectQuery {
	Id _containerId = Id.UNSET_ID;
	
	public LoadByContainerIdQuery(Id containerId) {
	  _containerId= containerId;
	}
	
	protected DbUnmarshaller createUnmarshaller() {
	 return new DbBbObjectMapUnmarshaller(CollabToolDbMap.MAP, "c");
	}
	
	protected Statement prepareStatement(Connection con)
	  throws KeyNotFoundException, SQLException {
	  StringBuffer sql = new StringBuffer();
	  // The column list comes from CollabToolDbMap, prefixed with alias C, so any column added to
	  // that map also appears in this join automatically.
	  sql.append("SELECT ").append(CollabToolDbMap.MAP.getSelectColumnListSql("C")).toString();
	  sql.append(" FROM ").append(CollabToolDbMap.MAP.getTableName()).append(" C, collab_tool_supported_ctr CT").toString();
      // The join keeps only the tools whose collab_tool_supported_ctr row names the requested
      // container type, pairing C.pk1 with CT.collab_tool_pk1.
      sql.append(" WHERE CT.collab_tool_ctr_type_pk1 = ? and");
      sql.append("       C.pk1=CT.collab_tool_pk1");

	  // Fails before the statement is prepared when the query was built with an unset id, so
	  // Id.UNSET_ID is never bound as a key.
	  _containerId.assertIsSet();
	  PreparedStatement stmt = con.prepareStatement(sql.toString());
	  // Binds the container id to the only placeholder, parameter 1.
	  Bb5Util.setId(stmt, 1, _containerId);
	  
	  return stmt;
	}
  }
  
}
