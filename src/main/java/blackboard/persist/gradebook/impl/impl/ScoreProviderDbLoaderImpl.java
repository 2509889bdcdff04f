/*
 * Loads score providers and their actions by building simple select queries over the maps in
 * ScoreProviderDbMap and handing them to the base loader. Each one-argument method passes a null
 * connection to its two-argument overload.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.base.BbList;
import blackboard.data.gradebook.impl.ScoreProvider;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.ScoreProviderDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

public class ScoreProviderDbLoaderImpl extends NewBaseDbLoader implements
    ScoreProviderDbLoader
{
  public ScoreProvider loadById(Id id) throws KeyNotFoundException,
      PersistenceException
  {
    // A null connection is passed on, and the base loader decides how to obtain one.
    return loadById(id, null);
  }

  public ScoreProvider loadById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ScoreProviderDbMap.MAP);
    // "Id" is the property name registered on the map, not the column name pk1.
    query.addWhere("Id", id);
    return (ScoreProvider) super.loadObject(query, con);
  }

  public ScoreProvider loadByHandle(String handle)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByHandle(handle, null);
  }

  public ScoreProvider loadByHandle(String handle, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ScoreProviderDbMap.MAP);
    // Matches the handle column exactly; loadObject returns a single provider, and
    // KeyNotFoundException is declared for the case where nothing matches.
    query.addWhere("handle", handle);
    return (ScoreProvider) super.loadObject(query, con);
  }

  public BbList loadScoreProviderActions(ScoreProvider scoreProvider)
      throws KeyNotFoundException, PersistenceException
  {
    return loadScoreProviderActions(scoreProvider, null);
  }

  public BbList loadScoreProviderActions(ScoreProvider scoreProvider, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ScoreProviderDbMap.ACTION_MAP);
    // Filters action rows on score_provider_pk1 by the given provider's Id; scoreProvider must be
    // non-null, since getId is called on it.
    query.addWhere("scoreProviderId", scoreProvider.getId());
    // The list returned by loadList is cast to BbList.
    return (BbList) super.loadList(query, con);
  }
}
