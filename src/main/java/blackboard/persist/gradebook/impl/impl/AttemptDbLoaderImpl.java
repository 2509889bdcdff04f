/*
 * Loads Attempt objects from the attempt table by primary key, by linked QTI result, or as the
 * list of attempts under one outcome definition. Column mapping comes from AttemptDbMap. Each
 * lookup has a form without a connection that passes null on to the other form. The single-row
 * lookups filter a SimpleSelectQuery built on the map, while the list lookup uses the inner query
 * class with its own join.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.gradebook.impl.Attempt;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.AttemptDbLoader;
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

public class AttemptDbLoaderImpl extends NewBaseDbLoader implements AttemptDbLoader
{
  public Attempt loadById(Id id)
      throws KeyNotFoundException,
             PersistenceException
  {
    return loadById(id, null);
  }

  public Attempt loadById(Id id, Connection con)
      throws KeyNotFoundException,
             PersistenceException
  {
    // Names passed to addWhere are property names in the map, so "Id" filters on the pk1 column
    // mapped in AttemptDbMap.
    SimpleSelectQuery query = new SimpleSelectQuery(AttemptDbMap.MAP);

    query.addWhere("Id", id);

    return((Attempt)super.loadObject(query, con));
  }

  public List loadByOutcomeDefinitionId(Id outcomeDefinitionId) throws KeyNotFoundException, PersistenceException
  {
    return loadByOutcomeDefinitionId(outcomeDefinitionId, null);
  }

  public List loadByOutcomeDefinitionId(Id outcomeDefId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    LoadByOutcomeDefinitionIdQuery query = new LoadByOutcomeDefinitionIdQuery(outcomeDefId);
    return super.loadList(query, con);
  }
  
  public Attempt loadByQtiResultId(Id qtiResultId) throws KeyNotFoundException, PersistenceException
  {
    return loadByQtiResultId(qtiResultId, null);
  }
  
  public Attempt loadByQtiResultId(Id qtiResultId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(AttemptDbMap.MAP);

    // resultObjectId is mapped to qti_result_data_pk1, so this matches the attempt linked to the
    // given QTI result.
    query.addWhere("resultObjectId", qtiResultId);

    return((Attempt)super.loadObject(query, con));
  }
  
  public class LoadByOutcomeDefinitionIdQuery extends UnmarshallSelectQuery
  {
    Id _outcomeDefId = Id.UNSET_ID;
    public LoadByOutcomeDefinitionIdQuery(Id outcomeDefId)
    {
      super();
      _outcomeDefId = outcomeDefId;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      // The alias given here pairs with the C alias that the SQL in prepareStatement gives the
      // attempt table.
      return new DbBbObjectMapUnmarshaller(AttemptDbMap.MAP, "c");
    }

    protected Statement prepareStatement(Connection con)
      throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();
      // Attempts are reached through their grade rows: if outcome definition 5 owns grade rows 10
      // and 11, every attempt whose gradebook_grade_pk1 is 10 or 11 is returned.
      sql.append("SELECT " + AttemptDbMap.MAP.getSelectColumnListSql("C"));
      sql.append(" FROM " + AttemptDbMap.MAP.getTableName() + " C, gradebook_grade GG");
      sql.append(" WHERE GG.gradebook_main_pk1 = ? and");
      sql.append("       GG.pk1=C.gradebook_grade_pk1");
      PreparedStatement stmt;
      // Checked before the statement is prepared, because the field starts as UNSET_ID and an
      // unset id would otherwise be bound into the query.
      _outcomeDefId.assertIsSet();
      stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _outcomeDefId);
      return stmt;
    }
  }
}
